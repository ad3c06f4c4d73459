/*
 * Holds the state behind the parts picker. Parts and classes are read from the local SQLite helper
 * into PartsData, the visible list is filtered into mPartsList by house and class, and search hits
 * are collected in mSearchList. The chosen parts live in the SelectItem passed in through the
 * intent, each with a new count (Mcount) and an old count (Scount), and each change to it ends in
 * onSetData, which redraws the bottom bar. onInitData registers the receiver before sending the
 * warehouse request, so the reply broadcast reaches onRevGetWarehousePartsList, which reloads and
 * re-filters.
 */
package com.obdevan.parts.select;

import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.service.R;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsComparator;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

public class PartsSelectLogic {

	private PartsSelectActivity mActivity;
	private TeamApplication mApp;

	private ArrayList<Integer> mPartsList;
	private ArrayList<Integer> mSearchList;

	private PartsData mPartsData;

	private SelectItem mSelectItem;

	private PartsSelectReceiver mReceiver;
	
	private PartsPackage mPackage;
	/**
	 * Currency sign, at least one integer digit and exactly two decimals: 12.5 is shown as
	 * "￥12.50".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");
	
	/**
	 * Entry 0 is the catch-all title; onSiftClass maps it to class_id 0, so before classes load
	 * only "all" can be picked.
	 */
	private String mClassTitle[] = new String[]{"全部类型"};
	
	/**
	 * Zero means no class filter; otherwise it is an id taken from PartsData's class list.
	 */
	private int class_id;
	
	/**
	 * Comes from the "house_id" extra and defaults to 0; when positive, onSetSort keeps only parts
	 * whose house list contains it.
	 */
	private final int hid;
	
	public PartsSelectLogic(PartsSelectActivity activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		this.mPartsData = new PartsData();
		this.mPartsList = new ArrayList<Integer>();
		this.mSearchList = new ArrayList<Integer>();
		// The selection methods all read this object directly, so the intent has to carry a
		// "select_item" parcel.
		this.mSelectItem = (SelectItem) activity.getIntent().getParcelableExtra("select_item");
		this.hid = activity.getIntent().getIntExtra("house_id", 0);
		this.mPackage = PartsPackage.getInstance(mApp);
	}
	
	protected String[] getClassTitle(){
		return mClassTitle;
	}
	
	protected PartsData getPartsData(){
		return mPartsData;
	}
	
	protected SelectItem getSelectItem(){
		return mSelectItem;
	}
	
