/*
 * Drives an order detail screen: it reads the order passed in the launching intent, resolves that
 * order's template, sends requests through the application's TCP manager, and handles the JSON
 * replies that a broadcast receiver routes back to its onRev methods. The shared state is
 * mOrderItem, mTempItem, the step and reply id lists, mReplyData and isHasData. The activity's
 * adapters read this state, and each handler changes it in place before it calls a notify method.
 * onInitData must run first, because it registers the receiver before any request goes out.
 * Sub-screens are started with request code 1 or a field id, and their results come back through
 * onActivityResult, which branches on the result code first, then on the field id.
 */
package com.lanvelin.order.info;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.cn.file.WordItem;
import com.quadalix.cn.location.MapActivity;
import com.quadalix.cn.login.LoginPackage;
import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.file.FileItemData;
import com.quadalix.file.OnUpFileListener;
import com.quadalix.file.UpFileLogic;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.quadalix.picselect.PicSelectActivity;
import com.quadalix.service.R;
import com.lanvelin.file.FileMainActivity;
import com.lanvelin.order.BdidItem;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderClient;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceLogic;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.allot.SetUserActivity;
import com.lanvelin.order.create.CreateFacSActivity;
import com.lanvelin.order.create.CreateOrderActivity;
import com.lanvelin.order.create.ProductCSActivity;
import com.lanvelin.order.create.ProductDActivity;
import com.lanvelin.order.edit.BalanceActivity;
import com.lanvelin.order.edit.CodeEditActivity;
import com.lanvelin.order.edit.CusSActivity;
import com.lanvelin.order.edit.DetailActivity;
import com.lanvelin.order.edit.FacDecodeEditActivity;
import com.lanvelin.order.edit.FacSActivity;
import com.lanvelin.order.edit.FeeEditActivity;
import com.lanvelin.order.edit.InfoEditActivity;
import com.lanvelin.order.edit.PartsSActivity;
import com.lanvelin.order.edit.UserEditActivity;
import com.lanvelin.order.print.PrintActivity;
import com.lanvelin.order.remind.SetRemindActivity;
import com.lanvelin.order.reply.AdoptActivity;
import com.lanvelin.order.reply.CancelActivity;
import com.lanvelin.order.reply.ExecuteActivity;
import com.lanvelin.order.reply.ReplyActivity;
import com.lanvelin.order.reply.RetreatActivity;
import com.lanvelin.order.reply.StimeActivity;
import com.lanvelin.share.ShareData;
import com.lanvelin.share.ShareId;
import com.lanvelin.share.ShareLogic;
import com.obdevan.cus.CusItem;
import com.obdevan.cus.info.CusInfoActivity;
import com.obdevan.fac.select.FacDActivity;
import com.obdevan.local.LocalNavigeActivity;
import com.obdevan.role.RoleClient;
import com.obdevan.role.RoleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

/**
 * One instance serves one activity. Receivers registered through Context.registerReceiver without
 * a handler get their broadcasts on the main thread, so the onRev handlers and the UI callbacks
 * touch the same fields without locking.
 */
public class OrderInfoLogic {

	private OrderInfoActivity mActivity;
	private OrderInfoReceiver mReceiver;
	private TeamApplication mApp;
	/**
	 * The order that is shown and edited. Edits are written into this object before each update
	 * packet is built from it, and adapters read it directly.
	 */
	private OrderItem mOrderItem;
	/**
	 * The template for the order's tid. It is looked up again in onSetData so that it follows the
	 * tid after a refresh.
	 */
	private TempItem mTempItem;
	private OrderPackage mPackage;
	private DateLogic mDateLogic;
	private ProceLogic mProceLogic;
	private BitmapLogic mBitmapLogic;
	private FileLoader mFileLoader;
	/**
	 * mProceList holds step sort numbers in display order, and may also hold negated entries (see
	 * onRevGetLanveLinInfo). mReplyList holds reply ids in the order mReplyData gives them.
	 */
	private ArrayList<Integer> mProceList,mReplyList;
	
	/**
	 * Reply objects keyed by id. It is filled from SQLite in onRevGetLanveLinReplyList and gets
	 * local inserts in onSetRadio.
	 */
	private ReplyData mReplyData;
	private UpFileLogic mUpFileLogic;
	private ShareLogic mShareLogic;
	private TextLogic mText;
	private ClipboardManager cmb;
	/**
	 * Holds at most the one signature image being uploaded. onCompleteCsign reads its first entry.
	 */
	private ArrayList<ImageUrlItem> mSignPicList;
	/**
	 * Created on the constructing thread, so the delayed reload in onActivityResult runs on that
	 * same thread.
	 */
	private Handler mHandler;
	
	/**
	 * Cap on images or files per field. onGotTake asks for the remaining slots, 9 minus the images
	 * already attached.
	 */
	private final int max_file_num = 9;
	private final int max_file_size = 0;
	/**
	 * 100 MiB, which is 104,857,600 bytes, passed to the file picker.
	 */
	private final int max_file_length = 100 * 1024 * 1024;
	
	/**
	 * The last status for which the seal animation ran. It starts at 0, so the first onSetStatus
	 * call with any non-zero status animates.
	 */
	private int seal_status;
	/**
	 * Becomes true only after the first successful info reply for this bill. isEdit(FieldItem) and
	 * onGotExecutor refuse to act until then.
	 */
	private boolean isHasData;
	private TeamToast mToast;

