/*
 * Drives an order-editing screen: it takes the order from the launching intent and its template
 * from application data, builds one input view per template info field, validates and geocodes on
 * submit, then packages the edited order and sends it over TCP. The call order is as follows:
 * onInitData registers the receiver, and onInitCreateView fills mCreateViewData. onCreateTask
 * validates and, sometimes after an asynchronous POI search, asks the activity to upload files.
 * onFileUpComplete packages and sends. InfoEditReceiver then routes state 281 replies to
 * onRevResetLanveLinInfo, which returns the order to the caller on a matching success. mOrderItem
 * and mCreateViewData are shared by every step, so onInitCreateView must run before submit or
 * activity results are handled.
 */
package com.lanvelin.order.edit;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import com.lanvelin.order.create.CreateUserActivity;
import com.lanvelin.order.create.CreateView;
import com.lanvelin.order.create.CreateViewAddr;
import com.lanvelin.order.create.CreateViewAreaText;
import com.lanvelin.order.create.CreateViewAreas;
import com.lanvelin.order.create.CreateViewBdid;
import com.lanvelin.order.create.CreateViewCode;
import com.lanvelin.order.create.CreateViewCtt;
import com.lanvelin.order.create.CreateViewCus;
import com.lanvelin.order.create.CreateViewData;
import com.lanvelin.order.create.CreateViewDate;
import com.lanvelin.order.create.CreateViewDetail;
import com.lanvelin.order.create.CreateViewFac;
import com.lanvelin.order.create.CreateViewFile;
import com.lanvelin.order.create.CreateViewMoney;
import com.lanvelin.order.create.CreateViewMultiSelect;
import com.lanvelin.order.create.CreateViewNewFac;
import com.lanvelin.order.create.CreateViewNotch;
import com.lanvelin.order.create.CreateViewNumber;
import com.lanvelin.order.create.CreateViewPhone;
import com.lanvelin.order.create.CreateViewPic;
import com.lanvelin.order.create.CreateViewProduct;
import com.lanvelin.order.create.CreateViewRadio;
import com.lanvelin.order.create.CreateViewRecord;
import com.lanvelin.order.create.CreateViewSTime;
import com.lanvelin.order.create.CreateViewText;
import com.lanvelin.order.create.CreateViewTime;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.ctt.CttItem;
import com.obdevan.cus.CusItem;
import com.obdevan.explain.ExplainActivity;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

public class InfoEditLogic {

	private InfoEditActivity mActivity;
	private InfoEditReceiver mReceiver;

	/**
	 * Order being edited, taken from the "order_item" intent extra; views and result handlers
	 * change it in place, and it is handed back to the caller on success.
	 */
	private OrderItem mOrderItem;
	private TempItem mTempItem;
	/**
	 * Created views keyed by field id, kept in creation order; validation, activity-result
	 * dispatch, voice updates and packaging all walk this list.
	 */
	private CreateViewData mCreateViewData;

	private TeamToast mToast;

	private TeamApplication mApp;
	private OrderPackage mPackage;
	private TextLogic mText;

	/**
	 * The intent must carry an "order_item" extra, because its template id is read right away to
	 * look up mTempItem.
	 */
	protected InfoEditLogic(InfoEditActivity context) {
		this.mActivity = context;
		this.mApp = (TeamApplication) context.getApplication();

		this.mOrderItem = new OrderItem();
		this.mOrderItem = mActivity.getIntent().getParcelableExtra("order_item");
		this.mTempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());

