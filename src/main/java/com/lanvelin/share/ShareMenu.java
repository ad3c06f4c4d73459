/*
 * Builds a popup share menu shown at the bottom of the screen, with share items paged in grids of
 * six across a ViewPager and a row of dots marking the current page. The constructor inflates the
 * layout and finds the pager and dot row, fills the pages through onSetItem, then wraps the view
 * in a PopupWindow. onSetItem can be called again later to rebuild the pages and dots. showMenu
 * and dismissMenu toggle the popup and an optional background view. onClick forwards a chosen
 * ShareId to the listener.
 */
package com.lanvelin.share;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;

import com.quadalix.cn.news.MyPagerAdapter;
import com.quadalix.service.R;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class ShareMenu implements ViewPager.OnPageChangeListener,
		PopupWindow.OnDismissListener {
	
	private View bg_image;
	private Activity mActivity;
	private ViewPager view_pager;
	private PopupWindow popupWindow;
	
	private View mView;
	private LinearLayout page_layout;
	private ArrayList<View> pageViews;
	private PictureLogic mPictureLogic;
	private OnShareListener listener;
	
	/**
	 * Page whose dot is highlighted; it starts at 0 to match addPageDots, which marks dot 0 as
	 * pressed.
	 */
	private int pageIndex = 0;
	
	public ShareMenu(Activity mActivity, ShareData mShareList, 
			OnShareListener listener, View bg_image) {
		this.mActivity = mActivity;
		this.listener = listener;
		this.bg_image = bg_image;
		
		initView(mShareList);
	}

	private void initView(ShareData mShareData) {
		
		pageViews = new ArrayList<>();
		// Must exist before onSetItem runs, because addPageDots uses it to convert the dot margin
		// from dip to pixels.
		mPictureLogic = new PictureLogic();
		
		mView = View.inflate(mActivity, R.layout.menu_share, null);
		view_pager = (ViewPager) mView.findViewById(R.id.view_pager);
		page_layout = (LinearLayout) mView.findViewById(R.id.page_layout);
		// view_pager and page_layout must be looked up before this call, because onSetItem fills
		// both.
		onSetItem(mShareData);
		initMenu();
	}
	
	private void initMenu(){
		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setContentView(mView);
		popupWindow.setOnDismissListener(this);
		AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
	}
	
	public void onSetItem(ShareData mShareData) {
		// six share items per page
		int size = (mShareData.getShareListSize() + 5) / 6;
		addPageDots(size);
		// A transparent drawable shared by every grid as its selector, so a pressed cell shows no
		// highlight.
		ColorDrawable dw = new ColorDrawable(0);
		pageViews.clear();
		for (int i = 0; i < size; i++) {
			View mView = View.inflate(mActivity, R.layout.menu_share_gird, null);
			GridView mGird = (GridView) mView.findViewById(R.id.order_grid);
			mGird.setSelector(dw);
			// Each grid gets its page index i and this menu along with the full share data.
			mGird.setAdapter(new ShareAdapter(mActivity, this, mShareData, i));
			pageViews.add(mView);
		}
		view_pager.setAdapter(new MyPagerAdapter(pageViews, null));
		view_pager.setOnPageChangeListener(this);
		
		// The dot row appears only when there is more than one page to switch between.
		if (size > 1) {
			page_layout.setVisibility(View.VISIBLE);
		} else {
			page_layout.setVisibility(View.GONE);
		}
		
		int one_heigth = (int)mActivity.getResources().getDimension(R.dimen.share_height_item);
		LayoutParams params = (LayoutParams) view_pager.getLayoutParams();
		// The pager height is set from the item count: 4 items give 2*one_heigth, and 3 or fewer
		// give a single item height.
		if (mShareData.getShareListSize() > 3) {
			params.height = 2*one_heigth;
		} else {
			params.height = one_heigth;
		}
		view_pager.setLayoutParams(params);
	}

	private void addPageDots(int count){
		page_layout.removeAllViews();
		if (count == 0) {
			return;
		}
		ImageView[] dots = new ImageView[count];
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// 25 dip converted to pixels, used as the left gap before every dot except the first.
		int margin = mPictureLogic.dip2px(mActivity, 25);

		for (int i = 0; i < count; i++) {

			dots[i] = new ImageView(mActivity);
			
			if (i == 0) {
				dots[i].setImageResource(R.drawable.face_dot_press);
				params.setMargins(0, 0, 0, 0);
			} else {
				dots[i].setImageResource(R.drawable.face_dot_default);
				params.setMargins(margin, 0, 0, 0);
			}

			// The tag "dots"+i lets showPage find a dot by page index without keeping the array.
			dots[i].setTag("dots" + i);
			page_layout.addView(dots[i], params);
		}
	}
	
	private void showPage(int index){
		// Selecting the current page again does nothing. The null checks cover an index that has
		// no dot.
		if(pageIndex != index){
			ImageView last_dots = (ImageView) page_layout.findViewWithTag("dots" + pageIndex);
			ImageView now_dots = (ImageView) page_layout.findViewWithTag("dots" + index);
			if(last_dots != null)
				last_dots.setImageResource(R.drawable.face_dot_default);
			if(now_dots != null)
				now_dots.setImageResource(R.drawable.face_dot_press);
			pageIndex = index;
		}
	}

	public void showMenu() {
		// The guard prevents a second showAtLocation call while the popup is already open.
		if (!popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.AnimationPreview);
			popupWindow.setFocusable(true);
			popupWindow.update();
			popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
			if (bg_image != null) {
				bg_image.setVisibility(View.VISIBLE);
			}
			
		}
	}

	public void dismissMenu() {
		// Dismissing also fires onDismiss, which hides bg_image again without harm.
		popupWindow.dismiss();
		if (bg_image != null) {
			bg_image.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onPageSelected(int arg0) {
		showPage(arg0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	
	@Override
	public void onDismiss() {
		if (bg_image != null) {
			bg_image.setVisibility(View.GONE);
		}
	}

	/**
	 * listener must be non-null, or a tap on a share item throws a NullPointerException.
	 */
	protected void onClick(ShareId mShareId) {
		listener.onShare(mShareId);
	}

}
