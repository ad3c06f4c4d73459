/*
 * Abstract full-screen image pager: it keeps its own PicData copy, which a GalleryAdapter reads to
 * build pages, and shows a one-based position/total title. A single touch listener on the pager
 * drives a gesture detector for double-tap zoom and drag panning and a scale detector for pinch
 * zoom clamped to the image's limits. It forwards events to the pager only when the image does not
 * overflow both edges, so page swipes begin once an edge is reached. Callers load images through
 * setImageData, and subclasses implement back, delete and save through three abstract hooks that
 * receive the current page.
 */
package com.lanvelin.pic;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.pic.GestureDetector;
import com.quadalix.cn.pic.ImageViewTouch;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ScaleGestureDetector;
import com.quadalix.cn.pic.ViewPager;
import com.quadalix.service.R;

public abstract class GalleryActivity extends MyActivity {

	/**
	 * Owned copy of the image list; setImageData copies into it instead of replacing it, so the
	 * adapter, which reads it through getImageData, keeps seeing the same object.
	 */
	private PicData mImageData;
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;

	private ShowBigGalleryListener listener;

	// 标题，保存
	private TextView title_text, save_text;

	// 删除
	private ImageView delete_image;

	// 内容
	private ViewPager gallery_pager;
	private GalleryAdapter mAdapter;

	/**
	 * True between onStop and onStart; double-tap and scroll handling return early while it is
	 * set.
	 */
	private boolean mPaused;
	/**
	 * True from pinch start until 300 ms after the pinch ends; while set, the gesture detector,
	 * scroll panning and pager forwarding are all skipped.
	 */
	private boolean mOnScale = false;
	private boolean mOnPagerScoll = false;
	// 保存界面显示与隐藏
	private boolean mControlsShow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onSetStatusBar(R.color.data_31313a);
		setContentView(R.layout.activity_pic_gallery);
		
