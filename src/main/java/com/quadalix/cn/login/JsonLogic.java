/*
 * Turns each packet the server sends, given as a request id and a JSON body, into local state
 * changes, follow-up requests and UI broadcasts. switchJson routes the id to a handler. Most
 * handlers hand the JSON to a per-domain package singleton to parse and store it, then queue the
 * next request on the application's TCP manager or broadcast an Intent carrying the type and json
 * extras. Many fetches run in two steps: a change push re-requests an id list, the id-list reply
 * requests details for those ids, and only the detail reply or an empty list is broadcast. The
 * login chain runs from the logic-address reply through user verification and team selection to
 * onRevLoginData, which prepares local data and then queues the initial batch of requests.
 */
package com.quadalix.cn.login;

import android.content.Intent;
import android.text.TextUtils;

import com.quadalix.WelcomeActivity;
import com.quadalix.cn.depart.DepartPackage;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.group.GroupPackage;
import com.quadalix.cn.news.MsgPackage;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.cn.pubnotice.NoticePackage;
import com.quadalix.cn.team.TeamInstance;
import com.quadalix.dialog.DialogActivity;
import com.quadalix.join.JoinPackage;
import com.quadalix.service.R;
import com.quadalix.service.push.AlarmLogic;
import com.quadalix.service.push.NotifiManager;
import com.quadalix.service.push.PushNotification;
import com.quadalix.service.push.PushServiceManager;
import com.lanvelin.module.ModulePackage;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.recuesion.RecursionPackage;
import com.lanvelin.order.remind.RemindPackage;
import com.lanvelin.order.settle.SettlePackage;
import com.lanvelin.order.visit.VisitPackage;
import com.obdevan.cus.CusPackage;
import com.obdevan.fac.FacPackage;
import com.obdevan.parts.PartsPackage;
import com.obdevan.role.RoleClient;
import com.obdevan.role.RoleItem;
import com.obdevan.role.RolePackage;

import java.util.ArrayList;

import org.talbenor.data.LoginInfo;
import org.talbenor.data.TeamApplication;
import org.talbenor.data.TeamData;
import org.talbenor.log.TeamLog;
import org.talbenor.system.SystemConfig;
import org.talbenor.system.SystemInfo;
import org.talbenor.system.UserConfig;

/**
 * Every field is set in the constructor and never reassigned, so the class keeps no state between
 * packets. The application object and the package singletons hold all state that changes.
 */
public class JsonLogic {
	
	/**
	 * Log tag passed to TeamLog by switchJson and onRevUserVerifyLogin.
	 */
	private static final String Tag = "JsonLogic";
	/**
	 * Application object that every handler goes through to reach the current user and team info,
	 * the TCP send queue, the SQLite helper, stored login info and sendBroadcast.
	 */
	private TeamApplication mApp;
	
	/**
	 * The package singletons below are fetched once in the constructor. Handlers call them to
	 * parse a reply into storage and to build the byte payload of the next request. SettlePackage,
	 * VisitPackage and TeamInstance are not cached in fields and are looked up on each call.
	 */
	private LoginPackage mLoginPackage;
	private DepartPackage mDepartPackage;
	private GroupPackage mGroupPackage;
	private MsgPackage mMsgPackage;
	private NoticePackage mNoticePackage;
	private OrderPackage mOrderPackage;
	private FacPackage mFacPackage;
	private CusPackage mCusPackage;
	private PartsPackage mPartsPackage;
	private RolePackage mRolePackage;
	private JoinPackage mJoinPackage;
	private ModulePackage mModulePackage;
	private RemindPackage mRemindPackage;
	private RecursionPackage mRecursionPackage;
	
	/**
	 * Posts status-bar notices while the app is not in the foreground. onRevOnlineJoinTeam and
	 * onRevReceiveUnhandledLanveLin call PushNotification.getInstance directly instead of using
	 * this field.
	 */
	private PushNotification mNotification;
	
	/**
	 * Resolves every package singleton up front from the same application object, so dispatch
	 * needs no lookups later.
	 */
	public JsonLogic(TeamApplication app){
		this.mApp = app;
		this.mLoginPackage = LoginPackage.getInstance(app);
		this.mDepartPackage = DepartPackage.getInstance(app);
		this.mGroupPackage = GroupPackage.getInstance(app);
		this.mMsgPackage = MsgPackage.getInstance(app);
		this.mNoticePackage=NoticePackage.getInstance(app);
		this.mOrderPackage=OrderPackage.getInstance(app);
		this.mFacPackage = FacPackage.getInstance(app);
		this.mCusPackage = CusPackage.getInstance(app);
		this.mPartsPackage = PartsPackage.getInstance(app);
		this.mRolePackage = RolePackage.getInstance(app);
		this.mJoinPackage = JoinPackage.getInstance(app);
		this.mModulePackage = ModulePackage.getInstance(app);
		this.mRemindPackage = RemindPackage.getInstance(app);
		this.mRecursionPackage = RecursionPackage.getInstance(app);
		
		this.mNotification = PushNotification.getInstance(app);
	}
	
	/**
	 * Reads the logged-in user id and runs that user's UserConfig shake tip and then its default
	 * sound tip. Push handlers call this before they check whether the app is in the foreground,
	 * so these tips are requested in both cases.
	 */
	private void shakeAndSound() {
		int myId = mApp.getUserInfo().getUser_id();
		UserConfig.getIntence(mApp, myId).msgTipsShake();
		UserConfig.getIntence(mApp, myId).msgTipsSound();
	}
	
