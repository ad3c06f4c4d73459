/*
 * Holds a template id, name and order count; tid has no getter, so only the name and count are
 * read back.
 */
package com.lanvelin.order.record.bill;

/**
 * 模板（模板ID、名称、工单数）
 *
 */
public class TTempItem {

	private int tid = 0;// 模板ID
	private String tname = "";// 模板名称
	private int size = 0;// 工单数

	public TTempItem() {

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

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
