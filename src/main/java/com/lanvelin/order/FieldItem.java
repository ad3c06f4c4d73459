/*
 * Describes one field: its id, name, type, default text, selectable text, integer settings, sort
 * position and three lists parsed from JSON. Each onUnPackage method clears its list and refills
 * it from a JSON array string. It skips entries whose keys are absent or null and URL-decodes text
 * through TextLogic. The item is Parcelable: the scalar fields and the detail list are written and
 * read in one fixed order.
 */
package com.lanvelin.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.TextLogic;

public class FieldItem implements Parcelable{
	
	public FieldItem(){
		
	}
	
	private int fid = 0;
	private String fname = "";
	private int ftype = 0;
	private String default_text = "";
	private String selectable = "";
	private int is_receipt = 0;
	private int is_need = 0;
	private int is_stat = 0;
	/**
	 * FieldComparator uses this value to order field ids, smallest first.
	 */
	private int sort = 0;
	private int is_hconfirm = 0;
	private int csign_flag = 0;
	private int show_money = 0;
	private int alter_price = 0;
	private ArrayList<DetailItem> mDetailList = new ArrayList<DetailItem>();
	private ArrayList<BdidItem> mBelongList = new ArrayList<BdidItem>();
	private ArrayList<FeeItem> mFeeList = new ArrayList<FeeItem>();
	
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

	public int getFtype() {
		return ftype;
	}

	public void setFtype(int ftype) {
		this.ftype = ftype;
	}

	public String getDefault_text() {
		return default_text;
	}

	public void setDefault_text(String default_text) {
		this.default_text = default_text;
	}

	public String getSelectable() {
		return selectable;
	}

	public void setSelectable(String selectable) {
		this.selectable = selectable;
	}

	public int getIs_receipt() {
		return is_receipt;
	}

	public void setIs_receipt(int is_receipt) {
		this.is_receipt = is_receipt;
	}

	public int getIs_need() {
		return is_need;
	}

	public void setIs_need(int is_need) {
		this.is_need = is_need;
	}

	public int getIs_stat() {
		return is_stat;
	}

