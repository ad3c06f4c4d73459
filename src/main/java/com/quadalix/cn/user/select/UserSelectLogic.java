/*
 * Drives a staff picker over a department tree. The constructor fills mTreeData with fixed
 * ("optional") and preselected staff ids from the launching intent, and initData builds the rows
 * for department Did and the breadcrumb ("up list") from the root down to Did. Click handlers add
 * or remove staff, singly or by whole subtree, in the select list, rebuild the rows, and ask the
 * activity to refresh its lists, picked-user count and breadcrumb. Clicks never toggle staff in
 * the optional list. onRegisterReceiver and onUnRegisterReceiver must be called in pairs, because
 * the receiver is held in a single field.
 */
package com.quadalix.cn.user.select;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeData;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.service.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

class UserSelectLogic {

	private UserSelectActivity select;
	private UserSelectReceiver mReceiver;
	private TeamApplication ta;
	private TreeData mTreeData;

	/**
	 * Uids of staff matching the latest search text; UserSelectSearchAdapter reads this list by
	 * position.
	 */
	private ArrayList<Integer> mSearchList;
	/**
	 * Id of the department whose rows are shown; it starts at the user's own department and
	 * changes on drill-down or breadcrumb taps.
	 */
	private int Did;
	private TeamToast mToast;


	public UserSelectLogic(UserSelectActivity select) {
		this.select = select;

		mTreeData = new TreeData();
		ta = (TeamApplication) select.getApplication();
		mSearchList = new ArrayList<Integer>();
		Did = ta.getTeamInfo().getDep_id();
		mToast= TeamToast.getToast(select);

		// Without "user_data" both lists keep whatever a new TreeData holds, so nothing is
		// preselected or fixed.
		UserSelectData mSelectData = select.getIntent().getParcelableExtra("user_data");
		if (mSelectData != null) {
			mTreeData.addAllOptionalList(mSelectData.getOptionalList());
			mTreeData.addAllSelectList(mSelectData.getSelectList());
		}
		select.onShowSelectUser(mTreeData.getSelectListSize());
	}

