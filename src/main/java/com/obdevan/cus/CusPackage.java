/*
 * Builds outgoing request packets and parses incoming JSON replies for customers, customer groups,
 * contacts, tags, custom fields, related orders and follow-ups. Each request method puts its
 * fields in a JSONObject and hands the text and a numeric code to ClientAPI.onCreatePacket. It
 * returns the packet bytes, or null when packet creation fails or an exception is thrown. Each
 * onRev method parses the reply with JSONTokener, skips list entries that lack required keys and
 * URL-decodes text fields, then either fills a caller-supplied model or writes rows through the
 * SQLite helper under the current team and user ids. Multi-packet replies are linked by
 * is_first_pkt and is_finish_pkt: the group sync collects changed groups in updatedCusGItems, and
 * onRevGetCustomerList writes them back once the final customer packet arrives. One shared
 * instance is created lazily by getInstance.
 */
package com.obdevan.cus;

import android.content.Context;
import android.text.TextUtils;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.create.CreateView;
import com.lanvelin.order.create.CreateViewData;
import com.lanvelin.order.info.ReplyData;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.ctt.CttItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

/**
 * Every method shares the same ClientAPI, text and spelling helpers and the same updatedCusGItems
 * list, so group-sync state carries across calls and across callers.
 */
public class CusPackage {

	private static final String TAG = "CusPackage";
	private ClientAPI mApi;
	private TextLogic mText;
	private TransToSpellLogic mSpell;
	private TeamApplication mApp;
	/**
	 * Sole instance, set by the first getInstance call and never replaced afterwards.
	 */
	private static CusPackage mPackage;

	/**
	 * Groups returned by insertCusG during a group sync. The list is cleared when a reply with
	 * is_first_pkt 1 arrives and appended to by each later packet. updateCusGListUpdateTime reads
	 * it when the last customer-list packet arrives.
	 */
	private ArrayList<CusGItem> updatedCusGItems;

