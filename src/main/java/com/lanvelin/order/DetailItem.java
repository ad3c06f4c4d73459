/*
 * Holds one product row with name, code, unit, unit price, quantity and subtotal, parcelled as
 * three strings followed by three doubles. The subtotal is stored as given and never computed from
 * price and number here, so a caller that changes either must set total itself.
 */
package com.lanvelin.order;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 明细（一行产品：名称、编码、单位、单价、数量、小计）
 *
 */
public class DetailItem implements Parcelable {

	private String name = "";// 名称
	private String code = "";// 编码
	private String unit = "";// 单位
	/**
	 * Price and quantity are doubles, so fractional quantities are allowed; a value such as 0.1 is
	 * not held exactly in binary.
	 */
	private double price = 0;// 单价
	private double number = 0;// 数量
	private double total = 0;// 小计

	public DetailItem() {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public double getNumber() {
		return number;
	}

	public void setNumber(double number) {
		this.number = number;
	}

	public double getTotal() {
		return total;
	}

	/**
	 * Nothing ties total to price × number; for price 2.5 and number 4 the caller must pass 10
	 * itself.
	 */
	public void setTotal(double total) {
		this.total = total;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(unit);
		dest.writeDouble(price);
		dest.writeDouble(number);
		dest.writeDouble(total);
	}

	public static final Creator<DetailItem> CREATOR = new Creator<DetailItem>() {

		@Override
		public DetailItem createFromParcel(Parcel source) {
			// Reads mirror writeToParcel: the strings name, code and unit, then the doubles price,
			// number and total.
			DetailItem item = new DetailItem();
			item.name = source.readString();
			item.code = source.readString();
			item.unit = source.readString();
			item.price = source.readDouble();
			item.number = source.readDouble();
			item.total = source.readDouble();
			return item;
		}

		@Override
		public DetailItem[] newArray(int size) {
			return new DetailItem[size];
		}
	};
}
