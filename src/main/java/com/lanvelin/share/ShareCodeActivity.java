/*
 * Screen that pages through share items in a ViewPager, with an n/total counter, a page picker
 * menu and a share menu. One listener object handles back, menu and close clicks, page changes,
 * picks from the page menu and share choices. A share choice goes to the logic together with the
 * page shown at that moment, so the visible page is the one shared.
 */
package com.lanvelin.share;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;

public class ShareCodeActivity extends MyActivity {

	private ViewPager view_pager;
	
	private TextView share_size_text;
	
	private TeamApplication mApp;
	
	private ShareMenu mShareMenu;
	private ShareCodeLogic mLogic;
	private ShareCodePagerAdapter mAdapter;

	private ShareCodeMenu mShareCodeMenu;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetStatusBar(R.color.data_3b3b3b);
		setContentView(R.layout.activity_share_code);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// The pager adapter is torn down before the activity's own teardown.
		mAdapter.onDestroy();
		super.onDestroy();
	}
	
	private void init() {
		mApp = (TeamApplication) this.getApplication();
		
		share_size_text = (TextView) this.findViewById(R.id.share_size_text);
		view_pager = (ViewPager) this.findViewById(R.id.view_pager);
		share_size_text.getPaint().setFakeBoldText(true);
		
		ShareCodeListener listener = new ShareCodeListener();
		this.findViewById(R.id.back_image).setOnClickListener(listener);
		this.findViewById(R.id.menu_image).setOnClickListener(listener);
		view_pager.setOnPageChangeListener(listener);
		
		mShareCodeMenu = new ShareCodeMenu(this, listener);
		mLogic = new ShareCodeLogic(this);
		mShareMenu = new ShareMenu(this, mLogic.getShareData(),
				listener, this.findViewById(R.id.bg_image));
		
		mAdapter = new ShareCodePagerAdapter(this, mLogic);
		view_pager.setAdapter(mAdapter);
		// The counter starts at 1 because the pager opens on its first page.
		share_size_text.setText("1/"+mLogic.getTempItems().size());
	}
	
	protected void showMenu(){
		mShareMenu.showMenu();
	}
	
	class ShareCodeListener implements View.OnClickListener, ViewPager.OnPageChangeListener,
			AdapterView.OnItemClickListener,OnShareListener{

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.back_image:
				mShareCodeMenu.dismissMenu();
				finish();
				break;
			case R.id.menu_image:
				mShareCodeMenu.showMenu();
				break;
			case R.id.code_close_image:
				mShareCodeMenu.dismissMenu();
				break;
			}	
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			// Pager positions are zero-based, so position 0 shows as 1/total.
			share_size_text.setText((arg0 + 1) + "/"+mLogic.getTempItems().size());
		}
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// A pick in the page menu jumps the pager to that position, and the page change then
			// updates the counter through onPageSelected.
			view_pager.setCurrentItem(arg2);
			mShareCodeMenu.dismissMenu();
		}

		@Override
		public void onShare(ShareId id) {
			// Shares the page that is visible when the choice is made.
			mLogic.onShare(view_pager.getCurrentItem(), id);
		}		
	}
}
