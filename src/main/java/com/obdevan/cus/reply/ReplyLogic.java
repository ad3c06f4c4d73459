/*
 * Keeps one reply item for the customer given by the launching intent's "cus_id" extra. It
 * validates input, builds the create-follow-up packet and queues it on the app's TCP manager, then
 * handles the answer delivered through ReplyReceiver. On a matching success it fills in the id,
 * time and creator, returns the item to the caller and closes the screen.
 */
package com.obdevan.cus.reply;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.cus.CusPackage;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class ReplyLogic {

	private ReplyActivity mActivity;
	private TeamApplication mApp;

	private ReplyReceiver mReceiver;

	private TeamToast mToast;
	private CusPackage mPackage;

	private int cid;

	private ReplyItem mReplyItem;

	public ReplyLogic(ReplyActivity context) {
		mActivity = context;
		mApp = (TeamApplication) mActivity.getApplication();
		mToast = TeamToast.getToast(mActivity);
		mPackage = CusPackage.getInstance(mApp);
		// Defaults to 0 when the extra is absent.
		cid = mActivity.getIntent().getIntExtra("cus_id", 0);
		mReplyItem = new ReplyItem();
	}

	protected ArrayList<ImageUrlItem> getPicUrls(){
		return mReplyItem.getImageList();
	}

	protected ArrayList<FileItemData> getFilePaths(){
		return mReplyItem.getFileList();
	}

	protected void onRegisterReceiver(){
		mReceiver = new ReplyReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		// On API 33 and up the three-argument form is used, marking the receiver as not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		mActivity.onPicSelectedResult(requestCode, resultCode, data);
	}

	protected boolean judgeInput(String content){
		// Rejects only when all three are empty. Blank text with one picture passes.
		if(TextUtils.isEmpty(content) && mReplyItem.getImageListSize()<=0 && mReplyItem.getFileListSize()<=0){
			mToast.showToast("至少有一项不能为空");
			return false;
		}
		return true;
	}

	protected void onSubmit(String content){
		mReplyItem.setContent(content);

		byte[] data = mPackage.onCreateCustomerFollowUp(cid, mReplyItem);
		mApp.getTcpManager().onAddSendData(false, data);
	}

	protected void onRevCreateCustomerFollowUp(String json){
		// key_value[1] holds the customer id, key_value[0] the result code and key_value[2] the reply id.
		long[] key_value = mPackage.onRevCreateCustomerFollowUp(json);
		// The broadcast action is shared, so answers for other customers are ignored.
		if(key_value[1] == cid){
			mActivity.cancelDialog();
			// Codes below 20000 take the success path. A code of 20001 shows the failure toast and
			// leaves the screen open.
			if(key_value[0]<20000){
				// The long is narrowed to int.
				mReplyItem.setReply_id((int)key_value[2]);
				mReplyItem.setCreate_time(mApp.getCurrSystermTime());
				mReplyItem.setCreator_id(mApp.getUserInfo().getUser_id());
				Intent intent = new Intent();
				intent.putExtra("ReplyItem", mReplyItem);
				// The caller reads this result code and the "ReplyItem" extra.
				mActivity.setResult(12032, intent);
				mActivity.finish();
			}else {
				mToast.showToast("创建跟进失败");
			}
		}
	}

}
