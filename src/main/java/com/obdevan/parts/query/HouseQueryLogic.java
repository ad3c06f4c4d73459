/*
 * Keeps the filter state behind the house query screen (selected house id, class index, sort type)
 * and rebuilds the visible list of part ids from the shared PartsData. onInitData registers the
 * broadcast receiver, then loads class titles, house titles and parts from the SQLite helper into
 * PartsData. Every filter, sort or reload funnels into onShowList, which refills mPartsList,
 * recomputes the new and old totals and asks the activity to redraw. Receiver callbacks rerun the
 * same loaders, while onHeadLoading only queues a request on the TCP manager. Search results live
 * in a separate list that SearchAdapter reads.
 */
package com.obdevan.parts.query;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsHItem;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsPackage;
import com.obdevan.parts.info.PartsInfoActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

public class HouseQueryLogic {

	/**
	 * All start at 0: class_index 0 and hid 0 both mean no filter, otherwise class_index is a
	 * position in mClassTitle and hid a house id; type_comparator is handed to HouseComparator.
	 */
	private int class_index, type_comparator, hid;

	private String[] mHouseTitle = { "全部仓库" };
	private String[] mClassTitle = { "全部类型" };
	private String[] mComparatorTitle = { "按正品数量排序", "按旧品数量排序" };

	// 与 mHouseTitle（除第一项外）一一对应的仓库 id
	private ArrayList<Integer> mHouseIdList = new ArrayList<Integer>();

	private TeamApplication mApp;
	private HouseQueryActivity mActivity;

	private PartsData mPartsData;
	private PartsPackage mPackage;
	
	private HouseQueryReceiver mReceiver;
	
	/**
	 * Both lists are only cleared and refilled, never replaced, so the references handed out by
	 * the getters stay live for the adapters.
	 */
	private ArrayList<Integer> mPartsList, mSearchList;

	protected HouseQueryLogic(HouseQueryActivity activity) {
		this.mActivity = activity;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mPackage = PartsPackage.getInstance(mApp);
		this.mPartsData = mApp.getPartsData();
		this.mPartsList = new ArrayList<Integer>();
		this.mSearchList = new ArrayList<Integer>();
	}

	protected ArrayList<Integer> getPartsList(){
		return mPartsList;
	}

	protected PartsData getPartsData(){
		return mPartsData;
	}

	protected ArrayList<Integer> getSearchList(){
		return mSearchList;
	}

	protected int getIndex(){
		return class_index;
	}

	protected String[] getHouseTitle(){
		return mHouseTitle;
	}

	protected String[] getClassTitle(){
		return mClassTitle;
	}

	protected String[] getComparatorTitle(){
		return mComparatorTitle;
	}

	protected int getHid(){
		return hid;
	}
	
	/**
	 * Each call creates a new receiver; onUnRegisterReceiver unregisters only the latest one.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new HouseQueryReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * Classes load before parts because onShowList maps class_index through the class list.
	 */
	protected void onInitData(){
		onRegisterReceiver();
		onInitPartsClass();
		onInitHouseTitle();
		onShowData();
	}

	protected void onInitHouseTitle(){
		
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		
		// Fills PartsData's house list and map, which the loop below reads.
		mApp.getSQLiteHelper().queryHouse(mApp, team_id, user_id, mPartsData);

		ArrayList<String> nameList = new ArrayList<String>();
		mHouseIdList.clear();

		for(int i = 0; i < mPartsData.getHouseListSize(); i++){

			int house_id = mPartsData.getHouseListItem(i);
			HouseItem houseItem = mPartsData.getHouseMap(house_id);

			// Admins see every house; others see only houses whose keeper list holds them. For
			// houses A (keeper), B (not), C (keeper) a non-admin gets titles [全部仓库, A, C] and ids
			// [A, C].
			if(mApp.getTeamInfo().getIs_admin() == 1 || houseItem.containsKeeperList(user_id)){
				nameList.add(houseItem.getName());
				mHouseIdList.add(house_id);
			}
		}

		mHouseTitle = new String[nameList.size() + 1];
		mHouseTitle[0] = "全部仓库";
		for(int i = 0; i < nameList.size(); i++){
			mHouseTitle[i + 1] = nameList.get(i);
		}
		mActivity.onHouseTitle(mHouseTitle);
		// True, meaning no house is visible, is passed when the list is empty.
		mActivity.onSetVisibility(nameList.size() == 0 ? true : false);
	}

