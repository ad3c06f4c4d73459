/*
 * Runs the create-order screen. It seeds an order from the launching intent (template id and an
 * optional order to copy) and builds one input view per template field into mCreateViewData. On
 * submit it checks the title and each view, geocodes the address when coordinates are missing, and
 * hands the views to the activity's onFileUpload. onFileUpComplete then sends the create packet
 * over TCP, and onRevCreateLanveLin parses the answer. mOrderItem is shared with several views, so
 * picker results written into it are pushed back to the screen through each view's onUpdate.
 */
package com.lanvelin.order.create;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.imageloader.UserItem;
import com.quadalix.service.R;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanvelin.order.FeeItem;
import com.lanvelin.order.FieldData;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.info.ReplyItem;
import com.lanvelin.personal.rights.RightsPromptActivity;
import com.obdevan.ctt.CttItem;
import com.obdevan.cus.CusData;
import com.obdevan.cus.CusItem;
import com.obdevan.explain.ExplainActivity;
import com.obdevan.fac.FacItem;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Implements CreateViewBdid.OnNotify so the view built for field type 25 can ask the activity to
 * refresh its list.
 */
public class CreateOrderLogic implements CreateViewBdid.OnNotify{
	
	private TextLogic mText;
	private TeamToast mToast;
	private TeamApplication mApp;
	private CreateOrderActivity mActivity;
	private CreateOrderReceiver mReceiver;
	
	/**
	 * mCopyItem is the order passed under "order_item" and may be null; when present, it seeds
	 * mOrderItem and its per-field values prefill the views. mOrderItem is the order being built.
	 */
	private OrderItem mCopyItem,mOrderItem;
	private OrderPackage mPackage;
	
	private TempItem mTempItem;
	
	/**
	 * Read from "template_id"; it is 0 when the extra is missing.
	 */
	private final int tid;
	
	private CreateViewData mCreateViewData;
	
	/**
	 * Filled in the background by onChangeFac; onActivityResult reads it later to map a scanned
	 * serial or a selected device to its customer and contacts.
	 */
	private CusData mCusData;

	/**
	 * setTid runs before onSetData copies from mCopyItem, and the template is looked up by the
	 * same tid in the application's cached template data.
	 */
	protected CreateOrderLogic(CreateOrderActivity mActivity) {
		
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mOrderItem = new OrderItem();
		mCusData = new CusData();
		tid = mActivity.getIntent().getIntExtra("template_id", 0);
		mCopyItem = mActivity.getIntent().getParcelableExtra("order_item");
		mOrderItem.setTid(tid);
		if (mCopyItem != null) {
			mOrderItem.onSetData(mCopyItem);
		}
		mTempItem = mApp.getTempData().getTempMap(tid);
		mCreateViewData = new CreateViewData();
		mToast = TeamToast.getToast(mActivity);
		mPackage = OrderPackage.getInstance(mApp);
		mText = TextLogic.getInstance();
	}
	
	protected OrderItem getOrderItem(){
		return mOrderItem;
	}
	
	protected TempItem getTempItem(){
		return mTempItem;
	}

	/**
	 * Must be paired with onUnRegisterReceiver; Android throws IllegalArgumentException when a
	 * receiver that was never registered is unregistered.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new CreateOrderReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * Registers the receiver before any packet is sent, so the create answer can be received.
	 */
	protected void onInitData(){
		onRegisterReceiver();
		mOrderItem.setStime(mApp.getSystermTime());
		onChangeFac();
	}
	
