/*
 * Drives a staff picker that walks a department tree. It keeps the chosen staff ids in a shared
 * SelectData, which the activity and adapters read, and it rebuilds the visible list and the
 * breadcrumb path whenever the user moves between departments. Clicks on staff, department
 * checkboxes, search hits and the bottom avatar strip each change the selection and then ask the
 * activity to refresh. initData registers a broadcast receiver and builds the first view; each
 * organisation update it receives rebuilds from the team's own department again.
 */
package com.quadalix.cn.team.select.user;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.team.TeamInstance;
import com.quadalix.service.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class UserSelectLogic {

	private UserSelectActivity mActivity;
	private TeamApplication mApp;
	/**
	 * Department whose children are currently shown; onSearchItemClick and onPicItemClick rebuild
	 * the list from it after changing the selection.
	 */
	private int Did;

	/**
	 * Holds the selection, the shown ids, the breadcrumb ids and the per-id SelectItem state that
	 * every handler below reads and changes.
	 */
	private SelectData mSelectData;
	private ArrayList<Integer> mSearchList;

	private UserSelectReceiver mReceiver;

	private boolean isMultiple = true;//是否多选

	public UserSelectLogic(UserSelectActivity mActivity){
		this.mActivity = mActivity;
		this.mApp = (TeamApplication)mActivity.getApplication();

		mSelectData = new SelectData();
		mSearchList = new ArrayList<Integer>();

		Intent intent = mActivity.getIntent();

		// Ids passed in by the caller pre-seed the selection, so a reopened picker starts with its
		// earlier picks.
		ArrayList<Integer> selectList = intent.getIntegerArrayListExtra("SelectList");
		if(selectList != null){
			mSelectData.getSelectList().addAll(selectList);
		}
	}

	protected SelectData getSelectData() {
		return mSelectData;
	}

	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	protected void onRegisterReceiver(){
		mReceiver = new UserSelectReceiver(this);
		// Only this one action is listened for; the receiver filters it further by its type extra.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, intentFilter);
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void setMultiple(boolean multiple) {
		isMultiple = multiple;
	}

	protected boolean isMultiple() {
		return isMultiple;
	}

	protected void onSetSelectList(ArrayList<Integer> selectList){
		mSelectData.getSelectList().clear();
		mSelectData.getSelectList().addAll(selectList);
	}

	protected void onSetCheckedList(ArrayList<Integer> selectList){
		mSelectData.getCheckedList().clear();
		mSelectData.getCheckedList().addAll(selectList);
	}

	protected void onSetUnCheckedList(ArrayList<Integer> selectList){
		mSelectData.getUnCheckedList().clear();
		mSelectData.getUnCheckedList().addAll(selectList);
	}

	//设置数据源
	protected void initData(){
		onRegisterReceiver();

		onDataSetChanged();
	}

	/**
	 * Resets to the team's own department, so a refresh always drops any department the user had
	 * navigated into.
	 */
	protected void onDataSetChanged(){
		DepartItem mItem = null;
		Did = mApp.getTeamInfo().getDep_id();
		mItem = mApp.getDepartData().getDepartMap(Did);

		onAddTreeId(mItem);

		// The breadcrumb is cleared before addDepartId prepends ids, otherwise the old path would
		// stay in front of the new one.
		mSelectData.getUpDepList().clear();
		addDepartId(mItem.getDep_id());

		mActivity.onChangedGroupView();
	}

	//设置列表数据
	private void onAddTreeId(DepartItem mItem){
		mSelectData.getShowList().clear();
		int deptId = mApp.getTeamInfo().getDep_id();

		ArrayList<Integer> depList = new ArrayList<Integer>();
		depList.add(deptId);
		addUpId(depList, deptId);
		//员工放前部
		for(int i = 0 ; i < mItem.getStaffListSize() ; i ++){
			int staffId = mItem.getStaffListItem(i);
			// Staff that fail isChecked are left out of the list entirely, not shown as disabled.
			if(mSelectData.isChecked(staffId)){
				mSelectData.getShowList().add(staffId);
			}
		}

		int staff = mSelectData.getShowList().size();
		//部门放  最后部
		for(int i = 0 ; i < mItem.getDepartListSize() ; i ++){
			int departId  = mItem.getDepartListItem(i);
			// SelectItem state is kept per id in the show map, so each rebuild refreshes a
			// department's checkbox state from the current selection.
			SelectItem item = mSelectData.getShowMap(departId);
			item.isDepart = true;
			item.select = isDepartSelect(departId);
			if(depList.contains(departId)){
				mSelectData.getShowList().add(staff, departId);
			}else{
				mSelectData.getShowList().add(departId);
			}
		}

		mActivity.onNotifyDataSetChanged();
	}

	//添加所有上级部门id
	private void addUpId(ArrayList<Integer> depList, int depId){
		if(depId > 0){
			DepartItem mItem = mApp.getDepartData().getDepartMap(depId);
			depList.add(mItem.getPdid());
			addUpId(depList, mItem.getPdid());
		}
	}

	/**
	 * 部门可选择
	 * @return 0不，1全选，2不可选
	 */
	private int isDepartSelect(int depId){
		// A department with no staff and no sub-departments gets 2. Otherwise the result is 0 if
		// any selectable staff member is unselected, or if any sub-department returns 0; if not,
		// it is 1. A sub-department that returns 2 does not turn the parent into 0.
		int result = 2;
		DepartItem mItem = mApp.getDepartData().getDepartMap(depId);
		if(mItem.getStaffListSize() == 0 && mItem.getDepartListSize() == 0){
			result = 2;
		}else{
			int num = 1;
			for(int i = 0 ; i < mItem.getStaffListSize() ; i ++){
				int staffId = mItem.getStaffListItem(i);
				if(mSelectData.isChecked(staffId) && !mSelectData.getSelectList().contains(staffId)){
					num = 0;
					break;
				}
			}

			if(num == 1){
				for(int i = 0 ; i < mItem.getDepartListSize() ; i ++){
					int itemId = mItem.getDepartListItem(i);
					int n = isDepartSelect(itemId);
					if(n == 0){
						num = 0;break;
					}
				}
			}
			result = num;
		}
		return result;
	}

	//取消预选该部门及子部门的所有员工
	private void onDepRemoveSelect(int depId){
		DepartItem mDepItem = mApp.getDepartData().getDepartMap(depId);
		for(int i = 0 ; i < mDepItem.getStaffListSize() ; i ++){
			int staffId = mDepItem.getStaffListItem(i);
			mSelectData.getSelectList().remove((Integer)staffId);
		}
		for(int i = 0 ; i < mDepItem.getDepartListSize() ; i ++){
			int dep = mDepItem.getDepartListItem(i);
			onDepRemoveSelect(dep);
		}
	}

	//添加该部门及子部门可见的所有员工
	private void onDepAddSelect(int depId){
		DepartItem mDepItem = mApp.getDepartData().getDepartMap(depId);
		for(int i = 0 ; i < mDepItem.getStaffListSize() ; i ++){
			int staffId = mDepItem.getStaffListItem(i);
			if(mSelectData.isChecked(staffId)){
				if(!mSelectData.getSelectList().contains(staffId)){
					mSelectData.getSelectList().add(staffId);
				}
			}
		}
		for(int i = 0 ; i < mDepItem.getDepartListSize() ; i ++){
			int dep = mDepItem.getDepartListItem(i);
			onDepAddSelect(dep);
		}
	}

	//添加部门路径
	protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener) {
		View mView = null;
		TextView group_pre_img = null;
		ImageView group_arrow_img = null;
		TextView group_name_text = null;
		Resources mResources = mApp.getResources();
		group_layout.removeAllViews();
		int size = mSelectData.getUpDepList().size();
		if(size == 1){
			mView = View.inflate(mActivity, R.layout.list_depart_group_item, null);
			group_pre_img = (TextView)mView.findViewById(R.id.group_pre_img);
			group_name_text = (TextView)mView.findViewById(R.id.group_name_text);
			group_arrow_img = (ImageView)mView.findViewById(R.id.group_arrow_image);

			group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
			group_name_text.setBackgroundColor(mResources.getColor(R.color.group_selected_textbg));
			group_name_text.setTextColor(mResources.getColor(R.color.group_selected_textcolor));
			group_arrow_img.setBackgroundResource(R.drawable.group_arrow_2);
			group_name_text.setOnClickListener(listener);

			group_layout.addView(mView);

			Integer did = mSelectData.getUpDepList().get(0);
			DepartItem depItem = mApp.getDepartData().getDepartMap(did);
			group_name_text.setText(depItem.getDname());
			group_name_text.setTag("index_" + 0);
		}else if(size > 1){
			for(int i = 0 ; i < size ; i ++){
				mView = View.inflate(mActivity, R.layout.list_depart_group_item, null);
				group_pre_img = (TextView)mView.findViewById(R.id.group_pre_img);
				group_name_text = (TextView)mView.findViewById(R.id.group_name_text);
				group_arrow_img = (ImageView)mView.findViewById(R.id.group_arrow_image);
				if(i == (size-1)){//选中部门

					group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
					group_name_text.setBackgroundColor(mResources.getColor(R.color.group_selected_textbg));
					group_name_text.setTextColor(mResources.getColor(R.color.group_selected_textcolor));
					group_arrow_img.setBackgroundResource(R.drawable.group_arrow_2);
				}else{
					if(i == 0){
						group_pre_img.setBackgroundResource(R.drawable.group_arrow_4);
					}else{
						group_pre_img.setBackgroundColor(mResources.getColor(R.color.group_selectno_space));
					}

					group_name_text.setBackgroundColor(mResources.getColor(R.color.group_selectno_textbg));
					group_name_text.setTextColor(mResources.getColor(R.color.group_selectno_textcolor));
					group_arrow_img.setBackgroundResource(R.drawable.group_arrow_5);
				}
				group_name_text.setOnClickListener(listener);
				group_layout.addView(mView);

				Integer did = mSelectData.getUpDepList().get(i);
				DepartItem depItem = mApp.getDepartData().getDepartMap(did);

				group_name_text.setText(depItem.getDname());
				group_name_text.setTag("index_" + i);
			}
		}
	}

	/**
	 * Prepends each id so the root ends up first; for department 7 under 3 under 0 the path
	 * becomes [3, 7]. The climb stops at id 0, or at an outlet department whose outlet id is not
	 * in the team's outlet list, so that department becomes the first crumb.
	 */
	private void addDepartId(int dep_up_id){
		if(dep_up_id != 0){
			DepartItem mItem = mApp.getDepartData().getDepartMap(dep_up_id);
			mSelectData.getUpDepList().add(0, dep_up_id);

			if(mItem.getIs_outlet() == 0
					|| TeamInstance.getInstance(mApp).containsOutletList(mItem.getOutlet_id())){
				addDepartId(mItem.getPdid());
			}
		}
	}

	//通讯录搜索
	protected void onSearchList(String paramter){
		mSearchList.clear();
		if(!TextUtils.isEmpty(paramter)){
			for(int i = 0 ; i < mApp.getDepartData().getDepartStaffSize() ; i ++){
				Integer staff_id = mApp.getDepartData().getDepartStaffItem(i);
				StaffItem staffItem = mApp.getDepartData().getStaffMap(staff_id);
				String staffName = staffItem.getUname();
				String staffId = "" + staffItem.getUid();
				String phone1 = staffItem.getSprll1();
				String phone2 = staffItem.getSprll2();
				if(staffName.indexOf(paramter) != -1
						|| staffId.indexOf(paramter) != -1
						|| phone1.indexOf(paramter) != -1
						|| phone2.indexOf(paramter) != -1){
					mSearchList.add(staffItem.getUid());
				}
			}
			// The empty-result view is hidden when there are hits and shown when there are none.
			mActivity.onShowVisibility(mSearchList.size() > 0 ? View.GONE : View.VISIBLE);
			mActivity.onNotifySearchDataSetChanged();
		}else{
			mActivity.onNotifySearchDataSetChanged();
		}
	}

	//部门路径点击事件
	protected void onClickGroupView(String tag){
		// Clicking the last (current) crumb changes nothing. An earlier index cuts the path back
		// to index + 1 entries and shows that department. A tag that does not parse fails in
		// valueOf before the path is touched.
		String index = tag.replace("index_", "");
		try {
			int indexs = Integer.valueOf(index);
			if(indexs < mSelectData.getUpDepList().size() - 1){
				ArrayList<Integer> mTempList = new ArrayList<Integer>(mSelectData.getUpDepList());
				mSelectData.getUpDepList().clear();
				for(int i = 0 ; i < mTempList.size() ; i ++){
					if(i <= indexs){
						mSelectData.getUpDepList().add(mTempList.get(i));
					}else{
						break;
					}
				}

				mActivity.onChangedGroupView();

				Did = mSelectData.getUpDepList().get(indexs);
				DepartItem mItem = mApp.getDepartData().getDepartMap(Did);

				onAddTreeId(mItem);

				mActivity.onSetFirstSelection();
			}
		} catch (Exception e) {

		}
	}

	//列表点击事件
	protected void onItemClick(int position){
		// Show-list ids mix staff and departments, and the SelectItem's isDepart flag decides how
		// a click is handled.
		if(position >= 0){
			int staffId = mSelectData.getShowList().get(position);
			SelectItem item = mSelectData.getShowMap(staffId);
			if(!item.isDepart){//员工
				if(mSelectData.isChecked(staffId)){//可选
					// Single mode replaces the whole selection with this one id; multiple mode
					// toggles it.
					if(!isMultiple){//单选
						mSelectData.getSelectList().clear();
						mSelectData.getSelectList().add(staffId);
						mActivity.onNotifyDataSetChanged();

						mActivity.onNotifyDataSetAddChanged();
					}else{//多选
						if(mSelectData.getSelectList().contains(staffId)){
							mSelectData.getSelectList().remove((Integer)staffId);
						}else{
							mSelectData.getSelectList().add(staffId);
						}

						mActivity.onNotifyDataSetChanged();
						mActivity.onNotifyDataSetAddChanged();
					}
				}
			}else{//部门
				// Entering a department appends it to the breadcrumb and redraws the path before
				// the list is rebuilt from it.
				Did = staffId;
				mSelectData.getUpDepList().add(Did);
				mActivity.onChangedGroupView();

				DepartItem mItem = mApp.getDepartData().getDepartMap(Did);

				onAddTreeId(mItem);

				mActivity.onSetFirstSelection();
			}
		}
	}

	//部门勾选事件
	protected void onItemClickDepart(SelectItem item){
		if(item.select == 2){
			//不可选
			return;
		}else if(item.select == 1){//全选
			onDepRemoveSelect(item.id);
			item.select = 0;
		}else if(item.select == 0){//未选
			onDepAddSelect(item.id);
			item.select = 1;
		}
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifyDataSetAddChanged();
	}

	//搜索列表点击事件
	protected void onSearchItemClick(int position){
		int staff_id = mSearchList.get(position);
		// Search hits are toggled only if isChecked is true, the same as list clicks.
		if(!mSelectData.isChecked(staff_id)){

		}else{
			if(!isMultiple){//单选
				mSelectData.getSelectList().clear();
				mSelectData.getSelectList().add(staff_id);
				mActivity.onNotifyDataSetChanged();
				mActivity.onNotifyDataSetAddChanged();
			}else{//多选
				if(mSelectData.getSelectList().contains(staff_id)){
					mSelectData.getSelectList().remove((Integer)staff_id);
				}else{
					mSelectData.getSelectList().add(staff_id);
				}
				mActivity.onNotifyDataSetAddChanged();

				// The department list is rebuilt so its checkbox states follow a selection changed
				// from the search results.
				onAddTreeId(mApp.getDepartData().getDepartMap(Did));
				mActivity.onNotifyDataSetAddChanged();
			}
		}

	}

	//底部选中项头像点击事件
	protected void onPicItemClick(int position){
		// Positions here index the selection itself, as in UserSelectedAdapter, not the shown
		// list.
		int staffId = mSelectData.getSelectList().get(position);
		mSelectData.getSelectList().remove((Integer)staffId);
		onAddTreeId(mApp.getDepartData().getDepartMap(Did));
		mActivity.onNotifyDataSetAddChanged();
	}

	protected void onClickSave(){
		mActivity.onClickSave(mSelectData.getSelectList());
	}

	//接收服务器返回数据
	protected void onRevTeamOrganization(String result){
		onDataSetChanged();
	}
}
