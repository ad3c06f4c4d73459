/*
 * Builds outgoing request packets and reads JSON replies for warehouses, parts, part classes,
 * approval templates, part approvals, approval replies and personal part logs. Each request method
 * fills a JSONObject, with text fields passed through TextLogic.enCodeUrl. It hands the JSON and a
 * fixed integer code to ClientAPI.onCreatePacket and returns the packet's bytes, or null if packet
 * creation reports false or anything throws. Each onRev method tokenizes a reply, drops entries
 * that lack required keys, and decodes text with deCodeUrl. It then either stores the rows through
 * the application's SQLite helper, keyed by the current team and user ids, or fills an item the
 * caller passes in. One shared instance, obtained through getInstance, holds the application, API
 * and text and spelling helpers.
 */
package com.obdevan.parts;

import android.content.Context;
import android.text.TextUtils;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.parts.mine.info.MineLogData;
import com.obdevan.parts.mine.info.MineLogItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

/**
 * Holds no per-request state: every method builds its own JSON objects and lists, so calls may
 * come in any order.
 */
public class PartsPackage {

	/**
	 * Lazily created shared instance; volatile makes a published instance visible to other
	 * threads.
	 */
	private static volatile PartsPackage mPackage = null;

	/**
	 * Source of the ClientAPI, of the current team and user ids, and of the SQLite helper that
	 * every storing onRev method writes to.
	 */
	private TeamApplication mApp = null;

	/**
	 * Packet builder used by every request method; its onCreatePacket result decides between
	 * returning bytes and returning null.
	 */
	private ClientAPI mApi = null;

	/**
	 * URL encoder and decoder applied to text fields in both directions.
	 */
	private TextLogic mText = null;

	/**
	 * getSpells returns an array whose index 0 is stored as the full form and index 1 as the
	 * initial form of a decoded name.
	 */
	private TransToSpellLogic mSpell = null;

	/**
	 * Keeps only the application context, so passing an Activity here does not keep that Activity
	 * reachable. The cast fails with ClassCastException if the application is not a
	 * TeamApplication.
	 */
	private PartsPackage(Context mContext) {
		mApp = (TeamApplication) mContext.getApplicationContext();
		mApi = mApp.getClientAPI();
		mText = TextLogic.getInstance();
		mSpell = TransToSpellLogic.getInstance();
	}

	/**
	 * Only the first caller's context is used. Every later call returns the same instance whatever
	 * context it passes.
	 */
	public static PartsPackage getInstance(Context mContext) {
		if (mPackage == null) {
			mPackage = new PartsPackage(mContext);
		}
		return mPackage;
	}

