/*
 * Holds one order field: its ID in fid, and its value in fvalue, which is stored as a JSON string.
 * Paired pack and unpack methods convert fvalue to and from one kind of typed content: images,
 * files, customer, area, one device or a device list, parts, balance, radio levels, detail lines,
 * voice or products. Each pack method reads the typed fields and overwrites fvalue. Each unpack
 * method parses fvalue and fills the matching typed fields, so an unpack call only works on the
 * kind of content that was last packed. The image, file and voice pack methods also rebuild
 * mPathList. The object is Parcelable: writeToParcel and CREATOR move every field in one fixed
 * order.
 */
package com.lanvelin.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.lanvelin.areas.AreasItem;
import com.lanvelin.order.info.BalanceItem;
import com.lanvelin.product.ProductSData;
import com.lanvelin.product.ProductSItem;
import com.obdevan.cus.CusItem;
import com.obdevan.fac.FacItem;
import com.obdevan.parts.PartsSItem;
import com.obdevan.parts.select.SelectItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

/**
 * 订单字段
 *
 */
public class OrderFieldItem implements Parcelable {

	/**
	 * No pack or unpack method reads or writes this field. The fid read in onUnPackageFac is a
	 * local variable and goes into mFacItem, not here.
	 */
	private int fid = 0;// 字段ID
	/**
	 * This is the one serialized slot that every pack/unpack pair shares. Packing overwrites it,
	 * and for an empty image, file or device list it becomes "". Parsing "" throws inside
	 * JSONTokener.nextValue, so unpacking "" changes nothing past the point that was reached.
	 */
	private String fvalue = "";// 字段值
	/**
	 * Only onShowImageList(String), onShowFileList(String) and onPackageVoice fill this list. Each
	 * of them clears it first and then adds paths with the given prefix removed. The other pack
	 * methods leave it untouched.
	 */
	private ArrayList<String> mPathList = new ArrayList<String>();// 文件路径列表

	// -----------------------Image and File------------------------------------

	private ArrayList<ImageUrlItem> mImageList = new ArrayList<ImageUrlItem>();// 图片文件列表
	private ArrayList<FileItemData> mFileList = new ArrayList<FileItemData>();// 普通文件列表

	// -----------------------Customer和Area和Facility------------------------------------

	private CusItem mCusItem = new CusItem(); // 客户
	private AreasItem mAreasItem = new AreasItem(); // 地区
	private FacItem mFacItem = new FacItem();// 关联主设备
	/**
	 * This device list is packed under "devices" by onPackageNewFac. It is separate from the
	 * single mFacItem, which onPackageFac packs as a flat object.
	 */
	private ArrayList<FacItem> mFacList = new ArrayList<FacItem>();// 设备列表

	// -----------------------零件------------------------------------

	private SelectItem mSelectItem = new SelectItem();// 选中零件和耗材列表包
	private ArrayList<BalanceItem> mBalanceList = new ArrayList<BalanceItem>();// 流水列表

	/**
	 * hid and hname are written at the top level of the parts JSON, next to its "list" array.
	 */
	private int hid = 0;
	private String hname = "";
	/**
	 * due_money and real_money travel in the balance JSON alongside the balance entries.
	 */
	private double due_money = 0.0;// 应收
	private double real_money = 0.0;// 实收

	// -----------------------明细------------------------------------

	private ArrayList<DetailItem> mDetailList = new ArrayList<DetailItem>();// 明细列表
	/**
	 * Used only by the detail pack and unpack methods. Product packing keeps its own total inside
	 * mProduct.
	 */
	private double total_price;// 总价

	// -----------------------语音------------------------------------

	private String voice_url = "";// 语音路径
	/**
	 * onUnPackageVoice reads this value with getInt, so a stored number is taken as an int and
	 * then widened to long.
	 */
	private long voice_sec = 0;// 语音秒数

	// -----------------------产品------------------------------------

	private ProductSData mProduct = new ProductSData();// 产品数据

	// -----------------------Radios------------------------------------

	private String title = "";// 标题
	/**
	 * Starts as an empty array, not null. onPackageRadios can read its length, and writeToParcel
	 * then writes a length of 0.
	 */
	private String[] mRadios = new String[]{};// 级别选择

	/**
	 * Every field is initialized where it is declared, so a new instance has no null lists or
	 * items. createFromParcel relies on this when it reads into mPathList and the typed lists.
	 */
	public OrderFieldItem() {

	}

	public int getFid() {
		return fid;
	}

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getFvalue() {
		return fvalue;
	}

	public void setFvalue(String fvalue) {
		this.fvalue = fvalue;
	}
	// --------------------image list-----------------------------------
	public ArrayList<ImageUrlItem> getImageList() {
		return mImageList;
	}

