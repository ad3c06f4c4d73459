/*
 * Drives a department browser screen: it keeps the current department id, the rows shown for that
 * department and the breadcrumb path of ancestors, and rebuilds them from the application's
 * department data. onNotifyDataSetChanged resets everything to the user's own department, while
 * onItemClick and onClickGroupView move down into a child or back up to an ancestor. Rows are
 * filtered by the user's team role, and the activity is told to redraw after each rebuild. A
 * broadcast receiver and the on*Rev* handlers refresh the view when new data arrives; the create
 * and info screens are opened with the current department id.
 */
package com.quadalix.cn.depart;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.login.LoginPackage;
import com.quadalix.cn.teammanager.CreataDepartActivity;
import com.quadalix.cn.teammanager.CreataEmpActivity;
import com.quadalix.cn.teammanager.DepartInfoActivity;
import com.quadalix.service.R;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.SystemConfig;

public class DepartLogic {

	private DepartActivity mActivity;
	private DepartReceiver mReceiver;
	private TreeData mTreeData;

	private TeamApplication mApp;
	private DepartPackage mPackage;
	private LoginPackage mLoginPackage;

	private SystemConfig mConfig;

	private ArrayList<Integer> mSearchList;

	/**
	 * Id of the department whose rows are currently listed; it is replaced on reset, on drill-down
	 * and on breadcrumb clicks, and passed to the create and info screens.
	 */
	private int Did;

	public DepartLogic(DepartActivity mActivity) {
		this.mActivity = mActivity;
		mTreeData = new TreeData();

		mApp = (TeamApplication) mActivity.getApplication();
		mPackage = DepartPackage.getInstance(mApp);
		mLoginPackage = LoginPackage.getInstance(mApp);

		mSearchList = new ArrayList<>();

		mConfig = SystemConfig.getIntence(mApp);
	}

	protected ArrayList<Integer> getSearchList() {
		return mSearchList;
	}

	/**
	 * True when the current department has a parent, since a parent id of 0 marks a top-level
	 * department.
	 */
	protected boolean isShowUpDep(){
		return (mApp.getDepartData().getDepartMap(Did).getPdid() != 0 );
	}

	/**
	 * The receiver stays registered until onUnRegisterReceiver is called, so the two calls must be
	 * paired across the activity lifecycle.
	 */
	protected void onRegisterReceiver(){
		mReceiver = new DepartReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		filter.addAction("com.quadalix.service.data.Create_Updata");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}

	protected void initData(){
		onRegisterReceiver();
		onNotifyDataSetChanged();

		// Admins, and users passing role check 11, get the management controls; the guide shows
		// only while isGuideDep is true, and setGuideDep is called at once so it appears a single
		// time.
		if(mApp.getTeamInfo().getIs_admin() == 1 || RoleClient.isRoleManage(mApp, 11)){

			if(mConfig.isGuideDep()){
				mConfig.setGuideDep();
				mActivity.onShowGuide(true);
			}else{
				mActivity.onShowGuide(false);
			}
			mActivity.onSetVisibility(View.VISIBLE);

		}else{
			mActivity.onShowGuide(false);
			mActivity.onSetVisibility(View.GONE);
		}
	}

	/**
	 * Resets to the user's own department: rows come from onAddTreeId, and the breadcrumb is
	 * rebuilt root-first by addDepartId.
	 */
	protected void onNotifyDataSetChanged(){

		Did = mApp.getTeamInfo().getDep_id();
		DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
		onAddTreeId(mItem);

		mTreeData.clearUpList();
		addDepartId(mItem.getDep_id());
		mActivity.onChangedGroupView();
	}