	protected ArrayList<Integer> getPartsList() {
		return mPartsList;
	}
	
	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}
	
	protected int getHid(){
		return hid;
	}

	/**
	 * Must run before the TCP request goes out, or the reply broadcast is missed;
	 * onUnRegisterReceiver undoes exactly this registration.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new PartsSelectReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, mFilter);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {
		
		onRegisterReceiver();
		
		int team_id = mApp.getTeamInfo().getTeam_id();

		int user_id = mApp.getUserInfo().getUser_id();

		mApp.getSQLiteHelper().queryParts(mApp, team_id, user_id, mPartsData);
		
		// Exceptions from the comparator are swallowed so loading still reaches filtering and the
		// server request.
		try {
			Collections.sort(mPartsData.getPartsList(), new PartsComparator(mPartsData));
		} catch (Exception e) {
		}
		
		// Filtering runs first, then onSetData fills the bottom bar from whatever selection came
		// in with the intent.
		onSetSort();
		onSetData();
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
		onInitPartsClass();
		onHeadLoading();
	}
	
	protected void onHeadLoading(){
		// The request bytes are built by PartsPackage and queued on the shared TCP manager; the
		// answer arrives as a broadcast.
		byte[] data = mPackage.onGetWarehousePartsIdList();
		mApp.getTcpManager().onAddSendData(false, data);
	}
	
	protected void onInitPartsClass() {

		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();

		mApp.getSQLiteHelper().queryPartsClass(mApp, team_id, user_id, mPartsData);

		// One slot per class plus the catch-all at index 0; with 3 classes the array has 4 titles
		// and class i lands at i + 1.
		mClassTitle = new String[mPartsData.getPartsCListSize() + 1];

		mClassTitle[0] = "全部类型";
		for (int i = 0; i < mPartsData.getPartsCListSize(); i++) {
			int cid = mPartsData.getPartsCListItem(i);
			PartsCItem pcItem = mPartsData.getPartsCMap(cid);
			mClassTitle[i + 1] = pcItem.getClass_name();
		}
		
		mActivity.onClassSift(mClassTitle);
	}
	
	protected void onSiftClass(int sort_num){
		
		// An out-of-range position keeps the previous class_id, but the list is still rebuilt
		// below.
		if(mClassTitle.length > sort_num){
			if (sort_num == 0) {
				class_id = 0;
			} else {
				// Position is shifted by one for the catch-all entry: position 2 picks class list
				// item 1.
				class_id = mPartsData.getPartsCListItem(sort_num - 1);
			}
		}
		
		onSetSort();
		
	}
	
	
	/**
	 * Rebuilds mPartsList in PartsData's sorted order, keeping a part when the house test passes
	 * (hid at most 0, or the part lists hid) and the class test passes (class_id 0, or equal to
	 * the part's cid).
	 */
	protected void onSetSort() {
		mPartsList.clear();
		for (int i = 0; i < mPartsData.getPartsListSize(); i++) {
			int plid = mPartsData.getPartsListItem(i);
			PartsItem pItem = mPartsData.getPartsMap(plid);
			if(hid > 0){
				if(pItem.containsPartsHList(hid)){
					if(class_id == 0){
						mPartsList.add(plid);
					}else if(class_id == pItem.getCid()){
						mPartsList.add(plid);
					}
				}
			}else{
				if(class_id == 0){
					mPartsList.add(plid);
				}else if(class_id == pItem.getCid()){
					mPartsList.add(plid);
				}
			}
			
		}
		mActivity.onNotifyDataSetChanged();
	}

	protected void onSearchList(String key) {
		mSearchList.clear();
		// Matching is case-sensitive substring search over name, initial and full fields; an empty
		// or null key clears the results and shows the no-data view instead.
		if (!TextUtils.isEmpty(key)) {
			for (int i = 0; i < mPartsData.getPartsListSize(); i++) {
				int plid = mPartsData.getPartsListItem(i);
				PartsItem pItem = mPartsData.getPartsMap(plid);
				if (pItem.getName().indexOf(key) != -1 
						|| pItem.getInitial().indexOf(key) != -1 
						|| pItem.getFull().indexOf(key) != -1) {
					mSearchList.add(plid);
				}
			}
			mActivity.onNotifySearchDataSetChanged();
			mActivity.onShowData();
		} else {
			mActivity.onShowNullData();
			mActivity.onNotifySearchDataSetChanged();
		}
	}
	
	/**
	 * Lowers the new count; once both counts are zero the entry is dropped from the selection, and
	 * a part that isn't selected is left alone, though the bar still refreshes.
	 */
	protected void onSetReduce(PartsItem pItem){
		if(mSelectItem.containsPartsSList(pItem.getPid())){
			PartsSItem sItem = mSelectItem.getPartsSMap(pItem.getPid());
			sItem.setMcount(sItem.getMcount() - 1);
			if(sItem.getScount() == 0 && sItem.getMcount() == 0){
				mSelectItem.removePartsSList(pItem.getPid());
			}
		}
		onSetData();
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}
	
	/**
	 * Same as onSetReduce but on the old count (Scount).
	 */
	protected void onSetOldReduce(PartsItem pItem){
		if(mSelectItem.containsPartsSList(pItem.getPid())){
			PartsSItem sItem = mSelectItem.getPartsSMap(pItem.getPid());
			sItem.setScount(sItem.getScount() - 1);
			if(sItem.getScount() == 0 && sItem.getMcount() == 0){
				mSelectItem.removePartsSList(pItem.getPid());
			}
		}
		onSetData();
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}
	
	protected void onSetPlus(PartsItem pItem){
		if(mSelectItem.containsPartsSList(pItem.getPid())){
			PartsSItem sItem = mSelectItem.getPartsSMap(pItem.getPid());
			sItem.setMcount(sItem.getMcount() + 1);
		}else{
			// First selection of a part creates its entry, stores the PartsItem for later unit
			// lookups and starts the new count at 1.
			mSelectItem.addPartsSList(pItem.getPid());
			PartsSItem sItem = mSelectItem.getPartsSMap(pItem.getPid());
			sItem.setPartsItem(pItem);
			sItem.setMcount(1);
		}
		onSetData();
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}
	
	protected void onSetOldPlus(PartsItem pItem){
		if(mSelectItem.containsPartsSList(pItem.getPid())){
			PartsSItem sItem = mSelectItem.getPartsSMap(pItem.getPid());
			sItem.setScount(sItem.getScount() + 1);
		}else{
			mSelectItem.addPartsSList(pItem.getPid());
			PartsSItem sItem = mSelectItem.getPartsSMap(pItem.getPid());
			sItem.setPartsItem(pItem);
			sItem.setScount(1);
		}
		onSetData();
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}
	
	/**
	 * Only membership changes here: count zero drops the entry if both stored counts are already
	 * zero, any other count makes sure an entry exists; the counts themselves are not written.
	 * is_other also refreshes the main list.
	 */
	protected void onSetInput(PartsItem pItem, int count, boolean is_other) {
		if (count == 0) {
			if (mSelectItem.containsPartsSList(pItem.getPid())) {
				PartsSItem sItem = mSelectItem.getPartsSMap(pItem.getPid());
				if (sItem.getScount() == 0 && sItem.getMcount() == 0) {
					mSelectItem.removePartsSList(pItem.getPid());
				}
			}
		} else {
			if (!mSelectItem.containsPartsSList(pItem.getPid())) {
				mSelectItem.addPartsSList(pItem.getPid());
				PartsSItem sItem = mSelectItem.getPartsSMap(pItem.getPid());
				sItem.setPartsItem(pItem);
			}
		}
		onSetData();
		mActivity.onNotifyMenuSetChanged();
		if (is_other) {
			mActivity.onNotifyDataSetChanged();
		}
	}
	
	/**
	 * Identical to onSetInput except that the menu isn't refreshed.
	 */
	protected void onSetOldInput(PartsItem pItem, int count, boolean is_other) {
		if (count == 0) {
			if (mSelectItem.containsPartsSList(pItem.getPid())) {
				PartsSItem sItem = mSelectItem.getPartsSMap(pItem.getPid());
				if (sItem.getScount() == 0 && sItem.getMcount() == 0) {
					mSelectItem.removePartsSList(pItem.getPid());
				}
			}
		} else {
			if (!mSelectItem.containsPartsSList(pItem.getPid())) {
				mSelectItem.addPartsSList(pItem.getPid());
				PartsSItem sItem = mSelectItem.getPartsSMap(pItem.getPid());
				sItem.setPartsItem(pItem);
			}
		}
		onSetData();
		if (is_other) {
			mActivity.onNotifyDataSetChanged();
		}
	}

	/**
	 * Removes the part whatever its counts are.
	 */
	protected void onDelete(PartsItem pItem) {
		if (mSelectItem.containsPartsSList(pItem.getPid())) {
			mSelectItem.removePartsSList(pItem.getPid());
		}
		onSetData();
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}

	protected void onClickBottom() {

		if (mSelectItem.getPartsSListSize() > 0) {
			mActivity.onShowMenu();
		}
	}

	/**
	 * The badge counts new plus old, but the sum prices only the new count using PartsData's
	 * price: Mcount 2, Scount 1 at 15.5 gives 3 and "￥31.00".
	 */
	protected void onSetData() {
		if(mSelectItem.getPartsSListSize() == 0){
			mActivity.onShowImage(R.drawable.unselected );
			mActivity.onShowNum(0);
			mActivity.onShowSum("未选择");
			mActivity.onShowBackground(mActivity.getResources().getColor(R.color.data_4f4f50));
		}else{
			int count = 0;
			double sum = 0;
			mActivity.onShowImage(R.drawable.choice);
			for(int i = 0; i < mSelectItem.getPartsSListSize(); i++){
				int pid = mSelectItem.getPartsSListItem(i);
				PartsSItem sItem = mSelectItem.getPartsSMap(pid);
				PartsItem pItem = mPartsData.getPartsMap(pid);
				count += sItem.getMcount() + sItem.getScount();
				sum += sItem.getMcount() * pItem.getPrice();
			}
			
			mActivity.onShowNum(count);
			mActivity.onShowSum(mFormat.format(sum));
			mActivity.onShowBackground(mActivity.getResources().getColor(R.color.data_01c55a));
		}
	}
	
	/**
	 * The selection is handed back to the activity only when it holds at least one part.
	 */
	protected void onClickSelect(){
		if(mSelectItem.getPartsSListSize() > 0){
			mActivity.onClickSelect(mSelectItem);
		}
	}
	
	/**
	 * Reached through the receiver; reloads and re-sorts parts and re-filters, leaving class
	 * titles and the bottom bar as they were.
	 */
	protected void onRevGetWarehousePartsList(){
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryParts(mApp, team_id, user_id, mPartsData);
		Collections.sort(mPartsData.getPartsList(), new PartsComparator(mPartsData));
		onSetSort();
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}
	

}
