/*
 * Compiles and runs the SQLite insert and update statements that store team records, such as
 * departments, staff, orders, parts, customers and settlements, into local tables. Each onInit_
 * method compiles one statement and stores it in the single shared mStatement field. It either
 * passes a literal SQL string to the helper or lets one of the two private builders turn a table
 * name and column arrays into parameterised SQL. The matching insert or update method then binds
 * values by 1-based position and executes whatever statement mStatement currently holds. Callers
 * must therefore call an onInit_ method before its partner and call close() once finished. Every
 * row written carries the team id and user id passed in by the caller.
 */
package org.talbenor.sql;

import android.database.sqlite.SQLiteStatement;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.pubnotice.NoticeData;
import com.lanvelin.module.ModCItem;
import com.lanvelin.module.ModuleItem;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceUserItem;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.info.ReplyItem;
import com.lanvelin.order.recuesion.RecursionItem;
import com.lanvelin.order.remind.RemindItem;
import com.lanvelin.order.settle.SettleItem;
import com.lanvelin.order.settle.info.SettleLogItem;
import com.lanvelin.order.visit.VisitItem;
import com.obdevan.ctt.CttItem;
import com.obdevan.cus.CusCttItem;
import com.obdevan.cus.CusGItem;
import com.obdevan.cus.CusItem;
import com.obdevan.cus.CusTagItem;
import com.obdevan.fac.FacGItem;
import com.obdevan.fac.FacItem;
import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsAItem;
import com.obdevan.parts.PartsATItem;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsHItem;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsPItem;
import com.obdevan.role.RoleItem;

/**
 * Package-private. One instance can drive only one compiled statement at a time, so a caller that
 * interleaves two kinds of writes has to re-run the right onInit_ method before switching.
 */
class StatementSQLite {

	/**
	 * Releases the statement most recently compiled by an onInit_ method. Before any onInit_ call
	 * mStatement is still null, so calling close() then throws NullPointerException.
	 */
	protected void close() {
		mStatement.close();
	}

	/**
	 * Holds the statement compiled by the latest onInit_ call. Each onInit_ overwrites it, so a
	 * bind method always acts on whichever statement was compiled last, not necessarily its own.
	 */
	private SQLiteStatement mStatement;


	/**
	 * Produces "update T set c1 = ? , c2 = ? WHERE w1 = ? AND w2 = ?". The SET placeholders come
	 * first, so bind indexes 1..clusters.length fill the new values and the following indexes fill
	 * the key columns in where order. Both arrays must be non-empty: an empty one leaves " set "
	 * or " WHERE " with nothing after it, and SQLite rejects that text when it is compiled.
	 */
	private void onSQLiteInit_Update(DataBaseHelper mHelper, String table_name, String[] clusters, String[] where){
		// Table and column names are concatenated as text because SQL identifiers cannot be bound
		// as parameters. Only the values become ? placeholders.
		StringBuffer bf = new StringBuffer("update ");
		bf.append(table_name);
		bf.append(" set ");
		for(int i=0; i<clusters.length; i++){
			bf.append(clusters[i]);
			bf.append(" = ?");
			// The separator goes in only between items, so the last column has none. For clusters
			// {"name","sort"} this yields "name = ? , sort = ?".
			if(i != (clusters.length - 1)){
				bf.append(" , ");
			}
		}

		// Worked example with house, clusters {"name","sort"} and where {"TeamId","UserID","hid"}:
		// the full text is "update house set name = ? , sort = ? WHERE TeamId = ? AND UserID = ?
		// AND hid = ?", which has 5 placeholders.
		bf.append(" WHERE ");
		// The WHERE terms are joined with AND, so a row is updated only if every listed key column
		// matches. With three keys, one wrong team id, user id or item id means no row changes.
		for(int i=0; i<where.length; i++){
			bf.append(where[i]);
			bf.append(" = ?");
			if(i != (where.length - 1)){
				bf.append(" AND ");
			}
		}
		// Compiling replaces the previous mStatement reference, and this object then keeps only
		// the new statement.
		mStatement = mHelper.compileStatement(bf.toString());
	}

	/**
	 * Builds the column list and the placeholder list side by side so that they always have the
	 * same count. The i-th column pairs with bind index i+1.
	 */
	private void onSQLiteInit_Insert(DataBaseHelper mHelper, String table_name, String[] clusters){
		// Collects "values(?,?,...)" separately so it can be appended after the column list has
		// been closed.
		StringBuffer lt = new StringBuffer("values(");
		StringBuffer bf = new StringBuffer("insert into ");
		bf.append(table_name);
		bf.append("(");

		// One pass adds a column name to bf and a ? to lt. For clusters
		// {"TeamId","UserID","hid","name","sort"} this gives 5 names and 5 placeholders.
		for(int i=0; i<clusters.length; i++){
			bf.append(clusters[i]);
			lt.append("?");
			// Commas are written between items only. With a single column the result is "T(c)
			// values(?)", and with an empty array it is "T() values()", which SQLite rejects when
			// compiling.
			if(i != (clusters.length - 1)){
				bf.append(",");
				lt.append(",");
			}
		}
		bf.append(") ");
		lt.append(")");
		// Worked result for house: "insert into house(TeamId,UserID,hid,name,sort)
		// values(?,?,?,?,?)".
		bf.append(lt);
		mStatement = mHelper.compileStatement(bf.toString());
	}

