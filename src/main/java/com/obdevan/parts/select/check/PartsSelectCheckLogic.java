/*
 * Holds the state of the part-selection screen and works out what the activity shows. Parts and
 * part classes for the current team and user are loaded from the app's SQLite helper into one
 * PartsData. mPartsList is the sorted, class-filtered view for the main list, mSearchList is the
 * text-matched view for search, and mSelectItem holds the chosen counts, arriving with the intent
 * and returned through it. Each change updates these lists and then calls back into the activity
 * to refresh the lists and the bottom bar. hid comes from the intent and picks one house's stock,
 * or the total over all houses when it is 0.
 */
package com.obdevan.parts.select.check;

import android.content.Intent;
import android.text.TextUtils;

import com.quadalix.service.R;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsComparator;
import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsSItem;
import com.obdevan.parts.select.SelectItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;

import org.talbenor.data.TeamApplication;

public class PartsSelectCheckLogic {

	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");
	/**
	 * Holds only the all-classes entry until onInitPartsClass rebuilds it from the database; index
	 * 0 always means no class filter.
	 */
	private String[] mClassTitle = { "全部类型" };
	private PartsData mPartsData;
	private TeamApplication mApp;
	private ArrayList<Integer> mPartsList, mSearchList;
	private PartsSelectCheckActivity mActivity;
	private final int hid;
	/**
	 * 0 means no class filter; otherwise a part is kept only when its cid equals this value.
	 */
	private int class_id;
	
	private SelectItem mSelectItem;

	public PartsSelectCheckLogic(PartsSelectCheckActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPartsData = new PartsData();
		mPartsList = new ArrayList<Integer>();
		mSearchList = new ArrayList<Integer>();
		hid = mActivity.getIntent().getIntExtra("house_id", 0);

		mSelectItem =(SelectItem)mActivity.getIntent().getParcelableExtra("select_item");
	}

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

	/**
	 * Order matters: parts are loaded and sorted before onSetSort copies their order into
	 * mPartsList, classes come next for the sort menu, and onSetData runs last to paint the bottom
	 * bar for any parts already selected.
	 */
	protected void onInitData() {
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();

		mApp.getSQLiteHelper().queryParts(mApp, team_id, user_id, mPartsData);
		Collections.sort(mPartsData.getPartsList(), new PartsComparator(mPartsData));
		onSetSort();
		onInitPartsClass();
		onSetData();
	}

	protected void onInitPartsClass() {
		int team_id = mApp.getTeamInfo().getTeam_id();
		int user_id = mApp.getUserInfo().getUser_id();
		mApp.getSQLiteHelper().queryPartsClass(mApp, team_id, user_id, mPartsData);

		// One slot more than the class count, because slot 0 is the all-classes entry; class i
		// goes in slot i + 1.
		mClassTitle = new String[mPartsData.getPartsCListSize() + 1];
		mClassTitle[0] = "全部类型";
		for (int i = 0; i < mPartsData.getPartsCListSize(); i++) {
			int key = mPartsData.getPartsCListItem(i);
			PartsCItem ite = mPartsData.getPartsCMap(key);
			mClassTitle[i + 1] = ite.getClass_name();
		}
		mActivity.onClassSift(mClassTitle);
	}

	/**
	 * With titles [all, A, B], index 2 picks getPartsCListItem(1), which is B's id, and index 0
	 * clears the filter; an index past the titles keeps the old class_id, but the list is still
	 * rebuilt.
	 */
	protected void onSiftClass(int index) {
		if (mClassTitle.length > index) {
			if (index == 0) {
				class_id = 0;
			} else {
				class_id = mPartsData.getPartsCListItem(index - 1);
			}
		}
		onSetSort();
	}

