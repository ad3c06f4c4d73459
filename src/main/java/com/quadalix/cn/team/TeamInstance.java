/*
 * Keeps one shared set of outlet ids that the current user may see, and uses it to filter
 * department and staff queries. The constructor and queryDepartOutletList load outlet data into
 * the application's department data. They then find the department of the user's own outlet and
 * collect outlet ids by walking down from that department. getOutletIds joins the list into a
 * comma string for queryDepart and queryStaff. Because the constructor runs the outlet query
 * first, the filter is already built when getInstance returns.
 */
package com.quadalix.cn.team;

import android.content.Context;
import android.text.TextUtils;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.talbenor.data.DisabledClient;
import org.talbenor.data.TeamApplication;
import org.talbenor.sql.SQLiteHelper;
import org.talbenor.system.UserConfig;

public class TeamInstance {

	/**
	 * Created once from the first context passed in; later contexts are ignored.
	 */
	private static TeamInstance mInstance;
	/**
	 * Outlet ids in depth-first order with no duplicates; the list is cleared and rebuilt on every
	 * queryDepartOutletList.
	 */
	private ArrayList<Integer> mOutletList;
	private TeamApplication mApp;
	
	private TeamInstance(Context context) {
		mApp = (TeamApplication) context.getApplicationContext();
		mOutletList = new ArrayList<Integer>();
		
		queryDepartOutletList();
	}
	
	/**
	 * Synchronized so that concurrent first calls create a single instance; the context is only
	 * used on that first call.
	 */
	public static synchronized TeamInstance getInstance(Context context){
		if (mInstance == null) {
			mInstance = new TeamInstance(context);
		}
		return mInstance;
	}
	
	/**
	 * The outlet map must be filled before getMaxOutletToDepId reads it, and the list is cleared
	 * so ids from an earlier team or user do not remain.
	 */
	public void queryDepartOutletList(){
		int team_id = mApp.getTeamInfo().getTeam_id();
		int uid = mApp.getUserInfo().getUser_id();
		SQLiteHelper sqLite = mApp.getSQLiteHelper();
		sqLite.queryDepartOutlet(mApp, team_id, uid, mApp.getDepartData());
		int dep_id = getMaxOutletToDepId();
		mOutletList.clear();
		onGetOutletList(mOutletList, dep_id);
	}
	
	/**
	 * Scans the outlet map in insertion order and returns the department of the first entry whose
	 * outlet id matches the user's outlet; returns 0 when none matches.
	 */
	public int getMaxOutletToDepId(){
		LinkedHashMap<Integer, OutletItem> map = mApp.getDepartData().getOutletMap();
		int outlet_id = mApp.getTeamInfo().getUser_outlet_id();
		Iterator<Map.Entry<Integer, OutletItem>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			OutletItem item = iterator.next().getValue();
			if (item.getOutlet_id() == outlet_id) {
				return item.getDep_id();
			}
		}
		return 0;
	}
	
	/**
	 * The parameter shadows the field. Each id is added once, e.g. if A lists [B, C] and B lists
	 * [C], C is still stored only once.
	 */
	private void onGetOutletList(ArrayList<Integer> mOutletList,int dep_id){
		OutletItem item = mApp.getDepartData().getOutletMap(dep_id);
		if (!mOutletList.contains(item.getOutlet_id())) {
			mOutletList.add(item.getOutlet_id());
		}
		for (int i = 0; i < item.getDepList().size(); i++) {
			onGetOutletList(mOutletList, (Integer) item.getDepList().get(i));
		}
	}
	
	public void queryDepart(){
		String outlet_id = getOutletIds();
		int team_id = mApp.getTeamInfo().getTeam_id();
		int uid = mApp.getUserInfo().getUser_id();
		SQLiteHelper sqLite = mApp.getSQLiteHelper();
		sqLite.queryDepart(mApp, team_id, uid, outlet_id, mApp.getDepartData());
	}
	
	public void queryStaff(){
		String outlet_id = getOutletIds();
		int team_id = mApp.getTeamInfo().getTeam_id();
		int uid = mApp.getUserInfo().getUser_id();
		SQLiteHelper sqLite = mApp.getSQLiteHelper();
		sqLite.queryStaff(mApp, team_id, uid, outlet_id, mApp.getDepartData());
		
		// Takes the current user's staff entry from the freshly loaded data to store their
		// department id and name in team info, which isContacts and TeamLogic read.
		StaffItem item = mApp.getDepartData().getStaffMap(uid);
		DepartItem departitem = mApp.getDepartData().getDepartMap(item.getDep_id());
		mApp.getTeamInfo().setDep_id(item.getDep_id());
		mApp.getTeamInfo().setDname(departitem.getDname());
	}
	

/**
 * Joins the ids with commas, e.g. [3, 7, 9] gives "3,7,9"; an empty list gives an empty string.
 */
public String getOutletIds(){
	
		String outlet_ids = "";
		for (int i = 0; i < mOutletList.size(); i++) {
			int outlet_id = mOutletList.get(i);
			if (TextUtils.isEmpty(outlet_ids)) {
				outlet_ids = "" + outlet_id;
			}else {
				outlet_ids += "," + outlet_id;
			}
		}
		return outlet_ids;
	}
	
	public int getOrderOutletList(){
		// Returns 0 when DisabledClient reports item 13 disabled or the user's config has the
		// outlet option off; otherwise returns the user's own outlet id.
		if (DisabledClient.isDisabled(mApp, 13)) {
			return 0;
		}
		
		int user_id = mApp.getUserInfo().getUser_id();
		if (!UserConfig.getIntence(mApp, user_id).getOutlet()) {
			return 0;
		}
		
		int outlet_id = mApp.getTeamInfo().getUser_outlet_id();
		
		return outlet_id;
	}
	
	/**
	 * Same gates as getOrderOutletList, but returns an empty string; otherwise returns the user's
	 * outlet id as text, since outlet_ids is still empty when checked.
	 */
	public String getOrderOutletIds(){
		
		if (DisabledClient.isDisabled(mApp, 13)) {
			return "";
		}
		
		int user_id = mApp.getUserInfo().getUser_id();
		if (!UserConfig.getIntence(mApp, user_id).getOutlet()) {
			return "";
		}
		
		String outlet_ids = "";
		int outlet_id = mApp.getTeamInfo().getUser_outlet_id();
		if (TextUtils.isEmpty(outlet_ids)) {
			outlet_ids = "" + outlet_id;
		}else {
			outlet_ids += "," + outlet_id;
		}
		return outlet_ids;
	}
	
	public boolean containsOutletList(int outlet_id){
		return mOutletList.contains(outlet_id);
	}

	/**
	 * Returns the live list, so changes made by callers also affect containsOutletList.
	 */
	public ArrayList<Integer> getOutletList() {
		return mOutletList;
	}
	
	/**
	 * Admins and contacts_type 0 see everyone, type 1 sees only staff in the user's own
	 * department, and type 2 sees only the user; any other type gives false. For example, type 1
	 * with dep_id 5 and own department 5 gives true.
	 */
	public boolean isContacts(int contacts_type,int dep_id,int uid){
		
		if (mApp.getTeamInfo().getIs_admin() == 1 || contacts_type == 0) {
			return true;
		} else if (contacts_type == 1 && dep_id == mApp.getTeamInfo().getDep_id()) {
			return true;
		} else if (contacts_type == 2 && uid == mApp.getUserInfo().getUser_id()) {
			return true;
		}
		
		return false;
	}
}
