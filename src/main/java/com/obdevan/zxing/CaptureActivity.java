/*
 * Runs a camera scan screen. onCreate inflates the layout, initialises CameraManager, gives the
 * preview surface and the back button one shared listener, and starts an inactivity timer. The
 * camera opens through onInitCamera in three cases: when the surface is created, on resume if a
 * valid surface already exists, and after a camera permission grant. A CaptureHandler is built
 * once the driver is open. handleDecode turns a non-empty decoded Result into a short vibration
 * and a call to the subclass's onGotDecode. onPause stops the handler first and then closes the
 * driver.
 */
package com.obdevan.zxing;

import android.Manifest;
import android.app.Service;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyTranslucentActivity;
import com.quadalix.service.R;
import com.quadalix.view.capture.CaptureView;
import com.google.zxing.Result;
import com.obdevan.zxing.camera.CameraManager;

import java.io.IOException;

import org.talbenor.log.TeamToast;
import org.talbenor.system.PermissionHelper;

public abstract class CaptureActivity extends MyTranslucentActivity {

	/**
	 * Null means no decode loop is running; onResume and onInitCamera test it so that a second
	 * handler is not built.
	 */
	private CaptureHandler mHandler;
	private CaptureListener listener = null;

	private InactivityTimer inactivityTimer;

	private CaptureView capture_view;
	private TextView tips_text;

	private SurfaceView surfaceView;

	private static final long VIBRATE_DURATION = 200L;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
        
        onInitStatus();
        
		// Runs before onInit registers the surface callback, so a surfaceCreated that opens the
		// driver finds the manager initialised.
		CameraManager.init(getApplication());
		onInit();
	}
	
    @Override
    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults) {
    	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	// Only a result for request code 1 whose first permission is CAMERA is handled; a denial
    	// shows a toast and closes the screen.
    	if (requestCode == 1 && permissions.length >= 1 && permissions[0].equals(Manifest.permission.CAMERA)) {
    		if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    			onInitCamera(surfaceView.getHolder());
    		}else {
    			TeamToast.getToast(this).showToast("请打开摄像头 ");
    			this.finish();
    		}
    	}
    }

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens after a pause only when no handler exists and the surface is already valid;
		// otherwise surfaceCreated does the opening.
		if (mHandler == null && surfaceView != null && surfaceView.getHolder().getSurface() != null
				&& surfaceView.getHolder().getSurface().isValid()) {
			onInitCamera(surfaceView.getHolder());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The handler is stopped and cleared before the driver closes, so no decode request
		// reaches a closed camera; onResume or surfaceCreated builds a new one on return.
		if (mHandler != null) {
			mHandler.quitSynchronously();
			mHandler = null;
		}
		if (CameraManager.get() != null)
			CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	private void onInit() {
		tips_text = (TextView) findViewById(R.id.tips_text);

		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		capture_view = (CaptureView) findViewById(R.id.capture_view);

		SurfaceHolder holder = surfaceView.getHolder();
		// The push-buffers type is what camera preview needs on older Android versions; newer ones
		// ignore it.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The same listener instance receives the surface callbacks and the back-button clicks.
		holder.addCallback(listener = new CaptureListener());
		findViewById(R.id.back_image).setOnClickListener(listener);

		inactivityTimer = new InactivityTimer(this);
	}
	
	public void onShowTips(String tips){
		tips_text.setText(tips);
	}
	
	/**
	 * Restarts the camera, tearing down in the same order as onPause and then reopening on the
	 * current holder.
	 */
	public void onSetCamera(){
		if (mHandler != null) {
			mHandler.quitSynchronously();
			mHandler = null;
		}
		
		CameraManager.get().closeDriver();
		onInitCamera(surfaceView.getHolder());
	}
	
	private void onInitCamera(SurfaceHolder holder) {
		// If the check fails, nothing opens here; a later grant for request code 1 calls back into
		// this method.
		if (PermissionHelper.checkOpenPermission(this, Manifest.permission.CAMERA)) {
			try {
				CameraManager.get().openDriver(holder);
			} catch (IOException ioe) {
				// A failed open leaves mHandler null, so no decoding starts until a later resume
				// or surfaceCreated retries.
				return;
			} catch (RuntimeException e) {
				return;
			}
			if (mHandler == null) {
				mHandler = new CaptureHandler(this, capture_view);
			}
		}
	}

	public abstract void onGotDecode(String result);
	
	public abstract void onFinish();
	
	protected void handleDecode(Result obj) {
		inactivityTimer.onActivity();
		String result = obj.getText();
		// Empty text is ignored: no vibration and no callback, although the inactivity timer was
		// still reset above.
		if (result.equals("")) {
		} else {
			Vibrator vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
			onGotDecode(result);
		}
	}

	class CaptureListener implements View.OnClickListener, SurfaceHolder.Callback {
		
		@Override
		public void onClick(View v) {
			int id =v.getId();
			if(id == R.id.back_image){
				// onFinish gives the subclass a hook before the activity finishes.
				onFinish();
				finish();
			}
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			onInitCamera(holder);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		}
		
	}

}
