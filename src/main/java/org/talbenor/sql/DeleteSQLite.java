/*
 * Removes rows from the app's SQLite tables through the DataBaseHelper the caller passes in, one
 * delete per table, with no transaction of its own. Most methods build the WHERE clause from SCOPE
 * plus one key column and fill the "?" marks through scope, so every value is bound as a selection
 * argument in placeholder order. Methods that take a comma-separated id string go through
 * deleteIn, which turns the string into an IN list. Methods keyed by row id, by user or by team
 * alone skip the session scope. Several methods clear a parent row and its child rows in one call.
 */
package org.talbenor.sql;

import android.text.TextUtils;

import com.obdevan.parts.PartsAItem;
import com.obdevan.parts.PartsItem;

import java.util.ArrayList;

import org.talbenor.data.LoginInfo;
import org.talbenor.data.TeamItem;
import org.talbenor.data.UserInfo;

/**
 * Delete steps of SQLiteHelper, beside InsertSQLite, QuerySQLite and UpDateSQLite. Rows of a
 * session are scoped by TeamId and UserID; all values go in as selection arguments.
 */
class DeleteSQLite {

	/**
	 * The two leading placeholders of every session-scoped clause. scope and deleteIn always put
	 * team_id first and user_id second to match them.
	 */
	private static final String SCOPE = "TeamId = ? AND UserID = ?";

	/**
	 * Example: scope(5, 9, 12, 0) gives {"5", "9", "12", "0"}, which fills "TeamId = ? AND UserID
	 * = ? AND StaffId = ? AND GroupId = ?" in order. Each extra value becomes text through
	 * String.valueOf, so ints, longs and strings all fit. The extra values must come in the same
	 * order as the extra "?" marks.
	 */
	private String[] scope(int team_id, int user_id, Object... more) {
		String[] args = new String[2 + more.length];
		args[0] = String.valueOf(team_id);
		args[1] = String.valueOf(user_id);
		for (int i = 0; i < more.length; i++) {
			args[2 + i] = String.valueOf(more[i]);
		}
		return args;
	}

	/**
	 * Deletes the scoped rows whose column is one of the comma-separated ids ("3,7"); an empty
	 * list deletes nothing.
	 */
	private void deleteIn(DataBaseHelper mHelper, String table, String column, int team_id, int user_id, String ids) {
		// Null or "" returns before any SQL is built.
		if (TextUtils.isEmpty(ids)) {
			return;
		}
		ArrayList<String> args = new ArrayList<String>();
		args.add(String.valueOf(team_id));
		args.add(String.valueOf(user_id));
		StringBuilder marks = new StringBuilder();
		// Example: ids "3, ,7" splits into "3", " " and "7". The blank part is skipped, marks
		// becomes "?,?", and the arguments for team 5 and user 9 are {"5", "9", "3", "7"}. Trimmed
		// ids are bound, so spaces around commas do no harm.
		for (String id : ids.split(",")) {
			if (TextUtils.isEmpty(id.trim())) {
				continue;
			}
			marks.append(marks.length() == 0 ? "?" : ",?");
			args.add(id.trim());
		}
		// Input such as ",," leaves no marks, so no delete runs for a list that holds no ids.
		if (marks.length() == 0) {
			return;
		}
		// The clause becomes "TeamId = ? AND UserID = ? AND <column> in (?,?...)". Table and
		// column come from the fixed names passed in by the methods below, and every id is bound.
		mHelper.delete(table, SCOPE + " AND " + column + " in (" + marks + ")", args.toArray(new String[args.size()]));
	}

	/**
	 * The stored login of the item's user (updateLogin matches the same way).
	 */
	protected void deleteLogin(DataBaseHelper mHelper, LoginInfo item) {
		// Matches on the user alone, so the login is removed whatever team it was stored under.
		mHelper.delete("login", "UserID = ?", new String[]{ String.valueOf(item.getUser_id()) });
	}

	protected void deleteUser(DataBaseHelper mHelper, UserInfo item) {
		// Also matches on the user alone, so every user row with this id is removed, across all
		// teams.
		mHelper.delete("user", "UserID = ?", new String[]{ String.valueOf(item.getUser_id()) });
	}

	/**
	 * The team row is keyed by TeamId only (see insertTeam and queryTeam).
	 */
	protected void deleteTeam(DataBaseHelper mHelper, TeamItem item) {
		mHelper.delete("team", "TeamId = ?", new String[]{ String.valueOf(item.getTeam_id()) });
	}

