/*
 * Holds one template record: scalar attributes, a FieldData, a NotchItem, a duplicate-free list of
 * process sort keys with a map of ProceItem objects keyed by the same sort, and a list of
 * HstatusItem parsed from JSON. The process list and map are filled separately by callers but
 * cleared together by clearProceList. The item can be written to a Parcel and rebuilt by CREATOR,
 * which reads the values back in exactly the order writeToParcel writes them.
 */
package com.lanvelin.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class TempItem implements Parcelable  {

	private int tid = 0;
	private String tname = "";
	private int status = 0;
	private long update_time = 0;
	private long update = 0;
	private String share_url = "";
	private int eday = 0;
	private int sort = 0;
	private String etime = "";
	private boolean isTitle = false;
	private int csign_flag = 0;
	private NotchItem mNotchItem = new NotchItem();
	
	private String json = "";
	private FieldData mFieldData = new FieldData();
	
	/**
	 * Insertion-ordered sort keys without duplicates; addProceList(3), addProceList(5),
	 * addProceList(3) leaves [3, 5].
	 */
	private ArrayList<Integer> mProceList = new ArrayList<Integer>();
	/**
	 * Entries appear in the order of the first getProceMap(sort) call for each key, which need not
	 * match the order of mProceList.
	 */
	private LinkedHashMap<Integer, ProceItem> mProceMap = new LinkedHashMap<Integer, ProceItem>();
	
	/**
	 * Only onUnPackageHstatus fills this list, replacing its previous contents.
	 */
	private ArrayList<HstatusItem> mHList = new ArrayList<HstatusItem>();
	
	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	public long getUpdate() {
		return update;
	}

	public void setUpdate(long update) {
		this.update = update;
	}
	
	public boolean isTitle() {
		return isTitle;
	}

	public void setTitle(boolean isTitle) {
		this.isTitle = isTitle;
	}
	
	public int getCsign_flag() {
		return csign_flag;
	}

	public void setCsign_flag(int csign_flag) {
		this.csign_flag = csign_flag;
	}

	public NotchItem getNotchItem() {
		return mNotchItem;
	}

	public void setNotchItem(NotchItem mNotchItem) {
		this.mNotchItem = mNotchItem;
	}

	public String getJson() {
		return json;
	}
	
	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public int getEday() {
		return eday;
	}

	public void setEday(int eday) {
		this.eday = eday;
	}
	
	public String getEtime() {
		return etime;
	}

	public void setEtime(String etime) {
		this.etime = etime;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public FieldData getFieldData() {
		return mFieldData;
	}
	
	public ArrayList<Integer> getProceList() {
		return mProceList;
	}

	public int getProceListSize() {
		return mProceList.size();
	}

	/**
	 * Auto-unboxes the stored Integer; an index outside 0..size-1 throws
	 * IndexOutOfBoundsException.
	 */
	public int getProceListItem(int index) {
		return mProceList.get(index);
	}

	/**
	 * contains compares the boxed value by equals, so duplicates are detected by value in a linear
	 * scan.
	 */
	public void addProceList(int sort) {
		if (!mProceList.contains(sort)) {
			mProceList.add(sort);
		}
	}

	/**
	 * Clears both structures so the map keeps no ProceItem for a sort that is no longer listed.
	 */
	public void clearProceList() {
		mProceList.clear();
		mProceMap.clear();
	}

	/**
	 * Get-or-create: an unknown sort gets a new ProceItem carrying that sort, stored before it is
	 * returned, so the result is never null. Asking for 7 on an empty map leaves one entry keyed
	 * 7, even if 7 is not in mProceList.
	 */
	public ProceItem getProceMap(int sort) {
		ProceItem mItem = mProceMap.get(sort);

		if (mItem == null) {
			mItem = new ProceItem();
			mItem.setSort(sort);
			mProceMap.put(sort, mItem);
		}
		return mItem;
	}
	
	public LinkedHashMap<Integer, ProceItem> getProceMap() {
		return mProceMap;
	}
	
	/**
	 * Expects a top-level JSON array of objects. Objects whose "title" or "values" is missing or
	 * null are skipped, so the list can end up shorter than the array.
	 */
	public void onUnPackageHstatus(String json) {
		try {
			// The cast runs before mHList.clear(), so a non-array top-level value throws straight
			// into the catch and leaves the previous list untouched.
			JSONArray jArray = (JSONArray)new JSONTokener(json).nextValue();
			JSONObject object;
			JSONArray mArray;
			HstatusItem mItem;
			// Any failure after this point leaves mHList holding only the items completed before
			// the error.
			mHList.clear();
			for (int i = 0; i < jArray.length(); i++) {
				object = jArray.getJSONObject(i);
				if (!object.isNull("title") && !object.isNull("values")) {
					mItem = new HstatusItem();
					mItem.title = object.getString("title");
					mArray = object.getJSONArray("values");
					// An empty "values" array gives a zero-length int array rather than a skipped
					// item.
					mItem.values = new int[mArray.length()]; 
					for (int j = 0; j < mArray.length(); j++) {
						// The cast succeeds only for values JSONTokener parsed as Integer. A value
						// such as 1.5 (a Double) or one beyond int range (a Long) throws
						// ClassCastException and ends the whole parse.
						mItem.values[j] = (Integer)mArray.get(j);
					}
					mHList.add(mItem);
				}
			}
		} catch (Exception e) {
		}
		
	}
	
	public ArrayList<HstatusItem> getHList() {
		return mHList;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the read order in createFromParcel; adding or moving a value
		// needs the same change in both places.
		dest.writeInt(this.tid);
		dest.writeString(this.tname);
		dest.writeInt(this.status);
		dest.writeLong(this.update_time);
		dest.writeLong(this.update);
		dest.writeString(this.share_url);
		dest.writeString(this.json);
		// A boolean is stored as 1 or 0 through writeInt.
		dest.writeInt(this.isTitle ? 1 : 0);
		dest.writeInt(this.csign_flag);
		dest.writeInt(this.sort);
		dest.writeList(this.mProceList);
		dest.writeMap(this.mProceMap);
		dest.writeParcelable(this.mFieldData, flags);
		dest.writeParcelable(this.mNotchItem, flags);
	}
	
	public static final Parcelable.Creator<TempItem> CREATOR = new Parcelable.Creator<TempItem>() {

		@Override
		public TempItem createFromParcel(Parcel source) {
			// Starts from a default-constructed item, so mProceList and mProceMap are empty
			// containers that readList and readMap fill in place.
			TempItem mItem = new TempItem();
			mItem.tid = source.readInt();
			mItem.tname = source.readString();
			mItem.status = source.readInt();
			mItem.update_time = source.readLong();
			mItem.update = source.readLong();
			mItem.share_url = source.readString();
			mItem.json = source.readString();
			// Any stored value other than 1 reads back as false.
			mItem.isTitle = source.readInt() == 1 ? true : false;
			mItem.csign_flag = source.readInt();
			mItem.sort = source.readInt();
			source.readList(mItem.mProceList, Integer.class.getClassLoader());
			source.readMap(mItem.mProceMap, ProceItem.class.getClassLoader());
			// Replaces the default FieldData and NotchItem built by the field initialisers with
			// the instances read from the parcel.
			mItem.mFieldData = source.readParcelable(FieldData.class.getClassLoader());
			mItem.mNotchItem = source.readParcelable(NotchItem.class.getClassLoader());
			return mItem;
		}

		@Override
		public TempItem[] newArray(int size) {
			return new TempItem[size];
		}

	};
	
}