	/**
	 * Single entry point for every packet. request_id picks the handler and json is the raw body
	 * passed on untouched. No exception handling is done here, so a handler that throws ends
	 * processing of that packet.
	 */
	public void switchJson(int request_id, String json) {

		// Every packet is logged at error level before dispatch, with the full JSON body included.
		TeamLog.showErrorLog(Tag, "Requst_id is " + request_id + " json is " + json);

		// dispatch by the server's request id
		switch (request_id) {

		// Id 1 calls feed on the TCP manager and then broadcasts the packet exactly as the default
		// branch would.
		case 1:
			mApp.getTcpManager().feed();
			Intent intent1 = new Intent("com.quadalix.service.data.JsonClient.Action");
			intent1.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
			intent1.putExtra("com.quadalix.service.data.JsonClient.json", json);
			mApp.sendBroadcast(intent1);
			break;
		// Id 13 starts the login chain. Its handler either broadcasts for manual login or connects
		// to the logic server with a verify payload, and the verify result comes back to
		// onRevUserVerifyLogin.
		case 13:
			onRevLoginLogic(request_id, json);
			break;
		// Ids 101 and 104 both can end the session and reopen WelcomeActivity. Their handlers
		// differ in the type check and in whether the stored password is cleared.
		case 101:
			onRevMoveExistLog(request_id, json);
			break;
		case 102:
			onRevSystemTime(request_id, json);
			break;
		case 104:
			onRevMoveExistUser(request_id, json);
			break;
		case 105:
			onRevUserVerifyLogin(request_id, json);
			break;
		case 106:
			onRevSetLoginTeam(request_id, json);
			break;
		case 110:
			onRevTeamOrganization(request_id, json);
			break;
		case 111:
			onRevTeamEmployeeList(request_id, json);
			break;
		case 112:
			onRevMiscInfo(request_id, json);
			break;
		case 113:
			onRevOnlineInfoChange(request_id, json);
			break;
		case 114:
			onRevEmployeeInfo(request_id, json);
			break;
		case 259:
			onRevGetUnhandleJoinTeamReq(request_id, json);
			break;
		case 133:
			onRevGetHandleGroupChatLogList(request_id, json);
			break;
		case 132:
			onRevBeKickOutFromGroupChat(request_id, json);
			break;
		case 122:
			onRevGroupChatIdList(request_id, json);
			break;
		case 123:
			onRevGroupChatInfo(request_id, json);
			break;
		case 120:
			onRevGroupChatInfoChanged(request_id, json);
			break;
		case 118:
			onRevOfflineMessageList(request_id, json);
			break;
		// Ids 116 and 126 share one handler, which records whether an outgoing message was
		// accepted.
		case 116:
		case 126:
			onRevSendMessage(request_id, json);
			break;
		case 117:
			onRevOnlineMessage(request_id, json);
			break;
		case 127:
			onRevOnlineGroupMessage(request_id, json);
			break;
		case 128:
			onRevOfflineGroupMessageList(request_id, json);
			break;
		case 130:
			OnlineGroupChatNameChanged(request_id, json);
			break;
		case 158://获取企业公告管理人员
			onRevGetPublicNoticeManagerList(request_id, json);
			break;
		case 152:
			onRevOnlineReceivePublicNotice(request_id, json);
			break;
		case 149:
			onRevGetUnReadPublicMsgSum(request_id, json);
			break;
		case 170:
			onRevReceiveLanveLinTemplateChange(request_id, json);
			break;
		case 168:
			onRevGetLanveLinTemplateList(request_id, json);
			break;
		case 169:
			onRevGetLanveLinTemplateInfo(request_id, json);
			break;
		case 198:
			onRevGetLanveLinInfoList(request_id, json);
			break;
		case 197:
			onRevGetUnreadLanveLinReplyCount(request_id, json);
			break;
		case 192:
			onRevReceiveLanveLinInfoChange(request_id, json);
			break;
		case 272:
			onRevGetNoticeLanveLinIdList(request_id, json);
			break;
		case 273:
			onRevGetNoticeLanveLinInfoList(request_id, json);
			break;
		case 199:
			onRevReceiveUnhandledLanveLin(request_id, json);
			break;
		case 195:
			onRevReceiveLanveLinReply(request_id, json);
			break;
		case 214:
			onRevGetWarehouseList(request_id, json);
			break;
		case 215:
			onRevReceiveWarehouseChange(request_id, json);
			break;
		case 220:
			onRevGetWarehousePartsClass(request_id, json);
			break;
		case 221:
			onRevGetWarehousePartsList(request_id, json);
			break;
		case 222:
			onRevReceiveWarehousePartsChange(request_id, json);
			break;
		case 241:
			onRevGetWarehousePartsIdList(request_id, json);
			break;
		case 265:
			onRevOnlineJoinTeam(request_id, json);
			break;
		case 262:
			onRevOnlineReceiveMsg(request_id, json);
			break;
		case 171:
			onRevGetCustomerGroup(request_id, json);
			break;
		case 253:
			onRevReceiveFacilityChange(request_id, json);
			break;
		case 254:
			onRevReceiveContacterChange(request_id, json);
			break;
		case 278:
			onRevGetContacterIdList(request_id, json);
			break;
		case 279:
			onRevGetContacterInfoByIdList(request_id, json);
			break;
		case 270:
			onRevGetFacList(request_id, json);
			break;
		case 271:
			onRevGetFacInfoList(request_id, json);
			break;
		case 172:
			onRevGetCustomerList(request_id, json);
			break;
		case 176:
			onRevReceiveCustomerChange(request_id, json);
			break;
		case 232:
			onRevReceivePartsApprovalChange(request_id, json);
			break;
		case 240:
			onRevGetPendingPartsApprovalList(request_id, json);
			break;
		case 239:
			onRevGetUnreadPartsApprovalReplylist(request_id, json);
			break;
		case 238:
			onRevGetPartsApprovalInfoList(request_id, json);
			break;
		case 228:
			onRevGetPartsApprovalTemplateInfo(request_id, json);
			break;
		case 229:
			onRevReceivePartsApprovalTempChange(request_id, json);
			break;
		case 227:
			onRevGetPartsApprovalTemplateList(request_id, json);
			break;
		case 235:
			onRevReceivePartsApprovalReply(request_id, json);
			break;
		case 243:
			onRevGetTeamRoleList(request_id, json);
			break;
		case 261:
			onRevGetTeamInfo(request_id, json);
			break;
		case 317:
			onRevGetFacilityFieldsList(request_id, json);
			break;
		case 286:
			onRevGetCustomerTagList(request_id, json);
			break;
		case 287:
			onRevGetCustomerFieldsList(request_id, json);
			break;
		case 249:
			onRevCreateCompleteLanveLinList(request_id, json);
			break;
		case 282:
			onRevGetLanveLinSettleList(request_id, json);
			break;
		case 291://配件调拨模版-入库分类
			onRevGetPartsInApprovalClass(request_id, json);
			break;
		case 292://配件调拨模版-出库分类
			onRevGetPartsOutApprovalClass(request_id, json);
			break;
		case 294:
			onRevGetPrivatePartsList(request_id, json);
			break;
		case 300:
			onRevGetTeamReceiptQRCodeUrl(request_id, json);
			break;
		case 310:
			onRevGetIncomePlanList(request_id, json);
			break;
		case 311:
			onRevOnliceReceiveIncomePlanChange(request_id, json);
			break;
		case 313:
			onRevGetTeamDisabledFunction(request_id, json);
			break;
		case 267:
			onRevGetLanveLinPublicTemplateClass(request_id, json);
			break;
		case 268:
			onRevGetLanveLinPublicTemplateList(request_id, json);
			break;
		// Any id without its own case is rebroadcast unchanged, with only the type and json
		// extras, for UI receivers to filter by type.
		default:
			Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
			intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
			intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
			break;
		}
	}
	
	/**
	 * Unlike the other list replies, the facility fields are not parsed by a package. The raw JSON
	 * is saved under the current team id in the user's UserConfig and then broadcast unchanged.
	 */
	private void onRevGetFacilityFieldsList(int request_id, String json) {
		
		int myId = mApp.getUserInfo().getUser_id();
		int teamId = mApp.getTeamInfo().getTeam_id();
		
		UserConfig.getIntence(mApp, myId).saveFac(teamId, json);
		Intent i = new Intent("com.quadalix.service.data.JsonClient.Action");
		i.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		i.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(i);
	}

	/**获取团队功能列表*/
	private void onRevGetTeamDisabledFunction(int request_id, String json) {
		
		// The parse runs before the broadcast in this and the other parse-then-broadcast handlers.
		// Receivers that react to the broadcast therefore find the state the parse left behind.
		mLoginPackage.onRevGetTeamDisabledFunction(json);
		Intent i = new Intent("com.quadalix.service.data.JsonClient.Action");
		i.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		i.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(i);
	}
	
	/**收入计划变更*/
	private void onRevOnliceReceiveIncomePlanChange(int request_id, String json) {
		
		// The change push body is not read. The handler re-requests the whole income plan list,
		// which onRevGetIncomePlanList parses when it arrives.
		byte[] info = mRecursionPackage.onGetIncomePlanList();
		mApp.getTcpManager().onAddSendData(false, info);
	}

	/**获取收入计划*/
	private void onRevGetIncomePlanList(int request_id, String json) {
		
		// Parse only: no broadcast is sent for this id.
		mRecursionPackage.onRevGetIncomePlanList(json);
	}

	private void onRevGetTeamReceiptQRCodeUrl(int request_id, String json) {
		
		// Parse only, with no broadcast. The matching request is sent by onRevLoginData, which
		// passes outlet 0 or the user's own outlet id.
		mLoginPackage.onRevGetTeamReceiptQRCodeUrl(json);
	}

