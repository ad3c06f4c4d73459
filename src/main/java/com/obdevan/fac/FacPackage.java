/*
 * Builds request packets and parses JSON replies for facilities, facility groups, facility field
 * lists, replies with attachments, and orders linked to a facility. Request builders fill a
 * JSONObject, URL-encode free-text fields through TextLogic, and pass the JSON text with a numeric
 * code to ClientAPI.onCreatePacket. They return the packet bytes, or null if creation fails or
 * throws. Reply parsers read JSON text, URL-decode text fields, and write into caller-supplied
 * objects or, for facility lists, into the application's SQLite helper under the current team and
 * user ids. A single shared instance holds only these collaborators and keeps no per-request
 * state.
 */
package com.obdevan.fac;

import android.content.Context;
import android.text.TextUtils;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.info.ReplyItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

/**
 * 设备打包类
 */
public class FacPackage {

	/**
	 * Lazily created shared instance; volatile so that other threads see the assigned reference
	 * once it is set.
	 */
	private volatile static FacPackage mPackage;
	/**
	 * Encodes text fields before they go into outgoing JSON and decodes them when they are read
	 * back from replies.
	 */
	private TextLogic mText;
	/**
	 * Application object that supplies the ClientAPI, the team and user info, and the SQLite
	 * helper used by the list parsers.
	 */
	private TeamApplication mApp;
	/**
	 * Turns a numeric code plus JSON text into an OUT_REQUEST_DATA packet for every request
	 * builder.
	 */
	private ClientAPI mApi;
	/**
	 * Converts a decoded facility name into the two-element array stored on FacItem by
	 * onRevGetFacInfoList.
	 */
	private TransToSpellLogic mSpell;
	
	private FacPackage(Context context){
		// Keeps the application context, not the passed context, so the shared instance does not
		// hold on to an Activity; the cast requires the application to be a TeamApplication.
		mApp = (TeamApplication) context.getApplicationContext();
		mApi = mApp.getClientAPI();
		mText = TextLogic.getInstance();
		mSpell = TransToSpellLogic.getInstance();
	}
	
	/**
	 * Creates the instance on the first call only; the context given to later calls is ignored.
	 */
	public static FacPackage getInstance(Context context){
		if(mPackage == null){
			mPackage = new FacPackage(context);
		}
		return mPackage;
	}
	
