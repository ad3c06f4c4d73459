/*
 * Copies rows from the app's local SQLite tables into in-memory holder objects. The tables cover
 * login and team membership, departments and staff, chat messages and groups, notices, work orders
 * and their steps, parts stock and approvals, customers, devices, contacts, visits, reminders,
 * settlements, roles and modules. Each method passes a table name and filter, or a complete SQL
 * string, to DataBaseHelper.getCursor. It walks the Cursor, copies columns by position or by
 * looked-up name into the holder or into a new collection, and then closes the cursor. Most
 * filters pair UserID with TeamId, which keeps rows of different accounts and teams apart inside
 * one database. Loader methods usually clear a list on the holder before refilling it. The "in
 * (...)" methods report which ids from a given set are stored, and the time methods return the
 * newest stamp or a sentinel.
 */
package org.talbenor.sql;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.quadalix.cn.depart.DepartData;
import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupData;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.news.FaceInfo;
import com.quadalix.cn.news.NewsData;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.cn.pubnotice.NoticeData;
import com.quadalix.cn.pubnotice.NoticeDataManager;
import com.quadalix.cn.team.OutletItem;
import com.lanvelin.module.ModCItem;
import com.lanvelin.module.ModuleData;
import com.lanvelin.module.ModuleItem;
import com.lanvelin.order.FieldData;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceUserItem;
import com.lanvelin.order.TempData;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.info.ReplyData;
import com.lanvelin.order.info.ReplyItem;
import com.lanvelin.order.recuesion.RecursionData;
import com.lanvelin.order.recuesion.RecursionItem;
import com.lanvelin.order.remind.RemindData;
import com.lanvelin.order.remind.RemindItem;
import com.lanvelin.order.settle.SettleData;
import com.lanvelin.order.settle.SettleItem;
import com.lanvelin.order.settle.info.SettleLogData;
import com.lanvelin.order.settle.info.SettleLogItem;
import com.lanvelin.order.visit.VisitData;
import com.lanvelin.order.visit.VisitItem;
import com.obdevan.ctt.CttItem;
import com.obdevan.cus.CusData;
import com.obdevan.cus.CusGItem;
import com.obdevan.cus.CusItem;
import com.obdevan.cus.CusTagData;
import com.obdevan.cus.CusTagItem;
import com.obdevan.fac.FacGItem;
import com.obdevan.fac.FacItem;
import com.obdevan.msg.MsgData;
import com.obdevan.msg.MsgItem;
import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsAItem;
import com.obdevan.parts.PartsATItem;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsHItem;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsPItem;
import com.obdevan.role.RoleData;
import com.obdevan.role.RoleItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.talbenor.data.LoginInfo;
import org.talbenor.data.TeamApplication;
import org.talbenor.data.TeamItem;
import org.talbenor.data.UserInfo;
import org.talbenor.logic.TextLogic;

/**
 * The class has no fields, so each method depends only on its DataBaseHelper and holder arguments.
 * The holders carry state between calls: several methods read an id, a creator or a sort value
 * that an earlier step had to put on the holder. The class is package-private and its methods are
 * protected, so callers sit in this package or in a subclass.
 */
class QuerySQLite {

