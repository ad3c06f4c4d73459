/*
 * Holds one role's settings: its ID, default flag, order scope, customer and contact scope, update
 * time, name and remark. It also holds the module rights and the extra department IDs, and it
 * travels between Android components as a Parcelable. writeToParcel and CREATOR must handle the
 * fields in the same order. json is not written, so a parceled copy carries json's initial value.
 */
package com.obdevan.role;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/*
 * 角色管理数据类
 */

public class RoleItem implements Parcelable{

	/* 角色ID */
	private int rid = 0;
	/* 默认角色 */
	private int is_default = 0;
	/* 订单权限类型（0：所有，1：本部门，2：仅本人） */
	private int data_type = 2;
	/* 客户权限类型 */
	private int customer_mgr_type = 0;
	/* 联系人权限类型 */
	private int contacts_type = 0;
	/* 更新时间 */
	private long utime = 0;
	/* 角色名称 */
	private String rname = "";
	/* 角色备注 */
	private String remark = "";
	/* json数据 */
	private String json = "";
	/* 角色权限组 */
	private ArrayList<Integer> mRightList;
	/* 角色指定部门组 */
	private ArrayList<Integer> mDepList;
	
	/**
	 * The lists are created here so every instance has non-null lists, including those built by
	 * CREATOR, which fills them through readList.
	 */
	public RoleItem(){
		mRightList = new ArrayList<Integer>();
		mDepList = new ArrayList<Integer>();
	}

	public static final Parcelable.Creator<RoleItem> CREATOR = new Parcelable.Creator<RoleItem>() {

		@Override
		public RoleItem createFromParcel(Parcel source) {

			// Reads must follow writeToParcel exactly: five ints, one long, two strings, then the
			// two lists.
			RoleItem mRole = new RoleItem();
			mRole.rid = source.readInt();
			mRole.is_default = source.readInt();
			mRole.data_type = source.readInt();
			mRole.customer_mgr_type = source.readInt();
			mRole.contacts_type = source.readInt();
			mRole.utime = source.readLong();
			mRole.rname = source.readString();
			mRole.remark = source.readString();
			// readList appends into the empty lists made by the constructor.
			source.readList(mRole.mRightList, Integer.class.getClassLoader());
			source.readList(mRole.mDepList, Integer.class.getClassLoader());
			return mRole;
		}

		@Override
		public RoleItem[] newArray(int size) {

			return new RoleItem[size];
		}
	};

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public int getIs_default() {
		return is_default;
	}

	public void setIs_default(int is_default) {
		this.is_default = is_default;
	}

	public int getData_type() {
		return data_type;
	}

	public void setData_type(int data_type) {
		this.data_type = data_type;
	}

	public int getCustomer_mgr_type() {
		return customer_mgr_type;
	}

	public void setCustomer_mgr_type(int customer_mgr_type) {
		this.customer_mgr_type = customer_mgr_type;
	}

	public int getContacts_type() {
		return contacts_type;
	}

	public void setContacts_type(int contacts_type) {
		this.contacts_type = contacts_type;
	}

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public ArrayList<Integer> getRightList() {
		return mRightList;
	}
	
	public int getRightListItem(int position){
		return mRightList.get(position);
	}

	public int getRightListSize(){
		return mRightList.size();
	}
	
	public void addRightList(int modId) {
		this.mRightList.add(modId);
	}
	
	public boolean containsRightList(int modId){
		return this.mRightList.contains(modId);
	}

	/**
	 * The Integer parameter makes remove work by value, not by index.
	 */
	public void removeRightList(Integer modId){
		
		this.mRightList.remove(modId);
	}
	
	public void clearRightList(){
		this.mRightList.clear();
	}
	public ArrayList<Integer> getDepList() {
		return mDepList;
	}
	
	public int getDepListItem(int position){
		return mDepList.get(position);
	}

	public int getDepListSize(){
		return mDepList.size();
	}
	
	public void addDepList(int did) {
		this.mDepList.add(did);
	}
	
	public void removeDepList(Integer did){
		
		this.mDepList.remove(did);
	}
	
	/**
	 * Appends rather than replaces, and duplicates are kept.
	 */
	public void addAllDepList(ArrayList<Integer> mDepList) {
		this.mDepList.addAll(mDepList);
	}
	
	public void clearDepList(){
		this.mDepList.clear();
	}
	
	public boolean containsDepList(int did){
		return this.mDepList.contains(did);
	}


	@Override
	public int describeContents() {

		return 0;
	}

	/**
	 * json is left out, so it does not survive a parcel round trip.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		
		dest.writeInt(rid);
		dest.writeInt(is_default);
		dest.writeInt(data_type);
		dest.writeInt(customer_mgr_type);
		dest.writeInt(contacts_type);
		dest.writeLong(utime);
		dest.writeString(rname);
		dest.writeString(remark);
		dest.writeList(mRightList);
		dest.writeList(mDepList);
		
	}

}
