/*
 * Holds a user id and three counters, surplus, complete and after, all starting at zero;
 * UnfinishedAdapter shows the counters as text in a user row.
 */
package com.lanvelin.order.record.unfinished;

public class UnfinItem {
	
	private int uid, surplus, complete, after;

	public UnfinItem(){
		uid = 0;
		surplus = 0;
		complete = 0;
		after = 0;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getSurplus() {
		return surplus;
	}

	public void setSurplus(int surplus) {
		this.surplus = surplus;
	}

	public int getComplete() {
		return complete;
	}

	public void setComplete(int complete) {
		this.complete = complete;
	}

	public int getAfter() {
		return after;
	}

	public void setAfter(int after) {
		this.after = after;
	}
}
