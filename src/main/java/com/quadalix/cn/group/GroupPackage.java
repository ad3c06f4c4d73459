/*
 * Builds outgoing group-chat request packets and parses the server's JSON replies and pushes about
 * groups. Each get...Json method fills a JSONObject and passes its string, with a command code, to
 * the shared ClientAPI's onCreatePacket. It returns the packet bytes, or null when packing fails
 * or an exception is thrown. The parsing methods read fields from a JSON string, update the
 * in-memory group map held by the TeamApplication, and write group lists, group details or notice
 * rows through its SQLite helper. One instance is shared through getInstance, and it keeps the
 * application, ClientAPI and TextLogic captured when it was first built.
 */
package com.quadalix.cn.group;

import android.content.Context;
import android.text.TextUtils;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.service.R;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

/*
 * 命令打包数据类
 */
public class GroupPackage {
	
	/**
	 * Lazily created shared instance. Only the Context passed on the first getInstance call is
	 * used; contexts passed later are ignored.
	 */
	private static GroupPackage mPackage;
	private TeamApplication mApp;
	private ClientAPI mClientAPI;
	private TextLogic mText;
	
	/**
	 * Private, so instances come only from getInstance. The application context is cast to
	 * TeamApplication, so the cast throws unless the app's Application class is TeamApplication.
	 */
	private GroupPackage(Context context){
		mApp = (TeamApplication)context.getApplicationContext();
		mClientAPI = mApp.getClientAPI();
		mText = TextLogic.getInstance();
	}
	
	public static GroupPackage getInstance(Context context){
		if(null == mPackage){
			mPackage = new GroupPackage(context);
		}
		return mPackage;
	}

