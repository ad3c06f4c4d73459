/*
 * Holds one parts document and carries it between screens as a Parcelable. The flat header fields
 * are written and read in one fixed order, followed by the selected parts as a nested Parcelable,
 * then the step list, step map, image list and file list. Approval steps are kept twice:
 * mProceList holds their order as sort keys, and mProceMap holds each step by that key.
 * getProceMap fills the map on demand, while only addProceList changes the order. The constructor
 * creates the collections, and getters expose the image and file lists directly, so callers can
 * change them in place.
 */
package com.obdevan.parts;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.obdevan.parts.select.SelectItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One parts document (storage, out, receive, return, check or allot form): header fields, the
 * selected parts, the approval steps kept by sort key, and the attached pictures and files.
 */
public class PartsAItem implements Parcelable {

    private int aid = 0;
    private int tid = 0;
    private String title = "";
    private int type = 0;
    private int mid = 0;
    private int sid = 0;
    private long date = 0;
    private int acid = 0;
    private int buid = 0;
    private String buname = "";
    private String remark = "";
    private int creator = 0;
    private String cname = "";
    private String full = "";
    private String initial = "";
    private long ctime = 0;
    private long utime = 0;
    private int status = 0;
    private double sum = 0;
    /**
     * There is no setter; only createFromParcel replaces this object with the one read from the
     * parcel.
     */
    private SelectItem mSelectItem;
    /**
     * Sort keys of the approval steps in display order; duplicates are not checked.
     */
    private ArrayList<Integer> mProceList;
    /**
     * LinkedHashMap iterates in first-insertion order, which follows getProceMap calls or the
     * parcel, not mProceList.
     */
    private LinkedHashMap<Integer, PartsPItem> mProceMap;
    private ArrayList<ImageUrlItem> mImageList;
    private ArrayList<FileItemData> mFileList;

    /**
     * All collections start empty and non-null, so sizes and getters work on a new item.
     */
    public PartsAItem() {
        mSelectItem = new SelectItem();
        mProceList = new ArrayList<Integer>();
        mProceMap = new LinkedHashMap<Integer, PartsPItem>();
        mImageList = new ArrayList<ImageUrlItem>();
        mFileList = new ArrayList<FileItemData>();
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getAcid() {
        return acid;
    }

    public void setAcid(int acid) {
        this.acid = acid;
    }

    public int getBuid() {
        return buid;
    }

    public void setBuid(int buid) {
        this.buid = buid;
    }

    public String getBuname() {
        return buname;
    }

    public void setBuname(String buname) {
        this.buname = buname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getCreator() {
        return creator;
    }

    public void setCreator(int creator) {
        this.creator = creator;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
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

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getSum() {
        return sum;
    }

    public void setSum(double sum) {
        this.sum = sum;
    }

    public SelectItem getSelectItem() {
        return mSelectItem;
    }

    /**
     * Unboxes the stored Integer; an index outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public int getProceListItem(int index) {
        return mProceList.get(index);
    }

    public int getProceListSize() {
        return mProceList.size();
    }

    public void addProceList(int sort) {
        mProceList.add(sort);
    }

    /**
     * Clears only the order; steps stay in mProceMap and are returned again by getProceMap for the
     * same key.
     */
    public void clearProceList() {
        mProceList.clear();
    }

    /**
     * Never returns null: an unknown sort key gets a new step with only its sort set, which is
     * stored. It is not added to the step list.
     */
    public PartsPItem getProceMap(int sort) {
        // For example, getProceMap(3) on an empty map stores a step with sort 3, and a second call
        // returns that same object.
        PartsPItem mItem = mProceMap.get(sort);
        if (mItem == null) {
            mItem = new PartsPItem();
            mItem.setSort(sort);
            mProceMap.put(sort, mItem);
        }
        return mItem;
    }

    /**
     * Returns the live list, so adding to it is the same as calling addImageList.
     */
    public ArrayList<ImageUrlItem> getImageList() {
        return mImageList;
    }

    public ImageUrlItem getImageListItem(int position) {
        return mImageList.get(position);
    }

    public int getImageListSize() {
        return mImageList.size();
    }

    public void addImageList(ImageUrlItem item) {
        mImageList.add(item);
    }

    public void clearImageList() {
        mImageList.clear();
    }

    /**
     * Returns the live list, so adding to it is the same as calling addFileList.
     */
    public ArrayList<FileItemData> getFileList() {
        return mFileList;
    }

    public FileItemData getFileListItem(int position) {
        return mFileList.get(position);
    }

    public int getFileListSize() {
        return mFileList.size();
    }

    public void addFileList(FileItemData item) {
        mFileList.add(item);
    }

    public void clearFileList() {
        mFileList.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel.
        dest.writeInt(aid);
        dest.writeInt(tid);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeInt(mid);
        dest.writeInt(sid);
        dest.writeLong(date);
        dest.writeInt(acid);
        dest.writeInt(buid);
        dest.writeString(buname);
        dest.writeString(remark);
        dest.writeInt(creator);
        dest.writeString(cname);
        dest.writeString(full);
        dest.writeString(initial);
        dest.writeLong(ctime);
        dest.writeLong(utime);
        dest.writeInt(status);
        dest.writeDouble(sum);
        // writeParcelable records the class name before the data, which readParcelable resolves
        // with the class loader given on the read side.
        dest.writeParcelable(mSelectItem, flags);
        // writeList and writeMap tag each element with its type, so Integer keys, PartsPItem
        // values and the image and file items must be values Parcel can write.
        dest.writeList(mProceList);
        dest.writeMap(mProceMap);
        dest.writeList(mImageList);
        dest.writeList(mFileList);
    }

    public static final Creator<PartsAItem> CREATOR = new Creator<PartsAItem>() {
        @SuppressWarnings("unchecked")
        @Override
        public PartsAItem createFromParcel(Parcel source) {
            // The constructor makes the empty collections that readList and readMap fill below;
            // both add to the collection passed in.
            PartsAItem mItem = new PartsAItem();
            mItem.aid = source.readInt();
            mItem.tid = source.readInt();
            mItem.title = source.readString();
            mItem.type = source.readInt();
            mItem.mid = source.readInt();
            mItem.sid = source.readInt();
            mItem.date = source.readLong();
            mItem.acid = source.readInt();
            mItem.buid = source.readInt();
            mItem.buname = source.readString();
            mItem.remark = source.readString();
            mItem.creator = source.readInt();
            mItem.cname = source.readString();
            mItem.full = source.readString();
            mItem.initial = source.readString();
            mItem.ctime = source.readLong();
            mItem.utime = source.readLong();
            mItem.status = source.readInt();
            mItem.sum = source.readDouble();
            // Replaces the SelectItem made by the constructor with the one read from the parcel.
            mItem.mSelectItem = source.readParcelable(SelectItem.class.getClassLoader());
            // Each read takes the list or map written at the same position in writeToParcel; the
            // class loader lets the parcel rebuild elements of that class.
            source.readList(mItem.mProceList, Integer.class.getClassLoader());
            source.readMap(mItem.mProceMap, PartsPItem.class.getClassLoader());
            source.readList(mItem.mImageList, ImageUrlItem.class.getClassLoader());
            source.readList(mItem.mFileList, FileItemData.class.getClassLoader());
            return mItem;
        }

        @Override
        public PartsAItem[] newArray(int size) {
            // Only allocates an array of the given size with every slot null.
            return new PartsAItem[size];
        }
    };
}
