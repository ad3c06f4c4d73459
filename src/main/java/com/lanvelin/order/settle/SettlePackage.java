/*
 * Builds request packets for the settlement feature and parses the server's JSON replies. Each
 * request method puts its fields in a JSONObject, wraps it through ClientAPI.onCreatePacket with a
 * numeric type from 282 to 285, and returns the packet bytes, or null if packing fails or throws.
 * The reply parsers URL-decode text fields, build SettleItem or SettleLogItem objects and write
 * them to the database through SQLiteHelper for the current team and user. One shared instance,
 * built from the application context, holds the API, the text codec and the spelling converter.
 */
package com.lanvelin.order.settle;

import android.content.Context;
import android.text.TextUtils;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;
import com.lanvelin.order.settle.info.SettleLogItem;
import com.lanvelin.order.settle.info.SettleUserData;
import com.lanvelin.order.settle.info.SettleUserItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

public class SettlePackage {

	private static volatile SettlePackage mPackage;

	private TeamApplication mApp;
	private ClientAPI mApi;
	private TextLogic mText;
	private TransToSpellLogic mSpell;

	private SettlePackage(Context context) {
		mApp = (TeamApplication) context.getApplicationContext();
		mApi = mApp.getClientAPI();
		mText = TextLogic.getInstance();
		mSpell = TransToSpellLogic.getInstance();
	}

	/**
	 * 单例模式
	 * 
	 * @return SettlePackage对象
	 */
	public static SettlePackage getInstance(Context context) {
		// The instance is created on the first call from the application context of the Context
		// passed in; later calls ignore their argument.
		if (mPackage == null) {
			mPackage = new SettlePackage(context);
		}
		return mPackage;
	}

