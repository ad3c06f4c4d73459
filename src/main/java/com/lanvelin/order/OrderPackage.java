/*
 * Builds the request packets for work-order operations and parses the JSON replies that come back.
 * Each request method fills a JSONObject and URL-encodes free text through TextLogic. It then
 * passes the string and a numeric command id to ClientAPI.onCreatePacket, and returns the packet
 * bytes or null on any failure. The matching onRev methods skip array entries that lack required
 * keys and decode text. They fill a caller-supplied holder or write through the application's
 * SQLite helper, scoped to the current team and user. Multi-packet replies use is_first_pkt to
 * clear the holder and return is_finish_pkt so the caller knows whether to wait.
 */
package com.lanvelin.order;

import android.content.Context;
import android.text.TextUtils;

import com.quadalix.cn.team.TeamInstance;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;
import com.lanvelin.order.create.CreateView;
import com.lanvelin.order.create.CreateViewData;
import com.lanvelin.order.info.InfoProceComparator;
import com.lanvelin.order.info.ReplyItem;
import com.lanvelin.order.record.RFItem;
import com.lanvelin.order.record.RecordData;
import com.lanvelin.order.record.RecordItem;
import com.lanvelin.order.search.SearchItem;
import com.lanvelin.product.ProductSItem;
import com.obdevan.fac.FacItem;
import com.obdevan.parts.PartsSItem;
import com.obdevan.parts.select.SelectItem;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamLog;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class OrderPackage {

	/**
	 * Single shared instance, created on the first getInstance call and then reused for the life
	 * of the process.
	 */
	private static OrderPackage mPackage;
	/**
	 * Application object that supplies the client API, team and user ids, the cached template data
	 * and the SQLite helper that the reply parsers write through.
	 */
	private TeamApplication mApp;
	/**
	 * Packet builder. Every request method hands it a JSON body and a command id, and returns the
	 * filled buffer only when onCreatePacket reports true.
	 */
	private ClientAPI mApi;
	/**
	 * Text codec. Outgoing free text goes through enCodeUrl and incoming text through deCodeUrl,
	 * so a field written with one must be read back with the other.
	 */
	private TextLogic mText;
	
	/**
	 * Private, so instances come only from getInstance. The cast requires the context's
	 * application object to be a TeamApplication, otherwise a ClassCastException is thrown here.
	 */
	private OrderPackage(Context mContext){
		this.mApp = (TeamApplication)mContext.getApplicationContext();
		this.mApi = mApp.getClientAPI();
		this.mText = TextLogic.getInstance();
	}
	
	/**
	 * Creates the instance on the first call only. Later calls return that same object, and the
	 * context they pass is not used.
	 */
	public static OrderPackage getInstance(Context mContext){
		if(mPackage == null){
			mPackage = new OrderPackage(mContext);
		}
		
		return mPackage;
	}

	/**
	 * Parses the reply and returns its result code. A parse error, a top-level value that is not
	 * an object (the cast throws), or a missing or null result all give 20000, the same threshold
	 * the onRev methods compare against, so such replies never count as below 20000.
	 */
	public int getJsonResult(String json){
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(!mJSONObject.isNull("result")){
				return mJSONObject.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}
	
	/**
	 * The integer getters below share one pattern. They parse the reply and return the named key
	 * when present and non-null, and return 0 when the key is missing or null, the value is not
	 * numeric, or the text is not a JSON object. For example a body with bill_id 12 yields 12,
	 * while an empty object yields 0.
	 */
	public int getJsonBill_id(String json){
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(!mJSONObject.isNull("bill_id")){
				return mJSONObject.getInt("bill_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns 0 both for a real status of 0 and for a malformed reply, so the caller cannot tell
	 * these cases apart.
	 */
	public int getStatus(String json){
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(!mJSONObject.isNull("status")){
				return mJSONObject.getInt("status");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Same pattern as above, reading the top-level type key, with 0 as the fallback.
	 */
	public int getType(String json){
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(!mJSONObject.isNull("type")){
				return mJSONObject.getInt("type");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Reads the top-level is_finish_pkt flag. Here a missing flag reads as 0, while
	 * onRevGetLanveLinReplyList and the other list parsers return their own arrays.
	 */
	public int getIs_finish_pkt(String json){
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(!mJSONObject.isNull("is_finish_pkt")){
				return mJSONObject.getInt("is_finish_pkt");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Same pattern, reading current_handler_id. A missing handler and a handler id of 0 both come
	 * back as 0.
	 */
	public int getCurrent_handler_id(String json){
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(!mJSONObject.isNull("current_handler_id")){
				return mJSONObject.getInt("current_handler_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Reads count. Zero means either an empty result or a reply that could not be read.
	 */
	public int getCount(String json){
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(!mJSONObject.isNull("count")){
				return mJSONObject.getInt("count");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Reads bill_status with the same 0 fallback on any error.
	 */
	public int getBill_status(String json){
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(!mJSONObject.isNull("bill_status")){
				return mJSONObject.getInt("bill_status");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Reads cid. 0 doubles as the not-found value, so a contact id of 0 cannot be told apart from
	 * a missing one.
	 */
	public int getJsonCid(String json){
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(!mJSONObject.isNull("cid")){
				return mJSONObject.getInt("cid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Reads client_flag, the key that several requests here fill. onAssignLanveLinHandler puts the
	 * bill id there, onSetLanveLinTemplateStatus the template id, and onGetTeamManagerList
	 * default_status*1000+max_handling.
	 */
	public int getJsonClient_flag(String json){
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(!mJSONObject.isNull("client_flag")){
				return mJSONObject.getInt("client_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Serializes a reply's own content into the JSON string that onUnPackageReply reads back. The
	 * description is URL-encoded and coordinates become strings. Each of the three lists is added
	 * only when it is non-empty, so an absent key means an empty list on the way back. Any
	 * exception returns an empty result instead of partial JSON.
	 */
	public String onPackageReply(ReplyItem mReplyItem){
		try {
			JSONObject mJSONObject = new JSONObject();
			
			mJSONObject.put("desc", mText.enCodeUrl(mReplyItem.getContent()));
			// Coordinates are stored as strings and parsed back with Double.valueOf. For example
			// 31.25 is written as the text 31.25 and read back as the double 31.25.
			mJSONObject.put("longitude", mReplyItem.getLongitude() + "");
			mJSONObject.put("latitude", mReplyItem.getLatitude() + "");
			// Unlike desc, the address is written without encoding and read back without decoding.
			mJSONObject.put("detail_addr", mReplyItem.getDetail_addr());
			
			// Users are stored with id and name. onUnPackageReply drops any user entry that is
			// missing either key.
			if(mReplyItem.getUserListSize() > 0){
				JSONArray mJSONArray = new JSONArray();
				for(int i = 0; i<mReplyItem.getUserListSize(); i++){
					JSONObject mArrayObject = new JSONObject();
					
					UserItem mUserItem = mReplyItem.getUserListItem(i);
					mArrayObject.put("uid", mUserItem.getUserId());
					mArrayObject.put("uname", mUserItem.getUserName());
					
					mJSONArray.put(mArrayObject);
				}
				mJSONObject.put("relate_user_list", mJSONArray);
			}
			
			// Each image keeps both URLs plus its pixel size, so the receiving side can show the
			// small picture and open the big one.
			if(mReplyItem.getImageListSize() > 0){
				JSONArray mJSONArray = new JSONArray();
				for(int i = 0; i<mReplyItem.getImageListSize(); i++){
					JSONObject mArrayObject = new JSONObject();
					
					ImageUrlItem mImageUrlItem = mReplyItem.getImageListItem(i);
					mArrayObject.put("small_pic", mImageUrlItem.getSmall_pic_url());
					mArrayObject.put("big_pic", mImageUrlItem.getBig_pic_url());
					mArrayObject.put("width", mImageUrlItem.getWidth());
					mArrayObject.put("height", mImageUrlItem.getHeight());
					
					mJSONArray.put(mArrayObject);
				}
				mJSONObject.put("pic_info_list", mJSONArray);
			}
			
			
			// Files carry name, path and size. The name also drives the file type computed when
			// the reply is read back.
			if(mReplyItem.getFileListSize() > 0){
				JSONArray mJSONArray = new JSONArray();
				for(int i = 0; i<mReplyItem.getFileListSize(); i++){
					JSONObject mArrayObject = new JSONObject();
					
					FileItemData mFileItemData = mReplyItem.getFileListItem(i);
					mArrayObject.put("file_name", mFileItemData.getFileName());
					mArrayObject.put("file_url", mFileItemData.getFilePath());
					// The size is sent as a string and read back with Long.valueOf. A value that
					// is not a number is skipped on reading, not treated as 0.
					mArrayObject.put("file_size", mFileItemData.getFileSize() + "");
					
					mJSONArray.put(mArrayObject);
				}
				mJSONObject.put("added_file_list", mJSONArray);
			}
			
			// Only reached when every put succeeded, so callers never receive half-built JSON.
			return mJSONObject.toString();
		} catch (Exception e) {
		}
		
		return "";
	}
	
	/**
	 * Fills mReplyItem from JSON written by onPackageReply. Scalar fields are overwritten only
	 * when present. The user, image and file lists are always cleared first, so a key that is
	 * missing leaves that list empty. A number that does not parse is skipped for that field
	 * alone, but any other JSON error ends parsing silently with the item partly filled.
	 */
	public void onUnPackageReply(String EnCodeJson, ReplyItem mReplyItem){
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(EnCodeJson).nextValue();
			
			if(!mJSONObject.isNull("desc")){
				String desc = mJSONObject.getString("desc");
				mReplyItem.setContent(mText.deCodeUrl(desc));
			}
			
			if(!mJSONObject.isNull("longitude")){
				String str = mJSONObject.getString("longitude");
				// A coordinate string that is not a number leaves the previous value in place
				// instead of aborting the whole parse.
				try {
					mReplyItem.setLongitude(Double.valueOf(str));
				} catch (NumberFormatException e) {
				}
			}
			
			if(!mJSONObject.isNull("latitude")){
				String str = mJSONObject.getString("latitude");
				try {
					mReplyItem.setLatitude(Double.valueOf(str));
				} catch (NumberFormatException e) {
				}
			}
			
			if(!mJSONObject.isNull("detail_addr")){
				mReplyItem.setDetail_addr(mJSONObject.getString("detail_addr"));
			}
			
			// Cleared before the key is checked, so parsing into the same item again does not
			// duplicate users.
			mReplyItem.clearUserList();
			if(!mJSONObject.isNull("relate_user_list")){
				JSONArray mJSONArray = mJSONObject.getJSONArray("relate_user_list");
				for(int i = 0; i<mJSONArray.length(); i++){
					JSONObject mArrayObject = mJSONArray.getJSONObject(i);
					
					// Both uid and uname are required. An entry missing either is dropped rather
					// than added with defaults.
					if(mArrayObject.isNull("uid") || mArrayObject.isNull("uname")){
						continue;
					}
					
					int uid = mArrayObject.getInt("uid");
					String uname = mArrayObject.getString("uname");
	
					UserItem mUserItem = new UserItem();
					mUserItem.setUserId(uid);
					mUserItem.setUserName(uname);
					mReplyItem.addUserList(mUserItem);
				}
			}
			
			// Image entries are kept even when every key inside is missing. Absent keys leave the
			// new ImageUrlItem at its defaults.
			mReplyItem.clearImageList();
			if(!mJSONObject.isNull("pic_info_list")){
				JSONArray mJSONArray = mJSONObject.getJSONArray("pic_info_list");
				for(int i = 0; i<mJSONArray.length(); i++){
					JSONObject mArrayObject = mJSONArray.getJSONObject(i);
					
					// A fresh item per entry, so no values carry over from the previous image.
					ImageUrlItem mImageUrlItem = new ImageUrlItem();
					
					if(!mArrayObject.isNull("small_pic")){
						mImageUrlItem.setSmall_pic_url(mArrayObject.getString("small_pic"));
					}
					
					if(!mArrayObject.isNull("big_pic")){
						mImageUrlItem.setBig_pic_url(mArrayObject.getString("big_pic"));
					}
					
					if(!mArrayObject.isNull("width")){
						mImageUrlItem.setWidth(mArrayObject.getInt("width"));
					}
					
					if(!mArrayObject.isNull("height")){
						mImageUrlItem.setHeight(mArrayObject.getInt("height"));
					}

					mReplyItem.addImageList(mImageUrlItem);
				}
			}
			
			
			// File list rebuilt from scratch, as with users and images above.
			mReplyItem.clearFileList();
			if(!mJSONObject.isNull("added_file_list")){
				JSONArray mJSONArray = mJSONObject.getJSONArray("added_file_list");
				for(int i = 0; i<mJSONArray.length(); i++){
					JSONObject mArrayObject = mJSONArray.getJSONObject(i);
					FileItemData mFileItemData = new FileItemData();
					
					if(!mArrayObject.isNull("file_name")){
						String name = mArrayObject.getString("file_name");
						mFileItemData.setFileName(name);
						// The file type is derived from the name by FileLogic, so it is set only
						// when file_name is present.
						mFileItemData.setFileType(new FileLogic().getFileType(name));
					}
					
					if(!mArrayObject.isNull("file_url")){
						String url = mArrayObject.getString("file_url");
						// The stored path goes through deCodeUrl before it is put on the item.
						mFileItemData.setFilePath(mText.deCodeUrl(url));
					}
					
					if(!mArrayObject.isNull("file_size")){
						String str = mArrayObject.getString("file_size");
						try {
							// A size that is not a number leaves the file's size at its default
							// instead of aborting the list.
							mFileItemData.setFileSize(Long.valueOf(str));
						} catch (NumberFormatException e) {
						}
					}
					
					mReplyItem.addFileList(mFileItemData);
				}
			}

		} catch (Exception e) {
		}
	}
	
	/**
	 * 获取工单模板列表
	 */
	public byte[] onGetLanveLinTemplateList(){
		// The template list request sends no parameters. A null return means onCreatePacket
		// refused to build the packet.
		OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
		if(mApi.onCreatePacket(mRequestData, 168, "")){
			return mRequestData.GetByteBufferBytes();
		}
		return null;
	}
	
	/**
	 * Parses one packet of the template list. It returns null when a packet flag or temp_info_list
	 * is missing, or when anything throws. Complete entries fill a fresh TempData and their tids
	 * are joined into a comma-separated string. Both go to insertOrderTempList together with the
	 * first-packet flag, and that call's list of ids is returned.
	 */
	public ArrayList<Integer> onRevGetLanveLinTemplateList(String json){
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(mJSONObject.isNull("is_first_pkt") || mJSONObject.isNull("is_finish_pkt")){
				return null;
			}
			
			// Passed to the database so the first packet of a sequence can be handled differently
			// from the packets after it.
			int is_first_pkt = mJSONObject.getInt("is_first_pkt");
			
			if(mJSONObject.isNull("temp_info_list")){
				return null;
			}
			
			JSONArray mJSONArray = mJSONObject.getJSONArray("temp_info_list");
			String string = "";
			
			TempData mData = new TempData();
			
			for(int i = 0; i<mJSONArray.length() ; i++){
				JSONObject mArrayObject = mJSONArray.getJSONObject(i);
				
				// All six keys are required. A template missing any of them is neither stored nor
				// listed in the id string.
				if(mArrayObject.isNull("tid") || mArrayObject.isNull("tname") 
						|| mArrayObject.isNull("utime") || mArrayObject.isNull("status") 
							|| mArrayObject.isNull("url") || mArrayObject.isNull("sort")){
					continue;
				}
				
				int tid = mArrayObject.getInt("tid");
				int sort = mArrayObject.getInt("sort");
				int status = mArrayObject.getInt("status");
				long utime = mArrayObject.getLong("utime");
				String tname = mText.deCodeUrl(mArrayObject.getString("tname"));
				String url = mText.deCodeUrl(mArrayObject.getString("url"));
				
				// The item for this tid is taken from the new TempData and filled. addTempList
				// then records the tid in the order the entries arrive.
				TempItem mItem = mData.getTempMap(tid);
				mItem.setUpdate_time(utime);
				mItem.setTname(tname);
				mItem.setStatus(status);
				mItem.setShare_url(url);
				mItem.setSort(sort);
				
				mData.addTempList(tid);
				
				// The first id starts the string and later ones are prefixed with a comma. For
				// example tids 3, 7 and 9 give 3,7,9 with no leading or trailing separator.
				if(TextUtils.isEmpty(string)){
					string = tid + "";
				}else{
					string = string + "," + tid;
				}
			}
			
			// Database rows are keyed to the signed-in team and user, so a different account does
			// not see these templates.
			int team_id = mApp.getTeamInfo().getTeam_id();
			int user_id = mApp.getUserInfo().getUser_id();
			
			// Returns whatever list of ids the database helper produces for this packet.
			return mApp.getSQLiteHelper().insertOrderTempList(mApp, team_id, user_id, is_first_pkt, mData, string);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}

	
	/**
	 * 获取工单模板信息
	 * @param tid
	 */
	public byte[] onGetLanveLinTemplateInfo(int tid){
		// Requests one template's full definition by tid. Returns null if the JSON or the packet
		// cannot be built.
		try {
			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("tid", tid);

			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(mRequestData, 169, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 工单模板信息
	 * @param json
	 */
	public void onRevGetLanveLinTemplateInfo(String json){
		
		// Stores the whole reply text for one template, unparsed, when the result is below 20000.
		// getTempDep and onGetLanveLinTempItem later parse template JSON again from the item after
		// querying the same helper.
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(mJSONObject.isNull("result") || mJSONObject.isNull("tid")){
				return ;
			}
			
			int result = mJSONObject.getInt("result");
			int tid = mJSONObject.getInt("tid");
			
			// Replies with a result of 20000 or above are ignored, so previously stored template
			// info stays unchanged.
			if(result < 20000){
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().insertTaskTempInfo(mApp, team_id, user_id, tid, json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 判断工单模板是否属于该部门
	 * @param mItem
	 * @param depId
	 * @return 没有部门列表时返回 true
	 */
	public boolean getTempDep(TempItem mItem, int depId){
		// Loads the template's stored JSON into mItem, then checks belong_depart_list. When the
		// list exists, it returns true only if an entry's depid equals depId: with depids 5 and 8,
		// depId 8 gives true and depId 3 gives false. An empty list gives false. A missing list,
		// unparseable JSON or an exception while reading gives true.
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		
		mApp.getSQLiteHelper().queryOrderTempInfo(mApp, team_id, user_id, mItem);
		
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(mItem.getJson()).nextValue();
			
			// The key's presence alone switches from the allow-all default to an explicit
			// membership test.
			if(!mJSONObject.isNull("belong_depart_list")){
				JSONArray mJSONArray = mJSONObject.getJSONArray("belong_depart_list");
				
				for(int i = 0; i<mJSONArray.length(); i++){
					JSONObject mArrayObject = mJSONArray.getJSONObject(i);
					
					// Entries without depid are skipped, not treated as a mismatch that ends the
					// search.
					if(mArrayObject.isNull("depid")){
						continue;
					}
					
					int depid = mArrayObject.getInt("depid");
					
					if(depId == depid){
						return true;
					}
				}
				// Reached only after every entry was checked without a match.
				return false;
			}
		} catch (Exception e) {
		}
		
		return true;
	}
	
	/**
	 * 读取工单模板详情
	 * @param mItem
	 */
	public void onGetLanveLinTempItem(TempItem mItem){
		// Rebuilds a template's field and process definitions from its stored JSON. Fields are
		// decoded into the FieldData map and split into info and feedback lists, and process steps
		// are keyed by sort. Both field lists are then sorted with FieldComparator and the step
		// list with InfoProceComparator. Any parse error stops silently, keeping what was filled
		// so far.
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		
		mApp.getSQLiteHelper().queryOrderTempInfo(mApp, team_id, user_id, mItem);
		
		try {
			// Logs the raw stored JSON at error level on every call.
			TeamLog.showErrorLog("onGetLanveLinTempItem", "getJson:" + mItem.getJson());
			
			JSONObject mJSONObject = (JSONObject) new JSONTokener(mItem.getJson()).nextValue();
			
			// Both field lists are cleared before parsing, so reading the same template again does
			// not duplicate field ids.
			mItem.getFieldData().clearFeekFieldList();
			mItem.getFieldData().clearInfoFieldList();
			// Reset here and set again only if a type 22 field is found, so a template that loses
			// that field reports no title.
			mItem.setTitle(false);
			
			if(!mJSONObject.isNull("csign_flag")){
				mItem.setCsign_flag(mJSONObject.getInt("csign_flag"));
			}
			
			if(!mJSONObject.isNull("statusJson")){
				// statusJson is decoded, then handed to the template's own parser.
				mItem.onUnPackageHstatus(mText.deCodeUrl(mJSONObject.getString("statusJson")));
			}
			
			if(!mJSONObject.isNull("fields_info_list")){
				JSONArray mJSONArray = mJSONObject.getJSONArray("fields_info_list");
				for(int i = 0; i<mJSONArray.length(); i++){
					JSONObject mArrayObject = mJSONArray.getJSONObject(i);
					
					// All eleven keys are required. A field missing any of them is skipped and
					// never reaches either list.
					if(mArrayObject.isNull("fid") || mArrayObject.isNull("fname") 
							|| mArrayObject.isNull("ftype") || mArrayObject.isNull("default_text")
								|| mArrayObject.isNull("selectable") || mArrayObject.isNull("is_need")
									|| mArrayObject.isNull("is_receipt") || mArrayObject.isNull("show_money")
										|| mArrayObject.isNull("alter_price") || mArrayObject.isNull("is_stat")
											|| mArrayObject.isNull("sort")){
						continue;
					}
					
					int fid = mArrayObject.getInt("fid");
					// Name, default text and selectable text are decoded as they are read. Numeric
					// flags are taken as they are.
					String fname = mText.deCodeUrl(mArrayObject.getString("fname")); 
					int ftype = mArrayObject.getInt("ftype"); 
					String default_text = mText.deCodeUrl(mArrayObject.getString("default_text"));
					String selectable = mText.deCodeUrl(mArrayObject.getString("selectable"));
					int is_need = mArrayObject.getInt("is_need");
					int is_receipt = mArrayObject.getInt("is_receipt");
					int is_stat = mArrayObject.getInt("is_stat");
					int sort = mArrayObject.getInt("sort");
					int show_money = mArrayObject.getInt("show_money");
					int alter_price = mArrayObject.getInt("alter_price");
					
					FieldItem mFieldItem = mItem.getFieldData().getFieldMap(fid);
					mFieldItem.setFname(fname);
					mFieldItem.setFtype(ftype);
					mFieldItem.setDefault_text(default_text);
					mFieldItem.setSelectable(selectable);
					mFieldItem.setIs_need(is_need);
					mFieldItem.setSort(sort);
					mFieldItem.setIs_receipt(is_receipt);
					mFieldItem.setIs_stat(is_stat);
					mFieldItem.setShow_money(show_money);
					mFieldItem.setAlter_price(alter_price);

					// is_receipt 0 puts the field in the info list and 1 in the feedback list. Any
					// other value leaves it only in the field map.
					if(is_receipt == 0){
						mItem.getFieldData().addInfoFieldList(fid);
					}else if(is_receipt == 1){
						mItem.getFieldData().addFeekFieldList(fid);
					}
					
					// A field of type 22 marks the template as having a title. Its selectable text
					// is parsed as a nested title tree into the template's NotchItem.
					if(ftype == 22){
						mItem.setTitle(true);
						String title = mText.deCodeUrl(selectable);
						onGetTitleItem(mItem.getNotchItem(), title);
					}
				}
				
				// Sorting happens after all fields are read, so the list order depends only on
				// FieldComparator, not on the order in the JSON.
				Collections.sort(mItem.getFieldData().getInfoFieldList(), new FieldComparator(mItem.getFieldData()));
				Collections.sort(mItem.getFieldData().getFeekFieldList(), new FieldComparator(mItem.getFieldData()));
			}
			
			if(!mJSONObject.isNull("proce_info_list")){
				JSONArray mJSONArray = mJSONObject.getJSONArray("proce_info_list");
				for(int i = 0; i<mJSONArray.length(); i++){
					JSONObject mArrayObject = mJSONArray.getJSONObject(i);
					
					// Steps need title, sort and ntype. Incomplete steps are skipped.
					if(mArrayObject.isNull("title") || mArrayObject.isNull("sort") 
							|| mArrayObject.isNull("ntype")){
						continue;
					}
					
					String title = mText.deCodeUrl(mArrayObject.getString("title"));
					int sort = mArrayObject.getInt("sort");
					int ntype = mArrayObject.getInt("ntype");
					
					// Steps are keyed by sort, so two entries with the same sort update one
					// ProceItem, and the later title wins.
					ProceItem mProceItem = mItem.getProceMap(sort);
					mProceItem.setNode_type(ntype);
					mProceItem.setTitle(title);
					
					mItem.addProceList(sort);
				}
				
				// The step list is ordered by InfoProceComparator regardless of the order in the
				// JSON.
				Collections.sort(mItem.getProceList(), new InfoProceComparator());
			}
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Parses the top level of a title tree. It sets the decoded title and, when present, builds
	 * one child per element of list through the JSONObject overload. Without a title nothing
	 * changes, not even the children. Parse errors propagate to onGetLanveLinTempItem, which
	 * swallows them.
	 */
	private void onGetTitleItem(NotchItem mItem, String json) throws JSONException{
		JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
		
		if(!mJSONObject.isNull("title")){
			String title = mJSONObject.getString("title");
			mItem.setTitle(mText.deCodeUrl(title));
			
			// Children are cleared only once a title is found, so a node without a title keeps its
			// old children.
			mItem.clearNotchList();
			if(!mJSONObject.isNull("list")){
				JSONArray mJSONArray = mJSONObject.getJSONArray("list");
				for(int i = 0; i<mJSONArray.length(); i++){
					JSONObject mArrayObject = mJSONArray.getJSONObject(i);
					
					NotchItem mNotchItem = new NotchItem();
					onGetTitleItem(mNotchItem, mArrayObject);
					mItem.addNotchList(mNotchItem);
				}
			}
			
		}
	}
	
	/**
	 * Recursive step for title trees. Below the top level, children sit under items instead of
	 * list. Each child is a new NotchItem filled by this same method before it is added, so the
	 * tree depth follows the JSON nesting.
	 */
	private void onGetTitleItem(NotchItem mItem, JSONObject mJSONObject) throws JSONException{
		if(!mJSONObject.isNull("title")){
			String title = mJSONObject.getString("title");
			mItem.setTitle(mText.deCodeUrl(title));
			
			mItem.clearNotchList();
			// Reading items here but list at the top means the two levels must use these different
			// key names.
			if(!mJSONObject.isNull("items")){
				JSONArray mJSONArray = mJSONObject.getJSONArray("items");
				for(int i = 0; i<mJSONArray.length(); i++){
					JSONObject mArrayObject = mJSONArray.getJSONObject(i);
					
					NotchItem mNotchItem = new NotchItem();
					onGetTitleItem(mNotchItem, mArrayObject);
					mItem.addNotchList(mNotchItem);
				}
			}
			
		}
	}

	

	/**
	 * Parses a bare JSON array into mItem's children. Unlike onGetTitleItem, the root has no title
	 * of its own. Only JSONException is caught here, so a top-level value that is not an array
	 * makes the cast throw to the caller.
	 */
	public void onGetNotchItem(NotchItem mItem, String json){
		try {
			// The cast is what requires the text to be an array. An object here raises
			// ClassCastException.
			JSONArray mJSONArray = (JSONArray) new JSONTokener(json).nextValue();
			mItem.clearNotchList();
			for(int i = 0; i<mJSONArray.length(); i++){
				JSONObject mArrayObject = mJSONArray.getJSONObject(i);
				
				NotchItem mNotchItem = new NotchItem();
				onGetNotchItem(mNotchItem, mArrayObject);
				mItem.addNotchList(mNotchItem);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same recursion as the JSONObject onGetTitleItem. A node without a title stays empty and its
	 * items are ignored.
	 */
	private void onGetNotchItem(NotchItem mItem, JSONObject mJSONObject) throws JSONException{
		if(!mJSONObject.isNull("title")){
			String title = mJSONObject.getString("title");
			mItem.setTitle(mText.deCodeUrl(title));
			
			mItem.clearNotchList();
			if(!mJSONObject.isNull("items")){
				JSONArray mJSONArray = mJSONObject.getJSONArray("items");
				for(int i = 0; i<mJSONArray.length(); i++){
					JSONObject mArrayObject = mJSONArray.getJSONObject(i);
					
					NotchItem mNotchItem = new NotchItem();
					onGetNotchItem(mNotchItem, mArrayObject);
					mItem.addNotchList(mNotchItem);
				}
			}
			
		}
	}
	
	/**
	 * 创建工单
	 */
	public byte[] onCreateLanveLin(OrderItem mItem, CreateViewData mCreateViewData){
		// Builds the create-order request, command 187. Template and title fields come first, then
		// field values with side arrays for attachments, products and facilities, then handler
		// picks for steps of node type 2, then customer, contact, coordinates and fees. Arrays are
		// added only when non-empty. Returns null on any exception or packet failure.
		try {
			JSONObject mJSONObject = new JSONObject();
			mJSONObject.put("tid", mItem.getTid());
			mJSONObject.put("title", mText.enCodeUrl(mItem.getTitle()));
			
			// Only the first four titles are sent, as 1st_item to 4th_item, and a fifth entry ends
			// the loop. With two titles, only 1st_item and 2nd_item are sent.
			for(int i = 0; i<mItem.getTitles().length; i++){
				String flag = null;
				if(i == 0){
					flag = "1st_item";
				}else if(i == 1){
					flag = "2nd_item";
				}else if(i == 2){
					flag = "3rd_item";
				}else if(i == 3){
					flag = "4th_item";
				}else{
					break;
				}
				mJSONObject.put(flag, mText.enCodeUrl(mItem.getTitles()[i]));
			}
			
			if(mCreateViewData.getCreateListSize() > 0){
				JSONArray mJSONArray_data = new JSONArray();
				JSONArray mJSONArray_image = new JSONArray();
				JSONArray regular_vi = new JSONArray();
				JSONArray facility_vi = new JSONArray();
				// Walks the views in creation-list order, looking each key up in the view map.
				for(int i = 0; i<mCreateViewData.getCreateListSize(); i++){
					JSONObject mArrayObject_data = new JSONObject();
					
					int key = mCreateViewData.getCreateListItem(i);
					CreateView mCreateView = mCreateViewData.getCreateMap(key);
					
					// Keys without a view are skipped rather than failing the whole request.
					if(mCreateView == null){
						continue;
					}
					
					OrderFieldItem mFieldItem = mCreateView.getOrderFieldItem();
					// Fields left empty are skipped entirely, so their attachments, products and
					// facilities are not sent either.
					if(TextUtils.isEmpty(mFieldItem.getFvalue())){
						continue;
					}

					FieldItem mField = mCreateView.getFieldItem();
					
					// Types 5, 6 and 24 add each non-empty path to file_path_list, in addition to
					// the field's own value entry.
					if(mField.getFtype() == 5 || mField.getFtype() == 6 || 
							mField.getFtype() == 24){
						for(int j = 0; j<mFieldItem.getPathListSize(); j++){
							String url = mFieldItem.getPathListItem(j);
							if(TextUtils.isEmpty(url)){
								continue;
							}
							JSONObject mArrayObject_image = new JSONObject();
							mArrayObject_image.put("file_path", mText.enCodeUrl(url));
							mJSONArray_image.put(mArrayObject_image);
						}
					}else if(mField.getFtype() == 27){
						// Type 27 adds one pdt entry per selected product with its id, unit price
						// and count. Every product listed must have a map entry, since its fields
						// are read without a null check.
						for(int j = 0; j<mFieldItem.getProduct().getProductListSize(); j++){
							int pdid = mFieldItem.getProduct().getProductList(j);
							JSONObject mArrayObject_pdt = new JSONObject();
							
							ProductSItem mProductSItem = mFieldItem.getProduct().getProductsMap(pdid);
							
							mArrayObject_pdt.put("pid", mProductSItem.getPid());
							mArrayObject_pdt.put("price", mProductSItem.getProductItem().getPrice());
							mArrayObject_pdt.put("count", mProductSItem.getCount());
							
							regular_vi.put(mArrayObject_pdt);
						}
					}else if(mField.getFtype() == 28){
						// Type 28 adds only the facility id of each selected facility.
						for(int j = 0; j<mFieldItem.getFacList().size(); j++){
							FacItem mFacItem = mFieldItem.getFacList().get(j);
							JSONObject mArrayObject_fac = new JSONObject();
							
							mArrayObject_fac.put("fid", mFacItem.getFid());
							
							facility_vi.put(mArrayObject_fac);
						}
					}
					
					// Every kept field, whatever its type, also gets its fid and encoded value in
					// user_data_list.
					mArrayObject_data.put("fid", mFieldItem.getFid());
					mArrayObject_data.put("fvalue", mText.enCodeUrl(mFieldItem.getFvalue()));
					
					mJSONArray_data.put(mArrayObject_data);
				}
				// Empty arrays are left out of the request rather than sent as empty lists.
				if(mJSONArray_data.length() > 0){
					mJSONObject.put("user_data_list", mJSONArray_data);
				}
				if(mJSONArray_image.length() > 0){
					mJSONObject.put("file_path_list", mJSONArray_image);
				}
				if(regular_vi.length() > 0){
					mJSONObject.put("pdt_info_list", regular_vi);
				}
				if(facility_vi.length() > 0){
					mJSONObject.put("facility_info_list", facility_vi);
				}
			}
			
			// Steps are visited in the order of the proce list. The step key doubles as its sort
			// in the request.
			if(mItem.getProceListSize() > 0){
				JSONArray mJSONArray_proce = new JSONArray();
				for(int i = 0; i<mItem.getProceListSize(); i++){
					int key = mItem.getProceListItem(i);
					ProceItem mProceItem = mItem.getProceMap(key);
					// Only node type 2 steps carry handler picks. A step with no chosen users is
					// still sent with an empty uid_list.
					if(mProceItem.getNode_type() == 2){
						JSONObject mArrayObject_proce = new JSONObject();
						
						mArrayObject_proce.put("sort", key);
						
						JSONArray mJSONArray_kuid = new JSONArray();
						
						for(int j = 0; j<mProceItem.getUserListSize(); j++){
							int kuid = mProceItem.getUserListItem(j);
							JSONObject mArrayObject_kuid = new JSONObject();
							mArrayObject_kuid.put("uid", kuid);
							mJSONArray_kuid.put(mArrayObject_kuid);
						}
						
						mArrayObject_proce.put("uid_list", mJSONArray_kuid);
						
						mJSONArray_proce.put(mArrayObject_proce);
					}
				}
				
				if(mJSONArray_proce.length() > 0){
					mJSONObject.put("handler_user_list", mJSONArray_proce);
				}
			}
			
			// Start and end times are sent as the raw long values held on the order.
			mJSONObject.put("stime", mItem.getStime());
			mJSONObject.put("etime", mItem.getEtime());
			mJSONObject.put("fserial", mText.enCodeUrl(mItem.getFscserial()));
			mJSONObject.put("cusame", mText.enCodeUrl(mItem.getCusname()));
			mJSONObject.put("cname", mText.enCodeUrl(mItem.getCtt_name()));
			mJSONObject.put("phone", mText.enCodeUrl(mItem.getPhone()));
			mJSONObject.put("area", mText.enCodeUrl(mItem.getAreas()));
			mJSONObject.put("addr", mText.enCodeUrl(mItem.getAddr()));
			mJSONObject.put("products_money", mItem.getTotal_price());
			mJSONObject.put("bdid", mItem.getBdid());
			// Coordinates are sent only when both are non-zero, so a point with either value
			// exactly 0 is treated as unset.
			if(mItem.getLatitude() != 0 && mItem.getLongitude() != 0){
				mJSONObject.put("longitude", mItem.getLongitude() + "");
				mJSONObject.put("latitude", mItem.getLatitude() + "");
			}
			
			// Each fee is sent as its list key plus value. Names and types are not included.
			if(mItem.getFeeListSize() > 0){
				JSONArray mJSONArray_fee = new JSONArray();
				for(int i = 0; i<mItem.getFeeListSize(); i++){
					int key = mItem.getFeeListItem(i);
					FeeItem mFeeItem = mItem.getFeeMap(key);
					JSONObject mArrayObject_fee = new JSONObject();
					mArrayObject_fee.put("id", key);
					mArrayObject_fee.put("value", mFeeItem.getValue());
					mJSONArray_fee.put(mArrayObject_fee);
				}
				if(mJSONArray_fee.length() > 0){
					mJSONObject.put("relate_fitem_list", mJSONArray_fee);
				}
			}
			
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			// Command 187 identifies the create operation to onCreatePacket.
			if(mApi.onCreatePacket(mRequestData, 187, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {
		}
		
		return null;
	}
	
	/**
	 * Reads the create reply. A missing result or bill_id gives 20000. For a result below 20000
	 * the new bill id is stored and the process steps are rebuilt and sorted from proce_user_list.
	 * Any other result is returned with the item untouched. Exceptions also give 20000.
	 */
	public int onRevCreateLanveLin(String json, OrderItem mItem){
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(mJSONObject.isNull("result") || mJSONObject.isNull("bill_id")){
				return 20000;
			}
			int result = mJSONObject.getInt("result");
			// Only a result below 20000 is applied to the item. Every other value is passed back
			// to the caller unchanged.
			if(result < 20000){
				mItem.setBill_id(mJSONObject.getInt("bill_id"));
				
				// The step list is emptied before rebuilding, so only steps named in this reply
				// remain listed.
				mItem.clearProceList();
				if(!mJSONObject.isNull("proce_user_list")){
					JSONArray mJSONArray = mJSONObject.getJSONArray("proce_user_list");
					for(int i = 0; i<mJSONArray.length(); i++){
						JSONObject mArrayObject = mJSONArray.getJSONObject(i);
						if(mArrayObject.isNull("uid") || mArrayObject.isNull("sort") 
								|| mArrayObject.isNull("node_type") || mArrayObject.isNull("is_checked")){
							continue;
						}
						
						int uid = mArrayObject.getInt("uid");
						int sort = mArrayObject.getInt("sort");
						int is_checked = mArrayObject.getInt("is_checked");
						int node_type = mArrayObject.getInt("node_type");
						
						ProceItem mProceItem = mItem.getProceMap(sort);
						mProceItem.setNode_type(node_type);
						mProceItem.setIs_checked(is_checked);
						
						// A user entry is created for every row. uid 0 is not added to the step's
						// user list, so a step with no assigned user keeps an empty list.
						mProceItem.getUserMap(uid).setSort(sort);
						if(uid != 0){
							mProceItem.addUserList(uid);
						}
						
						mItem.addProceList(sort);
					}
					
					// Sorted once after all rows, giving the same step order as
					// onGetLanveLinTempItem.
					Collections.sort(mItem.getProceList(), new InfoProceComparator());
				}

			}
			
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 20000;
	}
	
	/**
	 * 更新
	 */
	public byte[] onUpdateLanveLinInfo(OrderItem mItem, int type){
		// Builds the full update request, command 188, for an existing order. Field values are
		// gathered from the template cached under the order's tid. Info fields are walked first,
		// then feedback fields, each through onSetData into the shared arrays. The signature path
		// is appended to the file list when set, and arrays are added only when non-empty.
		try {
			JSONObject mJSONObject = new JSONObject();
			
			mJSONObject.put("bill_id", mItem.getBill_id());
			mJSONObject.put("type", type);
			mJSONObject.put("title", mText.enCodeUrl(mItem.getTitle()));
			mJSONObject.put("stime", mItem.getStime());
			// Key names differ from onCreateLanveLin: here cname carries the customer name and
			// coname the contact name.
			mJSONObject.put("cname", mText.enCodeUrl(mItem.getCusname()));
			mJSONObject.put("fserial", mText.enCodeUrl(mItem.getFscserial()));
			mJSONObject.put("coname", mText.enCodeUrl(mItem.getCtt_name()));
			mJSONObject.put("phone", mText.enCodeUrl(mItem.getPhone()));
			mJSONObject.put("area", mText.enCodeUrl(mItem.getAreas()));
			mJSONObject.put("addr", mText.enCodeUrl(mItem.getAddr()));
			mJSONObject.put("should_charge", mItem.getDue_money());
			mJSONObject.put("real_money", mItem.getReal_money());
			mJSONObject.put("products_money", mItem.getTotal_price());
			mJSONObject.put("csign", mText.enCodeUrl(mItem.getCsign()));
			mJSONObject.put("bdid", mItem.getBdid());
			
			// The template must already be in the application's TempData. Its FieldData decides
			// which fields are sent and in what order, not the order's own field list.
			TempItem mTempItem = mApp.getTempData().getTempMap(mItem.getTid());
			FieldData mFieldData = mTempItem.getFieldData();
			
			JSONArray mJSONArray_data = new JSONArray();
			JSONArray mJSONArray_image = new JSONArray();
			JSONArray regular_p = new JSONArray();
			JSONArray regular_pdt = new JSONArray();
			JSONArray regular_fac = new JSONArray();
			// A new JSONObject per field, because onSetData appends the object it is given to the
			// data array.
			for(int i = 0; i<mFieldData.getInfoFieldListSize(); i++){
				JSONObject mArrayObject_data = new JSONObject();
				
				int fid = mFieldData.getInfoFieldListItem(i);
				OrderFieldItem mOrderFieldItem = mItem.getFieldMap(fid);
				FieldItem mFieldItem = mTempItem.getFieldData().getFieldMap(fid);
				onSetData(mOrderFieldItem, mFieldItem, "https://files.example/", mArrayObject_data, mJSONArray_data, mJSONArray_image, regular_p, regular_pdt, regular_fac);
			}
			
			// Feedback fields follow the info fields, so their entries come after them in every
			// shared array.
			for(int i = 0; i<mFieldData.getFeekFieldListSize(); i++){
				JSONObject mArrayObject_data = new JSONObject();
				
				int fid = mFieldData.getFeekFieldListItem(i);
				OrderFieldItem mOrderFieldItem = mItem.getFieldMap(fid);
				FieldItem mFieldItem = mTempItem.getFieldData().getFieldMap(fid);
				onSetData(mOrderFieldItem, mFieldItem, "https://files.example/", mArrayObject_data, mJSONArray_data, mJSONArray_image, regular_p, regular_pdt, regular_fac);
			}
			
			// The customer signature travels as one more file_path entry when it is not empty.
			if(!TextUtils.isEmpty(mItem.getCsign())){
				JSONObject mArrayObject_image = new JSONObject();
				mArrayObject_image.put("file_path", mText.enCodeUrl(mItem.getCsign()));
				mJSONArray_image.put(mArrayObject_image);
			}
			
			if(regular_pdt.length() > 0){
				mJSONObject.put("pdt_info_list", regular_pdt);
			}
			
			if(mJSONArray_data.length() > 0){
				mJSONObject.put("user_data_list", mJSONArray_data);
			}
			
			if(mJSONArray_image.length() > 0){
				mJSONObject.put("file_path_list", mJSONArray_image);
			}
			
			if(regular_p.length() > 0){
				mJSONObject.put("parts_info_list", regular_p);
			}
			
			if(regular_fac.length() > 0){
				mJSONObject.put("facility_info_list", regular_fac);
			}
			
			if(mItem.getProceListSize() > 0){
				JSONArray mJSONArray_proce = new JSONArray();
				for(int i = 0; i<mItem.getProceListSize(); i++){
					int key = mItem.getProceListItem(i);
					ProceItem mProceItem = mItem.getProceMap(key);
					if(mProceItem.getNode_type() == 2){
						JSONObject mArrayObject_proce = new JSONObject();
						mArrayObject_proce.put("sort", key);
						
						JSONArray mJSONArray_kuid = new JSONArray();
						for(int j = 0; j<mProceItem.getUserListSize(); j++){
							int kuid = mProceItem.getUserListItem(j);
							JSONObject mArrayObject_kuid = new JSONObject();
							mArrayObject_kuid.put("uid", kuid);
							mJSONArray_kuid.put(mArrayObject_kuid);
						}
						mArrayObject_proce.put("uid_list", mJSONArray_kuid);
						
						mJSONArray_proce.put(mArrayObject_proce);
					}
				}
				
				if(mJSONArray_proce.length() > 0){
					mJSONObject.put("handler_user_list", mJSONArray_proce);
				}
			}
			
			if(mItem.getFeeListSize() > 0){
				JSONArray mJSONArray_fee = new JSONArray();
				for(int i = 0; i<mItem.getFeeListSize(); i++){
					int key = mItem.getFeeListItem(i);
					FeeItem mFeeItem = mItem.getFeeMap(key);
					JSONObject mArrayObject_fee = new JSONObject();
					mArrayObject_fee.put("id", key);
					mArrayObject_fee.put("value", mFeeItem.getValue());
					mJSONArray_fee.put(mArrayObject_fee);
				}
				if(mJSONArray_fee.length() > 0){
					mJSONObject.put("relate_fitem_list", mJSONArray_fee);
				}
			}
			
			// Command 188 marks this as an update of an existing bill, identified by bill_id in
			// the body.
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(mRequestData, 188, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		
		return null;
	}
	
	private void onSetData(OrderFieldItem mOrderFieldItem, FieldItem mFieldItem, String url,
						JSONObject mArrayObject_data, JSONArray mJSONArray_data, JSONArray mJSONArray_image, 
							JSONArray regular_vi,JSONArray regular_pdt, JSONArray facility_vi) throws JSONException{
		// Appends one field to the request arrays according to the template field's type. Every
		// type adds a fid and value entry to the data array. The caller's parts array arrives as
		// regular_vi and its facility array as facility_vi.
		if(mFieldItem.getFtype() == 5){
			// Types 5 and 6 refresh the path list from the url prefix before reading it. Paths are
			// added only when the value is non-empty.
			mOrderFieldItem.onShowImageList(url);
			if(!TextUtils.isEmpty(mOrderFieldItem.getFvalue())){
				for(int j = 0; j<mOrderFieldItem.getPathListSize(); j++){
					JSONObject mArrayObject_image = new JSONObject();
					mArrayObject_image.put("file_path", mText.enCodeUrl(mOrderFieldItem.getPathListItem(j)));
					mJSONArray_image.put(mArrayObject_image);
				}
			}
			mArrayObject_data.put("fid", mOrderFieldItem.getFid());
			mArrayObject_data.put("fvalue", mText.enCodeUrl(mOrderFieldItem.getFvalue()));
			mJSONArray_data.put(mArrayObject_data);
		}else if(mFieldItem.getFtype() == 6){
			mOrderFieldItem.onShowFileList(url);
			// Same handling as images, but the path list is refreshed through onShowFileList.
			if(!TextUtils.isEmpty(mOrderFieldItem.getFvalue())){
				for(int j = 0; j<mOrderFieldItem.getPathListSize(); j++){
					JSONObject mArrayObject_image = new JSONObject();
					mArrayObject_image.put("file_path", mText.enCodeUrl(mOrderFieldItem.getPathListItem(j)));
					mJSONArray_image.put(mArrayObject_image);
				}
			}
			mArrayObject_data.put("fid", mOrderFieldItem.getFid());
			mArrayObject_data.put("fvalue", mText.enCodeUrl(mOrderFieldItem.getFvalue()));
			mJSONArray_data.put(mArrayObject_data);
		}else if(mFieldItem.getFtype() == 20){
			// Type 20 adds each selected part with its current count and its old count, taken from
			// the field's SelectItem.
			SelectItem mSelectItem = mOrderFieldItem.getSelectItem();
			if(mSelectItem.getPartsSListSize() > 0){
				for(int j = 0; j<mSelectItem.getPartsSListSize(); j++){
					int fid = mSelectItem.getPartsSListItem(j);
					PartsSItem mPartsSItem = mSelectItem.getPartsSMap(fid);
					
					JSONObject mArrayObject_p = new JSONObject();
					
					mArrayObject_p.put("pid", mPartsSItem.getPid());
					mArrayObject_p.put("count", mPartsSItem.getMcount());
					mArrayObject_p.put("old_count", mPartsSItem.getScount());
					
					regular_vi.put(mArrayObject_p);
				}
			}
			
			mArrayObject_data.put("fid", mOrderFieldItem.getFid());
			mArrayObject_data.put("fvalue", mText.enCodeUrl(mOrderFieldItem.getFvalue()));
			mJSONArray_data.put(mArrayObject_data);
		}else if(mFieldItem.getFtype() == 24){
			// Type 24 paths are added even when the value is empty, unlike types 5 and 6.
			for(int j = 0; j<mOrderFieldItem.getPathListSize(); j++){
				JSONObject mArrayObject_image = new JSONObject();
				mArrayObject_image.put("file_path", mText.enCodeUrl(mOrderFieldItem.getPathListItem(j)));
				mJSONArray_image.put(mArrayObject_image);
			}
			mArrayObject_data.put("fid", mOrderFieldItem.getFid());
			mArrayObject_data.put("fvalue", mText.enCodeUrl(mOrderFieldItem.getFvalue()));
			mJSONArray_data.put(mArrayObject_data);
		}else if(mFieldItem.getFtype() == 27){
			// Type 27 products go to regular_pdt with id, unit price and count, as in
			// onCreateLanveLin.
			for(int j = 0; j<mOrderFieldItem.getProduct().getProductListSize(); j++){
				int pdid = mOrderFieldItem.getProduct().getProductList(j);
				JSONObject mArrayObject_pdt = new JSONObject();
				
				ProductSItem mProductSItem = mOrderFieldItem.getProduct().getProductsMap(pdid);
				
				mArrayObject_pdt.put("pid", mProductSItem.getPid());
				mArrayObject_pdt.put("price", mProductSItem.getProductItem().getPrice());
				mArrayObject_pdt.put("count", mProductSItem.getCount());
				
				regular_pdt.put(mArrayObject_pdt);
			}
			mArrayObject_data.put("fid", mOrderFieldItem.getFid());
			mArrayObject_data.put("fvalue", mText.enCodeUrl(mOrderFieldItem.getFvalue()));
			mJSONArray_data.put(mArrayObject_data);
		}else if(mFieldItem.getFtype() == 28){
			// Type 28 sends only facility ids.
			for(int j = 0; j<mOrderFieldItem.getFacList().size(); j++){
				FacItem mFacItem = mOrderFieldItem.getFacList().get(j);
				JSONObject mArrayObject_fac = new JSONObject();
				
				mArrayObject_fac.put("fid", mFacItem.getFid());
				
				facility_vi.put(mArrayObject_fac);
			}
			mArrayObject_data.put("fid", mOrderFieldItem.getFid());
			mArrayObject_data.put("fvalue", mText.enCodeUrl(mOrderFieldItem.getFvalue()));
			mJSONArray_data.put(mArrayObject_data);
		}else{
			mArrayObject_data.put("fid", mOrderFieldItem.getFid());
			mArrayObject_data.put("fvalue", mText.enCodeUrl(mOrderFieldItem.getFvalue()));
			mJSONArray_data.put(mArrayObject_data);
		}
		
	}
	
	/**
	 * 更新工单状态
	 */
	public byte[] onUpdateLanveLinStatus(int bill_id, int type, int curr_sort, String handle_str, String proce_str, String sign_pic){
		// Builds the status-change request, command 190. handle_str and proce_str are sent as
		// given, while the signature path is URL-encoded. onUpdateLanveLinHandleStatus builds the
		// same body under command 191.
		try {
			JSONObject mJSONObject = new JSONObject();
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			mJSONObject.put("bill_id", bill_id);
			mJSONObject.put("type", type);
			mJSONObject.put("curr_sort", curr_sort);
			mJSONObject.put("handle_str", handle_str);
			mJSONObject.put("proce_str", proce_str);
			mJSONObject.put("sign_pic", mText.enCodeUrl(sign_pic));
			
			if(mApi.onCreatePacket(mRequestData, 190, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		
		return null;
	}
	
	/**
	 * Returns result, bill_id, type and curr_sort in that order. All four stay 0 if any key is
	 * missing or the text does not parse, and a failure partway keeps the slots already filled.
	 */
	public long[] onRevUpdateLanveLinStatus(String json){
		long[] flag = new long[4];
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(mJSONObject.isNull("result") || mJSONObject.isNull("bill_id")
					|| mJSONObject.isNull("type")
						|| mJSONObject.isNull("curr_sort")){
				return flag;
			}
			
			flag[0] = mJSONObject.getInt("result");
			flag[1] = mJSONObject.getInt("bill_id");
			flag[2] = mJSONObject.getInt("type");
			flag[3] = mJSONObject.getInt("curr_sort");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return flag;
	}
	
	/**
	 * 获取工单详情
	 */
	public byte[] onGetLanveLinInfo(int bill_id){
		// Requests the details of one bill. Pair with onRevGetLanveLinInfo, which checks that the
		// reply's bill_id matches.
		try {
			JSONObject mJSONObject = new JSONObject();
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			mJSONObject.put("bill_id", bill_id);
			
			if(mApi.onCreatePacket(mRequestData, 193, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		
		return null;
	}
	
	/**
	 * Returns result and bill_id, both 0 when either key is missing. Scalars are overwritten only
	 * when present, while fees, field values and process steps are cleared and rebuilt from the
	 * reply. An exception stops filling but still returns the two codes already read.
	 */
	public int[] onRevGetLanveLinInfo(String json, OrderItem mItem){
		int[] result = new int[2];
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(mJSONObject.isNull("result") || mJSONObject.isNull("bill_id")){
				return result;
			}

			result[0] = mJSONObject.getInt("result");
			result[1] = mJSONObject.getInt("bill_id");
			
			// The order is filled only for a result below 20000 and a matching bill id. A reply
			// for another bill, arriving while this order is shown, is ignored.
			if(result[0] < 20000 && mItem.getBill_id() == result[1]){
				if(!mJSONObject.isNull("tid")){
					mItem.setTid(mJSONObject.getInt("tid"));
				}
				
				if(!mJSONObject.isNull("creator")){
					mItem.setCreator(mJSONObject.getInt("creator"));
				}
				
				if(!mJSONObject.isNull("cname")){
					String cname = mJSONObject.getString("cname");
					mItem.setCname(mText.deCodeUrl(cname));
				}
				
				if(!mJSONObject.isNull("checker")){
					mItem.setChecker(mJSONObject.getInt("checker"));
				}
				
				
				if(!mJSONObject.isNull("chname")){
					String chname = mJSONObject.getString("chname");
					mItem.setChname(mText.deCodeUrl(chname));
				}
				
				if(!mJSONObject.isNull("title")){
					String title = mJSONObject.getString("title");
					mItem.setTitle(mText.deCodeUrl(title));
				}
				
				if(!mJSONObject.isNull("is_outer")){
					mItem.setIs_outer(mJSONObject.getInt("is_outer"));
				}
				
				if(!mJSONObject.isNull("stime")){
					mItem.setStime(mJSONObject.getLong("stime"));
				}
				
				if(!mJSONObject.isNull("etime")){
					mItem.setEtime(mJSONObject.getLong("etime"));
				}
				
				if(!mJSONObject.isNull("ctime")){
					mItem.setCtime(mJSONObject.getLong("ctime"));
				}
				
				if(!mJSONObject.isNull("utime")){
					mItem.setUtime(mJSONObject.getLong("utime"));
				}
				
				if(!mJSONObject.isNull("ftime")){
					mItem.setFtime(mJSONObject.getLong("ftime"));
				}
				
				if(!mJSONObject.isNull("status")){
					mItem.setStatus(mJSONObject.getInt("status"));
				}
				
				if(!mJSONObject.isNull("serial_no")){
					String serial_no = mJSONObject.getString("serial_no");
					mItem.setSerial_no(mText.deCodeUrl(serial_no));
				}
				
				if(!mJSONObject.isNull("hstatus_str")){
					String statusStr = mJSONObject.getString("hstatus_str");
					mItem.setHstatus_str(mText.deCodeUrl(statusStr));
				}
				
				if(!mJSONObject.isNull("conid")){
					mItem.setCtt_id(mJSONObject.getInt("conid"));
				}
				
				if(!mJSONObject.isNull("conname")){
					String conname = mJSONObject.getString("conname");
					mItem.setCtt_name(mText.deCodeUrl(conname));
				}
				
				if(!mJSONObject.isNull("conphone")){
					String conphone = mJSONObject.getString("conphone");
					mItem.setPhone(mText.deCodeUrl(conphone));
				}
				
				if(!mJSONObject.isNull("conarea")){
					String conarea = mJSONObject.getString("conarea");
					mItem.setAreas(mText.deCodeUrl(conarea));
				}
				
				if(!mJSONObject.isNull("conaddr")){
					String conaddr = mJSONObject.getString("conaddr");
					mItem.setAddr(mText.deCodeUrl(conaddr));
				}
				
				if(!mJSONObject.isNull("cusid")){
					mItem.setCusid(mJSONObject.getInt("cusid"));
				}
				
				if(!mJSONObject.isNull("cusname")){
					String cusname = mJSONObject.getString("cusname");
					mItem.setCusname(mText.deCodeUrl(cusname));
				}
				
				if(!mJSONObject.isNull("facid")){
					mItem.setFacid(mJSONObject.getInt("facid"));
				}
				
				if(!mJSONObject.isNull("fscserial")){
					String fscserial = mJSONObject.getString("fscserial");
					mItem.setFscserial(mText.deCodeUrl(fscserial));
				}
				
				if(!mJSONObject.isNull("cusremark")){
					mItem.setCusremark(mJSONObject.getInt("cusremark"));
				}
				
				if(!mJSONObject.isNull("is_need_visit")){
					mItem.setIs_need_visit(mJSONObject.getInt("is_need_visit"));
				}
				
				if(!mJSONObject.isNull("visit_status")){
					mItem.setVisit_status(mJSONObject.getInt("visit_status"));
				}
				
				if(!mJSONObject.isNull("rurl")){
					String rurl = mJSONObject.getString("rurl");
					mItem.setRurl(mText.deCodeUrl(rurl));
				}
				
				if(!mJSONObject.isNull("is_hconfirm")){
					mItem.setIs_hconfirm(mJSONObject.getInt("is_hconfirm"));
				}
				
				if(!mJSONObject.isNull("hconfirm_time")){
					mItem.setHconfirm_time(mJSONObject.getLong("hconfirm_time"));
				}
				
				if(!mJSONObject.isNull("csign")){
					String csign = mJSONObject.getString("csign");
					mItem.setCsign(mText.deCodeUrl(csign));
				}
				
				if(!mJSONObject.isNull("ntime")){
					mItem.setNtime(mJSONObject.getLong("ntime"));
				}
				
				if(!mJSONObject.isNull("cntime")){
					mItem.setCntime(mJSONObject.getLong("cntime"));
				}
				
				if(!mJSONObject.isNull("bdid")){
					mItem.setBdid(mJSONObject.getInt("bdid"));
				}
				
				if(!mJSONObject.isNull("yingshou")){
					mItem.setDue_money(mJSONObject.getDouble("yingshou"));
				}
				
				if(!mJSONObject.isNull("yishou")){
					mItem.setReal_money(mJSONObject.getDouble("yishou"));
				}
				
				if(!mJSONObject.isNull("pdts_cmn")){
					mItem.setPdts_cmn(mJSONObject.getDouble("pdts_cmn"));
				}
				
				if(!mJSONObject.isNull("parts_cmn")){
					mItem.setParts_cmn(mJSONObject.getDouble("parts_cmn"));
				}
				
				// When 1st_item is present, the other three item keys must be too, since they are
				// read without checks.
				if(!mJSONObject.isNull("1st_item")){
					String f1 = mText.deCodeUrl(mJSONObject.getString("1st_item"));
					String f2 = mText.deCodeUrl(mJSONObject.getString("2nd_item"));
					String f3 = mText.deCodeUrl(mJSONObject.getString("3rd_item"));
					String f4 = mText.deCodeUrl(mJSONObject.getString("4th_item"));
					mItem.setTitles(new String[]{f1, f2, f3, f4});
				}
				
				// Fees are cleared first. Entries need id, name, type and value, and each fee is
				// keyed by its id.
				mItem.clearFeeList();
				if(!mJSONObject.isNull("relate_fitem_list")){
					JSONArray mJSONArray = mJSONObject.getJSONArray("relate_fitem_list");
					for(int i = 0; i<mJSONArray.length(); i++){
						JSONObject mArrayObject = mJSONArray.getJSONObject(i);
						// A fee missing any of the four keys is skipped and not listed.
						if(mArrayObject.isNull("id") || mArrayObject.isNull("name") 
								|| mArrayObject.isNull("type") || mArrayObject.isNull("value")){
							continue;
						}
						
						int id = mArrayObject.getInt("id");
						String name = mText.deCodeUrl(mArrayObject.getString("name"));
						int type = mArrayObject.getInt("type");
						double value = mArrayObject.getDouble("value");
						
						FeeItem mFeeItem = mItem.getFeeMap(id);
						mFeeItem.setType(type);
						mFeeItem.setName(name);
						mFeeItem.setValue(value);
						
						mItem.addFeeList(id);
					}
				}
				
				// Field values are cleared and rebuilt, so fields absent from the reply disappear
				// from the order.
				mItem.clearFieldList();
				if(!mJSONObject.isNull("user_data_list")){
					JSONArray mJSONArray = mJSONObject.getJSONArray("user_data_list");
					for(int i = 0; i<mJSONArray.length(); i++){
						JSONObject mArrayObject = mJSONArray.getJSONObject(i);
						
						// Both fid and fvalue are required. An empty value is still kept.
						if(mArrayObject.isNull("fid") || mArrayObject.isNull("fvalue")){
							continue;
						}
						
						int fid = mArrayObject.getInt("fid");
						String fvalue = mText.deCodeUrl(mArrayObject.getString("fvalue"));
						
						OrderFieldItem mFieldItem = mItem.getFieldMap(fid);
						mFieldItem.setFvalue(fvalue);
						
						mItem.addFieldList(fid);
					}
				}
					
				// Both the step list and map are cleared, so steps absent from this reply leave no
				// stale state.
				mItem.clearProceList();
				mItem.clearProceMap();
				if(!mJSONObject.isNull("proce_user_list")){
					JSONArray mJSONArray = mJSONObject.getJSONArray("proce_user_list");
					for(int i = 0; i<mJSONArray.length(); i++){
						JSONObject mArrayObject = mJSONArray.getJSONObject(i);
						
						// All nine keys are required. A step row missing any of them is dropped.
						if(mArrayObject.isNull("uid") || mArrayObject.isNull("uname") 
								|| mArrayObject.isNull("title") || mArrayObject.isNull("sort") 
								|| mArrayObject.isNull("ntype") || mArrayObject.isNull("utime")
								|| mArrayObject.isNull("remark") || mArrayObject.isNull("sign_pic")
								|| mArrayObject.isNull("is_checked")){
							continue;
						}
						
						int uid = mArrayObject.getInt("uid");
						int sort = mArrayObject.getInt("sort");
						int ntype = mArrayObject.getInt("ntype");
						int is_checked = mArrayObject.getInt("is_checked");
						
						long utime = mArrayObject.getLong("utime");
						String title = mText.deCodeUrl(mArrayObject.getString("title"));
						String uname = mText.deCodeUrl(mArrayObject.getString("uname"));
						String remark = mText.deCodeUrl(mArrayObject.getString("remark"));
						String sign_pic = mText.deCodeUrl(mArrayObject.getString("sign_pic"));
						
						// 派单确认节点，以负的 sort 作为键
						if(ntype == 2 && mItem.getIs_hconfirm() == 1){
							// For a row with sort 3 this creates map entry -3 beside entry 3. It
							// is checked with the confirmation time when hconfirm_time is
							// positive, otherwise unchecked, and it is added only to the map, not
							// to the step list.
							ProceItem mInfoProceItem = mItem.getProceMap(-sort);
							mInfoProceItem.setNode_type(ntype);
							mInfoProceItem.setSort(sort);
							mInfoProceItem.setTitle("接受派单");
							if(mItem.getHconfirm_time() > 0){
								mInfoProceItem.setIs_checked(1);
								mInfoProceItem.setUtime(mItem.getHconfirm_time());
								mInfoProceItem.setRemark("确认接受派单。");
							}else{
								mInfoProceItem.setIs_checked(0);
							}
							mInfoProceItem.getUserMap(uid).setUname(uname);
							mInfoProceItem.addUserList(uid);
						}
						
						
						// Rows sharing a sort build one step with several users. The step's other
						// fields come from the last such row.
						ProceItem mProceItem = mItem.getProceMap(sort);
						mProceItem.setNode_type(ntype);
						mProceItem.setSort(sort);
						mProceItem.setTitle(title);
						mProceItem.setRemark(remark);
						mProceItem.setUtime(utime);
						mProceItem.setIs_checked(is_checked);
						mProceItem.setSign_pic(sign_pic);
						
						mProceItem.getUserMap(uid).setUname(uname);
						
						mProceItem.addUserList(uid);
						
						mItem.addProceList(sort);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	/**
	 * 获取未读工单的信息数
	 */
	public byte[] onGetUnreadLanveLinReplyCount(){
		// Requests the unread reply, to-assign and to-grab counts. It has no parameters.
		try {
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(mRequestData, 197, "")){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	public void onRevGetUnreadLanveLinReplyCount(String json){
		try {
			// All three counts are required. If any is missing the team info keeps its old values.
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(mJSONObject.isNull("reply_relate_count") || mJSONObject.isNull("to_assign")
					|| mJSONObject.isNull("to_grab")){
				return ;
			}

			int reply_relate_count = mJSONObject.getInt("reply_relate_count");
			int to_assign = mJSONObject.getInt("to_assign");
			int to_grab = mJSONObject.getInt("to_grab");

			// The counts go straight into the shared team info, where other screens read them.
			mApp.getTeamInfo().setGrab_size(to_grab);
			mApp.getTeamInfo().setAllot_size(to_assign);
			mApp.getTeamInfo().setOrder_count(reply_relate_count);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取相关工单列表 
	 */
	public byte[] onGetLanveLinInfoList(long update_time, int type){
		// Sends the last known update time and the list type, command 198.
		try {
			JSONObject mJSONObject = new JSONObject();
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			mJSONObject.put("update_time", update_time);
			mJSONObject.put("type", type);
			
			if(mApi.onCreatePacket(mRequestData, 198, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		
		return null;
	}
	
	/**
	 * Routes list replies of type 1 or 2 to the database path and returns the number of entries in
	 * the packet. Any other type, a missing type, or a parse error returns 0.
	 */
	public int onRevGetLanveLinInfoList(String json){
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(!mJSONObject.isNull("type")){
				int type = mJSONObject.getInt("type");
				// Only types 1 and 2 are stored. Other types are dropped without a trace.
				if(type == 1 || type == 2){
					return onRevGetLanveLinInfoListToSql(type, mJSONObject);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}
	
	/**
	 * Parses every order summary into a new OrderItem. It hands the list, a comma-joined bill id
	 * string and the newest update time to insertOrderList. pro_time starts from the packet's
	 * update_time and is raised to the largest utime seen. Exceptions propagate to the caller.
	 */
	private int onRevGetLanveLinInfoListToSql(int type,JSONObject mJSONObject) throws JSONException{
		if(mJSONObject.isNull("lanvelin_info_list") || mJSONObject.isNull("update_time")){
			return 0;
		}
		
		long pro_time = mJSONObject.getLong("update_time");
		JSONArray mJSONArray = mJSONObject.getJSONArray("lanvelin_info_list");
		
		ArrayList<OrderItem> mList = new ArrayList<OrderItem>();
		// The count is the raw array length, so entries skipped below for missing keys are still
		// counted.
		int count = mJSONArray.length();
		String str = "";
		for(int i = 0; i<mJSONArray.length(); i++){
			JSONObject mArrayObject = mJSONArray.getJSONObject(i);
			
			// bill_id, tid and outlet_id are required. Other keys are optional and leave item
			// defaults.
			if(mArrayObject.isNull("bill_id") || mArrayObject.isNull("tid") || mArrayObject.isNull("outlet_id")){
				continue;
			}
			
			int bill_id = mArrayObject.getInt("bill_id");
			int tid = mArrayObject.getInt("tid");
			int outlet_id = mArrayObject.getInt("outlet_id");
			
			OrderItem mItem = new OrderItem();
			mItem.setBill_id(bill_id);
			mItem.setTid(tid);
			mItem.setOutlet_id(outlet_id);

			if(!mArrayObject.isNull("checker")){
				mItem.setChecker(mArrayObject.getInt("checker"));
			}
			
			if(!mArrayObject.isNull("title")){
				String title = mArrayObject.getString("title");
				mItem.setTitle(mText.deCodeUrl(title));
			}
			
			if(!mArrayObject.isNull("stime")){
				mItem.setStime(mArrayObject.getLong("stime"));
			}
			
			if(!mArrayObject.isNull("ftime")){
				mItem.setFtime(mArrayObject.getLong("ftime"));
			}
			
			if(!mArrayObject.isNull("serial_no")){
				String serial_no = mArrayObject.getString("serial_no");
				mItem.setSerial_no(mText.deCodeUrl(serial_no));
			}
			
			if(!mArrayObject.isNull("etime")){
				mItem.setEtime(mArrayObject.getLong("etime"));
			}
			
			if(!mArrayObject.isNull("ctime")){
				mItem.setCtime(mArrayObject.getLong("ctime"));
			}
			
			if(!mArrayObject.isNull("utime")){
				long utime = mArrayObject.getLong("utime");
				mItem.setUtime(utime);
				// For example update_time 100 with utimes 90 and 150 stores 150, so the next
				// request can start from the newest change.
				if(pro_time < utime){
					pro_time = utime;
				}
			}
			
			if(!mArrayObject.isNull("status")){
				mItem.setStatus(mArrayObject.getInt("status"));
			}
			
			if(!mArrayObject.isNull("cusid")){
				mItem.setCusid(mArrayObject.getInt("cusid"));
			}
			
			if(!mArrayObject.isNull("cusname")){
				String cusname = mArrayObject.getString("cusname");
				mItem.setCusname(mText.deCodeUrl(cusname));
			}
			
			if(!mArrayObject.isNull("facid")){
				mItem.setFacid(mArrayObject.getInt("facid"));
			}
			
			if(!mArrayObject.isNull("cname")){
				String cname = mArrayObject.getString("cname");
				mItem.setCtt_name(mText.deCodeUrl(cname));
			}
			
			if(!mArrayObject.isNull("phone")){
				String phone = mArrayObject.getString("phone");
				mItem.setPhone(mText.deCodeUrl(phone));
			}
			
			if(!mArrayObject.isNull("addr")){
				String addr = mArrayObject.getString("addr");
				mItem.setAddr(mText.deCodeUrl(addr));
			}
			
			if(!mArrayObject.isNull("area")){
				String area = mArrayObject.getString("area");
				mItem.setAreas(mText.deCodeUrl(area));
			}
			
			if(!mArrayObject.isNull("hstatus_str")){
				String statusStr = mArrayObject.getString("hstatus_str");
				mItem.setHstatus_str(mText.deCodeUrl(statusStr));
			}
			
			if(!mArrayObject.isNull("is_hconfirm")){
				mItem.setIs_hconfirm(mArrayObject.getInt("is_hconfirm"));
			}
			
			if(!mArrayObject.isNull("hconfirm_time")){
				mItem.setHconfirm_time(mArrayObject.getLong("hconfirm_time"));
			}
			
			// Each step row adds its uid under the step keyed by sort. Rows sharing a sort collect
			// several users in one step.
			if(!mArrayObject.isNull("proce_user_list")){
				JSONArray mJSONArray_proce = mArrayObject.getJSONArray("proce_user_list");
				for(int j = 0; j<mJSONArray_proce.length(); j++){
					JSONObject mArrayObject_proce = mJSONArray_proce.getJSONObject(j);
					if(mArrayObject_proce.isNull("uid") || mArrayObject_proce.isNull("sort") || mArrayObject_proce.isNull("ntype")
							|| mArrayObject_proce.isNull("is_checked")){
						continue;
					}
					int uid = mArrayObject_proce.getInt("uid");
					int sort = mArrayObject_proce.getInt("sort");
					int ntype = mArrayObject_proce.getInt("ntype");
					int is_checked = mArrayObject_proce.getInt("is_checked");
					
					ProceItem mProceItem = mItem.getProceMap(sort);
					mProceItem.setNode_type(ntype);
					mProceItem.setSort(sort);
					mProceItem.setIs_checked(is_checked);
					mProceItem.addUserList(uid);
					
					mItem.addProceList(sort);
				}
			}
			
			mList.add(mItem);
			
			if(TextUtils.isEmpty(str)){
				str = bill_id + "";
			}else{
				str = str + "," + bill_id;
			}
		}
		
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		
		// The list, the id string and pro_time are written in one call to the database helper.
		mApp.getSQLiteHelper().insertOrderList(mApp, team_id, user_id, mList, str, pro_time);
		
		// The array length is returned even when the database call stored fewer items.
		return count;
	}
	
	public int[] onRevGetLanveLinInfoList(String json, OrderData mOrderData, int type){
		// In-memory variant that returns is_finish_pkt and type. mOrderData is filled only when
		// the reply's type matches the one requested. The first packet clears the list. Only
		// orders from the configured outlet are kept, with 0 meaning any outlet. An existing
		// OrderItem for a bill id is reused and updated.
		int[] is_finish_pkt = new int[2];
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(mJSONObject.isNull("type") || mJSONObject.isNull("is_first_pkt")
					|| mJSONObject.isNull("is_finish_pkt")){
				return is_finish_pkt;
			}
			
			is_finish_pkt[0] = mJSONObject.getInt("is_finish_pkt");
			is_finish_pkt[1] = mJSONObject.getInt("type");
			int is_first_pkt = mJSONObject.getInt("is_first_pkt");
			
			// A packet for another list type returns its flags but leaves mOrderData untouched.
			if(type != is_finish_pkt[1]){
				return is_finish_pkt;
			}
			
			// The first packet clears the list, so data from an earlier sequence does not mix in.
			if(is_first_pkt == 1){
				mOrderData.clearOrderList();
			}
			if(!mJSONObject.isNull("lanvelin_info_list")){
				JSONArray mJSONArray = mJSONObject.getJSONArray("lanvelin_info_list");
				// The outlet filter is read once per packet, not once per entry.
				int out_let = TeamInstance.getInstance(mApp).getOrderOutletList();
				for(int i = 0; i<mJSONArray.length(); i++){
					JSONObject mArrayObject = mJSONArray.getJSONObject(i);
					
					if(mArrayObject.isNull("bill_id") || mArrayObject.isNull("tid") || mArrayObject.isNull("outlet_id")){
						continue;
					}
					
					int bill_id = mArrayObject.getInt("bill_id");
					int tid = mArrayObject.getInt("tid");
					int outlet_id = mArrayObject.getInt("outlet_id");
					
					// A filter of 4 keeps outlet 4 and drops outlet 7. A filter of 0 keeps both.
					if(!(out_let == 0 || out_let == outlet_id)){
						continue;
					}
					
					// The existing map entry is reused, so a bill that arrives again is updated in
					// place.
					OrderItem mItem = mOrderData.getOrderMap(bill_id);
					mItem.setBill_id(bill_id);
					mItem.setTid(tid);

					if(!mArrayObject.isNull("checker")){
						mItem.setChecker(mArrayObject.getInt("checker"));
					}
					
					if(!mArrayObject.isNull("title")){
						String title = mArrayObject.getString("title");
						mItem.setTitle(mText.deCodeUrl(title));
					}
					
					if(!mArrayObject.isNull("stime")){
						mItem.setStime(mArrayObject.getLong("stime"));
					}
					
					if(!mArrayObject.isNull("serial_no")){
						String serial_no = mArrayObject.getString("serial_no");
						mItem.setSerial_no(mText.deCodeUrl(serial_no));
					}
					
					if(!mArrayObject.isNull("etime")){
						mItem.setEtime(mArrayObject.getLong("etime"));
					}
					
					if(!mArrayObject.isNull("utime")){
						mItem.setUtime(mArrayObject.getLong("utime"));
					}
					
					if(!mArrayObject.isNull("status")){
						mItem.setStatus(mArrayObject.getInt("status"));
					}
					
					if(!mArrayObject.isNull("cusid")){
						mItem.setCusid(mArrayObject.getInt("cusid"));
					}
					
					if(!mArrayObject.isNull("facid")){
						mItem.setFacid(mArrayObject.getInt("facid"));
					}
					
					if(!mArrayObject.isNull("cname")){
						String cname = mArrayObject.getString("cname");
						mItem.setCtt_name(mText.deCodeUrl(cname));
					}
					
					if(!mArrayObject.isNull("phone")){
						String phone = mArrayObject.getString("phone");
						mItem.setPhone(mText.deCodeUrl(phone));
					}
					
					if(!mArrayObject.isNull("area")){
						String area = mArrayObject.getString("area");
						mItem.setAreas(mText.deCodeUrl(area));
					}
					
					if(!mArrayObject.isNull("addr")){
						String addr = mArrayObject.getString("addr");
						mItem.setAddr(mText.deCodeUrl(addr));
					}
					
					if(!mArrayObject.isNull("cusname")){
						String cusname = mArrayObject.getString("cusname");
						mItem.setCusname(mText.deCodeUrl(cusname));
					}
					
					// Longitude is decoded and then parsed. A value that does not parse resets it
					// to 0 rather than keeping the old value.
					if(!mArrayObject.isNull("longitude")){
						String string = mArrayObject.getString("longitude");
						string = mText.deCodeUrl(string);
						try {
							mItem.setLongitude(Double.valueOf(string));
						} catch (Exception e) {
							mItem.setLongitude(0);
						}
					}
					
					if(!mArrayObject.isNull("latitude")){
						String string = mArrayObject.getString("latitude");
						string = mText.deCodeUrl(string);
						try {
							mItem.setLatitude(Double.valueOf(string));
						} catch (Exception e) {
							mItem.setLatitude(0);
						}
					}
					
					// Steps are added on top of any already on a reused item.
					if(!mArrayObject.isNull("proce_user_list")){
						JSONArray mJSONArray_proce = mArrayObject.getJSONArray("proce_user_list");
						for(int j = 0; j<mJSONArray_proce.length(); j++){
							JSONObject mArrayObject_proce = mJSONArray_proce.getJSONObject(j);
							if(mArrayObject_proce.isNull("uid") || mArrayObject_proce.isNull("sort") || mArrayObject_proce.isNull("ntype")
									|| mArrayObject_proce.isNull("is_checked")){
								continue;
							}
							int uid = mArrayObject_proce.getInt("uid");
							int sort = mArrayObject_proce.getInt("sort");
							int ntype = mArrayObject_proce.getInt("ntype");
							int is_checked = mArrayObject_proce.getInt("is_checked");
							
							ProceItem mProceItem = mItem.getProceMap(sort);
							mProceItem.setNode_type(ntype);
							mProceItem.setSort(sort);
							mProceItem.setIs_checked(is_checked);
							mProceItem.addUserList(uid);
							
							mItem.addProceList(sort);
						}
					}
					
					mOrderData.addOrderList(bill_id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return is_finish_pkt;
	}

	/**
	 * 创建工单回复
	 */
	public byte[] onCreateLanveLinReply(int bill_id, int client_flag, ReplyItem mReplyItem){
		try {
			// Builds a new reply request, command 194. The reply body is serialized with
			// onPackageReply and saved back on the item with setJson. Files are listed separately
			// by relative path: two entries per image (small, then big) and one per file. Related
			// users are sent by uid only.
			JSONObject mJSONObject = new JSONObject();
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			
			mJSONObject.put("bill_id", bill_id);
			mJSONObject.put("client_flag", client_flag);
			
			// The same serialized text is stored on the item and sent as content, so the local
			// copy matches what the server receives.
			String str = onPackageReply(mReplyItem); 
			mReplyItem.setJson(str);
			mJSONObject.put("content", mText.enCodeUrl(str));
			
			// The file list is built only when there is at least one image or file.
			if(mReplyItem.getImageListSize() > 0 || mReplyItem.getFileListSize() > 0){
				JSONArray mJSONArray = new JSONArray();
				
				for(int i = 0; i<mReplyItem.getImageListSize(); i++){
					JSONObject mArrayObject = new JSONObject();
					ImageUrlItem mImageUrlItem = mReplyItem.getImageListItem(i);
					
					// replace strips every occurrence of the file-host prefix. A path without the
					// prefix is sent unchanged.
					str = mImageUrlItem.getSmall_pic_url().replace("https://files.example/", "");  
					
					mArrayObject.put("file_path", mText.enCodeUrl(str));
					mJSONArray.put(mArrayObject);
					
					mArrayObject = new JSONObject();
					str = mImageUrlItem.getBig_pic_url().replace("https://files.example/", "");
					
					mArrayObject.put("file_path", mText.enCodeUrl(str));
					mJSONArray.put(mArrayObject);
				}
				
				// Files come after all images in the same array.
				for(int i = 0; i<mReplyItem.getFileListSize(); i++){
					JSONObject mArrayObject = new JSONObject();
					FileItemData mItem = mReplyItem.getFileListItem(i);
					
					str = mItem.getFilePath().replace("https://files.example/", "");
					
					mArrayObject.put("file_path", mText.enCodeUrl(str));
					mJSONArray.put(mArrayObject);
				}
				mJSONObject.put("file_path_list", mJSONArray);
			}
			
			// Only uids are sent here, although onPackageReply also stores names inside content.
			if(mReplyItem.getUserListSize() > 0){
				JSONArray mJSONArray = new JSONArray();
				for(int i = 0; i<mReplyItem.getUserListSize(); i++){
					JSONObject mArrayObject = new JSONObject();
					UserItem mUserItem = mReplyItem.getUserListItem(i);
					mArrayObject.put("uid", mUserItem.getUserId());
					mJSONArray.put(mArrayObject);
				}
				mJSONObject.put("relate_user_list", mJSONArray);
			}
			
			if(mApi.onCreatePacket(mRequestData, 194, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		
		return null;
	}
	
	public long[] onRevCreateLanveLinReply(String json){
		// Returns result, bill_id, reply_id, create_time and client_flag. All five are 0 when any
		// key is missing.
		long[] flag = new long[5];
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(mJSONObject.isNull("result") || mJSONObject.isNull("bill_id")
					|| mJSONObject.isNull("reply_id") || mJSONObject.isNull("create_time")
						|| mJSONObject.isNull("client_flag")){
				return flag;
			}
			
			flag[0] = mJSONObject.getInt("result");
			flag[1] = mJSONObject.getInt("bill_id");
			flag[2] = mJSONObject.getInt("reply_id");
			flag[3] = mJSONObject.getLong("create_time");
			flag[4] = mJSONObject.getInt("client_flag");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return flag;
	}
	
	/**
	 * 获取工单回复列表
	 */
	public byte[] onGetLanveLinReplyList(int bill_id, long start_time){
		// Asks for the replies of one bill from start_time onward, command 196.
		try {
			JSONObject mJSONObject = new JSONObject();
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			
			mJSONObject.put("bill_id", bill_id);
			mJSONObject.put("start_time", start_time);
			
			if(mApi.onCreatePacket(mRequestData, 196, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		
		return null;
	}
	
	/**
	 * @param json
	 * @return {bill_id, is_finish_pkt}
	 */
	public int[] onRevGetLanveLinReplyList(String json){
		// Every reply with a reply_id becomes a ReplyItem whose JSON is the decoded content.
		// Replies and their comma-joined ids go to insertOrderReplyList only when at least one was
		// parsed. A parse error keeps the two codes already read.
		int[] result = new int[2];
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(mJSONObject.isNull("bill_id") || mJSONObject.isNull("is_finish_pkt")){
				return result;
			}
			
			result[0] = mJSONObject.getInt("bill_id");
			result[1] = mJSONObject.getInt("is_finish_pkt");
			
			// Joined like the id strings above. For example replies 11 and 12 give 11,12.
			String replyIds = "";

			ArrayList<ReplyItem> mList = new ArrayList<ReplyItem>();
			if(!mJSONObject.isNull("reply_info_list")){
				JSONArray mJSONArray = mJSONObject.getJSONArray("reply_info_list");
				for(int i = 0; i<mJSONArray.length(); i++){
					JSONObject mArrayObject = mJSONArray.getJSONObject(i);
					if(mArrayObject.isNull("reply_id")){
						continue;
					}
					
					int reply_id = mArrayObject.getInt("reply_id");
					
					ReplyItem mItem = new ReplyItem();
					mItem.setReply_id(reply_id);
					if(!mArrayObject.isNull("creator_id")){
						mItem.setCreator_id(mArrayObject.getInt("creator_id"));
					}
					if(!mArrayObject.isNull("creator_name")){
						String creator_name = mArrayObject.getString("creator_name");
						mItem.setCreator_name(mText.deCodeUrl(creator_name));
					}
					if(!mArrayObject.isNull("create_time")){
						long create_time = mArrayObject.getLong("create_time");
						mItem.setCreate_time(create_time);
						// The update time starts equal to the create time when a reply arrives.
						mItem.setUpdate_time(create_time);
					}
					if(!mArrayObject.isNull("content")){
						String content = mArrayObject.getString("content");
						mItem.setJson(mText.deCodeUrl(content));
					}
					
					mList.add(mItem);
					
					if(TextUtils.isEmpty(replyIds)){
						replyIds += reply_id;
					}else{
						replyIds += "," + reply_id;
					}
				}
			}

			// Nothing is written when the packet held no usable replies.
			if(mList.size() > 0){
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				
				mApp.getSQLiteHelper().insertOrderReplyList(mApp, team_id, user_id, result[0], mList, replyIds);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * 获取未读工单回复列表
	 */
	public byte[] onGetUnreadLanveLinReplylist(){
		try {
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(mRequestData, 200, "")){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		
		return null;
	}
	
	public int onRevGetUnreadLanveLinReplylist(String json){
		// Stores one packet of unread replies across bills through insertNewly and returns
		// is_finish_pkt. A missing flag or an early parse error returns 0, while a later failure
		// returns the flag already read.
		int is_finish_pkt = 0;
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			
			if(mJSONObject.isNull("is_finish_pkt")){
				return 0;
			}
			is_finish_pkt = mJSONObject.getInt("is_finish_pkt");
			
			ArrayList<ReplyItem> mList = new ArrayList<ReplyItem>();
			if(!mJSONObject.isNull("reply_info_list")){
				JSONArray mJSONArray = mJSONObject.getJSONArray("reply_info_list");
				for(int i = 0; i<mJSONArray.length(); i++){
					JSONObject mArrayObject = mJSONArray.getJSONObject(i);
					// All six keys are required. The reply text becomes the item's JSON after
					// decoding.
					if(mArrayObject.isNull("bill_id") || mArrayObject.isNull("title") 
							|| mArrayObject.isNull("cid") || mArrayObject.isNull("cname")
								|| mArrayObject.isNull("reply") || mArrayObject.isNull("ctime")){
						continue;
					}

					int bill_id = mArrayObject.getInt("bill_id");
					String title = mText.deCodeUrl(mArrayObject.getString("title"));
					int cid = mArrayObject.getInt("cid");
					String cname = mText.deCodeUrl(mArrayObject.getString("cname"));
					long ctime = mArrayObject.getLong("ctime");
					String content = mText.deCodeUrl(mArrayObject.getString("reply"));
					
					ReplyItem mItem = new ReplyItem();
					mItem.setBill_id(bill_id);
					mItem.setTitle(title);
					mItem.setCreator_id(cid);
					mItem.setCreator_name(cname);
					mItem.setCreate_time(ctime);
					mItem.setJson(content);

					mList.add(mItem);
				}
			}
			
			// Nothing is written when no complete entry was found.
			if(mList.size() > 0){
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				
				mApp.getSQLiteHelper().insertNewly(mApp, team_id, user_id, mList);
			}
			
			return is_finish_pkt;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return is_finish_pkt;
	}

	public byte[] onUpdateLanveLinHandleStatus(int bill_id, int type, int curr_sort, String handle_str, String proce_str, String sign_pic){
		try {
			// Same body as onUpdateLanveLinStatus, but sent under command 191.
			JSONObject mJSONObject = new JSONObject();
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			mJSONObject.put("bill_id", bill_id);
			mJSONObject.put("type", type);
			mJSONObject.put("curr_sort", curr_sort);
			mJSONObject.put("handle_str", handle_str);
			mJSONObject.put("proce_str", proce_str);
			mJSONObject.put("sign_pic", mText.enCodeUrl(sign_pic));
			
			if(mApi.onCreatePacket(mRequestData, 191, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		
		return null;
	}
	
	public long[] onRevUpdateLanveLinHandleStatus(String json){
		// Same layout as onRevUpdateLanveLinStatus: result, bill_id, type, curr_sort, with zeros
		// on a missing key.
		long[] flag = new long[4];
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(mJSONObject.isNull("result") || mJSONObject.isNull("bill_id")
					|| mJSONObject.isNull("type")
						|| mJSONObject.isNull("curr_sort")){
				return flag;
			}
			
			flag[0] = mJSONObject.getInt("result");
			flag[1] = mJSONObject.getInt("bill_id");
			flag[2] = mJSONObject.getInt("type");
			flag[3] = mJSONObject.getInt("curr_sort");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return flag;
	}
	/**
	 * 获取联系人相关工单列表
	 */
	public byte[] onGetContacterRelateLanveLinList(int cid){
		// Requests bills linked to contact cid, command 201.
		try {
			JSONObject mJSONObject = new JSONObject();
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			
			mJSONObject.put("cid", cid);
			if(mApi.onCreatePacket(mRequestData, 201, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		
		return null;
	}
	
	public int[] onRevGetCustomerLanveLinInfoList(String json, int cid, OrderData mOrderData){
		// Returns cid and is_finish_pkt. Packets for another contact are returned without touching
		// mOrderData. The first packet clears the list, and entries need seven keys before their
		// existing OrderItem is updated.
		int[] is_finish_pkt = new int[2];
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(mJSONObject.isNull("cid") || mJSONObject.isNull("is_first_pkt")
					|| mJSONObject.isNull("is_finish_pkt")){
				return is_finish_pkt;
			}
			
			is_finish_pkt[0] = mJSONObject.getInt("cid");
			int is_first_pkt = mJSONObject.getInt("is_first_pkt");
			is_finish_pkt[1] = mJSONObject.getInt("is_finish_pkt");
			
			// A late packet for a different contact is ignored, so its bills are not added here.
			if(is_finish_pkt[0] != cid){
				return is_finish_pkt;
			}
			
			if(is_first_pkt == 1){
				mOrderData.clearOrderList();
			}
			
			if(!mJSONObject.isNull("lanvelin_info_list")){
				JSONArray mJSONArray = mJSONObject.getJSONArray("lanvelin_info_list");
				for(int i = 0; i<mJSONArray.length(); i++){
					JSONObject mArrayObject = mJSONArray.getJSONObject(i);
					
					// Only these seven fields are filled. Any other fields on a reused item keep
					// their previous values.
					if(mArrayObject.isNull("bill_id") || mArrayObject.isNull("title") 
							|| mArrayObject.isNull("stime") || mArrayObject.isNull("etime") 
							|| mArrayObject.isNull("status") || mArrayObject.isNull("hstatus_str")
							|| mArrayObject.isNull("serial_no")){
						continue;
					}
					
					int bill_id = mArrayObject.getInt("bill_id");
					String title = mText.deCodeUrl(mArrayObject.getString("title"));
					long stime = mArrayObject.getLong("stime");
					long etime = mArrayObject.getLong("etime");
					int status = mArrayObject.getInt("status");
					String serial_no = mText.deCodeUrl(mArrayObject.getString("serial_no"));
					String hstatus_str = mText.deCodeUrl(mArrayObject.getString("hstatus_str"));
					
					OrderItem mItem = mOrderData.getOrderMap(bill_id);
					mItem.setTitle(title);
					mItem.setStime(stime);
					mItem.setEtime(etime);
					mItem.setStatus(status);
					mItem.setSerial_no(serial_no);
					mItem.setHstatus_str(hstatus_str);
					
					mOrderData.addOrderList(bill_id);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is_finish_pkt;
	}
	
	/**
	 * 删除工单
	 */
	public byte[] onDeleteLanveLinInfo(int bill_id){
		try {
			// Deletes a bill by id, command 204.
			JSONObject mJSONObject = new JSONObject();
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			
			mJSONObject.put("bill_id", bill_id);
			if(mApi.onCreatePacket(mRequestData, 204, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 分配接单人
	 */
	public byte[] onAssignLanveLinHandler(OrderItem mItem, int type){
		try {
			// Sends handler picks for the steps of node type 2, command 189. Unlike create and
			// update, no other order data is included.
			JSONObject mJSONObject = new JSONObject();
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			mJSONObject.put("bill_id", mItem.getBill_id());
			mJSONObject.put("type", type);
			// client_flag carries the bill id.
			mJSONObject.put("client_flag", mItem.getBill_id());
			
			JSONArray mJSONArray_proce = new JSONArray();
			// A step with no users is still sent with an empty uid_list.
			for(int i = 0; i<mItem.getProceListSize(); i++){
				int key = mItem.getProceListItem(i);
				ProceItem mProceItem = mItem.getProceMap(key);
					if(mProceItem.getNode_type() == 2){
					JSONObject mArrayObject_proce = new JSONObject();
					
					mArrayObject_proce.put("sort", key);
					
					JSONArray mJSONArray_kuid = new JSONArray();
					
					for(int j = 0; j<mProceItem.getUserListSize(); j++){
						int kuid = mProceItem.getUserListItem(j);
						JSONObject mArrayObject_kuid = new JSONObject();
						mArrayObject_kuid.put("uid", kuid);
						mJSONArray_kuid.put(mArrayObject_kuid);
					}
					
					mArrayObject_proce.put("uid_list", mJSONArray_kuid);
					
					mJSONArray_proce.put(mArrayObject_proce);
				}
			}
			
			if(mJSONArray_proce.length() > 0){
				mJSONObject.put("handler_user_list", mJSONArray_proce);
			}
			if(mApi.onCreatePacket(mRequestData, 189, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		
		return null;
	}
	
	/**
	 * 搜索工单
	 */
	public byte[] onSearchLanveLin(String key, int type){
		try {
			// Builds the search request, command 203.
			JSONObject mJSONObject = new JSONObject();
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			// The search key is sent as given, not URL-encoded.
			mJSONObject.put("key", key);
			mJSONObject.put("type", type);
			
			if(mApi.onCreatePacket(mRequestData, 203, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		
		return null;
	}
	
	public int onRevSearchLanveLin(String json, SearchItem mItem){
		try {
			// Fills SearchItem from a single-result reply and returns result, or 20000 when it is
			// missing or unreadable. Fields are set whatever the result value.
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			
			if(mJSONObject.isNull("result")){
				return 20000;
			}
			
			int result = mJSONObject.getInt("result");
			
			// Each optional key overwrites the item only when present.
			if(!mJSONObject.isNull("type")){
				mItem.setType(mJSONObject.getInt("type"));
			}
			
			if(!mJSONObject.isNull("cid")){
				mItem.setCid(mJSONObject.getInt("cid"));
			}
			
			if(!mJSONObject.isNull("cname")){
				String cname = mJSONObject.getString("cname");
				mItem.setCname(mText.deCodeUrl(cname));
			}
			
			if(!mJSONObject.isNull("phone")){
				String phone = mJSONObject.getString("phone");
				mItem.setPhone(mText.deCodeUrl(phone));
			}
			
			if(!mJSONObject.isNull("bill_id")){
				mItem.setBill_id(mJSONObject.getInt("bill_id"));
			}
			
			if(!mJSONObject.isNull("title")){
				String title = mJSONObject.getString("title");
				mItem.setTitle(mText.deCodeUrl(title));
			}
			
			if(!mJSONObject.isNull("serial_no")){
				String serial_no = mJSONObject.getString("serial_no");
				mItem.setSerial_no(mText.deCodeUrl(serial_no));
			}
			
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 20000;
	}
	
	/**
	 * 获取管理员或负责人
	 */
	public byte[] onGetTeamManagerList(int default_status, int max_handling, int view_phone, int view_info){
		try {
			// Requests the list of managers or responsible persons, command 142.
			JSONObject mJSONObject = new JSONObject();
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			
			mJSONObject.put("default_status", default_status);  
			mJSONObject.put("view_phone", view_phone);
			mJSONObject.put("view_info", view_info);
			mJSONObject.put("default_status", default_status);
			mJSONObject.put("max_handling", max_handling);
			// client_flag packs two values as default_status*1000 + max_handling. For example 2
			// and 15 give 2015, which stays unambiguous only while max_handling is between 0 and
			// 999.
			mJSONObject.put("client_flag", default_status * 1000 + max_handling);
			
			if(mApi.onCreatePacket(mRequestData, 142, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 暂停/启用工单模板
	 */
	public byte[] onSetLanveLinTemplateStatus(int tid, int status){
		try {
			// Pauses or enables a template, command 252.
			JSONObject mJSONObject = new JSONObject();	
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			
			mJSONObject.put("tid", tid);
			mJSONObject.put("status", status);
			// client_flag carries the template id.
			mJSONObject.put("client_flag", tid);
			
			if(mApi.onCreatePacket(mRequestData, 252, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		
		return null;
	}
	
	public byte[] onGetLanveLinDataStatistics(long stime, long etime){
		try {
			// Requests statistics for the stime to etime range, command 255.
			JSONObject mJSONObject = new JSONObject();
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			
			mJSONObject.put("stime", stime);
			mJSONObject.put("etime", etime);
			
			if(mApi.onCreatePacket(mRequestData, 255, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		
		return null;
	}
	
	public synchronized long[] onRevGetLanveLinDataStatistics(String json, long s_time, long etime, RecordData mData){
		// Synchronized, so calls on the shared instance fill RecordData one at a time. Returns
		// is_finish_pkt, stime and etime, all 0 when any key is missing. The first packet clears
		// the record list. Each complete entry updates or creates the RecordItem for its bill id.
		long[] result = new long[3];
		
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json).nextValue();
			if(mJSONObject.isNull("is_finish_pkt") || mJSONObject.isNull("is_first_pkt")
					|| mJSONObject.isNull("stime") || mJSONObject.isNull("etime")){
				return result;
			}
			
			int is_first_pkt = mJSONObject.getInt("is_first_pkt");
			result[0] = mJSONObject.getInt("is_finish_pkt");
			
			result[1] = mJSONObject.getInt("stime");
			result[2] = mJSONObject.getInt("etime");

			// A packet whose range differs from the requested s_time and etime is returned without
			// touching mData, so replies for an old range are dropped.
			if(s_time != result[1] || etime != result[2]){
				return result;
			}
			
			// Clearing happens only after the range check, so a stale first packet cannot wipe the
			// current data.
			if(is_first_pkt == 1){
				mData.clearRecordList();
			}
			if(!mJSONObject.isNull("lanvelin_info_list")){
				JSONArray mJSONArray = mJSONObject.getJSONArray("lanvelin_info_list");
				for(int i = 0; i<mJSONArray.length(); i++){
					JSONObject mArrayObject = mJSONArray.getJSONObject(i);
					
					// All twenty-one keys are required. An entry missing any one is skipped and
					// not listed.
					if(mArrayObject.isNull("bill_id") || mArrayObject.isNull("title")
							|| mArrayObject.isNull("stime") || mArrayObject.isNull("ftime")
								|| mArrayObject.isNull("status") || mArrayObject.isNull("serial_no")
									|| mArrayObject.isNull("visit_status") || mArrayObject.isNull("cus_remark")
										|| mArrayObject.isNull("real_money") || mArrayObject.isNull("parts_money")
											|| mArrayObject.isNull("tid") || mArrayObject.isNull("is_hconfirm")
												|| mArrayObject.isNull("hconfirm_time") || mArrayObject.isNull("pro_money")
													|| mArrayObject.isNull("should_charge") || mArrayObject.isNull("cusname")
														|| mArrayObject.isNull("cname") || mArrayObject.isNull("area")
															|| mArrayObject.isNull("addr") || mArrayObject.isNull("hstatus_str")
																|| mArrayObject.isNull("pdtmoney")){
						continue;
					}
					
					int bill_id = mArrayObject.getInt("bill_id");
					int tid = mArrayObject.getInt("tid");
					int is_hconfirm = mArrayObject.getInt("is_hconfirm");
					String title = mText.deCodeUrl(mArrayObject.getString("title"));
					long stime = mArrayObject.getLong("stime");
					long ftime = mArrayObject.getLong("ftime");
					long hconfirm_time = mArrayObject.getLong("hconfirm_time");
					int status = mArrayObject.getInt("status");
					String serial_no = mText.deCodeUrl(mArrayObject.getString("serial_no"));
					String hstatus_str = mText.deCodeUrl(mArrayObject.getString("hstatus_str"));
					int visit_status = mArrayObject.getInt("visit_status");
					int cus_remark = mArrayObject.getInt("cus_remark");
					double real_money = mArrayObject.getDouble("real_money");
					double parts_money = mArrayObject.getDouble("parts_money");
					double pro_money = mArrayObject.getDouble("pro_money");
					double should_charge = mArrayObject.getDouble("should_charge");
					double pdtmoney = mArrayObject.getDouble("pdtmoney");
					String cusname = mText.deCodeUrl(mArrayObject.getString("cusname"));
					String cname = mText.deCodeUrl(mArrayObject.getString("cname"));
					String area = mText.deCodeUrl(mArrayObject.getString("area"));
					String addr = mText.deCodeUrl(mArrayObject.getString("addr"));
					
					// The record for this bill is reused, and every scalar below is overwritten.
					RecordItem mItem = mData.getRecordMap(bill_id);
					mItem.setBill_id(bill_id);
					mItem.setTid(tid);
					mItem.setTitle(title);
					mItem.setStime(stime);
					mItem.setFtime(ftime);
					mItem.setStatus(status);
					mItem.setSerial_no(serial_no);
					mItem.setVisit_status(visit_status);
					mItem.setCus_remark(cus_remark);
					mItem.setReal_money(real_money);
					mItem.setParts_money(parts_money);
					mItem.setPro_money(pro_money);
					mItem.setIs_hconfirm(is_hconfirm);
					mItem.setHconfirm_time(hconfirm_time);
					mItem.setShould_charge(should_charge);
					mItem.setPdtmoney(pdtmoney);
					mItem.setCusname(cusname);
					mItem.setCname(cname);
					mItem.setArea(area);
					mItem.setAddr(addr);
					mItem.setHstatus_str(hstatus_str);
					
					// Handlers are cleared and rebuilt. Entries need uid and uname.
					mItem.clearUserList();
					if(!mArrayObject.isNull("handler_list")){
						JSONArray mJSONArray_user = mArrayObject.getJSONArray("handler_list");
						for(int j = 0; j<mJSONArray_user.length(); j++){
							JSONObject mArrayObject_user = mJSONArray_user.getJSONObject(j);
							
							if(mArrayObject_user.isNull("uid") || mArrayObject_user.isNull("uname")){
								continue;
							}
							
							int uid = mArrayObject_user.getInt("uid");
							String uname = mText.deCodeUrl(mArrayObject_user.getString("uname"));
							
							mItem.getUserMap(uid).setUserName(uname);
							
							mItem.addUserList(uid);
						}
					}
					
					// Both the parts list and map are cleared, so no part from an earlier packet
					// survives.
					mItem.getSelectItem().clearPartsSList();
					mItem.getSelectItem().clearPartsSMap();
					if(!mArrayObject.isNull("parts_list")){
						JSONArray mJSONArray_part = mArrayObject.getJSONArray("parts_list");
						for(int j = 0; j<mJSONArray_part.length(); j++){
							JSONObject mArrayObject_part = mJSONArray_part.getJSONObject(j);
							
							if(mArrayObject_part.isNull("pid") || mArrayObject_part.isNull("price")
									|| mArrayObject_part.isNull("count")){
								continue;
							}
							
							int pid = mArrayObject_part.getInt("pid");
							double price = mArrayObject_part.getDouble("price");
							int count = mArrayObject_part.getInt("count");
							
							PartsSItem mPartsSItem = mItem.getSelectItem().getPartsSMap(pid);
							mPartsSItem.getPartsItem().setPrice(price);
							mPartsSItem.setMcount(count);
							
							mItem.getSelectItem().addPartsSList(pid);
						}
					}
					
					// Statistic values are cleared, then each fid's value is parsed as a double.
					mItem.clearRFMap();
					if(!mArrayObject.isNull("stat_list")){
						JSONArray mJSONArray_fitem = mArrayObject.getJSONArray("stat_list");
						for(int j = 0; j<mJSONArray_fitem.length(); j++){
							JSONObject mArrayObject_fitem = mJSONArray_fitem.getJSONObject(j);
							
							if(mArrayObject_fitem.isNull("fid") || mArrayObject_fitem.isNull("fvalue")){
								continue;
							}
							
							int fid = mArrayObject_fitem.getInt("fid");
							String fvalue = mText.deCodeUrl(mArrayObject_fitem.getString("fvalue"));
							
							RFItem mRFItem = mItem.getRFMap(fid);
							
							// A value that is not a number leaves that entry's value unset by this
							// loop, without stopping the others.
							try {
								mRFItem.setValue(Double.valueOf(fvalue));
							} catch (NumberFormatException e) {
								
							}
						}
					}
					
					mData.addRecordList(bill_id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public byte[] onResetLanveLinInfo(OrderItem mItem, CreateViewData mCreateViewData){
		try {
			// Builds the reset request, command 281. Values come first from the create views
			// through onSetData, then from the template's feedback fields through the order's own
			// field map. Title, customer, money, signature, coordinate and fee keys follow the
			// create and update builders.
			JSONObject mJSONObject = new JSONObject();
			
			mJSONObject.put("bill_id", mItem.getBill_id());
			mJSONObject.put("tid", mItem.getTid());
			mJSONObject.put("title", mText.enCodeUrl(mItem.getTitle()));

			for(int j = 0; j<mItem.getTitles().length; j++){
				String field = null;
				if(j == 0){
					field = "1st_item";
				}else if(j == 1){
					field = "2nd_item";
				}else if(j == 2){
					field = "3rd_item";
				}else if(j == 3){
					field = "4th_item";
				}else{
					break;
				}
				mJSONObject.put(field, mText.enCodeUrl(mItem.getTitles()[j]));
			}
			
			JSONArray mJSONArray_data = new JSONArray();
			JSONArray mJSONArray_image = new JSONArray();
			JSONArray regular_p = new JSONArray();
			JSONArray regular_pdt = new JSONArray();
			JSONArray regular_fac = new JSONArray();
			
			// Every view is passed to onSetData, so empty values are sent too, unlike in
			// onCreateLanveLin.
			for(int i = 0; i<mCreateViewData.getCreateListSize(); i++){
				JSONObject mArrayObject_data = new JSONObject();
				
				int key = mCreateViewData.getCreateListItem(i);
				CreateView mCreateView = mCreateViewData.getCreateMap(key);
				// Keys without a view are skipped.
				if(mCreateView != null){
					onSetData(mCreateView.getOrderFieldItem(), mCreateView.getFieldItem(), "https://files.example/", mArrayObject_data, mJSONArray_data, mJSONArray_image, regular_p, regular_pdt, regular_fac);
				}
			}
			
			TempItem mTempItem = mApp.getTempData().getTempMap(mItem.getTid());
			FieldData mFieldData = mTempItem.getFieldData();
			
			// Feedback values come from the order, not from the views, using the cached template
			// for the order's tid.
			if(mFieldData.getFeekFieldListSize() > 0){
				for(int j = 0; j<mFieldData.getFeekFieldListSize(); j++){
					JSONObject mArrayObject_data = new JSONObject();
					
					int fid = mFieldData.getFeekFieldListItem(j);
					OrderFieldItem mOrderFieldItem = mItem.getFieldMap(fid);
					FieldItem mFieldItem = mTempItem.getFieldData().getFieldMap(fid);
					onSetData(mOrderFieldItem, mFieldItem, "https://files.example/", mArrayObject_data, mJSONArray_data, mJSONArray_image, regular_p, regular_pdt, regular_fac);
				}
			}
			
			// The signature is added as one more file path when it is set.
			if(!TextUtils.isEmpty(mItem.getCsign())){
				JSONObject mArrayObject_image = new JSONObject();
				mArrayObject_image.put("file_path", mText.enCodeUrl(mItem.getCsign()));
				mJSONArray_image.put(mArrayObject_image);
			}
			
			if(mJSONArray_data.length() > 0){
				mJSONObject.put("user_data_list", mJSONArray_data);
			}
			
			if(mJSONArray_image.length() > 0){
				mJSONObject.put("file_path_list", mJSONArray_image);
			}
			
			if(regular_p.length() > 0){
				mJSONObject.put("parts_info_list", regular_p);
			}
			
			if(regular_pdt.length() > 0){
				mJSONObject.put("pdt_info_list", regular_pdt);
			}
			
			if(regular_fac.length() > 0){
				mJSONObject.put("facility_info_list", regular_fac);
			}
			
			// Times and customer keys match those used in onCreateLanveLin.
			mJSONObject.put("stime", mItem.getStime());
			mJSONObject.put("etime", mItem.getEtime());
			mJSONObject.put("fserial", mText.enCodeUrl(mItem.getFscserial()));
			mJSONObject.put("cusame", mText.enCodeUrl(mItem.getCusname()));
			mJSONObject.put("cname", mText.enCodeUrl(mItem.getCtt_name()));
			mJSONObject.put("phone", mText.enCodeUrl(mItem.getPhone()));
			mJSONObject.put("area", mText.enCodeUrl(mItem.getAreas()));
			mJSONObject.put("addr", mText.enCodeUrl(mItem.getAddr()));
			mJSONObject.put("real_money", mItem.getReal_money());
			mJSONObject.put("products_money", mItem.getTotal_price());
			mJSONObject.put("csign", mText.enCodeUrl(mItem.getCsign()));
			mJSONObject.put("should_charge", mItem.getDue_money());
			mJSONObject.put("bdid", mItem.getBdid());
			
			// As in create, coordinates are sent only when both are non-zero.
			if(mItem.getLatitude() != 0 && mItem.getLongitude() != 0){
				mJSONObject.put("longitude", mItem.getLongitude() + "");
				mJSONObject.put("latitude", mItem.getLatitude() + "");
			}
			
			if(mItem.getFeeListSize() > 0){
				JSONArray mJSONArray_fee = new JSONArray();
				for(int i = 0; i<mItem.getFeeListSize(); i++){
					int key = mItem.getFeeListItem(i);
					FeeItem mFeeItem = mItem.getFeeMap(key);
					JSONObject mArrayObject_fee = new JSONObject();
					mArrayObject_fee.put("id", key);
					mArrayObject_fee.put("value", mFeeItem.getValue());
					mJSONArray_fee.put(mArrayObject_fee);
				}
				if(mJSONArray_fee.length() > 0){
					mJSONObject.put("relate_fitem_list", mJSONArray_fee);
				}
			}
			
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(mRequestData, 281, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
			
		} catch (Exception e) {
		}
		
		return null;
	}

	/**
	 * 设置派单结果
	 * @param bill_id
	 * @param hstatus_str
	 */
	public byte[] onUpdateLanveLinHandleStatusStr(int bill_id, String hstatus_str){
		try {
			// Sets a bill's dispatch status text, command 314.
			JSONObject mJSONObject = new JSONObject();
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();
			
			mJSONObject.put("bill_id", bill_id);
			// hstatus_str is sent as given, not URL-encoded.
			mJSONObject.put("hstatus_str", hstatus_str);
			
			if(mApi.onCreatePacket(mRequestData, 314, mJSONObject.toString())){
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		
		return null;
	}
	/**
	 * 搜索
	 * 
	 * @param keyword
	 */
	public byte[] onSearchLanvelin(String keyword) {

		try {
			// Keyword search, command 318. The keyword is sent without encoding.
			JSONObject mJSONObject = new JSONObject();
			OUT_REQUEST_DATA mRequestData = new OUT_REQUEST_DATA();

			mJSONObject.put("key", keyword);

			if (mApi.onCreatePacket(mRequestData,
					318,
					mJSONObject.toString())) {
				return mRequestData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * 解析 搜索结果
	 * 
	 * @param json
	 * @param mOrderData
	 * @return is_finish_pkt
	 */
	public int onSearchLanvelinResult(String json, OrderData mOrderData) {
		// Parses one packet of search results into mOrderData and returns is_finish_pkt, which is
		// 0 if either flag is missing.
		int is_finish_pkt = 0;
		try {
			JSONObject mJSONObject = (JSONObject) new JSONTokener(json)
					.nextValue();
			if (mJSONObject.isNull("is_finish_pkt")
					|| mJSONObject.isNull("is_first_pkt")) {
				return is_finish_pkt;
			}
			int is_first_pkt = mJSONObject.getInt("is_first_pkt");
			is_finish_pkt = mJSONObject.getInt("is_finish_pkt");

			// The first packet clears earlier results. Later packets append to them.
			if (is_first_pkt == 1) {
				mOrderData.clearOrderList();
			}

			if (!mJSONObject.isNull("lanvelin_info_list")) {
				JSONArray mJSONArray = mJSONObject
						.getJSONArray("lanvelin_info_list");
				for (int i = 0; i < mJSONArray.length(); i++) {
					JSONObject mArrayObject = mJSONArray.getJSONObject(i);
					// bill_id and tid are read without presence checks. An entry missing either
					// throws, ends the packet, and the flag read earlier is returned.
					int bill_id = mArrayObject.getInt("bill_id");
					int tid = mArrayObject.getInt("tid");

					OrderItem mOrderItem = new OrderItem();
					mOrderItem.setBill_id(bill_id);
					mOrderItem.setTid(tid);

					if (!mArrayObject.isNull("title")) {
						String title = mArrayObject.getString("title");
						mOrderItem.setTitle(mText.deCodeUrl(title));
					}

					if (!mArrayObject.isNull("stime")) {
						mOrderItem.setStime(mArrayObject.getLong("stime"));
					}

					if (!mArrayObject.isNull("serial_no")) {
						String serial_no = mArrayObject.getString("serial_no");
						mOrderItem.setSerial_no(mText.deCodeUrl(serial_no));
					}

					if (!mArrayObject.isNull("status")) {
						mOrderItem.setStatus(mArrayObject.getInt("status"));
					}

					if (!mArrayObject.isNull("cusname")) {
						String cusname = mArrayObject.getString("cusname");
						mOrderItem.setCusname(mText.deCodeUrl(cusname));
					}

					if (!mArrayObject.isNull("cname")) {
						String cname = mArrayObject.getString("cname");
						mOrderItem.setCtt_name(mText.deCodeUrl(cname));
					}

					if (!mArrayObject.isNull("phone")) {
						String phone = mArrayObject.getString("phone");
						mOrderItem.setPhone(mText.deCodeUrl(phone));
					}

					if (!mArrayObject.isNull("addr")) {
						String addr = mArrayObject.getString("addr");
						mOrderItem.setAddr(mText.deCodeUrl(addr));
					}

					if (!mArrayObject.isNull("area")) {
						String area = mArrayObject.getString("area");
						mOrderItem.setAreas(mText.deCodeUrl(area));
					}

					mOrderData.addOrderItem(mOrderItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is_finish_pkt;
	}
}
