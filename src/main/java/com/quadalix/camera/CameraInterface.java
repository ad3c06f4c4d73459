/*
 * Wraps the legacy android.hardware.Camera in a process-wide singleton holding the open camera,
 * the selected camera id and the display rotation. The expected order is openCamera, then
 * doStartPreview, then doDestroyCamera or doStopPreview to release. doStartPreview picks preview
 * and picture sizes through CameraParamUtil, fits the view, sets focus and JPEG options and starts
 * the preview. doCancelCamera and switchCamera run that close, open and preview sequence in one
 * synchronized call. takePicture turns device orientation and display rotation into a photo
 * rotation, writes the JPEG bytes to a temp file and hands the path, rotation and camera id to the
 * callback.
 */
package com.quadalix.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.talbenor.logic.FileLogic;

@SuppressWarnings("deprecation")
public class CameraInterface implements Camera.PreviewCallback, Camera.AutoFocusCallback {

	private Context mContext;


	private CameraParamUtil mParamUtil;
	private Camera.Parameters mParams;

	private static volatile CameraInterface mCameraInterface;
	private Camera mCamera;
	private int angle = 0;
	/**
	 * Display rotation from getCameraDisplayOrientation, refreshed on each doStartPreview;
	 * takePicture and onSetLayoutParams both branch on it.
	 */
	private int cameraAngle = 90;
	/**
	 * Rotation reported with the photo. It is set only when cameraAngle is 90 or 270; otherwise
	 * the previous value is reported.
	 */
	private int nowAngle ;

	/** 拍照监听接口 */
	interface TakePictureCallback {
		void captureResult(String path, int nowAngle, int cameraNum);
	}

	/**
	 * Camera id passed to Camera.open, toggled between 0 and 1. Because the singleton holds it, it
	 * survives from one activity to the next.
	 */
	private int SELECTED_CAMERA = 0;

	private CameraInterface(Context context) {
		this.mContext = context;
		this.mParamUtil = CameraParamUtil.getInstance();
	}

	/**
	 * The context from the first call is kept for every later call; volatile makes the
	 * double-checked creation publish a fully built instance.
	 */
	public static CameraInterface getInstance(Context context) {
		if (mCameraInterface == null) {
			synchronized (CameraInterface.class) {
				if (mCameraInterface == null) {
					mCameraInterface = new CameraInterface(context);
				}
			}
		}
		return mCameraInterface;
	}

	// 第一步: 启动相机
	public void doOpenCamera() {
		if (null == mCamera) {
			openCamera(SELECTED_CAMERA);
		}
	}

