/*
 * Drives the team screen's department browser. It holds the department being viewed, a breadcrumb
 * of departments (the up list) and the rows shown under it (the tree id list), both kept in
 * TreeData. onNotifyDataSetChanged resets the view to the user's own department, onItemClick
 * drills into a child, and onClickGroupView cuts the breadcrumb back. The contacts_type from the
 * user's role limits which staff and departments appear. TeamReceiver forwards server broadcasts
 * to the onRev methods. initData must run first, because it registers the receiver and reads
 * contacts_type.
 */
package com.quadalix.cn.team;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.DepartPackage;
import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeData;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.cn.login.LoginPackage;
import com.quadalix.cn.teammanager.CreataDepartActivity;
import com.quadalix.cn.teammanager.CreataEmpActivity;
import com.quadalix.cn.teammanager.DepartInfoActivity;
import com.quadalix.service.R;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class TeamLogic {
		
	private TeamActivity mActivity;
	private TeamApplication mApp;
	private TeamReceiver mReceiver;
	private DepartPackage mPackage;
	private LoginPackage mLoginPackage;
	
	/**
	 * Uids of staff matching the last search, in department-data order.
	 */
	private ArrayList<Integer> mSearchList;
	private TreeData mTreeData;
	
	/**
	 * Department currently shown; it is handed to the create and info screens.
	 */
	private int Did;
	/**
	 * Set to true when the misc info request is sent; only the setter changes it otherwise.
	 */
	private boolean isHeadLoading;
	
	/**
	 * Read once in initData; 0 means all contacts, 1 the user's department, 2 only the user, as
	 * onAddTreeId and isContacts apply it.
	 */
	private int contacts_type;
	
	public TeamLogic(TeamActivity mActivity){
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = DepartPackage.getInstance(mApp);
		mLoginPackage = LoginPackage.getInstance(mApp);
		
		mSearchList = new ArrayList<Integer>();
		mTreeData = new TreeData();
	}
	
	public boolean isHeadLoading() {
		return isHeadLoading;
	}

	public void setHeadLoading(boolean isHeadLoading) {
		this.isHeadLoading = isHeadLoading;
	}
	
	protected ArrayList<Integer> getSearchList(){
		return mSearchList;
	}

	protected TreeData getTreeData(){
		return mTreeData;
	}
	
	protected boolean isShowUpDep(){
		DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
		// True when the current department has a parent, i.e. its pdid is nonzero.
		return mItem.getPdid() != 0;
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new TeamReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		filter.addAction("com.quadalix.service.data.Create_Updata");
		// Must be paired with onUnRegisterReceiver on the same activity.
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void initData(){
		onRegisterReceiver();
		// Read before building the tree, because onAddTreeId depends on it.
		contacts_type = RoleClient.onGetRole(mApp).getContacts_type();
		onNotifyDataSetChanged();
	}
	
	protected void onHeadLoading(){
		isHeadLoading = true;
		byte[] buffer = mLoginPackage.getMiscInfo();
		// The reply comes back as JsonClient type 112, which ends the pull-to-refresh through
		// onRevGetMiscInfo.
		mApp.getTcpManager().onAddSendData(false, buffer);
	}
	
	protected void onNotifyDataSetChanged(){
		// Always returns to the user's own department, discarding any drill-down.
		Did = mApp.getTeamInfo().getDep_id();
		DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);
		// Cleared before rebuilding, because addDepartId inserts at the front of the list.
		mTreeData.clearUpList();
		addDepartId(mItem.getDep_id());
		mActivity.onChangedGroupView();
	}
	
	/**
	 * Rows list staff first and then child departments. Staff are shown to unrestricted users and
	 * admins, and to type 1 users viewing their own department. Type 2 users viewing their own
	 * department see only themselves.
	 */
	private void onAddTreeId(DepartItem mItem){
		mTreeData.clearTreeIdList();
		int staff_id = mApp.getTeamInfo().getDep_id();
		// Own department and all of its parent departments
		ArrayList<Integer> mDepList = new ArrayList<Integer>();
		mDepList.add(staff_id);
		addUpId(mDepList,staff_id);
		
		if (contacts_type == 0 ||mApp.getTeamInfo().getIs_admin() == 1 || 
				(contacts_type == 1 && mItem.getDep_id() == mApp.getTeamInfo().getDep_id())) {
			for (int i = 0; i < mItem.getStaffListSize(); i++) {
				int uid = mItem.getStaffListItem(i);
				TreeItem item = new TreeItem();
				item.setId(uid);
				mTreeData.addTreeIdList(item);
			}
		}else if (contacts_type == 2 && mItem.getDep_id() == mApp.getTeamInfo().getDep_id()) {
			TreeItem item = new TreeItem();
			item.setId(mApp.getUserInfo().getUser_id());
			mTreeData.addTreeIdList(item);
		}
		
		// Child departments on the user's own chain are inserted right after the staff rows, and
		// other children are appended. For example, children [4, 5] with 5 on the chain give
		// [staff…, 5, 4]. Restricted users see only the chain children.
		int index = mTreeData.getTreeIdListSize();
		for (int j = 0; j < mItem.getDepartListSize(); j++) {
			int Did = mItem.getDepartListItem(j);
			TreeItem item = new TreeItem();
			item.setId(Did);
			item.setDepart(true);
			if (contacts_type == 0 || mApp.getTeamInfo().getIs_admin() == 1) {
				if (mDepList.contains(Did)) {
					mTreeData.addTreeIdList(index, item);
				}else {
					mTreeData.addTreeIdList(item);
				}
			}else {
				if (mDepList.contains(Did)) {
					mTreeData.addTreeIdList(index, item);
				}
			}			
		}
		mActivity.onNotifyDataSetChanged();
	}
	
	/**
	 * For example, 9 with parent 3, whose parent is 0, gives [9, 3, 0]; recursion stops after
	 * adding a parent of 0.
	 */
	private void addUpId(ArrayList<Integer> mDepList,int Did){
		if (Did > 0) {
			DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
			mDepList.add(mItem.getPdid());
			addUpId(mDepList, mItem.getPdid());
		}
	}
	
	/**
	 * Builds the breadcrumb root first by inserting at index 0. It keeps climbing while the
	 * department is not an outlet or its outlet is in the TeamInstance list; an outlet department
	 * outside the list is included but ends the climb. For example, 9 under 3 under 0 gives [3,
	 * 9].
	 */
	private void addDepartId(int Did){
		if (Did != 0) {
			DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
			mTreeData.addUpList(0, Did);
			if (mItem.getIs_outlet() == 0 || TeamInstance.getInstance(mApp).containsOutletList(mItem.getOutlet_id())) {
				addDepartId(mItem.getPdid());
			}
		}
	}
	
	/**
	 * One view per breadcrumb entry. The last entry is drawn as selected, and the first of several
	 * gets its own leading arrow. The "index_i" tag is parsed back by onClickGroupView.
	 */
	protected void addGroupView(LinearLayout group_layout,View.OnClickListener listener){
		Resources resource = mApp.getResources();
		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		if (size == 1) {
			View groupView =  View.inflate(mActivity, R.layout.list_depart_group_item, null);
			TextView group_pre = (TextView) groupView.findViewById(R.id.group_pre_img);
			TextView group_name = (TextView) groupView.findViewById(R.id.group_name_text);
			ImageView group_arrow = (ImageView) groupView.findViewById(R.id.group_arrow_image);
			group_pre.setBackgroundResource(R.drawable.group_arrow_1);
			group_name.setBackgroundColor(resource.getColor(R.color.group_selected_textbg));
			group_name.setTextColor(resource.getColor(R.color.group_selected_textcolor));
			group_arrow.setBackgroundResource(R.drawable.group_arrow_2);
			
			group_name.setOnClickListener(listener);
			group_layout.addView(groupView);
			int Did = mTreeData.getUpListItem(0);
			DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
			group_name.setText(mItem.getDname());
			group_name.setTag("index_" + 0);
		}else if (size > 1) {
			for (int i = 0; i < size; i++) {
				View groupView =  View.inflate(mActivity, R.layout.list_depart_group_item, null);
				TextView group_pre = (TextView) groupView.findViewById(R.id.group_pre_img);
				TextView group_name = (TextView) groupView.findViewById(R.id.group_name_text);
				ImageView group_arrow = (ImageView) groupView.findViewById(R.id.group_arrow_image);
				if (i == size - 1) {
					group_pre.setBackgroundResource(R.drawable.group_arrow_3);
					group_name.setBackgroundColor(resource.getColor(R.color.group_selected_textbg));
					group_name.setTextColor(resource.getColor(R.color.group_selected_textcolor));
					group_arrow.setBackgroundResource(R.drawable.group_arrow_2);
				}else {
					if (i == 0) {
						group_pre.setBackgroundResource(R.drawable.group_arrow_4);
					}else {
						group_pre.setBackgroundColor(resource.getColor(R.color.group_selectno_space));
					}
					group_name.setBackgroundColor(resource.getColor(R.color.group_selectno_textbg));
					group_name.setTextColor(resource.getColor(R.color.group_selectno_textcolor));
					group_arrow.setBackgroundResource(R.drawable.group_arrow_5);
				}
				group_name.setOnClickListener(listener);
				group_layout.addView(groupView);
				int Did = mTreeData.getUpListItem(i);
				DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
				group_name.setText(mItem.getDname());
				group_name.setTag("index_" + i);
			}
		}
	}
	
	/**
	 * Matches are case-sensitive substrings of the name, decimal uid, Sprll1 or Sprll2, among
	 * staff isContacts allows. For example, "12" matches uid 5123. An empty search only clears
	 * results and leaves the empty hint untouched.
	 */
	protected void onSearchList(String search){
		mSearchList.clear();
		if (!TextUtils.isEmpty(search)) {
			for (int i = 0; i < mApp.getDepartData().getDepartStaffSize(); i++) {
				int id = mApp.getDepartData().getDepartStaffItem(i);
				StaffItem item = mApp.getDepartData().getStaffMap(id);
				if (TeamInstance.getInstance(mApp).isContacts(contacts_type, item.getDep_id(), id)) {
					if (item.getUname().indexOf(search) != -1
							|| (item.getUid() + "").indexOf(search) != -1
							|| item.getSprll1().indexOf(search) != -1
							|| item.getSprll2().indexOf(search) != -1) {
						mSearchList.add(item.getUid());
					}
				}
				
			}
			
			// The empty hint is visible only when nothing matched.
			mActivity.onShowVisibility(mSearchList.size() > 0 ? View.GONE : View.VISIBLE);
			mActivity.onNotifySearchDataSetChanged();
		}else {
			mActivity.onNotifySearchDataSetChanged();
		}
	}
	
	/**
	 * Clicking the last (current) entry does nothing. Otherwise entries 0..i are kept, e.g. [1, 3,
	 * 9] with index_1 becomes [1, 3] and shows department 3. A tag that does not parse is ignored.
	 */
	protected void onClickGroupView(String tag){
		String index = tag.replace("index_", "");
		try {
			int i = Integer.valueOf(index);
			if (i < mTreeData.getUpListSize() - 1) {
				ArrayList<Integer> mDepList = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for (int j = 0; j < mDepList.size(); j++) {
					if (j <= i) {
						mTreeData.addUpList(mDepList.get(j));
					}else {
						break;
					}
				}
				mActivity.onChangedGroupView();
				Did = mTreeData.getUpListItem(i);
				DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
				onAddTreeId(mItem);
				mActivity.onSetFirstSelection();
			}
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Staff rows open an editable detail screen with request code 1; department rows push onto the
	 * breadcrumb and show that department. Negative positions are ignored.
	 */
	protected void onItemClick(int position){
		if (position >= 0) {
			TreeItem treeItem = mTreeData.getTreeIdListItem(position);
			if (!treeItem.isDepart()) {
				StaffItem mItem = mApp.getDepartData().getStaffMap(treeItem.getId());
				Intent intent = new Intent(mActivity, StaffInfoActivity.class);
				intent.putExtra("staff_item", mItem);
				intent.putExtra("is_edit", true);
				mActivity.startActivityForResult(intent, 1);
			}else {
				Did = treeItem.getId();
				mTreeData.addUpList(Did);
				mActivity.onChangedGroupView();
				DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
				onAddTreeId(mItem);
				mActivity.onSetFirstSelection();
			}
		}
	}
	
	protected void onSearchItemClick(int position){
		// Opened without the edit flag and without waiting for a result, unlike onItemClick.
		int uid = mSearchList.get(position);
		StaffItem mItem = mApp.getDepartData().getStaffMap(uid);
		Intent intent = new Intent(mActivity, StaffInfoActivity.class);
		intent.putExtra("staff_item", mItem);
		mActivity.startActivity(intent);
	}
	
	protected void onCreateEmp(){
		Intent intent = new Intent(mActivity, CreataEmpActivity.class);
		intent.putExtra("Did", Did);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onCreateDepart(){
		Intent intent = new Intent(mActivity, CreataDepartActivity.class);
		intent.putExtra("Did", Did);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onGotDepartInfo(){
		Intent intent = new Intent(mActivity, DepartInfoActivity.class);
		intent.putExtra("Did", Did);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onRevTeamOrganization(String json){
		int result = mPackage.getJsonResult(json);
		// Only result codes below 20000 rebuild the tree; other replies are ignored.
		if (result < 20000) {
			onNotifyDataSetChanged();
		}
	}
	
	protected void onRevTeamEmployeeList(){
		onNotifyDataSetChanged();
	}
	
	protected void onRevGetMiscInfo(){
		mActivity.onRefreshComplete();		
	}
	
	protected void onRevGetEmployeeInfo(){
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onUpdataTeam(){
		onNotifyDataSetChanged();
	}
}