	public void setIs_stat(int is_stat) {
		this.is_stat = is_stat;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	/**
	 * Returns the live list, so changes made by the caller change this item.
	 */
	public ArrayList<DetailItem> getDetailList() {
		return mDetailList;
	}

	public DetailItem getDetailListItem(int position) {
		return mDetailList.get(position);
	}
	
	public int getDetailListSize(){
		return mDetailList.size();
	}
	
	public void addDetailList(DetailItem item){
		mDetailList.add(item);
	}
	
	public void clearDetailList(){
		mDetailList.clear();
	}
	
	public void onUnPackageDetail(String data, TextLogic mText){
		try {
			// The list is cleared before parsing. Bad input therefore leaves it empty, or holding
			// only the entries read before the failure.
			mDetailList.clear();
			// If data is not a JSON array, the cast throws and the catch below swallows it. A
			// parse error ends the same way.
			JSONArray mArray = (JSONArray)new JSONTokener(data).nextValue();
			for(int i = 0; i < mArray.length(); i ++){
				JSONObject mObject = mArray.getJSONObject(i);
				// isNull is true for an absent key or a JSON null, so an entry lacking any of the
				// four keys is skipped. For
				// [{"name":"a","price":2,"serial":"s","unit":"u"},{"name":"b"}] only the first
				// entry becomes a DetailItem.
				if(mObject.isNull("name")||mObject.isNull("price")||
						mObject.isNull("serial")||mObject.isNull("unit")){
					continue;
				}
				DetailItem item = new DetailItem();
				String name = mObject.getString("name");
				String serial = mObject.getString("serial");
				String unit = mObject.getString("unit");
				// getDouble also accepts a numeric string such as "2.5". Any other value throws
				// and stops the loop.
				double price = mObject.getDouble("price");
				item.setName(mText.deCodeUrl(name));
				item.setUnit(mText.deCodeUrl(unit));
				item.setPrice(price);
				item.setCode(mText.deCodeUrl(serial));
				mDetailList.add(item);
			}
		} catch (Exception e) {
		}
	}
	
	public ArrayList<BdidItem> getBelongList(){
		return mBelongList;
	}
	
	public void onUnPackageBdid(String data, TextLogic mText){
		try {
			// Follows the same pattern as the detail list: the list is cleared first, entries
			// missing title, belong_id or type are skipped, and any failure ends parsing.
			mBelongList.clear();
			JSONArray mArray = (JSONArray)new JSONTokener(data).nextValue();
			for(int i = 0; i < mArray.length(); i ++){
				JSONObject mObject = mArray.getJSONObject(i);
				if(mObject.isNull("title")||mObject.isNull("belong_id")||
						mObject.isNull("type")){
					continue;
				}
				BdidItem item = new BdidItem();
				String title = mObject.getString("title");
				// getInt takes a number or a numeric string. A fractional value such as 3.7 is cut
				// to 3.
				int belong_id = mObject.getInt("belong_id");
				int type = mObject.getInt("type");
				item.setTitle(mText.deCodeUrl(title));
				item.setBelong_id(belong_id);
				item.setType(type);
				mBelongList.add(item);
			}
		} catch (Exception e) {
		}
	}
	
	public ArrayList<FeeItem> getFeeList(){
		return mFeeList;
	}
	
	public void onUnPackageFee(String data, TextLogic mText){
		try {
			mFeeList.clear();
			JSONArray mArray = (JSONArray)new JSONTokener(data).nextValue();
			for(int i = 0; i < mArray.length(); i ++){
				JSONObject mObject = mArray.getJSONObject(i);
				// An entry is kept only if it has id, text and type.
				if(mObject.isNull("id")||mObject.isNull("text")||
						mObject.isNull("type")){
					continue;
				}
				FeeItem item = new FeeItem();
				// The JSON key is text, but after decoding the value is stored as the fee's name.
				String title = mObject.getString("text");
				int id = mObject.getInt("id");
				int type = mObject.getInt("type");
				item.setName(mText.deCodeUrl(title));
				item.setId(id);
				item.setType(type);
				mFeeList.add(item);
			}
		} catch (Exception e) {
		}
	}

	public int getIs_hconfirm() {
		return is_hconfirm;
	}

	public void setIs_hconfirm(int is_hconfirm) {
		this.is_hconfirm = is_hconfirm;
	}

	public int getCsign_flag() {
		return csign_flag;
	}

	public void setCsign_flag(int csign_flag) {
		this.csign_flag = csign_flag;
	}

	public int getShow_money() {
		return show_money;
	}

	public void setShow_money(int show_money) {
		this.show_money = show_money;
	}

	public int getAlter_price() {
		return alter_price;
	}

	public void setAlter_price(int alter_price) {
		this.alter_price = alter_price;
	}

	public static final Creator<FieldItem> CREATOR = new Creator<FieldItem>(){

		@Override
		public FieldItem createFromParcel(Parcel source) {
			FieldItem item = new FieldItem();
			// Each read matches one write in writeToParcel, in the same order. A new field must be
			// added at the same place on both sides.
			item.fid = source.readInt();
			item.fname = source.readString();
			item.ftype = source.readInt();
			item.default_text = source.readString();
			item.selectable = source.readString();
			item.is_receipt = source.readInt();
			item.is_need = source.readInt();
			item.is_stat = source.readInt();
			item.sort = source.readInt();
			item.is_hconfirm = source.readInt();
			item.csign_flag = source.readInt();
			item.show_money = source.readInt();
			item.alter_price = source.readInt();
			// The detail list is read last with DetailItem.CREATOR, matching writeTypedList.
			source.readTypedList(item.mDetailList, DetailItem.CREATOR);
			return item;
		}

		@Override
		public FieldItem[] newArray(int size) {
			return new FieldItem[size];
		}
		
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(fid);
		dest.writeString(fname);
		dest.writeInt(ftype);
		dest.writeString(default_text);
		dest.writeString(selectable);
		dest.writeInt(is_receipt);
		dest.writeInt(is_need);
		dest.writeInt(is_stat);
		dest.writeInt(sort);
		dest.writeInt(is_hconfirm);
		dest.writeInt(csign_flag);
		dest.writeInt(show_money);
		dest.writeInt(alter_price);
		dest.writeTypedList(mDetailList);
	}

}
