/*
 * Holds the data behind ExecuteActivity: the order from the intent, the index of the current step,
 * and a list that holds the chosen signature. Submit checks the note, shows progress and uploads
 * the list; after the upload, onUpdateLanveLinHandleStatus builds a status packet and queues it on
 * the TCP manager. The reply arrives as a broadcast, which ExecuteReceiver passes to
 * onRevUpdateLanveLinHandleStatus. That method matches the bill id, and on success queues a
 * refresh of the order list and closes the screen with a result code.
 */
package com.lanvelin.order.reply;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.file.OnUpFileListener;
import com.quadalix.file.UpFileLogic;
import com.quadalix.imageloader.ImageUrlItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class ExecuteLogic {

	private ExecuteActivity mActivity;
	private TeamApplication mApp;

	private OrderItem mOrderItem;
	private OrderPackage mPackage;

	private TeamToast mToast;

	private ExecuteReceiver mReceiver;

	private UpFileLogic mUpFileLogic;
	private ArrayList<ImageUrlItem> mSignPicList;

	/**
	 * Taken from the intent with a default of 0; it picks which ProceItem of the order is updated.
	 */
	private final int curr_sort;

	public ExecuteLogic(ExecuteActivity activity) {
		mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);

		Intent intent = activity.getIntent();
		// Later methods use mOrderItem directly, so the screen must be started with this extra.
		mOrderItem = (OrderItem) intent.getParcelableExtra("order_item");
		curr_sort = intent.getIntExtra("curr_sort", 0);

		mToast = TeamToast.getToast(activity);
		mUpFileLogic = new UpFileLogic(mApp);
		mSignPicList = new ArrayList<ImageUrlItem>();
	}

	/**
	 * Must run before onUnRegisterReceiver; onInitData calls it during the activity's init.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new ExecuteReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		onRegisterReceiver();
		mActivity.onShowTitle("执行完成");
		mActivity.onShowContent("确认任务执行完成。");
	}

	/**
	 * The list is cleared first, so it holds exactly one entry afterwards, even when the path is
	 * empty.
	 */
	protected void onSignature(String path) {
		mSignPicList.clear();
		ImageUrlItem item = new ImageUrlItem();
		item.setSmall_pic_url(path);
		mSignPicList.add(item);
		mActivity.onShowSignature(path);
	}

	/**
	 * TextUtils.isEmpty treats null and "" alike; only a non-empty note starts the upload.
	 */
	protected void onSubmit(String content, OnUpFileListener listener) {
		if (TextUtils.isEmpty(content)) {
			mToast.showToast("执行说明不能为空");
		} else {
			mActivity.onShowProgressDialog();
			mUpFileLogic.onStartUp(mSignPicList, listener);
		}
	}

	protected void onFailed() {
		mActivity.onCancelProgressDialog();
		mToast.showToast("修改失败");
	}

	/**
	 * photo_url stays "" when no signature was ever chosen; after a delete the list has one entry
	 * with "", which gives the same result.
	 */
	protected void onUpdateLanveLinHandleStatus(String content) {
		String photo_url = "";
		if (mSignPicList.size() > 0) {
			photo_url = mSignPicList.get(0).getSmall_pic_url();
		}

		// The signature URL is stored on the in-memory step before its string is encoded into the
		// packet.
		ProceItem proceItem = mOrderItem.getProceMap(curr_sort);
		proceItem.setSign_pic(photo_url);
		byte[] send_byte = mPackage.onUpdateLanveLinHandleStatus(mOrderItem.getBill_id(),
						1, curr_sort, content, proceItem.getProce_str(), photo_url);
		mApp.getTcpManager().onAddSendData(false, send_byte);
	}

	protected void onRevUpdateLanveLinHandleStatus(String json) {
		// As used here, result[0] is a status code and result[1] the bill id.
		long[] result = mPackage.onRevUpdateLanveLinHandleStatus(json);
		// The receiver hears every reply of this type, so replies for other bills are ignored.
		if (result[1] == mOrderItem.getBill_id()) {
			mActivity.onCancelProgressDialog();
			// Codes below 20000 count as success: a list refresh is requested from the last stored
			// order time for this team and user, then the screen closes with 12044. 20058 and
			// 20047 get their own toasts, and any other code gets the generic failure toast.
			if (result[0] < 20000) {
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				int order_role = RoleClient.getOrderType(mApp);
				long order_time = mApp.getSQLiteHelper().queryOrderTime(mApp,
						team_id, user_id);
				byte[] order_byte = mPackage.onGetLanveLinInfoList(order_time,
						order_role);
				mApp.getTcpManager().onAddSendData(false, order_byte);

				mActivity.setResult(12044);
				mActivity.finish();
			} else if (result[0] == 20058) {
				mToast.showToast("任务已取消");
			} else if (result[0] == 20047) {
				mToast.showToast("无权限处理");
			} else {
				mToast.showToast("修改失败");
			}
		}
	}

}
