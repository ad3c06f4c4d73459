/*
 * Holds the fields of one income entry as parsed from a reply. With the defaults of 0 and empty
 * strings, a freshly created item shows blank text, and a settle_time of 0 makes the adapter leave
 * its income blank.
 */
package com.lanvelin.order.royalty;

public class RoyaltyItem {

	private int bill_id = 0;
	private String title = "";
	private long ftime = 0;
	private String serial_no = "";
	private long settle_time = 0;
	private double income = 0;

	public RoyaltyItem() {
		super();
	}

	public int getBill_id() {
		return bill_id;
	}

	public void setBill_id(int bill_id) {
		this.bill_id = bill_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getFtime() {
		return ftime;
	}

	public void setFtime(long ftime) {
		this.ftime = ftime;
	}

	public String getSerial_no() {
		return serial_no;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public long getSettle_time() {
		return settle_time;
	}

	public void setSettle_time(long settle_time) {
		this.settle_time = settle_time;
	}

	public double getIncome() {
		return income;
	}

	public void setIncome(double income) {
		this.income = income;
	}
}
