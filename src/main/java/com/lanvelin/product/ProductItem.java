/*
 * Product record that Android can pass between components as a Parcelable. writeToParcel writes
 * the eight fields in a fixed order, and CREATOR reads them back in that same order into a fresh
 * item. Because of this, the field sequence in both methods has to change together.
 */
package com.lanvelin.product;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 产品
 *
 */
public class ProductItem implements Parcelable {

	private int pid = 0;// 产品ID
	private int cid = 0;// 分类ID
	private int type = 0;// 类型
	private String name = "";// 名称
	private String spic = "";// 图片
	private String serial = "";// 编号
	private String unit = "";// 单位
	private double price = 0;// 单价

	public ProductItem() {

	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpic() {
		return spic;
	}

	public void setSpic(String spic) {
		this.spic = spic;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the layout of the parcel: three ints, four strings, then a double.
		// createFromParcel must read the same sequence.
		dest.writeInt(pid);
		dest.writeInt(cid);
		dest.writeInt(type);
		dest.writeString(name);
		dest.writeString(spic);
		dest.writeString(serial);
		dest.writeString(unit);
		dest.writeDouble(price);
	}

	public static final Creator<ProductItem> CREATOR = new Creator<ProductItem>() {

		@Override
		public ProductItem createFromParcel(Parcel source) {
			// Fields are assigned directly, so no setter code runs, and each read must match the
			// type written at the same position.
			ProductItem item = new ProductItem();
			item.pid = source.readInt();
			item.cid = source.readInt();
			item.type = source.readInt();
			item.name = source.readString();
			item.spic = source.readString();
			item.serial = source.readString();
			item.unit = source.readString();
			item.price = source.readDouble();
			return item;
		}

		@Override
		public ProductItem[] newArray(int size) {
			// Only allocates an array of the given size with every slot null.
			return new ProductItem[size];
		}
	};
}
