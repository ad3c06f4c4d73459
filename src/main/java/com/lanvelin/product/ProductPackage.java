/*
 * Builds request packets for the product service and turns its JSON replies into product data. One
 * shared instance takes the ClientAPI and TextLogic on first use. Each onGet method wraps a
 * command code (301 for classes, 302 for a product page, 303 for one product by serial) and an
 * optional JSON body into packet bytes. The matching onRev method reads the reply text. Class and
 * page replies are written into a ProductData the caller passes in, while the product-info reply
 * yields a new ProductItem. String fields from replies go through TextLogic.deCodeUrl before they
 * are stored.
 */
package com.lanvelin.product;

import android.content.Context;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class ProductPackage {

	/**
	 * Once set, the same instance is returned to every caller for the rest of the process.
	 */
	private static ProductPackage mPackage = null;
	
	private TeamApplication mApp = null;
	private ClientAPI mApi = null;
	private TextLogic mText = null;
	
	/**
	 * The cast requires the app's Application class to be TeamApplication; any other class makes
	 * the constructor throw ClassCastException.
	 */
	private ProductPackage(Context mContext){
		mApp = (TeamApplication)mContext.getApplicationContext();
		mApi = mApp.getClientAPI();
		mText = TextLogic.getInstance();
	}
	
	/**
	 * Only the first caller's Context is used; once the instance exists, later Contexts are
	 * ignored.
	 */
	public static ProductPackage getInstance(Context mContext) {
		
		if (mPackage == null) {
			mPackage = new ProductPackage(mContext);
		}
		return mPackage;
	}
	
	public byte[] onGetProductClass() {
		
		try {
			OUT_REQUEST_DATA mRequest = new OUT_REQUEST_DATA();
			
			// The class request carries no JSON body, and bytes are returned only when
			// onCreatePacket reports success.
			if(mApi.onCreatePacket(mRequest, 301, ""))
				return mRequest.GetByteBufferBytes();
		} catch (Exception e) {}
		// Reached when packet creation fails or throws, so callers must check for null before
		// sending.
		return null;
	}
	
	public void onRevGetProductClass(String mData, ProductData mProductData) {
		
		try {
			JSONTokener jsonParser = new JSONTokener(mData);
			JSONObject mTypeList = (JSONObject) jsonParser.nextValue();
			if (!mTypeList.isNull("class_info_list")) {
				JSONArray mClassList = mTypeList.getJSONArray("class_info_list");
				// The old class list is cleared only when the reply contains class_info_list, so a
				// reply without it leaves the previous classes in place.
				mProductData.clearProductCList();
				for (int i = 0; i < mClassList.length(); i++) {
					JSONObject mClassMap = mClassList.getJSONObject(i);
					// An entry lacking an id or a name is skipped instead of failing the whole
					// reply.
					if (!mClassMap.isNull("class_id") && !mClassMap.isNull("class_name")) {
						int cid = mClassMap.getInt("class_id");
						String name = mClassMap.getString("class_name");
						name = mText.deCodeUrl(name);
						mProductData.getProductCMap(cid).setClass_name(name);
						mProductData.addProductCList(cid);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public byte[] onGetProductList(int cid, String key, int index) {
		
		try {
			JSONObject mList = new JSONObject();
			OUT_REQUEST_DATA mRequest = new OUT_REQUEST_DATA();
			mList.put("cid", cid);
			mList.put("key", key);
			mList.put("index", index);
			
			// The body is the JSON text of the class id, search key and page index.
			if(mApi.onCreatePacket(mRequest, 302, mList.toString()))
				return mRequest.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	protected void onRevGetProductList(String mData, ProductData mProductData) {
		
		try {
			JSONTokener jsonParser = new JSONTokener(mData);
			JSONObject mTypeList = (JSONObject) jsonParser.nextValue();
			// All four header fields must be present; otherwise the whole reply is ignored.
			if (!mTypeList.isNull("cid") && !mTypeList.isNull("key") && !mTypeList.isNull("index") && !mTypeList.isNull("total_page")) {
			
				int requestClass = mTypeList.getInt("cid");
				String key = mTypeList.getString("key");
				key =  mText.deCodeUrl(key);
				int pageIndex = mTypeList.getInt("index");
				int totalPage = mTypeList.getInt("total_page");
				// Only the next page of the query held in mProductData is accepted. For example,
				// with cid 5, key "bolt" and index 1 held, only a reply with cid 5, key "bolt" and
				// index 2 is applied, and stale or repeated pages are dropped. A reply for page 0
				// therefore needs a held index of -1.
				if(requestClass == mProductData.getCid() && key.equals(mProductData.getKey()) && pageIndex == (mProductData.getIndex() + 1)){
					
					mProductData.setIndex(pageIndex);
					mProductData.setTotal_page(totalPage);
					// Page 0 starts a new result set, so earlier products are cleared; later pages
					// append to the list.
					if (pageIndex == 0) {
						mProductData.clearProductList();
					}
					
					if (!mTypeList.isNull("info_root_list")) {
						
						JSONArray mProductList = mTypeList.getJSONArray("info_root_list");
						for (int i = 0; i < mProductList.length(); i++) {
							
							JSONObject mClassMap = mProductList.getJSONObject(i);
							// A product lacking any of these eight fields is skipped, and the rest
							// of the page is still read.
							if (!mClassMap.isNull("pid") && !mClassMap.isNull("cid") && !mClassMap.isNull("name") && !mClassMap.isNull("spic") 
									&& !mClassMap.isNull("serial") && !mClassMap.isNull("price") && !mClassMap.isNull("unit") && !mClassMap.isNull("type")) {
								
								int pid = mClassMap.getInt("pid");
								int type = mClassMap.getInt("type");
								String name = mClassMap.getString("name");
								name = mText.deCodeUrl(name);
								String spic = mClassMap.getString("spic");
								spic = mText.deCodeUrl(spic);
								String serial = mClassMap.getString("serial");
								serial = mText.deCodeUrl(serial);
								double price = mClassMap.getDouble("price");
								String unit = mClassMap.getString("unit");
								unit = mText.deCodeUrl(unit);
								
								ProductItem mItem = mProductData.getProductsMap(pid);
								mItem.setCid(mClassMap.getInt("cid"));
								mItem.setType(type);
								mItem.setName(name);
								mItem.setSpic(spic);
								mItem.setSerial(serial);
								mItem.setPrice(price);
								mItem.setUnit(unit);
								mProductData.addProductList(pid);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public byte[] onGetProductInfo(String serial) {
		
		try {
			JSONObject mList = new JSONObject();
			OUT_REQUEST_DATA mRequest = new OUT_REQUEST_DATA();
			mList.put("serial", serial);
			
			if(mApi.onCreatePacket(mRequest, 303, mList.toString()))
				return mRequest.GetByteBufferBytes();
		} catch (Exception e) {}
		return null;
	}
	
	protected ProductItem onRevGetProductInfo(String mData){
		
		try{
			JSONTokener jsonParser = new JSONTokener(mData);
			JSONObject mInfoMap = (JSONObject)jsonParser.nextValue();
			// All nine fields, including result, must be present, or null is returned.
			if (!mInfoMap.isNull("result") && !mInfoMap.isNull("pid") && !mInfoMap.isNull("cid") && !mInfoMap.isNull("name") && !mInfoMap.isNull("spic") 
					 && !mInfoMap.isNull("serial") && !mInfoMap.isNull("price") && !mInfoMap.isNull("unit") && !mInfoMap.isNull("type")) {
				
				int result = mInfoMap.getInt("result");
				// Only result values below 20000 produce an item; 20000 or more returns null.
				if(result < 20000){
					int pid = mInfoMap.getInt("pid");
					int type = mInfoMap.getInt("type");
					String name = mInfoMap.getString("name");
					name = mText.deCodeUrl(name);
					String spic = mInfoMap.getString("spic");
					spic = mText.deCodeUrl(spic);
					String serial = mInfoMap.getString("serial");
					serial = mText.deCodeUrl(serial);
					double price = mInfoMap.getDouble("price");
					String unit = mInfoMap.getString("unit");
					unit = mText.deCodeUrl(unit);
					
					// A fresh item is built and returned to the caller; it is not stored in any
					// ProductData.
					ProductItem mItem = new ProductItem();
					mItem.setPid(pid);
					mItem.setType(type);
					mItem.setName(name);
					mItem.setSpic(spic);
					mItem.setSerial(serial);
					mItem.setPrice(price);
					mItem.setUnit(unit);
					return mItem;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	
}
