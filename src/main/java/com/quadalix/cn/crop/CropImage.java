/*
 * Lets the user crop a fixed 640 by 640 picture from an image whose path arrives in the
 * "image-path" extra. The bitmap is decoded at reduced size and shown in mImageView2, which the
 * rotate buttons turn in quarter steps. mImageView carries the crop frame, which a background job
 * creates after the image is centred. On save, the frame is mapped back to source-bitmap
 * coordinates for the current direction, drawn into the output, and turned by the same rotation.
 * For image-type 101 the result is uploaded and applied to the user profile when a broadcast of
 * type 115 arrives; for any other type it is returned as the activity result.
 */
package com.quadalix.cn.crop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.SystemBarTintManager;
import com.quadalix.cn.depart.DepartPackage;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.file.OnUpFileListener;
import com.quadalix.file.UpFileLogic;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.service.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.PictureLogic;

/**
 * The activity can crop specific region of interest from an image.
 */
public class CropImage extends MonitoredActivity {
	/**
	 * Key under which the saved ImageUrlItem is put in the result intent's extras.
	 */
	public static final String CROPIMAGE_STRING = "CropImage";

	private ProgressDialog mProgressDialog;
	private UpFileLogic mUpFileLogic;
	private ArrayList<ImageUrlItem> imageUrls;
	private CropReceiver mReceiver;
	private DepartPackage mPackage;
	private TeamApplication mApp;
	private BitmapLogic mBitmapLogic;
	private TeamToast mToast;
	private CropImage_Listener listener;
	private PictureLogic mPictureLogic;

	/**
	 * Quarter-turn orientations in clockwise order; the rotate buttons step through them modulo 4,
	 * so they must stay 0 to 3 in this order.
	 */
	protected final int D_UP = 0;
	private final int D_RIGHT = 1;
	protected final int D_DOWN = 2;
	private final int D_LEFT = 3;
	
	/**
	 * Read by onSaveClicked to pick both the coordinate mapping and the rotation that is applied
	 * to the output.
	 */
	private int direction = D_UP;

	private Bitmap mBitmap;
	private HighlightView mCrop;

	private String mImagePath;

	/**
	 * mImageView holds the crop frame; mImageView2 shows and rotates the bitmap and is linked to
	 * it in startFaceDetection.
	 */
	private CropImageView mImageView;
	private CropImageView mImageView2;

	/**
	 * Preallocated output that onSaveClicked draws into and may replace with a rotated copy; it is
	 * recycled in onDestroy.
	 */
	private Bitmap croppedImage;

	private boolean mCircleCrop = false;
	/**
	 * Set when a save starts and cleared only on an upload failure or an error reply, so repeated
	 * taps are ignored while a save is under way.
	 */
	protected boolean mSaving;

	private int mAspectX;
	private int mAspectY;

	// Output dimensions
	private int mOutputX;
	private int mOutputY;

