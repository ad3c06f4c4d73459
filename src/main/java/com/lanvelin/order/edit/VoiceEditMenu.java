/*
 * Edits an order's voice field through a RecordMenu and sends the result to the server.
 * onShowRecordMenu opens the recorder with the field's current clip. When recording finishes,
 * onClickEidt either uploads a new local file (the upload's onComplete then stores it) or clears
 * the voice. Both paths send a type-5 update and report the field value to OnEditListener. One
 * VoiceEditListener serves the recorder, the upload task and the progress dialog.
 */
package com.lanvelin.order.edit;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;
import com.lanvelin.order.FileUpAsyncTask;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.create.RecordMenu;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class VoiceEditMenu {

	private OrderPackage mPackage;

	private RecordMenu mRecordMenu;
	private ProgressDialog mProgressDialog;
	private FileUpAsyncTask mFileUpAsyncTask;
	private TeamApplication mApp;
	private VoiceEditListener listener;
	private OnEditListener mListener;
	private OrderItem mOrderItem;
	private TextLogic mText;

	private Handler mHandler;

	public VoiceEditMenu(Activity mActivity, OrderItem mOrderItem,OnEditListener mListener) {
		this.mListener = mListener;
		this.mApp = (TeamApplication) mActivity.getApplication();

		// Created on the constructing thread and passed to the upload task.
		this.mHandler = new Handler();

		this.mOrderItem = mOrderItem;
		this.mText = TextLogic.getInstance();
		this.mPackage = OrderPackage.getInstance(mApp);
		this.listener = new VoiceEditListener();
		this.mRecordMenu = new RecordMenu(mActivity,listener);
		this.mProgressDialog = new ProgressDialog(mActivity,listener);
	}

	private void onClickEidt(String tag,String mVoice_url,long time){
		try {
			// The tag is built as "fid_"+fid in onShowRecordMenu, so "fid_12" gives 12; any other
			// tag fails the parse and the edit is ignored.
			int fid = Integer.valueOf(tag.replace("fid_", ""));
			OrderFieldItem mFieldItem = mOrderItem.getFieldMap(fid);
			// An unchanged url does nothing.
			if(!mVoice_url.equals(mFieldItem.getVoice_url())){
				// Only a non-empty path not starting with "http" counts as a new local file to
				// upload; an empty or remote url goes to the else branch and clears the voice.
				if(!TextUtils.isEmpty(mVoice_url)&&!mVoice_url.startsWith("https")&&!mVoice_url.startsWith("http")){
					onShowProgressDialog();
					// The duration travels as the second path entry and is read back in onComplete
					// as path[1].
					mFileUpAsyncTask = new FileUpAsyncTask(mApp,mHandler, new String[]{mVoice_url,""+time},fid,3,listener);
					mFileUpAsyncTask.execute();
				} else {
					mFieldItem.setVoice_url("");
					mFieldItem.setVoice_sec(0);
					mFieldItem.onPackageVoice(mText, "https://files.example/");
					byte[] bytes = mPackage.onUpdateLanveLinInfo(mOrderItem,5);
					mApp.getTcpManager().onAddSendData(true,bytes);

					if(mListener!=null){
						mListener.onEdit(fid,mFieldItem.getFvalue());
					}
				}
			}
		} catch (NumberFormatException e) {

		}
	}

	public void onShowRecordMenu(int fid,String title,boolean isAudition, boolean isSave){
		OrderFieldItem mFieldItem = mOrderItem.getFieldMap(fid);
		// Seconds are converted to milliseconds for the recorder, e.g. 15 becomes 15000.
		mRecordMenu.onShowMenu("fid_"+fid,title, mFieldItem.getVoice_url(), mFieldItem.getVoice_sec()*1000,isAudition,isSave);
	}


	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}



	class VoiceEditListener implements RecordMenu.OnRecordMenuListener,FileUpAsyncTask.OnUpRevListener,ProgressDialog.CancelListener{

		public void onVoiceComplete(String tag, String mVoice_url, long time) {
			onClickEidt(tag, mVoice_url, time);
		}

		public void onCancel(String tag) {
			onCancelProgressDialog();
		}

		public void onProgress(int type, int index, int size) {

		}

		public void onComplete(int type, int fid, String[] path, String[] name) {
			OrderFieldItem mFieldItem = mOrderItem.getFieldMap(fid);
			long sec = 0;
			try {
				// If path[1] does not parse, sec stays 0.
				sec = Long.valueOf(path[1]);
			} catch (NumberFormatException e) {}
			mFieldItem.setVoice_url(name[0]);
			// Milliseconds become whole seconds by integer division, e.g. 15800 gives 15.
			mFieldItem.setVoice_sec(sec/1000);
			// Rebuilds the field value from the new url, and that value is what the listener
			// receives.
			mFieldItem.onPackageVoice(mText, "https://files.example/");
			byte[] bytes = mPackage.onUpdateLanveLinInfo(mOrderItem,5);
			mApp.getTcpManager().onAddSendData(true,bytes);
			onCancelProgressDialog();

			if(mListener!=null){
				mListener.onEdit(fid,mFieldItem.getFvalue());
			}
		}

		public void onFailed(int type, int fid, String[] path) {

		}
	}

	public void onRecycle() {
		mRecordMenu.onRecycle();
	}

}
