/*
 * Builds a swipeable emoticon picker inside a view stub and reports each tap to an
 * OnItemFaceListener. onShowFace inflates the stub on first use and calls init, which wires up the
 * views and runs addFaceGroup and then addFaceView to fill a ViewPager with one seven-column grid
 * per page. A shared FaceListener handles both grid taps and page changes. pageIndex is updated on
 * every page change, and both the dot indicator and the mapping from a tapped cell to a face name
 * depend on it.
 */
package com.quadalix.cn.news;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quadalix.service.R;
import com.quadalix.view.MyGridView;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;

public class FaceLogic {

	private Activity mActivity;

	private PictureLogic mPictureLogic;
	
	private OnItemFaceListener mFaceListener;
	
	private ViewPager face_grid_viewpager;
	private LinearLayout face_page_layout;
	private LinearLayout face_group_layout;
	private ArrayList<View> pageViews;
	private ViewStub expression_stub;
	private View expression_layout;
	
	private FaceListener listener;
	
	/**
	 * Converted once from 16dp to pixels, then used as both the grid's top and bottom padding and
	 * its vertical spacing.
	 */
	private final int FaceR_top_bottom;
	/**
	 * Each page has 21 cells. Face indices advance by 20 per page because the last cell is not a
	 * face.
	 */
	private static final int MaxPageNum = 21;
	private static final int sysPageCluNum = 7;
	
	/**
	 * Index of the selected page. It starts at 0 and changes only through showPage.
	 */
	private int pageIndex = 0;
	
	public FaceLogic(Activity activity, ViewStub expression_stub, OnItemFaceListener mFaceListener){		
		this.expression_stub = expression_stub;
		this.mActivity = activity;
		this.mFaceListener = mFaceListener;
		mPictureLogic = new PictureLogic();
		FaceR_top_bottom = mPictureLogic.dip2px(activity, 16);
		pageViews = new ArrayList<View>();
		listener = new FaceListener();
		
	}
	
	private void init(){
		face_page_layout = (LinearLayout) expression_layout.findViewById(R.id.face_page_layout);
		face_grid_viewpager = (ViewPager) expression_layout.findViewById(R.id.face_grid_viewpager);
		
		face_group_layout = (LinearLayout) expression_layout.findViewById(R.id.face_group_layout);
		
		addFaceGroup();
	}
	
	/**
	 * Adds one group tab to the bottom strip: a background image with a 20dp logo centred over it.
	 * It then builds the face pages.
	 */
	private void addFaceGroup(){
		RelativeLayout mLayout = new RelativeLayout(mActivity);
		ImageView item_bg_image = new ImageView(mActivity);
		item_bg_image.setBackgroundResource(R.drawable.face_item_bg);
		mLayout.addView(item_bg_image);
		item_bg_image = new ImageView(mActivity);
		item_bg_image.setImageResource(R.drawable.face_logo);
		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(mPictureLogic.dip2px(mActivity, 20), //Width
				new PictureLogic().dip2px(mActivity, 20));//Height
		mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mLayout.addView(item_bg_image, mParams);
		face_group_layout.addView(mLayout);
		
		addFaceView();
	}
	
	private void addFaceView(){
		int[] logoResIds = FaceInfo.getInstance(mActivity.getApplicationContext()).getFaceListLogoId();
		// With 45 logos, 45 / 20 = 2 remainder 5, so there are 3 pages and the last one holds 45 -
		// 2 * 20 = 5 faces.
		int pageNums = getMaxPageNum(logoResIds.length, MaxPageNum);
		addPageDots(pageNums);
		pageViews.clear();
		// A fully transparent drawable, so tapped cells show no selection highlight.
		ColorDrawable sage = new ColorDrawable(0x000000);
		for(int i = 0; i < pageNums; i++)
		{
			MyGridView mView = new MyGridView(mActivity);
			mView.setNumColumns(sysPageCluNum);
			mView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			mView.setCacheColorHint(0x000000);
			mView.setOnItemClickListener(listener);
			mView.setSelector(sage);
			mView.setPadding(0, FaceR_top_bottom, 0, FaceR_top_bottom);
			mView.setVerticalSpacing(FaceR_top_bottom);
			// Each page holds MaxPageNum - 1 faces; the last cell is the delete key
			int startNum = i * (MaxPageNum - 1);
			int showItemNum = i != pageNums - 1 ? (MaxPageNum - 1) : logoResIds.length - (pageNums - 1) * (MaxPageNum - 1); 
			ArrayList<Integer> idList = new ArrayList<Integer>();
			for(int j = 0; j < showItemNum; j++)
				idList.add(logoResIds[startNum + j]);
			// Each adapter receives only its own page's resource ids, plus the page size of 21.
			mView.setAdapter(new FaceAdapter(mActivity, idList, MaxPageNum));
			pageViews.add(mView);
		}
		face_grid_viewpager.setAdapter(new MyPagerAdapter(pageViews, null));  
		face_grid_viewpager.setOnPageChangeListener(listener);
		// Restores the page recorded in pageIndex. On the first build this is page 0.
		face_grid_viewpager.setCurrentItem(pageIndex);
	}
	
