/*
 * Builds outgoing request packets and parses incoming JSON replies for knowledge classes, their
 * folders and their files. Each request method puts its arguments into a JSONObject and passes the
 * text, with a numeric request type, to ClientAPI.onCreatePacket. It returns the packet bytes, or
 * null when packet creation fails or an exception is thrown. Each onRev method parses one reply
 * string and writes into a model object owned by the caller. Replies can span several packets:
 * is_first_pkt equal to 1 clears the target list, and later packets append to it. Text fields go
 * out through mText.enCodeUrl and come back through deCodeUrl.
 */
package com.obdevan.knowledge;

import android.content.Context;

import com.quadalix.file.FileItemData;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;
import com.obdevan.knowledge.info.FileItem;
import com.obdevan.knowledge.info.FolderItem;
import com.obdevan.knowledge.search.SearchData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

public class KnowledgePackage {

	/**
	 * Shared instance, created lazily by getInstance; volatile so that a write made on one thread
	 * is visible to readers on other threads.
	 */
	private static volatile KnowledgePackage mPackage = null;
	private TeamApplication mApp;
	private ClientAPI mApi;
	private TextLogic mText;
	private TransToSpellLogic mSpellLogic;

	/**
	 * Casts the application context to TeamApplication, so the app's Application class must be
	 * TeamApplication or a subclass, or this throws ClassCastException.
	 */
	private KnowledgePackage(Context mContext){
		this.mApp = (TeamApplication)mContext.getApplicationContext();
		this.mApi = mApp.getClientAPI();
		this.mText = TextLogic.getInstance();
		this.mSpellLogic = TransToSpellLogic.getInstance();
	}

	/**
	 * The Context is used only on the first call; later calls ignore it and return the existing
	 * instance.
	 */
	public static KnowledgePackage getInstance(Context mContext){
		if(mPackage == null){
			mPackage = new KnowledgePackage(mContext);
		}

		return mPackage;
	}

