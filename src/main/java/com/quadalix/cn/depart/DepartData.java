/*
 * In-memory store for the department tree: departments, staff, join entries and outlet entries,
 * each kept in an insertion-ordered map by id, plus id lists. The by-id getters create and store a
 * blank item carrying the requested id when none exists, so lookups never return null but do add
 * entries. Departments link through their parent id and child id list, and the recursive methods
 * walk those links to gather departments or staff below a starting department, or climb to the top
 * one. The list getters return the live lists, not copies.
 */
package com.quadalix.cn.depart;

import com.quadalix.cn.team.OutletItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DepartData {

	private LinkedHashMap<Integer, DepartItem> mDepartMap;
	private LinkedHashMap<Integer, StaffItem> mStaffMap;
	/**
	 * Ordered staff ids; emptied by both clearDepartMap and clearAll, while mStaffMap is emptied
	 * only by clearAll.
	 */
	private ArrayList<Integer> mDepartStaff;
	private ArrayList<Integer> mJoinList;
	private LinkedHashMap<Integer, JoinItem> mJoinMap;
	private LinkedHashMap<Integer, OutletItem> mOutletMap;
	private ArrayList<Integer> mOutletList;

	public DepartData(){
		mDepartMap = new LinkedHashMap<Integer, DepartItem>();
		mStaffMap = new LinkedHashMap<Integer, StaffItem>();
		mDepartStaff = new ArrayList<Integer>();
		mJoinList = new ArrayList<Integer>();
		mJoinMap = new LinkedHashMap<Integer, JoinItem>();
		mOutletMap = new LinkedHashMap<Integer, OutletItem>();
		mOutletList = new ArrayList<Integer>();
	}
	
	public ArrayList<Integer> getDepartStaff(){
		return mDepartStaff;
	}
	
	public int getDepartStaffSize(){
		return mDepartStaff.size();
	}
	
	public int getDepartStaffItem(int position){
		return mDepartStaff.get(position);
	}
	
	public void addDepartStaff(int UserId){
		mDepartStaff.add(UserId);
	}
	
	public boolean containsDepartStaff(int UserId){
		return mDepartStaff.contains(UserId);
	}
	
	public void removeDepartStaff(int UserId){
		// Integer.valueOf makes this remove by value; passing the int would remove by index.
		mDepartStaff.remove(Integer.valueOf(UserId));
	}
	
	public StaffItem getStaffMap(int UserId){
		StaffItem item = mStaffMap.get(UserId);
		if(item == null){
			item = new StaffItem();
			item.setUid(UserId);
			mStaffMap.put(UserId, item);
		}
		return item;
	}
	
	/**
	 * Stores or replaces the entry under the item's own uid.
	 */
	public void petStaffMap(StaffItem item){
		mStaffMap.put(item.getUid(), item);
	}
	
	public DepartItem getDepartMap(int DepartId){
		DepartItem item = mDepartMap.get(DepartId);
		if(item == null){
			item = new DepartItem();
			item.setDep_id(DepartId);
			mDepartMap.put(DepartId, item);
		}
		return item;
	}
	
	/**
	 * Checks without creating, unlike getDepartMap.
	 */
	public boolean containsDepartMap(int DepartId){
		return mDepartMap.containsKey(DepartId);
	}
	
	/**
	 * Staff, join and outlet data are kept.
	 */
	public void clearDepartMap(){
		mDepartMap.clear();
		mDepartStaff.clear();
	}
	
	public void clearAll(){
		mDepartMap.clear();
		mStaffMap.clear();
		mDepartStaff.clear();
	}

	/**
	 * Adds did and each department below it depth-first, skipping ids already present and any did
	 * of 0 or less. E.g. with 1 over 2 and 3, and 2 over 4, starting at 1 yields [1, 2, 4, 3].
	 */
	public void getUnderDidList(ArrayList<Integer> mList, int did){
		if(did>0){
			if(!mList.contains(did)){
				mList.add(did);
			}
			DepartItem item = getDepartMap(did);
			for(int i = 0; i < item.getDepartListSize(); i++){
				int id = item.getDepartListItem(i);
				getUnderDidList(mList, id);
			}
		}
	}
	
	public void getUnderDidList(ArrayList<Integer> mDepList, ArrayList<Integer> mList){
		for(int i = 0; i < mDepList.size(); i++){
			int did = mDepList.get(i);
			getUnderDidList(mList, did);
		}
	}
	
	/**
	 * Collects the staff ids of did and of each department below it, without duplicates;
	 * department ids themselves are not added.
	 */
	public void getUnderStaffList(ArrayList<Integer> mList, int did){
		if(did>0){
			DepartItem item = getDepartMap(did);
			for(int i = 0; i < item.getStaffListSize(); i++){
				int id = item.getStaffListItem(i);
				if(!mList.contains(id)){
					mList.add(id);
				}
			}
			for(int i = 0; i < item.getDepartListSize(); i++){
				int dep_id = item.getDepartListItem(i);
				getUnderStaffList(mList, dep_id);
			}
		}
	}
	
	public void getUnderStaffList(ArrayList<Integer> mDepList, ArrayList<Integer> mList){
		for(int i = 0; i < mDepList.size(); i++){
			int did = mDepList.get(i);
			getUnderStaffList(mList, did);
		}
	}
	
	/**
	 * True if any listed department is top-level, stopping at the first; an empty list gives
	 * false.
	 */
	public boolean isMaxDepList(ArrayList<Integer> mDepList){
		boolean isMax = false;
		for(int i = 0; i < mDepList.size(); i++){
			isMax = isMaxDepList(mDepList.get(i));
			if(isMax){
				break;
			}
		}
		return isMax;
	}
	
	/**
	 * True when did has no parent (pdid 0). did must already be in the map, since this uses get
	 * rather than getDepartMap.
	 */
	public boolean isMaxDepList(int did){
		DepartItem item = mDepartMap.get(did);
		if(item.getPdid() == 0){
			return true;
		}
		return false;
	}
	
	public ArrayList<Integer> getJoinList() {
		return mJoinList;
	}

	public int getJoinListSize() {
		return mJoinList.size();
	}
	
	public int getJoinListItem(int position){
		return mJoinList.get(position);
	}
	
	public void addJoinList(int join_id){
		mJoinList.add(join_id);
	}
	
	public void clearJoinList(){
		mJoinList.clear();
	}
	
	/**
	 * Takes an Integer, so remove matches by value rather than by index.
	 */
	public void removeJoinList(Integer join_id){
		mJoinList.remove(join_id);
	}
	
	public JoinItem getJoinMap(int join_id){
		JoinItem item = mJoinMap.get(join_id);
		if(item==null){
			item = new JoinItem();
			item.setJoin_id(join_id);
			mJoinMap.put(join_id, item);
		}
		return item;
	}
	
	/**
	 * Climbs parent ids until one has pdid 0 and returns its id; e.g. 5 with parent 2, whose pdid
	 * is 0, gives 2. Each department on the way must already be in the map.
	 */
	public int getMaxDepId(int dep_id){
		DepartItem item = mDepartMap.get(dep_id);
		if(item.getPdid() == 0){
			return item.getDep_id();
		}
		return getMaxDepId(item.getPdid());
	}
	
	public OutletItem getOutletMap(int dep_id){
		OutletItem item = mOutletMap.get(dep_id);
		if(item==null){
			item = new OutletItem();
			item.setDep_id(dep_id);
			mOutletMap.put(dep_id, item);
		}
		return item;
	}
	
	public LinkedHashMap<Integer, OutletItem> getOutletMap(){
		return mOutletMap;
	}
	
	public void clearOutletMap(){
		mOutletMap.clear();
	}
	
	public ArrayList<Integer> getOutletList(){
		return mOutletList;
	}
	
}