	/**
	 * Ceiling division by the faces per page. A length of 0 gives 0 pages.
	 */
	private int getMaxPageNum(int length, int maxPageNum){
	       int result = length / (maxPageNum - 1);
	       if(length % (maxPageNum - 1) != 0)
	         result++;
	       return result;
	}
	
	private void addPageDots(int pageNum){
		// Old dots are removed before rebuilding. With zero pages the indicator stays empty.
		face_page_layout.removeAllViews();
		if(pageNum == 0)
			return;
		ImageView []pageDots = new ImageView[pageNum];
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		int dots_right = mPictureLogic.dip2px(mActivity, 10);
		for(int i = 0; i < pageNum; i++)
		{
			pageDots[i] = new ImageView(mActivity);
			// Only the first dot starts in the pressed state, and only dots after the first get a
			// 10dp left margin. The same params object is reset before every addView call.
			if(i == 0){
				pageDots[i].setImageResource(R.drawable.face_dot_press);
				params.setMargins(0, 0, 0, 0);
			} else {
				pageDots[i].setImageResource(R.drawable.face_dot_default);
				params.setMargins(dots_right, 0, 0, 0);
			}
			// The tag lets showPage find a dot later by page number.
			pageDots[i].setTag("dots"+i);
			face_page_layout.addView(pageDots[i], params);
		}
	}
	
	/**
	 * Switches the pressed image from the old page's dot to the new one, then records the new
	 * index. Re-selecting the current page does nothing.
	 */
	private void showPage(int index){
		if(pageIndex != index)
		{
			ImageView dots =  (ImageView) face_page_layout.findViewWithTag("dots"+pageIndex);
			ImageView dots_new =  (ImageView) face_page_layout.findViewWithTag("dots"+index);
			
			if(dots != null)
				dots.setImageResource(R.drawable.face_dot_default); 
			if(dots_new !=  null)
				dots_new.setImageResource(R.drawable.face_dot_press);
			
			pageIndex = index;
		}
	}
	
	/**
	 * Returns false until the stub has been inflated. After that, any visibility other than GONE
	 * counts as showing.
	 */
	public boolean isShowFace(){
		if(expression_layout == null)
			return false;
		if(expression_layout.getVisibility() != View.GONE)
			return true;
		return false;
	}
	
	/**
	 * Inflation and init happen only on the first call. Later calls just make the existing layout
	 * visible again, so the pages are not rebuilt.
	 */
	public void onShowFace(){
		if(expression_layout == null)
		{
			expression_layout = expression_stub.inflate();
			init();
		} else {
			expression_layout.setVisibility(View.VISIBLE);
		}
	}
	
	public void onGoneFace(){
		if(expression_layout != null)
			expression_layout.setVisibility(View.GONE);
	}
	
	public interface OnItemFaceListener{
		public void onItemFace(String key);
		public void onDelInput();
	}
	
	class FaceListener implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if(mFaceListener == null)
				return;
			// Position 20, the last cell of any page, sends a delete request instead of a face.
			if(position == MaxPageNum - 1){
				mFaceListener.onDelInput();
				return;
			}
			// Turns a page-local cell into a global face index. For example, position 3 on page 2
			// gives 2 * 20 + 3 = 43. Indices outside the face-name array are ignored.
			int nItem = pageIndex * (MaxPageNum - 1)+position;
			String []faceNames = FaceInfo.getInstance(mActivity).getFaceNames();
			if(nItem >= 0 && nItem < faceNames.length)
				mFaceListener.onItemFace(faceNames[nItem]);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			showPage(position);
		}
		
	}
}
