/*
 * Saves a remote picture into the device gallery without blocking the UI. doInBackground takes the
 * url from the first execute argument and blocks on Glide for the cached file. It copies the bytes
 * into a new .jpg under DCIM/Camera and returns that file, or null on any failure. onPostExecute
 * runs back on the main thread and either shows the failure toast or scans the new file into the
 * media store and shows its path.
 */
package com.quadalix.cn.pic;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.talbenor.log.TeamToast;

/**
 * 保存图片到相册: takes the picture at the url from Glide's cache (downloading it if it is not
 * there), copies it into the camera folder and has the media scanner add it to the gallery.
 */
public class GetImageCacheTask extends AsyncTask<String, Void, File> {

	private Activity mActivity;

	public GetImageCacheTask(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	protected File doInBackground(String... params) {
		String url = params[0];
		InputStream input = null;
		OutputStream output = null;
		try {
			// Integer.MIN_VALUE for both sizes asks Glide for the original file.
			File cache = Glide.with(mActivity).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
			File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
			if (!folder.exists()) {
				folder.mkdirs();
			}
			File file = new File(folder, System.currentTimeMillis() + ".jpg");
			input = new FileInputStream(cache);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = input.read(buffer)) != -1) {
				output.write(buffer, 0, len);
			}
			output.flush();
			return file;
		} catch (Exception e) {
			// any failure to fetch or copy is reported as a failed save
			return null;
		} finally {
			// Both streams are closed here whether the copy succeeded, failed or never opened
			// them; close skips the ones still null.
			close(input);
			close(output);
		}
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		if (result == null) {
			TeamToast.getToast(mActivity).showToast("保存失败");
		} else {
			String path = result.getPath();
			// Scanning the copied path makes the new file show up in the gallery; with null MIME
			// types and no callback, the scanner works out the type itself and reports nothing
			// back.
			MediaScannerConnection.scanFile(mActivity, new String[]{path}, null, null);
			Toast.makeText(mActivity, "保存到相册：" + path, Toast.LENGTH_LONG).show();
		}
	}

	private void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// nothing more to do with it
			}
		}
	}
}
