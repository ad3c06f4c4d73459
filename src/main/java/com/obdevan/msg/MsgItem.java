/*
 * Mutable holder for one recent-chat row. Every field starts non-null, including item with an
 * empty NewsItem, so the list can draw a row before any message has been set.
 */
package com.obdevan.msg;

import com.quadalix.cn.news.NewsItem;

/**
 * One row of the recent-chat list (a RecentMessage row): its row id, the chat title, the unread
 * count, the latest message, and the input state kept for the chat (type 0 means audio input,
 * with the typed content and its face-replaced sequence).
 */
public class MsgItem {

	private int RowId = 0;
	private String title = "";
	private int readSzie = 0;
	private int type = 0;
	private String content = "";
	/**
	 * A CharSequence can carry text spans, which a plain String cannot.
	 */
	private CharSequence sequence = "";
	private NewsItem item = new NewsItem();

	public int getRowId() {
		return RowId;
	}

	/**
	 * MsgData keys rows by long but stores the id here as an int, narrowing it with a cast.
	 */
	public void setRowId(int rowId) {
		RowId = rowId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getReadSzie() {
		return readSzie;
	}

	public void setReadSzie(int readSzie) {
		this.readSzie = readSzie;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public CharSequence getSequence() {
		return sequence;
	}

	public void setSequence(CharSequence sequence) {
		this.sequence = sequence;
	}

	public NewsItem getItem() {
		return item;
	}

	public void setItem(NewsItem item) {
		this.item = item;
	}
}
