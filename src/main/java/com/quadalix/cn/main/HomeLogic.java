/*
 * Drives a home-screen fragment: builds the list of work entries from the current role's rights,
 * the team admin flag and disabled modules, keeps badge counts on those entries, and opens the
 * matching screen when an entry is tapped. onInitData first computes today's time window, then
 * recounts orders and builds the entries. onRevBroadcast routes numbered events either to a
 * recount, a role rebuild or a reminder reload. Counting runs on an RxJava io thread and writes
 * sizes into the shared AppData items; the fragment is then told to redraw on the main thread.
 */
package com.quadalix.cn.main;

import android.content.Intent;
import android.view.View;

import com.quadalix.service.R;
import com.quadalix.service.push.NotifiManager;
import com.quadalix.service.push.PushNotification;
import com.lanvelin.order.OrderActivity;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.allot.AllotOrderActivity;
import com.lanvelin.order.create.CreateOrderActivity;
import com.lanvelin.order.grab.GrabOrderActivity;
import com.lanvelin.order.record.RecordActivity;
import com.lanvelin.order.remind.RemindActivity;
import com.lanvelin.order.search.SearchActivity;
import com.lanvelin.order.settle.SettleActivity;
import com.lanvelin.order.under.OrderUnderActivity;
import com.lanvelin.order.visit.VisitActivity;
import com.lanvelin.personal.rights.RightsPromptActivity;
import com.lanvelin.position.PositionActivity;
import com.lanvelin.share.ShareCodeActivity;
import com.obdevan.cus.CusActivity;
import com.obdevan.fac.FacActivity;
import com.obdevan.knowledge.KnowledgeActivity;
import com.obdevan.parts.PartsManageActivity;
import com.obdevan.role.RoleClient;
import com.obdevan.role.RoleItem;
import com.obdevan.zxing.DecodeActivity;

import java.util.Calendar;

