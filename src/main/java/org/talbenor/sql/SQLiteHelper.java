/*
 * Wraps a local database behind one facade for the app's login, team, department, chat, notice,
 * order, parts, customer and module data. Each public method takes the shared lock, opens the
 * DataBaseHelper singleton, passes it to the query, insert, update or delete helpers or to
 * prepared StatementSQLite batches, and closes it again. The bulk sync methods take server lists
 * scoped by team and user id. They read which ids are already stored for a selection string and
 * send each item to an insert or an update statement between beginTransaction and endTransaction.
 * Several clear a table when is_first_pkt is 1, so a paged download rebuilds it. Some return the
 * ids whose stored update time is missing or older, and only queryRecentNews runs on a worker
 * thread and reports back through a Handler.
 */
package org.talbenor.sql;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.quadalix.cn.depart.DepartData;
import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupData;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.news.NewsData;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.cn.pubnotice.NoticeData;
import com.quadalix.cn.pubnotice.NoticeDataManager;
import com.lanvelin.module.ModCItem;
import com.lanvelin.module.ModuleData;
import com.lanvelin.module.ModuleItem;
import com.lanvelin.order.FieldData;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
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
import com.obdevan.cus.CusCttItem;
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
import com.obdevan.parts.HouseKItem;
import com.obdevan.parts.PartsAItem;
import com.obdevan.parts.PartsATItem;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsHItem;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsPItem;
import com.obdevan.role.RoleData;
import com.obdevan.role.RoleItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.talbenor.data.LoginInfo;
import org.talbenor.data.TeamApplication;
import org.talbenor.data.TeamItem;
import org.talbenor.data.UserInfo;
import org.talbenor.logic.TextLogic;

/**
 * Every public method holds _writeLock for its whole open-to-close span, so calls from different
 * threads never overlap on the shared mHelper. The caller blocks until the database work is done,
 * except in queryRecentNews, which only queues its work.
 */
public class SQLiteHelper {

	/**
	 * A zero-length array used only as a monitor. Because it is static, every SQLiteHelper
	 * instance locks the same object, so two helper objects still take turns on the one database
	 * singleton.
	 */
	private static final byte[] _writeLock = new byte[0];

	/**
	 * The instance comes from getInstance, so every helper object shares it. Each method must pair
	 * openSqlHelper with closeSqlHelper while holding the lock. A path that leaves early has to
	 * close it itself, as insertPartsId does.
	 */
	private DataBaseHelper mHelper = DataBaseHelper.getInstance();
	/**
	 * The four helpers receive mHelper as an argument on every call, so they only work between an
	 * openSqlHelper and the matching closeSqlHelper made by the methods below.
	 */
	private QuerySQLite mQuery = new QuerySQLite();
	private UpDateSQLite mUpDate = new UpDateSQLite();
	private InsertSQLite mInsert = new InsertSQLite();
	private DeleteSQLite mDelete = new DeleteSQLite();

	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that
	 * constructs this helper. That thread must have a Looper, and listener callbacks run on it.
	 */
	private Handler handler = new Handler();

	/**
	 * A single worker thread, so background queries submitted by queryRecentNews run one at a
	 * time, in the order they were submitted.
	 */
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(1);

	/**
	 * Callback for the asynchronous query. The object it receives is whatever onSendSqlHelper was
	 * given, and queryRecentNews passes Boolean false.
	 */
	public interface OnSqlHelperListener {
		void onSqlHelper(Object object);
	}

