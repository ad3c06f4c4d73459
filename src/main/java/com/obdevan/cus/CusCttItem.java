/*
 * Mutable pair of ids with no validation; both start at 0.
 */
package com.obdevan.cus;

/**
 * Link of one contact (ctt_id) to one customer (cid), as stored in t_cus_ctt.
 */
public class CusCttItem {
	private int cid = 0;
	private int ctt_id = 0;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getCtt_id() {
		return ctt_id;
	}

	public void setCtt_id(int ctt_id) {
		this.ctt_id = ctt_id;
	}
}
