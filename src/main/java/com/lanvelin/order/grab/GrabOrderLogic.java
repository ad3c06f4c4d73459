/*
 * Drives the order-grabbing screen. It loads orders into a shared OrderData over TCP, keeps the
 * status-2 orders sorted by distance from the current location, and splits them by start time into
 * today, tomorrow and later lists. The chosen list is fed to a map fragment or a list fragment.
 * Requests go out through the app's TCP manager, and replies come back as broadcasts that
 * GrabOrderReceiver forwards to the onRev methods. onInitData must run first, because it registers
 * the receiver and sets the day bounds and location item that later steps read. Heavy work runs on
 * RxJava io threads, and its results are applied on the main thread.
 */
package com.lanvelin.order.grab;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.quadalix.cn.location.LocationItem;
import com.quadalix.cn.team.TeamInstance;
import com.quadalix.service.R;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceLogic;
import com.obdevan.explain.ExplainActivity;
import com.obdevan.local.LocalActivity;
import com.obdevan.local.LocalNavigeActivity;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.SystemConfig;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GrabOrderLogic {

	/**
	 * Fragment modes held in fragment_type; onSiftTitle maps a saved index of 0 to type_pager and
	 * any other index to type_list.
	 */
	protected static final int type_pager = 1;
	protected static final int type_list = 2;
	private GrabOrderActivity mActivity;
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private ProceLogic mProceLogic;
	/**
	 * Order ids shown by the current fragment; onShowList refills it from one of the three day
	 * lists, and the position arguments of onSetGrab and onGotOrder index into it.
	 */
	private ArrayList<Integer> mBillList;
	private ArrayList<Integer> mTodayList;
	private ArrayList<Integer> mTomorrowList;
	private ArrayList<Integer> mTomorrowToList;
	private OrderData mOrderData;
	private MapFragment mMapFragment;
	private ListFragment mListFragment;
	private TeamToast mToast;
	private GrabOrderReceiver mReceiver;
	private LocationItem mItem;
	/**
	 * Selected day tab: 0 is today, 1 is tomorrow, 2 is later; any other value makes onShowList
	 * leave mBillList empty.
	 */
	private int type;
	/**
	 * Mode currently shown; it stays 0 until the first onSetFragment, so the first call always
	 * switches.
	 */
	private int fragment_type;
	/**
	 * Start of tomorrow and start of the day after, in seconds, both set in onInitData and used to
	 * split orders by start time.
	 */
	private long stime;
	private long etime;
	/**
	 * Number of status 3 or 4 orders this user processes, compared with the team's max handling
	 * before each grab; recounted on an io thread by onChangeOrder and raised by one after each
	 * successful grab.
	 */
	private int need_size;
	/**
	 * Becomes true after the first kind-4 list reply; until then a new location does not rebuild
	 * the day lists.
	 */
	private boolean isGetOrder;
	
	public GrabOrderLogic(GrabOrderActivity activity){
		this.mActivity = activity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = OrderPackage.getInstance(mApp);
		mBillList = new ArrayList<Integer>();
		mTomorrowList = new ArrayList<Integer>();
		mTodayList = new ArrayList<Integer>();
		mTomorrowToList = new ArrayList<Integer>();
		mOrderData = new OrderData();
		mToast = TeamToast.getToast(activity);
		mProceLogic = ProceLogic.getInstance(mApp);
		mMapFragment = new MapFragment();
		mListFragment = new ListFragment();
	}
	
	protected ArrayList<Integer> getBillList(){
		return mBillList;
	}
	
	protected OrderData getOrderData(){
		return mOrderData;
	}
	
	protected int getIndex(){
		return SystemConfig.getIntence(mApp).getGrabOrder();
	}
	
	protected LocationItem getLocationItem(){
		return mItem;
	}
	
	/**
	 * On API 33 and later the receiver is registered as not exported, so only broadcasts from
	 * inside the app reach it. Each call must be paired with onUnRegisterReceiver, because
	 * unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new GrabOrderReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		filter.addAction("com.quadalix.service.data.Location.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		// Server time is cut back to local midnight M, so stime = M + 86400 and etime = M +
		// 172800; an order starting at M + 90000 lands in tomorrow, and one starting before M +
		// 86400, on any earlier day too, counts as today.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(mApp.getSystermTime()*1000L);
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		stime = calendar.getTimeInMillis()/1000+(60*60*24);
		etime = stime+(60*60*24);
		mItem = mApp.getLocationItem();
		// A new blank LocationItem is made and a location fix requested unless a stored item
		// exists with non-zero coordinates; onRevLocation only accepts a fix while both
		// coordinates of mItem are zero.
		if (mItem == null || (mItem.getLatitude() == 0 && mItem.getLongitude() == 0)) {
			mItem = new LocationItem();
			mApp.getLocationManager().onStartLocation();
		} else {
			mActivity.onShowTitle(mItem.getTitle());
		}
		// These calls come after mItem, stime and etime are set, because onShowOrder reads all
		// three.
		mActivity.onShowType(type);
		onShowOrder();
		onChangeOrder();
		onHeadLoading();
		onSiftTitle(SystemConfig.getIntence(mApp).getGrabOrder());
	}
	
	protected void onHeadLoading(){
		mActivity.onShowProgressDialog(R.string.get_processing_prompt);
		// Requests list kind 4; the reply comes back through onRevGetLanveLinInfoList with
		// values[1] == 4.
		byte[] buffer = mPackage.onGetLanveLinInfoList(0, 4);
		mApp.getTcpManager().onAddSendData(false, buffer);
	}
	
	/**
	 * Flips the saved index: 0 becomes 1, and any other value becomes 0, which selects the map
	 * mode.
	 */
	protected void onSiftPattern(){
		if (SystemConfig.getIntence(mApp).getGrabOrder() == 0) {
			onSiftTitle(1);
		} else {
			onSiftTitle(0);
		}
	}
	
	protected void onSiftTitle(int index){
		SystemConfig.getIntence(mApp).setGrabOrder(index);
		if (index == 0) {
			onSetFragment(type_pager);
		} else {
			onSetFragment(type_list);
		}
	}
	
	/**
	 * Returns early when the mode is unchanged, so the same fragment is not shown twice.
	 * getFragment gives the fragment now shown, or null before the first switch, and it is passed
	 * along with the new one.
	 */
	protected void onSetFragment(int index){
		if (fragment_type == index) {
			return;
		}
		Fragment fragment = getFragment();
		switch (index) {
		case type_pager:
			fragment_type = index;
			mActivity.onShowFragment(mMapFragment, fragment);
			mActivity.onShowPatternResource(R.drawable.pattern_list_logo);
			onNotifyDataSetChanged();
			break;
		case type_list:
			fragment_type = index;
			mActivity.onShowFragment(mListFragment, fragment);
			mActivity.onShowPatternResource(R.drawable.pattern_map_logo);
			onNotifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	private Fragment getFragment(){
		Fragment result = null;
		switch (fragment_type) {
		case type_pager:
			result = mMapFragment;
			break;
		case type_list:
			result = mListFragment;
			break;
		default:
			break;
		}
		return result;
	}
	
	protected void onNotifyDataSetChanged(){
		switch (fragment_type) {
		case type_pager:
			mMapFragment.onNotifyDataSetChanged();
			break;
		case type_list:
			mListFragment.onNotifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Counts the user's status 3 or 4 orders from the local database on an io thread, then
	 * refreshes the shown fragment on the main thread.
	 */
	private void onChangeOrder(){
		Observable.create(new Observable.OnSubscribe<String>() {
			
			@Override
			public void call(Subscriber<? super String> arg0) {
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				String identity_id = TeamInstance.getInstance(mApp).getOrderOutletIds();
				OrderData orderData = new OrderData();
				mApp.getSQLiteHelper().queryOrder(mApp, team_id, user_id, identity_id, orderData);
				need_size = 0;
				for (int i = 0; i < orderData.getOrderListSize(); i++) {
					OrderItem orderItem = orderData.getOrderMap(orderData.getOrderListItem(i));
					if (orderItem.getStatus() == 3 || orderItem.getStatus() == 4) {
						if (mProceLogic.isProceUser(orderItem, user_id)) {
							need_size++;
						}
					}
				}
				arg0.onNext("");
				arg0.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<String>() {

			@Override
			public void call(String mData) {
				onNotifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Only status-2 orders enter the lists. Each gets a distance, or -1 when either the order or
	 * the current location lacks coordinates, and the ids are sorted with DistanceComparator
	 * before being split by start time.
	 */
	protected void onShowOrder() {
		final ArrayList<Integer> todayList = new ArrayList<Integer>();
		final ArrayList<Integer> tomorrowList = new ArrayList<Integer>();
		final ArrayList<Integer> tomorrowToList = new ArrayList<Integer>();
		Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> arg0) {
				// The three day lists are built in local lists on an io thread and copied into
				// the fields on the main thread, where onShowList reads them.
				LatLng point = null;
				if (mItem.getLatitude() != 0 && mItem.getLongitude() != 0) {
					point = new LatLng(mItem.getLatitude(), mItem.getLongitude());
				}
				ArrayList<Integer> mList = new ArrayList<Integer>();
				for (int i = 0; i < mOrderData.getOrderListSize(); i++) {
					int order_id = mOrderData.getOrderListItem(i);
					OrderItem orderItem = mOrderData.getOrderMap(order_id);
					if (orderItem.getStatus() == 2) {
						if (orderItem.getLatitude() != 0 && orderItem.getLongitude() != 0) {
							if (null != point) {
								LatLng mPoint = new LatLng(orderItem.getLatitude(), orderItem.getLongitude());
								orderItem.setDistance(AMapUtils.calculateLineDistance(point, mPoint));
							} else {
								orderItem.setDistance(-1);
							}
						} else {
							orderItem.setDistance(-1);
						}
						mList.add(order_id);
					}
				}
				DistanceComparator comparator = new DistanceComparator(mOrderData);
				Collections.sort(mList, comparator);
				for (int i = 0; i < mList.size(); i++) {
					int order_id = mList.get(i);
					OrderItem orderItem = mOrderData.getOrderMap(order_id);
					if (orderItem.getStime() < stime) {
						todayList.add(order_id);
					} else if (orderItem.getStime() >= stime && orderItem.getStime() < etime) {
						tomorrowList.add(order_id);
					} else if (orderItem.getStime() >= etime) {
						tomorrowToList.add(order_id);
					}
				}
				arg0.onNext("");
				arg0.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<String>() {

			@Override
			public void call(String mData) {
				// The fields are replaced only here, on the main thread. This also closes the
				// dialog opened by onHeadLoading, and then onShowList copies the selected day into
				// mBillList.
				mActivity.onCancelProgressDialog();
				mTomorrowList.clear();
				mTodayList.clear();
				mTomorrowToList.clear();
				mTodayList.addAll(todayList);
				mTomorrowList.addAll(tomorrowList);
				mTomorrowToList.addAll(tomorrowToList);
				mActivity.onShowToday("今日("+mTodayList.size()+")");
				mActivity.onShowTomorrow("明日("+mTomorrowList.size()+")");
				mActivity.onShowTomorrowTo("明日后("+mTomorrowToList.size()+")");
				onShowList();
			}
		});
	}
	
	protected void onShowType(int index){
		type = index;
		onShowList();
	}
	
	protected void onShowList(){
		mBillList.clear();
		switch (type) {
		case 0:
			mBillList.addAll(mTodayList);
			break;
		case 1:
			mBillList.addAll(mTomorrowList);
			break;
		case 2:
			mBillList.addAll(mTomorrowToList);
			break;
		default:
			break;
		}
		onNotifyDataSetChanged();
	}
	
	/**
	 * position indexes mBillList, so it must match the rows the fragment is currently showing.
	 */
	protected void onSetGrab(int position){
		int order_id = mBillList.get(position);
		OrderItem orderItem = mOrderData.getOrderMap(order_id);
		onSetGrab(orderItem);
	}
	
	protected void onSetGrab(OrderItem orderItem){
		// A grab is allowed only while need_size is below the team's max handling. Before the
		// order is packed into the assign request, every process item with node type 2 gets the
		// current user added; the reply arrives in onRevAssignLanveLinHandler.
		if (need_size < mApp.getTeamInfo().getMax_handling()) {
			for (int i = 0; i < orderItem.getProceListSize(); i++) {
				ProceItem proceItem = orderItem.getProceMap(orderItem.getProceListItem(i));
				if (proceItem.getNode_type() == 2) {
					proceItem.addUserList(mApp.getUserInfo().getUser_id());
				}
			}
			mActivity.onShowProgressDialog(R.string.audir_processing_prompt);
			byte[] buffer = mPackage.onAssignLanveLinHandler(orderItem, 2);
			mApp.getTcpManager().onAddSendData(false, buffer);
		} else {
			mToast.showToast("您已达到最大待办数量，不能抢单");
		}
	}
	
	protected void onRevGetLanveLinInfoList(String json){
		int[] values = mPackage.onRevGetLanveLinInfoList(json, mOrderData, 4);
		// values[0] == 1 marks a usable reply, and values[1] is the list kind: kinds 1 and 2
		// trigger a recount of need_size, and kind 4, requested by onHeadLoading, rebuilds the day
		// lists.
		if (values[0] == 1) {
			switch (values[1]) {
			case 1:
			case 2:
				onChangeOrder();
				break;
			case 4:
				isGetOrder = true;
				onShowOrder();
				break;
			default:
				break;
			}
		}
	}
	
	protected void onRevAssignLanveLinHandler(String json){
		int result = mPackage.getJsonResult(json);
		// The reply is handled only while the activity is showing, so the dialog and the lists are
		// left alone after the user leaves.
		if (mActivity.isShowing()) {
			mActivity.onCancelProgressDialog();
			// Result codes below 20000 count as a successful grab.
			if (result < 20000) {
				// The local increment keeps the grab limit current until the next recount, and
				// status 3 makes the rebuild drop the order from the status-2 lists.
				need_size += 1;
				int order_id = mPackage.getJsonClient_flag(json);
				OrderItem orderItem = mOrderData.getOrderMap(order_id);
				orderItem.setStatus(3);
				onShowOrder();
				mToast.showToast("抢单成功");
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				int type = RoleClient.getOrderType(mApp);
				// Requests the orders changed since the latest stored order time and the unread
				// reply count, then reloads the kind-4 list for this screen.
				long time = mApp.getSQLiteHelper().queryOrderTime(mApp, team_id, user_id);
				byte[] buffer = mPackage.onGetLanveLinInfoList(time, type);
				mApp.getTcpManager().onAddSendData(false, buffer);
				buffer = mPackage.onGetUnreadLanveLinReplyCount();
				mApp.getTcpManager().onAddSendData(false, buffer);
				onHeadLoading();
			} else {
				mToast.showToast("抢单失败");
				onHeadLoading();
			}
		}
	}
	
	/**
	 * Only the first fix is taken: mItem is replaced only while both its coordinates are zero, and
	 * the lists are rebuilt only once orders have been loaded.
	 */
	protected void onRevLocation(Parcelable parcelable) {
		LocationItem locationItem = (LocationItem) parcelable;
		if (locationItem != null && mItem.getLatitude() == 0 && mItem.getLongitude() == 0) {
			mItem = locationItem;
			mActivity.onShowTitle(locationItem.getTitle());
			if (isGetOrder) {
				onShowOrder();
			}
		}
	}
	
	protected void onGotExplain(){
		Intent intent = new Intent(mActivity, ExplainActivity.class);
		intent.putExtra("type", 3);
		mActivity.startActivity(intent);
	}
	
	protected void onGotAddr(OrderItem orderItem){
		Intent intent = new Intent(mActivity, LocalNavigeActivity.class);
		intent.putExtra("provinceName", orderItem.getAreas());
		intent.putExtra("CityName", orderItem.getAddr());
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotLocal(){
		Intent intent = new Intent(mActivity, LocalActivity.class);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotOrder(int position){
		int order_id = mBillList.get(position);
		OrderItem orderItem = mOrderData.getOrderMap(order_id);
		onGotOrder(orderItem);
	}
	
	/**
	 * Details open only when the team's view_info is 1; for any other value the tap does nothing.
	 */
	protected void onGotOrder(OrderItem orderItem){
		if (mApp.getTeamInfo().getView_info() == 1) {
			Intent intent = new Intent(mActivity, GrabInfoActivity.class);
			intent.putExtra("order_item", orderItem);
			mActivity.startActivityForResult(intent, 1);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Codes 120998 and 120999 reload the order list, while 121000 only refreshes the shown
		// fragment. A chosen location replaces mItem even when it already has coordinates, unlike
		// onRevLocation.
		if (resultCode == 120998) {
			onHeadLoading();
		} else if (resultCode == 120999) {
			onHeadLoading();
		} else if (resultCode == 121000) {
			onNotifyDataSetChanged();
		} else if (resultCode == IntentKey.result_code_select_location) {
			LocationItem locationItem = data.getParcelableExtra("location_item");
			if (null != mItem) {
				mItem = locationItem;
				mActivity.onShowTitle(locationItem.getTitle());
				if (isGetOrder) {
					onShowOrder();
				}
			}
		}
	}
}
