/*
 * Full-screen pager that previews pictures and lets the user tick or untick each one, then hands
 * the ticked list back to the caller under Key_SelectedPicUrls. init reads the extras, fills the
 * pager adapter, and sets the tick icon and confirm button. Page changes and taps on the tick icon
 * keep those two in step with selectPicUrls. One touch listener on the pager feeds a gesture
 * detector for pan, tap and double-tap, and a scale detector for pinch. It forwards events to the
 * pager only when the current image does not overflow both sides. The mOnScale flag, shared by
 * both listeners, keeps panning and paging out while a pinch is under way.
 */
package com.quadalix.picselect;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.MyActivity_NoSystemBar;
import com.quadalix.cn.pic.GestureDetector;
import com.quadalix.cn.pic.ImageViewTouch;
import com.quadalix.cn.pic.ScaleGestureDetector;
import com.quadalix.cn.pic.ViewPager;
import com.quadalix.service.R;

import java.util.ArrayList;

import org.talbenor.log.TeamToast;

public class PicPreViewActivity extends MyActivity_NoSystemBar {
	
	/**
	 * Intent extras: the list to page through, the already selected list, the start page and the
	 * selection cap; -1 for the index or the cap means the caller passed none.
	 */
	public static final String Key_ShowPicUrls = "Key_ShowPicUrls";
	public static final String Key_SelectedPicUrls = "Key_SelectedPicUrls";
	public static final String Key_ShowIndex = "Key_ShowIndex";
	public static final String Key_SelectedMax = "Key_SelectedMax";
	
	/**
	 * Request code the caller starts this screen with; both result codes carry the selected list
	 * and only tell the caller whether the user backed out or confirmed.
	 */
	public static final int request_Code = 51713;
	public static final int result_Code_back = 51714;
	public static final int result_Code_ok = 51715;
	
	private RelativeLayout title_layout;
	private FrameLayout bottom_layout;
	private ImageView select_image;
	private TextView ok_text;
	private ViewPager gallery_pager;
	
	private ArrayList<String> showPicUrls;
	private ArrayList<String> selectPicUrls;
	private PicPreViewAdapter mAdapter;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;
	private ShowBigGalleryListener listener;
	
