/*
 * Builds request packets for reminder commands 272, 273 and 274 through the client API and parses
 * the JSON replies. Id-list and info-list replies become RemindItem lists plus a comma-joined bill
 * id string, and both go to the SQLite helper for storage. The other readers each pull a single
 * integer field and fall back to a default. Each packet builder returns either the bytes or null
 * when packet creation fails or throws. One shared instance is created lazily and reused.
 */
package com.lanvelin.order.remind;

import android.content.Context;
import android.text.TextUtils;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

public class RemindPackage {
	
	private static RemindPackage mPackage;
	private TeamApplication mApp;
	private ClientAPI mApi;
	private TextLogic mText;
	private TransToSpellLogic mSpell;
	
	private RemindPackage(Context mContext)
	{
		// Only the application context is kept, so the long-lived shared instance does not hold on
		// to the caller's Activity.
		this.mApp = (TeamApplication)mContext.getApplicationContext();
		this.mApi = mApp.getClientAPI();
		this.mText = TextLogic.getInstance();
		this.mSpell = TransToSpellLogic.getInstance();
	}
	
	/**
	 * Lazy singleton; later calls ignore their context argument.
	 */
	public static RemindPackage getInstance(Context mContext)
	{
		if (mPackage == null)
			mPackage = new RemindPackage(mContext);
		return mPackage;
	}
	