	/**
	 * 解析的函数返回值
	 * @param content
	 * @return
	 */
	public int getJsonResult(String content){
		try {
			// Any parse failure, or content whose top-level value is not a JSON object, throws and
			// is caught below.
			JSONObject object = (JSONObject) new JSONTokener(content).nextValue();
			if(!object.isNull("result")){
				return object.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 20000 is returned when parsing fails or result is absent or null, which is not below the
		// 20000 threshold that onRevGetFacilityInfo uses before it fills an item.
		return 20000;
	}
	
	/**
	 * 解析的函数返回值
	 * @param content
	 * @return
	 */
	public int getIs_finish_pkt(String content){
		try {
			JSONObject object = (JSONObject) new JSONTokener(content).nextValue();
			if(!object.isNull("is_finish_pkt")){
				return object.getInt("is_finish_pkt");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The remaining single-field getters follow the same pattern: they return 0 (or an empty
		// string for serial_no) when the key is missing, null, or cannot be parsed.
		return 0;
	}
	
	/**
	 * 解析的函数返回值
	 * @param content
	 * @return
	 */
	public int getGid(String content){
		try {
			JSONObject object = (JSONObject) new JSONTokener(content).nextValue();
			if(!object.isNull("gid")){
				return object.getInt("gid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 解析的函数返回值
	 * @param content
	 * @return
	 */
	public int getFid(String content){
		try {
			JSONObject object = (JSONObject) new JSONTokener(content).nextValue();
			if(!object.isNull("fid")){
				return object.getInt("fid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 解析的函数返回值
	 * @param content
	 * @return
	 */
	public int getClient_flag(String content){
		try {
			JSONObject object = (JSONObject) new JSONTokener(content).nextValue();
			if(!object.isNull("client_flag")){
				return object.getInt("client_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 解析的函数返回值
	 * @param content
	 * @return
	 */
	public int getAid(String content){
		try {
			JSONObject object = (JSONObject) new JSONTokener(content).nextValue();
			if(!object.isNull("aid")){
				return object.getInt("aid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 解析的函数返回值
	 * @param content
	 * @return
	 */
	public String getSerial_no(String content){
		try {
			JSONObject object = (JSONObject) new JSONTokener(content).nextValue();
			if(!object.isNull("serial_no")){
				String strSerial = object.getString("serial_no");
				// Only serial_no is URL-decoded among these single-field getters; the numeric
				// fields are returned as read.
				return mText.deCodeUrl(strSerial);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * 解析的函数返回值
	 * @param content
	 * @return
	 */
	public int getEnabled(String content){
		try {
			JSONObject object = (JSONObject) new JSONTokener(content).nextValue();
			if(!object.isNull("enabled")){
				return object.getInt("enabled");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 将对象转换成JSON字符串
	 * @param item
	 * @return
	 */
	public String onPackageReply(ReplyItem item){
		// Starts as an empty string, so any exception while building the JSON makes the method
		// return "" instead of partial JSON.
		String content = "";
		try {
			JSONObject object = new JSONObject();
			object.put("desc", mText.enCodeUrl(item.getContent()));
			// Coordinates are sent as strings, for example 120.5 becomes "120.5"; onUnPackageReply
			// parses them back with Double.valueOf.
			object.put("longitude", item.getLongitude() + "");
			object.put("latitude", item.getLatitude() + "");
			object.put("detail_addr", item.getDetail_addr());
			
			// Each list key is written only when its list has entries, so an empty list leaves the
			// key out of the JSON entirely.
			if(item.getUserListSize() > 0){
				JSONArray array = new JSONArray();
				for(int i = 0; i < item.getUserListSize();i ++){
					JSONObject objectF = new JSONObject();
					UserItem items = item.getUserListItem(i);
					objectF.put("uid", items.getUserId());
					objectF.put("uname", items.getUserName());
					array.put(objectF);
				}
				object.put("relate_user_list", array);
			}
			
			if(item.getImageListSize() > 0){
				JSONArray array = new JSONArray();
				for(int i = 0; i < item.getImageListSize(); i ++){
					JSONObject objectF = new JSONObject();
					ImageUrlItem items = item.getImageListItem(i);
					objectF.put("small_pic", items.getSmall_pic_url());
					objectF.put("big_pic", items.getBig_pic_url());
					objectF.put("width", items.getWidth());
					objectF.put("height", items.getHeight());
					
					array.put(objectF);
				}
				object.put("pic_info_list", array);
			}
			
			if(item.getFileListSize() > 0){
				JSONArray array = new JSONArray();
				for(int i = 0 ;i < item.getFileListSize();i++){
					
					JSONObject objectF = new JSONObject();
					FileItemData items = item.getFileListItem(i);
					objectF.put("file_name", items.getFileName());
					objectF.put("file_url", items.getFilePath());
					// The size is also sent as a string, which onUnPackageReply converts back with
					// Long.valueOf.
					objectF.put("file_size", items.getFileSize() + "");
					
					array.put(objectF);
				}
				
				object.put("added_file_list", array);
			}
			
			content = object.toString();
		} catch (Exception e) {
		}
		return content;
	}
	
	/**
	 * Reverses onPackageReply, writing decoded values into item; fields whose keys are missing
	 * keep their previous values, and a parse failure partway through leaves the fields already
	 * set in place.
	 */
	public void onUnPackageReply(String content,ReplyItem item){
		int i,length;
		try {
			JSONObject object = (JSONObject) new JSONTokener(content).nextValue();
			if(!object.isNull("desc")){
				String strDesc = object.getString("desc");
				item.setContent(mText.deCodeUrl(strDesc));
			}
			
			if(!object.isNull("longitude")){
				String strLong = object.getString("longitude");
				try {
					item.setLongitude(Double.valueOf(strLong));
				} catch (NumberFormatException e) {
				}
			}
			
			if(!object.isNull("latitude")){
				String strLati = object.getString("latitude");
				try {
					item.setLatitude(Double.valueOf(strLati));
				} catch (NumberFormatException e) {
				}
			}
			
			if(!object.isNull("detail_addr")){
				String strAddr = object.getString("detail_addr");
				item.setDetail_addr(strAddr);
			}
			
			// Each list is cleared before it is read, so a reply without the list key leaves an
			// empty list and not stale entries.
			item.clearUserList();
			if(!object.isNull("relate_user_list")){
				JSONArray array = object.getJSONArray("relate_user_list");
				for(i = 0 , length = array.length(); i < length ; i ++){
					JSONObject objectF = array.getJSONObject(i);
					// Users missing either uid or uname are skipped, while image and file entries
					// below are added even when some of their keys are absent.
					if(!objectF.isNull("uid") && !objectF.isNull("uname")){
						int uid = objectF.getInt("uid");
						String strName = objectF.getString("uname");
						
						UserItem items = new UserItem();
						items.setUserId(uid);
						items.setUserName(strName);
						item.addUserList(items);
					}
				}
			}
			
			item.clearImageList();
			if(!object.isNull("pic_info_list")){
				JSONArray array = object.getJSONArray("pic_info_list");
				for(i = 0 , length = array.length(); i < length ; i ++){
					JSONObject objectF = array.getJSONObject(i);
					ImageUrlItem items = new ImageUrlItem();
					if(!objectF.isNull("small_pic")){
						items.setSmall_pic_url(objectF.getString("small_pic"));
					}
					if(!objectF.isNull("big_pic")){
						items.setBig_pic_url(objectF.getString("big_pic"));
					}
					if(!objectF.isNull("width")){
						items.setWidth(objectF.getInt("width"));
					}
					if(!objectF.isNull("height")){
						items.setHeight(objectF.getInt("height"));
					}
					item.addImageList(items);
				}
			}
			
			item.clearFileList();
			if(!object.isNull("added_file_list")){
				JSONArray array = object.getJSONArray("added_file_list");
				for(i = 0 , length = array.length(); i < length ; i ++){
					JSONObject objectF = array.getJSONObject(i);
					FileItemData items = new FileItemData();
					if(!objectF.isNull("file_name")){
						String strName = objectF.getString("file_name");
						items.setFileName(strName);
						// The file type is derived from the name's text only, through a new
						// FileLogic for each entry.
						items.setFileType(new FileLogic().getFileType(strName));
					}
					if(!objectF.isNull("file_url")){
						String strUrl = objectF.getString("file_url");
						// file_url is URL-decoded here, while onPackageReply writes file_url
						// without encoding it.
						items.setFilePath(mText.deCodeUrl(strUrl));
					}
					if(!objectF.isNull("file_size")){
						String strSize = objectF.getString("file_size");
						try {
							items.setFileSize(Long.valueOf(strSize));
						} catch (NumberFormatException e) {
						}
					}
					item.addFileList(items);
				}
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 当前设备修改
	 * @param item
	 * @return
	 */
	public byte[] onModifyFacilityInfo(FacItem item){
		// Stays null when packet creation returns false or any getter or put throws, so callers
		// must check for null before sending.
		byte[] data = null;
		try {
			JSONObject object = new JSONObject();
			OUT_REQUEST_DATA info = new OUT_REQUEST_DATA();
			
			object.put("fid", item.getFid());
			object.put("gid", item.getGid());
			object.put("cid", item.getCid());
			object.put("fname", mText.enCodeUrl(item.getFname()));
			object.put("serial", mText.enCodeUrl(item.getSerial()));
			object.put("brand", mText.enCodeUrl(item.getBrand()));
			object.put("category", mText.enCodeUrl(item.getCategory()));
			object.put("model", mText.enCodeUrl(item.getModel()));
			object.put("sell_date", item.getSell_date());
			object.put("leave_date", item.getLeave_date());
			object.put("warranty_period", item.getWarranty_period());
			object.put("remark", mText.enCodeUrl(item.getRemark()));
			// The fid value is also written under client_flag.
			object.put("client_flag", item.getFid());
			object.put("owner_did", item.getOwner_did());
			object.put("owner_id", item.getOwner_id());
			object.put("buy_date", item.getBuy_date());
			object.put("detail_addr", mText.enCodeUrl(item.getDetail_addr()));
			
			// The numeric code selects the packet kind inside ClientAPI; the JSON text is its
			// body.
			if(mApi.onCreatePacket(info, 185, object.toString())){
				data = info.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return data;
	}
	
	/**
	 * 获取当前设备的具体信息
	 * @param fid
	 * @return
	 */
	public byte[] onGetFacilityInfo(int fid){
		byte[] data = null;
		try {
			JSONObject object = new JSONObject();
			OUT_REQUEST_DATA info = new OUT_REQUEST_DATA();
			object.put("fid", fid);
			if(mApi.onCreatePacket(info, 186, object.toString())){
				data = info.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return data;
	}
	
	/**
	 * 获取设备info资料
	 * @param content
	 * @param item
	 * @return
	 */
	public int[] onRevGetFacilityInfo(String content,FacItem item){
		// Element 0 holds result and element 1 holds fid; both stay 0 when any required key is
		// missing or null, or when parsing fails.
		int[] code = new int[2];
		try {
			JSONObject object = (JSONObject) new JSONTokener(content).nextValue();
			if(!object.isNull("result") && !object.isNull("fid") && !object.isNull("gid") && 
					!object.isNull("cid") && !object.isNull("fname") && !object.isNull("serial") && !object.isNull("brand") && 
					!object.isNull("category") && !object.isNull("model") && !object.isNull("sell_date") && 
					!object.isNull("leave_date") && !object.isNull("warranty_period") && !object.isNull("owner_did") && 
					!object.isNull("owner_id") && !object.isNull("buy_date") && !object.isNull("detail_addr") && 
					!object.isNull("remark")){
				code[0] = object.getInt("result");
				code[1] = object.getInt("fid");
				// The item is filled only when result is below 20000 and the reply's fid matches
				// the item. For example, result 0 with fid 7 fills an item whose fid is 7, but
				// with an item whose fid is 8 the method returns {0, 7} and leaves the item
				// untouched.
				if(code[0] < 20000 && item.getFid() == code[1]){
					// All values are read and decoded before any setter runs, so a conversion
					// failure throws before the item is changed.
					int gid = object.getInt("gid");
					int cid = object.getInt("cid");
					String strName = object.getString("fname");
					strName = mText.deCodeUrl(strName);
					String strSerial = object.getString("serial");
					strSerial = mText.deCodeUrl(strSerial);
					String strBrand = object.getString("brand");
					strBrand = mText.deCodeUrl(strBrand);
					String strCategory = object.getString("category");
					strCategory = mText.deCodeUrl(strCategory);
					String strModel = object.getString("model");
					strModel = mText.deCodeUrl(strModel);
					long selltime = object.getLong("sell_date");
					long leavetime = object.getLong("leave_date");
					long warrantytime = object.getLong("warranty_period");
					String strRemark = object.getString("remark");
					strRemark = mText.deCodeUrl(strRemark);
					int owner_did = object.getInt("owner_did");
					int owner_id = object.getInt("owner_id");
					String strAddr = object.getString("detail_addr");
					strAddr = mText.deCodeUrl(strAddr);
					long buytime = object.getLong("buy_date");
					
					item.setGid(gid);
					item.setCid(cid);
					item.setFname(strName);
					item.setSerial(strSerial);
					item.setBrand(strBrand);
					item.setCategory(strCategory);
					item.setModel(strModel);
					item.setSell_date(selltime);
					item.setLeave_date(leavetime);
					item.setWarranty_period(warrantytime);
					item.setRemark(strRemark);
					item.setOwner_id(owner_id);
					item.setOwner_did(owner_did);
					item.setDetail_addr(strAddr);
					item.setBuy_date(buytime);
				}
			}
		} catch (Exception e) {
			// If getInt on fid throws after result was read, code[0] keeps the result and code[1]
			// stays 0.
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * 创建设备组
	 * @param item
	 * @return
	 */
	public byte[] onCreateFacilityGroup(FacGItem item){
		byte[] data = null;
		try {
			JSONObject object = new JSONObject();
			// parent_id and cid place the new group; the group name is URL-encoded like the other
			// free-text fields.
			object.put("cid", item.getCid());
			object.put("parent_id", item.getParent_id());
			object.put("gname", mText.enCodeUrl(item.getGname()));
			OUT_REQUEST_DATA info = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(info, 182, object.toString())){
				data = info.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return data;
	}
	
	/**
	 * 删除的设备组
	 * @param gid
	 * @return
	 */
	public byte[] onDeleteFacilityGroup(int gid){
		byte[] data = null;
		try {
			JSONObject object = new JSONObject();
			// Only the group id is sent, under the code 184.
			object.put("gid", gid);
			OUT_REQUEST_DATA info = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(info, 184, object.toString())){
				data = info.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return data;
	}
	
	/**
	 * 修改设备组
	 * @param item
	 * @return
	 */
	public byte[] onModifyFacilityGroup(FacGItem item){
		byte[] data = null;
		try {
			JSONObject object = new JSONObject();
			// This builder sends gid and client_flag in addition to the fields sent by
			// onCreateFacilityGroup, and uses the same code 182.
			object.put("parent_id", item.getParent_id());
			object.put("gname", mText.enCodeUrl(item.getGname()));
			object.put("gid", item.getGid());
			object.put("client_flag", item.getGid());
			OUT_REQUEST_DATA info = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(info, 182, object.toString())){
				data = info.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return data;
	}
	
	/**
	 * 获取设备关联的工单列表
	 * @param fid
	 * @return
	 */
	public byte[] onGetFacilityRelateLanveLinList(int fid){
		byte[] data = null;
		try {
			JSONObject object = new JSONObject();
			// Only the facility id is sent; the matching reply is parsed by
			// onRevGetFacilityRelateLanveLinList.
			object.put("fid", fid);
			OUT_REQUEST_DATA info = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(info, 202, object.toString())){
				data = info.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return data;
	}
	
	/**
	 * 获取当前的工单列表信息
	 * @param content
	 * @param mOrderData
	 * @return
	 */
	public int onRevGetFacilityRelateLanveLinList(String content,OrderData mOrderData){
		// Returns is_finish_pkt, which stays 0 if parsing fails or either packet flag is absent.
		int i,length,is_finish_pkt = 0;
		try {
			JSONObject object = (JSONObject) new JSONTokener(content).nextValue();
			if(!object.isNull("is_first_pkt") && !object.isNull("is_finish_pkt")){
				is_finish_pkt = object.getInt("is_finish_pkt");
				// The list is cleared only on the first packet, so later packets append to it.
				if(object.getInt("is_first_pkt") != 0){
					mOrderData.clearOrderList();
				}
				if(!object.isNull("lanvelin_info_list")){
					JSONArray array = object.getJSONArray("lanvelin_info_list");
					for(i = 0 , length = array.length(); i < length ; i++){
						JSONObject objectF = array.getJSONObject(i);
						// area and addr are not part of this presence check. If either is absent,
						// getString throws and the outer catch ends the whole parse, keeping the
						// entries already added.
						if(!objectF.isNull("bill_id") && !objectF.isNull("title") && !objectF.isNull("stime") && !objectF.isNull("etime") && !objectF.isNull("status") && !objectF.isNull("hstatus_str") && !objectF.isNull("serial_no")){
							int bill_id = objectF.getInt("bill_id");
							long stime = objectF.getLong("stime");
							long etime = objectF.getLong("etime");
							int status = objectF.getInt("status");
							String strTitle = objectF.getString("title");
							strTitle = mText.deCodeUrl(strTitle);
							String strWork = objectF.getString("hstatus_str");
							strWork = mText.deCodeUrl(strWork);
							String strSerial = objectF.getString("serial_no");
							strSerial = mText.deCodeUrl(strSerial);
							String strAreas = objectF.getString("area");
							strAreas = mText.deCodeUrl(strAreas);
							String strAddr = objectF.getString("addr");
							strAddr = mText.deCodeUrl(strAddr);
							
							// The OrderItem that mOrderData returns for bill_id receives the
							// decoded fields, and the id is then appended to the order list.
							OrderItem items = mOrderData.getOrderMap(bill_id);
							items.setStime(stime);
							items.setEtime(etime);
							items.setTitle(strTitle);
							items.setStatus(status);
							items.setSerial_no(strSerial);
							items.setHstatus_str(strWork);
							items.setAreas(strAreas);
							items.setAddr(strAddr);
							
							mOrderData.addOrderList(bill_id);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is_finish_pkt;
	}
	
	/**
	 * 添加设备
	 * @param item
	 * @return
	 */
	public byte[] onCreateFacility(FacItem item){
		byte[] data = null;
		try {
			JSONObject object = new JSONObject();
			// Unlike onModifyFacilityInfo, creation sends cname instead of fid, gid and cid, and
			// sends no client_flag.
			object.put("cname", mText.enCodeUrl(item.getCname()));
			object.put("fname", mText.enCodeUrl(item.getFname()));
			object.put("serial", mText.enCodeUrl(item.getSerial()));
			object.put("brand", mText.enCodeUrl(item.getBrand()));
			object.put("category", mText.enCodeUrl(item.getCategory()));
			object.put("model", mText.enCodeUrl(item.getModel()));
			object.put("sell_date", item.getSell_date());
			object.put("leave_date", item.getLeave_date());
			object.put("warranty_period", item.getWarranty_period());
			object.put("remark", mText.enCodeUrl(item.getRemark()));
			object.put("owner_did", item.getOwner_did());
			object.put("owner_id", item.getOwner_id());
			object.put("buy_date", item.getBuy_date());
			object.put("detail_addr", mText.enCodeUrl(item.getDetail_addr()));
			OUT_REQUEST_DATA info = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(info, 247, object.toString())){
				data = info.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return data;
	}
	
	/**
	 * 获取设备对应的id列表
	 * @return
	 */
	public byte[] onGetFacList(){
		byte[] data = null;
		try {
			OUT_REQUEST_DATA info = new OUT_REQUEST_DATA();
			// This request has an empty body; the reply is parsed by onRevGetFacList.
			if(mApi.onCreatePacket(info, 270, "")){
				data = info.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return data;
	}
	
	/**
	 * 获取到的fid列表
	 * @param content
	 * @return
	 */
	public ArrayList<Integer> onRevGetFacList(String content){
		int i,length;
		// Stays null when the packet flags are missing or parsing fails, which onGetFacInfoList
		// then treats as nothing to request.
		ArrayList<Integer> mFacIdList = null;
		try {
			JSONObject object = (JSONObject) new JSONTokener(content).nextValue();
			if(!object.isNull("is_first_pkt") && !object.isNull("is_finish_pkt")){
				int is_first_pkt = object.getInt("is_first_pkt");
				// Collects the facility id and update time pairs from this packet before handing
				// them to the database helper as one batch.
				ArrayList<FacItem> mFacList = new ArrayList<FacItem>();
				String fidStr = "";
				if(!object.isNull("facility_id_list")){
					JSONArray array = object.getJSONArray("facility_id_list");
					for(i = 0 , length = array.length(); i < length ; i++){
						JSONObject objectF = array.getJSONObject(i);
						// Entries lacking fid or utime are left out of both mFacList and fidStr.
						if(!objectF.isNull("fid") && !objectF.isNull("utime")){
							int fid = objectF.getInt("fid");
							long utime = objectF.getLong("utime");
							
							FacItem items = new FacItem();
							items.setFid(fid);
							items.setUtime(utime);
							
							// Builds a comma-separated id string; for fids 3, 5 and 9 it becomes
							// "3,5,9".
							if(TextUtils.isEmpty(fidStr)){
								fidStr = fid + "";
							}else{
								fidStr = fidStr + "," + fid;
							}
							mFacList.add(items);
						}
					}
				}
				
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				
				// is_first_pkt is forwarded so the helper can tell the first packet of a sequence
				// from later ones; its return value becomes this method's result.
				mFacIdList = mApp.getSQLiteHelper().insertFacList(mApp, team_id,user_id, mFacList, fidStr, is_first_pkt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mFacIdList;
	}
	
	/**
	 * 获取设备详细信息
	 * @param mFacIdList
	 * @return
	 */
	public byte[] onGetFacInfoList(ArrayList<Integer> mFacIdList){
		byte[] data = null;
		// A null or empty id list returns null without building a packet.
		if(mFacIdList != null && mFacIdList.size() > 0){
			try {
				JSONObject object = new JSONObject();
				JSONArray array = new JSONArray();
				for(int i = 0 ;i < mFacIdList.size(); i++){
					JSONObject objectF = new JSONObject();
					// Each id is wrapped in its own object; for ids 4 and 6 the body is
					// {"facility_id_list":[{"fid":4},{"fid":6}]}.
					objectF.put("fid", mFacIdList.get(i));
					array.put(objectF);
				}
				object.put("facility_id_list", array);
				OUT_REQUEST_DATA info = new OUT_REQUEST_DATA();
				if(mApi.onCreatePacket(info, 271, object.toString())){
					data = info.GetByteBufferBytes();
				}
			} catch (Exception e) {
			}
		}
		return data;
	}
	
	/**
	 * 获取到的信息内容
	 * @param content
	 */
	public void onRevGetFacInfoList(String content){
		int i,length;
		try {
			JSONObject object = (JSONObject) new JSONTokener(content).nextValue();
			// Both packet flags must be present, but neither is read or passed on in this method.
			if(!object.isNull("is_first_pkt") && !object.isNull("is_finish_pkt")){
				ArrayList<FacItem> mFacList = new ArrayList<FacItem>();
				String fidStr = "";
				if(!object.isNull("facility_info_list")){
					JSONArray array = object.getJSONArray("facility_info_list");
					for(i = 0 , length = array.length(); i < length ; i ++){
						JSONObject objectF = array.getJSONObject(i);
						// An entry needs all eight keys to be stored; one with any key missing or
						// null is skipped without affecting the others.
						if(!objectF.isNull("gid") && !objectF.isNull("cid") && 
								!objectF.isNull("fid") && !objectF.isNull("fname") && 
								!objectF.isNull("serial") && !objectF.isNull("sort") && 
								!objectF.isNull("warranty_period") && !objectF.isNull("utime")){
							int gid = objectF.getInt("gid");
							int cid = objectF.getInt("cid");
							int fid = objectF.getInt("fid");
							int sort = objectF.getInt("sort");
							long utime = objectF.getLong("utime");
							long warSell = objectF.getLong("warranty_period");
							String strName = objectF.getString("fname");
							strName = mText.deCodeUrl(strName);
							// The spell array is built from the decoded name, so it reflects the
							// readable text and not its encoded form.
							String nameArr[] = mSpell.getSpells(strName);
							String strSerial = objectF.getString("serial");
							strSerial = mText.deCodeUrl(strSerial);
							
							FacItem items = new FacItem();
							items.setGid(gid);
							items.setCid(cid);
							items.setFid(fid);
							items.setSort(sort);
							items.setUtime(utime);
							items.setFname(strName);
							items.setSerial(strSerial);
							items.setWarranty_period(warSell);
							// Index 0 goes to full and index 1 to initial; getSpells must return
							// at least two elements or the outer catch ends the parse.
							items.setFull(nameArr[0]);
							items.setInitial(nameArr[1]);
							
							if(TextUtils.isEmpty(fidStr)){
								fidStr = fid + "";
							}else{
								fidStr = fidStr + "," + fid;
							}
							
							mFacList.add(items);
						}
					}
				}
				
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				// The facilities parsed from this packet are passed with the comma-separated fid
				// string, under the current team and user ids.
				mApp.getSQLiteHelper().insertFac(mApp, team_id, user_id, mFacList, fidStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取设备所有字段
	 * @return
	 */
	public byte[] onGetFacilityFieldsList(){
		byte[] data = null;
		try {
			OUT_REQUEST_DATA info = new OUT_REQUEST_DATA();
			// This request has an empty body; its reply is parsed by onRevGetFacilityFieldsList.
			if(mApi.onCreatePacket(info, 317, "")){
				data = info.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return data;
	}
	
	/**
	 * 获取到的设备字段内容
	 * @param content
	 * @param mFacTypeList
	 */
	public void onRevGetFacilityFieldsList(String content,ArrayList<FacTypeItem> mFacTypeList){
		int i,length;
		try {
			// The caller's list is cleared before parsing, so if parsing fails it is left empty or
			// holds only the entries read before the failure.
			mFacTypeList.clear();
			JSONObject object = (JSONObject) new JSONTokener(content).nextValue();
			if(!object.isNull("info_root_list")){
				JSONArray array = object.getJSONArray("info_root_list");
				for(i = 0 , length = array.length(); i < length ; i ++){
					JSONObject objectF = array.getJSONObject(i);
					// Entries need type, name and enabled; any entry lacking one of them is
					// skipped.
					if(!objectF.isNull("type") && !objectF.isNull("name") && !objectF.isNull("enabled")){
						int type = objectF.getInt("type");
						int enable = objectF.getInt("enabled");
						String strName = objectF.getString("name");
						strName = mText.deCodeUrl(strName);
						
						FacTypeItem items = new FacTypeItem();
						items.setType(type);
						items.setName(strName);
						items.setEnabled(enable);
						
						mFacTypeList.add(items);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
