/*
 * Drives the new-customer screen for CreateCusActivity. It loads tags and custom field definitions
 * through the SQLite helper and builds an input view for each supported field. It collects group,
 * owners, tag, area and address, then sends a create-customer packet through the application's TCP
 * manager. Replies arrive asynchronously as broadcasts that CreateCusReceiver passes to
 * onRevGetCustomerFieldsList or onRevCreateCustomer. onInitData registers that receiver, so it
 * must run before onUnRegisterReceiver.
 */
package com.obdevan.cus.create;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.location.LocationItem;
import com.lanvelin.areas.AreasLogic;
import com.lanvelin.order.FieldData;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.NotchItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.create.CreateView;
import com.lanvelin.order.create.CreateViewAreaText;
import com.lanvelin.order.create.CreateViewData;
import com.lanvelin.order.create.CreateViewMultiSelect;
import com.lanvelin.order.create.CreateViewRadio;
import com.lanvelin.order.create.CreateViewText;
import com.obdevan.cus.CusGItem;
import com.obdevan.cus.CusItem;
import com.obdevan.cus.CusPackage;
import com.obdevan.cus.CusTagData;
import com.obdevan.cus.CusTagItem;
import com.obdevan.local.LocalActivity;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class CreateCusLogic {

    private CreateCusActivity mActivity;

    private CreateCusReceiver mReceiver;

    private CusTagData mTagData;

    private TeamToast mToast;

    private TeamApplication mApp;

    private CusPackage mPackage;

	private CreateViewData mCreateViewData;

	private FieldData mFieldData;

	private CusItem mCusItem;

	private NotchItem mNotchItem;

	/**
	 * Tag names kept in the same order as mTagData's tag list, so a menu position maps straight
	 * back to a tag id in onShowTagRadio; empty until onInitData fills it.
	 */
	private String[] Tags = new String[]{};

	private String[] mRadio = new String[]{};

    /**
     * Area text stored by onNotch and sent with the create request; it stays empty if onNotch was
     * never called.
     */
    private String area = "";

    /**
     * The launching intent must carry a CusGItem under "cus_groud_item"; its gid becomes the new
     * customer's starting group and its name is shown at once.
     */
    public CreateCusLogic(CreateCusActivity mActivity) {
        this.mActivity = mActivity;
        mApp = (TeamApplication) mActivity.getApplication();
		mPackage = CusPackage.getInstance(mApp);
        mToast = TeamToast.getToast(mActivity);
        mTagData = new CusTagData();
		mFieldData = new FieldData();
		mCreateViewData = new CreateViewData();
		mNotchItem = new NotchItem();
		mCusItem = new CusItem();
		CusGItem item = mActivity.getIntent().getParcelableExtra("cus_groud_item");
		mCusItem.setGid(item.getGid());
		mActivity.onShowGname(item.getGname());
    }

	protected String[] getTags(){
		return Tags;
	}

	protected String[] getRadio(){
		return mRadio;
	}

	protected NotchItem getNotchItem(){
		return mNotchItem;
	}

    /**
     * From API 33 the receiver is registered as not exported, so other apps cannot deliver this
     * action to it.
     */
    protected void onRegisterReceiver() {
        mReceiver = new CreateCusReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        if (Build.VERSION.SDK_INT >= 33) {
            mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, filter);
        }
    }

    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * Fills mTagData for the current team and user, then copies each tag's name by list position.
     * For example, tag ids [7, 3] give Tags = [name of 7, name of 3], and choosing position 1
     * later stores tag id 3.
     */
    protected void onInitData() {
		onRegisterReceiver();
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryCusTag(mApp, team_id, user_id, mTagData);
		Tags = new String[mTagData.getTagListSize()];
		for(int i = 0; i < mTagData.getTagListSize(); i++ ){
			int tag_id = mTagData.getTagListItem(i);
			CusTagItem item = mTagData.getTagMap(tag_id);
			Tags[i] = item.getName();
		}
		AreasLogic.getInstance().onSetNotch(mActivity,mNotchItem);
    }

	/**
	 * Rebuilds the custom-field section from scratch: the container and the created-view list are
	 * cleared first, so a repeated call does not duplicate fields. Only fields that produce a view
	 * are recorded, and the whole section is hidden when no field is defined.
	 */
	protected void onInitCreateView(LinearLayout child_layout, LinearLayout container_layout){
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryCusField(mApp, team_id, user_id, mFieldData);
        container_layout.removeAllViews();
		mCreateViewData.clearCreateList();
		FieldItem item;
		if(mFieldData.getInfoFieldListSize() > 0){
			child_layout.setVisibility(View.VISIBLE);
			for(int i = 0; i < mFieldData.getInfoFieldListSize(); i ++) {
				int field_id = mFieldData.getInfoFieldListItem(i);
				item = mFieldData.getFieldMap(field_id);
				CreateView view = onGetCreateView(container_layout, item, null);
				if(view != null) {
					mCreateViewData.addCreateList(field_id);
					mCreateViewData.putCreateMap(view);
				}
			}
			// Hides the divider on the last created view. If no view was created, nothing is hidden.
			if(mCreateViewData.getCreateListSize() > 0){
				int field_id = mCreateViewData.getCreateListItem(mCreateViewData.getCreateListSize() - 1);
				CreateView view = mCreateViewData.getCreateMap(field_id);
				if(view != null){
					view.onSetLine(false);
				}
			}
		}else {
			child_layout.setVisibility(View.GONE);
		}
	}

	// ftype: 1 text, 2 area text, 3 radio, 4 multi-select
	private CreateView onGetCreateView(LinearLayout layout, FieldItem item, OrderFieldItem fItem){
		CreateView view = null;
		switch (item.getFtype()){
			case 1:
				item.setDefault_text("请填写");
				view = new CreateViewText(mActivity, layout, item, fItem).setMargins();
				break;
			case 2:
				item.setDefault_text("请填写");
				view = new CreateViewAreaText(mActivity, layout, item, fItem).setMargins();
				break;
			case 3:
				item.setDefault_text("请选择");
				view = new CreateViewRadio(mActivity, layout, item, fItem).setMargins();
				break;
			case 4:
				item.setDefault_text("请选择");
				view = new CreateViewMultiSelect(mActivity, layout, item, fItem).setMargins();
				break;
		}
		return view;
	}

	/**
	 * This method, onGotBelong and onGotAddr all use request code 1, so onActivityResult
	 * distinguishes their results by result code alone.
	 */
	protected void onGotGname(){
		Intent intent = new Intent(mActivity, CreateCusGSActivity.class);
		intent.putExtra("parent_id", mCusItem.getGid());
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotBelong(){
		Intent intent = new Intent(mActivity, CusUserActivity.class);
		// The current owner ids go out under "SelectList", the same key the picker's result comes
		// back under.
		intent.putIntegerArrayListExtra("SelectList",mCusItem.getUserList());
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotAddr(){
		Intent intent = new Intent(mActivity,LocalActivity.class);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onShowTagRadio(int index){
    	int tag_id = mTagData.getTagListItem(index);
    	mCusItem.setTag_id(tag_id);
	}

	/**
	 * Stores the chosen area for onCreate and shows it; the option array is kept for getRadio.
	 */
	protected void onNotch(String area, String[] radio){
        this.area = area;
        mActivity.onShowAreas(area);
		this.mRadio = radio;
	}

	/**
	 * An empty name only shows a toast and sends nothing. Otherwise the progress dialog stays up
	 * until onRevCreateCustomer handles the reply. Only the name is stored on mCusItem; sname, vip
	 * and addr go straight into the packet.
	 */
	protected void onCreate(String cname, String sname, String vip, String addr){
        if(TextUtils.isEmpty(cname)){
            mToast.showToast("客户名称不能为空");
        }else {
			mActivity.onShowProgressDialog();
            mCusItem.setCname(cname);
            byte[] data = mPackage.onCreateCustomer(mCusItem, sname, vip, area, addr, mCreateViewData);
            mApp.getTcpManager().onAddSendData(false,data);
        }
	}

    protected void onRevGetCustomerFieldsList(String json) {
		mActivity.onInitCreateView();
    }

	/**
	 * A status below 20000 counts as success: it requests fresh customer group and contacter id
	 * lists, then closes the screen. On failure the screen stays open with the entered data.
	 */
	protected void onRevCreateCustomer(String json) {
		mActivity.onCancelProgressDialog();
		int status = mPackage.getJsonResult(json);
		if(status < 20000){
			mToast.showToast("创建成功");
			byte[] data1 = mPackage.onGetCustomerGroup();
			mApp.getTcpManager().onAddSendData(false,data1);
			byte[] data2 = mPackage.onGetContacterIdList();
			mApp.getTcpManager().onAddSendData(false,data2);
			mActivity.finish();
		}else {
			mToast.showToast("创建失败");
		}
	}

	/**
	 * For 10082, the owner list is rebuilt from the returned ids and their names are joined with
	 * commas. For example, ids [5, 9] become "name5,name9". A null list clears the owners and
	 * shows an empty name.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	if(resultCode == 12053){
    		int parent_id = data.getIntExtra("parent_id", 0);
    		String gname = data.getStringExtra("gname");
			mCusItem.setGid(parent_id);
    		mActivity.onShowGname(gname);
		}else if(resultCode == 10082){
			 ArrayList<Integer> list = data.getIntegerArrayListExtra("SelectList");
			 String name = "";
			mCusItem.clearUserList();
			if(list != null) {
				for (int i = 0; i < list.size(); i++) {
					int user_id = list.get(i);
					mCusItem.addUserList(user_id);
					// Each returned id needs an entry in the department staff map, because its
					// name is read without a check.
					StaffItem item = mApp.getDepartData().getStaffMap(user_id);
					if (TextUtils.isEmpty(name)) {
						name = item.getUname();
					} else {
						name += "," + item.getUname();
					}
				}
			}
			mActivity.onShowBlong(name);
		}else if(resultCode == IntentKey.result_code_select_location){
			LocationItem item = data.getParcelableExtra("location_item");
			mActivity.onShowAddr(item.getAddress());
		}
	}

}
