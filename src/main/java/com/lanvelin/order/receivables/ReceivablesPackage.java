/*
 * Builds request packets and parses JSON replies for receipts. Each request method fills a
 * JSONObject and hands its string to ClientAPI.onCreatePacket with a type code: 306 for the list,
 * 307 for create, 308 for a status change and 309 for detail. It returns the packet bytes, or null
 * when creation fails or throws. The parse methods write into objects the caller owns (RecivData,
 * RecivItem, image lists) instead of returning new ones. One instance, holding the application's
 * ClientAPI and TextLogic, is shared through getInstance.
 */
package com.lanvelin.order.receivables;

import android.content.Context;

import com.quadalix.imageloader.ImageUrlItem;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class ReceivablesPackage {

	private ClientAPI mApi;
	private TextLogic mText;
	private TeamApplication mApp;
	/**
	 * Created lazily on the first getInstance call; later calls ignore their Context argument.
	 */
	private volatile static ReceivablesPackage mPackage;

	private ReceivablesPackage(Context mContext) {
		mApp = (TeamApplication) mContext.getApplicationContext();
		mApi = mApp.getClientAPI();
		mText = TextLogic.getInstance();
	}

	public static ReceivablesPackage getInstance(Context mContext) {
		if (mPackage == null) {
			mPackage = new ReceivablesPackage(mContext);
		}
		return mPackage;
	}

	/**
	 * Returns the reply's result field, or 20000 when the field is absent or null or the JSON
	 * fails to parse; callers test for values below 20000, so these cases read as failure.
	 */
	public int getJsonResult(String json) {
		int result = 20000;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject data = (JSONObject) jsonParser.nextValue();
			if (!data.isNull("result")) {
				result = data.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public int getJsonClient_flag(String json) {
		// Same pattern as getJsonResult, with 0 as the default.
		int client_flag = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject data = (JSONObject) jsonParser.nextValue();
			if (!data.isNull("client_flag")) {
				client_flag = data.getInt("client_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return client_flag;
	}

	/**
	 * Serialises the images as a JSON array of objects with small_pic, big_pic, width and height;
	 * an empty list or any exception yields an empty string.
	 */
	public String onPackagePic(ArrayList<ImageUrlItem> mImageList) {
		try {
			if(mImageList.size() > 0) {
				JSONArray mAccessoryArray = new JSONArray();
				for (int i = 0; i < mImageList.size(); i++) {
					JSONObject obj = new JSONObject();
					ImageUrlItem mItem = mImageList.get(i);
					obj.put("small_pic", mItem.getSmall_pic_url());
					obj.put("big_pic", mItem.getBig_pic_url());
					obj.put("width", mItem.getWidth());
					obj.put("height", mItem.getHeight());
					mAccessoryArray.put(obj);
				}
				return mAccessoryArray.toString();
			}
		} catch (Exception e) {
		}
		return "";
	}

	public void onUnPackagePic(String json, ArrayList<ImageUrlItem> mImageList) {
		try {
			// The target list is cleared first, so a malformed string leaves it empty or holding
			// only the entries parsed before the error; missing fields keep ImageUrlItem's
			// defaults.
			mImageList.clear();
			JSONTokener jsonParser = new JSONTokener(json);
			JSONArray ImageArray = (JSONArray) jsonParser.nextValue();
			for (int i = 0; i < ImageArray.length(); i++) {
				JSONObject data = ImageArray.getJSONObject(i);
				ImageUrlItem mItem = new ImageUrlItem();
				if (!data.isNull("small_pic")) {
					mItem.setSmall_pic_url(data.getString("small_pic"));
				}
				if (!data.isNull("big_pic")) {
					mItem.setBig_pic_url(data.getString("big_pic"));
				}
				if (!data.isNull("width")) {
					mItem.setWidth(data.getInt("width"));
				}
				if (!data.isNull("height")) {
					mItem.setHeight(data.getInt("height"));
				}
				mImageList.add(mItem);
			}
		} catch (Exception e) {
		}
	}

	public byte[] onCreateLanveLinReceipt(int bill_id, int type, double money,String remark,ArrayList<ImageUrlItem> mImageList) {
		try {
			JSONObject object = new JSONObject();
			object.put("bill_id", bill_id);
			object.put("type", type);
			object.put("money", money);
			// The remark and the pic_json string are URL-encoded by TextLogic before packing.
			object.put("remark", mText.enCodeUrl(remark));
			String pic_json = onPackagePic(mImageList);
			object.put("pic_json",mText.enCodeUrl(pic_json));

			if (mImageList.size()>0){
				JSONArray mArray = new JSONArray();
				for (int i=0;i<mImageList.size();i++){
					JSONObject obj = new JSONObject();
					ImageUrlItem mItem = mImageList.get(i);
					//该值为路径表示的小图
					String file_path = mItem.getSmall_pic_url().replace("https://storage.example/","");
					obj.put("file_path",mText.enCodeUrl(file_path));
					mArray.put(obj);

					JSONObject bigObj = new JSONObject();
					//该值为路径表示的大图
					String big_path = mItem.getBig_pic_url().replace("https://storage.example/","");
					bigObj.put("file_path",mText.enCodeUrl(big_path));
					mArray.put(bigObj);
				}

			}
			OUT_REQUEST_DATA mRequest = new OUT_REQUEST_DATA();
			// Null is returned both when onCreatePacket reports false and when building throws, so
			// callers cannot tell the two apart.
			if (mApi.onCreatePacket(mRequest, 307, object.toString())) {
				return mRequest.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}

	public byte[] onGetLanveLinReceiptList(int bill_id, int index) {
		try {
			JSONObject object = new JSONObject();
			object.put("bill_id", bill_id);
			// The page to fetch: ReceivablesLogic sends 0 for a refresh and the stored index plus
			// one for the next page.
			object.put("index", index);
			OUT_REQUEST_DATA mRequest = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(mRequest, 306, object.toString())) {
				return mRequest.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}

	public long[] onRevGetLanveLinReceiptList(String json, int bill_id, RecivData mData) {
		// The slots are is_finish_pkt, bill_id and index; they stay 0 when a header field is
		// missing or parsing throws, which the caller reads as an unfinished packet.
		long[] lParam = new long[3];
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject data = (JSONObject) jsonParser.nextValue();
			// All five header fields must be present and non-null, or nothing is read.
			if (!data.isNull("is_finish_pkt") && !data.isNull("is_first_pkt") && !data.isNull("bill_id") && !data.isNull("index") && !data.isNull("total_page")) {
				int is_first_pkt = data.getInt("is_first_pkt");
				lParam[0] = data.getInt("is_finish_pkt");
				int index = data.getInt("index");
				lParam[1] = data.getInt("bill_id");
				lParam[2] = index;
				int total_page = data.getInt("total_page");
				// Drops a page for another bill_id, or a page for this order that is not the next
				// expected one, such as a duplicate or out-of-order packet.
				if (lParam[1] != bill_id || mData.getIndex() + 1 != index) {
					return lParam;
				}
				// A packet flagged as first clears the stored list before its rows are appended,
				// so a refresh replaces the list instead of extending it.
				if (is_first_pkt == 1) {
					mData.clearRecivList();
				}
				// The index and total are stored before any row is read, so the next expected page
				// advances even if a row then throws.
				mData.setIndex(index);
				mData.setTotal_page(total_page);
				if (!data.isNull("info_root_list")) {
					JSONArray mArray = data.getJSONArray("info_root_list");
					for (int j = 0; j < mArray.length(); j++) {
						JSONObject object = mArray.getJSONObject(j);
						// Rows lacking any of the six fields are skipped; each remaining row
						// updates the item getRecivMap returns for its log_id and appends that
						// log_id to the order list.
						if (!object.isNull("log_id") && !object.isNull("ctime") && !object.isNull("type") && !object.isNull("cuser") && !object.isNull("money") && !object.isNull("status")) {
							int log_id = object.getInt("log_id");
							long ctime = object.getLong("ctime");
							int type = object.getInt("type");
							String cuser = object.getString("cuser");
							// cuser arrives URL-encoded and is decoded before it is stored.
							cuser = mText.deCodeUrl(cuser);
							double money = object.getDouble("money");
							int status = object.getInt("status");
							RecivItem mItem = mData.getRecivMap(log_id);
							mItem.setCtime(ctime);
							mItem.setCuser(cuser);
							mItem.setType(type);
							mItem.setMoney(money);
							mItem.setStatus(status);
							mData.addRecivList(log_id);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lParam;
	}

	/**
	 * @param type 1确认，2撤销
	 */
	public byte[] onChangeLanveLinReceiptStatus(int log_id, int type, String remark) {
		try {
			JSONObject object = new JSONObject();
			object.put("log_id", log_id);
			object.put("type", type);
			// Unlike onCreateLanveLinReceipt, this method puts the remark in without URL-encoding.
			object.put("remark", remark);
			OUT_REQUEST_DATA mRequest = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(mRequest, 308, object.toString())) {
				return mRequest.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}

	public byte[] onGetLanveLinReceiptInfo(int log_id) {
		try {
			JSONObject object = new JSONObject();
			object.put("log_id", log_id);
			OUT_REQUEST_DATA mRequest = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(mRequest, 309, object.toString())) {
				return mRequest.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}
		return null;
	}

	public void onRevGetLanveLinReceiptInfo(String json, RecivItem mItem){
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject object = (JSONObject) jsonParser.nextValue();
			// Every listed field must be present and non-null, or the item is left unchanged; the
			// string fields are URL-decoded, but nothing is written unless result is below 20000.
			if (!object.isNull("result")&&!object.isNull("bill_id")&&!object.isNull("serial_no")&&!object.isNull("type")&&!object.isNull("status")&&!object.isNull("father_log_id")
			&&!object.isNull("money")&&!object.isNull("remark")&&!object.isNull("pic_json")&&!object.isNull("create_time")&&!object.isNull("create_uid")&&!object.isNull("create_uname")
			&&!object.isNull("confirm_uname")&&!object.isNull("confirm_time")&&!object.isNull("cancel_uname")&&!object.isNull("cancel_time")&&!object.isNull("cancel_note")){
				int result = object.getInt("result");
				int bill_id = object.getInt("bill_id");
				String serial_no = object.getString("serial_no");
				serial_no = mText.deCodeUrl(serial_no);
				int type =object.getInt("type");
				int status = object.getInt("status");
				int father_log_id = object.getInt("father_log_id");
				double money = object.getDouble("money");
				String remark = object.getString("remark");
				remark = mText.deCodeUrl(remark);
				long create_time = object.getLong("create_time");
				int create_uid = object.getInt("create_uid");
				String create_uname = object.getString("create_uname");
				create_uname = mText.deCodeUrl(create_uname);
				String confirm_uname = object.getString("confirm_uname");
				confirm_uname= mText.deCodeUrl(confirm_uname);
				long confirm_time= object.getLong("confirm_time");
				String cancel_uname = object.getString("cancel_uname");
				cancel_uname=mText.deCodeUrl(cancel_uname);
				long cancel_time = object.getLong("cancel_time");
				String cancel_note= object.getString("cancel_note");
				cancel_note=mText.deCodeUrl(cancel_note);
				String pic_json=object.getString("pic_json");
				pic_json = mText.deCodeUrl(pic_json);
				if (result<20000){
					mItem.setBill_id(bill_id);
					mItem.setSerial_no(serial_no);
					mItem.setType(type);
					mItem.setStatus(status);
					mItem.setFather_log_id(father_log_id);
					mItem.setMoney(money);
					mItem.setRemark(remark);
					mItem.setCreate_time(create_time);
					mItem.setCreate_uid(create_uid);
					// create_uname is stored as cuser, the same field the list parse fills.
					mItem.setCuser(create_uname);
					mItem.setConfirm_uname(confirm_uname);
					mItem.setConfirm_time(confirm_time);
					mItem.setCancel_uname(cancel_uname);
					mItem.setCancel_time(cancel_time);
					mItem.setCancel_note(cancel_note);
					// Rebuilds the item's own image list from the decoded pic_json, replacing what
					// it held before.
					onUnPackagePic(pic_json,mItem.getImageList());
				}

			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
