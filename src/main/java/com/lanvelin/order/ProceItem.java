/*
 * Parcelable record for one process step of an order: its sort key, title, node type, check state,
 * text fields, and the users assigned to it. Users are kept both as an ordered id list, which
 * ProceLogic checks membership against, and as a per-user map of ProceUserItem.
 */
package com.lanvelin.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ProceItem implements Parcelable {
	
	private int sort = 0;
	private String title = "";
	private int node_type = 0;
	private long utime = 0;
	private String proce_str = "";
	private int is_checked = 0;
	private String remark = "";
	private String sign_pic = "";
	
	/**
	 * The list and map are independent: getUserMap never adds to mUserList, and addUserList never
	 * creates a map entry.
	 */
	private ArrayList<Integer> mUserList = new ArrayList<>();
	private LinkedHashMap<Integer, ProceUserItem> mUserMap = new LinkedHashMap<>();

	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getNode_type() {
		return node_type;
	}
	
	public void setNode_type(int node_type) {
		this.node_type = node_type;
	}
	
	public long getUtime() {
		return utime;
	}
	
	public void setUtime(long utime) {
		this.utime = utime;
	}
	
	public int getIs_checked() {
		return is_checked;
	}
	
	public void setIs_checked(int is_checked) {
		this.is_checked = is_checked;
	}
	
	public ArrayList<Integer> getUserList() {
		return mUserList;
	}
	
	public int getUserListSize() {
		return mUserList.size();
	}
	
	public int getUserListItem(int index) {
		return mUserList.get(index);
	}
	
	/**
	 * Skips ids already present, whereas addAllUserList appends without checking, so duplicates
	 * can enter that way.
	 */
	public void addUserList(int uid) {
		if(!mUserList.contains(uid)){
			mUserList.add(uid);
		}
	}
	
	public void addAllUserList(ArrayList<Integer> mUserList) {
		this.mUserList.addAll(mUserList);
	}
	
	public void clearUserList() {
		mUserList.clear();
	}
	
	public boolean containsUserList(int uid){
		return mUserList.contains(uid);
	}
	
	public String getProce_str() {
		return proce_str;
	}
	
	public void setProce_str(String proce_str) {
		this.proce_str = proce_str;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getSign_pic() {
		return sign_pic;
	}
	
	public void setSign_pic(String sign_pic) {
		this.sign_pic = sign_pic;
	}
	
	/**
	 * Get-or-create: an unknown uid gets a new ProceUserItem stored under that uid, so this never
	 * returns null.
	 */
	public ProceUserItem getUserMap(int uid){
		ProceUserItem mProceUserItem = mUserMap.get(uid);
		
		if(mProceUserItem == null){
			mProceUserItem = new ProceUserItem();
			mProceUserItem.setUid(uid);
			mUserMap.put(uid, mProceUserItem);
		}
		
		return mProceUserItem;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match createFromParcel exactly; is_checked comes second, before title.
		dest.writeInt(sort);
		dest.writeInt(is_checked);
		dest.writeString(title);
		dest.writeInt(node_type);
		dest.writeLong(utime);
		dest.writeString(proce_str);
		dest.writeString(remark);
		dest.writeString(sign_pic);
		dest.writeMap(mUserMap);
		dest.writeList(mUserList);
	}

	public static final Parcelable.Creator<ProceItem> CREATOR = new Creator<ProceItem>() {

		@SuppressWarnings("unchecked")
		@Override
		public ProceItem createFromParcel(Parcel source) {
			ProceItem item = new ProceItem();
			
			item.setSort(source.readInt());
			item.setIs_checked(source.readInt());
			item.setTitle(source.readString());
			item.setNode_type(source.readInt());
			item.setUtime(source.readLong());
			item.setProce_str(source.readString());
			item.setRemark(source.readString());
			item.setSign_pic(source.readString());
			// The map and list are filled into the new item's existing collections, in the order
			// writeToParcel wrote them.
			source.readMap(item.mUserMap, ProceUserItem.class.getClassLoader());
			source.readList(item.mUserList, Integer.class.getClassLoader());
	
			return item;
		}

		@Override
		public ProceItem[] newArray(int size) {
			return new ProceItem[size];
		}
	};

	
}
