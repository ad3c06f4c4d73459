/*
 * Decodes camera frames on the thread whose Looper it was created on. A decode message carries the
 * frame bytes, with width in arg1 and height in arg2. The frame is rotated, wrapped in
 * CameraManager's luminance source, binarised and passed to the ZXing reader. The outcome goes
 * back to the handler given at construction as decode_succeeded or decode_failed. A quit message
 * ends this thread's loop.
 */
package com.obdevan.zxing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quadalix.service.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.obdevan.zxing.camera.CameraManager;
import com.obdevan.zxing.camera.PlanarYUVLuminanceSource;

import java.util.Hashtable;

import org.talbenor.log.TeamLog;

final class DecodeHandler extends Handler {
 
  private final MultiFormatReader multiFormatReader;
  private final Handler mHandler;
  
  DecodeHandler(Handler handler, Hashtable<DecodeHintType, Object> hints) {
    multiFormatReader = new MultiFormatReader();
    // The hints are set once here, and decodeWithState reuses them for every frame.
    multiFormatReader.setHints(hints);
    this.mHandler = handler;
  }

  @Override
  public void handleMessage(Message message) {

    switch (message.what) {
      
      case R.id.decode:
    	decode((byte[]) message.obj, message.arg1, message.arg2);
        break;
        
      case R.id.quit:
    	// This stops the current thread's message loop, so no later decode messages are processed.
    	Looper.myLooper().quit();
        break;
    }
  }

 
  private void decode(byte[] data, int width, int height) {
	  
    long start = System.currentTimeMillis();
    Result rawResult = null;
    
    // Pixel (x, y) moves to row x, column height-1-y, which rotates the frame 90 degrees
    // clockwise; for a 4x3 frame, source index 1 (x=1, y=0) lands at 1*3+3-0-1 = 5. Only the first
    // width*height bytes are moved, and any later bytes stay zero.
    byte[] rotatedData = new byte[data.length];
    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++){
        rotatedData[x * height + height - y - 1] = data[x + y * width];
      }
    }
    
    int tmp = width; // the rotated frame has swapped dimensions
    width = height;
    height = tmp;
    
    PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, width, height);
    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

    try {
      rawResult = multiFormatReader.decodeWithState(bitmap);
    } catch (ReaderException re) {
      // continue
    } finally {
      // Resetting after every attempt, whether it succeeded or failed, keeps the reader ready for
      // the next frame.
      multiFormatReader.reset();
    }

    if (rawResult != null) {
      long end = System.currentTimeMillis();
      TeamLog.showErrorLog("JsonLogic", "Found barcode (" + (end - start) + " ms):\n" + rawResult.toString());
      Message message = Message.obtain(mHandler, R.id.decode_succeeded, rawResult);
      Bundle bundle = new Bundle();
      // The Result travels in obj, and the cropped greyscale preview travels in the Bundle under
      // "barcode_bitmap".
      bundle.putParcelable("barcode_bitmap", source.renderCroppedGreyscaleBitmap());
      message.setData(bundle);
      message.sendToTarget();
    } else {
      Message message = Message.obtain(mHandler, R.id.decode_failed);
      message.sendToTarget();
    }
  }

}