    /**
     * Fills item from the newest login row. The Time DESC order plus the break after the first row
     * mean only the most recent record is copied. The filter is null, so the lookup spans every
     * stored login regardless of user or team. With no rows, item keeps whatever values it already
     * had.
     */
    protected void queryLogin(DataBaseHelper mHelper, LoginInfo item) {
        int team_id;
        int user_id;
        String account;
        String password;
        long time;

        // The column order in this projection fixes the positions 0 to 4 that the getters below
        // use, so both must change together.
        Cursor cursor = mHelper.getCursor("login", new String[]{ "TeamId", "UserID", "account", "Password", "Time" }, null,
                null, null, null, "Time DESC");

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                team_id = cursor.getInt(0);
                user_id = cursor.getInt(1);
                account = cursor.getString(2);
                password = cursor.getString(3);
                time = cursor.getLong(4);

                item.setTeam_id(team_id);
                item.setUser_id(user_id);
                item.setAccount(account);
                item.setPassword(password);
                item.setTime(time);

                // The break stops after one row, so older logins are never read even though the
                // cursor holds them.
                break;
            }
        }
        cursor.close();
    }

    /**
     * Copies name, telephone and both picture URLs for the user whose id is already set on item.
     * The caller must set that id first because the filter is built from it. Only the first
     * matching row is used, and with no match item is left unchanged.
     */
    protected void queryUser(DataBaseHelper mHelper, UserInfo item) {
        String uname;
        String tele;
        String surl;
        String burl;

        // The id is concatenated as an int, so the filter is, for example, "UserID = 42".
        String selection = "UserID = " + item.getUser_id();
        Cursor cursor = mHelper.getCursor("user", new String[]{ "uname" , "tele_phone" , "surl" , "burl" }, selection,
                null, null, null, null);

        if(cursor.getCount() > 0){
            while(cursor.moveToNext()){
                uname = cursor.getString(0);
                tele = cursor.getString(1);
                surl = cursor.getString(2);
                burl = cursor.getString(3);

                item.setUname(uname);
                item.setTele(tele);
                item.setSurl(surl);
                item.setBurl(burl);

                break;
            }
        }
        cursor.close();
    }

    /**
     * Loads the signed-in user's membership data for the team id already on item: admin flag, team
     * name, department, job title, role id and outlet ids. With no row for that team, item keeps
     * its earlier values, and only the first matching row is copied.
     */
    protected void queryTeam(DataBaseHelper mHelper, TeamItem item) {
        int is_admin;
        int dep_id;
        int rid;
        int outlet_id;
        int root_outlet_id;
        String tname;
        String dname;
        String job;

        String selection = "TeamId = " + item.getTeam_id();
        // The getters read by position, so outlet_id at position 7 and root_outlet_id at position
        // 8 depend on is_use_outlet staying at position 6 in this list.
        Cursor cursor = mHelper.getCursor("team", new String[]{  "is_admin" , "tname" , "dep_id" , "dname" , "StaffPosition"
                , "rid" , "is_use_outlet" , "outlet_id" , "root_outlet_id" }, selection,
                null,null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                is_admin = cursor.getInt(0);
                tname = cursor.getString(1);
                dep_id = cursor.getInt(2);
                dname = cursor.getString(3);
                job = cursor.getString(4);
                rid = cursor.getInt(5);
                // Position 6 is passed over here, so the outlet reads start at 7.
                outlet_id = cursor.getInt(7);
                root_outlet_id = cursor.getInt(8);

                item.setIs_admin(is_admin);
                item.setTname(tname);
                item.setDep_id(dep_id);
                item.setDname(dname);
                item.setJob(job);
                item.setUser_role_id(rid);
                item.setUser_outlet_id(outlet_id);
                item.setRoot_outlet_id(root_outlet_id);

                break;
            }
        }
        cursor.close();
    }

    /**
     * Returns true when at least one login row exists for this user and team pair. Only the row
     * count matters, so the projection is null and no column is read.
     */
    protected boolean queryIsLogin(DataBaseHelper mHelper, LoginInfo item) {
        String selection = "UserID = " + item.getUser_id()
                + " and " + "TeamId = " + item.getTeam_id();

        Cursor cursor = mHelper.getCursor("login", null, selection, null, null, null, null);
        int size = cursor.getCount();
        cursor.close();

        return size > 0 ? true : false;
    }

    /**
     * Builds the outlet hierarchy for this user and team from Depart rows flagged is_outlet = 1.
     * Each row links a department to its parent inside data's outlet map. The caller later gets
     * from that map, for each outlet, its parent, its outlet id and the child departments
     * registered under it.
     */
    protected void queryDepartOutlet(DataBaseHelper mHelper, int teamId, int mUserId, DepartData data) {
        int depUpId;
        int departId;
        int outletId;

        // The is_outlet = 1 condition restricts the rows to departments flagged as outlets. The
        // other departments are loaded by queryDepart instead.
        String selection = "UserID = " + mUserId + " and " + "TeamId = " + teamId + " and " + "is_outlet = 1" ;
        Cursor cursor = mHelper.getCursor("Depart", new String[]{ "DepartUpId" , "DepartId" , "outlet_id" }, selection, null,
                null, null, null);

        // The outlet map is emptied first so that entries from an earlier load or another team are
        // not mixed into the new hierarchy.
        data.clearOutletMap();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                depUpId = cursor.getInt(0);
                departId = cursor.getInt(1);
                outletId = cursor.getInt(2);

                // The row's own entry, keyed by DepartId, receives its parent id and outlet id.
                OutletItem item = data.getOutletMap(departId);
                item.setDep_up_id(depUpId);
                item.setOutlet_id(outletId);
                // The parent's entry, keyed by DepartUpId, gets DepartId in its department list.
                // For example, rows (up 0, id 4, outlet 4) and (up 4, id 9, outlet 9) give entry 4
                // the parent 0 and child 9, and give entry 0 the child 4.
                data.getOutletMap(depUpId).getDepList().add(departId);
            }
        }

        cursor.close();
    }

    /**
     * Builds the department tree for the outlets listed in selection. selection is a
     * comma-separated id string placed inside an IN clause, so "3,7" becomes outlet_id in (3,7).
     * Each row registers itself under its parent and then fills its own DepartItem with name,
     * parent, staff id and outlet.
     */
    protected void queryDepart(DataBaseHelper mHelper, int team_id, int user_id, String selection,
                               DepartData data) {
        int DepartId;
        int DepartUpId;
        int StaffId;
        int outlet_id;
        String DepartName;

        // The SQL is assembled piece by piece, and the five selected columns must stay in the
        // order the getters below read them: 0 DepartId, 1 DepartUpId, 2 DepartName, 3 StaffId, 4
        // outlet_id.
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("DepartId");
        sb.append(" , DepartUpId");
        sb.append(" , DepartName");
        sb.append(" , StaffId");
        sb.append(" , outlet_id");
        sb.append(" FROM ");
        sb.append("Depart");
        sb.append(" WHERE ");
        sb.append("TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("UserID = " + user_id);
        sb.append(" AND ");
        // The caller's string goes into the statement unchanged, so it must already be a valid
        // list of numeric ids.
        sb.append("outlet_id in ("+ selection +")");
        // Rows with the lower is_outlet value come first, so their ids reach their parents' child
        // lists before the rows with the higher flag.
        sb.append(" ORDER BY is_outlet ASC");

        Cursor cursor = mHelper.getCursor(sb.toString());

        // The department map is cleared before the loop because every row below only adds to it.
        data.clearDepartMap();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                DepartId = cursor.getInt(0);
                DepartUpId = cursor.getInt(1);
                DepartName = cursor.getString(2);
                StaffId = cursor.getInt(3);
                outlet_id = cursor.getInt(4);

                // The parent is touched before the row's own entry is filled. This means a parent
                // id that has no row of its own, such as a top-level DepartUpId, is still asked
                // for its entry and is given this child.
                data.getDepartMap(DepartUpId).addDepartList(DepartId);
                // The row's own DepartItem is fetched by DepartId, and name, parent id, staff id
                // and outlet are written onto it.
                DepartItem item = data.getDepartMap(DepartId);
                item.setDname(DepartName);
                item.setPdid(DepartUpId);
                item.setStaffId(StaffId);
                item.setOutlet_id(outlet_id);
            }
        }

        cursor.close();
    }

    /**
     * Attaches staff members to departments for the listed outlets and records each member's
     * department on the staff entry. The signed-in user is handled apart from the others. No
     * department or staff list is cleared here.
     */
    protected void queryDepartStaff(DataBaseHelper mHelper, int team_id, int user_id, String selection,
                                    DepartData data) {
        int departId;
        int staffId;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("DepartId");
        sb.append(" , StaffId");
        sb.append(" FROM ");
        sb.append("Depart_Staff");
        sb.append(" WHERE ");
        sb.append("TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("UserID = " + user_id);
        sb.append(" AND ");
        sb.append("outlet_id in ("+ selection +")");
        // The initial ASC order decides the order in which ordinary members are appended.
        sb.append(" ORDER BY initial ASC");

        Cursor cursor = mHelper.getCursor(sb.toString());

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                departId = cursor.getInt(0);
                staffId = cursor.getInt(1);

                DepartItem item = data.getDepartMap(departId);
                // The comparison treats user_id as a staff id. The matching member goes through
                // addStaffList with position 0, and everyone else goes through the one-argument
                // form. For example, initials A, B and C for staff 5, 8 and 12 with user_id 8
                // give: 5 appended, 8 passed with position 0, 12 appended.
                if(staffId == user_id){
                    item.addStaffList(0, staffId);
                }else {
                    item.addStaffList(staffId);
                }
                // A member linked to several departments gets one setDep_id call per row, so the
                // last of those rows to be read decides the department kept on the StaffItem.
                StaffItem staffItem = data.getStaffMap(staffId);
                staffItem.setDep_id(departId);
                // addDepartStaff is called once per row, so a member in two departments is passed
                // twice.
                data.addDepartStaff(staffId);
            }
        }

        cursor.close();
    }

    /**
     * Fills the staff map with profile fields for every t_staff row of this team and user. Unlike
     * the two department loaders, there is no outlet filter here. Nothing is cleared first, so the
     * values for a StaffId come from the last row read.
     */
    protected void queryStaff(DataBaseHelper mHelper,int team_id, int user_id, String selection,
                              DepartData data) {
        int StaffId;
        int is_admin;
        int rid;
        int team_role;

        String StaffName;
        String StaffUrl;
        String StaffPosition;
        String initial;
        String Screen;
        String phone;
        String tele_phone;
        String Email;
        String account;

        // Thirteen columns are appended, and the getters read them by position from 0 (StaffId) to
        // 12 (team_role). Inserting a column in the middle shifts every later index.
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("StaffId");
        sb.append(" , StaffName");
        sb.append(" , StaffUrl");
        sb.append(" , StaffPosition");
        sb.append(" , initial");
        sb.append(" , Screen");
        sb.append(" , tele_phone");
        sb.append(" , phone");
        sb.append(" , Email");
        sb.append(" , account");
        sb.append(" , is_admin");
        sb.append(" , rid");
        sb.append(" , team_role");
        sb.append(" FROM ");
        sb.append("t_staff");
        sb.append(" WHERE ");
        sb.append("TeamId = " + team_id);
        sb.append(" AND ");
        // The query has no ORDER BY, so rows arrive in whatever order SQLite returns them.
        sb.append("UserID = "+user_id);

        Cursor cursor = mHelper.getCursor(sb.toString());

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                StaffId = cursor.getInt(0);
                StaffName = cursor.getString(1);
                StaffUrl = cursor.getString(2);
                StaffPosition = cursor.getString(3);
                initial = cursor.getString(4);
                Screen = cursor.getString(5);
                tele_phone = cursor.getString(6);
                phone = cursor.getString(7);
                Email = cursor.getString(8);
                account = cursor.getString(9);
                is_admin = cursor.getInt(10);
                rid = cursor.getInt(11);
                team_role = cursor.getInt(12);

                StaffItem item = data.getStaffMap(StaffId);
                item.setSurl(StaffUrl);
                item.setUname(StaffName);
                // Screen goes to setSprll1 and initial to setSprll2. tele_phone (position 6) and
                // phone (position 7) go to separate setters and must not be swapped.
                item.setSprll1(Screen);
                item.setSprll2(initial);
                item.setJob(StaffPosition);
                item.setTele(tele_phone);
                item.setPhone(phone);
                item.setEmail(Email);
                item.setAccount(account);
                item.setIs_admin(is_admin);
                item.setUser_role_id(rid);
                item.setTeam_role(team_role);
            }
        }

        cursor.close();
    }

    /**
     * Returns true when a Depart row with this DepartId exists for the user and team. Only the
     * count is used.
     */
    protected boolean queryIsDepart(DataBaseHelper mHelper, int teamId, int mUserId, int DepartId) {
        String selection = "UserID = " + mUserId + " AND " + "TeamId = " + teamId + " AND " + "DepartId = " + DepartId;

        Cursor cursor = mHelper.getCursor("Depart", null, selection, null, null,
                null, null);

        int size = cursor.getCount();

        cursor.close();

        return size > 0 ? true : false;
    }

    /**
     * Returns those ids from selection, a comma-separated DepartId list, that have a Depart row
     * for this user and team, in the order SQLite returns them. For example, selection "2,5,9"
     * with rows stored for 2 and 9 yields [2, 9]. An id with several rows appears once per row,
     * and an empty result is an empty list, never null.
     */
    protected ArrayList<Integer> queryDepartId(DataBaseHelper mHelper, int teamId, int mUserId,
                                                       String selection) {
        String sql = "SELECT * FROM Depart WHERE "
                + "TeamId = " + teamId
                + " AND " + "UserID = " + mUserId
                + " AND " + "DepartId in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            // SELECT * gives no fixed column layout, so the DepartId position is looked up by name
            // once before the loop. getColumnIndexOrThrow raises an exception if the column is
            // missing.
            int IndexId = cursor.getColumnIndexOrThrow("DepartId");

            while(cursor.moveToNext()){
                // The same index is reused for every row of the cursor.
                int DepartId = IndexId != -1 ? cursor.getInt(IndexId) : 0;

                list.add(DepartId);
            }
        }

        cursor.close();

        return list;
    }

    /**
     * Same id-filter pattern on t_staff. It returns each requested StaffId that is stored for this
     * user and team, reading the single selected column at position 0.
     */
    protected ArrayList<Integer> queryStaffId(DataBaseHelper mHelper, int team_id, int user_id, String selection) {
        String sql = "SELECT StaffId FROM t_staff WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "StaffId in (" + selection + ")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                int StaffId = cursor.getInt(0);

                list.add(StaffId);
            }
        }

        cursor.close();

        return list;
    }

    /**
     * Id-filter overload on Depart_Staff. It returns a StaffId from selection once for each
     * matching link row, so a member in two departments appears twice in the result.
     */
    protected ArrayList<Integer> queryDepartStaff(DataBaseHelper mHelper, int teamId, int mUserId,
                                                          String selection) {
        String sql = "SELECT * FROM Depart_Staff WHERE "
                + "TeamId = " + teamId
                + " AND " + "UserID = " + mUserId
                + " AND " + "StaffId in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            int IndexId = cursor.getColumnIndexOrThrow("StaffId");

            while(cursor.moveToNext()){
                // The StaffId position comes from the name lookup done once above, because SELECT
                // * on Depart_Staff has no fixed layout.
                int StaffId = IndexId != -1 ? cursor.getInt(IndexId) : 0;

                list.add(StaffId);
            }
        }

        cursor.close();

        return list;
    }

    /**
     * Returns true when a Depart_Staff row exists for this StaffId, user and team. The filter is
     * built from those three values only.
     */
    protected boolean queryIsDepartStaff(DataBaseHelper mHelper, int teamId, int mUserId, int departId, int StaffId) {
        String selection = "UserID = " + mUserId + " AND "
                + "TeamId = " + teamId + " AND "
                + "StaffId = " + StaffId;

        Cursor cursor = mHelper.getCursor("Depart_Staff", null, selection, null, null,
                null, null);

        int size = cursor.getCount();

        cursor.close();

        return size > 0 ? true : false;
    }

    /**
     * Loads one conversation, the messages for staff mStaffId in group groupId, oldest first, into
     * data's news list. It inserts a time-separator entry before any message that follows a long
     * gap. Each real message is keyed by its _id, and every visual field is copied onto it.
     */
    protected void queryNews(TeamApplication ta, DataBaseHelper mHelper, int teamId, int mUserId, int mStaffId,
                             int groupId, NewsData data) {
        // Each constant is the position of its column in the projection passed to getCursor below.
        // If a column is added or moved, these constants must follow.
        final int _ID = 0;
        final int SENT_ID = 1;
        final int SEND_TIME = 2;
        final int SEND_READ = 3;
        final int SEND_FLAG = 4;
        final int SEND_PLAY = 5;
        final int SEND_TYPE = 6;
        final int SEND_CONTENT = 7;
        final int SMALL_PIC = 8;
        final int BIG_PIC = 9;
        final int WIDTH = 10;
        final int HEIGHT = 11;
        final int AUDIO_TIME = 12;
        final int LATITUDE = 13;
        final int LONGITUDE = 14;
        final int TITLE = 15;
        final int FILE_SIZE = 16;
        final int FILE_TYPE = 17;

        // Both StaffId and GroupId are matched, so a single conversation is identified by the
        // pair.
        String selection = "UserID = " + mUserId + " AND "
                + "TeamId = " + teamId + " AND "
                + "StaffId = " + mStaffId + " AND "
                + "GroupId = " + groupId;

        Cursor cursor = mHelper.getCursor("Message", new String[]{ "_id" , "sendId" ,
                "Time" , "isRead" , "isSend" , "isPlay" , "type" , "content" ,
                "small_pic" , "big_pic" , "width" , "height" , "audioTime" , "latitude" , "longitude"
                , "Title" , "file_size" , "file_type" }, selection, null, null, null, "Time ASC",
                null);

        // The news list is cleared before the loop because both messages and separators are only
        // appended below.
        data.clearNewsList();

        if (cursor.getCount() > 0) {
            // beforeTime starts at 0, so the first message gets a separator whenever its time is
            // above 300.
            int beforeTime = 0;
            long rowId;
            int sendId;
            int sendTime;
            String sendContent;
            String smallPic;
            String bigPic;
            int width;
            int height;
            int audioTime;
            double latitude;
            double longitude;
            String title;
            int fileSize;
            int fileType;
            int type;
            int sendRead;
            int sendFlag;
            int sendPlay;

            while (cursor.moveToNext()){
                rowId = cursor.getInt(_ID);
                sendId = cursor.getInt(SENT_ID);
                sendTime = cursor.getInt(SEND_TIME);
                sendRead = cursor.getInt(SEND_READ);
                sendFlag = cursor.getInt(SEND_FLAG);
                sendPlay = cursor.getInt(SEND_PLAY);
                type = cursor.getInt(SEND_TYPE);
                sendContent = cursor.getString(SEND_CONTENT);
                smallPic = cursor.getString(SMALL_PIC);
                bigPic = cursor.getString(BIG_PIC);
                width = cursor.getInt(WIDTH);
                height = cursor.getInt(HEIGHT);
                audioTime = cursor.getInt(AUDIO_TIME);
                latitude = cursor.getDouble(LATITUDE);
                longitude = cursor.getDouble(LONGITUDE);
                title = cursor.getString(TITLE);
                fileSize = cursor.getInt(FILE_SIZE);
                fileType = cursor.getInt(FILE_TYPE);

                // The message entry is fetched by its _id and its base fields are set. The
                // separator logic below runs between these fields and the media fields.
                NewsItem item = data.getNewsMap(rowId);
                item.setStaffId(mStaffId);
                item.setSendId(sendId);
                item.setTime(sendTime);
                item.setIsSend(sendFlag);
                item.setIsRead(sendRead);
                item.setType(type);
                item.setContent(sendContent);

                // Insert a time separator entry when more than 300 seconds passed since the previous message
                if((sendTime - beforeTime) > 300){
                    // The separator is keyed by the negated send time and given type -1. It is
                    // appended before the message that triggered it. For example, times 1000, 1200
                    // and 1600 produce separator -1000, the first message, the second message,
                    // separator -1600 and the third message, because the gaps are 200 and 400.
                    NewsItem timeItem = data.getNewsMap(-sendTime);

                    timeItem.setTime(sendTime);
                    timeItem.setType(-1);

                    data.addNewsList(-sendTime);
                }

                // When small_pic is empty or null, the content string is used as the thumbnail
                // URL. Otherwise the stored small picture is used.
                if(!TextUtils.isEmpty(smallPic)){
                    item.getImage().setSmall_pic_url(smallPic);
                }else {
                    item.getImage().setSmall_pic_url(sendContent);
                }
                item.getImage().setBig_pic_url(bigPic);
                item.getImage().setWidth(width);
                item.getImage().setHeight(height);
                item.setAudioTime(audioTime);
                item.setAudioPaly(sendPlay);
                item.setLatitude(latitude);
                item.setLongitude(longitude);
                // The display sequence comes from FaceInfo.replaceString applied to the raw
                // content, with the application object as its context.
                item.setSequence(FaceInfo.getInstance(ta).replaceString(ta, sendContent));
                item.setTitle(title);
                item.setFile_size(fileSize);
                item.setFile_type(fileType);

                // The message id is appended after any separator, which keeps the list in time
                // order with separators leading their group.
                data.addNewsList(rowId);

                // beforeTime only ever takes a real message's time, so each gap is measured
                // between two consecutive messages.
                beforeTime = sendTime;
            }
        }

        cursor.close();
    }

    /**
     * Counts Message rows with isRead = 0 across every conversation of this user and team. The
     * result is 0 when none are unread.
     */
    protected int queryReadNews(DataBaseHelper mHelper, int teamId, int mUserId) {
        String selection = "UserID = " + mUserId + " AND "
                + "TeamId = " + teamId + " AND " + "isRead = 0";

        Cursor cursor = mHelper.getCursor("Message", null, selection, null, null, null, null);

        int size = cursor.getCount();

        cursor.close();

        return size;
    }

    /**
     * Fills item from the single Message row whose _id is RowId, including the conversation's
     * StaffId and GroupId. The lookup uses _id alone, without user or team. The row id is set on
     * item only when the row exists. With no row, item is left untouched, which keeps any defaults
     * the caller set.
     */
    protected void queryNewsItem(Context mContext, DataBaseHelper mHelper, long RowId, NewsItem item) {
        // These are projection positions. isPlay sits at position 6 without a constant, which is
        // why SEND_TYPE is 7 and every later constant is one higher than its neighbour in
        // queryNews.
        final int STAFF_ID = 0;
        final int GROUP_ID = 1;
        final int SEND_ID = 2;
        final int SEND_TIME = 3;
        final int SEND_READ = 4;
        final int SEND_FLAG = 5;
        final int SEND_TYPE = 7;
        final int SEND_CONTENT = 8;
        final int SMALL_PIC = 9;
        final int BIG_PIC = 10;
        final int WIDTH = 11;
        final int HEIGHT = 12;
        final int AUDIO_TIME = 13;
        final int LATITUDE = 14;
        final int LONGITUDE = 15;
        final int TITLE = 16;
        final int FILE_SIZE = 17;
        final int FILE_TYPE = 18;

        // The eighth argument is extra compared with the seven-argument form, so this call goes
        // through a different getCursor overload.
        Cursor cursor = mHelper.getCursor("Message",new String[]{ "StaffId" , "GroupId" , "sendId"
                , "Time" , "isRead" , "isSend" , "isPlay" , "type" , "content" , "small_pic" , "big_pic"
                , "width" , "height" , "audioTime" , "latitude" , "longitude" , "Title" , "file_size"
                , "file_type" }, "_id = " + RowId, null, null,
                null, null, null);

        if(cursor.getCount() > 0){
            while(cursor.moveToNext()){
                int staffId = cursor.getInt(STAFF_ID);
                int groupId = cursor.getInt(GROUP_ID);
                int sendId = cursor.getInt(SEND_ID);
                int time = cursor.getInt(SEND_TIME);
                int isRead = cursor.getInt(SEND_READ);
                int isSend = cursor.getInt(SEND_FLAG);
                int type = cursor.getInt(SEND_TYPE);
                String content = cursor.getString(SEND_CONTENT);
                String small_url = cursor.getString(SMALL_PIC);
                String big_url = cursor.getString(BIG_PIC);
                int width = cursor.getInt(WIDTH);
                int height = cursor.getInt(HEIGHT);
                int audioTime = cursor.getInt(AUDIO_TIME);
                double latitude = cursor.getDouble(LATITUDE);
                double longitude = cursor.getDouble(LONGITUDE);
                String title = cursor.getString(TITLE);
                int file_size = cursor.getInt(FILE_SIZE);
                int file_type = cursor.getInt(FILE_TYPE);

                // RowId is set even though it is not in the projection, because the caller already
                // knows it.
                item.setRowId(RowId);
                item.setStaffId(staffId);
                item.setGroupId(groupId);
                item.setSendId(sendId);
                item.setIsSend(isSend);
                item.setTime(time);
                item.setIsRead(isRead);
                item.setType(type);
                item.setLatitude(latitude);
                item.setLongitude(longitude);
                item.setContent(content);
                // Unlike queryNews, the small picture URL is copied exactly as stored, with no
                // fallback to the content.
                item.getImage().setSmall_pic_url(small_url);
                item.getImage().setBig_pic_url(big_url);
                item.getImage().setWidth(width);
                item.getImage().setHeight(height);
                item.setAudioTime(audioTime);
                item.setTitle(title);
                item.setFile_size(file_size);
                item.setFile_type(file_type);
                item.setSequence(FaceInfo.getInstance(mContext).replaceString(mContext, content));

                break;
            }
        }
        cursor.close();
    }

    /**
     * Returns the picture URLs of every type 20 message in one conversation. Each URL is small_pic
     * when that column is non-empty, otherwise content, passed through TextLogic.enCodeUrl. An
     * empty conversation yields a zero-length array, never null.
     */
    protected String[] queryNewsPics(Context mContext, DataBaseHelper mHelper, int teamId, int mUserId,
                                     int StaffId, int GroupId) {
        String selection = "UserID = " + mUserId + " AND "
                + "TeamId = " + teamId + " AND "
                + "StaffId = " + StaffId + " AND "
                + "GroupId = " + GroupId + " AND " + "type = 20";

        Cursor cursor = mHelper.getCursor("Message", null, selection, null, null, null,
                null);

        // The array is sized to the row count before reading, and size walks it one slot per row,
        // so every slot is filled.
        String[] list = new String[cursor.getCount()];

        if (cursor.getCount() > 0) {
            int content_url_index = cursor.getColumnIndexOrThrow("content");
            int origin_url_index = cursor.getColumnIndexOrThrow("small_pic");

            int size = 0;

            while(cursor.moveToNext()){
                String origin_url = "";
                // The column lookups happen once before the loop. content defaults to an empty
                // string only when its index is -1.
                String content_url = content_url_index != -1 ? cursor.getString(content_url_index) : "";
                if(origin_url_index != -1){
                    origin_url = cursor.getString(origin_url_index);
                }
                // TextUtils.isEmpty covers both null and "", so a missing small picture falls back
                // to the content URL.
                if(TextUtils.isEmpty(origin_url)){
                    list[size] = TextLogic.getInstance().enCodeUrl(content_url);
                }else {
                    list[size] = TextLogic.getInstance().enCodeUrl(origin_url);
                }
                size++;
            }
        }

        cursor.close();

        return list;
    }

    /**
     * Rebuilds the recent-conversation list for this user and team, newest first, from
     * RecentMessage. For every row it counts that conversation's unread messages with a second
     * cursor on Message. It then fills the embedded message item through queryNewsItem using the
     * row's Msg_id. Each recent row therefore costs two further queries.
     */
    protected void queryRecentNews(Context mContext, DataBaseHelper mHelper, int teamId, int mUserId, MsgData data) {
        int _ID;
        int MSG_ID;
        int StaffId;
        int GroupId;
        int Time;
        String title;
        String content;

        String selection = "UserID = " + mUserId + " and " + "TeamId = " + teamId;
        String Order_By = "Time DESC";

        // Time DESC decides the order of the recent list, so the most recently active conversation
        // comes first.
        Cursor cursor = mHelper.getCursor("RecentMessage", null, selection, null, null, null, Order_By);

        data.clearRecentNewsList();
        if (cursor.getCount() > 0) {
            // All seven column positions are resolved by name before the loop because the
            // projection is null and the layout is not fixed.
            int IndexId = cursor.getColumnIndexOrThrow("_id");
            int IndexMsgId = cursor.getColumnIndexOrThrow("Msg_id");
            int IndexStaffId = cursor.getColumnIndexOrThrow("StaffId");
            int IndexGroupId = cursor.getColumnIndexOrThrow("GroupId");
            int IndexTime = cursor.getColumnIndexOrThrow("Time");
            int IndexTitle = cursor.getColumnIndexOrThrow("Title");
            int IndexContent = cursor.getColumnIndexOrThrow("content");

            while (cursor.moveToNext()) {
                _ID = IndexId != -1 ? cursor.getInt(IndexId) : 0;
                MSG_ID = IndexMsgId != -1 ? cursor.getInt(IndexMsgId) : 0;
                StaffId = IndexStaffId != -1 ? cursor.getInt(IndexStaffId) : 0;
                GroupId = IndexGroupId != -1 ? cursor.getInt(IndexGroupId) : 0;
                Time = IndexTime != -1 ? cursor.getInt(IndexTime) : 0;
                content = IndexContent != -1 ? cursor.getString(IndexContent) : "";
                title = IndexTitle != -1 ? cursor.getString(IndexTitle) : "";

                // The unread filter identifies a conversation by StaffId and GroupId plus isRead =
                // 0. Only the row count of this cursor is used.
                String msg_selection = "UserID = " + mUserId + " AND "
                        + "TeamId = " + teamId + " AND "
                        + "StaffId = " + StaffId + " AND "
                        + "GroupId = " + GroupId + " AND "
                        + "isRead = 0";

                Cursor msg_cursor = mHelper.getCursor("Message", null, msg_selection, null,
                        null, null, null);

                // The entry is keyed by RecentMessage's own _id, and that id is appended to the
                // list immediately after it is fetched.
                MsgItem item = data.getRecentNewsMap(_ID);
                data.addRecentNewsList(_ID);
                item.setReadSzie(msg_cursor.getCount());
                item.getItem().setTime(Time);
                item.getItem().setStaffId(StaffId);
                item.getItem().setGroupId(GroupId);
                // Content and type are reset to empty and 0 before queryNewsItem runs. If Msg_id
                // has no Message row, these defaults remain; otherwise the stored message
                // overwrites them.
                item.getItem().setContent("");
                item.getItem().setType(0);

                item.setContent(content);
                item.setTitle(title);

                // Msg_id is read as an int and widened to long for the _id lookup.
                queryNewsItem(mContext, mHelper, MSG_ID, item.getItem());

                // The inner cursor is closed at the end of every iteration, after its count has
                // been read and stored.
                msg_cursor.close();
            }
        }

        cursor.close();
    }

    /**
     * Returns a new MsgItem for one conversation's RecentMessage row, or null when that staff and
     * group pair has none. Time, staff and group go onto the embedded item, and its row id is set
     * to Msg_id, which links it to the Message table.
     */
    protected MsgItem queryRecentNewsItem(Context mContext, DataBaseHelper mHelper, int teamId, int mUserId,
                                          int StaffId, int GroupId) {
        String selection = "UserID = " + mUserId + " AND "
                + "TeamId = " + teamId + " AND "
                + "StaffId = " + StaffId + " AND " + "GroupId = " + GroupId;

        MsgItem msgItem = null;

        Cursor cursor = mHelper.getCursor("RecentMessage", null, selection, null, null, null, null);

        if (cursor.getCount() > 0) {
            // Only the first row is read. A second row for the same pair would be ignored.
            if (cursor.moveToNext()) {
                // The index named IndexMsgId holds the position of the Time column, and its value
                // is what setTime receives below.
                int IndexMsgId = cursor.getColumnIndexOrThrow("Time");
                int IndexId = cursor.getColumnIndexOrThrow("_id");
                int IndexType = cursor.getColumnIndexOrThrow("type");
                int IndexContent = cursor.getColumnIndexOrThrow("content");
                int IndexMsg_id = cursor.getColumnIndexOrThrow("Msg_id");

                int time = IndexMsgId != -1 ? cursor.getInt(IndexMsgId) : 0;
                int id = IndexId != -1 ? cursor.getInt(IndexId) : 0;
                int type = IndexType != -1 ? cursor.getInt(IndexType) : 0;
                int msg_id = IndexMsg_id != -1 ? cursor.getInt(IndexMsg_id) : 0;
                String content = IndexContent != -1 ? cursor.getString(IndexContent) : "";

                // A null or empty content becomes "", so setContent and replaceString always
                // receive a non-null string.
                if(TextUtils.isEmpty(content)){
                    content = "";
                }

                // A fresh MsgItem is created only inside this branch, which is why the method
                // returns null when no row was read.
                msgItem = new MsgItem();
                msgItem.setRowId(id);
                msgItem.setType(type);
                msgItem.setContent(content);
                msgItem.setSequence(FaceInfo.getInstance(mContext).replaceString(mContext, content));
                msgItem.getItem().setTime(time);
                msgItem.getItem().setStaffId(StaffId);
                msgItem.getItem().setGroupId(GroupId);
                msgItem.getItem().setRowId(msg_id);
            }
        }
        cursor.close();

        return msgItem;
    }

    /**
     * Returns update_time of the first Finish row for this user, team and finish_Type, or -1 when
     * no row exists. Callers can therefore tell a missing record apart from a stored stamp.
     */
    protected int queryFristTime(DataBaseHelper mHelper, int team_id, int user_id, int type) {
        String selection = "UserID = " + user_id + " AND "
                + "TeamId = " + team_id + " AND "
                + "finish_Type = " + type;

        Cursor cursor = mHelper.getCursor("Finish", null, selection, null, null, null, null);

        // The -1 starting value is what the caller sees when the Finish table has no row for this
        // type.
        int time = -1;

        int size = cursor.getCount();

        if(size > 0){
            int finish_Index = cursor.getColumnIndexOrThrow("update_time");
            if(cursor.moveToNext()) {
                // The fallback of 1 applies only when the index is -1; a stored row otherwise
                // supplies its own update_time.
                time = finish_Index != -1 ? cursor.getInt(finish_Index) : 1;
            }
        }

        cursor.close();

        return time;
    }

    /**
     * Same Finish lookup as queryFristTime but returns is_finished. -1 means no row exists;
     * otherwise the stored flag is returned.
     */
    protected int queryFinish(DataBaseHelper mHelper, int team_id, int user_id, int type) {
        String selection = "UserID = " + user_id + " AND "
                + "TeamId = " + team_id + " AND "
                + "finish_Type = " + type;

        Cursor cursor = mHelper.getCursor("Finish", null, selection, null, null, null, null);

        int is_finished = -1;

        int size = cursor.getCount();

        if(size > 0){
            int finish_Index = cursor.getColumnIndexOrThrow("is_finished");
            if(cursor.moveToNext()) {
                is_finished = finish_Index != -1 ? cursor.getInt(finish_Index) : 0;
            }
        }

        cursor.close();

        return is_finished;
    }

    /**
     * Loads every group of this user and team by joining Group_List with Group_Info on GroupId,
     * with both sides filtered by user and team. It then fills each group's member list through a
     * further query per group. Nothing is cleared here, so calling it again adds the group ids a
     * second time to whatever the add methods keep.
     */
    protected void queryGroup(DataBaseHelper mHelper, int team_id, int user_id, GroupData data) {
        String selection = "SELECT * FROM Group_List a,Group_Info b WHERE a.UserID = "
                + user_id + " AND b.UserID = " + user_id + " AND "
                + "a.TeamId = " + team_id + " AND b.TeamId = " + team_id + " AND a.GroupId = b.GroupId";

        // The whole join statement goes to the raw-SQL getCursor overload because a two-table
        // query cannot be expressed as a single table name.
        Cursor cursor = mHelper.getCursor(selection);

        if (cursor.getCount() > 0) {
            // SELECT * over two tables has no fixed layout, so each column position is found by
            // name once. For a name present in both tables, the index returned is the one used.
            int IndexId = cursor.getColumnIndexOrThrow("GroupId");
            int IndexName = cursor.getColumnIndexOrThrow("GroupName");
            int IndexTime = cursor.getColumnIndexOrThrow("update_time");
            int IndexFlag = cursor.getColumnIndexOrThrow("system_group_flag");
            int IndexCreate = cursor.getColumnIndexOrThrow("creater_id");

            while (cursor.moveToNext()) {
                int GroupId = IndexId != -1 ? cursor.getInt(IndexId) : 0;
                int update_time = IndexTime != -1 ? cursor.getInt(IndexTime) : 0;
                int system_group_flag =  IndexFlag != -1 ? cursor.getInt(IndexFlag) : 0;
                int creater_id = IndexCreate != -1 ? cursor.getInt(IndexCreate) : 0;
                String GroupName = IndexName != -1 ? cursor.getString(IndexName) : "";

                // The id joins the group list before its item is filled, and membership loading
                // comes last.
                data.addGroupList(GroupId);

                GroupItem item = data.getGroupMap(GroupId);
                item.setGroupName(GroupName);
                item.setCreater_id(creater_id);
                item.setUpdate_time(update_time);
                item.setSystem_group_flag(system_group_flag);

                // Members are loaded only after setCreater_id, because queryGroupIdToStaff
                // compares each member with the creator already stored on item.
                queryGroupIdToStaff(mHelper, team_id, user_id, GroupId, item);
            }
        }

        cursor.close();
    }

    /**
     * Returns a new GroupItem built from the first Group_Info row for GroupId, or null when none
     * exists. Unlike queryGroup, members are not loaded here.
     */
    protected GroupItem queryGroupInfo(DataBaseHelper mHelper, int team_id, int user_id, int GroupId) {
        int update_time;
        int system_group_flag;
        int creater_id;
        String GroupName;

        String selection = "UserID = " + user_id + " AND "
                + "TeamId = " + team_id + " AND "
                + "GroupId = " + GroupId;

        Cursor cursor = mHelper.getCursor("Group_Info", null, selection, null, null,
                null, null);

        // item stays null unless a row is read, which gives callers the "no such group" signal.
        GroupItem item = null;

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                // The column indexes are looked up inside the loop. This costs one lookup per row,
                // and the loop stops after the first row anyway.
                int indexName = cursor.getColumnIndexOrThrow("GroupName");
                int indexTime = cursor.getColumnIndexOrThrow("update_time");
                int indexFlag = cursor.getColumnIndexOrThrow("system_group_flag");
                int indexCreate = cursor.getColumnIndexOrThrow("creater_id");

                update_time =  indexTime != -1 ? cursor.getInt(indexTime) : 0;
                system_group_flag =  indexFlag != -1 ? cursor.getInt(indexFlag) : 0;
                creater_id = indexCreate != -1 ? cursor.getInt(indexCreate) : 0;
                GroupName = indexName != -1 ? cursor.getString(indexName) : "";

                item = new GroupItem();
                item.setGroupId(GroupId);
                item.setGroupName(GroupName);
                item.setCreater_id(creater_id);
                item.setUpdate_time(update_time);
                item.setSystem_group_flag(system_group_flag);

                break;
            }
        }
        cursor.close();

        return item;
    }

    /**
     * Returns Group_Info rows for a comma-separated GroupId list as new GroupItems keyed by
     * GroupId. No member lists are loaded.
     */
    protected LinkedHashMap<Integer, GroupItem> queryGroupInfo(DataBaseHelper mHelper, int team_id, int user_id,
                                                               String selection) {
        int update_time;
        int system_group_flag;
        int creater_id;
        int GroupId;

        String GroupName;

        String sql = "SELECT * FROM Group_Info WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "GroupId in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        // LinkedHashMap keeps the order in which rows arrive. If a GroupId repeats, it keeps its
        // first position while the later row replaces its value.
        LinkedHashMap<Integer, GroupItem> map = new LinkedHashMap<Integer, GroupItem>();
        if (cursor.getCount() > 0) {
            int indexId = cursor.getColumnIndexOrThrow("GroupId");
            int indexName = cursor.getColumnIndexOrThrow("GroupName");
            int indexTime = cursor.getColumnIndexOrThrow("update_time");
            int indexFlag = cursor.getColumnIndexOrThrow("system_group_flag");
            int indexCreate = cursor.getColumnIndexOrThrow("creater_id");

            while(cursor.moveToNext()){
                GroupId = indexId != -1 ? cursor.getInt(indexId) : 0;
                update_time = indexTime != -1 ? cursor.getInt(indexTime) : 0;
                system_group_flag = indexFlag != -1 ? cursor.getInt(indexFlag) : 0;
                creater_id = indexCreate != -1 ? cursor.getInt(indexCreate) : 0;
                GroupName = indexName != -1 ? cursor.getString(indexName) : "";

                GroupItem item = new GroupItem();
                item.setGroupId(GroupId);
                item.setGroupName(GroupName);
                item.setCreater_id(creater_id);
                item.setUpdate_time(update_time);
                item.setSystem_group_flag(system_group_flag);

                // The map owns only fresh items, so changing them does not affect any shared
                // GroupData holder.
                map.put(GroupId , item);
            }
        }
        cursor.close();

        return map;
    }

    /**
     * Adds the members of one group to item from Group_Staff. item must already carry its creator
     * id, because each StaffId is compared with it. The member list is not cleared first.
     */
    protected void queryGroupIdToStaff(DataBaseHelper mHelper, int team_id, int user_id, int GroupId, GroupItem item) {
        String selection = "UserID = " + user_id + " AND "
                + "TeamId = " + team_id + " AND "
                + "GroupId = " + GroupId;

        Cursor cursor = mHelper.getCursor("Group_Staff", null, selection, null, null,
                null, null);

        if (cursor.getCount() > 0) {
            int indexStaff = cursor.getColumnIndexOrThrow("StaffId");

            while(cursor.moveToNext()){
                int StaffId = indexStaff != -1 ? cursor.getInt(indexStaff) : 0;

                // The creator goes through the two-argument addStaffList with index 0, and
                // everyone else goes through the one-argument form. For example, members 5, 9 and
                // 3 with creator 9 give: 5 appended, 9 passed with index 0, 3 appended.
                if(item.getCreater_id() == StaffId){
                    item.addStaffList(0 , StaffId);
                }else {
                    item.addStaffList(StaffId);
                }
            }
        }
        cursor.close();
    }

    /**
     * Returns true when the user's Group_List holds a row for groupId in this team. Only the count
     * is used.
     */
    protected boolean queryIsGroupList(DataBaseHelper mHelper, int team_id, int user_id, int groupId) {
        String selection = "UserID = " + user_id + " AND "
                + "TeamId = " + team_id + " AND "
                + "GroupId = " + groupId;

        Cursor cursor = mHelper.getCursor("Group_List", null, selection, null, null,
                null, null);

        int size = cursor.getCount();
        cursor.close();

        return size > 0 ? true : false;
    }

    /**
     * Returns true when Group_Staff links StaffId to GroupId for this user and team.
     */
    protected boolean queryIsGroupStaff(DataBaseHelper mHelper, int team_id, int user_id, int GroupId, int StaffId) {
        String selection = "UserID = " + user_id + " AND "
                + "TeamId = " + team_id + " AND "
                + "StaffId = " + StaffId + " AND "
                + "GroupId = " + GroupId;

        Cursor cursor = mHelper.getCursor("Group_Staff", null, selection, null, null,
                null, null);

        int size = cursor.getCount();
        cursor.close();

        return size > 0 ? true : false;
    }

    /**
     * Returns the local _id of the notice row with this Msg_id for the user and team, or -1 when
     * it is not stored. Callers can use the id to update the row or to tell an insert from an
     * update.
     */
    protected long queryMsgPubNoticeIsExits(DataBaseHelper mHelper, int userId, int teamId, int msgId) {
        String selection = "UserID = " + userId + " and " + "TeamId = " + teamId + " and "
                + "Msg_id = " + msgId;
        Cursor cursor = mHelper.getCursor("MsgPubNotice", new String[]{ "_id" }, selection, null, null, null, null);
        // -1 is the "not stored" sentinel. A real row's _id from the first match replaces it.
        long id = -1;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getLong(0);
        }

        cursor.close();
        return id;
    }

    /**
     * Replaces the manager's notice list with this user and team's notices, newest create_time
     * first, as fresh NoticeData objects. Only summary columns are read here. Body fields come
     * from queryMsgPubNoticeInfo by row id.
     */
    protected void queryMsgPubNoticeList(DataBaseHelper mHelper, int userId, int teamId, NoticeDataManager manager) {
        long id;
        int msgId;
        int create_time;
        int creator_id;
        int isRead;
        String creator_name;
        String Title;

        String selection = "UserID = " + userId + " and "
                + "TeamId = " + teamId;

        Cursor cursor = mHelper.getCursor("MsgPubNotice", new String[]{ "_id" , "Msg_id" , "create_time" , "creater_id" ,
                "creator_name" , "isRead" , "Title" }, selection, null, null,
                null, "create_time desc");

        // The list is cleared before reading, so an empty result leaves the manager with no
        // notices.
        manager.clearNoticeDataList();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                id = cursor.getLong(0);
                msgId = cursor.getInt(1);
                create_time = cursor.getInt(2);
                creator_id = cursor.getInt(3);
                creator_name = cursor.getString(4);
                isRead = cursor.getInt(5);
                Title = cursor.getString(6);

                NoticeData data = new NoticeData();
                data.setRowId(id);
                data.setMsgId(msgId);
                data.setCreateTime(create_time);
                data.setCreatorId(creator_id);
                data.setCreatorUserName(creator_name);
                data.setReadFlag(isRead);
                data.setTitle(Title);

                manager.addNoticeData(data);
            }
        }
        cursor.close();
    }

    /**
     * Completes a notice that already holds its row id. The lookup uses _id alone, without user or
     * team. With no row, mData is left unchanged.
     */
    protected void queryMsgPubNoticeInfo(DataBaseHelper mHelper, NoticeData mData) {
        int Msg_id;
        int create_time;
        int creater_id;
        int send_num;
        int read_num;

        String creator_name;
        String Title;
        String content;
        String FileJson;

        // The row id must have been set on mData, as queryMsgPubNoticeList does, before this is
        // called.
        String selection = "_id = " + mData.getRowId();

        Cursor cursor = mHelper.getCursor("MsgPubNotice", new String[]{ "Msg_id" , "create_time" , "creater_id" ,
                "creator_name" , "send_num" , "read_num" , "Title" , "content" , "FileJson" }, selection, null,
                null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            Msg_id = cursor.getInt(0);
            create_time = cursor.getInt(1);
            creater_id = cursor.getInt(2);
            creator_name = cursor.getString(3);
            send_num = cursor.getInt(4);
            read_num = cursor.getInt(5);
            Title = cursor.getString(6);
            content = cursor.getString(7);
            FileJson = cursor.getString(8);

            mData.setMsgId(Msg_id);
            mData.setCreateTime(create_time);
            mData.setCreatorId(creater_id);
            mData.setCreatorUserName(creator_name);
            mData.setSendNum(send_num);
            mData.setReadNum(read_num);
            mData.setTitle(Title);
            mData.setContentUrl(content);
            // FileJson is handed over as the raw stored string, and addFileList runs once per
            // call. Calling this twice on the same NoticeData therefore calls addFileList twice.
            mData.addFileList(FileJson);

        }
        cursor.close();
    }

    /**
     * Counts notices with isRead = 0 for this team and user. Only _id is projected because only
     * the count is needed.
     */
    protected int queryUnreadPubNoticeNum(DataBaseHelper mHelper, int userId, int teamId) {
        String selection = "TeamId = " + teamId + " AND "
                + "UserID = " + userId + " AND isRead = 0";
        Cursor cursor = mHelper.getCursor("MsgPubNotice", new String[]{ "_id" }, selection, null,
                null, null, null);

        int size = cursor.getCount();
        cursor.close();

        return size;
    }

    /**
     * Returns the cached picture bytes stored for a small picture URL in SmallPic, or null when
     * nothing is cached. The values are bound through ? placeholders and selectionArgs, so the URL
     * string is matched exactly as passed.
     */
    protected byte[] queryUrlToPic(DataBaseHelper mHelper, int team_id, int user_id, String url) {
        String selection = "TeamId =? AND "
                + "UserID =? AND " + "small_pic =? ";

        // The ints become strings through + "" because selectionArgs is a String array. The
        // argument order must match the three placeholders: team, user, URL.
        Cursor cursor = mHelper.getCursor("SmallPic", new String[]{ "data" }, selection, new String[]{
                team_id + "" , user_id + "" , url }, null, null, null);

        // null is the "not cached" result. Only the first matching row's blob is returned.
        byte[] data = null;
        if(cursor.getCount() > 0){
            if(cursor.moveToNext()) {
                data = cursor.getBlob(0);
            }
        }

        cursor.close();

        return data;
    }

    /**
     * Returns true when SmallPic holds a row for this URL, team and user. It uses the same bound
     * placeholders as queryUrlToPic but reads no columns.
     */
    protected boolean queryIsUrlToPic(DataBaseHelper mHelper, int team_id, int user_id, String url) {
        String selection = "TeamId =? AND "
                + "UserID =? AND " + "small_pic =? ";

        Cursor cursor = mHelper.getCursor("SmallPic", null, selection, new String[]{ team_id + "" ,
                user_id + "" , url }, null, null, null);

        int size = cursor.getCount();

        cursor.close();

        return size > 0 ? true : false;
    }

    /**
     * Fills the order template whose tid is already on item with its stored fields from
     * order_temp. Only the first row is used, and item is unchanged when the tid has no row.
     */
    protected void queryTaskTempInfo(DataBaseHelper mHelper, int team_id, int user_id, TempItem item) {
        long update_time;
        long update_type;
        int status;
        int eday;
        int sort;
        String tname;
        String json;
        String share_url;
        String etime;

        // item.getTid() is read here, so the caller must set the tid before calling.
        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id + " AND tid = " + item.getTid();

        Cursor cursor = mHelper.getCursor("order_temp", new String[]{ "update_time" , "update_type" , "tname" , "tjson"
                , "status" , "share_url" , "eday" , "etime" , "sort" }, selection, null,
                null, null, null, null);

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                update_time = cursor.getLong(0);
                update_type = cursor.getLong(1);
                tname = cursor.getString(2);
                json = cursor.getString(3);
                status = cursor.getInt(4);
                share_url = cursor.getString(5);
                eday = cursor.getInt(6);
                etime = cursor.getString(7);
                sort = cursor.getInt(8);

                item.setTname(tname);
                // update_type goes to setUpdate and update_time goes to setUpdate_time.
                item.setUpdate(update_type);
                item.setUpdate_time(update_time);
                item.setJson(json);
                item.setStatus(status);
                item.setShare_url(share_url);
                item.setEday(eday);
                item.setEtime(etime);
                item.setSort(sort);

                break;
            }
        }
        cursor.close();
    }

    /**
     * Reads the same order_temp columns into the same setters as queryTaskTempInfo, with the
     * filter string written inline in the getCursor call. item's tid must be set beforehand.
     */
    protected void queryOrderTempInfo(DataBaseHelper mHelper, int team_id, int user_id, TempItem item) {
        long update_time;
        long update_type;
        int status;
        int eday;
        int sort;
        String tname;
        String json;
        String share_url;
        String etime;

        Cursor cursor = mHelper.getCursor("order_temp", new String[]{ "update_time" , "update_type" , "tname"
                , "tjson" , "status" , "share_url" , "eday" , "etime" , "sort" }, "TeamId = " + team_id + " AND "
                + "UserID = " + user_id + " AND tid = " + item.getTid(), null, null, null, null,
                null);

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                update_time = cursor.getLong(0);
                update_type = cursor.getLong(1);
                tname = cursor.getString(2);
                json = cursor.getString(3);
                status = cursor.getInt(4);
                share_url = cursor.getString(5);
                eday = cursor.getInt(6);
                etime = cursor.getString(7);
                sort = cursor.getInt(8);

                item.setTname(tname);
                item.setUpdate(update_type);
                item.setUpdate_time(update_time);
                item.setJson(json);
                item.setStatus(status);
                item.setShare_url(share_url);
                item.setEday(eday);
                item.setSort(sort);
                item.setEtime(etime);

                break;
            }
        }

        cursor.close();
    }

    /**
     * Returns the bill ids from a comma-separated list that have a t_order row for this user and
     * team. A list with no stored match gives an empty list.
     */
    protected ArrayList<Integer> queryOrderId(DataBaseHelper mHelper, int team_id, int user_id, String selection) {
        String sql = "SELECT bill_id FROM t_order WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "bill_id in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                int billId = cursor.getInt(0);

                list.add(billId);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Returns fresh TempItems carrying only tid, update_time and update_type for the listed
     * template ids. They are keyed by tid in the order the rows arrive.
     */
    protected LinkedHashMap<Integer, TempItem> queryOrderTemp(DataBaseHelper mHelper, int team_id, int user_id, String selection) {
        long update_time;
        long update_type;
        int tid;

        String sql = "SELECT tid,update_time,update_type FROM order_temp WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "tid in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        LinkedHashMap<Integer, TempItem> map = new LinkedHashMap<Integer, TempItem>();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                tid = cursor.getInt(0);
                update_time = cursor.getLong(1);
                update_type = cursor.getLong(2);

                TempItem item = new TempItem();
                item.setTid(tid);
                item.setUpdate_time(update_time);
                item.setUpdate(update_type);

                // A repeated tid keeps its first position in the LinkedHashMap while its value
                // becomes the later row's item.
                map.put(tid,item);
            }
        }
        cursor.close();

        return map;
    }

    /**
     * Reloads the user's templates by joining order_temp_id with order_temp on tid, ordered by
     * sort ASC. It then splits them into the active list and the disabled list. Both lists are
     * cleared first, so each keeps sort order after the reload.
     */
    protected void queryOrderTemplate(DataBaseHelper mHelper, int team_id, int user_id, TempData mTempData) {
        int tid;
        int status;
        int eday;
        int sort;
        long update_time;
        String tname;
        String tjson;
        String share_url;
        String etime;

        // The selected columns are positional: 0 b.tid, 1 update_time, 2 tname, 3 tjson, 4 status,
        // 5 share_url, 6 eday, 7 etime, 8 sort. Only tid is qualified in the select list.
        String sql = "SELECT b.tid , update_time , tname , tjson , status , share_url , eday , etime , sort FROM order_temp_id a,order_temp b WHERE "
                + "a.UserID = " + user_id
                + " AND b.UserID = " + user_id + " AND "
                + "a.TeamId = " + team_id + " AND b.TeamId = " + team_id + " AND a.tid = b.tid ORDER BY sort ASC";

        Cursor cursor = mHelper.getCursor(sql);

        mTempData.clearTempList();
        mTempData.clearDisableList();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                tid = cursor.getInt(0);
                update_time = cursor.getLong(1);
                tname = cursor.getString(2);
                tjson = cursor.getString(3);
                status = cursor.getInt(4);
                share_url = cursor.getString(5);
                eday = cursor.getInt(6);
                etime = cursor.getString(7);
                sort = cursor.getInt(8);

                TempItem item = mTempData.getTempMap(tid);
                item.setTname(tname);
                // update_time feeds both setUpdate and setUpdate_time here, whereas the
                // single-template readers set setUpdate from update_type.
                item.setUpdate(update_time);
                item.setUpdate_time(update_time);
                item.setJson(tjson);
                item.setStatus(status);
                item.setShare_url(share_url);
                item.setEday(eday);
                item.setEtime(etime);
                item.setSort(sort);

                // Only status 1 counts as active. Any other value, including 0 or an unexpected
                // number, goes to the disabled list.
                if(status == 1){
                    mTempData.addTempList(tid);
                }else {
                    mTempData.addDisableList(tid);
                }
            }
        }
        cursor.close();
    }

    /**
     * Returns the newest update_time in t_order for this user and team, or -1 when there are no
     * orders.
     */
    protected long queryOrderTime(DataBaseHelper mHelper, int team_id, int user_id) {
        String selection = "UserID = " + user_id + " AND " + "TeamId = " + team_id;

        Cursor cursor = mHelper.getCursor("t_order", new String[]{ "update_time" }, selection,
                null, null,null, "update_time DESC");

        // The DESC order puts the newest stamp on the first row, so one moveToNext is enough.
        long update_time = -1;
        if(cursor.getCount() > 0){
            if(cursor.moveToNext()) {
                update_time = cursor.getLong(0);
            }
        }

        cursor.close();

        return update_time;
    }

    /**
     * Reloads the order list for this user and team, newest start_time first. It fills one
     * OrderItem per bill_id and records each order's customer id.
     */
    protected void queryOrder(DataBaseHelper mHelper, int team_id, int user_id, String selection, OrderData
            mOrderData) {
        int bill_id;
        int tid;
        int cusid;
        int facid;
        int status;
        int is_hconfirm;
        String title;
        String cname;
        String phone;
        String addr;
        long stime;
        long etime;
        long utime;
        String serial_no;
        String areas;
        long ftime;
        long hconfirm_time;
        String cusname;
        long ctime;
        String hstatus_str;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("bill_id");
        sb.append(" , tid");
        sb.append(" , Title");
        sb.append(" , cname");
        sb.append(" , phone");
        sb.append(" , addr");
        sb.append(" , start_time");
        sb.append(" , end_time");
        sb.append(" , update_time");
        sb.append(" , serial_no");
        sb.append(" , cusid");
        sb.append(" , facid");
        sb.append(" , status");
        sb.append(" , area");
        sb.append(" , ftime");
        sb.append(" , is_hconfirm");
        sb.append(" , hconfirm_time");
        sb.append(" , cusname");
        sb.append(" , ctime");
        sb.append(" , hstatus_str");
        sb.append(" FROM ");
        sb.append("t_order");
        sb.append(" WHERE ");
        sb.append("TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("UserID = " + user_id);
        // selection is an optional comma-separated outlet list. When it is empty or null, the
        // filter is dropped and every order of the team loads; "4" instead adds outlet_id in (4).
        if(!TextUtils.isEmpty(selection)){
            sb.append(" AND ");
            sb.append("outlet_id in ("+ selection +")");
        }
        sb.append(" ORDER BY start_time DESC");

        // Twenty columns are read by position, from bill_id at 0 to hstatus_str at 19, so the
        // append order above must match the getters below.
        Cursor cursor = mHelper.getCursor(sb.toString());

        // The order list and the customer list are cleared together because each row adds to both.
        mOrderData.clearOrderList();
        mOrderData.clearCusList();
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                bill_id = cursor.getInt(0);
                tid = cursor.getInt(1);
                title = cursor.getString(2);
                cname = cursor.getString(3);
                phone = cursor.getString(4);
                addr = cursor.getString(5);
                stime = cursor.getLong(6);
                etime = cursor.getLong(7);
                utime = cursor.getLong(8);
                serial_no = cursor.getString(9);
                cusid = cursor.getInt(10);
                facid = cursor.getInt(11);
                status = cursor.getInt(12);
                areas = cursor.getString(13);
                ftime = cursor.getLong(14);
                is_hconfirm = cursor.getInt(15);
                hconfirm_time = cursor.getLong(16);
                cusname = cursor.getString(17);
                ctime = cursor.getLong(18);
                hstatus_str = cursor.getString(19);

                OrderItem item = mOrderData.getOrderMap(bill_id);
                item.setTid(tid);
                item.setTitle(title);
                item.setCtt_name(cname);
                item.setPhone(phone);
                item.setAddr(addr);
                item.setStime(stime);
                item.setEtime(etime);
                item.setUtime(utime);
                item.setSerial_no(serial_no);
                item.setCusid(cusid);
                item.setFacid(facid);
                item.setStatus(status);
                item.setAreas(areas);
                item.setFtime(ftime);
                item.setIs_hconfirm(is_hconfirm);
                item.setHconfirm_time(hconfirm_time);
                item.setCusname(cusname);
                item.setCtime(ctime);
                item.setHstatus_str(hstatus_str);

                mOrderData.addOrderList(bill_id);
                // cusid is passed once per order, so a customer with three orders is passed three
                // times.
                mOrderData.addCusList(cusid);
            }
        }

        cursor.close();
    }

    /**
     * Attaches process steps to orders. Every order_proce row of this user and team, taken in sort
     * ASC order, goes into the ProceItem for its sort inside the OrderItem for its bill_id. There
     * is no bill filter, so all orders' steps load in one pass. The loop also decides each order's
     * current step and whether the signed-in user is assigned to it.
     */
    protected void queryOrderProce(DataBaseHelper mHelper, int team_id, int user_id, OrderData mOrderData) {
        int bill_id;
        int sort;
        int uid;
        int is_checked;
        int node_type;
        long update_time;
        String title;
        String uname;

        String selection = "UserID = " + user_id + " AND "
                + "TeamId = " + team_id;

        Cursor cursor = mHelper.getCursor("order_proce", new String[]{ "bill_id" , "sort" ,
                "Title" , "uid" , "uname" , "is_checked" , "update_time" , "node_type" }, selection,
                null, null,null, "sort ASC");

        // Only the order-process list is cleared. Orders and their step maps come from getOrderMap
        // and getProceMap as they stand.
        mOrderData.clearOrderProceList();
        if(cursor.getCount() > 0){
            while(cursor.moveToNext()){
                bill_id = cursor.getInt(0);
                sort = cursor.getInt(1);
                title = cursor.getString(2);
                uid = cursor.getInt(3);
                uname = cursor.getString(4);
                is_checked = cursor.getInt(5);
                update_time = cursor.getLong(6);
                node_type = cursor.getInt(7);

                // The step is placed into whatever OrderItem getOrderMap returns for its bill_id,
                // so step rows for bills not loaded by queryOrder still reach the map.
                OrderItem item = mOrderData.getOrderMap(bill_id);

                // All rows with the same sort inside an order go to the same ProceItem, one row
                // per assigned user.
                ProceItem proceItem = item.getProceMap(sort);
                proceItem.setTitle(title);
                proceItem.setIs_checked(is_checked);
                proceItem.setNode_type(node_type);
                // A step with several user rows keeps the largest update_time among them, while
                // each user entry keeps its own stamp.
                if(proceItem.getUtime() < update_time){
                    proceItem.setUtime(update_time);
                }

                // The user entry is fetched by uid before the zero check, so even uid 0 gets a
                // ProceUserItem with name, time and sort.
                ProceUserItem userItem = proceItem.getUserMap(uid);
                userItem.setUname(uname);
                userItem.setUtime(update_time);
                userItem.setSort(sort);

                // uid 0 is kept out of the step's user list, so a step without an assignee has no
                // users listed.
                if(uid != 0){
                    proceItem.addUserList(uid);
                }

                // The code treats -1 as "no current step yet". Because rows arrive by sort ASC,
                // the first unchecked step becomes current, and later rows with the same sort
                // still pass the >= test. For example, steps 1 (checked), 2 (users 10 then 20,
                // unchecked) and 3 (unchecked) with user_id 20: row 1 is skipped; row 2/10 sets
                // sort 2 with userSort false; row 2/20 sets userSort true; row 3 fails because 2
                // >= 3 is false.
                if((is_checked != 1) && ((item.getSort() >= sort) || (item.getSort() == -1))){
                    item.setSort(sort);
                    // The check runs after this row's uid was added, so the current row's own
                    // assignee counts.
                    if(proceItem.containsUserList(user_id)){
                        item.setUserSort(true);
                    }else {
                        item.setUserSort(false);
                    }
                }

                // addProceList is called once per row, so a step with two user rows passes its
                // sort twice.
                item.addProceList(sort);
            }
        }

        cursor.close();
    }

    /**
     * Returns a new OrderItem for bill_id, never null. With no row, the item carries only the id.
     * With several rows, the update_time DESC order plus the break pick the newest one.
     */
    protected OrderItem queryOrderItem(DataBaseHelper mHelper, int team_id, int user_id,
                                       int bill_id) {
        int tid;
        int cusid;
        int facid;
        int status;
        int is_hconfirm;
        String title;
        String cname;

        String phone;

        String addr;
        long stime;
        long etime;
        long utime;
        String serial_no;
        String areas;
        long ftime;
        long hconfirm_time;
        String cusname;
        long ctime;
        String hstatus_str;

        String selection = "UserID = " + user_id + " AND "
                + "TeamId = " + team_id + " AND " + "bill_id = " + bill_id;

        Cursor cursor = mHelper.getCursor("t_order", new String[]{ "bill_id" , "tid" , "Title" ,
                "cname" , "phone" , "addr" , "start_time" , "end_time" , "update_time" , "serial_no" , "cusid"
                , "facid" , "status" , "area" , "ftime" , "is_hconfirm" , "hconfirm_time" , "cusname" ,
                "ctime" , "hstatus_str" }, selection, null, null,
                null, "update_time DESC");

        // The id is set before the query, which is why even a missing order yields an item with
        // its bill_id.
        OrderItem item = new OrderItem();
        item.setBill_id(bill_id);

        if(cursor.getCount() > 0){
            while(cursor.moveToNext()){
                tid = cursor.getInt(1);
                title = cursor.getString(2);
                cname = cursor.getString(3);
                phone = cursor.getString(4);
                addr = cursor.getString(5);
                stime = cursor.getLong(6);
                etime = cursor.getLong(7);
                utime = cursor.getLong(8);
                serial_no = cursor.getString(9);
                cusid = cursor.getInt(10);
                facid = cursor.getInt(11);
                status = cursor.getInt(12);
                areas = cursor.getString(13);
                ftime = cursor.getLong(14);
                is_hconfirm = cursor.getInt(15);
                hconfirm_time = cursor.getLong(16);
                cusname = cursor.getString(17);
                ctime = cursor.getLong(18);
                hstatus_str = cursor.getString(19);

                item.setTid(tid);
                item.setTitle(title);
                item.setCtt_name(cname);
                item.setPhone(phone);
                item.setAddr(addr);
                item.setStime(stime);
                item.setEtime(etime);
                item.setUtime(utime);
                item.setSerial_no(serial_no);
                item.setCusid(cusid);
                item.setFacid(facid);
                item.setStatus(status);
                item.setAreas(areas);
                item.setFtime(ftime);
                item.setIs_hconfirm(is_hconfirm);
                item.setHconfirm_time(hconfirm_time);
                item.setCusname(cusname);
                item.setCtime(ctime);
                item.setHstatus_str(hstatus_str);

                break;
            }
        }

        cursor.close();

        return item;
    }

    /**
     * Returns the reply ids from replyIds, a comma-separated list, that are stored for this order,
     * user and team.
     */
    protected ArrayList<Integer> queryOrderReply(DataBaseHelper mHelper, int team_id, int user_id,
                                                 int bill_id, String replyIds) {
        String sql = "SELECT replyId FROM order_reply WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "bill_id = " + bill_id
                + " AND " + "replyId in ("+ replyIds +")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                int replyId = cursor.getInt(0);

                list.add(replyId);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Replaces the reply list of one order with its order_reply rows, newest create_time first.
     * Each item gets its JSON content and is then unpacked by OrderPackage.onUnPackageReply.
     */
    protected void queryOrderReplyList(DataBaseHelper mHelper, Context mContext, int team_id, int user_id,
                                   int bill_id, ReplyData mReplyData) {
        int replyId;
        int creator_id;
        long create_time;
        String creator_name;
        String json;

        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id + " AND " + "bill_id = " + bill_id;

        Cursor cursor = mHelper.getCursor("order_reply", new String[]{ "replyId" , "creater_id" ,
                "creator_name" , "create_time" , "content" }, selection, null, null,
                null, "create_time DESC",
                null);

        mReplyData.clearReplyList();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                replyId = cursor.getInt(0);
                creator_id = cursor.getInt(1);
                creator_name = cursor.getString(2);
                create_time = cursor.getLong(3);
                json = cursor.getString(4);

                ReplyItem item = mReplyData.getReplyMap(replyId);
                item.setCreator_id(creator_id);
                item.setCreator_name(creator_name);
                item.setCreate_time(create_time);
                item.setJson(json);

                // Unpacking runs after the plain fields are set and before the id joins the list,
                // so each listed reply is already unpacked.
                OrderPackage.getInstance(mContext).onUnPackageReply(json, item);

                mReplyData.addReplyList(replyId);
            }
        }

        cursor.close();
    }

    /**
     * Returns the newest update_time among one order's replies, or 0 when it has none. This is 0,
     * not the -1 that queryOrderTime returns.
     */
    protected long queryOrderReplyTime(DataBaseHelper mHelper, int team_id, int user_id,
                                       int bill_id) {
        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id + " AND "
                + "bill_id = " + bill_id;

        Cursor cursor = mHelper.getCursor("order_reply", new String[]{ "update_time" }, selection,
                null, null, null, "update_time DESC",
                null);

        // 0 is the "no replies" result; the DESC order makes the first row the newest.
        long update_time = 0;
        if(cursor.getCount() > 0){
            if(cursor.moveToNext()) {
                update_time = cursor.getLong(0);
            }
        }

        cursor.close();

        return update_time;
    }

    /**
     * Returns the device ids from a comma-separated list that have a fac_list row for this user
     * and team.
     */
    protected ArrayList<Integer> queryFacIdList(DataBaseHelper mHelper, int team_id, int user_id,
                                                String selection) {
        String sql = "SELECT fid FROM fac_list WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "fid in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                int fid = cursor.getInt(0);

                list.add(fid);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Same id filter as queryFacIdList but against fac_info, so a device can appear in one result
     * and not in the other.
     */
    protected ArrayList<Integer> queryFacInfoIdList(DataBaseHelper mHelper, int team_id, int user_id,
                                                String selection) {
        String sql = "SELECT fid FROM fac_info WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "fid in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                int fid = cursor.getInt(0);

                list.add(fid);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Reloads the reply feed from the newly table for this user and team, newest first. Each entry
     * records which order, customer, parts approval or device approval it belongs to and is
     * unpacked through OrderPackage. The unread rows are added to the holder's read size.
     */
    protected void queryNewly(DataBaseHelper mHelper, Context mContext, int team_id, int user_id,
                              ReplyData mReplyData) {
        int cid;
        int bill_id;
        int aid;
        int facAid;
        int _id;
        int isRead;
        int creator_id;
        long create_time;
        String title;
        String creator_name;
        String json;

        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id;

        Cursor cursor = mHelper.getCursor("newly", new String[]{ "bill_id" , "cid" , "aid" , "fac_aid" ,
                "Title" , "_id" , "isRead" , "creater_id" , "creator_name" , "create_time" , "content" }, selection,
                null, null, null,
                "create_time DESC", null);

        // The reply list is cleared, but the unread tally below starts from the holder's current
        // value rather than from zero.
        mReplyData.clearReplyList();
        // The tally grows by one for every row with isRead = 0. For example, a starting read size
        // of 2 and rows with isRead 0, 1 and 0 store 4.
        int size = mReplyData.getRead_size();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                bill_id = cursor.getInt(0);
                cid = cursor.getInt(1);
                aid = cursor.getInt(2);
                facAid = cursor.getInt(3);
                title = cursor.getString(4);
                _id = cursor.getInt(5);
                isRead = cursor.getInt(6);
                creator_id = cursor.getInt(7);
                creator_name = cursor.getString(8);
                create_time = cursor.getLong(9);
                json = cursor.getString(10);

                ReplyItem item = mReplyData.getReplyMap(_id);
                item.setBill_id(bill_id);
                item.setCid(cid);
                item.setAid(aid);
                item.setFac_aid(facAid);
                item.setTitle(title);
                item.setCreator_id(creator_id);
                item.setCreator_name(creator_name);
                item.setCreate_time(create_time);
                item.setJson(json);

                OrderPackage.getInstance(mContext).onUnPackageReply(json, item);

                mReplyData.addReplyList(_id);

                // Only isRead equal to 0 counts as unread; any other value leaves the tally alone.
                if(isRead == 0){
                    size ++;
                }
            }
        }
        // The tally is written back once after the loop, so it also runs when there are no rows
        // and stores the starting value.
        mReplyData.setRead_size(size);

        cursor.close();
    }

    /**
     * Counts rows in newly with aid > 0 and isRead = 0 for this user and team. These are the
     * unread entries tied to a parts approval.
     */
    protected int queryNewlyPartsSize(DataBaseHelper mHelper, Context mContext, int team_id, int user_id) {
        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id + " AND " + "aid > 0 AND isRead = 0";

        Cursor cursor = mHelper.getCursor("newly", new String[]{ "aid" }, selection,
                null, null, null, null, null);

        int size = cursor.getCount();

        cursor.close();

        return size;
    }

    /**
     * Returns the warehouse ids from a comma-separated list that have a house row for this user
     * and team.
     */
    protected ArrayList<Integer> queryHouse(DataBaseHelper mHelper, int team_id, int user_id, String selection) {
        String sql = "SELECT hid FROM house WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "hid in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                int hid = cursor.getInt(0);

                list.add(hid);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Returns pid mapped to update_time for the listed part ids, in the order rows arrive. A
     * repeated pid keeps its first position with the later stamp.
     */
    protected LinkedHashMap<Integer, Long> queryPartsList(DataBaseHelper mHelper, int team_id, int user_id, String selection) {
        long update_time;
        int pid;

        String sql = "SELECT pid , update_time FROM parts WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "pid in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        LinkedHashMap<Integer, Long> map = new LinkedHashMap<Integer, Long>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                pid = cursor.getInt(0);
                update_time = cursor.getLong(1);

                map.put(pid,update_time);
            }
        }
        cursor.close();

        return map;
    }

    /**
     * Reloads the warehouse list, ordered by hid ASC, and sets name and sort on each HouseItem.
     * The list is cleared first.
     */
    protected void queryHouse(DataBaseHelper mHelper, int team_id, int user_id, PartsData mPartsData) {
        int hid;
        int sort;
        String name;

        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id;

        Cursor cursor = mHelper.getCursor("house", new String[]{ "hid" , "name" , "sort" }, selection,
                null, null, null,
                "hid ASC", null);

        // Only the house list is cleared. The keepers added by queryHouseManager live on the
        // HouseItems and are not touched here.
        mPartsData.clearHouseList();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                hid = cursor.getInt(0);
                name = cursor.getString(1);
                sort = cursor.getInt(2);

                HouseItem item = mPartsData.getHouseMap(hid);
                item.setName(name);
                item.setSort(sort);

                mPartsData.addHouseList(hid);
            }
        }

        cursor.close();
    }

    /**
     * Adds each house_manager uid to the keeper list of its warehouse. Keeper lists are not
     * cleared here, and a hid without a house row is still looked up through getHouseMap.
     */
    protected void queryHouseManager(DataBaseHelper mHelper, int team_id, int user_id, PartsData mPartsData) {
        int hid;
        int uid;

        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id;

        Cursor cursor = mHelper.getCursor("house_manager", new String[]{ "hid" , "uid" }, selection,
                null, null, null,
                null, null);

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                hid = cursor.getInt(0);
                uid = cursor.getInt(1);

                // One call per row, so a warehouse with three managers gets three keepers appended
                // in cursor order.
                mPartsData.getHouseMap(hid).addKeeperList(uid);
            }
        }

        cursor.close();
    }

    /**
     * Reloads the parts classes: each cid's class name is set and the cid is appended to the
     * cleared class list.
     */
    protected void queryPartsClass(DataBaseHelper mHelper, int team_id, int user_id, PartsData mPartsData) {
        int cid;
        String class_name;

        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id;

        Cursor cursor = mHelper.getCursor("parts_class", new String[]{"cid", "class_name"}, selection,
                null, null, null,
                null, null);

        mPartsData.clearPartsCList();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                cid = cursor.getInt(0);
                class_name = cursor.getString(1);

                mPartsData.getPartsCMap(cid).setClass_name(class_name);
                mPartsData.addPartsCList(cid);
            }
        }

        cursor.close();
    }

    /**
     * Reloads the parts list by joining parts_id with parts on pid, with both tables filtered by
     * user and team. It fills one PartsItem per pid.
     */
    protected void queryParts(DataBaseHelper mHelper, int team_id, int user_id, PartsData mPartsData) {
        int pid;
        int cid;
        int up;
        int down;
        double price;
        String full;
        String initial;
        String spic;
        String unit;
        String serial;
        String name;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("a.pid");
        sb.append(" , cid");
        sb.append(" , name");
        sb.append(" , initial");
        sb.append(" , full");
        sb.append(" , spic");
        sb.append(" , serial");
        sb.append(" , price");
        sb.append(" , up");
        sb.append(" , down");
        sb.append(" , unit");
        sb.append(" FROM ");
        sb.append("parts_id a, ");
        sb.append("parts b");
        sb.append(" WHERE ");
        sb.append("a.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("b.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("a.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("b.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("a.pid = b.pid");
        // initial DESC decides the order of the parts list, and the eleven positional getters
        // below follow the select order from a.pid to unit.
        sb.append(" ORDER BY initial DESC");

        Cursor cursor = mHelper.getCursor(sb.toString());

        mPartsData.clearPartsList();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                pid = cursor.getInt(0);
                cid = cursor.getInt(1);
                name = cursor.getString(2);
                initial = cursor.getString(3);
                full = cursor.getString(4);
                spic = cursor.getString(5);
                serial = cursor.getString(6);
                price = cursor.getDouble(7);
                up = cursor.getInt(8);
                down = cursor.getInt(9);
                unit = cursor.getString(10);

                PartsItem item = mPartsData.getPartsMap(pid);
                item.setCid(cid);
                item.setName(name);
                item.setInitial(initial);
                item.setFull(full);
                item.setSpic(spic);
                item.setSerial(serial);
                item.setPrice(price);
                item.setUp(up);
                item.setDown(down);
                item.setUnit(unit);

                mPartsData.addPartsList(pid);
            }
        }

        cursor.close();
    }

    /**
     * Adds per-warehouse stock to parts. For each parts_house row, the PartsHItem for hid inside
     * the part's entry gets count and old_count, and hid joins that part's warehouse list. Nothing
     * is cleared here.
     */
    protected void queryPartsHouse(DataBaseHelper mHelper, int team_id, int user_id, PartsData mPartsData) {
        int pid;
        int hid;
        int count;
        int old_count;

        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id;

        Cursor cursor = mHelper.getCursor("parts_house", new String[]{ "pid" , "hid" , "count" , "old_count" },
                selection, null, null, null, null,
                null);

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                pid = cursor.getInt(0);
                hid = cursor.getInt(1);
                count = cursor.getInt(2);
                old_count = cursor.getInt(3);

                // The part entry is fetched by pid whether or not queryParts loaded it, so stock
                // rows attach to any pid found.
                PartsItem item = mPartsData.getPartsMap(pid);
                PartsHItem hItem = item.getPartsHMap(hid);
                hItem.setCount(count);
                hItem.setOld_count(old_count);
                item.addPartsHList(hid);
            }
        }

        cursor.close();
    }

    /**
     * Returns fresh PartsATItems keyed by tid with name, type and update time for every parts
     * approval template of this user and team, in arrival order.
     */
    protected LinkedHashMap<Integer, PartsATItem> queryPartsAT(DataBaseHelper mHelper, int team_id, int user_id) {
        int tid;
        int type;
        long utime;
        String tname;

        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id;

        Cursor cursor = mHelper.getCursor("parts_approval_temp", new String[]{ "tid" , "tname" , "type" ,
                "update_time" }, selection, null, null, null,
                null, null);

        LinkedHashMap<Integer, PartsATItem> map = new LinkedHashMap<Integer, PartsATItem>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                tid = cursor.getInt(0);
                tname = cursor.getString(1);
                type = cursor.getInt(2);
                utime = cursor.getLong(3);

                PartsATItem item = new PartsATItem();
                item.setTid(tid);
                item.setTname(tname);
                item.setType(type);
                item.setUtime(utime);

                map.put(tid,item);
            }
        }

        cursor.close();

        return map;
    }

    /**
     * Same columns as the map overload but written into mPartsData. The template list is cleared
     * first and ids are appended in cursor order.
     */
    protected void queryPartsAT(DataBaseHelper mHelper, int team_id, int user_id, PartsData mPartsData) {
        int tid;
        int type;
        long utime;
        String tname;

        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id;

        Cursor cursor = mHelper.getCursor("parts_approval_temp", new String[]{ "tid" , "tname" , "type" ,
                "update_time" }, selection, null, null, null,
                null, null);

        mPartsData.clearPartsATList();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                tid = cursor.getInt(0);
                tname = cursor.getString(1);
                type = cursor.getInt(2);
                utime = cursor.getLong(3);

                PartsATItem item = mPartsData.getPartsATMap(tid);
                item.setTname(tname);
                item.setType(type);
                item.setUtime(utime);

                mPartsData.addPartsATList(tid);
            }
        }

        cursor.close();
    }

    /**
     * Loads the approval steps for the template whose tid is already on pItem, in sort ASC order.
     * Each step gets assignee, title and the template id. The step list is not cleared here.
     */
    protected void queryPartsP(DataBaseHelper mHelper, int team_id, int user_id, PartsATItem pItem) {
        int sort;
        int uid;
        String uname;
        String title;

        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id +  " AND " + "tid = " + pItem.getTid();

        Cursor cursor = mHelper.getCursor("parts_proce", new String[]{ "uid" , "uname" , "Title" ,
                "sort" }, selection, null, null, null,
                "sort ASC");

        if (cursor.getCount() > 0) {
           while(cursor.moveToNext()){
               uid = cursor.getInt(0);
               uname = cursor.getString(1);
               title = cursor.getString(2);
               sort = cursor.getInt(3);

               // Steps are keyed by sort, and the tid copied onto each one comes from pItem rather
               // than from the row.
               PartsPItem item = pItem.getProceMap(sort);
               item.setUid(uid);
               item.setUname(uname);
               item.setTitle(title);
               item.setTid(pItem.getTid());

               pItem.addProceList(sort);
           }
        }

        cursor.close();
    }

    /**
     * Returns the parts approval ids from a comma-separated list that are stored for this user and
     * team.
     */
    protected ArrayList<Integer> queryPartsA(DataBaseHelper mHelper, int team_id, int user_id, String selection) {
        String sql = "SELECT aid FROM parts_approval WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "aid in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                int aid = cursor.getInt(0);

                list.add(aid);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Reloads all parts approvals of this user and team, most recently updated first, into the
     * cleared approval list. The Time column goes to setDate.
     */
    protected void queryPartsA(DataBaseHelper mHelper, int team_id, int user_id, PartsData mPartsData) {
        int aid;
        int creator;
        int type;
        int status;
        long utime;
        long date;
        double sum;
        String full;
        String initial;
        String cname;
        String title;

        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id;

        Cursor cursor = mHelper.getCursor("parts_approval", new String[]{"aid", "creator", "cname",
                "title", "type", "update_time", "status", "sum", "Time", "full", "initial"}, selection, null, null, null,
                "update_time DESC", null);

        mPartsData.clearPartsAList();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                aid = cursor.getInt(0);
                creator = cursor.getInt(1);
                cname = cursor.getString(2);
                title = cursor.getString(3);
                type = cursor.getInt(4);
                utime = cursor.getLong(5);
                status = cursor.getInt(6);
                sum = cursor.getDouble(7);
                date = cursor.getLong(8);
                full = cursor.getString(9);
                initial = cursor.getString(10);

                PartsAItem item = mPartsData.getPartsAMap(aid);
                item.setAid(aid);
                item.setCreator(creator);
                item.setCname(cname);
                item.setTitle(title);
                item.setType(type);
                item.setUtime(utime);
                item.setStatus(status);
                item.setSum(sum);
                item.setDate(date);
                item.setFull(full);
                item.setInitial(initial);

                mPartsData.addPartsAList(aid);
            }
        }

        cursor.close();
    }

    /**
     * Returns a new PartsAItem for aid, never null. With no row it carries only aid; otherwise the
     * first row's fields are copied.
     */
    protected PartsAItem queryPartsAItem(DataBaseHelper mHelper, int team_id, int user_id, int aid) {
        int creator;
        int type;
        int status;
        long utime;
        long date;
        double sum;
        String full;
        String initial;
        String cname;
        String title;

        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id + " AND " + "aid = " + aid;

        Cursor cursor = mHelper.getCursor("parts_approval", new String[]{"creator", "cname",
                "title", "type", "update_time", "status", "sum", "Time", "full", "initial"}, selection, null, null, null,
                null, null);

        // aid is set before querying because it is not in the projection, so positions here start
        // at creator with 0.
        PartsAItem item = new PartsAItem();
        item.setAid(aid);

        if(cursor.getCount() > 0){
            while(cursor.moveToNext()){
                creator = cursor.getInt(0);
                cname = cursor.getString(1);
                title = cursor.getString(2);
                type = cursor.getInt(3);
                utime = cursor.getLong(4);
                status = cursor.getInt(5);
                sum = cursor.getDouble(6);
                date = cursor.getLong(7);
                full = cursor.getString(8);
                initial = cursor.getString(9);

                item.setCreator(creator);
                item.setCname(cname);
                item.setTitle(title);
                item.setType(type);
                item.setUtime(utime);
                item.setStatus(status);
                item.setSum(sum);
                item.setDate(date);
                item.setFull(full);
                item.setInitial(initial);

                break;
            }
        }

        cursor.close();

        return item;
    }

    /**
     * Returns the newest update_time among one approval's replies, or 0 when there are none.
     */
    protected long queryPartsReplyTime(DataBaseHelper mHelper, int team_id, int user_id,
                                       int aid) {
        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id + " AND "
                + "aid = " + aid;

        Cursor cursor = mHelper.getCursor("parts_reply", new String[]{ "update_time" }, selection,
                null, null, null, "update_time DESC",
                null);

        long update_time = 0;
        if(cursor.getCount() > 0){
            if(cursor.moveToNext()) {
                update_time = cursor.getLong(0);
            }
        }

        cursor.close();

        return update_time;
    }

    /**
     * Returns the reply ids from replyIds that are stored for this parts approval, user and team.
     */
    protected ArrayList<Integer> queryPartsReply(DataBaseHelper mHelper, int team_id, int user_id,
                                                      int aid, String replyIds) {
        String sql = "SELECT replyId FROM parts_reply WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "aid = " + aid
                + " AND " + "replyId in ("+ replyIds +")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                int replyId = cursor.getInt(0);

                list.add(replyId);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Replaces the reply list of one parts approval, newest create_time first. Each reply is
     * unpacked with OrderPackage.onUnPackageReply, the same unpacker used for order replies.
     */
    protected void queryPartsReplyList(DataBaseHelper mHelper, Context mContext, int team_id, int user_id,
                                       int aid, ReplyData mReplyData) {
        int replyId;
        int creator_id;
        long create_time;
        String creator_name;
        String json;

        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id + " AND " + "aid = " + aid;

        Cursor cursor = mHelper.getCursor("parts_reply", new String[]{ "replyId" , "creater_id" ,
                "creator_name" , "create_time" , "content" }, selection, null, null,
                null, "create_time DESC",
                null);

        mReplyData.clearReplyList();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                replyId = cursor.getInt(0);
                creator_id = cursor.getInt(1);
                creator_name = cursor.getString(2);
                create_time = cursor.getLong(3);
                json = cursor.getString(4);

                ReplyItem item = mReplyData.getReplyMap(replyId);
                item.setCreator_id(creator_id);
                item.setCreator_name(creator_name);
                item.setCreate_time(create_time);
                item.setJson(json);

                OrderPackage.getInstance(mContext).onUnPackageReply(json, item);

                mReplyData.addReplyList(replyId);
            }
        }

        cursor.close();
    }

    /**
     * Returns fresh CusGItems with gid and update time for the listed customer group ids, keyed by
     * gid in arrival order.
     */
    protected LinkedHashMap<Integer, CusGItem> queryCusG(DataBaseHelper mHelper, int team_id, int user_id,
                                                         String selection) {
        long update_time;
        int gid;

        String sql = "SELECT gid,update_time FROM cus_g_info WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "gid in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        LinkedHashMap<Integer, CusGItem> map = new LinkedHashMap<Integer, CusGItem>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                gid = cursor.getInt(0);
                update_time = cursor.getLong(1);

                CusGItem item = new CusGItem();
                item.setGid(gid);
                item.setUtime(update_time);

                map.put(gid,item);
            }
        }
        cursor.close();

        return map;
    }

    /**
     * Returns the customer ids from a comma-separated list that have a t_cus row for this user and
     * team.
     */
    protected ArrayList<Integer> queryCus(DataBaseHelper mHelper, int team_id, int user_id, String selection) {
        String sql = "SELECT cid FROM t_cus WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "cid in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                int cid = cursor.getInt(0);

                list.add(cid);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Returns fresh FacItems with fid and update time for the listed device ids from fac_info,
     * keyed by fid in arrival order.
     */
    protected LinkedHashMap<Integer, FacItem> queryFac(DataBaseHelper mHelper, int team_id, int user_id,
                                                         String selection) {
        long update_time;
        int fid;

        String sql = "SELECT fid,update_time FROM fac_info WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "fid in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        LinkedHashMap<Integer, FacItem> map = new LinkedHashMap<Integer, FacItem>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                fid = cursor.getInt(0);
                update_time = cursor.getLong(1);

                FacItem item = new FacItem();
                item.setFid(fid);
                item.setUtime(update_time);

                map.put(fid,item);
            }
        }
        cursor.close();

        return map;
    }

    /**
     * Builds the customer group tree by joining cus_g_list with cus_g_info on gid for this user
     * and team. Each group is registered both under its parent and in the flat group list.
     */
    protected void queryCusGList(DataBaseHelper mHelper, int team_id, int user_id,
                                 CusData mCusData) {
        int gid;
        int parent_id;
        String gname;
        String full;
        String initial;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("a.gid");
        sb.append(" , parent_id");
        sb.append(" , gname");
        sb.append(" , initial");
        sb.append(" , full");
        sb.append(" FROM ");
        sb.append("cus_g_list a, ");
        sb.append("cus_g_info b");
        sb.append(" WHERE ");
        sb.append("a.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("b.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("a.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("b.UserID = " + user_id);
        sb.append(" AND ");
        // No ORDER BY is given, so siblings and the flat list follow the order SQLite returns.
        sb.append("a.gid = b.gid");

        Cursor cursor = mHelper.getCursor(sb.toString());

        // The group map is cleared first, since every row below adds to child lists and the flat
        // list.
        mCusData.clearCusGMap();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                gid = cursor.getInt(0);
                parent_id = cursor.getInt(1);
                gname = cursor.getString(2);
                initial = cursor.getString(3);
                full = cursor.getString(4);

                CusGItem item = mCusData.getCusGMap(gid);
                item.setParent_id(parent_id);
                item.setGname(gname);
                item.setFull(full);
                item.setInitial(initial);

                // For example, group 3 with parent 0 and group 8 with parent 3 leave entry 0 with
                // child 3, entry 3 with child 8, and the flat list 3 then 8.
                mCusData.getCusGMap(parent_id).addCusGList(gid);
                mCusData.addCusGList(gid);
            }
        }
        cursor.close();
    }

    /**
     * Loads every customer with its group by joining t_cus_group with t_cus on cid, sorted by
     * initial DESC. Each customer is appended to its group's list and to the flat list. Nothing is
     * cleared here, so the caller decides when lists start empty.
     */
    protected void queryCusList(DataBaseHelper mHelper, int team_id, int user_id,
                                CusData mCusData) {
        int gid;
        int cid;
        int tag_id;
        long update_time;
        String cname;
        String full;
        String initial;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("a.gid");
        sb.append(" , a.cid");
        sb.append(" , update_time");
        sb.append(" , cname");
        sb.append(" , initial");
        sb.append(" , full");
        sb.append(" , tag_id");
        sb.append(" FROM ");
        sb.append("t_cus_group a, ");
        sb.append("t_cus b");
        sb.append(" WHERE ");
        sb.append("a.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("b.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("a.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("b.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("a.cid = b.cid");
        // initial DESC fixes the order of each group's customer list and of the flat list.
        sb.append(" ORDER BY initial DESC");

        Cursor cursor = mHelper.getCursor(sb.toString());

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                gid = cursor.getInt(0);
                cid = cursor.getInt(1);
                update_time = cursor.getLong(2);
                cname = cursor.getString(3);
                initial = cursor.getString(4);
                full = cursor.getString(5);
                tag_id = cursor.getInt(6);

                CusItem item = mCusData.getCusMap(cid);
                item.setUtime(update_time);
                item.setCname(cname);
                item.setFull(full);
                item.setInitial(initial);
                item.setGid(gid);
                item.setTag_id(tag_id);

                // The group entry is fetched by gid, so a customer whose gid has no loaded group
                // still reaches some entry's customer list.
                mCusData.getCusGMap(gid).addCusList(cid);
                mCusData.addCusList(cid);
            }
        }
        cursor.close();
    }

    /**
     * Same join and setters as the other queryCusList, limited to the customer ids in selection
     * and without ORDER BY. Lists are appended to, not cleared.
     */
    protected void queryCusList(DataBaseHelper mHelper, int team_id, int user_id, String selection,
                                CusData mCusData) {
        int gid;
        int cid;
        int tag_id;
        long update_time;
        String cname;
        String full;
        String initial;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("a.gid");
        sb.append(" , a.cid");
        sb.append(" , update_time");
        sb.append(" , cname");
        sb.append(" , initial");
        sb.append(" , full");
        sb.append(" , tag_id");
        sb.append(" FROM ");
        sb.append("t_cus_group a, ");
        sb.append("t_cus b");
        sb.append(" WHERE ");
        sb.append("a.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("b.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("a.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("b.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("a.cid = b.cid");
        sb.append(" AND ");
        // The filter is on a.cid, so the ids must be customer ids and not group ids.
        sb.append("a.cid in (" + selection + ")");

        Cursor cursor = mHelper.getCursor(sb.toString());

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                gid = cursor.getInt(0);
                cid = cursor.getInt(1);
                update_time = cursor.getLong(2);
                cname = cursor.getString(3);
                initial = cursor.getString(4);
                full = cursor.getString(5);
                tag_id = cursor.getInt(6);

                CusItem item = mCusData.getCusMap(cid);
                item.setUtime(update_time);
                item.setCname(cname);
                item.setFull(full);
                item.setInitial(initial);
                item.setGid(gid);
                item.setTag_id(tag_id);

                mCusData.getCusGMap(gid).addCusList(cid);
                mCusData.addCusList(cid);
            }
        }
        cursor.close();
    }

    /**
     * Fills the customer whose cid is already on mCusItem with its stored t_cus fields. Only the
     * first row is used, and the item is unchanged when the cid is not stored.
     */
    protected void queryCusInfo(DataBaseHelper mHelper, int team_id, int user_id, CusItem mCusItem) {
        int gid;
        int tag_id;
        long update_time;
        String cname;
        String full;
        String initial;

        Cursor cursor = mHelper.getCursor("t_cus", new String[]{ "gid" , "update_time" , "cname" ,
                "initial" , "full" , "tag_id" }, "TeamId = " + team_id + " AND "
                + "UserID = " + user_id + " AND " + "cid = " + mCusItem.getCid(), null, null,
                null, null, null);

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                gid = cursor.getInt(0);
                update_time = cursor.getLong(1);
                cname = cursor.getString(2);
                initial = cursor.getString(3);
                full = cursor.getString(4);
                tag_id = cursor.getInt(5);

                mCusItem.setUtime(update_time);
                mCusItem.setCname(cname);
                mCusItem.setFull(full);
                mCusItem.setInitial(initial);
                mCusItem.setGid(gid);
                mCusItem.setTag_id(tag_id);

                break;
            }
        }
        cursor.close();
    }

    /**
     * Builds the device-group tree for all customers. Each t_fac_group row fills its FacGItem and
     * is then attached either directly to its customer or under its parent group.
     */
    protected void queryFacGroud(DataBaseHelper mHelper, int team_id, int user_id, CusData mCusData) {
        int cid;
        int gid;
        int parent_id;
        String gname;

        Cursor cursor = mHelper.getCursor("t_fac_group", new String[]{ "cid" , "gid" , "parent_id" ,
                "gname" }, "TeamId = " + team_id + " AND "
                + "UserID = " + user_id, null, null,
                null, null, null);

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                cid = cursor.getInt(0);
                gid = cursor.getInt(1);
                parent_id = cursor.getInt(2);
                gname = cursor.getString(3);

                FacGItem item = mCusData.getFacGMap(gid);
                item.setGid(gid);
                item.setCid(cid);
                item.setParent_id(parent_id);
                item.setGname(gname);

                // parent_id 0 marks a top-level group, which goes into the customer's group list.
                // Any other value nests it under that parent. For example, group 5 (customer 2,
                // parent 0) and group 7 (parent 5) put 5 under customer 2 and 7 under group 5.
                if(parent_id == 0){
                    mCusData.getCusMap(cid).addFacGList(gid);
                }else {
                    mCusData.getFacGMap(parent_id).addFacGList(gid);
                }
            }
        }
        cursor.close();
    }

    /**
     * Reloads all devices by joining fac_list with fac_info on fid, newest fid first. Each
     * device's FacItem is filled and the device is placed in the customer and group structures.
     * The flat device list is cleared first.
     */
    protected void queryFacInfo(DataBaseHelper mHelper, int team_id, int user_id, CusData mCusData) {
        int fid;
        int cid;
        int gid;
        int sort;
        long update_time;
        long warranty_period;
        String fname;
        String full;
        String initial;
        String serial;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("a.fid");
        sb.append(" , cid");
        sb.append(" , gid");
        sb.append(" , fname");
        sb.append(" , full");
        sb.append(" , initial");
        sb.append(" , serial");
        sb.append(" , sort");
        sb.append(" , update_time");
        sb.append(" , warranty_period");
        sb.append(" FROM ");
        sb.append("fac_list a, ");
        sb.append("fac_info b");
        sb.append(" WHERE ");
        sb.append("a.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("b.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("a.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("b.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("a.fid = b.fid");
        sb.append(" ORDER BY a.fid DESC");

        Cursor cursor = mHelper.getCursor(sb.toString());

        mCusData.clearFacList();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                fid = cursor.getInt(0);
                cid = cursor.getInt(1);
                gid = cursor.getInt(2);
                fname = cursor.getString(3);
                full = cursor.getString(4);
                initial = cursor.getString(5);
                serial = cursor.getString(6);
                sort = cursor.getInt(7);
                update_time = cursor.getLong(8);
                warranty_period = cursor.getLong(9);

                FacItem item = mCusData.getFacMap(fid);
                item.setCid(cid);
                item.setGid(gid);
                item.setFid(fid);
                item.setFname(fname);
                item.setFull(full);
                item.setInitial(initial);
                item.setSerial(serial);
                item.setSort(sort);
                item.setUtime(update_time);
                item.setWarranty_period(warranty_period);

                CusItem cusItem = mCusData.getCusMap(cid);

                // gid 0 means the device sits directly under its customer; otherwise it goes under
                // its device group. For example, fid 11 with gid 0 and cid 2 lands in customer 2's
                // device list, while fid 12 with gid 7 lands in group 7's list.
                if(gid != 0){
                    mCusData.getFacGMap(gid).addFacList(fid);
                }else {
                    cusItem.addFacList(fid);
                }

                // Every device also joins its customer's full list, whatever its group, so that
                // list holds all of the customer's devices.
                cusItem.addFacAllList(fid);

                mCusData.addFacList(fid);
            }
        }
        cursor.close();
    }

    /**
     * Loads the devices of one customer, taken from mCusItem's cid, with the same join and column
     * order as queryFacInfo. The FacItems are filled in the shared map. Each device id is added
     * only to the customer's full list.
     */
    protected void queryFacCusList(DataBaseHelper mHelper, int team_id, int user_id,
                                   CusItem mCusItem, CusData mCusData) {
        int fid;
        int cid;
        int gid;
        int sort;
        long update_time;
        long warranty_period;
        String fname;
        String full;
        String initial;
        String serial;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("a.fid");
        sb.append(" , cid");
        sb.append(" , gid");
        sb.append(" , fname");
        sb.append(" , full");
        sb.append(" , initial");
        sb.append(" , serial");
        sb.append(" , sort");
        sb.append(" , update_time");
        sb.append(" , warranty_period");
        sb.append(" FROM ");
        sb.append("fac_list a, ");
        sb.append("fac_info b");
        sb.append(" WHERE ");
        sb.append("cid = "+mCusItem.getCid());
        sb.append(" AND ");
        sb.append("a.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("b.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("a.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("b.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("a.fid = b.fid");
        sb.append(" ORDER BY a.fid DESC");

        Cursor cursor = mHelper.getCursor(sb.toString());

        // The customer's device list is cleared first, and no group lists are touched here.
        mCusItem.clearFacList();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                fid = cursor.getInt(0);
                cid = cursor.getInt(1);
                gid = cursor.getInt(2);
                fname = cursor.getString(3);
                full = cursor.getString(4);
                initial = cursor.getString(5);
                serial = cursor.getString(6);
                sort = cursor.getInt(7);
                update_time = cursor.getLong(8);
                warranty_period = cursor.getLong(9);

                FacItem item = mCusData.getFacMap(fid);
                item.setCid(cid);
                item.setGid(gid);
                item.setFid(fid);
                item.setFname(fname);
                item.setFull(full);
                item.setInitial(initial);
                item.setSerial(serial);
                item.setSort(sort);
                item.setUtime(update_time);
                item.setWarranty_period(warranty_period);

                // Only the full list is filled here, so group placement still depends on
                // queryFacInfo.
                mCusItem.addFacAllList(fid);
            }
        }
        cursor.close();
    }

    /**
     * Loads one customer's contacts by joining t_ctt_list, t_ctt_info and t_cus_ctt on ctt_id,
     * with all three filtered by user and team. Each contact's fields are filled in the shared map
     * and its id is appended to the customer's contact list after that list is cleared.
     */
    protected void queryCttCusList(DataBaseHelper mHelper, int team_id, int user_id,
                                   CusItem mCusItem, CusData mCusData) {
        int ctt_id;
        String cname;
        String phone;
        String addr;
        String full;
        String initial;
        String area;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("a.ctt_id");
        sb.append(" , cid");
        sb.append(" , cname");
        sb.append(" , ctt_mobile");
        sb.append(" , addr");
        sb.append(" , full");
        sb.append(" , initial");
        sb.append(" , area");
        sb.append(" FROM ");
        sb.append("t_ctt_list a, ");
        sb.append("t_ctt_info b, ");
        sb.append("t_cus_ctt c");
        sb.append(" WHERE ");
        // cid is unqualified, so it refers to whichever joined table has that column. The customer
        // id comes from mCusItem.
        sb.append("cid = " + mCusItem.getCid());
        sb.append(" AND ");
        sb.append("a.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("b.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("c.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("a.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("b.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("c.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("a.ctt_id = b.ctt_id");
        sb.append(" AND ");
        sb.append("b.ctt_id = c.ctt_id");

        Cursor cursor = mHelper.getCursor(sb.toString());

        mCusItem.clearCttList();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                ctt_id = cursor.getInt(0);
                // Position 1 (cid) is passed over because the filter already fixes it, so reads
                // resume at position 2. ctt_mobile becomes the item's phone.
                cname = cursor.getString(2);
                phone = cursor.getString(3);
                addr = cursor.getString(4);
                full = cursor.getString(5);
                initial = cursor.getString(6);
                area = cursor.getString(7);

                CttItem item = mCusData.getCttMap(ctt_id);
                item.setCname(cname);
                item.setPhone(phone);
                item.setAddr(addr);
                item.setFull(full);
                item.setInitial(initial);
                item.setArea(area);

                mCusItem.addCttList(ctt_id);
            }
        }
        cursor.close();
    }

    /**
     * Loads every contact linked to a customer through the same three-table join. Each contact is
     * appended to the flat list and to its customer's contact list. Only the flat list is cleared
     * first.
     */
    protected void queryCttCus(DataBaseHelper mHelper, int team_id, int user_id, CusData mCusData) {
        int ctt_id;
        int cid;
        String cname;
        String phone;
        String addr;
        String full;
        String initial;
        String area;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("a.ctt_id");
        sb.append(" , cid");
        sb.append(" , cname");
        sb.append(" , ctt_mobile");
        sb.append(" , addr");
        sb.append(" , full");
        sb.append(" , initial");
        sb.append(" , area");
        sb.append(" FROM ");
        sb.append("t_ctt_list a, ");
        sb.append("t_ctt_info b, ");
        sb.append("t_cus_ctt c");
        sb.append(" WHERE ");
        sb.append("a.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("b.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("c.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("a.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("b.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("c.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("a.ctt_id = b.ctt_id");
        sb.append(" AND ");
        sb.append("b.ctt_id = c.ctt_id");

        Cursor cursor = mHelper.getCursor(sb.toString());

        // Customer contact lists are not cleared here, so a repeat call adds the ids again to
        // whatever they already hold.
        mCusData.clearCttList();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                ctt_id = cursor.getInt(0);
                cid = cursor.getInt(1);
                cname = cursor.getString(2);
                phone = cursor.getString(3);
                addr = cursor.getString(4);
                full = cursor.getString(5);
                initial = cursor.getString(6);
                area = cursor.getString(7);

                CttItem item = mCusData.getCttMap(ctt_id);
                item.setCname(cname);
                item.setPhone(phone);
                item.setAddr(addr);
                item.setFull(full);
                item.setInitial(initial);
                item.setArea(area);

                mCusData.addCttList(ctt_id);
                // A contact linked to two customers yields two rows and is passed to the flat list
                // twice.
                mCusData.getCusMap(cid).addCttList(ctt_id);
            }
        }
        cursor.close();
    }

    /**
     * Reloads all contacts from t_ctt_list joined with t_ctt_info, regardless of customer links,
     * into the cleared flat list. ctt_mobile goes to setPhone, and positions 0 to 6 are read.
     */
    protected void queryCtt(DataBaseHelper mHelper, int team_id, int user_id, CusData mCusData) {
        int ctt_id;
        String cname;
        String phone;
        String addr;
        String full;
        String initial;
        String area;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("a.ctt_id");
        sb.append(" , cname");
        sb.append(" , ctt_mobile");
        sb.append(" , addr");
        sb.append(" , full");
        sb.append(" , initial");
        sb.append(" , area");
        sb.append(" , update_time");
        sb.append(" FROM ");
        sb.append("t_ctt_list a, ");
        sb.append("t_ctt_info b");
        sb.append(" WHERE ");
        sb.append("a.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("b.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("a.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("b.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("a.ctt_id = b.ctt_id");

        Cursor cursor = mHelper.getCursor(sb.toString());

        mCusData.clearCttList();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                ctt_id = cursor.getInt(0);
                cname = cursor.getString(1);
                phone = cursor.getString(2);
                addr = cursor.getString(3);
                full = cursor.getString(4);
                initial = cursor.getString(5);
                area = cursor.getString(6);

                CttItem item = mCusData.getCttMap(ctt_id);
                item.setCname(cname);
                item.setPhone(phone);
                item.setAddr(addr);
                item.setFull(full);
                item.setInitial(initial);
                item.setArea(area);

                mCusData.addCttList(ctt_id);
            }
        }
        cursor.close();
    }

    /**
     * Returns fresh CttItems for the listed contact ids, read from t_ctt_info alone, with update
     * time included. They are keyed by ctt_id in arrival order.
     */
    protected LinkedHashMap<Integer, CttItem> queryCttInfo(DataBaseHelper mHelper, int team_id, int user_id,
                                                           String selection) {
        long update_time;
        int ctt_id;
        String cname;
        String phone;
        String addr;
        String full;
        String initial;
        String area;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("ctt_id");
        sb.append(" , cname");
        sb.append(" , ctt_mobile");
        sb.append(" , addr");
        sb.append(" , full");
        sb.append(" , initial");
        sb.append(" , area");
        sb.append(" , update_time");
        sb.append(" FROM ");
        sb.append("t_ctt_info");
        sb.append(" WHERE ");
        sb.append("TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("UserID = " + user_id);
        sb.append(" AND ");
        sb.append("ctt_id in ("+ selection +")");

        Cursor cursor = mHelper.getCursor(sb.toString());

        // A repeated ctt_id keeps its first position in the map while the later row replaces its
        // value.
        LinkedHashMap<Integer, CttItem> map = new LinkedHashMap<Integer, CttItem>();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                ctt_id = cursor.getInt(0);
                cname = cursor.getString(1);
                phone = cursor.getString(2);
                addr = cursor.getString(3);
                full = cursor.getString(4);
                initial = cursor.getString(5);
                area = cursor.getString(6);
                update_time = cursor.getLong(7);

                CttItem item = new CttItem();
                item.setCtt_id(ctt_id);
                item.setCname(cname);
                item.setPhone(phone);
                item.setAddr(addr);
                item.setFull(full);
                item.setInitial(initial);
                item.setArea(area);
                item.setUtime(update_time);

                map.put(ctt_id,item);
            }
        }
        cursor.close();

        return map;
    }

    /**
     * Returns the contact ids from a comma-separated list that have a t_ctt_list row for this user
     * and team.
     */
    protected ArrayList<Integer> queryCttList(DataBaseHelper mHelper, int team_id, int user_id, String selection) {
        String sql = "SELECT ctt_id FROM t_ctt_list WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "ctt_id in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                int ctt_id = cursor.getInt(0);

                list.add(ctt_id);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Returns the visit bill ids from a comma-separated list that are stored in t_visit for this
     * user and team.
     */
    protected ArrayList<Integer> queryVisitId(DataBaseHelper mHelper, int team_id, int user_id, String selection) {
        String sql = "SELECT bill_id FROM t_visit WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "bill_id in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                int bill_id = cursor.getInt(0);

                list.add(bill_id);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Reloads the visit list, newest Time first, and fills one VisitItem per bill_id. The Time
     * column goes to setFtime and is_visit goes to setVisit_status.
     */
    protected void queryVisit(DataBaseHelper mHelper, int team_id, int user_id, String outlet_id,
                              VisitData mVisitData) {
        int bill_id;
        int tid;
        int visit_status;
        long ftime;
        String title;
        String feedback;
        String full;
        String initial;
        String serial_no;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("bill_id");
        sb.append(" , tid");
        sb.append(" , Title");
        sb.append(" , Time");
        sb.append(" , is_visit");
        sb.append(" , feedback");
        sb.append(" , full");
        sb.append(" , initial");
        sb.append(" , serial_no");
        sb.append(" FROM ");
        sb.append("t_visit");
        sb.append(" WHERE ");
        sb.append("TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("UserID = " + user_id);
        // outlet_id is an optional comma-separated list. When it is empty or null, all visits of
        // the team load.
        if(!TextUtils.isEmpty(outlet_id)){
            sb.append(" AND ");
            sb.append("outlet_id in ("+ outlet_id +")");
        }
        sb.append(" ORDER BY Time DESC");

        Cursor cursor = mHelper.getCursor(sb.toString());

        mVisitData.clearVisitList();
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                bill_id = cursor.getInt(0);
                tid = cursor.getInt(1);
                title = cursor.getString(2);
                ftime = cursor.getLong(3);
                visit_status = cursor.getInt(4);
                feedback = cursor.getString(5);
                full = cursor.getString(6);
                initial = cursor.getString(7);
                serial_no = cursor.getString(8);

                VisitItem item = mVisitData.getVisitMap(bill_id);
                item.setTid(tid);
                item.setTitle(title);
                item.setFtime(ftime);
                item.setVisit_status(visit_status);
                item.setFeedback(feedback);
                item.setFull(full);
                item.setInitial(initial);
                item.setSerial_no(serial_no);

                mVisitData.addVisitList(bill_id);
            }
        }

        cursor.close();
    }

    /**
     * Returns the stored visit Time from the first visit_time row for this user and team, or -1
     * when none exists.
     */
    protected long queryVisitTime(DataBaseHelper mHelper, int team_id, int user_id) {
        String sql = "SELECT Time FROM visit_time WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id;

        Cursor cursor = mHelper.getCursor(sql);

        long time = -1;
        if(cursor.getCount() > 0){
            if(cursor.moveToNext()) {
                time = cursor.getLong(0);
            }
        }
        cursor.close();

        return time;
    }

    /**
     * Reloads the role list. Each rid's RoleItem gets its update time and raw role_info JSON, and
     * ids are appended in cursor order.
     */
    protected void queryRole(DataBaseHelper mHelper, int team_id, int user_id, RoleData mRoleData) {
        int rid;
        long update_time;
        String role_info;

        String selection ="UserID = " + user_id + " AND " + "TeamId = " + team_id;

        Cursor cursor = mHelper.getCursor("role", new String[]{ "rid" , "update_time" , "role_info" },
                selection, null, null, null, null);

        mRoleData.clearRoleList();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                rid = cursor.getInt(0);
                update_time = cursor.getLong(1);
                role_info = cursor.getString(2);

                RoleItem item = mRoleData.getRoleMap(rid);
                item.setUtime(update_time);
                item.setJson(role_info);

                mRoleData.addRoleList(rid);
            }
        }

        cursor.close();
    }

    /**
     * Returns a three-slot array: rid at 0, update_time at 1 and is_admin at 2. With no row all
     * three stay 0, which is Java's default for a new long array.
     */
    protected long[] queryRoleOrder(DataBaseHelper mHelper, int team_id, int user_id) {
        String selection ="UserID = " + user_id + " AND " + "TeamId = " + team_id;

        Cursor cursor = mHelper.getCursor("TABLE_role_order", new String[]{ "rid" , "update_time" , "is_admin" },
                selection, null, null, null, null);

        long[] order = new long[3];
        if (cursor.getCount() > 0) {
            // The loop has no break, so when several rows match, the last one read overwrites the
            // slots.
            while(cursor.moveToNext()){
                order[0] = cursor.getInt(0);
                order[1] = cursor.getLong(1);
                order[2] = cursor.getInt(2);
            }
        }

        cursor.close();

        return order;
    }

    /**
     * Returns fresh ModCItems for the listed module class ids, keyed by cid in arrival order.
     */
    protected LinkedHashMap<Integer, ModCItem> queryModuleClass(DataBaseHelper mHelper, int team_id, int user_id,
                                                         String selection) {
        long update_time;
        long update_type;
        int cid;

        String sql = "SELECT cid,update_time,update_type FROM module_class WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "cid in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        LinkedHashMap<Integer, ModCItem> map = new LinkedHashMap<Integer, ModCItem>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                cid = cursor.getInt(0);
                update_time = cursor.getLong(1);
                update_type = cursor.getLong(2);

                ModCItem item = new ModCItem();
                item.setCid(cid);
                // update_time goes to setUpdate_time and update_type to setUtime.
                item.setUpdate_time(update_time);
                item.setUtime(update_type);

                map.put(cid,item);
            }
        }
        cursor.close();

        return map;
    }

    /**
     * Returns the module ids from a comma-separated list that are stored in the module table for
     * this user and team.
     */
    protected ArrayList<Integer> queryModule(DataBaseHelper mHelper, int team_id, int user_id, String selection) {
        String sql = "SELECT tid FROM module WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "tid in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                int tid = cursor.getInt(0);

                list.add(tid);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Reloads the module classes by joining module_class with module_class_list on cid, in sort
     * ASC order. Each class gets its name and stamp, and the class list is cleared first.
     */
    protected void queryModuleClass(DataBaseHelper mHelper, int team_id, int user_id, ModuleData
            mModuleData) {
        int cid;
        long update_time;
        String cname;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("a.cid");
        sb.append(" , cname");
        sb.append(" , update_time");
        sb.append(" FROM ");
        sb.append("module_class a, ");
        sb.append("module_class_list b");
        sb.append(" WHERE ");
        sb.append("a.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("b.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("a.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("b.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("a.cid = b.cid");
        // sort is unqualified, so it is taken from whichever joined table holds it, and it fixes
        // the class list order.
        sb.append(" ORDER BY sort ASC");

        Cursor cursor = mHelper.getCursor(sb.toString());

        mModuleData.clearModCList();
        if(cursor.getCount() > 0){
           while (cursor.moveToNext()){
               cid = cursor.getInt(0);
               cname = cursor.getString(1);
               update_time = cursor.getLong(2);

               ModCItem item = mModuleData.getModCMap(cid);
               item.setCname(cname);
               // update_time feeds both setUpdate_time and setUtime here, while the map overload
               // sets setUtime from update_type.
               item.setUpdate_time(update_time);
               item.setUtime(update_time);

               mModuleData.addModCList(cid);
           }
        }

        cursor.close();
    }

    /**
     * Fills each module's item and appends it to the module list of its class. Module lists are
     * not cleared here, and the query has no ORDER BY.
     */
    protected void queryModule(DataBaseHelper mHelper, int team_id, int user_id, ModuleData mModuleData) {
        int tid;
        int cid;
        String tname;
        String remark;
        String url;

        String selection = "UserID = " + user_id + " AND "
                + "TeamId = " + team_id;

        Cursor cursor = mHelper.getCursor("module", new String[]{ "tid" , "cid" , "tname" , "remark" ,
                "url" }, selection, null, null, null,
                null);

        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                tid = cursor.getInt(0);
                cid = cursor.getInt(1);
                tname = cursor.getString(2);
                remark = cursor.getString(3);
                url = cursor.getString(4);

                ModuleItem item = mModuleData.getModuleMap(tid);
                item.setTid(tid);
                item.setCid(cid);
                item.setTname(tname);
                item.setRemark(remark);
                item.setUrl(url);

                // The class entry is fetched by cid, so a module whose class was not loaded by
                // queryModuleClass still lands in an entry.
                mModuleData.getModCMap(cid).addModuleList(tid);
            }
        }

        cursor.close();
    }

    /**
     * Returns the bill ids from a comma-separated list that have a remind_list row for this user
     * and team.
     */
    protected ArrayList<Integer> queryRemindList(DataBaseHelper mHelper, int team_id, int user_id, String selection) {
        String sql = "SELECT bill_id FROM remind_list WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "bill_id in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                int bill_id = cursor.getInt(0);

                list.add(bill_id);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Returns fresh RemindItems for the listed bill ids, read from remind_info alone, keyed by
     * bill_id in arrival order. The eleven positional getters follow the select order.
     */
    protected LinkedHashMap<Integer, RemindItem> queryRemindInfo(DataBaseHelper mHelper, int team_id, int user_id,
                                                          String selection) {
        long utime;
        long ntime;
        long cntime;
        int tid;
        int bill_id;
        int cusid;
        String title;
        String cnuser;
        String serial_no;
        String full;
        String initial;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("bill_id");
        sb.append(" , tid");
        sb.append(" , title");
        sb.append(" , serial_no");
        sb.append(" , cusid");
        sb.append(" , ntime");
        sb.append(" , cntime");
        sb.append(" , cnuser");
        sb.append(" , update_time");
        sb.append(" , full");
        sb.append(" , initial");
        sb.append(" FROM ");
        sb.append("remind_info");
        sb.append(" WHERE ");
        sb.append("TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("UserID = " + user_id);
        sb.append(" AND ");
        sb.append("bill_id in ("+ selection +")");

        Cursor cursor = mHelper.getCursor(sb.toString());

        LinkedHashMap<Integer, RemindItem> map = new LinkedHashMap<Integer, RemindItem>();

        if(cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                bill_id = cursor.getInt(0);
                tid = cursor.getInt(1);
                title = cursor.getString(2);
                serial_no = cursor.getString(3);
                cusid = cursor.getInt(4);
                ntime = cursor.getLong(5);
                cntime = cursor.getLong(6);
                cnuser = cursor.getString(7);
                utime = cursor.getLong(8);
                full = cursor.getString(9);
                initial = cursor.getString(10);

                RemindItem item = new RemindItem();
                item.setBill_id(bill_id);
                item.setTid(tid);
                item.setTitle(title);
                item.setSerial_no(serial_no);
                item.setCusid(cusid);
                item.setNtime(ntime);
                item.setCntime(cntime);
                item.setCnuser(cnuser);
                item.setUtime(utime);
                item.setFull(full);
                item.setInitial(initial);

                map.put(bill_id ,item);
            }
        }

        cursor.close();

        return map;
    }

    /**
     * Reloads the reminder list by joining remind_list with remind_info on bill_id, with the
     * soonest ntime first. Each RemindItem is filled and its id is appended to the cleared list.
     */
    protected void queryRemind(DataBaseHelper mHelper, int team_id, int user_id, String outlet_id,
                              RemindData mRemindData) {
        int bill_id;
        int tid;
        int cusid;
        long ntime;
        long cntime;
        long utime;
        String title;
        String cnuser;
        String full;
        String initial;
        String serial_no;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("a.bill_id");
        sb.append(" , tid");
        sb.append(" , title");
        sb.append(" , serial_no");
        sb.append(" , cusid");
        sb.append(" , ntime");
        sb.append(" , cntime");
        sb.append(" , cnuser");
        sb.append(" , update_time");
        sb.append(" , full");
        sb.append(" , initial");
        sb.append(" FROM ");
        sb.append("remind_list a, ");
        sb.append("remind_info b");
        sb.append(" WHERE ");
        sb.append("a.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("b.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("a.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("b.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("a.bill_id = b.bill_id");
        // The optional outlet filter applies to remind_info (b). An empty or null outlet_id loads
        // every reminder of the team.
        if(!TextUtils.isEmpty(outlet_id)){
            sb.append(" AND ");
            sb.append("b.outlet_id in ("+ outlet_id +")");
        }
        sb.append(" ORDER BY ntime ASC");

        Cursor cursor = mHelper.getCursor(sb.toString());

        mRemindData.clearRemindList();
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()){
                bill_id = cursor.getInt(0);
                tid = cursor.getInt(1);
                title = cursor.getString(2);
                serial_no = cursor.getString(3);
                cusid = cursor.getInt(4);
                ntime = cursor.getLong(5);
                cntime = cursor.getLong(6);
                cnuser = cursor.getString(7);
                utime = cursor.getLong(8);
                full = cursor.getString(9);
                initial = cursor.getString(10);

                RemindItem remindItem = mRemindData.getRemindMap(bill_id);
                remindItem.setBill_id(bill_id);
                remindItem.setTid(tid);
                remindItem.setTitle(title);
                remindItem.setSerial_no(serial_no);
                remindItem.setCusid(cusid);
                remindItem.setNtime(ntime);
                remindItem.setCntime(cntime);
                remindItem.setCnuser(cnuser);
                remindItem.setUtime(utime);
                remindItem.setFull(full);
                remindItem.setInitial(initial);

                mRemindData.addRemindList(bill_id);
            }
        }
        cursor.close();
    }

    /**
     * Counts reminders for one outlet whose ntime is before time and whose cntime is 0. For
     * example, ntime values 100, 250 and 400 with cntime 0, 0 and 50 and time 300 count 2, because
     * 400 is not before 300.
     */
    protected int queryRemindToDay(DataBaseHelper mHelper, int team_id, int user_id, int outlet_id, long time) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("a.bill_id");
        sb.append(" FROM ");
        sb.append("remind_list a, ");
        sb.append("remind_info b");
        sb.append(" WHERE ");
        sb.append("a.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("b.TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("a.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("b.UserID = " + user_id);
        sb.append(" AND ");
        sb.append("a.bill_id = b.bill_id");
        sb.append(" AND ");
        // Here outlet_id is a single number, not the comma-separated list the other reminder
        // loaders accept.
        sb.append("b.outlet_id = " + outlet_id);
        sb.append(" AND ");
        sb.append("b.ntime < " + time);
        sb.append(" AND ");
        // In SQLite == means the same as =, so this keeps rows whose cntime equals 0.
        sb.append("b.cntime == 0");

        Cursor cursor = mHelper.getCursor(sb.toString());

        int size = cursor.getCount();

        cursor.close();

        return size;
    }

    /**
     * Returns the settlement bill ids from a comma-separated list that are stored in t_settle for
     * this user and team.
     */
    protected ArrayList<Integer> querySettleId(DataBaseHelper mHelper, int team_id, int user_id, String selection) {
        String sql = "SELECT bill_id FROM t_settle WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "bill_id in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                int bill_id = cursor.getInt(0);

                list.add(bill_id);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Returns the newest update_time in t_settle for this user and team, or -1 when none exist.
     */
    protected long querySettleTime(DataBaseHelper mHelper, int team_id, int user_id) {
        String selection = "UserID = " + user_id + " AND " + "TeamId = " + team_id;

        Cursor cursor = mHelper.getCursor("t_settle", new String[]{ "update_time" }, selection,
                null, null,null, "update_time DESC");

        long update_time = -1;
        if(cursor.getCount() > 0){
            if(cursor.moveToNext()) {
                update_time = cursor.getLong(0);
            }
        }

        cursor.close();

        return update_time;
    }

    /**
     * Reloads the settlement list, newest ftime first, with an optional outlet filter as in
     * queryOrder. Thirteen columns are read by position from bill_id to outlet_id.
     */
    protected void querySettle(DataBaseHelper mHelper, int team_id, int user_id, String outlet_id,
                              SettleData mSettleData) {
        int bill_id;
        int tid;
        int outlet_id_settle;
        long settle_time;
        long stime;
        long ftime;
        double settle_total;
        String title;
        String settle_user;
        String full;
        String initial;
        String serial_no;
        long utime;

        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        sb.append("bill_id");
        sb.append(" , tid");
        sb.append(" , Title");
        sb.append(" , full");
        sb.append(" , initial");
        sb.append(" , serial_no");
        sb.append(" , update_time");
        sb.append(" , settle_user");
        sb.append(" , settle_time");
        sb.append(" , settle_total");
        sb.append(" , start_time");
        sb.append(" , ftime");
        sb.append(" , outlet_id");
        sb.append(" FROM ");
        sb.append("t_settle");
        sb.append(" WHERE ");
        sb.append("TeamId = " + team_id);
        sb.append(" AND ");
        sb.append("UserID = " + user_id);
        if(!TextUtils.isEmpty(outlet_id)){
            sb.append(" AND ");
            sb.append("outlet_id in ("+ outlet_id +")");
        }
        sb.append(" ORDER BY ftime DESC");

        Cursor cursor = mHelper.getCursor(sb.toString());

        mSettleData.clearSettleList();
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                bill_id = cursor.getInt(0);
                tid = cursor.getInt(1);
                title = cursor.getString(2);
                full = cursor.getString(3);
                initial = cursor.getString(4);
                serial_no = cursor.getString(5);
                utime = cursor.getLong(6);
                settle_user = cursor.getString(7);
                settle_time = cursor.getLong(8);
                settle_total = cursor.getDouble(9);
                stime = cursor.getLong(10);
                ftime = cursor.getLong(11);
                // The row's own outlet_id is read into outlet_id_settle because the parameter
                // named outlet_id already holds the filter string.
                outlet_id_settle = cursor.getInt(12);

                SettleItem item = mSettleData.getSettleMap(bill_id);
                item.setTid(tid);
                item.setTitle(title);
                item.setFull(full);
                item.setInitial(initial);
                item.setSerial_no(serial_no);
                item.setUtime(utime);
                item.setStime(stime);
                item.setFtime(ftime);
                item.setSettle_user(settle_user);
                item.setSettle_time(settle_time);
                item.setSettle_total(settle_total);
                item.setOutlet_id(outlet_id_settle);

                mSettleData.addSettleList(bill_id);
            }
        }

        cursor.close();
    }

    /**
     * Returns the log ids from a comma-separated list that are stored for one settlement bill,
     * user and team.
     */
    protected ArrayList<Integer> querySettleLogId(DataBaseHelper mHelper, int team_id, int user_id, int bill_id,
                                                          String selection) {
        String sql = "SELECT logId FROM t_settle_log WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "bill_id = " + bill_id
                + " AND " + "logId in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                int bill_log_id = cursor.getInt(0);

                list.add(bill_log_id);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Returns the newest create_time among one settlement's log rows, or -1 when none exist.
     */
    protected long querySettleLogTime(DataBaseHelper mHelper, int team_id, int user_id,
                                          int bill_id) {
        String selection = "UserID = " + user_id + " AND "
                + "TeamId = " + team_id + " AND "
                + "bill_id = " + bill_id;

        Cursor cursor = mHelper.getCursor("t_settle_log", new String[]{ "create_time" }, selection,
                null, null,null, "create_time DESC");

        long create_time = -1;
        if(cursor.getCount() > 0){
            if(cursor.moveToNext()) {
                create_time = cursor.getLong(0);
            }
        }

        cursor.close();

        return create_time;
    }

    /**
     * Reloads the log of one settlement, newest create_time first. Each entry is filled and then
     * unpacked by its own onUnPackageContent. The log list is cleared first.
     */
    protected void querySettleLog(DataBaseHelper mHelper, int team_id, int user_id, int bill_id,
                              SettleLogData mSettleLogData) {
        int logId;
        int creator_id;
        long create_time;
        String creator_name;
        String content;

        String selection = "UserID = " + user_id + " AND "
                + "TeamId = " + team_id + " AND "
                + "bill_id = " + bill_id;

        Cursor cursor = mHelper.getCursor("t_settle_log", new String[]{ "logId" ,
                "creater_id" , "creator_name" , "create_time" , "content" }, selection,
                null, null,null, "create_time DESC");

        mSettleLogData.clearSettleLogList();
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                logId = cursor.getInt(0);
                creator_id = cursor.getInt(1);
                creator_name = cursor.getString(2);
                create_time = cursor.getLong(3);
                content = cursor.getString(4);

                SettleLogItem item = mSettleLogData.getSettleLogMap(logId);
                item.setCreator_id(creator_id);
                item.setCreator_name(creator_name);
                item.setCreate_time(create_time);
                item.setContent(content);
                // The unpack runs after setContent, since it takes no argument and can only use
                // what is already on the item.
                item.onUnPackageContent();

                mSettleLogData.addSettleLogList(logId);
            }
        }

        cursor.close();
    }

    /**
     * Reloads the customer tags, ordered by id ASC. Each tag's name and colour string are set and
     * the id is appended to the cleared list.
     */
    protected void queryCusTag(DataBaseHelper mHelper, int team_id, int user_id, CusTagData
            mCusTagData) {
        int id;
        String name;
        String color;

        String selection = "UserID = " + user_id + " AND "
                + "TeamId = " + team_id;

        Cursor cursor = mHelper.getCursor("t_cus_tag", new String[]{ "id" , "name" , "color" }, selection,
                null, null,null, "id ASC");

        mCusTagData.clearTagList();
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                id = cursor.getInt(0);
                name = cursor.getString(1);
                color = cursor.getString(2);

                CusTagItem item = mCusTagData.getTagMap(id);
                item.setName(name);
                item.setColor(color);

                mCusTagData.addTagList(id);
            }
        }

        cursor.close();
    }

    /**
     * Reloads the custom customer fields, ordered by sort ASC. Each field's type, name, selectable
     * string and sort are set, and the id is appended to the cleared field list.
     */
    protected void queryCusField(DataBaseHelper mHelper, int team_id, int user_id, FieldData
            mFieldData) {
        int id;
        int type;
        int sort;
        String name;
        String selectable;

        String selection = "UserID = " + user_id + " AND "
                + "TeamId = " + team_id;

        Cursor cursor = mHelper.getCursor("t_cus_field", new String[]{ "id" , "type" , "name" ,
                "selectable" , "sort" }, selection, null, null,null, "sort ASC");

        mFieldData.clearInfoFieldList();
        if(cursor.getCount() > 0){
            while (cursor.moveToNext()){
                id = cursor.getInt(0);
                type = cursor.getInt(1);
                name = cursor.getString(2);
                selectable = cursor.getString(3);
                sort = cursor.getInt(4);

                FieldItem item = mFieldData.getFieldMap(id);
                item.setFtype(type);
                item.setFname(name);
                item.setSelectable(selectable);
                item.setSort(sort);

                mFieldData.addInfoFieldList(id);
            }
        }

        cursor.close();
    }

    /**
     * Marks the parts the user holds: for each parts_mine row, the part's own stock gets count and
     * old_count, and the part is flagged with setInput(true). Nothing is cleared, so flags from an
     * earlier call are not reset here.
     */
    protected void queryPartsMine(DataBaseHelper mHelper, int team_id, int user_id, PartsData mPartsData) {
        int pid;
        int count;
        int old_count;

        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id;

        Cursor cursor = mHelper.getCursor("parts_mine", new String[]{ "pid" , "count" , "old_count" },
                selection, null, null,null, null, null);

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                pid = cursor.getInt(0);
                count = cursor.getInt(1);
                old_count = cursor.getInt(2);

                PartsItem item = mPartsData.getPartsMap(pid);
                item.getMineParts().setCount(count);
                // setInput(true) is the only place a part is flagged here. A part without a
                // parts_mine row keeps whatever flag it had.
                item.setInput(true);
                item.getMineParts().setOld_count(old_count);
            }
        }
        cursor.close();
    }

    /**
     * Reloads the inbound parts classes from parts_in_class into the cleared in-class list,
     * setting each cid's class name.
     */
    protected void queryPartsInClass(DataBaseHelper mHelper, int team_id, int user_id, PartsData mPartsData) {
        int cid;
        String class_name;

        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id;

        Cursor cursor = mHelper.getCursor("parts_in_class", new String[]{"cid", "class_name"}, selection,
                null, null, null,
                null, null);

        mPartsData.clearPartsInCList();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                cid = cursor.getInt(0);
                class_name = cursor.getString(1);

                mPartsData.getPartsInCMap(cid).setClass_name(class_name);
                mPartsData.addPartsInCList(cid);
            }
        }

        cursor.close();
    }

    /**
     * Reloads the outbound parts classes from parts_out_class into the cleared out-class list, in
     * the same way as the inbound loader.
     */
    protected void queryPartsOutClass(DataBaseHelper mHelper, int team_id, int user_id, PartsData mPartsData) {
        int cid;
        String class_name;

        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id;

        Cursor cursor = mHelper.getCursor("parts_out_class", new String[]{"cid", "class_name"}, selection,
                null, null, null,
                null, null);

        mPartsData.clearPartsOutCList();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                cid = cursor.getInt(0);
                class_name = cursor.getString(1);

                mPartsData.getPartsOutCMap(cid).setClass_name(class_name);
                mPartsData.addPartsOutCList(cid);
            }
        }

        cursor.close();
    }

    /**
     * Returns the rule ids from a comma-separated list that are stored in t_recursion for this
     * user and team.
     */
    protected ArrayList<Integer> queryRecursionId(DataBaseHelper mHelper, int team_id, int user_id, String selection) {
        String sql = "SELECT id FROM t_recursion WHERE "
                + "TeamId = " + team_id
                + " AND " + "UserID = " + user_id
                + " AND " + "id in ("+ selection +")";

        Cursor cursor = mHelper.getCursor(sql);

        ArrayList<Integer> list = new ArrayList<Integer>();

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                int id = cursor.getInt(0);

                list.add(id);
            }
        }
        cursor.close();

        return list;
    }

    /**
     * Reloads the recurrence rules. Each RecursionItem gets id, default flag, name, rule string
     * and JSON, and ids are appended to the cleared list in cursor order.
     */
    protected void queryRecursionList(DataBaseHelper mHelper, int team_id, int user_id, RecursionData
            mRecursionData) {
        int id;
        int is_default;
        String name;
        String rule;
        String json;

        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id;

        Cursor cursor = mHelper.getCursor("t_recursion", new String[]{ "id" , "is_default" , "name" , "rule"
                , "json" }, selection, null, null,null, null, null);

        mRecursionData.clearRecursionList();
        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                id = cursor.getInt(0);
                is_default = cursor.getInt(1);
                name = cursor.getString(2);
                rule = cursor.getString(3);
                json = cursor.getString(4);

                RecursionItem item = mRecursionData.getRecursionMap(id);
                item.setId(id);
                item.setIs_default(is_default);
                item.setName(name);
                item.setRule(rule);
                item.setJson(json);

                mRecursionData.addRecursionList(id);
            }
        }

        cursor.close();
    }

    /**
     * Adds the users linked to each recurrence rule from t_recursion_user. The id is set again on
     * each item, and user lists are appended to without being cleared.
     */
    protected void queryRecursionUserList(DataBaseHelper mHelper, int team_id, int user_id,
                                          RecursionData mRecursionData) {
        int id;
        int uid;

        String selection = "TeamId = " + team_id + " AND "
                + "UserID = " + user_id;

        Cursor cursor = mHelper.getCursor("t_recursion_user", new String[]{ "id" , "uid" }, selection,
                null, null,null, null, null);

        if (cursor.getCount() > 0) {
            while(cursor.moveToNext()){
                id = cursor.getInt(0);
                uid = cursor.getInt(1);

                RecursionItem item = mRecursionData.getRecursionMap(id);
                item.setId(id);
                // One addUserList call per row, so a rule with three rows receives three uids in
                // cursor order.
                item.addUserList(uid);
            }
        }

        cursor.close();
    }

}