	/**
	 * Requires the "order_item" extra, because getTid is called on it at once. A missing extra
	 * fails here with a NullPointerException.
	 */
	protected OrderInfoLogic(OrderInfoActivity activity){
		this.mHandler = new Handler();
		this.mActivity = activity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mShareLogic = ShareLogic.getInstance(mApp);
		this.mText = TextLogic.getInstance();
		this.mOrderItem = activity.getIntent().getParcelableExtra("order_item");
		this.mReplyData = new ReplyData();
		this.mProceList = new ArrayList<Integer>();
		this.mReplyList = new ArrayList<Integer>();
		this.mTempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mDateLogic = new DateLogic(mApp);
		this.mProceLogic = ProceLogic.getInstance(mApp);
		this.mBitmapLogic = new BitmapLogic();
		this.mFileLoader = new FileLoader(mActivity);
		this.mUpFileLogic = new UpFileLogic(mApp);
		this.mSignPicList = new ArrayList<ImageUrlItem>();
		this.cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE); 
		this.mToast = TeamToast.getToast(activity);
	}
	
	protected OrderItem getOrderItem(){
		return mOrderItem;
	}
	
	protected TempItem getTempItem(){
		return mTempItem;
	}
	
	protected ArrayList<Integer> getProceList(){
		return mProceList;
	}
	
	protected ArrayList<Integer> getReplyList(){
		return mReplyList;
	}
	
	protected ReplyData getReplyData(){
		return mReplyData;
	}
	
	protected ShareData getShareData(){
		return mShareLogic.getOrderShare();
	}
	
	protected boolean isHasData(){
		return isHasData;
	}
	
	/**
	 * Listens for one action only. Every server reply this class handles arrives through it.
	 * onUnRegisterReceiver must unregister the same mReceiver instance.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new OrderInfoReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * The receiver is registered before anything is sent, so replies to these requests are not
	 * lost. onSetData paints from whatever the intent's order already holds until the server
	 * replies.
	 */
	protected void onInitData(){
		onRegisterReceiver();
		onSetData();
		int team_recv_doc_outlet_id = mApp.getTeamInfo().getUser_outlet_id();
		// A user whose outlet is the team root sends 0 instead: outlet 7 with root 7 sends 0,
		// while outlet 9 with root 7 sends 9.
		if (team_recv_doc_outlet_id == mApp.getTeamInfo().getRoot_outlet_id()) {
			team_recv_doc_outlet_id = 0;
		}
		byte[] bytes = LoginPackage.getInstance(mApp).onGetTeamReceiptQRCodeUrl(team_recv_doc_outlet_id);
		mApp.getTcpManager().onAddSendData(false, bytes);
	}
	
	/**
	 * A stored value of 0 or 1 counts as unset and is replaced by the current system time, so a
	 * date picker opened from it starts at now.
	 */
	protected long getStime(){
		long time = mOrderItem.getStime();
		if (time <= 1) {
			time = mApp.getSystermTime();
		}
		return time;
	}
	
	/**
	 * Uses the same fallback as getStime, applied to the end time.
	 */
	protected long getEtime(){
		long time = mOrderItem.getEtime();
		if (time <= 1) {
			time = mApp.getSystermTime();
		}
		return time;
	}
	
	/**
	 * Titles come out in H-list order, so the index the user picks matches the position argument
	 * that onSetRadio later uses. An empty H list gives an empty array.
	 */
	public String[] getHstatuss(){
		String[] hstatuss = new String[mTempItem.getHList().size()];
		for(int i = 0; i < mTempItem.getHList().size(); i++){
			hstatuss[i] = mTempItem.getHList().get(i).title;
		}
		return  hstatuss;
	}
	
	/**
	 * Re-fetches the template first, because an info reply may have changed the order's tid. Every
	 * display call below reads the new template.
	 */
	protected void onSetData(){
		mTempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		mPackage.onGetLanveLinTempItem(mTempItem);
		mActivity.onShowTitle(mTempItem.getTname());
		mActivity.onShowName(mOrderItem.getTitle());
		mActivity.onShowSerial(mOrderItem.getSerial_no());
		
		// The handling-status row shows only for status 3 with at least one H entry. When the
		// order carries no status string, a fixed default label is used.
		if(mOrderItem.getStatus() == 3 &&  mTempItem.getHList().size() > 0){
			mActivity.onShowHstVisbile(View.VISIBLE);
			if(!TextUtils.isEmpty(mOrderItem.getHstatus_str())){
				mActivity.onShowHstatus(mOrderItem.getHstatus_str());
			}else{
				mActivity.onShowHstatus("执行中");
			}
		}else{
			mActivity.onShowHstVisbile(View.GONE);
		}
		// Satisfaction shows only for status 5 with a visit required. A visit_status of 1 to 3
		// wins over cusremark. Otherwise cusremark 10 gives the top tier, 8 or 9 the middle tier,
		// 2 to 7 the low tier, and anything below 2 gives "not rated". For example, visit_status 0
		// with cusremark 9 shows the middle tier, labelled as coming from the customer.
		if(mOrderItem.getStatus() == 5 && mOrderItem.getIs_need_visit() != 0){
			if(mOrderItem.getVisit_status() == 1){
				mActivity.onShowVisit(true,"满意度(来自回访)：","满意",R.color.text_65de1a,R.drawable.very_opinion_image);
			}else if(mOrderItem.getVisit_status() == 2){
				mActivity.onShowVisit(true,"满意度(来自回访)：","一般满意",R.color.text_fd872f,R.drawable.opinion_image);
			}else if(mOrderItem.getVisit_status() == 3){
				mActivity.onShowVisit(true,"满意度(来自回访)：","不满意",R.color.text_ff6767,R.drawable.not_opinion_image);
			}else if(mOrderItem.getCusremark() == 10){
				mActivity.onShowVisit(true,"满意度(来自客户)：","满意",R.color.text_65de1a,R.drawable.very_opinion_image);
			}else if(mOrderItem.getCusremark() >= 8){
				mActivity.onShowVisit(true,"满意度(来自客户)：","一般满意",R.color.text_fd872f,R.drawable.opinion_image);
			}else if(mOrderItem.getCusremark() >= 2){
				mActivity.onShowVisit(true,"满意度(来自客户)：","不满意",R.color.text_ff6767,R.drawable.not_opinion_image);
			}else{
				mActivity.onShowVisit(true,"满意度：","未评价",R.color.text_cccccc,R.drawable.visit_not_icon);
			}
			
		}else{
			mActivity.onShowVisit(false,"","",0,0);
		}
		// Visibility depends on the status just shown, so it is recomputed on every data set.
		onSetStatus();
	}
	
	/**
	 * Computes the step and role flags once. A switch on status then sets the seal and the
	 * per-status buttons, and status-independent rules follow. Statuses outside 1 to 7 match no
	 * case and leave those buttons as they were. The remind_to override comes after the switch so
	 * that it wins over it.
	 */
	protected void onSetStatus(){
		int user_id = mApp.getUserInfo().getUser_id(); 
		// proceNotHander, proceUser and proce are separate ProceLogic predicates. Cancel uses
		// proceNotHander, Execute and Accept use proceUser, and the executor editor uses proce.
		boolean proceNotHander = mProceLogic.isProceNotHander(mOrderItem, user_id);
		boolean proceUser = mProceLogic.isProceUser(mOrderItem, user_id);
		boolean proce = mProceLogic.isProce(mOrderItem, user_id);
		boolean isComplete = mProceLogic.isHanderComplete(mOrderItem);
		RoleItem role = RoleClient.onGetRole(mApp);
		switch (mOrderItem.getStatus()) {
		case 1:
			mActivity.onShowSeal(R.drawable.allots_icon);
			mActivity.onShowAccept(View.GONE);
			mActivity.onShowExecute(View.GONE);
			mActivity.onShowAdopt(View.GONE);
			mActivity.onShowRetreat(View.GONE);
			// 待分配
			if (role.containsRightList(5) || mOrderItem.getCreator() == user_id 
					|| proceNotHander || mApp.getTeamInfo().getIs_admin() == 1) {
				mActivity.onSetCancelVisibility(true);
			}else{
				mActivity.onSetCancelVisibility(false);
			}
			// 执行人
			if(!isComplete && (role.containsRightList(17)  || mOrderItem.getCreator() == user_id 
					|| proce || mApp.getTeamInfo().getIs_admin() == 1)){
				mActivity.onSetExecutorVisibility(true);
			}else{
				mActivity.onSetExecutorVisibility(false);
			}
			mActivity.onSetServiceVisibility(true);
			break;
		case 2:
			mActivity.onShowSeal(R.drawable.grab_icon);
			mActivity.onShowAccept(View.GONE);
			mActivity.onShowExecute(View.GONE);
			mActivity.onShowAdopt(View.GONE);
			mActivity.onShowRetreat(View.GONE);
			if (role.containsRightList(17) || role.containsRightList(5) 
					|| mOrderItem.getCreator() == user_id || proceNotHander
					|| mApp.getTeamInfo().getIs_admin() == 1) {
				mActivity.onSetCancelVisibility(true);
			}else{
				mActivity.onSetCancelVisibility(false);
			}
			if(!isComplete && (role.containsRightList(17)  || mOrderItem.getCreator() == user_id 
					|| proce || mApp.getTeamInfo().getIs_admin() == 1)){
				mActivity.onSetExecutorVisibility(true);
			}else{
				mActivity.onSetExecutorVisibility(false);
			}
			mActivity.onSetServiceVisibility(true);
			break;
		case 3:
			mActivity.onShowSeal(R.drawable.execute_icon);
			mActivity.onShowAccept(View.GONE);
			// Only the current step's user sees Execute in status 3. Adopt stays hidden on both
			// branches.
			if (proceUser) {
				mActivity.onShowExecute(View.VISIBLE);
				mActivity.onShowAdopt(View.GONE);
			} else {
				mActivity.onShowExecute(View.GONE);
				mActivity.onShowAdopt(View.GONE);
			}
			if (role.containsRightList(17) || role.containsRightList(5) 
					|| mOrderItem.getCreator() == user_id || proceNotHander
					|| mApp.getTeamInfo().getIs_admin() == 1) {
				mActivity.onSetCancelVisibility(true);
			}else{
				mActivity.onSetCancelVisibility(false);
			}
			if(!isComplete && (role.containsRightList(17) || role.containsRightList(5) 
					|| mOrderItem.getCreator() == user_id || proce 
					|| mApp.getTeamInfo().getIs_admin() == 1)){
				mActivity.onSetExecutorVisibility(true);
			}else{
				mActivity.onSetExecutorVisibility(false);
			}
			mActivity.onShowRetreat(View.GONE);
			mActivity.onSetServiceVisibility(true);
			break;
		case 4:
			mActivity.onShowSeal(R.drawable.subject_icon);
			mActivity.onShowExecute(View.GONE);
			mActivity.onShowAccept(View.GONE);
			// Adopt and Retreat are offered to the step user or an admin. Retreat also needs the
			// current step sort above 1, so sort 1 hides it and sort 3 shows it.
			if (!proceUser && mApp.getTeamInfo().getIs_admin() != 1) {
				mActivity.onShowAdopt(View.GONE);
				mActivity.onShowRetreat(View.GONE);
			} else {
				mActivity.onShowAdopt(View.VISIBLE);
				int sort = mProceLogic.getProceSort(mOrderItem);
				if(sort > 1){
					mActivity.onShowRetreat(View.VISIBLE);
				}else{
					mActivity.onShowRetreat(View.GONE);
				}
			}
			if (role.containsRightList(17) || role.containsRightList(5) 
					|| mOrderItem.getCreator() == user_id || proceNotHander
					|| mApp.getTeamInfo().getIs_admin() == 1) {
				mActivity.onSetCancelVisibility(true);
			}else{
				mActivity.onSetCancelVisibility(false);
			}
			if(!isComplete && (role.containsRightList(17) || role.containsRightList(5)   
					|| mOrderItem.getCreator() == user_id || proce 
					|| mApp.getTeamInfo().getIs_admin() == 1)){
				mActivity.onSetExecutorVisibility(true);
			}else{
				mActivity.onSetExecutorVisibility(false);
			}
			mActivity.onSetServiceVisibility(true);
			break;
		case 5:
			mActivity.onShowSeal(R.drawable.seal_complete_icon);
			mActivity.onShowAccept(View.GONE);
			mActivity.onShowExecute(View.GONE);
			mActivity.onShowAdopt(View.GONE);
			mActivity.onShowRetreat(View.GONE);
			mActivity.onSetCancelVisibility(false);
			mActivity.onSetExecutorVisibility(false);
			mActivity.onSetServiceVisibility(true);
			break;
		case 6:
			mActivity.onShowSeal(R.drawable.cancel_order_icon);
			mActivity.onShowAccept(View.GONE);
			mActivity.onShowExecute(View.GONE);
			mActivity.onShowAdopt(View.GONE);
			mActivity.onShowRetreat(View.GONE);
			mActivity.onSetCancelVisibility(false);
			mActivity.onSetExecutorVisibility(false);
			mActivity.onSetServiceVisibility(true);
			break;
		case 7:
			mActivity.onShowSeal(R.drawable.accept_order_icon);
			if (proceUser) {
				mActivity.onShowAccept(View.VISIBLE);
			} else {
				mActivity.onShowAccept(View.GONE);
			}
			mActivity.onShowExecute(View.GONE);
			mActivity.onShowAdopt(View.GONE);
			mActivity.onShowRetreat(View.GONE);
			if (role.containsRightList(17)|| role.containsRightList(5)
					|| mOrderItem.getCreator() == user_id || proceNotHander
					|| mApp.getTeamInfo().getIs_admin() == 1) {
				mActivity.onSetCancelVisibility(true);
			}else{
				mActivity.onSetCancelVisibility(false);
			}
			if(!isComplete && (role.containsRightList(17) || role.containsRightList(5) 
					|| mOrderItem.getCreator() == user_id || proce 
					|| mApp.getTeamInfo().getIs_admin() == 1)){
				mActivity.onSetExecutorVisibility(true);
			}else{
				mActivity.onSetExecutorVisibility(false);
			}
			break;
		}
		// Delete is for team admins only, whatever the status.
		if(mApp.getTeamInfo().getIs_admin() == 1){
			mActivity.onSetDeleteVisibility(true);
		}else{
			mActivity.onSetDeleteVisibility(false);
		}
		// The start-time row needs edit rights and a type-18 field in the template. Its label is
		// that field's name.
		FieldItem field_item = getTimeField();
		if(isEditStime() && field_item!= null){
			mActivity.onSetTimeVisibility(true,field_item.getFname());
		}else{
			mActivity.onSetTimeVisibility(false,"");
		}
		// Info editing is closed once the status is 5 or 6 and otherwise needs right 17 or admin.
		if(mOrderItem.getStatus() != 5 && mOrderItem.getStatus() != 6 && 
				(role.containsRightList(17) || mApp.getTeamInfo().getIs_admin() == 1)){
			mActivity.onSetInfoVisibility(true);
		}else{
			mActivity.onSetInfoVisibility(false);
		}
		
		if(!role.containsRightList(1) && mApp.getTeamInfo().getIs_admin() != 1){
			mActivity.onSetCopyVisibility(false);
		}else{
			mActivity.onSetCopyVisibility(true);
		}
		// Reopen is offered only on status 5 to users that ProceLogic reports as having completed
		// a step.
		if(mOrderItem.getStatus() == 5 && mProceLogic.isProceComplete(mOrderItem, user_id)){
			mActivity.onSetReopenVisibility(true);
		}else{
			mActivity.onSetReopenVisibility(false);
		}
		
		// Opening from a reminder shows the copy action and hides all four step actions,
		// overriding whatever the switch set.
		boolean remind = mActivity.getIntent().getBooleanExtra("remind_to", false);
		if(remind){
			mActivity.onShowCopy(View.VISIBLE);
			mActivity.onShowAccept(View.GONE);
			mActivity.onShowExecute(View.GONE);
			mActivity.onShowAdopt(View.GONE);
			mActivity.onShowRetreat(View.GONE);
		}else{
			mActivity.onShowCopy(View.GONE);
		}
		// The remind button label depends on the order: a cntime above 0 wins, then an ntime above
		// 0, and otherwise the default label is used.
		if(role.containsRightList(18) || mApp.getTeamInfo().getIs_admin() == 1){
			if(mOrderItem.getCntime() > 0){
				mActivity.onSetRemindVisibility(true,"重新提醒");
			}else if(mOrderItem.getNtime() > 0){
				mActivity.onSetRemindVisibility(true,"修改提醒时间");
			}else{
				mActivity.onSetRemindVisibility(true,"下次任务提醒");
			}
		}else{
			mActivity.onSetRemindVisibility(false,"");
		}
		// Animates only when the status differs from the last one animated, so repeated refreshes
		// of the same status do not replay it.
		if (seal_status != mOrderItem.getStatus()) {
			seal_status = mOrderItem.getStatus();
			mActivity.onStartAnimation();
		}
	}

	/**
	 * Requests the order info and then the reply list. The replies arrive in onRevGetLanveLinInfo
	 * and onRevGetLanveLinReplyList. Many handlers call this to resync after a change.
	 */
	protected void onHeadLoading() {
		byte[] bytes = mPackage.onGetLanveLinInfo(mOrderItem.getBill_id());
		mApp.getTcpManager().onAddSendData(true, bytes);
		onGetLanveLinReplyList();
	}
	
	protected void onGetLanveLinReplyList() {
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		// Sends the reply time stored in SQLite for this team, user and bill together with the
		// request.
		long time = mApp.getSQLiteHelper().queryOrderReplyTime(mApp,
				team_id, user_id, mOrderItem.getBill_id());
		byte[] bytes = mPackage.onGetLanveLinReplyList(
				mOrderItem.getBill_id(), time);
		mApp.getTcpManager().onAddSendData(false, bytes);
	}

	protected void onGotLocation(ReplyItem item) {
		// Opens the map only when both coordinates are non-zero. A reply with either coordinate
		// exactly 0 does nothing.
		if(item.getLatitude() !=0 && item.getLongitude() != 0){
			Intent intent = new Intent(mActivity, MapActivity.class);
			intent.putExtra("latitude", item.getLatitude());
			intent.putExtra("longitude", item.getLongitude());
			intent.putExtra("addressName", item.getDetail_addr());
			mActivity.startActivity(intent);
		}
	}

	protected void onGotUser(ReplyItem item) {
		StaffItem staff_item = mApp.getDepartData().getStaffMap(item.getCreator_id());
		Intent intent = new Intent(mActivity, StaffInfoActivity.class);
		intent.putExtra("staff_item", staff_item);
		mActivity.startActivity(intent);
	}

	protected void onGotShowFile(ReplyItem item) {
		// One file opens the viewer directly, several open a picker dialog, and zero does nothing.
		if (item.getFileListSize() == 1) {
			Intent intent = new Intent(mActivity, FileRecvCheck.class);
			FileItemData fileItem = item.getFileListItem(0);
			intent.putExtra("File_url", fileItem.getFilePath());// 文件路径
			intent.putExtra("File_size", fileItem.getFileSize());
			intent.putExtra("File_name", fileItem.getFileName());
			mActivity.startActivity(intent);
		} else if (item.getFileListSize() > 1) {
			mActivity.onShowFileListDialog(item.getFileList());
		}
	}

	/**
	 * position is the index within the reply's image list where the gallery opens.
	 */
	protected void onGotShowBig(int position, ReplyItem item) {
		Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
		PicData picData = new PicData();
		picData.setImageUrls(item.getImageList());
		picData.setIndex(position);
		Bundle bundle = new Bundle();
		bundle.putParcelable("picData", picData);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);

	}

	/**
	 * Appends to the caller's list, skipping ids already present, ids not in department staff, and
	 * the current user. For example, list [4] with step users [4, 5, self] gains only 5, and only
	 * if 5 is staff.
	 */
	protected void onGetReplyUserList(ArrayList<Integer> list, ProceItem item) {
		for (int i = 0; i < item.getUserListSize(); i++) {
			int user_id = item.getUserListItem(i);
			if (!list.contains(user_id)
					&& mApp.getDepartData().containsDepartStaff(user_id)
					&& mApp.getUserInfo().getUser_id() != user_id) {
				list.add(user_id);
			}
		}
	}

	/**
	 * Execution is blocked while OrderClient.isNeed reports required receipt fields unfilled.
	 * curr_sort passes the current step.
	 */
	protected void onGotExecute() {
		if(isNeed()){
			int proce_id = mProceLogic.getProceSort(mOrderItem);
			Intent intent = new Intent(mActivity, ExecuteActivity.class);
			intent.putExtra("order_item", mOrderItem);
			intent.putExtra("curr_sort", proce_id);
			mActivity.startActivityForResult(intent, 1);
		}else{
			mToast.showToast("请填写回执必填");
		}
	}

	/**
	 * Request code 1. Success comes back as one of the result codes onActivityResult reloads on.
	 */
	protected void onGetAdopt() {
		int proce_id = mProceLogic.getProceSort(mOrderItem);
		Intent intent = new Intent(mActivity, AdoptActivity.class);
		intent.putExtra("order_item", mOrderItem);
		intent.putExtra("curr_sort", proce_id);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotCancel() {
		int proce_id = mProceLogic.getProceSort(mOrderItem);
		Intent intent = new Intent(mActivity, CancelActivity.class);
		intent.putExtra("order_item", mOrderItem);
		intent.putExtra("curr_sort", proce_id);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotRetreat() {
		int proce_id = mProceLogic.getProceSort(mOrderItem);
		Intent intent = new Intent(mActivity, RetreatActivity.class);
		intent.putExtra("order_item", mOrderItem);
		intent.putExtra("curr_sort", proce_id);
		mActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * Deletes both remotely and locally without waiting for the server reply. It then hands the
	 * order back with result 12041 and closes, the same result as the deleted-on-server path in
	 * onRevGetLanveLinInfo.
	 */
	protected void onDeleteOrder() {
		byte[] bytes = mPackage.onDeleteLanveLinInfo(mOrderItem.getBill_id());
		mApp.getTcpManager().onAddSendData(false, bytes);
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().deleteOrder(mApp, team_id, user_id,
				mOrderItem.getBill_id());
		Intent intent = new Intent();
		intent.putExtra("order_item", mOrderItem);
		mActivity.setResult(12041, intent);
		mActivity.finish();
	}
	
	protected void onAcceptOrder() {
		// The dialog stays open until a type-2 reply for this same bill arrives. Replies for other
		// bills leave it showing.
		mActivity.onShowProgressDialog();
		int proce_id = mProceLogic.getProceSort(mOrderItem);
		// Handle status 2 (accept) for the current step. The reply is matched on the same type 2
		// in onRevUpdateLanveLinHandleStatus.
		byte[] bytes = mPackage.onUpdateLanveLinHandleStatus(
				mOrderItem.getBill_id(), 
				2,
				proce_id,
				"确认接受派单", "", "");
		mApp.getTcpManager().onAddSendData(false, bytes);
	}
	
	protected void onReopenOrder() {
		// Cancelled in onRevUpdateLanveLinStatus, and only when the reply's bill matches this
		// order.
		mActivity.onShowProgressDialog();
		// Action type 5 reopens the order. onRevUpdateLanveLinStatus acts only on replies with type
		// 5.
		byte[] bytes = mPackage.onUpdateLanveLinStatus(mOrderItem.getBill_id(),
				5, 0, "", "", "");
		mApp.getTcpManager().onAddSendData(false, bytes);
	}

	protected void onGetReply() {
		Intent intent = new Intent(mActivity, ReplyActivity.class);
		intent.putExtra("order_item", mOrderItem);
		mActivity.startActivityForResult(intent, 1);
	}

	/**
	 * Opens order creation prefilled from this order and its template id.
	 */
	protected void onGotCopy() {
		Intent intent = new Intent(mActivity, CreateOrderActivity.class);
		intent.putExtra("order_item", mOrderItem);
		intent.putExtra("template_id", mOrderItem.getTid());
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotExecutor() {
		// Repeats the executor-button rule and also requires loaded data, so a tap before the
		// first info reply is ignored.
		boolean isComplete = mProceLogic.isHanderComplete(mOrderItem);
		int user_id = mApp.getUserInfo().getUser_id(); 
		boolean proce = mProceLogic.isProce(mOrderItem, user_id);
		RoleItem role = RoleClient.onGetRole(mApp);
		if(isHasData && !isComplete && (role.containsRightList(17)  
				|| role.containsRightList(5) || mOrderItem.getCreator() == user_id 
				|| proce || mApp.getTeamInfo().getIs_admin() == 1)){
			// Statuses 3, 4 and 7 open the editor with the current handlers preselected, while
			// statuses 1 and 2 open first-time assignment. Statuses 5 and 6 do nothing. Both
			// screens get the location and the areas string joined to the address.
			if(mOrderItem.getStatus() == 3 
					|| mOrderItem.getStatus() == 4
					|| mOrderItem.getStatus() == 7){
				Intent intent = new Intent(mActivity, UserEditActivity.class);
				ArrayList<Integer> sUser  = mProceLogic.getHeaders(mOrderItem);
				intent.putIntegerArrayListExtra("SelectList", sUser);
				intent.putExtra("order_item", mOrderItem);
				intent.putExtra("longitude", mOrderItem.getLongitude());
				intent.putExtra("latitude", mOrderItem.getLatitude());
				intent.putExtra("addr", mOrderItem.getAreas() + mOrderItem.getAddr());
				mActivity.startActivityForResult(intent, 1);
			}else if(mOrderItem.getStatus() == 1
					|| mOrderItem.getStatus() == 2){
				Intent intent = new Intent(mActivity, SetUserActivity.class);
				intent.putExtra("order_item", mOrderItem);
				intent.putExtra("longitude", mOrderItem.getLongitude());
				intent.putExtra("latitude", mOrderItem.getLatitude());
				intent.putExtra("addr", mOrderItem.getAreas() + mOrderItem.getAddr());
				mActivity.startActivityForResult(intent, 1);
			}
		}
	}

	protected void onGotPrint() {
		Intent intent = new Intent(mActivity, PrintActivity.class);
		intent.putExtra("order_item", mOrderItem);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotServiceReport() {
		mActivity.showMenu();
	}

	/**
	 * The share title is the team name followed by the template name in brackets, and the link is
	 * the order's rurl.
	 */
	protected void onShare(ShareId mShareId) {
		mShareLogic.onShareSerice(mActivity, mShareId,
				mApp.getTeamInfo().getTname() + "【"
						+ mTempItem.getTname() + "】",
				"打开链接，查看单据详情", mOrderItem.getRurl(), null);
	}

	protected void onGotRemind() {
		Intent intent = new Intent(mActivity, SetRemindActivity.class);
		intent.putExtra("bill_id", mOrderItem.getBill_id());
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotEditInfo() {
		Intent intent = new Intent(mActivity, InfoEditActivity.class);
		intent.putExtra("order_item", mOrderItem);
		mActivity.startActivityForResult(intent, 1);
	}

	/**
	 * Does nothing when the template has no type-18 field, matching the row that onSetStatus
	 * hides.
	 */
	protected void onGotTime() {
		FieldItem field_item = getTimeField();
		if (field_item != null) {
			Intent intent = new Intent(mActivity, StimeActivity.class);
			intent.putExtra("order_item", mOrderItem);
			intent.putExtra("field_item", field_item);
			mActivity.startActivityForResult(intent, 1);
		}
	}

	protected void onRevGetLanveLinInfo(String json) {
		// arrays[0] is the result code and arrays[1] is the bill id. The parser also fills
		// mOrderItem. Replies for other bills are ignored, as are failure codes other than 20047.
		int[] arrays = mPackage.onRevGetLanveLinInfo(json, mOrderItem);
		if (arrays[1] == mOrderItem.getBill_id()) {
			if (arrays[0] < 20000) {
				// onSetData runs before the field loop so that mTempItem matches the order's new
				// tid before field definitions are looked up.
				onSetData();
				isHasData = true;
				// Each field's raw value is unpacked by its template type: 5 gives images, 6
				// files, 12 customers, 17 fac and 27 products. Other types keep their raw value.
				for (int i = 0; i < mOrderItem.getFieldListSize(); i++) {
					int fid = mOrderItem.getFieldListItem(i);
					OrderFieldItem item = mOrderItem.getFieldMap(fid);
					FieldItem field_item = mTempItem.getFieldData().getFieldMap(
							fid);
					if (field_item.getFtype() == 5) {
						item.onShowImageList();
					} else if (field_item.getFtype() == 6) {
						item.onShowFileList();
					} else if (field_item.getFtype() == 12) {
						item.onGetCusList();
					}else if (field_item.getFtype() == 17) {
						item.onUnPackageFac();
					}else if (field_item.getFtype() == 27) {
						item.onUnPackageProduct(mText);
					}
				}
				mActivity.onNotifyInfoSetChanged();
				mActivity.onNotifyProceSetChanged();
				mProceList.clear();
				// Every step sort is added in order. A type-2 node on an order with hconfirm_time
				// above 0 is preceded by its negated sort. For example, sorts 1 and 2, with node 2
				// of type 2 and confirmed, give [1, -2, 2].
				for (int i = 0; i < mOrderItem.getProceListSize(); i++) {
					int node_sort = mOrderItem.getProceListItem(i);
					ProceItem item = mOrderItem.getProceMap(node_sort);
					if (item.getNode_type() == 2
							&& mOrderItem.getHconfirm_time() > 0) {
						mProceList.add(-node_sort);
					}
					mProceList.add(node_sort);
				}
				// Runs again now that the step data on mOrderItem has been refreshed.
				onSetStatus();
				mActivity.onRefreshComplete();
			} else if (arrays[0] == 20047) {
				mToast.showToast("该任务已被删除");
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().deleteOrder(mApp, team_id, user_id,
						arrays[1]);
				Intent intent = new Intent();
				intent.putExtra("order_item", mOrderItem);
				mActivity.setResult(12041, intent);
				mActivity.finish();
			}
		}
	}

	protected void onRevReceiveLanveLinInfoChange(String json) {
		// A change notice for this bill triggers a full reload. Notices for other bills are
		// ignored.
		int bill_id = mPackage.getJsonBill_id(json);
		if (mOrderItem.getBill_id() == bill_id) {
			onHeadLoading();
		}
	}

	protected void onRevGetLanveLinReplyList(String json) {
		int[] arrays = mPackage.onRevGetLanveLinReplyList(json);
		// arrays[0] is the bill id, and arrays[1] must be 1 before the stored replies are read
		// back.
		if (arrays[0] == mOrderItem.getBill_id() && arrays[1] == 1) {
			int team_id = mApp.getTeamInfo().getTeam_id();
			int user_id = mApp.getUserInfo().getUser_id();
			mApp.getSQLiteHelper().queryOrderReplyList(mApp, team_id,
					user_id, mOrderItem.getBill_id(), mReplyData);
			// Cleared and refilled so that the id list exactly mirrors mReplyData after each load.
			mReplyList.clear();
			mReplyList.addAll(mReplyData.getReplyList());
			mActivity.onNotifyReplySetChanged();
			mActivity.onRefreshComplete();
		}
	}

	/**
	 * Fixed result codes are tried first. After that, the request code is tried as a field id, and
	 * then as a field id plus 100000. For example, a photo for field 35 returns request code
	 * 100035 with result 130004 and reaches the last branch, provided 100035 itself is not a field
	 * id.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 12032) {
			onGetLanveLinReplyList();
		} else if (resultCode == 130005) {
			onHeadLoading();
		} else if (resultCode == 120992) {
			onHeadLoading();
			mActivity.onShowPage(3);
			mActivity.setResult(12038);
		} else if (resultCode == 12044) {
			onHeadLoading();
			mActivity.onShowPage(3);
			mActivity.setResult(12038);
		} else if (resultCode == 12035) {
			onHeadLoading();
			mActivity.setResult(12038);
		} else if (resultCode == 130014) {
			onHeadLoading();
		} else if (resultCode == 12034) {
			// Merges the returned order and shows it at once, then reloads from the server after
			// 1000 ms. The returned intent is passed up with 12038.
			OrderItem item = data.getParcelableExtra("order_item");
			mOrderItem.onSetData(item);
			mActivity.onNotifyInfoSetChanged();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					onHeadLoading();
				}
			}, 1000);
			mActivity.setResult(12038, data);
		}else if(mTempItem.getFieldData().containsInfoFieldList(requestCode)
				|| mTempItem.getFieldData().containsFeekFieldList(requestCode)){
			// Within field results, the result code picks the kind: the picker gives appended
			// images, 1003 a replaced image list, 12019 files, 130010 a code value and 12040
			// province and city.
			if (resultCode == PicSelectActivity.result_code) {
				onActivityPicResult(requestCode, data);
			} else if (resultCode == 1003) {
				onPicResult(requestCode, data);
			} else if (resultCode == 12019) {
				onFileResult(requestCode, data);
			} else if (resultCode == 130010) {
				String code = data.getStringExtra("code");
				mOrderItem.getFieldMap(requestCode).setFvalue(code);
				mActivity.onNotifyInfoSetChanged();
			} else if (resultCode == 12040) {
				OrderFieldItem item = mOrderItem.getFieldMap(requestCode);
				String provinceName = data
						.getStringExtra("provinceName");
				String cityName = data
						.getStringExtra("CityName");
				item.getAreasItem().setProvince(provinceName);
				item.getAreasItem().setCity(cityName);
				// Repackages the areas item after both names are set, so its stored value reflects
				// the new pair.
				item.onPackageAreas();
				mActivity.onNotifyInfoSetChanged();
				onGetLanveLinReplyList();
			}
		} else if (mTempItem.getFieldData().containsInfoFieldList(requestCode - 100000)
				|| mTempItem.getFieldData().containsFeekFieldList(requestCode - 100000)) {
			// photo request codes are offset by 100000 from the field id
			if (resultCode == 130004) {
				String[] paths = data.getStringArrayExtra("paths");
				// Needs at least two paths: index 0 is the small image and index 1 the big one.
				// Fewer paths leave the field unchanged.
				if(paths != null && paths.length >= 2){
					int width = data.getIntExtra("width", 0);
					int height = data.getIntExtra("height", 0);
					ImageUrlItem item = new ImageUrlItem();
					item.setSmall_pic_url(paths[0]);
					item.setBig_pic_url(paths[1]);
					item.setWidth(width);
					item.setHeight(height);
					OrderFieldItem fieldItem = mOrderItem.getFieldMap(requestCode - 100000);
					fieldItem.addImageList(item);
					mActivity.onNotifyInfoSetChanged();
					// Starts an upload for the field's whole image list, not just the new photo.
					mFileLoader.onPicLoader(mOrderItem, fieldItem.getImageList(), requestCode - 100000);
				}
				
			}
		}
	}
	
	protected void onGotUserPhone(String phone ,String proce_str) {
		AndroidSystem.getInstance().onSendMsg(mActivity, phone, proce_str);
	}

	/**
	 * The field's file list is cleared first, so the returned list replaces it. A null or empty
	 * returned list leaves the field with no files, and no upload or refresh happens.
	 */
	protected void onFileResult(int fid, Intent data) {
		if (null != data) {
			OrderFieldItem fieldItem = mOrderItem.getFieldMap(fid);
			fieldItem.clearFileList();
			ArrayList<WordItem> list = data
					.getParcelableArrayListExtra("FileList");
			if (null != list && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					WordItem filenames = list.get(i);
					FileItemData item = new FileItemData();
					item.setFilePath(filenames.path);
					item.setFileSize(filenames.size);
					item.setFileType(filenames.file_type);
					item.setFileName(filenames.name);
					fieldItem.addFileList(item);
				}
				mActivity.onNotifyInfoSetChanged();

				mFileLoader.onFileLoader(mOrderItem,
						fieldItem.getFileList(), fid);
			}
		}
	}

	/**
	 * Replaces the image list with the returned one and starts no upload. onActivityPicResult
	 * appends and uploads instead.
	 */
	protected void onPicResult(int fid, Intent data) {
		if (null != data) {
			OrderFieldItem fieldItem = mOrderItem.getFieldMap(fid);
			PicData picData = data.getParcelableExtra("picData");
			fieldItem.clearImageList();
			fieldItem.addAllImageList(picData.getImageUrls());
			mActivity.onNotifyInfoSetChanged();
		}
	}
	
	/**
	 * Appends each selected path as an image of type 1 to the existing list, then uploads the
	 * whole list.
	 */
	protected void onActivityPicResult(int fid, Intent data) {
		if (data != null) {
			ArrayList<String> thumbList = data.getStringArrayListExtra(PicSelectActivity.Key_SelectedPicUrls);
			if(thumbList != null && thumbList.size() > 0){
				OrderFieldItem fieldItem = mOrderItem.getFieldMap(fid);
				for(int i = 0; i < thumbList.size(); i++){
					ImageUrlItem item = new ImageUrlItem();
					item.setPath(thumbList.get(i));
					item.setImage_type(1);
					fieldItem.addImageList(item);
				}
				mActivity.onNotifyInfoSetChanged();
				mFileLoader.onPicLoader(mOrderItem, fieldItem.getImageList(), fid);
			}
		}
	}

	/**
	 * A new reply on this bill reloads both the info and the replies through onHeadLoading.
	 */
	protected void onRevReceiveLanveLinReply(String json) {
		int bill_id = mPackage.getJsonBill_id(json);
		if (bill_id == mOrderItem.getBill_id()) {
			onHeadLoading();
		}
	}

	/**
	 * Acts only on type 5 for this bill, and dismisses the dialog before checking the result.
	 */
	protected void onRevUpdateLanveLinStatus(String json) {
		int result_code = mPackage.getJsonResult(json);
		int action_type = mPackage.getType(json);
		int bill_id = mPackage.getJsonBill_id(json);
		if (action_type == 5 && bill_id == mOrderItem.getBill_id()) {
			mActivity.onCancelProgressDialog();
			if (result_code < 20000) {
				// On success, posts an automatic reply, sets status 7 locally, reloads, and
				// requests the order list and the unread reply count so that those views catch up.
				onCreateLanveLinReply();
				mToast.showToast("任务重新开启");
				mOrderItem.setStatus(7);
				onHeadLoading();
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				int type = RoleClient.getOrderType(mApp);
				long time = mApp.getSQLiteHelper().queryOrderTime(mApp,
						team_id, user_id);
				byte[] bytes = mPackage.onGetLanveLinInfoList(time, type);
				mApp.getTcpManager().onAddSendData(false, bytes);
				
				byte[] bs = mPackage.onGetUnreadLanveLinReplyCount();
				mApp.getTcpManager().onAddSendData(false, bs);
			} else {
				mToast.showToast("任务重新开启失败");
			}
		}
	}
	
	/**
	 * Sends a reply with fixed content on this bill. It is not added to the local reply list here.
	 */
	private void onCreateLanveLinReply() {
		ReplyItem item = new ReplyItem();
		item.setContent("将任务重新开启。");
		byte[] bytes = mPackage.onCreateLanveLinReply(mOrderItem.getBill_id(), 0, item);
		mApp.getTcpManager().onAddSendData(false, bytes);
	}

	protected void onRevUpdateLanveLinHandleStatus(String json) {
		// arrays[0] is the result code, arrays[1] the bill id and arrays[2] the action type. Only
		// type 2 for this bill is handled.
		long[] arrays = mPackage.onRevUpdateLanveLinHandleStatus(json);
		if (arrays[1] == mOrderItem.getBill_id() && arrays[2] ==2) {
			mActivity.onCancelProgressDialog();
			// Success refreshes both the list since the stored order time and this order. Codes
			// 20058 and 20047 get specific messages, and any other code gets a generic failure
			// message.
			if (arrays[0] < 20000) {
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				int type = RoleClient.getOrderType(mApp);
				long time = mApp.getSQLiteHelper().queryOrderTime(mApp,
						team_id, user_id);
				byte[] bytes = mPackage.onGetLanveLinInfoList(time, type);
				mApp.getTcpManager().onAddSendData(false, bytes);
				onHeadLoading();
			} else if (arrays[0] == 20058) {
				mToast.showToast("任务已取消");
			} else if (arrays[0] == 20047) {
				mToast.showToast("无权限处理");
			} else {
				mToast.showToast("修改失败");
			}
		}
	}
	
	/**
	 * Editable fields open an editor by their type. A non-editable phone field (type 14) opens the
	 * phone action dialog instead, and other non-editable fields do nothing.
	 */
	protected void onClickItem(FieldItem field_item , OrderFieldItem mItem) {
		if (isEdit(field_item)) {
			switch (field_item.getFtype()) {
			case 1:
			case 26:
				// 显示文字编辑框
				mActivity.onShowTextEditMenu(field_item.getFid());
				break;
			case 2:
				// 显示多行文字编辑框
				mActivity.onShowTextAreaEditMenu(field_item.getFid());
				break;
			case 3:
				// 显示数字编辑框
				mActivity.onShowNumberEditMenu(field_item.getFid());
				break;
			case 4:
				// 显示金钱编辑框
				mActivity.onShowMoneyEditMenu(field_item.getFid());
				break;
			case 7:
			case 19:
				// 显示单选菜单
				String[] radios = field_item.getSelectable().split(",");
				mActivity.onShowRadioMenu(field_item.getFid() + "",
						field_item.getFname(), radios, mItem.getFvalue());
				break;
			case 8:
				// 显示多选菜单
				String[] multis = field_item.getSelectable().split(",");
				mActivity.onShowMultiMenu(field_item.getFid() + "",
						field_item.getFname(), multis, mItem.getFvalue());
				break;
			case 9:
				// 显示时间选择对话框
				long time = mDateLogic.getDateTime(mItem.getFvalue(),
						"yyyy-MM-dd HH:mm");
				mActivity.onShowTimeMenu(field_item.getFid() + "", time);
				break;
			case 10:
				// 显示日期选择对话框
				long date = mDateLogic.getDateTime(mItem.getFvalue(),
						"yyyy-MM-dd");
				mActivity.onShowDateMenu(field_item.getFid() + "", date);
				break;
			case 11:
				mActivity.onShowNotchMenu(field_item.getFid());
				break;
			case 14:
				// 显示电话编辑对话框
				mActivity.onShowPhoneEditMenu(field_item.getFid());
				break;
			case 15:
				mActivity.onShowAreasEditMenu(field_item.getFid());
				break;
			case 16:
				// 显示地址编辑对话框
				mActivity.onShowAddrEditMenu(field_item.getFid());
				break;
			case 24:
				mActivity.onShowRecordMenu(field_item.getFid(), field_item.getFname(), true, false);
				break;
			case 25:
				// 显示单选菜单
				field_item.onUnPackageBdid(field_item.getSelectable(), mText);
				String[] titles = new String[field_item.getBelongList().size()];
				for (int i = 0; i < field_item.getBelongList().size(); i++) {
					titles[i] = field_item.getBelongList().get(i).getTitle();
				}
				mActivity.onShowRadioMenu(field_item.getFid() + "",
						field_item.getFname(), titles, mItem.getFvalue());
				break;
			case 29:
				// The fee editor opens only while the order has no fee entries.
				if(mOrderItem.getFeeListSize() == 0){
					Intent intent = new Intent(mActivity, FeeEditActivity.class);
					intent.putExtra("order_item", mOrderItem);
					intent.putExtra("field_item", field_item);
					mActivity.startActivityForResult(intent, 1);
				}
				break;
			}
		}else if(field_item.getFtype() == 14){
			onClickPhone(mItem.getFvalue());
		}
	}
	
	/**
	 * Adding is allowed only on editable image (type 5) and file (type 6) fields. Other types do
	 * nothing.
	 */
	protected void onAddClick(FieldItem field_item, OrderFieldItem mItem) {
		if (isEdit(field_item)) {
			switch (field_item.getFtype()) {
			case 5:
				mActivity.onShowPicMenu("" + field_item.getFid());
				break;
			case 6:
				onGotFile(mItem);
				break;
			}
			
		}
	}
	
	protected void onGotParts(FieldItem field_item ,OrderFieldItem fieldItem){
		Intent intent = new Intent(mActivity, PartsSActivity.class);
		intent.putExtra("order_item", mOrderItem);
		intent.putExtra("field_id", field_item.getFid());
		intent.putExtra("select_item", fieldItem.getSelectItem());
		mActivity.startActivityForResult(intent, 1);
	}
	
	
	protected void onGotBalance(FieldItem field_item ,OrderFieldItem fieldItem){
		Intent intent = new Intent(mActivity, BalanceActivity.class);
		intent.putExtra("order_item", mOrderItem);
		intent.putExtra("field_id", field_item.getFid());
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotDetail(FieldItem field_item ,OrderFieldItem fieldItem){
		Intent intent = new Intent(mActivity, DetailActivity.class);
		intent.putExtra("order_item", mOrderItem);
		intent.putExtra("field_id", field_item.getFid());
		mActivity.startActivityForResult(intent, 1);
	}

	
	/**
	 * Opens a dialog titled with the number and holding three list entries. An empty number does
	 * nothing.
	 */
	protected void onClickPhone(String mPhone) {
		if(!TextUtils.isEmpty(mPhone)){
			ListDialogData data = new ListDialogData();
			data.setTitle(mPhone);
			data.addNameList(5);
			data.addNameList(6);
			data.addNameList(7);
			mActivity.onShowPhoneDialog(0, data);
		}
	}

	/**
	 * Id "hstatus" sets the handling status, and any other id must be a numeric field id. A
	 * non-numeric id throws NumberFormatException, which is caught, so nothing happens.
	 */
	protected void onSetRadio(String fieldid, String radio, int position) {
		try{
			if(fieldid.equals("hstatus")){
				mActivity.onShowHstatus(radio);
				mOrderItem.setHstatus_str(radio);
				byte[] bytes = OrderPackage.getInstance(mApp).onUpdateLanveLinHandleStatusStr(
						mOrderItem.getBill_id(), radio);
				mApp.getTcpManager().onAddSendData(false, bytes);
				mActivity.setResult(12038);
				// Notification is sent only when position is inside the H list.
				if(position < mTempItem.getHList().size()){
					ArrayList<Integer> receivers = new ArrayList<Integer>();
					// Builds the recipients from the chosen entry's values: 1 adds the handlers, 2
					// the creator, 3 the users from getNotHander. Duplicates and the current user
					// are skipped. For example, values [1, 2] with handlers [8, self] and creator
					// 8 give [8].
					for(int value : mTempItem.getHList().get(position).values){
						if(value == 1){
							ArrayList<Integer> headers = mProceLogic.getHeaders(mOrderItem);
							for(int receiver : headers){
								if(!receivers.contains(receiver) && receiver != mApp.getUserInfo().getUser_id()){
									receivers.add(receiver);
								}
							}
						}else if(value == 2){
							if(!receivers.contains(mOrderItem.getCreator()) && mOrderItem.getCreator() != mApp.getUserInfo().getUser_id()){
								receivers.add(mOrderItem.getCreator());
							}
						}else if(value == 3){
							ArrayList<Integer> notHanders = mProceLogic.getNotHander(mOrderItem);
							for(int receiver : notHanders){
								if(!receivers.contains(receiver) && receiver != mApp.getUserInfo().getUser_id()){
									receivers.add(receiver);
								}
							}
						}
					}
					ReplyItem replyItem = new ReplyItem();
					replyItem.setContent("任务状态已标注为：" + radio);
					for(int receiver : receivers){
						StaffItem staff = mApp.getDepartData().getStaffMap(receiver);
						// Recipients missing from department data are left out of the reply's user
						// list.
						if(staff == null){
							continue;
						}
						UserItem user = new UserItem();
						user.setUserName(staff.getUname());
						replyItem.addUserList(user);
					}
					
					byte[] bs = OrderPackage.getInstance(mApp).onCreateLanveLinReply(mOrderItem.getBill_id(), 0, replyItem);
					mApp.getTcpManager().onAddSendData(false, bs);
					
					// The reply is inserted locally at the top with the current time as its id, so
					// it shows before the server lists it.
					replyItem.setReply_id(mApp.getCurrSystermTime());
					replyItem.setCreator_id(mApp.getUserInfo().getUser_id());
					mReplyData.putReplyMap(replyItem);
					mReplyData.addReplyList(0, replyItem.getReply_id());
					mReplyList.add(0, replyItem.getReply_id());
					mActivity.onNotifyReplySetChanged();
				}
			}else{
				int field_id = Integer.valueOf(fieldid);
				FieldItem field_item = mTempItem.getFieldData().getFieldMap(field_id);
				OrderFieldItem mItem = mOrderItem.getFieldMap(field_id);
				mItem.setFvalue(radio);
				// A type-25 choice also sets the order's bdid from the belong entry at position
				// and sends update type 11. Other fields send type 5.
				if(field_item.getFtype() == 25){
					BdidItem bdidItem = field_item.getBelongList().get(position);
					mOrderItem.setBdid(bdidItem.getBelong_id());
					byte[] bytes = mPackage.onUpdateLanveLinInfo(mOrderItem, 11);
					mApp.getTcpManager().onAddSendData(false, bytes);
				}else{
					byte[] bytes = mPackage.onUpdateLanveLinInfo(mOrderItem, 5);
					mApp.getTcpManager().onAddSendData(false, bytes);
				}
				mActivity.onNotifyInfoSetChanged();
			}
		}catch (NumberFormatException e) {}
	}

	/**
	 * Stores the joined selection string as the field value and sends update type 5.
	 */
	protected void onMultiSelect(String fieldid, String radio) {
		try{
			int field_id = Integer.valueOf(fieldid);
			OrderFieldItem mItem = mOrderItem.getFieldMap(field_id);
			mItem.setFvalue(radio);
			byte[] bytes = mPackage.onUpdateLanveLinInfo(mOrderItem, 5);
			mApp.getTcpManager().onAddSendData(false, bytes);
			mActivity.onNotifyInfoSetChanged();
		}catch (NumberFormatException e) {}
	}

	protected void onDateTime(String fieldid, long time) {
		// Id "time" sets the order's start time. The picker gives milliseconds and the order
		// stores seconds, so 90,500 becomes 90. The order is then reloaded.
		if(fieldid.equals("time")){
			time = time / 1000;
			mOrderItem.setStime(time);
			byte[] bytes = mPackage.onUpdateLanveLinInfo(mOrderItem, 1);
			mApp.getTcpManager().onAddSendData(false, bytes);
			onHeadLoading();
		}else{
			try{
				int field_id = Integer.valueOf(fieldid);
				OrderFieldItem mItem = mOrderItem.getFieldMap(field_id);
				mItem.setFvalue(mDateLogic.getDate(time, "yyyy-MM-dd HH:mm"));
				byte[] bytes = mPackage.onUpdateLanveLinInfo(mOrderItem, 5);
				mApp.getTcpManager().onAddSendData(false, bytes);
				mActivity.onNotifyInfoSetChanged();
			}catch (NumberFormatException e) {}
		}
	}

	protected void onDate(String fieldid, int year, int monthOfYear,
			int dayOfMonth) {
		try {
			int field_id = Integer.valueOf(fieldid);
			OrderFieldItem mItem = mOrderItem.getFieldMap(field_id);
			Calendar calendar = Calendar.getInstance();
			// Calendar months are zero-based and set() leaves the milliseconds as they were, so
			// dividing by 1000 and multiplying back clears them. For example, 123,456,789 becomes
			// 123,456,000.
			calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
			long time = calendar.getTimeInMillis() / 1000;
			time = time * 1000;
			mItem.setFvalue(mDateLogic.getDate(time, "yyyy-MM-dd"));
			byte[] bytes = mPackage.onUpdateLanveLinInfo(mOrderItem, 5);
			mApp.getTcpManager().onAddSendData(false, bytes);
			mActivity.onNotifyInfoSetChanged();
		} catch (NumberFormatException e) {}

	}

	protected void onGotTake(String fieldid) {
		try {
			int field_id = Integer.valueOf(fieldid);
			OrderFieldItem fieldItem = mOrderItem.getFieldMap(field_id);
			// Asks for at most the remaining slots: 9 minus the images already attached, so 4
			// existing images allow 5 more. The field id is the request code.
			mBitmapLogic.takePicMultiselect(mActivity,max_file_num
					- fieldItem.getImageListSize(),fieldItem.getFid());
		} catch (NumberFormatException e) {}
	}

	protected void onGotPhoto(String fieldid) {
	    try{
	    	int field_id = Integer.valueOf(fieldid);
	        // Adds 100000 to the field id so that onActivityResult can tell this result from a
	        // field-id result.
	        mBitmapLogic.takePhoto(mActivity, field_id + 100000, true);
	    }catch (NumberFormatException e) {}
	}
	
	/**
	 * Passes the limits and the field's current files so that the picker starts from them. The
	 * field id is the request code, so a 12019 result lands in onFileResult.
	 */
	private void onGotFile(OrderFieldItem mItem) {
        Intent intent = new Intent(mActivity, FileMainActivity.class);
        intent.putExtra("max_file_num", max_file_num);
        intent.putExtra("max_file_size", max_file_size);
        intent.putExtra("max_file_length", max_file_length);
        ArrayList<WordItem> fileList = new ArrayList<WordItem>();
		LinkedHashMap<String, String> file_map = new LinkedHashMap<String, String>();
        for(int i = 0; i < mItem.getFileListSize(); i++){
        	FileItemData fileItem = mItem.getFileListItem(i);
        	WordItem file_item = new WordItem();
			file_item.name = fileItem.getFileName();
			file_item.size = fileItem.getFileSize();
			file_item.path = fileItem.getFilePath();
			if(!fileItem.getFilePath().startsWith("/")){
				String path = file_map.get(TextLogic.getInstance().getMD5(fileItem.getFilePath()));
				if(path != null && path.trim().length() > 0){
					file_item.path = path;
				}
			}
			file_item.file_type = fileItem.getFileType();
			fileList.add(file_item);
        }
        // 需要把已有的附件传入
        intent.putParcelableArrayListExtra("FileList",
        		fileList);
        mActivity.startActivityForResult(intent, mItem.getFid());
	}

	protected void onGotFac() {
		Intent intent = new Intent(mActivity, FacSActivity.class);
		intent.putExtra("order_item", mOrderItem);
		intent.putExtra("fac_id", mOrderItem.getFacid());
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotFacCode() {
		Intent intent = new Intent(mActivity, FacDecodeEditActivity.class);
		intent.putExtra("order_item", mOrderItem);
		intent.putExtra("fac_id", mOrderItem.getFacid());
		mActivity.startActivityForResult(intent, 1);
	}

	/**
	 * The field id is the request code, and a 130010 result writes the returned code into that
	 * field.
	 */
	protected void onGotCode(FieldItem field_item ,OrderFieldItem fieldItem) {
		Intent intent = new Intent(mActivity, CodeEditActivity.class);
		intent.putExtra("order_item", mOrderItem);
		intent.putExtra("code_name", field_item.getFname());
		mActivity.startActivityForResult(intent, field_item.getFid());
	}
	
	/**
	 * Type 27 opens the product detail editor and type 28 the fac detail editor. Other types do
	 * nothing.
	 */
	protected void onGotAddCode(FieldItem field_item ,OrderFieldItem fieldItem){
		if(field_item.getFtype()== 27){
			Intent intent = new Intent(mActivity, ProductDActivity.class);
			intent.putExtra("select_item", fieldItem.getProduct());
			intent.putExtra("order_item", mOrderItem);
			intent.putExtra("field_item",fieldItem.getFid());
			intent.putExtra("is_edit", true);
			intent.putExtra("type", field_item.getAlter_price());
			mActivity.startActivityForResult(intent, field_item.getFid());
		}else if(field_item.getFtype()== 28){
			Intent intent = new Intent(mActivity, FacDActivity.class);
			intent.putExtra("order_item", mOrderItem);
			intent.putExtra("is_edit", true);
			intent.putExtra("field_item", fieldItem.getFid());
			mActivity.startActivityForResult(intent, field_item.getFid());
		}
	}
	
	protected void onGotAddSelect(FieldItem field_item, OrderFieldItem fieldItem){
		if(field_item.getFtype()== 27){
			Intent intent = new Intent(mActivity, ProductCSActivity.class);
			intent.putExtra("select_item", fieldItem.getProduct());
			intent.putExtra("order_item", mOrderItem);
			intent.putExtra("field_item",fieldItem.getFid());
			intent.putExtra("is_edit", true);
			intent.putExtra("type", field_item.getAlter_price());
			mActivity.startActivityForResult(intent, field_item.getFid());
		}else if(field_item.getFtype()== 28){
			// Passes the fac ids already on the field to the selector.
			ArrayList<Integer> fac_list = new ArrayList<Integer>();
			Intent intent = new Intent(mActivity, CreateFacSActivity.class);
			for(int i = 0; i < fieldItem.getFacList().size(); i++){
				fac_list.add(fieldItem.getFacList().get(i).getFid());
			}
			intent.putExtra("fac_list", fac_list);
			intent.putExtra("order_item", mOrderItem);
			intent.putExtra("is_edit", true);
			intent.putExtra("field_item", fieldItem.getFid());
			mActivity.startActivityForResult(intent, field_item.getFid());
		}
	}

	protected void onGotCus() {
		Intent intent = new Intent(mActivity, CusSActivity.class);
		intent.putExtra("order_item", mOrderItem);
		intent.putExtra("cus_id", mOrderItem.getCusid());
		mActivity.startActivityForResult(intent, 1);
	}

	/**
	 * Builds a customer item holding only the id and name, which is enough to open the customer
	 * screen.
	 */
	protected void onGotCusDetail() {
		CusItem cus_item = new CusItem();
		cus_item.setCid(mOrderItem.getCusid());
		cus_item.setCname(mOrderItem.getCname());
		Intent intent = new Intent(mActivity, CusInfoActivity.class);
		intent.putExtra("cus_item", cus_item);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotAddr() {
		// Does nothing when the order has no address.
		if(!TextUtils.isEmpty(mOrderItem.getAddr())){
			Intent intent = new Intent(mActivity,LocalNavigeActivity.class);
			intent.putExtra("provinceName", mOrderItem.getAreas());
			intent.putExtra("CityName", mOrderItem.getAddr());
			mActivity.startActivityForResult(intent, 1);
		}
	}

	protected void onGotPhone(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			// ACTION_DIAL only opens the dialer with the number filled in and places no call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone));
			mActivity.startActivity(intent);
		}
	}

	protected void onGotSMS(String phone) {
		if (!TextUtils.isEmpty(phone)) {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
					+ phone));
			mActivity.startActivity(intent);
		}
	}

	protected void onClickSerial() {
		ListDialogData data = new ListDialogData();
		data.setTitle("任务单号");
		data.addNameList(4);
		mActivity.onShowPhoneDialog(0, data);
	}
	
	/**
	 * Copies the serial with the older android.text ClipboardManager setText API.
	 */
	protected void onCopySerial(){
		cmb.setText(mOrderItem.getSerial_no());
	}
	
	protected void onCopyPhone(String phone){
		if(!TextUtils.isEmpty(phone)){
			cmb.setText(phone);
		}
	}
	
	/**
	 * Any earlier signature is dropped first. An empty path skips the upload and completes at once
	 * with an empty signature.
	 */
	protected void onSignature(String path ,OnUpFileListener listener){
		mSignPicList.clear();
		if (!TextUtils.isEmpty(path)) {
			ImageUrlItem item = new ImageUrlItem();
			item.setSmall_pic_url(path);
			mSignPicList.add(item);
			mUpFileLogic.onStartUp(mSignPicList, listener);
		} else {
			onCompleteCsign();
		}
	}
	
	/**
	 * Reads the first entry's small url as it is when this runs, or an empty string if there is
	 * none. The result is stored as csign and sent as update type 10.
	 */
	protected void onCompleteCsign(){
		String path = "";
		if(mSignPicList.size() > 0){
			path = mSignPicList.get(0).getSmall_pic_url();
		}
		mOrderItem.setCsign(path);
		byte[] bytes = mPackage.onUpdateLanveLinInfo(mOrderItem, 10);
		mApp.getTcpManager().onAddSendData(false, bytes);
		mActivity.onNotifyInfoSetChanged();
	}
	
	/**
	 * A field is editable only after data has loaded, only if it is a receipt field, and only in
	 * status 3 for a handler user.
	 */
	protected boolean isEdit(FieldItem item) {
		if (isHasData() && item.getIs_receipt() == 1) {
			int user_id = mApp.getUserInfo().getUser_id();
			if (mOrderItem.getStatus() == 3
					&& mProceLogic.isHanderUser(mOrderItem, user_id)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Uses the same status and handler rule as isEdit(FieldItem), without the field and
	 * loaded-data checks.
	 */
	protected boolean isEditSign(){
		int user_id = mApp.getUserInfo().getUser_id();
		if (mOrderItem.getStatus() == 3
				&& mProceLogic.isHanderUser(mOrderItem, user_id)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Open in every status except 5 and 6 to the creator, a step user or an admin. isEdit()
	 * applies the identical rule.
	 */
	protected boolean isEditStime(){
		int user_id = mApp.getUserInfo().getUser_id();
		return mOrderItem.getStatus() != 5
				&& mOrderItem.getStatus() != 6
				&& (mOrderItem.getCreator() == user_id
						|| mProceLogic.isProce(mOrderItem, user_id) 
						|| mApp.getTeamInfo().getIs_admin() == 1) ? true
				: false;
	}
	
	/**
	 * Returns the first type-18 field in info-field order, or null when the template has none.
	 */
	protected FieldItem getTimeField(){
		for (int i = 0; i < mTempItem.getFieldData()
				.getInfoFieldListSize(); i++) {
			int field_id = mTempItem.getFieldData()
					.getInfoFieldListItem(i);
			FieldItem item = mTempItem.getFieldData()
					.getFieldMap(field_id);
			if (item.getFtype() == 18) {
				return item;
			}
		}
		return null;
	}
	
	protected boolean isEdit() {
		int user_id = mApp.getUserInfo().getUser_id();
		return mOrderItem.getStatus() != 5
				&& mOrderItem.getStatus() != 6
				&& (mOrderItem.getCreator() == user_id
						|| mProceLogic.isProce(mOrderItem, user_id) 
						|| mApp.getTeamInfo().getIs_admin() == 1) ? true
				: false;
	}

	/**
	 * Delegates the required-field check to OrderClient for this template and order.
	 */
	protected boolean isNeed(){
		return OrderClient.isNeed(mTempItem,mOrderItem);
	}
	
	/**
	 * A field is marked required only for the current step user in status 3, and only when the
	 * field is both a receipt field and marked as needed.
	 */
	protected boolean isShowNeed(FieldItem item){
		int user_id = mApp.getUserInfo().getUser_id(); 
		boolean is_proce_user = mProceLogic.isProceUser(mOrderItem, user_id);
		return mOrderItem.getStatus() == 3  && is_proce_user
				&& item.getIs_receipt() == 1 && item.getIs_need() == 1;
	}

}