	/**
	 * Index must be in 0..size-1. Otherwise ArrayList throws IndexOutOfBoundsException.
	 */
	public ImageUrlItem getImageListItem(int index) {
		return mImageList.get(index);
	}

	public int getImageListSize() {
		return mImageList.size();
	}

	public void addImageList(ImageUrlItem mImage) {
		this.mImageList.add(mImage);
	}

	public void addAllImageList(ArrayList<ImageUrlItem> mImageList) {
		this.mImageList.addAll(mImageList);
	}

	public void clearImageList() {
		this.mImageList.clear();
	}

	/**
	 * Removes by position, not by object, because the argument is an int.
	 */
	public void removeImageList(int pos) {
		this.mImageList.remove(pos);
	}

	// --------------package image list-----------------------------------

	/**
	 * 打包图片列表，并记录去掉前缀后的图片路径
	 *
	 * @param path
	 */
	public void onShowImageList(String path) {
		// Cleared before packing, so the list ends with two entries per image (small path, then
		// big path), in image order.
		mPathList.clear();
		try {
			// An empty image list gives fvalue "" rather than "[]". onShowImageList() then fails
			// to parse it and leaves mImageList empty.
			if (mImageList.size() > 0) {
				JSONArray list = new JSONArray();
				for (int i = 0; i < mImageList.size(); i++) {
					JSONObject item = new JSONObject();

					ImageUrlItem imageItem = mImageList.get(i);

					item.put("small_pic", imageItem.getSmall_pic_url());
					item.put("big_pic", imageItem.getBig_pic_url());
					item.put("width", imageItem.getWidth());
					item.put("height", imageItem.getHeight());

					list.put(item);

					// String.replace removes every occurrence of path, not just a leading one. For
					// example, path "/sdcard/app/" and URL "/sdcard/app/s1.jpg" give "s1.jpg".
					String mSmall = imageItem.getSmall_pic_url().replace(path, "");
					String mBig = imageItem.getBig_pic_url().replace(path, "");

					mPathList.add(mSmall);
					mPathList.add(mBig);
				}
				// fvalue is assigned only after the loop ends. If a put throws partway through,
				// fvalue keeps its old value while mPathList already holds the paths added so far.
				fvalue = list.toString();
			} else {
				fvalue = "";
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 解包图片列表
	 */
	public void onShowImageList() {
		try {
			// Cleared first, so a parse failure leaves the list empty or holding only the entries
			// added before the failure.
			mImageList.clear();
			Object json = new JSONTokener(fvalue).nextValue();
			// If fvalue holds a JSON object instead of an array, this cast throws
			// ClassCastException, which the outer catch swallows.
			JSONArray list = (JSONArray) json;// 转换为数组
			for (int i = 0; i < list.length(); i++) {
				JSONObject jsonMap = list.getJSONObject(i);
				ImageUrlItem item = new ImageUrlItem();
				// isNull is true both for a missing key and for a JSON null. In either case the
				// ImageUrlItem keeps its default value.
				if (!jsonMap.isNull("small_pic")) {
					String small_pic_url = jsonMap.getString("small_pic");
					item.setSmall_pic_url(small_pic_url);
				}
				if (!jsonMap.isNull("big_pic")) {
					String big_pic_url = jsonMap.getString("big_pic");
					item.setBig_pic_url(big_pic_url);
				}
				if (!jsonMap.isNull("width")) {
					// getInt also accepts numeric strings and doubles, truncating the latter. For
					// example, 640.9 becomes 640.
					int width = jsonMap.getInt("width");
					item.setWidth(width);
				}
				if (!jsonMap.isNull("height")) {
					int height = jsonMap.getInt("height");
					item.setHeight(height);
				}
				mImageList.add(item);
			}
		} catch (Exception e) {
		}
	}

	// --------------------file list-----------------------------------

	public ArrayList<FileItemData> getFileList() {
		return mFileList;
	}

	public FileItemData getFileListItem(int index) {
		return mFileList.get(index);
	}

	public int getFileListSize() {
		return mFileList.size();
	}

	public void addFileList(FileItemData item) {
		this.mFileList.add(item);
	}

	public void addAllFileList(ArrayList<FileItemData> mFileList) {
		this.mFileList.addAll(mFileList);
	}

	public void clearFileList() {
		this.mFileList.clear();
	}

	public void removeFileList(int index) {
		this.mFileList.remove(index);
	}

	// --------------package file list-----------------------------------

	/**
	 * 打包文件列表，并记录去掉前缀后的文件路径
	 *
	 * @param path
	 */
	public void onShowFileList(String path) {
		try {
			// Cleared before packing, so after success the list holds exactly one stripped path
			// per file.
			mPathList.clear();
			if (mFileList.size() > 0) {
				JSONArray list = new JSONArray();
				for (int i = 0; i < mFileList.size(); i++) {
					JSONObject item = new JSONObject();
					FileItemData fileItem = mFileList.get(i);
					item.put("file_name", fileItem.getFileName());
					item.put("file_url", fileItem.getFilePath());
					// The size is written as a string, for example "2048". onShowFileList() parses
					// it back with Long.valueOf.
					item.put("file_size", "" + fileItem.getFileSize());
					list.put(item);
					// The prefix is removed the same way as for images: every occurrence of path
					// is replaced with "".
					String mFilePath = fileItem.getFilePath().replace(path, "");
					mPathList.add(mFilePath);
				}
				fvalue = list.toString();
			} else {
				fvalue = "";
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 解包文件列表
	 */
	public void onShowFileList() {
		try {
			// Cleared before parsing, so "" or malformed JSON leaves an empty list.
			mFileList.clear();
			Object json = new JSONTokener(fvalue).nextValue();
			JSONArray list = (JSONArray) json;// 转换为数组
			for (int i = 0; i < list.length(); i++) {
				JSONObject jsonMap = list.getJSONObject(i);
				FileItemData item = new FileItemData();
				if (!jsonMap.isNull("file_name")) {
					String file_name = jsonMap.getString("file_name");
					item.setFileName(file_name);
					// The file type is not stored in the JSON. It is derived from the file name
					// each time the list is unpacked.
					FileLogic mFile = new FileLogic();
					item.setFileType(mFile.getFileType(file_name));
				}
				if (!jsonMap.isNull("file_url")) {
					String file_url = jsonMap.getString("file_url");
					item.setFilePath(file_url);
				}
				if (!jsonMap.isNull("file_size")) {
					String file_size = jsonMap.getString("file_size");
					// This inner catch keeps an entry with an unparsable size, such as "abc", in
					// the list with its default size, instead of aborting the whole list.
					try {
						item.setFileSize(Long.valueOf(file_size));
					} catch (NumberFormatException e) {
					}
				}
				mFileList.add(item);
			}
		} catch (Exception e) {
		}
	}

	// --------------------path list-----------------------------------

	public ArrayList<String> getPathList() {
		return mPathList;
	}

	public int getPathListSize() {
		return mPathList.size();
	}

	public String getPathListItem(int pos) {
		return mPathList.get(pos);
	}

	public void addPathList(String path) {
		this.mPathList.add(path);
	}

	public void clearPathList() {
		this.mPathList.clear();
	}

	// --------------------cus-----------------------------------

	public CusItem getCusItem() {
		return mCusItem;
	}

	public void setCusItem(CusItem mCusItem) {
		this.mCusItem = mCusItem;
	}

	/**
	 * 打包客户数据
	 */
	public void onSetCusList() {
		// Always writes an object, even for a default CusItem, so fvalue is never "" after this
		// call unless put throws.
		try {
			JSONObject item = new JSONObject();
			item.put("cid", mCusItem.getCid());
			item.put("cname", mCusItem.getCname());
			fvalue = item.toString();
		} catch (Exception e) {
		}
	}

	/**
	 * 解包关联客户
	 */
	public void onGetCusList() {
		// Updates the existing mCusItem in place. Keys that are missing or null keep the values
		// the item already had.
		try {
			Object json = new JSONTokener(fvalue).nextValue();
			JSONObject jsonMap = (JSONObject) json;
			if (!jsonMap.isNull("cid")) {
				int cid = jsonMap.getInt("cid");
				mCusItem.setCid(cid);
			}
			if (!jsonMap.isNull("cname")) {
				String cname = jsonMap.getString("cname");
				mCusItem.setCname(cname);
			}
		} catch (Exception e) {
		}
	}

	// --------------------Facility-----------------------------------

	public FacItem getFacItem() {
		return mFacItem;
	}

	public ArrayList<FacItem> getFacList() {
		return mFacList;
	}

	/**
	 * 打包关联主设备数据
	 */
	public void onPackageFac() {
		try {
			JSONObject item = new JSONObject();
			item.put("fid", mFacItem.getFid());
			item.put("fname", mFacItem.getFname());
			fvalue = item.toString();
		} catch (Exception e) {
		}
	}

	/**
	 * 解包关联主设备
	 */
	public void onUnPackageFac() {
		// Fills mFacItem in place. A missing "fid" or "fname" keeps the current value.
		try {
			Object json = new JSONTokener(fvalue).nextValue();
			JSONObject jsonMap = (JSONObject) json;
			if (!jsonMap.isNull("fid")) {
				int fid = jsonMap.getInt("fid");
				mFacItem.setFid(fid);
			}
			if (!jsonMap.isNull("fname")) {
				String fname = jsonMap.getString("fname");
				mFacItem.setFname(fname);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Each device's name and serial are URL-encoded through mText, while id and state are written
	 * as plain numbers. An empty list yields "" instead of an object with an empty array.
	 */
	public void onPackageNewFac(TextLogic mText) {
		try {

			if(mFacList.size() > 0){
				JSONObject lists = new JSONObject();
				JSONArray list = new JSONArray();
				for(int i=0;i<mFacList.size();i++){
					FacItem item = mFacList.get(i);
					JSONObject Map = new JSONObject();
					Map.put("id", item.getFid());
					Map.put("state", item.getState());
					Map.put("serial", mText.enCodeUrl(item.getSerial()));
					Map.put("name", mText.enCodeUrl(item.getFname()));
					list.put(Map);
				}
				lists.put("devices", list);
				fvalue = lists.toString();
			}else{
				fvalue = "";
			}
		} catch (Exception e) {
		}
	}

	/**
	 * mFacList is cleared only after "devices" is found. If fvalue is "" or has no "devices", the
	 * current list is kept.
	 */
	public void onUnPackageNewFac(TextLogic mText) {
		try {
			Object json = new JSONTokener(fvalue).nextValue();
			JSONObject jsonMap = (JSONObject) json;
			if (!jsonMap.isNull("devices")) {
				JSONArray list = (JSONArray) jsonMap.getJSONArray("devices");
				mFacList.clear();
				for (int i = 0; i < list.length(); i++) {
					JSONObject Map = list.getJSONObject(i);
					// An entry missing any of id, name, state or serial is skipped, so the
					// unpacked list can be shorter than the JSON array.
					if (!Map.isNull("id") && !Map.isNull("name") && !Map.isNull("state") && !Map.isNull("serial")) {
						int id = Map.getInt("id");
						int state = Map.getInt("state");
						String name = mText.deCodeUrl(Map.getString("name"));
						String serial = mText.deCodeUrl(Map.getString("serial"));
						FacItem item = new FacItem();
						item.setFid(id);
						item.setFname(name);
						item.setState(state);
						item.setSerial(serial);
						mFacList.add(item);
					}
				}
			}
		}catch (Exception e) {
		}
	}


	// --------------------area-----------------------------------

	public AreasItem getAreasItem() {
		return mAreasItem;
	}

	public void setAreasItem(AreasItem mAreasItem) {
		this.mAreasItem = mAreasItem;
	}

	/**
	 * 打包地区数据
	 */
	public void onPackageAreas() {
		// Always writes both keys. A missing value becomes JSON null or is dropped by
		// JSONObject.put, and the unpack side then keeps the current field.
		try {
			JSONObject item = new JSONObject();
			item.put("province", mAreasItem.getProvince());
			item.put("city", mAreasItem.getCity());
			fvalue = item.toString();
		} catch (Exception e) {
		}
	}

	/**
	 * 解包地区数据
	 */
	public void onUnPackageAreas() {
		try {
			// A parse failure or a non-object value is caught, leaving mAreasItem unchanged.
			Object json = new JSONTokener(fvalue).nextValue();
			JSONObject jsonMap = (JSONObject) json;
			if (!jsonMap.isNull("province")) {
				String province = jsonMap.getString("province");
				mAreasItem.setProvince(province);
			}
			if (!jsonMap.isNull("city")) {
				String city = jsonMap.getString("city");
				mAreasItem.setCity(city);
			}
		} catch (Exception e) {
		}
	}

	// --------------------Parts-----------------------------------

	public SelectItem getSelectItem() {
		return mSelectItem;
	}

	public int getHid() {
		return hid;
	}

	public void setHid(int hid) {
		this.hid = hid;
	}

	public String getHname() {
		return hname;
	}

	public void setHname(String hname) {
		this.hname = hname;
	}

	/**
	 * 解包零件数据
	 *
	 * @param mText
	 */
	public void onUnPackageParts(TextLogic mText) {
		// hid and hname are overwritten only when present. The parts selection is cleared once
		// fvalue parses as an object, even if "list" is absent.
		try {
			Object json = new JSONTokener(fvalue).nextValue();
			JSONObject jsonMap = (JSONObject) json;
			if (!jsonMap.isNull("hid")) {
				hid = jsonMap.getInt("hid");
			}
			if (!jsonMap.isNull("hname")) {
				hname = jsonMap.getString("hname");
				// hname is URL-decoded here. onPackageParts writes hname as it stands, without
				// mText.
				hname = mText.deCodeUrl(hname);
			}

			mSelectItem.clearPartsSList();

			if (!jsonMap.isNull("list")) {
				JSONArray list = (JSONArray) jsonMap.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject Map = list.getJSONObject(i);
					// An entry needs all seven keys (id, name, serial, unit, count, old_count,
					// price), or it is skipped.
					if (!Map.isNull("id") && !Map.isNull("name") && !Map.isNull("serial") && !Map.isNull("unit")
							&& !Map.isNull("count") && !Map.isNull("old_count") && !Map.isNull("price")) {
						int pid = Map.getInt("id");
						String name = mText.deCodeUrl(Map.getString("name"));
						String serial = mText.deCodeUrl(Map.getString("serial"));
						String unit = mText.deCodeUrl(Map.getString("unit"));
						int count = Map.getInt("count");
						int old_count = Map.getInt("old_count");
						double price = Map.getDouble("price");
						// The part is fetched from mSelectItem by pid and filled in place. pid is
						// then passed to addPartsSList, and onPackageParts walks that list through
						// getPartsSListItem and looks each part up by pid again.
						PartsSItem pItem = mSelectItem.getPartsSMap(pid);
						// "count" maps to Mcount and "old_count" to Scount. onPackageParts writes
						// them back with the same pairing, so both sides must change together.
						pItem.setMcount(count);
						pItem.setScount(old_count);
						pItem.getPartsItem().setPid(pid);
						pItem.getPartsItem().setName(name);
						pItem.getPartsItem().setSerial(serial);
						pItem.getPartsItem().setUnit(unit);
						pItem.getPartsItem().setPrice(price);
						mSelectItem.addPartsSList(pid);
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 打包零件数据
	 *
	 * @param mText
	 */
	public void onPackageParts(TextLogic mText) {
		try {
			JSONObject item = new JSONObject();
			item.put("hid", hid);
			item.put("hname", hname);

			// With no selected parts, "list" is omitted. Unpacking that JSON then leaves the
			// selection empty.
			if(mSelectItem.getPartsSListSize() > 0){
				JSONArray list = new JSONArray();
				for(int i=0;i<mSelectItem.getPartsSListSize();i++){

					int pid = mSelectItem.getPartsSListItem(i);

					PartsSItem pItem =  mSelectItem.getPartsSMap(pid);

					JSONObject Map = new JSONObject();
					Map.put("id", pItem.getPid());
					// Text fields of a part are URL-encoded, and onUnPackageParts decodes them.
					// Numbers are written as they are.
					Map.put("name", mText.enCodeUrl(pItem.getPartsItem().getName()));
					Map.put("serial", mText.enCodeUrl(pItem.getPartsItem().getSerial()));
					Map.put("unit", mText.enCodeUrl(pItem.getPartsItem().getUnit()));
					Map.put("count", pItem.getMcount());
					Map.put("old_count", pItem.getScount());
					Map.put("price", pItem.getPartsItem().getPrice());
					list.put(Map);
				}
				item.put("list", list);
			}

			fvalue = item.toString();
		} catch (Exception e) {
		}
	}

	// --------------------balance-----------------------------------

	public ArrayList<BalanceItem> getBalanceList() {
		return mBalanceList;
	}

	public BalanceItem getBalanceListItem(int pos) {
		return mBalanceList.get(pos);
	}

	public int getBalanceListSize() {
		return mBalanceList.size();
	}

	public void addBalanceList(BalanceItem item) {
		mBalanceList.add(item);
	}

	public void addAllBalanceList(ArrayList<BalanceItem> mList) {
		mBalanceList.addAll(mList);
	}

	public void clearBalanceList() {
		mBalanceList.clear();
	}

	public double getDue_money() {
		return due_money;
	}

	public void setDue_money(double due_money) {
		this.due_money = due_money;
	}

	public double getReal_money() {
		return real_money;
	}

	public void setReal_money(double real_money) {
		this.real_money = real_money;
	}

	/**
	 * 解包流水账列表
	 *
	 * @param mText
	 */
	public void onUnPackageBalance(TextLogic mText) {
		try {
			Object json = new JSONTokener(fvalue).nextValue();
			JSONObject jsonMap = (JSONObject) json;
			// Each amount is replaced only when its key is present, so a missing "due_money" keeps
			// the current value.
			if (!jsonMap.isNull("due_money")) {
				due_money = jsonMap.getDouble("due_money");
			}

			if (!jsonMap.isNull("real_money")) {
				real_money = jsonMap.getDouble("real_money");
			}


			// The balance list is cleared only after fvalue parses as an object, so "" or
			// malformed JSON keeps the current entries.
			mBalanceList.clear();
			if (!jsonMap.isNull("list")) {
				JSONArray list = jsonMap.getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					JSONObject Map = list.getJSONObject(i);

					// Entries need both "key" and "value". The key is URL-decoded, and the value
					// must be numeric or getDouble throws, which abandons the rest of the list.
					if (!Map.isNull("key") && !Map.isNull("value")) {
						String key = mText.deCodeUrl(Map.getString("key"));
						double value = Map.getDouble("value");

						BalanceItem item = new BalanceItem();

						item.setKey(key);
						item.setValue(value);

						mBalanceList.add(item);
					}
				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * 打包流水账列表
	 *
	 * @param mText
	 */
	public void onPackageBalance(TextLogic mText) {
		try {
			JSONObject item = new JSONObject();
			// Both amounts are always written, including 0.0, while "list" appears only when there
			// are entries.
			item.put("due_money", due_money);
			item.put("real_money", real_money);

			if(mBalanceList.size() > 0){
				JSONArray list = new JSONArray();
				for(int i=0;i<mBalanceList.size();i++){
					BalanceItem mBalance = mBalanceList.get(i);
					JSONObject Map = new JSONObject();
					Map.put("key", mText.enCodeUrl(mBalance.getKey()));
					Map.put("value", mBalance.getValue());
					list.put(Map);
				}
				item.put("list", list);
			}

			fvalue = item.toString();
		}catch (Exception e) {
		}
	}

	// --------------------Radios-----------------------------------

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String[] getRadios() {
		return this.mRadios;
	}

	public void setRadios(String[] mRadios) {
		this.mRadios = mRadios;
	}

	/**
	 * 解包级别选择
	 *
	 * @param mText
	 */
	public void onUnPackageRadios(TextLogic mText) {
		try {
			Object json = new JSONTokener(fvalue).nextValue();
			JSONObject jsonMap = (JSONObject) json;
			// The title is URL-decoded and replaced only when present.
			if (!jsonMap.isNull("title")) {
				title = jsonMap.getString("title");
				title = mText.deCodeUrl(title);
			}

			if (!jsonMap.isNull("level")) {
				JSONArray list = jsonMap.getJSONArray("level");
				// The array is replaced with a new one of the JSON array's length. An element
				// without "subtitle" stays null at its index.
				mRadios = new String[list.length()];
				for (int i = 0; i < list.length(); i++) {
					JSONObject Map = list.getJSONObject(i);

					if (!Map.isNull("subtitle")) {
						String key = mText.deCodeUrl(Map.getString("subtitle"));
						mRadios[i] = key;
					}
				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * 打包级别选择
	 *
	 * @param mText
	 */
	public void onPackageRadios(TextLogic mText) {
		try {
			JSONObject item = new JSONObject();
			item.put("title", mText.enCodeUrl(title));

			// An empty mRadios omits "level". Unpacking then keeps whatever array is already held.
			if(mRadios.length > 0){
				JSONArray list = new JSONArray();
				for(int i=0;i<mRadios.length;i++){
					JSONObject Map = new JSONObject();
					// Each level becomes an object {"subtitle": encoded text}, so the order of the
					// array is the order of the levels.
					Map.put("subtitle", mText.enCodeUrl(mRadios[i]));
					list.put(Map);
				}
				item.put("level", list);
			}

			fvalue = item.toString();
		}catch (Exception e) {
		}
	}
	// -----------------------Detail------------------------------------

	public ArrayList<DetailItem> getDetailList() {
		return mDetailList;
	}

	public DetailItem getDetailListItem(int pos) {
		return mDetailList.get(pos);
	}

	public int getDetailListSize() {
		return mDetailList.size();
	}

	public void addDetailList(DetailItem item) {
		mDetailList.add(item);
	}

	public void addAllDetailList(ArrayList<DetailItem> mList) {
		mDetailList.addAll(mList);
	}

	public void removeDetailList(int pos) {
		this.mDetailList.remove(pos);
	}

	public void clearDetailList() {
		this.mDetailList.clear();
	}

	public double getTotal_price() {
		return total_price;
	}

	public void setTotal_price(double total_price) {
		this.total_price = total_price;
	}

	/**
	 * 解包明细列表
	 *
	 * @param mText
	 */
	public void onUnPackageDetail(TextLogic mText) {
		try {
			Object json = new JSONTokener(fvalue).nextValue();
			JSONObject jsonMap = (JSONObject) json;
			// total_price changes only when the key is present. The detail list is cleared after
			// parsing, whether or not "products" exists.
			if (!jsonMap.isNull("total_price")) {
				total_price = jsonMap.getDouble("total_price");
			}

			mDetailList.clear();
			if (!jsonMap.isNull("products")) {
				JSONArray list = jsonMap.getJSONArray("products");
				mRadios = new String[list.length()];
				for (int i = 0; i < list.length(); i++) {
					JSONObject Map = list.getJSONObject(i);

					// A detail entry needs name, price, unit, number and total. Entries missing
					// any of them are skipped rather than filled with defaults.
					if (!Map.isNull("name") && !Map.isNull("price") && !Map.isNull("unit")
							&& !Map.isNull("number") && !Map.isNull("total")) {
						DetailItem item = new DetailItem();

						String name = mText.deCodeUrl(Map.getString("name"));
						String unit = mText.deCodeUrl(Map.getString("unit"));
						double number = Map.getDouble("number");
						double price = Map.getDouble("price");
						double total = Map.getDouble("total");

						item.setName(name);
						item.setNumber(number);
						item.setUnit(unit);
						item.setPrice(price);
						item.setTotal(total);

						mDetailList.add(item);
					}
				}
			}

		} catch (Exception e) {

		}
	}

	/**
	 * 打包明细列表
	 *
	 * @param mText
	 */
	public void onPackageDetail(TextLogic mText) {
		try {
			JSONObject item = new JSONObject();
			// total_price is written only when there are detail lines, so an empty list packs to
			// "{}".
			if(mDetailList.size() > 0){
				item.put("total_price", total_price);
				JSONArray list = new JSONArray();
				for(int i=0;i<mDetailList.size();i++){
					JSONObject Map = new JSONObject();

					DetailItem mItem = mDetailList.get(i);
					Map.put("name", mText.enCodeUrl(mItem.getName()));
					Map.put("price",  mItem.getPrice());
					Map.put("unit", mText.enCodeUrl(mItem.getUnit()));
					Map.put("number", mItem.getNumber());
					Map.put("total", mItem.getTotal());

					list.put(Map);
				}
				item.put("products", list);
			}

			fvalue = item.toString();
		}catch (Exception e) {
		}
	}

	// --------------------VoiceList-----------------------------------

	public String getVoice_url() {
		return voice_url;
	}

	public void setVoice_url(String voice_url) {
		this.voice_url = voice_url;
	}

	public long getVoice_sec() {
		return voice_sec;
	}

	public void setVoice_sec(long voice_sec) {
		this.voice_sec = voice_sec;
	}

	/**
	 * 解包
	 *
	 * @param mText
	 */
	public void onUnPackageVoice(TextLogic mText) {
		try {
			Object json = new JSONTokener(fvalue).nextValue();
			JSONObject jsonMap = (JSONObject) json;

			// The fields are reset only after fvalue parses. A parse failure keeps the old url and
			// seconds, while valid JSON without both keys leaves "" and 0.
			voice_url = "";
			voice_sec = 0;


			// Both keys are required. A URL without a duration, or a duration without a URL, is
			// treated as no voice.
			if (!jsonMap.isNull("voice_url") && !jsonMap.isNull("voice_sec")) {
				voice_url = jsonMap.getString("voice_url");
				voice_url = mText.deCodeUrl(voice_url);
				voice_sec = jsonMap.getInt("voice_sec");
			}

		} catch (Exception e) {

		}
	}

	/**
	 * 打包
	 *
	 * @param mText
	 */
	public void onPackageVoice(TextLogic mText, String mPath) {
		try {
			JSONObject item = new JSONObject();
			// The URL is encoded for the JSON, but the path added to mPathList is taken from the
			// raw voice_url with mPath removed. For example, "/rec/a.amr" with mPath "/rec/" gives
			// "a.amr".
			item.put("voice_url", mText.enCodeUrl(voice_url));
			item.put("voice_sec", voice_sec);

			fvalue = item.toString();

			// After packing, mPathList holds exactly one entry, the voice path.
			mPathList.clear();

			String path = voice_url.replace(mPath, "");

			mPathList.add(path);
		} catch (Exception e) {
		}
	}

	// ---------------------Product--------------------------------

	public ProductSData getProduct() {
		return mProduct;
	}

	/**
	 * 解包
	 *
	 * @param mText
	 */
	public void onUnPackageProduct(TextLogic mText) {
		try {
			Object json = new JSONTokener(fvalue).nextValue();
			JSONObject jsonMap = (JSONObject) json;
			// Nothing is changed unless "total_price" is present, and the product list and map are
			// cleared only when "products" is also present.
			if (!jsonMap.isNull("total_price")) {
				double total_price = jsonMap.getDouble("total_price");
				mProduct.setTotal_price(total_price);

				if (!jsonMap.isNull("products")) {
					JSONArray list = jsonMap.getJSONArray("products");

					mProduct.clearProductList();
					mProduct.clearProductMap();


					for (int i = 0; i < list.length(); i++) {
						JSONObject Map = list.getJSONObject(i);

						if (!Map.isNull("id")
								&& !Map.isNull("name")
								&& !Map.isNull("unit")
								&& !Map.isNull("number")
								&& !Map.isNull("price")
								&& !Map.isNull("total")) {
							int pid = Map.getInt("id");
							String name = mText.deCodeUrl(Map.getString("name"));
							// "pic" is optional. Without it the product's picture is set to null
							// rather than kept.
							String pic = null;
							if(!Map.isNull("pic")){
								pic = mText.deCodeUrl(Map.getString("pic"));
							}
							String unit = mText.deCodeUrl(Map.getString("unit"));
							double number = Map.getDouble("number");
							double price = Map.getDouble("price");
							double total = Map.getDouble("total");

							// The product item is fetched by pid from mProduct and filled in
							// place. pid is then passed to addProductList, which onPackageProduct
							// iterates through getProductList.
							ProductSItem mItem = mProduct.getProductsMap(pid);
							mItem.getProductItem().setPid(pid);
							mItem.getProductItem().setName(name);
							mItem.getProductItem().setSpic(pic);

							// "number" becomes the item's count, and "total" is stored as given,
							// not recomputed from count times price.
							mItem.setCount(number);

							mItem.getProductItem().setUnit(unit);
							mItem.getProductItem().setPrice(price);

							mItem.setTotal(total);

							mProduct.addProductList(pid);
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 打包
	 *
	 * @param mText
	 */
	public void onPackageProduct(TextLogic mText) {
		try {
			JSONObject item = new JSONObject();
			// total_price is always written, but "products" only when there are products.
			// Unpacking JSON without "products" therefore keeps the current product list.
			item.put("total_price", mProduct.getTotal_price());


			if(mProduct.getProductListSize() > 0){
				JSONArray list = new JSONArray();
				for(int i=0;i<mProduct.getProductListSize();i++){
					int id = mProduct.getProductList(i);
					ProductSItem mItem = mProduct.getProductsMap(id);
					JSONObject Map = new JSONObject();
					Map.put("id", mItem.getPid());
					Map.put("name", mText.enCodeUrl(mItem.getProductItem().getName()));
					Map.put("pic", mText.enCodeUrl(mItem.getProductItem().getSpic()));
					Map.put("unit", mText.enCodeUrl(mItem.getProductItem().getUnit()));
					Map.put("number", mItem.getCount());
					Map.put("price", mItem.getProductItem().getPrice());
					Map.put("total", mItem.getTotal());
					list.put(Map);
				}
				item.put("products", list);
			}
			fvalue = item.toString();
		}catch (Exception e) {
		}
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written to the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here must match the read order in createFromParcel field for field.
		// Adding or moving a field on only one side shifts every later read.
		dest.writeInt(fid);
		dest.writeString(fvalue);
		dest.writeStringList(mPathList);
		dest.writeTypedList(mImageList);
		dest.writeTypedList(mFileList);
		dest.writeTypedList(mFacList);
		dest.writeParcelable(mCusItem, flags);
		dest.writeParcelable(mAreasItem, flags);
		dest.writeParcelable(mFacItem, flags);
		dest.writeParcelable(mSelectItem, flags);
		dest.writeTypedList(mBalanceList);
		dest.writeDouble(due_money);
		dest.writeDouble(real_money);
		dest.writeInt(hid);
		dest.writeString(hname);
		dest.writeTypedList(mDetailList);
		dest.writeDouble(total_price);
		dest.writeString(title);
		dest.writeString(voice_url);
		dest.writeLong(voice_sec);
		// The array length goes first so the reader can allocate an array of the same size.
		// readStringArray needs the destination length to match the stored length.
		dest.writeInt(mRadios.length);
		dest.writeStringArray(mRadios);
		dest.writeParcelable(mProduct, flags);
	}

	/**
	 * Rebuilds an OrderFieldItem from a parcel written by writeToParcel. Android looks for this
	 * static field by the name CREATOR.
	 */
	public static final Creator<OrderFieldItem> CREATOR = new Creator<OrderFieldItem>() {

		@Override
		public OrderFieldItem[] newArray(int size) {
			return new OrderFieldItem[size];
		}

		@Override
		public OrderFieldItem createFromParcel(Parcel source) {
			// Starts from the default constructor so mPathList and the typed lists exist before
			// the read calls fill them.
			OrderFieldItem item = new OrderFieldItem();
			item.fid = source.readInt();
			item.fvalue = source.readString();
			source.readStringList(item.mPathList);
			source.readTypedList(item.mImageList, ImageUrlItem.CREATOR);
			source.readTypedList(item.mFileList, FileItemData.CREATOR);
			source.readTypedList(item.mFacList, FacItem.CREATOR);
			// Each nested Parcelable is read with its own class's loader, matching the
			// writeParcelable calls in the same position.
			item.mCusItem = source.readParcelable(CusItem.class.getClassLoader());
			item.mAreasItem = source.readParcelable(AreasItem.class.getClassLoader());
			item.mFacItem = source.readParcelable(FacItem.class.getClassLoader());
			item.mSelectItem = source.readParcelable(SelectItem.class.getClassLoader());
			source.readTypedList(item.mBalanceList, BalanceItem.CREATOR);
			item.due_money = source.readDouble();
			item.real_money = source.readDouble();
			item.hid = source.readInt();
			item.hname = source.readString();
			source.readTypedList(item.mDetailList, DetailItem.CREATOR);
			item.total_price = source.readDouble();
			item.title = source.readString();
			item.voice_url = source.readString();
			item.voice_sec = source.readLong();

			// Reads the length written just before the array and allocates an array of that size,
			// so readStringArray can fill it.
			int len = source.readInt();
			item.mRadios = new String[len];
			source.readStringArray(item.mRadios);

			item.mProduct = source.readParcelable(ProductSData.class.getClassLoader());

			return item;
		}
	};
}