	/**
	 * Returns the reply's result field. It returns 20000 when that field is missing or null, when
	 * the text is not a JSON object, or when parsing throws.
	 */
	public int getJsonResult(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject jsonResult = (JSONObject) jsonParser.nextValue();
			if (!jsonResult.isNull("result")) {
				int result = jsonResult.getInt("result");
				return result;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 20000;
	}
	
	/**
	 * Follows the same pattern for client_flag, with 0 as the fallback; onSubmitLanveLinSettleInfo
	 * sends the bill id in this field.
	 */
	public int getJsonClient_flag(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject jsonResult = (JSONObject) jsonParser.nextValue();
			if (!jsonResult.isNull("client_flag")) {
				int client_flag = jsonResult.getInt("client_flag");
				return client_flag;
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Builds a type 282 request carrying only update_time; any exception is swallowed and null is
	 * returned.
	 */
	public byte[] onGetLanveLinSettleList(long update_time) {
		try {
			JSONObject requestObject = new JSONObject();
			requestObject.put("update_time", update_time);
			OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(request, 282,
					requestObject.toString())) {
				return request.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}

	public void onRevGetLanveLinSettleList(String json) {

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			// The whole reply is ignored unless both update_time and lanvelin_info_list are
			// present; the update_time value itself is not stored here.
			if (!jsonObject.isNull("update_time")
					&& !jsonObject.isNull("lanvelin_info_list")) {
				ArrayList<SettleItem> settleList = new ArrayList<SettleItem>();
				JSONArray array = jsonObject.getJSONArray("lanvelin_info_list");
				String ids = "";
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					// A record that lacks any of these eleven fields, or has it null, is skipped
					// without error.
					if (!item.isNull("bill_id") && !item.isNull("tid")
							&& !item.isNull("title")
							&& !item.isNull("serial_no")
							&& !item.isNull("utime") && !item.isNull("stime")
							&& !item.isNull("ftime")
							&& !item.isNull("settle_user")
							&& !item.isNull("settle_time")
							&& !item.isNull("settle_total")
							&& !item.isNull("outlet_id")) {
						int bill_id = item.getInt("bill_id");
						int tid = item.getInt("tid");
						int outlet_id = item.getInt("outlet_id");
						String str = item.getString("title");
						String title = mText.deCodeUrl(str);
						// getSpells gives the title's spellings used by search: index 0 is stored
						// as the full form and index 1 as the initials.
						String[] spell = mSpell.getSpells(title);
						str = item.getString("serial_no");
						String serial_no = mText.deCodeUrl(str);
						long utime = item.getLong("utime");
						long stime = item.getLong("stime");
						long ftime = item.getLong("ftime");
						str = item.getString("settle_user");
						String settle_user = mText.deCodeUrl(str);
						long settle_time = item.getLong("settle_time");
						double settle_total = item.getDouble("settle_total");
						
						SettleItem settleItem = new SettleItem();
						settleItem.setBill_id(bill_id);
						settleItem.setTid(tid);
						settleItem.setTitle(title);
						settleItem.setFull(spell[0]);
						settleItem.setInitial(spell[1]);
						settleItem.setSerial_no(serial_no);
						settleItem.setUtime(utime);
						settleItem.setStime(stime);
						settleItem.setFtime(ftime);
						settleItem.setSettle_user(settle_user);
						settleItem.setSettle_time(settle_time);
						settleItem.setSettle_total(settle_total);
						settleItem.setOutlet_id(outlet_id);
						
						settleList.add(settleItem);
						// ids is a comma list of accepted bill ids in reply order; for example,
						// bills 5 then 8 give "5,8". It stays empty when no record passed.
						if (TextUtils.isEmpty(ids)) {
							ids += bill_id;
						} else {
							ids += "," + bill_id;
						}
					}
				}
				// The insert happens after the loop, so a type error in any record throws out of
				// the loop and nothing from the reply is stored.
				int team_id = mApp.getTeamInfo().getTeam_id();
				int uid = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().insertSettleList(mApp, team_id, uid,
						settleList, ids);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public byte[] onSubmitLanveLinSettleInfo(int bill_id,String content,SettleUserData settleData){
		try {
			JSONObject requestObject = new JSONObject();
			requestObject.put("bill_id", bill_id);
			// Content is URL-encoded before sending; the reply parsers decode text with the same
			// TextLogic.
			content = mText.enCodeUrl(content);
			requestObject.put("content", content);
			// The bill id doubles as client_flag, the field that getJsonClient_flag reads from
			// replies.
			requestObject.put("client_flag", bill_id);
			// settle_user_list is left out entirely when there are no users. Otherwise, each entry
			// pairs a uid with that user's current value in settleData.
			if(settleData.getUserListSize() > 0){
				JSONArray array = new JSONArray();
				for(int i = 0;i < settleData.getUserListSize();i++){
					int uid = settleData.getUserListItem(i);
					SettleUserItem item = settleData.getUserMap(uid);
					JSONObject object = new JSONObject();
					object.put("uid", uid);
					object.put("value", item.getValue());
					array.put(object);
				}
				requestObject.put("settle_user_list", array);
			}
			OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(request, 283,
					requestObject.toString())) {
				return request.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}
	
	public byte[] onGetLanveLinSettleInfo(int bill_id){
		try {
			JSONObject requestObject = new JSONObject();
			requestObject.put("bill_id", bill_id);
			OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(request, 284,
					requestObject.toString())) {
				return request.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}
	
	/**
	 * Writes the returned values back into the matching users of settleData in place. Any
	 * exception while applying them makes the method return 20000, even though result was already
	 * read.
	 */
	public int onRevGetLanveLinSettleInfo(String json,SettleUserData settleData){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject jsonResult = (JSONObject) jsonParser.nextValue();
			if (!jsonResult.isNull("result")) {
				int result = jsonResult.getInt("result");
				if(!jsonResult.isNull("settle_user_list")){
					JSONArray array = jsonResult.getJSONArray("settle_user_list");
					for(int i = 0;i < array.length();i++){
						JSONObject object = array.getJSONObject(i);
						if(!object.isNull("uid") && !object.isNull("value")){
							int uid = object.getInt("uid");
							double value = object.getDouble("value");
							settleData.getUserMap(uid).setValue(value);
						}
					}
				}
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 20000;
	}
	
	/**
	 * Builds a type 285 request for a bill's log entries, with time sent as start_time.
	 */
	public byte[] onGetLanveLinSettleLogList(int bill_id,long time){
		try {
			JSONObject requestObject = new JSONObject();
			requestObject.put("bill_id", bill_id);
			requestObject.put("start_time", time);
			OUT_REQUEST_DATA request = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(request, 285,
					requestObject.toString())) {
				return request.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}
	
	public int[] onRevGetLanveLinSettleLogList(String json){
		// Holds bill_id and is_finish_pkt. It stays {0, 0} if bill_id, start_time or is_finish_pkt
		// is missing or if parsing fails, so a bill id of 0 means nothing usable arrived.
		int[] data = new int[2];
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			// 此时还未读取任何json文本，直接读取就是一个JSONObject对象。
			JSONObject jsonResult = (JSONObject) jsonParser.nextValue();
			if (!jsonResult.isNull("bill_id") && !jsonResult.isNull("start_time") && !jsonResult.isNull("is_finish_pkt")) {
				int bill_id = jsonResult.getInt("bill_id");
				int count = jsonResult.getInt("is_finish_pkt");
				data[0] = bill_id;
				data[1] = count;
				// Logs are stored only when settle_log_list is present. Entries lacking log_id,
				// creator_id, creator_name, create_time or content are skipped, and ids collects
				// the kept log ids, comma-separated, for example "12,15".
				if(!jsonResult.isNull("settle_log_list")){
					ArrayList<SettleLogItem> settleLogs = new ArrayList<SettleLogItem>();
					JSONArray array = jsonResult.getJSONArray("settle_log_list");
					String ids = "";
					for(int j = 0;j < array.length();j++){
						JSONObject object = array.getJSONObject(j);
						if (!object.isNull("log_id") && !object.isNull("creator_id")
								&& !object.isNull("creator_name")
								&& !object.isNull("create_time")
								&& !object.isNull("content")) {
							int log_id = object.getInt("log_id");
							int creator_id = object.getInt("creator_id");
							String str = object.getString("creator_name");
							String creator_name = mText.deCodeUrl(str);
							long create_time = object.getLong("create_time");
							str = object.getString("content");
							String content = mText.deCodeUrl(str);
							SettleLogItem logItem = new SettleLogItem();
							logItem.setLog_id(log_id);
							logItem.setCreator_id(creator_id);
							logItem.setCreator_name(creator_name);
							logItem.setCreate_time(create_time);
							logItem.setContent(content);
							settleLogs.add(logItem);
							if(TextUtils.isEmpty(ids)){
								ids += log_id;
							}else{
								ids += ","+log_id;
							}
						}
					}
					int team_id = mApp.getTeamInfo().getTeam_id();
					int uid = mApp.getUserInfo().getUser_id();
					mApp.getSQLiteHelper().insertSettleLogList(mApp, team_id, uid, bill_id, settleLogs, ids);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
