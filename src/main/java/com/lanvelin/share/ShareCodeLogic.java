/*
 * Backs the share-code screen by loading, at construction, the order templates for the current
 * team and user into the application's shared template data. It keeps those that OrderPackage's
 * department check accepts, in template-list order. onSave snapshots a view into a bitmap and
 * stores it, first through MediaStore and then, if no file path comes back, as a .png under the
 * camera folder. It then asks the media scanner to index the result. onShare builds a title from
 * the team and template names and hands it, with the template's share URL, to ShareLogic.
 */
package com.lanvelin.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.PictureLogic;

public class ShareCodeLogic {
	
	private ShareCodeActivity mActivity;

	private TeamApplication mApp;
	private ShareLogic mShareLogic;
	private FileLogic mFileLogic;
	private PictureLogic mPictureLogic;
	private TeamToast mToast;

	/**
	 * onShare's index refers to this list; ShareCodeMenu's adapter builds its own list with the
	 * same query and filter, so positions agree only while the template data is unchanged between
	 * the two builds.
	 */
	private ArrayList<TempItem> mTempItems;
	
	public ShareCodeLogic(ShareCodeActivity mActivity) {

		this.mActivity = mActivity;
		this.mApp = (TeamApplication) this.mActivity.getApplication();
		this.mShareLogic = ShareLogic.getInstance(mApp);
		this.mFileLogic = new FileLogic();
		this.mPictureLogic = new PictureLogic();
		this.mToast = TeamToast.getToast(mActivity);
		this.mTempItems = new ArrayList<TempItem>();
		// Runs last because the query reads team and user from mApp, which must already be set.
		initData();
	}
	
	protected ShareData getShareData() {
		return mShareLogic.getOrderShare();
	}
	
	protected ArrayList<TempItem> getTempItems() {
		return mTempItems;
	}
	
	
	private void initData() {
		
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();

		// Refills the application-wide template data; every later reader of mApp.getTempData()
		// sees this result.
		mApp.getSQLiteHelper().queryOrderTemplate(mApp, team_id, user_id, mApp.getTempData());
		// Cleared so that a rebuild does not append to earlier entries.
		mTempItems.clear();

		for (int i = 0; i < mApp.getTempData().getTempList().size(); i++) {
			int temp_id = mApp.getTempData().getTempList().get(i);
			TempItem item = mApp.getTempData().getTempMap(temp_id);
			if (OrderPackage.getInstance(mApp).getTempDep(item, mApp.getTeamInfo().getDep_id())) {
				mTempItems.add(item);
			}
		}
	}
	
	
	protected void onSave(View mView) {
		mView.setDrawingCacheEnabled(true);  
		Bitmap bitmap = Bitmap.createBitmap(mView.getDrawingCache());
		// insertImage returns the new content URI as a string, or null if the image could not be
		// stored; an empty or null resolved path sends control to the file fallback below.
		String url = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, "", "");
		String path = mPictureLogic.getPicturePath(mActivity, url);
		if (TextUtils.isEmpty(path)) {
			// Fall back to writing the image into the camera folder directly
			String save_url = Environment.getExternalStorageDirectory() + "/DCIM/Camera/" + mApp.getSystermTime() + ".png";
			path = mFileLogic.onWriteFile(save_url, 100, bitmap).getPath();
			if (TextUtils.isEmpty(path)) {
				// Reached only when both the MediaStore insert and the direct file write give no
				// path.
				mToast.showToast("保存失败");
			} else {
				Toast.makeText(mActivity, "保存到相册：" + path, Toast.LENGTH_LONG).show();
				sendBroadcast(path);
			}
		} else {
			Toast.makeText(mActivity, "保存到相册：" + path, Toast.LENGTH_LONG).show();
			sendBroadcast(path);
		}
		
		// Recycled after both branches finish; the bitmap must not be drawn or reused after this
		// point.
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	private void sendBroadcast(String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
		Uri uri = Uri.parse("file://" + path);
		intent.setData(uri);  
		mActivity.sendBroadcast(intent);
	}
	
	
	protected void onShare(int index, ShareId share_id) {
		TempItem item = mTempItems.get(index);
		// For team "A" and template "B" the title is A【B】; index must be a valid position in
		// mTempItems or get throws.
		String text = mApp.getTeamInfo().getTname() + "【" + item.getTname() + "】";
		mShareLogic.onShareOrder(mActivity, share_id, text, item.getShare_url(), null);
	}
	
}
