/*
 * Runs a parts picker: it loads parts and part classes from the app's SQLite helper, keeps a
 * filtered list and a search list of part ids, and edits the SelectItem passed in through the
 * intent. onInitData must run first. It registers the receiver, loads and sorts the parts, builds
 * both lists, fills the class titles and sends a warehouse request over TCP. Each count change
 * updates mSelectItem and then calls onSetData to redraw the activity's summary of total quantity
 * and price, and it usually also asks the activity to refresh both lists.
 * onRevGetWarehousePartsList reloads and re-filters the parts without registering again or sending
 * again.
 */
package com.lanvelin.order.edit;

import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.service.R;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsComparator;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.PartsSItem;
import com.obdevan.parts.select.SelectItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

public class PartsSelectLogic{

	private TeamApplication mApp;
	private PartsData mPartsData;
	private PartsPackage mPackage;

	private SelectItem mSelectItem;
	/**
	 * A house id from the intent, 0 if it is missing. When it is above 0, only parts whose house
	 * list contains it are listed.
	 */
	private final int hid;
	/**
	 * A class id to filter by, where 0 means every class.
	 */
	private int class_id;
	private PartsSelectActivity mActivity;
	private PartsSelectReceiver mReceiver;

	private ArrayList<Integer> mPartsList;
	private ArrayList<Integer> mSearchList;
	
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");
	
	/**
	 * Index 0 is the all-classes entry, so index i maps to class list item i - 1.
	 */
	private String[] mClassTitle = new String[]{"全部类型"};
	
	public PartsSelectLogic(PartsSelectActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPartsData = new PartsData();

		mPartsList = new ArrayList<Integer>();
		mSearchList = new ArrayList<Integer>();

		mSelectItem = (SelectItem) mActivity.getIntent().getParcelableExtra("select_item");
		hid = mActivity.getIntent().getIntExtra("house_id", 0);
		mPackage = PartsPackage.getInstance(mApp);
	}
	
	/**
	 * This returns the array held in the field. onInitPartsClass replaces that array, so callers
	 * should fetch it again after it runs.
	 */
	protected String[] getClassTitle() {
		return mClassTitle;
	}
	
	protected PartsData getPartsData() {
		return mPartsData;
	}

	protected SelectItem getSelectItem() {
		return mSelectItem;
	}

	protected ArrayList<Integer> getPartsList() {
		return mPartsList;
	}
	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	protected int getHid() {
		return hid;
	}