	/**
	 * Returns 20000 when the key is missing or null, or when the json cannot be parsed as an
	 * object; exceptions are logged, not thrown.
	 */
	public int getJsonResult(String json) {
		int result = 20000;
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			if (!jsonObject.isNull("result"))
				result = jsonObject.getInt("result");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same pattern as getJsonResult, with a default of 0.
	 */
	public int getJsonBill_id(String json) {
		int bill_id = 0;
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			if (!jsonObject.isNull("bill_id"))
				bill_id = jsonObject.getInt("bill_id");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bill_id;
	}
	
	/**
	 * Returns 0 when the flag is missing or the json is unparseable; RemindLogic compares the
	 * result with its pending bill id.
	 */
	public int getJsonClient_flag(String json) {
		int client_flag = 0;
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			if (!jsonObject.isNull("client_flag"))
				client_flag = jsonObject.getInt("client_flag");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return client_flag;
	}
	
	public byte[] onGetNoticeLanveLinIdList() {
		try {
			JSONObject jsonObject = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Command 272 carries an empty JSON object as its body.
			if (mApi.onCreatePacket(outData, 272, jsonObject.toString()))
				return outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	public ArrayList<Integer> onRevGetNoticeLanveLinIdList(String json) {
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			// Both packet flags must be present or the reply is ignored and null returned; only
			// is_first_pkt's value is used, and it is passed on to storage.
			if (!jsonObject.isNull("is_first_pkt") && !jsonObject.isNull("is_finish_pkt")) {
				int is_first = jsonObject.getInt("is_first_pkt");
				String returnStr = "";
				ArrayList<RemindItem> list = new ArrayList<RemindItem>();
				if (!jsonObject.isNull("lanvelin_id_list")) {
					JSONArray jsonArray = jsonObject.getJSONArray("lanvelin_id_list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						// Entries missing bill_id or utime are skipped without failing the rest.
						if (!jsonObj.isNull("bill_id") && !jsonObj.isNull("utime")) {
							int bill_id = jsonObj.getInt("bill_id");
							long utime = jsonObj.getLong("utime");
							RemindItem item = new RemindItem();
							item.setBill_id(bill_id);
							item.setUtime(utime);
							// Builds a comma-separated list of the kept ids, so ids 5, 9 and 12
							// give 5,9,12.
							if (TextUtils.isEmpty(returnStr))
								returnStr = "" + bill_id;
							else
								returnStr = returnStr + "," + bill_id;
							list.add(item);
						}
					}
				}
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				// Whatever list insertRemindList returns is passed back as is.
				return mApp.getSQLiteHelper().insertRemindList(mApp, team_id, user_id, list, returnStr, is_first);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public byte[] onGetNoticeLanveLinInfoList(ArrayList<Integer> cList) {
		try {
			JSONObject jsonObject = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// A null or empty list builds no packet, and null is returned.
			if (cList != null && cList.size() > 0) {
				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < cList.size(); i++) {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("bill_id", cList.get(i).intValue());
					jsonArray.put(jsonObj);
				}
				jsonObject.put("lanvelin_id_list", jsonArray);
				if (mApi.onCreatePacket(outData, 273, jsonObject.toString()))
					return outData.GetByteBufferBytes();
			}
		} catch (Exception e) {}
		return null;
	}
	
	public void onRevGetNoticeLanveLinInfoList(String json) {
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			if (!jsonObject.isNull("is_first_pkt") && !jsonObject.isNull("is_finish_pkt")) {
				String returnStr = "";
				ArrayList<RemindItem> list = new ArrayList<RemindItem>();
				if (!jsonObject.isNull("lanvelin_info_list")) {
					JSONArray jsonArray = jsonObject.getJSONArray("lanvelin_info_list");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObj = jsonArray.getJSONObject(i);
						// An entry is kept only if all ten fields are present and non-null;
						// otherwise it is skipped.
						if (!jsonObj.isNull("bill_id") && !jsonObj.isNull("tid") && !jsonObj.isNull("title") && !jsonObj.isNull("utime") &&
								!jsonObj.isNull("serial_no") && !jsonObj.isNull("cusid") && !jsonObj.isNull("ntime") &&
								!jsonObj.isNull("cntime") && !jsonObj.isNull("cnuser") && !jsonObj.isNull("outlet_id")) {
							int bill_id = jsonObj.getInt("bill_id");
							int tid = jsonObj.getInt("tid");
							int outlet_id = jsonObj.getInt("outlet_id");
							String title = jsonObj.getString("title");
							// Text fields go through deCodeUrl before use.
							title = mText.deCodeUrl(title);
							// Element 0 of the spelling array becomes the full form and element 1
							// the initials; onSearchList in RemindLogic matches keys against both.
							String[] arr = mSpell.getSpells(title);
							long utime = jsonObj.getLong("utime");
							String serialNo = jsonObj.getString("serial_no");
							serialNo = mText.deCodeUrl(serialNo);
							int cusid = jsonObj.getInt("cusid");
							long ntime = jsonObj.getLong("ntime");
							long cntime = jsonObj.getLong("cntime");
							String cnuser = jsonObj.getString("cnuser");
							cnuser = mText.deCodeUrl(cnuser);
							
							RemindItem item = new RemindItem();
							item.setBill_id(bill_id);
							item.setTid(tid);
							item.setOutlet_id(outlet_id);
							item.setTitle(title);
							item.setUtime(utime);
							item.setSerial_no(serialNo);
							item.setCusid(cusid);
							item.setNtime(ntime);
							item.setCntime(cntime);
							item.setCnuser(cnuser);
							item.setFull(arr[0]);
							item.setInitial(arr[1]);
							if (TextUtils.isEmpty(returnStr))
								returnStr = "" + bill_id;
							else
								returnStr = returnStr + "," + bill_id;
							list.add(item);
						}
					}
				}
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().insertRemindInfo(mApp, team_id, user_id, list, returnStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public byte[] onHandleLanveLinNotice(int bill_id, int type, long ntime) {
		try {
			JSONObject jsonObject = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			jsonObject.put("bill_id", bill_id);
			jsonObject.put("type", type);
			jsonObject.put("ntime", ntime);
			// client_flag repeats bill_id so the 274 reply can be tied to its request; a clear
			// request sends 0.
			jsonObject.put("client_flag", bill_id);
			
			if (mApi.onCreatePacket(outData, 274, jsonObject.toString()))
				return outData.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}

}
