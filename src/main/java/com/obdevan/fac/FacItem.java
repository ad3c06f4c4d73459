/*
 * Holds one device record and lets it travel between Android components as a Parcelable; FacLogic
 * puts it in an Intent under "fac_item". Each field has a plain getter and setter. writeToParcel
 * and CREATOR.createFromParcel are a matched pair: they must write and read the same fields in the
 * same order with the same int, long or String type. Any field added to one must go at the same
 * position in the other. String fields start as empty strings, except detail_addr, which starts
 * null. Numeric fields start at zero.
 */
package com.obdevan.fac;

import android.os.Parcel;
import android.os.Parcelable;

public class FacItem implements Parcelable {
	/**
	 * Used by FacLogic and FacSearchAdapter as the key for looking up this device's CusItem in
	 * CusData.getCusMap.
	 */
	private int cid = 0;
	private String cname = "";
	private int gid = 0;
	private int fid = 0;
	private String fname = "";
	private String full = "";
	private String initial = "";
	private String serial = "";
	private String brand = "";
	private String category = "";
	private int sort = 0;
	private String model = "";
	/**
	 * The `0l` suffix makes these long literals; all three dates default to zero.
	 */
	private long sell_date = 0l;
	private long leave_date = 0l;
	/**
	 * FacLogic treats zero as "no warranty" and compares any other value against
	 * mApp.getSystermTime(). FacSearchAdapter multiplies it by 1000 before formatting, so it is
	 * held in seconds, e.g. 86400 becomes 86400000 ms.
	 */
	private long warranty_period = 0l;
	private int state = 0;
	private String remark = "";
	private long utime = 0;
	/**
	 * Fields from here on have no initializer, so they start at 0, or null for detail_addr, until
	 * a setter or createFromParcel fills them.
	 */
	private int owner_did;
	private int owner_id;
	private long buy_date;
	/**
	 * Parcel.writeString accepts null and readString gives it back as null, so an unset address
	 * survives a round trip unchanged.
	 */
	private String detail_addr;
	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public int getFid() {
		return fid;
	}
	public void setFid(int fid) {
		this.fid = fid;
	}
	public String getFname() {
		return fname;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public String getFull() {
		return full;
	}
	public void setFull(String full) {
		this.full = full;
	}
	public String getInitial() {
		return initial;
	}
	public void setInitial(String initial) {
		this.initial = initial;
	}
	public String getSerial() {
		return serial;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public long getUtime() {
		return utime;
	}
	public void setUtime(long utime) {
		this.utime = utime;
	}
	public String getBrand() {
		return brand;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public long getSell_date() {
		return sell_date;
	}
	public void setSell_date(long sell_date) {
		this.sell_date = sell_date;
	}
	public long getLeave_date() {
		return leave_date;
	}
	public void setLeave_date(long leave_date) {
		this.leave_date = leave_date;
	}
	public long getWarranty_period() {
		return warranty_period;
	}
	public void setWarranty_period(long warranty_period) {
		this.warranty_period = warranty_period;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getOwner_did() {
		return owner_did;
	}
	public void setOwner_did(int owner_did) {
		this.owner_did = owner_did;
	}
	public int getOwner_id() {
		return owner_id;
	}
	public void setOwner_id(int owner_id) {
		this.owner_id = owner_id;
	}
	
	public String getDetail_addr() {
		return detail_addr;
	}
	public void setDetail_addr(String detail_addr) {
		this.detail_addr = detail_addr;
	}
	public long getBuy_date() {
		return buy_date;
	}
	public void setBuy_date(long buy_date) {
		this.buy_date = buy_date;
	}

	/**
	 * Returns 0 because no field is a file descriptor, which is the only case Parcelable flags
	 * here.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order differs from the declaration order; for example, cname is written after
		// serial. createFromParcel follows this exact sequence, so keep both lists in step when
		// reordering.
		dest.writeInt(cid);
		dest.writeInt(gid);
		dest.writeInt(fid);
		dest.writeString(fname);
		dest.writeString(full);
		dest.writeString(initial);
		dest.writeString(serial);
		dest.writeString(cname);
		dest.writeString(brand);
		dest.writeString(category);
		dest.writeInt(sort);
		dest.writeString(model);
		dest.writeLong(sell_date);
		dest.writeLong(leave_date);
		dest.writeLong(warranty_period);
		dest.writeInt(state);
		dest.writeString(remark);
		dest.writeInt(owner_did);
		dest.writeInt(owner_id);
		dest.writeString(detail_addr);
		// buy_date is written last; new fields are safest appended after it, here and in
		// createFromParcel.
		dest.writeLong(buy_date);
	}
	
	/**
	 * Android finds the unparceling factory by reflection, so it must be a public static final
	 * field named CREATOR.
	 */
	public static final Parcelable.Creator<FacItem> CREATOR = new Creator<FacItem>() {

		@Override
		public FacItem createFromParcel(Parcel source) {
			// Builds the object with the default constructor, then assigns the private fields
			// directly. The anonymous class can do this because it is nested in FacItem. Each read
			// consumes the next value in the order of writeToParcel.
			FacItem item = new FacItem();
			item.cid            = source.readInt();
			item.gid            = source.readInt();
			item.fid            = source.readInt();
			item.fname          = source.readString();
			item.full           = source.readString();
			item.initial        = source.readString();
			item.serial         = source.readString();
			item.cname          = source.readString();
			item.brand          = source.readString();
			item.category       = source.readString();
			item.sort           = source.readInt();
			item.model          = source.readString();
			item.sell_date      = source.readLong();
			item.leave_date     = source.readLong();
			item.warranty_period= source.readLong();
			item.state          = source.readInt();
			item.remark         = source.readString();
			item.owner_did      = source.readInt();
			item.owner_id       = source.readInt();
			item.detail_addr    = source.readString();
			item.buy_date       = source.readLong();
			return item;
		}

		@Override
		public FacItem[] newArray(int size) {
			// Used by Parcel when it unpacks FacItem arrays; the slots are null until they are
			// filled.
			return new FacItem[size];
		}
	};
}
