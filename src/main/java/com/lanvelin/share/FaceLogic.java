/*
 * Builds a paged emoji picker lazily inside a ViewStub: the first onShowFace inflates the stub and
 * creates one grid page per 20 faces, and later calls only toggle visibility. Each page is a
 * 7-column grid of 21 cells whose last cell acts as a delete key, and a row of dots marks the
 * current page. Page changes update pageIndex, which item clicks then use to turn a cell position
 * into an index in the face name list before notifying the listener.
 */
package com.lanvelin.share;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadalix.cn.news.FaceAdapter;
import com.quadalix.cn.news.FaceInfo;
import com.quadalix.cn.news.MyPagerAdapter;
import com.quadalix.service.R;
import com.quadalix.view.MyGridView;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;

public class FaceLogic{

	private ViewPager face_grid_viewpager;
	private LinearLayout face_page_layout;
	/**
	 * 表情页显示的列数
	 */
	private static final int sysPageCluNum = 7;
	/**
	 * 每页格数，最后一格为删除键，每页显示20个表情
	 */
	private static final int MaxPageNum = 3*sysPageCluNum;

	private int pageIndex = 0;

	private ArrayList<View> pageViews ;
	private Activity mActivity;
	private PictureLogic mPictureLogic;
	
	private View expression_layout;
	private OnItemFaceListener mFaceListener;
	private ViewStub expression_stub;
	
	/**
	 * Pixel size of 16dp, used for the grids' top and bottom padding and their row spacing.
	 */
	private final int FaceR_top_bottom;
	
	public interface OnItemFaceListener{
		public void onItemFace(String name);
		public void onDelInput();
	}

	private FaceListener listener;
	
	public FaceLogic(Activity activity,ViewStub expressionStub,OnItemFaceListener mListener){
		this.expression_stub = expressionStub;
		this.mActivity = activity;
		this.mFaceListener = mListener;
		mPictureLogic = new PictureLogic();
		FaceR_top_bottom = mPictureLogic.dip2px(mActivity, 16);
		pageViews = new ArrayList<View>();
		listener = new FaceListener();
	}

	/**
	 * Runs only once, right after the stub is inflated, because it looks up its views in the
	 * inflated layout.
	 */
	private void init() {
		face_page_layout = (LinearLayout) expression_layout.findViewById(R.id.face_page_layout);
		face_grid_viewpager = (ViewPager) expression_layout.findViewById(R.id.face_grid_viewpager);
		addFaceView();
	}
	
	/**
	 * Splits the face logo ids into pages of MaxPageNum-1 faces. With 45 faces there are 3 pages
	 * holding 20, 20 and 5, where the last count is 45 - 20 × 2. The dots are built before the
	 * pages so they match the page count.
	 */
	private void addFaceView() {
		int[] faceLogo = FaceInfo.getInstance(mActivity.getApplicationContext()).getFaceListLogoId();
		int pageNum  = getMaxPageNum(faceLogo.length,MaxPageNum);
		addPageDots(pageNum);
		pageViews.clear();
		ColorDrawable color = new ColorDrawable(Color.TRANSPARENT);
		for(int pid = 0; pid < pageNum;pid++){
			MyGridView mGridView = new MyGridView(mActivity);
			mGridView.setNumColumns(sysPageCluNum);
			mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			mGridView.setCacheColorHint(0);
			mGridView.setOnItemClickListener(listener);
			mGridView.setSelector(color);
			mGridView.setPadding(0, FaceR_top_bottom, 0, FaceR_top_bottom);
			mGridView.setVerticalSpacing(FaceR_top_bottom);
			int k = MaxPageNum-1;
			int pageNums = k * pid;
			int size = pid != pageNum-1 ?
					k : faceLogo.length - k * (pageNum-1);
			ArrayList<Integer> mLogo = new ArrayList<Integer>();
			for(int kid = 0; kid < size; kid++){
				mLogo.add(faceLogo[pageNums+kid]);
			}
			mGridView.setAdapter(new FaceAdapter(mActivity, mLogo, MaxPageNum));
			pageViews.add(mGridView);
		}		
		face_grid_viewpager.setAdapter(new MyPagerAdapter(pageViews,null));
		face_grid_viewpager.setOnPageChangeListener(listener);
		// pageIndex is still 0 here because init runs only once, matching the first dot drawn as
		// pressed.
		face_grid_viewpager.setCurrentItem(pageIndex);
	}
	