		init();
	}

	private void init() {
		listener = new ShowBigGalleryListener();

		mImageData = new PicData();

		findViewById(R.id.back_image).setOnClickListener(listener);

		title_text = (TextView) findViewById(R.id.gallery_title_text);

		save_text = (TextView) findViewById(R.id.save_text);
		delete_image = (ImageView) findViewById(R.id.delete_image);

		gallery_pager = (ViewPager) findViewById(R.id.gallery_pager);
		// The adapter reads counts from mImageData, which stays empty until setImageData is
		// called.
		mAdapter = new GalleryAdapter(this, gallery_pager);
		gallery_pager.setAdapter(mAdapter);
		gallery_pager.setOnPageChangeListener(listener);
		setupOnTouchListeners(gallery_pager);

		save_text.setOnClickListener(listener);
		delete_image.setOnClickListener(listener);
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

	public void onShowVisibility(int visibility) {
		save_text.setVisibility(visibility);
	}
	
	public void onShowDeteleVisibility(int visibility) {
		delete_image.setVisibility(visibility);
	}

	public PicData getImageData() {
		return mImageData;
	}

	/**
	 * Clears the owned list first so repeated calls don't accumulate URLs, then copies URLs and
	 * index and jumps there; e.g. 5 URLs with index 2 show page 2 and the title 3/5.
	 */
	public void setImageData(PicData mImageData) {
		this.mImageData.clearImageList();
		this.mImageData.addAllImageList(mImageData.getImageUrls());
		this.mImageData.setIndex(mImageData.getIndex());
		onNotifyDataSetChanged(mImageData.getIndex());
	}

	/**
	 * Re-setting the same adapter makes the pager rebuild its pages from the changed list; passing
	 * false to setCurrentItem moves to the page without a scroll animation.
	 */
	public void onNotifyDataSetChanged(int position) {
		title_text.setText(position + 1 + "/" + mImageData.getImageUrlsSize());
		gallery_pager.setAdapter(mAdapter);
		gallery_pager.setCurrentItem(position, false);
	}

	private void setupOnTouchListeners(View rootView) {
		// The scale detector is created only on API 7 and up; onTouch checks the same condition
		// before using it, because the field stays null otherwise.
		if (Build.VERSION.SDK_INT >= 7) {
			mScaleGestureDetector = new ScaleGestureDetector(this,
					new MyOnScaleGestureListener());
		}
		// The same listener is both gesture callback and touch listener, and touches reach the
		// detector only through its onTouch.
		mGestureDetector = new GestureDetector(this, listener);
		rootView.setOnTouchListener(listener);
	}

	private class MyOnScaleGestureListener extends
			ScaleGestureDetector.SimpleOnScaleGestureListener {
		/**
		 * Last scale and focal point seen in onScale, kept so onScaleEnd can clamp and settle the
		 * zoom.
		 */
		float currentScale;
		float currentMiddleX;
		float currentMiddleY;

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mOnScale = true;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector, float x, float y) {
			ImageViewTouch current = mAdapter.getCurrentImageView();
			if (current == null)
				return true;
			// Target scale is the view's current scale times the incremental factor, e.g. 1.5 ×
			// 1.2 = 1.8.
			float scale = current.getScale() * detector.getScaleFactor();
			currentScale = scale;
			currentMiddleX = x;
			currentMiddleY = y;
			if (detector.isInProgress()) {
				current.zoomToNoCenter(scale, x, y);
			}

			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			ImageViewTouch current = mAdapter.getCurrentImageView();
			if (current == null)
				return;
			// An overshoot past either limit is animated back and the stored scale clamped to that
			// limit, e.g. 4 with a maximum of 3 ends at 3; a scale within limits is applied as is,
			// and the image is recentred afterwards.
			if (currentScale > current.mMaxZoom) {
				current.zoomToNoCenterWithAni(currentScale / current.mMaxZoom,
						1, currentMiddleX, currentMiddleY);
				currentScale = current.mMaxZoom;
				current.zoomToNoCenterValue(currentScale, currentMiddleX,
						currentMiddleY);
			} else if (currentScale < current.mMinZoom) {
				current.zoomToNoCenterWithAni(currentScale, current.mMinZoom,
						currentMiddleX, currentMiddleY);
				currentScale = current.mMinZoom;
				current.zoomToNoCenterValue(currentScale, currentMiddleX,
						currentMiddleY);
			} else {
				current.zoomToNoCenter(currentScale, currentMiddleX,
						currentMiddleY);
			}
			current.center(true, true);

			// The flag is cleared after a delay, not at once, so touch events arriving just after
			// the pinch are still kept from the gesture detector and the pager.
			current.postDelayed(new Runnable() {
				@Override
				public void run() {
					mOnScale = false;
				}
			}, 300);
		}
	}

	private class ShowBigGalleryListener extends
			GestureDetector.SimpleOnGestureListener implements
			ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Position is zero-based, so page 0 of 4 shows 1/4.
		 */
		@Override
		public void onPageSelected(int position, int prePosition) {
			title_text.setText(position + 1 + "/" + mImageData.getImageUrlsSize());
		}

		@Override
		public void onClick(View v) {
			// Delete and save hand the pager's current page index to the subclass hooks.
			switch (v.getId()) {
			case R.id.back_image:
				onClickFinish();
				break;
			case R.id.delete_image:
				onClickGallery(gallery_pager.getCurrentItem());
				break;
			case R.id.save_text:
				int pos = gallery_pager.getCurrentItem();
				onClickSave(pos);
				break;
			}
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

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			mControlsShow = !mControlsShow;
			return true;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		/**
		 * Toggles zoom. With a base zoom below 1, a scale above 2 resets to 1, else it zooms to 3
		 * at the tap point; otherwise the threshold is the midpoint of min and max zoom, e.g. min
		 * 1 and max 3 give 2: above it zooms out to min, else in to max.
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			if (mPaused)
				return false;
			ImageViewTouch current = mAdapter.getCurrentImageView();
			if (current == null)
				return true;

			if (current.mBaseZoom < 1) {
				if (current.getScale() > 2) {
					current.zoomTo(1.0f);
				} else {
					current.zoomToPoint(3f, e.getX(), e.getY());
				}
			} else {
				if (current.getScale() > (current.mMinZoom + current.mMaxZoom) / 2) {
					current.zoomTo(current.mMinZoom);
				} else {
					current.zoomToPoint(current.mMaxZoom, e.getX(), e.getY());
				}
			}

			return true;
		}

		// 滑动的
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// During a pinch the scroll is consumed without panning.
			if (mOnScale) { // zooming
				return true;
			}

			if (mPaused) {
				return false;
			}

			ImageViewTouch current = mAdapter.getCurrentImageView();
			if (current == null)
				return true;

			current.panBy(-distanceX, -distanceY);
			current.center(true, true);
			current.center(true, true);
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		// 滑动停止后的速率
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		// 这里可以获取事件
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// The gesture detector sees events only outside a pinch, while the scale detector
			// keeps receiving them during one so it can track the pinch.
			if (!mOnScale && !mOnPagerScoll) {
				mGestureDetector.onTouchEvent(event);
			}

			if (Build.VERSION.SDK_INT >= 7 && !mOnPagerScoll) {
				mScaleGestureDetector.onTouchEvent(event);
			}

			// Get the current ImageViewTouch
			ImageViewTouch current = mAdapter.getCurrentImageView();
			if (current == null) {
				return true;
			}

			// Outside a pinch the event goes to the pager when no bitmap is shown, or when the
			// mapped image doesn't overflow both edges by 0.1 px; e.g. in a 1080 px view, an image
			// at -200..1300 only pans, while 0..1300 has reached the left edge and lets the pager
			// swipe.
			if (!mOnScale) {
				Matrix m = current.getImageViewMatrix();
				RectF drawableRect = null;
				if (current.mBitmapDisplayed == null
						|| current.mBitmapDisplayed.getBitmap() == null) {
					gallery_pager.onTouchEvent(event);
				} else {
					drawableRect = new RectF(0, 0, current.mBitmapDisplayed
							.getBitmap().getWidth(), current.mBitmapDisplayed
							.getBitmap().getHeight());

					// Maps the bitmap's bounds through the view matrix to get its on-screen
					// extent.
					m.mapRect(drawableRect);
					if (!(drawableRect.right > (current.getWidth() + 0.1D) && drawableRect.left < -0.1D)) {
						try {
							gallery_pager.onTouchEvent(event);
						} catch (Exception ex) {
						}
					}
				}
			}

			// Every event is reported as consumed, whichever path it took.
			return true;
		}
	}

	/**
	 * Called when the back button is tapped.
	 */
	public abstract void onClickFinish();

	/**
	 * Called by the delete button with the pager's current index.
	 */
	public abstract void onClickGallery(int position);
	
	/**
	 * Called by the save button with the pager's current index.
	 */
	public abstract void onClickSave(int position);
}
