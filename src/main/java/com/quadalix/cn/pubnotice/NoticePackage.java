/*
 * Builds outgoing request packets and parses JSON replies for public notices: unread counts and id
 * lists, notice lists and details, readers and non-readers, creation, deletion and the manager
 * list. Each getJson method serializes a JSON body and passes it with a numeric command code to
 * ClientAPI.onCreatePacket, returning the packet bytes or null. The paser and onRev methods take a
 * reply string and either fill caller-supplied lists or a NoticeData, or write to the
 * application's SQLite helper, team info and user config. One instance, created from the first
 * Context given to getInstance, shares the application, ClientAPI and TextLogic across all
 * callers. Paged list parsers return the is_finish_pkt value, so a caller can keep feeding packets
 * in until that value signals the last one.
 */
package com.quadalix.cn.pubnotice;

import android.content.Context;

import com.quadalix.cn.pic.PicJsonManager;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;
import org.talbenor.sql.SQLiteHelper;
import org.talbenor.system.UserConfig;

public class NoticePackage {

	/**
	 * Kept in this static field and returned by every getInstance call after the first.
	 */
	private static NoticePackage mPackage;
	
	private ClientAPI mClientAPI;
	private TeamApplication mApp;
	private TextLogic mText;
	
	/**
	 * Creates the instance on the first call only. A Context passed on any later call is ignored,
	 * so the application held is the one taken from the first caller.
	 */
	public static NoticePackage getInstance(Context mContext){
		if (mPackage == null) {
			mPackage = new NoticePackage(mContext);
		}
		return mPackage;
	}
	
	private NoticePackage(Context mContext){
		// The cast requires the application object to be a TeamApplication; if it is not, a
		// ClassCastException is thrown here.
		this.mApp = (TeamApplication) mContext.getApplicationContext();
		this.mClientAPI = mApp.getClientAPI();
		this.mText = TextLogic.getInstance();
	}
	