	/*
	 * 打包退出讨论组
	 * @param group_id 讨论组ID
	 */
	public  byte[] getQuitGroupChatJson(int group_id){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("group_id", group_id);
			OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
			// onCreatePacket fills out and reports success. On false the method falls through to
			// null, and any JSON or packing exception is swallowed with the same null result, so
			// callers get either packet bytes or null.
			if(mClientAPI.onCreatePacket(out, 124, jsonObject.toString())){
				return out.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;	
	}
		
	/*
	 * 打包删除讨论组成员
	 * @param group_id 讨论组ID
	 * @param receiverid 用户ID
	 */
	public  byte[] getDeleteMemberFromGroupChatJson(int group_id, int receiverid){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("group_id", group_id);
				// The member to remove is sent as a one-element group_uid_list of {guid} objects,
				// the same shape the add and create requests use for several members.
				JSONArray array = new JSONArray();
				JSONObject json = new JSONObject();
				json.put("guid", receiverid);
				
				array.put(json);
			jsonObject.put("group_uid_list", array);
			OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(out, 125, jsonObject.toString())){
				return out.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;	
	}	
	
	/*
	 * 打包添加成员到讨论组命令
	 * @param group_id 讨论组ID
	 * @param group_uid_list 用户ID
	 */
	public byte[] getAddMemberToGroupChatJson(int user_id, int group_id, ArrayList<Integer> group_uid_list){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", user_id);
			jsonObject.put("group_id", group_id);
			// An empty list leaves group_uid_list out of the request entirely instead of sending
			// an empty array.
			if(group_uid_list.size() > 0){
				JSONArray array = new JSONArray();
				for(int i = 0; i < group_uid_list.size(); i++){
					int uid = group_uid_list.get(i);
					JSONObject json = new JSONObject();
					json.put("guid", uid);
					array.put(json);
				}
				jsonObject.put("group_uid_list", array);
			}
			OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(out, 121, jsonObject.toString())){
				return out.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;	
	}
	
	/*
	 * 打包创建讨论组
	 * @param user_id 用户ID
	 * @param group_name 讨论组名字
	 * @param group_uid_list 成员ID
	 */
	public byte[] getCreateGroupChatJson(int user_id, String group_name, ArrayList<Integer> group_uid_list){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", user_id);
			// The name is URL-encoded through TextLogic before packing, and the parsers below
			// decode names with deCodeUrl to match.
			jsonObject.put("group_name", mText.enCodeUrl(group_name));
			if(group_uid_list.size() > 0){
				JSONArray array = new JSONArray();
				for(int i = 0; i < group_uid_list.size(); i++){
					int uid = group_uid_list.get(i);
					JSONObject json = new JSONObject();
					json.put("guid", uid);
					array.put(json);
				}
				jsonObject.put("group_uid_list", array);
			}
			OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(out, 119, jsonObject.toString())){
				return out.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;	
	}
	
	/*
	 * 打包获取讨论组信息
	 * @param group_id_list 讨论组ID
	 */
	public byte[] getGroupChatInfoJson(ArrayList<Integer> group_id_list){
		try {
			JSONObject jsonObject = new JSONObject();
			// Each id becomes a {group_id} object. With an empty list the request body is just {}.
			if(group_id_list.size() > 0){
				JSONArray array = new JSONArray();
				for(int i = 0; i < group_id_list.size(); i++){
					int group_id = group_id_list.get(i);
					JSONObject json = new JSONObject();
					json.put("group_id", group_id);
					array.put(json);
				}
				jsonObject.put("group_id_list", array);
			}
			OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(out, 123, jsonObject.toString())){
				return out.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;	
	}
	
	/*
	 * 打包获取讨论组列表
	 */
	public byte[] getGroupChatIdListJson(){
		OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
		// No parameters are needed, so an empty string is passed as the body and only the
		// onCreatePacket result decides between bytes and null.
		if(mClientAPI.onCreatePacket(out, 122, "")){
			return out.GetByteBufferBytes();
		}
		return null;
	}
	
	/*
	 * 打包获取系统消息
	 */
	public byte[] getGetHandleGroupChatLogListJson(){
		OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
		// Same empty-body pattern as the group id list request, under a different command code.
		if(mClientAPI.onCreatePacket(out, 133, "")){
			return out.GetByteBufferBytes();
		}
		return null;
	}
	
	/*
	 * 打包修改讨论组名字
	 * @param group_id 讨论组ID
	 * @param group_name 讨论组名字
	 */
	public byte[] getUpdateGroupChatNameJson(int group_id, String group_name){
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("group_id", group_id);
			// Encoded the same way as the name in the create request.
			jsonObject.put("group_name", mText.enCodeUrl(group_name));
			OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
			if(mClientAPI.onCreatePacket(out, 129, jsonObject.toString())){
				return out.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;	
	}

	/*
	 * 解析json数据
	 * result:服务器返回的结果
	 */
	public int getJsonResult(String json) {
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			// A top-level value that is not an object, such as an array or a bare string, fails
			// the cast and lands in the catch.
			JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
			if(!jsonObject.isNull("result")) {
				return jsonObject.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		// 20000 is the fallback for a missing, null or unparseable result. The list and info
		// parsers skip their updates for any result of 20000 or more.
		return 20000;
	}	
	
	/*
	 * 解析json数据
	 * start_idx: 数据流中的索引
	 */
	public int getJsonStartIdx(String json) {
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
			if(!jsonObject.isNull("start_idx")) {
				return jsonObject.getInt("start_idx");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		// The start_idx, get_num, is_finished, is_finish_pkt, group_id and change_type readers all
		// follow this shape. Each returns 0 when the key is absent or null, or the JSON fails to
		// parse, so that 0 cannot be told apart from a real 0.
		return 0;
	}
	
	/*
	 * 解析json数据
	 * get_num: 获取到数量
	 */
	public int getJsonGetNum(String json) {
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
			if(!jsonObject.isNull("get_num")) {
				return jsonObject.getInt("get_num");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return 0;
	}
	
	/*
	 * 解析json数据
	 * 是否完成
	 */
	public int getJsonIsFinished(String json){
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
			if(!jsonObject.isNull("is_finished")) {
				return jsonObject.getInt("is_finished");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return 0;
	}
	
	/*
	 *解析Json数据
	 *是否结束消息包
	 */
	public int getIs_finish_pkt(String json){
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
			if(!jsonObject.isNull("is_finish_pkt")) {
				return jsonObject.getInt("is_finish_pkt");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return 0;
	}
	
	/*
	 * 解析json数据
	 * 讨论组ID
	 */
	public int getJsonGroupId(String json) {
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
			if(!jsonObject.isNull("group_id")) {
				return jsonObject.getInt("group_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return 0;
	}
	
	/*
	 * 解析json数据
	 * change_type:讨论组变化类型
	 */
	public int getJsonChangeType(String json){
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
			if(!jsonObject.isNull("change_type")) {
				return jsonObject.getInt("change_type");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return 0;
	}
	
	/*
	 * 解析讨论组id
	 * @param update 需要更新的讨论组ID
	 * @param unread 有未读消息的讨论组
	 */
	public int getJsonGroupChatIdList(String json, ArrayList<Integer> update, ArrayList<Integer> unread){
		// Returns the server result. When it is below 20000, each group_list entry with a gid
		// becomes a GroupItem, and the collected list is written through insertGroupList. The id
		// is added to unread when unread_msg_count is positive, and to update when update_time
		// exceeds the new item's update time. The two output lists are only appended to here, so
		// they keep whatever the caller already put in them.
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
			if(!jsonObject.isNull("result")) {
				int result = jsonObject.getInt("result");
				if(result < 20000){
					int team_id = mApp.getTeamInfo().getTeam_id();
					int user_id = mApp.getUserInfo().getUser_id();
					ArrayList<GroupItem> list = new ArrayList<GroupItem>();
					// Comma-joined id string built alongside the list: for example, gids 5 then 8
					// give "5,8". It stays empty when no entry has a gid.
					String sql = "";
					if (!jsonObject.isNull("group_list")) {
						JSONArray jsonArray = jsonObject.getJSONArray("group_list");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonValue = jsonArray.getJSONObject(i);
							if(jsonValue.isNull("gid")){
								continue;
							}
							int group_id = jsonValue.getInt("gid");
							GroupItem item = new GroupItem();
							item.setGroupId(group_id);
							if (!jsonValue.isNull("gname")) {
								String group_name = jsonValue.getString("gname");
								item.setGroupName(mText.deCodeUrl(group_name));
							}
							if (!jsonValue.isNull("unread_msg_count") && jsonValue.getInt("unread_msg_count") > 0) {
								unread.add(group_id);
							}
							if(!jsonValue.isNull("system_group_flag")){
								item.setSystem_group_flag(jsonValue.getInt("system_group_flag"));
							}
							if (!jsonValue.isNull("update_time")) {
								int update_time = jsonValue.getInt("update_time");
								if (update_time > item.getUpdate_time()) {
									update.add(group_id);
								}
							}
							list.add(item);		
							if(TextUtils.isEmpty(sql)){
								sql = "" + group_id;
							}else{
								sql += ("," + group_id);
							}
						}
					}
					// Called even when group_list is missing or yields no items, in which case an
					// empty list and an empty id string are passed.
					mApp.getSQLiteHelper().insertGroupList(mApp, team_id, user_id, list, sql);
				}
				// Whatever result the server sent is returned, failure codes included. 20000 comes
				// back only when result is absent or parsing throws.
				return result;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}
	
	/*
	 * 解析讨论组信息
	 * @param data 讨论组数据
	 */
	public int getJsonGroupChatInfo(String json, GroupData data){
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
			if(!jsonObject.isNull("result")) {
				// Entries missing any of group_id, creator_id, update_time or group_name are
				// skipped. Each kept entry updates the GroupItem in the application's group map in
				// place and also builds a separate GroupItem for the database. Both therefore get
				// the same name, creator, update time and member order.
				int result = jsonObject.getInt("result");		
				if(result < 20000){	
					if (!jsonObject.isNull("group_id_list")) {
						int team_id = mApp.getTeamInfo().getTeam_id();
						int user_id = mApp.getUserInfo().getUser_id();
						JSONArray jsonArray = jsonObject.getJSONArray("group_id_list");
						ArrayList<GroupItem> list = new ArrayList<GroupItem>();
						String sql = "";
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject valueJson = jsonArray.getJSONObject(i);
							if(valueJson.isNull("group_id") || valueJson.isNull("creator_id") || valueJson.isNull("update_time") || valueJson.isNull("group_name")){
								continue;
							}
							int group_id = valueJson.getInt("group_id");
							int creater_id = valueJson.getInt("creator_id");
							int update_time = valueJson.getInt("update_time");
							String group_name = valueJson.getString("group_name");
							String name = mText.deCodeUrl(group_name);

							GroupItem map_item = mApp.getGroupData().getGroupMap(group_id);
							map_item.setGroupName(name);
							map_item.setCreater_id(creater_id);
							map_item.setUpdate_time(update_time);
							
							GroupItem item = new GroupItem();
							item.setGroupName(name);
							item.setCreater_id(creater_id);
							item.setUpdate_time(update_time);
							list.add(item);	
							if(TextUtils.isEmpty(sql)){
								sql = "" + group_id;
							}else{
								sql += ("," + group_id);
							}
							
							// The cached member list is cleared before refilling, so members no
							// longer present in user_list drop out.
							map_item.clearStaffList();	
							if (!valueJson.isNull("user_list")) {
								JSONArray array = valueJson.getJSONArray("user_list");
								for (int j = 0; j < array.length(); j++) {
									JSONObject json_value = array.getJSONObject(j);
									if (json_value.isNull("uid")) {
										continue;
									}
									int uid = json_value.getInt("uid");
									// 创建者排在成员列表首位
									if (uid == creater_id) {
										// Inserting the creator at index 0 keeps it first however
										// late it appears in user_list. For example, uids 7, 3, 9
										// with creator 9 give 7, then 7 3, then 9 7 3.
										map_item.addStaffList(0, uid);
										item.addStaffList(0, uid);
									} else {
										map_item.addStaffList(uid);
										item.addStaffList(uid);
									}								
								}
							}							
						}
						// Unlike the list parser, this one skips the database write when no entry
						// survived the checks.
						if(list.size() > 0){
							mApp.getSQLiteHelper().insertGroupInfo(mApp, team_id, user_id, list, sql);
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
	
	/*
	 * 讨论组信息改变
	 */
	public long onRevGroupChatInfoChanged(String json){
		// Returns the row id of the inserted notice. It returns 0 when a required field is
		// missing, the change type writes no notice, or an exception is thrown before a row is
		// inserted.
		long row_id = 0;
		try {
			
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject)jsonTokener.nextValue();
			if(jsonObject.isNull("group_id")){
				return 0;
			}
			if(jsonObject.isNull("change_type")){
				return 0;
			}
			if(jsonObject.isNull("hander_id")){
				return 0;
			}
			int group_id = jsonObject.getInt("group_id");
			int change_type = jsonObject.getInt("change_type");
			int handler_id = jsonObject.getInt("hander_id");
			
			String names = "";
			// Notices from pushes are stored as type -2, already marked read and stamped with the
			// local current time.
			NewsItem item = new NewsItem();
			item.setTime(mApp.getCurrSystermTime());
			item.setType(-2);
			item.setIsRead(1);	
			item.setGroupId(group_id);
			GroupItem group_item = mApp.getGroupData().getGroupMap(group_id);
			switch (change_type) {
			case 20: // 成员退出
			case 40: // 成员被移除
				if(jsonObject.isNull("group_uid_list")){
					return 0;
				}
				JSONArray jsonArray = jsonObject.getJSONArray("group_uid_list");
				// At most the first 10 entries are named. With 3 entries the names become "a,b,c".
				// With 12 entries, the first 9 names are joined with commas, and the 10th name
				// plus the total of 12 are folded into the group_changed_team string.
				int len = 10;
				if (jsonArray.length() > 10) {
					len = 10;
				} else {
					len = jsonArray.length();
				}
				for(int i = 0; i < len; i++){
					JSONObject uid_json = jsonArray.getJSONObject(i);
					// An entry lacking guid or guname is skipped: that member is neither named nor
					// removed from the cached group.
					if(uid_json.isNull("guid") || uid_json.isNull("guname")){
						continue;
					}
					int uid = uid_json.getInt("guid");
					String uname = mText.deCodeUrl(uid_json.getString("guname"));
					// Removing the member from the in-memory group keeps the cached member list in
					// step with the push.
					group_item.removeStaffList(uid);
					if(i < (len -1)){
						names += (uname + ",");
					}else{
						if (len < jsonArray.length()){
							names = mApp.getString(R.string.group_changed_team, names + uname, jsonArray.length());
						}else{
							names += uname;
						}
					}
				}
				if(change_type == 20){
					item.setContent(mApp.getString(R.string.group_sign_out_team, names));
				}else{			
					// When the current user did the removal, the text names 你 as the actor.
					// Otherwise the group_yure_remove_team wording is used.
					if(handler_id == mApp.getUserInfo().getUser_id()){
						item.setContent(mApp.getString(R.string.group_remove_team, "你", names));
					}else{
						item.setContent(mApp.getString(R.string.group_yure_remove_team, names));
					}
				}
				row_id = mApp.getSQLiteHelper().insertNews(mApp,
						mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), group_item.getGroupName(), item);
				item.setRowId(row_id);
				break;
				
			case 10: // 成员加入
				// Without group_uid_list no notice is written, but the group is still added and
				// its details are still requested below.
				if(!jsonObject.isNull("group_uid_list")){
					JSONArray array = jsonObject.getJSONArray("group_uid_list");
					int length = 10;
					if (array.length() > 10) {
						length = 10;
					} else {
						length = array.length();
					}
					for(int i = 0; i < length; i++){
						JSONObject uid_json = array.getJSONObject(i);
						if(uid_json.isNull("guid") || uid_json.isNull("guname")){
							continue;
						}
						int uid = uid_json.getInt("guid");
						String uname = mText.deCodeUrl(uid_json.getString("guname"));
						// The current user is shown as 你 instead of by their own name.
						if(uid == mApp.getUserInfo().getUser_id()){
							uname = "你";
						}
						if(i < (length -1)){
							names += (uname + ",");
						}else{
							if (length < array.length()){
								names = mApp.getString(R.string.group_changed_team, names + uname, array.length());
							}else{
								names += uname;
							}
						}
					}
					// The handler's display name comes from the department staff map.
					StaffItem staff = mApp.getDepartData().getStaffMap(handler_id);
					item.setContent(mApp.getString(R.string.group_add_team, staff.getUname(), names));
					row_id = mApp.getSQLiteHelper().insertNews(mApp,
							mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), group_item.getGroupName(), item);
					item.setRowId(row_id);
				}
				// The group id is registered, then a details request for just this group is queued
				// on the TCP manager so its name and members can be fetched.
				mApp.getGroupData().addGroupList(group_id);			
				ArrayList<Integer> list = new ArrayList<Integer>();
				list.add(group_id);
				byte[] buffer = getGroupChatInfoJson(list);
				mApp.getTcpManager().onAddSendData(true, buffer);
				break;
			case 30: // 讨论组解散
				// The group is dropped from the group list before the notice is stored, but
				// group_item, fetched earlier, still supplies the name for the notice row.
				mApp.getGroupData().removeGroupList(group_id);
				item.setContent(mApp.getString(R.string.group_dismiss_team));
				row_id = mApp.getSQLiteHelper().insertNews(mApp,
						mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), group_item.getGroupName(), item);
				item.setRowId(row_id);
				break;
			// Unrecognised change types write nothing and return 0.
			default:
				break;
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return row_id;
	}
	
	/*
	 * 推送讨论组名字修改
	 */
	public long onRevOnlineGroupChatNameChanged(String json) {
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			// Returns 0 without any change when group_id or group_name is missing.
			if (jsonObject.isNull("group_id") || jsonObject.isNull("group_name")) {
				return 0;
			}
			int group_id = jsonObject.getInt("group_id");
			String group_name = jsonObject.getString("group_name");
			group_name = mText.deCodeUrl(group_name);
			
			GroupItem group_item = mApp.getGroupData().getGroupMap(group_id);
			// The cached group is renamed before the notice insert, so the notice row is filed
			// under the new name.
			group_item.setGroupName(group_name);

			String name = "";
			// Without user_id the actor name stays empty in the notice text.
			if(!jsonObject.isNull("user_id")){
				int user_id = jsonObject.getInt("user_id");
				name = mApp.getDepartData().getStaffMap(user_id).getUname();
			}
			
			NewsItem item = new NewsItem();
			item.setTime(mApp.getCurrSystermTime());
			item.setType(-2);
			item.setIsRead(1);	
			item.setGroupId(group_id);
			item.setContent(mApp.getString(R.string.group_chat_name_team, name, group_name));
			long row_id = mApp.getSQLiteHelper().insertNews(mApp,
					mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo()
							.getUser_id(), group_item.getGroupName(),
					item);
			item.setRowId(row_id);
			return row_id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/*
	 * 获取系统消息
	 */
	public void onRevGetHandleGroupChatLogList(String json){
	
		try {
			JSONTokener jsonTokener = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
			// Each message_list entry that has a group_id becomes one stored notice row.
			if (!jsonObject.isNull("message_list")) {
				JSONArray jsonArray = jsonObject.getJSONArray("message_list");
				for(int i = 0; i < jsonArray.length(); i++){
					JSONObject value = jsonArray.getJSONObject(i);
					if(value.isNull("group_id")){
						continue;
					}
					int group_id = value.getInt("group_id");
					String group_name = "";
					if(!value.isNull("group_name")){
						group_name = mText.deCodeUrl(value.getString("group_name"));
					}
					
					 GroupItem group_item = mApp.getGroupData().getGroupMap(group_id);
					 // A non-blank cached group name takes precedence over the name sent with the
					 // message.
					 if(!TextUtils.isEmpty(group_item.getGroupName().trim())){
						 group_name = group_item.getGroupName();
					 }
					 NewsItem item = new NewsItem();
					 item.setType(-2);
					 item.setIsRead(1);	
					 item.setGroupId(group_id);
					 if(!value.isNull("content")){
						 item.setContent(mText.deCodeUrl(value.getString("content")));
					 }	
					 // Unlike the push handlers, the notice time comes from the message's date
					 // field rather than the local clock. Without that field the time is never
					 // set.
					 if(!value.isNull("date")){
						 item.setTime(value.getInt("date"));
					 }
					 long row_id = mApp.getSQLiteHelper().insertNews(mApp,
								mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), group_name, item);
					 item.setRowId(row_id);	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
