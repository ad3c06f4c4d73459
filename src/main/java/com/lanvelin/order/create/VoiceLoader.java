/*
 * Downloads voice clips over HTTP on a pool of three threads and caches each under
 * FileLogic.PIC_FILE, named by the MD5 of its URL. execute queues one DownVoiceRunnable per
 * request, which fetches the bytes, writes the file and posts the outcome to the caller's Handler.
 */
package com.lanvelin.order.create;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class VoiceLoader {

	private ExecutorService mExecutorService;

	private FileLogic mFileLogic;
	
	private TextLogic mText;
	
	/**
	 * Created on the first getInstance call and shared afterwards, so all callers share one pool.
	 */
	private static VoiceLoader mLoader;

	private VoiceLoader() {
		
		// At most three downloads run at once; further requests wait in the pool's queue.
		mExecutorService = Executors.newFixedThreadPool(3);
		mFileLogic = new FileLogic();
		mText = TextLogic.getInstance();
	}
	
	public static VoiceLoader getInstance(){
		
		if (mLoader == null) {
			mLoader = new VoiceLoader();
		}
		
		return mLoader;
	}

	public void execute(Handler mHandler, String url, OnVoiceLoaderListener listener) {
		mExecutorService.submit(new DownVoiceRunnable(mHandler, url, listener));
	}

	private byte[] onDownHttpLoad(String urlStr) {

		byte[] data = null;

		HttpURLConnection connection = null;

		try {

			URL url = new URL(urlStr);
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();

			int response = connection.getResponseCode();

			if (response == HttpURLConnection.HTTP_OK) {

				DataInputStream dis = new DataInputStream(
						connection.getInputStream());

				// When the server sends a length, each read asks only for what remains: 10000
				// bytes arrive as 4096, 4096 and 1808, and the loop stops at the length. A length
				// of -1 reads until end of stream, and a length of 0 reads nothing and yields an
				// empty array.
				int length = connection.getContentLength();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];

				int readLength = 0;
				int count = 0;
				while ((length < 0 || readLength < length)
						&& ((count = dis.read(buffer, 0, length < 0 ? buffer.length
								: Math.min(buffer.length, length - readLength))) >= 0)) {
					out.write(buffer, 0, count);
					readLength += count;
				}
				
				dis.close();

				// an incomplete download is discarded
				if (length >= 0 && readLength != length) {
					data = null;
				} else {
					data = out.toByteArray();
				}
			}

		} catch (IOException e) {
			// Any I/O failure yields null, and the finally block still disconnects.
			data = null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return data;
	}
	
	class DownVoiceRunnable implements Runnable{

		private Handler mHandler;
		private String url;
		private OnVoiceLoaderListener listener;

		public DownVoiceRunnable(Handler mHandler, String url, OnVoiceLoaderListener listener) {
			this.mHandler = mHandler;
			this.url = url;
			this.listener = listener;
		}

		@Override
		public void run() {

			// On a failed download the listener is called with false.
			byte[] data = onDownHttpLoad(url);
			boolean written = false;

			if (data != null) {

				String file_path = mText.getMD5(url);
				written = mFileLogic.onWriteFile(FileLogic.PIC_FILE, file_path, data);
			}

			// Success means the file was written, not merely downloaded; the flag is posted so the
			// listener runs on the Handler's thread.
			final boolean isSuccess = written;

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onVoiceLoader(url, isSuccess);
				}
			});
		}
	}

	public interface OnVoiceLoaderListener {

		public void onVoiceLoader(String url, boolean isSuccess);
	}
}
