/*
 * Drives navigation through the team's department tree. Its shared state is mTreeData and the
 * field Did. mTreeData holds the rows of the open department and a breadcrumb path whose first
 * entry is -1, a root crumb, followed by department ids. Did is the open department, starting at
 * the top ancestor of the user's own department. Clicks on rows, breadcrumbs and create actions
 * read and update that state, then call back into the activity to redraw the list and breadcrumb
 * bar. Broadcasts reset the view to the top department. onRegisterReceiver must come before
 * onUnRegisterReceiver.
 */
package com.quadalix.cn.teammanager;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.TreeData;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.service.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

class TeamManagerLogic {

	private TeamManagerActivity mTeamManager;
	private TeamManagerReceiver mReceiver;

	private TeamApplication mApp;

	private TreeData mTreeData;

	/**
	 * The open department id. It is -1 after the root breadcrumb is chosen.
	 */
	private int Did;

	protected TeamManagerLogic(TeamManagerActivity mTeamManager) {
		super();
		this.mTeamManager = mTeamManager;
		mTreeData = new TreeData();
		mApp = (TeamApplication) mTeamManager.getApplication();

		// The user's department and every ancestor must exist in the department data before
		// construction, or the lookup chain fails.
		Did = getUpDepartmentId(mApp.getTeamInfo().getDep_id());
	}

	/**
	 * 获取顶级部门id
	 * @param DepartId
	 * @return
	 */
	private int getUpDepartmentId(int DepartId) {
		// Climbs parent links until a department with parent 0 is found. For department 7 with
		// parent 3, and 3 with parent 0, the result is 3.
		DepartItem dItem = mApp.getDepartData().getDepartMap(DepartId);
		if (dItem.getPdid() == 0) {
			return dItem.getDep_id();
		}else{
			return getUpDepartmentId(dItem.getPdid());
		}
	}

	protected TreeData getTreeData() {
		return mTreeData;
	}

	/**
	 * 注册广播接收者
	 */
	protected void onRegisterReceiver() {
		// A fresh receiver is created each time, so each register call must be matched by one
		// unregister.
		mReceiver = new TeamManagerReceiver(this);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mFilter.addAction("com.quadalix.service.data.Create_Updata");
		mTeamManager.registerReceiver(mReceiver, mFilter);
	}

	/**
	 * 解绑广播接收者
	 */
	protected void onUnRegisterReceiver() {
		mTeamManager.unregisterReceiver(mReceiver);
	}

	/**
	 * 初始化总部门数据
	 */
	protected void initData() {
		// Builds the rows first, then the breadcrumb path. addDepartId prepends each id from Did
		// upward, so the path reads top-down. The final prepend of -1 yields, for top department
		// 3, the path [-1, 3].
		DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		mTreeData.clearUpList();
		addDepartId(Did);
		mTreeData.addUpList(0, -1);
		mTeamManager.onChangedGroupView();
	}

	/**
	 * 添加显示列表数据
	 * @param mItem
	 */
	private void onAddTreeId(DepartItem mItem) {
		// Rows are rebuilt from scratch: staff first, then sub-departments.
		mTreeData.clearTreeIdList();
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			TreeItem tItem = new TreeItem();
			tItem.setId(mItem.getStaffListItem(i));
			mTreeData.addTreeIdList(tItem);
		}

		// This local shadows the Did field and holds the user's own department, not the open one.
		int Did = mApp.getTeamInfo().getDep_id();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(Did);
		// For a user in 7, under 3, under 0, the list becomes [7, 3, 0]. The trailing 0 comes from
		// adding the parent before testing it.
		addUpId(list, Did);

		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			TreeItem tItem = new TreeItem();

			int departId = mItem.getDepartListItem(i);
			tItem.setId(departId);
			tItem.setDepart(true);