	protected void onSetSort() {
		// Rebuilds from the sorted master list, so filtered rows keep the sort order.
		mPartsList.clear();
		for (int i = 0; i < mPartsData.getPartsListSize(); i++) {
			int key = mPartsData.getPartsListItem(i);
			PartsItem item = mPartsData.getPartsMap(key);
			if (class_id == 0) {
				mPartsList.add(key);
			} else if (class_id == item.getCid()) {
				mPartsList.add(key);
			}
		}
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onSearchList(String edit) {
		mSearchList.clear();
		// Matches case-sensitively as a substring of the name, initial or full field, across all
		// parts whatever the class filter; a blank query leaves the list empty and hides the
		// no-result text.
		if (!TextUtils.isEmpty(edit)) {
			for (int i = 0; i < mPartsData.getPartsListSize(); i++) {
				int key = mPartsData.getPartsListItem(i);
				PartsItem item = mPartsData.getPartsMap(key);
				 if (item.getName().indexOf(edit) != -1
							|| item.getInitial().indexOf(edit) != -1
							|| item.getFull().indexOf(edit) != -1) {
						mSearchList.add(key);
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
	 * A positive count adds the part if it is new, recording its current stock as mcount, then
	 * stores the typed count as scount; zero or less removes the part. mcount is set only on the
	 * first add, so later edits keep the first stock figure.
	 */
	protected void onSetNum(PartsItem item, int num) {
		if (num > 0) {
			PartsSItem mPartsSItem = mSelectItem.getPartsSMap(item.getPid());
			if (!mSelectItem.containsPartsSList(item.getPid())) {
				mSelectItem.addPartsSList(item.getPid());
				mPartsSItem.setPartsItem(item);
				mPartsSItem.setMcount(onGetCount(item));
			} 
			mPartsSItem.setScount(num);
		} else {
			mSelectItem.removePartsSList(item.getPid());
		}
		
		onSetData();
		mActivity.onNotifySelectSetChanged();
	}
	
	/**
	 * Uses the same rule as the adapter's stock column: hid 0 with house counts 2 and 5 gives 7,
	 * while a set hid gives that house's count alone.
	 */
	protected int onGetCount(PartsItem item) {
		int count;
		if (hid == 0) {
			count = 0;
			for (int i = 0; i < item.getPartsHListSize(); i++) {
				int key = item.getPartsHListItem(i);
				count += item.getPartsHMap(key).getCount();
			}
		} else {
			count = item.getPartsHMap(hid).getCount();
		}
		return count;
	}
	
	protected void onDelete(PartsItem item) {
		if (mSelectItem.containsPartsSList(item.getPid())) {
			mSelectItem.removePartsSList(item.getPid());
		}
		
		onSetData();
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifySearchDataSetChanged();
	}
	
	/**
	 * Opens the menu only when something is selected.
	 */
	protected void onClickBottom() {
		if (mSelectItem.getPartsSListSize() > 0) {
			mActivity.onShowMenu();
		}
	}
	
	/**
	 * An empty selection shows the unselected icon, a fixed label and the data_4f4f50 background;
	 * otherwise the choice icon and the summed value appear. The count badge is hidden in both
	 * branches.
	 */
	protected void onSetData() {
		if (mSelectItem.getPartsSListSize() == 0) {
			mActivity.onShowImage(R.drawable.unselected);
			mActivity.onShowNum(0);
			mActivity.onShowSum("未选择");
			mActivity.onShowBackground(mActivity.getResources().getColor(R.color.data_4f4f50));
		} else {
			mActivity.onShowImage(R.drawable.choice);
			double price = 0;
			// sum of (checked count - stock count) * unit price
			for (int i = 0; i < mSelectItem.getPartsSListSize(); i++) {
				int key = mSelectItem.getPartsSListItem(i);
				PartsSItem mPartsSItem = mSelectItem.getPartsSMap(key);
				PartsItem item = mPartsData.getPartsMap(key);
				// With scount 5, mcount 3 and price 2.5 this adds 5.0; with scount 1 against
				// mcount 4 at price 10 it subtracts 30, so the total can be negative and shows as
				// -￥30.00.
				int number = mPartsSItem.getScount() - mPartsSItem.getMcount();
				price += number * item.getPrice();
			}
			mActivity.onShowNum(0);
			mActivity.onShowSum(mFormat.format(price));
			mActivity.onShowBackground(mActivity.getResources().getColor(R.color.data_01c55a));
		}
	}
	
	/**
	 * Returns the selection under "select_item" with result code 12073 and closes the screen; with
	 * nothing selected the tap does nothing.
	 */
	protected void onClickSelect() {
		if (mSelectItem.getPartsSListSize() > 0) {
			Intent intent = new Intent();
			intent.putExtra("select_item", mSelectItem);
			mActivity.setResult(12073, intent);
			mActivity.finish();
		}
	}
}