import org.talbenor.data.DisabledClient;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.system.SystemInfo;
import org.talbenor.system.UserConfig;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class HomeLogic {

	private HomeFragment mFragment = null;
	private TeamApplication mApp = null;
	private AppData mAppData = null;
	private DateLogic mDateLogic = null;

	/**
	 * Role the entries were last built for. It is compared by reference in onChangeRole, so a new
	 * instance from RoleClient forces a rebuild.
	 */
	private RoleItem mRoleItem = null;
	/**
	 * Start of the current day in seconds, set by onInitData; etime is exactly one day later and
	 * bounds the reminder query.
	 */
	private long stime = 0;
	private long etime = 0;
	/**
	 * Set by event 192. While non-zero, a recount that finds more waiting tasks than before raises
	 * an alert, and the alert then resets it to 0.
	 */
	private int bill_id = 0;
	/**
	 * Admin flag seen at the last rebuild, so a change in admin status alone also triggers a
	 * rebuild.
	 */
	private int is_admin = 0;

	/**
	 * Must be constructed while the fragment is attached, because the application object is
	 * reached through its activity.
	 */
	public HomeLogic(HomeFragment mFragment) {
		this.mFragment = mFragment;
		mApp = (TeamApplication) mFragment.getActivity().getApplication();
		mAppData = new AppData();
		mDateLogic = DateLogic.getInstance();
	}

	protected AppData getAppData() {
		return mAppData;
	}

	protected void onRestart() {
		onChangeRole();
	}

	protected void onInitData() {
		Calendar calendar = Calendar.getInstance();
		// The system time is in seconds; multiplying by 1000L keeps the arithmetic in long before
		// it is handed to Calendar as milliseconds.
		calendar.setTimeInMillis(mApp.getSystermTime() * 1000L);
		// Moves the calendar to local midnight of the same date. The millisecond field is not
		// reset here, and the division by 1000 drops it. For example, 10:30 gives stime = midnight
		// and etime = stime + 86400.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE), 0, 0, 0);
		stime = calendar.getTimeInMillis() / 1000;
		etime = stime + 24 * 60 * 60;

		onChangeOrder();
		onChangeRole();
	}

	protected void onChangeRole() {
		// Rebuilds only when the role reference changed, its utime is newer, or the admin flag
		// changed. On the first call mRoleItem is null, so the reference test is true and
		// short-circuits before mRoleItem.getUtime is reached.
		RoleItem roleItem = RoleClient.onGetRole(mApp);

		// Disabled modules are unpacked before any isDisabled check below reads them.
		DisabledClient.onUnPackageDisabled(mApp);

		if (mRoleItem != roleItem || roleItem.getUtime() > mRoleItem.getUtime() ||
				is_admin != mApp.getTeamInfo().getIs_admin()) {
			mRoleItem = roleItem;
			is_admin = mApp.getTeamInfo().getIs_admin();
			// The list is cleared and refilled, so entries appear in the order of the
			// onSetWorkInfo calls that follow.
			mAppData.clearAppList();

			// The waiting-tasks and all-tasks entries are added for every role; each other entry
			// needs its module not disabled and either its right number or admin status.
			onSetWorkInfo(AppId.app_need, R.drawable.app_need_icon, "待办", false);

			if(!DisabledClient.isDisabled(mApp, 1) ){
				if (mRoleItem.containsRightList(5) || mApp.getTeamInfo().getIs_admin() == 1) {
					onSetWorkInfo(AppId.app_allocated, R.drawable.app_allocated_icon, "待派", false);
				}
			}

			if(!DisabledClient.isDisabled(mApp, 2) ){
				if (mRoleItem.containsRightList(4) || mApp.getTeamInfo().getIs_admin() == 1) {
					onSetWorkInfo(AppId.app_grab, R.drawable.app_grab_icon, "抢单", false);
				}
			}

			if(!DisabledClient.isDisabled(mApp, 4) ){
				if (mRoleItem.containsRightList(18) || mApp.getTeamInfo().getIs_admin() == 1) {
					// A true last argument marks the entry as gated on the team check in
					// onGotAppItem.
					onSetWorkInfo(AppId.app_remind, R.drawable.app_remind_icon, "提醒", true);
				}
			}

			if(!DisabledClient.isDisabled(mApp, 3) ){
				if (mRoleItem.containsRightList(15) || mApp.getTeamInfo().getIs_admin() == 1) {
					onSetWorkInfo(AppId.app_visit, R.drawable.app_visit_icon, "回访", true);
				}
			}

			if(!DisabledClient.isDisabled(mApp, 12) ){
				if (mRoleItem.containsRightList(19) || mApp.getTeamInfo().getIs_admin() == 1) {
					onSetWorkInfo(AppId.app_balance, R.drawable.app_code_icon, "结算", true);
				}
			}

			onSetWorkInfo(AppId.app_task, R.drawable.app_task_icon, "全部任务", false);

			if(!DisabledClient.isDisabled(mApp, 5) ){
				if (mRoleItem.containsRightList(16) || mApp.getTeamInfo().getIs_admin() == 1) {
					onSetWorkInfo(AppId.app_record, R.drawable.app_record_icon, "报表", true);
				}
			}

			if(!DisabledClient.isDisabled(mApp, 14) ){
				if (mRoleItem.containsRightList(21) || mApp.getTeamInfo().getIs_admin() == 1) {
					onSetWorkInfo(AppId.app_position, R.drawable.app_position_icon, "位置", true);
				}
			}

			if(!DisabledClient.isDisabled(mApp, 8) ){
				if (mRoleItem.containsRightList(7) || mApp.getTeamInfo().getIs_admin() == 1) {
					onSetWorkInfo(AppId.app_cus, R.drawable.app_cus_icon, "客户", true);
				}
			}

			if(!DisabledClient.isDisabled(mApp, 9) ){
				if (mRoleItem.containsRightList(14) || mApp.getTeamInfo().getIs_admin() == 1) {
					onSetWorkInfo(AppId.app_fac, R.drawable.app_fac_icon, "设备", true);
				}
			}

			if(!DisabledClient.isDisabled(mApp, 11) ){
				if (mRoleItem.containsRightList(8) || mApp.getTeamInfo().getIs_admin() == 1) {
					onSetWorkInfo(AppId.app_parts, R.drawable.app_parts_icon, "备件", true);
				}
			}

			if(!DisabledClient.isDisabled(mApp, 6) ){
				if (mRoleItem.containsRightList(9) || mApp.getTeamInfo().getIs_admin() == 1) {
					onSetWorkInfo(AppId.app_Knowledge, R.drawable.app_knowledge_icon, "知识库", true);
				}
			}

			mFragment.onNotifyDataSetChanged();

			// Right 1 or admin status decides whether the fragment shows the part controlled by
			// onSetVisibility.
			if (mRoleItem.containsRightList(1) || mApp.getTeamInfo().getIs_admin() == 1) {
				mFragment.onSetVisibility(View.VISIBLE);
			} else {
				mFragment.onSetVisibility(View.GONE);
			}
		}
	}

	/**
	 * Fills the map item for the id with icon, title and expiry flag, then appends the id to the
	 * displayed list.
	 */
	protected void onSetWorkInfo(AppId appId, int draw, String title, boolean is_expire) {
		mAppData.getAppMap(appId).setWorkInfo(appId, draw, title, is_expire);
		mAppData.addAppList(appId);
	}

	protected void onGotAppItem(AppItem mAppItem) {
		// A flagged entry opens the rights prompt when isTeamExpire returns false; otherwise the
		// id picks the screen, and ids without a case do nothing.
		if (mAppItem.isExpire() && isTeamExpire() == false) {
			mFragment.startActivity(new Intent(mFragment.getActivity(), RightsPromptActivity.class));
		} else {
			switch (mAppItem.getWorkId()) {
				case app_need:
					mFragment.startActivity(new Intent(mFragment.getActivity(), OrderUnderActivity.class));
					break;

				case app_grab:
					mFragment.startActivity(new Intent(mFragment.getActivity(), GrabOrderActivity.class));
					break;

				case app_remind:
					mFragment.startActivity(new Intent(mFragment.getActivity(), RemindActivity.class));
					break;

				case app_allocated:
					mFragment.startActivity(new Intent(mFragment.getActivity(), AllotOrderActivity.class));
					break;

				case app_task:
					mFragment.startActivity(new Intent(mFragment.getActivity(), OrderActivity.class));
					break;

				case app_record:
					mFragment.startActivity(new Intent(mFragment.getActivity(), RecordActivity.class));
					break;

				case app_cus:
					mFragment.startActivity(new Intent(mFragment.getActivity(), CusActivity.class));
					break;

				case app_fac:
					mFragment.startActivity(new Intent(mFragment.getActivity(), FacActivity.class));
					break;

				case app_parts:
					mFragment.startActivity(new Intent(mFragment.getActivity(), PartsManageActivity.class));
					break;

				case app_Knowledge:
					mFragment.startActivity(new Intent(mFragment.getActivity(), KnowledgeActivity.class));
					break;

				case app_code:
					mFragment.startActivity(new Intent(mFragment.getActivity(), ShareCodeActivity.class));
					break;

				case app_visit:
					mFragment.startActivity(new Intent(mFragment.getActivity(), VisitActivity.class));
					break;

				case app_balance:
					mFragment.startActivity(new Intent(mFragment.getActivity(), SettleActivity.class));
					break;

				case app_position:
					mFragment.startActivity(new Intent(mFragment.getActivity(), PositionActivity.class));
					break;

			}
		}
	}

	protected void onGotOrder() {
		Intent intent = new Intent(mFragment.getActivity(), OrderActivity.class);
		// The order list is opened with is_today set.
		intent.putExtra("is_today", true);
		mFragment.startActivity(intent);
	}

	protected void onGotAssignTask() {
		// Opens task creation with the first template only; does nothing when no template is
		// loaded.
		if (mApp.getTempData().getTempListSize() > 0) {
			int template_id = mApp.getTempData().getTempListItem(0);
			Intent intent = new Intent(mFragment.getActivity(), CreateOrderActivity.class);
			intent.putExtra("template_id", template_id);
			mFragment.startActivity(intent);
		}
	}

	protected void onGotSearch() {
		Intent intent = new Intent(mFragment.getActivity(), SearchActivity.class);
		mFragment.startActivity(intent);
	}

	protected void onGotCode() {
		Intent intent = new Intent(mFragment.getActivity(), DecodeActivity.class);
		mFragment.startActivity(intent);
	}

	private void onRevGetLanveLinInfoList(String data, boolean is_bst) {
		OrderPackage mPackage = OrderPackage.getInstance(mApp);
		int event_id = mPackage.getIs_finish_pkt(data);
		// A recount happens only when the packet reports event 1 and it arrived as a broadcast.
		if (event_id == 1) {
			if (is_bst) {
				onChangeOrder();
			}
		}
	}

	private void onChangeOrder() {
		// Reads all orders for this team and user from SQLite off the main thread and counts them
		// by status.
		Observable.create(new Observable.OnSubscribe<int[]>() {

			@Override
			public void call(Subscriber<? super int[]> subscriber) {
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				OrderData mData = new OrderData();
				mApp.getSQLiteHelper().queryOrder(mApp, team_id, user_id, "", mData);

				int task = 0;
				int visit = 0;
				int cus = 0;
				int fac = 0;
				int tworke = 0;
				for(int i = 0; i < mData.getOrderListSize(); i ++){
					OrderItem mOrderItem = mData.getOrderMap(mData.getOrderListItem(i));
					// Statuses 5 and 6 are left out. Status 7, 3 and 4 each feed their own
					// counter, and tworke counts only items among those three for which isUserSort
					// is true. For example, statuses 7 (sorted), 3, 5 and 1 give task 3, cus 1,
					// visit 1, fac 0 and tworke 1.
					if(mOrderItem.getStatus() != 5 && mOrderItem.getStatus() != 6){
						task ++;
						if(mOrderItem.getStatus() == 7){
							cus ++;
							if(mOrderItem.isUserSort()){
								tworke ++;
							}
						}else if(mOrderItem.getStatus() == 3){
							visit ++;
							if(mOrderItem.isUserSort()){
								tworke ++;
							}
						}else if(mOrderItem.getStatus() == 4){
							fac ++;
							if(mOrderItem.isUserSort()){
								tworke ++;
							}
						}
					}
				}

				AppItem mAppItem = mAppData.getAppMap(AppId.app_need);
				// The previous badge size is compared before setSize below overwrites it.
				// Depending on isApplicationBrought, the alert is either a top view or a shake,
				// sound and system notification.
				if(bill_id != 0 && mAppItem.getSize() < tworke){
					SystemInfo info = new SystemInfo();
					if (info.isApplicationBrought(mApp)) {
						NotifiManager.getInstance(mApp).onShowTopView(3);
					} else {
						UserConfig.getIntence(mApp, user_id).msgTipsShake();
						UserConfig.getIntence(mApp, user_id).msgTipsSound(R.raw.need);
						PushNotification.getInstance(mApp).infoNotify(
								mApp, "你有一条待办任务，请及时处理！", mApp.getSystermTime(), 0, 0);
					}
					bill_id = 0;
				}
				mAppItem.setSize(tworke);
				mAppItem = mAppData.getAppMap(AppId.app_grab);
				// The grab and allot badges come straight from the team info, not from the query.
				mAppItem.setSize(mApp.getTeamInfo().getGrab_size());
				mAppItem = mAppData.getAppMap(AppId.app_allocated);
				mAppItem.setSize(mApp.getTeamInfo().getAllot_size());

				// Element order is task, status 7, status 3, status 4. onShowTask receives the
				// status 7 count, onShowCus the status 3 count and onShowFac the status 4 count.
				int[] mSize = { task, cus, visit, fac };
				subscriber.onNext(mSize);
				subscriber.onCompleted();
			}

		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<int[]>() {

			@Override
			public void call(int[] mSize) {
				mFragment.onShowNum(mSize[0] + "");
				mFragment.onShowTask(mSize[1] + "");
				mFragment.onShowCus(mSize[2] + "");
				mFragment.onShowFac(mSize[3] + "");

				mFragment.onNotifyDataSetChanged();
			}
		});
	}

	/**
	 * Counts today's reminders up to etime on an io thread, so it relies on onInitData having set
	 * etime first.
	 */
	private void onChangeRemind() {
		Observable.create(new Observable.OnSubscribe<String>() {

			@Override
			public void call(Subscriber<? super String> subscriber) {
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				int outlet_id = mApp.getTeamInfo().getUser_outlet_id();
				int size = mApp.getSQLiteHelper().queryRemindToDay(mApp, team_id, user_id, outlet_id, etime);

				AppItem mAppItem = mAppData.getAppMap(AppId.app_remind);
				mAppItem.setSize(size);

				// The emitted string only signals completion; the subscriber ignores it and just
				// redraws.
				subscriber.onNext("dd");
				subscriber.onCompleted();
			}

		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<String>() {

			@Override
			public void call(String s) {
				mFragment.onNotifyDataSetChanged();
			}
		});
	}

	/**
	 * Only the first step not yet checked decides the result: true if the current user is in its
	 * user list. Later steps are never looked at, and the result is false when every step is
	 * checked or there are none.
	 */
	protected boolean isNeed(OrderItem item) {
		for (int i = 0; i < item.getProceListSize(); i++) {
			ProceItem proceItem = item.getProceMap(item.getProceListItem(i));
			if (proceItem.getIs_checked() != 1) {
				if (proceItem.containsUserList(mApp.getUserInfo().getUser_id())) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

    protected boolean isTeamExpire(){
        // This local etime shadows the field and holds the day value from getDayTime, in seconds.
        long etime = mDateLogic.getDayTime(mApp.getSystermTime() * 1000L) / 1000;
        // An expiry time of 0 counts as no expiry. The method returns true when there is no expiry
        // or the expiry is at or after that day value.
        if(mApp.getTeamInfo().getExpire_time() == 0 ||
                mApp.getTeamInfo().getExpire_time() >= etime){
            return true;
        }else {
            return false;
        }
    }

	protected void onRevBroadcast(int event_id, String data, boolean is_bst) {
		// Event 192 stores the bill id for the next recount, 198 may recount orders, 197 refreshes
		// the grab and allot badges, 243/313 rebuild the entries, 272/273 reload reminders, and
		// 168/169 call onSetItem. Other ids are ignored.
		switch (event_id) {
			case 192:
				bill_id = OrderPackage.getInstance(mApp).getJsonBill_id(data);
				break;

			case 198:
				onRevGetLanveLinInfoList(data, is_bst);
				break;

			case 197:
				mAppData.getAppMap(AppId.app_grab).setSize(mApp.getTeamInfo().getGrab_size());
				mAppData.getAppMap(AppId.app_allocated).setSize(mApp.getTeamInfo().getAllot_size());
				mFragment.onNotifyDataSetChanged();
				break;
			case 243:
			case 313:
				onChangeRole();
				break;

			case 272:
			case 273:
				onChangeRemind();
				break;

			case 168:
			case 169:
				mFragment.onSetItem();
				break;
		}
	}

}
