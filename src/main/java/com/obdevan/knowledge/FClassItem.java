/*
 * A folder record with id, name, type, sort and upload type plus two user id lists, keepers and
 * users, that can be passed between activities as a Parcelable. writeToParcel and CREATOR handle
 * the same fields in the same order, so a field added to one must be added to the other at the
 * same spot.
 */
package com.obdevan.knowledge;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FClassItem implements Parcelable {
	
	private int class_id = 0;
	private String cname = "";
	private int class_type = 0;
	private int sort = 0;
	private int upload_type = 0;
	
	/**
	 * Both lists are created empty in the constructor and never reassigned, so callers of
	 * getUserList and getKeeperList share the live list.
	 */
	private ArrayList<Integer> mUserList;
	private ArrayList<Integer> mKeeperList;
	
	public FClassItem() {
		this.mUserList = new ArrayList<Integer>();
		this.mKeeperList = new ArrayList<Integer>();
	}

	public int getClass_id() {
		return class_id;
	}

	public void setClass_id(int class_id) {
		this.class_id = class_id;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public int getClass_type() {
		return class_type;
	}

	public void setClass_type(int class_type) {
		this.class_type = class_type;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getUpload_type() {
		return upload_type;
	}

	public void setUpload_type(int upload_type) {
		this.upload_type = upload_type;
	}

	public ArrayList<Integer> getKeeperList() {
		return mKeeperList;
	}
	
	/**
	 * The int is boxed and compared with equals, so this checks by value.
	 */
	public boolean containsKeeperList(int user_id) {
		return mKeeperList.contains(user_id);
	}
	
	public int getKeeperListItem(int position) {
		return mKeeperList.get(position);
	}
	
	public int getKeeperListSize() {
		return mKeeperList.size();
	}
	
	public void addKeeperList(int user_id) {
		mKeeperList.add(user_id);
	}
	
	public void addAllKeeperList(ArrayList<Integer> list) {
		mKeeperList.addAll(list);
	}
	
	public void clearKeeperList() {
		mKeeperList.clear();
	}

	public ArrayList<Integer> getUserList() {
		return mUserList;
	}

	public boolean containsUserList(int user_id) {
		return mUserList.contains(user_id);
	}
	
	public int getUserListItem(int position) {
		return mUserList.get(position);
	}
	
	public void addUserList(int user_id) {
		mUserList.add(user_id);
	}
	
	public void addAllUserList(ArrayList<Integer> list) {
		mUserList.addAll(list);
	}
	
	public int getUserListSize() {
		return mUserList.size();
	}
	
	public void clearUserList() {
		mUserList.clear();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeInt(class_id);
		dest.writeString(cname);
		dest.writeInt(class_type);
		dest.writeInt(sort);
		dest.writeInt(upload_type);
		// Keepers are written before users; createFromParcel reads them back in that order.
		dest.writeList(mKeeperList);
		dest.writeList(mUserList);
	}
	
	public static final Parcelable.Creator<FClassItem> CREATOR = new Parcelable.Creator<FClassItem>() {

		@Override
		public FClassItem createFromParcel(Parcel source) {
			
			// The constructor has already created both lists empty, so readList fills fresh lists.
			FClassItem mFClassItem = new FClassItem();
			mFClassItem.class_id = source.readInt();
			mFClassItem.cname = source.readString();
			mFClassItem.class_type = source.readInt();
			mFClassItem.sort = source.readInt();
			mFClassItem.upload_type = source.readInt();
			// Integer's class loader is enough because the lists are typed to boxed ints written
			// by writeList.
			source.readList(mFClassItem.mKeeperList, Integer.class.getClassLoader());
			source.readList(mFClassItem.mUserList, Integer.class.getClassLoader());
			
			return mFClassItem;
		}

		@Override
		public FClassItem[] newArray(int size) {
			return new FClassItem[size];
		}
	};
	
}