	private CusPackage(Context context){
		// The application context must be a TeamApplication, otherwise this cast throws
		// ClassCastException; taking the application context keeps the singleton from holding an
		// Activity.
		mApp = (TeamApplication) context.getApplicationContext();
		// The API object is fetched once here and reused by every packet builder below.
		mApi = mApp.getClientAPI();
		mText = TextLogic.getInstance();
		mSpell = TransToSpellLogic.getInstance();
		updatedCusGItems = new ArrayList<>();
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance whatever
	 * context they pass.
	 */
	public static CusPackage getInstance(Context context){
		if(mPackage == null){
			mPackage = new CusPackage(context);
		}
		return mPackage;
	}
	/**********************************************JSON打包解析**************************************************************/
	/***
	 * 组合跟进打包JSON
	 * @param item
	 * @return
	 */
	public String onPackageReply(ReplyItem item){
		// Assigned only after the whole object is built, so any exception leaves the empty string
		// rather than partial JSON.
		String str = "";

		try {
			JSONObject jsonObj = new JSONObject();
			// Only the description goes through enCodeUrl here; image URLs, file names and file
			// paths are put in as they are.
			jsonObj.put("desc", mText.enCodeUrl(item.getContent()));
			// The pic_info_list and added_file_list keys are left out entirely when their lists
			// are empty; onUnPackageReply then clears the matching list, giving an empty one.
			if(item.getImageListSize() > 0){
				JSONArray jsonArray = new JSONArray();
				for(int i = 0;i < item.getImageListSize();i++){
					JSONObject obj = new JSONObject();
					ImageUrlItem imageUrlItem = item.getImageListItem(i);
					obj.put("small_pic", imageUrlItem.getSmall_pic_url());
					obj.put("big_pic", imageUrlItem.getBig_pic_url());
					obj.put("width", imageUrlItem.getWidth());
					obj.put("height", imageUrlItem.getHeight());

					jsonArray.put(obj);
				}
				jsonObj.put("pic_info_list", jsonArray);
			}

			if(item.getFileListSize() > 0){
				JSONArray jsonArray = new JSONArray();
				for(int i = 0;i < item.getFileListSize();i++){
					JSONObject obj = new JSONObject();
					FileItemData fileItem = item.getFileListItem(i);
					obj.put("file_name", fileItem.getFileName());
					obj.put("file_url", fileItem.getFilePath());
					// Size is sent as text, e.g. 2048 becomes "2048"; onUnPackageReply turns it
					// back into a number with Long.valueOf.
					obj.put("file_size", fileItem.getFileSize() + "");

					jsonArray.put(obj);
				}
				jsonObj.put("added_file_list", jsonArray);
			}

			str = jsonObj.toString();
		} catch (Exception e) {
		}

		return str;
	}

	/***
	 * 组合跟进解析JSON
	 * @param str
	 */
	public void onUnPackageReply(String str, ReplyItem item){
		// Reads the JSON produced by onPackageReply into item. A parse or cast failure is
		// swallowed, so fields set before the error stay set and later ones keep their old values.
		try {
			JSONObject dataJson = (JSONObject) new JSONTokener(str).nextValue();

			// desc is decoded once, undoing the enCodeUrl applied in onPackageReply.
			if(!dataJson.isNull("desc")){
				String desc = dataJson.getString("desc");
				item.setContent(mText.deCodeUrl(desc));
			}

			// Both lists are cleared even when their key is absent, so images or files from an
			// earlier parse never survive into this one.
			item.clearImageList();
			if(!dataJson.isNull("pic_info_list")){
				JSONArray pic_info_list = dataJson.getJSONArray("pic_info_list");

				for(int i = 0;i < pic_info_list.length();i++){
					JSONObject obj = pic_info_list.getJSONObject(i);

					ImageUrlItem imageUrlItem = new ImageUrlItem();
					// Every image key is optional; a missing one leaves that ImageUrlItem property
					// at its default.
					if(!obj.isNull("small_pic")){
						String small_pic = obj.getString("small_pic");
						imageUrlItem.setSmall_pic_url(small_pic);
					}
					if(!obj.isNull("big_pic")){
						String big_pic = obj.getString("big_pic");
						imageUrlItem.setBig_pic_url(big_pic);
					}
					if(!obj.isNull("width")){
						int width = obj.getInt("width");
						imageUrlItem.setWidth(width);
					}
					if(!obj.isNull("height")){
						int height = obj.getInt("height");
						imageUrlItem.setHeight(height);
					}

					item.addImageList(imageUrlItem);
				}
			}

			item.clearFileList();
			if(!dataJson.isNull("added_file_list")){
				JSONArray added_file_list = dataJson.getJSONArray("added_file_list");

				for(int i = 0;i < added_file_list.length();i++){
					JSONObject obj = added_file_list.getJSONObject(i);

					FileItemData fileItemData = new FileItemData();
					if(!obj.isNull("file_name")){
						String file_name = obj.getString("file_name");
						fileItemData.setFileName(file_name);
						// The file type is derived from the name, so an entry without file_name
						// also gets no type.
						fileItemData.setFileType(new FileLogic().getFileType(file_name));
					}
					if(!obj.isNull("file_url")){
						String file_url = obj.getString("file_url");
						// file_url is passed through deCodeUrl before being stored as the file
						// path.
						fileItemData.setFilePath(mText.deCodeUrl(file_url));
					}
					if(!obj.isNull("file_size")){
						String file_size = obj.getString("file_size");
						// A size that is not a number, such as "abc", is ignored and the file is
						// still added without a size.
						try {
							fileItemData.setFileSize(Long.valueOf(file_size));
						} catch (NumberFormatException e) {

						}
					}

					item.addFileList(fileItemData);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the live field, not a copy, so callers see later clears and additions.
	 */
	public ArrayList<CusGItem> getUpdatedCusGItems(){
		return updatedCusGItems;
	}

	/**
	 * Returns the reply's result, or 20000 when the key is missing or null or the text does not
	 * parse. onRevGetContacterInfo and onRevGetGetCustomerInfo leave their item untouched when
	 * result is 20000 or more.
	 */
	public int getJsonResult(String jsonString){
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
			if(!jsonObject.isNull("result")){
				return jsonObject.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 20000;
	}

	/**
	 * Returns 0 when is_finish_pkt is missing or parsing fails, so a broken reply reads as an
	 * unfinished one.
	 */
	public int getIs_finish_pkt(String jsonString){
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
			if(!jsonObject.isNull("is_finish_pkt")){
				return jsonObject.getInt("is_finish_pkt");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
	/**
	 * Reads client_flag, or 0 when absent or unparsable; the builders below set client_flag to the
	 * id of the group, customer or contact they act on.
	 */
	public int getJsonClient_flag(String jsonString){
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
			if(!jsonObject.isNull("client_flag")){
				return jsonObject.getInt("client_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
	/**
	 * Reads gid from a reply, or 0 when the key is missing or the text does not parse.
	 */
	public int getGid(String jsonString){
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
			if(!jsonObject.isNull("gid")){
				return jsonObject.getInt("gid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
	/**
	 * Reads cid from a reply, or 0 when the key is missing or the text does not parse.
	 */
	public int getJsonCid(String jsonString){
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
			if(!jsonObject.isNull("cid")){
				return jsonObject.getInt("cid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}
	/**
	 * Same lookup and 0 fallback as getJsonClient_flag.
	 */
	public int getClient_flag(String jsonString){
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
			if(!jsonObject.isNull("client_flag")){
				return jsonObject.getInt("client_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/**********************************************解析客户组相关**************************************************************/
	/***
	 * 获取客户组
	 * @return
	 */
	public byte[] onGetCustomerGroup(){

		// Group request with an empty body; a false return from onCreatePacket or any exception
		// gives null.
		try {
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(outData, 171, "")){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/***
	 * 解析获取客户组
	 * @param jsonString
	 */
	public ArrayList<Integer> onRevGetCustomerGroup(String jsonString){

		try {
			// Returns null when either packet flag is missing or on any exception. Otherwise it
			// returns the gids of the groups insertCusG returned for this packet, a list in the
			// form onGetCustomerList accepts.
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();

			if(jsonObject.isNull("is_first_pkt") || jsonObject.isNull("is_finish_pkt")){
				return null;
			}

			// A first packet clears updatedCusGItems, so groups from an earlier sync are not
			// written back again by updateCusGListUpdateTime.
			int is_first_pkt = jsonObject.getInt("is_first_pkt");
			if(is_first_pkt == 1){
				updatedCusGItems.clear();
			}
			ArrayList<CusGItem> mCusGList = new ArrayList<>();

			// Gids of accepted entries are joined with commas, e.g. 3, 7 and 9 give "3,7,9"; the
			// empty check decides whether a comma goes before the next id.
			String cus_group_list_str = "";
			if(!jsonObject.isNull("cus_group_list")){
				JSONArray cus_group_list = jsonObject.getJSONArray("cus_group_list");

				for(int i = 0;i < cus_group_list.length();i++){
					JSONObject obj = cus_group_list.getJSONObject(i);

					// Entries missing any of the four keys are dropped and do not appear in the id
					// string either.
					if(obj.isNull("gid") || obj.isNull("parent_id")||obj.isNull("gname") || obj.isNull("utime")){
						continue;
					}

					int gid = obj.getInt("gid");
					int parent_id = obj.getInt("parent_id");
					long utime = obj.getLong("utime");
					String gname = obj.getString("gname");
					// The name is decoded before the spelling lookup, so both spelling forms come
					// from the decoded name; element 0 is stored as the full form and element 1 as
					// the initial.
					gname = mText.deCodeUrl(gname);
					String[] spell = mSpell.getSpells(gname);


					CusGItem item = new CusGItem();
					item.setGid(gid);
					item.setParent_id(parent_id);
					item.setGname(gname);
					item.setFull(spell[0]);
					item.setInitial(spell[1]);
					item.setUtime(utime);

					mCusGList.add(item);

					if(TextUtils.isEmpty(cus_group_list_str)){
						cus_group_list_str += gid;
					}else{
						cus_group_list_str += "," + gid;
					}
				}
			}

			// Team and user ids scope the rows written through the SQLite helper.
			int tid = mApp.getTeamInfo().getTeam_id();
			int uid = mApp.getUserInfo().getUser_id();

			// insertCusG also receives the comma id string and is_first_pkt; its returned items
			// are kept for the final update and turned into the gid list below.
			ArrayList<CusGItem> tempList = mApp.getSQLiteHelper().insertCusG(mApp, tid, uid, mCusGList, cus_group_list_str, is_first_pkt);

			updatedCusGItems.addAll(tempList);

			// Example: if insertCusG returns groups with gids 4 and 8, the method returns [4, 8].
			ArrayList<Integer> gList = new ArrayList<>();
			for(int i = 0;i < tempList.size();i++){
				gList.add(tempList.get(i).getGid());
			}
			return gList;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public byte[] onGetCustomerList(ArrayList<Integer> mCusGList){

		try {
			// An empty list sends "{}" with no cus_group_list key; a null list throws inside the
			// try and the method returns null.
			JSONObject jsonObject = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			if(mCusGList.size() > 0){
				JSONArray array = new JSONArray();
				for(int i = 0;i < mCusGList.size();i++){
					JSONObject obj = new JSONObject();
					obj.put("gid", mCusGList.get(i).intValue());
					array.put(obj);
				}

				jsonObject.put("cus_group_list", array);
			}

			if(mApi.onCreatePacket(outData, 172, jsonObject.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/***
	 * 解析获取客户列表
	 * @param jsonString
	 */
	public ArrayList<Integer> onRevGetCustomerList(String jsonString){

		// Both packet flags must be present; otherwise, or on any exception, the result is null,
		// else it is the id list insertCus returns.
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();

			if(jsonObject.isNull("is_first_pkt") || jsonObject.isNull("is_finish_pkt")){
				return null;
			}

			ArrayList<CusItem> mCusList = new ArrayList<>();

			String cid_list_str = "";

			if(!jsonObject.isNull("customer_info_list")){
				JSONArray cus_group_list = jsonObject.getJSONArray("customer_info_list");
				int length = cus_group_list.length();
				for(int i = 0;i < length;i++){
					JSONObject obj = cus_group_list.getJSONObject(i);
					// Entries without gid, cid, cname or tag_id are skipped and left out of
					// cid_list_str.
					if(obj.isNull("gid") || obj.isNull("cid")||obj.isNull("cname") || obj.isNull("tag_id")){
						continue;
					}

					int gid = obj.getInt("gid");
					int cid = obj.getInt("cid");
					int tag_id = obj.getInt("tag_id");
					String cname = obj.getString("cname");
					cname = mText.deCodeUrl(cname);
					String[] spell = mSpell.getSpells(cname);

					CusItem item = new CusItem();
					item.setGid(gid);
					item.setCid(cid);
					item.setTag_id(tag_id);
					item.setCname(cname);
					item.setFull(spell[0]);
					item.setInitial(spell[1]);

					mCusList.add(item);

					if(TextUtils.isEmpty(cid_list_str)){
						cid_list_str += cid;
					}else{
						cid_list_str += "," + cid;
					}
				}
			}
			int tid = mApp.getTeamInfo().getTeam_id();
			int uid = mApp.getUserInfo().getUser_id();

			ArrayList<Integer> tempList = mApp.getSQLiteHelper().insertCus(mApp, tid, uid, mCusList, cid_list_str);
			// Only on the last customer packet are the groups gathered by onRevGetCustomerGroup
			// written back, so the group sync must run first to fill updatedCusGItems.
			// getIs_finish_pkt parses the same text a second time.
			if(getIs_finish_pkt(jsonString) == 1){
				updateCusGListUpdateTime();
			}
			return tempList;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Writes each group collected since the last first group packet through updateCusGItem. The
	 * list is not cleared here, so it keeps its items until the next first packet clears it.
	 */
	private void updateCusGListUpdateTime(){
		int uid = mApp.getUserInfo().getUser_id();
		int tid = mApp.getTeamInfo().getTeam_id();
		for(CusGItem item : getUpdatedCusGItems()){
			mApp.getSQLiteHelper().updateCusGItem(mApp, tid, uid, item);
		}
	}

	public byte[] onCreateCustomerGroup(CusGItem mItem){

		try {
			// Only parent_id and gname are sent, and gname goes in as given, without enCodeUrl.
			JSONObject obj = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			obj.put("parent_id", mItem.getParent_id());
			obj.put("gname", mItem.getGname());

			if(mApi.onCreatePacket(outData, 177, obj.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	public byte[] onModifyCustomerGroup(CusGItem item){

		try {
			JSONObject obj = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			obj.put("gid", item.getGid());
			obj.put("parent_id", item.getParent_id());
			obj.put("gname", item.getGname());
			// client_flag carries the gid, the same value as the gid key.
			obj.put("client_flag", item.getGid());

			if(mApi.onCreatePacket(outData, 178, obj.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Deletion sends only the gid, repeated as client_flag.
	 */
	public byte[] onDeleteCustomerGroup(int gid){

		try {
			JSONObject obj = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			obj.put("gid", gid);
			obj.put("client_flag", gid);

			if(mApi.onCreatePacket(outData, 179, obj.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * cname goes in as given while each custom field value passes through enCodeUrl; client_flag
	 * repeats the cid.
	 */
	public byte[] onModifyCustomer(CusItem mItem, CreateViewData mCreateViewData){

		try {
			JSONObject obj = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			obj.put("gid", mItem.getGid());
			obj.put("cid", mItem.getCid());
			obj.put("cname", mItem.getCname());
			obj.put("tag_id", mItem.getTag_id());
			obj.put("client_flag", mItem.getCid());

			JSONArray jsonArray = new JSONArray();
			for(int i = 0;i < mCreateViewData.getCreateListSize();i++){
				JSONObject fieldObj = new JSONObject();
				// Keys in the create list that have no CreateView are skipped, and
				// fields_info_list is added only if at least one view remained.
				CreateView view = mCreateViewData.getCreateMap(mCreateViewData.getCreateListItem(i));
				if(view == null) continue;
				OrderFieldItem fieldItem = view.getOrderFieldItem();
				fieldObj.put("fid", fieldItem.getFid());
				fieldObj.put("fvalue", mText.enCodeUrl(fieldItem.getFvalue()));
				jsonArray.put(fieldObj);
			}

			if(jsonArray.length() > 0){
				obj.put("fields_info_list", jsonArray);
			}

			// belong_user_list is sent only when the customer has users, each wrapped in its own
			// object under uid.
			if(mItem.getUserListSize() > 0){
				JSONArray userArray = new JSONArray();

				for(int i = 0;i < mItem.getUserListSize();i++){
					JSONObject userObj = new JSONObject();
					userObj.put("uid", mItem.getUserListItem(i));
					userArray.put(userObj);
				}

				obj.put("belong_user_list", userArray);
			}

			if(mApi.onCreatePacket(outData, 180, obj.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Deletes a customer by cid, with the cid repeated as client_flag.
	 */
	public byte[] onDeleteCustomer(int cid){

		try {
			JSONObject obj = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			obj.put("cid", cid);
			obj.put("client_flag", cid);

			if(mApi.onCreatePacket(outData, 181, obj.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Same body shape as onDeleteCustomerGroup, a gid repeated as client_flag, but under a
	 * different code.
	 */
	public byte[] onDeleteFacilityGroup(int gid){

		try {
			JSONObject obj = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			obj.put("gid", gid);
			obj.put("client_flag", gid);

			if(mApi.onCreatePacket(outData, 184, obj.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/***********************************************订单相关*********************************************************************/
	public byte[] onGetCustomerLanveLinInfoList(int cid){

		try {
			// The request body is just the customer id.
			JSONObject jsonObject = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			jsonObject.put("cid", cid);

			if(mApi.onCreatePacket(outData, 201, jsonObject.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/***********************************************删除客户相关*********************************************************************/
	public byte[] onDeleteCustomerInfo(int cid){
		try {
			// Builds the same body with the same code as onDeleteCustomer.
			JSONObject obj = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			obj.put("cid", cid);
			obj.put("client_flag", cid);
			if(mApi.onCreatePacket(outData, 181, obj.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}
		return null;
	}
	/***********************************************客户订单相关*******************************************************************/
	public byte[] onGetCustomerRelateLanveLinList(int cid){

		try {
			// Requests a customer's related orders; the body carries only the customer id.
			JSONObject jsonObject = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			jsonObject.put("cid", cid);

			if(mApi.onCreatePacket(outData, 248, jsonObject.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Returns {cid, is_finish_pkt}, or {0, 0} when a required key is missing. A reply for a
	 * customer other than cus_id comes back without touching mOrderData.
	 */
	public int[] onRevGetCustomerRelateLanveLinList(String jsonString, int cus_id, OrderData mOrderData){

		int[] nums = new int[2];
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
			if(jsonObject.isNull("cid") || jsonObject.isNull("is_first_pkt") || jsonObject.isNull("is_finish_pkt")){
				return nums;
			}

			// is_finish_pkt is stored before the cid check, so the caller gets it even for a
			// mismatched customer.
			nums[0] = jsonObject.getInt("cid");
			int is_first_pkt = jsonObject.getInt("is_first_pkt");
			nums[1] = jsonObject.getInt("is_finish_pkt");

			if(nums[0] != cus_id){
				return nums;
			}

			// The first packet empties the order list; later packets add to it.
			if(is_first_pkt == 1){
				mOrderData.clearOrderList();
			}

			if(!jsonObject.isNull("lanvelin_info_list")){
				JSONArray lanvelin_info_list = jsonObject.getJSONArray("lanvelin_info_list");
				for(int i = 0;i < lanvelin_info_list.length();i++){
					JSONObject obj = lanvelin_info_list.getJSONObject(i);
					// Entries lacking any of the seven required keys are skipped.
					if(obj.isNull("bill_id") || obj.isNull("title") || obj.isNull("stime") || obj.isNull("etime") || obj.isNull("status")
							|| obj.isNull("hstatus_str") || obj.isNull("serial_no")){
						continue;
					}

					int bill_id = obj.getInt("bill_id");
					String title = obj.getString("title");
					title = mText.deCodeUrl(title);
					long stime = obj.getLong("stime");
					long etime = obj.getLong("etime");
					int status = obj.getInt("status");
					String serial_no = obj.getString("serial_no");
					serial_no = mText.deCodeUrl(serial_no);
					String hstatus_str = obj.getString("hstatus_str");
					hstatus_str =  mText.deCodeUrl(hstatus_str);

					String area = obj.getString("area");
					area = mText.deCodeUrl(area);
					String addr = obj.getString("addr");
					addr = mText.deCodeUrl(addr);

					// The item comes from mOrderData's map by bill_id and is filled in place, then
					// the id is appended to the order list.
					OrderItem item = mOrderData.getOrderMap(bill_id);

					item.setTitle(title);
					item.setStime(stime);
					item.setEtime(etime);
					item.setStatus(status);
					item.setSerial_no(serial_no);
					item.setHstatus_str(hstatus_str);
					item.setAreas(area);
					item.setAddr(addr);
					mOrderData.addOrderList(bill_id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		return nums;
	}
	/***************************************获取联系人相关*****************************************************************/
	public byte[] onGetContacterInfo(int ctt_id){

		try {
			// The contact id is sent under the key cid.
			JSONObject obj = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			obj.put("cid", ctt_id);
			if(mApi.onCreatePacket(outData, 263, obj.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/***
	 * 解析获取联系人信息
	 * @param jsonString
	 * @param mCttItem
	 * @return
	 */
	public int[] onRevGetContacterInfo(String jsonString, CttItem mCttItem){
		int[] nums = new int[2];

		try {
			// Returns {result, cid}; both stay 0 if any of the fourteen listed keys is missing or
			// parsing fails.
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();

			if(jsonObject.isNull("result") || jsonObject.isNull("cid") || jsonObject.isNull("cname") || jsonObject.isNull("phone")
					|| jsonObject.isNull("area") || jsonObject.isNull("addr") || jsonObject.isNull("place") || jsonObject.isNull("telephone")
					|| jsonObject.isNull("email")|| jsonObject.isNull("qq") || jsonObject.isNull("wechat") || jsonObject.isNull("sex")
					|| jsonObject.isNull("birth") || jsonObject.isNull("remark")){
				return nums;
			}

			nums[0] = jsonObject.getInt("result");
			nums[1] = jsonObject.getInt("cid");



			// The item is filled only when the reply is for this contact and result is below
			// 20000; e.g. result 20003 returns {20003, cid} with mCttItem unchanged.
			if(mCttItem.getCtt_id() != nums[1] || nums[0] >= 20000){
				return nums;
			}

			int sex = jsonObject.getInt("sex");
			long birth = jsonObject.getLong("birth");

			String cname = jsonObject.getString("cname");
			cname = mText.deCodeUrl(cname);
			String phone = jsonObject.getString("phone");
			phone = mText.deCodeUrl(phone);
			String area = jsonObject.getString("area");
			area = mText.deCodeUrl(area);
			String addr = jsonObject.getString("addr");
			addr = mText.deCodeUrl(addr);
			// place is stored as the contact's job; onUpdateContacterInfo and onCreateContacter
			// send getJob back under place.
			String place = jsonObject.getString("place");
			place = mText.deCodeUrl(place);
			String tele = jsonObject.getString("telephone");
			tele = mText.deCodeUrl(tele);
			String email = jsonObject.getString("email");
			email = mText.deCodeUrl(email);
			String qq = jsonObject.getString("qq");
			qq = mText.deCodeUrl(qq);
			String wechat = jsonObject.getString("wechat");
			wechat = mText.deCodeUrl(wechat);
			String remark = jsonObject.getString("remark");
			remark = mText.deCodeUrl(remark);

			mCttItem.setCname(cname);
			mCttItem.setPhone(phone);
			mCttItem.setArea(area);
			mCttItem.setAddr(addr);
			mCttItem.setJob(place);
			mCttItem.setTele(tele);
			mCttItem.setEmail(email);
			mCttItem.setQq(qq);
			mCttItem.setSex(sex);
			mCttItem.setBirth(birth);
			mCttItem.setWechat(wechat);
			mCttItem.setRemark(remark);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nums;
	}

	/***************************************修改联系人相关*****************************************************************/
	public byte[] onUpdateContacterInfo(CttItem mCttItem){

		try {
			// Every text field passes through enCodeUrl, the reverse of the decoding in
			// onRevGetContacterInfo; sex and birth go as numbers and client_flag repeats the
			// contact id.
			JSONObject obj = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			obj.put("cid", mCttItem.getCtt_id());
			obj.put("cname", mText.enCodeUrl(mCttItem.getCname()));
			obj.put("phone", mText.enCodeUrl(mCttItem.getPhone()));
			obj.put("area", mText.enCodeUrl(mCttItem.getArea()));
			obj.put("addr", mText.enCodeUrl(mCttItem.getAddr()));
			obj.put("place", mText.enCodeUrl(mCttItem.getJob()));
			obj.put("telephone", mText.enCodeUrl(mCttItem.getTele()));
			obj.put("email", mText.enCodeUrl(mCttItem.getEmail()));
			obj.put("qq", mText.enCodeUrl(mCttItem.getQq()));
			obj.put("wechat", mText.enCodeUrl(mCttItem.getWechat()));
			obj.put("remark", mText.enCodeUrl(mCttItem.getRemark()));
			obj.put("sex", mCttItem.getSex());
			obj.put("birth", mCttItem.getBirth());
			obj.put("client_flag", mCttItem.getCtt_id());

			if(mApi.onCreatePacket(outData, 264, obj.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}
		return null;
	}

	/***************************************获取联系人Id相关*****************************************************************/
	public byte[] onGetContacterIdList(){

		try {
			// The body is an empty object, sent as "{}".
			JSONObject obj = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			if(mApi.onCreatePacket(outData, 278, obj.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}
		return null;
	}

	/***
	 * 解析获取联系人Id列表
	 * @param jsonString
	 */
	public ArrayList<Integer> onRevGetContacterIdList(String jsonString){

		try {
			// Returns what insertCttList returns for this packet, or null on missing flags or an
			// error; its list type matches what onGetContacterInfoByIdList takes.
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
			if(jsonObject.isNull("is_first_pkt") || jsonObject.isNull("is_finish_pkt")){
				return null;
			}
			int is_first_pkt = jsonObject.getInt("is_first_pkt");
			ArrayList<CttItem> mList = new ArrayList<>();
			String cid_list_str = "";
			if(!jsonObject.isNull("contacter_id_list")){

				JSONArray contacter_id_list = jsonObject.getJSONArray("contacter_id_list");
				for(int i = 0;i < contacter_id_list.length();i++){
					JSONObject obj = contacter_id_list.getJSONObject(i);

					// Only cid and utime are kept, so the CttItems handed to insertCttList carry
					// no name or phone.
					if(obj.isNull("cid") || obj.isNull("utime")){
						continue;
					}
					int cid = obj.getInt("cid");
					long utime = obj.getLong("utime");

					CttItem item = new CttItem();
					item.setCtt_id(cid);
					item.setUtime(utime);

					if(TextUtils.isEmpty(cid_list_str)){
						cid_list_str += cid;
					}else{
						cid_list_str += "," + cid;
					}

					mList.add(item);
				}
			}

			int tid = mApp.getTeamInfo().getTeam_id();
			int uid = mApp.getUserInfo().getUser_id();

			return mApp.getSQLiteHelper().insertCttList(mApp, tid, uid, mList, cid_list_str, is_first_pkt);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	/****************************************根据ID列表获取联系人信息相关**************************************************************/
	public byte[] onGetContacterInfoByIdList(ArrayList<Integer> mCList){

		try {
			JSONObject obj = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			// A null or empty list returns null before any packet is built.
			if(mCList == null || mCList.size() == 0){
				return null;
			}
			JSONArray array = new JSONArray();

			for(int i = 0;i < mCList.size();i++){
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("cid", mCList.get(i).intValue());
				array.put(jsonObject);
			}

			obj.put("contacter_id_list", array);

			if(mApi.onCreatePacket(outData, 279, obj.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}
		return null;
	}

	/***
	 * 解析获取联系人信息
	 * @param jsonString
	 */
	public void onRevGetContacterInfoByIdList(String jsonString){

		try {
			// Nothing is returned; all results go to insertCttInfo. Missing packet flags or any
			// exception means nothing is written.
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
			if(jsonObject.isNull("is_first_pkt") || jsonObject.isNull("is_finish_pkt")){
				return;
			}

			ArrayList<CttItem> mList = new ArrayList<>();
			ArrayList<CusCttItem> mCusCttList = new ArrayList<>();

			String cid_list_str = "";
			if(!jsonObject.isNull("contacter_info_list")){

				JSONArray contacter_info_list = jsonObject.getJSONArray("contacter_info_list");
				for(int i = 0;i < contacter_info_list.length();i++){
					JSONObject obj = contacter_info_list.getJSONObject(i);

					// Six keys are required; cusid is optional and read further down.
					if(obj.isNull("cid") || obj.isNull("cname") || obj.isNull("phone")|| obj.isNull("area")
							|| obj.isNull("utime")|| obj.isNull("addr")){
						continue;
					}
					int cid = obj.getInt("cid");
					long utime = obj.getLong("utime");
					String cname = obj.getString("cname");
					cname = mText.deCodeUrl(cname);
					String[] spell = mSpell.getSpells(cname);
					String addr = obj.getString("addr");
					addr = mText.deCodeUrl(addr);
					String area = obj.getString("area");
					area = mText.deCodeUrl(area);
					String phone = obj.getString("phone");
					phone = mText.deCodeUrl(phone);

					CttItem item = new CttItem();
					item.setCtt_id(cid);
					item.setCname(cname);
					item.setPhone(phone);
					item.setAddr(addr);
					item.setArea(area);
					item.setFull(spell[0]);
					item.setInitial(spell[1]);
					item.setUtime(utime);

					if(TextUtils.isEmpty(cid_list_str)){
						cid_list_str += cid;
					}else{
						cid_list_str += "," + cid;
					}

					mList.add(item);

					// When cusid is present, a link pairing that customer id with the contact id
					// is queued and saved together with the contacts.
					if(!obj.isNull("cusid")){
						int cusid = obj.getInt("cusid");
						CusCttItem item1 = new CusCttItem();
						item1.setCid(cusid);
						item1.setCtt_id(cid);
						mCusCttList.add(item1);
					}
				}
			}

			int tid = mApp.getTeamInfo().getTeam_id();
			int uid = mApp.getUserInfo().getUser_id();

			mApp.getSQLiteHelper().insertCttInfo(mApp, tid, uid, mList, cid_list_str, mCusCttList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/***************************************删除联系人相关*****************************************************************/
	public byte[] onDeleteContacter(int ctt_id){

		try {
			// The contact id goes both as cid and as client_flag.
			JSONObject obj = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			obj.put("cid", ctt_id);
			obj.put("client_flag", ctt_id);
			if(mApi.onCreatePacket(outData, 280, obj.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}
		return null;
	}
	/***************************************获取客户类型相关*****************************************************************/
	public byte[] onGetCustomerTagList(){

		try {
			// Requests with an empty body, like onGetCustomerGroup.
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			if(mApi.onCreatePacket(outData, 286, "")){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/***
	 * 解析获取客户类型相关
	 * @param jsonString
	 */
	public void onRevGetCustomerTagList(String jsonString){

		try {
			// No packet flags are checked, so one reply is taken as the whole tag list; it is
			// passed to insertCusTag even when tag_info_list is absent and the list is empty.
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
			ArrayList<CusTagItem> mList = new ArrayList<>();

			if(!jsonObject.isNull("tag_info_list")){

				JSONArray tag_info_list = jsonObject.getJSONArray("tag_info_list");
				for(int i = 0;i < tag_info_list.length();i++){
					JSONObject obj = tag_info_list.getJSONObject(i);

					if(obj.isNull("id") || obj.isNull("name") || obj.isNull("color")){
						continue;
					}

					int id = obj.getInt("id");
					String name = obj.getString("name");
					name = mText.deCodeUrl(name);
					String color = obj.getString("color");
					// color is URL-decoded like the name and stored as text.
					color = mText.deCodeUrl(color);

					CusTagItem item = new CusTagItem();
					item.setId(id);
					item.setName(name);
					item.setColor(color);

					mList.add(item);
				}
			}

			int tid = mApp.getTeamInfo().getTeam_id();
			int uid = mApp.getUserInfo().getUser_id();

			mApp.getSQLiteHelper().insertCusTag(mApp, tid, uid, mList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***************************************获取客户自定义字段列表相关*****************************************************************/
	public byte[] onGetCustomerFieldsList(){

		try {
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			if(mApi.onCreatePacket(outData, 287, "")){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/***
	 * 解析获取客户自定义字段列表相关
	 * @param jsonString
	 */
	public void onRevGetCustomerFieldsList(String jsonString){

		try {
			// Same pattern as the tag parser: no packet flags, and an empty list is still written
			// through insertCusField.
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
			ArrayList<FieldItem> mList = new ArrayList<>();

			if(!jsonObject.isNull("fields_info_list")){
				JSONArray tag_info_list = jsonObject.getJSONArray("fields_info_list");
				for(int i = 0;i < tag_info_list.length();i++){
					JSONObject obj = tag_info_list.getJSONObject(i);

					// Entries missing id, type, name, selectable or sort are skipped; selectable
					// is kept as one decoded string.
					if(obj.isNull("id") || obj.isNull("type") || obj.isNull("name") || obj.isNull("selectable") || obj.isNull("sort")){
						continue;
					}
					int id = obj.getInt("id");
					int type = obj.getInt("type");

					String name = obj.getString("name");
					name = mText.deCodeUrl(name);
					String selectable = obj.getString("selectable");
					selectable = mText.deCodeUrl(selectable);
					int sort = obj.getInt("sort");

					FieldItem item = new FieldItem();
					item.setFid(id);
					item.setFtype(type);
					item.setFname(name);
					item.setSelectable(selectable);
					item.setSort(sort);

					mList.add(item);
				}
			}


			int tid = mApp.getTeamInfo().getTeam_id();
			int uid = mApp.getUserInfo().getUser_id();

			mApp.getSQLiteHelper().insertCusField(mApp, tid, uid, mList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***************************************获取客户详情相关*****************************************************************/
	public byte[] onGetCustomerInfo(int cid){

		try {
			// Detail request for one customer, keyed by cid.
			JSONObject jsonObject = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			jsonObject.put("cid", cid);

			if(mApi.onCreatePacket(outData, 288, jsonObject.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * Returns {result, cid}, or {0, 0} when any of the five required keys is missing. mCusItem is
	 * filled only when the cid matches and result is below 20000, the same rule as
	 * onRevGetContacterInfo.
	 */
	public int[] onRevGetGetCustomerInfo(String jsonString, CusItem mCusItem){

		int[] nums = new int[2];
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();
			if(jsonObject.isNull("result") || jsonObject.isNull("cid") || jsonObject.isNull("gid") || jsonObject.isNull("cname")
					|| jsonObject.isNull("tag_id")){
				return nums;
			}

			nums[0] = jsonObject.getInt("result");
			nums[1] = jsonObject.getInt("cid");

			if(mCusItem.getCid() != nums[1] || nums[0] >= 20000){
				return nums;
			}

			String cname = jsonObject.getString("cname");
			cname = mText.deCodeUrl(cname);

			int gid = jsonObject.getInt("gid");
			int tag_id = jsonObject.getInt("tag_id");

			mCusItem.setCname(cname);
			mCusItem.setGid(gid);
			mCusItem.setTag_id(tag_id);
			// Field and user lists are cleared just before refilling, so a reply with no
			// fields_info_list leaves the customer with no fields.
			mCusItem.clearFieldList();

			if(!jsonObject.isNull("fields_info_list")){
				JSONArray fields_info_list = jsonObject.getJSONArray("fields_info_list");
				for(int i = 0;i < fields_info_list.length();i++){
					JSONObject obj = fields_info_list.getJSONObject(i);
					if(obj.isNull("fid") || obj.isNull("fvalue")){
						continue;
					}

					int fid = obj.getInt("fid");
					String fvalue = obj.getString("fvalue");
					fvalue = mText.deCodeUrl(fvalue);
					// Each value is set on the item from getFieldMap(fid), and the fid is appended
					// to the field list.
					mCusItem.getFieldMap(fid).setFvalue(fvalue);
					mCusItem.addFieldList(fid);
				}
			}

			mCusItem.clearUserList();
			if(!jsonObject.isNull("belong_user_list")){
				JSONArray belong_user_list = jsonObject.getJSONArray("belong_user_list");
				for(int i = 0;i < belong_user_list.length();i++){
					JSONObject obj = belong_user_list.getJSONObject(i);

					if(obj.isNull("uid") || obj.isNull("uname")){
						continue;
					}

					int uid = obj.getInt("uid");
					String uname = obj.getString("uname");
					uname = mText.deCodeUrl(uname);

					// The user's name is written into the app's shared staff map, not into
					// mCusItem, which keeps only the uid.
					mApp.getDepartData().getStaffMap(uid).setUname(uname);
					mCusItem.addUserList(uid);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nums;
	}

	/****************************************新建客户***********************************************************/
	public byte[] onCreateCustomer(CusItem mCusItem, String cname, String phone, String area, String addr, CreateViewData mCreateViewData){

		try {
			// The name from mCusItem goes under csname, while the cname, phone, area and addr
			// parameters go under their own keys; all five text values pass through enCodeUrl.
			JSONObject jsonObject = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			jsonObject.put("gid", mCusItem.getGid());
			jsonObject.put("csname", mText.enCodeUrl(mCusItem.getCname()));
			jsonObject.put("tag_id", mCusItem.getTag_id());
			jsonObject.put("cname", mText.enCodeUrl(cname));
			jsonObject.put("phone", mText.enCodeUrl(phone));
			jsonObject.put("area", mText.enCodeUrl(area));
			jsonObject.put("addr", mText.enCodeUrl(addr));

			JSONArray jsonArray = new JSONArray();
			// Custom fields are gathered as in onModifyCustomer, skipping keys that have no view.
			for(int i = 0;i < mCreateViewData.getCreateListSize();i++){
				JSONObject fieldObj = new JSONObject();
				CreateView view = mCreateViewData.getCreateMap(mCreateViewData.getCreateListItem(i));
				if(view == null) continue;
				OrderFieldItem fieldItem = view.getOrderFieldItem();
				fieldObj.put("fid", fieldItem.getFid());
				fieldObj.put("fvalue", mText.enCodeUrl(fieldItem.getFvalue()));
				jsonArray.put(fieldObj);
			}

			if(jsonArray.length() > 0){
				jsonObject.put("fields_info_list", jsonArray);
			}

			if(mCusItem.getUserListSize() > 0){
				JSONArray userArray = new JSONArray();

				for(int i = 0;i < mCusItem.getUserListSize();i++){
					JSONObject userObj = new JSONObject();
					userObj.put("uid", mCusItem.getUserListItem(i));
					userArray.put(userObj);
				}

				jsonObject.put("belong_user_list", userArray);
			}

			if(mApi.onCreatePacket(outData, 289, jsonObject.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/******************************************新建联系人***************************************************************************/
	public byte[] onCreateContacter(int cusid, CttItem mCttItem){

		try {
			// The owning customer id goes under csid, and unlike onUpdateContacterInfo there is no
			// cid or client_flag.
			JSONObject obj = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			obj.put("csid", cusid);
			obj.put("cname", mText.enCodeUrl(mCttItem.getCname()));
			obj.put("phone", mText.enCodeUrl(mCttItem.getPhone()));
			obj.put("area", mText.enCodeUrl(mCttItem.getArea()));
			obj.put("addr", mText.enCodeUrl(mCttItem.getAddr()));
			obj.put("place", mText.enCodeUrl(mCttItem.getJob()));
			obj.put("telephone", mText.enCodeUrl(mCttItem.getTele()));
			obj.put("email", mText.enCodeUrl(mCttItem.getEmail()));
			obj.put("qq", mText.enCodeUrl(mCttItem.getQq()));
			obj.put("wechat", mText.enCodeUrl(mCttItem.getWechat()));
			obj.put("remark", mText.enCodeUrl(mCttItem.getRemark()));
			obj.put("sex", mCttItem.getSex());
			obj.put("birth", mCttItem.getBirth());

			if(mApi.onCreatePacket(outData, 290, obj.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/***************************************新建客户跟进相关*****************************************************************/
	public byte[] onCreateCustomerFollowUp(int cus_id, ReplyItem mReplyItem){

		try {
			// content holds the whole reply JSON from onPackageReply, encoded again as one string.
			// The unencoded JSON is stored on mReplyItem first, and if onPackageReply failed an
			// empty content is sent.
			JSONObject obj = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			obj.put("customer_id", cus_id);
			obj.put("client_flag", cus_id);
			String json = onPackageReply(mReplyItem);
			mReplyItem.setJson(json);
			json = mText.enCodeUrl(json);
			obj.put("content", json);

			// file_path_list gets two entries per image, small then big, followed by one per file;
			// e.g. two images and one file give five entries.
			if(mReplyItem.getImageListSize() > 0 || mReplyItem.getFileListSize() > 0){
				JSONArray jsonArray = new JSONArray();
				for(int i = 0;i < mReplyItem.getImageListSize();i++){
					JSONObject obj1 = new JSONObject();
					ImageUrlItem imageUrlItem = mReplyItem.getImageListItem(i);
					// Every occurrence of the fixed storage URL prefix is removed so a relative
					// path is sent, and the path then passes through enCodeUrl.
					String file_path = imageUrlItem.getSmall_pic_url().replace("https://storage.example/", "");
					file_path = mText.enCodeUrl(file_path);
					obj1.put("file_path", file_path);

					jsonArray.put(obj1);

					JSONObject obj2 = new JSONObject();
					String file_path1 = imageUrlItem.getBig_pic_url().replace("https://storage.example/", "");
					file_path1 = mText.enCodeUrl(file_path1);
					obj2.put("file_path", file_path1);

					jsonArray.put(obj2);
				}

				for(int i = 0;i < mReplyItem.getFileListSize();i++){
					JSONObject obj1 = new JSONObject();
					FileItemData itemData = mReplyItem.getFileListItem(i);
					String file_path = itemData.getFilePath().replace("https://storage.example/", "");
					file_path = mText.enCodeUrl(file_path);
					obj1.put("file_path", file_path);

					jsonArray.put(obj1);
				}

				obj.put("file_path_list", jsonArray);
			}

			if(mApi.onCreatePacket(outData, 315, obj.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/***
	 * 解析新建跟进
	 * @param jsonString
	 */
	public long[] onRevCreateCustomerFollowUp(String jsonString){

		// nums holds {result, client_flag, reply_id}; it stays {0, 0, 0} on missing keys or a parse error.
		long[] nums = new long[3];
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();

			if(jsonObject.isNull("result") || jsonObject.isNull("client_flag")){
				return nums;
			}

			nums[0] = jsonObject.getInt("result");
			nums[1] = jsonObject.getInt("client_flag");
			// reply_id is optional; optInt gives 0 when it is absent.
			nums[2] = jsonObject.optInt("reply_id");

		} catch (Exception e) {
			e.printStackTrace();
		}


		return nums;
	}

	/***************************************获取客户跟进列表相关*****************************************************************/
	public byte[] onGetCustomerFollowUpList(int cus_id, int index){

		try {
			// The page index is sent with the customer id and comes back in the reply.
			JSONObject jsonObject = new JSONObject();
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();

			jsonObject.put("customer_id", cus_id);
			jsonObject.put("index", index);

			if(mApi.onCreatePacket(outData, 316, jsonObject.toString())){
				return (outData.GetByteBufferBytes());
			}
		} catch (Exception e) {
		}

		return null;
	}

	/***
	 * 解析获取跟进列表
	 * @param jsonString
	 */
	public int[] onRevGetCustomerFollowUpList(String jsonString, int cus_id, ReplyData mReplyData){

		// Returns {customer_id, index}, or {0, 0} if any of the three checked keys is missing.
		int[] nums = new int[2];
		try {
			JSONObject jsonObject = (JSONObject) new JSONTokener(jsonString).nextValue();

			if(jsonObject.isNull("customer_id") || jsonObject.isNull("index") || jsonObject.isNull("is_finish_pkt")){
				return nums;
			}

			nums[0] = jsonObject.getInt("customer_id");
			nums[1] = jsonObject.getInt("index");
			if(nums[0] != cus_id){
				return nums;
			}

			// Index 0 marks the first page and clears mReplyData; other pages add to or update it.
			if(nums[1] == 0){
				mReplyData.clearReplyList();
			}
			if(!jsonObject.isNull("info_root_list")){
				JSONArray info_root_list = jsonObject.getJSONArray("info_root_list");
				for(int i = 0;i < info_root_list.length();i++){
					JSONObject obj = info_root_list.getJSONObject(i);

					if(obj.isNull("reply_id")){
						continue;
					}

					int reply_id = obj.getInt("reply_id");
					// Reply items are looked up by id, so a reply received twice updates the same
					// item and, through the contains check below, is listed only once.
					ReplyItem item = mReplyData.getReplyMap(reply_id);

					if(!obj.isNull("creator_id")){
						item.setCreator_id(obj.getInt("creator_id"));
					}
					if(!obj.isNull("creator_name")){
						String name = obj.getString("creator_name");
						item.setCreator_name(mText.deCodeUrl(name));
					}
					if(!obj.isNull("create_time")){
						long time = obj.getLong("create_time");
						// create_time also sets update_time.
						item.setCreate_time(time);
						item.setUpdate_time(time);
					}
					if(!obj.isNull("content")){
						String content = obj.getString("content");
						// onCreateCustomerFollowUp encoded content as a whole, so decoding it here
						// restores the JSON that onUnPackageReply parses, which then decodes desc
						// itself. The decoded JSON is also kept on the item.
						content = mText.deCodeUrl(content);
						onUnPackageReply(content, item);
						item.setJson(content);
					}
					if(!mReplyData.containsReplyList(reply_id)){
						mReplyData.addReplyList(reply_id);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return nums;
	}

}
