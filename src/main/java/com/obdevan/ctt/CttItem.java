/*
 * Contact record that crosses component boundaries as a Parcelable. writeToParcel flattens all
 * seventeen fields in a fixed order, and CREATOR rebuilds a new item by reading them back in that
 * order. The instance initializer at the end gives every field its starting value before any
 * parcel read. As a result, an item made through CREATOR starts from the same defaults as one
 * built with new. Getters and setters store and return values as given, with no checks.
 */
package com.obdevan.ctt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One contact: id, name with its pinyin full and initial forms, phone, area and address, job,
 * telephone, e-mail, QQ, WeChat, remark, sex, birth date, update time, and the list background
 * resource the select screen gives it.
 */
public class CttItem implements Parcelable{

	public int getCtt_id() {
		return ctt_id;
	}
	public void setCtt_id(int ctt_id) {
		this.ctt_id = ctt_id;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	/**
	 * Nothing here keeps full and initial in line with cname; each one is set on its own.
	 */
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
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getJob() {
		return job;
	}
	public void setJob(String job) {
		this.job = job;
	}
	public String getTele() {
		return tele;
	}
	public void setTele(String tele) {
		this.tele = tele;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getWechat() {
		return wechat;
	}
	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public long getBirth() {
		return birth;
	}
	public void setBirth(long birth) {
		this.birth = birth;
	}
	public long getUtime() {
		return utime;
	}
	public void setUtime(long utime) {
		this.utime = utime;
	}
	/**
	 * The select list uses this as the background resource of the name badge; the default is 0.
	 */
	public int getResid() {
		return resid;
	}
	public void setResid(int resid) {
		this.resid = resid;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in createFromParcel.
		dest.writeInt(ctt_id);
		// Strings go in one after another with no field tags, so inserting a field in the middle
		// shifts every later read.
		dest.writeString(cname);
		dest.writeString(full);
		dest.writeString(initial);
		dest.writeString(phone);
		dest.writeString(area);
		dest.writeString(addr);
		dest.writeString(job);
		dest.writeString(tele);
		dest.writeString(email);
		dest.writeString(qq);
		dest.writeString(wechat);
		dest.writeString(remark);
		// The trailing primitives, written as int, long, long, int, must match readInt, readLong,
		// readLong, readInt in createFromParcel.
		dest.writeInt(sex);
		dest.writeLong(birth);
		dest.writeLong(utime);
		dest.writeInt(resid);
	}
	public static final Parcelable.Creator<CttItem> CREATOR = new Creator<CttItem>(){
		@Override
		public CttItem createFromParcel(Parcel source) {
			// new CttItem() runs the instance initializer first, so every field holds its default
			// before the parcel values overwrite it.
			CttItem item = new CttItem();
			item.ctt_id = source.readInt();
			item.cname = source.readString();
			item.full = source.readString();
			item.initial = source.readString();
			item.phone = source.readString();
			item.area = source.readString();
			item.addr = source.readString();
			item.job = source.readString();
			item.tele = source.readString();
			item.email = source.readString();
			item.qq = source.readString();
			item.wechat = source.readString();
			item.remark = source.readString();
			item.sex = source.readInt();
			item.birth = source.readLong();
			item.utime = source.readLong();
			// Reading in any other order would assign values to the wrong fields, as neither side
			// tags them.
			item.resid = source.readInt();
			return item;
		}
		@Override
		public CttItem[] newArray(int size) {
			// Only allocates an array of the given size with every slot null.
			return new CttItem[size];
		}
	};
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Fields are declared after the methods and get their starting values from the initializer
	 * block below, not at declaration.
	 */
	private int ctt_id;
	private String cname;
	private String full;
	private String initial;
	private String phone;
	private String area;
	private String addr;
	private String job;
	private String tele;
	private String email;
	private String qq;
	private String wechat;
	private String remark;
	private int sex;
	private long birth;
	private long utime;
	private int resid;
	{
		// Strings start empty, not null: the SQLite statements bind them with bindString and the
		// search compares them with indexOf.
		ctt_id = 0;
		cname = "";
		full = "";
		initial = "";
		phone = "";
		area = "";
		addr = "";
		job = "";
		tele = "";
		email = "";
		qq = "";
		wechat = "";
		remark = "";
		sex = 0;
		birth = 0;
		utime = 0;
		resid = 0;
	}
}
