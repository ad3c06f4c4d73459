/*
 * Shows a bottom popup that walks a tree of NotchItem nodes one level at a time and reports the
 * chosen path. Each level is a ShowItem in mNotchList: it is drawn as a tab in group_layout and as
 * a page of pager_view, and the pager adapter is given this menu and notified whenever the list
 * changes. Tapping an entry either appends a deeper level or, at a leaf, passes the joined titles
 * to OnNotchListener and closes the popup. The field index marks the highlighted tab, and
 * onSetNotch moves the underline image from that tab to the new one. Callers fill the levels with
 * onSetData or with onShowMenu and a saved path before the popup is shown.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.NotchItem;

import java.util.ArrayList;

import org.talbenor.system.AndroidSystem;

public class NotchMenu {

	private PopupWindow popupWindow;

	private TextView title_text;

	private ImageView line_image;

	private LinearLayout group_layout;
	
	private ViewPager pager_view;
		
	private Activity mActivity;
	
	private OnNotchListener mNotchListener;
	
	private NotchPagerAdapter mPagerAdapter;
	
	private NotchListener listener;
	
	private View mView;
	
	/**
	 * One entry per level, root first: item is the node whose children that page lists, and title
	 * is the child picked there, or the placeholder "请选择" until something is picked.
	 */
	private ArrayList<ShowItem> mNotchList;
	
	/**
	 * Tag given to onShowMenu(String); it is passed back unchanged as the first argument of
	 * onNotch, so one menu can serve several fields.
	 */
	private String tag;
	
	/**
	 * Position of the highlighted tab; onSetNotch animates from this level's XDelta before
	 * overwriting it, so it must stay a valid index into mNotchList.
	 */
	private int index;
		
	public NotchMenu(Activity mActivity, OnNotchListener mListener){
		this.mActivity = mActivity;
		this.mNotchListener = mListener;
		this.mNotchList = new ArrayList<ShowItem>();
		initView();
	}
	
	protected ArrayList<ShowItem> getNotchList(){
		return mNotchList;
	}
	
	private void initView(){
		
		mView = View.inflate(mActivity, R.layout.menu_notch_select, null);
		
		title_text = (TextView) mView.findViewById(R.id.title_text);
		
		group_layout = (LinearLayout) mView.findViewById(R.id.group_layout);
		
		pager_view = (ViewPager) mView.findViewById(R.id.pager_view);
		
		line_image = (ImageView) mView.findViewById(R.id.line_select_image);
		
		FrameLayout list_layout = (FrameLayout) mView.findViewById(R.id.list_layout);
		
		DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
		
		int dm_height = dm.heightPixels;
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) list_layout.getLayoutParams();
		
		// The list area takes half the screen height, e.g. a 1920 px tall display gives 960 px.
		params.height = dm_height / 2;
		
		list_layout.setLayoutParams(params);
				
		mPagerAdapter = new NotchPagerAdapter(mActivity, this);
		
		pager_view.setAdapter(mPagerAdapter);
		
		listener = new NotchListener();
		
		pager_view.setOnPageChangeListener(listener);
				
		popupWindow = new PopupWindow(mView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		popupWindow.setContentView(mView);
		
		// The same listener restores the activity's alpha on every dismissal, including a touch
		// outside the popup.
		popupWindow.setOnDismissListener(listener);
		
		AndroidSystem.getInstance().fitPopupWindowOverStatusBar(popupWindow, true);
	}
	
	/**
	 * Rebuilds every tab from mNotchList; each tab title is tagged "index_i" so clicks and
	 * onSetNotch can find it again. XDelta is the sum of the measured widths of all earlier tab
	 * layouts, e.g. widths 120 and 90 give offsets 0, 120 and 210.
	 */
	protected void onAddGroupView(){
		group_layout.removeAllViews();
		float XDelta = 0;
		for (int i = 0; i < mNotchList.size(); i++) {
			View mView = View.inflate(mActivity, R.layout.list_notch_group_item, null);
			TextView title_text = (TextView) mView.findViewById(R.id.title_text);
			View title_layout = mView.findViewById(R.id.title_layout);
			ShowItem mItem = mNotchList.get(i);
			title_text.setText(mItem.title);
			title_text.setTag("index_" + i);
			title_text.setOnClickListener(listener);
			// Underline width is the painted text width, which can be narrower than the tab layout
			// measured just below.
			mItem.width = title_text.getPaint().measureText(mItem.title);
			mItem.XDelta = XDelta;
			XDelta += onSetHeadView(title_layout);
			group_layout.addView(mView);
		}
	}
	
	/**
	 * Measuring with UNSPECIFIED specs gives the view's natural width before it has been laid out.
	 */
	protected float onSetHeadView(View mView){
		int width = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		mView.measure(width, height);
		return mView.getMeasuredWidth();
	}
	
	protected void onClickGroupView(String str){
		// A tag that is not a number after the prefix is stripped makes valueOf throw, and the
		// click is then ignored.
		str = str.replace("index_", "");
		try {
		int view = Integer.valueOf(str);
			pager_view.setCurrentItem(view, true);
			onSetNotch(view);
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Sets the underline to the new tab's text width and slides it from the old tab's XDelta to
	 * the new one over 300 ms; fillAfter keeps it at the end position. index is updated between
	 * recolouring the old tab and the new one, so that order must stay. Both view and index must
	 * be within mNotchList or get throws.
	 */
	protected void onSetNotch(int view){
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) line_image.getLayoutParams();
		ShowItem mItem = mNotchList.get(view);
		params.width = (int) mItem.width;
		line_image.setLayoutParams(params);
		ShowItem mLastItem = mNotchList.get(index);
		Animation mAnimation = new TranslateAnimation(mLastItem.XDelta, mItem.XDelta, 0, 0);
		mAnimation.setFillAfter(true);
		mAnimation.setDuration(300);
		line_image.startAnimation(mAnimation);
		TextView last_text = (TextView) group_layout.findViewWithTag("index_" + index);
		if(last_text != null){
			last_text.setTextColor(mActivity.getResources().getColor(R.color.text_303030));
		}
		index = view;
		TextView new_text = (TextView) group_layout.findViewWithTag("index_" + view);
		if(new_text != null){
			new_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
		}
	}
	
	/**
	 * page is the level tapped and position the child tapped within it. The picked child's title
	 * becomes the level's title; if the child has children a placeholder level is appended and the
	 * pager moves to it, otherwise the path is complete. E.g. titles "A", "B", "C" report "ABC"
	 * and {"A","B","C"}.
	 */
	protected void onItemClick(int page, int position){
		if(page < mNotchList.size()){
			if(page == mNotchList.size() - 1){
				ShowItem upShowItem = mNotchList.get(page);
				ShowItem mShowItem = new ShowItem();
				mShowItem.item = upShowItem.item.getNotchListItem(position);
				upShowItem.title = mShowItem.item.getTitle();
				if(mShowItem.item.getNotchListSize() > 0){
					mShowItem.title = "请选择";
					mNotchList.add(mShowItem);
					mPagerAdapter.notifyDataSetChanged();
					onAddGroupView();
					pager_view.setCurrentItem(page + 1, true);
				}else{
					String tag = "";
					String[] data = new String[mNotchList.size()];
					for (int i = 0; i < mNotchList.size(); i++) {
						ShowItem item = mNotchList.get(i);
						data[i] = item.title;
						tag += item.title;
					}
					onAddGroupView();
					onSetNotch(page);
					// this.tag is the field from onShowMenu; the local tag above only holds the
					// joined titles.
					mNotchListener.onNotch(this.tag, tag, data);
					onDismissMenu();
				}
			}else{
				// A tap on an earlier level drops every deeper level first, e.g. with four levels
				// a tap on page 1 removes levels 3 and 2.
				for (int i = mNotchList.size() - 1; i > page; i--) {
					mNotchList.remove(i);
				}
				ShowItem upShowItem = mNotchList.get(page);
				ShowItem mShowItem = new ShowItem();
				mShowItem.item = upShowItem.item.getNotchListItem(position);
				upShowItem.title = mShowItem.item.getTitle();
				if(mShowItem.item.getNotchListSize() > 0){
					mShowItem.title = "请选择";
					mNotchList.add(mShowItem);
					mPagerAdapter.notifyDataSetChanged();
					onAddGroupView();
					pager_view.setCurrentItem(page + 1, true);
				}else{
					String tag = "";
					String[] data = new String[mNotchList.size()];
					for (int i = 0; i < mNotchList.size(); i++) {
						ShowItem item = mNotchList.get(i);
						data[i] = item.title;
						tag += item.title;
					}
					onAddGroupView();
					onSetNotch(page);
					mNotchListener.onNotch(this.tag, tag, data);
					onDismissMenu();
				}
			}
		}
	}
	
	/**
	 * Resets to a single root level with the placeholder title and highlights it.
	 */
	public void onSetData(String title, NotchItem mItem){
		title_text.setText(title);
		mNotchList.clear();
		ShowItem mShowItem = new ShowItem();
		mShowItem.item = mItem;
		mShowItem.title = "请选择";
		mNotchList.add(mShowItem);
		index = 0;
		mPagerAdapter.notifyDataSetChanged();
		onAddGroupView();
		onSetNotch(0);
	}
	
	/**
	 * With a saved path, rebuilds the levels by following notch names from the root; an empty path
	 * falls back to the root only. Either way the popup is shown afterwards.
	 */
	public void onShowMenu(String tag, String title, NotchItem mItem, String[] notch){
		if(notch.length > 0){
			title_text.setText(title);
			mNotchList.clear();
			for (int i = 0; i < notch.length; i++) {
				// Each match moves mItem one level down, so the next name is looked up among that
				// child's children; a miss ends the walk.
				mItem = onSetData(mItem, notch[i]);
				if(mItem == null){
					break;
				}
			}
			// The last rebuilt level becomes the highlighted tab, so onShowMenu(tag) places the
			// underline there.
			index = mNotchList.size() - 1;
			mPagerAdapter.notifyDataSetChanged();
			onAddGroupView();
			pager_view.setCurrentItem(mNotchList.size() - 1);
		}else{
			onSetData(title, mItem);
		}
		onShowMenu(tag);
	}
	
	/**
	 * Adds a level for mItem titled str and returns the child with that title. Without a match it
	 * adds a placeholder level only when mItem has children, and returns null.
	 */
	protected NotchItem onSetData(NotchItem mItem, String str){
		for (int i = 0; i < mItem.getNotchListSize(); i++) {
			NotchItem mNotchItem = mItem.getNotchListItem(i);
			if(mNotchItem.getTitle().equals(str)){
				ShowItem mShowItem = new ShowItem();
				mShowItem.item = mItem;
				mShowItem.title = str;
				mNotchList.add(mShowItem);
				return mNotchItem;
			}
		}
		if(mItem.getNotchListSize() > 0){
			ShowItem mShowItem = new ShowItem();
			mShowItem.item = mItem;
			mShowItem.title = "请选择";
			mNotchList.add(mShowItem);
		}
		return null;
	}
	
	/**
	 * Shows the popup at the bottom and dims the activity to half alpha. onSetNotch runs last,
	 * after the tabs have been built and measured.
	 */
	public void onShowMenu(String tag){
		this.tag = tag;
		popupWindow.setFocusable(true);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);

		popupWindow.setFocusable(true);

		popupWindow.update();

		popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		
		setAlpha(0.5f);
		
		onSetNotch(index);
	}
	
	public void onDismissMenu(){
		if(popupWindow != null){
			popupWindow.dismiss();
		}
		setAlpha(1f);
	}
	
	/**
	 * Changes the alpha of the whole activity window, not of the popup.
	 */
	private void setAlpha(float alpha) {
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = alpha;
		mActivity.getWindow().setAttributes(lp);
	}
	
	public interface OnNotchListener{
		
		/**
		 * notch is the titles of every level concatenated and array holds them in level order.
		 */
		public void onNotch(String tag, String notch, String[] array);
	}
	
	/**
	 * One object handles tab clicks, page swipes and dismissal, so all three share the menu's
	 * state.
	 */
	class NotchListener implements View.OnClickListener, ViewPager.OnPageChangeListener, PopupWindow.OnDismissListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the underline and tab colours in step when the user swipes between pages.
			onSetNotch(position);	
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id){
			// Only the tab titles register this listener, and they all share this id.
			case R.id.title_text:
				onClickGroupView(v.getTag().toString());
				break;
			}
		}

		@Override
		public void onDismiss() {
			setAlpha(1f);
		}
		
	}
	
	class ShowItem{
		
		String title;
		
		float width;
		
		/**
		 * Horizontal offset of this tab from the left of group_layout, used as the underline's
		 * animation start and end.
		 */
		float XDelta;
		
		NotchItem item;
		
	}
	
}
