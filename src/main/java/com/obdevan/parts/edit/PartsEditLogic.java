/*
 * Keeps the part being edited and carries out the actions behind the edit screen. Startup
 * registers a broadcast receiver, loads part classes from SQLite, fills the form and requests
 * fresh part info over TCP. Saving parses and checks the fields, writes them into the part, and
 * either sends an update directly or first uploads the picture and sends the update from
 * onComplete. Deleting sends a request only when no stock is counted. Replies arrive through
 * PartsEditReceiver, are matched to this part's pid, and on success the local database is updated
 * and the activity finishes with a result Intent that carries the part.
 */
package com.obdevan.parts.edit;

import android.content.Intent;
import android.content.IntentFilter;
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

/**
 * Holds mutable state for a single part. mPartsItem is changed in place by every edit and is
 * returned to the caller as the result.
 */
public class PartsEditLogic {

	private TeamToast mToast;
	private BitmapLogic mBitmapLogic;
	private TeamApplication mApp;
	private PartsEditActivity mActivity;
	private PartsPackage mPackage;
	private PartsEditReceiver mReceiver;
	private TransToSpellLogic mSpell;
	
	private PartsItem mPartsItem;
	
	private PartsData mPartsData;
	
	private ArrayList<ImageUrlItem> mImageList;
	private UpFileLogic mUpFileLogic;
	
	/**
	 * Whether warning limits are checked on save. It comes from up > 0 in onSetData, and the
	 * switch then overrides it.
	 */
	private boolean isWarn;
	
	/**
	 * Last accepted price text. onUpdateParts parses this rather than the edit box, so rejected
	 * keystrokes never reach the saved part.
	 */
	private String prices = "";
	
	/**
	 * Upper bound for the price, equal to 99,999,999.99. Larger input is reverted to the previous
	 * text.
	 */
	private final double maxValue = 9.999999999E07;
	
	public PartsEditLogic(PartsEditActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		// Later calls dereference mPartsItem, so the activity must be launched with a "parts_item"
		// extra.
		mPartsItem = mActivity.getIntent().getParcelableExtra("parts_item");
		mPackage = PartsPackage.getInstance(mApp);
		mSpell = TransToSpellLogic.getInstance();
		mUpFileLogic = new UpFileLogic(mApp);
		mBitmapLogic = new BitmapLogic();
		mToast = TeamToast.getToast(mActivity);
		
		mPartsData = new PartsData();
		mImageList = new ArrayList<ImageUrlItem>();
	}
	
	protected PartsData getPartsData() {
		return mPartsData;
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new PartsEditReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		// Fills mPartsData with the class list and map. onSetData and onSetClass look up class
		// names in it, so this must come first.
		mApp.getSQLiteHelper().queryPartsClass(mApp, team_id, user_id, mPartsData);
		
		onSetData();
		
		// Asks the server for current info. The reply (type 225) refreshes the form through
		// onRevGetWarehousePartsInfo.
		onGetWarehousePartsInfo();
	}
	
	private void onGetWarehousePartsInfo(){
		byte[] buffer = mPackage.onGetWarehousePartsInfo(mPartsItem.getPid());
		mApp.getTcpManager().onAddSendData(false, buffer);
	}
	
	protected void onSetData(){
		PartsCItem partsCItem = mPartsData.getPartsCMap(mPartsItem.getCid());
		
		mActivity.onShowClass(partsCItem.getClass_name());
		
		mActivity.displayImage(mPartsItem.getSpic());
		mActivity.onSetPrice(""+mPartsItem.getPrice());
		mActivity.onSetCostPrice(""+mPartsItem.getCost());
		mActivity.onSetEvery(""+mPartsItem.getCommison());
		
		mActivity.onShowName(mPartsItem.getName());
		mActivity.onShowSerial(mPartsItem.getSerial());
		mActivity.onShowModel(mPartsItem.getModel());
		mActivity.onShowUnit(mPartsItem.getUnit());
		
		// Warning counts as enabled only when the upper limit is positive. For example up=0,
		// down=5 shows the switch off.
		isWarn = mPartsItem.getUp() > 0;
		
		mActivity.onSetWarn(isWarn, ""+mPartsItem.getUp(), ""+mPartsItem.getDown());
	}
	
	protected void onSetWarn(boolean isWarn){
		this.isWarn = isWarn;
	}
	
	protected void onSetClass(int index){
		// The index comes from the class menu's position. It is turned into a class id through the
		// list before the map lookup.
		if (index < mPartsData.getPartsCListSize()) {
			int cid = mPartsData.getPartsCListItem(index);
			mPartsItem.setCid(cid);
			PartsCItem partsCItem = mPartsData.getPartsCMap(cid);
			mActivity.onShowClass(partsCItem.getClass_name());
		}
	}
	
