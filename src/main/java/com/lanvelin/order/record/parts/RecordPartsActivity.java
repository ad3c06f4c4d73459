/*
 * Shows a parts list for a chosen date range with a title filter menu and a date menu, leaving all
 * data work to RecordPartsLogic. One inner listener object takes clicks, both menus' selections,
 * pull-to-refresh and row taps and forwards each to the logic or a menu. The logic calls back
 * through the protected methods to set the title, date label, filter button visibility and list
 * state. onDestroy asks the logic to unregister its receiver before the activity is torn down.
 */
package com.lanvelin.order.record.parts;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;
import com.lanvelin.order.record.RecordDateMenu;

public class RecordPartsActivity extends MyActivity{

	private ImageView last_image, next_image, select_image;
	private TextView date_text, title_text;
	
	private RefreshListView data_list;
	
	private MenuSift mTitleMenu;
	private RecordDateMenu mRecordDateMenu;
	private RecordPartsAdapter mAdapter;
	
	private RecordPartsLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_parts);
		
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from screens started here are handled entirely by the logic.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		date_text = (TextView) findViewById(R.id.date_text);
		last_image = (ImageView) findViewById(R.id.last_image);
		next_image = (ImageView) findViewById(R.id.next_image);
		select_image = (ImageView) findViewById(R.id.select_image);
		data_list = (RefreshListView) findViewById(R.id.data_list);
		
		// A transparent selector, so tapped rows get no highlight.
		data_list.setSelector(new ColorDrawable(0));
		
		View title_layout = findViewById(R.id.title_layout);
		ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
		RecordBalanceListener mRecordBalanceListener = new RecordBalanceListener();
		findViewById(R.id.back_image).setOnClickListener(mRecordBalanceListener);
		findViewById(R.id.date_layout).setOnClickListener(mRecordBalanceListener);
		data_list.setOnRefreshListener(mRecordBalanceListener);
		select_image.setOnClickListener(mRecordBalanceListener);
		last_image.setOnClickListener(mRecordBalanceListener);
		next_image.setOnClickListener(mRecordBalanceListener);
		data_list.setOnItemClickListener(mRecordBalanceListener);
		
		
		// The adapter reads its rows from the logic, so the logic must exist first.
		mLogic = new RecordPartsLogic(this);
		mAdapter = new RecordPartsAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		
		// Two option arrays: picks from the first go to onSiftTitle and picks from the second to
		// onSiftTitleSearch, both by position.
		mTitleMenu = new MenuSift(this, title_layout, bg_image, null, new String[]{"全部任务", "我执行的"},
				mRecordBalanceListener, "title", new String[]{"按部门查询", "按部门成员查询"});
		mRecordDateMenu = new RecordDateMenu(this, title_layout, bg_image, mRecordBalanceListener);
		// Runs last so any callback into onReportDate or the view setters finds the menus, adapter
		// and views already in place.
		mLogic.onInitData();
	}
	
	protected void onShowTitle(String title){
		title_text.setText(title);
	}
	
	protected void onSetVisibility(int visibility){
		select_image.setVisibility(visibility);
	}
	
	protected void onReportDate(int type, int plus, long stime, long etime){
		mRecordDateMenu.onReportDate(type, plus, stime, etime);
	}
	
	protected void onShowDate(String date){
		date_text.setText(date);
	}
	
	protected void onRefreshHeadView(){
		data_list.onRefreshHeadView();
	}
	
	protected void onRefreshComplete(){
		data_list.onRefreshComplete();
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * One object implements every listener interface the screen uses, so each view and both menus
	 * are wired to this single instance.
	 */
	class RecordBalanceListener implements View.OnClickListener, OnMenuSiftListener, RecordDateMenu.OnRecordDateListener,
	OnRefreshListener, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.select_image:
				// The menu opens on the logic's current screen type.
				mTitleMenu.showMenu(mLogic.getScreenType());
				break;
			case R.id.date_layout:
				mRecordDateMenu.showMenu();
				break;
			case R.id.last_image:
				mRecordDateMenu.onSetLast();
				break;
			case R.id.next_image:
				mRecordDateMenu.onSetNext();
				break;
			default:
				break;
			}
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {
		}

		@Override
		public void OnSiftMenuClose(String menuTag) {
			
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int position) {
			mLogic.onSiftTitle(position);
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int position) {
			mLogic.onSiftTitleSearch(position);
		}

		@Override
		public void onRecordDate(int tyep, int plus, String date, long stime, long etime) {
			mLogic.onRecordDate(date,stime, etime);
		}

		@Override
		public void onHeadLoading() {
			// Pull-down refresh goes to the logic; foot loading does nothing and no footer view is
			// supplied.
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {
			
		}

		@Override
		public boolean isHeaderLock() {
			return true;
		}

		@Override
		public View onSetFootView() {
			return null;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Skip the list header rows
			mLogic.onItemClick(arg2 - 2);
		}
		
	}
}
