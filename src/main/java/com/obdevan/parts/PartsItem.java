/*
 * Holds one part's catalog fields and its per-house stock records, and moves all of them through a
 * Parcel. The catalog fields are ids, name strings, prices, up and down limits and an update time.
 * Per-house records are an ordered, duplicate-free list of hids plus a map from hid to PartsHItem
 * whose entries are created on first lookup. A further PartsHItem, returned by getMineParts, is
 * created with the item and replaced only when the item is unparceled. The isInput flag lives only
 * in memory.
 */
package com.obdevan.parts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class PartsItem implements Parcelable{
	
	private int cid;//分类ID
	private int pid;//配件ID
	private String name;//名称
	private String full;//中文全拼
	private String initial;//中文首字母
	private String spic;//64参数
	private String bpic;//无参数
	private String serial;//编号
	private String model;//型号
	private String unit;//单位
	private double price;//单价
	private double cost;//成本
	private double commison;//提成
	private int up;//库存上限
	private int down;//库存下限
	private long utime;//更新时间
	
	private ArrayList<Integer> mPartsHList;//配件仓库信息表
	private LinkedHashMap<Integer, PartsHItem> mPartsHMap;//配件仓库信息Map,仓库ID
	
	private PartsHItem mMineParts;
	
	private boolean isInput;//输入数量

	/**
	 * Strings start as empty strings rather than null, so the getters return non-null values until
	 * a setter or a parcel supplies null.
	 */
	public PartsItem() {
		super();
		cid = 0;
		pid = 0;
		name = "";
		full = "";
		initial = "";
		spic = "";
		bpic = "";
		serial = "";
		model = "";
		unit = "";
		price = 0;
		cost = 0;
		commison = 0;
		up = 0;
		down = 0;
		utime = 0;
		
		mPartsHList = new ArrayList<Integer>();
		mPartsHMap = new LinkedHashMap<Integer, PartsHItem>();
		mMineParts = new PartsHItem();
		isInput = false;
	}

	public int getCid(){
		return cid;
	}

	public void setCid(int cid){
		this.cid = cid;
	}

	public int getPid(){
		return pid;
	}

	public void setPid(int pid){
		this.pid = pid;
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getFull(){
		return full;
	}

	public void setFull(String full){
		this.full = full;
	}

	public String getInitial(){
		return initial;
	}

	public void setInitial(String initial){
		this.initial = initial;
	}

	public String getSpic(){
		return spic;
	}

	public void setSpic(String spic){
		this.spic = spic;
	}

	public String getBpic(){
		return bpic;
	}

	public void setBpic(String bpic){
		this.bpic = bpic;
	}

	public String getSerial(){
		return serial;
	}

	public void setSerial(String serial){
		this.serial = serial;
	}

	public String getModel(){
		return model;
	}

	public void setModel(String model){
		this.model = model;
	}

	public String getUnit(){
		return unit;
	}

	public void setUnit(String unit){
		this.unit = unit;
	}

	public double getPrice(){
		return price;
	}

	public void setPrice(double price){
		this.price = price;
	}

	public double getCost(){
		return cost;
	}

	public void setCost(double cost){
		this.cost = cost;
	}

	public double getCommison(){
		return commison;
	}

	public void setCommison(double commison){
		this.commison = commison;
	}

	public int getUp(){
		return up;
	}

	public void setUp(int up){
		this.up = up;
	}

	public int getDown(){
		return down;
	}

	public void setDown(int down){
		this.down = down;
	}

	public long getUtime(){
		return utime;
	}

	public void setUtime(long utime){
		this.utime = utime;
	}
	
	/**
	 * Returns the live object, so callers change this record by setting fields on it. There is no
	 * setter.
	 */
	public PartsHItem getMineParts(){
		return mMineParts;
	}

	public boolean isInput(){
		return isInput;
	}

	public void setInput(boolean isInput){
		this.isInput = isInput;
	}

	public ArrayList<Integer> getPartsHList(){
		return mPartsHList;
	}
	
	public int getPartsHListItem(int location){
		return mPartsHList.get(location);
	}
	
	public int getPartsHListSize(){
		return mPartsHList.size();
	}
	
	/**
	 * contains compares boxed Integers by value, so adding hid 5 twice leaves a single 5 in the
	 * list. PartsData's add methods, by contrast, allow duplicates.
	 */
	public void addPartsHList(int hid){
		if (!mPartsHList.contains(hid)) {
			mPartsHList.add(hid);
		}
	}
	
	public boolean containsPartsHList(int hid){
		return mPartsHList.contains(hid);
	}
	
	/**
	 * Clears only the id list. PartsHItem records in mPartsHMap remain and are still parceled.
	 */
	public void clearPartsHList(){
		mPartsHList.clear();
	}
	
	/**
	 * A record created here has only its hid set. Its pid and both counts stay 0 until the caller
	 * fills them.
	 */
	public PartsHItem getPartsHMap(int hid){
		PartsHItem item = mPartsHMap.get(hid);
		if (item == null) {
			item = new PartsHItem();
			item.setHid(hid);
			mPartsHMap.put(hid, item);
		}
		return item;
	}

	@Override
	public int describeContents(){
		return 0;
	}
	
	public static final Creator<PartsItem> CREATOR = new Creator<PartsItem>() {
		
		@Override
		public PartsItem[] newArray(int size){
			return new PartsItem[size];
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public PartsItem createFromParcel(Parcel source){
			// Reads the fields in the exact order writeToParcel writes them. isInput is not in the
			// parcel, so a copy rebuilt here always has it false.
			PartsItem item = new PartsItem();
			item.cid = source.readInt();
			item.pid = source.readInt();
			item.name = source.readString();
			item.full = source.readString();
			item.initial = source.readString();
			item.spic = source.readString();
			item.bpic = source.readString();
			item.serial = source.readString();
			item.model = source.readString();
			item.unit = source.readString();
			item.price = source.readDouble();
			item.cost = source.readDouble();
			item.commison = source.readDouble();
			item.up = source.readInt();
			item.down = source.readInt();
			item.utime = source.readLong();
			source.readList(item.mPartsHList, Integer.class.getClassLoader());
			source.readMap(item.mPartsHMap, PartsHItem.class.getClassLoader());
			// Replaces the PartsHItem created by the constructor with the one rebuilt from the
			// parcel.
			item.mMineParts = source.readParcelable(PartsHItem.class.getClassLoader());
			return item;
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags){
		dest.writeInt(cid);
		dest.writeInt(pid);
		dest.writeString(name);
		dest.writeString(full);
		dest.writeString(initial);
		dest.writeString(spic);
		dest.writeString(bpic);
		dest.writeString(serial);
		dest.writeString(model);
		dest.writeString(unit);
		dest.writeDouble(price);
		dest.writeDouble(cost);
		dest.writeDouble(commison);
		dest.writeInt(up);
		dest.writeInt(down);
		dest.writeLong(utime);
		dest.writeList(mPartsHList);
		dest.writeMap(mPartsHMap);
		// Written as a Parcelable together with its class name. readParcelable uses that name with
		// the given loader to reach PartsHItem.CREATOR.
		dest.writeParcelable(mMineParts, flags);
	}
}
