/*
 * Holds one visit record (ids, title with its two derived spellings, serial number, times, status
 * and feedback details) with getters and setters, plus Parcelable support so a record can travel
 * inside an Intent. Parceling covers only part of the fields; see writeToParcel.
 */
package com.lanvelin.order.visit;

import android.os.Parcel;
import android.os.Parcelable;

public class VisitItem implements Parcelable{
	
	private int bill_id = 0;
	private int tid = 0;
	private String title = "";
	private String full = "";
	private String initial = "";
	/**
	 * Unlike the other strings, serial_no has no default and stays null until set.
	 */
	private String serial_no;
	private long ftime = 0;
	private int visit_status = 0;
	private int service = 0;
	private int money = 0;
	private int opinion = 0;
	private String feedback = "";
	private String uname = "";
	private long time = 0;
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

	public long getFtime() {
		return ftime;
	}

	public void setFtime(long ftime) {
		this.ftime = ftime;
	}

	public int getVisit_status() {
		return visit_status;
	}

	public void setVisit_status(int visit_status) {
		this.visit_status = visit_status;
	}

	public int getService() {
		return service;
	}

	public void setService(int service) {
		this.service = service;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public int getOpinion() {
		return opinion;
	}

	public void setOpinion(int opinion) {
		this.opinion = opinion;
	}

	public String getFeedback() {
		return feedback;
	}

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getOutlet_id() {
		return outlet_id;
	}

	public void setOutlet_id(int outlet_id) {
		this.outlet_id = outlet_id;
	}

	/**
	 * Writes nine fields in a fixed order that createFromParcel must read back identically;
	 * swapping two writes of the same type would silently swap their values. service, money,
	 * opinion, uname, time and outlet_id are not written, so a copy rebuilt from the parcel holds
	 * 0 or an empty string for them.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(bill_id);
		dest.writeInt(tid);
		dest.writeString(title);
		dest.writeString(full);
		dest.writeString(initial);
		dest.writeString(serial_no);
		dest.writeLong(ftime);
		dest.writeInt(visit_status);
		dest.writeString(feedback);
	}
	
	public static final Creator<VisitItem> CREATOR = new Creator<VisitItem>() {

		// Starts from a fresh item, so fields that are not parcelled keep their field defaults;
		// each read mirrors one write in writeToParcel.
		@Override
		public VisitItem createFromParcel(Parcel source) {
			VisitItem item = new VisitItem();
			item.setBill_id(source.readInt());
			item.setTid(source.readInt());
			item.setTitle(source.readString());
			item.setFull(source.readString());
			item.setInitial(source.readString());
			item.setSerial_no(source.readString());
			item.setFtime(source.readLong());
			item.setVisit_status(source.readInt());
			item.setFeedback(source.readString());
			return item;
		}

		@Override
		public VisitItem[] newArray(int size) {
			return new VisitItem[size];
		}
		
	};

	/**
	 * 0 means the parcel carries no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
}
