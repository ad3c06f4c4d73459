/*
 * Builds outgoing request packets for the team-join screens and reads fields out of JSON replies.
 * Each builder puts its arguments into a JSONObject and passes the string and a packet type to the
 * shared ClientAPI. It returns the packet bytes, or null if packet creation fails or throws. The
 * readers parse a reply with JSONTokener: the get methods fall back to 20000 or an empty string,
 * and the two onRev methods write parsed values into JoinData or the application's team info. One
 * instance is shared through getInstance.
 */
package com.quadalix.join;

import android.content.Context;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class JoinPackage {

	private ClientAPI mClientAPI;
	private TeamApplication mApp;
	/**
	 * Created on the first getInstance call and kept afterwards; later calls ignore their Context
	 * argument.
	 */
	private static JoinPackage mPackage;
	private TextLogic mText;

	private JoinPackage(Context mContext) {
		// The application context is kept rather than the caller, so the shared instance does not
		// hold an Activity.
		mApp = (TeamApplication)mContext.getApplicationContext();
		mClientAPI = mApp.getClientAPI();
		mText = TextLogic.getInstance();
	}

	public static JoinPackage getInstance(Context mContext) {
		if (mPackage == null) {
			mPackage = new JoinPackage(mContext);
		}
		return mPackage;
	}

	/**
	 * Returns the "result" field; a missing or null field, unparsable text or a non-object top
	 * value all yield 20000, which callers treat as failure because they test result < 20000. For
	 * example {"result":0} gives 0 and "{}" gives 20000.
	 */
	public int getJsonResult(String json) {
		try {
			JSONObject object = (JSONObject)new JSONTokener(json).nextValue();
			if (!object.isNull("result")) {
				return object.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}

	/**
	 * Same fallback rule as getJsonResult, applied to "team_id".
	 */
	public int getTeam_id(String json) {
		try {
			JSONObject object = (JSONObject)new JSONTokener(json).nextValue();
			if (!object.isNull("team_id")) {
				return object.getInt("team_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}

	/**
	 * The name is URL-decoded through TextLogic; a missing field or any failure gives an empty
	 * string.
	 */
	public String getTeam_name(String json) {
		try {
			JSONObject object = (JSONObject)new JSONTokener(json).nextValue();
			if (!object.isNull("team_name")) {
				String team_name = object.getString("team_name");
				return mText.deCodeUrl(team_name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public byte[] onApplyJoinTeam(int tid) {
		try {
			JSONObject object = new JSONObject();
			object.put("tid", tid);
			// onCreatePacket fills mData in place, and its bytes are read only when it returns
			// true.
			OUT_REQUEST_DATA mData = new OUT_REQUEST_DATA();
			// 257: apply to join a team
			if (mClientAPI.onCreatePacket(mData, 257, object.toString())) {
				return mData.GetByteBufferBytes();
			}
		} catch (Exception e) {}
		return null;
	}

	public byte[] onHandleJoinTeamApply(int tid, int uid, int dep_id, int team_role, int user_role_id, String place, int type) {
		try {
			JSONObject object = new JSONObject();
			object.put("tid", tid);
			object.put("uid", uid);
			object.put("dep_id", dep_id);
			object.put("team_role", team_role);
			object.put("user_role_id", user_role_id);
			// Only the free-text place is URL-encoded; the other fields go as plain JSON numbers.
			object.put("place", mText.enCodeUrl(place));
			object.put("type", type);
			OUT_REQUEST_DATA mData = new OUT_REQUEST_DATA();
			// 258: handle a join application
			if (mClientAPI.onCreatePacket(mData, 258, object.toString())) {
				return mData.GetByteBufferBytes();
			}
		} catch (Exception e) {}
		return null;
	}

	public byte[] onGetUnhandleJoinTeamReq(int tid) {
		try {
			JSONObject object = new JSONObject();
			object.put("tid", tid);
			OUT_REQUEST_DATA mData = new OUT_REQUEST_DATA();
			// 259: fetch unhandled join requests
			if (mClientAPI.onCreatePacket(mData, 259, object.toString())) {
				return mData.GetByteBufferBytes();
			}
		} catch (Exception e) {}
		return null;
	}

	public void onRevGetUnhandleJoinTeamReq(String json, JoinData mApplyData) {
		try {
			JSONObject object = (JSONObject)new JSONTokener(json).nextValue();
			// The list is cleared before parsing, so a reply without req_info_list leaves it
			// empty, and a failure part way keeps only the entries parsed so far.
			mApplyData.clearUserList();
			if (!object.isNull("req_info_list")) {
				JSONArray array = object.getJSONArray("req_info_list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject json_data = array.getJSONObject(i);
					// An entry lacking any of these five fields is skipped without failing the
					// rest of the list.
					if (!json_data.isNull("uid") && !json_data.isNull("uname") && !json_data.isNull("ctime") && !json_data.isNull("uaccount") && !json_data.isNull("uheadpic")) {
						int uid = json_data.getInt("uid");
						String uname = json_data.getString("uname");
						uname = mText.deCodeUrl(uname);
						String account = json_data.getString("uaccount");
						account = mText.deCodeUrl(account);
						String headpic = json_data.getString("uheadpic");
						headpic = mText.deCodeUrl(headpic);
						long ctime = json_data.getLong("ctime");
						// Fields are set on the JoinItem returned for this uid, and the uid is
						// then appended in reply order.
						JoinItem mItem = mApplyData.getApplyMap(uid);
						mItem.setUname(uname);
						mItem.setCtime(ctime);
						mItem.setAccount(account);
						mItem.setSurl(headpic);
						mApplyData.addUserList(uid);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public byte[] onGetTeamInfo(int team_id) {
		try {
			JSONObject object = new JSONObject();
			object.put("team_id", team_id);
			OUT_REQUEST_DATA mData = new OUT_REQUEST_DATA();
			// 261: fetch team info
			if (mClientAPI.onCreatePacket(mData, 261, object.toString())) {
				return mData.GetByteBufferBytes();
			}
		} catch (Exception e) {}
		return null;
	}

	public void onRevGetTeamInfo(String json) {
		try {
			JSONObject object = (JSONObject)new JSONTokener(json).nextValue();
			// All ten fields must be present and non-null; otherwise nothing is updated.
			if (!object.isNull("result") && !object.isNull("team_id") && !object.isNull("team_name")
					&& !object.isNull("expire_time") && !object.isNull("max_user") && !object.isNull("cur_user")
					&& !object.isNull("user_role_id") && !object.isNull("team_role") && !object.isNull("is_admin")
					&& !object.isNull("job_position")) {
				int result = object.getInt("result");
				int team_id = object.getInt("team_id");
				String team_name = object.getString("team_name");
				team_name = mText.deCodeUrl(team_name);
				long expire_time = object.getLong("expire_time");
				int max_user = object.getInt("max_user");
				int cur_user = object.getInt("cur_user");
				int user_role_id = object.getInt("user_role_id");
				int team_role = object.getInt("team_role");
				int is_admin = object.getInt("is_admin");
				String job_position = object.getString("job_position");
				job_position = mText.deCodeUrl(job_position);
				// Values are applied only on success and only when the reply's team_id matches the
				// current team, so a reply for another team is dropped.
				if (result < 20000 && mApp.getTeamInfo().getTeam_id() == team_id) {
					mApp.getTeamInfo().setTname(team_name);
					mApp.getTeamInfo().setExpire_time(expire_time);
					mApp.getTeamInfo().setMax_user(max_user);
					mApp.getTeamInfo().setCur_user(cur_user);
					mApp.getTeamInfo().setUser_role_id(user_role_id);
					mApp.getTeamInfo().setTeam_role(team_role);
					mApp.getTeamInfo().setIs_admin(is_admin);
					mApp.getTeamInfo().setJob(job_position);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
