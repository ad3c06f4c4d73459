/*
 * Pairs a template id with its unfinished order count; only the count has a getter.
 */
package com.lanvelin.order.record.unfinished;

/**
 * 模板的未完成工单数
 *
 */
public class UnfinTItem {

	private int tid = 0;// 模板ID
	private int size = 0;// 未完成工单数

	public UnfinTItem() {

	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