	/**
	 * One chat message by its row id.
	 */
	protected void deleteNewsItem(DataBaseHelper mHelper, long RowId) {
		// Keyed only by the row id, without the session scope.
		mHelper.delete("Message", "_id = ?", new String[]{ String.valueOf(RowId) });
	}

	/**
	 * All messages of one conversation (a staff member, or a group).
	 */
	protected void deleteNews(DataBaseHelper mHelper, int team_id, int user_id, int StaffId, int GroupId) {
		// Both ids must match. The caller passes the conversation's StaffId and GroupId exactly as
		// stored, and rows of other conversations stay.
		mHelper.delete("Message", SCOPE + " AND StaffId = ? AND GroupId = ?", scope(team_id, user_id, StaffId, GroupId));
	}

	/**
	 * The conversation's entry in the recent list.
	 */
	protected void deleteRecentNews(DataBaseHelper mHelper, int team_id, int user_id, int StaffId, int GroupId) {
		// Removes only the recent-list entry. The messages themselves are removed by deleteNews.
		mHelper.delete("RecentMessage", SCOPE + " AND StaffId = ? AND GroupId = ?", scope(team_id, user_id, StaffId, GroupId));
	}

	/**
	 * The cached small pictures stored under these (encoded) urls; null entries are skipped.
	 */
	protected void deleteUrlToPic(DataBaseHelper mHelper, int team_id, int user_id, String[] urls) {
		// Runs one delete per url, each scoped to the session. urls itself must not be null, and
		// an empty array deletes nothing.
		for (String url : urls) {
			if (url != null) {
				mHelper.delete("SmallPic", SCOPE + " AND small_pic = ?", new String[]{ String.valueOf(team_id), String.valueOf(user_id), url });
			}
		}
	}

	protected void deletePubNotice(DataBaseHelper mHelper, long rowId) {
		// Keyed by row id alone, unlike deletePubNoticeList, which clears all of the session's
		// notices.
		mHelper.delete("MsgPubNotice", "_id = ?", new String[]{ String.valueOf(rowId) });
	}

	protected void deleteNewly(DataBaseHelper mHelper, long row_id) {
		// Keyed by row id alone. The deleteNewly overload that takes team and user clears the
		// whole session instead.
		mHelper.delete("newly", "_id = ?", new String[]{ String.valueOf(row_id) });
	}

	protected void deleteDepart(DataBaseHelper mHelper, int team_id, int user_id) {
		// Removes every department of the session. Staff links in Depart_Staff are left for
		// deleteDepartStaff.
		mHelper.delete("Depart", SCOPE, scope(team_id, user_id));
	}

	protected void deleteDepartStaff(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("Depart_Staff", SCOPE, scope(team_id, user_id));
	}

	protected void deleteDepartStaff(DataBaseHelper mHelper, int team_id, int user_id, int staffId) {
		// Removes only the links of one staff member. The overload without staffId clears all of
		// them.
		mHelper.delete("Depart_Staff", SCOPE + " AND StaffId = ?", scope(team_id, user_id, staffId));
	}

	protected void deleteDepartItem(DataBaseHelper mHelper, int team_id, int user_id, int departId) {
		// Removes one department and leaves its staff links alone.
		mHelper.delete("Depart", SCOPE + " AND DepartId = ?", scope(team_id, user_id, departId));
	}

	protected void deleteGroupList(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("Group_List", SCOPE, scope(team_id, user_id));
	}

	/**
	 * The group's list entry, details and staff links.
	 */
	protected void deleteGroup(DataBaseHelper mHelper, int team_id, int user_id, int GroupId) {
		// The three deletes share the same arguments and do not depend on each other, so a group
		// missing from one table is still cleared from the others.
		mHelper.delete("Group_List", SCOPE + " AND GroupId = ?", scope(team_id, user_id, GroupId));
		mHelper.delete("Group_Info", SCOPE + " AND GroupId = ?", scope(team_id, user_id, GroupId));
		mHelper.delete("Group_Staff", SCOPE + " AND GroupId = ?", scope(team_id, user_id, GroupId));
	}

	/**
	 * Staff links of the groups in ids (comma-separated group ids).
	 */
	protected void deleteGroupStaff(DataBaseHelper mHelper, int team_id, int user_id, String ids) {
		// Empty or blank ids delete nothing (see deleteIn).
		deleteIn(mHelper, "Group_Staff", "GroupId", team_id, user_id, ids);
	}

	protected void deletePubNoticeList(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("MsgPubNotice", SCOPE, scope(team_id, user_id));
	}

	protected void deleteOrderTempId(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("order_temp_id", SCOPE, scope(team_id, user_id));
	}