	protected void onInitPartsClass(){
		
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		
		mApp.getSQLiteHelper().queryPartsClass(mApp, team_id, user_id, mPartsData);

		// Every class is listed with no permission check, and title i + 1 pairs with
		// PartsCListItem(i), which onShowList relies on.
		mClassTitle = new String[mPartsData.getPartsCListSize() + 1];
		mClassTitle[0] = "全部类型";
		for(int i = 0; i < mPartsData.getPartsCListSize(); i++){
			int cid = mPartsData.getPartsCListItem(i);
			PartsCItem mItem = mPartsData.getPartsCMap(cid);
			mClassTitle[i + 1] = mItem.getClass_name();
		}
		mActivity.onClassSift(mClassTitle);
	}
	
	protected void onHeadLoading(){
		byte[] head = mPackage.onGetWarehousePartsIdList();
		mApp.getTcpManager().onAddSendData(false, head);
	}

	protected void onSiftTitle(int position) {

		// An out-of-range position leaves the title and hid unchanged, but the list is still
		// rebuilt.
		if (mHouseTitle.length > position) {
			mActivity.onShowTitle(mHouseTitle[position]);
			if (position == 0) {
				hid = 0;
			} else if (position - 1 < mHouseIdList.size()) {
				hid = mHouseIdList.get(position - 1);
			}
		}
		onShowList();
	}

	protected void onSiftClass(int index) {
		// An out-of-range index keeps the previous class.
		if (index < mClassTitle.length) {
			class_index = index;
		}
		onShowList();
	}

	protected void onComparatorMenu(int index) {
		// No range check here; the index goes straight to HouseComparator.
		type_comparator = index;
		onCollections();
	}

	protected void onShowData() {

		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();

		// Reloads every part from SQLite before sorting and filtering.
		mApp.getSQLiteHelper().queryParts(mApp, team_id, user_id, mPartsData);

		onCollections();
	}

	protected void onCollections() {

		// 按比较器对List进行排序
		Collections.sort(mPartsData.getPartsList(), new HouseComparator(
				mPartsData, type_comparator));

		onShowList();
	}

	protected void onShowList() {

		int cid = 0;

		// cid stays 0 when class_index is 0 or past the class list.
		if (class_index - 1 >= 0
				&& class_index - 1 < mPartsData.getPartsCListSize()) {
			cid = mPartsData.getPartsCListItem(class_index - 1);
		}
		ArrayList<Integer> nameList = new ArrayList<Integer>();

		int newSum = 0;
		int oldSum = 0;
		int user_id = mApp.getUserInfo().getUser_id();

		for (int i = 0; i < mPartsData.getPartsListSize(); i++) {

			int parts_id = mPartsData.getPartsListItem(i);
			PartsItem partsItem = mPartsData.getPartsMap(parts_id);

			if (class_index == 0 || partsItem.getCid() == cid) {

				// All houses: every part of the class is listed, but totals count only houses the
				// user may see. A part with 3 new and 1 old in a kept house and 5 new elsewhere is
				// listed with new 3, old 1.
				if (hid == 0) {

					if (!nameList.contains(parts_id)) {
						nameList.add(parts_id);
					}

					for (int j = 0; j < partsItem.getPartsHListSize(); j++) {

						int partsh_id = partsItem.getPartsHListItem(j);

						// The parts-house ids are used directly as house ids.
						HouseItem houseItem = mPartsData.getHouseMap(partsh_id);

						if (mApp.getTeamInfo().getIs_admin() == 1 || houseItem.containsKeeperList(user_id)) {
							PartsHItem partsHItem = partsItem
									.getPartsHMap(partsh_id);

							newSum += partsHItem.getCount();
							oldSum += partsHItem.getOld_count();
						}
					}
				} else {

					// One house: a part is listed only if stocked in hid and that house is visible
					// to the user.
					for (int j = 0; j < partsItem.getPartsHListSize(); j++) {

						int partsh_id = partsItem.getPartsHListItem(j);

						HouseItem houseItem = mPartsData.getHouseMap(partsh_id);

						if (hid == partsh_id
								&& partsItem.containsPartsHList(partsh_id) && 
								(mApp.getTeamInfo().getIs_admin() == 1 || houseItem.containsKeeperList(user_id))) {

							PartsHItem partsHItem = partsItem
									.getPartsHMap(partsh_id);

							newSum += partsHItem.getCount();
							oldSum += partsHItem.getOld_count();

							// The contains check keeps each part id once even if several entries
							// match.
							if (!nameList.contains(parts_id)) {
								nameList.add(parts_id);
							}
						}
					}
				}
			}
		}
		mPartsList.clear();
		mPartsList.addAll(nameList);
		mActivity.onShowNew(newSum + "");
		mActivity.onShowOld(oldSum + "");
		// The third total is the sum of the first two, for example 3 new and 1 old show 4.
		mActivity.onShowAll((newSum + oldSum) + "");
		mActivity.onNotifyDataSetChanged();
	}

