/*
 * Pairs a label with an amount for one balance line, and is Parcelable so it can be passed between
 * Android components. Only key and value are written to a parcel, so str_value comes back as the
 * empty string set by the constructor.
 */
package com.lanvelin.order.info;

import android.os.Parcel;
import android.os.Parcelable;

public class BalanceItem implements Parcelable{
	
	private String key;
	
	private double value;
	
	private String str_value;
	
	public BalanceItem(){
		key="";
		value=0;
		str_value="";
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
	
	public String getStrValue() {
		return str_value;
	}

	public void setStrValue(String str_value) {
		this.str_value = str_value;
	}
	
	public static final Parcelable.Creator<BalanceItem> CREATOR = new Parcelable.Creator<BalanceItem>() {  
        @Override  
        public BalanceItem createFromParcel(Parcel source) {  
            // Reads must follow the order used in writeToParcel: the string first, then the
            // double.
            BalanceItem item = new BalanceItem();  
            item.setKey(source.readString());
            item.setValue(source.readDouble());
            return item;  
        }  
  
        @Override  
        public BalanceItem[] newArray(int size) {  
            return new BalanceItem[size];  
        }  
    };  

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes key and then value; createFromParcel reads them in the same order.
		dest.writeString(key);
		dest.writeDouble(value);		
	}
}
