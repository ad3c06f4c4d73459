/*
 * Holds the team's order-dispatch settings while GrabSetActivity edits them: the mode in
 * outer_status, the phone and info visibility flags, and the maximum pending count. onInitData
 * copies these values from the application's team info, shows them on the screen and registers a
 * GrabSetReceiver. The grab/allot and switch callbacks change only the local copies. On submit,
 * changed values are packed by OrderPackage and queued on the TCP manager. The reply comes back
 * through the receiver into onRevGetTeamManagerList, which stores the confirmed mode and count and
 * closes the screen.
 */
package com.lanvelin.order.grab;

import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.service.R;
import com.lanvelin.order.OrderPackage;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class GrabSetLogic {
	
	private GrabSetActivity mActivity;
	private OrderPackage mPackage;
	private TeamApplication mApp;
	
	private GrabSetReceiver mReceiver;
	private TeamToast mToast;
	
	/**
	 * Local working copies; onSubmit compares them with the team info to decide whether anything
	 * needs sending.
	 */
	private int outer_status;
	private int view_phone;
	private int view_info;


	public GrabSetLogic(GrabSetActivity activity) {
		super();
		this.mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		mToast = TeamToast.getToast(activity);
	}

	/**
	 * Each call creates and registers a new receiver, so it should be paired with a single
	 * onUnRegisterReceiver to avoid leaking the earlier one.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new GrabSetReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, mFilter);
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * The receiver is registered before anything is shown, so a reply cannot arrive unheard once a
	 * submit is possible.
	 */
	protected void onInitData(){
		onRegisterReceiver();
		outer_status = mApp.getTeamInfo().getOuter_status();
		view_phone = mApp.getTeamInfo().getView_phone();
		view_info = mApp.getTeamInfo().getView_info();
		mActivity.onShowSize(mApp.getTeamInfo().getMax_handling() + "");
		onShowImage();
		mActivity.onShowPhone(view_phone == 1);
		mActivity.onShowInfo(view_info == 1);
	}
	
	protected void onGrab(){
		// Grab mode is stored as 2, but onShowImage treats every value other than 1 as grab.
		outer_status = 2;
		onShowImage();
	}
	
	protected void onAllot(){
		outer_status = 1;
		onShowImage();
	}
	
	protected void onShowImage(){
		// Only 1 selects allot; 0, 2 or any other value highlights grab.
		if(outer_status == 1){
			mActivity.onShowGrabImage(R.drawable.role_not_select);
			mActivity.onShowAllotImage(R.drawable.role_select);
		}else{
			mActivity.onShowGrabImage(R.drawable.role_select);
			mActivity.onShowAllotImage(R.drawable.role_not_select);
		}
	}
	
	/**
	 * The stored flag is the inverse of the switch's side: a switch on the left stores 0, one on
	 * the right stores 1.
	 */
	protected void onChangedPhone(boolean isLeft){
		if(isLeft){
			view_phone = 0;
		}else{
			view_phone = 1;
		}
	}
	
	protected void onChangedInfo(boolean isLeft){
		if(isLeft){
			view_info = 0;
		}else{
			view_info = 1;
		}
	}
	
	protected void onSubmit(String max_handling){
		// A parse failure leaves 0, so text such as "abc" falls into the "must be greater than 0"
		// toast, while "" hits the first branch.
		int max_workload = 0;
		try {
			max_workload = Integer.valueOf(max_handling);
		} catch (NumberFormatException e) {
		}
		
		if(TextUtils.isEmpty(max_handling)){
			mToast.showToast("请输入最大待办数量");
		}else if(max_workload > 0){
			// If all four values match the stored team info, the screen simply closes without any
			// network traffic.
			if(outer_status == mApp.getTeamInfo().getOuter_status()
				&& max_workload == mApp.getTeamInfo().getMax_handling()
				&& view_phone == mApp.getTeamInfo().getView_phone()
				&& view_info == mApp.getTeamInfo().getView_info()){
				mActivity.finish();
			}else{
				mActivity.onShowProgressDialog();
				// Only the view flags are written back at once; the mode and maximum are stored
				// later from the server's reply.
				byte[] data = mPackage.onGetTeamManagerList(outer_status, max_workload, view_phone, view_info);
				mApp.getTcpManager().onAddSendData(false, data);
				mApp.getTeamInfo().setView_info(view_info);
				mApp.getTeamInfo().setView_phone(view_phone);
			}
		}else{
			mToast.showToast("最大待办数量大于0");
		}
	}
	
	protected void onRevGetTeamManagerList(String json){
		int result = mPackage.getJsonResult(json);
		mActivity.onCancelProgressDialog();
		// Result codes below 20000 count as success.
		if(result < 20000){
			mToast.showToast("修改成功");
			// flag carries outer_status * 1000 + max_handling
			int mold = mPackage.getJsonClient_flag(json);
			// Example: a flag of 2005 gives status 2005 / 1000 = 2 and max 2005 - 2000 = 5.
			int new_outer_status = mold / 1000;
			mApp.getTeamInfo().setOuter_status(new_outer_status);
			mApp.getTeamInfo().setMax_handling(mold - new_outer_status * 1000);
			// Tells the calling screen that the settings changed.
			mActivity.setResult(121000);
			mActivity.finish();
		}else{
			mToast.showToast("修改失败");
		}
	}
	
	
	
}