	protected void onRegisterReceiver() {
		mReceiver = new UserSelectReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mFilter.addAction("com.quadalix.service.data.Location.Action");
		// On API 33 and above, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app;
		// older platforms have no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			select.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			select.registerReceiver(mReceiver, mFilter);
		}
	}

	public void initData(){
		// Rows come first, then the breadcrumb is rebuilt. clearUpList must run before
		// addDepartId, because addDepartId prepends, and stale entries would otherwise stay
		// behind.
		onAddTreeId(ta.getDepartData().getDepartMap(Did));
		mTreeData.clearUpList();
		addDepartId(Did);
		select.onChangedGroupView();
	}

	/**
	 * Rows list staff first, in department order, then subdepartments. Each department row stores
	 * its isDepartSelect state when it is built, so rows must be rebuilt after any change to the
	 * select list.
	 */
	private void onAddTreeId(DepartItem mDepartData) {
		mTreeData.clearTreeIdList();
		int Size = 0;
		for (int i = 0; i < mDepartData.getStaffListSize(); i++) {
			TreeItem mExTreeItem = new TreeItem();
			mExTreeItem.setId(mDepartData.getStaffListItem(i));
			Size++;
			mTreeData.addTreeIdList(mExTreeItem);
		}
		// The chain starts at the user's own department and gains each parent id. For 7 → 3 → 0
		// the list is [7, 3, 0].
		int OrganizeId = ta.getTeamInfo().getDep_id();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(OrganizeId);
		addUpId(list, OrganizeId);
		for (int i = 0; i < mDepartData.getDepartListSize(); i++) {
			int id = mDepartData.getDepartListItem(i);
			TreeItem mExTreeItem = new TreeItem();
			mExTreeItem.setId(id);
			mExTreeItem.setDepart(true);
			mExTreeItem.setSelect(isDepartSelect(id));
			// departments on the own department's parent chain are listed right after the staff
			if (list.contains(id)) {
				// Every match is inserted at the same index, so several chain departments end up
				// in reverse order of listing.
				mTreeData.addTreeIdList(Size, mExTreeItem);
			} else {
				mTreeData.addTreeIdList(mExTreeItem);
			}
		}
		select.onNotifyDataSetChanged();
		select.onNotifyDataSetAddChanged();
		select.onNotifySearchDataSetChanged();
	}

	/**
	 * The first non-positive parent id is also appended before the recursion stops.
	 */
	private void addUpId(ArrayList<Integer> list, int downId) {
		if (downId > 0) {
			DepartItem organizeData = ta.getDepartData().getDepartMap(downId);
			list.add(organizeData.getPdid());
			addUpId(list, organizeData.getPdid());
		}
	}

	public ArrayList<Integer> getSearchList(){
		return mSearchList;
	}

	/**
	 * Optional staff count as chosen even though they are not in the select list.
	 */
	private boolean isStaffSelect(int staffId){
		return mTreeData.containsOptionalList(staffId) ||
				mTreeData.containsSelectList(staffId);
	}

	// 0: something is not selected, 2: nothing left to select, 1: otherwise
	private int isDepartSelect(int departId){
		// Stops at the first unchosen staff member or any subdepartment that returns 0. It returns
		// 2 only when every staff member is optional and every subdepartment is also 2, so an
		// empty department returns 2. Example: 3 staff, 1 optional and 2 selected, gives 3 - 1 ≠
		// 0, so the result is 1.
		DepartItem departItem = ta.getDepartData().getDepartMap(departId);
		if(departItem.getStaffListSize() == 0 &&
				departItem.getDepartListSize() == 0){
			return 2;
		}else{
			int optionalNum = 0;
			for(int i = 0; i < departItem.getStaffListSize(); i++){
				int staffId = departItem.getStaffListItem(i);
				if(!isStaffSelect(staffId)){
					return 0;
				}else if(mTreeData.containsOptionalList(staffId)){
					optionalNum++;
				}
			}

			int departNum = 0;
			for(int i = 0; i < departItem.getDepartListSize(); i++){
				int isSelect = isDepartSelect(departItem.getDepartListItem(i));
				if(isSelect == 0){
					return 0;
				}else if(isSelect == 2){
					departNum++;
				}
			}

			if(departItem.getStaffListSize() - optionalNum == 0 &&
					departNum == departItem.getDepartListSize()){
				return 2;
			}
		}
		return 1;
	}

	/**
	 * Prepends while walking up until id 0, so the list runs from the root down. Example: 7 → 3 →
	 * 0 gives [3, 7].
	 */
	private void addDepartId(int up_id) {
		if (up_id != 0) {
			DepartItem mDInfo = ta.getDepartData().getDepartMap(up_id);
			mTreeData.addUpList(0, up_id);
			addDepartId(mDInfo.getPdid());
		}
	}

	/**
	 * Builds one view per breadcrumb entry. The last entry (the current department) gets the
	 * selected colours, the first gets its own arrow, and middle entries get the spacer colour.
	 * Each view is tagged "index_i" for onClickGroupView, and an empty up list leaves the layout
	 * empty.
	 */
	public void addGroupView(LinearLayout group_layout, View.OnClickListener onClickListener) {
		Resources mResources = ta.getResources();
		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		if (size == 1) {
			View mView = View.inflate(select, R.layout.list_depart_group_item, null);
			TextView group_pre_img = (TextView) mView.findViewById(R.id.group_pre_img);
			TextView group_name_text = (TextView) mView.findViewById(R.id.group_name_text);
			ImageView group_arrow_image = (ImageView) mView.findViewById(R.id.group_arrow_image);

			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text.setBackgroundColor(mResources.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(mResources.getColor(R.color.group_selected_textcolor));
			group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
			group_name_text.setOnClickListener(onClickListener);

			group_layout.addView(mView);
			DepartItem mDepartData = ta.getDepartData().getDepartMap(mTreeData.getUpListItem(0));
			group_name_text.setText(mDepartData.getDname());
			group_name_text.setTag("index_" + 0);
		} else if (size > 1) {
			for (int i = 0; i < size; i++) {
				View mView = View.inflate(select, R.layout.list_depart_group_item, null);
				TextView group_pre_img = (TextView) mView.findViewById(R.id.group_pre_img);
				TextView group_name_text = (TextView) mView.findViewById(R.id.group_name_text);
				ImageView group_arrow_image = (ImageView) mView.findViewById(R.id.group_arrow_image);

				if (i == size - 1) {
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
					group_name_text.setBackgroundColor(mResources.getColor(R.color.group_selected_textbg));
					group_name_text.setTextColor(mResources.getColor(R.color.group_selected_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
				} else {
					if (i == 0) {
						group_pre_img.setBackgroundResource(R.drawable.group_arrow_4);
					} else {
						group_pre_img.setBackgroundColor(mResources.getColor(R.color.group_selectno_space));
					}
					group_name_text.setBackgroundColor(mResources.getColor(R.color.group_selectno_textbg));
					group_name_text.setTextColor(mResources.getColor(R.color.group_selectno_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_5);
				}
				group_name_text.setOnClickListener(onClickListener);
				group_layout.addView(mView);
				DepartItem mDepartData = ta.getDepartData().getDepartMap(mTreeData.getUpListItem(i));
				group_name_text.setText(mDepartData.getDname());
				group_name_text.setTag("index_" + i);
			}
		}
	}

	public void onClickGroupView(String tag) {
		// Tags that do not parse throw NumberFormatException, which the catch swallows, so nothing
		// happens.
		String index = tag.replace("index_", "");
		try {
			int position = Integer.valueOf(index);
			// Tapping the last (current) entry does nothing. Example: [3, 7, 9] with "index_1"
			// becomes [3, 7] and shows department 7.
			if (position < mTreeData.getUpListSize() - 1) {
				// The entries are copied out first so they can still be read after clearUpList.
				ArrayList<Integer> mList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for (int i = 0; i < mList.size(); i++) {
					if (i <= position) {
						mTreeData.addUpList(mList.get(i));
					} else {
						break;
					}
				}
				select.onChangedGroupView();
				Did = mTreeData.getUpListItem(position);
				onAddTreeId(ta.getDepartData().getDepartMap(Did));
				select.onSetFirstSelection();
			}
		} catch (Exception e) {
		}
	}

	public void onItemClick(int position) {
		TreeItem mTreeItem = mTreeData.getTreeIdListItem(position);
		if (!mTreeItem.isDepart()) {
			if (!mTreeData.containsOptionalList(mTreeItem.getId())) {
				// Optional staff were excluded above, so this only tests membership in the select
				// list.
				if(isStaffSelect(mTreeItem.getId())){
					mTreeData.removeSelectList(mTreeItem.getId());
				}else{
					mTreeData.addSelectList(mTreeItem.getId());
				}
				select.onNotifyDataSetChanged();
				select.onNotifyDataSetAddChanged();
				select.onShowSelectUser(mTreeData.getSelectListSize());
			}
		} else {
			// Drilling into a department pushes it onto the breadcrumb before its rows are built.
			int id = mTreeItem.getId();
			Did = id;
			mTreeData.addUpList(id);
			select.onChangedGroupView();
			onAddTreeId(ta.getDepartData().getDepartMap(Did));
			select.onSetFirstSelection();
		}
	}

	/**
	 * Cycles the row's stored state: 2 (nothing left to pick) is ignored, 1 clears the subtree's
	 * non-optional staff, and 0 selects them all. The state is updated in place, without
	 * rebuilding the rows.
	 */
	public void onItemClickDepart(TreeItem mTreeItem){
		if(mTreeItem.getSelect() == 2){
			return;
		}else if(mTreeItem.getSelect() == 1){
			removeSelect(mTreeItem.getId());
			mTreeItem.setSelect(0);
		}else if(mTreeItem.getSelect() == 0){
			addSelect(mTreeItem.getId());
			mTreeItem.setSelect(1);
		}

		select.onShowSelectUser(mTreeData.getSelectListSize());
		select.onNotifyDataSetChanged();
		select.onNotifyDataSetAddChanged();
	}

	/**
	 * Recurses through every subdepartment and skips staff already selected or optional, so no
	 * duplicates are added.
	 */
	private void addSelect(int did){
		DepartItem departItem = ta.getDepartData().getDepartMap(did);
		for(int i = 0; i< departItem.getStaffListSize(); i++){
			int staffId = departItem.getStaffListItem(i);
			if(!mTreeData.containsSelectList(staffId) &&
					!mTreeData.containsOptionalList(staffId)){
				mTreeData.addSelectList(staffId);
			}
		}
		for(int i = 0; i < departItem.getDepartListSize(); i++ ){
			int departId = departItem.getDepartListItem(i);
			addSelect(departId);
		}
	}

	/**
	 * Removes each non-optional staff member in the whole subtree.
	 */
	private void removeSelect(int did){
		DepartItem departItem = ta.getDepartData().getDepartMap(did);
		for(int i = 0; i< departItem.getStaffListSize(); i++){
			int staffId = departItem.getStaffListItem(i);
			if(!mTreeData.containsOptionalList(staffId)){
				mTreeData.removeSelectList(staffId);
			}
		}
		for(int i = 0; i < departItem.getDepartListSize(); i++ ){
			int departId = departItem.getDepartListItem(i);
			removeSelect(departId);
		}
	}

	public void onPicItemClick(int position) {
		// The position indexes the select list, not the tree rows; rebuilding the rows afterwards
		// recomputes the department states.
		mTreeData.removeSelectList(mTreeData.getSelectListItem(position));
		DepartItem departItem = ta.getDepartData().getDepartMap(Did);
		select.onShowSelectUser(mTreeData.getSelectListSize());
		onAddTreeId(departItem);
	}

	public void onSearchItemClick(int position) {
		// Uses the same toggle rule as a staff row in onItemClick. The rows are rebuilt because
		// department states may change.
		int staffId = mSearchList.get(position);
		if (!mTreeData.containsOptionalList(staffId)) {
			if(isStaffSelect(staffId)){
				mTreeData.removeSelectList(staffId);
			}else{
				mTreeData.addSelectList(staffId);
			}
			onAddTreeId(ta.getDepartData().getDepartMap(Did));
			select.onShowSelectUser(mTreeData.getSelectListSize());
		}
	}

	public TreeData getTreeData(){
		return mTreeData;
	}

	public void onClickCreate() {
		if(mTreeData.getSelectListSize() > 0){
			select.onSelectedUserList(mTreeData.getSelectList());
		}else{
			mToast.showToast(R.string.staff_executors_hint);
		}
	}

	/**
	 * Case-sensitive substring match against the name, the uid as decimal text and two more staff
	 * fields; for example, "12" matches uid 3120. Empty text only clears the results.
	 */
	public void onSearchList(String text){
		if(!TextUtils.isEmpty(text)){
			mSearchList.clear();
			for(int i = 0; i < ta.getDepartData().getDepartStaffSize(); i++){
				int staffId = ta.getDepartData().getDepartStaffItem(i);
				StaffItem staffItem = ta.getDepartData().getStaffMap(staffId);
				if(staffItem.getUname().indexOf(text) != -1 ||
						("" + staffItem.getUid()).indexOf(text) != -1 ||
						staffItem.getSprll1().indexOf(text) != -1 ||
						staffItem.getSprll2().indexOf(text) != -1){
					mSearchList.add(staffItem.getUid());
				}
			}
			// The view passed to onShowVisibility is shown only when nothing matches.
			int visibility = mSearchList.size() > 0 ? View.GONE : View.VISIBLE;
			select.onShowVisibility(visibility);
			select.onNotifySearchDataSetChanged();
		}else{
			mSearchList.clear();
			select.onNotifySearchDataSetChanged();
		}
	}

	protected void onUnRegisterReceiver() {
		select.unregisterReceiver(mReceiver);
	}

	/**
	 * Resets to the user's own department and replaces the user's picks with the intent's
	 * preselection. The optional list is kept, then initData rebuilds the rows and breadcrumb.
	 */
	protected void onRevTeamOrganization(String item) {
		Did = ta.getTeamInfo().getDep_id();
		mTreeData.clearSelectList();
		UserSelectData mSelectData = select.getIntent().getParcelableExtra("user_data");
		if (mSelectData != null) {
			mTreeData.addAllSelectList(mSelectData.getSelectList());
		}
		select.onShowSelectUser(mTreeData.getSelectListSize());
		initData();
	}
}