	/**
	 * Sends an empty JSON object, "{}", under command 149. Returns the packet bytes when
	 * onCreatePacket reports success, and null when it reports failure or throws.
	 */
	public byte[] getJsonGetUnReadPublicMsgSum() {

		try {
			JSONObject mJsonObject = new JSONObject();

			OUT_REQUEST_DATA mRequest_Data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(mRequest_Data,
					149,
					mJsonObject.toString())) {

				return mRequest_Data.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Stores unread_sum as the team's unread notice count. A missing or null field, or a reply
	 * that cannot be parsed, leaves the stored count unchanged.
	 */
	public void paserJsonGetUnReadPublicMsgSum(String json) {

		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();

			if(!jsonObject.isNull("unread_sum")){

				int sum = jsonObject.getInt("unread_sum");
				mApp.getTeamInfo().setUnread_pubnotice_count(sum);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Has the same shape as the unread-count request, but uses command 150.
	 */
	public byte[] getJsonGetUnReadPublicMsgIdList() {

		try {
			JSONObject mJsonObject = new JSONObject();

			OUT_REQUEST_DATA mRequest_Data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(mRequest_Data,
					150,
					mJsonObject.toString())) {

				return mRequest_Data.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Merges one page of unread notice ids into mList. Returns that page's is_finish_pkt value, or
	 * 0 when the field is absent or parsing fails.
	 */
	public int paserJsonGetUnReadPublicMsgIdList(String json,
			ArrayList<Integer> mList) {

		int is_finish = 0;
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();

			if (!jsonObject.isNull("is_first_pkt")) {
				int is_first = jsonObject.getInt("is_first_pkt");
				// A first packet restarts the list, so ids from an earlier round are dropped and
				// later packets append. E.g. a first page with nids 5 and 7 gives [5,7]; a next
				// page with 7 and 9 then gives [5,7,9].
				if (is_first == 1) {
					mList.clear();
				}
			}

			if (!jsonObject.isNull("is_finish_pkt")) {
				is_finish = jsonObject.getInt("is_finish_pkt");
			}


			if (!jsonObject.isNull("notice_id_list")) {
				JSONArray mJsonArray = jsonObject.getJSONArray("notice_id_list");
				for(int i = 0; i < mJsonArray.length(); i++){
					JSONObject mObject = mJsonArray.getJSONObject(i);

					if (!mObject.isNull("nid")) {
						int did = mObject.getInt("nid");
						// Ids already in the list are skipped, so each id is kept only once across
						// pages.
						if (!mList.contains(did)) {
							mList.add(did);
						}
					}
				}
			}

			return is_finish;
		} catch (Exception e) {
		}

		return is_finish;
	}

	/**
	 * Sends start_time as the only field, under command 151.
	 */
	public byte[] getJsonGetPublicNoticeList(int start_time) {

		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("start_time", start_time);

			OUT_REQUEST_DATA mRequest_Data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(mRequest_Data,
					151,
					mJsonObject.toString())) {

				return mRequest_Data.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Parses one page of notice summaries, writes them to SQLite and returns is_finish_pkt, which
	 * is 0 when absent or on error.
	 */
	public int paserJsonGetPublicNoticeList(String json) {
		int is_finish = 0;
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();

			if (!jsonObject.isNull("is_finish_pkt")) {
				is_finish = jsonObject.getInt("is_finish_pkt");
			}

			if (!jsonObject.isNull("notice_info_list")) {
				JSONArray mJsonArray = jsonObject.getJSONArray("notice_info_list");
				ArrayList<NoticeData> mList = new ArrayList<NoticeData>();

				// A field missing from an entry leaves the NoticeData default in place. title and
				// creator_name pass through TextLogic.deCodeUrl before they are stored.
				for(int i = 0; i < mJsonArray.length(); i++){

					JSONObject mObject = mJsonArray.getJSONObject(i);
					NoticeData mData = new NoticeData();
					if (!mObject.isNull("nid")) {
						mData.setMsgId(mObject.getInt("nid"));
					}

					if(!mObject.isNull("title")){
						mData.setTitle(mText.deCodeUrl(mObject.getString("title")));
					}

					if (!mObject.isNull("create_time")) {
						mData.setCreateTime(mObject.getInt("create_time"));
					}

					if (!mObject.isNull("creator")) {
						mData.setCreatorId(mObject.getInt("creator"));
					}
					if (!mObject.isNull("creator_name")) {
						mData.setCreatorUserName(mText.deCodeUrl(mObject.getString("creator_name")));
					}
					if (!mObject.isNull("read_flag")) {
						mData.setReadFlag(mObject.getInt("read_flag"));
					}

					mList.add(mData);
				}

				// The page is stored under the current user id and team id. An empty
				// notice_info_list still reaches insertPubNoticeList, as an empty list. An
				// exception inside the loop skips the insert for the whole page.
				SQLiteHelper sqLiteHelper = mApp.getSQLiteHelper();
				sqLiteHelper.insertPubNoticeList(mApp, mApp.getUserInfo().getUser_id(), mApp.getTeamInfo().getTeam_id(), mList);

				mList.clear();
			}

			return is_finish;
		} catch (Exception e) {
		}

		return is_finish;
	}

	/**
	 * Returns the creator id of a pushed notice. Returns 0 when the field is missing or the JSON
	 * cannot be parsed, so 0 also covers the unknown case.
	 */
	public int paserJsonOnlineReceivePublicNotice(String json) {

		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();

			int notice_user = 0;
			if (!jsonObject.isNull("creator")) {
				notice_user= jsonObject.getInt("creator");
			}



			return notice_user;
		} catch (Exception e) {
		}

		return 0;
	}

	/**
	 * Requests the details of one notice under command 153, keyed by nid.
	 */
	public byte[] getJsonGetPublicNoticeInfo(int nid) {

		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("nid", nid);

			OUT_REQUEST_DATA mRequest_Data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(mRequest_Data,
					153,
					mJsonObject.toString())) {

				return mRequest_Data.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Returns the reply's result. mData is filled and saved only when a result is present and
	 * below 20000.
	 */
	public int paserJsonGetPublicNoticeInfo(String json, NoticeData mData) {

		// Starting at 20000 means a reply without a result takes the early return below and leaves
		// mData untouched.
		int result = 20000;

		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();

			if (!jsonObject.isNull("result")) {
				result = jsonObject.getInt("result");
			}

			if(result >= 20000){
				return result;
			}

			if(!jsonObject.isNull("nid")){
				mData.setMsgId(jsonObject.getInt("nid"));
			}

			if(!jsonObject.isNull("creator")){
				mData.setCreatorId(jsonObject.getInt("creator"));
			}
			if(!jsonObject.isNull("creator_name")){
				mData.setCreatorUserName(mText.deCodeUrl(jsonObject.getString("creator_name")));
			}

			if(!jsonObject.isNull("create_time")){
				mData.setCreateTime(jsonObject.getInt("create_time"));
			}

			if(!jsonObject.isNull("title")){
				mData.setTitle(mText.deCodeUrl(jsonObject.getString("title")));
			}

			if(!jsonObject.isNull("content_url")){
				mData.setContentUrl(mText.deCodeUrl(jsonObject.getString("content_url")));
			}

			if(!jsonObject.isNull("read_num")){
				mData.setReadNum(jsonObject.getInt("read_num"));
			}

			if(!jsonObject.isNull("sent_sum")){
				mData.setSendNum(jsonObject.getInt("sent_sum"));
			}

            // Clearing first means the file list and its JSON are rebuilt from this reply alone.
            // PicJsonManager parses the whole reply string, and fileJson stays "" when no files
            // are found.
            mData.clearFileList();
            mData.setFileJson("");
            PicJsonManager manager = new PicJsonManager();
            mData.addFileList(manager.parseJsonFileUrl(json));
            if(mData.getFileList().size() > 0){
                mData.setFileJson(manager.getFileUrlJson(mData.getFileList()));
            }
			// Fetching the details marks the stored row as read, saved together with the new
			// fields. If an exception occurs before this point, a result below 20000 is still
			// returned, but updatePubNotice is not called.
			mData.setReadFlag(1);
			SQLiteHelper mSqLiteHelper = mApp.getSQLiteHelper();
			mSqLiteHelper.updatePubNotice(mApp, mData);

		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Requests who has and has not read notice nid, under command 154.
	 */
	public byte[] getJsonGetPublicNoticeReadList(int nid) {

		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("nid", nid);

			OUT_REQUEST_DATA mRequest_Data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(mRequest_Data,
					154,
					mJsonObject.toString())) {

				return mRequest_Data.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Appends the reader and non-reader user ids for notice nid to the caller's lists. The lists
	 * are not cleared first.
	 */
	public void paserJsonGetPublicNoticeReadList(String json, int nid,
			ArrayList<Integer> mReadList, ArrayList<Integer> mUnReadList) {
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();



			// A reply without nid, or with a different nid, returns at once and leaves both lists
			// untouched.
			if (!jsonObject.isNull("nid")) {
				int notice_id = jsonObject.getInt("nid");
				if(nid != notice_id){
					return;
				}
			}else{
				return;
			}

			if (!jsonObject.isNull("read_info_list")) {
				JSONArray mJsonArray = jsonObject.getJSONArray("read_info_list");
				for(int i = 0; i < mJsonArray.length(); i++){
					JSONObject mObject = mJsonArray.getJSONObject(i);

					if (!mObject.isNull("user_id")) {
						int user_id = mObject.getInt("user_id");

						// Ids already present are skipped. E.g. a read list of [4] and reply users
						// 4 and 6 give [4,6].
						if (!mReadList.contains(user_id)) {
							mReadList.add(user_id);
						}
					}
				}
			}

			if (!jsonObject.isNull("unread_info_list")) {
				JSONArray mJsonArray = jsonObject.getJSONArray("unread_info_list");
				for(int i = 0; i < mJsonArray.length(); i++){
					JSONObject mObject = mJsonArray.getJSONObject(i);

					if (!mObject.isNull("user_id")) {
						int user_id = mObject.getInt("user_id");
						if (!mUnReadList.contains(user_id)) {
							mUnReadList.add(user_id);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the id under the key notice_id, not nid, with command 155.
	 */
	public byte[] getJsonDeletePublicNotice(int notice_id) {

		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("notice_id", notice_id);

			OUT_REQUEST_DATA mRequest_Data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(mRequest_Data,
					155, mJsonObject.toString())) {

				return mRequest_Data.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Builds the create request under command 156. Title and content_url are always sent,
	 * URL-encoded through TextLogic. Pictures, files and recipients are each added only when their
	 * list is non-null and non-empty.
	 */
	public byte[] getJsonCreatePublicNotice(String title, String content_url,
			ArrayList<Integer> mUserList, ArrayList<ImageUrlItem> picUrls, ArrayList<FileItemData> filePaths){

		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("title", mText.enCodeUrl(title));
			mJsonObject.put("content_url", mText.enCodeUrl(content_url));
			if(picUrls != null && picUrls.size() > 0){
				JSONArray array = new JSONArray();
				for(int i = 0; i < picUrls.size(); i++){
					JSONObject object = new JSONObject();
					ImageUrlItem item = picUrls.get(i);
					object.put("small_pic", mText.enCodeUrl(item.getSmall_pic_url()));
					object.put("big_pic", mText.enCodeUrl(item.getBig_pic_url()));
					array.put(object);
				}
				mJsonObject.put("pic_info_list", array);
			}
			if(filePaths != null && filePaths.size() > 0){
				JSONArray array = new JSONArray();
				for(int i = 0; i < filePaths.size(); i++){
					JSONObject object = new JSONObject();
					FileItemData fileItemData = filePaths.get(i);
					object.put("file_name", mText.enCodeUrl(fileItemData.getFileName()));
					object.put("file_url", mText.enCodeUrl(fileItemData.getFilePath()));
					// file_size is turned into a string before encoding, so it is sent as text.
					object.put("file_size", mText.enCodeUrl(fileItemData.getFileSize() + ""));
					array.put(object);
				}
				mJsonObject.put("added_file_list", array);
			}
			// E.g. recipients [3,8] become receive_uid_list [{"recv_uid":3},{"recv_uid":8}].
			if (mUserList != null && mUserList.size() > 0) {
				JSONArray mJsonArray = new JSONArray();
				for (int i = 0; i < mUserList.size(); i++) {
					JSONObject object = new JSONObject();
					int user_id = mUserList.get(i);
					object.put("recv_uid", user_id);
					mJsonArray.put(object);
				}

				mJsonObject.put("receive_uid_list", mJsonArray);
			}

			OUT_REQUEST_DATA mRequest_Data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(mRequest_Data,
					156, mJsonObject.toString())) {

				return mRequest_Data.GetByteBufferBytes();
			}

		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Copies the server-assigned notice_id and create_time into mData when result is below 20000.
	 * A missing result counts as 20000 and returns at once.
	 */
	public int paserJsonCreatePublicNotice(String json, NoticeData mData) {
		int result = 20000;

		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();

			if (!jsonObject.isNull("result")) {
				result = jsonObject.getInt("result");
			}

			if (result >= 20000) {
				return result;
			}

			if (!jsonObject.isNull("notice_id")) {
				mData.setMsgId(jsonObject.getInt("notice_id"));
			}

			if (!jsonObject.isNull("create_time")) {
				mData.setCreateTime(jsonObject.getInt("create_time"));
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * Sends the same body as getJsonGetPublicNoticeList, but under command 157.
	 */
	public byte[] getJsonGetAllPublicNoticeList(int start_time){
		
		try {
			JSONObject mJsonObject = new JSONObject();
			mJsonObject.put("start_time", start_time);
			
			OUT_REQUEST_DATA mRequest_Data = new OUT_REQUEST_DATA();
			if (mClientAPI.onCreatePacket(mRequest_Data, 
					157,
					mJsonObject.toString())) {
				
				return mRequest_Data.GetByteBufferBytes();
			}
			
		} catch (Exception e) {
		}
		
		return null;
	}
	
	/**
	 * Sends an empty string body, not "{}", under command 158. There is no try block, so any
	 * exception from packet creation reaches the caller.
	 */
	public byte[] getJsonGetPublicNoticeManagerList(){
		
		OUT_REQUEST_DATA mRequest_Data = new OUT_REQUEST_DATA();
		if (mClientAPI.onCreatePacket(mRequest_Data, 
				158, "")) {
			
			return mRequest_Data.GetByteBufferBytes();
		}
		
		return null;
	}
	
	/**
	 * Decides whether the current user may manage notices. When that answer differs from the flag
	 * saved in UserConfig, it drops the cached notice list and saves the new flag.
	 */
	public void onRevGetPublicNoticeManagerList(String json) {

		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();

			// Team admins count as managers whatever the reply says. A missing result, or one of
			// 20000 or more, leaves only this team flag.
			int is_admin = mApp.getTeamInfo().getIs_admin();
			boolean isAdmin = false;

			if (is_admin == 1) {
				isAdmin = true;
			}

			if (!jsonObject.isNull("result")) {

				int result = jsonObject.getInt("result");
				if(result < 20000){
					if (!jsonObject.isNull("manager_id_list")) {
						JSONArray mJsonArry = jsonObject.getJSONArray("manager_id_list");
						for(int i = 0; i < mJsonArry.length(); i++){
							JSONObject mObject = mJsonArry.getJSONObject(i);

							if (!mObject.isNull("manager")) {
								int user_id = mObject.getInt("manager");
								// The scan stops at the first entry that matches the signed-in
								// user's id.
								if (user_id == mApp.getUserInfo().getUser_id()) {
									isAdmin = true;
									break;
								}
							}
						}
					}
				}
			}

			int team_id = mApp.getTeamInfo().getTeam_id();
			int user_id = mApp.getUserInfo().getUser_id();
			UserConfig mConfig = UserConfig.getIntence(mApp, user_id);

			// when the manager role changes, the cached notice list is dropped
			if(mConfig.isNoticeManager() != isAdmin){
				mApp.getSQLiteHelper().deletePubNoticeList(mApp, team_id, user_id);
				mConfig.saveNoticeManager(isAdmin);
			}
		} catch (Exception e) {
		}
		
	}

	/**
	 * Returns 20000 when result is missing or the JSON is malformed. Only JSONException is caught,
	 * so a reply whose top value is not an object throws ClassCastException to the caller.
	 */
	public int getResult(String json) {
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();

			if (!jsonObject.isNull("result")) {

				return jsonObject.getInt("result");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return 20000;
	}

	/**
	 * Reads notice_id in the same way, falling back to 0.
	 */
	public int getNotice_id(String json){
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();

			if (!jsonObject.isNull("notice_id")) {

				return jsonObject.getInt("notice_id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