	/**
	 * Process rows of the orders in ids (comma-separated bill ids).
	 */
	protected void deleteOrderProce(DataBaseHelper mHelper, int team_id, int user_id, String ids) {
		// Example: ids "12,15" removes the process rows of bills 12 and 15 in one statement.
		deleteIn(mHelper, "order_proce", "bill_id", team_id, user_id, ids);
	}

	protected void deleteOrderTime(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("order_time", SCOPE, scope(team_id, user_id));
	}

	/**
	 * All stored orders with their process rows.
	 */
	protected void deleteOrder(DataBaseHelper mHelper, int team_id, int user_id) {
		// Process rows are cleared together with the orders, so none of the session's process rows
		// remain.
		mHelper.delete("t_order", SCOPE, scope(team_id, user_id));
		mHelper.delete("order_proce", SCOPE, scope(team_id, user_id));
	}

	/**
	 * One order with its process rows.
	 */
	protected void deleteOrder(DataBaseHelper mHelper, int team_id, int user_id, int bill_id) {
		// The same pair of deletes for one bill_id. Other orders of the session stay.
		mHelper.delete("t_order", SCOPE + " AND bill_id = ?", scope(team_id, user_id, bill_id));
		mHelper.delete("order_proce", SCOPE + " AND bill_id = ?", scope(team_id, user_id, bill_id));
	}

	/**
	 * One facility: its list entry and details.
	 */
	protected void deleteFacInfo(DataBaseHelper mHelper, int team_id, int user_id, int fid) {
		// Both tables are keyed by fid within the session.
		mHelper.delete("fac_list", SCOPE + " AND fid = ?", scope(team_id, user_id, fid));
		mHelper.delete("fac_info", SCOPE + " AND fid = ?", scope(team_id, user_id, fid));
	}

	protected void deleteNewly(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("newly", SCOPE, scope(team_id, user_id));
	}

	protected void deleteHouse(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("house", SCOPE, scope(team_id, user_id));
	}

	protected void deleteHouseKeeper(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("house_manager", SCOPE, scope(team_id, user_id));
	}

	protected void deleteHouseItem(DataBaseHelper mHelper, int team_id, int user_id, int hid) {
		// hid limits the delete to one house. house_manager rows for that hid are removed by
		// deleteHouseKeeperItem.
		mHelper.delete("house", SCOPE + " AND hid = ?", scope(team_id, user_id, hid));
	}

	protected void deleteHouseKeeperItem(DataBaseHelper mHelper, int team_id, int user_id, int hid) {
		mHelper.delete("house_manager", SCOPE + " AND hid = ?", scope(team_id, user_id, hid));
	}

	protected void deletePartsClass(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("parts_class", SCOPE, scope(team_id, user_id));
	}

	protected void deletePartsInClass(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("parts_in_class", SCOPE, scope(team_id, user_id));
	}

	protected void deletePartsOutClass(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("parts_out_class", SCOPE, scope(team_id, user_id));
	}

	protected void deletePartsId(DataBaseHelper mHelper, int team_id, int user_id) {
		// Clears the session's whole parts id list, unlike deletePartsItem, which removes one pid
		// from three tables.
		mHelper.delete("parts_id", SCOPE, scope(team_id, user_id));
	}

	/**
	 * Storehouse rows of the parts in ids (comma-separated part ids).
	 */
	protected void deletePartsHouse(DataBaseHelper mHelper, int team_id, int user_id, String ids) {
		// Example: ids "4" removes only the storehouse rows of part 4.
		deleteIn(mHelper, "parts_house", "pid", team_id, user_id, ids);
	}

	/**
	 * One part: its list entry, details and storehouse rows.
	 */
	protected void deletePartsItem(DataBaseHelper mHelper, int team_id, int user_id, PartsItem item) {
		// item.getPid() is read for each of the three deletes, so item must not be null.
		mHelper.delete("parts_id", SCOPE + " AND pid = ?", scope(team_id, user_id, item.getPid()));
		mHelper.delete("parts", SCOPE + " AND pid = ?", scope(team_id, user_id, item.getPid()));
		mHelper.delete("parts_house", SCOPE + " AND pid = ?", scope(team_id, user_id, item.getPid()));
	}

	protected void deletePartsMine(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("parts_mine", SCOPE, scope(team_id, user_id));
	}

	/**
	 * The process steps of one approval template.
	 */
	protected void deletePartsP(DataBaseHelper mHelper, int team_id, int user_id, int tid) {
		// tid selects one template, and steps of other templates stay.
		mHelper.delete("parts_proce", SCOPE + " AND tid = ?", scope(team_id, user_id, tid));
	}

