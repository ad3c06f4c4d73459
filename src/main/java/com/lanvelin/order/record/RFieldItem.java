/*
 * Holds one field of a statistics template with its id, name, type and a summed value. fid can be
 * set but has no getter here, so only name, type and value are read back.
 */
package com.lanvelin.order.record;

/**
 * 统计模板中的一个字段（字段ID、名称、类型、合计值）
 *
 */
public class RFieldItem {

	private int fid = 0;// 字段ID
	private String fname = "";// 字段名称
	private int ftype = 0;// 字段类型
	private double value = 0;// 合计值

	public RFieldItem() {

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

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