		this.mCreateViewData = new CreateViewData();
		this.mToast = TeamToast.getToast(context);
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mText = TextLogic.getInstance();
	}

	protected OrderItem getOrderItem() {
		return mOrderItem;
	}

	protected TempItem getTempItem() {
		return mTempItem;
	}

	/**
	 * 注册服务返回的广播监听函数
	 */
	protected void onRegisterReceiver() {
		// A new receiver is made on each call and onUnRegisterReceiver removes only the latest
		// one, so register and unregister calls should pair one to one.
		mReceiver = new InfoEditReceiver(this);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		// On API 33 and above the receiver is registered as not exported, so only broadcasts from
		// this app reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			mActivity.registerReceiver(mReceiver, iFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, iFilter);
		}
	}

	/**
	 * 注销服务返回的广播监听函数
	 */
	protected void onUnRegisterReceiver() {
		// Must follow onRegisterReceiver; Android throws IllegalArgumentException when
		// unregistering a receiver that is not registered.
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * 初始化数据
	 */
	protected void onInitData() {
		onRegisterReceiver();
	}

	/**
	 * 初始化详情创建控件
	 *
	 * @param data_layout  控件父布局
	 * @param mLayout      控件子布局
	 * @param mRecordMenu  记录控件回调函数
	 */
	protected void onInitCreateView(LinearLayout data_layout, LinearLayout mLayout, CreateViewRecord.OnViewRecordMenu mRecordMenu) {
		// Lets the package layer prepare the template before its title settings, steps and fields
		// are read below.
		mPackage.onGetLanveLinTempItem(mTempItem);

		mActivity.onShowTitle(mTempItem.getTname());

		if (mTempItem.isTitle()) {
			mActivity.onShowNameTitle(mTempItem.getNotchItem().getTitle());
			// Manual title editing is enabled only when the notch item has no list entries.
			boolean self = mTempItem.getNotchItem().getNotchListSize() == 0;
			mActivity.onShowTitleEdit(self);
			mActivity.onShowName(mOrderItem.getTitle());
		} else {
			mActivity.onHideTitle();
		}

		// Creator id and name are overwritten with the signed-in user on every initialisation.
		mOrderItem.setCreator(mApp.getUserInfo().getUser_id());
		mOrderItem.setCname(mApp.getUserInfo().getUname());

		// Rebuilds the order's step list from the template, keeping only steps whose node type is
		// 2 and copying type and title into the order's entry for that id; e.g. template steps 4,
		// 7, 9 with node types 1, 2, 2 leave the order list as 7, 9.
		mOrderItem.clearProceList();
		for (int i = 0; i < mTempItem.getProceListSize(); i++) {
			int proce_id = mTempItem.getProceListItem(i);
			ProceItem mProceItem = mTempItem.getProceMap(proce_id);
			if (mProceItem.getNode_type() == 2) {
				ProceItem proceItem = mOrderItem.getProceMap(proce_id);
				proceItem.setNode_type(mProceItem.getNode_type());
				proceItem.setTitle(mProceItem.getTitle());
				mOrderItem.addProceList(proce_id);
			}
		}

		// Walks the fee fields before any view exists, so views see decoded data. Type 29 unpacks
		// the template's fee list and merges it into the order's fees. Types 27 and 28 decode the
		// order's own stored product and fac values.
		FieldData mFieldData = mTempItem.getFieldData();
		for (int i = 0; i < mFieldData.getFeekFieldListSize(); i++) {
			int fid = mFieldData.getFeekFieldListItem(i);
			FieldItem mFieldItem = mTempItem.getFieldData().getFieldMap(fid);
			if (mFieldItem.getFtype() == 29) {
				mFieldItem.onUnPackageFee(mFieldItem.getSelectable(), mText);
				onSetFee(mFieldItem);
			}
			if (mFieldItem.getFtype() == 27) {
				OrderFieldItem mOrderField = mOrderItem.getFieldMap(fid);
				mOrderField.onUnPackageProduct(mText);
			}
			if (mFieldItem.getFtype() == 28) {
				OrderFieldItem mOrderField = mOrderItem.getFieldMap(fid);
				mOrderField.onUnPackageNewFac(mText);
			}
		}

		// Drops views left from an earlier call before the new set is added.
		mLayout.removeAllViews();

		if (mFieldData.getInfoFieldListSize() > 0) {
			data_layout.setVisibility(View.VISIBLE);
			for (int i = 0; i < mFieldData.getInfoFieldListSize(); i++) {
				int fid = mTempItem.getFieldData().getInfoFieldListItem(i);
				FieldItem mFieldItem = mTempItem.getFieldData().getFieldMap(fid);
				OrderFieldItem mOrderFieldItem = mOrderItem.getFieldMap(fid);
				// A field type with no case in onGetCreateView yields null; that field is then
				// absent from mCreateViewData, so it is neither shown nor validated.
				CreateView mCreateView = onGetCreateView(mLayout, mFieldItem, mOrderFieldItem, mRecordMenu);
				if (mCreateView != null) {
					mCreateViewData.addCreateList(fid);
					mCreateViewData.putCreateMap(mCreateView);
				}
			}
			// Only the last created view has its separator line turned off; with three views, just
			// the third loses its line.
			if (mCreateViewData.getCreateListSize() > 0) {
				int fid = mCreateViewData.getCreateListItem(mCreateViewData.getCreateListSize() - 1);
				CreateView mCreateView = mCreateViewData.getCreateMap(fid);
				if (mCreateView != null) {
					mCreateView.onSetLine(false);
				}
			}
		} else {
			// With no info fields, the whole data section is hidden.
			data_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * For each fee in the template field's list, the order's fee entry with that id gets id, type
	 * and name, while its other values are left as they are. The id is appended to the order's fee
	 * list only if it is absent, so repeated initialisation does not duplicate ids.
	 */
	private void onSetFee(FieldItem mFeeItem) {
		for (int i = 0; i < mFeeItem.getFeeList().size(); i++) {
			FeeItem fee_item = mFeeItem.getFeeList().get(i);
			FeeItem mFeeItem1 = mOrderItem.getFeeMap(fee_item.getId());
			mFeeItem1.setId(fee_item.getId());
			mFeeItem1.setType(fee_item.getType());
			mFeeItem1.setName(fee_item.getName());

			if (!mOrderItem.containsFeeList(fee_item.getId())) {
				mOrderItem.addFeeList(fee_item.getId());
			}
		}
	}

	/**
	 * 根据类型实例相应的创建控件
	 *
	 * @param mLayout      控件子布局
	 * @param mFieldItem   控件数据字段
	 * @param mItem        控件创建记录
	 * @param mRecordMenu  记录创建控件回调函数
	 * @return             返回需要的控件实例
	 */
	private CreateView onGetCreateView(LinearLayout mLayout, FieldItem mFieldItem,
			OrderFieldItem mItem, CreateViewRecord.OnViewRecordMenu mRecordMenu) {
		// Picks the view class from the field type. Types 12 to 18 are bound to the whole order
		// instead of the field's own order record, and types 7 and 19 both use the radio view.
		// Types 20 to 22, 29 and any unlisted type return null.
		CreateView mCreateView = null;
		switch (mFieldItem.getFtype()) {
			case 1:
				mCreateView = new CreateViewText(mActivity, mLayout, mFieldItem, mItem);
				break;
			case 2:
				mCreateView = new CreateViewAreaText(mActivity, mLayout, mFieldItem, mItem);
				break;
			case 3:
				mCreateView = new CreateViewNumber(mActivity, mLayout, mFieldItem, mItem);
				break;
			case 4:
				mCreateView = new CreateViewMoney(mActivity, mLayout, mFieldItem, mItem);
				break;
			case 5:
				mCreateView = new CreateViewPic(mActivity, mLayout, mFieldItem, mItem);
				break;
			case 6:
				mCreateView = new CreateViewFile(mActivity, mLayout, mFieldItem, mItem);
				break;
			case 7:
				mCreateView = new CreateViewRadio(mActivity, mLayout, mFieldItem, mItem);
				break;
			case 8:
				mCreateView = new CreateViewMultiSelect(mActivity, mLayout, mFieldItem, mItem);
				break;
			case 9:
				mCreateView = new CreateViewTime(mActivity, mLayout, mFieldItem, mItem);
				break;
			case 10:
				mCreateView = new CreateViewDate(mActivity, mLayout, mFieldItem, mItem);
				break;
			case 11:
				mCreateView = new CreateViewNotch(mActivity, mLayout, mFieldItem, mItem);
				break;
			case 12:
				mCreateView = new CreateViewCus(mActivity, mLayout, mFieldItem, mOrderItem);
				break;
			case 13:
				mCreateView = new CreateViewCtt(mActivity, mLayout, mFieldItem, mOrderItem);
				break;
			case 14:
				mCreateView = new CreateViewPhone(mActivity, mLayout, mFieldItem, mOrderItem);
				break;
			case 15:
				mCreateView = new CreateViewAreas(mActivity, mLayout, mFieldItem, mOrderItem);
				break;
			case 16:
				mCreateView = new CreateViewAddr(mActivity, mLayout, mFieldItem, mOrderItem);
				break;
			case 17:
				mCreateView = new CreateViewFac(mActivity, mLayout, mFieldItem, mOrderItem);
				break;
			case 18:
				mCreateView = new CreateViewSTime(mActivity, mLayout, mFieldItem, mOrderItem);
				break;
			case 19:
				mCreateView = new CreateViewRadio(mActivity, mLayout, mFieldItem, mItem);
				break;
			case 23:
				mCreateView = new CreateViewDetail(mActivity, mLayout, mFieldItem, mItem, mOrderItem);
				break;
			case 24:
				mCreateView = new CreateViewRecord(mActivity, mLayout, mFieldItem, mItem, mRecordMenu);
				break;
			case 25:
				mCreateView = new CreateViewBdid(mActivity, mLayout, mFieldItem, mItem, mOrderItem, null);
				break;
			case 26:
				mCreateView = new CreateViewCode(mActivity, mLayout, mFieldItem, mItem);
				break;
			case 27:
				mCreateView = new CreateViewProduct(mActivity, mLayout, mFieldItem, mItem, mOrderItem);
				break;
			case 28:
				mCreateView = new CreateViewNewFac(mActivity, mLayout, mFieldItem, mItem);
				break;
		}
		return mCreateView;
	}

	/**
	 * Stores the chosen title and its parts on the order and shows the title on screen.
	 */
	protected void onNotch(String title, String[] row) {
		mOrderItem.setTitle(title);
		mOrderItem.setTitles(row);
		mActivity.onShowName(title);
	}

	protected void onCreateTask(String title) {
		// With a title-enabled template, the typed title replaces the order's title before the
		// non-empty check.
		if (mTempItem.isTitle()) {
			mOrderItem.setTitle(title);
		}
		if (!TextUtils.isEmpty(mOrderItem.getTitle())) {

			boolean self = true;
			// Views are checked in creation order; the first one failing isCreateNeed shows its
			// field name with "不能为空" and stops the submit.
			for (int i = 0; i < mCreateViewData.getCreateListSize(); i++) {
				int fid = mCreateViewData.getCreateListItem(i);
				CreateView mCreateView = mCreateViewData.getCreateMap(fid);
				if (mCreateView != null) {
					if (!mCreateView.isCreateNeed()) {
						mToast.showToast(mCreateView.getFieldItem().getFname() + "不能为空");
						self = false;
						break;
					}
				}
			}
			if (self) {
				// If an address or area is set but either coordinate is exactly 0, the address is
				// geocoded first. In that case the search callback starts the upload instead of
				// this method; e.g. areas "A" and addr "B" with latitude 0 search for "AB".
				if (!TextUtils.isEmpty(mOrderItem.getAddr()) || !TextUtils.isEmpty(mOrderItem.getAreas())) {
					if (mOrderItem.getLatitude() == 0 || mOrderItem.getLongitude() == 0) {
						onKeySearchQuery(mOrderItem.getAreas() + mOrderItem.getAddr());
						return;
					}
				}
				mActivity.onFileUpload(mCreateViewData);
			}

		} else {
			mToast.showToast(mTempItem.getNotchItem().getTitle() + "不能为空");
		}
	}

	private void onKeySearchQuery(final String addr) {
		// Keyword query with empty type and city, first page of at most 5 results, not limited to
		// a city.
		PoiSearch.Query query = new PoiSearch.Query(addr, "", "");
		query.setPageSize(5);
		query.setPageNum(0);
		query.setCityLimit(false);

		PoiSearch poiSearch = new PoiSearch(mActivity, query) ;
		poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
			@Override
			public void onPoiSearched(PoiResult poiResult, int code) {
				// Ignored once the activity is no longer showing. Otherwise the first POI's
				// coordinates are stored only for code 1000 with a matching query string. The
				// upload proceeds even when the search fails or finds nothing, leaving the
				// coordinates unchanged.
				if (mActivity.isShowing()) {
					if (code == 1000 && poiResult != null) {
						PoiSearch.Query q = poiResult.getQuery();
						if (q != null && addr.equals(q.getQueryString())) {
							ArrayList<PoiItem> mItems = poiResult.getPois();
							if (mItems.size() > 0) {
								PoiItem mPoi = mItems.get(0);
								mOrderItem.setLatitude(mPoi.getLatLonPoint().getLatitude());
								mOrderItem.setLongitude(mPoi.getLatLonPoint().getLongitude());
							}
						}
					}
					mActivity.onFileUpload(mCreateViewData);
				}
			}

			@Override
			public void onPoiItemSearched(PoiItem poiItem, int code) {

			}
		});
		// The progress dialog is shown before the asynchronous search starts;
		// onRevResetLanveLinInfo cancels it on a reply for this bill.
		mActivity.onShowDialog(mApp.getString(R.string.lat_text_doing));
		poiSearch.searchPOIAsyn();
	}

	/**
	 *
	 * 通知创建数据根据activity返回的消息进行更新
	 *
	 * @param requestCode   activity请求码
	 * @param resultCode    activity返回码
	 * @param data          activity需要返回的值
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 120993 carries a contact, which fills the order's contact, phone, address
		// and area. Code 12030 carries a customer plus an optional contact. Both branches refresh
		// every view through onUpdate.
		if (resultCode == 120993 && data != null) {
			CttItem mCttItem = data.getParcelableExtra("ctt_item");
			mOrderItem.setCtt_id(mCttItem.getCtt_id());
			mOrderItem.setCtt_name(mCttItem.getCname());
			mOrderItem.setPhone(mCttItem.getPhone());
			mOrderItem.setAddr(mCttItem.getAddr());
			mOrderItem.setAreas(mCttItem.getArea());

			for (int i = 0; i < mCreateViewData.getCreateListSize(); i++) {
				int fid = mCreateViewData.getCreateListItem(i);
				CreateView mCreateView = mCreateViewData.getCreateMap(fid);
				if (mCreateView != null) {
					mCreateView.onUpdate();
				}
			}

		} else if (resultCode == 12030 && data != null) {

			CusItem mCusItem = data.getParcelableExtra("cus_item");
			mOrderItem.setCusid(mCusItem.getCid());
			mOrderItem.setCusname(mCusItem.getCname());
			CttItem mCttItem = data.getParcelableExtra("ctt_item");
			if (mCttItem != null) {
				mOrderItem.setCtt_id(mCttItem.getCtt_id());
				mOrderItem.setCtt_name(mCttItem.getCname());
				mOrderItem.setPhone(mCttItem.getPhone());
				mOrderItem.setAddr(mCttItem.getAddr());
				mOrderItem.setAreas(mCttItem.getArea());
			}

			for (int i = 0; i < mCreateViewData.getCreateListSize(); i++) {
				int fid = mCreateViewData.getCreateListItem(i);
				CreateView mCreateView = mCreateViewData.getCreateMap(fid);
				if (mCreateView != null) {
					mCreateView.onUpdate();
				}
			}

		} else {
			// Any other result is forwarded unchanged to every view, and each view decides whether
			// it belongs to it.
			for (int i = 0; i < mCreateViewData.getCreateListSize(); i++) {
				int fid = mCreateViewData.getCreateListItem(i);
				CreateView mCreateView = mCreateViewData.getCreateMap(fid);
				if (mCreateView != null) {
					mCreateView.onActivityResult(requestCode, resultCode, data);
				}
			}
		}

	}

	/**
	 * Called when file uploading ends; it continues straight to packaging and sending the order.
	 */
	protected void onFileUpComplete() {
		onCreateLanveLin();
	}

	protected void onCreateLanveLin() {
		// The template is looked up again from application data by the order's template id.
		TempItem mTempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		FieldData mFieldData = mTempItem.getFieldData();

		for (int i = 0; i < mFieldData.getFeekFieldListSize(); i++) {
			int fid = mFieldData.getFeekFieldListItem(i);
			FieldItem mFieldItem = mTempItem.getFieldData().getFieldMap(fid);
			OrderFieldItem mItem = mOrderItem.getFieldMap(fid);
			// Copies order-level totals from the unpacked field values before packaging: type 21
			// supplies real and due money, and type 23 supplies the total price.
			switch (mFieldItem.getFtype()) {
				case 21:
					mItem.onUnPackageBalance(mText);
					mOrderItem.setReal_money(mItem.getReal_money());
					mOrderItem.setDue_money(mItem.getDue_money());
					break;
				case 23:
					mItem.onUnPackageDetail(mText);
					mOrderItem.setTotal_price(mItem.getTotal_price());
					break;
			}
		}

		byte[] mByte = mPackage.onResetLanveLinInfo(mOrderItem, mCreateViewData);
		// Sent over TCP. The reply comes back as broadcast state 281 and is handled in
		// onRevResetLanveLinInfo.
		mApp.getTcpManager().onAddSendData(false, mByte);
	}

	protected void onRevResetLanveLinInfo(String json) {
		// Replies for other bills are ignored and the dialog stays up. A result below 20000 counts
		// as success: the edited order is returned with result code 12034, a change reply is sent
		// and the screen closes. On failure a toast is shown and the screen stays open.
		int bill_id = mPackage.getJsonBill_id(json);
		int result = mPackage.getJsonResult(json);
		if (bill_id == mOrderItem.getBill_id()) {
			mActivity.onCancelDialog();
			if (result < 20000) {// 操作成功
				mToast.showToast("修改成功");
				Intent mIntent = new Intent();
				mIntent.putExtra("order_item", mOrderItem);
				mActivity.setResult(12034, mIntent);
				onCreateLanveLinReply();
				mActivity.finish();
			} else {
				mToast.showToast("修改失败");
			}
		}
	}

	private void onCreateLanveLinReply() {
		// Sends a fixed reply text to the order's bill, with 0 as the second argument; this is
		// called only after a successful save.
		ReplyItem mItem = new ReplyItem();
		mItem.setContent("修改了报单内容");
		byte[] mByte = mPackage.onCreateLanveLinReply(mOrderItem.getBill_id(), 0, mItem);
		mApp.getTcpManager().onAddSendData(false, mByte);
	}

	protected void onGetReplyUserList(ReplyItem mReplyItem, ProceItem mProceItem) {
		// Adds as recipients only step users known as department staff, excluding the signed-in
		// user, with names taken from the staff map. E.g. users 3, 5, 8 with user 5 signed in and
		// 8 not on staff add only user 3.
		for (int i = 0; i < mProceItem.getUserListSize(); i++) {
			int user_id = mProceItem.getUserListItem(i);
			if (mApp.getDepartData().containsDepartStaff(user_id)) {
				if (mApp.getUserInfo().getUser_id() != user_id) {
					StaffItem mUserItem = mApp.getDepartData().getStaffMap(user_id);
					UserItem mUser = new UserItem();
					mUser.setUserId(user_id);
					mUser.setUserName(mUserItem.getUname());
					mReplyItem.addUserList(mUser);
				}
			}
		}
	}

	protected void onGotCreateUser(ProceItem mProceItem) {
		// Opens the user picker with the step's users preselected, plus the step sort and the
		// order's location; its result, with request code 1, reaches the views through
		// onActivityResult's last branch.
		Intent mIntent = new Intent(mActivity, CreateUserActivity.class);
		mIntent.putIntegerArrayListExtra("SelectList", mProceItem.getUserList());
		mIntent.putExtra("sort", mProceItem.getSort());
		mIntent.putExtra("longitude", mOrderItem.getLongitude());
		mIntent.putExtra("latitude", mOrderItem.getLatitude());
		mIntent.putExtra("addr", mOrderItem.getAreas() + mOrderItem.getAddr());
		mActivity.startActivityForResult(mIntent, 1);
	}

	protected void onGotExplain() {
		// Opens the explain screen with type 1.
		Intent mIntent = new Intent(mActivity, ExplainActivity.class);
		mIntent.putExtra("type", 1);
		mActivity.startActivity(mIntent);
	}

	protected void onVoiceComplete(String tag, String url, long time) {
		try {
			// Tags take the form "fid_<id>". The matching view's record gets the URL and the
			// duration in whole seconds, e.g. 2500 ms becomes 2. A tag that does not parse as a
			// number leaves everything unchanged.
			int fid = Integer.valueOf(tag.replace("fid_", ""));
			for (int i = 0; i < mCreateViewData.getCreateListSize(); i++) {
				int fields_id = mCreateViewData.getCreateListItem(i);
				CreateView mCreateView = mCreateViewData.getCreateMap(fields_id);
				if (mCreateView != null && fields_id == fid) {
					OrderFieldItem mItem = mCreateView.getOrderFieldItem();
					mItem.setVoice_url(url);
					mItem.setVoice_sec(time / 1000);
					mCreateView.onUpdate();
				}
			}
		} catch (NumberFormatException e) {}
	}

}