	/**
	 * One parts document with its replies.
	 */
	protected void deletePartsAItem(DataBaseHelper mHelper, int team_id, int user_id, PartsAItem item) {
		// Replies are keyed by the same aid, so the document and its replies go in one call.
		mHelper.delete("parts_approval", SCOPE + " AND aid = ?", scope(team_id, user_id, item.getAid()));
		mHelper.delete("parts_reply", SCOPE + " AND aid = ?", scope(team_id, user_id, item.getAid()));
	}

	protected void deleteCusGList(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("cus_g_list", SCOPE, scope(team_id, user_id));
	}

	protected void deleteCusGInfoList(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("cus_g_info", SCOPE, scope(team_id, user_id));
	}

	/**
	 * One customer group: its list entry and details.
	 */
	protected void deleteCusGListItem(DataBaseHelper mHelper, int team_id, int user_id, int gid) {
		// gid links the list entry to its details. Customer links in t_cus_group are removed by
		// deleteCusGroup.
		mHelper.delete("cus_g_list", SCOPE + " AND gid = ?", scope(team_id, user_id, gid));
		mHelper.delete("cus_g_info", SCOPE + " AND gid = ?", scope(team_id, user_id, gid));
	}

	/**
	 * Customer links of the groups in ids (comma-separated group ids).
	 */
	protected void deleteCusGroup(DataBaseHelper mHelper, int team_id, int user_id, String ids) {
		// Example: "2,8" removes the customer links of groups 2 and 8.
		deleteIn(mHelper, "t_cus_group", "gid", team_id, user_id, ids);
	}

	protected void deleteAllCusList(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("t_cus", SCOPE, scope(team_id, user_id));
	}

	protected void deleteAllCusGroupRelation(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("t_cus_group", SCOPE, scope(team_id, user_id));
	}

	protected void deleteFacList(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("fac_list", SCOPE, scope(team_id, user_id));
	}

	protected void deleteCttList(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("t_ctt_list", SCOPE, scope(team_id, user_id));
	}

	protected void deleteCttInfoList(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("t_ctt_info", SCOPE, scope(team_id, user_id));
	}

	/**
	 * Customer links of the contacts in ids (comma-separated contact ids).
	 */
	protected void deleteCusCtt(DataBaseHelper mHelper, int team_id, int user_id, String ids) {
		// The ids are contact ids, matched on ctt_id.
		deleteIn(mHelper, "t_cus_ctt", "ctt_id", team_id, user_id, ids);
	}

	protected void deleteAllCusCtt(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("t_cus_ctt", SCOPE, scope(team_id, user_id));
	}

	protected void deleteVisit(DataBaseHelper mHelper, int team_id, int user_id, int bill_id) {
		// Removes one visit, chosen by bill_id within the session.
		mHelper.delete("t_visit", SCOPE + " AND bill_id = ?", scope(team_id, user_id, bill_id));
	}

	protected void deleteRole(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("role", SCOPE, scope(team_id, user_id));
	}

	protected void deleteRoleOrder(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("TABLE_role_order", SCOPE, scope(team_id, user_id));
	}

	/**
	 * The module class id list (rebuilt packet by packet; class details stay for the time check).
	 */
	protected void deleteModuleClass(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("module_class_list", SCOPE, scope(team_id, user_id));
	}

	/**
	 * The modules of one class.
	 */
	protected void deleteModule(DataBaseHelper mHelper, int team_id, int user_id, int cid) {
		// cid selects one class, and modules of other classes stay.
		mHelper.delete("module", SCOPE + " AND cid = ?", scope(team_id, user_id, cid));
	}

	protected void deleteRemindList(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("remind_list", SCOPE, scope(team_id, user_id));
	}

	protected void deleteSettle(DataBaseHelper mHelper, int team_id, int user_id, int bill_id) {
		// Removes one settlement, chosen by bill_id within the session.
		mHelper.delete("t_settle", SCOPE + " AND bill_id = ?", scope(team_id, user_id, bill_id));
	}

	protected void deleteCusTag(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("t_cus_tag", SCOPE, scope(team_id, user_id));
	}

	protected void deleteCusField(DataBaseHelper mHelper, int team_id, int user_id) {
		mHelper.delete("t_cus_field", SCOPE, scope(team_id, user_id));
	}

	/**
	 * The user rows of one recursion item.
	 */
	protected void deleteRecursionList(DataBaseHelper mHelper, int team_id, int user_id, int id) {
		// id selects the recursion item, and only its rows in t_recursion_user are removed.
		mHelper.delete("t_recursion_user", SCOPE + " AND id = ?", scope(team_id, user_id, id));
	}
}
