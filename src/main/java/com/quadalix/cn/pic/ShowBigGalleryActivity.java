/*
 * Shows the pictures in a PicData intent extra in a full-screen pager, where the user can pinch,
 * double-tap and drag to zoom and pan the current picture. In add mode the action text removes the
 * current picture; otherwise it offers to save it. One shared listener handles clicks, page
 * changes, raw touches, gestures and prompt-dialog answers. Raw touches go to the gesture and
 * scale detectors first, and reach the pager only when no pinch is active and the image does not
 * overhang both side edges. On back or exit the possibly edited PicData is returned with
 * GALLERY_RESULT_CODE.
 */
package com.quadalix.cn.pic;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.MyActivity_NoSystemBar;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.service.R;

public class ShowBigGalleryActivity extends MyActivity_NoSystemBar {
	
	public static final String PIC_ADD_STRING = "add";
	public static final String PIC_DATA_STRING = "picData";
	public static final String PIC_HEAD_STRING = "head";
	/**
	 * Passed to setResult as the result code, so callers compare the returned resultCode against
	 * it.
	 */
	public static final int GALLERY_RESULT_CODE = 1003;

	private PicData mPicData;

	private ViewPager gallery_pager;
	/**
	 * When false the action text is relabelled as save and opens the prompt dialog; when true it
	 * keeps its layout text and removes the current picture.
	 */
	private boolean isAddFlag = false;
	
	private TextView gallery_delete_text , gallery_title_text;
	
	private RelativeLayout gallery_title_layout ;
	
	private ShowBigGalleryListener listener;
	private PromptDialog promptDialog;
	
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	/**
	 * mOnScale is true from scale begin until 300 ms after scale end, and while set, drags,
	 * gesture detection and pager forwarding are skipped.
	 */
	private boolean mOnScale = false , mOnPagerScoll = false;
	/**
	 * Set in onStop and cleared in onStart; while true, scroll and double-tap gestures are
	 * ignored.
	 */
	private boolean mPaused;
	/**
	 * Starts false, so the first single tap makes the title bar visible and the next one hides it.
	 */
	private boolean mControlsShow = false;
	
	private ShowBigGalleryAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
		
