/*
 * Builds one PartsItem across the life of the create screen. The class menu sets its cid, the
 * camera or album result sets its picture paths, and onCreate fills and checks the form fields. A
 * valid part is sent as a packet over the TCP manager, after first uploading its picture when one
 * was chosen. The reply arrives as a broadcast through PartsCreateReceiver. On success the part is
 * stored in SQLite, returned in the result Intent, and the activity finishes.
 */
package com.obdevan.parts.create;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.file.OnUpFileListener;
import com.quadalix.file.UpFileLogic;
import com.quadalix.imageloader.ImageUrlItem;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsPackage;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TransToSpellLogic;

public class PartsCreateLogic {
	
	private PartsCreateActivity mActivity;
	private TeamApplication mApp;
	
	/**
	 * The same instance is changed at each step: cid, then pictures, then form fields, and finally
	 * pid and spellings when the reply arrives.
	 */
	private PartsItem mPartsItem;
	
	private PartsPackage mPackage;
	private TransToSpellLogic mSpell;
	private UpFileLogic mUpFileLogic;
	private BitmapLogic mBitmapLogic;
	private TeamToast mToast;
	private PartsCreateReceiver mReceiver;

	/**
	 * Holds the single picture entry handed to the uploader, and is read back in onComplete.
	 */
	private ArrayList<ImageUrlItem> mImageList;

    /**
     * The last price text that onInputPrice accepted. onCreate parses this value rather than
     * reading the field.
     */
    private String prices = "";
    /**
     * 9.999999999E07 is 99,999,999.99, the largest price accepted.
     */
    private final double maxValue = 9.999999999E07;
	
	private boolean isWarn = false;
	
	private PartsData mPartsData;
	
	public PartsCreateLogic(PartsCreateActivity mActivity){
		this.mActivity = mActivity;
		mApp = (TeamApplication)mActivity.getApplication();
		mPartsItem = new PartsItem();
		
		mPackage = PartsPackage.getInstance(mApp);
		mSpell = TransToSpellLogic.getInstance();
		mUpFileLogic = new UpFileLogic(mApp);
		mBitmapLogic = new BitmapLogic();
		mToast = TeamToast.getToast(mActivity);
		
		mPartsData = new PartsData();
		mImageList = new ArrayList<ImageUrlItem>();
	}

    protected PartsData getPartsData(){
        return mPartsData;
    }
	
