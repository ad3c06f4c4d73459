/*
 * Parcelable holder for one push message: its text, push time, type, id and group id, which
 * default to an empty string or zero. writeToParcel and CREATOR must handle the fields in the same
 * order (string, long, then three ints), or values shift into the wrong fields.
 */
package com.quadalix.service.push;

import android.os.Parcel;
import android.os.Parcelable;

public class PushItem implements Parcelable {

	private String message = "";
	/**
	 * Held in seconds, since PushNotification multiplies it by 1000 before setWhen.
	 */
	private long push_time = 0;
	private int message_type = 0;
	private int message_id = 0;
	private int GroupId = 0;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getPush_time() {
		return push_time;
	}

	public void setPush_time(long push_time) {
		this.push_time = push_time;
	}

	public int getMessage_type() {
		return message_type;
	}

	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public int getGroupId() {
		return GroupId;
	}

	public void setGroupId(int groupId) {
		GroupId = groupId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(message);
		dest.writeLong(push_time);
		dest.writeInt(message_type);
		dest.writeInt(message_id);
		dest.writeInt(GroupId);
	}

	public static final Creator<PushItem> CREATOR = new Creator<PushItem>() {
		@Override
		public PushItem createFromParcel(Parcel source) {
			// Fields are filled directly in write order; a field added to writeToParcel needs a
			// matching read here at the same position.
			PushItem data = new PushItem();
			data.message = source.readString();
			data.push_time = source.readLong();
			data.message_type = source.readInt();
			data.message_id = source.readInt();
			data.GroupId = source.readInt();
			return data;
		}

		@Override
		public PushItem[] newArray(int size) {
			return new PushItem[size];
		}
	};

}
