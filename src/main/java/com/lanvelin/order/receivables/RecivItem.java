/*
 * Holds one record with an id, two times, a type, a creator name, an amount, a status, a bill id,
 * audit text fields and an image list, and carries part of it across an Android Parcel. Only seven
 * fields are parceled: log_id, ctime, type, cuser, money, status and bill_id. writeToParcel writes
 * them and createFromParcel reads them back in the same order, so the two lists must always change
 * together.
 */
package com.lanvelin.order.receivables;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

public class RecivItem implements Parcelable{
	
	/**
	 * A Parcel stores no field names, so each read here must match the type and position of the
	 * matching write in writeToParcel; swapping two lines shifts every later value.
	 */
	public static final Parcelable.Creator<RecivItem> CREATOR = new Creator<RecivItem>() {
		
		@Override
		public RecivItem[] newArray(int size) {
			return new RecivItem[size];
		}
		
		@Override
		public RecivItem createFromParcel(Parcel source) {
			// The item starts fresh, so every field that is not parceled (serial_no, remark, the
			// confirm and cancel data, the image list) comes back at its default: an empty string,
			// zero or an empty list.
			RecivItem item = new RecivItem();
			item.log_id = source.readInt();
			item.ctime = source.readLong();
			item.type = source.readInt();
			item.cuser = source.readString();
			item.money = source.readDouble();
			item.status = source.readInt();
			item.bill_id = source.readInt();
			return item;
		}
	};
	
	/**
	 * Each field starts at zero or an empty string, so a getter returns null only if a setter was
	 * passed null.
	 */
	private int log_id = 0;
	private long ctime = 0;                //收付款时间
	private int type = 0;                  //收付款类型: 收(1)/付(2)款
	private double money = 0;                //收付款金额
	private int status = 0;                //0待确认,1已审核,2已撤销
	private int bill_id = 0;               //订单id

	private String serial_no = "";         //凭证号,
	private int father_log_id = 0;         //父流水单,
	private String remark = "";            //摘要,
	private long create_time = 0;          //创建时间,
	private int create_uid = 0;            //创建人id,
	private String cuser = "";             //创建人名称
	private String confirm_uname = "";     //审核人(用户名)
	private long confirm_time = 0;         //审核时间
	private String cancel_uname = "";      //撤销人(用户名)
	private long cancel_time = 0;          //撤销时间
	private String cancel_note = "";       //撤销备注,
	
	/**
	 * This list is not written to the Parcel and has no setter; callers fill it through
	 * getImageList.
	 */
	private ArrayList<ImageUrlItem> mImageList = new ArrayList<ImageUrlItem>();

	
	public int getLog_id() {
		return log_id;
	}

	public void setLog_id(int log_id) {
		this.log_id = log_id;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCuser() {
		return cuser;
	}

	public void setCuser(String cuser) {
		this.cuser = cuser;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getBill_id() {
		return bill_id;
	}

	public void setBill_id(int bill_id) {
		this.bill_id = bill_id;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public int getFather_log_id() {
		return father_log_id;
	}

	public void setFather_log_id(int father_log_id) {
		this.father_log_id = father_log_id;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getCreate_time() {
		return create_time;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public int getCreate_uid() {
		return create_uid;
	}

	public void setCreate_uid(int create_uid) {
		this.create_uid = create_uid;
	}

	public String getConfirm_uname() {
		return confirm_uname;
	}

	public void setConfirm_uname(String confirm_uname) {
		this.confirm_uname = confirm_uname;
	}

	public long getConfirm_time() {
		return confirm_time;
	}

	public void setConfirm_time(long confirm_time) {
		this.confirm_time = confirm_time;
	}

	public String getCancel_uname() {
		return cancel_uname;
	}

	public void setCancel_uname(String cancel_uname) {
		this.cancel_uname = cancel_uname;
	}

	public long getCancel_time() {
		return cancel_time;
	}

	public void setCancel_time(long cancel_time) {
		this.cancel_time = cancel_time;
	}

	public String getCancel_note() {
		return cancel_note;
	}

	public void setCancel_note(String cancel_note) {
		this.cancel_note = cancel_note;
	}

	/**
	 * Returns the item's own list, not a copy, so a caller that adds or removes images changes
	 * this item.
	 */
	public ArrayList<ImageUrlItem> getImageList() {
		return mImageList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the seven parceled fields in the order createFromParcel reads them; a field added
	 * here must also be read there at the same position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(log_id);
		dest.writeLong(ctime);
		dest.writeInt(type);
		dest.writeString(cuser);
		dest.writeDouble(money);
		dest.writeInt(status);
		dest.writeInt(bill_id);
	}
}
