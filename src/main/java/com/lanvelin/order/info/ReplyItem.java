/*
 * Holds one reply as a Parcelable value: scalar fields for ids, creator, times, text and location,
 * plus three lists of users, images and files. Each list has a pair of methods that write it out
 * as a JSON object string under its own key and rebuild it from such a string. On the way out,
 * text values pass through TextLogic's enCodeUrl, and on the way in they pass through deCodeUrl.
 * The lists are created once by field initializers and afterwards only cleared or refilled, which
 * createFromParcel relies on when it reads straight into them. writeToParcel and createFromParcel
 * must keep the same field order.
 */
package com.lanvelin.order.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class ReplyItem implements Parcelable {

	/**
	 * Used only by setFileJson, to derive each file's type from its decoded name.
	 */
	private FileLogic mFileLogic = new FileLogic();

	private int reply_id = 0;
	private int creator_id = 0;
	private String creator_name = "";
	private long create_time = 0;
	private long update_time = 0;
	/**
	 * Stored and parceled as given; the JSON setters below take a parameter of the same name that
	 * shadows this field, so they never read or change it.
	 */
	private String json = "";
	private String content = "";
	private CharSequence contentCs = "";
	private int line_count = 0;
	private boolean isShrink = false;
	private double longitude = 0;
	private double latitude = 0;
	private String detail_addr = "";
	private ArrayList<UserItem> mUserList = new ArrayList<UserItem>();
	private ArrayList<ImageUrlItem> mImageList = new ArrayList<ImageUrlItem>();
	private ArrayList<FileItemData> mFileList = new ArrayList<FileItemData>();
	private int bill_id = 0;
	private int cid = 0;
	private int aid = 0;
	private int fac_aid = 0;
	private String title = "";

	public int getReply_id() {
		return reply_id;
	}
	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}
	public int getCreator_id() {
		return creator_id;
	}
	public void setCreator_id(int creator_id) {
		this.creator_id = creator_id;
	}
	public String getCreator_name() {
		return creator_name;
	}
	public void setCreator_name(String creator_name) {
		this.creator_name = creator_name;
	}
	public long getCreate_time() {
		return create_time;
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	public long getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public CharSequence getContentCs() {
		return contentCs;
	}
	public void setContentCs(CharSequence contentCs) {
		this.contentCs = contentCs;
	}
	public int getLine_count() {
		return line_count;
	}
	public void setLine_count(int line_count) {
		this.line_count = line_count;
	}
	public boolean isShrink() {
		return isShrink;
	}
	public void setShrink(boolean isShrink) {
		this.isShrink = isShrink;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public String getDetail_addr() {
		return detail_addr;
	}
	public void setDetail_addr(String detail_addr) {
		this.detail_addr = detail_addr;
	}
	/**
	 * Returns the backing list itself, so changes a caller makes to it show up in this item and in
	 * later getUserJson output.
	 */
	public ArrayList<UserItem> getUserList() {
		return mUserList;
	}
	public int getUserListSize(){
		return mUserList.size();
	}
	public UserItem getUserListItem(int position){
		return mUserList.get(position);
	}
	public void addUserList(UserItem item) {
		mUserList.add(item);
	}
	public void clearUserList(){
		mUserList.clear();
	}

	public ArrayList<ImageUrlItem> getImageList() {
		return mImageList;
	}
	public ImageUrlItem getImageListItem(int position) {
		return mImageList.get(position);
	}
	public int getImageListSize() {
		return mImageList.size();
	}
	public void addImageList(ImageUrlItem item) {
		mImageList.add(item);
	}
	public void addAllImageList(ArrayList<ImageUrlItem> item) {
		mImageList.addAll(item);
	}
	public void clearImageList() {
		mImageList.clear();
	}
	/**
	 * Calls ArrayList.remove(int), so this removes by position and throws
	 * IndexOutOfBoundsException for an index outside 0..size-1.
	 */
	public void removeImageList(int index) {
		mImageList.remove(index);
	}

	public ArrayList<FileItemData> getFileList() {
		return mFileList;
	}
	public FileItemData getFileListItem(int position) {
		return mFileList.get(position);
	}
	public int getFileListSize() {
		return mFileList.size();
	}
	public void addFileList(FileItemData item) {
		mFileList.add(item);
	}
	public void addAllFileList(ArrayList<FileItemData> item) {
		mFileList.addAll(item);
	}
	public void clearFileList(){
		mFileList.clear();
	}
	public void removeFileList(int index){
		mFileList.remove(index);
	}

	/**
	 * Rebuilds the image list from an object such as
	 * {"pic_info_list":[{"small_pic":"a","big_pic":"b"}]}, giving one ImageUrlItem per array
	 * entry; a missing or null key leaves that URL at ImageUrlItem's default.
	 */
	public void setPicJson(String json) {

		JSONTokener jsonParser = new JSONTokener(json);
		try {
			// The list is cleared only after the top-level value parses as an object. Input that
			// fails here (bad syntax, or a non-object top level caught as a ClassCastException)
			// leaves the old images in place, and a failure later in the loop leaves the entries
			// added so far.
			JSONObject content = (JSONObject) jsonParser.nextValue();
			mImageList.clear();
			// isNull is true both for an absent key and for an explicit JSON null, so either one
			// yields an empty list.
			if(!content.isNull("pic_info_list")) {
				JSONArray mList = content.getJSONArray("pic_info_list");
				for (int i = 0; i < mList.length(); i++) {
					JSONObject item = mList.getJSONObject(i);
					ImageUrlItem im_item = new ImageUrlItem();
					if (!item.isNull("small_pic")) {
						im_item.setSmall_pic_url(TextLogic.getInstance().deCodeUrl(item.getString("small_pic")));
					}
					if (!item.isNull("big_pic")) {
						im_item.setBig_pic_url(TextLogic.getInstance().deCodeUrl(item.getString("big_pic")));
					}
					mImageList.add(im_item);
				}
			}
		} catch (Exception localException) {

		}
	}

	/**
	 * Writes both URLs of every image, in list order, under pic_info_list; an empty list gives
	 * {"pic_info_list":[]}, and any exception from the encoder or the JSON calls returns an empty
	 * string instead.
	 */
	public String getPic_Json() {
		try {
			JSONObject json = new JSONObject();
			JSONArray array = new JSONArray();
			for (int i = 0; i < mImageList.size(); i++) {
				JSONObject item = new JSONObject();
				ImageUrlItem mItem = mImageList.get(i);
				item.put("small_pic", TextLogic.getInstance().enCodeUrl(mItem.getSmall_pic_url()));
				item.put("big_pic", TextLogic.getInstance().enCodeUrl(mItem.getBig_pic_url()));
				array.put(item);
			}
			json.put("pic_info_list", array);
			return json.toString();
		} catch (Exception ee) {
			return "";
		}
	}

	/**
	 * Same layout as getPic_Json but under added_file_list, with the numeric size turned into a
	 * string before encoding, so a size of 2048 is written as the encoded text of "2048"; on an
	 * exception, json stays at its initial empty string.
	 */
	public String getFileJson() {
		String json = "";
		try {
			JSONObject file_json = new JSONObject();
			JSONArray file_array = new JSONArray();
			for (int i = 0; i < mFileList.size(); i++) {
				JSONObject item = new JSONObject();
				FileItemData itemData = mFileList.get(i);
				item.put("file_name", TextLogic.getInstance().enCodeUrl(itemData.getFileName()));
				item.put("file_url", TextLogic.getInstance().enCodeUrl(itemData.getFilePath()));
				item.put("file_size", TextLogic.getInstance().enCodeUrl(itemData.getFileSize()+""));
				file_array.put(item);
			}
			file_json.put("added_file_list", file_array);
			json = file_json.toString();
		} catch (Exception ex) {

		}
		return json;
	}

	/**
	 * Mirrors getFileJson: decodes name, URL and size for each entry of added_file_list, replacing
	 * the file list under the same clear-after-parse rule as setPicJson.
	 */
	public void setFileJson(String json) {

		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject content = (JSONObject) jsonParser.nextValue();
			mFileList.clear();
			if(!content.isNull("added_file_list")) {
				JSONArray mList = content.getJSONArray("added_file_list");
				for (int i = 0; i < mList.length(); i++) {
					JSONObject item = mList.getJSONObject(i);
					FileItemData file_item = new FileItemData();
					if (!item.isNull("file_name")) {
						String file_name = TextLogic.getInstance().deCodeUrl(item.getString("file_name"));
						file_item.setFileName(file_name);
						// The file type is not stored in the JSON; it is derived again here from
						// the decoded name, so it is only set when file_name is present.
						file_item.setFileType(mFileLogic.getFileType(file_name));
					}
					if (!item.isNull("file_url")) {
						file_item.setFilePath(TextLogic.getInstance().deCodeUrl(item.getString("file_url")));
					}
					if (!item.isNull("file_size")) {
						String size = TextLogic.getInstance().deCodeUrl(item.getString("file_size"));
						try {
							// A size that decodes to non-numeric text, such as "12kb", fails
							// Long.valueOf and is skipped, leaving the file's default size while
							// the entry is still added.
							file_item.setFileSize(Long.valueOf(size));
						} catch (NumberFormatException e) {

						}
					}
					mFileList.add(file_item);
				}
			}
		} catch (Exception localException) {

		}
	}

	/**
	 * Writes each user's id as a plain JSON number and only the name through enCodeUrl, under
	 * receiver_user_list; returns an empty string on any exception.
	 */
	public String getUserJson(){
		try {
			JSONObject json = new JSONObject();
			JSONArray array = new JSONArray();
			for (int i = 0; i < mUserList.size(); i++) {
				JSONObject item = new JSONObject();
				UserItem mItem = mUserList.get(i);
				item.put("uid", mItem.getUserId());
				item.put("uname", TextLogic.getInstance().enCodeUrl(mItem.getUserName()));
				array.put(item);
			}
			json.put("receiver_user_list", array);
			return json.toString();
		} catch (Exception ee) {
			return "";
		}
	}

	public void setUserJson(String json){

		JSONTokener jsonParser = new JSONTokener(json);
		try {
			JSONObject content = (JSONObject) jsonParser.nextValue();
			mUserList.clear();
			if(!content.isNull("receiver_user_list")) {
				JSONArray mList = content.getJSONArray("receiver_user_list");
				for (int i = 0; i < mList.length(); i++) {
					JSONObject item = mList.getJSONObject(i);
					UserItem user = new UserItem();
					if (!item.isNull("uid")) {
						// uid is read with getInt to match the unencoded number getUserJson
						// writes; a non-numeric uid throws, ending the loop with only the users
						// parsed before it.
						user.setUserId(item.getInt("uid"));
					}
					if (!item.isNull("uname")) {
						user.setUserName(TextLogic.getInstance().deCodeUrl(item.getString("uname")));
					}
					mUserList.add(user);
				}
			}
		} catch (Exception localException) {

		}
	}

	public int getBill_id() {
		return bill_id;
	}
	public void setBill_id(int bill_id) {
		this.bill_id = bill_id;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getAid() {
		return aid;
	}
	public void setAid(int aid) {
		this.aid = aid;
	}

	public int getFac_aid() {
		return fac_aid;
	}

	public void setFac_aid(int fac_aid) {
		this.fac_aid = fac_aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(reply_id);
		dest.writeInt(creator_id);
		dest.writeString(creator_name);
		dest.writeLong(create_time);
		dest.writeLong(update_time);
		dest.writeString(json);
		dest.writeString(content);
		dest.writeDouble(longitude);
		dest.writeDouble(latitude);
		dest.writeString(detail_addr);
		dest.writeTypedList(mUserList);
		dest.writeTypedList(mImageList);
		dest.writeTypedList(mFileList);
	}

	public static final Parcelable.Creator<ReplyItem> CREATOR = new Parcelable.Creator<ReplyItem>() {
		@Override
		public ReplyItem createFromParcel(Parcel in) {
			ReplyItem item = new ReplyItem();
			item.reply_id = in.readInt();
			item.creator_id = in.readInt();
			item.creator_name = in.readString();
			item.create_time = in.readLong();
			item.update_time = in.readLong();
			item.json = in.readString();
			item.content = in.readString();
			item.longitude = in.readDouble();
			item.latitude = in.readDouble();
			item.detail_addr = in.readString();
			// readTypedList fills the lists that the new item already created through its field
			// initializers.
			in.readTypedList(item.mUserList, UserItem.CREATOR);
			in.readTypedList(item.mImageList, ImageUrlItem.CREATOR);
			in.readTypedList(item.mFileList, FileItemData.CREATOR);
			return item;
		}

		@Override
		public ReplyItem[] newArray(int size) {
			return new ReplyItem[size];
		}
	};

}
