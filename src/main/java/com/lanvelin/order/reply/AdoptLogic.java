/*
 * Drives AdoptActivity's submit flow as a chain of server round trips over the app's TCP manager.
 * onSubmit checks the opinion, shows the progress dialog and uploads the signature list. Upload
 * completion in the activity calls onUpdateLanveLinStatus, whose answer arrives through
 * AdoptReceiver at onRevUpdateLanveLinStatus. On a success code that handler refreshes order
 * lists, sends a reminder if a time was chosen and creates the reply record, and the answer to
 * that in onRevCreateLanveLinReply closes the screen. mOrderItem and curr_sort come from the
 * launching intent, while mReplyItem, mSignPicList and time carry state between the steps.
 */
package com.lanvelin.order.reply;

import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.file.OnUpFileListener;
import com.quadalix.file.UpFileLogic;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceLogic;
import com.lanvelin.order.info.ReplyItem;
import com.lanvelin.order.remind.RemindPackage;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;

public class AdoptLogic {

	private AdoptActivity mActivity;

	private TeamApplication mApp;

	private TeamToast mToast;

	private AdoptReceiver mReceiver;

	private OrderPackage mPackage;
	private ProceLogic mProceLogic;
	private UpFileLogic mUpFileLogic;
	private DateLogic mDateLogic;

	private OrderItem mOrderItem;
	private ReplyItem mReplyItem;

	/**
	 * Index of the process step being acted on, read from the intent with 0 as the default; it
	 * selects the step and filters reply broadcasts.
	 */
	private final int curr_sort;
	/**
	 * Reminder time in seconds; it stays 0 until a date is picked, and onHandleLanveLinNotice
	 * sends nothing while it is 0.
	 */
	private long time;

	/**
	 * Holds at most one item, because onSignature clears it before each add.
	 */
	private ArrayList<ImageUrlItem> mSignPicList;

	public AdoptLogic(AdoptActivity activity){

		this.mActivity = activity;

		mApp = (TeamApplication) mActivity.getApplication();

		mPackage = OrderPackage.getInstance(mApp);

		mOrderItem = mActivity.getIntent().getParcelableExtra("order_item");

		curr_sort = mActivity.getIntent().getIntExtra("curr_sort", 0);

		mReplyItem = new ReplyItem();

		mToast = TeamToast.getToast(activity);

		mProceLogic = ProceLogic.getInstance(mApp);

		mUpFileLogic = new UpFileLogic(mApp);

		mSignPicList = new ArrayList<ImageUrlItem>();

		mDateLogic = DateLogic.getInstance();
	}

