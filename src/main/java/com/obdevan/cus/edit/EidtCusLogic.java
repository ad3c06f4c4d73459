/*
 * Edits one existing customer, taken from the "cus_item" extra, for EidtCusActivity. onInitData
 * registers the reply receiver, loads cached customer, tag and field data from SQLite and fills
 * the screen, and onInitCreateView builds an input view for each custom field. Pickers and tag
 * choices change the shared mCusItem in place, and a save or delete turns it into a TCP packet.
 * Replies come back through EidtCusReceiver and are matched by client flag against the customer
 * id. Each onRegisterReceiver call needs a matching onUnRegisterReceiver.
 */
package com.obdevan.cus.edit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.lanvelin.order.FieldData;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.create.CreateView;
import com.lanvelin.order.create.CreateViewAreaText;
import com.lanvelin.order.create.CreateViewData;
import com.lanvelin.order.create.CreateViewMultiSelect;
import com.lanvelin.order.create.CreateViewRadio;
import com.lanvelin.order.create.CreateViewText;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.cus.CusData;
import com.obdevan.cus.CusItem;
import com.obdevan.cus.CusPackage;
import com.obdevan.cus.CusTagData;
import com.obdevan.cus.CusTagItem;
import com.obdevan.cus.create.CusUserActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class EidtCusLogic {
	
	private TeamApplication mApp;
	private EidtCusReceiver mReceiver;
	private CusPackage mPackage;
	private TeamToast mToast;
	
	private EidtCusActivity mActivity;
	private CusItem mCusItem;
	private CusData mCusData;
	private FieldData mFieldData;
	private CreateViewData mCreateViewData;
	
	/**
	 * Empty until onInitData fills it, so getTags returns a zero-length array before then.
	 */
	private String[] Tags = new String[]{};
	private CusTagData mTagData;
	
	/**
	 * The name as it was on entry, kept so a successful modify can tell whether the name changed
	 * and log the old and new names.
	 */
	private final String cname;
	
	public EidtCusLogic(EidtCusActivity activity) {
		this.mActivity = activity;
		mApp = (TeamApplication) activity.getApplication();
		mPackage = CusPackage.getInstance(mApp);
		mToast = TeamToast.getToast(activity);
		mCusData = new CusData();
		mTagData = new CusTagData();
		mFieldData = new FieldData();
		mCreateViewData = new CreateViewData();
		// The constructor reads the name from this item at once, so the activity must be started
		// with a "cus_item" extra.
		mCusItem = activity.getIntent().getParcelableExtra("cus_item");
		cname = mCusItem.getCname();
	}
	
	protected String[] getTags() {
		return Tags;
	}
	
	protected void onRegisterReceiver() {
		mReceiver = new EidtCusReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		// From API 33 the flag overload exists, and RECEIVER_NOT_EXPORTED keeps broadcasts from
		// other apps out; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver() {
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so call this only after onRegisterReceiver.
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData() {
		// Registered first so that replies to requests sent from this screen are not missed.
		onRegisterReceiver();
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryCusData(mApp, team_id, user_id, mCusData);
		mApp.getSQLiteHelper().queryCusTag(mApp, team_id, user_id, mTagData);
		
		// Built in the same order as the tag list, so index i in Tags matches getTagListItem(i),
		// which onShowTagRadio depends on.
		Tags = new String[mTagData.getTagListSize()];
		for (int i = 0; i < mTagData.getTagListSize(); i++) {
			int tag_id = mTagData.getTagListItem(i);
			CusTagItem tagItem = mTagData.getTagMap(tag_id);
			Tags[i] = tagItem.getName();
		}
		
		String gname = mCusData.getCusGMap(mCusItem.getGid()).getGname();
		CusTagItem tagItem = mTagData.getTagMap(mCusItem.getTag_id());
		mActivity.onShowTag(tagItem.getName());
		mActivity.onShowGname(gname);
		// Joins owner names with commas; for example, users named A and B give "A,B", and an empty
		// user list gives "".
		String show_belong = "";
		for (int i = 0; i < mCusItem.getUserListSize(); i++) {
			int user_id2 = mCusItem.getUserListItem(i);
			StaffItem item = mApp.getDepartData().getStaffMap(user_id2);
			if (TextUtils.isEmpty(show_belong)) {
				show_belong = item.getUname();
			} else {
				show_belong += "," + item.getUname();
			}
		}
		mActivity.onShowBlong(show_belong);
		mActivity.onShowName(mCusItem.getCname());
		
		// Only when is_admin is 1 is the view shown; any other value hides it.
		if(mApp.getTeamInfo().getIs_admin() == 1){
			mActivity.onSetVisibility(View.VISIBLE);
		}else{
			mActivity.onSetVisibility(View.GONE);
		}
	}
	
	protected void onInitCreateView(LinearLayout child_layout, LinearLayout container) {
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryCusField(mApp, team_id, user_id, mFieldData);
		// Clearing both the container and the create list first lets this run again without
		// doubling the fields.
		container.removeAllViews();
		mCreateViewData.clearCreateList();
		if (mFieldData.getInfoFieldListSize() > 0) {
			child_layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < mFieldData.getInfoFieldListSize(); i++) {
				int field_id = mFieldData.getInfoFieldListItem(i);
				FieldItem fieldItem = mFieldData.getFieldMap(field_id);
				// The customer's current value for this field, handed to the view as its starting
				// content.
				OrderFieldItem orderFieldItem = mCusItem.getFieldMap(field_id);
				CreateView createView = onGetCreateView(container, fieldItem, orderFieldItem);
				if (createView != null) {
					mCreateViewData.addCreateList(field_id);
					mCreateViewData.putCreateMap(createView);
				}
			}
			// Hides the divider under the last field. If no field had a known type the list is
			// empty and nothing is hidden.
			if (mCreateViewData.getCreateListSize() > 0) {
				int keyId = mCreateViewData.getCreateListItem(
						mCreateViewData.getCreateListSize()-1);
				CreateView createView = mCreateViewData.getCreateMap(keyId);
				if (null != createView) {
					createView.onSetLine(false);
				}
			}
		} else {
			child_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Field types 1 to 4 get a text, multi-line text, radio or multi-select view; any other type
	 * returns null, and that field is left out of mCreateViewData.
	 */
	private CreateView onGetCreateView(LinearLayout container, FieldItem fieldItem, OrderFieldItem orderFieldItem) {
		switch (fieldItem.getFtype()) {
		case 1:
			return new CreateViewText(mActivity, container, fieldItem, orderFieldItem);
		case 2:
			return new CreateViewAreaText(mActivity, container, fieldItem, orderFieldItem);
		case 3:
			return new CreateViewRadio(mActivity, container, fieldItem, orderFieldItem);
		case 4:
			return new CreateViewMultiSelect(mActivity, container, fieldItem, orderFieldItem);
		}
		return null;
	}
	
	protected void onGotGname() {
		Intent intent = new Intent(mActivity, CusSActivity.class);
		intent.putExtra("parent_id", mCusItem.getGid());
		// The group picker and the owner picker both use request code 1, so onActivityResult tells
		// their results apart by resultCode.
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onShowTagRadio(int index) {
		// index is a position in Tags, and the tag id it maps to is stored on mCusItem so the next
		// save sends it.
		int tag_id = mTagData.getTagListItem(index);
		mCusItem.setTag_id(tag_id);
	}
	
	protected void onGotBelong() {
		Intent intent = new Intent(mActivity, CusUserActivity.class);
		intent.putIntegerArrayListExtra("SelectList", mCusItem.getUserList());
		mActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * A save needs a non-empty name and a non-zero group id; otherwise it shows a toast and sends
	 * nothing.
	 */
	protected void onCreateCus(String cname) {
		if(TextUtils.isEmpty(cname)) {
			mToast.showToast("客户名称不能为空");
			return;
		}
		if (mCusItem.getGid() == 0) {
			mToast.showToast("上级分组不能为空");
			return;
		}
		mCusItem.setCname(cname);
		onCreateCustomerGroup();
	}
	
	protected void onCreateCustomerGroup() {
		mActivity.onShowProgressDialog(R.string.audir_processing_prompt);
		// The packet is built from mCusItem and the values in the field views; its reply arrives
		// as broadcast type 180.
		byte[] buffer = mPackage.onModifyCustomer(mCusItem, mCreateViewData);
		mApp.getTcpManager().onAddSendData(false, buffer);
	}
	
	protected void onRevModifyCustomer(String json) {
		int flag = mPackage.getClient_flag(json);
		// Only a reply whose client flag equals this customer's id is handled, so the progress
		// dialog stays up for other replies.
		if (flag == mCusItem.getCid()) {
			mActivity.onCancelProgressDialog();
			// Results below 20000 take the success branch: set the result with the edited item,
			// request a fresh customer group list, log a follow-up if the name changed, then
			// finish.
			if (mPackage.getJsonResult(json) < 20000) {
				Intent intent = new Intent();
				intent.putExtra("cus_item", mCusItem);
				mActivity.setResult(120994, intent);
				byte[] buffer = mPackage.onGetCustomerGroup();
				mApp.getTcpManager().onAddSendData(false, buffer);
				if(!cname.equals(mCusItem.getCname())) {
					ReplyItem replyItem = new ReplyItem();
					replyItem.setContent("将客户名称由："+ cname + "改为：" + mCusItem.getCname());
					byte[] reply_buffer = mPackage.onCreateCustomerFollowUp(flag, replyItem);
					mApp.getTcpManager().onAddSendData(false, reply_buffer);
				}
				mActivity.finish();
			} else {
				mToast.showToast("修改失败");
			}
		}
	}
	
	protected void onDetele() {
		mActivity.onShowProgressDialog(R.string.delete_processing_prompt);
		byte[] buffer = mPackage.onDeleteCustomer(mCusItem.getCid());
		mApp.getTcpManager().onAddSendData(false, buffer);
	}
	
	protected void onRevDeleteCustomer(String json) {
		int flag = mPackage.getClient_flag(json);
		// Unlike the modify handler, this dismisses the dialog before the flag check, so any
		// delete reply closes it.
		mActivity.onCancelProgressDialog();
		if (flag == mCusItem.getCid()) {
			if (mPackage.getJsonResult(json) < 20000) {
				byte[] buffer = mPackage.onGetCustomerGroup();
				mApp.getTcpManager().onAddSendData(false, buffer);
				Intent intent = new Intent();
				intent.putExtra("cus_item", mCusItem);
				mActivity.setResult(12062, intent);
				mActivity.finish();
			} else {
				mToast.showToast("删除失败");
			}
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 12053 carries the chosen group id and 10082 the chosen owner list.
		if (resultCode == 12053) {
			if (data == null) {
				return;
			}
			// A missing parent_id gives 0, and onCreateCus then refuses to save.
			int parent_id = data.getIntExtra("parent_id", 0);
			mCusItem.setGid(parent_id);
			String gname = mCusData.getCusGMap(parent_id).getGname();
			mActivity.onShowGname(gname);
		} else if(resultCode == 10082){
			ArrayList<Integer> selectList = data.getIntegerArrayListExtra("SelectList");
			// Clearing before adding makes the new selection replace the old owners; a null list
			// leaves no owners and an empty label.
			mCusItem.clearUserList();
			String show_belong = "";
			if (selectList != null) {
				for (int i = 0; i < selectList.size(); i++) {
					int user_id = selectList.get(i);
					mCusItem.addUserList(user_id);
					StaffItem item = mApp.getDepartData().getStaffMap(user_id);
					if (TextUtils.isEmpty(show_belong)) {
						show_belong = item.getUname();
					} else {
						show_belong += "," + item.getUname();
					}
				}
			}
			mActivity.onShowBlong(show_belong);
		}
	}
}