	/**
	 * The query runs on the io scheduler and the result is observed on the main thread. The
	 * emitted string is not used; the only effect is that mCusData is filled for the current team
	 * and user.
	 */
	protected void onChangeFac() {
		Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				int user_id = mApp.getUserInfo().getUser_id();
				int team_id = mApp.getTeamInfo().getTeam_id();
				mApp.getSQLiteHelper().queryCusData(mApp, team_id, user_id, mCusData);
				subscriber.onNext("dd");
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String s) {
					}
				});
	}

	/**
	 * Must run before onCreateTask, because submission checks only the views stored here in
	 * mCreateViewData.
	 */
	protected void onInitCreateView(LinearLayout data_layout, LinearLayout container, CreateViewRecord.OnViewRecordMenu mRecordMenu){
		mPackage.onGetLanveLinTempItem(mTempItem);
		mActivity.onShowTitle(mTempItem.getTname());
		// When the template has a title, an empty notch list means the title is typed freely, so
		// the edit button is shown. Otherwise the title comes from onNotch.
		if (mTempItem.isTitle()) {
			mActivity.onShowNameTitle(mTempItem.getNotchItem().getTitle());
			boolean show_down_btn = mTempItem.getNotchItem().getNotchListSize() == 0 ;
			mActivity.onShowTitleEdit(show_down_btn);
			mActivity.onShowName(mOrderItem.getTitle());
		} else {
			mActivity.onHideTitle();
		}
		
		mOrderItem.setCreator(mApp.getUserInfo().getUser_id());
		mOrderItem.setCname(mApp.getUserInfo().getUname());
		mOrderItem.clearProceList();
		// Only process nodes of node_type 2 are copied into the order; getProceMap(sort) on the
		// order gives the entry to fill.
		for (int i = 0; i < mTempItem.getProceListSize(); i++) {
			int sort = mTempItem.getProceListItem(i);
			ProceItem proce = mTempItem.getProceMap(sort);
			if (proce.getNode_type() == 2) {
				ProceItem item = mOrderItem.getProceMap(sort);
				item.setNode_type(proce.getNode_type());
				item.setTitle(proce.getTitle());
				mOrderItem.addProceList(sort);
			}
		}
		
		FieldData data = mTempItem.getFieldData();
		// Only the first fee field of type 29 is used; break skips any later ones.
		for (int i = 0; i < data.getFeekFieldListSize(); i++) {
			int index = data.getFeekFieldListItem(i);
			FieldItem item = mTempItem.getFieldData().getFieldMap(index);
			// fee field
			if (item.getFtype() == 29) {
				item.onUnPackageFee(item.getSelectable(), mText);
				onSetFee(item);
				break;
			}
		}
		
		// Clears views from an earlier build so the container holds only this template's fields.
		container.removeAllViews();
		if (data.getInfoFieldListSize() > 0) {
			data_layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < data.getInfoFieldListSize(); i++) {
				int index = mTempItem.getFieldData().getInfoFieldListItem(i);
				FieldItem item = mTempItem.getFieldData().getFieldMap(index);
				OrderFieldItem orderFieldItem = null;
				if (mCopyItem != null) {
					orderFieldItem = mCopyItem.getFieldMap(index);
				}
				CreateView view = onGetCreateView(container,item, orderFieldItem,mRecordMenu);
				// Fields with an unknown type return null and are left out of mCreateViewData, so
				// they are neither shown nor checked on submit.
				if (view != null) {
					mCreateViewData.addCreateList(index);
					mCreateViewData.putCreateMap(view);
				}
			}
			
			// Hides the divider under the last built view. For example, with info fields 3, 7 and
			// 9 where 7 has an unknown type, the list is [3, 9] and view 9 loses its line.
			if (mCreateViewData.getCreateListSize() > 0) {
				int index = mCreateViewData.getCreateListItem(mCreateViewData.getCreateListSize() - 1);
				CreateView view = mCreateViewData.getCreateMap(index);
				if (view != null) {
					view.onSetLine(false);
				}
			}
		} else {
			data_layout.setVisibility(View.GONE);
		}
	}

	// Builds the input view matching the field type; unknown types get no view
	private CreateView onGetCreateView(LinearLayout parent,FieldItem item,OrderFieldItem orderItem,CreateViewRecord.OnViewRecordMenu mRecordMenu){
		// Types 12 to 18 receive the shared mOrderItem instead of the copied field value, so they
		// read and write order-level data. Types 23, 25 and 27 receive both, and types 7 and 19
		// share the radio view.
		switch (item.getFtype()) {
		case 1:
			return new CreateViewText(mActivity, parent, item, orderItem);
		case 2:
			return new CreateViewAreaText(mActivity, parent, item, orderItem);
		case 3:
			return new CreateViewNumber(mActivity, parent, item, orderItem);
		case 4:
			return new CreateViewMoney(mActivity, parent, item, orderItem);
		case 5:
			return new CreateViewPic(mActivity, parent, item, orderItem);
		case 6:
			return new CreateViewFile(mActivity, parent, item, orderItem);
		case 7:
			return new CreateViewRadio(mActivity, parent, item, orderItem);
		case 8:
			return new CreateViewMultiSelect(mActivity, parent, item, orderItem);
		case 9:
			return new CreateViewTime(mActivity, parent, item, orderItem);
		case 10:
			return new CreateViewDate(mActivity, parent, item, orderItem);
		case 11:
			return new CreateViewNotch(mActivity, parent, item, orderItem);
		case 12:
			return new CreateViewCus(mActivity, parent, item, mOrderItem);
		case 13:
			return new CreateViewCtt(mActivity, parent, item, mOrderItem);
		case 14:
			return new CreateViewPhone(mActivity, parent, item, mOrderItem);
		case 15:
			return new CreateViewAreas(mActivity, parent, item, mOrderItem);
		case 16:
			return new CreateViewAddr(mActivity, parent, item, mOrderItem);
		case 17:
			return new CreateViewFac(mActivity, parent, item, mOrderItem);
		case 18:
			return new CreateViewSTime(mActivity, parent, item, mOrderItem);
		case 19:
			return new CreateViewRadio(mActivity, parent, item, orderItem);
		case 23:
			return new CreateViewDetail(mActivity, parent, item, orderItem, mOrderItem);
		case 24:
			return new CreateViewRecord(mActivity, parent, item, orderItem,mRecordMenu);
		case 25:
			return new CreateViewBdid(mActivity, parent, item, orderItem, mOrderItem,this);
		case 26:
			return new CreateViewCode(mActivity, parent, item, orderItem);
		case 27:
			return new CreateViewProduct(mActivity, parent, item, orderItem,mOrderItem);
		case 28:
			return new CreateViewNewFac(mActivity, parent, item, orderItem);
		default:
			return null;
		}
	}
	
	/**
	 * Rebuilds the order's fee list in template order, copying id, type and name into the order's
	 * entry for each id.
	 */
	private void onSetFee(FieldItem mFeeItem) {
		mOrderItem.clearFeeList();
		for (int i = 0; i < mFeeItem.getFeeList().size(); i++) {
			FeeItem feeItem = (FeeItem) mFeeItem.getFeeList().get(i);
			int id = feeItem.getId();
			FeeItem item = mOrderItem.getFeeMap(id);
			item.setId(feeItem.getId());
			item.setType(feeItem.getType());
			item.setName(feeItem.getName());
			mOrderItem.addFeeList(feeItem.getId());
		}
	}

	
	/**
	 * Stores the chosen title and its parts and shows the title on screen.
	 */
	protected void onNotch(String notch,String[] titles){
		mOrderItem.setTitle(notch);
		mOrderItem.setTitles(titles);
		mActivity.onShowName(notch);
	}

	/**
	 * A typed name is taken only for free-text titles. Templates without a title get one built
	 * from the user name and the template name.
	 */
	protected void onCreateTask(String name){
		if (mTempItem.isTitle()) {
			if (mTempItem.getNotchItem().getNotchListSize() == 0) {
				mOrderItem.setTitle(name);
			}
		} else {
			mOrderItem.setTitle(mApp.getUserInfo().getUname() + "提交的" + mTempItem.getTname());
		}

		// An empty title shows a toast built from the notch title and stops submission before any
		// view is checked.
		if (TextUtils.isEmpty(mOrderItem.getTitle())) {
			mToast.showToast(mTempItem.getNotchItem().getTitle() + "不能为空");
			return;
		}
		
		boolean isCreateNeed = true;
		// Stops at the first view whose required value is missing and shows a toast with that
		// field's name.
		for (int i = 0; i < mCreateViewData.getCreateListSize(); i++) {
			int index = mCreateViewData.getCreateListItem(i);
			CreateView view = mCreateViewData.getCreateMap(index);
			if (view != null && !view.isCreateNeed()) {
				isCreateNeed = false;
				mToast.showToast(view.getFieldItem().getFname() + "不能为空");
				break;
			}
		}
		
		if (isCreateNeed) {
			// Uploads at once when there is no address at all, or when both coordinates are
			// non-zero. Otherwise it geocodes areas followed by addr. For example, a latitude of 0
			// with a non-zero longitude still triggers the search.
			if (TextUtils.isEmpty(mOrderItem.getAddr())
					&& TextUtils.isEmpty(mOrderItem.getAreas())) {
				mActivity.onFileUpload(mCreateViewData);
			} else if (mOrderItem.getLatitude() != 0
					&& mOrderItem.getLongitude() != 0) {
				mActivity.onFileUpload(mCreateViewData);
			} else {
				onKeySearchQuery(mOrderItem.getAreas() + mOrderItem.getAddr());
			}
		}
	}
	
	
	/**
	 * Asks for at most five results on the first page, with no city limit, and keeps only the
	 * first result's coordinates.
	 */
	private void onKeySearchQuery(final String key) {
		PoiSearch.Query query = new PoiSearch.Query(key, "", "");

		query.setPageSize(5);
		query.setPageNum(0);
		query.setCityLimit(false);

		PoiSearch poiSearch = new PoiSearch(mActivity, query);
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

			@Override
			public void onPoiSearched(PoiResult list, int num) {

				// If the activity is no longer showing, nothing happens and no upload starts.
				if (mActivity.isShowing()) {
					if (num == 1000 && list != null) {
						if (list.getQuery() != null) {// 搜索poi的结果
							PoiSearch.Query query = list.getQuery();
							// Ignores answers whose query string differs from this key. Upload
							// still proceeds whenever the activity is showing, even when the
							// search failed, and the coordinates then keep their previous values.
							if (key.equals(query.getQueryString())) {
								ArrayList<PoiItem> poiItems = list.getPois();
								if (poiItems.size() > 0) {
									PoiItem item = poiItems.get(0);
									mOrderItem.setLatitude(item.getLatLonPoint().getLatitude());
									mOrderItem.setLongitude(item.getLatLonPoint().getLongitude());
								}
							}
						}
					}
					mActivity.onFileUpload(mCreateViewData);
				}
			}

			@Override
			public void onPoiItemSearched(PoiItem arg0, int arg1) {
			}
		});
		// This dialog is shown before the asynchronous search starts. It is closed in
		// onRevCreateLanveLin once the server answers.
		mActivity.onShowDialog(mApp.getString(R.string.lat_text_doing));
		poiSearch.searchPOIAsyn();
	}

	
	/**
	 * Branches on resultCode, not requestCode; any code not handled below is passed on to every
	 * view.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == 10082) {
			// The selected user ids replace the process node's user list, and names are taken from
			// the department staff map.
			ArrayList<Integer> select_list = data.getIntegerArrayListExtra("SelectList");
			int sort = data.getIntExtra("sort",0);
			if (select_list != null) {
				ProceItem proceItem = mOrderItem.getProceMap(sort);
				proceItem.clearUserList();
				for (int i = 0; i < select_list.size(); i++) {
					int user_id = select_list.get(i);
					StaffItem staffItem = mApp.getDepartData().getStaffMap(user_id);
					proceItem.getUserMap(user_id).setUname(staffItem.getUname());
					proceItem.addUserList(user_id);
				}
				mActivity.onNotifyDataSetChanged();
			}
			
		} else if (resultCode == 120993 && data != null) {
			CttItem mCttItem = (CttItem) data.getParcelableExtra("ctt_item");
			mOrderItem.setCtt_id(mCttItem.getCtt_id());
			mOrderItem.setCtt_name(mCttItem.getCname());
			mOrderItem.setPhone(mCttItem.getPhone());
			mOrderItem.setAddr(mCttItem.getAddr());
			mOrderItem.setAreas(mCttItem.getArea());
			for (int i = 0; i < mCreateViewData.getCreateListSize(); i++) {
				int index = mCreateViewData.getCreateListItem(i);
				CreateView view = mCreateViewData.getCreateMap(index);
				
				if (view != null) {
					view.onUpdate();
				}
			}
		} else if (resultCode == 12030 && data != null) {
			CusItem item = data.getParcelableExtra("cus_item");
			mOrderItem.setCusid(item.getCid());
			mOrderItem.setCusname(item.getCname());
			CttItem mCttItem = (CttItem) data.getParcelableExtra("ctt_item");
			if (mCttItem != null) {
				mOrderItem.setCtt_id(mCttItem.getCtt_id());
				mOrderItem.setCtt_name(mCttItem.getCname());
				mOrderItem.setPhone(mCttItem.getPhone());
				mOrderItem.setAddr(mCttItem.getAddr());
				mOrderItem.setAreas(mCttItem.getArea());
			}
			for (int i = 0; i < mCreateViewData.getCreateListSize(); i++) {
				int index = mCreateViewData.getCreateListItem(i);
				CreateView view = mCreateViewData.getCreateMap(index);
				if (view != null) {
					view.onUpdate();
				}
			}
		} else if (resultCode == 12031 && data != null) {
			// The first device whose serial equals the scanned code decides the customer. The
			// contact loop overwrites on each pass, so the customer's last contact wins: for
			// contacts [4, 9], contact 9's details stay.
			String cno = data.getStringExtra("code");
			mOrderItem.setFscserial(cno);
			for (int i = 0; i < mCusData.getFacListSize(); i++) {
				int index = mCusData.getFacListItem(i);
				FacItem facItem = mCusData.getFacMap(index);
				if (facItem.getSerial().equals(cno)) {
					CusItem cusItem = mCusData.getCusMap(facItem.getCid());
					mOrderItem.setCusid(cusItem.getCid());
					mOrderItem.setCusname(cusItem.getCname());
					for (int j = 0; j < cusItem.getCttListSize(); j++) {
						int ctt_id = cusItem.getCttListItem(j);
						CttItem mCttItem = mCusData.getCttMap(ctt_id);
						mOrderItem.setCtt_id(mCttItem.getCtt_id());
						mOrderItem.setCtt_name(mCttItem.getCname());
						mOrderItem.setPhone(mCttItem.getPhone());
						mOrderItem.setAddr(mCttItem.getAddr());
						mOrderItem.setAreas(mCttItem.getArea());
					}
					break;
				}
			}
			
			for (int i = 0; i < mCreateViewData.getCreateListSize(); i++) {
				int index = mCreateViewData.getCreateListItem(i);
				CreateView view = mCreateViewData.getCreateMap(index);
				if (view != null) {
					view.onUpdate();
				}
			}
		} else {
			
			for (int i = 0; i < mCreateViewData.getCreateListSize(); i++) {
				int index = mCreateViewData.getCreateListItem(i);
				CreateView view = mCreateViewData.getCreateMap(index);
				if (view != null) {
					view.onActivityResult(requestCode, resultCode, data);
				}
				
				// a device was scanned or selected: take its customer and contacts
				if (resultCode == 130013
						|| resultCode == 130012) {
					// The device added last to the view's list decides the customer; as above, the
					// customer's last contact is the one kept.
					OrderFieldItem item = view.getOrderFieldItem();
					if (item.getFacList().size() > 0) {
						FacItem facItem = (FacItem) item.getFacList().get(item.getFacList().size()-1);
						CusItem cusItem = mCusData.getCusMap(facItem.getCid());
						mOrderItem.setCusid(cusItem.getCid());
						mOrderItem.setCusname(cusItem.getCname());
						for (int j = 0; j < cusItem.getCttListSize(); j++) {
							int ctt_id = cusItem.getCttListItem(j);
							CttItem mCttItem = mCusData.getCttMap(ctt_id);
							mOrderItem.setCtt_id(mCttItem.getCtt_id());
							mOrderItem.setCtt_name(mCttItem.getCname());
							mOrderItem.setPhone(mCttItem.getPhone());
							mOrderItem.setAddr(mCttItem.getAddr());
							mOrderItem.setAreas(mCttItem.getArea());
						}
					}
					
					for (int j = 0; j < mCreateViewData.getCreateListSize(); j++) {
						int id = mCreateViewData.getCreateListItem(j);
						CreateView view_temp = mCreateViewData.getCreateMap(id);
						if (view_temp != null) {
							view_temp.onUpdate();
						}
					}
				}
			}
		}
	}

	/**
	 * Called after files are uploaded; builds and sends the create packet.
	 */
	protected void onFileUpComplete() {
		onCreateLanveLin();
	}


	/**
	 * Packs the order together with the values held by the created views and queues the bytes on
	 * the TCP manager.
	 */
	protected void onCreateLanveLin() {
		byte[] data = mPackage.onCreateLanveLin(mOrderItem, mCreateViewData);
		mApp.getTcpManager().onAddSendData(false, data);
	}

	/**
	 * States below 20000 take the success path, 20034 has its own message, and every other state
	 * fails. The dialog is closed in all three cases.
	 */
	protected void onRevCreateLanveLin(String order) {
		int state = mPackage.onRevCreateLanveLin(order, mOrderItem);
		mActivity.onCancelDialog();
		if (state < 20000) {
			mToast.showToast("发布成功");
			Intent intent = new Intent();
			mOrderItem.setUtime(mApp.getSystermTime());
			mOrderItem.setCtime(mApp.getSystermTime());
			intent.putExtra("order_item", mOrderItem);
			mActivity.setResult(12033,intent);
			// Runs after the parse, which is given mOrderItem, and before finish, so the reply
			// uses the bill id the order holds at that point.
			onCreateLanveLinReply();
			mActivity.finish();

			// After success, this refreshes the order list from the last stored order time for the
			// role's order type. It then requests type 3 or type 4 from time 0, depending on
			// whether outer_status is 1.
			int team_id = mApp.getTeamInfo().getTeam_id();
			int user_id = mApp.getUserInfo().getUser_id();
			int bill = RoleClient.getOrderType(mApp);
			long utime = mApp.getSQLiteHelper().queryOrderTime(mApp, team_id, user_id);
			byte[] getOrder = mPackage.onGetLanveLinInfoList(utime, bill);
			mApp.getTcpManager().onAddSendData(false, getOrder);

			if (mApp.getTeamInfo().getOuter_status() == 1) {
				byte[] getTask = mPackage.onGetLanveLinInfoList(0L,3);
				mApp.getTcpManager().onAddSendData(false, getTask);
			}else{
				byte[] getData = mPackage.onGetLanveLinInfoList(0L,4);
				mApp.getTcpManager().onAddSendData(false, getData);
			}
		} else if (state == 20034) {
			mToast.showToast("本月新建任务数已超过100条");
		} else {
			mToast.showToast("发布失败");
		}
	}

	/**
	 * Queues a reply on the new order's bill id, passing 0 as the second argument.
	 */
	private void onCreateLanveLinReply(){
		ReplyItem mReplyItem = new ReplyItem();
		mReplyItem.setContent("任务提交成功");
		byte[] data = mPackage.onCreateLanveLinReply(mOrderItem.getBill_id(), 0, mReplyItem);
		mApp.getTcpManager().onAddSendData(false, data);
	}

	/**
	 * Adds each user of the process node who is found in the department staff, skipping the
	 * current user.
	 */
	protected void onGetReplyUserList(ReplyItem mReplyItem,ProceItem proceItem){
		for (int i=0; i<proceItem.getUserListSize(); i++){
			int user_id = proceItem.getUserListItem(i);
			if (mApp.getDepartData().containsDepartStaff(user_id)){
				if (mApp.getUserInfo().getUser_id() != user_id) {
					StaffItem item = mApp.getDepartData().getStaffMap(user_id);
					UserItem user = new UserItem();
					user.setUserId(user_id);
					user.setUserName(item.getUname());
					mReplyItem.addUserList(user);
				}
			}
		}
	}
	
	/**
	 * Launches the user picker with request code 1, the current selection, the node's sort, and
	 * the order's location. It uses the same "SelectList" and "sort" keys that the 10082 branch
	 * reads.
	 */
	protected void onGotCreateUser(ProceItem proceItem){
		Intent intent = new Intent(mActivity,CreateUserActivity.class);
		intent.putIntegerArrayListExtra("SelectList", proceItem.getUserList());
		intent.putExtra("sort", proceItem.getSort());
		intent.putExtra("longitude", mOrderItem.getLongitude());
		intent.putExtra("latitude", mOrderItem.getLatitude());
		intent.putExtra("addr", mOrderItem.getAreas()+mOrderItem.getAddr());
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotExplain(){
		Intent intent = new Intent(mActivity, ExplainActivity.class);
		intent.putExtra("type", 1);
		mActivity.startActivity(intent);
	}

	/**
	 * A tag such as "fid_12" gives field 12. The duration is divided by 1000 with integer
	 * division, so 4500 becomes 4. A tag that is not numeric is dropped by the catch.
	 */
	protected void onVoiceComplete(String method,String name,long second){
		try {
			// tag has the form "fid_<field id>"
			int id = Integer.valueOf(method.replace("fid_", ""));
			for (int i = 0; i < mCreateViewData.getCreateListSize(); i++) {
				int index = mCreateViewData.getCreateListItem(i);
				CreateView mView = mCreateViewData.getCreateMap(index);
				if (mView != null && index == id) {
					OrderFieldItem item = mView.getOrderFieldItem();
					item.setVoice_url(name);
					item.setVoice_sec(second/1000);
					mView.onUpdate();
				}
			}
		} catch (NumberFormatException e) {
		}
	}
	
	protected void onGotRightsPrompt(){
		Intent intent = new Intent(mActivity, RightsPromptActivity.class);
		intent.putExtra("type", 5);
		mActivity.startActivity(intent);
	}

	/**
	 * Called by the field type 25 view when its data changes, so the activity refreshes its list.
	 */
	@Override
	public void onNotify() {
		mActivity.onNotifyDataSetChanged();
	}
}