	/**
	 * Posts the callback through the handler instead of calling it directly, so the listener runs
	 * on the handler's Looper thread and never on the executor thread. A null listener is skipped
	 * and nothing is posted.
	 */
	private void onSendSqlHelper(final OnSqlHelperListener mOnSqlHelper,
								 final Object object) {
		if (mOnSqlHelper != null) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					mOnSqlHelper.onSqlHelper(object);
				}
			});
		}
	}

	/**
	 * Replaces the stored login by clearing it for item and then inserting item. The two calls
	 * share one lock hold and one open of the database, but they are separate calls and are not
	 * wrapped in a transaction here.
	 */
	public void insertLogin(Context mContext, LoginInfo item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteLogin(mHelper, item);
			mInsert.insertLogin(mHelper, item);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Fills the passed item in place through mQuery. Nothing is returned, so the caller reads the
	 * result from item after the call.
	 */
	public void queryLogin(Context mContext, LoginInfo item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryLogin(mHelper, item);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * The result is held in a local because it must be returned after closeSqlHelper has run.
	 */
	public boolean queryIsLogin(Context mContext, LoginInfo item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			boolean is_login = mQuery.queryIsLogin(mHelper, item);
			mHelper.closeSqlHelper();
			return is_login;
		}
	}

	public void updateLogin(Context mContext, LoginInfo item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateLogin(mHelper, item);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteLogin(Context mContext, LoginInfo item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteLogin(mHelper, item);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Same delete-then-insert replace as insertLogin, applied to the user row built from item.
	 */
	public void insertUser(Context mContext, UserInfo item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteUser(mHelper, item);
			mInsert.insertUser(mHelper, item);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Fills item in place from the stored user row; the caller reads the fields after the call.
	 */
	public void queryUser(Context mContext, UserInfo item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryUser(mHelper, item);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteUser(Context mContext, UserInfo item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteUser(mHelper, item);
			mHelper.closeSqlHelper();
		}
	}

	public void updateUser(Context mContext, UserInfo item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateUser(mHelper, item);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Same delete-then-insert replace, so a team is stored at most once per call sequence for the
	 * key that deleteTeam uses.
	 */
	public void insertTeam(Context mContext, TeamItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteTeam(mHelper, item);
			mInsert.insertTeam(mHelper, item);
			mHelper.closeSqlHelper();
		}
	}

	public void queryTeam(Context mContext, TeamItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryTeam(mHelper, item);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteTeam(Context mContext, TeamItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteTeam(mHelper, item);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Fills data through mQuery. The team and user ids scope the rows, as they do in every query
	 * below.
	 */
	public void queryDepartOutlet(Context mContext, int teamId, int user_id, DepartData data) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryDepartOutlet(mHelper, teamId, user_id, data);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Loads departments and then their staff into the same DepartData, using the same selection.
	 * Because both reads run under one lock hold, no other method of this class can write between
	 * them.
	 */
	public void queryDepart(Context mContext, int teamId, int user_id, String selection, DepartData data) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryDepart(mHelper, teamId, user_id, selection, data);
			mQuery.queryDepartStaff(mHelper, teamId, user_id, selection, data);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Clears both the department rows and the department-staff rows for the team and user, so
	 * neither table keeps entries the other has lost.
	 */
	public void deleteDepart(Context mContext, int teamId, int UserId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteDepart(mHelper, teamId, UserId);
			mDelete.deleteDepartStaff(mHelper, teamId, UserId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Removes one staff entry from the department-staff rows only; the staff member's own row is
	 * untouched.
	 */
	public void deleteDepartStaff(Context mContext, int teamId, int UserId, int staffId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteDepartStaff(mHelper, teamId, UserId, staffId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * The order matters here. The department row for departId is deleted first. After that, two
	 * update calls that receive both departId and departUpId rewrite the staff rows and the
	 * department rows that refer to departId.
	 */
	public void updateDepartItem(Context mContext, int teamId, int UserId, int departId, int departUpId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteDepartItem(mHelper, teamId, UserId, departId);
			mUpDate.updateDepartStaffDepartId(mHelper, teamId, UserId, departId, departUpId);
			mUpDate.updateDepartItem(mHelper, teamId, UserId, departId, departUpId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Resyncs departments inside one transaction. The stored departments for the team and user are
	 * deleted. The ids still matching sql are then read, and each incoming department goes to the
	 * prepared insert or update statement.
	 */
	public void insertDepart(Context mContext, int team_id, int user_id, ArrayList<DepartItem> mList, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				mDelete.deleteDepart(mHelper, team_id, user_id);
				// An empty list skips the id query and statement setup. The delete above has still
				// run inside the transaction.
				if (mList.size() > 0) {
					// Read after the delete, so id_list holds only the ids that the delete left in
					// place.
					ArrayList<Integer> id_list = mQuery.queryDepartId(mHelper, team_id, user_id, sql);
					StatementSQLite mInsertSQL = new StatementSQLite();
					mInsertSQL.onInit_InsertDepart(mHelper);
					StatementSQLite mUpdateSQL = new StatementSQLite();
					mUpdateSQL.onInit_UpdateDepart(mHelper);
					for (int i = 0; i < mList.size(); i++) {
						DepartItem item = mList.get(i);
						int depart_id = item.getDep_id();
						// ArrayList.contains is a linear scan over boxed Integers, so each item
						// costs time proportional to the number of stored ids.
						if (!id_list.contains(depart_id)) {
							mInsertSQL.insertDepart(team_id, user_id, item);
						} else {
							mUpdateSQL.updateDepart(team_id, user_id, item);
						}
					}
					mInsertSQL.close();
					mUpdateSQL.close();
				}
			} catch (Exception e) {
			}
			// Reached whether or not the try body threw, because the catch above discards the
			// exception. This keeps beginTransaction/endTransaction and open/close balanced on the
			// shared helper.
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Stores one packet of a paged staff download. Each staff item is reconciled against two
	 * tables, the staff rows and the department-staff rows. When is_finish_pkt is 1, utime is
	 * recorded under time type 1.
	 */
	public void insertStaff(Context mContext, int team_id, int user_id, ArrayList<StaffItem> mList, String sql
				, long utime, int is_first_pkt, int is_finish_pkt) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				// Only the first packet clears the department-staff rows. Later packets add to or
				// update what earlier packets wrote.
				if (is_first_pkt == 1) {
					mDelete.deleteDepartStaff(mHelper, team_id, user_id);
				}
				// The two id sets are checked separately, so one staff member can be updated in
				// one table and inserted in the other.
				ArrayList<Integer> staff_list = mQuery.queryStaffId(mHelper, team_id, user_id, sql);
				ArrayList<Integer> depart_staff_list = mQuery.queryDepartStaff(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertStaff = new StatementSQLite();
				mInsertStaff.onInit_InsertStaff(mHelper);
				StatementSQLite mUpdateStaff = new StatementSQLite();
				mUpdateStaff.onInit_UpdateStaff(mHelper);
				StatementSQLite mInsertDepart = new StatementSQLite();
				mInsertDepart.onInit_InsertDepartStaff(mHelper);
				StatementSQLite mUpdateDepart = new StatementSQLite();
				mUpdateDepart.onInit_UpdateDepartStaff(mHelper);
				for (int i = 0; i < mList.size(); i++) {
					StaffItem item = mList.get(i);
					int staff_id = item.getUid();
					if (!staff_list.contains(staff_id)) {
						mInsertStaff.insertStaff(team_id, user_id, item);
					} else {
						mUpdateStaff.updateStaff(team_id, user_id, item);
					}
					if (!depart_staff_list.contains(staff_id)) {
						mInsertDepart.insertDepartStaff(team_id, user_id, item);
					} else {
						mUpdateDepart.updateDepartStaff(team_id, user_id, item);
					}
				}
				mInsertStaff.close();
				mUpdateStaff.close();
				mInsertDepart.close();
				mUpdateDepart.close();

				// Written only with the final packet, so the stored type-1 time moves forward only
				// after the last page is stored. A -1 from queryFristTime is treated as "no row",
				// which selects insert over update.
				if (is_finish_pkt == 1) {
					if (mQuery.queryFristTime(mHelper, team_id, user_id, 1) == -1) {
						mInsert.insertFristTime(mHelper, team_id, user_id, utime, 1);
					} else {
						mUpDate.updateFinishTime(mHelper, team_id, user_id, utime, 1);
					}
				}
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Unpacks the department id, name, pdid and staff id from item and passes them on as single
	 * values; other fields of item are not passed.
	 */
	public void updateDepart(Context mContext, int teamId, int UserId, DepartItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateDepart(mHelper, teamId, UserId, item.getDep_id(),
					item.getDname(), item.getPdid(), item.getStaffId());
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Passes is_finished through as given. Any value is accepted here, since no range check is
	 * made.
	 */
	public void updateDepartFinished(Context mContext, int teamId, int UserId, int departId, int is_finished) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateDepartFinished(mHelper, teamId, UserId, departId, is_finished);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Fills data with staff rows matching selection, without the department list that queryDepart
	 * also loads.
	 */
	public void queryStaff(Context mContext, int teamId, int UserId, String selection, DepartData data) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryStaff(mHelper, teamId, UserId, selection, data);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Updates the staff row, then the department-staff row for the same uid, passing getSprll2()
	 * as it stands. Both calls run under one lock hold but not in a transaction.
	 */
	public void updateStaff(Context mContext, int teamId, int UserId, StaffItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateStaff(mHelper, teamId, UserId, item);
			mUpDate.updateDepartStaff(mHelper, teamId, UserId, item.getUid(), item.getSprll2());
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Updates the department-staff link using the item's department id and uid.
	 */
	public void updateDepartStaffStaffId(Context mContext, int teamId, int UserId, StaffItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateDepartStaffStaffId(mHelper, teamId, UserId, item.getDep_id(), item.getUid());
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Fills the GroupData in place for the team and user.
	 */
	public void queryGroup(Context mContext, int teamId, int UserId, GroupData data) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryGroup(mHelper, teamId, UserId, data);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteGroupList(Context mContext, int teamId, int UserId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteGroupList(mHelper, teamId, UserId);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteGroup(Context mContext, int teamId, int UserId, int GroupId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteGroup(mHelper, teamId, UserId, GroupId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Checks for the group id first, so repeated calls with the same id insert only one row for
	 * this team and user.
	 */
	public void insertGroupList(Context mContext, int teamId, int UserId, int GroupId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			if (!mQuery.queryIsGroupList(mHelper, teamId, UserId, GroupId)) {
				mInsert.insertGroupList(mHelper, teamId, UserId, GroupId);
			}
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns whatever mQuery produced. insertGroupList and insertGroupInfo use an overload of the
	 * same query name that takes a selection and returns a map instead.
	 */
	public GroupItem queryGroupInfo(Context mContext, int teamId, int UserId, int GroupId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			GroupItem item = mQuery.queryGroupInfo(mHelper, teamId, UserId, GroupId);
			mHelper.closeSqlHelper();
			return item;
		}
	}

	public void insertGroupInfo(Context mContext, int teamId, int UserId, GroupItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertGroupInfo(mHelper, teamId, UserId, mItem);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Rebuilds the group list for the team and user. The list rows are deleted and then reinserted
	 * for every incoming group. The stored group info, keyed by group id, decides whether each
	 * group's info row is inserted or updated.
	 */
	public void insertGroupList(Context mContext, int teamId, int UserId, ArrayList<GroupItem> mList, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				mDelete.deleteGroupList(mHelper, teamId, UserId);
				// Read after the list delete. This is the info table, so this map is not emptied
				// by the deleteGroupList call above it.
				LinkedHashMap<Integer, GroupItem> group_map = mQuery.queryGroupInfo(mHelper, teamId, UserId, sql);
				StatementSQLite mInsertListSQL = new StatementSQLite();
				mInsertListSQL.onInit_InsertGroupList(mHelper);
				StatementSQLite mInsertSQL = new StatementSQLite();
				mInsertSQL.onInit_InsertGroup(mHelper);
				StatementSQLite mUpdateSQL = new StatementSQLite();
				mUpdateSQL.onInit_UpdateGroup(mHelper);
				for (int i = 0; i < mList.size(); i++) {
					GroupItem item = mList.get(i);
					// A list row is inserted for every item without a check, which is safe only
					// because the list rows were just deleted.
					mInsertListSQL.insertGroupList(teamId, UserId, item);
					if (!group_map.containsKey(item.getGroupId())) {
						mInsertSQL.insertGroup(teamId, UserId, item);
					} else {
						// The stored copy is written back, not the incoming item. Only the system
						// group flag comes from the server list, and every other stored field is
						// rewritten unchanged.
						GroupItem info = group_map.get(item.getGroupId());
						info.setSystem_group_flag(item.getSystem_group_flag());
						mUpdateSQL.updateGroup(teamId, UserId, info);
					}
				}
				mInsertListSQL.close();
				mInsertSQL.close();
				mUpdateSQL.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Refreshes group info and membership for groups matching sql. Known groups are merged, new
	 * ones are inserted, and the group-staff rows are rebuilt from each item's staff list.
	 */
	public void insertGroupInfo(Context mContext, int teamId, int UserId, ArrayList<GroupItem> mList, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				// Read before deleteGroupStaff so the map reflects the group rows as they were
				// when the call began.
				LinkedHashMap<Integer, GroupItem> group_map = mQuery.queryGroupInfo(mHelper, teamId, UserId, sql);
				mDelete.deleteGroupStaff(mHelper, teamId, UserId, sql);
				StatementSQLite mInsertSQL = new StatementSQLite();
				mInsertSQL.onInit_InsertGroup(mHelper);
				StatementSQLite mUpdateSQL = new StatementSQLite();
				mUpdateSQL.onInit_UpdateGroup(mHelper);
				StatementSQLite mGroupStaffSQL = new StatementSQLite();
				mGroupStaffSQL.onInit_InsertGroupStaff(mHelper);
				for (int i = 0; i < mList.size(); i++) {
					GroupItem item = mList.get(i);
					if (!group_map.containsKey(item.getGroupId())) {
						mInsertSQL.insertGroup(teamId, UserId, item);
					} else {
						// Creator, name and update time are copied onto the stored copy. The
						// system group flag keeps its stored value, the reverse of
						// insertGroupList.
						GroupItem info = group_map.get(item.getGroupId());
						info.setCreater_id(item.getCreater_id());
						info.setGroupName(item.getGroupName());
						info.setUpdate_time(item.getUpdate_time());
						mUpdateSQL.updateGroup(teamId, UserId, info);
					}
					// deleteGroupStaff above cleared the membership for sql, so each uid here is
					// inserted without an existence check. A group with 3 staff ids yields 3 rows.
					for (int j = 0; j < item.getStaffListSize(); j++) {
						int Uid = item.getStaffListItem(j);
						mGroupStaffSQL.insertGroupStaff(teamId, UserId, item.getGroupId(), Uid);
					}
				}
				mInsertSQL.close();
				mUpdateSQL.close();
				mGroupStaffSQL.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Single-group update outside any transaction, used for edits to one GroupItem.
	 */
	public void updateGroupInfo(Context mContext, int teamId, int UserId, GroupItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateGroupInfo(mHelper, teamId, UserId, mItem);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Inserts only when the group/staff pair is not already stored, so repeated calls add one row
	 * at most.
	 */
	public void insertGroupStaff(Context mContext, int teamId, int UserId, int GroupId, int StaffId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			if (!mQuery.queryIsGroupStaff(mHelper, teamId, UserId, GroupId, StaffId)) {
				mInsert.insertGroupStaff(mHelper, teamId, UserId, GroupId, StaffId);
			}
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * TeamApplication is passed where a Context is expected, both to open the database and to
	 * mQuery.
	 */
	public void queryNews(TeamApplication ta, int teamId, int UserId, int StaffId, int GroupId, NewsData data) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(ta);
			mQuery.queryNews(ta, mHelper, teamId, UserId, StaffId, GroupId, data);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns the count computed by mQuery as is; no clamping is applied here.
	 */
	public int queryReadNews(Context mContext, int teamId, int UserId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int count = mQuery.queryReadNews(mHelper, teamId, UserId);
			mHelper.closeSqlHelper();
			return count;
		}
	}

	/**
	 * Fills item in place for the given row id.
	 */
	public void queryNewsItem(Context mContext, long RowId, NewsItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryNewsItem(mContext, mHelper, RowId, item);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * A null result means no recent entry exists for this staff/group pair, which is how
	 * insertNews treats it.
	 */
	public MsgItem queryRecentNewsItem(Context mContext, int teamId, int UserId, int StaffId, int GroupId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			MsgItem info = mQuery.queryRecentNewsItem(mContext, mHelper, teamId, UserId, StaffId, GroupId);
			mHelper.closeSqlHelper();
			return info;
		}
	}

	/**
	 * Inserts one message and then keeps the recent-conversation row in step with it. The row id
	 * returned by the insert is written onto item before the recent entry is built, so the recent
	 * row can refer to it.
	 */
	public long insertNews(Context mContext, int teamId, int UserId, String title, NewsItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long RowId = mInsert.insertNews(mHelper, teamId, UserId, item);
			item.setRowId(RowId);
			MsgItem info = mQuery.queryRecentNewsItem(mContext, mHelper, teamId, UserId, item.getStaffId(), item.getGroupId());
			// There is no recent entry for this staff/group pair yet, so one is created from the
			// given title and item.
			if (info == null) {
				mInsert.insertRecentNews(mHelper, teamId, UserId, title, item);
			} else {
				// Only a strictly newer message replaces the recent entry. With a stored time of
				// 100, an item time of 100 or less leaves it untouched, while 101 updates it.
				if (item.getTime() > info.getItem().getTime()) {
					info.setTitle(title);
					// Items of type -2 still change the title and the time flag but keep the
					// previously stored item in the recent entry.
					if (item.getType() != -2) {
						info.setItem(item);
					}
					mUpDate.updateRecentNews(mHelper, info, true);
				}
			}
			mHelper.closeSqlHelper();
			return RowId;
		}
	}

	/**
	 * isUpdateTime is passed through to mUpDate; insertNews passes true.
	 */
	public void updateRecentNews(Context mContext, MsgItem mItem, boolean isUpdateTime) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateRecentNews(mHelper, mItem, isUpdateTime);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Marks messages read for one conversation, identified by staff id and group id within the
	 * team and user.
	 */
	public void updateNewsRead(Context mContext, int teamId, int UserId, int StaffId, int GroupId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateNewsRead(mHelper, teamId, UserId, StaffId, GroupId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Passes type and content through for the recent entry of one conversation, without reading
	 * the current row first.
	 */
	public void updateRecentNewsKey(Context mContext, int teamId, int UserId, int StaffId, int GroupId, int type,
			String content) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateRecentNewsKey(mHelper, teamId, UserId, StaffId, GroupId, type, content);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Sets the send state of a single message by row id.
	 */
	public void updateNewsSend(Context mContext, long rowId, int isSend) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateNewsSend(mHelper, rowId, isSend);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Acts on one message by row id; no conversation-wide counters are touched here.
	 */
	public void updateNewsSetUnread(Context mContext, long rowId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateNewsSetUnread(mHelper, rowId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Writes the whole item back through mUpDate; the item must carry its row id for the update to
	 * target it.
	 */
	public void updateNews(Context mContext, NewsItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateNews(mHelper, item);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * The outer lock covers only building and submitting the runnable. The query itself runs on
	 * the executor thread and takes the lock again there, so the caller does not wait for the
	 * database.
	 */
	public void queryRecentNews(final Context mContext, final int teamId, final int UserId,
								final MsgData data, final OnSqlHelperListener mOnSqlHelper) {
		synchronized (_writeLock) {
			// The application context is captured so the queued runnable does not keep a reference
			// to the caller's Context while it waits.
			final Context context = mContext.getApplicationContext();
			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					// data is filled on the worker thread. The caller should read it only once the
					// listener has fired, because it may still be changing before then.
					synchronized (_writeLock) {
						mHelper.openSqlHelper(context);
						mQuery.queryRecentNews(context, mHelper, teamId, UserId, data);
						mHelper.closeSqlHelper();
					}
					// Posted after the lock is released, so listener code on the handler thread
					// can call back into this helper without waiting on the worker.
					onSendSqlHelper(mOnSqlHelper, false);
				}
			};
			mExecutorService.submit(runnable);
		}
	}

	/**
	 * Removes one message row; the recent entry and cached pictures are left alone, unlike
	 * deleteRecentNews.
	 */
	public void deleteNews(Context mContext, long RowId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteNewsItem(mHelper, RowId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * A -1 from the query is turned into 0, so callers get 0 both when no row exists and when 0 is
	 * stored.
	 */
	public int queryFristTime(Context mContext, int teamId, int UserId, int type) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int time = mQuery.queryFristTime(mHelper, teamId, UserId, type);
			mHelper.closeSqlHelper();
			if (time == -1) {
				time = 0;
			}
			return time;
		}
	}

	/**
	 * Upsert keyed by team, user and type: -1 from queryFristTime selects insert, and any other
	 * value selects update. insertStaff and insertPartsA repeat this pattern inside their
	 * transactions with types 1 and 9.
	 */
	public void insertFristTime(Context mContext, int teamId, int UserId, long update_time, int type) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			if (mQuery.queryFristTime(mHelper, teamId, UserId, type) == -1) {
				mInsert.insertFristTime(mHelper, teamId, UserId, update_time, type);
			} else {
				mUpDate.updateFinishTime(mHelper, teamId, UserId, update_time, type);
			}
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Reads the team and user ids from the application, so getTeamInfo() and getUserInfo() must
	 * return non-null objects when this is called.
	 */
	public void updateNewsSendFailedAll(TeamApplication mApplication) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mApplication);
			mUpDate.updateNewsSendFailedAll(mHelper, mApplication.getTeamInfo().getTeam_id(), mApplication.getUserInfo().getUser_id());
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Passes audioPaly through unchanged for the message with this row id.
	 */
	public void updateNewsAudioPlay(Context mContext, long rowId, int audioPaly) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateNewsAudioPlay(mHelper, rowId, audioPaly);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * A null or empty list returns without opening the database. Otherwise every notice goes
	 * through one prepared statement inside one transaction.
	 */
	public void insertPubNoticeList(Context mContext, int userId, int teamId,
			ArrayList<NoticeData> dataList) {
		synchronized (_writeLock) {
			if (dataList != null && dataList.size() > 0) {
				mHelper.openSqlHelper(mContext);
				mHelper.beginTransaction();
				try {
					StatementSQLite sql = new StatementSQLite();
					sql.onInit_InsertPubNoticeList(mHelper);
					for (int i = 0; i < dataList.size(); i++) {
						NoticeData data = dataList.get(i);
						sql.insertPubNoticeList(teamId, userId, data);
					}
					sql.close();
				} catch (Exception e) {
				}
				mHelper.endTransaction();
				mHelper.closeSqlHelper();
			}
		}
	}

	/**
	 * Single-notice form of the method above. It uses the same prepared insert, so both forms
	 * write identical columns.
	 */
	public void insertPubNoticeList(Context mContext, int userId, int teamId, NoticeData data) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				StatementSQLite sql = new StatementSQLite();
				sql.onInit_InsertPubNoticeList(mHelper);
				sql.insertPubNoticeList(teamId, userId, data);
				sql.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Updates one notice from mData with no transaction and no existence check.
	 */
	public void updatePubNotice(Context mContext, NoticeData mData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateMsgPubNotice(mHelper, mData);
			mHelper.closeSqlHelper();
		}
	}

	public void updatePubNoticeReadFlag(Context mContext, long rowId, int readFlag) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateMsgPubNoticeReadFlag(mHelper, rowId, readFlag);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * The ids reach mQuery in userId, teamId order here, while most methods in this class pass
	 * team before user.
	 */
	public long queryPubNoticeIsExits(Context mContext, int userId, int teamId, final int msgId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long rowId = mQuery.queryMsgPubNoticeIsExits(mHelper, userId, teamId, msgId);
			mHelper.closeSqlHelper();
			return rowId;
		}
	}

	/**
	 * Fills the manager in place; argument order to mQuery is again user before team.
	 */
	public void queryPubNoticeList(Context mContext, int userId, int teamId, NoticeDataManager manager) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryMsgPubNoticeList(mHelper, userId, teamId, manager);
			mHelper.closeSqlHelper();
		}
	}

	public void queryPubNoticeInfo(Context mContext, NoticeData mData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryMsgPubNoticeInfo(mHelper, mData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns the unread count from mQuery without adjusting it.
	 */
	public int queryPubNoticeUnreadNum(Context mContext, int userId, int teamId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int unreadNum = mQuery.queryUnreadPubNoticeNum(mHelper, userId, teamId);
			mHelper.closeSqlHelper();
			return unreadNum;
		}
	}

	/**
	 * Hands the whole unread list to one update call; an empty list is passed on as is.
	 */
	public void updatePublicNoticeUnreadFlag(Context mContext, int userId, int teamId, ArrayList<Integer> unreadList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updatePublicNoticeUnreadFlag(mHelper, userId, teamId, unreadList);
			mHelper.closeSqlHelper();
		}
	}

	public void deletePubNotice(Context mContext, long rowId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deletePubNotice(mHelper, rowId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Clears every notice row for the team and user.
	 */
	public void deletePubNoticeList(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deletePubNoticeList(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * The order matters. The recent entry goes first, and the picture URLs are then read from the
	 * conversation's messages. Only after that are the cached pictures and finally the messages
	 * deleted, because queryNewsPics reads the rows that deleteNews removes.
	 */
	public void deleteRecentNews(Context mContext, int teamId, int UserId, int StaffId, int GroupId) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteRecentNews(mHelper, teamId, UserId, StaffId, GroupId);
			String[] pics = mQuery.queryNewsPics(mContext, mHelper, teamId, UserId, StaffId, GroupId);
			mDelete.deleteUrlToPic(mHelper, teamId, UserId, pics);
			mDelete.deleteNews(mHelper, teamId, UserId, StaffId, GroupId);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * The url is encoded with TextLogic before matching. insertUrlToPic and queryUrlToPic apply
	 * the same encoding, so all three use the same key.
	 */
	public void deleteUrlToPic(Context mContext, int teamId, int userId, String url) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteUrlToPic(mHelper, teamId, userId, new String[] { TextLogic.getInstance().enCodeUrl(url) });
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * The parameters arrive as userId, teamId but are passed on as teamId, userId, matching the
	 * other picture calls.
	 */
	public byte[] queryUrlToPic(Context mContext, int userId, int teamId, String url) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			byte[] data = mQuery.queryUrlToPic(mHelper, teamId, userId, TextLogic.getInstance().enCodeUrl(url));
			mHelper.closeSqlHelper();
			return data;
		}
	}

	/**
	 * Inserts only when no picture is stored for the encoded url, so an existing entry is never
	 * overwritten. To replace one, call deleteUrlToPic first.
	 */
	public void insertUrlToPic(Context mContext, int teamId, int userId, String url, byte[] data) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			if (!mQuery.queryIsUrlToPic(mHelper, teamId, userId, TextLogic.getInstance().enCodeUrl(url))) {
				mInsert.insertUrlToPic(mHelper, teamId, userId, TextLogic.getInstance().enCodeUrl(url), data);
			}
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Stores one packet of order templates and returns the template ids that are new or newer than
	 * their stored copy. The returned list is empty when nothing changed or when the try body
	 * threw.
	 */
	public ArrayList<Integer> insertOrderTempList(Context mContext, int team_id, int user_id
			, int is_first_pkt, TempData mTempData, String sql) {
		synchronized (_writeLock) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				// Only the first packet clears the template id rows. Later packets append to them.
				if (is_first_pkt == 1) {
					mDelete.deleteOrderTempId(mHelper, team_id, user_id);
				}
				LinkedHashMap<Integer, TempItem> id_map = mQuery.queryOrderTemp(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertList = new StatementSQLite();
				mInsertList.onInit_insertTempList(mHelper);
				StatementSQLite mInsertId = new StatementSQLite();
				mInsertId.onInit_insertTempIdList(mHelper);
				StatementSQLite mUpdateList = new StatementSQLite();
				mUpdateList.onInit_updateTempList(mHelper);
				// Walks the template ids in TempData's list order and looks each item up in its
				// map, so the list and map must agree.
				for (int i = 0; i < mTempData.getTempListSize(); i++) {
					int Tid = mTempData.getTempListItem(i);
					TempItem item =	mTempData.getTempMap(Tid);
					if (!id_map.containsKey(Tid)) {
						mInsertList.insertTempList(mHelper, team_id, user_id, item);
						list.add(Tid);
					} else {
						mUpdateList.updateTempList(mHelper, team_id, user_id, item);
						// Each known template is updated, but its id is returned only when the
						// stored update value is older. For example, stored 100 with incoming 150
						// adds the Tid, while stored 150 does not.
						if (id_map .get(Tid).getUpdate() < item.getUpdate_time()) {
							list.add(Tid);
						}
					}
					// The id row is written for every template, whichever branch ran, so the id
					// rows follow the downloaded list.
					mInsertId.insertTempIdList(mHelper, team_id, user_id, item);
				}
				mInsertList.close();
				mInsertId.close();
				mUpdateList.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
			return list;
		}
	}

	/**
	 * Reads the stored template into a fresh TempItem to get its update time, then passes that
	 * time back in with json. The update time therefore comes from the stored row, not from the
	 * caller.
	 */
	public void insertTaskTempInfo(Context mContext, int team_id, int user_id, int tid, String json) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			TempItem item = new TempItem();
			item.setTid(tid);
			mQuery.queryTaskTempInfo(mHelper, team_id, user_id, item);
			mUpDate.updateTaskTempInfo(mHelper, team_id, user_id, tid, item.getUpdate_time(), json);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Fills item in place; item is expected to carry the template id that selects the row.
	 */
	public void queryOrderTempInfo(Context mContext, int team_id, int user_id, TempItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryOrderTempInfo(mHelper, team_id, user_id, item);
			mHelper.closeSqlHelper();
		}
	}

	public void queryOrderTemplate(Context mContext, int team_id, int user_id, TempData mTempData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryOrderTemplate(mHelper, team_id, user_id, mTempData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Resyncs orders for sql in one transaction. The orders are upserted by bill id, their proce
	 * rows are rebuilt, and update_time is recorded as the order time.
	 */
	public void insertOrderList(Context mContext, int team_id, int user_id,
			ArrayList<OrderItem> mOrderList, String sql, long update_time) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> list = mQuery.queryOrderId(mHelper, team_id, user_id, sql);
				// The proce rows for the selection are dropped before the loop, so the nested
				// loops below can insert every proce/user pair without checking for duplicates.
				mDelete.deleteOrderProce(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertOrder = new StatementSQLite();
				mInsertOrder.onInit_insertOrderList(mHelper);
				StatementSQLite mUpdateOrder = new StatementSQLite();
				mUpdateOrder.onInit_updateOrderList(mHelper);
				StatementSQLite mInsertProce = new StatementSQLite();
				mInsertProce.onInit_insertOrderProce(mHelper);
				for (int i = 0; i < mOrderList.size(); i++) {
					OrderItem mOrderItem = mOrderList.get(i);
					if (!list.contains(mOrderItem.getBill_id())) {
						mInsertOrder.insertOrderList(mHelper, team_id , user_id, mOrderItem);
					} else {
						mUpdateOrder.updateOrderList(mHelper, team_id , user_id, mOrderItem);
					}
					// The loop is nested two levels: for each proce id in the order, and then each
					// user id in that proce, one row is inserted. An order with 3 proces of 2
					// users each yields 6 rows.
					for (int j = 0; j < mOrderItem.getProceListSize(); j++) {
						int Uid = mOrderItem.getProceListItem(j);
						ProceItem mProceItem = mOrderItem.getProceMap(Uid);
						for (int m = 0; m < mProceItem.getUserListSize(); m++) {
							int UId = mProceItem.getUserListItem(m);
							ProceUserItem mUserItem = mProceItem.getUserMap(UId);
							mInsertProce.insertOrderProce(mHelper, team_id, user_id, mOrderItem.getBill_id(), mProceItem, mUserItem);
						}
					}
				}
				mInsertOrder.close();
				mUpdateOrder.close();
				mInsertProce.close();
				// Same -1 sentinel as the first-time table: -1 means no order-time row yet, so one
				// is inserted.
				if (mQuery.queryOrderTime(mHelper, team_id, user_id) == -1) {
					mInsert.insertOrderTime(mHelper, team_id, user_id, update_time);
				} else {
					mUpDate.updateOrderTime(mHelper, team_id, user_id, update_time);
				}
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Values of 0 or below are returned as 0, so -1 for a missing row becomes 0.
	 */
	public long queryOrderTime(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long time = mQuery.queryOrderTime(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
			if (time <= 0) {
				time = 0;
			}
			return time;
		}
	}

	public void deleteOrderTime(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteOrderTime(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Loads orders for selection, then fills proce data into the same OrderData, so orders are
	 * present before their proces are attached.
	 */
	public void queryOrder(Context mContext, int team_id, int user_id, String selection, OrderData mOrderData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryOrder(mHelper, team_id, user_id, selection, mOrderData);
			mQuery.queryOrderProce(mHelper, team_id, user_id, mOrderData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Clears all orders for the team and user; the overload below removes a single bill.
	 */
	public void deleteOrder(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteOrder(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteOrder(Context mContext, int team_id, int user_id, int bill_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteOrder(mHelper, team_id, user_id, bill_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns the item built by mQuery for one bill id.
	 */
	public OrderItem queryOrderItem(Context mContext, int team_id, int user_id, int bill_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			OrderItem item = mQuery.queryOrderItem(mHelper, team_id, user_id, bill_id);
			mHelper.closeSqlHelper();
			return item;
		}
	}

	/**
	 * Upserts replies for one bill, keyed by reply id among the ids that the query returns for
	 * sql.
	 */
	public void insertOrderReplyList(Context mContext, int team_id, int user_id,
			int bill_id, ArrayList<ReplyItem> mList, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> list = mQuery.queryOrderReply(mHelper, team_id, user_id, bill_id, sql);
				StatementSQLite mInsertSQL = new StatementSQLite();
				mInsertSQL.onInit_insertOrderReplyList(mHelper);
				StatementSQLite mUpdateSQL = new StatementSQLite();
				mUpdateSQL.onInit_updateOrderReplyList(mHelper);
				for (int i = 0; i < mList.size(); i++) {
					ReplyItem item = mList.get(i);
					if (list.contains(item.getReply_id())) {
						mUpdateSQL.updateOrderReplyList(mHelper, team_id, user_id, bill_id, item);
					} else {
						mInsertSQL.insertOrderReplyList(mHelper, team_id, user_id, bill_id, item);
					}
				}
				mUpdateSQL.close();
				mInsertSQL.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * mContext is also passed to mQuery for building the reply data.
	 */
	public void queryOrderReplyList(Context mContext, int team_id, int user_id, int bill_id, ReplyData mReplyData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryOrderReplyList(mHelper, mContext, team_id, user_id, bill_id, mReplyData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Unlike queryOrderTime, the value is returned without clamping, so a missing-row sentinel
	 * reaches the caller unchanged.
	 */
	public long queryOrderReplyTime(Context mContext, int team_id, int user_id, int bill_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long update_time = mQuery.queryOrderReplyTime(mHelper, team_id, user_id, bill_id);
			mHelper.closeSqlHelper();
			return update_time;
		}
	}

	/**
	 * Single reply insert with no existence check; the batch method above upserts instead.
	 */
	public void insertOrderReply(Context mContext, int team_id, int user_id,
			int bill_id, ReplyItem mReplyItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertOrderReply(mHelper, team_id, user_id, bill_id, mReplyItem);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Removes one entry by fid for the team and user.
	 */
	public void deleteFacInfo(Context mContext, int team_id, int user_id, int fid) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteFacInfo(mHelper, team_id, user_id, fid);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Writes the FacGItem through mUpDate as one statement.
	 */
	public void updateFacGroupItem(Context mContext, int team_id, int user_id, FacGItem mFacGItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateFacGroupItem(mHelper, team_id, user_id, mFacGItem);
			mHelper.closeSqlHelper();
		}
	}

	public void queryFacInfo(Context mContext, int team_id, int user_id, CusData mCusData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryFacInfo(mHelper, team_id, user_id, mCusData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Fills mCusData with entries related to mCusItem.
	 */
	public void queryFacCusList(Context mContext, int team_id, int user_id, CusItem mCusItem, CusData mCusData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryFacCusList(mHelper, team_id, user_id, mCusItem, mCusData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Every item is inserted without an id check, so calling this twice with the same list stores
	 * each item twice.
	 */
	public void insertNewly(Context mContext, int team_id, int user_id,
			ArrayList<ReplyItem> mList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				StatementSQLite mInsertSQL = new StatementSQLite();
				mInsertSQL.onInit_insertNewly(mHelper);
				for (int i = 0; i < mList.size(); i++) {
					ReplyItem item = mList.get(i);
					mInsertSQL.insertNewly(mHelper, team_id, user_id, item);
				}
				mInsertSQL.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void queryNewly(Context mContext, int team_id, int user_id,
			ReplyData mReplyData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryNewly(mHelper, mContext, team_id, user_id, mReplyData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns the count from mQuery unchanged.
	 */
	public int queryNewlyPartsSize(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int size = mQuery.queryNewlyPartsSize(mHelper, mContext, team_id, user_id);
			mHelper.closeSqlHelper();
			return size;
		}
	}

	/**
	 * Applies one update to all matching rows for the team and user, with no per-row input.
	 */
	public void updateNewly(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateNewly(mHelper, mContext, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteNewly(Context mContext, long row_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteNewly(mHelper, row_id);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteNewly(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteNewly(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Stores one packet of houses and keepers. The first packet clears both tables, houses are
	 * upserted by hid, and every keeper pair is inserted without a check.
	 */
	public void insertHouse(Context mContext, int team_id, int user_id,
		ArrayList<HouseItem> mHouseList, String sql, ArrayList<HouseKItem> mKeeperList, int is_first_pkt) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				// Keepers are inserted unchecked below, so only this first-packet delete keeps
				// them from piling up across full downloads.
				if (is_first_pkt == 1) {
					mDelete.deleteHouse(mHelper, team_id, user_id);
					mDelete.deleteHouseKeeper(mHelper, team_id, user_id);
				}
				ArrayList<Integer> list = mQuery.queryHouse(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertHouse = new StatementSQLite();
				mInsertHouse.onInit_insertHouse(mHelper);
				StatementSQLite mUpdateHouse = new StatementSQLite();
				mUpdateHouse.onInit_updateHouse(mHelper);
				StatementSQLite mInsertKeeper = new StatementSQLite();
				mInsertKeeper.onInit_insertHouseManager(mHelper);
				for (int i = 0; i < mHouseList.size(); i++) {
					HouseItem mItem = mHouseList.get(i);
					if (list.contains(mItem.getHid())) {
						mUpdateHouse.updateHouse(mHelper, team_id, user_id, mItem);
					} else {
						mInsertHouse.insertHouse(mHelper, team_id, user_id, mItem);
					}
				}
				for (int i = 0; i < mKeeperList.size(); i++) {
					HouseKItem item = mKeeperList.get(i);
					mInsertKeeper.insertHouseManager(mHelper, team_id, user_id, item.getHid(), item.getUid());
				}
				mInsertKeeper.close();
				mUpdateHouse.close();
				mInsertHouse.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Inserts one house and then one keeper row per uid in its keeper list, inside one
	 * transaction.
	 */
	public void insertHouseItem(Context mContext, int team_id, int user_id, HouseItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				mInsert.insertHouseItem(mHelper, team_id, user_id, item);
				StatementSQLite mInsertKeeper = new StatementSQLite();
				mInsertKeeper.onInit_insertHouseManager(mHelper);
				for (int i = 0; i < item.getKeeperListSize(); i++) {
					int Uid = item.getKeeperListItem(i);
					mInsertKeeper.insertHouseManager(mHelper, team_id, user_id, item.getHid(), Uid);
				}
				mInsertKeeper.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Updates the house, then replaces its keepers: the old keeper rows for this hid are deleted
	 * before the current list is inserted.
	 */
	public void updateHouseItem(Context mContext, int team_id, int user_id, HouseItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				mUpDate.updateHouseItem(mHelper, team_id, user_id, item);
				mDelete.deleteHouseKeeperItem(mHelper, team_id, user_id, item.getHid());
				StatementSQLite mInsertKeeper = new StatementSQLite();
				mInsertKeeper.onInit_insertHouseManager(mHelper);
				for (int i = 0; i < item.getKeeperListSize(); i++) {
					int Uid = item.getKeeperListItem(i);
					mInsertKeeper.insertHouseManager(mHelper, team_id, user_id, item.getHid(), Uid);
				}
				mInsertKeeper.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Deletes the house row and its keeper rows by hid, in two calls without a transaction.
	 */
	public void deleteHouseItem(Context mContext, int team_id, int user_id, HouseItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteHouseItem(mHelper, team_id, user_id, item.getHid());
			mDelete.deleteHouseKeeperItem(mHelper, team_id, user_id, item.getHid());
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Loads houses and then their managers into the same PartsData.
	 */
	public void queryHouse(Context mContext, int team_id, int user_id, PartsData mPartsData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryHouse(mHelper, team_id, user_id, mPartsData);
			mQuery.queryHouseManager(mHelper, team_id, user_id, mPartsData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Full replace of part classes: all stored classes for the team and user are deleted, then
	 * every incoming class is inserted.
	 */
	public void insertPartsClass(Context mContext, int team_id, int user_id, ArrayList<PartsCItem> mPartsList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				mDelete.deletePartsClass(mHelper, team_id, user_id);
				StatementSQLite mInsertClass = new StatementSQLite();
				mInsertClass.onInit_insertPartsClass(mHelper);
				for (int i = 0; i < mPartsList.size(); i++) {
					PartsCItem mCItem = mPartsList.get(i);
					mInsertClass.insertPartsClass(mHelper, team_id, user_id, mCItem);
				}
				mInsertClass.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void queryPartsClass(Context mContext, int team_id, int user_id, PartsData mPartsData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryPartsClass(mHelper, team_id, user_id, mPartsData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Stores one packet of part ids and returns the pids that are new or newer than the stored
	 * copy.
	 */
	public ArrayList<Integer> insertPartsId(Context mContext, int team_id, int user_id,
			ArrayList<PartsItem> mPartsList, String sql, int is_first_pkt) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			ArrayList<Integer> list = new ArrayList<Integer>();
			try {
				if (is_first_pkt == 1) {
					mDelete.deletePartsId(mHelper, team_id, user_id);
				}
				// An empty page returns null rather than an empty list, so callers must check for
				// null. Because this path leaves before the shared tail, it ends the transaction
				// and closes the database itself. The first-packet delete above has still run.
				if (mPartsList.size() == 0) {
					mHelper.endTransaction();
					mHelper.closeSqlHelper();
					return null;
				}
				LinkedHashMap<Integer, Long> mPartsUTime = mQuery.queryPartsList(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertId = new StatementSQLite();
				mInsertId.onInit_insertPartsId(mHelper);
				for (int i = 0; i < mPartsList.size(); i++) {
					PartsItem mPartsItem = mPartsList.get(i);
					mInsertId.insertPartsId(mHelper, team_id, user_id, mPartsItem);
					// A pid is returned when it has no stored time, or when the stored time is
					// older. For example, stored 100 with incoming 120 is returned, while stored
					// 120 is not.
					if (mPartsUTime.containsKey(mPartsItem.getPid())) {
						long utime = mPartsUTime.get(mPartsItem.getPid());
						if (utime < mPartsItem.getUtime()) {
							list.add(mPartsItem.getPid());
						}
					} else {
						list.add(mPartsItem.getPid());
					}
				}
				mInsertId.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
			return list;
		}
	}

	/**
	 * Upserts part details by pid and rebuilds the part-house rows for sql from mPartsHList.
	 */
	public void insertParts(Context mContext, int team_id, int user_id,
			ArrayList<PartsItem> mPartsList, String sql, ArrayList<PartsHItem> mPartsHList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				LinkedHashMap<Integer, Long> mPartsUTime = mQuery.queryPartsList(mHelper, team_id, user_id, sql);
				// The part-house rows for the selection are deleted before reinserting, so the
				// insert loop below needs no existence check.
				mDelete.deletePartsHouse(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertParts = new StatementSQLite();
				mInsertParts.onInit_insertParts(mHelper);
				StatementSQLite mUpdateParts = new StatementSQLite();
				mUpdateParts.onInit_updateParts(mHelper);
				for (int i = 0; i < mPartsList.size(); i++) {
					PartsItem mPartsItem = mPartsList.get(i);
					if (mPartsUTime.containsKey(mPartsItem.getPid())) {
						mUpdateParts.updateParts(mHelper, team_id, user_id, mPartsItem);
					} else {
						mInsertParts.insertParts(mHelper, team_id, user_id, mPartsItem);
					}
				}
				StatementSQLite mInsertPartsHouse = new StatementSQLite();
				mInsertPartsHouse.onInit_insertPartsHouse(mHelper);
				for (int i = 0; i < mPartsHList.size(); i++) {
					PartsHItem mPartsHItem = mPartsHList.get(i);
					mInsertPartsHouse.insertPartsHouse(mHelper, team_id, user_id, mPartsHItem);
				}
				mInsertPartsHouse.close();
				mInsertParts.close();
				mUpdateParts.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Single-part insert with no existence check.
	 */
	public void insertPartsItem(Context mContext, int team_id, int user_id, PartsItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertPartsItem(mHelper, team_id, user_id, item);
			mHelper.closeSqlHelper();
		}
	}

	public void updatePartsItem(Context mContext, int team_id, int user_id, PartsItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updatePartsItem(mHelper, team_id, user_id, item);
			mHelper.closeSqlHelper();
		}
	}

	public void deletePartsItem(Context mContext, int team_id, int user_id, PartsItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deletePartsItem(mHelper, team_id, user_id, item);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Fills PartsData from three queries in a row: parts, part-house rows, and then the rows
	 * queryPartsMine reads.
	 */
	public void queryParts(Context mContext, int team_id, int user_id, PartsData mPartsData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryParts(mHelper, team_id, user_id, mPartsData);
			mQuery.queryPartsHouse(mHelper, team_id, user_id, mPartsData);
			mQuery.queryPartsMine(mHelper, team_id, user_id, mPartsData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns the tids that are new or newer. New tids are also inserted here, but for a known tid
	 * the stored time is not changed. insertPartsP moves that time forward with updatePartsAT, so
	 * the tid keeps being returned until that has run.
	 */
	public ArrayList<Integer> insertPartsAT(Context mContext, int team_id, int user_id,
			ArrayList<PartsATItem> mPartsList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			ArrayList<Integer> list = new ArrayList<Integer>();
			try {
				LinkedHashMap<Integer, PartsATItem> mPartsTime = mQuery.queryPartsAT(mHelper, team_id, user_id);
				StatementSQLite mInsertParts = new StatementSQLite();
				mInsertParts.onInit_insertPartsAT(mHelper);
				for (int i = 0; i < mPartsList.size(); i++) {
					PartsATItem mPartsItem = mPartsList.get(i);
					if (!mPartsTime.containsKey(mPartsItem.getTid())) {
						list.add(mPartsItem.getTid());
						mInsertParts.insertPartsAT(mHelper, team_id, user_id, mPartsItem);
					} else {
						PartsATItem mItem = mPartsTime.get(mPartsItem.getTid());
						// A strictly older stored utime marks the tid; equal times leave it out.
						if (mItem.getUtime() < mPartsItem.getUtime()) {
							list.add(mPartsItem.getTid());
						}
					}
				}
				mInsertParts.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
			return list;
		}
	}

	public void queryPartsAT(Context mContext, int team_id, int user_id, PartsData mPartsData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryPartsAT(mHelper, team_id, user_id, mPartsData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Replaces the P rows for one tid and records utime for it in the same transaction. The delete
	 * runs first, so the inserts need no existence check.
	 */
	public void insertPartsP(Context mContext, int team_id, int user_id,
			int tid, long utime, ArrayList<PartsPItem> mPartsList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				mDelete.deletePartsP(mHelper, team_id, user_id, tid);
				mUpDate.updatePartsAT(mHelper, team_id, user_id, tid, utime);
				StatementSQLite mInsertParts = new StatementSQLite();
				mInsertParts.onInit_insertPartsP(mHelper);
				for (int i = 0; i < mPartsList.size(); i++) {
					PartsPItem mPartsItem = mPartsList.get(i);
					mInsertParts.insertPartsP(mHelper, team_id, user_id, mPartsItem);
				}
				mInsertParts.close();
			} catch (Exception e) {

			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void queryPartsP(Context mContext, int team_id, int user_id, PartsATItem mItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryPartsP(mHelper, team_id, user_id, mItem);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Records update_time under time type 9 first, then upserts parts by aid among the ids the
	 * query returns for sql.
	 */
	public void insertPartsA(Context mContext, int team_id, int user_id,
			ArrayList<PartsAItem> mPartsList, String sql, long update_time) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				if (mQuery.queryFristTime(mHelper, team_id, user_id, 9) == -1) {
					mInsert.insertFristTime(mHelper, team_id, user_id, update_time, 9);
				} else {
					mUpDate.updateFinishTime(mHelper, team_id, user_id, update_time, 9);
				}
				ArrayList<Integer> list = mQuery.queryPartsA(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertParts = new StatementSQLite();
				mInsertParts.onInit_insertPartsA(mHelper);
				StatementSQLite mUpdateParts = new StatementSQLite();
				mUpdateParts.onInit_updatePartsA(mHelper);
				for (int i = 0; i < mPartsList.size(); i++) {
					PartsAItem mPartsItem = mPartsList.get(i);
					if (list.contains(mPartsItem.getAid())) {
						mUpdateParts.updatePartsA(mHelper, team_id, user_id, mPartsItem);
					} else {
						mInsertParts.insertPartsA(mHelper, team_id, user_id, mPartsItem);
					}
				}
				mUpdateParts.close();
				mInsertParts.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Fills the PartsData in place for the team and user.
	 */
	public void queryPartsA(Context mContext, int team_id, int user_id, PartsData mPartsData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryPartsA(mHelper, team_id, user_id, mPartsData);
			mHelper.closeSqlHelper();
		}
	}

	public void deletePartsAItem(Context mContext, int team_id, int user_id, PartsAItem item) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deletePartsAItem(mHelper, team_id, user_id, item);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns the item mQuery builds for one aid.
	 */
	public PartsAItem queryPartsAItem(Context mContext, int team_id, int user_id, int aid) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			PartsAItem item = mQuery.queryPartsAItem(mHelper, team_id, user_id, aid);
			mHelper.closeSqlHelper();
			return item;
		}
	}

	/**
	 * The value is returned without clamping, as in queryOrderReplyTime.
	 */
	public long queryPartsReplyTime(Context mContext, int team_id, int user_id, int aid) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long update_time = mQuery.queryPartsReplyTime(mHelper, team_id, user_id, aid);
			mHelper.closeSqlHelper();
			return update_time;
		}
	}

	/**
	 * Upserts replies for one aid, keyed by reply id, in the same way as insertOrderReplyList.
	 */
	public void insertPartsReplyList(Context mContext, int team_id, int user_id,
			int aid, ArrayList<ReplyItem> mList, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> list = mQuery.queryPartsReply(mHelper, team_id, user_id, aid, sql);
				StatementSQLite mInsertSQL = new StatementSQLite();
				mInsertSQL.onInit_insertPartsReplyList(mHelper);
				StatementSQLite mUpdateSQL = new StatementSQLite();
				mUpdateSQL.onInit_updatePartsReplyList(mHelper);
				for (int i = 0; i < mList.size(); i++) {
					ReplyItem item = mList.get(i);
					if (list.contains(item.getReply_id())) {
						mUpdateSQL.updatePartsReplyList(mHelper, team_id, user_id, aid, item);
					} else {
						mInsertSQL.insertPartsReplyList(mHelper, team_id, user_id, aid, item);
					}
				}
				mUpdateSQL.close();
				mInsertSQL.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void queryPartsReplyList(Context mContext, int team_id, int user_id, int aid, ReplyData mReplyData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryPartsReplyList(mHelper, mContext, team_id, user_id, aid, mReplyData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Single reply insert for one aid, with no check for an existing reply id.
	 */
	public void insertPartsReply(Context mContext, int team_id, int user_id,
			int aid, ReplyItem mReplyItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertPartsReply(mHelper, team_id, user_id, aid, mReplyItem);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Stores one packet of customer groups and returns the incoming items that are new or newer
	 * than the stored info. The group-list rows for every item are inserted first. The info rows
	 * are then upserted, and customer-group rows are deleted for each changed gid.
	 */
	public ArrayList<CusGItem> insertCusG(Context mContext, int team_id, int user_id
		, ArrayList<CusGItem> mList, String sql, int is_first_pkt) {
		synchronized (_writeLock) {
			ArrayList<CusGItem> list = new ArrayList<CusGItem>();
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				// Only the first packet clears the group list, so later packets append to it.
				if (is_first_pkt == 1) {
					mDelete.deleteCusGList(mHelper, team_id, user_id);
				}
				StatementSQLite mInsertGroup = new StatementSQLite();
				mInsertGroup.onInit_insertCusGList(mHelper);
				for (int i = 0; i < mList.size(); i++) {
					CusGItem mItem = mList.get(i);
					mInsertGroup.insertCusGList(mHelper, team_id, user_id, mItem);
				}
				// delete_id collects the changed gids as a comma-separated string. For example, a
				// new gid 5 followed by a newer gid 8 gives "5,8". If nothing changed it stays
				// empty and no delete runs.
				String delete_id = "";
				LinkedHashMap<Integer, CusGItem> list_map = mQuery.queryCusG(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertInfo = new StatementSQLite();
				mInsertInfo.onInit_insertCusGInfo(mHelper);
				StatementSQLite mUpdateInfo = new StatementSQLite();
				mUpdateInfo.onInit_updateCusGInfo(mHelper);
				for (int i = 0; i < mList.size(); i++) {
					CusGItem mItem = mList.get(i);
					if (list_map.containsKey(mItem.getGid())) {
						mUpdateInfo.updateCusGInfo(mHelper, team_id, user_id, mItem);
						CusGItem mCusGItem = list_map.get(mItem.getGid());
						// Every known group is updated, but it counts as changed only when the
						// incoming utime is strictly greater than the stored one.
						if (mItem.getUtime() > mCusGItem.getUtime()) {
							list.add(mItem);
							if (TextUtils.isEmpty(delete_id)) {
								delete_id = "" + mItem.getGid();
							} else {
								delete_id += "," + mItem.getGid();
							}
						}
					} else {
						mInsertInfo.insertCusGInfo(mHelper, team_id, user_id, mItem);
						list.add(mItem);
						if (TextUtils.isEmpty(delete_id)) {
							delete_id = "" + mItem.getGid();
						} else {
							delete_id += "," + mItem.getGid();
						}
					}
				}
				if (!TextUtils.isEmpty(delete_id)) {
					mDelete.deleteCusGroup(mHelper, team_id, user_id, delete_id);
				}
				mInsertInfo.close();
				mUpdateInfo.close();
				mInsertGroup.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
			return list;
		}
	}

	/**
	 * Single group insert with no existence check.
	 */
	public void insertCusGItem(Context mContext, int team_id, int user_id, CusGItem mCusGItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mInsert.insertCusGItem(mHelper, team_id, user_id, mCusGItem);
			mHelper.closeSqlHelper();
		}
	}

	public void updateCusGItem(Context mContext, int team_id, int user_id, CusGItem mCusGItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateCusGItem(mHelper, team_id, user_id, mCusGItem);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Writes a customer-group row for every incoming customer first, and then upserts each
	 * customer by cid among the ids the query returns for sql.
	 */
	public ArrayList<Integer> insertCus(Context mContext, int team_id, int user_id, ArrayList<CusItem> mCusList, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			ArrayList<Integer> cid_list = new ArrayList<Integer>();
			try {
				StatementSQLite mInsertGroup = new StatementSQLite();
				mInsertGroup.onInit_insertCusGroup(mHelper);
				for (int i = 0; i < mCusList.size(); i++) {
					CusItem item = mCusList.get(i);
					mInsertGroup.insertCusGroup(mHelper, team_id, user_id, item);
				}
				ArrayList<Integer> cus_list = mQuery.queryCus(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertCus = new StatementSQLite();
				mInsertCus.onInit_insertCus(mHelper);
				StatementSQLite mUpdateCus = new StatementSQLite();
				mUpdateCus.onInit_updateCus(mHelper);
				for (int i = 0; i < mCusList.size(); i++) {
					CusItem item = mCusList.get(i);
					if (cus_list.contains(item.getCid())) {
						mUpdateCus.updateCus(mHelper, team_id, user_id, item);
					} else {
						mInsertCus.insertCus(mHelper, team_id, user_id, item);
					}
				}
				mInsertCus.close();
				mUpdateCus.close();
				mInsertGroup.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
			return cid_list;
		}
	}

	/**
	 * Stores one packet of fac ids and returns the fids that are new or newer. The id rows and the
	 * stored info are read separately, from the id list and the info map.
	 */
	public ArrayList<Integer> insertFacList(Context mContext, int team_id, int user_id,
			ArrayList<FacItem> mFacList, String selection, int is_first_pkt) {
		synchronized (_writeLock) {
			ArrayList<Integer> fact_list = new ArrayList<Integer>();
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				if (is_first_pkt == 1) {
					mDelete.deleteFacList(mHelper, team_id, user_id);
				}
				ArrayList<Integer> fid_list = mQuery.queryFacIdList(mHelper, team_id, user_id, selection);
				LinkedHashMap<Integer, FacItem> fac_list = mQuery.queryFac(mHelper, team_id, user_id, selection);
				StatementSQLite mInsertFact = new StatementSQLite();
				mInsertFact.onInit_insertFacList(mHelper);
				for (int i = 0; i < mFacList.size(); i++) {
					FacItem item = mFacList.get(i);
					// The id row is inserted only when missing, so later packets do not duplicate
					// ids already written.
					if (!fid_list.contains(item.getFid())) {
						mInsertFact.insertFacList(mHelper, team_id, user_id, item);
					}
					// The info map is checked independently of the id list, so an id that has a
					// list row but no info entry is still returned.
					if (fac_list.containsKey(item.getFid())) {
						FacItem mItem = fac_list.get(item.getFid());
						if (mItem.getUtime() < item.getUtime()) {
							fact_list.add(item.getFid());
						}
					} else {
						fact_list.add(item.getFid());
					}
				}
				mInsertFact.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
			return fact_list;
		}
	}

	/**
	 * Upserts fac info by fid among the ids that queryFacInfoIdList returns for sql.
	 */
	public void insertFac(Context mContext, int team_id, int user_id, ArrayList<FacItem> mFacList, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> list = mQuery.queryFacInfoIdList(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertFac = new StatementSQLite();
				mInsertFac.onInit_insertFac(mHelper);
				StatementSQLite mUpdateFac = new StatementSQLite();
				mUpdateFac.onInit_updateFac(mHelper);
				for (int i = 0; i < mFacList.size(); i++) {
					FacItem mItem = mFacList.get(i);
					if (list.contains(mItem.getFid())) {
						mUpdateFac.updateFac(mHelper, team_id, user_id, mItem);
					} else {
						mInsertFac.insertFac(mHelper, team_id, user_id, mItem);
					}
				}
				mInsertFac.close();
				mUpdateFac.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Five queries fill the same CusData in order: groups, customers, fac groups, fac info, and
	 * then the rows queryCttCus reads.
	 */
	public void queryCusData(Context mContext, int team_id, int user_id, CusData mCusData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryCusGList(mHelper, team_id, user_id, mCusData);
			mQuery.queryCusList(mHelper, team_id, user_id, mCusData);
			mQuery.queryFacGroud(mHelper, team_id, user_id, mCusData);
			mQuery.queryFacInfo(mHelper, team_id, user_id, mCusData);
			mQuery.queryCttCus(mHelper, team_id, user_id, mCusData);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteAllCusGList(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteCusGList(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteAllCusGInfoList(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteCusGInfoList(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteCusGListItem(Context mContext, int team_id, int user_id, int gid) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteCusGListItem(mHelper, team_id, user_id, gid);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteAllCusList(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteAllCusList(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteAllCusGroupRelation(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteAllCusGroupRelation(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Fills mCusData with the customers matching selection.
	 */
	public void queryCusList(Context mContext, int team_id, int user_id, String selection, CusData mCusData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryCusList(mHelper, team_id, user_id, selection, mCusData);
			mHelper.closeSqlHelper();
		}
	}

	public void queryCusInfo(Context mContext, int team_id, int user_id, CusItem mCusItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryCusInfo(mHelper, team_id, user_id, mCusItem);
			mHelper.closeSqlHelper();
		}
	}

	public void queryCttCusList(Context mContext, int team_id, int user_id, CusItem item, CusData mCusData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryCttCusList(mHelper, team_id, user_id, item, mCusData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Same pattern as insertFacList, keyed by ctt id. The id row is inserted when missing, and the
	 * id is returned when there is no stored info or the stored utime is older.
	 */
	public ArrayList<Integer> insertCttList(Context mContext, int team_id, int user_id
			, ArrayList<CttItem> mCttList, String selection, int is_first_pkt) {
		synchronized (_writeLock) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				if (is_first_pkt == 1) {
					mDelete.deleteCttList(mHelper, team_id, user_id);
				}
				ArrayList<Integer> ctt_list = mQuery.queryCttList(mHelper, team_id, user_id, selection);
				LinkedHashMap<Integer, CttItem> utime_map = mQuery.queryCttInfo(mHelper, team_id, user_id, selection);
				StatementSQLite mInsertSQL = new StatementSQLite();
				mInsertSQL.onInit_insertCttList(mHelper);
				for (int i = 0; i < mCttList.size(); i++) {
					CttItem mItem = mCttList.get(i);
					if (!ctt_list.contains(mItem.getCtt_id())) {
						mInsertSQL.insertCttList(mHelper, team_id, user_id, mItem);
					}
					if (!utime_map.containsKey(mItem.getCtt_id())) {
						list.add(mItem.getCtt_id());
					} else {
						CttItem mCttItem = utime_map.get(mItem.getCtt_id());
						if (mCttItem.getUtime() < mItem.getUtime()) {
							list.add(mItem.getCtt_id());
						}
					}
				}
				mInsertSQL.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
			return list;
		}
	}

	/**
	 * Rebuilds the cus-ctt links for selection and upserts ctt info by ctt id. The links are
	 * deleted first, so every pair in mCusCttList is then inserted without a check.
	 */
	public void insertCttInfo(Context mContext, int team_id, int user_id,
		ArrayList<CttItem> mCttList, String selection, ArrayList<CusCttItem> mCusCttList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				mDelete.deleteCusCtt(mHelper, team_id, user_id, selection);
				LinkedHashMap<Integer, CttItem> mMap = mQuery.queryCttInfo(mHelper, team_id, user_id, selection);
				StatementSQLite mInsertSQL = new StatementSQLite();
				mInsertSQL.onInit_insertCttInfo(mHelper);
				StatementSQLite mUpdateSQL = new StatementSQLite();
				mUpdateSQL.onInit_updateCttInfo(mHelper);
				for (int i = 0; i < mCttList.size(); i++) {
					CttItem item = mCttList.get(i);
					if (mMap.containsKey(item.getCtt_id())) {
						mUpdateSQL.updateCttInfo(mHelper, team_id, user_id, item);
					} else {
						mInsertSQL.insertCttInfo(mHelper, team_id, user_id, item);
					}
				}
				StatementSQLite mInsertCtt = new StatementSQLite();
				mInsertCtt.onInit_insertCusCtt(mHelper);
				for (int i = 0; i < mCusCttList.size(); i++) {
					CusCttItem item = mCusCttList.get(i);
					mInsertCtt.insertCusCtt(mHelper, team_id, user_id, item);
				}
				mInsertCtt.close();
				mInsertSQL.close();
				mUpdateSQL.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Fills mCusData with ctt rows for the team and user.
	 */
	public void queryCtt(Context mContext, int team_id, int user_id, CusData mCusData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryCtt(mHelper, team_id, user_id, mCusData);
			mHelper.closeSqlHelper();
		}
	}

	public void updateCtt(Context mContext, int team_id, int user_id, CttItem mCttItem) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateCtt(mHelper, team_id, user_id, mCttItem);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Calls the same delete that insertCttList uses on its first packet.
	 */
	public void deleteAllCtt(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteCttList(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteAllCttInfo(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteCttInfoList(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteAllCusCtt(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteAllCusCtt(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Upserts visits by bill id, then records update_time as the visit time, using -1 as the "no
	 * row" sentinel for insert versus update.
	 */
	public void insertVisitList(Context mContext, int team_id, int user_id,
			ArrayList<VisitItem> mVisitList, String sql, long update_time) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> list = mQuery.queryVisitId(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertVisit = new StatementSQLite();
				mInsertVisit.onInit_insertVisitList(mHelper);
				StatementSQLite mUpdateVisit = new StatementSQLite();
				mUpdateVisit.onInit_updateVisitList(mHelper);
				for (int i = 0; i < mVisitList.size(); i++) {
					VisitItem visitItem = mVisitList.get(i);
					if (!list.contains(visitItem.getBill_id())) {
						mInsertVisit.insertVisitList(mHelper, team_id , user_id, visitItem);
					} else {
						mUpdateVisit.updateVisitList(mHelper, team_id , user_id, visitItem);
					}
				}
				mInsertVisit.close();
				mUpdateVisit.close();
				if (mQuery.queryVisitTime(mHelper, team_id, user_id) == -1) {
					mInsert.insertVisitTime(mHelper, team_id, user_id, update_time);
				} else {
					mUpDate.updateVisitTime(mHelper, team_id, user_id, update_time);
				}
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void queryVisit(Context mContext, int team_id, int user_id, String selection, VisitData mVisitData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryVisit(mHelper, team_id, user_id, selection, mVisitData);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteVisit(Context mContext, int team_id, int user_id, int bill_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteVisit(mHelper, team_id, user_id, bill_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Values of 0 or below are returned as 0, matching queryOrderTime.
	 */
	public long queryVisitTime(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long update_time = mQuery.queryVisitTime(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
			if (update_time <= 0) {
				update_time = 0;
			}
			return update_time;
		}
	}

	/**
	 * Full replace of roles. The roles are walked in RoleData's list order and looked up in its
	 * map, so every listed id needs a map entry.
	 */
	public void insertRole(Context mContext, int team_id, int user_id, RoleData mRoleData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				mDelete.deleteRole(mHelper, team_id, user_id);
				StatementSQLite mInsertRole = new StatementSQLite();
				mInsertRole.onInit_insertRole(mHelper);
				for (int i = 0; i < mRoleData.getRoleListSize(); i++) {
					int rId = mRoleData.getRoleListItem(i);
					RoleItem item = mRoleData.getRoleMap(rId);
					mInsertRole.insertRole(mHelper, team_id, user_id, item);
				}
				mInsertRole.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void queryRole(Context mContext, int team_id, int user_id, RoleData mRoleData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryRole(mHelper, team_id, user_id, mRoleData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Returns the array from mQuery as is.
	 */
	public long[] queryRoleOrder(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long[] longs = mQuery.queryRoleOrder(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
			return longs;
		}
	}

	/**
	 * Delete then insert, so at most one role-order row is written per call for the team and user.
	 */
	public void insertRoleOrder(Context mContext, int team_id, int user_id, int rid, long utime, int is_admin) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteRoleOrder(mHelper, team_id, user_id);
			mInsert.insertRoleOrder(mHelper, team_id, user_id, rid, utime, is_admin);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Stores one packet of module classes and returns the class ids that are new or changed. For
	 * each of those, the stored modules are deleted.
	 */
	public ArrayList<Integer> insertModuleClass(Context mContext, int team_id, int user_id,
			ArrayList<ModCItem> mModuleList, String sql, int is_first_pkt) {
		synchronized (_writeLock) {
			ArrayList<Integer> c_id_list = new ArrayList<Integer>();
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				// Only the first packet clears the classes, so later packets are merged into what
				// earlier ones stored.
				if (is_first_pkt == 1) {
					mDelete.deleteModuleClass(mHelper, team_id, user_id);
				}
				LinkedHashMap<Integer, ModCItem> id_map = mQuery
						.queryModuleClass(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertClassList = new StatementSQLite();
				mInsertClassList.onInit_insertModuleClassList(mHelper);
				StatementSQLite mInsertClass = new StatementSQLite();
				mInsertClass.onInit_insertModuleClass(mHelper);
				StatementSQLite mUpdateClass = new StatementSQLite();
				mUpdateClass.onInit_updateModuleClass(mHelper);
				for (int i = 0; i < mModuleList.size(); i++) {
					ModCItem mCItem = mModuleList.get(i);
					// The class-list row is inserted for every class regardless of state.
					mInsertClassList.insertModuleClassList(mHelper, team_id,
							user_id, mCItem);
					if (!id_map.containsKey(mCItem.getCid())) {
						mInsertClass.insertModuleClass(mHelper, team_id, user_id,
								mCItem);
						c_id_list.add(mCItem.getCid());
						// A new class gets its modules cleared as well, and its cid is returned.
						mDelete.deleteModule(mHelper, team_id, user_id,
								mCItem.getCid());
					} else {
						ModCItem item = id_map.get(mCItem.getCid());
						// The stored utime is compared against the incoming update_time. Only a
						// strictly newer class is updated, returned, and has its modules cleared;
						// an unchanged class keeps its modules.
						if (item.getUtime() < mCItem.getUpdate_time()) {
							mUpdateClass.updateModuleClass(mHelper, team_id, user_id,
									mCItem);
							c_id_list.add(mCItem.getCid());
							mDelete.deleteModule(mHelper, team_id, user_id,
									mCItem.getCid());
						}
					}
				}
				mInsertClassList.close();
				mInsertClass.close();
				mUpdateClass.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
			return c_id_list;
		}
	}

	/**
	 * Upserts modules by tid among the ids the query returns for sql.
	 */
	public void insertModule(Context mContext, int team_id, int user_id,
			ArrayList<ModuleItem> mModuleList, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> list = mQuery.queryModule(mHelper, team_id,
						user_id, sql);
				StatementSQLite mInsertModule = new StatementSQLite();
				mInsertModule.onInit_insertModule(mHelper);
				StatementSQLite mUpdateModule = new StatementSQLite();
				mUpdateModule.onInit_updateModule(mHelper);
				for (int i = 0; i < mModuleList.size(); i++) {
					ModuleItem mItem = mModuleList.get(i);
					if (!list.contains(mItem.getTid())) {
						mInsertModule.insertModule(mHelper, team_id, user_id, mItem);
					} else {
						mUpdateModule.updateModule(mHelper, team_id, user_id, mItem);
					}
				}
				mInsertModule.close();
				mUpdateModule.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Loads classes before modules into the same ModuleData.
	 */
	public void queryModule(Context mContext, int team_id, int user_id, ModuleData mModuleData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryModuleClass(mHelper, team_id, user_id, mModuleData);
			mQuery.queryModule(mHelper, team_id, user_id, mModuleData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Applies one update to all modules for the team and user, with no per-module input.
	 */
	public void updateModule(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mUpDate.updateModule(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Same pattern as insertCttList, keyed by bill id. The first packet clears the list, missing
	 * ids are inserted, and new or newer ids are returned.
	 */
	public ArrayList<Integer> insertRemindList(Context mContext, int team_id, int user_id
			, ArrayList<RemindItem> mRemindList, String selection, int is_first_pkt) {
		synchronized (_writeLock) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				if (is_first_pkt == 1) {
					mDelete.deleteRemindList(mHelper, team_id, user_id);
				}
				ArrayList<Integer> remind_list = mQuery.queryRemindList(mHelper, team_id, user_id, selection);
				LinkedHashMap<Integer, RemindItem> utime_map = mQuery.queryRemindInfo(mHelper, team_id, user_id, selection);
				StatementSQLite mInsertSQL = new StatementSQLite();
				mInsertSQL.onInit_insertRemindList(mHelper);
				for (int i = 0; i < mRemindList.size(); i++) {
					RemindItem mItem = mRemindList.get(i);
					if (!remind_list.contains(mItem.getBill_id())) {
						mInsertSQL.insertRemindList(mHelper, team_id, user_id, mItem);
					}
					if (!utime_map.containsKey(mItem.getBill_id())) {
						list.add(mItem.getBill_id());
					} else {
						RemindItem mRemindItem = utime_map.get(mItem.getBill_id());
						if (mRemindItem.getUtime() < mItem.getUtime()) {
							list.add(mItem.getBill_id());
						}
					}
				}
				mInsertSQL.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
			return list;
		}
	}

	/**
	 * Upserts remind info by bill id against the info map read for selection.
	 */
	public void insertRemindInfo(Context mContext, int team_id, int user_id,
		ArrayList<RemindItem> mRemindList, String selection) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				LinkedHashMap<Integer, RemindItem> mMap = mQuery.queryRemindInfo(mHelper, team_id, user_id, selection);
				StatementSQLite mInsertSQL = new StatementSQLite();
				mInsertSQL.onInit_insertRemindInfo(mHelper);
				StatementSQLite mUpdateSQL = new StatementSQLite();
				mUpdateSQL.onInit_updateRemindInfo(mHelper);
				for (int i = 0; i < mRemindList.size(); i++) {
					RemindItem item = mRemindList.get(i);
					if (mMap.containsKey(item.getBill_id())) {
						mUpdateSQL.updateRemindInfo(mHelper, team_id, user_id, item);
					} else {
						mInsertSQL.insertRemindInfo(mHelper, team_id, user_id, item);
					}
				}
				mInsertSQL.close();
				mUpdateSQL.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Fills mRemindData with the rows matching selection.
	 */
	public void queryRemind(Context mContext, int team_id, int user_id, String selection, RemindData mRemindData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryRemind(mHelper, team_id, user_id, selection, mRemindData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Passes outlet_id and time through to mQuery and returns its count unchanged.
	 */
	public int queryRemindToDay(Context mContext, int team_id, int user_id, int outlet_id, long time) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			int size = mQuery.queryRemindToDay(mHelper, team_id, user_id, outlet_id, time);
			mHelper.closeSqlHelper();
			return size;
		}
	}

	/**
	 * Upserts settle rows by bill id among the ids the query returns for sql. No settle time is
	 * recorded here, unlike insertOrderList and insertVisitList.
	 */
	public void insertSettleList(Context mContext, int team_id, int user_id, ArrayList<SettleItem> mSettleList
						, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> list = mQuery.querySettleId(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertSQL = new StatementSQLite();
				mInsertSQL.onInit_insertSettleList(mHelper);
				StatementSQLite mUpdateSQL = new StatementSQLite();
				mUpdateSQL.onInit_updateSettleList(mHelper);
				for (int i = 0; i < mSettleList.size(); i++) {
					SettleItem item = mSettleList.get(i);
					if (!list.contains(item.getBill_id())) {
						mInsertSQL.insertSettleList(mHelper, team_id, user_id, item);
					} else {
						mUpdateSQL.updateSettleList(mHelper, team_id, user_id, item);
					}
				}
				mInsertSQL.close();
				mUpdateSQL.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Values of 0 or below are returned as 0.
	 */
	public long querySettleTime(Context mContext, int team_id, int user_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long update_time = mQuery.querySettleTime(mHelper, team_id, user_id);
			mHelper.closeSqlHelper();
			if (update_time <= 0) {
				update_time = 0;
			}
			return update_time;
		}
	}

	/**
	 * Fills mSettleData with the rows matching selection.
	 */
	public void querySettle(Context mContext, int team_id, int user_id, String selection, SettleData mSettleData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.querySettle(mHelper, team_id, user_id, selection, mSettleData);
			mHelper.closeSqlHelper();
		}
	}

	public void deleteSettle(Context mContext, int team_id, int user_id, int bill_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mDelete.deleteSettle(mHelper, team_id, user_id, bill_id);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Upserts log rows for one bill, keyed by log id among the ids that querySettleLogId returns
	 * for that bill and sql.
	 */
	public void insertSettleLogList(Context mContext, int team_id, int user_id, int bill_id
						, ArrayList<SettleLogItem> mSettleList, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> list = mQuery.querySettleLogId(mHelper, team_id, user_id, bill_id, sql);
				StatementSQLite mInsertSQL = new StatementSQLite();
				mInsertSQL.onInit_insertSettleLogList(mHelper);
				StatementSQLite mUpdateSQL = new StatementSQLite();
				mUpdateSQL.onInit_updateSettleLogList(mHelper);
				for (int i = 0; i < mSettleList.size(); i++) {
					SettleLogItem item = mSettleList.get(i);
					if (!list.contains(item.getLog_id())) {
						mInsertSQL.insertSettleLogList(mHelper, team_id, user_id, bill_id, item);
					} else {
						mUpdateSQL.updateSettleLogList(mHelper, team_id, user_id, bill_id, item);
					}
				}
				mInsertSQL.close();
				mUpdateSQL.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Values of 0 or below are returned as 0, as in querySettleTime.
	 */
	public long querySettleLogTime(Context mContext, int team_id, int user_id, int bill_id) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			long update_time = mQuery.querySettleLogTime(mHelper, team_id, user_id, bill_id);
			mHelper.closeSqlHelper();
			if (update_time <= 0) {
				update_time = 0;
			}
			return update_time;
		}
	}

	public void querySettleLog(Context mContext, int team_id, int user_id, int bill_id, SettleLogData mSettleLogData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.querySettleLog(mHelper, team_id, user_id, bill_id, mSettleLogData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Full replace of tags: all stored tags are deleted, then every item is inserted.
	 */
	public void insertCusTag(Context mContext, int team_id, int user_id, ArrayList<CusTagItem> mTagList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				mDelete.deleteCusTag(mHelper, team_id, user_id);
				StatementSQLite mInsertSQL = new StatementSQLite();
				mInsertSQL.onInit_insertCusTag(mHelper);
				for (int i = 0; i < mTagList.size(); i++) {
					CusTagItem item = mTagList.get(i);
					mInsertSQL.insertCusTag(mHelper, team_id, user_id, item);
				}
				mInsertSQL.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void queryCusTag(Context mContext, int team_id, int user_id, CusTagData mCusTagData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryCusTag(mHelper, team_id, user_id, mCusTagData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Full replace of fields, in the same delete-then-insert order as insertCusTag.
	 */
	public void insertCusField(Context mContext, int team_id, int user_id, ArrayList<FieldItem> mFieldList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				mDelete.deleteCusField(mHelper, team_id, user_id);
				StatementSQLite mInsertSQL = new StatementSQLite();
				mInsertSQL.onInit_insertCusField(mHelper);
				for (int i = 0; i < mFieldList.size(); i++) {
					FieldItem item = mFieldList.get(i);
					mInsertSQL.insertCusField(mHelper, team_id, user_id, item);
				}
				mInsertSQL.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void queryCusField(Context mContext, int team_id, int user_id, FieldData mFieldData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryCusField(mHelper, team_id, user_id, mFieldData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * The first packet clears the stored rows, and every item in each packet is inserted without a
	 * check.
	 */
	public void insertPartsMine(Context mContext, int team_id, int user_id, ArrayList<PartsHItem> mPartsHList
								, int is_first_pkt) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				if (is_first_pkt == 1) {
					mDelete.deletePartsMine(mHelper, team_id, user_id);
				}
				StatementSQLite mInsertSQL = new StatementSQLite();
				mInsertSQL.onInit_insertPartsMine(mHelper);
				for (int i = 0; i < mPartsHList.size(); i++) {
					PartsHItem item = mPartsHList.get(i);
					mInsertSQL.insertPartsMine(mHelper, team_id, user_id, item);
				}
				mInsertSQL.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void queryPartsMine(Context mContext, int team_id, int user_id, PartsData mPartsData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryPartsMine(mHelper, team_id, user_id, mPartsData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Full replace of the in-class rows on every call, with no packet flag.
	 */
	public void insertPartsInClass(Context mContext, int team_id, int user_id, ArrayList<PartsCItem> mPartsList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				mDelete.deletePartsInClass(mHelper, team_id, user_id);
				StatementSQLite mInsertSQL = new StatementSQLite();
				mInsertSQL.onInit_insertPartsInClass(mHelper);
				for (int i = 0; i < mPartsList.size(); i++) {
					PartsCItem item = mPartsList.get(i);
					mInsertSQL.insertPartsInClass(mHelper, team_id, user_id, item);
				}
				mInsertSQL.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void queryPartsInClass(Context mContext, int team_id, int user_id, PartsData mPartsData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryPartsInClass(mHelper, team_id, user_id, mPartsData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Full replace of the out-class rows, in the same way as insertPartsInClass.
	 */
	public void insertPartsOutClass(Context mContext, int team_id, int user_id, ArrayList<PartsCItem> mPartsList) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				mDelete.deletePartsOutClass(mHelper, team_id, user_id);
				StatementSQLite mInsertSQL = new StatementSQLite();
				mInsertSQL.onInit_insertPartsOutClass(mHelper);
				for (int i = 0; i < mPartsList.size(); i++) {
					PartsCItem item = mPartsList.get(i);
					mInsertSQL.insertPartsOutClass(mHelper, team_id, user_id, item);
				}
				mInsertSQL.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	public void queryPartsOutClass(Context mContext, int team_id, int user_id, PartsData mPartsData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryPartsOutClass(mHelper, team_id, user_id, mPartsData);
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Upserts each item by id, then rebuilds its user rows: the stored users for that id are
	 * deleted, and one row is inserted per uid in the item's user list.
	 */
	public void insertRecursionList(Context mContext, int team_id, int user_id
						, ArrayList<RecursionItem> mSettleList, String sql) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mHelper.beginTransaction();
			try {
				ArrayList<Integer> list = mQuery.queryRecursionId(mHelper, team_id, user_id, sql);
				StatementSQLite mInsertSQL = new StatementSQLite();
				mInsertSQL.onInit_insertRecursion(mHelper);
				StatementSQLite mUpdateSQL = new StatementSQLite();
				mUpdateSQL.onInit_updateRecursion(mHelper);
				StatementSQLite mInsertList = new StatementSQLite();
				mInsertList.onInit_insertRecursionUser(mHelper);
				for (int i = 0; i < mSettleList.size(); i++) {
					RecursionItem item = mSettleList.get(i);
					if (!list.contains(item.getId())) {
						mInsertSQL.insertRecursion(mHelper, team_id, user_id, item);
					} else {
						mUpdateSQL.updateRecursion(mHelper, team_id, user_id, item);
					}
					// Runs for both new and existing items, so the user rows always follow the
					// incoming list. An item with 4 uids ends with 4 rows.
					mDelete.deleteRecursionList(mHelper, team_id, user_id, item.getId());
					for (int j = 0; j < item.getUserListSize(); j++) {
						int uid = item.getUserListItem(j);
						mInsertList.insertRecursionUser(mHelper, team_id, user_id, item.getId(), uid);
					}
				}
				mInsertSQL.close();
				mUpdateSQL.close();
				mInsertList.close();
			} catch (Exception e) {
			}
			mHelper.endTransaction();
			mHelper.closeSqlHelper();
		}
	}

	/**
	 * Loads the items and then their user lists into the same RecursionData.
	 */
	public void queryRecursionList(Context mContext, int team_id, int user_id, RecursionData mRecursionData) {
		synchronized (_writeLock) {
			mHelper.openSqlHelper(mContext);
			mQuery.queryRecursionList(mHelper, team_id, user_id, mRecursionData);
			mQuery.queryRecursionUserList(mHelper, team_id, user_id, mRecursionData);
			mHelper.closeSqlHelper();
		}
	}

}
