/*
 * Runs a full-screen photo capture with a SurfaceView preview driven by the CameraInterface
 * singleton, a review state showing the taken photo, and an optional watermark with time, date,
 * user name and address. CameraListener ties it together: its surface callbacks open the camera
 * once the surface has a size, and the shutter click asks CameraInterface for a picture.
 * captureResult then switches to review and loads the saved file rotated through Glide. Confirming
 * snapshots bitmap_layout into a file, compresses it on an IO thread and returns the paths and
 * size as the activity result. Addresses arrive by broadcast into CameraReceiver and are kept in
 * addr.
 */
package com.quadalix.camera;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyTransFragmentActivity;
import com.quadalix.cn.location.LocationItem;
import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.system.PermissionHelper;
import org.obdevan.glide.RotateTransformation;

import rx.Observable;
import rx.Observable.OnSubscribe;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@SuppressWarnings("deprecation")
public class CameraActivity extends MyTransFragmentActivity {

	private ImageView switch_image;
	private ImageView back_image;
	private ImageView take_image;
	private SurfaceView surfaceView;

	private View select_layout;
	private ImageView ok_image;
	private ImageView cancel_image;
	private ImageView pic_image;

	private View take_layout;
	private View watermaek_layout;
	private TextView time_text;
	private TextView date_text;
	private TextView addr_text;

	private View bitmap_layout;

	private CameraListener listener;

	/**
	 * Size handed to CameraInterface for preview sizing. It starts as the screen size, and after a
	 * preview starts it holds the surface's laid-out size, which switchCamera then reuses.
	 */
	private int Width;
	private int Height;

	private int widthPixels;
	private int heightPixels;

	/**
	 * Latest address from a location broadcast; while it is empty, the address line shows
	 * placeholder text instead.
	 */
	private String addr = "";

	private TeamApplication mApp;

	private BitmapLogic mBitmapLogic;
	private DateLogic mDateLogic;
	private FileLogic mFileLogic;

	private ProgressDialog mProgressDialog;


	private CameraReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		hideBottomUIMenu();

		init();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Handles request code 1 only and checks only the first permission. A granted camera is
		// opened with the stored size, a refused camera closes the screen, and a refused location
		// only shows a toast.
		if(requestCode == 1 && permissions.length >= 1){
			if(permissions[0].equals(Manifest.permission.CAMERA)){
				if(grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					openCamera(Width, Height);
				}else{
					TeamToast.getToast(this).showToast("请打开摄像头 ");
					finish();
				}
			}else if(permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)){
				if(grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					mApp.getLocationManager().onStartLocation();
				}else{
					TeamToast.getToast(this).showToast("请打开定位权限 ");
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		listener.disable();
		onUnRegisterReceiver();
		super.onDestroy();
	}


	private void init() {
		mApp = (TeamApplication) getApplication();
		switch_image = (ImageView) findViewById(R.id.switch_image);
		take_layout = findViewById(R.id.take_layout);
		back_image = (ImageView) findViewById(R.id.back_image);
		take_image = (ImageView) findViewById(R.id.take_image);
		select_layout = findViewById(R.id.select_layout);
		cancel_image = (ImageView) findViewById(R.id.cancel_image);
		ok_image = (ImageView) findViewById(R.id.ok_image);
		bitmap_layout = findViewById(R.id.bitmap_layout);
		watermaek_layout = findViewById(R.id.watermaek_layout);
		time_text = (TextView) findViewById(R.id.time_text);
		date_text = (TextView) findViewById(R.id.date_text);
		addr_text = (TextView) findViewById(R.id.addr_text);
		pic_image = (ImageView) findViewById(R.id.pic_image);
		surfaceView = (SurfaceView) findViewById(R.id.camera_preview);

		DisplayMetrics dm = getResources().getDisplayMetrics();

		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		Width = widthPixels;
		Height = heightPixels;

		int bottomMargin = getNavigationBarHeight();
		int topMargin = onGetStatus();

		FrameLayout.LayoutParams params1 = (LayoutParams) take_layout
				.getLayoutParams();
		params1.bottomMargin = getResources().getDimensionPixelSize(
				R.dimen.camera_bottom_height)
				+ bottomMargin;
		take_layout.setLayoutParams(params1);

		FrameLayout.LayoutParams params2 = (LayoutParams) select_layout
				.getLayoutParams();
		params2.bottomMargin = getResources().getDimensionPixelSize(
				R.dimen.camera_bottom_height)
				+ bottomMargin;
		select_layout.setLayoutParams(params2);

		params2 = (LayoutParams) switch_image.getLayoutParams();
		params2.topMargin = getResources().getDimensionPixelSize(
				R.dimen.camera_top_height)
				+ topMargin;
		switch_image.setLayoutParams(params2);

		params2 = (LayoutParams) watermaek_layout.getLayoutParams();
		params2.topMargin = getResources().getDimensionPixelSize(
				R.dimen.camera_watermaek_top_height)
				+ topMargin;
		watermaek_layout.setLayoutParams(params2);

		listener = new CameraListener();
		switch_image.setOnClickListener(listener);
		back_image.setOnClickListener(listener);
		take_image.setOnClickListener(listener);
		cancel_image.setOnClickListener(listener);
		ok_image.setOnClickListener(listener);
		// Confirm starts disabled; displayImage enables it once Glide has the photo, and onClick
		// checks isClickable before onLuban, so tapping confirm early does nothing.
		ok_image.setClickable(false);
		
		mProgressDialog = new ProgressDialog(this, listener);
		// The camera is opened from surfaceChanged, so the preview starts only after the surface
		// has a size.
		surfaceView.getHolder().addCallback(listener);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mFileLogic = new FileLogic();
		mDateLogic = new DateLogic(mApp);
		mBitmapLogic = new BitmapLogic();

		// Without an orientation sensor newOrientation stays 0, so photo rotation then comes from
		// the camera's display angle alone.
		if (listener.canDetectOrientation()) {
			listener.enable();
		}

		onRegisterReceiver();

		boolean isWatermaek = getIntent().getBooleanExtra("isWatermaek", false);
		if(isWatermaek){
			watermaek_layout.setVisibility(View.VISIBLE);
			time_text.setText(mDateLogic.getDate(mApp.getSystermTime() * 1000L, "HH:mm"));
			date_text.setText(mDateLogic.getDate(mApp.getSystermTime() * 1000L, "yyyy.MM.dd") +
					" " + mApp.getUserInfo().getUname());
			addr_text.setText("正在获取位置...");
			// Location starts here only if the permission is already held; otherwise
			// onRequestPermissionsResult starts it after a grant.
			if(PermissionHelper.checkOpenPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)){
				mApp.getLocationManager().onStartLocation();
			}
		}else{
			watermaek_layout.setVisibility(View.GONE);
		}
	}