	/**
	 * Flipped by each confirmed single tap; starting false, the first tap takes the branch that
	 * makes the title and bottom bars visible.
	 */
	private boolean mControlsShow = false;
	/**
	 * True between onStop and onStart; scroll and double-tap gestures return false while it is
	 * set.
	 */
	private boolean mPaused;
	private boolean mOnScale = false;
	private boolean mOnPagerScoll = false;
	private int maxNum;
	private TeamToast toast;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picpreview);
		init();
	}

	private void init(){
		
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		bottom_layout = (FrameLayout) findViewById(R.id.bottom_layout);
		select_image = (ImageView) findViewById(R.id.select_image);
		gallery_pager = (ViewPager) findViewById(R.id.gallery_pager);
		ok_text = (TextView) findViewById(R.id.ok_text);
		
		listener = new ShowBigGalleryListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		gallery_pager.setOnPageChangeListener(listener);
		select_image.setOnClickListener(listener);
		ok_text.setOnClickListener(listener);
		
		toast = TeamToast.getToast(this);
		
		// -1 when no cap is passed, which the select-icon handler treats as no limit.
		maxNum = getIntent().getIntExtra(Key_SelectedMax, -1);
		showPicUrls = new ArrayList<String>();
		selectPicUrls = new ArrayList<String>();
		// Copied into a list of this activity's own, so toggles here change only selectPicUrls
		// until callBack returns it.
		ArrayList<String> mSelectList = getIntent().getStringArrayListExtra(Key_SelectedPicUrls);
		selectPicUrls.addAll(mSelectList);
		// With no start index the pager shows the selected pictures themselves from page 0, which
		// is how the picker's preview button opens this screen.
		int index = getIntent().getIntExtra(Key_ShowIndex, -1);
		if (index != -1) {
			ArrayList<String> mShowList = getIntent().getStringArrayListExtra(Key_ShowPicUrls);
			showPicUrls.addAll(mShowList);
		}else{
			showPicUrls.addAll(mSelectList);
		}
		
		mAdapter = new PicPreViewAdapter(this, gallery_pager, showPicUrls);
		gallery_pager.setAdapter(mAdapter);
		gallery_pager.setCurrentItem(index != -1?index:0);
		
		setupOnTouchListeners(gallery_pager);
		
		// Sets the tick icon for the start page, e.g. index 4 looks up showPicUrls.get(4); later
		// pages are handled in onPageSelected.
		showSelectFlag(showPicUrls.get(index == -1?0:index));
		
		isCanOpreat();
	}
	
	private void showSelectFlag(String picPath){
		if (selectPicUrls.contains(picPath)) {
			select_image.setImageResource(R.drawable.pic_select_yes);
		}else{
			select_image.setImageResource(R.drawable.pic_select_no);
		}
	}
	
	/**
	 * With nothing selected the confirm button is unclickable, grey and shows plain text;
	 * otherwise it is clickable and white, and ok_text_front is formatted with the count, e.g. 3
	 * selected passes 3.
	 */
	private void isCanOpreat(){
		if (selectPicUrls.size() == 0 ) {
			
			ok_text.setClickable(false);
			ok_text.setText(R.string.ok_text);
			ok_text.setBackgroundResource(R.drawable.pic_preview_btn_press);
			ok_text.setTextColor(0xff989898);
		}else{
			ok_text.setClickable(true);
			ok_text.setText(getString(R.string.ok_text_front, selectPicUrls.size()));
			ok_text.setBackgroundResource(R.drawable.botton_bg_selecteor);
			ok_text.setTextColor(0xffffffff);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		mPaused = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		mPaused = true;
	}
	
	/**
	 * The scale detector exists only on API level ECLAIR or higher; onTouch checks the same
	 * condition before using it.
	 */
	private void setupOnTouchListeners(View rootView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			mScaleGestureDetector = new ScaleGestureDetector(this,
					new MyOnScaleGestureListener());
		}
		mGestureDetector = new GestureDetector(this, listener);
		rootView.setOnTouchListener(listener);
	}

	/**
	 * Keeps the last scale and focus point from onScale in fields so onScaleEnd can clamp the
	 * final zoom after the fingers lift.
	 */
	private class MyOnScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {

		float currentScale;
		float currentMiddleX;
		float currentMiddleY;

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			ImageViewTouch mImageTouch = mAdapter.getCurrentImageView();
			if (mImageTouch == null) {
				return;
			}
			// Clamps to the zoom range on release, e.g. a pinch ending at scale 4 with mMaxZoom 2
			// animates with ratio 4 / 2 = 2 down to 1 and then sets the value to 2; within range
			// the image is zoomed to the pinch scale directly.
			if (currentScale > mImageTouch.mMaxZoom) {
				mImageTouch.zoomToNoCenterWithAni(currentScale / mImageTouch.mMaxZoom, 1f, currentMiddleX, currentMiddleY);
				currentScale = mImageTouch.mMaxZoom;
				mImageTouch.zoomToNoCenterValue(mImageTouch.mMaxZoom, currentMiddleX, currentMiddleY);
			} else if (currentScale < mImageTouch.mMinZoom) {
				mImageTouch.zoomToNoCenterWithAni(currentScale, mImageTouch.mMinZoom, currentMiddleX, currentMiddleY);
				currentScale = mImageTouch.mMinZoom;
				mImageTouch.zoomToNoCenterValue(mImageTouch.mMinZoom, currentMiddleX, currentMiddleY);
			} else {
				mImageTouch.zoomToNoCenter(currentScale, currentMiddleX,currentMiddleY);
			}
			// Re-centres in both directions after whichever of the three branches ran.
			mImageTouch.center(true, true);

			// mOnScale is cleared 300 ms late, so events that arrive right after the pinch still
			// bypass the gesture detector and the pager.
			mImageTouch.postDelayed(new Runnable() {
				public void run() {
					mOnScale = false;
				}
			}, 300);

		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mOnScale = true;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector, float mx,
				float my) {
			ImageViewTouch mImageTouch = mAdapter.getCurrentImageView();
			if (mImageTouch == null) {
				return true;
			}
			// The new scale is the view's scale times the detector factor, e.g. 1.5 × 1.2 = 1.8;
			// it is stored even when no scale is in progress so onScaleEnd sees the latest value.
			currentScale = mImageTouch.getScale() * detector.getScaleFactor();
			currentMiddleX = mx;
			currentMiddleY = my;
			if (!detector.isInProgress()) {
				return true;
			}
			float scale = currentScale;
			mImageTouch.zoomToNoCenter(scale, mx, my);
			return true;
		}
	}
	
	/**
	 * One listener for the back, select and confirm clicks, page changes, raw touches on the pager
	 * and the gestures built from them.
	 */
	private class ShowBigGalleryListener extends
			GestureDetector.SimpleOnGestureListener implements
			View.OnClickListener, ViewPager.OnPageChangeListener,
			View.OnTouchListener {

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float offset,
				int offsetPixels) {
		}

		/**
		 * Keeps the tick icon in step with the picture now on screen.
		 */
		@Override
		public void onPageSelected(int position, int prePosition) {
			String picPath = showPicUrls.get(position);
			showSelectFlag(picPath);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				callBack(result_Code_back);
				break;
			case R.id.ok_text:
				callBack(result_Code_ok);				
				break;
			// Toggles the picture on screen: a selected one is removed, and a new one is added
			// unless a cap is set and already reached, e.g. cap 9 with 9 selected shows the limit
			// toast and adds nothing.
			case R.id.select_image:
				int mPosition = gallery_pager.getCurrentItem();
				String picPath = showPicUrls.get(mPosition);
				if (selectPicUrls.contains(picPath)) {
					selectPicUrls.remove(picPath);
					select_image.setImageResource(R.drawable.pic_select_no);
				}else{
					if (maxNum != -1 && maxNum <= selectPicUrls.size()) {
						toast.showToast(R.string.photos_select_limit);
					}else{
						selectPicUrls.add(picPath);
						select_image.setImageResource(R.drawable.pic_select_yes);
					}
				}
				isCanOpreat();
				break;
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Each event reaches the gesture and scale detectors first; the pager sees it
			// afterwards, and only if no pinch is active.
			if (!mOnScale && !mOnPagerScoll) {
				mGestureDetector.onTouchEvent(event);
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR
					&& !mOnPagerScoll) {
				mScaleGestureDetector.onTouchEvent(event);
			}
			ImageViewTouch mImageTouch = mAdapter.getCurrentImageView();
			if (mImageTouch == null) {
				return true;
			}
			
			// A page swipe reaches the pager when no bitmap is shown yet or when the zoomed image
			// fits on at least one side. The bitmap bounds are mapped through the view matrix:
			// with a 1080 px wide view, a rect from -200 to 1500 overflows both edges so the drag
			// only pans, while one from 0 to 1500 lets the pager move.
			if (!mOnScale) {
				Matrix m = mImageTouch.getImageViewMatrix();
				if(mImageTouch.mBitmapDisplayed==null||mImageTouch.mBitmapDisplayed.getBitmap()==null){
					gallery_pager.onTouchEvent(event);
				}else{
					RectF rect = new RectF(0, 0, mImageTouch.mBitmapDisplayed.getBitmap().getWidth(), mImageTouch.mBitmapDisplayed.getBitmap().getHeight());
					m.mapRect(rect);
					if (rect.right > mImageTouch.getWidth()+0.1 && rect.left < -0.1) {
						// zoomed image overflows on both sides: let it pan instead of paging
					} else {
						// Any exception thrown by the pager's touch handling is caught and
						// dropped, so the touch is simply lost.
						try {
							gallery_pager.onTouchEvent(event);
						} catch (Exception e) {
						}
					}
				}
			}

			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Pans the current image by the negated scroll distance and re-centres it; scrolls
			// during a pinch are consumed without panning.
			if (mOnScale) {
				return true;
			}
			if (mPaused) {
				return false;
			}
			ImageViewTouch mImageTouch = mAdapter.getCurrentImageView();
			if (mImageTouch == null) {
				return true;
			}

			mImageTouch.panBy(-distanceX, -distanceY);
			mImageTouch.center(true, true);
			mImageTouch.center(true, true);

			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onUp(MotionEvent e) {
			return super.onUp(e);
		}

		/**
		 * Each confirmed single tap flips both bars between gone and visible.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mControlsShow) {
				title_layout.setVisibility(View.GONE);
				bottom_layout.setVisibility(View.GONE);
			} else {
				title_layout.setVisibility(View.VISIBLE);
				bottom_layout.setVisibility(View.VISIBLE);
			}
			mControlsShow = !mControlsShow;
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mPaused) {
				return false;
			}
			ImageViewTouch mImageTouch = mAdapter.getCurrentImageView();
			if (mImageTouch == null) {
				return true;
			}

			// Double tap switches between zoomed out and zoomed in. With mBaseZoom below 1 the
			// switch point is scale 2: above it the image goes to 1, otherwise to 3 at the tap.
			// Otherwise the midpoint of the zoom range decides, e.g. min 1 and max 3 give 2, so
			// scale 2.5 returns to 1 and 1.5 zooms to 3 at the tap point.
			if (mImageTouch.mBaseZoom < 1f) {
				if (mImageTouch.getScale() > 2F) {
					mImageTouch.zoomTo(1f);
				} else {
					mImageTouch.zoomToPoint(3f, e.getX(), e.getY());
				}
			} else {
				if (mImageTouch.getScale() > (mImageTouch.mMinZoom + mImageTouch.mMaxZoom) / 2f) {
					mImageTouch.zoomTo(mImageTouch.mMinZoom);
				} else {
					mImageTouch.zoomToPoint(mImageTouch.mMaxZoom, e.getX(), e.getY());
				}
			}
			return true;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the current selection with result_Code_back instead of finishing
		// with no result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			callBack(result_Code_back);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The back button, the back key and confirm all end here, so the caller gets the selected list
	 * along with the given result code.
	 */
	private void callBack(int result_Code_back){
		Intent intent = new Intent();
		intent.putStringArrayListExtra(Key_SelectedPicUrls, selectPicUrls);
		setResult(result_Code_back, intent);
		finish();
	}
}
