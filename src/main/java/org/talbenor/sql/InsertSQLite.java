/*
 * Stores one record per call into a local database by copying an item's fields, or plain
 * arguments, into a ContentValues map under fixed column names and handing it to
 * DataBaseHelper.insert with a table name and "_id". Apart from insertLogin, insertTeam and
 * insertUser, every method takes team_id and user_id and writes them to the TeamId and UserID
 * columns, so those rows are scoped to one team and user. The class holds no fields, and callers
 * supply the helper each time. insertLogin, insertTeam and insertUser report success as a boolean,
 * insertNews returns the helper's raw result, and the remaining methods discard it.
 */
package org.talbenor.sql;

import android.content.ContentValues;

import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.news.NewsItem;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.cus.CusGItem;
import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsItem;

import org.talbenor.data.LoginInfo;
import org.talbenor.data.TeamItem;
import org.talbenor.data.UserInfo;

class InsertSQLite {

	/**
	 * Success is read as a helper result greater than zero, so a result of 0 or a negative value
	 * yields false. The password is written exactly as item.getPassword() returns it, with no
	 * change made here.
	 */
	protected boolean insertLogin(DataBaseHelper mHelper, LoginInfo item){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("UserID", item.getUser_id());
		values.put("account", item.getAccount());
		values.put("Password", item.getPassword());
		values.put("TeamId", item.getTeam_id());
		values.put("Time", item.getTime());
		return mHelper.insert("login", "_id", values) > 0;
	}

	/**
	 * Several columns differ from the getter names: getUser_role_id goes to rid, getJob to
	 * StaffPosition and getUser_outlet_id to outlet_id. A change to either side must keep these
	 * pairs aligned.
	 */
	protected boolean insertTeam(DataBaseHelper mHelper, TeamItem item){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", item.getTeam_id());
		values.put("tname", item.getTname());
		values.put("dep_id", item.getDep_id());
		values.put("dname", item.getDname());
		values.put("is_admin", item.getIs_admin());
		values.put("rid", item.getUser_role_id());
		values.put("StaffPosition", item.getJob());
		values.put("outlet_id", item.getUser_outlet_id());
		values.put("root_outlet_id", item.getRoot_outlet_id());

		return mHelper.insert("team", "_id", values) > 0;
	}

	/**
	 * getTele feeds the tele_phone column, while surl and burl are copied under their own names.
	 */
	protected boolean insertUser(DataBaseHelper mHelper, UserInfo item){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("UserID", item.getUser_id());
		values.put("uname", item.getUname());
		values.put("tele_phone", item.getTele());
		values.put("surl", item.getSurl());
		values.put("burl", item.getBurl());

		return mHelper.insert("user", "_id", values) > 0;
	}

	/**
	 * Only ids are written here, and the helper's result is dropped, so a failed insert is not
	 * visible to the caller.
	 */
	protected void insertGroupList(DataBaseHelper mHelper, int team_id, int user_id, int GroupId){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("GroupId", GroupId);
		mHelper.insert("Group_List", "_id", values);
	}

	/**
	 * Team and user come from the arguments rather than the item, so the same GroupItem can be
	 * stored under different team and user scopes.
	 */
	protected void insertGroupInfo(DataBaseHelper mHelper, int team_id, int user_id, GroupItem item){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("GroupId", item.getGroupId());
		values.put("GroupName", item.getGroupName());
		values.put("update_time", item.getUpdate_time());
		values.put("creater_id", item.getCreater_id());
		values.put("system_group_flag", item.getSystem_group_flag());
		mHelper.insert("Group_Info", "_id", values);
	}

	/**
	 * Each call adds a single group-to-staff pairing, so a group with several staff members needs
	 * one call per member.
	 */
	protected void insertGroupStaff(DataBaseHelper mHelper, int team_id, int user_id, int group_id, int staff_id){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("GroupId", group_id);
		values.put("StaffId", staff_id);
		mHelper.insert("Group_Staff", "_id", values);
	}
	
	/**
	 * Returns the helper's result unchanged instead of a boolean, so the caller receives the value
	 * itself. item.getImage() is read four times and must not be null. The isPlay column is filled
	 * from getAudioPaly.
	 */
	protected long insertNews(DataBaseHelper mHelper, int team_id, int user_id, NewsItem item){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("GroupId", item.getGroupId());
		values.put("StaffId", item.getStaffId());
		values.put("sendId", item.getSendId());
		values.put("Time", item.getTime());
		values.put("isRead", item.getIsRead());
		values.put("isSend", item.getIsSend());
		values.put("type", item.getType());
		values.put("content", item.getContent());
		values.put("audioTime", item.getAudioTime());
		values.put("isPlay", item.getAudioPaly());
		values.put("latitude", item.getLatitude());
		values.put("longitude", item.getLongitude());
		values.put("small_pic", item.getImage().getSmall_pic_url());
		values.put("big_pic", item.getImage().getBig_pic_url());
		values.put("Title", item.getTitle());

		values.put("file_size", item.getFile_size());
		values.put("file_type", item.getFile_type());
		values.put("width", item.getImage().getWidth());
		values.put("height",item.getImage().getHeight());
		return mHelper.insert("Message", "_id", values);
	}
	/**
	 * Msg_id is taken from item.getRowId(), and Title comes from right_name rather than from the
	 * item's own title.
	 */
	protected void insertRecentNews(DataBaseHelper mHelper, int team_id, int user_id, String right_name, NewsItem item){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("Msg_id", item.getRowId());
		values.put("GroupId", item.getGroupId());
		values.put("StaffId", item.getStaffId());
		values.put("Time", item.getTime());
		values.put("Title", right_name);
		mHelper.insert("RecentMessage", "_id", values);
	}

