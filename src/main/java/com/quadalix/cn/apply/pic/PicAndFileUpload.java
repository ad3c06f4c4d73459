/*
 * Drives a sequential upload chain. onUpload shows the dialog and starts at picture 0. Each
 * FileUpAsyncTask onComplete resumes the scan one index past the finished item, so pictures go
 * before files and only one task runs at a time. mTask holds the task last started, so a back
 * press on the dialog (onCancel) can disconnect it. Items are changed in place, so the caller's
 * lists already hold the remote URLs when onUploadComplete runs.
 */
package com.quadalix.cn.apply.pic;

import android.app.Activity;
import android.os.Handler;

import com.lanvelin.order.FileUpAsyncTask;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

import org.talbenor.log.TeamToast;

/**
 * Uploads the pictures, then the files, of a form one at a time while a progress dialog shows.
 * Uploaded items get their remote URLs in place (pictures: small/big URL, files: file path);
 * items that already have a web URL are skipped. When all are up the listener's onUploadComplete
 * runs with the dialog still open (the caller closes it with cancelDialog); a failure closes the
 * dialog and stops.
 */
public class PicAndFileUpload implements FileUpAsyncTask.OnUpRevListener, ProgressDialog.CancelListener {

	/** FileUpAsyncTask type of a picture. */
	private static final int TYPE_PIC = 2;
	/** FileUpAsyncTask type of a file. */
	private static final int TYPE_FILE = 5;

	private Activity mActivity;
	private Handler mHandler;
	private ArrayList<ImageUrlItem> picUrls;
	private ArrayList<FileItemData> filePaths;
	private PicAndFileUploadManager.UploadInterface listener;
	private ProgressDialog mProgressDialog;
	/**
	 * The task last started. It is cleared on failure, on cancel and when nothing is left to send,
	 * so onCancel disconnects only a task that may still be running.
	 */
	private FileUpAsyncTask mTask;

	/**
	 * Either list may be null.
	 */
	public PicAndFileUpload(Activity activity, ArrayList<ImageUrlItem> picUrls, ArrayList<FileItemData> filePaths,
			PicAndFileUploadManager.UploadInterface listener) {
		this.mActivity = activity;
		this.picUrls = picUrls;
		this.filePaths = filePaths;
		this.listener = listener;
		mHandler = new Handler();
		// The dialog is created with this object as its cancel listener, so back on it reaches
		// onCancel.
		mProgressDialog = new ProgressDialog(activity, this);
	}

	public void onUpload() {
		mProgressDialog.showDialog("", "正在上传...");
		onUploadPic(0);
	}

	public void cancelDialog() {
		mProgressDialog.cancelDialog();
	}

	private static boolean isWebUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	private void onUploadPic(int position) {
		int size = picUrls == null ? 0 : picUrls.size();
		for (int i = position; i < size; i++) {
			ImageUrlItem item = picUrls.get(i);
			// A picture is sent when it is marked as a local path or its small URL is not yet a
			// web URL. For example, of [web, local, web] only index 1 is sent, and its onComplete
			// resumes the scan at index 2.
			if (item.getImage_type() == ImageUrlItem.path_type || !isWebUrl(item.getSmall_pic_url())) {
				mTask = new FileUpAsyncTask(mActivity, mHandler, item, i, TYPE_PIC, this);
				mTask.execute();
				return;
			}
		}
		onUploadFile(0);
	}

	private void onUploadFile(int position) {
		int size = filePaths == null ? 0 : filePaths.size();
		for (int i = position; i < size; i++) {
			FileItemData item = filePaths.get(i);
			if (!isWebUrl(item.getFilePath())) {
				// Files go up as a one-element path array, and onComplete replaces the local path
				// with the returned url[0].
				mTask = new FileUpAsyncTask(mActivity, mHandler, new String[]{ item.getFilePath() }, i, TYPE_FILE, this);
				mTask.execute();
				return;
			}
		}
		// Reached only when no file is left to send. The task is cleared before the listener runs,
		// so a late onCancel finds nothing to disconnect.
		mTask = null;
		if (listener != null) {
			listener.onUploadComplete();
		}
	}

	@Override
	public void onProgress(int type, int index, int progress) {
	}

	@Override
	public void onFailed(int type, int index, String[] path) {
		mTask = null;
		mProgressDialog.cancelDialog();
		TeamToast.getToast(mActivity).showToast("上传失败");
	}

	@Override
	public void onComplete(int type, int index, String[] path, String[] url) {
		if (type == TYPE_PIC) {
			// FileUpAsyncTask has already put the small and big URLs into the item
			onUploadPic(index + 1);
		} else {
			filePaths.get(index).setFilePath(url[0]);
			onUploadFile(index + 1);
		}
	}

	/**
	 * Back on the dialog stops the upload; nothing is reported to the caller.
	 */
	@Override
	public void onCancel(String tag) {
		if (mTask != null) {
			mTask.disConnect();
			mTask = null;
		}
		mProgressDialog.cancelDialog();
	}
}