	/**
	 * Returns 20000 when the reply has no "result", has a null "result", or cannot be parsed. The
	 * reply checks in this class treat 20000 and above as failure, so unreadable input reads as
	 * failure. Example: {"result":0} gives 0 and {} gives 20000. Non-object text such as a bare
	 * string makes the JSONObject cast throw, which is caught, giving 20000.
	 */
	public int getJsonResult(String json) {
		int result = 20000;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject object = (JSONObject) jsonParser.nextValue();
			if (!object.isNull("result")) {
				result = object.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same pattern as getJsonResult, but the default is 0, so a missing, null or unparsable "pid"
	 * all read as 0.
	 */
	public int getPid(String json) {
		int pid = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject object = (JSONObject) jsonParser.nextValue();
			if (!object.isNull("pid")) {
				pid = object.getInt("pid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pid;
	}

	/**
	 * Reads "hid" the same way; a missing key or parse failure gives 0.
	 */
	public int getHid(String json) {
		int hid = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject object = (JSONObject) jsonParser.nextValue();
			if (!object.isNull("hid")) {
				hid = object.getInt("hid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hid;
	}

	/**
	 * Reads "aid" the same way; a missing key or parse failure gives 0.
	 */
	public int getAid(String json) {
		int aid = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject object = (JSONObject) jsonParser.nextValue();
			if (!object.isNull("aid")) {
				aid = object.getInt("aid");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aid;
	}

	/**
	 * Reads "client_flag" the same way; a missing key or parse failure gives 0.
	 */
	public int getClient_flag(String json) {
		int client_flag = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject object = (JSONObject) jsonParser.nextValue();
			if (!object.isNull("client_flag")) {
				client_flag = object.getInt("client_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return client_flag;
	}

	/**
	 * Serializes a ReplyItem into the JSON that onUnPackageReply reads back.
	 * onCreatePartsApprovalReply also stores this JSON on the item and sends it as content.
	 * Returns "" if any put or getter throws.
	 */
	public String onPackageReply(ReplyItem mItem) {
		try {
			JSONObject object = new JSONObject();
			// Only the content is URL-encoded here; onUnPackageReply decodes "desc" to match.
			object.put("desc", mText.enCodeUrl(mItem.getContent()));
			// Coordinates travel as strings, for example 113.5 becomes "113.5"; onUnPackageReply
			// parses them back with Double.valueOf.
			object.put("longitude", mItem.getLongitude() + "");
			object.put("latitude", mItem.getLatitude() + "");
			object.put("detail_addr", mItem.getDetail_addr());
			// Each list key is written only when its list is non-empty. The reader then finds the
			// key null and leaves the matching list empty after clearing it.
			if (mItem.getUserListSize() > 0) {
				JSONArray userList = new JSONArray();
				for (int i = 0, size = mItem.getUserListSize(); i < size; i++) {
					JSONObject user = new JSONObject();
					UserItem userItem = mItem.getUserListItem(i);
					user.put("uid", userItem.getUserId());
					user.put("uname", userItem.getUserName());
					userList.put(user);
				}
				object.put("relate_user_list", userList);
			}
			if (mItem.getImageListSize() > 0) {
				JSONArray pic = new JSONArray();
				for (int i = 0, size = mItem.getImageListSize(); i < size; i++) {
					JSONObject picObject = new JSONObject();
					ImageUrlItem imageItem = mItem.getImageListItem(i);
					picObject.put("small_pic", imageItem.getSmall_pic_url());
					picObject.put("big_pic", imageItem.getBig_pic_url());
					picObject.put("width", imageItem.getWidth());
					picObject.put("height", imageItem.getHeight());
					pic.put(picObject);
				}
				object.put("pic_info_list", pic);
			}
			if (mItem.getFileListSize() > 0) {
				JSONArray file = new JSONArray();
				for (int i = 0, size = mItem.getFileListSize(); i < size; i++) {
					JSONObject fileObject = new JSONObject();
					FileItemData fileItem = mItem.getFileListItem(i);
					fileObject.put("file_name", fileItem.getFileName());
					fileObject.put("file_url", fileItem.getFilePath());
					// The size is sent as a decimal string, for example 2048 becomes "2048", and
					// is read back with Long.valueOf.
					fileObject.put("file_size", fileItem.getFileSize() + "");
					file.put(fileObject);
				}
				object.put("added_file_list", file);
			}
			return object.toString();
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Fills an existing ReplyItem from JSON. Scalar fields keep their previous values when their
	 * keys are missing. Each list is cleared just before it is rebuilt. Any exception ends parsing
	 * silently, so fields already handled keep their new values and the rest stay as they were.
	 */
	public void onUnPackageReply(String json, ReplyItem mItem) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject object = (JSONObject) jsonParser.nextValue();
			if (!object.isNull("desc")) {
				String desc = object.getString("desc");
				mItem.setContent(mText.deCodeUrl(desc));
			}
			if (!object.isNull("longitude")) {
				String longitude = object.getString("longitude");
				// A non-numeric longitude such as "abc" is ignored and the previous value is kept.
				try {
					mItem.setLongitude(Double.valueOf(longitude));
				} catch (NumberFormatException e) {
				}
			}
			if (!object.isNull("latitude")) {
				String latitude = object.getString("latitude");
				// Same as longitude: an unparsable latitude string leaves the old value in place.
				try {
					mItem.setLatitude(Double.valueOf(latitude));
				} catch (NumberFormatException e) {
				}

			}
			if (!object.isNull("detail_addr")) {
				mItem.setDetail_addr(object.getString("detail_addr"));
			}
			// Cleared before refilling, so parsing the same JSON twice does not duplicate users.
			mItem.clearUserList();
			if (!object.isNull("relate_user_list")) {
				JSONArray userList = object.getJSONArray("relate_user_list");
				for (int i = 0, length = userList.length(); i < length; i++) {
					JSONObject userObject = userList.getJSONObject(i);
					// A user entry missing either uid or uname is dropped rather than added
					// half-filled.
					if (!userObject.isNull("uid") && !userObject.isNull("uname")) {
						int uid = userObject.getInt("uid");
						String uname = userObject.getString("uname");
						UserItem userItem = new UserItem();
						userItem.setUserId(uid);
						userItem.setUserName(uname);
						mItem.addUserList(userItem);
					}
				}
			}
			mItem.clearImageList();
			if (!object.isNull("pic_info_list")) {
				JSONArray imageArray = object.getJSONArray("pic_info_list");
				for (int i = 0, length = imageArray.length(); i < length; i++) {
					JSONObject imageObject = imageArray.getJSONObject(i);
					// Every image entry is added, even one with none of its keys, in which case
					// the ImageUrlItem keeps its defaults.
					ImageUrlItem imageItem = new ImageUrlItem();
					if (!imageObject.isNull("small_pic")) {
						String small_pic = imageObject.getString("small_pic");
						imageItem.setSmall_pic_url(small_pic);
					}
					if (!imageObject.isNull("big_pic")) {
						String big_pic = imageObject.getString("big_pic");
						imageItem.setBig_pic_url(big_pic);
					}
					if (!imageObject.isNull("width")) {
						int width = imageObject.getInt("width");
						imageItem.setWidth(width);
					}
					if (!imageObject.isNull("height")) {
						int height = imageObject.getInt("height");
						imageItem.setHeight(height);
					}
					mItem.addImageList(imageItem);
				}
			}
			mItem.clearFileList();
			if (!object.isNull("added_file_list")) {
				JSONArray fileArray = object.getJSONArray("added_file_list");
				for (int i = 0, length = fileArray.length(); i < length; i++) {
					JSONObject fileObject = fileArray.getJSONObject(i);
					FileItemData fileItem = new FileItemData();
					if (!fileObject.isNull("file_name")) {
						String file_name = fileObject.getString("file_name");
						fileItem.setFileName(file_name);
						// The file type is derived from the file name via FileLogic, so an entry
						// with no file_name gets no type.
						fileItem.setFileType(new FileLogic().getFileType(file_name));
					}
					if (!fileObject.isNull("file_url")) {
						String file_url = fileObject.getString("file_url");
						// Only file_url passes through deCodeUrl; file_name is stored as received.
						fileItem.setFilePath(mText.deCodeUrl(file_url));
					}
					if (!fileObject.isNull("file_size")) {
						String file_size = fileObject.getString("file_size");
						// A file_size that is not a whole number leaves the item's size at its
						// default.
						try {
							fileItem.setFileSize(Long.valueOf(file_size));
						} catch (NumberFormatException e) {
						}
					}
					mItem.addFileList(fileItem);
				}
			}
		} catch (Exception e) {
		}
	}

	// -------------------------------------获取仓库列表---------------------------------------------------------
	public byte[] onGetWarehouseList() {
		// Empty-body request sent with code 214. It returns the packet bytes only when
		// onCreatePacket reports success; otherwise, or on an exception, it returns null.
		try {
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 214, "")) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Stores one packet of the warehouse list. The packet is processed only when both is_first_pkt
	 * and is_finish_pkt are present. Only is_first_pkt is read and is passed on to insertHouse. An
	 * empty or missing warehouse_list still calls insertHouse, with empty lists and an empty id
	 * string.
	 */
	public void onRevGetWarehouseList(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (!jsonObject.isNull("is_first_pkt") && !jsonObject.isNull("is_finish_pkt")) {
				int is_first_pkt = jsonObject.getInt("is_first_pkt");
				String hids = "";
				ArrayList<HouseItem> mList = new ArrayList<HouseItem>();
				ArrayList<HouseKItem> mKList = new ArrayList<HouseKItem>();
				if (!jsonObject.isNull("warehouse_list")) {
					JSONArray warehouse_list = jsonObject.getJSONArray("warehouse_list");
					for (int i = 0, size = warehouse_list.length(); i < size; i++) {
						JSONObject warehouseObject = warehouse_list.getJSONObject(i);
						// All three of hid, name and sort must be present; otherwise the warehouse
						// and its managers are skipped.
						if (!warehouseObject.isNull("hid") && !warehouseObject.isNull("name")
								&& !warehouseObject.isNull("sort")) {
							int hid = warehouseObject.getInt("hid");
							String name = warehouseObject.getString("name");
							name = mText.deCodeUrl(name);
							int sort = warehouseObject.getInt("sort");
							HouseItem houseItem = new HouseItem();
							houseItem.setName(name);
							houseItem.setSort(sort);
							houseItem.setHid(hid);
							mList.add(houseItem);
							// Builds a comma-separated id string that goes to insertHouse beside
							// the item list. For example, hids 3, 7 and 9 give "3,7,9".
							if (TextUtils.isEmpty(hids)) {
								hids += hid;
							} else {
								hids += "," + hid;
							}
							// Managers are read only for accepted warehouses. Each one becomes a
							// HouseKItem pairing the manager's uid with the warehouse hid.
							if (!warehouseObject.isNull("manager_list")) {
								JSONArray manager_list = warehouseObject.getJSONArray("manager_list");
								for (int j = 0, length = manager_list.length(); j < length; j++) {
									JSONObject mObject = manager_list.getJSONObject(j);
									if (!mObject.isNull("uid")) {
										int uid = mObject.getInt("uid");
										HouseKItem kItem = new HouseKItem();
										kItem.setUid(uid);
										kItem.setHid(hid);
										mKList.add(kItem);
									}
								}
							}
						}
					}
				}
				// Team and user ids are read when the reply is stored, not when the request was
				// built.
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().insertHouse(mApp, team_id, user_id, mList, hids, mKList, is_first_pkt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -------------------------------------创建仓库-------------------------------------------------------------
	public byte[] onCreateWarehouse(HouseItem mItem) {
		// Sends the URL-encoded name and, only when keepers exist, a manager_list of {"uid": id}
		// objects, with code 216.
		try {
			JSONObject object = new JSONObject();
			object.put("name", mText.enCodeUrl(mItem.getName()));
			if (mItem.getKeeperListSize() > 0) {
				JSONArray array = new JSONArray();
				for (int i = 0, size = mItem.getKeeperListSize(); i < size; i++) {
					int uid = mItem.getKeeperListItem(i);
					JSONObject uObject = new JSONObject();
					uObject.put("uid", uid);
					array.put(uObject);
				}
				object.put("manager_list", array);
			}
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 216, object.toString())) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	// --------------------------------------修改仓库--------------------------------------------------------------
	public byte[] onUpdateWarehouseInfo(HouseItem mItem) {
		// Like creation, but also sends the warehouse id, both as hid and as client_flag, with
		// code 218.
		try {
			JSONObject object = new JSONObject();
			object.put("hid", mItem.getHid());
			object.put("client_flag", mItem.getHid());
			object.put("name", mText.enCodeUrl(mItem.getName()));
			if (mItem.getKeeperListSize() > 0) {
				JSONArray array = new JSONArray();
				for (int i = 0, size = mItem.getKeeperListSize(); i < size; i++) {
					int uid = mItem.getKeeperListItem(i);
					JSONObject uObject = new JSONObject();
					uObject.put("uid", uid);
					array.put(uObject);
				}
				object.put("manager_list", array);
			}
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 218, object.toString())) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	// --------------------------------------删除仓库--------------------------------------------------------------
	public byte[] onDeleteWarehouse(int hid) {
		// Sends the warehouse id both as hid and as client_flag with code 219; null on failure.
		try {
			JSONObject object = new JSONObject();
			object.put("hid", hid);
			object.put("client_flag", hid);
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 219, object.toString())) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	// ------------------------------------获取配件分类---------------------------------------------------------------
	public byte[] onGetWarehousePartsClass() {
		// Empty-body request with code 220.
		try {
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 220, "")) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Replaces stored part classes. It reads no packet flags, so each reply is a complete list.
	 * insertPartsClass is called even when class_info_list is missing, with an empty list.
	 */
	public void onRevGetWarehousePartsClass(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			ArrayList<PartsCItem> mList = new ArrayList<PartsCItem>();
			if (!jsonObject.isNull("class_info_list")) {
				JSONArray class_info_list = jsonObject.getJSONArray("class_info_list");
				for (int i = 0, size = class_info_list.length(); i < size; i++) {
					JSONObject classObject = class_info_list.getJSONObject(i);
					// Classes missing class_id or class_name are skipped.
					if (!classObject.isNull("class_id") && !classObject.isNull("class_name")) {
						int class_id = classObject.getInt("class_id");
						String class_name = classObject.getString("class_name");
						class_name = mText.deCodeUrl(class_name);
						PartsCItem partsCItem = new PartsCItem();
						partsCItem.setClass_id(class_id);
						partsCItem.setClass_name(class_name);
						mList.add(partsCItem);
					}
				}
			}
			int team_id = mApp.getTeamInfo().getTeam_id();
			int user_id = mApp.getUserInfo().getUser_id();
			mApp.getSQLiteHelper().insertPartsClass(mApp, team_id, user_id, mList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------获取仓库配件列表-------------------------------------------------------
	public byte[] onGetWarehousePartsList(ArrayList<Integer> mPList) {
		// Sends requested part ids as parts_id_list of {"pid": id} objects with code 221. An empty
		// list sends just {}. A null list throws inside the try, which returns null.
		try {
			JSONObject object = new JSONObject();
			if (mPList.size() > 0) {
				int pid = 0;
				JSONArray parts_id_list = new JSONArray();
				for (int i = 0, size = mPList.size(); i < size; i++) {
					pid = mPList.get(i);
					JSONObject pidObject = new JSONObject();
					pidObject.put("pid", pid);
					parts_id_list.put(pidObject);
				}
				object.put("parts_id_list", parts_id_list);
			}
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 221, object.toString())) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Stores one packet of full part records. Each part needs all ten listed keys. Unlike the
	 * warehouse list, nothing is written when no part in the packet is accepted. Per-warehouse
	 * stock entries become PartsHItem rows tied to the part's pid.
	 */
	public void onRevGetWarehousePartsList(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (!jsonObject.isNull("is_first_pkt") && !jsonObject.isNull("is_finish_pkt")) {
				String pids = "";
				ArrayList<PartsItem> mList = new ArrayList<PartsItem>();
				ArrayList<PartsHItem> mHList = new ArrayList<PartsHItem>();
				if (!jsonObject.isNull("parts_info_list")) {
					JSONArray parts_info_list = jsonObject.getJSONArray("parts_info_list");
					for (int i = 0, size = parts_info_list.length(); i < size; i++) {
						JSONObject pObject = parts_info_list.getJSONObject(i);
						if (!pObject.isNull("pid") && !pObject.isNull("cid") && !pObject.isNull("name")
								&& !pObject.isNull("spic") && !pObject.isNull("serial") && !pObject.isNull("price")
								&& !pObject.isNull("up") && !pObject.isNull("utime") && !pObject.isNull("unit")
								&& !pObject.isNull("down")) {
							int pid = pObject.getInt("pid");
							int cid = pObject.getInt("cid");
							String name = pObject.getString("name");
							name = mText.deCodeUrl(name);
							// Spellings are taken from the decoded name, so the full and initial
							// forms match what is displayed.
							String[] mSpell = this.mSpell.getSpells(name);
							String spic = pObject.getString("spic");
							spic = mText.deCodeUrl(spic);
							String serial = pObject.getString("serial");
							serial = mText.deCodeUrl(serial);
							double price = pObject.getDouble("price");
							int up = pObject.getInt("up");
							int down = pObject.getInt("down");
							long utime = pObject.getInt("utime");
							String unit = pObject.getString("unit");
							unit = mText.deCodeUrl(unit);
							PartsItem mItem = new PartsItem();
							mItem.setPid(pid);
							mItem.setCid(cid);
							mItem.setName(name);
							mItem.setInitial(mSpell[1]);
							mItem.setFull(mSpell[0]);
							mItem.setSpic(spic);
							mItem.setSerial(serial);
							mItem.setPrice(price);
							mItem.setUp(up);
							mItem.setDown(down);
							mItem.setUtime(utime);
							mItem.setUnit(unit);
							mList.add(mItem);
							// Comma-separated pid list passed to insertParts along with the items,
							// for example "12,15".
							if (TextUtils.isEmpty(pids)) {
								pids += pid;
							} else {
								pids += "," + pid;
							}
							// Stock entries missing hid, count or old_count are skipped; the part
							// itself is still kept.
							if (!pObject.isNull("warehouse_list")) {
								JSONArray list = pObject.getJSONArray("warehouse_list");
								for (int j = 0, sizeJ = list.length(); j < sizeJ; j++) {
									JSONObject hObject = list.getJSONObject(j);
									if (!hObject.isNull("hid") && !hObject.isNull("count")
											&& !hObject.isNull("old_count")) {
										int hid = hObject.getInt("hid");
										int count = hObject.getInt("count");
										int old_count = hObject.getInt("old_count");
										PartsHItem mHItem = new PartsHItem();
										mHItem.setCount(count);
										mHItem.setHid(hid);
										mHItem.setPid(pid);
										mHItem.setOld_count(old_count);
										mHList.add(mHItem);
									}
								}
							}
						}
					}
				}
				// Skipping the insert for an empty packet leaves stored parts untouched.
				if (mList.size() > 0) {
					int team_id = mApp.getTeamInfo().getTeam_id();
					int user_id = mApp.getUserInfo().getUser_id();
					mApp.getSQLiteHelper().insertParts(mApp, team_id, user_id, mList, pids, mHList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ------------------------------------新建配件---------------------------------------------------------------
	public byte[] onCreateWarehouseParts(PartsItem mItem) {
		// Sends a new part with code 223. Text fields are URL-encoded; cid, price, cost, commison,
		// up and down are sent as numbers. There is no pid, unlike the update request.
		try {
			JSONObject object = new JSONObject();
			object.put("cid", mItem.getCid());
			object.put("name", mText.enCodeUrl(mItem.getName()));
			object.put("spic", mText.enCodeUrl(mItem.getSpic()));
			object.put("bpic", mText.enCodeUrl(mItem.getBpic()));
			object.put("serial", mText.enCodeUrl(mItem.getSerial()));
			object.put("model", mText.enCodeUrl(mItem.getModel()));
			object.put("unit", mText.enCodeUrl(mItem.getUnit()));
			object.put("price", mItem.getPrice());
			object.put("cost", mItem.getCost());
			object.put("commison", mItem.getCommison());
			object.put("up", mItem.getUp());
			object.put("down", mItem.getDown());
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 223, object.toString())) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	// ---------------------------------------------修改配件------------------------------------------------------------
	public byte[] onUpdateWarehousePartsInfo(PartsItem mItem) {
		// Same body as creation plus the part id, sent as both pid and client_flag, with code 224.
		try {
			JSONObject object = new JSONObject();
			object.put("pid", mItem.getPid());
			object.put("client_flag", mItem.getPid());
			object.put("cid", mItem.getCid());
			object.put("name", mText.enCodeUrl(mItem.getName()));
			object.put("spic", mText.enCodeUrl(mItem.getSpic()));
			object.put("bpic", mText.enCodeUrl(mItem.getBpic()));
			object.put("serial", mText.enCodeUrl(mItem.getSerial()));
			object.put("model", mText.enCodeUrl(mItem.getModel()));
			object.put("unit", mText.enCodeUrl(mItem.getUnit()));
			object.put("price", mItem.getPrice());
			object.put("cost", mItem.getCost());
			object.put("commison", mItem.getCommison());
			object.put("up", mItem.getUp());
			object.put("down", mItem.getDown());
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 224, object.toString())) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	// ---------------------------------------获取配件信息---------------------------------------------------------------
	public byte[] onGetWarehousePartsInfo(int pid) {
		// Requests one part's details by pid with code 225.
		try {
			JSONObject object = new JSONObject();
			object.put("pid", pid);
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 225, object.toString())) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns {result, pid}, both 0 when any required key is missing or parsing fails. The
	 * caller's item is changed only under the condition in the comment below. Its warehouse stock
	 * list is cleared and rebuilt from the reply's warehouse_list.
	 */
	public int[] onRevGetWarehousePartsInfo(String json, PartsItem mPartsItem) {
		int[] result = new int[2];
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (!jsonObject.isNull("result") && !jsonObject.isNull("pid") && !jsonObject.isNull("cid")
					&& !jsonObject.isNull("name") && !jsonObject.isNull("spic") && !jsonObject.isNull("serial")
					&& !jsonObject.isNull("model") && !jsonObject.isNull("unit") && !jsonObject.isNull("price")
					&& !jsonObject.isNull("cost") && !jsonObject.isNull("commison") && !jsonObject.isNull("up")
					&& !jsonObject.isNull("down")) {
				// Both values are stored before the match check, so the caller gets the code and
				// pid even when the item is not updated.
				result[0] = jsonObject.getInt("result");
				result[1] = jsonObject.getInt("pid");
				// The part is filled in only when the result code is below 20000 and the reply's
				// pid matches the item's pid.
				if (result[0] < 20000 && result[1] == mPartsItem.getPid()) {
					int cid = jsonObject.getInt("cid");
					String name = jsonObject.getString("name");
					name = mText.deCodeUrl(name);
					String[] mSpell = this.mSpell.getSpells(name);
					String spic = jsonObject.getString("spic");
					spic = mText.deCodeUrl(spic);
					String serial = jsonObject.getString("serial");
					serial = mText.deCodeUrl(serial);
					String unit = jsonObject.getString("unit");
					unit = mText.deCodeUrl(unit);
					String model = jsonObject.getString("model");
					model = mText.deCodeUrl(model);
					double price = jsonObject.getDouble("price");
					double cost = jsonObject.getDouble("cost");
					double commison = jsonObject.getDouble("commison");
					int up = jsonObject.getInt("up");
					int down = jsonObject.getInt("down");
					mPartsItem.setCid(cid);
					mPartsItem.setName(name);
					mPartsItem.setInitial(mSpell[1]);
					mPartsItem.setFull(mSpell[0]);
					mPartsItem.setSpic(spic);
					mPartsItem.setSerial(serial);
					mPartsItem.setModel(model);
					mPartsItem.setPrice(price);
					mPartsItem.setCost(cost);
					mPartsItem.setCommison(commison);
					mPartsItem.setUnit(unit);
					mPartsItem.setUp(up);
					mPartsItem.setDown(down);
					// Cleared before refilling so warehouses no longer in the reply drop out of
					// the item.
					mPartsItem.clearPartsHList();
					if (!jsonObject.isNull("warehouse_list")) {
						JSONArray list = jsonObject.getJSONArray("warehouse_list");
						for (int j = 0, sizeJ = list.length(); j < sizeJ; j++) {
							JSONObject hObject = list.getJSONObject(j);
							if (!hObject.isNull("hid") && !hObject.isNull("count") && !hObject.isNull("old_count")) {
								int hid = hObject.getInt("hid");
								int count = hObject.getInt("count");
								int old_count = hObject.getInt("old_count");
								// Entries come from the item's own getPartsHMap by hid and are
								// then registered with addPartsHList. An entry missing hid, count
								// or old_count is neither updated nor registered.
								PartsHItem mHItem = mPartsItem.getPartsHMap(hid);
								mHItem.setCount(count);
								mHItem.setHid(hid);
								mHItem.setPid(result[1]);
								mHItem.setOld_count(old_count);
								mPartsItem.addPartsHList(hid);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// ------------------------------------------删除配件--------------------------------------------------------------
	public byte[] onDeleteWarehouseParts(int pid) {
		// Deletes a part with code 226, sending its id both as pid and as client_flag.
		try {
			JSONObject object = new JSONObject();
			object.put("pid", pid);
			object.put("client_flag", pid);
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 226, object.toString())) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	// --------------------------------------获取审批模板列表-------------------------------------------------------
	public byte[] onGetPartsApprovalTemplateList() {
		// Empty-body request with code 227; same result as the other request methods but held in a
		// local before returning.
		byte[] mByte = null;
		try {
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 227, "")) {
				mByte = data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mByte;
	}

	/**
	 * Returns whatever insertPartsAT returns. It returns null when temp_info_list is missing or
	 * parsing fails. An empty temp_info_list still calls insertPartsAT with an empty list.
	 */
	public ArrayList<Integer> onRevGetPartsApprovalTemplateList(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			ArrayList<PartsATItem> mList = new ArrayList<PartsATItem>();
			if (!jsonObject.isNull("temp_info_list")) {
				JSONArray temp_info_list = jsonObject.getJSONArray("temp_info_list");
				for (int i = 0, size = temp_info_list.length(); i < size; i++) {
					JSONObject partsObject = temp_info_list.getJSONObject(i);
					// Templates missing tid, tname, type or utime are skipped.
					if (!partsObject.isNull("tid") && !partsObject.isNull("tname") && !partsObject.isNull("type")
							&& !partsObject.isNull("utime")) {
						int tid = partsObject.getInt("tid");
						String tname = partsObject.getString("tname");
						tname = mText.deCodeUrl(tname);
						int type = partsObject.getInt("type");
						long utime = partsObject.getLong("utime");
						PartsATItem partsPItem = new PartsATItem();
						partsPItem.setTid(tid);
						partsPItem.setTname(tname);
						partsPItem.setType(type);
						partsPItem.setUtime(utime);
						mList.add(partsPItem);
					}
				}
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				return mApp.getSQLiteHelper().insertPartsAT(mApp, team_id, user_id, mList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// --------------------------------------获取审批模板----------------------------------------------------------------
	public byte[] onGetPartsApprovalTemplateInfo(int tid) {
		// Requests one approval template by tid with code 228.
		try {
			JSONObject object = new JSONObject();
			object.put("tid", tid);
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 228, object.toString())) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Stores a template's approval steps. It does nothing when result, tid or utime is missing,
	 * and returns early when result is 20000 or more. A missing proce_info_list still calls
	 * insertPartsP, with an empty list plus the tid and utime.
	 */
	public void onRevGetPartsApprovalTemplateInfo(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			ArrayList<PartsPItem> mList = new ArrayList<PartsPItem>();
			if (!jsonObject.isNull("result") && !jsonObject.isNull("tid") && !jsonObject.isNull("utime")) {
				int result = jsonObject.getInt("result");
				if (result >= 20000) {
					return;
				}
				int tid = jsonObject.getInt("tid");
				long utime = jsonObject.getLong("utime");
				if (!jsonObject.isNull("proce_info_list")) {
					JSONArray proce_info_list = jsonObject.getJSONArray("proce_info_list");
					for (int i = 0, size = proce_info_list.length(); i < size; i++) {
						JSONObject partsObject = proce_info_list.getJSONObject(i);
						if (!partsObject.isNull("uid") && !partsObject.isNull("uname") && !partsObject.isNull("title")
								&& !partsObject.isNull("sort")) {
							int uid = partsObject.getInt("uid");
							String uname = partsObject.getString("uname");
							uname = mText.deCodeUrl(uname);
							String title = partsObject.getString("title");
							title = mText.deCodeUrl(title);
							int sort = partsObject.getInt("sort");
							PartsPItem partsPItem = new PartsPItem();
							// Every step is tagged with the reply's tid, so the rows stay tied to
							// their template.
							partsPItem.setTid(tid);
							partsPItem.setUid(uid);
							partsPItem.setUname(uname);
							partsPItem.setTitle(title);
							partsPItem.setSort(sort);
							mList.add(partsPItem);
						}
					}
				}
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().insertPartsP(mApp, team_id, user_id, tid, utime, mList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// --------------------------------------创建配件审批----------------------------------------------------------------
	public byte[] onCreatePartsApproval(PartsAItem mItem) {
		// Sends a new approval with code 230. Steps come from getProceListItem as sort keys, each
		// resolved to a PartsPItem through getProceMap. Parts come from the select item, and
		// images and files are sent with URL-encoded names and addresses. Lists are written only
		// when non-empty.
		try {
			JSONObject object = new JSONObject();
			object.put("tid", mItem.getTid());
			object.put("title", mText.enCodeUrl(mItem.getTitle()));
			object.put("type", mItem.getType());
			object.put("mid", mItem.getMid());
			object.put("sid", mItem.getSid());
			object.put("date", mItem.getDate());
			object.put("acid", mItem.getAcid());
			object.put("buid", mItem.getBuid());
			object.put("remark", mText.enCodeUrl(mItem.getRemark()));
			if (mItem.getProceListSize() > 0) {
				JSONArray proceList = new JSONArray();
				for (int i = 0, size = mItem.getProceListSize(); i < size; i++) {
					// The list holds sort keys, not uids. Each key is sent as "sort" next to the
					// uid of the step it maps to.
					int sort = mItem.getProceListItem(i);
					PartsPItem mPItem = mItem.getProceMap(sort);
					JSONObject ulObject = new JSONObject();
					ulObject.put("uid", mPItem.getUid());
					ulObject.put("sort", sort);
					proceList.put(ulObject);
				}
				object.put("proce_info_list", proceList);
			}
			// Each selected pid is resolved through getPartsSMap to read its mcount and scount.
			if (mItem.getSelectItem().getPartsSListSize() > 0) {
				JSONArray pidList = new JSONArray();
				for (int i = 0, size = mItem.getSelectItem().getPartsSListSize(); i < size; i++) {
					int pid = mItem.getSelectItem().getPartsSListItem(i);
					PartsSItem sItem = mItem.getSelectItem().getPartsSMap(pid);
					JSONObject pObject = new JSONObject();
					pObject.put("pid", pid);
					pObject.put("mcount", sItem.getMcount());
					pObject.put("scount", sItem.getScount());
					pidList.put(pObject);
				}
				object.put("parts_info_list", pidList);
			}
			if (mItem.getImageListSize() > 0) {
				JSONArray picArray = new JSONArray();
				for (int i = 0, size = mItem.getImageListSize(); i < size; i++) {
					JSONObject imageObject = new JSONObject();
					ImageUrlItem imageItem = mItem.getImageListItem(i);
					// Unlike onPackageReply, image and file addresses are URL-encoded here.
					imageObject.put("small_pic", mText.enCodeUrl(imageItem.getSmall_pic_url()));
					imageObject.put("big_pic", mText.enCodeUrl(imageItem.getBig_pic_url()));
					picArray.put(imageObject);
				}
				object.put("pic_info_list", picArray);
			}
			if (mItem.getFileListSize() > 0) {
				JSONArray fileArray = new JSONArray();
				for (int i = 0, size = mItem.getFileListSize(); i < size; i++) {
					JSONObject fileObject = new JSONObject();
					FileItemData fileItem = mItem.getFileListItem(i);
					fileObject.put("file_name", mText.enCodeUrl(fileItem.getFileName()));
					fileObject.put("file_url", mText.enCodeUrl(fileItem.getFilePath()));
					fileObject.put("file_size", fileItem.getFileSize() + "");
					fileArray.put(fileObject);
				}
				object.put("added_file_list", fileArray);
			}
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 230, object.toString())) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	// ------------------------------------更新配件审批状态---------------------------------------------------------------------
	public byte[] onUpdatePartsApprovalStatus(int aid, int type, int curr_sort, String handle_str, String sign_pic) {
		// Sends a status change with code 231: type, current step sort, encoded handling text and
		// signature image. The approval id goes both as aid and as client_flag.
		try {
			JSONObject object = new JSONObject();
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			object.put("aid", aid);
			object.put("type", type);
			object.put("curr_sort", curr_sort);
			object.put("handle_str", mText.enCodeUrl(handle_str));
			object.put("sign_pic", mText.enCodeUrl(sign_pic));
			object.put("client_flag", aid);
			if (mApi.onCreatePacket(data, 231, object.toString())) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	// --------------------------------------获取配件审批详情-------------------------------------------------------
	public byte[] onGetPartsApprovalInfo(int aid) {
		// Requests one approval's details by aid with code 233.
		try {
			JSONObject object = new JSONObject();
			object.put("aid", aid);
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 233, object.toString())) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns {result, aid}, or zeros when either key is missing or parsing fails. The header
	 * fields are set only when all fourteen keys are present. The part, step, image and file lists
	 * are cleared and rebuilt whenever the id and result checks pass.
	 */
	public int[] onRevGetPartsApprovalInfoList(String json, PartsAItem mAItem) {
		int[] result = new int[2];
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (!jsonObject.isNull("result") && !jsonObject.isNull("aid")) {
				result[0] = jsonObject.getInt("result");
				result[1] = jsonObject.getInt("aid");
				// Example: the item has aid 12 and the reply carries aid 15. The method returns
				// {result, 15} and leaves the item untouched. A result of 20000 or more returns
				// early the same way.
				if (result[1] != mAItem.getAid() || result[0] >= 20000) {
					return result;
				}
				if (!jsonObject.isNull("creator") && !jsonObject.isNull("cname") && !jsonObject.isNull("title")
						&& !jsonObject.isNull("type") && !jsonObject.isNull("mid") && !jsonObject.isNull("sid")
						&& !jsonObject.isNull("remark") && !jsonObject.isNull("ctime") && !jsonObject.isNull("date")
						&& !jsonObject.isNull("utime") && !jsonObject.isNull("status") && !jsonObject.isNull("acid")
						&& !jsonObject.isNull("buid") && !jsonObject.isNull("buname")) {
					int creator = jsonObject.getInt("creator");
					String cname = jsonObject.getString("cname");
					cname = mText.deCodeUrl(cname);
					String title = jsonObject.getString("title");
					title = mText.deCodeUrl(title);
					int type = jsonObject.getInt("type");
					int mid = jsonObject.getInt("mid");
					int sid = jsonObject.getInt("sid");
					String remark = jsonObject.getString("remark");
					remark = mText.deCodeUrl(remark);
					long ctime = jsonObject.getLong("ctime");
					long utime = jsonObject.getLong("utime");
					long date = jsonObject.getLong("date");
					int status = jsonObject.getInt("status");
					int acid = jsonObject.getInt("acid");
					int buid = jsonObject.getInt("buid");
					String buname = jsonObject.getString("buname");
					buname = mText.deCodeUrl(buname);
					mAItem.setCreator(creator);
					mAItem.setCname(cname);
					mAItem.setTitle(title);
					mAItem.setType(type);
					mAItem.setMid(mid);
					mAItem.setSid(sid);
					mAItem.setRemark(remark);
					mAItem.setCtime(ctime);
					mAItem.setUtime(utime);
					mAItem.setDate(date);
					mAItem.setStatus(status);
					mAItem.setAcid(acid);
					mAItem.setBuid(buid);
					mAItem.setBuname(buname);
				}
				// Cleared before refilling so parts dropped from the approval disappear from the
				// item.
				mAItem.getSelectItem().clearPartsSList();
				if (!jsonObject.isNull("parts_info_list")) {
					JSONArray parts_info_list = jsonObject.getJSONArray("parts_info_list");
					for (int i = 0, size = parts_info_list.length(); i < size; i++) {
						JSONObject pObject = parts_info_list.getJSONObject(i);
						if (!pObject.isNull("pid") && !pObject.isNull("name") && !pObject.isNull("serial")
								&& !pObject.isNull("unit") && !pObject.isNull("price") && !pObject.isNull("mcount")
								&& !pObject.isNull("scount")) {
							int pid = pObject.getInt("pid");
							String name = pObject.getString("name");
							name = mText.deCodeUrl(name);
							String serial = pObject.getString("serial");
							serial = mText.deCodeUrl(serial);
							String unit = pObject.getString("unit");
							unit = mText.deCodeUrl(unit);
							double price = pObject.getDouble("price");
							int mcount = pObject.getInt("mcount");
							int scount = pObject.getInt("scount");
							// The selected entry is looked up by pid and its nested PartsItem gets
							// name, serial, unit and price. The pid is then registered with
							// addPartsSList.
							PartsSItem sItem = mAItem.getSelectItem().getPartsSMap(pid);
							sItem.setMcount(mcount);
							sItem.setScount(scount);
							sItem.getPartsItem().setName(name);
							sItem.getPartsItem().setSerial(serial);
							sItem.getPartsItem().setUnit(unit);
							sItem.getPartsItem().setPrice(price);
							mAItem.getSelectItem().addPartsSList(pid);
						}
					}
				}
				mAItem.clearProceList();
				if (!jsonObject.isNull("proce_user_list")) {
					JSONArray proce_user_list = jsonObject.getJSONArray("proce_user_list");
					for (int i = 0, length = proce_user_list.length(); i < length; i++) {
						JSONObject uObject = proce_user_list.getJSONObject(i);
						if (!uObject.isNull("uid") && !uObject.isNull("uname") && !uObject.isNull("title")
								&& !uObject.isNull("sort") && !uObject.isNull("is_checked") && !uObject.isNull("utime")
								&& !uObject.isNull("remark") && !uObject.isNull("sign_pic")) {
							int uid = uObject.getInt("uid");
							String uname = uObject.getString("uname");
							uname = mText.deCodeUrl(uname);
							String title = uObject.getString("title");
							title = mText.deCodeUrl(title);
							int sort = uObject.getInt("sort");
							int is_checked = uObject.getInt("is_checked");
							long utime = uObject.getLong("utime");
							String remark = uObject.getString("remark");
							remark = mText.deCodeUrl(remark);
							String sign_pic = uObject.getString("sign_pic");
							sign_pic = mText.deCodeUrl(sign_pic);
							// Steps are keyed by sort, so a reply step with sort 2 overwrites the
							// item's existing step 2.
							PartsPItem pItem = mAItem.getProceMap(sort);
							pItem.setUid(uid);
							pItem.setUname(uname);
							pItem.setTitle(title);
							pItem.setIs_checked(is_checked);
							pItem.setUtime(utime);
							pItem.setRemark(remark);
							pItem.setSign_pic(sign_pic);
							mAItem.addProceList(sort);
						}
					}
				}
				mAItem.clearImageList();
				if (!jsonObject.isNull("pic_info_list")) {
					JSONArray pic_info_list = jsonObject.getJSONArray("pic_info_list");
					for (int i = 0, size = pic_info_list.length(); i < size; i++) {
						JSONObject pObject = pic_info_list.getJSONObject(i);
						// An image is kept only if both small and big addresses are present.
						if (!pObject.isNull("small_pic") && !pObject.isNull("big_pic")) {
							String small_pic = pObject.getString("small_pic");
							small_pic = mText.deCodeUrl(small_pic);
							String big_pic = pObject.getString("big_pic");
							big_pic = mText.deCodeUrl(big_pic);
							ImageUrlItem mUrlItem = new ImageUrlItem();
							mUrlItem.setSmall_pic_url(small_pic);
							mUrlItem.setBig_pic_url(big_pic);
							mAItem.addImageList(mUrlItem);
						}
					}
				}
				mAItem.clearFileList();
				if (!jsonObject.isNull("added_file_list")) {
					JSONArray added_file_list = jsonObject.getJSONArray("added_file_list");
					for (int i = 0, size = added_file_list.length(); i < size; i++) {
						JSONObject fObject = added_file_list.getJSONObject(i);
						// File entries are added even if some keys are missing; absent fields keep
						// FileItemData defaults.
						FileItemData fItem = new FileItemData();
						if (!fObject.isNull("file_name")) {
							String file_name = fObject.getString("file_name");
							file_name = mText.deCodeUrl(file_name);
							fItem.setFileName(file_name);
							fItem.setFileType(new FileLogic().getFileType(file_name));
						}
						if (!fObject.isNull("file_url")) {
							String file_url = fObject.getString("file_url");
							file_url = mText.deCodeUrl(file_url);
							fItem.setFilePath(file_url);
						}
						if (!fObject.isNull("file_size")) {
							String file_size = fObject.getString("file_size");
							try {
								fItem.setFileSize(Long.valueOf(file_size));
							} catch (NumberFormatException e) {
							}
						}
						mAItem.addFileList(fItem);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// ----------------------------------------------创建配件审批回复------------------------------------------------------------
	public byte[] onCreatePartsApprovalReply(int aid, int client_flag, ReplyItem mReplyItem) {
		// Builds a reply request with code 234. The JSON from onPackageReply is stored back on the
		// reply item and sent URL-encoded as content. file_path_list holds each image's small path
		// then its big path, followed by each file's path. For example, 2 images and 1 file give 5
		// entries. Mentioned users are sent by uid only.
		try {
			JSONObject object = new JSONObject();
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			object.put("aid", aid);
			object.put("client_flag", client_flag);
			String json = onPackageReply(mReplyItem);
			mReplyItem.setJson(json);
			object.put("content", mText.enCodeUrl(json));
			if (mReplyItem.getImageListSize() > 0 || mReplyItem.getFileListSize() > 0) {
				JSONArray filePathList = new JSONArray();
				for (int i = 0, size = mReplyItem.getImageListSize(); i < size; i++) {
					JSONObject pObject = new JSONObject();
					ImageUrlItem imageItem = mReplyItem.getImageListItem(i);
					// replace strips a fixed address prefix wherever it appears. Paths without it
					// are sent unchanged.
					String quuid = imageItem.getSmall_pic_url().replace("https://files.example/", "");
					pObject.put("file_path", mText.enCodeUrl(quuid));
					filePathList.put(pObject);
					JSONObject bObject = new JSONObject();
					String suuid = imageItem.getBig_pic_url().replace("https://files.example/", "");
					bObject.put("file_path", mText.enCodeUrl(suuid));
					filePathList.put(bObject);
				}
				for (int i = 0, size = mReplyItem.getFileListSize(); i < size; i++) {
					JSONObject fileObject = new JSONObject();
					FileItemData fileItem = mReplyItem.getFileListItem(i);
					fileObject.put("file_path", mText.enCodeUrl(
							fileItem.getFilePath().replace("https://files.example/", "")));
					filePathList.put(fileObject);
				}
				object.put("file_path_list", filePathList);
			}
			if (mReplyItem.getUserListSize() > 0) {
				JSONArray user_List = new JSONArray();
				for (int i = 0, size = mReplyItem.getUserListSize(); i < size; i++) {
					JSONObject uObject = new JSONObject();
					uObject.put("uid", mReplyItem.getUserListItem(i).getUserId());
					user_List.put(uObject);
				}
				object.put("relate_user_list", user_List);
			}
			if (mApi.onCreatePacket(data, 234, object.toString())) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns {result, aid, reply_id, create_time, client_flag} as longs. All five stay 0 unless
	 * every key is present; a parse failure also leaves zeros.
	 */
	public long[] onRevCreatePartsApprovalReply(String json) {
		long[] result = new long[5];
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (!jsonObject.isNull("result") && !jsonObject.isNull("aid") && !jsonObject.isNull("reply_id")
					&& !jsonObject.isNull("create_time") && !jsonObject.isNull("client_flag")) {
				result[0] = jsonObject.getInt("result");
				result[1] = jsonObject.getInt("aid");
				result[2] = jsonObject.getInt("reply_id");
				result[3] = jsonObject.getLong("create_time");
				result[4] = jsonObject.getInt("client_flag");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// ------------------------------获取配件审批回复列表---------------------------------------------------------------
	public byte[] onGetPartsApprovalReplyList(int aid, long update_time) {
		// Requests replies for one approval with code 236; update_time goes as a number.
		try {
			JSONObject object = new JSONObject();
			object.put("aid", aid);
			object.put("update_time", update_time);
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 236, object.toString())) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns {aid, is_finish_pkt}, zeros if either is missing. A reply needs only reply_id; its
	 * other fields are optional. Replies are stored with their approval id and a comma-separated
	 * reply id string, and only when at least one reply was read.
	 */
	public int[] onRevGetPartsApprovalReplyList(String json) {
		int[] result = new int[2];
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (!jsonObject.isNull("aid") && !jsonObject.isNull("is_finish_pkt")) {
				result[0] = jsonObject.getInt("aid");
				result[1] = jsonObject.getInt("is_finish_pkt");
				String reply_ids = "";
				ArrayList<ReplyItem> mList = new ArrayList<ReplyItem>();
				if (!jsonObject.isNull("reply_info_list")) {
					JSONArray reply_info_list = jsonObject.getJSONArray("reply_info_list");
					for (int i = 0, size = reply_info_list.length(); i < size; i++) {
						JSONObject replyObject = reply_info_list.getJSONObject(i);
						if (!replyObject.isNull("reply_id")) {
							int reply_id = replyObject.getInt("reply_id");
							ReplyItem rItem = new ReplyItem();
							rItem.setReply_id(reply_id);
							if (!replyObject.isNull("creator_id")) {
								int creator_id = replyObject.getInt("creator_id");
								rItem.setCreator_id(creator_id);
							}
							if (!replyObject.isNull("creator_name")) {
								String creator_name = replyObject.getString("creator_name");
								rItem.setCreator_name(mText.deCodeUrl(creator_name));
							}
							if (!replyObject.isNull("create_time")) {
								long create_time = replyObject.getLong("create_time");
								// create_time also fills update_time, so a freshly read reply
								// carries the same value in both.
								rItem.setCreate_time(create_time);
								rItem.setUpdate_time(create_time);
							}
							if (!replyObject.isNull("content")) {
								String content = replyObject.getString("content");
								// The decoded content is the JSON that onPackageReply produced,
								// kept unparsed on the item.
								rItem.setJson(mText.deCodeUrl(content));
							}
							mList.add(rItem);
							if (TextUtils.isEmpty(reply_ids)) {
								reply_ids += reply_id;
							} else {
								reply_ids += "," + reply_id;
							}
						}
					}
				}
				if (mList.size() > 0) {
					int team_id = mApp.getTeamInfo().getTeam_id();
					int user_id = mApp.getUserInfo().getUser_id();
					mApp.getSQLiteHelper().insertPartsReplyList(mApp, team_id, user_id, result[0], mList, reply_ids);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	// -------------------------------------获取配件审批列表------------------------------------------------------------
	public byte[] onGetPartsApprovalInfoList(long update_time) {
		// Requests the approval list with code 238, passing update_time.
		try {
			JSONObject object = new JSONObject();
			object.put("update_time", update_time);
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 238, object.toString())) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Stores one packet of approval summaries and the newest update time seen. Both packet flags
	 * must be present, but neither is read or passed on. insertPartsA is called even when no
	 * summary is accepted.
	 */
	public void onRevGetPartsApprovalInfoList(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			ArrayList<PartsAItem> mList = new ArrayList<PartsAItem>();
			if (!jsonObject.isNull("update_time") && !jsonObject.isNull("is_first_pkt")
					&& !jsonObject.isNull("is_finish_pkt")) {
				long update_time = jsonObject.getLong("update_time");
				String aids = "";
				if (!jsonObject.isNull("parts_info_list")) {
					JSONArray parts_info_list = jsonObject.getJSONArray("parts_info_list");
					for (int i = 0, size = parts_info_list.length(); i < size; i++) {
						JSONObject partsObject = parts_info_list.getJSONObject(i);
						if (!partsObject.isNull("aid") && !partsObject.isNull("creator")
								&& !partsObject.isNull("cname") && !partsObject.isNull("title")
								&& !partsObject.isNull("type") && !partsObject.isNull("utime")
								&& !partsObject.isNull("status") && !partsObject.isNull("sum")
								&& !partsObject.isNull("date")) {
							int aid = partsObject.getInt("aid");
							int creator = partsObject.getInt("creator");
							String cname = partsObject.getString("cname");
							cname = mText.deCodeUrl(cname);
							// Spellings come from the creator's decoded name, stored as full and
							// initial forms.
							String[] mSpell = this.mSpell.getSpells(cname);
							String title = partsObject.getString("title");
							title = mText.deCodeUrl(title);
							int type = partsObject.getInt("type");
							long utime = partsObject.getLong("utime");
							int status = partsObject.getInt("status");
							double sum = partsObject.getDouble("sum");
							long date = partsObject.getLong("date");
							PartsAItem partsAItem = new PartsAItem();
							partsAItem.setAid(aid);
							partsAItem.setCreator(creator);
							partsAItem.setCname(cname);
							partsAItem.setInitial(mSpell[1]);
							partsAItem.setFull(mSpell[0]);
							partsAItem.setTitle(title);
							partsAItem.setType(type);
							partsAItem.setUtime(utime);
							partsAItem.setStatus(status);
							partsAItem.setSum(sum);
							partsAItem.setDate(date);
							mList.add(partsAItem);
							if (TextUtils.isEmpty(aids)) {
								aids += aid;
							} else {
								aids += "," + aid;
							}
							// Keeps the largest time. Example: packet update_time 100 and entry
							// utimes 90 and 150 give 150, which goes to insertPartsA.
							if (update_time < utime) {
								update_time = utime;
							}
						}
					}
				}
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().insertPartsA(mApp, team_id, user_id, mList, aids, update_time);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -------------------------------------获取未读配件审批回复---------------------------------------------------------
	public byte[] onGetUnreadPartsApprovalReplylist() {
		// Empty-body request with code 239 for unread approval replies.
		byte[] mByte = null;
		try {
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 239, "")) {
				mByte = data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mByte;
	}

	/**
	 * Returns is_finish_pkt, or 0 when it is missing or parsing fails. Each unread reply needs all
	 * six keys; its decoded reply text is kept as the item's JSON. insertNewly runs only when at
	 * least one reply was read.
	 */
	public int onRevGetUnreadPartsApprovalReplylist(String json) {
		int is_finish_pkt = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (!jsonObject.isNull("is_finish_pkt")) {
				is_finish_pkt = jsonObject.getInt("is_finish_pkt");
			} else {
				return is_finish_pkt;
			}
			ArrayList<ReplyItem> mList = new ArrayList<ReplyItem>();
			if (!jsonObject.isNull("reply_info_list")) {
				JSONArray reply_info_list = jsonObject.getJSONArray("reply_info_list");
				for (int i = 0, size = reply_info_list.length(); i < size; i++) {
					JSONObject replyObject = reply_info_list.getJSONObject(i);
					if (!replyObject.isNull("aid") && !replyObject.isNull("title") && !replyObject.isNull("cid")
							&& !replyObject.isNull("cname") && !replyObject.isNull("reply")
							&& !replyObject.isNull("ctime")) {
						int aid = replyObject.getInt("aid");
						String title = replyObject.getString("title");
						title = mText.deCodeUrl(title);
						int cid = replyObject.getInt("cid");
						String cname = replyObject.getString("cname");
						cname = mText.deCodeUrl(cname);
						long ctime = replyObject.getLong("ctime");
						String reply = replyObject.getString("reply");
						reply = mText.deCodeUrl(reply);
						ReplyItem rItem = new ReplyItem();
						rItem.setAid(aid);
						rItem.setTitle(title);
						rItem.setCreator_id(cid);
						rItem.setCreator_name(cname);
						rItem.setCreate_time(ctime);
						rItem.setJson(reply);
						mList.add(rItem);
					}
				}
			}
			if (mList.size() > 0) {
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().insertNewly(mApp, team_id, user_id, mList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is_finish_pkt;
	}

	// -------------------------------------获取待处理配件审批列表-------------------------------------------------------------
	public byte[] onGetPendingPartsApprovalList() {
		// Empty-body request with code 240 for pending approvals.
		byte[] mByte = null;
		try {
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 240, "")) {
				mByte = data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mByte;
	}

	/**
	 * Only counts entries in parts_info_list, including ones that would fail validation, and
	 * stores nothing. It returns 0 when the list is missing or parsing fails.
	 */
	public int onRevGetPendingPartsApprovalList(String json) {
		JSONTokener jsonParser;
		try {
			jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (!jsonObject.isNull("parts_info_list")) {
				JSONArray parts_info_list = jsonObject.getJSONArray("parts_info_list");
				return parts_info_list.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Fills a PartsData with pending approvals and returns is_finish_pkt. It returns 0 without
	 * changes if either packet flag is missing. Each entry is fetched from getPartsAMap by aid,
	 * updated, and registered with addPartsAList.
	 */
	public int onRevGetPendingPartsApprovalList(String json, PartsData mPartsData) {
		int is_finish_pkt = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (jsonObject.isNull("is_finish_pkt") || jsonObject.isNull("is_first_pkt")) {
				return is_finish_pkt;
			}
			// Only the first packet clears the list, so later packets of the same response add to
			// it.
			if (jsonObject.getInt("is_first_pkt") == 1) {
				mPartsData.clearPartsAList();
			}
			is_finish_pkt = jsonObject.getInt("is_finish_pkt");
			if (!jsonObject.isNull("parts_info_list")) {
				JSONArray parts_info_list = jsonObject.getJSONArray("parts_info_list");
				for (int i = 0, size = parts_info_list.length(); i < size; i++) {
					JSONObject partsObject = parts_info_list.getJSONObject(i);
					if (!partsObject.isNull("aid") && !partsObject.isNull("creator") && !partsObject.isNull("cname")
							&& !partsObject.isNull("title") && !partsObject.isNull("type")
							&& !partsObject.isNull("status") && !partsObject.isNull("date")
							&& !partsObject.isNull("sum")) {
						int aid = partsObject.getInt("aid");
						long date = partsObject.getLong("date");
						int creator = partsObject.getInt("creator");
						String cname = partsObject.getString("cname");
						cname = mText.deCodeUrl(cname);
						String title = partsObject.getString("title");
						title = mText.deCodeUrl(title);
						int type = partsObject.getInt("type");
						int status = partsObject.getInt("status");
						double sum = partsObject.getDouble("sum");
						PartsAItem partsAItem = mPartsData.getPartsAMap(aid);
						partsAItem.setCreator(creator);
						partsAItem.setCname(cname);
						partsAItem.setTitle(title);
						partsAItem.setType(type);
						partsAItem.setDate(date);
						partsAItem.setStatus(status);
						partsAItem.setSum(sum);
						mPartsData.addPartsAList(aid);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is_finish_pkt;
	}

	// -------------------------------------获取公司配件ID列表---------------------------------------------------------
	public byte[] onGetWarehousePartsIdList() {
		// Empty-body request with code 241 for the team's part id list.
		byte[] mByte = null;
		try {
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 241, "")) {
				mByte = data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mByte;
	}

	/**
	 * Returns whatever insertPartsId returns, given the pid and utime pairs, a comma-separated pid
	 * string and is_first_pkt. It returns null when either packet flag is missing or parsing
	 * fails.
	 */
	public ArrayList<Integer> onRevGetWarehousePartsIdList(String json) {

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (!jsonObject.isNull("is_first_pkt") && !jsonObject.isNull("is_finish_pkt")) {
				int is_first_pkt = jsonObject.getInt("is_first_pkt");
				String pids = "";
				ArrayList<PartsItem> mList = new ArrayList<PartsItem>();
				if (!jsonObject.isNull("parts_id_list")) {
					JSONArray parts_info_list = jsonObject.getJSONArray("parts_id_list");
					for (int i = 0, size = parts_info_list.length(); i < size; i++) {
						JSONObject pObject = parts_info_list.getJSONObject(i);
						if (!pObject.isNull("pid") && !pObject.isNull("utime")) {
							int pid = pObject.getInt("pid");
							long utime = pObject.getLong("utime");
							PartsItem mItem = new PartsItem();
							mItem.setPid(pid);
							mItem.setUtime(utime);
							mList.add(mItem);
							if (TextUtils.isEmpty(pids)) {
								pids += pid;
							} else {
								pids += "," + pid;
							}
						}
					}
				}
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				return mApp.getSQLiteHelper().insertPartsId(mApp, team_id, user_id, mList, pids, is_first_pkt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// ------------------------------------删除配件审批--------------------------------------------------------------
	public byte[] onDeletePartsApproval(int aid) {
		// Deletes an approval with code 242, sending its id both as aid and as client_flag.
		try {
			JSONObject object = new JSONObject();
			object.put("aid", aid);
			object.put("client_flag", aid);
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 242, object.toString())) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	// -----------------------------------获取我的配件-----------------------------------------------------------------
	public byte[] onGetPrivatePartsList() {
		// Code 294. The body is an empty JSON object, "{}", where the other no-argument requests
		// pass "".
		byte[] mByte = null;
		try {
			JSONObject object = new JSONObject();
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 294, object.toString())) {
				mByte = data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return mByte;
	}

	/**
	 * Stores one packet of the user's own part counts. The PartsHItem rows carry pid, count and
	 * old_count but no hid. is_first_pkt is passed to insertPartsMine.
	 */
	public void onRevGetPrivatePartsList(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (!jsonObject.isNull("is_first_pkt") && !jsonObject.isNull("is_finish_pkt")) {
				int is_first_pkt = jsonObject.getInt("is_first_pkt");
				ArrayList<PartsHItem> mList = new ArrayList<PartsHItem>();
				if (!jsonObject.isNull("parts_info_list")) {
					JSONArray parts_info_list = jsonObject.getJSONArray("parts_info_list");
					for (int i = 0, size = parts_info_list.length(); i < size; i++) {
						JSONObject pObject = parts_info_list.getJSONObject(i);
						if (!pObject.isNull("pid") && !pObject.isNull("count") && !pObject.isNull("old_count")) {
							int pid = pObject.getInt("pid");
							int count = pObject.getInt("count");
							int old_count = pObject.getInt("old_count");
							PartsHItem mHItem = new PartsHItem();
							mHItem.setCount(count);
							mHItem.setOld_count(old_count);
							mHItem.setPid(pid);
							mList.add(mHItem);
						}
					}
				}
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().insertPartsMine(mApp, team_id, user_id, mList, is_first_pkt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ----------------------------------------------获取入库类型列表-----------------------------------------------------------------------
	public byte[] onGetPartsInApprovalClass() {
		// Empty-body request with code 291 for the inbound approval classes.
		try {
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 291, "")) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Parsed like the part classes, but stored through insertPartsInClass. The insert runs even
	 * when the list is empty or missing.
	 */
	public void onRevGetPartsInApprovalClass(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			ArrayList<PartsCItem> mList = new ArrayList<PartsCItem>();
			if (!jsonObject.isNull("class_info_list")) {
				JSONArray class_info_list = jsonObject.getJSONArray("class_info_list");
				for (int i = 0, size = class_info_list.length(); i < size; i++) {
					JSONObject classObject = class_info_list.getJSONObject(i);
					if (!classObject.isNull("class_id") && !classObject.isNull("class_name")) {
						int class_id = classObject.getInt("class_id");
						String class_name = classObject.getString("class_name");
						class_name = mText.deCodeUrl(class_name);
						PartsCItem partsCItem = new PartsCItem();
						partsCItem.setClass_id(class_id);
						partsCItem.setClass_name(class_name);
						mList.add(partsCItem);
					}
				}
			}
			int team_id = mApp.getTeamInfo().getTeam_id();
			int user_id = mApp.getUserInfo().getUser_id();
			mApp.getSQLiteHelper().insertPartsInClass(mApp, team_id, user_id, mList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// -------------------------------------------获取出库类型列表-------------------------------------------------------------------
	public byte[] onGetPartsOutApprovalClass() {
		// Empty-body request with code 292 for the outbound approval classes.
		try {
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 292, "")) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Same parsing as the inbound classes; only the store call, insertPartsOutClass, differs.
	 */
	public void onRevGetPartsOutApprovalClass(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			ArrayList<PartsCItem> mList = new ArrayList<PartsCItem>();
			if (!jsonObject.isNull("class_info_list")) {
				JSONArray class_info_list = jsonObject.getJSONArray("class_info_list");
				for (int i = 0, size = class_info_list.length(); i < size; i++) {
					JSONObject classObject = class_info_list.getJSONObject(i);
					if (!classObject.isNull("class_id") && !classObject.isNull("class_name")) {
						int class_id = classObject.getInt("class_id");
						String class_name = classObject.getString("class_name");
						class_name = mText.deCodeUrl(class_name);
						PartsCItem partsCItem = new PartsCItem();
						partsCItem.setClass_id(class_id);
						partsCItem.setClass_name(class_name);
						mList.add(partsCItem);
					}
				}
			}
			int team_id = mApp.getTeamInfo().getTeam_id();
			int user_id = mApp.getUserInfo().getUser_id();
			mApp.getSQLiteHelper().insertPartsOutClass(mApp, team_id, user_id, mList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ----------------------------------获取个人配件日志列表------------------------------------------------------------------------
	public byte[] onGetPrivatePartsLogList(int pid, int index) {

		// Requests one page of a part's personal log with code 295; index is the paging position
		// the reply echoes back.
		try {
			JSONObject object = new JSONObject();
			object.put("pid", pid);
			object.put("index", index);
			OUT_REQUEST_DATA data = new OUT_REQUEST_DATA();
			if (mApi.onCreatePacket(data, 295, object.toString())) {
				return data.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Returns {pid, index, count}, zeros when pid or index is missing or parsing fails. The log
	 * data changes only when the reply's pid and index equal the requested ones. Index 0 clears
	 * the log list before adding.
	 */
	public int[] onRevGetPrivatePartsLogList(String json, int pid, int index, MineLogData mMineLogData) {
		int[] result = new int[3];
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
			if (!jsonObject.isNull("pid") && !jsonObject.isNull("index")) {
				result[0] = jsonObject.getInt("pid");
				result[1] = jsonObject.getInt("index");
				// Example: the request had pid 5 and index 0, but the reply carries pid 5 and
				// index 20. The method returns {5, 20, 0} and leaves mMineLogData unchanged.
				if (result[0] == pid && result[1] == index) {
					if (result[1] == 0) {
						mMineLogData.clearLogList();
					}
					if (!jsonObject.isNull("log_info_list")) {
						JSONArray log_info_list = jsonObject.getJSONArray("log_info_list");
						// Counts every entry in the array, including any later skipped for missing
						// keys, so it can exceed the number added.
						result[2] = log_info_list.length();
						for (int i = 0, size = log_info_list.length(); i < size; i++) {
							JSONObject logObject = log_info_list.getJSONObject(i);
							if (!logObject.isNull("id") && !logObject.isNull("htypeid") && !logObject.isNull("htype")
									&& !logObject.isNull("serial_no") && !logObject.isNull("plusminus")
									&& !logObject.isNull("cvalue") && !logObject.isNull("old_plusminus")
									&& !logObject.isNull("old_cvalue") && !logObject.isNull("atime")) {
								int id = logObject.getInt("id");
								int htypeid = logObject.getInt("htypeid");
								String htype = logObject.getString("htype");
								htype = mText.deCodeUrl(htype);
								String serial_no = logObject.getString("serial_no");
								serial_no = mText.deCodeUrl(serial_no);
								int plusminus = logObject.getInt("plusminus");
								int cvalue = logObject.getInt("cvalue");
								int old_plusminus = logObject.getInt("old_plusminus");
								int old_cvalue = logObject.getInt("old_cvalue");
								long atime = logObject.getLong("atime");
								// Entries are fetched from getLogMap by id and registered with
								// addLogList; an id repeated across pages updates the same item.
								MineLogItem mLogIem = mMineLogData.getLogMap(id);
								mLogIem.setHtypeid(htypeid);
								mLogIem.setHtype(htype);
								mLogIem.setSerial_no(serial_no);
								mLogIem.setPlusminus(plusminus);
								mLogIem.setCvalue(cvalue);
								mLogIem.setOld_cvalue(old_cvalue);
								mLogIem.setOld_plusminus(old_plusminus);
								mLogIem.setAtime(atime);
								mMineLogData.addLogList(id);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
