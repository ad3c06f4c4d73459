/*
 * Builds and migrates a local SQLite schema of many cache tables through Android's
 * SQLiteOpenHelper. On a fresh database, onCreate runs every create method once and so produces
 * the newest layout. On an existing database, onUpgrade walks ascending version thresholds and
 * runs each migration step whose threshold T satisfies oldVersion < T <= newVersion. Migration
 * steps reuse the same create methods, so a table that is dropped and rebuilt during an upgrade
 * gets today's column set rather than the set of that version. Steps add tables, add columns
 * through addColumn, or empty or drop and rebuild tables, which discards their cached rows.
 */
package org.talbenor.sql;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteOpenDataBaseHelper extends SQLiteOpenHelper {

	/**
	 * The version passed here decides which callback runs when the database is first opened for
	 * writing: a database with no stored version gets onCreate, a lower stored number gets
	 * onUpgrade, and a higher one gets onDowngrade.
	 */
	public SQLiteOpenDataBaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each check below fires when its threshold T meets oldVersion < T <= newVersion, so the
		// steps run in ascending order and several can run in one call. Going from 11 to 24, for
		// example, skips every step up to updateTo10 and then runs updateTo11 (threshold 12),
		// updateTo13, updateTo14, updateTo16, updateTo18, updateTo19, updateTo21 and updateTo22.
		if(oldVersion<newVersion){
			if(oldVersion<2&&newVersion>=2){
				updateTo2(db);
			}
			if(oldVersion<3&&newVersion>=3){
				updateTo3(db);
			}
			if(oldVersion<4&&newVersion>=4){
				updateTo4(db);
			}
			if(oldVersion<5&&newVersion>=5){
				updateTo5(db);
			}
			if(oldVersion<6&&newVersion>=6){
				updateTo6(db);
			}
			if(oldVersion<7&&newVersion>=7){
				updateTo7(db);
			}
			if(oldVersion<8&&newVersion>=8){
				updateTo8(db);
			}
			if(oldVersion<9&&newVersion>=9){
				updateTo9(db);
			}
			if(oldVersion<10&&newVersion>=10){
				updateTo10(db);
			}
			// The threshold here is 12, not the number in the method name. Likewise updateTo14
			// runs at 15, updateTo16 at 17, updateTo19 at 20 and updateTo22 at 24, so a stored
			// version of 11 still gets updateTo11.
			if(oldVersion<12&&newVersion>=12){
				updateTo11(db);
			}
			if(oldVersion<13&&newVersion>=13){
				updateTo13(db);
			}
			if(oldVersion<15&&newVersion>=15){
				updateTo14(db);
			}
			if(oldVersion<17&&newVersion>=17){
				updateTo16(db);
			}
			if(oldVersion<18&&newVersion>=18){
				updateTo18(db);
			}
			if(oldVersion<20&&newVersion>=20){
				updateTo19(db);
			}
			if(oldVersion<21&&newVersion>=21){
				updateTo21(db);
			}
			if(oldVersion<24&&newVersion>=24){
				updateTo22(db);
			}
		}
	}

	/**
	 * Creates the newest layout of every table in one pass. No statement references another table,
	 * so the call order has no effect on the result, and IF NOT EXISTS turns each call into a
	 * no-op for a table that already exists.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createLogin(db);
		createUser(db);
		createTeam(db);
		createDepart(db);
		createStaff(db);
		createDepartStaff(db);
		createMessage(db);
		createRecentMessage(db);
		createTaskFinish(db);
		createGroupList(db);
		createGroupInfo(db);
		createGroupStaff(db);
		creatPublicNotice(db);
		createSmallPic(db);
		createOrderTempId(db);
		createOrderTemp(db);
		createOrderTime(db);
		createOrder(db);
		createOrderReply(db);
		createOrderProce(db);
		createFacList(db);
		createFacInfo(db);
		createNewly(db);
		createHouse(db);
		createHouseManager(db);
		createPartsClass(db);
		createPartsId(db);
		createParts(db);
		createPartsHouse(db);
		createPartsATemp(db);
		createPartsProce(db);
		createPartsApproval(db);
		createPartsReply(db);
		createCusGList(db);
		createCusGInfo(db);
		createCusGroup(db);
		createCus(db);
		createCusCtt(db);
		createFacGroup(db);
		createVisit(db);
		createVisitTime(db);
		createRole(db);
		createRoleOrder(db);
		createModuleClassList(db);
		createModuleClass(db);
		createModule(db);
		createCttList(db);
		createCttInfo(db);
		createRemindList(db);
		createRemindInfo(db);
		createSettle(db);
		createSettleLog(db);
		createCusTag(db);
		createCusField(db);
		createPartsMine(db);
		createPartsInClass(db);
		createPartsOutClass(db);
		createRecursion(db);
		createRecursionUser(db);
	}
	private void creatPublicNotice(SQLiteDatabase db){
		// VARCHAR columns get TEXT affinity in SQLite and INTEGER columns get INTEGER affinity.
		// Because _id is declared INTEGER PRIMARY KEY it aliases the rowid, so an insert that
		// leaves _id out receives the next rowid.
		String sql = "CREATE TABLE IF NOT EXISTS MsgPubNotice " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER," +
				"Msg_id INTEGER,create_time INTEGER,creater_id INTEGER,creator_name VARCHAR," +
				"isRead INTEGER,Title VARCHAR,send_num INTEGER,read_num INTEGER,content VARCHAR,FileJson VARCHAR)";
		db.execSQL(sql);
	}
	// 建登入表
	private void createLogin(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS login " +
				"(_id INTEGER PRIMARY KEY,UserID INTEGER,TeamId INTEGER," +
				"account VARCHAR,Time INTEGER,Password VARCHAR)";
		db.execSQL(sql);
	}
	// 建用户表
	private void createUser(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS user " +
				"(_id INTEGER PRIMARY KEY,UserID INTEGER," +
				"uname VARCHAR,tele_phone VARCHAR,surl VARCHAR,burl VARCHAR)";
		db.execSQL(sql);
	}
	// 建当前用户所在企业表
	private void createTeam(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS team " +
				"(_id INTEGER PRIMARY KEY,UserID INTEGER," +
				"TeamId INTEGER,is_admin INTEGER,rid INTEGER,tname VARCHAR," +
				"dep_id INTEGER,dname VARCHAR,is_use_outlet INTEGER,outlet_id INTEGER," +
				"root_outlet_id INTEGER,StaffPosition VARCHAR)";
		db.execSQL(sql);
	}
	// 部门表
	private void createDepart(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS Depart " +
				"(_id INTEGER PRIMARY KEY,UserID INTEGER,TeamId INTEGER," +
				"DepartId INTEGER,StaffId INTEGER,DepartName VARCHAR," +
				"is_finished INTEGER,is_outlet INTEGER,manager_id INTEGER," +
				"outlet_id INTEGER,tel VARCHAR,DepartUpId INTEGER)";
		db.execSQL(sql);
	}
	// 员工表
	private void createStaff(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS t_staff " +
				"(_id INTEGER PRIMARY KEY,UserID INTEGER,TeamId INTEGER,StaffId INTEGER," +
				"StaffUrl VARCHAR,StaffName VARCHAR,initial VARCHAR," +
				"Screen VARCHAR,tele_phone VARCHAR,phone VARCHAR,account VARCHAR," +
				"Email VARCHAR,StaffPosition VARCHAR,is_admin INTEGER,rid INTEGER," +
				"outlet_id INTEGER,team_role INTEGER)";
		db.execSQL(sql);
	}
	private void createDepartStaff(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS Depart_Staff " +
				"(_id INTEGER PRIMARY KEY,UserID INTEGER,TeamId INTEGER," +
				"StaffId INTEGER,initial VARCHAR,outlet_id INTEGER,DepartId INTEGER)";
		db.execSQL(sql);
	}
	// 消息表
	private void createMessage(SQLiteDatabase db) {
		// Double is not a built-in SQLite type, but its name contains DOUB, so latitude and
		// longitude get REAL affinity, as do the other Double columns in this class.
		String sql = "CREATE TABLE IF NOT EXISTS Message " +
				"(_id INTEGER PRIMARY KEY,UserID INTEGER,TeamId INTEGER," +
				"GroupId INTEGER,StaffId INTEGER,sendId INTEGER,Time INTEGER," +
				"isRead INTEGER,isSend INTEGER,isPlay INTEGER,audioTime INTEGER,small_pic VARCHAR," +
				"big_pic VARCHAR,width VARCHAR,height VARCHAR,type INTEGER,latitude Double," +
				"longitude Double,file_type INTEGER,file_size INTEGER,Title VARCHAR,content VARCHAR)";
		db.execSQL(sql);
	}
	//最近消息表
	private void createRecentMessage(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS RecentMessage " +
				"(_id INTEGER PRIMARY KEY,UserID INTEGER,TeamId INTEGER,Msg_id INTEGER," +
				"GroupId INTEGER,Time INTEGER,Title VARCHAR,type INTEGER,content VARCHAR,StaffId INTEGER)";
		db.execSQL(sql);
	}

	// 群详细（员工）
	private void createGroupStaff(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS Group_Staff " +
				"(_id INTEGER PRIMARY KEY,UserID INTEGER,TeamId INTEGER,GroupId INTEGER," +
				"StaffId INTEGER)";
		db.execSQL(sql);
	}

	// 结束标识
	private void createTaskFinish(SQLiteDatabase db) {
		// Finish rows are not rebuilt with their table; updateTo16 and updateTo21 empty this table
		// with a plain delete and keep its layout.
		String sql = "CREATE TABLE IF NOT EXISTS Finish " +
				"(_id INTEGER PRIMARY KEY,UserID INTEGER,TeamId INTEGER," +
				"update_time INTEGER,finish_Type INTEGER,is_finished INTEGER)";
		db.execSQL(sql);
	}

	// 群列表
	private void createGroupList(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS Group_List " +
				"(_id INTEGER PRIMARY KEY,UserID INTEGER,TeamId INTEGER,GroupId INTEGER)";
		db.execSQL(sql);
	}

	// 群详细
	private void createGroupInfo(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS Group_Info " +
				"(_id INTEGER PRIMARY KEY,UserID INTEGER,TeamId INTEGER,GroupId INTEGER," +
				"update_time INTEGER,system_group_flag INTEGER,creater_id INTEGER,GroupName VARCHAR)";
		db.execSQL(sql);
	}

	// 图片的String转图片
	private void createSmallPic(SQLiteDatabase db) {
		// The data column is declared BLOB, so SQLite stores its bytes exactly as given, next to
		// the small_pic text they are keyed by.
		String sql = "CREATE TABLE IF NOT EXISTS SmallPic " +
				"(_id INTEGER PRIMARY KEY,UserID INTEGER,TeamId INTEGER,small_pic VARCHAR,data BLOB)";
		db.execSQL(sql);
	}
	//订单
	private void createOrderTempId(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS order_temp_id " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,tid INTEGER)";
		db.execSQL(sql);
	}
	private void createOrderTemp(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS order_temp " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,tid INTEGER,tname VARCHAR,status INTEGER," +
				"update_time INTEGER,update_type INTEGER,share_url VARCHAR,eday INTEGER,sort INTEGER,etime VARCHAR," +
				"tjson VARCHAR)";
		db.execSQL(sql);
	}
	private void createOrderTime(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS order_time " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,type INTEGER,Time INTEGER)";
		db.execSQL(sql);
	}
	private void createOrder(SQLiteDatabase db) {
		// t_order is the table rebuilt most often: updateTo2, updateTo8, updateTo11, updateTo14,
		// updateTo18, updateTo21 and updateTo22 each drop it and call this method, and each of
		// them also empties order_time.
		String sql = "CREATE TABLE IF NOT EXISTS t_order " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,type INTEGER,bill_id INTEGER,tid INTEGER," +
				"Title VARCHAR,cname VARCHAR,phone VARCHAR,addr VARCHAR,area VARCHAR,start_time INTEGER," +
				"ftime INTEGER,ctime INTEGER,end_time INTEGER,update_time INTEGER,serial_no VARCHAR," +
				"cusid INTEGER,cusname VARCHAR,facid INTEGER,is_hconfirm INTEGER," +
				"hconfirm_time INTEGER,hstatus_str VARCHAR,outlet_id INTEGER,status INTEGER)";
		db.execSQL(sql);
	}
	private void createOrderReply(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS order_reply " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,bill_id INTEGER," +
				"replyId INTEGER,creater_id INTEGER,creator_name VARCHAR," +
				"create_time INTEGER,update_time INTEGER,content VARCHAR)";
		db.execSQL(sql);
	}
	private void createOrderProce(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS order_proce " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,bill_id INTEGER,sort INTEGER,Title VARCHAR," +
				"uid INTEGER,uname VARCHAR,is_checked INTEGER,update_time INTEGER,node_type INTEGER)";
		db.execSQL(sql);
	}
	private void createFacList(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS fac_list (_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,fid INTEGER)";
		db.execSQL(sql);
	}
	private void createFacInfo(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS fac_info " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,cid INTEGER,gid INTEGER," +
				"fid INTEGER,fname VARCHAR,full VARCHAR,initial VARCHAR,serial VARCHAR,sort INTEGER," +
				"status INTEGER,price INTEGER,latitude Double,longitude Double,update_time INTEGER," +
				"warranty_period INTEGER,enabled INTEGER)";
		db.execSQL(sql);
	}
	private void createNewly(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS newly (_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER," +
				"bill_id INTEGER,cid INTEGER,aid INTEGER,fac_aid INTEGER,Title VARCHAR,isRead INTEGER," +
				"creater_id INTEGER,creator_name VARCHAR,create_time INTEGER,content VARCHAR)";
		db.execSQL(sql);
	}
	private void createHouse(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS house " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,hid INTEGER,sort INTEGER,name VARCHAR)";
		db.execSQL(sql);
	}
	private void createHouseManager(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS house_manager " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,hid INTEGER,uid INTEGER)";
		db.execSQL(sql);
	}
	private void createPartsClass(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS parts_class " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,cid INTEGER,class_name VARCHAR)";
		db.execSQL(sql);
	}
	private void createPartsInClass(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS parts_in_class " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,cid INTEGER,class_name VARCHAR)";
		db.execSQL(sql);
	}
	private void createPartsOutClass(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS parts_out_class " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,cid INTEGER,class_name VARCHAR)";
		db.execSQL(sql);
	}
	private void createPartsId(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS parts_id (_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,pid INTEGER)";
		db.execSQL(sql);
	}
	private void createParts(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS parts " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,pid INTEGER,cid INTEGER," +
				"name VARCHAR,full VARCHAR,initial VARCHAR,spic VARCHAR,serial VARCHAR," +
				"price Double,up INTEGER,down INTEGER,unit VARCHAR,update_time INTEGER)";
		db.execSQL(sql);
	}
	private void createPartsMine(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS parts_mine " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER," +
				"pid INTEGER,old_count INTEGER,count INTEGER)";
		db.execSQL(sql);
	}
	private void createPartsHouse(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS parts_house " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER," +
				"pid INTEGER,hid INTEGER,old_count INTEGER,count INTEGER)";
		db.execSQL(sql);
	}
	private void createPartsATemp(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS parts_approval_temp " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER," +
				"tid INTEGER,tname VARCHAR,type INTEGER,update_time INTEGER)";
		db.execSQL(sql);
	}
	private void createPartsProce(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS parts_proce " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER," +
				"tid INTEGER,uid INTEGER,uname VARCHAR,Title VARCHAR,sort INTEGER)";
		db.execSQL(sql);
	}
	private void createPartsApproval(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS parts_approval " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,aid INTEGER,creator INTEGER," +
				"cname VARCHAR,full VARCHAR,initial VARCHAR,title VARCHAR,type INTEGER,update_time INTEGER," +
				"status INTEGER,Time INTEGER,sum Double)";
		db.execSQL(sql);
	}
	private void createPartsReply(SQLiteDatabase db){
		String sql = "CREATE TABLE IF NOT EXISTS parts_reply " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,aid INTEGER," +
				"replyId INTEGER,creater_id INTEGER,creator_name VARCHAR," +
				"create_time INTEGER,update_time INTEGER,content VARCHAR)";
		db.execSQL(sql);
	}
	private void createCusGList(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS cus_g_list " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,gid INTEGER,parent_id INTEGER)";
		db.execSQL(sql);
	}
	private void createCusGInfo(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS cus_g_info " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER," +
				"gid INTEGER,update_time INTEGER,gname VARCHAR," +
				"full VARCHAR,initial VARCHAR)";
		db.execSQL(sql);
	}
	private void createCusGroup(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS t_cus_group " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,gid INTEGER,cid INTEGER)";
		db.execSQL(sql);
	}
	private void createCus(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS t_cus " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,cid INTEGER," +
				"tag_id INTEGER,update_time INTEGER,cname VARCHAR," +
				"full VARCHAR,initial VARCHAR,gid INTEGER)";
		db.execSQL(sql);
	}
	private void createFacGroup(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS t_fac_group " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER," +
				"cid INTEGER,gid INTEGER,parent_id INTEGER," +
				"gname VARCHAR)";
		db.execSQL(sql);
	}

	private void createCusCtt(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS t_cus_ctt " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,cid INTEGER,ctt_id INTEGER)";
		db.execSQL(sql);
	}
	private void createVisit(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS t_visit " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,bill_id INTEGER,tid INTEGER," +
				"Title VARCHAR,full VARCHAR,initial VARCHAR,serial_no VARCHAR,Time INTEGER," +
				"is_visit INTEGER,outlet_id INTEGER,feedback VARCHAR)";
		db.execSQL(sql);
	}
	private void createVisitTime(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS visit_time " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,type INTEGER,Time INTEGER)";
		db.execSQL(sql);
	}
	private void createRole(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS role " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,rid INTEGER,update_time INTEGER,role_info VARCHAR)";
		db.execSQL(sql);
	}
	private void createRoleOrder(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS TABLE_role_order " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,rid INTEGER,update_time INTEGER,is_admin INTEGER)";
		db.execSQL(sql);
	}
	private void createModuleClassList(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS module_class_list (_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,cid INTEGER)";
		db.execSQL(sql);
	}
	private void createModuleClass(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS module_class " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,cid INTEGER," +
				"cname VARCHAR,update_type INTEGER,sort INTEGER,update_time INTEGER)";
		db.execSQL(sql);
	}
	private void createModule(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS module " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER," +
				"tid INTEGER,cid INTEGER,tname VARCHAR,remark VARCHAR,url VARCHAR)";
		db.execSQL(sql);
	}
	private void createCttList(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS t_ctt_list " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,ctt_id INTEGER)";
		db.execSQL(sql);
	}
	private void createCttInfo(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS t_ctt_info (_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER," +
				"ctt_id INTEGER,cname VARCHAR,full VARCHAR,initial VARCHAR," +
				"ctt_mobile VARCHAR,area VARCHAR,addr VARCHAR,update_time INTEGER)";
		db.execSQL(sql);
	}
	private void createRemindList(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS remind_list " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,bill_id INTEGER)";
		db.execSQL(sql);
	}
	private void createRemindInfo(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS remind_info (_id INTEGER PRIMARY KEY,TeamId INTEGER," +
				"UserID INTEGER,bill_id INTEGER,tid INTEGER,title VARCHAR," +
				"full VARCHAR,initial VARCHAR,serial_no VARCHAR,cusid INTEGER," +
				"ntime INTEGER,cntime INTEGER,cnuser VARCHAR,outlet_id INTEGER,update_time INTEGER)";
		db.execSQL(sql);
	}
	private void createSettle(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS t_settle (_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER," +
				"bill_id INTEGER,tid INTEGER,title VARCHAR,full VARCHAR,initial VARCHAR," +
				"serial_no VARCHAR,update_time INTEGER,start_time INTEGER,ftime INTEGER," +
				"outlet_id INTEGER,settle_user VARCHAR,settle_time INTEGER,settle_total Double)";
		db.execSQL(sql);
	}
	private void createSettleLog(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS t_settle_log " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,bill_id INTEGER," +
				"logId INTEGER,creater_id VARCHAR,creator_name VARCHAR,create_time INTEGER,content VARCHAR)";
		db.execSQL(sql);
	}
	private void createCusTag(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS t_cus_tag " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,id INTEGER,name VARCHAR,color VARCHAR)";
		db.execSQL(sql);
	}
	private void createCusField(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS t_cus_field " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,id INTEGER,type INTEGER,name VARCHAR,selectable VARCHAR,sort INTEGER)";
		db.execSQL(sql);
	}

	private void createRecursion(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS t_recursion " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,id INTEGER,is_default INTEGER,name VARCHAR,rule VARCHAR,json VARCHAR)";
		db.execSQL(sql);
	}
	private void createRecursionUser(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS t_recursion_user " +
				"(_id INTEGER PRIMARY KEY,TeamId INTEGER,UserID INTEGER,id INTEGER,uid VARCHAR)";
		db.execSQL(sql);
	}
	/**
	 * Empties order_time, cus_g_info and t_cus_group but keeps those tables. fac_info and t_order
	 * are dropped and rebuilt with the current layout, which loses all of their rows.
	 */
	private void updateTo2(SQLiteDatabase db){
		db.execSQL("delete from order_time");
		db.execSQL("delete from cus_g_info");
		db.execSQL("delete from t_cus_group");
		db.execSQL("drop table fac_info");
		db.execSQL("drop table t_order");
		createFacInfo(db);
		createOrder(db);
	}
	/**
	 * Empties both order template tables and adds the visit tables. updateTo14 and updateTo21
	 * later rebuild t_visit again.
	 */
	private void updateTo3(SQLiteDatabase db){
		db.execSQL("delete from order_temp_id");
		db.execSQL("delete from order_temp");
		createVisit(db);
		createVisitTime(db);
	}
	private void updateTo4(SQLiteDatabase db){
		createRole(db);
		createRoleOrder(db);
	}
	/**
	 * Every create here uses IF NOT EXISTS, so on a database that already has these tables the
	 * step changes nothing and only fills in tables that are absent.
	 */
	private void updateTo5(SQLiteDatabase db){
		createLogin(db);
		createUser(db);
		createTeam(db);
		createStaff(db); 
	}
	/**
	 * Adds rid to team. If updateTo5 has just created team from the current layout, rid already
	 * exists; addColumn swallows the resulting SQLException, so the upgrade continues.
	 */
	private void updateTo6(SQLiteDatabase db){
		addColumn(db, "team", new String[]{"rid"}, new String[]{"INTEGER"});
	}
	/**
	 * Adds the module tables. createModuleClass already includes sort, so when this step runs
	 * first, the later ALTER in updateTo9 fails and addColumn ignores the failure; an upgrade from
	 * 6 to 9 follows this path.
	 */
	private void updateTo7(SQLiteDatabase db){
		createModuleClassList(db);
		createModuleClass(db);
		createModule(db);
	}
	/**
	 * Resets order data in the same way as updateTo2, without touching fac_info.
	 */
	private void updateTo8(SQLiteDatabase db){
		db.execSQL("delete from order_time");
		db.execSQL("drop table t_order");
		createOrder(db);
	}
	private void updateTo9(SQLiteDatabase db){
		addColumn(db, "module_class", new String[]{"sort"}, new String[]{"INTEGER"});
	}
	/**
	 * Rebuilds fac_info for the second time, after updateTo2, and then adds fac_list.
	 */
	private void updateTo10(SQLiteDatabase db){
		db.execSQL("drop table fac_info");
		createFacInfo(db);
		createFacList(db);
	}
	/**
	 * Adds the contact and reminder tables, then resets t_order and order_time as the other order
	 * steps do.
	 */
	private void updateTo11(SQLiteDatabase db){
		createCttList(db);
		createCttInfo(db);
		createRemindList(db);
		createRemindInfo(db);
		db.execSQL("delete from order_time");
		db.execSQL("drop table t_order");
		createOrder(db);
	}
	/**
	 * order_temp is dropped rather than emptied, so it takes the current column list.
	 * order_temp_id keeps its rows.
	 */
	private void updateTo13(SQLiteDatabase db){
		db.execSQL("drop table order_temp");
		createOrderTemp(db);
	}
	/**
	 * Clears visit_time, t_cus_group and order_time, and rebuilds t_visit, t_cus and t_order from
	 * the current layouts. It also adds the settle, tag and field tables.
	 */
	private void updateTo14(SQLiteDatabase db){
		db.execSQL("delete from visit_time");
		db.execSQL("drop table t_visit");
		createVisit(db);
		createSettle(db);
		createSettleLog(db);
		db.execSQL("delete from t_cus_group");
		db.execSQL("drop table t_cus");
		createCus(db);
		createCusTag(db);
		createCusField(db);
		db.execSQL("delete from order_time");
		db.execSQL("drop table t_order");
		createOrder(db);
	}
	/**
	 * Adds three parts tables first. Finish, parts_id and parts then lose all their rows but keep
	 * their tables, while parts_approval and parts_house are dropped and recreated.
	 */
	private void updateTo16(SQLiteDatabase db){
		createPartsMine(db);
		createPartsInClass(db);
		createPartsOutClass(db);
		db.execSQL("delete from Finish");
		db.execSQL("drop table parts_approval");
		createPartsApproval(db);
		db.execSQL("delete from parts_id");
		db.execSQL("delete from parts");
		db.execSQL("drop table parts_house");
		createPartsHouse(db);
	}
	/**
	 * Same order reset as updateTo8, run when the threshold 18 is crossed.
	 */
	private void updateTo18(SQLiteDatabase db){
		db.execSQL("delete from order_time");
		db.execSQL("drop table t_order");
		createOrder(db);
	}
	/**
	 * Only adds the two recursion tables; it leaves existing data untouched.
	 */
	private void updateTo19(SQLiteDatabase db){
		createRecursion(db);
		createRecursionUser(db);
	}
	/**
	 * Adds the three outlet columns to team in a single addColumn call. It then rebuilds t_settle,
	 * t_order, t_visit, remind_info, Depart, t_staff and Depart_Staff, and clears order_time,
	 * visit_time and Finish along the way.
	 */
	private void updateTo21(SQLiteDatabase db){
		addColumn(db, "team", new String[]{"is_use_outlet","outlet_id","root_outlet_id"}, new String[]{"INTEGER","INTEGER","INTEGER"});
		db.execSQL("drop table t_settle");
		createSettle(db);
		db.execSQL("delete from order_time");
		db.execSQL("drop table t_order");
		createOrder(db);
		db.execSQL("delete from visit_time");
		db.execSQL("drop table t_visit");
		createVisit(db);
		db.execSQL("drop table remind_info");
		createRemindInfo(db);

		db.execSQL("delete from Finish");
		db.execSQL("drop table Depart");
		createDepart(db);
		db.execSQL("drop table t_staff");
		createStaff(db);
		db.execSQL("drop table Depart_Staff");
		createDepartStaff(db);
	}
	/**
	 * Runs for any target version of 24 or higher and repeats the t_order and order_time reset.
	 */
	private void updateTo22(SQLiteDatabase db){
		db.execSQL("delete from order_time");
		db.execSQL("drop table t_order");
		createOrder(db);
	}
	/**
	 * Adds each columnName[i] with columnType[i], so columnType needs at least as many entries as
	 * columnName. An empty columnName array commits an empty transaction. For example, team with
	 * {"rid"} and {"INTEGER"} runs ALTER TABLE team ADD COLUMN rid INTEGER;.
	 */
	protected void addColumn(SQLiteDatabase db, String tableName, String[] columnName,
							 String[] columnType) {
		db.beginTransaction();
		for (int i = 0; i < columnName.length; i++) {
			// The try sits inside the loop, so a failing ALTER, such as one with a duplicate
			// column name, skips only that column and the next one is still attempted.
			try {
				StringBuilder builder = new StringBuilder("ALTER TABLE ")
						.append(tableName).append(" ADD COLUMN ")
						.append(columnName[i]).append(" ").append(columnType[i]).append(";");
				db.execSQL(builder.toString());
			} catch (SQLException e) {
			}
		}
		// Once the loop finishes, the transaction is marked successful even if some columns
		// failed, so the columns that were added are kept.
		db.setTransactionSuccessful();
		db.endTransaction();
	}


	/**
	 * Leaving this empty replaces the SQLiteOpenHelper default, which throws on a lower version. A
	 * downgrade therefore keeps every table and row as they are, and only the stored version
	 * number changes.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
