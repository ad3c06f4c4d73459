/*
 * Holds a scanned search hit: a type, a customer id, name and phone, and an order id, title and
 * serial number. Only setters exist here, so the values are written but cannot be read back
 * through this class.
 */
package com.lanvelin.order.search;

/**
 * 扫码搜索到的工单（或客户）
 *
 */
public class SearchItem {

	private int type = 0;// 类型
	private int cid = 0;// 客户ID
	private String cname = "";// 客户名称
	private String phone = "";// 电话
	private int bill_id = 0;// 工单ID
	private String title = "";// 工单标题
	private String serial_no = "";// 工单编号

	public void setType(int type) {
		this.type = type;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public void setCname(String cname) {
		this.cname = cname;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setBill_id(int bill_id) {
		this.bill_id = bill_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}
}
