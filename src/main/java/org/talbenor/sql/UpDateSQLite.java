/*
 * Writes edited in-memory items back to rows of local SQLite tables, with one method per table or
 * column group. Each method fills a ContentValues with only the columns it changes, then hands it
 * to DataBaseHelper.update with a WHERE clause built by string concatenation. The clause matches
 * either a row's _id or UserID and TeamId plus a row key. updateModule instead builds a full
 * UPDATE statement and runs it through execSQL. No state is kept between calls; only updateLogin
 * and updateUser return whether the update took effect.
 */
package org.talbenor.sql;

import android.content.ContentValues;
import android.content.Context;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.cn.pubnotice.NoticeData;
import com.obdevan.ctt.CttItem;
import com.obdevan.cus.CusGItem;
import com.obdevan.fac.FacGItem;
import com.obdevan.msg.MsgItem;
import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsItem;

import java.util.ArrayList;

import org.talbenor.data.LoginInfo;
import org.talbenor.data.UserInfo;

/**
 * Has no fields; each method receives the helper as its first argument, so one instance can write
 * through any helper it is given.
 */
class UpDateSQLite {

	/**
	 * Writes every login column for the row matched by user id, including UserID itself with its
	 * unchanged value. Returns true only when the helper's update result is nonzero, so a user id
	 * with no login row yields false.
	 */
	protected boolean updateLogin(DataBaseHelper mHelper, LoginInfo item) {

		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("UserID", item.getUser_id());
		cv.put("account", item.getAccount());
		cv.put("Password", item.getPassword());
		cv.put("TeamId", item.getTeam_id());
		cv.put("Time", item.getTime());
		// With user id 12 the clause is "UserID = 12", so any row with that id is rewritten.
		long n = mHelper.update("login", cv,
				"UserID = " + item.getUser_id(), null);
		
		if(n != 0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Changes only name, telephone and the two picture URLs; columns not put into cv keep their
	 * stored values.
	 */
	protected boolean updateUser(DataBaseHelper mHelper, UserInfo item) {

		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("uname", item.getUname());
		cv.put("tele_phone", item.getTele());
		cv.put("surl", item.getSurl());
		cv.put("burl", item.getBurl());
		long n = mHelper.update("user", cv, "UserID"
				+ " = " + item.getUser_id(), null);
		
		if(n != 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Rows are keyed by user, team and department together. For example, UserId 5, Team_id 2 and
	 * departId 9 give "UserID = 5 AND TeamId = 2 AND DepartId = 9".
	 */
	protected void updateDepart(DataBaseHelper mHelper, int Team_id, int UserId, int departId, String departName, int departUpId, int departStaffId) {

			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put("DepartName", departName);
			cv.put("StaffId", departStaffId);
			cv.put("DepartUpId", departUpId);
			
			mHelper.update("Depart", cv, "UserID"
					+ " = " + UserId + " AND " + "TeamId" + " = " + Team_id
					+ " AND " + "DepartId" + " = " + departId,
					null);
		}

	/**
	 * Re-parents the children of a department rather than the department itself. The clause
	 * matches DepartUpId = departId, so with departId 4 and UpdateDepartId 1, every department
	 * directly under 4 is moved under 1.
	 */
	protected void updateDepartItem(DataBaseHelper mHelper, int Team_id, int UserId, int departId, int UpdateDepartId) {

		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("DepartUpId", UpdateDepartId);
		mHelper.update("Depart", cv,
				"UserID" + " = " + UserId + " AND "
						+ "TeamId" + " = " + Team_id + " AND "
						+ "DepartUpId" + " = " + departId, null);
	}
					
	/**
	 * Sets the is_finished value of a single department, keyed like updateDepart.
	 */
	protected void updateDepartFinished(DataBaseHelper mHelper, int Team_id, int UserId, int departId, int is_finished) {

		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("is_finished", is_finished);
		mHelper.update("Depart", cv,
				"UserID" + " = " + UserId + " AND "
						+ "TeamId" + " = " + Team_id + " AND "
						+ "DepartId" + " = " + departId, null);
	}

	/**
	 * The staff row is located through mItem.getUid() compared against StaffId. The initial and
	 * Screen columns take their values from getSprll2 and getSprll1 respectively.
	 */
	protected void updateStaff(DataBaseHelper mHelper, int Team_id, int UserId, StaffItem mItem) {

			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put("StaffName", mItem.getUname());
			cv.put("initial", mItem.getSprll2());
			cv.put("Screen", mItem.getSprll1());
			cv.put("StaffUrl", mItem.getSurl());
			cv.put("initial", mItem.getSprll2());
			cv.put("Screen", mItem.getSprll1());
			cv.put("StaffPosition", mItem.getJob());
			cv.put("tele_phone", mItem.getTele());
			cv.put("phone", mItem.getPhone());
			cv.put("Email", mItem.getEmail());
			cv.put("account", mItem.getAccount());
			
			mHelper.update("t_staff", cv, "UserID"
					+ " = " + UserId + " AND " + "TeamId" + " = "
					+ Team_id + " AND " + "StaffId" + " = "
					+ mItem.getUid(), null);
	}

	/**
	 * Moves every Depart_Staff row of one staff member to departId, so a staff member listed under
	 * several departments ends up with all rows under the same one.
	 */
	protected void updateDepartStaffStaffId(DataBaseHelper mHelper, int Team_id, int UserId, int departId, int StaffId) {

		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("DepartId", departId);
		mHelper.update("Depart_Staff", cv,
				"UserID" + " = " + UserId + " AND "
						+ "TeamId" + " = " + Team_id + " AND "
						+ "StaffId" + " = " + StaffId, null);
	}
	
	/**
	 * Stores the initial on each Depart_Staff row of one staff member, whichever department that
	 * row belongs to.
	 */
	protected void updateDepartStaff(DataBaseHelper mHelper, int Team_id, int UserId, int StaffId, String Initial) {

		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("initial", Initial);
		mHelper.update("Depart_Staff", cv,
				"UserID" + " = " + UserId + " AND "
						+ "TeamId" + " = " + Team_id + " AND "
						+ "StaffId" + " = " + StaffId, null);
	}

	/**
	 * Moves every member of department DepartIdOld into DepartIdNew for this user and team. An
	 * example is old 3 and new 7, where all rows with DepartId 3 become 7.
	 */
	protected void updateDepartStaffDepartId(DataBaseHelper mHelper, int Team_id, int UserId, int DepartIdOld, int DepartIdNew) {

			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put("DepartId", DepartIdNew);
			mHelper.update("Depart_Staff", cv,
					"UserID" + " = " + UserId + " AND "
							+ "TeamId" + " = " + Team_id + " AND "
							+ "DepartId" + " = " + DepartIdOld,
					null);
		}

	/**
	 * The group is matched on mItem.getGroupId(); its name, update time, creator and system flag
	 * are all overwritten together.
	 */
	protected void updateGroupInfo(DataBaseHelper mHelper, int Team_id, int UserId, GroupItem mItem) {

			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put("GroupName", mItem.getGroupName());
			cv.put("update_time", mItem.getUpdate_time());
			cv.put("creater_id", mItem.getCreater_id());
			cv.put("system_group_flag",
					mItem.getSystem_group_flag());
			mHelper.update("Group_Info",
					cv,
					"UserID" + " = " + UserId + " AND "
							+ "TeamId" + " = " + Team_id + " AND "
							+ "GroupId" + " = "
							+ mItem.getGroupId(), null);
	}

	/**
	 * Two row ids are in play: the RecentMessage row is found by mItem.getRowId(), while Msg_id is
	 * taken from the inner item's row id. When isUpdateTime is false, Time is left out of cv, so
	 * the stored time stays as it was.
	 */
	protected void updateRecentNews(DataBaseHelper mHelper, MsgItem mItem,boolean isUpdateTime) {

		ContentValues cv = new ContentValues();
		cv.clear();
		if (isUpdateTime) {
			cv.put("Time", mItem.getItem().getTime());
		}
		cv.put("Msg_id", mItem.getItem().getRowId());
		cv.put("Title", mItem.getTitle());
		mHelper.update("RecentMessage", cv, "_id"
				+ " = " + mItem.getRowId(), null);
	}

	/**
	 * getImage() is dereferenced twice, so an item whose image is null throws before the update
	 * runs.
	 */
	protected void updateNews(DataBaseHelper mHelper, NewsItem mItem) {

		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("isSend", mItem.getIsSend());
		cv.put("isPlay", mItem.getAudioPaly());
		cv.put("audioTime", mItem.getAudioTime());
		cv.put("content", mItem.getContent());
		cv.put("small_pic", mItem.getImage().getSmall_pic_url());
		cv.put("big_pic", mItem.getImage().getBig_pic_url());
		cv.put("Title", mItem.getTitle());
		cv.put("file_size", mItem.getFile_size());
		cv.put("file_type", mItem.getFile_type());
		mHelper.update("Message", cv, "_id" + " = "
				+ mItem.getRowId(), null);
	}

	
	/**
	 * Sets isRead back to 0 for a single message row.
	 */
	protected void updateNewsSetUnread(DataBaseHelper mHelper, long RowId) {

		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("isRead", 0);
		mHelper.update("Message", cv, "_id" + " = "
				+RowId, null);
	}

	protected void updateNewsSend(DataBaseHelper mHelper, long rowId, int isSend) {

		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("isSend", isSend);
		mHelper.update("Message", cv, "_id" + " = "
				+ rowId, null);
	}
	

	/**
	 * Sets isRead to 1 for every message in the conversation that the group and staff pair
	 * identifies, scoped to this user and team.
	 */
	protected void updateNewsRead(DataBaseHelper mHelper, int Team_id, int UserId, int StaffId, int GroupId) {

			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put("isRead", 1);
			mHelper.update("Message", cv,
					"UserID" + " = " + UserId + " AND "
							+ "TeamId" + " = " + Team_id + " AND "
							+ "GroupId" + " = " + GroupId
							+ " AND " + "StaffId" + " = "
							+ StaffId, null);
		}

	/**
	 * Writes the key type and content onto the RecentMessage rows of one group and staff pair.
	 */
	protected void updateRecentNewsKey(DataBaseHelper mHelper, int Team_id, int UserId, int StaffId, int GroupId, int Keytype, String KeyContent) {

			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put("type", Keytype);
			cv.put("content", KeyContent);
			mHelper.update("RecentMessage", cv,
					"UserID" + " = " + UserId + " AND "
							+ "TeamId" + " = " + Team_id + " AND "
							+ "GroupId" + " = " + GroupId
							+ " AND " + "StaffId" + " = " + StaffId,
					null);
		}

	/**
	 * Stamps update_time on the Finish row whose finish_Type equals flag and clears its
	 * is_finished in the same write.
	 */
	protected void updateFinishTime(DataBaseHelper mHelper, int team_id, int userId, long update_time, int flag) {

		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("update_time", update_time);
		cv.put("is_finished", false);
		mHelper.update("Finish", cv,
				"UserID" + " = " + userId + " AND "
						+ "TeamId" + " = " + team_id + " AND "
						+ "finish_Type" + " = " + flag, null);
	}

	/**
	 * Sets is_finished only; update_time stays as it is, unlike updateFinishTime.
	 */
	protected void updateFinish(DataBaseHelper mHelper, int Team_id, int UserId, int is_finished, int type) {

		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("is_finished", is_finished);
		mHelper.update("Finish", cv,
				"UserID" + " = " + UserId + " AND "
						+ "TeamId" + " = " + Team_id + " AND "
						+ "finish_Type" + " = " + type, null);
	}
	
	/**
	 * Matches rows that have isSend 0 and whose sendId equals this user, then sets isSend to 2 on
	 * all of them at once.
	 */
	protected void updateNewsSendFailedAll(DataBaseHelper dbHelper, int teamId, int userId) {
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("isSend", 2);		
		dbHelper.update("Message", cv, "UserID" + " = " + userId + 
						" and " + "TeamId" + " = " +teamId + 			
						" and "	+ "isSend" + " = 0" + 
						" and " + "sendId" + " = " + userId, null);
	}
	
	/**
	 * Stores the audio play flag for a single message row.
	 */
	protected void updateNewsAudioPlay(DataBaseHelper mHelper, long rowId, int audioPaly) {
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("isPlay", audioPaly);
		mHelper.update("Message", cv, "_id" + " = "
				+ rowId, null);
	}

	/**
	 * The content column receives the notice's content URL rather than its text, and read state
	 * and counts are replaced alongside it.
	 */
	protected void updateMsgPubNotice(DataBaseHelper mHelper, NoticeData mData) {
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("isRead", mData.getReadFlag());
		cv.put("send_num", mData.getSendNum());
		cv.put("read_num", mData.getReadNum());
		cv.put("content", mData.getContentUrl());
		cv.put("FileJson", mData.getFileJson());
		mHelper.update("MsgPubNotice", cv, "_id" + " = "
				+ mData.getRowId(), null);
	}

	/**
	 * Updates only the read flag of a single notice row.
	 */
	protected void updateMsgPubNoticeReadFlag(DataBaseHelper mHelper, long rowId, int readFlag) {
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("isRead", readFlag);
		mHelper.update("MsgPubNotice", cv, "_id" + " = "
				+ rowId, null);
	}

	/**
	 * Makes the unread state of this user's notices match unreadList exactly: listed Msg_ids
	 * become 0 and every other Msg_id becomes 1. A null list throws on size().
	 */
	public void updatePublicNoticeUnreadFlag(DataBaseHelper mHelper, int userId, int teamId, ArrayList<Integer> unreadList) {
		String where = "UserID" + " = " + userId + " and "	+ "TeamId" + " = " + teamId;

		if(unreadList.size() > 0) {
			// builds "(id1,id2,...)" for the IN clause
			StringBuffer strBuffer = new StringBuffer();
			// With [3, 7, 9] the loop emits "(" before 3, commas between the items and ")" after
			// 9, which gives "(3,7,9)". A single item gives "(3)".
			for(int i = 0; i < unreadList.size(); i ++) {
				if(i == 0) {
					strBuffer.append("(");
				}
				strBuffer.append(unreadList.get(i));
				if(i == unreadList.size() - 1) {
					strBuffer.append(")");
				}else {
					strBuffer.append(",");
				}
			}

			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put("isRead", 1);
			// The "not in" pass runs first and marks every other notice read. The "in" pass then
			// clears the read flag on the listed ones.
			mHelper.update("MsgPubNotice", cv, where + " and " + "Msg_id" + " not in " + strBuffer.toString(),null);

			// cv is reused, so it must be cleared before isRead is set to 0.
			cv.clear();
			cv.put("isRead", 0);
			mHelper.update("MsgPubNotice", cv, where + " and " + "Msg_id" + " in " + strBuffer.toString(),null);
		}else {
			// An empty list would make the loop build no id list at all, so this branch marks
			// every notice of the user and team read directly.
			ContentValues cv = new ContentValues();
			cv.clear();
			cv.put("isRead", 1);
			mHelper.update("MsgPubNotice", cv, where,null);
		}
	}

	/**
	 * Replaces the stored JSON of one temporary order keyed by tid, and writes the update_time
	 * argument into the update_type column.
	 */
	protected void updateTaskTempInfo(DataBaseHelper mHelper, int team_id, int user_id, int tid, long update_time, String json) {
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("update_type", update_time);
		cv.put("tjson", json);
		mHelper.update("order_temp", cv,
				"TeamId" + " = " + team_id + " AND "
						+ "UserID" + " = " + user_id + " AND "
						+ "tid" + " = " + tid, null);
	}
	
	/**
	 * Stamps Time on every order_time row of the user and team.
	 */
	protected void updateOrderTime(DataBaseHelper mHelper, int team_id, int user_id, long update_time) {
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("Time", update_time);
		mHelper.update("order_time", cv,
				"TeamId" + " = " + team_id + " AND "
						+ "UserID" + " = " + user_id, null);
	}
	
	/**
	 * The factory group row is matched on item.getGid(); its name, cid, parent, initial and full
	 * columns are replaced.
	 */
	protected void updateFacGroupItem(DataBaseHelper mHelper, int team_id, int user_id, FacGItem item) {
			
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("gname", item.getGname());
		cv.put("cid", item.getCid());
		cv.put("parent_id", item.getParent_id());
		cv.put("initial", item.getInitial());
		cv.put("full", item.getFull());
		mHelper.update("t_fac_group",
					cv,
					"TeamId" + " = " + team_id + " AND "
							+ "UserID" + " = " + user_id + " AND "
							+ "gid" + " = " + item.getGid(), null);	
	}
	
	/**
	 * Sets isRead to 1 on every newly row of the user and team.
	 */
	protected void updateNewly(DataBaseHelper mHelper, Context mContext, int team_id, int user_id) {
		
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("isRead", 1);
		mHelper.update("newly", cv,
				"TeamId" + " = " + team_id + " AND "
						+ "UserID" + " = " + user_id, null);

	}
	
	/**
	 * Updates the name and sort order of the house row matched on item.getHid().
	 */
	protected void updateHouseItem(DataBaseHelper mHelper, int team_id, int user_id, HouseItem item) {

		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("name", item.getName());
		cv.put("sort", item.getSort());
		mHelper.update("house", cv,
				"TeamId" + " = " + team_id + " AND "
						+ "UserID" + " = " + user_id + " AND "
						+ "hid" + " = " + item.getHid(), null);

	}
	
	/**
	 * The part row is matched on item.getPid(); all nine listed columns are overwritten, including
	 * price and the up and down values.
	 */
	protected void updatePartsItem(DataBaseHelper mHelper, int team_id, int user_id, PartsItem item) {
	
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("cid", item.getCid());
		cv.put("full", item.getFull());
		cv.put("initial", item.getInitial());
		cv.put("spic", item.getSpic());
		cv.put("serial", item.getSerial());
		cv.put("price", item.getPrice());
		cv.put("up", item.getUp());
		cv.put("down", item.getDown());
		cv.put("unit", item.getUnit());
		mHelper.update("parts", cv,
				"TeamId" + " = " + team_id + " AND "
						+ "UserID" + " = " + user_id + " AND "
						+ "pid" + " = " + item.getPid(), null);	
	}

	/**
	 * Stamps update_time on the parts_approval_temp row keyed by tid.
	 */
	protected void updatePartsAT(DataBaseHelper mHelper, int team_id, int user_id, int tid, long utime) {

		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("update_time", utime);
		mHelper.update("parts_approval_temp", cv,
				"TeamId" + " = " + team_id + " AND "
						+ "UserID" + " = " + user_id + " AND "
						+ "tid" + " = " + tid, null);
	}
	
	/**
	 * The customer group row is matched on item.getGid(), and item.getUtime() is stored in
	 * update_time.
	 */
	protected void updateCusGItem(DataBaseHelper mHelper, int team_id, int user_id, CusGItem item) {

		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("gname", item.getGname());
		cv.put("full", item.getFull());
		cv.put("initial", item.getInitial());
		cv.put("update_time", item.getUtime());
		mHelper.update("cus_g_info", cv,
				"TeamId" + " = " + team_id + " AND "
						+ "UserID" + " = " + user_id + " AND "
						+ "gid" + " = " + item.getGid(), null);	
	}
	
	/**
	 * Phone is stored in the ctt_mobile column of the t_ctt_info row keyed by ctt_id.
	 */
	protected void updateCtt(DataBaseHelper mHelper, int team_id, int user_id, CttItem item) {

		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("cname", item.getCname());
		cv.put("full", item.getFull());
		cv.put("ctt_mobile", item.getPhone());
		cv.put("initial", item.getInitial());
		cv.put("area", item.getArea());
		cv.put("addr", item.getAddr());
		mHelper.update("t_ctt_info", cv,
				"TeamId" + " = " + team_id + " AND "
						+ "UserID" + " = " + user_id + " AND "
						+ "ctt_id" + " = " + item.getCtt_id(), null);	
	}
	
	/**
	 * Stamps Time on every visit_time row of the user and team.
	 */
	protected void updateVisitTime(DataBaseHelper mHelper, int team_id, int user_id, long update_time) {
	
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("Time", update_time);
		mHelper.update("visit_time", cv,
				"TeamId" + " = " + team_id + " AND "
						+ "UserID" + " = " + user_id, null);

	}

	/**
	 * Uses raw SQL because the new value is another column of the same row, which ContentValues
	 * cannot express: each matching module_class row copies its own update_time into update_type.
	 */
	protected void updateModule(DataBaseHelper mHelper, int team_id, int user_id) {
		
		String sql = "update "
				+ "module_class"
				+ " set "
				+ "update_type"
				+ " = "
				+ "update_time"
				+ " WHERE " + "TeamId" + " = " + team_id
				+ " AND " + "UserID" + " = " + user_id;
		mHelper.execSQL(sql);
		
	}
	
}