	private final Handler mHandler = new Handler();

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so the tinted status bar is only set up on
		// KitKat and later.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);  
			tintManager.setStatusBarTintResource(R.color.black);//通知栏所需颜色
		}
		setContentView(R.layout.activity_cropimage);
		init();
	}

	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Sets or clears only this flag bit and keeps the window's other flags as they are.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Must be paired with onUnRegisterReceiver, which onDestroy calls.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new  CropReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		unregisterReceiver(mReceiver);
	}


	private void init(){
		listener = new CropImage_Listener();
		mPictureLogic = new PictureLogic();
		mBitmapLogic = new BitmapLogic();
		mApp = (TeamApplication) getApplication();
		mUpFileLogic = new UpFileLogic(mApp);
		imageUrls = new ArrayList<ImageUrlItem>();
		mPackage = DepartPackage.getInstance(mApp);
		mProgressDialog = new ProgressDialog(this, listener);
		mToast = TeamToast.getToast(this);
		// Registration comes before any early finish below, so the unregister in onDestroy always
		// has a receiver to remove.
		onRegisterReceiver();

		mImageView = (CropImageView) findViewById(R.id.image);
		mImageView2 = (CropImageView) findViewById(R.id.image2);
		TextView save_img = (TextView) findViewById(R.id.corp_save_text);
		ImageView rotate_left = (ImageView)findViewById(R.id.rotateto_left_image);
		ImageView rotate_right = (ImageView)findViewById(R.id.rotateto_right_image);
		save_img.setOnClickListener(listener);
		rotate_left.setOnClickListener(listener);
		rotate_right.setOnClickListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);

		Intent intent = getIntent();
		// Circle cropping is always on, whatever the intent contains.
		mCircleCrop = true;
		mImagePath = intent.getStringExtra("image-path");

		// Decode specified bitmap, scaling down if it's large
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		// Example: a 4000x3000 image gives 12,000,000 / 921,600 = 13 as the sample size. Anything
		// up to 960x960 pixels gives 0, which the max raises to 1.
		int screenSize = 960 * 960;
		options.inJustDecodeBounds = true;

		// This bounds-only pass just fills outWidth and outHeight for the sample-size calculation.
		mBitmap = BitmapFactory.decodeFile(mImagePath, options);
		options.inSampleSize = Math.max(1, options.outHeight * options.outWidth / screenSize);
		options.inJustDecodeBounds = false;

		mBitmap = BitmapFactory.decodeFile(mImagePath, options);
		// If the path cannot be decoded as a file, it is retried as a content URI through the
		// content resolver.
		if (mBitmap == null) {
			try {
				mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
						Uri.parse(mImagePath));
			} catch (IOException e) {
				// a bitmap that is still null finishes the activity below
			}

		}

		// These are the default-high aspect ratio and output dimensions
		mAspectX = 1;
		mAspectY = 1;
		mOutputX = 640;
		mOutputY = 640;

		// Don't forget to recycle!
		croppedImage = Bitmap.createBitmap(mOutputX, mOutputY, Bitmap.Config.RGB_565);
		// The activity goes on only when both the source and the output bitmap exist; otherwise it
		// closes straight away.
		if(mBitmap != null && croppedImage != null){
			startFaceDetection();
			return;
		}
		finish();
	}



	/**
	 * Shows the bitmap in mImageView2 and links the two views. A background job then waits for the
	 * UI thread to centre the image before the default crop frame is built.
	 */
	private void startFaceDetection() {
		if (isFinishing()) {
			return;
		}
		mImageView2.setImageBitmapResetBase(mBitmap, false);
		mImageView.setImageView(mImageView2, this);
		Util.startBackgroundJob(this, null, "请稍候…",
				new Runnable() {
			@Override
			public void run() {
				// The latch holds the background thread until the centring post has run, so the
				// crop frame is only created after it.
				final CountDownLatch latch = new CountDownLatch(1);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Centres the image only while its scale is still 1.
						if (mImageView2.getScale() == 1F) {
							mImageView2.center(true, true);
						}
						latch.countDown();
					}
				});
				try {
					latch.await();
				} catch (InterruptedException e) {
					// The interruption is rethrown unchecked on the background thread.
					throw new RuntimeException(e);
				}
				mRunFaceDetection.run();
			}
		}, mHandler);
	}

	Runnable mRunFaceDetection = new Runnable() {
		float mScale = 1F;
		Matrix mImageMatrix;

		// Create the default crop HighlightView centred on the screen.
		private void makeDefault() {
			// Sized from the display, not the bitmap. Example: on a 1080x1920 display with a 1:1
			// aspect, cropWidth and cropHeight are both 1080, x = 0 and y = 420, so the frame is
			// (1, 420, 1079, 1500).
			HighlightView hv = new HighlightView(mImageView);
			final int width = getWindowManager().getDefaultDisplay().getWidth();
			final int height = getWindowManager().getDefaultDisplay().getHeight();

			Rect imageRect = new Rect(0, 0, width, height);

			int cropWidth = width;
			int cropHeight = cropWidth;

			// A wider aspect shrinks the height. Otherwise the width is taken from the height,
			// which starts equal to the screen width; for example 3:4 gives a width of 1080 * 3 /
			// 4 = 810.
			if (mAspectX != 0 && mAspectY != 0) {
				if (mAspectX > mAspectY) {
					cropHeight = cropWidth * mAspectY / mAspectX;
				} else {
					cropWidth = cropHeight * mAspectX / mAspectY;
				}
			}

			int x = (width - cropWidth) / 2;
			int y = (height - cropHeight) / 2;

			RectF cropRect = new RectF(x + 1, y,
					x + cropWidth-1, y + cropHeight);
			hv.setup(mImageMatrix, imageRect, cropRect, mCircleCrop,	mAspectX != 0 && mAspectY != 0);
			// Clearing first means a repeated run replaces the frame instead of adding a second
			// one.
			mImageView.mHighlightViews.clear();
			mImageView.add(hv);
		}

		public void run() {
			mImageMatrix = mImageView.getImageMatrix();
			mScale = 1.0F / mScale;
			// Building the frame touches views, so it is posted to the UI thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					makeDefault();
					mImageView.invalidate();
					// mCrop is only set when exactly one frame exists; until then onSaveClicked
					// does nothing.
					if (mImageView.mHighlightViews.size() == 1) {
						mCrop = mImageView.mHighlightViews.get(0);
						mCrop.setFocus(true);
					}
				}
			});
		}
	};

	private void onSaveClicked() {
		if (mSaving) return;

		if (mCrop == null) {
			return;
		}

		mSaving = true;

		Rect r = mCrop.getCropRect();

		Matrix m = mImageView2.getImageViewMatrix();
		float mRotateImageScale;

		// The bitmap bounds are mapped through mImageView2's matrix, giving the image's on-screen
		// box after rotation and zoom.
		RectF dst = new RectF(0,0,mImageView2.mBitmapDisplayed.getBitmap().getWidth(),mImageView2.mBitmapDisplayed.getBitmap().getHeight());

		m.mapRect(dst);

		// Map the on-screen crop rectangle back to source bitmap coordinates for the current rotation
		int rect_top, rect_left, rect_right, rect_bottom;
		// Each case turns the screen-space frame r into a source rectangle. Example for D_UP: a
		// bitmap 1000 wide shown from dst.left 40 to dst.right 1040 gives a scale of 1.0, so
		// r.left 240 becomes source left 200. For D_RIGHT the image's vertical extent matches the
		// source width: source left comes from r.top, and source top from the distance between
		// r.right and dst.right.
		switch (direction) {
		case D_UP:
			mRotateImageScale = mBitmap.getWidth() / (dst.right - dst.left);
			rect_left = (int) ((r.left - dst.left) * mRotateImageScale);
			rect_top = (int) ((r.top - dst.top) * mRotateImageScale);
			rect_right = (int) ((r.right - dst.left) * mRotateImageScale);
			rect_bottom = (int) ((r.bottom - dst.top) * mRotateImageScale);
			break;
		case D_RIGHT:
			mRotateImageScale = mBitmap.getWidth() / (dst.bottom - dst.top);
			rect_left = (int) ((r.top - dst.top) * mRotateImageScale);
			rect_top = (int) ((dst.right - r.right) * mRotateImageScale);
			rect_right = (int) ((r.bottom - dst.top) * mRotateImageScale);
			rect_bottom = (int) ((dst.right - r.left) * mRotateImageScale);
			break;
		case D_DOWN:
			mRotateImageScale = mBitmap.getWidth() / (dst.right - dst.left);
			rect_left = (int) ((dst.right - r.right) * mRotateImageScale);
			rect_top = (int) ((dst.bottom - r.bottom) * mRotateImageScale);
			rect_right = (int) ((dst.right - r.left) * mRotateImageScale);
			rect_bottom = (int) ((dst.bottom - r.top) * mRotateImageScale);
			break;
		case D_LEFT:
			mRotateImageScale = mBitmap.getWidth() / (dst.bottom - dst.top);
			rect_left = (int) ((dst.bottom - r.bottom) * mRotateImageScale);
			rect_top = (int) ((r.left - dst.left) * mRotateImageScale);
			rect_right = (int) ((dst.bottom - r.top) * mRotateImageScale);
			rect_bottom = (int) ((r.right - dst.left) * mRotateImageScale);
			break;

		default:
			// Any other direction value yields an empty source rectangle.
			rect_left = 0;
			rect_top = 0;
			rect_right = 0;
			rect_bottom = 0;
			break;
		}

		Rect mImageRect = new Rect(rect_left, rect_top, rect_right, rect_bottom);
		// The frame view stays hidden during the save; failure paths show it again.
		mImageView.setVisibility(View.INVISIBLE);

		//按照指定大小绘制图片 
		Canvas canvas = new Canvas(croppedImage);
		Rect mRect = new Rect(0, 0, mOutputX, mOutputY);
		canvas.drawBitmap(mBitmap, mImageRect, mRect, null);

		// Applies the user's quarter turn to the output so that it matches what was on screen.
		switch (direction) {
		case D_UP:
			break;
		case D_LEFT:
			croppedImage = mPictureLogic.rotatePicture(croppedImage, -90.0F);
			break;
		case D_DOWN:
			croppedImage = mPictureLogic.rotatePicture(croppedImage, 180.0F);
			break;
		case D_RIGHT:
			croppedImage = mPictureLogic.rotatePicture(croppedImage, 90.0F);
			break;
		default:
			break;
		}

		// Index 0 holds the small picture URL and index 1 the big one, as used below.
		String[] imageUrl = mBitmapLogic.startUpPhotoZoom(croppedImage);

		ImageUrlItem item = new ImageUrlItem();
		
		item.setBig_pic_url(imageUrl[1]);
		item.setSmall_pic_url(imageUrl[0]);

		// Type 101 takes the upload path. Any other value, 0 included, is used as the result code
		// and the item is returned at once.
		int type = getIntent().getIntExtra("image-type", 0);
		if(type == 101){

			imageUrls.clear();
			imageUrls.add(item);
			// The upload reports back through listener; the progress dialog stays until onFailed,
			// onCancel or CropReceiver closes it.
			mUpFileLogic.onStartUp(imageUrls, listener);
			mProgressDialog.showDialog("", R.string.audir_processing_prompt);
		}else{

			final Intent intent = new Intent();
			Bundle extras = new Bundle();
			extras.putParcelable(CROPIMAGE_STRING, item);
			intent.putExtras(extras);
			setResult(type, intent);
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels any bitmap decoding registered in mDecodingThreads when the activity leaves the
		// foreground.
		BitmapManager.instance().cancelThreadDecoding(mDecodingThreads);
	}

	private final BitmapManager.ThreadSet mDecodingThreads =
			new BitmapManager.ThreadSet();

	/**
	 * Recycles both bitmaps and removes the receiver registered in init.
	 */
	@Override
	protected void onDestroy() {
		if(mBitmap!=null){
			mBitmap.recycle();
			mBitmap = null;
		}
		if(croppedImage != null){
			croppedImage.recycle();
			croppedImage = null;
		}
		onUnRegisterReceiver();
		super.onDestroy();
	}

	/**
	 * Only type 115 is handled. A result below 20000 counts as success: the new URLs go into the
	 * user info, the staff entry and the database, and the activity finishes with image-type as
	 * the result code. Otherwise the save state is reset so the user can try again.
	 */
	class CropReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.quadalix.service.data.JsonClient.Action".equals(action)){
				int state = intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0);
				switch (state) {
				case 115:
					mProgressDialog.cancelDialog();
					String json = intent.getStringExtra("com.quadalix.service.data.JsonClient.json");
					int result = mPackage.getJsonResult(json);
					if(result < 20000){

						if(imageUrls.size() > 0){
							ImageUrlItem item = imageUrls.get(0);
							mApp.getUserInfo().setSurl(item.getSmall_pic_url());
							mApp.getUserInfo().setBurl(item.getBig_pic_url());
							StaffItem staffItem = mApp.getDepartData().getStaffMap(mApp.getUserInfo().getUser_id());
							staffItem.setBig_pic(item.getBig_pic_url());
							staffItem.setSurl(item.getSmall_pic_url());
							mApp.getSQLiteHelper().updateStaff(mApp, mApp.getTeamInfo().getTeam_id(),
									mApp.getUserInfo().getUser_id(), staffItem);
							mToast.showToast(R.string.set_data_success_prompt);
						}

						CropImage.this.setResult(getIntent().getIntExtra("image-type", 0));
						finish();
					}else{
						mSaving = false;
						mImageView.setVisibility(View.VISIBLE);
						mToast.showToast(R.string.set_data_failure_prompt);
					}
					break;

				default:
					break;
				}
			}
		}

	}

	/**
	 * One object serves as click handler, upload callback and dialog-cancel callback for the
	 * activity.
	 */
	class CropImage_Listener implements View.OnClickListener, OnUpFileListener, ProgressDialog.CancelListener{


		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.corp_save_text:
				onSaveClicked();
				break;
			case R.id.back_image:
				finish();
				break;
			case R.id.rotateto_left_image:	

				// Adding 3 modulo 4 steps back one place without going negative, so D_UP (0)
				// becomes D_LEFT (3).
				direction = (direction + 3) % 4;
				// Rotates about the centre of the view, worked out from its bounds.
				CropImage.this.mImageView2.postRotate(-90, (CropImage.this.mImageView2.getRight()+ CropImage.this.mImageView2.getLeft())/2, (CropImage.this.mImageView2.getTop()+ CropImage.this.mImageView2.getBottom())/2);
				break;
			case R.id.rotateto_right_image:

				direction = (direction + 1) % 4;
				CropImage.this.mImageView2.postRotate(90, (CropImage.this.mImageView2.getRight()+ CropImage.this.mImageView2.getLeft())/2, (CropImage.this.mImageView2.getTop()+ CropImage.this.mImageView2.getBottom())/2);
				break;
			default:
				break;
			}

		}

		@Override
		public void onProgress(int total, int progress) {

		}

		@Override
		public void onStarted() {
		}

		/**
		 * Restores the state that onSaveClicked changed so that saving can be retried.
		 */
		@Override
		public void onFailed() {
			mProgressDialog.cancelDialog();
			mSaving = false;
			mImageView.setVisibility(View.VISIBLE);
			mToast.showToast(R.string.set_data_failure_prompt);
		}

		@Override
		public void onComplete() {
			if(imageUrls.size() > 0){
				ImageUrlItem item = imageUrls.get(0);
				byte[] data = mPackage.getUpdateInfoJson(mApp.getUserInfo().getUser_id(), item.getSmall_pic_url(), item.getBig_pic_url(), 
						mApp.getUserInfo().getTele(), mApp.getUserInfo().getPhone(), 
						mApp.getUserInfo().getEmail(), mApp.getUserInfo().getUname());
				mApp.getTcpManager().onAddSendData(true, data);
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

	}

	/**
	 * Accessors for the current quarter-turn orientation.
	 */
	protected int getDirection() {
		return direction;
	}

	protected void setDirection(int direction) {
		this.direction = direction;
	}


}