	/**
	 * Writes to the same Finish table as insertFinish, but it sets update_time instead of
	 * is_finished. The column it leaves out gets whatever value the table schema supplies.
	 */
	protected void insertFristTime(DataBaseHelper mHelper, int team_id, int user_id, long update_time, int type){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("update_time", update_time);
		values.put("finish_Type", type);
		mHelper.insert("Finish", "_id", values);
	}

	/**
	 * Sets is_finished and finish_Type but not update_time. Each call inserts a new row, and
	 * neither method here looks for an existing one first.
	 */
	protected void insertFinish(DataBaseHelper mHelper, int team_id, int user_id, int is_finish, int type){
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("is_finished", is_finish);
		values.put("finish_Type", type);
		mHelper.insert("Finish", "_id", values);
	}

	/**
	 * The byte array goes into the data column beside its url in small_pic, which pairs each
	 * picture address with its bytes.
	 */
	protected void insertUrlToPic(DataBaseHelper mDataBaseHelper, int team_id,
			int user_id, String url, byte[] b) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("small_pic", url);
		values.put("data", b);
		mDataBaseHelper.insert("SmallPic", "_id", values);
	}

	/**
	 * Records one timestamp per team and user under Time, and every call adds another row.
	 */
	protected void insertOrderTime(DataBaseHelper mHelper, int team_id, int user_id,
			long update_time) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("Time", update_time);
		mHelper.insert("order_time", "_id", values);
	}

	/**
	 * Stores the reply's whole JSON from getJson in content next to the extracted fields. bill_id
	 * ties the reply to its order.
	 */
	protected void insertOrderReply(DataBaseHelper mHelper, int team_id, int user_id,
			int bill_id, ReplyItem item) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("bill_id", bill_id);
		values.put("replyId", item.getReply_id());
		values.put("creater_id", item.getCreator_id());
		values.put("creator_name", item.getCreator_name());
		values.put("create_time", item.getCreate_time());
		values.put("content", item.getJson());
		mHelper.insert("order_reply", "_id", values);
	}

	/**
	 * Matches insertOrderReply except that it keys on aid and writes to parts_reply. The two
	 * methods must change together if the reply columns change.
	 */
	protected void insertPartsReply(DataBaseHelper mHelper, int team_id, int user_id,
			int aid, ReplyItem item) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("aid", aid);
		values.put("replyId", item.getReply_id());
		values.put("creater_id", item.getCreator_id());
		values.put("creator_name", item.getCreator_name());
		values.put("create_time", item.getCreate_time());
		values.put("content", item.getJson());
		mHelper.insert("parts_reply", "_id", values);
	}

	/**
	 * Only hid, name and sort are copied from the item.
	 */
	protected void insertHouseItem(DataBaseHelper mHelper, int team_id, int user_id,
			HouseItem item) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("hid", item.getHid());
		values.put("name", item.getName());
		values.put("sort", item.getSort());
		mHelper.insert("house", "_id", values);
	}

	/**
	 * The item's getters map one to one onto columns of the same names, such as pid, price and
	 * unit.
	 */
	protected void insertPartsItem(DataBaseHelper mHelper, int team_id, int user_id,
			PartsItem item) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("pid", item.getPid());
		values.put("cid", item.getCid());
		values.put("full", item.getFull());
		values.put("initial", item.getInitial());
		values.put("spic", item.getSpic());
		values.put("serial", item.getSerial());
		values.put("price", item.getPrice());
		values.put("up", item.getUp());
		values.put("down", item.getDown());
		values.put("unit", item.getUnit());
		mHelper.insert("parts", "_id", values);
	}

	/**
	 * parent_id is copied as given, so the links between groups are stored as they arrive and are
	 * not checked here.
	 */
	protected void insertCusGItem(DataBaseHelper mHelper, int team_id, int user_id,
			CusGItem item) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("gid", item.getGid());
		values.put("gname", item.getGname());
		values.put("full", item.getFull());
		values.put("initial", item.getInitial());
		values.put("parent_id", item.getParent_id());
		mHelper.insert("cus_g_info", "_id", values);
	}

	/**
	 * Uses the same layout as insertOrderTime but writes to the visit_time table.
	 */
	protected void insertVisitTime(DataBaseHelper mHelper, int team_id, int user_id,
			long update_time) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("Time", update_time);
		mHelper.insert("visit_time", "_id", values);
	}

	/**
	 * rid and is_admin are passed in by the caller rather than read from a TeamItem, and
	 * update_time is stored beside them.
	 */
	protected void insertRoleOrder(DataBaseHelper mHelper, int team_id, int user_id,
			int rid, long update_time, int is_admin) {
		ContentValues values = new ContentValues();
		values.clear();
		values.put("TeamId", team_id);
		values.put("UserID", user_id);
		values.put("rid", rid);
		values.put("update_time", update_time);
		values.put("is_admin", is_admin);
		mHelper.insert("TABLE_role_order", "_id", values);
	}
}