	/**
	 * Role 0 lists all staff; role 1 lists all staff only in the user's own department and
	 * otherwise just the user; any other role lists just the user.
	 */
	private void onAddTreeId(DepartItem mItem){
		mTreeData.clearTreeIdList();
		int count = 0;
		for (int i = 0; i < mItem.getStaffListSize(); i++) {
			TreeItem mTree = new TreeItem();
			int user_id = mItem.getStaffListItem(i);
			mTree.setId(user_id);
			if(mApp.getTeamInfo().getTeam_role() == 0){
				mTreeData.addTreeIdList(mTree);
			}else if(mApp.getTeamInfo().getTeam_role() == 1){
				int depid = mItem.getDep_id();
				if(depid == mApp.getTeamInfo().getDep_id()){
					mTreeData.addTreeIdList(mTree);
				}else if(user_id == mApp.getUserInfo().getUser_id()){
					mTreeData.addTreeIdList(mTree);
				}
			}else if(user_id == mApp.getUserInfo().getUser_id()){
				mTreeData.addTreeIdList(mTree);
			}
		}

		// list holds the own department plus every ancestor, and also the trailing 0 that addUpId
		// adds; e.g. own 5 under 3 under root gives [5, 3, 0].
		int dep_id = mApp.getTeamInfo().getDep_id();
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.add(dep_id);
		addUpId(list, dep_id);
		// Staff row count, used as the insert position that puts path departments ahead of the
		// other child departments.
		count = mTreeData.getTreeIdListSize();

		// departments on the path to the own department go directly after the staff entries
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			TreeItem mTree = new TreeItem();
			int did = mItem.getDepartListItem(i);
			mTree.setId(did);
			mTree.setDepart(true);
			if(mApp.getTeamInfo().getTeam_role() == 0){
				if(list.contains(did)){
					mTreeData.addTreeIdList(count, mTree);
				}else{
					mTreeData.addTreeIdList(mTree);
				}
			}else{
				if(list.contains(did)){
					mTreeData.addTreeIdList(count, mTree);
				}
			}
		}
		mActivity.onNotifyDataSetChanged();
	}

	/**
	 * Walks up through parent ids, adding each parent before recursing, so the top department's
	 * parent 0 is also added and then ends the walk.
	 */
	private void addUpId(ArrayList<Integer> list,int did){
		if(did > 0){
			DepartItem mItem = mApp.getDepartData().getDepartMap(did);
			list.add(mItem.getPdid());
			addUpId(list, mItem.getPdid());
		}
	}

	/**
	 * Inserts each department at index 0 while climbing, so the breadcrumb ends root-first; e.g. 5
	 * under 3 under 1 gives [5], then [3, 5], then [1, 3, 5], and 0 stops the climb.
	 */
	private void addDepartId(int DepartUpId){
		if(DepartUpId != 0){
			DepartItem mItem = mApp.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(mItem.getPdid());
		}
	}

	/**
	 * Rebuilds the breadcrumb bar from the up list: the last entry gets the selected colours, the
	 * first gets a start arrow, and middle ones a spacer colour.
	 */
	protected void addGroupView(LinearLayout group_layout,View.OnClickListener listener){
		View view;
		TextView text;
		TextView img1;
		ImageView img2;

		Resources res = mApp.getResources();

		group_layout.removeAllViews();
		int size = mTreeData.getUpListSize();
		if(size == 1){
			view = View.inflate(mActivity, R.layout.list_depart_group_item, null);
			text = (TextView) view.findViewById(R.id.group_pre_img);
			img1 = (TextView) view.findViewById(R.id.group_name_text);
			img2 = (ImageView) view.findViewById(R.id.group_arrow_image);
			text.setBackgroundResource(R.drawable.group_arrow_1);
			img1.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
			img1.setTextColor(res.getColor(R.color.group_selected_textcolor));
			img2.setBackgroundResource(R.drawable.group_arrow_2);
			img1.setOnClickListener(listener);
			group_layout.addView(view);
			int index = mTreeData.getUpListItem(0);
			DepartItem mDepart = mApp.getDepartData().getDepartMap(index);
			img1.setText(mDepart.getDname());
			// The "index_" tag carries the breadcrumb position back to onClickGroupView.
			String tag = "index_"+ 0;
			img1.setTag(tag);
		}else if(size > 1){
			for (int i = 0; i < size; i++) {
				view = View.inflate(mActivity, R.layout.list_depart_group_item, null);
				text = (TextView) view.findViewById(R.id.group_pre_img);
				img1 = (TextView) view.findViewById(R.id.group_name_text);
				img2 = (ImageView) view.findViewById(R.id.group_arrow_image);
				if( i == ( size - 1)){
					text.setBackgroundResource(R.drawable.group_arrow_3);
					img1.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
					img1.setTextColor(res.getColor(R.color.group_selected_textcolor));
					img2.setBackgroundResource(R.drawable.group_arrow_2);
				}else{
					if(i == 0){
						text.setBackgroundResource(R.drawable.group_arrow_4);
					}else{
						text.setBackgroundColor(res.getColor(R.color.group_selectno_space));
					}
					img1.setBackgroundColor(res.getColor(R.color.group_selectno_textbg));
					img1.setTextColor(res.getColor(R.color.group_selectno_textcolor));
					img2.setBackgroundResource(R.drawable.group_arrow_5);
				}
				img1.setOnClickListener(listener);
				group_layout.addView(view);

				int index = mTreeData.getUpListItem(i);
				DepartItem mDepart = mApp.getDepartData().getDepartMap(index);
				img1.setText(mDepart.getDname());
				String tag = "index_"+ i;
				img1.setTag(tag);
			}
		}
	}

	/**
	 * Clicking the last, already current entry does nothing; an earlier entry cuts the path after
	 * it and lists that department, and a tag that fails to parse is dropped by the catch.
	 */
	protected void onClickGroupView(String tag){

		String str_index = tag.replace("index_", "");
		try {
			int index = Integer.valueOf(str_index);
			if(index < ( mTreeData.getUpListSize() - 1)){

				// Copied first because clearUpList empties the list the loop reads from.
				ArrayList<Integer> list = new ArrayList<Integer>(mTreeData.getUpList());

				mTreeData.clearUpList();
				for (int i = 0; i < list.size(); i++) {

					if(i<=index)
						mTreeData.addUpList(list.get(i));
				}

				mActivity.onChangedGroupView();

				Did = mTreeData.getUpListItem(index);
				DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
				onAddTreeId(mItem);

				mActivity.onSetFirstSelection();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * A staff row opens the profile in edit mode; a department row is appended to the breadcrumb
	 * and becomes the listed department.
	 */
	protected void onItemClick(int position){
		if(position >= 0){

			TreeItem mTree = mTreeData.getTreeIdListItem(position);
			if(!mTree.isDepart()){
				int uid = mTree.getId();
				StaffItem mItem = mApp.getDepartData().getStaffMap(uid);
				Intent intent = new Intent(mActivity,StaffInfoActivity.class);
				intent.putExtra("staff_item", mItem);
				intent.putExtra("is_edit", true);
				mActivity.startActivityForResult(intent, 1);
			}else{

				Did = mTree.getId();
				mTreeData.addUpList(Did);

				mActivity.onChangedGroupView();

				DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
				onAddTreeId(mItem);

				mActivity.onSetFirstSelection();
			}
		}
	}

	/**
	 * Unlike onItemClick, a search result opens the profile without the edit flag.
	 */
	protected void onSearchItemClick(int position){
		int uid = mSearchList.get(position);
		StaffItem mStaffItem = mApp.getDepartData().getStaffMap(uid);
		Intent intent = new Intent(mActivity, StaffInfoActivity.class);
		intent.putExtra("staff_item", mStaffItem);
		mActivity.startActivity(intent);
	}

	protected TreeData getTreeData(){
		return mTreeData;
	}

	protected void onRevTeamOrganization(String json) {
		int result = mPackage.getJsonResult(json);
		// Only results below 20000 trigger a rebuild.
		if(result < 20000){
			onNotifyDataSetChanged();
		}
	}

	protected void onRevTeamEmployeeList() {
		onNotifyDataSetChanged();
	}

	protected void onRevGetMiscInfo(){
		mActivity.onRefreshComplete();
	}

	protected void onRevGetEmployeeInfo(){
		mActivity.onNotifyDataSetChanged();
	}

	/**
	 * Queues a misc-info request on the TCP manager; onRevGetMiscInfo is the handler that ends the
	 * activity's refresh.
	 */
	public void onHeadLoading(){
		byte[] data = mLoginPackage.getMiscInfo();
		mApp.getTcpManager().onAddSendData(false, data);
	}

	protected void onUpdataTeam() {
		onNotifyDataSetChanged();
	}

	/**
	 * Matches the query as a substring of the name, the user id in decimal, sprll1 or sprll2; e.g.
	 * "12" matches uid 3120.
	 */
	protected void onSearchList(String str){
		mSearchList.clear();
		if(!TextUtils.isEmpty(str)){
			for (int i = 0; i < mApp.getDepartData().getDepartStaffSize(); i++) {
				int uid = mApp.getDepartData().getDepartStaffItem(i);
				StaffItem mItem = mApp.getDepartData().getStaffMap(uid);
				if(mItem.getUname().indexOf(str) != -1 || (mItem.getUid()+"").indexOf(str) != -1|| mItem.getSprll1().indexOf(str) != -1	|| mItem.getSprll2().indexOf(str) != -1){
					mSearchList.add(mItem.getUid());
				}
			}
			// The view passed to onShowVisibility is shown only when nothing matched.
			int visible = View.VISIBLE;
			if(mSearchList.size() > 0){
				visible = View.GONE;
			}
			mActivity.onShowVisibility(visible);
			mActivity.onNotifySearchDataSetChanged();
		}else{
			// An empty query leaves the cleared list, so the search results empty out.
			mActivity.onNotifySearchDataSetChanged();
		}
	}

	protected void onCreateEmp(){
		Intent intent = new Intent(mActivity,CreataEmpActivity.class);
		intent.putExtra("Did", Did);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onCreateDepart(){
		Intent intent = new Intent(mActivity,CreataDepartActivity.class);
		intent.putExtra("Did", Did);
		mActivity.startActivityForResult(intent, 1);
	}

	protected void onGotDepartInfo(){
		Intent intent = new Intent(mActivity, DepartInfoActivity.class);
		intent.putExtra("Did", Did);
		mActivity.startActivityForResult(intent, 1);
	}

}
