/*
 * Builds the request for the income plan list and stores the parsed reply in the local SQLite
 * database, and reads the common result and client_flag fields from replies. A single instance,
 * created lazily from the application context, holds the application's ClientAPI and TextLogic.
 */
package com.lanvelin.order.recuesion;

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

public class RecursionPackage {

	private TeamApplication mApp;
	private ClientAPI mApi;
	private TextLogic mText;

	private static volatile RecursionPackage mPackage;

	private RecursionPackage(Context context) {
		this.mApp = (TeamApplication) context.getApplicationContext();
		this.mApi = mApp.getClientAPI();
		this.mText = TextLogic.getInstance();
	}

	public static RecursionPackage getInstance(Context context) {
		if (mPackage == null) {
			mPackage = new RecursionPackage(context);
		}
		return mPackage;
	}
	/**
	 * 获取json结果返回值
	 */
	public int getJsonResult(String json) {
		// Returns 20000 when the reply has no non-null result, is not a JSON object, or fails to
		// parse.
		try {

			JSONObject mJson = (JSONObject) new JSONTokener(json).nextValue();

			if (!mJson.isNull("result")) {
				return mJson.getInt("result");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 20000;
	}
	/**
	 * 获取json客户端标记
	 */
	public int getJsonClient_flag(String json) {
		// Falls back to 0 under the same conditions as getJsonResult.
		try {

			JSONObject mJson = (JSONObject) new JSONTokener(json).nextValue();

			if (!mJson.isNull("client_flag")) {
				return mJson.getInt("client_flag");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
	/**
	 * 获取收费方式列表
	 */
	public byte[] onGetIncomePlanList() {

		try {

			JSONObject json = new JSONObject();

			OUT_REQUEST_DATA mOutPut = new OUT_REQUEST_DATA();
			// Command 310 is sent with an empty JSON object as its body; null is returned if
			// packet creation fails or throws.
			if (mApi.onCreatePacket(mOutPut, 310, json.toString())) {
				return mOutPut.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}

		return null;
	}
	/**
	 * 获取收费方式列表返回数据
	 */
	public void onRevGetIncomePlanList(String json) {
		
		try {
			
			JSONObject mJson = (JSONObject) new JSONTokener(json).nextValue();

			// Without info_root_list nothing is stored.
			if(!mJson.isNull("info_root_list")) {
				
				ArrayList<RecursionItem> mList = new ArrayList<RecursionItem>();
				
				JSONArray mArray = mJson.getJSONArray("info_root_list");
				
				String ids = "";
				
				for(int i=0; i<mArray.length(); i++) {
					
					JSONObject mSubJson = mArray.getJSONObject(i);
					
					// Entries missing any of id, is_default, name or rule are skipped, and their
					// ids are left out of ids.
					if(!mSubJson.isNull("id") && !mSubJson.isNull("is_default")
							&&!mSubJson.isNull("name") && !mSubJson.isNull("rule")) {
						
						int id = mSubJson.getInt("id");
						int is_default = mSubJson.getInt("is_default");
						String name_str = mSubJson.getString("name");
						String name = mText.deCodeUrl(name_str);
						String rule_str = mSubJson.getString("rule");
						String rule = mText.deCodeUrl(rule_str);
						
						RecursionItem mItem = new RecursionItem();
						mItem.setId(id);
						mItem.setIs_default(is_default);
						mItem.setName(name);
						mItem.setRule(rule);
						// Every item keeps the full reply text, not just its own entry.
						mItem.setJson(json);
						
						if(!mSubJson.isNull("relate_user_list")) {
							
							JSONArray uidArray = mSubJson.getJSONArray("relate_user_list");
		
							for(int j=0; j<uidArray.length();  j++) {
								
								JSONObject uidJson = uidArray.getJSONObject(j);
								
								if(!uidJson.isNull("uid")) {							
									int uid = uidJson.getInt("uid");
									mItem.addUserList(uid);
								}
							}
						}
						
						mList.add(mItem);
						
						// Ids are joined with commas in reply order, e.g. "3,7,9".
						if (TextUtils.isEmpty(ids)) {
							ids = ids + id;
						} else {
							ids = ids + "," + id;
						}
					}
				}	
				
				// An exception on any entry aborts the loop, so the insert below is skipped
				// entirely.
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().insertRecursionList(mApp, team_id, user_id, mList, ids);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
}