	/**
	 * A failed open is only logged and leaves mCamera as it was, which is null after a destroy, so
	 * doStartPreview then returns null.
	 */
	private synchronized void openCamera(int id) {
		try {
			mCamera = Camera.open(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Build.VERSION.SDK_INT > 17 && null != mCamera) {
			try {
				mCamera.enableShutterSound(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 第二步：销毁相机
	public void doDestroyCamera() {
		if (null != mCamera) {
			try {
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();
				mCamera.setPreviewDisplay(null);
				mCamera.release();
				mCamera = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 第三步：开启预览
	public Camera.Size[] doStartPreview(SurfaceView view, SurfaceHolder holder, int Width, int Height) {
		if (null != mCamera) {
			try {
				cameraAngle = mParamUtil.getCameraDisplayOrientation(mContext,SELECTED_CAMERA);
				mParams = mCamera.getParameters();
				// Both sizes are chosen for the same target size and rotation, and the view is
				// fitted to the preview size before the parameters are applied.
				Camera.Size previewSize = mParamUtil.getOptimalCameraSize(mParams.getSupportedPreviewSizes(), Width,Height,cameraAngle);
				Camera.Size pictureSize = mParamUtil.getOptimalCameraSize(mParams.getSupportedPictureSizes(),Width, Height,cameraAngle);

				onSetLayoutParams(previewSize, view, Width, Height);

				mParams.setPreviewSize(previewSize.width, previewSize.height);
				mParams.setPictureSize(pictureSize.width, pictureSize.height);

				List<String> focusModes = mParams.getSupportedFocusModes();
				if (CameraParamUtil.getInstance().isSupportedFocusMode(
						focusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
					mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
				} else if (CameraParamUtil.getInstance().isSupportedFocusMode(
						focusModes, Camera.Parameters.FOCUS_MODE_AUTO)) {
					mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				}
				List<Integer> pic_formats = mParams.getSupportedPictureFormats();
				if (CameraParamUtil.getInstance().isSupportedPictureFormats(pic_formats, ImageFormat.JPEG)) {
					mParams.setPictureFormat(ImageFormat.JPEG);
					mParams.setJpegQuality(100);
				}
				mCamera.setParameters(mParams);
				mParams = mCamera.getParameters();
				
				mCamera.setPreviewDisplay(holder);
				mCamera.setDisplayOrientation(cameraAngle);//浏览角度
				mCamera.setPreviewCallback(this); //每一帧回调
				mCamera.startPreview();//启动浏览
				mCamera.autoFocus(this);
				mCamera.cancelAutoFocus();

				// Returns the preview size, then the picture size; the result is null when no
				// camera is open or an IOException occurs.
				return new Camera.Size[]{previewSize, pictureSize};
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 第四步：停止预览
	public void doStopPreview() {
		if (null != mCamera) {
			try {
				mCamera.setPreviewCallback(null);
				mCamera.cancelAutoFocus();
				mCamera.stopPreview();
				mCamera.setPreviewDisplay(null);
				mCamera.release();
				mCamera = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 切换镜头
	public synchronized void switchCamera(SurfaceView view, SurfaceHolder holder, int Width, int Height) {
		if(SELECTED_CAMERA==0){
			SELECTED_CAMERA = 1;
		}else{
			SELECTED_CAMERA = 0;
		}
		doDestroyCamera();
		openCamera(SELECTED_CAMERA);
		doStartPreview(view, holder, Width, Height);
	}

	// 取消拍照
	public synchronized Camera.Size[] doCancelCamera(SurfaceView view, SurfaceHolder holder, int Width, int Height) {
		doDestroyCamera();
		openCamera(SELECTED_CAMERA);
		return doStartPreview(view, holder, Width, Height);
	}

	public void takePicture(final TakePictureCallback callback,  int orientation) {
		if (null != mCamera) {
			angle = orientation;
			// For example, cameraAngle 90 with orientation 90 gives 180; cameraAngle 270 with
			// orientation 90 gives 180, and with orientation 0 gives 270.
			if(cameraAngle == 90){
				nowAngle = Math.abs(angle + cameraAngle) % 360;
			}else if(cameraAngle == 270){
				nowAngle = Math.abs(cameraAngle - angle) % 360;
			}
			mCamera.takePicture(null, null, new Camera.PictureCallback() {

				@Override
				public void onPictureTaken(byte[] data, Camera mCamera) {
					FileLogic mFileLogic = new FileLogic();
					String name = System.currentTimeMillis() + "";
					File file=mFileLogic.onWriteToFile(FileLogic.PIC_TEMP_FILE, name,data);
					if(callback!=null){
						// nowAngle and SELECTED_CAMERA are read when the picture arrives, not when
						// takePicture was called.
						callback.captureResult(file.getPath(),nowAngle,SELECTED_CAMERA);
					}
				}
			});
		}
	}

	public void onSetLayoutParams(Camera.Size previewSize, View view, int Width, int Height) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

		// With a quarter-turn display, the preview's width runs along the screen height, so its
		// sides are swapped before fitting; the smaller scale keeps the whole frame inside Width
		// by Height. For example, 1080 by 1920 with a 640x480 preview at 90 gives scale
		// min(1080/480, 1920/640) = 2.25, so the view becomes 1080 by 1440.
		if(cameraAngle == 90 || cameraAngle == 270){
			float scale = Math.min((Width * 1.0f) / previewSize.height,
					(Height * 1.0f) / previewSize.width);
			layoutParams.width = (int) (previewSize.height * scale);
			layoutParams.height = (int) (previewSize.width * scale);
		}else{
			float scale = Math.min((Width * 1.0f) / previewSize.width,
					(Height * 1.0f) / previewSize.height);
			layoutParams.width = (int) (previewSize.width * scale);
			layoutParams.height = (int) (previewSize.height * scale);
		}

		view.setLayoutParams(layoutParams);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (success) {
			camera.setOneShotPreviewCallback(null);
			camera.cancelAutoFocus();
		}
	}

}