	/**
	 * 获取服务器返回值
	 * @param mJson
	 * @return
	 */
	public int getJsonResult(String mJson){
		// 20000 is kept when the reply has no result field, is not a JSON object, or fails to
		// parse, so callers cannot tell these cases from a server that sent 20000.
		int result = 20000;
		try {
			JSONObject json = (JSONObject)new JSONTokener(mJson).nextValue();
			if(!json.isNull("result")){
				result = json.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取文件id
	 * @param mJson
	 * @return
	 */
	public int getFile_id(String mJson){
		// Same pattern as getJsonResult but defaults to 0, so 0 means the field was absent or
		// could not be read.
		int result = 0;
		try {
			JSONObject json = (JSONObject)new JSONTokener(mJson).nextValue();
			if(!json.isNull("file_id")){
				result = json.getInt("file_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取文件夹id
	 * @param mJson
	 * @return
	 */
	public int getFolder_id(String mJson){
		// Like getFile_id, 0 here means folder_id was absent or unreadable.
		int result = 0;
		try {
			JSONObject json = (JSONObject)new JSONTokener(mJson).nextValue();
			if(!json.isNull("folder_id")){
				result = json.getInt("folder_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取知识库id
	 * @param mJson
	 * @return
	 */
	public int getClass_id(String mJson){
		int result = 0;
		try {
			JSONObject json = (JSONObject)new JSONTokener(mJson).nextValue();
			if(!json.isNull("class_id")){
				result = json.getInt("class_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 创建新的知识文件夹
	 * @param class_id
	 * @param parent_fid
	 * @param folder_name
	 * @return
	 */
	public byte[] onCreateKnowledgeFolder(int class_id, int parent_fid, String folder_name){
		// Exceptions are swallowed without logging, unlike the parsing methods, so a null return
		// gives no trace of why the packet was not built.
		try {
			JSONObject json = new JSONObject();
			json.put("class_id", class_id);
			json.put("parent_fid", parent_fid);
			// folder_name is put as given; no enCodeUrl is applied here.
			json.put("folder_name", folder_name);

			OUT_REQUEST_DATA packet = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(packet, 162, json.toString())){
				return packet.GetByteBufferBytes();
			}
		} catch (Exception e) {}

		return null;
	}

	/**
	 * 创建新的知识库
	 * @param class_name
	 * @param type
	 * @param upload_type
	 * @param mKeeperList
	 * @param mUserList
	 * @return
	 */
	public byte[] onCreateKnowledgeClass(String class_name, int type, int upload_type, ArrayList<Integer> mKeeperList, ArrayList<Integer> mUserList){
		try {
			JSONObject json = new JSONObject();
			// Only the name passes through enCodeUrl; type, upload_type and uids go as plain ints.
			json.put("class_name", mText.enCodeUrl(class_name));
			json.put("type", type);
			json.put("upload_type", upload_type);

			// An empty list omits manager_list instead of sending an empty array, and a null list
			// throws inside the try so the method returns null. Example: keepers [5, 9] become
			// manager_list [{"uid":5},{"uid":9}].
			if(mKeeperList.size() > 0){
				JSONArray array = new JSONArray();
				for (int i = 0; i < mKeeperList.size(); i++) {
					int uid = mKeeperList.get(i);
					JSONObject obj = new JSONObject();
					obj.put("uid", uid);
					array.put(obj);
				}

				json.put("manager_list", array);
			}

			// visible_list follows the same rule: an empty list omits the key, and a null list
			// makes the method return null.
			if(mUserList.size() > 0){
				JSONArray array = new JSONArray();
				for (int i = 0; i < mUserList.size(); i++) {
					int uid = mUserList.get(i);
					JSONObject obj = new JSONObject();
					obj.put("uid", uid);
					array.put(obj);
				}

				json.put("visible_list", array);
			}

			OUT_REQUEST_DATA packet = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(packet, 210, json.toString())){
				return packet.GetByteBufferBytes();
			}
		} catch (Exception e) {}

		return null;
	}

	/**
	 * 接受创建新的知识库
	 * @param mJson
	 * @return
	 */
	public int[] onRevCreateKnowledgeClass(String mJson){
		// Index 0 holds result and index 1 holds class_id; both defaults stay unless both fields
		// are present. If class_id is not an int, index 0 may already hold result while index 1
		// stays 0.
		int[] class_id = {20000, 0};
		try {
			JSONObject json = (JSONObject)new JSONTokener(mJson).nextValue();
			if(!json.isNull("result") && !json.isNull("class_id")){
				class_id[0] = json.getInt("result");
				class_id[1] = json.getInt("class_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return class_id;
	}

	/**
	 * 获取知识库列表
	 * @return
	 */
	public byte[] onGetKnowledgeFolderList(){
		// The body is an empty string, and no class_id is sent; the overload that takes class_id
		// uses a different request type.
		OUT_REQUEST_DATA packet = new OUT_REQUEST_DATA();
		if(mApi.onCreatePacket(packet, 211, "")){
			return packet.GetByteBufferBytes();
		}
		return null;
	}

	/**
	 * 接受获取知识库列表
	 * @param mJson
	 * @param mFolderData
	 */
	public void onRevGetKnowledgeFolderList(String mJson, FClassData mFolderData){
		try {
			JSONObject json = (JSONObject)new JSONTokener(mJson).nextValue();
			// A reply without is_first_pkt changes nothing.
			if(!json.isNull("is_first_pkt")){
				if(1 == json.getInt("is_first_pkt")){
					// A first packet empties both lists so the whole set is rebuilt; later packets
					// only append.
					mFolderData.clearClassList();
					mFolderData.clearMClassList();
				}

				if(!json.isNull("class_info_list")){

					JSONArray mClassList = json.getJSONArray("class_info_list");
					for (int i = 0; i < mClassList.length(); i++) {
						JSONObject mClassObj = mClassList.getJSONObject(i);
						// Entries missing any of the four fields are skipped silently.
						if(!mClassObj.isNull("class_id") && !mClassObj.isNull("class_type") &&
								!mClassObj.isNull("sort") && !mClassObj.isNull("cname")){
							int class_id = mClassObj.getInt("class_id");//知识库id
							int class_type = mClassObj.getInt("class_type");//知识库类型
							int sort = mClassObj.getInt("sort");//从上往下排序
							String cname = mClassObj.getString("cname");//知识库标题
							String class_name = mText.deCodeUrl(cname);

							// The returned item is used without a null check, so getClassMap must
							// yield an item for any class_id.
							FClassItem mClassItem = mFolderData.getClassMap(class_id);
							mClassItem.setCname(class_name);
							mClassItem.setClass_type(class_type);
							mClassItem.setSort(sort);

							// class_type 0 goes to the class list, and any other value goes to the
							// M list.
							if(0 == class_type){
								mFolderData.addClassList(class_id);
							}else{
								mFolderData.addMClassList(class_id);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取知识库文件夹
	 * @param class_id
	 * @return
	 */
	public byte[] onGetKnowledgeFolderList(int class_id){
		try {
			JSONObject json = new JSONObject();
			json.put("class_id", class_id);

			OUT_REQUEST_DATA packet = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(packet, 164, json.toString())){
				return packet.GetByteBufferBytes();
			}
		} catch (Exception e) {}

		return null;
	}

	/**
	 * 接受获取知识库文件夹
	 * @param mJson
	 * @param mFolderItem
	 * @return
	 */
	public int onRevGetKnowledgeFolderList(String mJson, int cid, FolderItem mFolderItem){
		// Returns the reply's class_id, or 0 when fields are missing or parsing fails, so the
		// caller can see which class the reply was for.
		int class_id = 0;
		try {
			JSONObject json = (JSONObject)new JSONTokener(mJson).nextValue();
			if(!json.isNull("is_first_pkt") && !json.isNull("class_id")){
				int is_first_pkt = json.getInt("is_first_pkt");//是否为首包
				class_id = json.getInt("class_id");//知识库id
				// A reply for a class other than cid returns before mFolderItem is touched, so a
				// reply for a different class cannot overwrite the folder being shown.
				if(cid != class_id){
					return class_id;
				}

				if(1 == is_first_pkt){
					mFolderItem.clearFolderList();
				}

				if(!json.isNull("folder_info_list")){
					JSONArray mClassList = json.getJSONArray("folder_info_list");
					for (int i = 0; i < mClassList.length(); i++) {
						JSONObject mClassObj = mClassList.getJSONObject(i);
						if(!mClassObj.isNull("fname") && !mClassObj.isNull("folder_id") && !mClassObj.isNull("parent_fid")
								&& !mClassObj.isNull("sort")){
							int folder_id = mClassObj.getInt("folder_id");//文件夹id
							int parent_fid = mClassObj.getInt("parent_fid");//父文件夹id
							int sort = mClassObj.getInt("sort");//从上往下排序
							String fname = mClassObj.getString("fname");//文件夹名称
							String folder_name = mText.deCodeUrl(fname);
							// Only direct children of mFolderItem are stored. Example: with
							// mFolderItem id 3, an entry with parent_fid 3 is kept and one with
							// parent_fid 7 is skipped, so one reply fills just one level.
							if(parent_fid == mFolderItem.getFolder_id()){
								FolderItem mFolder = mFolderItem.getFolderMap(folder_id);
								mFolder.setFolder_id(folder_id);
								mFolder.setParent_fid(parent_fid);
								mFolder.setFname(folder_name);
								mFolder.setSort(sort);

								mFolderItem.addFolderList(folder_id);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return class_id;
	}

	/**
	 * 获取知识库文件
	 * @param class_id
	 * @param folder_id
	 * @return
	 */
	public byte[] onGetKnowledgeFolderFileList(int class_id, int folder_id){
		try {
			JSONObject json = new JSONObject();
			json.put("class_id", class_id);
			json.put("folder_id", folder_id);

			OUT_REQUEST_DATA packet = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(packet, 165, json.toString())){
				return packet.GetByteBufferBytes();
			}
		} catch (Exception e) {}

		return null;
	}

	/**
	 * 接受获取知识库文件
	 * @param mJson
	 * @param mFolderItem
	 * @return
	 */
	public int[] onRevGetKnowledgeFolderFileList(String mJson, int cid, FolderItem mFolderItem){
		// ids stays {0, 0} when fields are missing or parsing fails. Otherwise it carries the
		// reply's class_id and folder_id, even when the reply is then ignored.
		int[] ids = new int[2];
		try {
			JSONObject json = (JSONObject)new JSONTokener(mJson).nextValue();
			if(!json.isNull("is_first_pkt") && !json.isNull("class_id") && !json.isNull("folder_id")){
				int is_first_pkt = json.getInt("is_first_pkt");//是否为首包
				ids[0] = json.getInt("class_id");//知识库id
				ids[1] = json.getInt("folder_id");//文件夹id
				// Both the class and the folder must match the caller's current folder; otherwise
				// nothing is changed.
				if(cid != ids[0] || mFolderItem.getFolder_id() != ids[1]){
					return ids;
				}

				if(1 == is_first_pkt){
					mFolderItem.clearFileList();
				}

				if(!json.isNull("file_info_list")){
					JSONArray mClassList = json.getJSONArray("file_info_list");
					for (int i = 0; i < mClassList.length(); i++) {
						// An exception while reading one entry is caught outside the loop, so
						// entries after it in the same packet are not processed.
						JSONObject mClassObj = mClassList.getJSONObject(i);
						if(!mClassObj.isNull("fname") && !mClassObj.isNull("file_id") && !mClassObj.isNull("furl")
								&& !mClassObj.isNull("fsize") && !mClassObj.isNull("uname") && !mClassObj.isNull("create_time")){
							int file_id = mClassObj.getInt("file_id");//文件id
							long create_time = mClassObj.getLong("create_time");//文件上传时间
							String fname = mClassObj.getString("fname");
							String file_name = mText.deCodeUrl(fname);//文件名称
							// Index 1 of the returned array is stored as the spell, so the array
							// must have at least two elements.
							String[] spell = mSpellLogic.getSpells(file_name);
							String furl = mClassObj.getString("furl");
							String download_url = mText.deCodeUrl(furl);//下载路径
							String uname = mClassObj.getString("uname");
							String create_user = mText.deCodeUrl(uname);//文件创建者
							String fsize = mClassObj.getString("fsize");
							String size = mText.deCodeUrl(fsize);

							FileItem mFile = mFolderItem.getFileMap(file_id);
							mFile.setCreate_time(create_time);
							mFile.setFname(file_name);
							mFile.setSpell(spell[1]);
							// The file type is derived from the decoded name, so the extension
							// must survive deCodeUrl.
							mFile.setFileType(new FileLogic().getFileType(file_name));
							mFile.setFurl(download_url);
							mFile.setUname(create_user);
							// fsize arrives as text. When it is not a valid long, setFsize is
							// skipped and the file is still added. Example: "2048" sets 2048,
							// while "2 KB" calls no setter.
							try {
								mFile.setFsize(Long.valueOf(size));
							} catch (NumberFormatException e) {}

							mFolderItem.addFileList(file_id);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ids;
	}

	/**
	 * 删除知识库文件
	 * @param file_id
	 * @return
	 */
	public byte[] onDeleteKnowledgeFolderFile(int file_id){
		try {
			JSONObject json = new JSONObject();
			json.put("file_id", file_id);

			OUT_REQUEST_DATA packet = new OUT_REQUEST_DATA();
			// The reply to this request is not parsed in this class; getJsonResult can read its
			// result field.
			if(mApi.onCreatePacket(packet, 166, json.toString())){
				return packet.GetByteBufferBytes();
			}
		} catch (Exception e) {}

		return null;
	}

	/**
	 * 删除知识库文件夹
	 * @param folder_id
	 * @return
	 */
	public byte[] onDeleteKnowledgeFolder(int folder_id){
		try {
			JSONObject json = new JSONObject();
			json.put("folder_id", folder_id);

			OUT_REQUEST_DATA packet = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(packet, 163, json.toString())){
				return packet.GetByteBufferBytes();
			}
		} catch (Exception e) {}

		return null;
	}

	/**
	 * 知识库上传文件
	 * @param folder_id
	 * @param class_id
	 * @param mFileList
	 * @return
	 */
	public byte[] onGetUploadFileToKnowledgeFolder(int folder_id, int class_id, ArrayList<FileItemData> mFileList){
		try {
			JSONObject json = new JSONObject();
			// An empty list builds nothing and returns null, and no request is sent.
			if(mFileList.size() > 0){
				json.put("folder_id", folder_id);
				int size = mFileList.size();
				JSONArray array = new JSONArray();
				for (int i = 0; i < size; i++) {
					JSONObject mFileObj = new JSONObject();
					FileItemData mFile = mFileList.get(i);
					mFileObj.put("file_name", mText.enCodeUrl(mFile.getFileName()));
					mFileObj.put("file_url", mText.enCodeUrl(mFile.getFilePath()));
					// The size is turned into its decimal string before encoding, and the
					// folder-file reply reads fsize back as a string.
					mFileObj.put("file_size", mText.enCodeUrl(mFile.getFileSize() + ""));

					array.put(mFileObj);
				}

				json.put("added_file_list", array);

				json.put("folder_id", folder_id);
				json.put("class_id", class_id);

				OUT_REQUEST_DATA packet = new OUT_REQUEST_DATA();
				if(mApi.onCreatePacket(packet, 167, json.toString())){
					return packet.GetByteBufferBytes();
				}
			}
		} catch (Exception e) {}

		return null;
	}

	/**
	 * 知识库修改文件夹命名
	 * @param folder_id
	 * @param folder_name
	 * @return
	 */
	public byte[] onUpdateKnowledgeFolderName(int folder_id, String folder_name){
		try {
			JSONObject json = new JSONObject();
			json.put("folder_id", folder_id);
			json.put("folder_name", folder_name);

			OUT_REQUEST_DATA packet = new OUT_REQUEST_DATA();
			// As with folder creation, folder_name is sent without enCodeUrl.
			if(mApi.onCreatePacket(packet, 213, json.toString())){
				return packet.GetByteBufferBytes();
			}
		} catch (Exception e) {}

		return null;
	}

	/**
	 * 删除知识库
	 * @param class_id
	 * @return
	 */
	public byte[] onDeleteKnowledgeClass(int class_id) {
		try {
			JSONObject json = new JSONObject();
			json.put("class_id", class_id);

			OUT_REQUEST_DATA packet = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(packet, 212, json.toString())){
				return packet.GetByteBufferBytes();
			}
		} catch (Exception e) {}

		return null;
	}

	/**
	 * 获取知识库选项
	 * @param class_id
	 * @return
	 */
	public byte[] onGetKnowledgeClassOptions(int class_id){
		try {
			JSONObject json = new JSONObject();
			json.put("class_id", class_id);

			OUT_REQUEST_DATA packet = new OUT_REQUEST_DATA();
			// The reply is read by onRevGetKnowledgeClassOptions, which checks that its class_id
			// matches the item passed there.
			if(mApi.onCreatePacket(packet, 207, json.toString())){
				return packet.GetByteBufferBytes();
			}
		} catch (Exception e) {}

		return null;
	}

	/**
	 * 接受获取知识库选项
	 * @param mJson
	 * @param mClassItem
	 * @return
	 */
	public int[] onRevGetKnowledgeClassOptions(String mJson, FClassItem mClassItem){
		// ids holds class_id and then result; it stays {0, 0} when fields are missing or parsing
		// fails.
		int[] ids = new int[2];
		try {
			JSONObject json = (JSONObject)new JSONTokener(mJson).nextValue();
			if(!json.isNull("class_id") && !json.isNull("result") && !json.isNull("upload_type")){
				ids[0] = json.getInt("class_id");//知识库id
				ids[1] = json.getInt("result");//返回值
				int upload_type = json.getInt("upload_type");//是否可已上传下载
				// A reply for another class, or a result of 20000 or more, leaves mClassItem
				// unchanged; only results below 20000 are applied.
				if(mClassItem.getClass_id() != ids[0] || ids[1] >= 20000){
					return ids;
				}

				mClassItem.setUpload_type(upload_type);
				// The keeper list is cleared before refilling, so an absent manager_list leaves it
				// empty rather than holding old uids; the visible list below works the same way.
				mClassItem.clearKeeperList();
				if(!json.isNull("manager_list")){
					JSONArray mKeeperAry = json.getJSONArray("manager_list");
					for (int i = 0; i < mKeeperAry.length(); i++) {
						JSONObject mObj = mKeeperAry.getJSONObject(i);
						if(!mObj.isNull("uid")){
							mClassItem.addKeeperList(mObj.getInt("uid"));
						}
					}
				}

				mClassItem.clearUserList();
				if(!json.isNull("visible_list")){
					JSONArray mUserAry = json.getJSONArray("visible_list");
					for (int i = 0; i < mUserAry.length(); i++) {
						JSONObject mObj = mUserAry.getJSONObject(i);
						if(!mObj.isNull("uid")){
							mClassItem.addUserList(mObj.getInt("uid"));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ids;
	}

	/**
	 * 设置知识库选项
	 * @param mClassItem
	 * @param mUserList
	 * @return
	 */
	public byte[] onSetKnowledgeClassOptions(FClassItem mClassItem, ArrayList<Integer> mUserList){
		try {
			JSONObject json = new JSONObject();
			// class_name is put exactly as getCname returns it, without enCodeUrl.
			json.put("class_id", mClassItem.getClass_id());
			json.put("class_name", mClassItem.getCname());
			json.put("upload_type", mClassItem.getUpload_type());

			// Keepers come from mClassItem itself, while visible users come from the mUserList
			// argument; an empty source omits its key.
			if(mClassItem.getKeeperListSize() > 0){
				JSONArray array = new JSONArray();
				for (int i = 0; i < mClassItem.getKeeperListSize(); i++) {
					int uid = mClassItem.getKeeperListItem(i);
					JSONObject obj = new JSONObject();
					obj.put("uid", uid);
					array.put(obj);
				}

				json.put("manager_list", array);
			}

			if(mUserList.size() > 0){
				JSONArray array = new JSONArray();
				for (int i = 0; i < mUserList.size(); i++) {
					int uid = mUserList.get(i);
					JSONObject obj = new JSONObject();
					obj.put("uid", uid);
					array.put(obj);
				}

				json.put("visible_list", array);
			}

			OUT_REQUEST_DATA packet = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(packet, 208, json.toString())){
				return packet.GetByteBufferBytes();
			}
		} catch (Exception e) {}

		return null;
	}

	/**
	 * The search key is sent as given, without enCodeUrl, under request type 209.
	 */
	public byte[] onSearchKnowledgeFile(String mKey){
		try {
			JSONObject json = new JSONObject();
			json.put("key", mKey);

			OUT_REQUEST_DATA packet = new OUT_REQUEST_DATA();
			if(mApi.onCreatePacket(packet, 209, json.toString())){
				return packet.GetByteBufferBytes();
			}
		} catch (Exception e) {}

		return null;
	}

	public void onRevSearchKnowledgeFile(String mJson, SearchData mSearchData){
		try {
			JSONObject json = (JSONObject)new JSONTokener(mJson).nextValue();
			// Unlike the folder reply, no class or folder id is checked, so every reply that has
			// is_first_pkt updates mSearchData.
			if(!json.isNull("is_first_pkt")){
				if(1 == json.getInt("is_first_pkt")){
					mSearchData.clearFileList();
				}

				if(!json.isNull("file_info_list")){
					JSONArray mClassList = json.getJSONArray("file_info_list");
					for (int i = 0; i < mClassList.length(); i++) {
						JSONObject mClassObj = mClassList.getJSONObject(i);
						if(!mClassObj.isNull("fname") && !mClassObj.isNull("file_id") && !mClassObj.isNull("furl")
								&& !mClassObj.isNull("fsize") && !mClassObj.isNull("uname") && !mClassObj.isNull("create_time")){
							int file_id = mClassObj.getInt("file_id");//文件id
							long create_time = mClassObj.getLong("create_time");//文件上传时间
							String fname = mClassObj.getString("fname");
							String file_name = mText.deCodeUrl(fname);//文件名称
							String furl = mClassObj.getString("furl");
							String download_url = mText.deCodeUrl(furl);//下载路径
							String uname = mClassObj.getString("uname");
							String create_user = mText.deCodeUrl(uname);//文件创建者
							String fsize = mClassObj.getString("fsize");
							String size = mText.deCodeUrl(fsize);

							// Spell and file type are not set here, unlike in
							// onRevGetKnowledgeFolderFileList, so search results get only the
							// name, URL, creator, time and size.
							FileItem mFile = mSearchData.getFileMap(file_id);
							mFile.setCreate_time(create_time);
							mFile.setFname(file_name);
							mFile.setFurl(download_url);
							mFile.setUname(create_user);
							// A non-numeric size skips setFsize, but the file is still added to
							// the results.
							try {
								mFile.setFsize(Long.valueOf(size));
							} catch (NumberFormatException e) {}

							mSearchData.addFileList(file_id);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
