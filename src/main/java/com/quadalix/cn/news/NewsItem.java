/*
 * Mutable record for one message, built and read through plain getters and setters. Every number
 * starts at zero, every string starts empty and sequence stays null until set. The picture URLs
 * live in an ImageUrlItem created with the record and reached only through getImage.
 */
package com.quadalix.cn.news;

import com.quadalix.imageloader.ImageUrlItem;

/**
 * One chat message (row of the Message table): the conversation (staff or group), sender,
 * time, read/send/play state, type and content, with the picture, audio, location and file
 * details of those message types, and the text as shown (sequence, with faces and links).
 */
public class NewsItem {

	/**
	 * Row id of the stored message. It is a long, while the staff, group and sender ids are int.
	 */
	private long rowId = 0;
	private int staffId = 0;
	private int groupId = 0;
	private int sendId = 0;
	private int time = 0;
	private int isRead = 0;
	private int isSend = 0;
	private int audioPaly = 0;
	private int audioTime = 0;
	private int audioLen = 0;
	/**
	 * type chooses which of the picture, audio, location and file fields apply. Nothing here
	 * checks that they match.
	 */
	private int type = 0;
	private String title = "";
	private String content = "";
	private double latitude = 0;
	private double longitude = 0;
	private int file_type = 0;
	/**
	 * A long, so sizes beyond the int range fit.
	 */
	private long file_size = 0;
	/**
	 * Null by default, so display code must handle a message whose sequence was never set.
	 */
	private CharSequence sequence;
	/** Small and big picture URLs of a picture message; filled in place through getImage(). */
	private ImageUrlItem image = new ImageUrlItem();

	public long getRowId() {
		return rowId;
	}
	public void setRowId(long rowId) {
		this.rowId = rowId;
	}
	
	public int getStaffId() {
		return staffId;
	}
	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}
	
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	
	public int getSendId() {
		return sendId;
	}
	public void setSendId(int sendId) {
		this.sendId = sendId;
	}
	
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
	
	public int getIsRead() {
		return isRead;
	}
	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
	
	public int getIsSend() {
		return isSend;
	}
	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}
	
	public int getAudioPaly() {
		return audioPaly;
	}
	public void setAudioPaly(int audioPaly) {
		this.audioPaly = audioPaly;
	}
	
	public int getAudioTime() {
		return audioTime;
	}
	public void setAudioTime(int audioTime) {
		this.audioTime = audioTime;
	}
	
	public int getAudioLen() {
		return audioLen;
	}
	public void setAudioLen(int audioLen) {
		this.audioLen = audioLen;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public int getFile_type() {
		return file_type;
	}
	public void setFile_type(int file_type) {
		this.file_type = file_type;
	}
	
	public long getFile_size() {
		return file_size;
	}
	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}
	
	public CharSequence getSequence() {
		return sequence;
	}
	public void setSequence(CharSequence sequence) {
		this.sequence = sequence;
	}
	
	/**
	 * Returns the held item itself, not a copy, so URL changes made through it stay in this
	 * message. There is no setter to replace it.
	 */
	public ImageUrlItem getImage() {
		return image;
	}
}