	protected void onRegisterReceiver(){
		mReceiver = new PartsCreateReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		// On API 33 and above a runtime receiver must declare whether it is exported.
		// RECEIVER_NOT_EXPORTED keeps this one to broadcasts from the app itself.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
			mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		}else{
			mActivity.registerReceiver(mReceiver, mFilter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		// The class query is given mPartsData, the same object that PartsClassMenu lists from.
		mApp.getSQLiteHelper().queryPartsClass(mApp, team_id, user_id, mPartsData);
	}
	
	protected void onSetWarn(boolean warn){
		isWarn = warn;
	}
	
	protected void onSetClass(int index){
		// Example: the -1 left by an untouched menu, or 5 with five classes, returns before any
		// lookup.
		if(index < 0 || index >= mPartsData.getPartsCListSize())
			return;
		
		int cid = mPartsData.getPartsCListItem(index);
		mPartsItem.setCid(cid);
		
		PartsCItem item = mPartsData.getPartsCMap(cid);
		mActivity.onShowClass(item.getClass_name());
	}
	
	protected void onCreateWarehouseParts(){
		byte[] mData = mPackage.onCreateWarehouseParts(mPartsItem);
		mApp.getTcpManager().onAddSendData(false, mData);
	}
	
	protected void onCreate(String name, String serial, String model, String unit, String up, String down, String cost, String commision,  OnUpFileListener mListener){
		// Limits that are blank or not numbers stay 0, since Integer.valueOf throws on "" or
		// "abc".
		int downL = 0;
        int upL = 0;
		try{
			upL = Integer.valueOf(up);
		}catch(NumberFormatException e){}
		
		try{
			downL = Integer.valueOf(down);
		}catch(NumberFormatException e){}

        double price = 0;
        try{
            // An empty prices value makes this throw, so the price becomes 0.
            price = Double.valueOf(prices);
        }catch (NumberFormatException e){}

        try{
            mPartsItem.setCost(Double.valueOf(cost));
        }catch (NumberFormatException e){
            mPartsItem.setCost(0);
        }

        try{
            mPartsItem.setCommison(Double.valueOf(commision));
        }catch (NumberFormatException e){
            mPartsItem.setCommison(0);
        }
		// The fields are stored before validation, so the item keeps them even when a toast stops
		// the create.
		mPartsItem.setName(name);
		mPartsItem.setSerial(serial);
		mPartsItem.setModel(model);
		mPartsItem.setUnit(unit);
		mPartsItem.setUp(upL);
		mPartsItem.setDown(downL);
        mPartsItem.setPrice(price);
		
		// Name, serial and unit are checked in that order, and only the first one missing is
		// reported. Model, cost and commission may be empty.
		if(TextUtils.isEmpty(name)){
			mToast.showToast("名称不能为空");
		}else if(TextUtils.isEmpty(serial)){
			mToast.showToast("编号不能为空");
		}else if(TextUtils.isEmpty(unit)){
			mToast.showToast("单位不能为空");
		}else if(isPartsWarn()){
			mActivity.onShowProgressDialog();
			// With no small picture the packet goes out at once. Otherwise the upload runs first,
			// and the listener's onComplete or onFailed continues the flow.
			if(TextUtils.isEmpty(mPartsItem.getSpic()))
				onCreateWarehouseParts();
			else{ 
				// Cleared so that the upload and onComplete see only the current picture.
				mImageList.clear();
				ImageUrlItem item = new ImageUrlItem();
				item.setSmall_pic_url(mPartsItem.getSpic());
				item.setBig_pic_url(mPartsItem.getBpic());
				mImageList.add(item);
				mUpFileLogic.onStartUp(mImageList, mListener);
			}
				
		}
	}
	
	private boolean isPartsWarn(){
		if(isWarn){
			// Example with the warning on: up 10 and down 10 fails the second check. Up 1000 and
			// down 0 fails the first. Up 1000 and down 10 passes.
			if(mPartsItem.getUp() == 0 || mPartsItem.getDown() == 0){
				mToast.showToast("预警限值不能为0");
				return false;
			}
			if(mPartsItem.getUp() <= mPartsItem.getDown()){
				mToast.showToast("预警上限值必须大于下限值");
				return false;
			}
		}
		return true;
	}
	
	protected void onFailed(){
		mToast.showToast("新建配件失败");
	}
	
	protected void onComplete(){
		// Copies the first entry's URLs back into the part, whatever onStartUp left in them,
		// before sending.
		if(mImageList.size() > 0){
			ImageUrlItem item = mImageList.get(0);
			mPartsItem.setSpic(item.getSmall_pic_url());
			mPartsItem.setBpic(item.getBig_pic_url());
		}
		onCreateWarehouseParts();
	}
	
	protected void onRevCreateWarehouseParts(String result){
		// Any status below 20000 counts as success. 20046 has its own toast, and every other
		// status shows the general failure toast.
		int staus = mPackage.getJsonResult(result);
		mActivity.onCancelProgressDialog();
		if(staus < 20000){
			int pid = mPackage.getPid(result);
			mPartsItem.setPid(pid);
			
			// Index 0 of the spellings array is stored as the full spelling and index 1 as the
			// initial.
			String[] spell = mSpell.getSpells(mPartsItem.getName());
			mPartsItem.setInitial(spell[1]);
			mPartsItem.setFull(spell[0]);
	        
	        int team_id = mApp.getTeamInfo().getTeam_id();
			int user_id = mApp.getUserInfo().getUser_id();
			mApp.getSQLiteHelper().insertPartsItem(mApp, team_id, user_id, mPartsItem);
			
			Intent mIntent = new Intent();
			mIntent.putExtra("parts_item", mPartsItem);
			
			// The caller receives result code 12070 with the finished part under the "parts_item"
			// extra.
			mActivity.setResult(12070, mIntent);
			mActivity.finish();
		}else if(staus == 20046){
			mToast.showToast("编号已存在");
		}else{
			mToast.showToast("新建配件失败");
		}
	}

    /**
     * Cleans the price as it is typed. "." becomes "0.". A leading 0 not followed by "." is
     * dropped, so "05" becomes "5". More than two decimals are cut, so "1.234" becomes "1.23". A
     * number over maxValue, or text that is not a number, brings back the last accepted text. Each
     * correction goes through onSetPrice, which fires the watcher again. Blank input clears
     * prices.
     */
    protected void onInputPrice(String price){

        if(TextUtils.isEmpty(price.trim())){
            prices = "";
        }else{
            if(price.equals(".")){
                mActivity.onSetPrice("0.");
            }else if(price.startsWith("0") && !price.startsWith("0.") && price.length() > 1){
                mActivity.onSetPrice(price.substring(1, price.length()));
            }else{
                int cursor = price.indexOf(".");
                // keep at most two decimal places
                if(cursor != -1 && cursor + 1 + 2 < price.length()){
                    String tmpText = price.substring(0, cursor + 1 + 2);
                    mActivity.onSetPrice(tmpText);
                }else{
                    if(TextUtils.isEmpty(price))
                        prices = price;
                    else{
                        try {
                            // Example: "100000000" parses to 1.0E8, which is over maxValue, so the
                            // field goes back to the previous prices text.
                            if(Double.valueOf(price) > maxValue)
                                mActivity.onSetPrice(prices);
                            else
                                prices = price;
                        }
                        catch (NumberFormatException e){
                            mActivity.onSetPrice(prices);
                        }
                    }
                }
            }
        }
    }
	
	protected void takePicture(){
		// The request codes 20001 and 20002 must match the ones checked in onActivityResult.
		mBitmapLogic.takePicture(mActivity, 20001);
	}

    protected void takePhoto(){
        mBitmapLogic.takePhoto(mActivity, 20002, false);
    }
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 20001){
			String[] path = mBitmapLogic.onResultAblumToPic(mActivity, data);
			// Needs at least two paths: path[0] is stored as the small picture and displayed, and
			// path[1] is stored as the big one.
			if(path != null && path.length >= 2){
				mPartsItem.setSpic(path[0]);
				mPartsItem.setBpic(path[1]);
				mActivity.displayImage(path[0]);
			}
		}else if(requestCode == 20002){
            // The camera result is used only when the result code is 130004, and data is read only
            // in that case.
            if (resultCode == 130004) {
                String[] path = data.getStringArrayExtra("paths");
                if(path != null && path.length >= 2){
                    mPartsItem.setSpic(path[0]);
                    mPartsItem.setBpic(path[1]);
                    mActivity.displayImage(path[0]);
                }
            }
        }
	}


}