	protected void onPartsDetele(){
		int count = 0;
		// Adds up the stock count for every entry in the part's H list. For example counts 3 and 0
		// give 3, which blocks deletion with a toast.
		for (int i = 0; i < mPartsItem.getPartsHListSize(); i++) {
			int hid = mPartsItem.getPartsHListItem(i);
			count += mPartsItem.getPartsHMap(hid).getCount();
		}
		if (count > 0) {
			mToast.showToast("该配件存在库存，不能删除");
		}else {
			onDeleteWarehouseParts();
		}
	}
	
	protected void onDeleteWarehouseParts(){
		mActivity.onShowProgressDialog();
		byte[] buffer = mPackage.onDeleteWarehouseParts(mPartsItem.getPid());
		mApp.getTcpManager().onAddSendData(false, buffer);
	}
	
	protected void onUpdateWarehousePartsInfo(){
		byte[] buffer = mPackage.onUpdateWarehousePartsInfo(mPartsItem);
		mApp.getTcpManager().onAddSendData(false, buffer);
	}
	
	/**
	 * Numbers that fail to parse fall back to 0 (for example an empty up field becomes 0). All
	 * values are written into mPartsItem before validation, so a rejected save still leaves them
	 * in the in-memory part.
	 */
	protected void onUpdateParts(String name, String serial, String model, String unit, String up, String down,
			String cost, String commison, OnUpFileListener upFileListener){
		int upInt = 0;
		int downInt = 0;
		double cost_price = 0;
		double commison_num = 0;
		double price = 0;
		try {
			upInt = Integer.valueOf(up);
		} catch (NumberFormatException e) {
		}
		try {
			downInt = Integer.valueOf(down);
		} catch (NumberFormatException e) {
		}
		try {
			price = Double.valueOf(prices);
		} catch (NumberFormatException e) {
		}
		try {
			cost_price = Double.valueOf(cost);
		} catch (NumberFormatException e) {
		}
		try {
			commison_num = Double.valueOf(commison);
		} catch (NumberFormatException e) {
		}
		mPartsItem.setCost(cost_price);
		mPartsItem.setCommison(commison_num);
		mPartsItem.setName(name);
		mPartsItem.setSerial(serial);
		mPartsItem.setModel(model);
		mPartsItem.setUnit(unit);
		mPartsItem.setUp(upInt);
		mPartsItem.setDown(downInt);
		mPartsItem.setPrice(price);
		// Checks run in order: name, serial, unit, then the warning limits. Only the first failure
		// is shown.
		if (TextUtils.isEmpty(name)) {
			mToast.showToast("名称不能为空");
		}else if (TextUtils.isEmpty(serial)) {
			mToast.showToast("编号不能为空");
		}else if (TextUtils.isEmpty(unit)) {
			mToast.showToast("单位不能为空");
		}else if (isPartsWarn()) {
			mActivity.onShowProgressDialog();
			// With no picture path the update is sent at once. Otherwise the picture is uploaded
			// first, and onComplete sends the update.
			if (TextUtils.isEmpty(mPartsItem.getSpic())) {
				onUpdateWarehousePartsInfo();
			}else {
				// The list is cleared each time so it holds exactly the one item that onComplete
				// reads back.
				mImageList.clear();
				ImageUrlItem item = new ImageUrlItem();
				item.setSmall_pic_url(mPartsItem.getSpic());
				item.setBig_pic_url(mPartsItem.getBpic());
				mImageList.add(item);
				mUpFileLogic.onStartUp(mImageList, upFileListener);
			}
		}
	}
	/**
	 * 配件预警判断
	 */
	private boolean isPartsWarn(){
		boolean isWarn = true;
		if (this.isWarn) {
			if (isWarn) {
				if (mPartsItem.getUp() == 0 && mPartsItem.getDown() == 0) {
					isWarn = false;
					mToast.showToast("预警限值不能为0");
				}
			}
			if (isWarn) {
				if (mPartsItem.getUp() <= mPartsItem.getDown()) {
					isWarn = false;
					mToast.showToast("预警上限值必须大于下限值");
				}
			}
		}
		return isWarn;
	}
	
	protected void onFailed(){
		mToast.showToast("修改配件失败");
	}
	
	protected void onComplete(){
		// Copies the first list item's small and big picture URLs back into the part after upload,
		// then sends the update.
		if (mImageList.size() > 0) {
			ImageUrlItem item = mImageList.get(0);
			mPartsItem.setSpic(item.getSmall_pic_url());
			mPartsItem.setBpic(item.getBig_pic_url());
		}
		onUpdateWarehousePartsInfo();
	}
	