	// 注册 广播接收者
	protected void onRegisterReceiver() {
		mReceiver = new CameraReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.Location.Action");
		// The location broadcast comes only from the app's own LocationManager, so the receiver
		// is kept from other apps where the platform allows it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}

	// 卸载 广播接收者
	protected void onUnRegisterReceiver() {
		unregisterReceiver(mReceiver);
	}

	// 加载图片
	private void displayImage(String path, int nowAngle, int SELECTED_CAMERA) {
		// Glide rotates the saved file by the angle and camera index through RotateTransformation.
		// Returning false from both listener methods leaves Glide to set the image itself, and
		// only a successful load enables confirm.
		Glide.with(this).load(path).crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new RotateTransformation(this, nowAngle,SELECTED_CAMERA))
				.listener(new RequestListener<String, GlideDrawable>() {

					@Override
					public boolean onException(Exception arg0, String arg1,
							Target<GlideDrawable> arg2, boolean arg3) {
						return false;
					}

					@Override
					public boolean onResourceReady(GlideDrawable arg0,
							String arg1, Target<GlideDrawable> arg2,
							boolean arg3, boolean arg4) {
						ok_image.setClickable(true);
						return false;
					}
				})
				.into(pic_image);
	}

	// 压缩图片
	protected void onLuban() {
		mProgressDialog.showDialog("", R.string.handle_processing_prompt);
		Observable.create(new OnSubscribe<String[]>() {

			@Override
			public void call(Subscriber<? super String[]> subscriber) {
				// Renders bitmap_layout as it is currently drawn into a bitmap, which is written
				// at quality 100 under a time-based name before compressing.
				bitmap_layout.setDrawingCacheEnabled(true);
				bitmap_layout.buildDrawingCache();
				Bitmap bitmap = Bitmap.createBitmap(bitmap_layout
						.getDrawingCache());

				String name = System.currentTimeMillis() + "";
				File outputFile = mFileLogic.onWriteFile(FileLogic.PIC_TEMP_FILE, name, 100, bitmap);
				// paths holds the two compressed file paths at 0 and 1 and the snapshot's width
				// and height as strings at 2 and 3. The size is read before recycle and parsed
				// back with Integer.valueOf on the main thread.
				String[] paths = new String[4];
				paths[2] = bitmap.getWidth()+"";
				paths[3] = bitmap.getHeight()+"";
				bitmap.recycle();
				paths[0] = mBitmapLogic.onBitToLuban(mApp, 50, outputFile);
				paths[1] = mBitmapLogic.onBitToLuban(mApp, 500, outputFile);
				subscriber.onNext(paths);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String[]>() {

					@Override
					public void call(String[] paths) {
						
						mProgressDialog.cancelDialog();

						Intent intent = new Intent();
						intent.putExtra("paths", new String[] { paths[0], paths[1] });
						intent.putExtra("width", Integer.valueOf(paths[2]));
						intent.putExtra("height", Integer.valueOf(paths[3]));
						// The caller receives both paths and the snapshot size under result code
						// 130004, then the screen closes.
						setResult(130004, intent);
						finish();
					}
				}, new Action1<Throwable>() {

					@Override
					public void call(Throwable throwable) {
						// On failure only the dialog is dismissed, so the user stays on the review
						// screen with confirm still enabled and can try again.
						mProgressDialog.cancelDialog();
					}
				});

	}

	// 启动相机
	protected void openCamera(int Width, int Height) {
		// doCancelCamera closes and reopens the selected camera, starts its preview and returns
		// the preview and picture sizes, or null. On success the surface has been resized and that
		// size is stored. bitmap_layout is fitted to the picture size within the size passed in,
		// not the stored one, because the parameters shadow the fields. Without permission only
		// the size is kept, for onRequestPermissionsResult to reuse.
		if(PermissionHelper.checkOpenPermission(this, Manifest.permission.CAMERA)){
			Camera.Size[] sizes = CameraInterface.getInstance(mApp).doCancelCamera(surfaceView,surfaceView.getHolder(), Width, Height);
			if (null != sizes) {
				LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
				this.Width = params.width;
				this.Height = params.height;
				CameraInterface.getInstance(mApp).onSetLayoutParams(sizes[1],bitmap_layout, Width, Height);
			}else{
				this.Width = Width;
				this.Height = Height;
			}
		}else{
			this.Width = Width;
			this.Height = Height;
		}
	}

	// 定位广播接收者
	class CameraReceiver extends BroadcastReceiver {

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only a broadcast that carries a LocationItem extra updates addr and the address
			// line; other broadcasts are ignored.
			if ("com.quadalix.service.data.Location.Action".equals(action)) {
				Parcelable data = intent
						.getParcelableExtra("com.quadalix.service.data.Location.item");
				if (null != data) {
					LocationItem item = (LocationItem) data;
					addr = item.getAddress();
					addr_text.setText(addr);
				}
			}

		}

	}

	/**
	 * 屏幕监听，surfaceView监听，拍照监听
	 */
	class CameraListener extends OrientationEventListener implements
			View.OnClickListener, SurfaceHolder.Callback,
			CameraInterface.TakePictureCallback, ProgressDialog.CancelListener{


		/**
		 * Device orientation rounded to 0, 90, 180 or 270, which is passed to takePicture.
		 */
		private int newOrientation = 0;

		public CameraListener() {
			super(mApp, SensorManager.SENSOR_DELAY_NORMAL);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// Adding 45 before integer division rounds to the nearest quarter turn. For example,
			// 50 gives 95/90*90 = 90, 44 gives 0, and 320 gives 360, which % 360 turns into 0; the
			// unknown value -1 also yields 0.
			newOrientation = ((orientation + 45) / 90 * 90) % 360;
		}

		@Override
		public void onClick(View v) {
			CameraInterface cameraInterface = null;
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.ok_image:
				// 确定按钮
				if(ok_image.isClickable()){
					onLuban();
				}
				break;
			case R.id.cancel_image:
				// 取消按钮，回到预览
				switch_image.setVisibility(View.VISIBLE);
				take_layout.setVisibility(View.VISIBLE);
				surfaceView.setVisibility(View.VISIBLE);
				select_layout.setVisibility(View.GONE);
				pic_image.setVisibility(View.GONE);
				ok_image.setClickable(false);
				if(!TextUtils.isEmpty(addr)){
					addr_text.setText(addr);
				}else{
					addr_text.setText("正在获取位置...");
				}
				break;
			case R.id.switch_image:
				// 切换镜头
				cameraInterface = CameraInterface.getInstance(mApp);
				// Uses the stored Width and Height, which after the first successful open are the
				// laid-out surface size.
				cameraInterface.switchCamera(surfaceView, surfaceView.getHolder(), Width, Height);
				break;
			case R.id.take_image:
				// The photo comes back through captureResult on this same listener.
				CameraInterface.getInstance(mApp).takePicture(this,newOrientation);
				break;
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// Every surface size change reopens the camera through doCancelCamera and refits the
			// preview to the new size.
			openCamera(width, height);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Releases the camera whenever the surface goes away, so no camera is held without a
			// surface.
			CameraInterface.getInstance(getApplicationContext()).doDestroyCamera();
		}

		@Override
		public void captureResult(String path, int angle, int cameraNum) {
			// Switches to the review state: capture controls are hidden, the surface is made
			// invisible, and the picture and confirm row are shown. Confirm stays disabled until
			// displayImage finishes loading.
			switch_image.setVisibility(View.GONE);
			take_layout.setVisibility(View.GONE);
			surfaceView.setVisibility(View.INVISIBLE);
			select_layout.setVisibility(View.VISIBLE);
			pic_image.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(addr)){
				addr_text.setText(addr);
			}else{
				addr_text.setText("未知位置");
			}
			displayImage(path, angle, cameraNum);
		}

		@Override
		public void onCancel(String state) {
			// Cancelling the dialog only dismisses it. The subscription started by onLuban is not
			// kept, so its work still runs and sets the result and finishes when done.
			mProgressDialog.cancelDialog();
		}
	}

}
