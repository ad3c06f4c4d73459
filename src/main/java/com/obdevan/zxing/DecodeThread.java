/*
 * The constructor builds the decode hints once on the caller's thread; run() then makes a looper
 * and its DecodeHandler on this thread. A one-count latch lets getHandler, called from other
 * threads, wait for that handler, so the thread must be started before anyone asks for it.
 */
package com.obdevan.zxing;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread the frames are decoded on: it runs a looper whose DecodeHandler reports each result
 * back to the CaptureHandler.
 */
final class DecodeThread extends Thread {

	private final Handler captureHandler;
	private final Hashtable<DecodeHintType, Object> hints;
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(Handler captureHandler, ResultPointCallback resultPointCallback) {
		this.captureHandler = captureHandler;
		// QR and Data Matrix codes plus the common product and industrial bar codes.
		Vector<BarcodeFormat> formats = new Vector<BarcodeFormat>();
		formats.add(BarcodeFormat.QR_CODE);
		formats.add(BarcodeFormat.DATA_MATRIX);
		formats.add(BarcodeFormat.EAN_13);
		formats.add(BarcodeFormat.EAN_8);
		formats.add(BarcodeFormat.UPC_A);
		formats.add(BarcodeFormat.UPC_E);
		formats.add(BarcodeFormat.CODE_39);
		formats.add(BarcodeFormat.CODE_93);
		formats.add(BarcodeFormat.CODE_128);
		formats.add(BarcodeFormat.ITF);
		formats.add(BarcodeFormat.CODABAR);
		hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		// The callback gets each candidate point the decoder finds; CaptureHandler passes one that
		// draws them on its CaptureView.
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	/**
	 * Waits until run() has made the handler.
	 */
	Handler getHandler() {
		try {
			// Blocks for ever if run() never starts, so call this only after start().
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			// the handler is set before the latch opens
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(captureHandler, hints);
		// Opened only after the handler field is set, so a waiter sees the new handler rather than
		// null.
		handlerInitLatch.countDown();
		// Processes messages here until this looper quits, after which run() and the thread end.
		Looper.loop();
	}
}
