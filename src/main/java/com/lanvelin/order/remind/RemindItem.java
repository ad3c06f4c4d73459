package com.lanvelin.order.remind;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries one reminder as a Parcelable so it can travel in an Intent or Bundle. It has twelve
 * fields; strings start empty and numbers start at 0. writeToParcel and CREATOR must list the same
 * fields, in the same order and with the same types, or every later field reads wrong values.
 */
public class RemindItem implements Parcelable {
	
	/**
	 * Key used by RemindData; it is set when that class creates the item.
	 */
	private int bill_id = 0;
	private int tid = 0;
	private String title = "";
	private String full = "";
	private String initial = "";
	private String serial_no = "";
	/**
	 * 0 means the reminder has no customer; the adapter then shows no name.
	 */
	private int cusid = 0;
	/**
	 * The adapter treats ntime and cntime as seconds and multiplies them by 1000 before
	 * formatting.
	 */
	private long ntime = 0;
	/**
	 * Above 0 means closed, and cnuser is shown next to it.
	 */
	private long cntime = 0;
	private String cnuser = "";
	private long utime = 0;
	private int outlet_id = 0;
	
	public int getBill_id() {
		return bill_id;
	}
	public void setBill_id(int bill_id) {
		this.bill_id = bill_id;
	}
	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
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
	public String getSerial_no() {
		return serial_no;
	}
	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}
	public int getCusid() {
		return cusid;
	}
	public void setCusid(int cusid) {
		this.cusid = cusid;
	}
	public long getNtime() {
		return ntime;
	}
	public void setNtime(long ntime) {
		this.ntime = ntime;
	}
	public long getCntime() {
		return cntime;
	}
	public void setCntime(long cntime) {
		this.cntime = cntime;
	}
	public String getCnuser() {
		return cnuser;
	}
	public void setCnuser(String cnuser) {
		this.cnuser = cnuser;
	}
	public long getUtime() {
		return utime;
	}
	public void setUtime(long utime) {
		this.utime = utime;
	}
	public int getOutlet_id() {
		return outlet_id;
	}
	public void setOutlet_id(int outlet_id) {
		this.outlet_id = outlet_id;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes ints, strings and longs in field order; reading must follow this exact sequence.
		dest.writeInt(bill_id);
		dest.writeInt(tid);
		dest.writeString(title);
		dest.writeString(full);
		dest.writeString(initial);
		dest.writeString(serial_no);
		dest.writeInt(cusid);
		dest.writeLong(ntime);
		dest.writeLong(cntime);
		dest.writeString(cnuser);
		dest.writeLong(utime);
		dest.writeInt(outlet_id);
	}
	
	/**
	 * Rebuilds an item by reading the values back in the order writeToParcel wrote them.
	 */
	public static final Creator<RemindItem> CREATOR = new Creator<RemindItem>(){
		@Override
		public RemindItem[] newArray(int size) {
			return new RemindItem[size];
		}
		@Override
		public RemindItem createFromParcel(Parcel source) {
			RemindItem item = new RemindItem();
			item.setBill_id(source.readInt());
			item.setTid(source.readInt());
			// Parcel strings return null if null was written, so strings set to null through the
			// setters stay null after a round trip.
			item.setTitle(source.readString());
			item.setFull(source.readString());
			item.setInitial(source.readString());
			item.setSerial_no(source.readString());
			item.setCusid(source.readInt());
			item.setNtime(source.readLong());
			item.setCntime(source.readLong());
			item.setCnuser(source.readString());
			item.setUtime(source.readLong());
			item.setOutlet_id(source.readInt());
			return item;
		}
	};
}