	/**
	 * Parse-then-broadcast for the private parts list, same shape as the in and out approval class
	 * handlers below.
	 */
	private void onRevGetPrivatePartsList(int request_id, String json) {
		
		mPartsPackage.onRevGetPrivatePartsList(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	private void onRevGetPartsOutApprovalClass(int request_id, String json) {
		
		mPartsPackage.onRevGetPartsOutApprovalClass(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	private void onRevGetPartsInApprovalClass(int request_id, String json) {
		
		mPartsPackage.onRevGetPartsInApprovalClass(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	private void onRevGetLanveLinSettleList(int request_id, String json) {
		
		// SettlePackage is fetched per call rather than cached. The parse still finishes before
		// the broadcast.
		SettlePackage.getInstance(mApp).onRevGetLanveLinSettleList(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**获取客户自定义字段*/
	private void onRevGetCustomerFieldsList(int request_id, String json) {
		
		mCusPackage.onRevGetCustomerFieldsList(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**获取客户标签*/
	private void onRevGetCustomerTagList(int request_id, String json) {
		
		mCusPackage.onRevGetCustomerTagList(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	private void onRevGetNoticeLanveLinInfoList(int request_id, String json) {
		
		// Last step of the notice chain started by onRevGetNoticeLanveLinIdList. The info reply is
		// parsed and then broadcast.
		mRemindPackage.onRevGetNoticeLanveLinInfoList(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**获取工单提醒id列表*/
	private void onRevGetNoticeLanveLinIdList(int request_id, String json) {
		
		// First step of a two-step fetch. A non-empty id list becomes one info request and nothing
		// is broadcast yet. A null or empty list ends the chain here with a broadcast of the
		// id-list reply itself.
		ArrayList<Integer> list = mRemindPackage.onRevGetNoticeLanveLinIdList(json);
		if (list != null && list.size() > 0) {
			byte[] info = mRemindPackage.onGetNoticeLanveLinInfoList(list);
			mApp.getTcpManager().onAddSendData(false, info);
		} else {
			Intent i = new Intent("com.quadalix.service.data.JsonClient.Action");
			i.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
			i.putExtra("com.quadalix.service.data.JsonClient.json", json);
			mApp.sendBroadcast(i);
		}
	}

	/**获取公共工单模版列表*/
	private void onRevGetLanveLinPublicTemplateList(int request_id, String json) {
		
		// A parse result of exactly 1 makes the SQLite helper update the module data for this team
		// and user. Any other result skips that, but the broadcast is sent in both cases.
		if (mModulePackage.onRevGetLanveLinPublicTemplateList(json) == 1) {
			int teamId = mApp.getTeamInfo().getTeam_id();
			int myId = mApp.getUserInfo().getUser_id();
			mApp.getSQLiteHelper().updateModule(mApp, teamId, myId);
		}
		Intent i = new Intent("com.quadalix.service.data.JsonClient.Action");
		i.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		i.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(i);
	}

	/**获取公共工单模版id列表*/
	private void onRevGetLanveLinPublicTemplateClass(int request_id,
			String json) {
		
		// Same two-step shape: public template class ids turn into one template-list request,
		// whose reply is handled by onRevGetLanveLinPublicTemplateList. An empty or null list is
		// broadcast here instead.
		ArrayList<Integer> list = mModulePackage.onRevGetLanveLinPublicTemplateClass(json);
		if (list != null && list.size() > 0) {
			byte[] info = mModulePackage.onGetLanveLinPublicTemplateList(list);
			mApp.getTcpManager().onAddSendData(false, info);
		} else {
			Intent i = new Intent("com.quadalix.service.data.JsonClient.Action");
			i.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
			i.putExtra("com.quadalix.service.data.JsonClient.json", json);
			mApp.sendBroadcast(i);
		}
	}

	/**
	 * Join-request push. The tip always runs and a notice is posted only in the background. The
	 * handler then re-requests the unhandled join requests for the current team, and that reply is
	 * parsed into join data and broadcast by onRevGetUnhandleJoinTeamReq.
	 */
	private void onRevOnlineJoinTeam(int request_id, String json) {
		
		shakeAndSound();
		if (!(new SystemInfo().isApplicationBrought(mApp))) {
			PushNotification.getInstance(mApp).infoNotify(mApp, "您有一条团队申请，请查看", mApp.getSystermTime(), 0, 0);
		}
		int team_id = mApp.getTeamInfo().getTeam_id();
		byte[] info = mJoinPackage.onGetUnhandleJoinTeamReq(team_id);
		mApp.getTcpManager().onAddSendData(false, info);
	}

	private void onRevOnlineReceiveMsg(int request_id, String json) {
		
		int myId = mApp.getUserInfo().getUser_id();
		// When getMsgOrder is false for this user, the push is dropped completely: it is not
		// parsed and not broadcast.
		if (UserConfig.getIntence(mApp, myId).getMsgOrder()) {
			mMsgPackage.onRevOnlineReceiveMsg(json);
			Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
			intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
			intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	private void onRevGetTeamInfo(int request_id, String json) {
		
		// The team info reply is parsed by JoinPackage, the same package whose onGetTeamInfo
		// request onRevMiscInfo sends.
		mJoinPackage.onRevGetTeamInfo(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**客户联系人变更*/
	private void onRevReceiveContacterChange(int request_id, String json) {
		
		// Only the fact of the change is used. The contacter id list is requested again, and
		// onRevGetContacterIdList then requests details for the returned ids.
		byte[] info = mCusPackage.onGetContacterIdList();
		mApp.getTcpManager().onAddSendData(false, info);
	}

	/**设备变更*/
	private void onRevReceiveFacilityChange(int request_id, String json) {
		
		// The facility change push re-requests the facility id list. onRevGetFacList then turns
		// non-empty results into one info request.
		byte[] info = mFacPackage.onGetFacList();
		mApp.getTcpManager().onAddSendData(false, info);
	}

	private void onRevCreateCompleteLanveLinList(int request_id, String json) {
		
		// VisitPackage is fetched per call. Its parse runs before the broadcast.
		VisitPackage.getInstance(mApp).onRevCreateCompleteLanveLinList(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**获取团队角色权限*/
	private void onRevGetTeamRoleList(int request_id, String json) {
		
		// The role list is parsed before RoleClient is queried below.
		mRolePackage.onRevGetTeamRoleList(json);
		int teamId = mApp.getTeamInfo().getTeam_id();
		int myId = mApp.getUserInfo().getUser_id();
		
		// When isRoleOrder returns false, cached orders and their stored order time are deleted. A
		// new role-order row is then written with the role id, the role's update time and the team
		// admin flag from team info.
		if (!RoleClient.isRoleOrder(mApp)) {
			mApp.getSQLiteHelper().deleteOrder(mApp, teamId, myId);
			mApp.getSQLiteHelper().deleteOrderTime(mApp, teamId, myId);
			
			RoleItem item = RoleClient.onGetRole(mApp);
			
			int is_boss = mApp.getTeamInfo().getIs_admin();
			int rid = item.getRid();
			long utime = item.getUtime();
			
			mApp.getSQLiteHelper().insertRoleOrder(mApp, teamId, myId, rid, utime, is_boss);
		}
		
		// The order type and stored order time are read after the optional deletes. The order
		// request built from them therefore reflects any reset done above. The broadcast of the
		// role reply follows the queued request.
		int stype = RoleClient.getOrderType(mApp);
		long time = mApp.getSQLiteHelper().queryOrderTime(mApp, teamId, myId);
		
		byte[] info = mOrderPackage.onGetLanveLinInfoList(time, stype);
		mApp.getTcpManager().onAddSendData(false, info);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	private void onRevReceiveUnhandledLanveLin(int request_id, String json) {
		
		// bill_status is parsed first because both the background notice and the foreground top
		// view need it.
		int bill_status = mOrderPackage.getBill_status(json);
		
		if (!new SystemInfo().isApplicationBrought(mApp)) {
			String str = "您有一条任务消息，请查看";
			int myId = mApp.getUserInfo().getUser_id();
			
			// Status 1 uses the dispatch text and the R.raw.sent sound, and status 2 uses the grab
			// text and R.raw.grab. Any other value falls back to shakeAndSound with the generic
			// text. Example: status 2 with the app in the background shakes, plays grab and posts
			// the grab text.
			if (bill_status == 1) {
				str = "新到待派任务，请及时处理";
				UserConfig.getIntence(mApp, myId).msgTipsShake();
				UserConfig.getIntence(mApp, myId).msgTipsSound(R.raw.sent);
			} else if (bill_status == 2) {
				str = "新到抢单任务，请及时抢单";
				UserConfig.getIntence(mApp, myId).msgTipsShake();
				UserConfig.getIntence(mApp, myId).msgTipsSound(R.raw.grab);
			} else {
				shakeAndSound();
			}
			PushNotification.getInstance(mApp).infoNotify(mApp, str, mApp.getSystermTime(), 0, 0);
		} else {
			// In the foreground no notification or sound is triggered here. The top view receives
			// the raw bill_status instead.
			NotifiManager.getInstance(mApp).onShowTopView(bill_status);
		}
		
		// In either case the order list is re-requested from the stored order time with the role's
		// order type, followed by a request for the unread reply count. No broadcast is sent for
		// this push.
		int teamId = mApp.getTeamInfo().getTeam_id();
		int myId = mApp.getUserInfo().getUser_id();
		int stype = RoleClient.getOrderType(mApp);
		long time = mApp.getSQLiteHelper().queryOrderTime(mApp, teamId, myId);
		
		byte[] info = mOrderPackage.onGetLanveLinInfoList(time, stype);
		mApp.getTcpManager().onAddSendData(false, info);
		
		byte[] info2 = mOrderPackage.onGetUnreadLanveLinReplyCount();
		mApp.getTcpManager().onAddSendData(false, info2);
	}

	/**客户变更*/
	private void onRevReceiveCustomerChange(int request_id, String json) {
		
		// A customer change refreshes both chains: customer groups lead to customer details, and
		// contacter ids lead to contacter details.
		byte[] info = mCusPackage.onGetCustomerGroup();
		mApp.getTcpManager().onAddSendData(false, info);
		
		byte[] info2 = mCusPackage.onGetContacterIdList();
		mApp.getTcpManager().onAddSendData(false, info2);
	}

	/**获取客户联系人Id列表*/
	private void onRevGetContacterIdList(int request_id, String json) {
		
		// A null or empty id list is broadcast with updata set to false, so receivers know no
		// detail reply follows. Otherwise all ids go into one info request and the broadcast waits
		// for onRevGetContacterInfoByIdList.
		ArrayList<Integer> list = mCusPackage.onRevGetContacterIdList(json);
		if (list != null && list.size() > 0) {
			byte[] info = mCusPackage.onGetContacterInfoByIdList(list);
			mApp.getTcpManager().onAddSendData(false, info);
		} else {
			Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
			intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
			intent.putExtra("com.quadalix.service.data.JsonClient.updata", false);
			intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	/**获取客户联系人信息*/
	private void onRevGetContacterInfoByIdList(int request_id, String json) {
		
		// End of the contacter chain. Unlike the empty-list case, this broadcast carries no updata
		// extra.
		mCusPackage.onRevGetContacterInfoByIdList(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**获取全部设备id列表*/
	private void onRevGetFacList(int request_id, String json) {
		
		// Facility chain: non-empty ids become one info request for onRevGetFacInfoList, while an
		// empty or null list is broadcast with updata false.
		ArrayList<Integer> list = mFacPackage.onRevGetFacList(json);
		if (list != null && list.size() > 0) {
			byte[] info = mFacPackage.onGetFacInfoList(list);
			mApp.getTcpManager().onAddSendData(false, info);
		} else {
			Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
			intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
			intent.putExtra("com.quadalix.service.data.JsonClient.updata", false);
			intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	/**获取设备信息*/
	private void onRevGetFacInfoList(int request_id, String json) {
		
		mFacPackage.onRevGetFacInfoList(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**获取客户列表*/
	private void onRevGetCustomerList(int request_id, String json) {
		
		// End of the customer chain started by onRevGetCustomerGroup.
		mCusPackage.onRevGetCustomerList(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**获取客户Id分组*/
	private void onRevGetCustomerGroup(int request_id, String json) {
		
		// Customer group ids become one customer-list request. An empty or null result is
		// broadcast with updata false instead.
		ArrayList<Integer> list = mCusPackage.onRevGetCustomerGroup(json);
		if (list != null && list.size() > 0) {
			byte[] info = mCusPackage.onGetCustomerList(list);
			mApp.getTcpManager().onAddSendData(false, info);
		} else {
			Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
			intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
			intent.putExtra("com.quadalix.service.data.JsonClient.updata", false);
			intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}
	
	/**配件调拨审核回复*/
	private void onRevReceivePartsApprovalReply(int request_id, String json) {
		
		// Reply push. The tip and a background-only notice run first. Then approval info is
		// requested from the first time stored under key 9, the same key onRevLoginData uses,
		// followed by the unread reply list and a broadcast of the push itself.
		shakeAndSound();
		if (!(new SystemInfo().isApplicationBrought(mApp))) {
			mNotification.infoNotify(mApp, "您有一条配件审批，请查看", mApp.getSystermTime(), 0, 0);
		}
		int teamId = mApp.getTeamInfo().getTeam_id();
		int myId = mApp.getUserInfo().getUser_id();
		
		long time = mApp.getSQLiteHelper().queryFristTime(mApp, teamId, myId, 9);
		
		byte[] info = mPartsPackage.onGetPartsApprovalInfoList(time);
		mApp.getTcpManager().onAddSendData(false, info);
		
		byte[] info2 = mPartsPackage.onGetUnreadPartsApprovalReplylist();
		mApp.getTcpManager().onAddSendData(false, info2);
		
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**配件调拨变更*/
	private void onRevReceivePartsApprovalChange(int request_id, String json) {
		
		// The change push triggers the tip and a background notice, then re-requests the pending
		// list. The reply to that request updates parts_size in onRevGetPendingPartsApprovalList.
		shakeAndSound();
		if (!(new SystemInfo().isApplicationBrought(mApp))) {
			mNotification.infoNotify(mApp, "您有一条配件审批，请查看", mApp.getSystermTime(), 0, 0);
		}
		
		byte[] info = mPartsPackage.onGetPendingPartsApprovalList();
		mApp.getTcpManager().onAddSendData(false, info);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**获取待处理配件调拨列表*/
	private void onRevGetPendingPartsApprovalList(int request_id, String json) {
		
		// The count returned by the parse is stored on team info as parts_size before receivers
		// are told. For example, a reply holding 3 pending items sets parts_size to 3.
		int count = mPartsPackage.onRevGetPendingPartsApprovalList(json);
		mApp.getTeamInfo().setParts_size(count);
		
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**获取未读配件调拨审核回复*/
	private void onRevGetUnreadPartsApprovalReplylist(int request_id, String json) {
		
		mPartsPackage.onRevGetUnreadPartsApprovalReplylist(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**获取仓库配件id列表*/
	private void onRevGetWarehousePartsIdList(int request_id, String json) {
		
		// Warehouse parts ids become one parts-list request for onRevGetWarehousePartsList. An
		// empty or null list is broadcast here instead.
		ArrayList<Integer> list = mPartsPackage.onRevGetWarehousePartsIdList(json);
		if (list != null && list.size() > 0) {
			byte[] info = mPartsPackage.onGetWarehousePartsList(list);
			mApp.getTcpManager().onAddSendData(false, info);
		} else {
			Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
			intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
			intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}
	
	/**获取配件调拨信息*/
	private void onRevGetPartsApprovalInfoList(int request_id, String json) {
		
		mPartsPackage.onRevGetPartsApprovalInfoList(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**获取配件调拨模版信息*/
	private void onRevGetPartsApprovalTemplateInfo(int request_id, String json) {
		
		// Each per-template info reply sent from onRevGetPartsApprovalTemplateList is parsed and
		// broadcast separately.
		mPartsPackage.onRevGetPartsApprovalTemplateInfo(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**配件调拨模版变更*/
	private void onRevReceivePartsApprovalTempChange(int request_id, String json) {
		
		// A template change re-requests the whole template list. That reply then fans out one info
		// request per template.
		byte[] info = mPartsPackage.onGetPartsApprovalTemplateList();
		mApp.getTcpManager().onAddSendData(false, info);
	}
	
	/**获取配件调拨模版列表*/
	private void onRevGetPartsApprovalTemplateList(int request_id, String json) {
		
		// Relies on the parse returning a list, even an empty one. Each template id gets its own
		// info request: for example, ids [4, 9] queue two requests and lead to two later info
		// broadcasts. The list reply itself is broadcast only when it is empty.
		ArrayList<Integer> list =  mPartsPackage.onRevGetPartsApprovalTemplateList(json);
		
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				int tid = list.get(i);
				byte[] info = mPartsPackage.onGetPartsApprovalTemplateInfo(tid);
				mApp.getTcpManager().onAddSendData(false, info);
			}
		} else {
			Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
			intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
			intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	/**配件变更*/
	private void onRevReceiveWarehousePartsChange(int request_id, String json) {
		
		// A parts change re-requests the warehouse parts id list, which restarts the two-step
		// parts fetch.
		byte[] info = mPartsPackage.onGetWarehousePartsIdList();
		mApp.getTcpManager().onAddSendData(false, info);
	}

	/**获取仓库配件列表*/
	private void onRevGetWarehousePartsList(int request_id, String json) {
		
		mPartsPackage.onRevGetWarehousePartsList(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**获取仓库配件分类*/
	private void onRevGetWarehousePartsClass(int request_id, String json) {
		
		mPartsPackage.onRevGetWarehousePartsClass(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**仓库变更*/
	private void onRevReceiveWarehouseChange(int request_id, String json) {
		
		// A warehouse change re-requests the team's warehouse list, which onRevGetWarehouseList
		// parses and broadcasts.
		byte[] info = mPartsPackage.onGetWarehouseList();
		mApp.getTcpManager().onAddSendData(false, info);
	}

	/**获取团队仓库列表*/
	private void onRevGetWarehouseList(int request_id, String json) {
		
		mPartsPackage.onRevGetWarehouseList(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**工单变更*/
	private void onRevReceiveLanveLinInfoChange(int request_id, String json) {
		
		// The push is broadcast before anything is re-requested, so receivers see it at once.
		// Three order requests follow: the role's order type from the stored order time, then
		// types 3 and 4 from time 0, as in onRevLoginData.
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
		
		int teamId = mApp.getTeamInfo().getTeam_id();
		int myId = mApp.getUserInfo().getUser_id();
		
		int stype = RoleClient.getOrderType(mApp);
		long time = mApp.getSQLiteHelper().queryOrderTime(mApp, teamId, myId);
		
		byte[] info = mOrderPackage.onGetLanveLinInfoList(time, stype);
		mApp.getTcpManager().onAddSendData(false, info);
		
		byte[] info3 = mOrderPackage.onGetLanveLinInfoList(0, 3);
		mApp.getTcpManager().onAddSendData(false, info3);

		byte[] info4 = mOrderPackage.onGetLanveLinInfoList(0, 4);
		mApp.getTcpManager().onAddSendData(false, info4);
	}

	/**工单审核回复变更*/
	private void onRevReceiveLanveLinReply(int request_id, String json) {
		
		// Reply push: the tip always runs, and a notice with the generic task text is posted only
		// in the background.
		shakeAndSound();
		if (!(new SystemInfo().isApplicationBrought(mApp))) {
			mNotification.infoNotify(mApp, "您有一条任务消息，请查看", mApp.getSystermTime(), 0, 0);
		}
		// The team's order_count is raised by one for each push without asking the server, so 3
		// becomes 4.
		int count = mApp.getTeamInfo().getOrder_count();
		mApp.getTeamInfo().setOrder_count(count + 1);
		
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**获取未读工单审核回复数量*/
	private void onRevGetUnreadLanveLinReplyCount(int request_id, String json) {
		
		mOrderPackage.onRevGetUnreadLanveLinReplyCount(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**获取工单信息列表*/
	private void onRevGetLanveLinInfoList(int request_id, String json) {
		
		// The count returned by the parse becomes the updata extra, which is true only when the
		// count is above 0. For example, 0 gives false and 5 gives true.
		int count = mOrderPackage.onRevGetLanveLinInfoList(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.updata", count > 0);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**获取工单模版列表*/
	private void onRevGetLanveLinTemplateList(int request_id, String json) {
		
		// Each template id gets its own info request. With no ids, the templates already stored
		// are loaded from SQLite into the app's temp data before the broadcast, so receivers still
		// find a template set.
		ArrayList<Integer> list = mOrderPackage.onRevGetLanveLinTemplateList(json);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				int tid = list.get(i);
				byte[] info = mOrderPackage.onGetLanveLinTemplateInfo(tid);
				mApp.getTcpManager().onAddSendData(false, info);
			}
		} else {
			int teamId = mApp.getTeamInfo().getTeam_id();
			int myId = mApp.getUserInfo().getUser_id();

			mApp.getSQLiteHelper().queryOrderTemplate(mApp, teamId, myId, mApp.getTempData());
			Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
			intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
			intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}
	
	/**获取工单模版信息*/
	private void onRevGetLanveLinTemplateInfo(int request_id, String json) {
		
		// Each info reply reloads the full template set from SQLite into temp data and broadcasts.
		// A list of N ids therefore causes N reloads and N broadcasts.
		mOrderPackage.onRevGetLanveLinTemplateInfo(json);
		int teamId = mApp.getTeamInfo().getTeam_id();
		int myId = mApp.getUserInfo().getUser_id();
		
		mApp.getSQLiteHelper().queryOrderTemplate(mApp, teamId, myId, mApp.getTempData());
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", request_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**工单模版变更*/
	private void onRevReceiveLanveLinTemplateChange(int request_id, String json) {
		
		// Unlike most re-requests in this class, this one is queued with the first argument true.
		byte[] info = mOrderPackage.onGetLanveLinTemplateList();
		mApp.getTcpManager().onAddSendData(true, info);
	}
	
	/**获取企业公告管理人员*/
	private void onRevGetPublicNoticeManagerList(int request_id,
			String json) {
		// Parse only: no broadcast is sent for the manager list.
		mNoticePackage.onRevGetPublicNoticeManagerList(json);
	}
	
	/**在线获取企业公告*/
	private void onRevOnlineReceivePublicNotice(int requst_id, String json) {
		
		// The parse returns a user id. When it equals the logged-in user's id, nothing else
		// happens: no counter change, no tip, no broadcast and no notice.
		int id=mNoticePackage.paserJsonOnlineReceivePublicNotice(json);
		if(mApp.getUserInfo().getUser_id()!=id){
			// The unread notice counter on team info is raised by one locally.
			int count=mApp.getTeamInfo().getUnread_pubnotice_count();
			mApp.getTeamInfo().setUnread_pubnotice_count(count+1);
			
			shakeAndSound();
			// This broadcast carries only the type extra and no json.
			Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
			intent.putExtra("com.quadalix.service.data.JsonClient.type", requst_id);
			mApp.sendBroadcast(intent);
			if (!(new SystemInfo().isApplicationBrought(mApp))) {
				mNotification.infoNotify(mApp, mApp.getString(R.string.notice_tips_online_pubnotice),
						mApp.getCurrSystermTime(), 0, 0);
			}
		}
	}

	/**获取公告未读消息总数*/
	private void onRevGetUnReadPublicMsgSum(int requst_id, String json) {
		// The parse runs before the unread count is read back from team info.
		mNoticePackage.paserJsonGetUnReadPublicMsgSum(json);
		// The broadcast is sent only when the unread count is above 0. With 0, receivers get
		// nothing for this reply.
		if(mApp.getTeamInfo().getUnread_pubnotice_count()>0){
			Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
			intent.putExtra("com.quadalix.service.data.JsonClient.type", requst_id);
			mApp.sendBroadcast(intent);
		}
	}

	/**服务器时间*/
	private void onRevSystemTime(int requst_id, String json) {
		// Parse only: the server time is handed to LoginPackage and no broadcast follows.
		mLoginPackage.onRevSystemTime(json);
	}

	/**获取用户已处理讨论组消息*/
	private void onRevGetHandleGroupChatLogList(int requst_id, String json) {

		// The handled group chat log list requested from onRevGroupChatIdList is parsed and then
		// broadcast.
		mGroupPackage.onRevGetHandleGroupChatLogList(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", requst_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**被踢出讨论组*/
	private void onRevBeKickOutFromGroupChat(int requst_id, String json) {

		// The group is read before it is removed, because its creator id and group name are still
		// needed for the news row.
		int group_id = mGroupPackage.getJsonGroupId(json);
		GroupItem item = mApp.getGroupData().getGroupMap(group_id);
		mApp.getGroupData().removeGroupList(group_id);

		// A local news row records the removal. It gets the current time, type -2, read flag 1,
		// the group id, and text naming the group's creator taken from department staff data.
		NewsItem news = new NewsItem();
		news.setTime(mApp.getCurrSystermTime());
		news.setType(-2);
		news.setIsRead(1);
		news.setGroupId(group_id);
		StaffItem staff = mApp.getDepartData().getStaffMap(item.getCreater_id());
		String str = mApp.getString(R.string.group_remove_me_team, staff.getUname());
		news.setContent(str);
		// The id of the inserted row goes into the RowId extra so receivers can find the new row.
		long row_id = mApp.getSQLiteHelper().insertNews(mApp, mApp.getTeamInfo().getTeam_id(),
				mApp.getUserInfo().getUser_id(), item.getGroupName(), news);

		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", requst_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		intent.putExtra("com.quadalix.service.data.JsonClient.RowId", row_id);
		mApp.sendBroadcast(intent);
	}

	/**
	 * Offline message loop. A result of 0 from the parse sends the same request again with the
	 * user id and 20, the arguments used at login. Any other result broadcasts and stops the loop.
	 */
	private void onRevOfflineMessageList(int requst_id, String json) {
		int result = mMsgPackage.onRevOfflineMessageList(json);
		
		if (result == 0) {
			byte[] info = mMsgPackage.getOfflineMessageListJson(mApp.getUserInfo().getUser_id(), 20);
			mApp.getTcpManager().onAddSendData(true, info);
		} else {
			Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
			intent.putExtra("com.quadalix.service.data.JsonClient.type", requst_id);
			intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}
	
	/**
	 * Send-result handler for ids 116 and 126. flag selects the stored outgoing message to update.
	 */
	private void onRevSendMessage(int requst_id, String json) {
		int flag = mMsgPackage.getJsonClientFlag(json);
		int result = mMsgPackage.getJsonResult(json);
		
		// 1 = sent, 2 = failed
		result = result < 20000 ? 1 : 2;
		mApp.getSQLiteHelper().updateNewsSend(mApp, flag, result);
		
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", requst_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * The push body is not parsed. The tip and an optional notice fire, then the same offline
	 * message request used at login is sent, and onRevOfflineMessageList handles what comes back.
	 */
	private void onRevOnlineMessage(int requst_id, String json) {
		
		shakeAndSound();
		if (!(new SystemInfo().isApplicationBrought(mApp))) {
			mNotification.infoNotify(mApp, mApp.getString(R.string.notice_tips_online_msg),
					mApp.getCurrSystermTime(), 0, 0);
		}
		
		byte[] info = mMsgPackage.getOfflineMessageListJson(mApp.getUserInfo().getUser_id(), 20);
		mApp.getTcpManager().onAddSendData(true, info);
	}
	
	/**
	 * Group variant: only the group id is read from the push, and that group's offline messages
	 * are requested with 20 as the second argument.
	 */
	private void onRevOnlineGroupMessage(int requst_id, String json) {
		
		shakeAndSound();
		if (!(new SystemInfo().isApplicationBrought(mApp))) {
			mNotification.infoNotify(mApp, mApp.getString(R.string.notice_tips_online_msg),
					mApp.getCurrSystermTime(), 0, 0);
		}
		
		int group_id = mMsgPackage.getJsonGroupId(json);
		byte[] info = mMsgPackage.getOfflineGroupMessageListJson(group_id, 20);
		mApp.getTcpManager().onAddSendData(true, info);
	}
	
	private void OnlineGroupChatNameChanged (int requst_id, String json) {
		
		// The package returns a row id for the rename, which is passed on as RowId next to the raw
		// JSON.
		long row_id = mGroupPackage.onRevOnlineGroupChatNameChanged(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", requst_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		intent.putExtra("com.quadalix.service.data.JsonClient.RowId", row_id);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * Per-group version of the offline loop. A result of 0 re-requests the same group's messages,
	 * and any other result broadcasts and stops.
	 */
	private void onRevOfflineGroupMessageList(int requst_id, String json) {
		int result = mMsgPackage.onRevOfflineGroupMessageList(json);
		
		if (result == 0) {
			int group_id = mMsgPackage.getJsonGroupId(json);
			byte[] info = mMsgPackage.getOfflineGroupMessageListJson(group_id, 20);
			mApp.getTcpManager().onAddSendData(true, info);
		} else {
			Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
			intent.putExtra("com.quadalix.service.data.JsonClient.type", requst_id);
			intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	private void onRevGroupChatInfoChanged(int requst_id, String json) {

		// Same shape as the rename handler: the returned row id travels in the RowId extra.
		long row_id = mGroupPackage.onRevGroupChatInfoChanged(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", requst_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		intent.putExtra("com.quadalix.service.data.JsonClient.RowId", row_id);
		mApp.sendBroadcast(intent);
	}

	private void onRevGroupChatInfo(int requst_id, String json) {

		// Each packet is parsed into the app's group data. Success means a result below 20000.
		int result = mGroupPackage.getJsonGroupChatInfo(json, mApp.getGroupData());

		// broadcast once the last packet has arrived
		if (result < 20000
				&& mGroupPackage.getIs_finish_pkt(json) == 1) {
			Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
			intent.putExtra("com.quadalix.service.data.JsonClient.type", requst_id);
			intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	/**
	 * Drives the group sync after login. Nothing here runs when the parse result is 20000 or more,
	 * not even a broadcast.
	 */
	private void onRevGroupChatIdList(int requst_id, String json) {

		ArrayList<Integer> group_list = new ArrayList<Integer>();
		ArrayList<Integer> group_msg_list = new ArrayList<Integer>();
		// The parse fills two lists. Ids in group_list get an info request below, and ids in
		// group_msg_list get an offline message request each.
		int result = mGroupPackage.getJsonGroupChatIdList(json, group_list, group_msg_list);

		if (result < 20000) {
			// Requests go out in order: the handled chat log list first, then one offline message
			// request per id in group_msg_list.
			byte[] msg_info = mGroupPackage.getGetHandleGroupChatLogListJson();
			mApp.getTcpManager().onAddSendData(true, msg_info);

			for (int i = 0; i < group_msg_list.size(); i++) {
				int group_id = group_msg_list.get(i);
				byte[] obj_info = mMsgPackage.getOfflineGroupMessageListJson(group_id, 20);
				mApp.getTcpManager().onAddSendData(true, obj_info);
			}

			// Groups are reloaded from SQLite into group data before the info request goes out.
			// onRevGroupChatInfo later parses the info replies into that same object.
			mApp.getSQLiteHelper().queryGroup(mApp, mApp.getTeamInfo().getTeam_id(),
					mApp.getUserInfo().getUser_id(), mApp.getGroupData());

			// With no groups needing info, the chain ends here with a broadcast. Otherwise the
			// broadcast comes later from onRevGroupChatInfo on its final packet.
			if (group_list.size() > 0) {
				byte[] info = mGroupPackage.getGroupChatInfoJson(group_list);
				mApp.getTcpManager().onAddSendData(true, info);
			} else {
				Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
				intent.putExtra("com.quadalix.service.data.JsonClient.type", requst_id);
				intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
				mApp.sendBroadcast(intent);
			}
		}
	}

	private void onRevOnlineInfoChange(int requst_id, String json) {

		// Types 1 and 2 re-request the organization, whose reply then requests the employee list.
		// Type 4 opens DialogActivity and re-requests the user's own staff info, and any other
		// value except 3 is broadcast. Example: type 5 is broadcast.
		int type = mLoginPackage.getJsonChangeInfoType(json);

		if (type == 1
				|| type == 2) {
			byte[] info = mDepartPackage.onGetTeamOrganization(mApp.getTeamInfo().getTeam_id());
			mApp.getTcpManager().onAddSendData(true, info);
		} else if (type == 4) {
			Intent intent = new Intent(mApp, DialogActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
			// application context rather than from an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mApp.startActivity(intent);

			byte[] info = mDepartPackage.getStaffInfoJson(mApp.getUserInfo().getUser_id());
			mApp.getTcpManager().onAddSendData(true, info);
		} else if (type != 3) {
			// type 3 is ignored
			Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
			intent.putExtra("com.quadalix.service.data.JsonClient.type", requst_id);
			intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	private void onRevEmployeeInfo(int requst_id, String json) {

		// The user's own employee info is parsed by DepartPackage before the broadcast.
		mDepartPackage.getJsonMyEmployeeInfo(json);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", requst_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	private void onRevTeamEmployeeList(int requst_id, String json) {

		// Every packet of the employee list is parsed, but only the packet with is_finish_pkt 1 is
		// broadcast. Receivers therefore refresh once per complete list.
		mDepartPackage.onRevTeamEmployeeList(json);
		int is_finish_pkt = mDepartPackage.getIs_finish_pkt(json);

		if (is_finish_pkt == 1) {
			Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
			intent.putExtra("com.quadalix.service.data.JsonClient.type", requst_id);
			intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		}
	}

	private void onRevTeamOrganization(int requst_id, String json) {

		// The organization is parsed, then the employee list for the same team is requested. The
		// organization broadcast goes out right away, before any employee packet arrives.
		mDepartPackage.onRevGetTeamOrganization(json);
		byte[] info = mDepartPackage.onGetTeamEmployeeList(mApp.getTeamInfo().getTeam_id());
		mApp.getTcpManager().onAddSendData(true, info);
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", requst_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	private void onRevMiscInfo(int requst_id, String json) {

		// The misc info is parsed before team_time is read from team info below.
		mLoginPackage.onRevMiscInfo(json);
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();

		// When team_time is greater than the time stored under key 1, the organization and team
		// info are requested again. For example, a team_time of 1200 against a stored 1000
		// refetches both, while equal values do not.
		int time = mApp.getSQLiteHelper().queryFristTime(mApp, team_id, user_id, 1);
		if (mApp.getTeamInfo().getTeam_time() > time) {

			byte[] info = mDepartPackage.onGetTeamOrganization(team_id);
			mApp.getTcpManager().onAddSendData(false, info);
			
			byte[] info2 = mJoinPackage.onGetTeamInfo(team_id);
			mApp.getTcpManager().onAddSendData(false, info2);
		}
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", requst_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**账号在另一个设备登录*/
	private void onRevMoveExistUser(int requst_id, String json) {

		// needLogin is set to false before the exit logic runs. The password is then cleared and
		// saved, so a later onRevLoginLogic finds it empty and broadcasts instead of verifying
		// automatically.
		mApp.getConnectData().setNeedLogin(false);
		mApp.getExitOrAnnul().onMoveExistLogin();
		
		mApp.getLoginInfo().setPassword("");
		mApp.getSQLiteHelper().updateLogin(mApp, mApp.getLoginInfo());
		Intent intent = new Intent(mApp, WelcomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The welcome screen receives the raw JSON as Login_Json, in a new task because the start
		// comes from the application context.
		intent.putExtra("Login_Json", json);
		mApp.startActivity(intent);
	}

	/**退出当前设备账号登录*/
	private void onRevMoveExistLog(int requst_id, String json) {
	
		// Only notice type 1 ends the session. Other types are ignored without any broadcast.
		// Unlike id 104, the stored password and needLogin are left unchanged.
		int notice_type = mLoginPackage.getJsonType(json);
		if (notice_type == 1) {
			mApp.getExitOrAnnul().onMoveExistLogin();
			
			Intent intent = new Intent(mApp, WelcomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("Login_Json", json);
			mApp.startActivity(intent);
		}
	}

	/**获取逻辑服务器地址*/
	private void onRevLoginLogic(int Requst_id, String json) {

		// The logic address is parsed into the app's state before LoginInfo is read for the checks
		// below.
		mLoginPackage.onRevGetLogicAddr(json);
		LoginInfo item = mApp.getLoginInfo();

		// If the server ip, account or password is empty, the reply is broadcast for the UI to
		// handle, for example after id 104 has cleared the password.
		if (TextUtils.isEmpty(item.getServer_ip())
				|| TextUtils.isEmpty(item.getAccount())
				|| TextUtils.isEmpty(item.getPassword())) {
			Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
			intent.putExtra("com.quadalix.service.data.JsonClient.type", Requst_id);
			intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
			mApp.sendBroadcast(intent);
		} else {
			// With all three present, a verify payload is built from the stored login info and
			// passed to onLogicConnect together with the logic server's ip and port. The result
			// comes back to onRevUserVerifyLogin.
			byte[] info = mLoginPackage.onUserVerifyLogin(item);
			mApp.getTcpManager().onLogicConnect(item.getServer_ip(), item.getServer_port(), info);
		}
	}

	/**
	 * Called only from onRevLoginData, before any request is queued. It writes a one-time welcome
	 * news row per team and stores the login, user and team rows. It then calls
	 * updateNewsSendFailedAll and reloads outlets, departments, staff and groups into memory.
	 */
	private void initSQLData() {

		int teamId = mApp.getTeamInfo().getTeam_id();
		int userId = mApp.getUserInfo().getUser_id();
		UserConfig instance = UserConfig.getIntence(mApp, userId);
		// getTeam_id returns false when this user's UserConfig has not yet recorded this team. The
		// id is saved before the row is written, so a later login to the same team skips the
		// welcome row.
		if (!instance.getTeam_id(teamId)) {
			instance.saveTeam_id(teamId);
			NewsItem info = new NewsItem();
			// The welcome row uses 10000 as both staff id and sender id, the administrator string
			// as the name argument, and the user's name inside the text.
			info.setStaffId(10000);
			info.setSendId(10000);
			info.setType(1);
			String news = mApp.getString(R.string.welcome_back_text, mApp.getUserInfo().getUname());
			info.setContent(news);
			info.setSequence(news);
			info.setTime(mApp.getCurrSystermTime());
			info.setIsSend(1);
			mApp.getSQLiteHelper().insertNews(mApp, teamId, userId,
					mApp.getString(R.string.administrator_text), info);
		}
		// The login, user and team rows are written after the welcome check. The SQLite queries
		// that follow therefore read tables that already hold the current session.
		mApp.getSQLiteHelper().insertLogin(mApp, mApp.getLoginInfo());
		mApp.getSQLiteHelper().insertUser(mApp, mApp.getUserInfo());
		mApp.getSQLiteHelper().insertTeam(mApp, mApp.getTeamInfo());
		mApp.getSQLiteHelper().updateNewsSendFailedAll(mApp);
		//重新初始化数据
		TeamInstance.getInstance(mApp).queryDepartOutletList();
		TeamInstance.getInstance(mApp).queryDepart();
		TeamInstance.getInstance(mApp).queryStaff();
		mApp.getSQLiteHelper().queryGroup(mApp, teamId, userId, mApp.getGroupData());
	}

	/**
	 * The verify result arrives here after onRevLoginLogic connects. A success may queue a
	 * set-team request, which is answered through onRevSetLoginTeam.
	 */
	private void onRevUserVerifyLogin(int Requst_id, String json) {
		TeamLog.showErrorLog(Tag, "登录成功");
		// The remembered team id is read from login info before parsing. data then receives the
		// team list contained in the reply.
		int team_id = mApp.getLoginInfo().getTeam_id();
		TeamData data = new TeamData();
		int status = mLoginPackage.onRevUserVerifyLogin(json, data);

		// Success is a status strictly between 0 and 20000. For example, 1 passes, while 0 or
		// 20005 destroy the TCP link. The broadcast below is sent in both cases.
		if (status < 20000 && status > 0) {
			
			// On success the connection is marked as needing login, the TCP manager pulses, and
			// the login flag is saved in SystemConfig. The alarm receiver is then registered.
			mApp.getConnectData().setNeedLogin(true);
			mApp.getTcpManager().pulse();
			SystemConfig.getIntence(mApp).saveLogin(true);
			AlarmLogic.getInstance(mApp).onRegisterReceiver();
			
			// The team is selected automatically only when the remembered id is positive and
			// appears in the returned list. Otherwise no set-team request is sent and the
			// broadcast is the only result.
			if (team_id > 0 && data.containsTeamList(team_id)) {//跳转到指定的团队
				byte[] info = mLoginPackage.onSetLoginTeam(team_id);
				mApp.getTcpManager().onLogicSetTeam(info);
			}
		} else {
			mApp.getTcpManager().onDestroyTcp();
		}
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", Requst_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	/**
	 * The unhandled join requests are parsed into the app's join data before receivers are told.
	 */
	private void onRevGetUnhandleJoinTeamReq(int Requst_id, String json) {

		mJoinPackage.onRevGetUnhandleJoinTeamReq(json, mApp.getJoinData());
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", Requst_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}

	private void onRevSetLoginTeam(int Requst_id, String json) {

		// A status below 20000 counts as success. At 20000 or more the TCP link is destroyed, and
		// the reply is still broadcast.
		int status = mLoginPackage.onRevSetLoginTeam(json);
		if (status < 20000) {
			// The team id is copied from login info into team info first, because initSQLData and
			// onRevLoginData read the team id from team info.
			mApp.getTeamInfo().setTeam_id(mApp.getLoginInfo().getTeam_id());
			// The Huawei push token is requested after the team is set and before local data is
			// prepared.
			PushServiceManager.getInstance(mApp).onGetTokenHuawei();
			onRevLoginData();
		} else {
			mApp.getTcpManager().onDestroyTcp();
		}
		Intent intent = new Intent("com.quadalix.service.data.JsonClient.Action");
		intent.putExtra("com.quadalix.service.data.JsonClient.type", Requst_id);
		intent.putExtra("com.quadalix.service.data.JsonClient.json", json);
		mApp.sendBroadcast(intent);
	}
	
	/**
	 * Runs only after a successful set-team reply. initSQLData runs first so local rows and
	 * in-memory staff and groups exist before replies arrive. Then 31 requests are queued in a
	 * fixed order and answered later through switchJson.
	 */
	private void onRevLoginData() {

		initSQLData();
		
		int teamId = mApp.getTeamInfo().getTeam_id();
		int myId = mApp.getUserInfo().getUser_id();
		int mOutletId = mApp.getTeamInfo().getUser_outlet_id();

		byte[] info = mLoginPackage.getMiscInfo();
		mApp.getTcpManager().onAddSendData(false, info);
		
		byte[] info2 = mFacPackage.onGetFacilityFieldsList();
		mApp.getTcpManager().onAddSendData(false, info2);
		
		// The receipt QR request uses outlet 0 when the user's outlet is the root outlet, and the
		// user's own outlet otherwise. Example: with user outlet 5 and root 5 it sends 0, and with
		// user outlet 7 and root 5 it sends 7.
		if (mOutletId==mApp.getTeamInfo().getRoot_outlet_id()) {
			byte[] info3 = mLoginPackage.onGetTeamReceiptQRCodeUrl(0);
			mApp.getTcpManager().onAddSendData(false, info3);
		} else {
			byte[] info3 = mLoginPackage.onGetTeamReceiptQRCodeUrl(mOutletId);
			mApp.getTcpManager().onAddSendData(false, info3);
		}
		
		byte[] info4 = mLoginPackage.onGetTeamDisabledFunction();
		mApp.getTcpManager().onAddSendData(false, info4);
		
		byte[] info5 = mRolePackage.onGetTeamRoleList();
		mApp.getTcpManager().onAddSendData(false, info5);
		
		byte[] info6 = mOrderPackage.onGetLanveLinTemplateList();
		mApp.getTcpManager().onAddSendData(false, info6);
		
		byte[] info7 = mDepartPackage.getStaffInfoJson(myId);
		mApp.getTcpManager().onAddSendData(false, info7);
		
		byte[] info8 = mGroupPackage.getGroupChatIdListJson();
		mApp.getTcpManager().onAddSendData(false, info8);

		byte[] info9 = mMsgPackage.getOfflineMessageListJson(myId, 20);
		mApp.getTcpManager().onAddSendData(false, info9);

		byte[] info10 = mNoticePackage.getJsonGetUnReadPublicMsgSum();
		// Among the requests queued here, only this one passes true as the first argument.
		mApp.getTcpManager().onAddSendData(true, info10);// 获取企业公告总数量
		
		byte[] info11 = mNoticePackage.getJsonGetPublicNoticeManagerList();
		mApp.getTcpManager().onAddSendData(false, info11);// 获取企业公告管理人员列表
		
		byte[] info14 = mOrderPackage.onGetUnreadLanveLinReplyCount();
		mApp.getTcpManager().onAddSendData(false, info14);
		
		byte[] info15 = mPartsPackage.onGetPartsApprovalTemplateList();
		mApp.getTcpManager().onAddSendData(false, info15);

		byte[] info16 = mPartsPackage.onGetWarehouseList();
		mApp.getTcpManager().onAddSendData(false, info16);

		byte[] info17 = mPartsPackage.onGetWarehousePartsClass();
		mApp.getTcpManager().onAddSendData(false, info17);
		
		byte[] info22 = mPartsPackage.onGetPartsInApprovalClass();
		mApp.getTcpManager().onAddSendData(false, info22);
		
		byte[] info23 = mPartsPackage.onGetPartsOutApprovalClass();
		mApp.getTcpManager().onAddSendData(false, info23);

		byte[] info18 = mPartsPackage.onGetWarehousePartsIdList();
		mApp.getTcpManager().onAddSendData(false, info18);

		// Approval info is requested from the first time stored under key 9, the same key
		// onRevReceivePartsApprovalReply uses.
		long time = mApp.getSQLiteHelper().queryFristTime(mApp, teamId, myId, 9);
		byte[] info19 = mPartsPackage.onGetPartsApprovalInfoList(time);
		mApp.getTcpManager().onAddSendData(false, info19);

		byte[] info20 = mPartsPackage.onGetUnreadPartsApprovalReplylist();
		mApp.getTcpManager().onAddSendData(false, info20);

		byte[] info21 = mPartsPackage.onGetPendingPartsApprovalList();
		mApp.getTcpManager().onAddSendData(false, info21);
		
		byte[] info24 = mCusPackage.onGetCustomerTagList();
		mApp.getTcpManager().onAddSendData(false, info24);
		
		byte[] info25 = mCusPackage.onGetCustomerFieldsList();
		mApp.getTcpManager().onAddSendData(false, info25);

		byte[] info26 = mCusPackage.onGetCustomerGroup();
		mApp.getTcpManager().onAddSendData(false, info26);
		
		byte[] info27 = mFacPackage.onGetFacList();
		mApp.getTcpManager().onAddSendData(false, info27);

		byte[] info28 = mCusPackage.onGetContacterIdList();
		mApp.getTcpManager().onAddSendData(false, info28);
		
		// Order lists of types 3 and 4 are always fetched from time 0, that is in full.
		// onRevReceiveLanveLinInfoChange does the same.
		byte[] info29 = mOrderPackage.onGetLanveLinInfoList(0, 3);
		// The type 4 request follows directly after type 3, both from time 0, matching
		// onRevReceiveLanveLinInfoChange.
		mApp.getTcpManager().onAddSendData(false, info29);

		byte[] info31 = mOrderPackage.onGetLanveLinInfoList(0, 4);
		mApp.getTcpManager().onAddSendData(false, info31);
		
		// Pending join requests for the current team are fetched here as well as on every join
		// push handled by onRevOnlineJoinTeam.
		byte[] info30 = mJoinPackage.onGetUnhandleJoinTeamReq(teamId);
		mApp.getTcpManager().onAddSendData(false, info30);
		
		// The notice id list starts the two-step reminder fetch handled by
		// onRevGetNoticeLanveLinIdList.
		byte[] info32 = mRemindPackage.onGetNoticeLanveLinIdList();
		mApp.getTcpManager().onAddSendData(false, info32);
		
		// The last queued request fetches income plans, which onRevGetIncomePlanList parses
		// without a broadcast.
		byte[] info33 = mRecursionPackage.onGetIncomePlanList();
		mApp.getTcpManager().onAddSendData(false, info33);
	}
}
