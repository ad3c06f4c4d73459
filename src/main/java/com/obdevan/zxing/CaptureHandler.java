/*
 * The constructor starts the decode thread and the camera preview, then asks for one preview frame
 * to go to the decode thread's handler as R.id.decode. Each decode_failed answer asks for the next
 * frame, so only one frame is in flight at a time, while AUTO_FOCUS messages re-arm focusing each
 * cycle as long as state is PREVIEW. A decode_succeeded answer moves state to SUCCESS, which ends
 * both loops, and quitSynchronously moves it to DONE.
 */
package com.obdevan.zxing;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.obdevan.zxing.camera.CameraManager;
import com.quadalix.service.R;
import com.quadalix.view.capture.CaptureView;

/**
 * Drives scanning on the main thread: starts the preview and the decode thread, feeds one
 * preview frame at a time to it until a code is found, keeps the camera focusing, and hands the
 * result to the activity. After a result it stays idle; CaptureActivity.onSetCamera starts anew.
 */
public final class CaptureHandler extends Handler {

	/** Message of the focus loop; R.id values are far above it. */
	private static final int AUTO_FOCUS = 1;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final CaptureActivity activity;
	private final CaptureView captureView;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureHandler(CaptureActivity activity, final CaptureView captureView) {
		this.activity = activity;
		this.captureView = captureView;
		decodeThread = new DecodeThread(this, new ResultPointCallback() {
			@Override
			public void foundPossibleResultPoint(ResultPoint point) {
				captureView.addPossibleResultPoint(point);
			}
		});
		decodeThread.start();
		// Starts in SUCCESS only because restartPreviewAndDecode acts from that state alone.
		state = State.SUCCESS;
		// The preview has to run first: CameraManager ignores frame and focus requests while not
		// previewing.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			// Focus again only while still scanning.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case R.id.decode_succeeded:
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj);
			break;
		case R.id.decode_failed:
			// Nothing found in that frame: try the next one.
			state = State.PREVIEW;
			// getHandler blocks until the decode thread has made its handler.
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			break;
		}
	}

	/**
	 * Stops the preview and the decode thread and drops the messages still queued.
	 */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		quit.sendToTarget();
		try {
			// join returns once the decode thread has ended, so nothing it posts can arrive after
			// the removals below.
			decodeThread.join();
		} catch (InterruptedException e) {
			// the thread ends with its looper
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(AUTO_FOCUS);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			captureView.drawViewfinder();
		}
	}
}