	//------------------------------------------------部门---------------------------------------
	protected void onInit_InsertDepart(DataBaseHelper mHelper){
		// Nine columns. insertDepart must bind indexes 1 through 9 in exactly this order.
		String table_name = "Depart";
		String[] clusters = {"TeamId", "UserID", "DepartId", "DepartName", "DepartUpId", "is_outlet", "manager_id", "outlet_id", "tel"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Binds the caller's team and user ids, then the department fields, and returns what
	 * executeInsert reports: the new row id, or -1 if SQLite did not insert a row. Requires
	 * onInit_InsertDepart to have run last. getDname and getTel must not be null, because
	 * SQLiteStatement.bindString throws IllegalArgumentException on null.
	 */
	protected long insertDepart(int team_id, int user_id, DepartItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getDep_id());
		mStatement.bindString(4, mData.getDname());
		mStatement.bindLong(5, mData.getPdid());
		mStatement.bindLong(6, mData.getIs_outlet());
		mStatement.bindLong(7, mData.getManager_id());
		mStatement.bindLong(8, mData.getOutlet_id());
		mStatement.bindString(9, mData.getTel());
		return mStatement.executeInsert();
	}

	/**
	 * Six SET columns followed by three key columns, so updateDepart binds 9 values: the
	 * department fields at 1 to 6 and the keys at 7 to 9.
	 */
	protected void onInit_UpdateDepart(DataBaseHelper mHelper){
		String table_name = "Depart";
		String[] clusters = {"DepartName", "DepartUpId", "is_outlet", "manager_id", "outlet_id", "tel"};
		String[] where = {"TeamId", "UserID", "DepartId"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Binds the new values first and the TeamId/UserID/DepartId key last, matching the builder's
	 * SET-then-WHERE layout.
	 */
	protected long updateDepart(int team_id, int user_id, DepartItem mData){
		mStatement.bindString(1, mData.getDname());
		mStatement.bindLong(2, mData.getPdid());
		mStatement.bindLong(3, mData.getIs_outlet());
		mStatement.bindLong(4, mData.getManager_id());
		mStatement.bindLong(5, mData.getOutlet_id());
		mStatement.bindString(6, mData.getTel());
		// Positions 7 to 9 are the WHERE keys. Putting team_id anywhere else would match the wrong
		// row or none.
		mStatement.bindLong(7, team_id);
		mStatement.bindLong(8, user_id);
		mStatement.bindLong(9, mData.getDep_id());
		mStatement.execute();
		// Always returns 1. execute() gives no count of affected rows, so the return value does
		// not show whether any row matched.
		return 1;
	}

	//-----------------------------------------------// 插入员工// -----------------------------------------------//
	protected void onInit_InsertStaff(DataBaseHelper mHelper){
		// Sixteen columns; insertStaff binds them in this order.
		String table_name = "t_staff";
		String[] clusters = {"TeamId", "UserID", "StaffId", "StaffName", "StaffUrl", "StaffPosition",
				"initial", "Screen", "tele_phone", "phone", "Email", "account", "is_admin", "rid", "team_role", "outlet_id"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Writes one staff row keyed by team, user and the item's uid. Returns the executeInsert row
	 * id, or -1 if no row was inserted. Every String getter here must return non-null for
	 * bindString.
	 */
	protected long insertStaff(int team_id, int user_id, StaffItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getUid());
		mStatement.bindString(4, mData.getUname());
		mStatement.bindString(5, mData.getSurl());
		mStatement.bindString(6, mData.getJob());
		// The "initial" column receives getSprll2 and the "Screen" column receives getSprll1. Keep
		// this crossing in step with updateStaff, which binds them in the same order.
		mStatement.bindString(7, mData.getSprll2());
		mStatement.bindString(8, mData.getSprll1());
		mStatement.bindString(9, mData.getTele());
		mStatement.bindString(10, mData.getPhone());
		mStatement.bindString(11, mData.getEmail());
		mStatement.bindString(12, mData.getAccount());
		mStatement.bindLong(13, mData.getIs_admin());
		mStatement.bindLong(14, mData.getUser_role_id());
		mStatement.bindLong(15, mData.getTeam_role());
		mStatement.bindLong(16, mData.getOutlet_id());
		// Runs only against the statement from onInit_InsertStaff. If another onInit_ ran in
		// between, these 16 bindings target the wrong SQL.
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新员工// -----------------------------------------------//
	protected void onInit_UpdateStaff(DataBaseHelper mHelper){
		// Thirteen SET columns plus the TeamId/UserID/StaffId key, for 16 placeholders in total.
		String table_name = "t_staff";
		String[] clusters = {"StaffName", "StaffUrl", "StaffPosition", "initial", "Screen", "tele_phone", "phone", "Email",
				"account", "is_admin", "rid", "team_role", "outlet_id"
		};
		String[] where = {"TeamId", "UserID", "StaffId"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Rewrites every stored staff field for the row that matches team, user and the item's uid.
	 */
	protected long updateStaff(int team_id, int user_id, StaffItem mData){
		mStatement.bindString(1, mData.getUname());
		mStatement.bindString(2, mData.getSurl());
		mStatement.bindString(3, mData.getJob());
		mStatement.bindString(4, mData.getSprll2());
		mStatement.bindString(5, mData.getSprll1());
		mStatement.bindString(6, mData.getTele());
		mStatement.bindString(7, mData.getPhone());
		mStatement.bindString(8, mData.getEmail());
		mStatement.bindString(9, mData.getAccount());
		mStatement.bindLong(10, mData.getIs_admin());
		mStatement.bindLong(11, mData.getUser_role_id());
		mStatement.bindLong(12, mData.getTeam_role());
		mStatement.bindLong(13, mData.getOutlet_id());
		// The key occupies positions 14 to 16, immediately after the 13 SET values.
		mStatement.bindLong(14, team_id);
		mStatement.bindLong(15, user_id);
		mStatement.bindLong(16, mData.getUid());
		mStatement.execute();
		// Always returns 1, whether or not a row matched.
		return 1;
	}




	//-----------------------------------------------// 插入部门员工结构// -----------------------------------------------//
	protected void onInit_InsertDepartStaff(DataBaseHelper mHelper){
		// Links one staff member to one department: six columns, with "initial" filled from the
		// same getSprll1 value that insertStaff writes into "Screen".
		String table_name = "Depart_Staff";
		String[] clusters = {"TeamId", "UserID", "StaffId", "DepartId", "initial", "outlet_id"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Takes the department id from the StaffItem itself, so one call stores a single department
	 * link per staff item.
	 */
	protected long insertDepartStaff(int team_id, int user_id, StaffItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getUid());
		mStatement.bindLong(4, mData.getDep_id());
		// bindString rejects null, so getSprll1 must return a non-null string here.
		mStatement.bindString(5, mData.getSprll1());
		mStatement.bindLong(6, mData.getOutlet_id());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新部门员工结构// -----------------------------------------------//
	protected void onInit_UpdateDepartStaff(DataBaseHelper mHelper){
		// Keyed by TeamId/UserID/StaffId and not by department. The update therefore moves the
		// staff member's link to whatever department the item now holds.
		String table_name = "Depart_Staff";
		String[] clusters = {"DepartId", "initial", "outlet_id"};
		String[] where = {"TeamId", "UserID", "StaffId"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Binds the three SET values at positions 1 to 3 and the staff key at 4 to 6, then returns the
	 * constant 1.
	 */
	protected long updateDepartStaff(int team_id, int user_id, StaffItem mData){
		mStatement.bindLong(1, mData.getDep_id());
		mStatement.bindString(2, mData.getSprll1());
		mStatement.bindLong(3, mData.getOutlet_id());
		// Keys start right after the three SET values, in the same TeamId, UserID, StaffId order
		// as the where array.
		mStatement.bindLong(4, team_id);
		mStatement.bindLong(5, user_id);
		mStatement.bindLong(6, mData.getUid());
		mStatement.execute();
		return 1;
	}

	//-----------------------------------------------// 插入组ID// -----------------------------------------------//
	protected void onInit_InsertGroupList(DataBaseHelper mHelper){
		// Literal SQL with three placeholders instead of the builder. The column order here fixes
		// the bind order used by insertGroupList.
		mStatement = mHelper.compileStatement("insert into Group_List(TeamId,UserID,GroupId) values(?,?,?)");
	}

	/**
	 * Stores only the group id under the team and user. Returns the new row id, or -1.
	 */
	protected long insertGroupList(int team_id, int user_id, GroupItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getGroupId());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入组结构// -----------------------------------------------//
	protected void onInit_InsertGroup(DataBaseHelper mHelper){
		// Seven placeholders. update_time, creater_id and system_group_flag are bound with
		// bindLong.
		mStatement = mHelper.compileStatement("insert into Group_Info(TeamId,UserID,GroupId,GroupName,update_time,creater_id,system_group_flag) values(?,?,?,?,?,?,?)");
	}

	/**
	 * Copies the group's name, time, creator and system flag into Group_Info and returns the
	 * executeInsert row id.
	 */
	protected long insertGroup(int team_id, int user_id, GroupItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getGroupId());
		mStatement.bindString(4, mData.getGroupName());
		mStatement.bindLong(5, mData.getUpdate_time());
		mStatement.bindLong(6, mData.getCreater_id());
		mStatement.bindLong(7, mData.getSystem_group_flag());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新组结构// -----------------------------------------------//
	protected void onInit_UpdateGroup(DataBaseHelper mHelper){
		// Literal form of the usual update shape: four SET values, then the TeamId/UserID/GroupId
		// key at positions 5 to 7.
		mStatement = mHelper.compileStatement("update Group_Info set GroupName = ?,update_time = ?,creater_id = ?,system_group_flag = ? WHERE TeamId = ? AND UserID = ? AND GroupId = ?");
	}

	/**
	 * The position order must match the literal SQL above. Changing that string means renumbering
	 * these binds.
	 */
	protected long updateGroup(int team_id, int user_id, GroupItem mData){
		mStatement.bindString(1, mData.getGroupName());
		mStatement.bindLong(2, mData.getUpdate_time());
		mStatement.bindLong(3, mData.getCreater_id());
		mStatement.bindLong(4, mData.getSystem_group_flag());
		mStatement.bindLong(5, team_id);
		mStatement.bindLong(6, user_id);
		mStatement.bindLong(7, mData.getGroupId());
		mStatement.execute();
		// Always returns 1, since execute() reports no row count.
		return 1;
	}

	//-----------------------------------------------// 插入组员工// -----------------------------------------------//
	protected void onInit_InsertGroupStaff(DataBaseHelper mHelper){
		// Four placeholders linking a group id to a staff id under one team and user.
		mStatement = mHelper.compileStatement("insert into Group_Staff(TeamId,UserID,GroupId,StaffId) values(?,?,?,?)");
	}

	/**
	 * Takes plain ids rather than an item, so the caller chooses each group/staff pair. Returns
	 * the executeInsert row id.
	 */
	protected long insertGroupStaff(int team_id, int user_id, int group_id, int staff_id){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, group_id);
		mStatement.bindLong(4, staff_id);
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入公告列表// -----------------------------------------------//
	protected void onInit_InsertPubNoticeList(DataBaseHelper mHelper){
		// The column order here starts with UserID and then TeamId, unlike most tables in this
		// class. insertPubNoticeList binds in this same swapped order.
		String table_name = "MsgPubNotice";
		String[] clusters = {"UserID", "TeamId", "Msg_id", "create_time", "creater_id", "creator_name", "isRead", "Title"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * The parameters arrive as (teamId, userId) but are bound as user first and team second, to
	 * follow the column list above.
	 */
	protected long insertPubNoticeList(int teamId, int userId, NoticeData mData){
		// Position 1 is UserID for this table only. Copying the usual team-first pattern here
		// would store the two ids in each other's columns.
		mStatement.bindLong(1, userId);
		mStatement.bindLong(2, teamId);
		mStatement.bindLong(3, mData.getMsgId());
		mStatement.bindLong(4, mData.getCreateTime());
		mStatement.bindLong(5, mData.getCreatorId());
		mStatement.bindString(6, mData.getCreatorUserName());
		// The read flag is taken from the item, so a notice can be stored as already read or
		// unread.
		mStatement.bindLong(7, mData.getReadFlag());
		mStatement.bindString(8, mData.getTitle());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入工单模板 // -----------------------------------------------//
	protected void onInit_insertTempList(DataBaseHelper mHelper){
		// Ten columns. "etime" is bound as text while "eday" and "sort" are integers.
		String table_name = "order_temp";
		String[] clusters = {"TeamId", "UserID", "tid", "tname", "update_time", "status", "share_url", "eday", "etime", "sort"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Writes one template row and returns the new row id, or -1. getTname, getShare_url and
	 * getEtime must be non-null for bindString.
	 */
	protected long insertTempList(DataBaseHelper mHelper, int team_id, int user_id, TempItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getTid());
		mStatement.bindString(4, mData.getTname());
		mStatement.bindLong(5, mData.getUpdate_time());
		mStatement.bindLong(6, mData.getStatus());
		mStatement.bindString(7, mData.getShare_url());
		mStatement.bindLong(8, mData.getEday());
		mStatement.bindString(9, mData.getEtime());
		mStatement.bindLong(10, mData.getSort());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新工单模板 // -----------------------------------------------//
	protected void onInit_updateTempList(DataBaseHelper mHelper){
		// Seven SET columns followed by the TeamId/UserID/tid key, for 10 placeholders.
		String table_name = "order_temp";
		String[] clusters = {"tname", "update_time", "status", "share_url", "eday", "etime", "sort"};
		String[] where = {"TeamId", "UserID", "tid"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}


	/**
	 * Binds the template fields at 1 to 7 and the key at 8 to 10. Returns nothing, so callers
	 * cannot tell whether a row matched.
	 */
	protected void updateTempList(DataBaseHelper mHelper, int team_id, int user_id, TempItem mData){
		mStatement.bindString(1, mData.getTname());
		mStatement.bindLong(2, mData.getUpdate_time());
		mStatement.bindLong(3, mData.getStatus());
		mStatement.bindString(4, mData.getShare_url());
		mStatement.bindLong(5, mData.getEday());
		mStatement.bindString(6, mData.getEtime());
		mStatement.bindLong(7, mData.getSort());
		mStatement.bindLong(8, team_id);
		mStatement.bindLong(9, user_id);
		mStatement.bindLong(10, mData.getTid());
		// Plain execute() is used because no inserted row id exists for an update.
		mStatement.execute();
	}

	//-----------------------------------------------// 插入工单模板ID// -----------------------------------------------//
	protected void onInit_insertTempIdList(DataBaseHelper mHelper){
		// Three columns that store just the template id under a team and user.
		String table_name = "order_temp_id";
		String[] clusters = {"TeamId", "UserID", "tid"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Returns the executeInsert row id. Only getTid is read from the item.
	 */
	protected long insertTempIdList(DataBaseHelper mHelper, int team_id, int user_id, TempItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getTid());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入工单结构// -----------------------------------------------//
	protected void onInit_insertOrderList(DataBaseHelper mHelper){
		// Twenty-three columns. Their positions fix the 1 to 23 bind indexes in insertOrderList.
		String table_name = "t_order";
		String[] clusters = {"TeamId", "UserID", "bill_id", "tid", "Title", "cname", "phone", "addr", "start_time", "end_time", "update_time", "serial_no",
				"cusid", "facid", "status", "area", "ftime", "is_hconfirm", "hconfirm_time", "cusname", "ctime", "outlet_id", "hstatus_str" };
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Writes one order row keyed by bill_id and returns the new row id, or -1. Some values map
	 * across differing names: getCtt_name fills "cname", getStime fills "start_time", getEtime
	 * fills "end_time", getUtime fills "update_time" and getAreas fills "area".
	 */
	protected long insertOrderList(DataBaseHelper mHelper, int team_id, int user_id, OrderItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getBill_id());
		mStatement.bindLong(4, mData.getTid());
		mStatement.bindString(5, mData.getTitle());
		// "cname" here holds the contact name from getCtt_name, while "cusname" at position 20
		// holds getCusname.
		mStatement.bindString(6, mData.getCtt_name());
		mStatement.bindString(7, mData.getPhone());
		mStatement.bindString(8, mData.getAddr());
		mStatement.bindLong(9, mData.getStime());
		mStatement.bindLong(10, mData.getEtime());
		mStatement.bindLong(11, mData.getUtime());
		mStatement.bindString(12, mData.getSerial_no());
		mStatement.bindLong(13, mData.getCusid());
		mStatement.bindLong(14, mData.getFacid());
		mStatement.bindLong(15, mData.getStatus());
		// The "area" column is bound as a string from getAreas.
		mStatement.bindString(16, mData.getAreas());
		mStatement.bindLong(17, mData.getFtime());
		mStatement.bindLong(18, mData.getIs_hconfirm());
		mStatement.bindLong(19, mData.getHconfirm_time());
		mStatement.bindString(20, mData.getCusname());
		mStatement.bindLong(21, mData.getCtime());
		mStatement.bindLong(22, mData.getOutlet_id());
		// The last value is text, and it must be non-null like the other bindString values.
		mStatement.bindString(23, mData.getHstatus_str());

		return mStatement.executeInsert();
	}

	/**
	 * Drops TeamId, UserID and bill_id from the SET list and uses them as the key, leaving 20 SET
	 * columns and 23 placeholders.
	 */
	protected void onInit_updateOrderList(DataBaseHelper mHelper){
		String table_name = "t_order";
		String[] clusters = {"tid", "Title", "cname", "phone", "addr", "start_time", "end_time", "update_time", "serial_no",
				"cusid", "facid", "status", "area", "ftime", "is_hconfirm", "hconfirm_time", "cusname", "ctime", "outlet_id", "hstatus_str"};
		String[] where = {"TeamId", "UserID", "bill_id"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Binds the same fields as insertOrderList, shifted two positions down because the SET list
	 * starts at tid. The key comes last.
	 */
	protected void updateOrderList(DataBaseHelper mHelper, int team_id, int user_id, OrderItem mData){
		mStatement.bindLong(1, mData.getTid());
		mStatement.bindString(2, mData.getTitle());
		mStatement.bindString(3, mData.getCtt_name());
		mStatement.bindString(4, mData.getPhone());
		mStatement.bindString(5, mData.getAddr());
		mStatement.bindLong(6, mData.getStime());
		mStatement.bindLong(7, mData.getEtime());
		mStatement.bindLong(8, mData.getUtime());
		mStatement.bindString(9, mData.getSerial_no());
		mStatement.bindLong(10, mData.getCusid());
		mStatement.bindLong(11, mData.getFacid());
		mStatement.bindLong(12, mData.getStatus());
		mStatement.bindString(13, mData.getAreas());
		mStatement.bindLong(14, mData.getFtime());
		mStatement.bindLong(15, mData.getIs_hconfirm());
		mStatement.bindLong(16, mData.getHconfirm_time());
		mStatement.bindString(17, mData.getCusname());
		mStatement.bindLong(18, mData.getCtime());
		mStatement.bindLong(19, mData.getOutlet_id());
		mStatement.bindString(20, mData.getHstatus_str());

		// The key occupies 21 to 23: team, user, then the order's bill id.
		mStatement.bindLong(21, team_id);
		mStatement.bindLong(22, user_id);
		mStatement.bindLong(23, mData.getBill_id());
		mStatement.execute();
	}

	//-----------------------------------------------// 插入工单回复// -----------------------------------------------//
	protected void onInit_insertOrderReplyList(DataBaseHelper mHelper){
		// Nine columns. The reply belongs to an order through bill_id, which the caller passes in
		// as order_id.
		String table_name = "order_reply";
		String[] clusters = {"TeamId", "UserID", "bill_id", "replyId", "creater_id", "creator_name", "create_time", "update_time", "content"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * The order id comes from the argument, not the ReplyItem. Returns the executeInsert row id.
	 */
	protected long insertOrderReplyList(DataBaseHelper mHelper, int team_id, int user_id, int order_id, ReplyItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, order_id);
		mStatement.bindLong(4, mData.getReply_id());
		mStatement.bindLong(5, mData.getCreator_id());
		mStatement.bindString(6, mData.getCreator_name());
		mStatement.bindLong(7, mData.getCreate_time());
		// update_time receives the same getCreate_time value as create_time at position 7, so a
		// new reply stores equal values in both columns.
		mStatement.bindLong(8, mData.getCreate_time());
		mStatement.bindString(9, mData.getJson());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新工单回复// -----------------------------------------------//
	protected void onInit_updateOrderReplyList(DataBaseHelper mHelper){
		// The key has four parts, TeamId/UserID/bill_id/replyId, so a reply is matched inside its
		// own order.
		String table_name = "order_reply";
		String[] clusters = {"creater_id", "creator_name", "create_time", "update_time", "content"};
		String[] where = {"TeamId", "UserID", "bill_id", "replyId"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Binds five SET values and then the four-part key at 6 to 9.
	 */
	protected void updateOrderReplyList(DataBaseHelper mHelper, int team_id, int user_id, int order_id, ReplyItem mData){
		mStatement.bindLong(1, mData.getCreator_id());
		mStatement.bindString(2, mData.getCreator_name());
		mStatement.bindLong(3, mData.getCreate_time());
		// As on insert, update_time is set from getCreate_time.
		mStatement.bindLong(4, mData.getCreate_time());
		mStatement.bindString(5, mData.getJson());
		// The key order must follow the where array: team, user, order id, then reply id.
		mStatement.bindLong(6, team_id);
		mStatement.bindLong(7, user_id);
		mStatement.bindLong(8, order_id);
		mStatement.bindLong(9, mData.getReply_id());
		mStatement.execute();
	}

	//-----------------------------------------------// 插入节点// -----------------------------------------------//
	protected void onInit_insertOrderProce(DataBaseHelper mHelper){
		// Ten columns. Node fields and user fields come from two separate objects.
		String table_name = "order_proce";
		String[] clusters = {"TeamId", "UserID", "bill_id", "sort", "Title", "uid", "uname", "update_time",  "node_type", "is_checked"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Each call writes one row that pairs the node's sort, title, type and checked flag with one
	 * user's uid, name and time. Returns the new row id.
	 */
	protected long insertOrderProce(DataBaseHelper mHelper, int team_id, int user_id, int order_id, ProceItem mData, ProceUserItem uItem){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, order_id);
		mStatement.bindLong(4, mData.getSort());
		mStatement.bindString(5, mData.getTitle());
		// Positions 6 to 8 come from uItem rather than mData, and "update_time" takes the user's
		// getUtime.
		mStatement.bindLong(6, uItem.getUid());
		mStatement.bindString(7, uItem.getUname());
		mStatement.bindLong(8, uItem.getUtime());
		mStatement.bindLong(9, mData.getNode_type());
		mStatement.bindLong(10, mData.getIs_checked());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入新内容// -----------------------------------------------//
	protected void onInit_insertNewly(DataBaseHelper mHelper){
		// Twelve columns taken from a ReplyItem. The fields it reads (bill id, cid, aid, fac_aid,
		// title) differ from those order_reply uses.
		String table_name = "newly";
		String[] clusters = {"TeamId", "UserID", "bill_id", "cid", "aid", "fac_aid", "Title","isRead", "creater_id", "creator_name", "create_time", "content"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Returns the executeInsert row id. getTitle, getCreator_name and getJson must be non-null.
	 */
	protected long insertNewly(DataBaseHelper mHelper, int team_id, int user_id, ReplyItem replyItem){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);

		mStatement.bindLong(3, replyItem.getBill_id());
		mStatement.bindLong(4, replyItem.getCid());
		mStatement.bindLong(5, replyItem.getAid());
		mStatement.bindLong(6, replyItem.getFac_aid());
		mStatement.bindString(7, replyItem.getTitle());

		// isRead is always written as 0 on insert, whatever the ReplyItem holds.
		mStatement.bindLong(8, 0);
		mStatement.bindLong(9, replyItem.getCreator_id());
		mStatement.bindString(10, replyItem.getCreator_name());
		mStatement.bindLong(11, replyItem.getCreate_time());
		mStatement.bindString(12, replyItem.getJson());
		return mStatement.executeInsert();
	}



	//-----------------------------------------------// 插入仓库// -----------------------------------------------//
	protected void onInit_insertHouse(DataBaseHelper mHelper){
		// Five columns: team, user, warehouse id, name and sort.
		String table_name = "house";
		String[] clusters = {"TeamId", "UserID", "hid", "name", "sort"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Returns the new row id, or -1 if the insert did not happen.
	 */
	protected  long insertHouse(DataBaseHelper mHelper, int teamId, int userId, HouseItem item){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, userId);
		mStatement.bindLong(3, item.getHid());
		mStatement.bindString(4, item.getName());
		mStatement.bindLong(5, item.getSort());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新仓库// -----------------------------------------------//
	protected void onInit_updateHouse(DataBaseHelper mHelper){
		String table_name = "house";
		String[] clusters = {"name", "sort"};
		String[] where = {"TeamId", "UserID", "hid"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Binds name and sort at 1 and 2, then the TeamId/UserID/hid key at 3 to 5.
	 */
	protected void updateHouse(DataBaseHelper mHelper, int teamId, int userId, HouseItem item){
		mStatement.bindString(1, item.getName());
		mStatement.bindLong(2, item.getSort());

		mStatement.bindLong(3, teamId);
		mStatement.bindLong(4, userId);
		mStatement.bindLong(5, item.getHid());
		mStatement.execute();
	}

	//-----------------------------------------------// 插入仓库管理员列表// -----------------------------------------------//
	protected void onInit_insertHouseManager(DataBaseHelper mHelper){
		// Four columns linking a warehouse id to a user id.
		String table_name = "house_manager";
		String[] clusters = {"TeamId", "UserID", "hid", "uid"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Takes raw ids, so one call writes one warehouse/user link. Returns the executeInsert row id.
	 */
	protected long insertHouseManager(DataBaseHelper mHelper, int teamId, int userId, int hid, int manOId){
		mStatement.bindLong(1, teamId);
		mStatement.bindLong(2, userId);
		mStatement.bindLong(3, hid);
		mStatement.bindLong(4, manOId);
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入配件分类结构// -----------------------------------------------//
	protected void onInit_insertPartsClass(DataBaseHelper mHelper){
		// Four columns: team, user, class id and class name.
		String table_name = "parts_class";
		String[] clusters = {"TeamId", "UserID", "cid", "class_name"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * getClass_id fills "cid". Returns the new row id.
	 */
	protected long insertPartsClass(DataBaseHelper mHelper, int team_id, int user_id, PartsCItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getClass_id());
		mStatement.bindString(4, mData.getClass_name());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入配件ID// -----------------------------------------------//
	protected void onInit_insertPartsId(DataBaseHelper mHelper){
		// Three columns that store just the part id.
		String table_name = "parts_id";
		String[] clusters = {"TeamId", "UserID", "pid"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Reads only getPid from the item and returns the executeInsert row id.
	 */
	protected long insertPartsId(DataBaseHelper mHelper, int team_id, int user_id, PartsItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getPid());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入配件信息结构// -----------------------------------------------//
	protected void onInit_insertParts(DataBaseHelper mHelper){
		// Fourteen columns. "price" is the only floating-point value.
		String table_name = "parts";
		String[] clusters = {"TeamId", "UserID", "pid", "cid", "name", "full", "initial", "spic", "serial", "price", "up", "down", "update_time", "unit"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Writes one part row and returns the new row id, or -1. getUtime fills "update_time". All
	 * seven string getters must be non-null.
	 */
	protected long insertParts(DataBaseHelper mHelper, int team_id, int user_id, PartsItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getPid());
		mStatement.bindLong(4, mData.getCid());
		mStatement.bindString(5, mData.getName());
		mStatement.bindString(6, mData.getFull());
		mStatement.bindString(7, mData.getInitial());
		mStatement.bindString(8, mData.getSpic());
		mStatement.bindString(9, mData.getSerial());
		// price is bound with bindDouble so fractional amounts are kept. up and down are integers.
		mStatement.bindDouble(10, mData.getPrice());
		mStatement.bindLong(11, mData.getUp());
		mStatement.bindLong(12, mData.getDown());
		mStatement.bindLong(13, mData.getUtime());
		mStatement.bindString(14, mData.getUnit());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新配件信息结构// -----------------------------------------------//
	protected void onInit_updateParts(DataBaseHelper mHelper){
		// Eleven SET columns and the TeamId/UserID/pid key, for 14 placeholders.
		String table_name = "parts";
		String[] clusters = {"cid", "name", "full", "initial", "spic", "serial", "price", "up", "down", "update_time", "unit"};
		String[] where = {"TeamId", "UserID", "pid"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Binds the part fields at 1 to 11 and the key at 12 to 14, following the update builder's
	 * order.
	 */
	protected long updateParts(DataBaseHelper mHelper, int team_id, int user_id, PartsItem mData){
		mStatement.bindLong(1, mData.getCid());
		mStatement.bindString(2, mData.getName());
		mStatement.bindString(3, mData.getFull());
		mStatement.bindString(4, mData.getInitial());
		mStatement.bindString(5, mData.getSpic());
		mStatement.bindString(6, mData.getSerial());
		mStatement.bindDouble(7, mData.getPrice());
		mStatement.bindLong(8, mData.getUp());
		mStatement.bindLong(9, mData.getDown());
		mStatement.bindLong(10, mData.getUtime());
		mStatement.bindString(11, mData.getUnit());
		mStatement.bindLong(12, team_id);
		mStatement.bindLong(13, user_id);
		mStatement.bindLong(14, mData.getPid());
		// Runs the compiled update text through executeInsert and returns that call's result.
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入配件-仓库结构// -----------------------------------------------//
	protected void onInit_insertPartsHouse(DataBaseHelper mHelper){
		// Six columns. "count" and "old_count" are both stored per part and warehouse pair.
		String table_name = "parts_house";
		String[] clusters = {"TeamId", "UserID", "pid", "hid", "count", "old_count"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Returns the executeInsert row id. Every value is bound as an integer.
	 */
	protected long insertPartsHouse(DataBaseHelper mHelper, int team_id, int user_id, PartsHItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getPid());
		mStatement.bindLong(4, mData.getHid());
		mStatement.bindLong(5, mData.getCount());
		mStatement.bindLong(6, mData.getOld_count());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入审批模板// -----------------------------------------------//
	protected void onInit_insertPartsAT(DataBaseHelper mHelper){
		// Five columns: team, user, template id, name and type.
		String table_name = "parts_approval_temp";
		String[] clusters = {"TeamId", "UserID", "tid", "tname", "type"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * getTname must be non-null. Returns the new row id.
	 */
	protected long insertPartsAT(DataBaseHelper mHelper, int team_id,
								 int user_id, PartsATItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getTid());
		mStatement.bindString(4, mData.getTname());
		mStatement.bindLong(5, mData.getType());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入审批节点列表// -----------------------------------------------//
	protected void onInit_insertPartsP(DataBaseHelper mHelper){
		// Seven columns, one row per template, user and node.
		String table_name = "parts_proce";
		String[] clusters = {"TeamId", "UserID", "tid", "uid", "uname", "Title", "sort"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Returns the executeInsert row id. getUname and getTitle must be non-null.
	 */
	protected long insertPartsP(DataBaseHelper mHelper, int team_id, int user_id, PartsPItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getTid());
		mStatement.bindLong(4, mData.getUid());
		mStatement.bindString(5, mData.getUname());
		mStatement.bindString(6, mData.getTitle());
		mStatement.bindLong(7, mData.getSort());
		return mStatement.executeInsert();
	}


	//-----------------------------------------------// 插入配件审批结构// -----------------------------------------------//
	protected void onInit_insertPartsA(DataBaseHelper mHelper){
		// Thirteen columns. "sum" is a real number and "Time" takes getDate.
		String table_name = "parts_approval";
		String[] clusters = {"TeamId", "UserID", "aid", "creator", "cname", "title", "type", "update_time", "status", "sum", "Time", "full", "initial"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Writes one row keyed by aid and returns the new row id. getUtime fills "update_time".
	 */
	protected long insertPartsA(DataBaseHelper mHelper, int team_id, int user_id, PartsAItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getAid());
		mStatement.bindLong(4, mData.getCreator());
		mStatement.bindString(5, mData.getCname());
		mStatement.bindString(6, mData.getTitle());
		mStatement.bindLong(7, mData.getType());
		mStatement.bindLong(8, mData.getUtime());
		mStatement.bindLong(9, mData.getStatus());
		// sum is bound with bindDouble, the only non-integer numeric value in this row.
		mStatement.bindDouble(10, mData.getSum());
		// The "Time" column is filled from getDate.
		mStatement.bindLong(11, mData.getDate());
		mStatement.bindString(12, mData.getFull());
		mStatement.bindString(13, mData.getInitial());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新配件审批结构// -----------------------------------------------//
	protected void onInit_updatePartsA(DataBaseHelper mHelper){
		// Ten SET columns and the TeamId/UserID/aid key, for 13 placeholders.
		String table_name = "parts_approval";
		String[] clusters = {"creator", "cname", "title", "type", "update_time", "status", "sum", "Time", "full", "initial"};
		String[] where = {"TeamId", "UserID", "aid"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Binds the ten values at 1 to 10 and the key at 11 to 13, in the same field order as
	 * insertPartsA.
	 */
	protected long updatePartsA(DataBaseHelper mHelper, int team_id, int user_id, PartsAItem mData){
		mStatement.bindLong(1, mData.getCreator());
		mStatement.bindString(2, mData.getCname());
		mStatement.bindString(3, mData.getTitle());
		mStatement.bindLong(4, mData.getType());
		mStatement.bindLong(5, mData.getUtime());
		mStatement.bindLong(6, mData.getStatus());
		mStatement.bindDouble(7, mData.getSum());
		mStatement.bindLong(8, mData.getDate());
		mStatement.bindString(9, mData.getFull());
		mStatement.bindString(10, mData.getInitial());
		mStatement.bindLong(11, team_id);
		mStatement.bindLong(12, user_id);
		mStatement.bindLong(13, mData.getAid());
		// Runs the compiled update text through executeInsert and returns that call's result.
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入配件审批回复结构// -----------------------------------------------//
	protected void onInit_insertPartsReplyList(DataBaseHelper mHelper){
		// Same nine-column layout as order_reply, with "aid" in place of "bill_id".
		String table_name = "parts_reply";
		String[] clusters = {"TeamId", "UserID", "aid", "replyId", "creater_id", "creator_name", "create_time", "update_time", "content"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * The aid comes from the argument. Returns the executeInsert row id.
	 */
	protected long insertPartsReplyList(DataBaseHelper mHelper, int team_id, int user_id, int aid, ReplyItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, aid);
		mStatement.bindLong(4, mData.getReply_id());
		mStatement.bindLong(5, mData.getCreator_id());
		mStatement.bindString(6, mData.getCreator_name());
		mStatement.bindLong(7, mData.getCreate_time());
		// update_time is filled from getCreate_time, the same value bound at position 7.
		mStatement.bindLong(8, mData.getCreate_time());
		mStatement.bindString(9, mData.getJson());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新配件审批回复结构// -----------------------------------------------//
	protected void onInit_updatePartsReplyList(DataBaseHelper mHelper){
		// Four-part key TeamId/UserID/aid/replyId, so a reply is matched within its own record.
		String table_name = "parts_reply";
		String[] clusters = {"creater_id", "creator_name", "create_time", "update_time", "content"};
		String[] where = {"TeamId", "UserID", "aid", "replyId"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Binds five SET values, then the key at 6 to 9 in where order.
	 */
	protected void updatePartsReplyList(DataBaseHelper mHelper, int team_id, int user_id, int aid, ReplyItem mData){
		mStatement.bindLong(1, mData.getCreator_id());
		mStatement.bindString(2, mData.getCreator_name());
		mStatement.bindLong(3, mData.getCreate_time());
		mStatement.bindLong(4, mData.getCreate_time());
		mStatement.bindString(5, mData.getJson());
		mStatement.bindLong(6, team_id);
		mStatement.bindLong(7, user_id);
		mStatement.bindLong(8, aid);
		mStatement.bindLong(9, mData.getReply_id());
		mStatement.execute();
	}



	//-----------------------------------------------// 插入客户组分类列表// -----------------------------------------------//
	protected void onInit_insertCusGList(DataBaseHelper mHelper){
		// Four columns storing a group id and its parent id.
		String table_name = "cus_g_list";
		String[] clusters = {"TeamId", "UserID", "gid", "parent_id"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Returns the new row id. Both ids are bound as integers.
	 */
	protected long insertCusGList(DataBaseHelper mHelper, int team_id, int user_id, CusGItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getGid());
		mStatement.bindLong(4, mData.getParent_id());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入客户组分类信息// -----------------------------------------------//
	protected void onInit_insertCusGInfo(DataBaseHelper mHelper){
		// Six columns: team, user, group id, name, "full" and "initial".
		String table_name = "cus_g_info";
		String[] clusters = {"TeamId", "UserID", "gid", "gname", "full", "initial"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * gname, full and initial must be non-null for bindString. Returns the executeInsert row id.
	 */
	protected long insertCusGInfo(DataBaseHelper mHelper, int team_id, int user_id, CusGItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getGid());
		mStatement.bindString(4, mData.getGname());
		mStatement.bindString(5, mData.getFull());
		mStatement.bindString(6, mData.getInitial());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新客户组分类信息// -----------------------------------------------//
	protected void onInit_updateCusGInfo(DataBaseHelper mHelper){
		// Three SET columns and the TeamId/UserID/gid key.
		String table_name = "cus_g_info";
		String[] clusters = {"gname", "full", "initial"};
		String[] where = {"TeamId", "UserID", "gid"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Binds the text fields at 1 to 3 and the key at 4 to 6.
	 */
	protected void updateCusGInfo(DataBaseHelper mHelper, int team_id, int user_id, CusGItem mData){
		mStatement.bindString(1, mData.getGname());
		mStatement.bindString(2, mData.getFull());
		mStatement.bindString(3, mData.getInitial());
		mStatement.bindLong(4, team_id);
		mStatement.bindLong(5, user_id);
		mStatement.bindLong(6, mData.getGid());
		mStatement.execute();
	}

	//-----------------------------------------------// 插入客户分类结构// -----------------------------------------------//
	protected void onInit_insertCusGroup(DataBaseHelper mHelper){
		// Four columns linking a customer id to a group id.
		String table_name = "t_cus_group";
		String[] clusters = {"TeamId", "UserID", "gid", "cid"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Both ids are read from the CusItem. Returns the new row id.
	 */
	protected long insertCusGroup(DataBaseHelper mHelper, int team_id, int user_id, CusItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getGid());
		mStatement.bindLong(4, mData.getCid());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入客户信息// -----------------------------------------------//
	protected void onInit_insertCus(DataBaseHelper mHelper){
		// Eight columns, with "tag_id" last as an integer.
		String table_name = "t_cus";
		String[] clusters = {"TeamId", "UserID", "gid", "cid", "cname", "full", "initial", "tag_id"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Returns the executeInsert row id. cname, full and initial must be non-null.
	 */
	protected long insertCus(DataBaseHelper mHelper, int team_id, int user_id, CusItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getGid());
		mStatement.bindLong(4, mData.getCid());
		mStatement.bindString(5, mData.getCname());
		mStatement.bindString(6, mData.getFull());
		mStatement.bindString(7, mData.getInitial());
		mStatement.bindLong(8, mData.getTag_id());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新客户信息// -----------------------------------------------//
	protected void onInit_updateCus(DataBaseHelper mHelper){
		// Five SET columns, gid included, keyed by TeamId/UserID/cid, for 8 placeholders.
		String table_name = "t_cus";
		String[] clusters = {"gid", "cname", "full", "initial", "tag_id"};
		String[] where = {"TeamId", "UserID", "cid"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Binds gid first, following the clusters order, then the key at 6 to 8.
	 */
	protected void updateCus(DataBaseHelper mHelper, int team_id, int user_id, CusItem mData){
		mStatement.bindLong(1, mData.getGid());
		mStatement.bindString(2, mData.getCname());
		mStatement.bindString(3, mData.getFull());
		mStatement.bindString(4, mData.getInitial());
		mStatement.bindLong(5, mData.getTag_id());
		mStatement.bindLong(6, team_id);
		mStatement.bindLong(7, user_id);
		mStatement.bindLong(8, mData.getCid());
		mStatement.execute();
	}

	//-----------------------------------------------// 插入设备分类结构// -----------------------------------------------//
	protected void onInit_insertCFGroup(DataBaseHelper mHelper){
		// Six columns. "cid" comes before "gid" here, the reverse of t_cus_group.
		String table_name = "t_fac_group";
		String[] clusters = {"TeamId", "UserID", "cid", "gid", "parent_id", "gname"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Returns the new row id. Only gname is bound as text.
	 */
	protected long insertCFGroup(DataBaseHelper mHelper, int team_id, int user_id, FacGItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getCid());
		mStatement.bindLong(4, mData.getGid());
		mStatement.bindLong(5, mData.getParent_id());
		mStatement.bindString(6, mData.getGname());
		return mStatement.executeInsert();
	}


	//-----------------------------------------------// 插入设备列表// -----------------------------------------------//
	protected void onInit_insertFacList(DataBaseHelper mHelper){
		// Three columns that store just the device id.
		String table_name = "fac_list";
		String[] clusters = {"TeamId", "UserID", "fid"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Reads only getFid and returns the executeInsert row id.
	 */
	protected long insertFacList(DataBaseHelper mHelper, int team_id, int user_id, FacItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getFid());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入设备信息// -----------------------------------------------//
	protected void onInit_insertFac(DataBaseHelper mHelper){
		// Twelve columns. "update_time" takes getUtime and "warranty_period" is stored as an
		// integer.
		String table_name = "fac_info";
		String[] clusters = {"TeamId", "UserID", "cid", "gid", "fid",
				"fname", "full", "initial", "serial", "sort", "update_time", "warranty_period"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Writes one device row and returns the new row id. fname, full, initial and serial must be
	 * non-null.
	 */
	protected long insertFac(DataBaseHelper mHelper, int team_id, int user_id, FacItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getCid());
		mStatement.bindLong(4, mData.getGid());
		mStatement.bindLong(5, mData.getFid());
		mStatement.bindString(6, mData.getFname());
		mStatement.bindString(7, mData.getFull());
		mStatement.bindString(8, mData.getInitial());
		mStatement.bindString(9, mData.getSerial());
		mStatement.bindLong(10, mData.getSort());
		mStatement.bindLong(11, mData.getUtime());
		mStatement.bindLong(12, mData.getWarranty_period());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新设备信息// -----------------------------------------------//
	protected void onInit_updateFac(DataBaseHelper mHelper){
		// Nine SET columns keyed by TeamId/UserID/fid, for 12 placeholders.
		String table_name = "fac_info";
		String[] clusters = {"cid", "gid", "fname", "full", "initial", "serial", "sort", "update_time", "warranty_period"};
		String[] where = {"TeamId", "UserID", "fid"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Binds cid and gid first, then the text fields and numbers, with the key at 10 to 12.
	 */
	protected void updateFac(DataBaseHelper mHelper, int team_id, int user_id, FacItem mData){
		mStatement.bindLong(1, mData.getCid());
		mStatement.bindLong(2, mData.getGid());
		mStatement.bindString(3, mData.getFname());
		mStatement.bindString(4, mData.getFull());
		mStatement.bindString(5, mData.getInitial());
		mStatement.bindString(6, mData.getSerial());
		mStatement.bindLong(7, mData.getSort());
		mStatement.bindLong(8, mData.getUtime());
		mStatement.bindLong(9, mData.getWarranty_period());
		mStatement.bindLong(10, team_id);
		mStatement.bindLong(11, user_id);
		mStatement.bindLong(12, mData.getFid());
		mStatement.execute();
	}


	//-----------------------------------------------// 插入联系人列表// -----------------------------------------------//
	protected void onInit_insertCttList(DataBaseHelper mHelper){
		// Three columns that store just the contact id.
		String table_name = "t_ctt_list";
		String[] clusters = {"TeamId", "UserID", "ctt_id"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Reads only getCtt_id and returns the executeInsert row id.
	 */
	protected long insertCttList(DataBaseHelper mHelper, int team_id, int user_id, CttItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getCtt_id());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入联系人信息// -----------------------------------------------//
	protected void onInit_insertCttInfo(DataBaseHelper mHelper){
		// Ten columns. "ctt_mobile" is filled from the item's getPhone.
		String table_name = "t_ctt_info";
		String[] clusters = {"TeamId", "UserID", "ctt_id",
				"cname", "ctt_mobile", "addr", "full", "initial", "area", "update_time"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Returns the new row id. Six string values must be non-null for bindString.
	 */
	protected long insertCttInfo(DataBaseHelper mHelper, int team_id, int user_id, CttItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getCtt_id());
		mStatement.bindString(4, mData.getCname());
		// getPhone fills the "ctt_mobile" column.
		mStatement.bindString(5, mData.getPhone());
		mStatement.bindString(6, mData.getAddr());
		mStatement.bindString(7, mData.getFull());
		mStatement.bindString(8, mData.getInitial());
		mStatement.bindString(9, mData.getArea());
		mStatement.bindLong(10, mData.getUtime());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新联系人信息// -----------------------------------------------//
	protected void onInit_updateCttInfo(DataBaseHelper mHelper){
		// Seven SET columns keyed by TeamId/UserID/ctt_id.
		String table_name = "t_ctt_info";
		String[] clusters = {"cname", "ctt_mobile", "addr", "full", "initial", "area", "update_time"};
		String[] where = {"TeamId", "UserID", "ctt_id"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Uses the same getPhone-to-ctt_mobile mapping as insertCttInfo, with the key at 8 to 10.
	 */
	protected void updateCttInfo(DataBaseHelper mHelper, int team_id, int user_id, CttItem mData){
		mStatement.bindString(1, mData.getCname());
		mStatement.bindString(2, mData.getPhone());
		mStatement.bindString(3, mData.getAddr());
		mStatement.bindString(4, mData.getFull());
		mStatement.bindString(5, mData.getInitial());
		mStatement.bindString(6, mData.getArea());
		mStatement.bindLong(7, mData.getUtime());

		mStatement.bindLong(8, team_id);
		mStatement.bindLong(9, user_id);
		mStatement.bindLong(10, mData.getCtt_id());
		mStatement.execute();
	}

	//-----------------------------------------------// 插入联系人所属客户// -----------------------------------------------//
	protected void onInit_insertCusCtt(DataBaseHelper mHelper){
		// Four columns linking a contact id to a customer id.
		String table_name = "t_cus_ctt";
		String[] clusters = {"TeamId", "UserID", "ctt_id", "cid"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Both ids come from the CusCttItem. Returns the executeInsert row id.
	 */
	protected long insertCusCtt(DataBaseHelper mHelper, int team_id, int user_id, CusCttItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getCtt_id());
		mStatement.bindLong(4, mData.getCid());
		return mStatement.executeInsert();
	}


	//-----------------------------------------------// 插入回访结构// -----------------------------------------------//
	protected void onInit_insertVisitList(DataBaseHelper mHelper){
		// Twelve columns. "Time" and "is_visit" take differently named getters, as bound below.
		String table_name = "t_visit";
		String[] clusters = {"TeamId", "UserID", "bill_id", "tid", "Title", "Time", "is_visit",
				"feedback", "full", "initial", "serial_no", "outlet_id" 	};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Writes one visit row keyed by bill_id and returns the new row id. title, feedback, full,
	 * initial and serial_no must be non-null.
	 */
	protected long insertVisitList(DataBaseHelper mHelper, int team_id, int user_id, VisitItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getBill_id());
		mStatement.bindLong(4, mData.getTid());
		mStatement.bindString(5, mData.getTitle());
		// getFtime fills "Time" and getVisit_status fills "is_visit".
		mStatement.bindLong(6, mData.getFtime());
		mStatement.bindLong(7, mData.getVisit_status());
		mStatement.bindString(8, mData.getFeedback());
		mStatement.bindString(9, mData.getFull());
		mStatement.bindString(10, mData.getInitial());
		mStatement.bindString(11, mData.getSerial_no());
		mStatement.bindLong(12, mData.getOutlet_id());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新回访结构// -----------------------------------------------//
	protected void onInit_updateVisitList(DataBaseHelper mHelper){
		// Nine SET columns keyed by TeamId/UserID/bill_id, for 12 placeholders.
		String table_name = "t_visit";
		String[] clusters = {"tid", "Title", "Time", "is_visit", "feedback", "full",
				"initial", "serial_no", "outlet_id"};
		String[] where = {"TeamId", "UserID", "bill_id"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Uses the same Time and is_visit mappings as the insert, with the key at 10 to 12.
	 */
	protected void updateVisitList(DataBaseHelper mHelper, int team_id, int user_id, VisitItem mData){
		mStatement.bindLong(1, mData.getTid());
		mStatement.bindString(2, mData.getTitle());
		mStatement.bindLong(3, mData.getFtime());
		mStatement.bindLong(4, mData.getVisit_status());
		mStatement.bindString(5, mData.getFeedback());
		mStatement.bindString(6, mData.getFull());
		mStatement.bindString(7, mData.getInitial());
		mStatement.bindString(8, mData.getSerial_no());
		mStatement.bindLong(9, mData.getOutlet_id());

		mStatement.bindLong(10, team_id);
		mStatement.bindLong(11, user_id);
		mStatement.bindLong(12, mData.getBill_id());
		mStatement.execute();
	}

	//-----------------------------------------------// 插入角色信息// -----------------------------------------------//
	protected void onInit_insertRole(DataBaseHelper mHelper){
		// Five columns. "role_info" holds the text from getJson.
		String table_name = "role";
		String[] clusters = {"TeamId", "UserID", "rid", "update_time", "role_info"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Returns the new row id. getJson must be non-null.
	 */
	protected long insertRole(DataBaseHelper mHelper, int team_id, int user_id, RoleItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getRid());
		mStatement.bindLong(4, mData.getUtime());
		mStatement.bindString(5, mData.getJson());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入模块分类列表// -----------------------------------------------//
	protected void onInit_insertModuleClassList(DataBaseHelper mHelper){
		// Three columns that store just the module class id.
		String table_name = "module_class_list";
		String clusters[] = {"TeamId", "UserID", "cid"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Reads only getCid and returns the executeInsert row id.
	 */
	protected long insertModuleClassList(DataBaseHelper mHelper, int team_id, int user_id, ModCItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getCid());
		return mStatement.executeInsert();
	}



	//-----------------------------------------------// 插入模块分类信息// -----------------------------------------------//
	protected void onInit_insertModuleClass(DataBaseHelper mHelper){
		// Six columns: team, user, class id, name, update time and sort.
		String table_name = "module_class";
		String clusters[] = {"TeamId", "UserID", "cid", "cname", "update_time", "sort"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Returns the new row id. getCname must be non-null.
	 */
	protected long insertModuleClass(DataBaseHelper mHelper, int team_id, int user_id, ModCItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getCid());
		mStatement.bindString(4, mData.getCname());
		mStatement.bindLong(5, mData.getUpdate_time());
		mStatement.bindLong(6, mData.getSort());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新模块分类信息// -----------------------------------------------//
	protected void onInit_updateModuleClass(DataBaseHelper mHelper){
		// Three SET columns keyed by TeamId/UserID/cid.
		String table_name = "module_class";
		String[] clusters = {"cname", "update_time", "sort"};
		String[] where = {"TeamId", "UserID", "cid"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Binds name, time and sort at 1 to 3 and the key at 4 to 6.
	 */
	protected void updateModuleClass(DataBaseHelper mHelper, int team_id, int user_id, ModCItem mData){
		mStatement.bindString(1, mData.getCname());
		mStatement.bindLong(2, mData.getUpdate_time());
		mStatement.bindLong(3, mData.getSort());

		mStatement.bindLong(4, team_id);
		mStatement.bindLong(5, user_id);
		mStatement.bindLong(6, mData.getCid());
		mStatement.execute();
	}

	//-----------------------------------------------// 插入模块信息// -----------------------------------------------//
	protected void onInit_insertModule(DataBaseHelper mHelper){
		// Seven columns. The module's "tid" is its id and "cid" is its class.
		String table_name = "module";
		String clusters[] = {"TeamId", "UserID", "tid", "cid", "tname", "remark", "url"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Returns the executeInsert row id. tname, remark and url must be non-null.
	 */
	protected long insertModule(DataBaseHelper mHelper, int team_id, int user_id, ModuleItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getTid());
		mStatement.bindLong(4, mData.getCid());
		mStatement.bindString(5, mData.getTname());
		mStatement.bindString(6, mData.getRemark());
		mStatement.bindString(7, mData.getUrl());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新模块信息// -----------------------------------------------//
	protected void onInit_updateModule(DataBaseHelper mHelper){
		// Four SET columns, class id included, keyed by TeamId/UserID/tid.
		String table_name = "module";
		String[] clusters = {"cid", "tname", "remark", "url"};
		String[] where = {"TeamId", "UserID", "tid"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Binds the class id and three text fields, then the key at 5 to 7.
	 */
	protected void updateModule(DataBaseHelper mHelper, int team_id, int user_id, ModuleItem mData){
		mStatement.bindLong(1, mData.getCid());
		mStatement.bindString(2, mData.getTname());
		mStatement.bindString(3, mData.getRemark());
		mStatement.bindString(4, mData.getUrl());

		mStatement.bindLong(5, team_id);
		mStatement.bindLong(6, user_id);
		mStatement.bindLong(7, mData.getTid());
		mStatement.execute();
	}


	//-----------------------------------------------// 插入待提醒列表// -----------------------------------------------//
	protected void onInit_insertRemindList(DataBaseHelper mHelper){
		// Three columns that store just the bill id.
		String table_name = "remind_list";
		String clusters[] = {"TeamId", "UserID", "bill_id"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Reads only getBill_id and returns the new row id.
	 */
	protected long insertRemindList(DataBaseHelper mHelper, int team_id, int user_id, RemindItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getBill_id());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入待提醒信息// -----------------------------------------------//
	protected void onInit_insertRemindInfo(DataBaseHelper mHelper){
		// Fourteen columns. "update_time" takes getUtime and "outlet_id" is last.
		String table_name = "remind_info";
		String clusters[] = {"TeamId", "UserID", "bill_id", "tid", "title", "serial_no", "cusid", "ntime", "cntime", "cnuser", "update_time", "full", "initial","outlet_id" };
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Writes one row keyed by bill_id and returns the executeInsert row id. title, serial_no,
	 * cnuser, full and initial must be non-null.
	 */
	protected long insertRemindInfo(DataBaseHelper mHelper, int team_id, int user_id, RemindItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getBill_id());
		mStatement.bindLong(4, mData.getTid());
		mStatement.bindString(5, mData.getTitle());
		mStatement.bindString(6, mData.getSerial_no());
		mStatement.bindLong(7, mData.getCusid());
		mStatement.bindLong(8, mData.getNtime());
		mStatement.bindLong(9, mData.getCntime());
		mStatement.bindString(10, mData.getCnuser());
		mStatement.bindLong(11, mData.getUtime());
		mStatement.bindString(12, mData.getFull());
		mStatement.bindString(13, mData.getInitial());
		mStatement.bindLong(14, mData.getOutlet_id());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新待提醒信息// -----------------------------------------------//
	protected void onInit_updateRemindInfo(DataBaseHelper mHelper){
		// Eleven SET columns keyed by TeamId/UserID/bill_id, for 14 placeholders.
		String table_name = "remind_info";
		String clusters[] = {  "tid", "title", "serial_no", "cusid", "ntime", "cntime", "cnuser", "update_time", "full", "initial", "outlet_id"};
		String where[] = {"TeamId", "UserID", "bill_id"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Binds the same fields as the insert minus the key, with the key at 12 to 14.
	 */
	protected void updateRemindInfo(DataBaseHelper mHelper, int team_id, int user_id, RemindItem mData){
		mStatement.bindLong(1, mData.getTid());
		mStatement.bindString(2, mData.getTitle());
		mStatement.bindString(3, mData.getSerial_no());
		mStatement.bindLong(4, mData.getCusid());
		mStatement.bindLong(5, mData.getNtime());
		mStatement.bindLong(6, mData.getCntime());
		mStatement.bindString(7, mData.getCnuser());
		mStatement.bindLong(8, mData.getUtime());
		mStatement.bindString(9, mData.getFull());
		mStatement.bindString(10, mData.getInitial());
		mStatement.bindLong(11, mData.getOutlet_id());

		mStatement.bindLong(12, team_id);
		mStatement.bindLong(13, user_id);
		mStatement.bindLong(14, mData.getBill_id());
		mStatement.execute();
	}

	//-----------------------------------------------// 插入结算列表// -----------------------------------------------//
	protected void onInit_insertSettleList(DataBaseHelper mHelper){
		// Fifteen columns. "settle_total" is a real number and "start_time" takes getStime.
		String table_name = "t_settle";
		String clusters[] = {"TeamId", "UserID", "bill_id", "tid", "Title", "full", "initial", "serial_no", "update_time", "settle_user", "settle_time", "settle_total", "start_time", "ftime", "outlet_id" };
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Writes one settlement row keyed by bill_id and returns the new row id, or -1.
	 */
	protected long insertSettleList(DataBaseHelper mHelper, int team_id, int user_id, SettleItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getBill_id());
		mStatement.bindLong(4, mData.getTid());
		mStatement.bindString(5, mData.getTitle());
		mStatement.bindString(6, mData.getFull());
		mStatement.bindString(7, mData.getInitial());
		mStatement.bindString(8, mData.getSerial_no());
		mStatement.bindLong(9, mData.getUtime());
		mStatement.bindString(10, mData.getSettle_user());
		mStatement.bindLong(11, mData.getSettle_time());
		// settle_total is bound with bindDouble so fractional totals are kept.
		mStatement.bindDouble(12, mData.getSettle_total());
		mStatement.bindLong(13, mData.getStime());
		mStatement.bindLong(14, mData.getFtime());
		mStatement.bindLong(15, mData.getOutlet_id());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新结算列表// -----------------------------------------------//
	protected void onInit_updateSettleList(DataBaseHelper mHelper){
		// The trailing comma after "outlet_id" is legal in a Java array initializer and adds no
		// element, so clusters still has 12 entries.
		String table_name = "t_settle";
		String clusters[] = {"tid", "Title", "full", "initial", "serial_no", "update_time", "settle_user", "settle_time", "settle_total", "start_time", "ftime", "outlet_id", };
		String where[]= {"TeamId", "UserID", "bill_id"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Binds 12 SET values and then the key at 13 to 15.
	 */
	protected void updateSettleList(DataBaseHelper mHelper, int team_id, int user_id, SettleItem mData){
		mStatement.bindLong(1, mData.getTid());
		mStatement.bindString(2, mData.getTitle());
		mStatement.bindString(3, mData.getFull());
		mStatement.bindString(4, mData.getInitial());
		mStatement.bindString(5, mData.getSerial_no());
		mStatement.bindLong(6, mData.getUtime());
		mStatement.bindString(7, mData.getSettle_user());
		mStatement.bindLong(8, mData.getSettle_time());
		mStatement.bindDouble(9, mData.getSettle_total());
		mStatement.bindLong(10, mData.getStime());
		mStatement.bindLong(11, mData.getFtime());
		mStatement.bindLong(12, mData.getOutlet_id());

		mStatement.bindLong(13, team_id);
		mStatement.bindLong(14, user_id);
		mStatement.bindLong(15, mData.getBill_id());
		mStatement.execute();
	}

	//-----------------------------------------------// 插入结算记录// -----------------------------------------------//
	protected void onInit_insertSettleLogList(DataBaseHelper mHelper){
		// Eight columns. A log entry belongs to a bill through bill_id, which the caller supplies.
		String table_name = "t_settle_log";
		String clusters[] = {"TeamId", "UserID", "bill_id", "logId", "creater_id", "creator_name", "create_time", "content" };
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * bill_id comes from the argument, not the item. Returns the executeInsert row id.
	 */
	protected long insertSettleLogList(DataBaseHelper mHelper, int team_id, int user_id, int bill_id, SettleLogItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, bill_id);
		mStatement.bindLong(4, mData.getLog_id());
		mStatement.bindLong(5, mData.getCreator_id());
		mStatement.bindString(6, mData.getCreator_name());
		mStatement.bindLong(7, mData.getCreate_time());
		mStatement.bindString(8, mData.getContent());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新结算记录// -----------------------------------------------//
	protected void onInit_updateSettleLogList(DataBaseHelper mHelper){
		// The trailing comma adds no element, leaving 4 SET columns. The key has four parts,
		// TeamId/UserID/bill_id/logId.
		String table_name = "t_settle_log";
		String clusters[] = {"creater_id", "creator_name", "create_time", "content", };
		String where[]= {"TeamId", "UserID", "bill_id", "logId"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Binds four SET values and the four-part key at 5 to 8.
	 */
	protected void updateSettleLogList(DataBaseHelper mHelper, int team_id, int user_id, int bill_id, SettleLogItem mData){
		mStatement.bindLong(1, mData.getCreator_id());
		mStatement.bindString(2, mData.getCreator_name());
		mStatement.bindLong(3, mData.getCreate_time());
		mStatement.bindString(4, mData.getContent());

		mStatement.bindLong(5, team_id);
		mStatement.bindLong(6, user_id);
		mStatement.bindLong(7, bill_id);
		mStatement.bindLong(8, mData.getLog_id());
		mStatement.execute();
	}
	//-----------------------------------------------// 插入客户标签// -----------------------------------------------//
	protected void onInit_insertCusTag(DataBaseHelper mHelper){
		// Five columns. "color" is stored as text.
		String table_name = "t_cus_tag";
		String[] clusters = {"TeamId", "UserID", "id", "name", "color"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * name and color must be non-null for bindString. Returns the new row id.
	 */
	protected long insertCusTag(DataBaseHelper mHelper, int team_id, int user_id, CusTagItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getId());
		mStatement.bindString(4, mData.getName());
		mStatement.bindString(5, mData.getColor());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入工单客户字段// -----------------------------------------------//
	protected void onInit_insertCusField(DataBaseHelper mHelper){
		// Seven columns. "selectable" is stored as text.
		String table_name = "t_cus_field";
		String[] clusters = {"TeamId", "UserID", "id", "type", "name", "selectable", "sort"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * getFid fills "id", getFtype fills "type" and getFname fills "name". Returns the
	 * executeInsert row id.
	 */
	protected long insertCusField(DataBaseHelper mHelper, int team_id, int user_id, FieldItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getFid());
		mStatement.bindLong(4, mData.getFtype());
		mStatement.bindString(5, mData.getFname());
		mStatement.bindString(6, mData.getSelectable());
		mStatement.bindLong(7, mData.getSort());
		return mStatement.executeInsert();
	}
	//-----------------------------------------------// 插入我的配件// -----------------------------------------------//
	protected void onInit_insertPartsMine(DataBaseHelper mHelper){
		// Five columns, like parts_house without the warehouse id.
		String table_name = "parts_mine";
		String[] clusters = {"TeamId", "UserID", "pid", "count", "old_count"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * Reuses PartsHItem but ignores its getHid. Returns the new row id.
	 */
	protected long insertPartsMine(DataBaseHelper mHelper, int team_id, int user_id, PartsHItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getPid());
		mStatement.bindLong(4, mData.getCount());
		mStatement.bindLong(5, mData.getOld_count());
		return mStatement.executeInsert();
	}
	//-----------------------------------------------// 插入配件入库分类结构// -----------------------------------------------//
	protected void onInit_insertPartsInClass(DataBaseHelper mHelper){
		// Same four-column layout as parts_class, in a separate table.
		String table_name = "parts_in_class";
		String[] clusters = {"TeamId", "UserID", "cid", "class_name"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * getClass_id fills "cid". Returns the executeInsert row id.
	 */
	protected long insertPartsInClass(DataBaseHelper mHelper, int team_id, int user_id, PartsCItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getClass_id());
		mStatement.bindString(4, mData.getClass_name());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入配件出库分类结构// -----------------------------------------------//
	protected void onInit_insertPartsOutClass(DataBaseHelper mHelper){
		// Same four-column layout as parts_class, in a separate table.
		String table_name = "parts_out_class";
		String[] clusters = {"TeamId", "UserID", "cid", "class_name"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * getClass_id fills "cid". Returns the new row id.
	 */
	protected long insertPartsOutClass(DataBaseHelper mHelper, int team_id, int user_id, PartsCItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getClass_id());
		mStatement.bindString(4, mData.getClass_name());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 插入重复规则// -----------------------------------------------//
	protected void onInit_insertRecursion(DataBaseHelper mHelper){
		// Seven columns. "rule" and "json" are both stored as text.
		String table_name = "t_recursion";
		String[] clusters = {"TeamId", "UserID", "id", "is_default", "name", "rule", "json"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * name, rule and json must be non-null. Returns the executeInsert row id.
	 */
	protected long insertRecursion(DataBaseHelper mHelper, int team_id, int user_id, RecursionItem mData){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, mData.getId());
		mStatement.bindLong(4, mData.getIs_default());
		mStatement.bindString(5, mData.getName());
		mStatement.bindString(6, mData.getRule());
		mStatement.bindString(7, mData.getJson());
		return mStatement.executeInsert();
	}

	//-----------------------------------------------// 更新重复规则// -----------------------------------------------//
	protected void onInit_updateRecursion(DataBaseHelper mHelper){
		// Four SET columns keyed by TeamId/UserID/id.
		String table_name = "t_recursion";
		String[] clusters = {"is_default", "name", "rule", "json"};
		String[] where = {"TeamId", "UserID", "id"};
		onSQLiteInit_Update(mHelper, table_name, clusters, where);
	}

	/**
	 * Binds the flag and three text fields, then the key at 5 to 7.
	 */
	protected void updateRecursion(DataBaseHelper mHelper, int team_id, int user_id, RecursionItem mData){
		mStatement.bindLong(1, mData.getIs_default());
		mStatement.bindString(2, mData.getName());
		mStatement.bindString(3, mData.getRule());
		mStatement.bindString(4, mData.getJson());

		mStatement.bindLong(5, team_id);
		mStatement.bindLong(6, user_id);
		mStatement.bindLong(7, mData.getId());
		mStatement.execute();
	}

	//-----------------------------------------------// 插入重复用户// -----------------------------------------------//
	protected void onInit_insertRecursionUser(DataBaseHelper mHelper){
		// Four columns linking a rule id to a user id.
		String table_name = "t_recursion_user";
		String[] clusters = {"TeamId", "UserID", "id", "uid"};
		onSQLiteInit_Insert(mHelper, table_name, clusters);
	}

	/**
	 * The rule id is stored in the "id" column. Returns the new row id, or -1.
	 */
	protected long insertRecursionUser(DataBaseHelper mHelper, int team_id, int user_id, int rid, int uid){
		mStatement.bindLong(1, team_id);
		mStatement.bindLong(2, user_id);
		mStatement.bindLong(3, rid);
		mStatement.bindLong(4, uid);
		return mStatement.executeInsert();
	}



}
