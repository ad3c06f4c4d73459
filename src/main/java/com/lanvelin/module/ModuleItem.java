/*
 * Holds one work-order template with its id, category id, name, remark and an intro-page address.
 * It is Parcelable so it can travel in an Intent.
 */
package com.lanvelin.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 工单模板
 *
 */
public class ModuleItem implements Parcelable {

	private int tid = 0;// 模板ID
	private int cid = 0;// 分类ID
	private String tname = "";// 模板名称
	private String remark = "";// 说明
	private String url = "";// 模板介绍页地址

	public ModuleItem() {

	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel layout is two ints then three strings; createFromParcel reads back in exactly
		// this order, so any new field must be appended in both places.
		dest.writeInt(tid);
		dest.writeInt(cid);
		dest.writeString(tname);
		dest.writeString(remark);
		dest.writeString(url);
	}

	public static final Creator<ModuleItem> CREATOR = new Creator<ModuleItem>() {

		@Override
		public ModuleItem createFromParcel(Parcel source) {
			// Built with the no-arg constructor and filled field by field, bypassing the setters,
			// in the order writeToParcel wrote them.
			ModuleItem item = new ModuleItem();
			item.tid = source.readInt();
			item.cid = source.readInt();
			item.tname = source.readString();
			item.remark = source.readString();
			item.url = source.readString();
			return item;
		}

		@Override
		public ModuleItem[] newArray(int size) {
			return new ModuleItem[size];
		}
	};
}
