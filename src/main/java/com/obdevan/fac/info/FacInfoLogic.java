/*
 * Holds the facility shown by FacInfoActivity and drives its loading, display and navigation. The
 * facility arrives in the starting intent, and the customer is read from the local SQLite helper
 * by the facility's cid. Refreshed facility details and a related order list are requested over
 * the application's TCP manager. Broadcasts forwarded by FacInfoReceiver are parsed on an io
 * thread and applied on the main thread, after which the activity is told to redraw. Edit results
 * are copied into the same FacItem instance that FacInfoAdapter reads.
 */
package com.obdevan.fac.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.quadalix.service.R;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.info.OrderInfoActivity;
import com.obdevan.cus.CusData;
import com.obdevan.cus.CusItem;
import com.obdevan.fac.FacItem;
import com.obdevan.fac.FacPackage;
import com.obdevan.fac.edit.FacEditActivity;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FacInfoLogic {
	
	private TeamApplication mApp;
	private CusItem mCusItem;
	private CusData mCusData;
	private FacItem mFacItem;
	private OrderData mOrderData;
	private FacInfoReceiver mReceiver;
	private FacInfoActivity mActivity;
    /**
     * Integer order entries shown by the activity's order list; the list is replaced as a whole
     * only when a list reply completes.
     */
    private ArrayList<Integer> mBillList;
	
	private FacPackage mPackage;

	public FacInfoLogic(FacInfoActivity activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		this.mBillList = new ArrayList<>();
		
		this.mPackage = FacPackage.getInstance(mApp);
		this.mCusData = new CusData();
		this.mCusItem = new CusItem();
		this.mOrderData = new OrderData();
		// The starting intent must carry a "fac_item" extra, because the next line reads its cid
		// to key the customer lookup.
		this.mFacItem = activity.getIntent().getParcelableExtra("fac_item");
		this.mCusItem.setCid(mFacItem.getCid());
	}

    protected ArrayList<Integer> getBillList() {
        return mBillList;
    }

	protected FacItem getFacItem() {
		return mFacItem;
	}
	
	protected CusData getCusData() {
		return mCusData;
	}
	
	protected OrderData getOrderData() {
		return mOrderData;
	}

	protected CusItem getCusItem() {
		return mCusItem;
	}


	protected void onRegisterReceiver() {
		mReceiver = new FacInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		// From API 33 on, a dynamically registered receiver needs an export flag.
		// RECEIVER_NOT_EXPORTED stops it from receiving broadcasts sent by other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	/**
	 * Must follow onRegisterReceiver, because unregisterReceiver throws for a receiver that was
	 * not registered.
	 */
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * Registers the receiver, fills mCusItem from the local database and shows the header. It then
	 * makes the activity's controls visible for team admins (is_admin 1) or holders of role 14,
	 * and hides them for everyone else.
	 */
	protected void onInitData() {
		onRegisterReceiver();

		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryCusInfo(mApp, team_id, user_id, mCusItem);
		onShowData();

		boolean isManage = RoleClient.isRoleManage(mApp, 14);
		if (mApp.getTeamInfo().getIs_admin() == 1 || isManage) {
			mActivity.onSetVisibility(View.VISIBLE);
		} else {
			mActivity.onSetVisibility(View.GONE);
		}

    }

    /**
     * Queues two requests for the facility's fid, one for its info and one for its related list.
     * Nothing is parsed here; the two onRev methods below handle the broadcasts that
     * FacInfoReceiver forwards.
     */
    protected void onHeadLoading(){
        byte[] buf = mPackage.onGetFacilityInfo(mFacItem.getFid());
        mApp.getTcpManager().onAddSendData(false, buf);

        byte[] pkt = mPackage.onGetFacilityRelateLanveLinList(mFacItem.getFid());
        mApp.getTcpManager().onAddSendData(false, pkt);
    }

	protected void onShowData(){
		mActivity.onShowName(mFacItem.getFname());
		mActivity.onShowSerial(mFacItem.getSerial());
		// There are three cases, each with its own label and background: a period of 0 means none,
		// a period below the application's system time has ended, and anything else is still
		// running.
		if(mFacItem.getWarranty_period() == 0){
			mActivity.onShowPeriod("无质保", R.drawable.neo_entered_bg);
		}else if (mFacItem.getWarranty_period() < mApp.getSystermTime()) {
			mActivity.onShowPeriod("保外", R.drawable.warranty_bg);
		} else {
			mActivity.onShowPeriod("保内", R.drawable.honai_bg);
		}
		mActivity.onNotifyInfoSetChanged();
	}

	protected void onGotEditFac(){
        Intent intent = new Intent(mActivity, FacEditActivity.class);
        intent.putExtra("fac_item", mFacItem);
        mActivity.startActivityForResult(intent, 1);
    }

	protected void onItemClick(OrderItem item) {
			Intent intent = new Intent(mActivity, OrderInfoActivity.class);
			intent.putExtra("order_item", item);
			mActivity.startActivityForResult(intent, 1);
	}

    /**
     * Parsing writes into mFacItem on an io thread. The header is redrawn on the main thread only
     * when result[1] equals this facility's fid and result[0] is below 20000.
     */
    protected void onRevGetLanveLinFacilityInfo(final String json){
        Observable.create(new Observable.OnSubscribe<int[]>() {
            @Override
            public void call(Subscriber<? super int[]> subscriber) {
                subscriber.onNext(mPackage.onRevGetFacilityInfo(json, mFacItem));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<int[]>() {
                    @Override
                    public void call(int[] result) {

                        if(result[1] == mFacItem.getFid() && result[0] < 20000){
                            onShowData();
                        }
                    }
                });
    }

    protected void onRevGetFacilityRelateLanveLinList(final String json) {

        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(mPackage.onRevGetFacilityRelateLanveLinList(json, mOrderData));
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer is_finish_pkt) {

                // Only a reply flagged 1 replaces mBillList. Clearing it first keeps entries from
                // an earlier load from being repeated; then the order list is notified and the
                // refresh is marked complete.
                if(is_finish_pkt == 1){
                    mBillList.clear();
                    mBillList.addAll(mOrderData.getOrderList());
                    mActivity.onNotifyOrderSetChanged();
                    mActivity.onRefreshComplete();
                }
            }
        });
    }

	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// 12058 returns an edited item, whose fields are copied into mFacItem so other references
		// to it stay valid.
		if (resultCode == 12058 && data != null) {
                FacItem item = data.getParcelableExtra("fac_item");
                mFacItem.setFname(item.getFname());
                mFacItem.setSerial(item.getSerial());
                mFacItem.setCname(item.getCname());
                mFacItem.setCid(item.getCid());
                mFacItem.setBrand(item.getBrand());
                mFacItem.setCategory(item.getCategory());
                mFacItem.setModel(item.getModel());
                mFacItem.setGid(item.getGid());
                mFacItem.setSell_date(item.getSell_date());
                mFacItem.setLeave_date(item.getLeave_date());
                mFacItem.setWarranty_period(item.getWarranty_period());
                mFacItem.setRemark(item.getRemark());
                mFacItem.setOwner_id(item.getOwner_id());
                mFacItem.setOwner_did(item.getOwner_did());
                mFacItem.setDetail_addr(item.getDetail_addr());
                mFacItem.setBuy_date(item.getBuy_date());

                // mCusItem is updated too, because the adapter shows the customer name from
                // mCusItem rather than from mFacItem.
                mCusItem.setCid(item.getCid());
                mCusItem.setCname(item.getCname());
                onShowData();
		}else if(resultCode == 12038){
            onHeadLoading();
		}else if(resultCode == 12041){
            onHeadLoading();
        }
	}
}