	protected void onRegisterReceiver(){
		mReceiver = new PartsSelectReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	/**
	 * This pairs with the registration in onInitData, because mReceiver is only set there.
	 */
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData(){
		onRegisterReceiver();
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryParts(mApp, team_id, user_id, mPartsData);
		try {
			// Any exception from the comparator is swallowed, and the list keeps the order it has
			// at that point.
			Collections.sort(mPartsData.getPartsList(), new PartsComparator(mPartsData));
		}catch (Exception e){

		}
		onSetSort();
		onSetData();
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
		onInitPartsClass();
		onHeadLoading();
	}

	protected void onHeadLoading(){
		// The package object builds the request bytes, and they are queued on the TCP manager with
		// the flag false.
		byte[] buffer = mPackage.onGetWarehousePartsIdList();
		mApp.getTcpManager().onAddSendData(false, buffer);
	}

	protected void onInitPartsClass(){
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryPartsClass(mApp, team_id, user_id, mPartsData);
		// One slot more than the class count holds the leading all-classes title. With 3 classes
		// the array has 4 entries.
		mClassTitle = new String[mPartsData.getPartsCListSize() + 1];
		mClassTitle[0] = "全部类型";
		for (int i = 0; i < mPartsData.getPartsCListSize(); i++) {
			int cid = mPartsData.getPartsCListItem(i);
			PartsCItem cMap = mPartsData.getPartsCMap(cid);
			mClassTitle[i+1] = cMap.getClass_name();
		}
		mActivity.onClassSift(mClassTitle);
	}

	protected void onSiftClass(int id){
		// For example, id 2 selects the class id at class list index 1. An id past the end leaves
		// class_id unchanged, but the list is still filtered again.
		if(mClassTitle.length > id){
			if(id == 0){
				class_id = 0;
			}else {
				class_id = mPartsData.getPartsCListItem(id - 1);
			}
		}
		onSetSort();
	}

	/**
	 * This rebuilds mPartsList in the sorted order of mPartsData. A part is kept when it passes
	 * the house filter (if hid > 0) and the class filter (if class_id != 0).
	 */
	protected void onSetSort(){
		mPartsList.clear();
		for (int i = 0; i < mPartsData.getPartsListSize(); i++) {
			int pid = mPartsData.getPartsListItem(i);
			PartsItem pMap = mPartsData.getPartsMap(pid);
			if(hid > 0){
				boolean isContains = pMap.containsPartsHList(hid);
				if(isContains){
					if(class_id == 0){
						mPartsList.add(pid);
					}else if(class_id == pMap.getCid()){
						mPartsList.add(pid);
					}
				}
			}else {
				if(class_id == 0){
					mPartsList.add(pid);
				}else if(class_id == pMap.getCid()){
					mPartsList.add(pid);
				}
			}
		}
		mActivity.onNotifyDataSetChanged();
	}

	/**
	 * A part matches when the search text is a substring of its name, initial or full field. The
	 * else-if chain adds each part at most once. Empty text leaves the list empty and shows the
	 * no-data state.
	 */
	protected void onSearchList(String search){
		mSearchList.clear();
		if(!TextUtils.isEmpty(search)){
			for (int i = 0; i < mPartsData.getPartsListSize(); i++) {
				int pid = mPartsData.getPartsListItem(i);
				PartsItem pMap = mPartsData.getPartsMap(pid);
				if(pMap.getName().indexOf(search) != -1){
					mSearchList.add(pid);
				}else if(pMap.getInitial().indexOf(search) != -1){
					mSearchList.add(pid);
				}else if(pMap.getFull().indexOf(search) != -1){
					mSearchList.add(pid);
				}
			}
			mActivity.onNotifySearchDataSetChanged();
			mActivity.onShowData();
		}else {
			mActivity.onShowNullData();
			mActivity.onNotifySearchDataSetChanged();
		}
	}

	/**
	 * The new count never goes below 0. The entry is removed once both counts are 0.
	 */
	protected void onSetReduce(PartsItem item){
		if(mSelectItem.containsPartsSList(item.getPid())){
			PartsSItem sMap = mSelectItem.getPartsSMap(item.getPid());
			if(sMap.getMcount() > 0){
				sMap.setMcount(sMap.getMcount() - 1);
			}
            if(sMap.getScount() == 0 && sMap.getMcount() == 0){
				mSelectItem.removePartsSList(item.getPid());
			}
		}
		onSetData();
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}

	protected void onSetOldReduce(PartsItem item){
		if(mSelectItem.containsPartsSList(item.getPid())){
			PartsSItem sMap = mSelectItem.getPartsSMap(item.getPid());
			if(sMap.getScount() > 0){
				sMap.setScount(sMap.getScount() - 1);
			}
			if(sMap.getScount() == 0 && sMap.getMcount() == 0){
				mSelectItem.removePartsSList(item.getPid());
			}
		}
		onSetData();
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}

	/**
	 * A part that is not yet selected gets an entry bound to its item, starting at a count of 1.
	 */
	protected void onSetPlus(PartsItem item){
		if(mSelectItem.containsPartsSList(item.getPid())){
			PartsSItem sMap = mSelectItem.getPartsSMap(item.getPid());
			sMap.setMcount(sMap.getMcount() + 1);
		}else {
			mSelectItem.addPartsSList(item.getPid());
			PartsSItem sMap = mSelectItem.getPartsSMap(item.getPid());
			sMap.setPartsItem(item);
			sMap.setMcount(1);
		}
		onSetData();
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}

	protected void onSetOldPlus(PartsItem item){
		if(mSelectItem.containsPartsSList(item.getPid())){
			PartsSItem sMap = mSelectItem.getPartsSMap(item.getPid());
			sMap.setScount(sMap.getScount() + 1);
		}else {
			mSelectItem.addPartsSList(item.getPid());
			PartsSItem sMap = mSelectItem.getPartsSMap(item.getPid());
			sMap.setPartsItem(item);
			sMap.setScount(1);
		}
		onSetData();
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}

	/**
	 * This does not write counts: the caller stores number on the PartsSItem first. Here the entry
	 * is only added when number is not 0, or removed when both counts are 0. When isRefresh is
	 * false, the summary is still updated but the main list is not told to refresh.
	 */
	protected void onSetInput(PartsItem item, int number, boolean isRefresh){
		if(number == 0){
			if(mSelectItem.containsPartsSList(item.getPid())){
				PartsSItem sMap = mSelectItem.getPartsSMap(item.getPid());
				if(sMap.getScount() == 0 && sMap.getMcount() == 0){
					mSelectItem.removePartsSList(item.getPid());
				}
			}
		}else if(!mSelectItem.containsPartsSList(item.getPid())){
			mSelectItem.addPartsSList(item.getPid());
			PartsSItem sMap = mSelectItem.getPartsSMap(item.getPid());
			sMap.setPartsItem(item);
		}
		onSetData();
		if(isRefresh){
			mActivity.onNotifyDataSetChanged();
		}
	}

	protected void onSetOldInput(PartsItem item, int number, boolean isRefresh){
		if(number == 0){
			if(mSelectItem.containsPartsSList(item.getPid())){
				PartsSItem sMap = mSelectItem.getPartsSMap(item.getPid());
				if(sMap.getScount() == 0 && sMap.getMcount() == 0){
					mSelectItem.removePartsSList(item.getPid());
				}
			}
		}else if(!mSelectItem.containsPartsSList(item.getPid())){
			mSelectItem.addPartsSList(item.getPid());
			PartsSItem sMap = mSelectItem.getPartsSMap(item.getPid());
			sMap.setPartsItem(item);
		}
		onSetData();
		if(isRefresh){
			mActivity.onNotifyDataSetChanged();
		}
	}

	/**
	 * This removes the whole entry, both counts, no matter what they are.
	 */
	protected void onDelete(PartsItem item){
		if(mSelectItem.containsPartsSList(item.getPid())){
			mSelectItem.removePartsSList(item.getPid());
		}
		onSetData();
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}

	/**
	 * The menu opens only when at least one part is selected.
	 */
	protected void onClickBottom(){
		if(mSelectItem.getPartsSListSize() > 0){
			mActivity.onShowMenu();
		}
	}

	/**
	 * For example, one part with a new count of 2 at 10.00 and an old count of 1 shows a quantity
	 * of 3 and a sum of ￥20.00. With no entries, it shows the empty image, 0 and the grey
	 * background.
	 */
	protected void onSetData(){
		if(mSelectItem.getPartsSListSize() == 0){
			mActivity.onShowImage(R.drawable.unselected);
			mActivity.onShowNum(0);
			mActivity.onShowSum("未选择");
			mActivity.onShowBackground(mActivity.getResources().getColor(R.color.data_4f4f50));
		}else {
            mActivity.onShowImage(R.drawable.choice);
            double price = 0.0;
            int number = 0;
            // Quantity counts both new and old parts; the price sums only new parts
            for (int i = 0; i < mSelectItem.getPartsSListSize(); i++) {
                int pid = mSelectItem.getPartsSListItem(i);
                PartsSItem sMap = mSelectItem.getPartsSMap(pid);
                // The price is read from the loaded part data, so a selected part missing from
                // mPartsData has no item to read here.
                PartsItem pMap = mPartsData.getPartsMap(pid);
                number += sMap.getMcount() + sMap.getScount();
                price += sMap.getMcount() * pMap.getPrice();
            }
            mActivity.onShowNum(number);
            mActivity.onShowSum(""+mFormat.format(price));
            mActivity.onShowBackground(mActivity.getResources().getColor(R.color.data_01c55a));
		}
	}

	/**
	 * The selection is passed back to the activity only when it holds at least one part.
	 */
	protected void onClickSelect(){
		if(mSelectItem.getPartsSListSize() > 0){
			mActivity.onClickSelect(mSelectItem);
		}
	}

	protected void onRevGetWarehousePartsList(){
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryParts(mApp, team_id, user_id, mPartsData);
		try {
			Collections.sort(mPartsData.getPartsList(), new PartsComparator(mPartsData));
		}catch (Exception e){

		}
		onSetSort();
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}
}