	protected void onRegisterReceiver(){
		mReceiver = new AdoptReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData(){
		onRegisterReceiver();
		mActivity.onShowTitle("审核通过");
		mActivity.onShowContent("审核通过");
		// On the finishing step the submit label changes and the time row is shown; otherwise the
		// row keeps its layout visibility.
		if(mProceLogic.getProceSortFinish(mOrderItem)){
			mActivity.onShowSubmit("确认通过并结束任务。");
			mActivity.onSetVisibility(View.VISIBLE);
		}else{
			mActivity.onShowSubmit("确认通过。");
		}
	}

	protected void onSignature(String path){
		mSignPicList.clear();
		ImageUrlItem item = new ImageUrlItem();
		item.setSmall_pic_url(path);
		mSignPicList.add(item);
		mActivity.onShowSignature(path);
	}

	protected void onSubmit(String content, OnUpFileListener listener){
		// The activity trims the text first, so blank input counts as empty and only shows a
		// toast; nothing is sent.
		if(TextUtils.isEmpty(content)){
			mToast.showToast("意见不能为空");
		}else{
			mReplyItem.setContent(content);
			mActivity.onShowProgressDialog();
			// The list may be empty when no signature was made; upload results go to the
			// activity's listener, which continues with onUpdateLanveLinStatus.
			mUpFileLogic.onStartUp(mSignPicList, listener);
		}
	}

	protected void onSetTime(long time){
		this.time = time;
		// Converts back to milliseconds only to format the text for display.
		String date = mDateLogic.getDateOrder(time*1000);
		mActivity.onShowTime(date);
	}

	protected void onFailed(){
		mActivity.onCancelProgressDialog();
		mToast.showToast("修改失败");
	}

	protected void onUpdateLanveLinStatus(String content){
		String pic_url = "";
		// Uses the first entry's URL, or empty when no signature was made; the same value is
		// stored on the step and sent.
		if(mSignPicList.size() > 0){
			pic_url = mSignPicList.get(0).getSmall_pic_url();
		}
		ProceItem mProceItem = mOrderItem.getProceMap(curr_sort);
		mProceItem.setSign_pic(pic_url);
		// Sends status value 1 (CancelLogic sends 2) together with the step's proce string.
		byte[] data = mPackage.onUpdateLanveLinStatus(mOrderItem.getBill_id(), 1, curr_sort, content, mProceItem.getProce_str(), pic_url);
		mApp.getTcpManager().onAddSendData(false, data);
	}

	protected void onCreateContractReply(){
		// Recomputes the notified users just before sending, so the reply carries the current
		// list.
		onInitUser();
		byte[] data = mPackage.onCreateLanveLinReply(mOrderItem.getBill_id(), curr_sort, mReplyItem);
		mApp.getTcpManager().onAddSendData(false, data);
	}

	protected void onInitUser(){
		ArrayList<Integer> mUserList = new ArrayList<Integer>();
		for(int i=0; i<mOrderItem.getProceListSize(); i++){
			int sort = mOrderItem.getProceListItem(i);
			ProceItem mTemp = mOrderItem.getProceMap(sort);
			// Keeps users of type-2 nodes who are in the department data, are not the current user
			// and are not already listed; e.g. node users [5, 7, 5] with current user 7 give [5].
			if(mTemp.getNode_type() == 2){
				for(int j=0; j<mTemp.getUserListSize(); j++){
					int user_item = mTemp.getUserListItem(j);
					if(mApp.getDepartData().containsDepartStaff(user_item) && mApp.getUserInfo().getUser_id() != user_item && !mUserList.contains(user_item)){
						mUserList.add(user_item);
					}
				}
			}
		}
		onShowUser(mUserList);
	}

	protected void onShowUser(ArrayList<Integer> mUserList){
		// Clears first so repeated calls do not append duplicates; the staff lookup below receives
		// only ids that containsDepartStaff accepted in onInitUser.
		mReplyItem.clearUserList();
		for(int i=0; i<mUserList.size(); i++){
			int user_id = mUserList.get(i);
			String user_name = mApp.getDepartData().getStaffMap(user_id).getUname();
			UserItem mItem = new UserItem();
			mItem.setUserId(user_id);
			mItem.setUserName(user_name);
			mReplyItem.addUserList(mItem);
		}
	}

	protected void onHandleLanveLinNotice(){
		// Skipped when no time was picked; otherwise it sends the reminder and then asks for the
		// reminder id list.
		if(time > 0){
			byte[] data = RemindPackage.getInstance(mApp).onHandleLanveLinNotice(mOrderItem.getBill_id(), 1, time);
			mApp.getTcpManager().onAddSendData(false, data);
			byte[] list = RemindPackage.getInstance(mApp).onGetNoticeLanveLinIdList();
			mApp.getTcpManager().onAddSendData(false, list);
		}
	}

	protected void onRevUpdateLanveLinStatus(String json){
		long[] info = mPackage.onRevUpdateLanveLinStatus(json);
		// Replies for other orders are ignored and leave the dialog open.
		if(info[1] == mOrderItem.getBill_id()){
			// Codes below 20000 take the success path; 20058 and 20047 get their own toasts, and
			// any other code gets the generic failure toast.
			if(info[0] < 20000L){
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				int type = RoleClient.getOrderType(mApp);
				long neq_time = mApp.getSQLiteHelper().queryOrderTime(mApp, team_id, user_id);
				// Requests order info since the stored time three times: for the role's order type
				// and for types 3 and 4.
				byte[] data = mPackage.onGetLanveLinInfoList(neq_time, type);
				mApp.getTcpManager().onAddSendData(false, data);

				byte[] dataList = mPackage.onGetLanveLinInfoList(neq_time, 3);
				mApp.getTcpManager().onAddSendData(false, dataList);

				byte[] lanvelinList = mPackage.onGetLanveLinInfoList(neq_time, 4);
				mApp.getTcpManager().onAddSendData(false, lanvelinList);

				mOrderItem.getProceListItem(mOrderItem.getProceListSize() - 1);

				onHandleLanveLinNotice();

				// The dialog stays open here and is closed when the create-reply answer arrives.
				onCreateContractReply();

			}else if(info[0] == 20058L){
				mActivity.onCancelProgressDialog();
				mToast.showToast("任务已取消");
			}else if(info[0] == 20047L){
				mActivity.onCancelProgressDialog();
				mToast.showToast("该任务已被删除");
			}else{
				mActivity.onCancelProgressDialog();
				mToast.showToast("修改失败");
			}
		}
	}

	protected void onRevCreateLanveLinReply(String json){
		long[] info = mPackage.onRevCreateLanveLinReply(json);
		// Both the step and the order must match, so replies for other steps or orders are
		// ignored.
		if(info[4] == curr_sort){
			if(info[1] == mOrderItem.getBill_id()){
				mActivity.onCancelProgressDialog();
				// On a failure code the dialog closes without a toast and the screen stays open.
				if(info[0] < 20000L){
					// Copies the reply id (info[2]) and create time (info[3]) from the response,
					// adds the current user as creator, then returns 12044 to the caller and
					// finishes.
					mReplyItem.setReply_id((int)info[2]);
					mReplyItem.setCreate_time(info[3]);
					mReplyItem.setCreator_id(mApp.getUserInfo().getUser_id());
					mReplyItem.setCreator_name(mApp.getUserInfo().getUname());
					mActivity.setResult(12044);
					mActivity.finish();
				}
			}
		}
	}

}
