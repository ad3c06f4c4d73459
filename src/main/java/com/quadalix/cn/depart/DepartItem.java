package com.quadalix.cn.depart;

import java.util.ArrayList;

/**
 * 部门项
 *
 */
public class DepartItem {

	/**
	 * Child department ids, walked recursively by DepartData; addDepartList does not check for
	 * duplicates.
	 */
	private ArrayList<Integer> mDepartList;
	/**
	 * Staff ids directly in this department; both addStaffList overloads skip an id already
	 * present.
	 */
	private ArrayList<Integer> mStaffList;
	private int dep_id;			// 部门id
	private int pdid;			// 部门父id
	private int StaffId;		// 部门负责人id
	private String dname;		// 部门名称
	private int is_outlet;      // 是否有网点(0 -> 无 , 1 -> 有)
	private int manager_id;     // 网点负责人ID
	private int outlet_id;      // 网点ID
	private String tel;			// 电话
	
	/**
	 * pdid starts at 0, which DepartData treats as a top-level department.
	 */
	public DepartItem(){
		mDepartList = new ArrayList<Integer>();
		mStaffList = new ArrayList<Integer>();
		dep_id = 0;
		pdid = 0;
		StaffId = 0;
		dname = "";
		is_outlet = 0;
		manager_id = 0;
		outlet_id = 0;
		tel = "";
	}
	
	public ArrayList<Integer> getDepartList() {
		return mDepartList;
	}
	
	public int getDepartListItem(int position){
		return mDepartList.get(position);
	}

	/**
	 * Integer.valueOf removes by value, not by index; removeStaffList does the same.
	 */
	public void removeDepartList(int DepartId){
		mDepartList.remove(Integer.valueOf(DepartId));
	}
	
	public int getDepartListSize(){
		return mDepartList.size();
	}
	
	public void addDepartList(int DepartId){
		mDepartList.add(DepartId);
	}
	
	public void clearDepartList(){
		mDepartList.clear();
	}
	
	/**
	 * Returns the live list, so adding through it bypasses the duplicate check in addStaffList.
	 */
	public ArrayList<Integer> getStaffList() {
		return mStaffList;
	}
	
	public void addStaffList(int StaffId){
		if(!mStaffList.contains(StaffId)){
			mStaffList.add(StaffId);
		}
	}	
	
	/**
	 * Inserts at position, which must be from 0 to the list size; an id already present keeps its
	 * place and nothing is inserted.
	 */
	public void addStaffList(int position, int StaffId){
		if(!mStaffList.contains(StaffId)){
			mStaffList.add(position, StaffId);
		}
	}
	
	public void removeStaffList(int StaffId){
		mStaffList.remove(Integer.valueOf(StaffId));
	}
	
	public int getStaffListSize(){
		return mStaffList.size();
	}
	
	public void clearStaffList(){
		mStaffList.clear();
	}
	
	public int getStaffListItem(int position){
		return mStaffList.get(position);
	}

	public int getDep_id() {
		return dep_id;
	}

	public void setDep_id(int dep_id) {
		this.dep_id = dep_id;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public int getPdid() {
		return pdid;
	}

	public void setPdid(int pdid) {
		this.pdid = pdid;
	}

	public int getStaffId() {
		return StaffId;
	}

	public void setStaffId(int staffId) {
		StaffId = staffId;
	}

	public int getIs_outlet() {
		return is_outlet;
	}

	public void setIs_outlet(int is_outlet) {
		this.is_outlet = is_outlet;
	}

	public int getManager_id() {
		return manager_id;
	}

	public void setManager_id(int manager_id) {
		this.manager_id = manager_id;
	}

	public int getOutlet_id() {
		return outlet_id;
	}

	public void setOutlet_id(int outlet_id) {
		this.outlet_id = outlet_id;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

}