	protected void onRevUpdateWarehousePartsInfo(String json){
		// Replies are broadcast to any listener, so only those whose client flag equals this
		// part's pid are handled.
		if (mPackage.getClient_flag(json) == mPartsItem.getPid()) 
		{
			int result = mPackage.getJsonResult(json);
			mActivity.onCancelProgressDialog();
			// Result codes below 20000 take the success path. 20046 has its own toast, and any
			// other code gets the generic failure toast.
			if (result < 20000) {
				// Index 1 of the spell result is stored as the initial and index 0 as the full
				// spelling, which the local database keeps with the part.
				String[] result_string = mSpell.getSpells(mPartsItem.getName());
				mPartsItem.setInitial(result_string[1]);
				mPartsItem.setFull(result_string[0]);
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().updatePartsItem(mApp,team_id, user_id, mPartsItem);
				Intent intent = new Intent();
				intent.putExtra("parts_item", mPartsItem);
				// Finishes with the edited part attached. Result code 12071 marks an update and
				// 12072 below marks a delete.
				mActivity.setResult(12071, intent);
				mActivity.finish();
			}else if (result == 20046) {
				mToast.showToast("编号已存在");
			}else {
				mToast.showToast("修改配件失败");
			}
		}
	}
	
	protected void onRevDeleteWarehouseParts(String json){
		if (mPackage.getClient_flag(json) == mPartsItem.getPid()) 
		{
			int result = mPackage.getJsonResult(json);
			mActivity.onCancelProgressDialog();
			if (result < 20000) {
				int team_id = mApp.getTeamInfo().getTeam_id();
				int user_id = mApp.getUserInfo().getUser_id();
				mApp.getSQLiteHelper().deletePartsItem(mApp, team_id, user_id, mPartsItem);
				Intent intent = new Intent();
				intent.putExtra("parts_item", mPartsItem);
				mActivity.setResult(12072, intent);
				mActivity.finish();
			}else {
				mToast.showToast("删除配件失败");
			}
		}
	}
	
	protected void onRevGetWarehousePartsInfo(String json){
		// Element 1 of the array that onRevGetWarehousePartsInfo returns is compared with the pid.
		// The form is refilled only for this part.
		int tid = mPackage.onRevGetWarehousePartsInfo(json, mPartsItem)[1];
		if (tid == mPartsItem.getPid()) 
		{
			onSetData();
		}
	}
	
	protected void onInputPrice(String val){
		if (!TextUtils.isEmpty(val.trim())) {
			// A lone "." becomes "0.". The rewrite re-enters this method, which then stores "0."
			// in prices.
			if (val.equals(".")) {
				mActivity.onSetPrice("0.");
			}else if (val.startsWith("0") && !val.startsWith("0.") && val.length() > 1) {
				mActivity.onSetPrice(val.substring(1, val.length()));
			}else {
				int idx = val.indexOf(".");
				if (idx != -1) {
					// Allows two digits after the point. For example "1.234" has idx=1 and n=4 <
					// 5, so it is cut to "1.23".
					int n = idx + 1 + 2;
					if (n < val.length()) {
						String s = val.substring(0, n);
						mActivity.onSetPrice(s);
						return;
					}
				}
				
				if (TextUtils.isEmpty(val)) {
					prices = val;
				}else {
					try {
						double price = Double.valueOf(val);
						if (price > maxValue) {
							// Values above maxValue or text that fails to parse are replaced by
							// the last accepted text. That re-enters this method with valid input.
							mActivity.onSetPrice(prices);
						}else {
							prices = val;
						}
					} catch (NumberFormatException e) {
						mActivity.onSetPrice(prices);
					}
				}
			}
		}else {
			// Blank or whitespace-only input resets the stored price, which then parses as 0 on
			// save.
			prices = "";
		}
	}
	
	protected void takePicture(){
		mBitmapLogic.takePicture(mActivity, 20001);
	}
	
	protected void takePhoto(){
		mBitmapLogic.takePhoto(mActivity, 20002, false);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Picker result: it is handled whatever the resultCode, and a path array is used only when
		// it has at least two entries (small, then big).
		if (requestCode == 20001) {
			String[] paths = mBitmapLogic.onResultAblumToPic(mActivity, data);
			if (paths != null && paths.length >= 2) {
				mPartsItem.setSpic(paths[0]);
				mPartsItem.setBpic(paths[1]);
				mActivity.displayImage(paths[0]);
			}
		}else if (requestCode == 20002 
				&& resultCode == 130004) 
		{
			String[] paths = data.getStringArrayExtra("paths");
			if (paths != null && paths.length >= 2) {
				mPartsItem.setSpic(paths[0]);
				mPartsItem.setBpic(paths[1]);
				mActivity.displayImage(paths[0]);
			}
		}
	}
}