	protected void onSearchList(String search) {
		mSearchList.clear();
		// Null or empty text leaves the list empty; otherwise every part is checked, ignoring the
		// house and class filters, by case-sensitive substring match on name, full and initial
		// fields.
		if (!TextUtils.isEmpty(search)) {
			for (int i = 0; i < mPartsData.getPartsListSize(); i++) {
				int parts_id = mPartsData.getPartsListItem(i);
				PartsItem partsItem = mPartsData.getPartsMap(parts_id);
				if (partsItem.getName().indexOf(search) != -1
						|| partsItem.getFull().indexOf(search) != -1
						|| partsItem.getInitial().indexOf(search) != -1) {
					mSearchList.add(parts_id);
				}
			}
		}
		mActivity.onNotifySearchSetChanged();
	}

	protected void onItemClick(int position) {
		// Positions outside the current list are ignored.
		if (position >= 0 && position < mPartsList.size()) {
			int parts_id = mPartsList.get(position);
			onGotInfo(mPartsData.getPartsMap(parts_id));
		}
	}
	
	protected void onSearchItemClick(int position) {
		if (position >= 0 && position < mSearchList.size()) {
			int parts_id = mSearchList.get(position);
			onGotInfo(mPartsData.getPartsMap(parts_id));
		}
	}
	
	protected void onGotInfo(PartsItem partsItem) {
		Intent intent = new Intent(mActivity, PartsInfoActivity.class);
		intent.putExtra("parts_item", partsItem);
		// Request code 1; the outcome arrives in onActivityResult.
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onRevGetWarehouseList(String result){
		// The result string is unused; titles are reread from SQLite.
		onInitHouseTitle();
	}
	
	protected void onRevGetWarehousePartsClass(String result){
		onInitPartsClass();
	}
	
	protected void onRevGetWarehousePartsList(){
		// Ends the refresh indicator before reloading the parts.
		mActivity.onRefreshComplete();
		onShowData();
	}
	
	protected boolean isHouseKeeper() {
		// True once any house lists the user as keeper; admin status is not considered.
		boolean isKeeper = false;
		for(int i=0;i<mPartsData.getHouseListSize();i++){
			// This local hid shadows the field, so the selected house is not touched.
			int hid = mPartsData.getHouseListItem(i);
			HouseItem houseItem = mPartsData.getHouseMap(hid);
			isKeeper = houseItem.containsKeeperList(mApp.getUserInfo().getUser_id());
			if(isKeeper){
				break;
			}
		}
		return isKeeper;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On result code 12072, the returned part's pid is dropped from PartsData and from the
		// shown list.
		if(resultCode == 12072){
			PartsItem mItem = data.getParcelableExtra("parts_item");

			mPartsData.removePartsList(mItem.getPid());
			// Integer.valueOf selects remove(Object) rather than remove(int index), so the id is
			// removed, not the element at that position.
			mPartsList.remove(Integer.valueOf(mItem.getPid()));
			
			mActivity.onNotifyDataSetChanged();
			// The search list only holds ids once the search view exists, so it is redrawn only then.
			if (mSearchList.remove(Integer.valueOf(mItem.getPid()))) {
				mActivity.onNotifySearchSetChanged();
			}
		}
	}
}