		init();
	}
	
	private void init(){
		// Nothing here checks for null, so the caller must pass a PicData under PIC_DATA_STRING or
		// the calls below throw.
		mPicData = this.getIntent().getParcelableExtra(PIC_DATA_STRING);
		listener = new ShowBigGalleryListener();
		promptDialog = new PromptDialog(this, listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		gallery_title_text = (TextView) findViewById(R.id.gallery_title_text);
		gallery_delete_text = (TextView) findViewById(R.id.gallery_delete_text);
		gallery_pager = (ViewPager) findViewById(R.id.gallery_pager);
		mAdapter = new ShowBigGalleryAdapter(this, gallery_pager, mPicData);
		gallery_pager.setAdapter(mAdapter);
		gallery_pager.setCurrentItem(mPicData.getIndex());
		
		gallery_title_layout = (RelativeLayout) findViewById(R.id.gallery_title_layout);
		// The title is 1-based, e.g. starting index 2 in a list of 5 shows "3/5".
		gallery_title_text.setText((mPicData.getIndex() + 1) + "/" + mPicData.getImageUrlsSize());
		isAddFlag = getIntent().getBooleanExtra(PIC_ADD_STRING, false);
		if(!isAddFlag){
			gallery_delete_text.setText(R.string.save_text);
		}
		gallery_pager.setOnPageChangeListener(listener);
		setupOnTouchListeners(gallery_pager);
		gallery_delete_text.setOnClickListener(listener);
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
	
	private void setupOnTouchListeners(View rootView) {
		// The scale detector is created only on API 7 and up; onTouch checks the same condition
		// before using it, so on older devices it stays null and pinch zoom is off.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			mScaleGestureDetector = new ScaleGestureDetector(this, new MyOnScaleGestureListener());
		}
		mGestureDetector = new GestureDetector(this, listener);
		rootView.setOnTouchListener(listener);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Sets the same PicData result as the back button but leaves finishing to the superclass's
		// back handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();//创建Bundle对象
			bundle.putParcelable(PIC_DATA_STRING, mPicData);//装入数据
			intent.putExtras(bundle);
			setResult(GALLERY_RESULT_CODE, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class MyOnScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
    	
    	/**
    	 * Last target scale and focal point, kept between onScale calls so onScaleEnd can clamp
    	 * using the final values.
    	 */
    	float currentScale, currentMiddleX, currentMiddleY;
    	
        @Override
        public boolean onScale(ScaleGestureDetector detector, float mx, float my) {
        	ImageViewTouch currentImg = mAdapter.getCurrentImageView();
        	if(currentImg == null){
        		return true;
        	}
        	// The target is the image's current scale times the detector's factor, e.g. 1.5 × 1.2
        	// = 1.8; it is applied only while the detector reports a gesture in progress.
        	currentScale = currentImg.getScale() * detector.getScaleFactor();
        	currentMiddleX = mx;
        	currentMiddleY = my;
            if(detector.isInProgress()){
            	currentImg.zoomToNoCenter(currentScale, mx, my);
            }
            return true;
        }
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mOnScale = true;
            return true;
        }
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        	ImageViewTouch currentImg = mAdapter.getCurrentImageView();
        	if(currentImg == null){
        		return ;
        	}
        	// Clamps to the image's zoom range on release: with scale 6 and mMaxZoom 4 the
        	// animation gets 6 / 4 = 1.5 and 1, and the stored scale becomes 4; below mMinZoom it
        	// gets the current scale and the minimum; in range the scale is applied as is.
        	if(currentScale > currentImg.mMaxZoom){
        		currentImg.zoomToNoCenterWithAni(currentScale / currentImg.mMaxZoom , 1f , currentMiddleX , currentMiddleY);
        		currentScale = currentImg.mMaxZoom;
        		currentImg.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
        	}else if(currentScale < currentImg.mMinZoom){
        		currentImg.zoomToNoCenterWithAni(currentScale, currentImg.mMinZoom, currentMiddleX, currentMiddleY);
        		currentScale = currentImg.mMinZoom;
        		currentImg.zoomToNoCenterValue(currentScale, currentMiddleX, currentMiddleY);
        	}else{
        		currentImg.zoomToNoCenter(currentScale, currentMiddleX, currentMiddleY);
        	}
        	currentImg.center(true, true);
        	// mOnScale is cleared only after 300 ms, so touches right after the pinch still skip
        	// the gesture detector and the pager.
        	currentImg.postDelayed(new Runnable() {
				@Override
				public void run() {
					mOnScale = false;
				}
			}, 300);
        	
        }
	}
	
	/**
	 * A single instance is shared as click, page-change, touch, gesture and prompt listener, so
	 * all these callbacks read and write the activity's flags directly.
	 */
	private class ShowBigGalleryListener extends GestureDetector.SimpleOnGestureListener implements 
			View.OnClickListener ,  ViewPager.OnPageChangeListener , View.OnTouchListener , PromptDialog.OnPromptListener{

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position, int prePosition) {
			gallery_title_text.setText((position + 1) + "/" + mPicData.getImageUrlsSize());
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				Intent intent = new Intent();
				Bundle bundle = new Bundle();//创建Bundle对象
				bundle.putParcelable(PIC_DATA_STRING, mPicData);//装入数据
				intent.putExtras(bundle);
				setResult(GALLERY_RESULT_CODE, intent);
				finish();
				break;
			// In save mode this opens the prompt for the current picture's big URL; in add mode it
			// removes the current picture, finishing with the result when none remain.
			case R.id.gallery_delete_text:
				int currPosition = gallery_pager.getCurrentItem();
				if(!isAddFlag){
					if(mPicData.getImageUrlsSize() > currPosition){
						ImageUrlItem imageUrlsItem = mPicData.getImageUrlsItem(currPosition);
						onLongClick(imageUrlsItem.getBig_pic_url());
					}
				}else if(mPicData.getImageUrlsSize() > currPosition){
					mPicData.removeImageUrls(currPosition);
					if(mPicData.getImageUrlsSize() == 0){
						intent = new Intent();
						bundle = new Bundle();//创建Bundle对象
						bundle.putParcelable(PIC_DATA_STRING, mPicData);//装入数据
						intent.putExtras(bundle);
						setResult(GALLERY_RESULT_CODE, intent);
						finish();
					}else{
						// The adapter reads size and items straight from the shared mPicData, so
						// it is set again to rebuild the pages from the shortened list.
						gallery_pager.setAdapter(mAdapter);
						// Keeps the same index, which now holds the following picture; if the last
						// one was removed, e.g. index 4 of a list shrunk to 4, it moves to index 3
						// and the title reads "4/4".
						if(currPosition < mPicData.getImageUrlsSize()){
							gallery_title_text.setText((currPosition + 1) + "/" + mPicData.getImageUrlsSize());
							gallery_pager.setCurrentItem(currPosition, false);
						}else{
							gallery_pager.setCurrentItem(mPicData.getImageUrlsSize() - 1, false);
							gallery_title_text.setText(mPicData.getImageUrlsSize() + "/" + mPicData.getImageUrlsSize());
						}
					}
				}
				break;
			}
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Drags during and just after a pinch are consumed without panning.
			if(mOnScale){
				return true;
			}
			if(mPaused){
            	return false;
            }
			ImageViewTouch currentImg = mAdapter.getCurrentImageView();
        	if(currentImg == null){
        		return true;
        	}
            currentImg.panBy(-distanceX, -distanceY);
            currentImg.center(true, true);
        	currentImg.center(true, true);
			return true;
		}
		
		@Override
		public boolean onUp(MotionEvent e) {
			return super.onUp(e);
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Each confirmed single tap flips the title bar between visible and gone.
			if(mControlsShow){
				gallery_title_layout.setVisibility(View.GONE);
            }else{
            	gallery_title_layout.setVisibility(View.VISIBLE);
            }
			mControlsShow = !mControlsShow;
            return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if(mPaused){
				return false;
			}
			ImageViewTouch currentImg = mAdapter.getCurrentImageView();
        	if(currentImg == null){
        		return true;
        	}
        	float scale = currentImg.getScale();
            // If mBaseZoom is below 1, a scale above 2 returns to 1, otherwise it zooms to 3 at
            // the tap; else it toggles at the midpoint, e.g. min 1 and max 4 give 2.5, so scale 3
            // goes to 1 and scale 1 goes to 4 at the tap.
            if(currentImg.mBaseZoom < 1){
            	if(scale > 2){
            		currentImg.zoomTo(1);
            	}else{
            		currentImg.zoomToPoint(3.0f, e.getX(), e.getY());
            	}
            }else{
            	if(scale > (currentImg.mMinZoom + currentImg.mMaxZoom)/2){
            		currentImg.zoomTo(currentImg.mMinZoom);
            	}else{
            		currentImg.zoomToPoint(currentImg.mMaxZoom, e.getX(), e.getY());
            	}
            }
            return true;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Gesture detection is skipped during a pinch, while the scale detector keeps
			// receiving events so it can end the pinch.
			if(!mOnScale && !mOnPagerScoll){
				mGestureDetector.onTouchEvent(event);
			}
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1){
				if(!mOnPagerScoll){
					mScaleGestureDetector.onTouchEvent(event);
				}
			}
			ImageViewTouch currentImg = mAdapter.getCurrentImageView();
			if(currentImg == null){
				return true;
			}
			if(!mOnScale){
				RectF r = null;
				Matrix m = null;
				boolean cond = false;
				m = currentImg.getImageViewMatrix();
				// While no bitmap is shown yet, every touch goes to the pager so paging still
				// works during loading.
				if(currentImg.mBitmapDisplayed == null || currentImg.mBitmapDisplayed.getBitmap() == null){
					gallery_pager.onTouchEvent(event);
					return true;
				}
				// Maps the bitmap bounds through the image matrix; if the result overhangs both
				// edges by over 0.1 px, e.g. from -500 to 1500 in a 1080 px view, the touch stays
				// with panning and the pager does not page.
				r = new RectF(0 , 0, currentImg.mBitmapDisplayed.getBitmap().getWidth(), currentImg.mBitmapDisplayed.getBitmap().getHeight());
				m.mapRect(r);
				cond = (r.right > currentImg.getWidth() + 0.1) && (r.left < -0.1);
				if(cond){
					return true;
				}
				// Any exception from the pager's touch handling is dropped.
				try{
					gallery_pager.onTouchEvent(event);
				}catch(Exception e){
				}
			}
			return true;
		}

		@Override
		public void onPromptLeftListener(String tag) {
			promptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// Dismisses the dialog and starts GetImageCacheTask with the tag the dialog reports.
			promptDialog.cancelDialog();
	    	new GetImageCacheTask(ShowBigGalleryActivity.this).execute(tag);
		}
		
	}
	
	/**
	 * Called only from the action text in save mode; the picture URL goes in as the dialog tag,
	 * followed by the message and the two button labels.
	 */
	private void onLongClick(String tag){
		promptDialog.showDialog(tag, "保存图片到相册", "取消", "确定");
	}
	
}
