/*
 * Holds one record's fields together with a list of user ids, per-user and per-fid entries created
 * on first lookup, and a SelectItem, and carries all of it across an Android Parcel. writeToParcel
 * and CREATOR.createFromParcel must handle the fields in exactly the same order and with the same
 * types, because a Parcel is read back sequentially with no field names; a new field has to go at
 * the same position in both.
 */
package com.lanvelin.order.record;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadalix.imageloader.UserItem;
import com.obdevan.parts.select.SelectItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RecordItem implements Parcelable {
	
	private int bill_id = 0;
	private int tid = 0;
	private String title = "";
	private long stime = 0;
	private long ftime = 0;
	private int status = 0;
	private String serial_no = "";
	private int visit_status = 0;
	private int cus_remark = 0;
	private double real_money = 0;
	private double parts_money = 0;
	private double pro_money = 0;
	private double pdtmoney = 0;
	private int is_hconfirm = 0;
	private long hconfirm_time = 0;
	private double should_charge = 0;
	private String cusname = "";
	private String cname = "";
	private String area = "";
	private String addr = "";
	private String hstatus_str = "";
	/**
	 * User ids in insertion order; the int-based accessors box and unbox through Integer, so
	 * contains compares by value.
	 */
	private ArrayList<Integer> mUserList = new ArrayList<Integer>();
	/**
	 * Keyed by user id and filled lazily by getUserMap; LinkedHashMap keeps entries in
	 * first-lookup order.
	 */
	private LinkedHashMap<Integer, UserItem> mUserMap = new LinkedHashMap<Integer, UserItem>();
	private SelectItem mSelectItem = new SelectItem();
	private LinkedHashMap<Integer, RFItem>mRFMap = new LinkedHashMap<Integer, RFItem>();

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

	public long getStime() {
		return stime;
	}

	public void setStime(long stime) {
		this.stime = stime;
	}

	public long getFtime() {
		return ftime;
	}

	public void setFtime(long ftime) {
		this.ftime = ftime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public int getVisit_status() {
		return visit_status;
	}

	public void setVisit_status(int visit_status) {
		this.visit_status = visit_status;
	}

	public int getCus_remark() {
		return cus_remark;
	}

	public void setCus_remark(int cus_remark) {
		this.cus_remark = cus_remark;
	}

	public double getReal_money() {
		return real_money;
	}

	public void setReal_money(double real_money) {
		this.real_money = real_money;
	}

	public double getParts_money() {
		return parts_money;
	}

	public void setParts_money(double parts_money) {
		this.parts_money = parts_money;
	}

	public double getPro_money() {
		return pro_money;
	}

	public void setPro_money(double pro_money) {
		this.pro_money = pro_money;
	}

	public double getPdtmoney() {
		return pdtmoney;
	}

	public void setPdtmoney(double pdtmoney) {
		this.pdtmoney = pdtmoney;
	}

	public int getIs_hconfirm() {
		return is_hconfirm;
	}

	public void setIs_hconfirm(int is_hconfirm) {
		this.is_hconfirm = is_hconfirm;
	}

	public long getHconfirm_time() {
		return hconfirm_time;
	}

	public void setHconfirm_time(long hconfirm_time) {
		this.hconfirm_time = hconfirm_time;
	}

	public double getShould_charge() {
		return should_charge;
	}

	public void setShould_charge(double should_charge) {
		this.should_charge = should_charge;
	}

	public String getCusname() {
		return cusname;
	}

	public void setCusname(String cusname) {
		this.cusname = cusname;
	}

	public String getCname() {
		return cname;
	}

	public void setCname(String cname) {
		this.cname = cname;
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

	public String getHstatus_str() {
		return hstatus_str;
	}

	public void setHstatus_str(String hstatus_str) {
		this.hstatus_str = hstatus_str;
	}

	public ArrayList<Integer> getUserList() {
		return mUserList;
	}

	/**
	 * Unboxes the element at n; an n outside 0 to size - 1 throws from ArrayList.
	 */
	public int getUserListItem(int n) {
		return mUserList.get(n);
	}

	public int getUserListSize() {
		return mUserList.size();
	}

	public void addUserList(int uid) {
		mUserList.add(uid);
	}

	public boolean containsUserList(int uid) {
		return mUserList.contains(uid);
	}

	/**
	 * Clears only the id list; entries already created in mUserMap are kept.
	 */
	public void clearUserList() {
		mUserList.clear();
	}

	/**
	 * Get-or-create: never returns null, and repeated calls with the same uid return the same
	 * instance, so changes to the returned item stay stored in this record.
	 */
	public UserItem getUserMap(int uid) {
		UserItem item = mUserMap.get(uid);
		if(item == null) {
			item = new UserItem();
			item.setUserId(uid);
			mUserMap.put(uid, item);
		}
		return item;
	}
	
	public SelectItem getSelectItem() {
		return mSelectItem;
	}

	/**
	 * Same get-or-create rule as getUserMap, keyed by fid, with the new entry given that fid.
	 */
	public RFItem getRFMap(int fid) {
		RFItem item = mRFMap.get(fid);
		if(item == null) {
			item = new RFItem();
			item.setFid(fid);
			mRFMap.put(fid, item);
		}
		return item;
	}

	/**
	 * After clearing, the next getRFMap call for any fid creates a fresh entry.
	 */
	public void clearRFMap() {
		mRFMap.clear();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order here is the wire format: the scalar and string fields, then the id list, the
		// user map, the SelectItem and the RF map, read back in the same sequence by
		// createFromParcel.
		dest.writeInt(bill_id);
		dest.writeInt(tid);
		dest.writeString(title);
		dest.writeLong(stime);
		dest.writeLong(ftime);
		dest.writeInt(status);
		dest.writeString(serial_no);
		dest.writeInt(visit_status);
		dest.writeInt(cus_remark);
		dest.writeDouble(real_money);
		dest.writeDouble(parts_money);
		dest.writeDouble(pro_money);
		dest.writeDouble(pdtmoney);
		dest.writeInt(is_hconfirm);
		dest.writeLong(hconfirm_time);
		dest.writeDouble(should_charge);
		dest.writeString(cusname);
		dest.writeString(cname);
		dest.writeString(area);
		dest.writeString(addr);
		dest.writeString(hstatus_str);
		dest.writeList(mUserList);
		dest.writeMap(mUserMap);
		dest.writeParcelable(mSelectItem, flags);
		dest.writeMap(mRFMap);
	}

	public static final Parcelable.Creator<RecordItem> CREATOR = new Creator<RecordItem>() {

		@Override
		public RecordItem createFromParcel(Parcel source) {
			// A fresh instance supplies empty collections for readList and readMap to fill; the
			// class loaders let the map values and the SelectItem be rebuilt as their own types.
			RecordItem item = new RecordItem();

			item.setBill_id(source.readInt());
			item.setTid(source.readInt());
			item.setTitle(source.readString());
			item.setStime(source.readLong());
			item.setFtime(source.readLong());
			item.setStatus(source.readInt());
			item.setSerial_no(source.readString());
			item.setVisit_status(source.readInt());
			item.setCus_remark(source.readInt());
			item.setReal_money(source.readDouble());
			item.setParts_money(source.readDouble());
			item.setPro_money(source.readDouble());
			item.setPdtmoney(source.readDouble());
			item.setIs_hconfirm(source.readInt());
			item.setHconfirm_time(source.readLong());
			item.setShould_charge(source.readDouble());
			item.setCusname(source.readString());
			item.setCname(source.readString());
			item.setArea(source.readString());
			item.setAddr(source.readString());
			item.setHstatus_str(source.readString());
			source.readList(item.mUserList, Integer.class.getClassLoader());
			source.readMap(item.mUserMap, UserItem.class.getClassLoader());
			// The SelectItem created by the field initializer is replaced by the one read from the
			// parcel.
			item.mSelectItem = (SelectItem) source.readParcelable(SelectItem.class.getClassLoader());
			source.readMap(item.mRFMap, RFItem.class.getClassLoader());

			return item;
		}

		@Override
		public RecordItem[] newArray(int size) {
			// Required by Parcelable.Creator for typed arrays; the elements start as null.
			return new RecordItem[size];
		}
	};

}
