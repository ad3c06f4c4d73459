/*
 * Drives a department picker that decides which departments a role covers. The constructor reads
 * the role from the launching intent. initData climbs from the team's department to its root and
 * lists the root's children. mTreeData holds the breadcrumb path (the up list) and the rows on
 * screen (the tree id list). Row clicks push a department onto the path and breadcrumb clicks cut
 * it back, with each step calling the activity to redraw. Selecting a department adds it to the
 * role and strips its descendants, and onClickSave hands the role back with result code 10106.
 * onRegisterReceiver must run before broadcasts arrive, and onUnRegisterReceiver pairs with it.
 */
package com.obdevan.role.range;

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
import com.obdevan.role.RoleItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class RoleDidLogic {

	/**
	 * Id of the department whose children are currently listed; reassigned on every navigation
	 * step.
	 */
	private int Did;

	private TeamApplication mApp;
	private RoleDidActivity mActivity;
	private RoleDidReceiver mReceiver;

	private TreeData mTreeData;
	/**
	 * Role being edited in place; the same object is returned by onClickSave.
	 */
	private RoleItem mRoleItem;

	public RoleDidLogic(RoleDidActivity mActivity) {
		this.mActivity = mActivity;
		mTreeData = new TreeData();
		mApp = (TeamApplication) mActivity.getApplication();
		mRoleItem = mActivity.getIntent().getParcelableExtra("role_item");
	}

	protected RoleItem getRoleItem(){
		return mRoleItem;
	}
	
	protected void onRegisterReceiver() {
		// The receiver keeps a reference to this logic so that organization broadcasts can call
		// onRevTeamOrganization.
		mReceiver = new RoleDidReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}

	protected TreeData getTreeData() {
		return mTreeData;
	}

	protected void initData() {
		// Starts from the root ancestor rather than the team's own department, so the whole tree
		// is browsable from the top.
		Did = getUpDepartmentId(mApp.getTeamInfo().getDep_id());
		TreeItem mItem = new TreeItem();
		mItem.setId(Did);
		mItem.setDepart(true);
		DepartItem dItem = mApp.getDepartData().getDepartMap(Did);
		onAddTreeId(dItem);
		// The breadcrumb is reset to a single entry, the root, at index 0.
		mTreeData.clearUpList();
		mTreeData.addUpList(0, Did);
		mActivity.onChangedGroupView();
	}

	/**
	 * Follows parent ids recursively until a department whose parent id is 0, then returns that
	 * department's id; e.g. department 7 with parent 3, and 3 with parent 0, gives 3.
	 */
	private int getUpDepartmentId(int did) {
		DepartItem dItem = mApp.getDepartData().getDepartMap(did);
		int mId = dItem.getPdid();
		if (mId == 0) {
			return dItem.getDep_id();
		} else {
			return getUpDepartmentId(mId);
		}
	}
	
	
	/**
	 * Checks did and then each ancestor for membership in the role's department list, but a
	 * department whose parent id is 0 returns false without being checked; e.g. for the chain 9,
	 * 5, 1 (root), it tests 9 and 5 and then stops at 1.
	 */
	private boolean getUpDepSelect(int did) {
		DepartItem dItem = mApp.getDepartData().getDepartMap(did);
		int mId = dItem.getPdid();
		if (mId == 0) {
			return false;
		} else {
			if (mRoleItem.containsDepList(did)) {
				return true;
			}
			return getUpDepSelect(mId);
		}
	}

	/**
	 * Replaces the visible rows with mItem's direct children. Every child gets select value 2 when
	 * mItem or a non-root ancestor is in the role, and otherwise 0.
	 */
	private void onAddTreeId(DepartItem mItem) {
		boolean upSelect = getUpDepSelect(mItem.getDep_id());
		mTreeData.clearTreeIdList();
		for (int i = 0; i < mItem.getDepartListSize(); i++) {
			TreeItem mTree = new TreeItem();
			mTree.setId(mItem.getDepartListItem(i));
			mTree.setDepart(true);
			// 2 marks children already covered by a selected parent
			mTree.setSelect(upSelect ? 2 : 0);
			mTreeData.addTreeIdList(mTree);
		}
		mActivity.onNotifyDataSetChanged();
	}

	/**
	 * A reload rebuilds everything from the application's department data, which also resets the
	 * breadcrumb to the root.
	 */
	protected void onRevTeamOrganization(String json) {
		initData();
	}

	/**
	 * Builds one breadcrumb view per up-list id: the last entry is styled as current, the first
	 * has a leading arrow, and middle entries get a spacer; e.g. with three entries, index 0 gets
	 * the arrow, index 1 the spacer, and index 2 the selected look.
	 */
	protected void addGroupView(LinearLayout group_layout,
			View.OnClickListener listener) {
		Resources res = mApp.getResources();
		group_layout.removeAllViews();
		int mSize = mTreeData.getUpListSize();
		for (int i = 0; i < mSize; i++) {
			View view = View.inflate(mActivity, R.layout.list_depart_group_item,
					null);
			TextView pre_text = (TextView) view
					.findViewById(R.id.group_pre_img);
			TextView text = (TextView) view.findViewById(R.id.group_name_text);
			ImageView image = (ImageView) view
					.findViewById(R.id.group_arrow_image);
			if (i == mSize - 1) {
				pre_text.setBackgroundResource(R.drawable.group_arrow_3);
				text.setBackgroundColor(res
						.getColor(R.color.group_selected_textbg));
				text.setTextColor(res
						.getColor(R.color.group_selected_textcolor));
				image.setBackgroundResource(R.drawable.group_arrow_2);
			} else {
				if(i == 0){
					pre_text.setBackgroundResource(R.drawable.group_arrow_4);
				}else{
					pre_text.setBackgroundColor(res
							.getColor(R.color.group_selectno_space));
				}
				text.setBackgroundColor(res
						.getColor(R.color.group_selectno_textbg));
				text.setTextColor(res
						.getColor(R.color.group_selectno_textcolor));
				image.setBackgroundResource(R.drawable.group_arrow_5);
			}
			text.setOnClickListener(listener);
			group_layout.addView(view);
			int mDid = mTreeData.getUpListItem(i);
			DepartItem dItem = mApp.getDepartData().getDepartMap(mDid);
			text.setText(dItem.getDname());
			// The "index_" prefix is stripped again in onClickGroupView, so both places must agree
			// on the format.
			text.setTag("index_" + i);
		}
	}

	/**
	 * Keeps path entries 0 through index and lists the children of the entry at index; e.g. path
	 * [1,4,8] with tag "index_1" becomes [1,4] and lists 4's children. Clicking the last entry
	 * changes nothing, and a tag that does not parse as a number is caught, which leaves the state
	 * as it was.
	 */
	protected void onClickGroupView(String tag) {
		String text = tag.replace("index_", "");
		try {
			int index = Integer.valueOf(text);
			if (index < mTreeData.getUpListSize() - 1) {
				// A snapshot is taken before the list is cleared, so that the kept entries can be
				// re-added from it.
				ArrayList<Integer> temp = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for (int i = 0; i < temp.size() && i <= index; i++) {
					mTreeData.addUpList(temp.get(i));
				}
				mActivity.onChangedGroupView();

				Did = mTreeData.getUpListItem(index);
				Did = mTreeData.getUpListItem(index);
				// An id of -1 at the chosen position gets a single row, built from the old path's
				// second entry, instead of a child listing.
				if (Did == -1) {
					int mId = temp.get(1);
					mTreeData.clearTreeIdList();
					TreeItem mItem = new TreeItem();
					mItem.setId(mId);
					mItem.setDepart(true);
					mTreeData.addTreeIdList(mItem);
					mActivity.onNotifyDataSetChanged();
				} else {
					onAddTreeId(mApp.getDepartData().getDepartMap(Did));
					mActivity.onSetFirstSelection();
				}
				mActivity.onSetFirstSelection();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Descends: the tapped row becomes the current department, is appended to the breadcrumb, and
	 * its children replace the rows.
	 */
	protected void onItemClick(int position) {
		TreeItem mItem = mTreeData.getTreeIdListItem(position);
		Did = mItem.getId();
		mTreeData.addUpList(Did);
		mActivity.onChangedGroupView();
		onAddTreeId(mApp.getDepartData().getDepartMap(Did));
		mActivity.onSetFirstSelection();
	}
	
	protected void onClickDepart(TreeItem mItem){
		// Rows marked 2 are covered by a selected ancestor and cannot be toggled on their own.
		if(mItem.getSelect() == 2){
			return;
		}
		if(!mRoleItem.containsDepList(mItem.getId())){
			mRoleItem.addDepList(mItem.getId());
			onRemoveDep(mItem.getId());
		}else{
			mRoleItem.removeDepList(mItem.getId());
		}
		mActivity.onNotifyDataSetChanged();
	}
	
	// Drops all descendant departments, since the selected parent now covers them
	protected void onRemoveDep(int did){
		DepartItem item = mApp.getDepartData().getDepartMap(did);
		for(int i = 0;i < item.getDepartListSize();i++){
			int temp = item.getDepartListItem(i);
			if(mRoleItem.containsDepList(temp)){
				mRoleItem.removeDepList(temp);
			}
			onRemoveDep(temp);
		}
	}
	
	protected void onClickSave(){
		Intent data = new Intent();
		data.putExtra("role_item", mRoleItem);
		// RoleRangeLogic.onActivityResult accepts the edited department list only for this code.
		mActivity.setResult(10106, data);
		mActivity.finish();
	}

}