	/**
	 * Ceiling division of the face count by the faces per page, which is one less than the cell
	 * count: 40 faces give 2 pages, 41 give 3, and 0 faces give 0.
	 */
	private int getMaxPageNum(int faceNum,int FaceNum){
		int num = FaceNum-1;
		int size = faceNum/num;
		if(faceNum%num != 0){
			size++;
		}
		return size;
	}
	
	/**
	 * 添加页面指示圆点
	 */
	private void addPageDots(int size) {
		// Old dots are removed first so a rebuild never leaves extra dots; with zero pages the row
		// stays empty.
		face_page_layout.removeAllViews();
		if(size==0) return;
		ImageView[] pDot  = new ImageView[size];
		int dotMargin = mPictureLogic.dip2px(mActivity, 10);
		for(int i=0;i<size;i++){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pDot[i] = new ImageView(mActivity);
			
			if(i==0){
				pDot[i].setImageResource(R.drawable.face_dot_press);
				params.setMargins(0, 0, 0, 0);
			}else{
				pDot[i].setImageResource(R.drawable.face_dot_default);
				params.setMargins(dotMargin, 0, 0, 0);
			}
			// showPage finds each dot again by this tag, "dots" plus its index.
			pDot[i].setTag("dots"+i);
			face_page_layout.addView(pDot[i],params);
		}
	}
	/**
	 * 显示对应页的指示圆点 
	 */
	private void showPage(int pIndex){	
		// Swaps the highlight from the old page's dot to the new one and records the new page;
		// selecting the same page again changes nothing.
		if(pageIndex != pIndex){
			ImageView mPageDot1 = (ImageView) face_page_layout.findViewWithTag("dots"+pageIndex);
			ImageView mPageDot2 = (ImageView) face_page_layout.findViewWithTag("dots"+pIndex);
			if(mPageDot1 != null){
				mPageDot1.setImageResource(R.drawable.face_dot_default);
			}
			if(mPageDot2 != null){
				mPageDot2.setImageResource(R.drawable.face_dot_press);
			}
			
			pageIndex = pIndex;
		}
	}
	class FaceListener implements AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			if(mFaceListener != null){
				// Cell MaxPageNum-1, the 21st, is the delete key on every page.
				if(arg2 == MaxPageNum-1){
					mFaceListener.onDelInput();
				}else{
					// On page 2, cell 3 gives 2 × 20 + 3 = 43. The bounds check ignores positions
					// past the end of the name list.
					int pid = (pageIndex*(MaxPageNum-1)) + arg2;
					String[] mName = FaceInfo.getInstance(mActivity).getFaceNames();
					if(pid>=0 && pid<mName.length)
						mFaceListener.onItemFace(mName[pid]);
				}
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
			showPage(arg0);
		}
		
	}
	
	/**
	 * False until the stub has been inflated, and also while the layout is GONE.
	 */
	public boolean isShowFace(){
		if(expression_layout == null){
			return false;
		}else{
			if(expression_layout.getVisibility() == View.GONE){
				return false;
			}
		}
		return true;
	}
	
	public void onShowFace(){
		if(expression_layout == null){
			expression_layout = expression_stub.inflate();
			init();
		}else{
			expression_layout.setVisibility(View.VISIBLE);
		}
	}
	
	public void onGoneFace(){
		if(expression_layout != null){
			expression_layout.setVisibility(View.GONE);
		}
	}
}