			// A sub-department on the user's own chain is inserted right after the staff rows, so
			// it leads the department rows. Any other sub-department is appended in its original
			// order.
			if (list.contains(departId)) {
				mTreeData.addTreeIdList(mItem.getStaffListSize(), tItem);
			}else{
				mTreeData.addTreeIdList(tItem);
			}
		}
		mTeamManager.onNotifyDataSetChanged();
	}

	/**
	 * 添加父部门ID
	 * @param list
	 * @param Did
	 */
	private void addUpId(ArrayList<Integer> list, int Did) {
		// Recursion stops once a parent id of 0 or below is reached.
		if (Did > 0) {
			DepartItem dItem = mApp.getDepartData().getDepartMap(Did);
			list.add(dItem.getPdid());
			addUpId(list, dItem.getPdid());
		}
	}

	/**
	 * 添加上级部门ID
	 * @param DepartUpId
	 */
	private void addDepartId(int DepartUpId){
		// Prepends at index 0 while climbing, so the top ancestor ends up first and DepartUpId
		// last.
		if (DepartUpId != 0) {
			DepartItem mItem = mApp.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(mItem.getPdid());
		}
	}

	/**
	 * 添加顶部部门列表
	 * @param group_layout
	 * @param listener
	 */
	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener){
		Resources mResources = mApp.getResources();
		// The bar is rebuilt from the whole path on every call, so calls can repeat without adding
		// duplicate crumbs.
		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		// A path with one entry shows only the selected root label. An empty path shows nothing.
		if (size == 1) {
			View item_layout = View.inflate(mTeamManager, R.layout.list_depart_group_item, null);
			TextView group_pre_img = (TextView) item_layout.findViewById(R.id.group_pre_img);
			TextView group_name_text = (TextView) item_layout.findViewById(R.id.group_name_text);
			ImageView group_arrow_image = (ImageView) item_layout.findViewById(R.id.group_arrow_image);

			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text.setBackgroundColor(mResources.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(mResources.getColor(R.color.group_selected_textcolor));
			group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
			group_name_text.setOnClickListener(listener);
			group_layout.addView(item_layout);


			group_name_text.setText("部门目录");
			String tag = "index_0";
			group_name_text.setTag(tag);
		}else if (size > 1) {
			for (int i = 0; i < size; i++) {
				View item_layout = View.inflate(mTeamManager, R.layout.list_depart_group_item, null);
				TextView group_pre_img = (TextView) item_layout.findViewById(R.id.group_pre_img);
				TextView group_name_text = (TextView) item_layout.findViewById(R.id.group_name_text);
				ImageView group_arrow_image = (ImageView) item_layout.findViewById(R.id.group_arrow_image);

				// The last crumb is the open department and uses the selected style. The first
				// non-last crumb gets the leading arrow, and middle crumbs get a plain spacer.
				if (i == (size - 1)) {
					group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
					group_name_text.setBackgroundColor(mResources.getColor(R.color.group_selected_textbg));
					group_name_text.setTextColor(mResources.getColor(R.color.group_selected_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
				}else{
					if (i == 0) {
						group_pre_img.setBackgroundResource(R.drawable.group_arrow_4);
					}else{
						group_pre_img.setBackgroundColor(mResources.getColor(R.color.group_selectno_space));
					}
					group_name_text.setBackgroundColor(mResources.getColor(R.color.group_selectno_textbg));
					group_name_text.setTextColor(mResources.getColor(R.color.group_selectno_textcolor));
					group_arrow_image.setBackgroundResource(R.drawable.group_arrow_5);
				}
				group_name_text.setOnClickListener(listener);
				group_layout.addView(item_layout);

				int Did = mTreeData.getUpListItem(i);
				if (Did == -1) {
					group_name_text.setText("部门目录");
				}else{
					DepartItem dItem = mApp.getDepartData().getDepartMap(Did);
					group_name_text.setText(dItem.getDname());
				}

				// The tag records the crumb's path index, which onClickGroupView parses back.
				String tag = "index_"+i;
				group_name_text.setTag(tag);
			}
		}
	}

	protected void onItemClick(int position) {
		TreeItem mItem = mTreeData.getTreeIdListItem(position);
		if (mItem.isDepart()) {
			// Opening a sub-department appends it to the path, redraws the bar, refills the rows
			// and scrolls back to the top.
			Did = mItem.getId();
			mTreeData.addUpList(Did);
			mTeamManager.onChangedGroupView();
			DepartItem dItem = mApp.getDepartData().getDepartMap(Did);
			onAddTreeId(dItem);
			mTeamManager.onSetFirstSelection();
		}else{
			Intent intent = new Intent(mTeamManager, EmpInfoActivity.class);
			// Staff rows open the employee screen, passing the row id as "uid".
			intent.putExtra("uid", mItem.getId());
			mTeamManager.startActivity(intent);
		}
	}

	protected void onClickGroupView(String tag) {
		// A tag that doesn't parse to an int throws before any state changes, and the exception is
		// caught, so nothing happens.
		String index = tag.replace("index_", "");
		try {
			int index_int = Integer.valueOf(index);
			int size = mTreeData.getUpListSize();
			// Clicking the last crumb, the open department, does nothing. With path [-1, 3, 9, 12]
			// and index 1, the path becomes [-1, 3] and department 3 is reopened.
			if (index_int < (size - 1)) {
				ArrayList<Integer> mList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for (int i = 0; i < mList.size(); i++) {
					if (i <= index_int) {
						mTreeData.addUpList(mList.get(i));
					}
				}
				mTeamManager.onChangedGroupView();
				Did = mTreeData.getUpListItem(index_int);
				if (Did == -1) {
					// For the root crumb, the list shows one row: the department that followed -1
					// in the old path, which is the top department.
					int topId = mList.get(1);
					mTreeData.clearTreeIdList();
					TreeItem tItem = new TreeItem();
					tItem.setId(topId);
					tItem.setDepart(true);
					mTreeData.addTreeIdList(tItem);
					mTeamManager.onNotifyDataSetChanged();
				}else{
					DepartItem dItem = mApp.getDepartData().getDepartMap(Did);
					onAddTreeId(dItem);
					mTeamManager.onSetFirstSelection();
				}
			}
		} catch (Exception e) {
		}
	}

	protected void onClickDepart(int DepartId){
		Intent mIntent = new Intent(mTeamManager, DepartInfoActivity.class);
		mIntent.putExtra("Did", DepartId);
		mTeamManager.startActivity(mIntent);
	}

	protected void onCreateDepart(){
		Intent intent = new Intent(mTeamManager, CreataDepartActivity.class);
		int did = Did;
		// After the root crumb sets Did to -1, the new department is placed under the top
		// department.
		if (did == -1) {
			did = getUpDepartmentId(mApp.getTeamInfo().getDep_id());
		}
		intent.putExtra("Did", did);
		mTeamManager.startActivity(intent);
	}

	protected void onCreateEmp(){
		Intent intent = new Intent(mTeamManager, CreataEmpActivity.class);
		int did = Did;
		if (did == -1) {
			did = getUpDepartmentId(mApp.getTeamInfo().getDep_id());
		}
		intent.putExtra("Did", did);
		mTeamManager.startActivity(intent);
	}
	
	protected void onRevTeamOrganization(String json){
		// Both broadcast handlers drop the current navigation path and reopen the top department
		// from fresh data.
		Did = getUpDepartmentId(mApp.getTeamInfo().getDep_id());
		initData();
	}

	protected void onUpdataTeam() {
		Did = getUpDepartmentId(mApp.getTeamInfo().getDep_id());
		initData();
	}

}
