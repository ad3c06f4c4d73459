/*
 * Builds the rows for the department being browsed into the TreeData shared through the activity's
 * logic, and keeps its up list as a breadcrumb of department ids from the highest one reached down
 * to the current one. Starting at the user's own department, clicks drill into a subdepartment,
 * jump back to a breadcrumb entry, or toggle one staff member or, recursively, a whole department.
 * Staff in the optional list are left out of the rows and are never added or removed by these
 * toggles. After each change the fragment and the activity are asked to refresh.
 */
package com.lanvelin.order.select.user;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.TreeData;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.cn.team.TeamInstance;
import com.quadalix.service.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class UserListLogic {

    private UserListFragment mFragment;
    private OrderUserSelectActivity mActivity;
    private OrderUserSelectLogic mLogic;

    private TeamApplication mApp;
    private TreeData mTreeData;
    /**
     * Id of the department currently shown; starts as the user's own department and changes on
     * drill-down or breadcrumb clicks.
     */
    private int Did;

    public UserListLogic(UserListFragment fragment){
        this.mFragment = fragment;
        this.mActivity = (OrderUserSelectActivity) fragment.getActivity();
        this.mLogic = mActivity.getLogic();

        this.mApp = (TeamApplication) mActivity.getApplication();
        this.mTreeData = mLogic.getTreeData();
        this.Did = mApp.getTeamInfo().getDep_id();
    }

    /**
     * Rows are built first, then the up list is cleared and refilled from the current department
     * upward.
     */
    protected void initData(){
        onAddTreeId(mApp.getDepartData().getDepartMap(Did));
        mTreeData.clearUpList();
        addDepartId(Did);
    }

    /**
     * Clears and refills the rows for one department: staff not in the optional list first, then
     * subdepartments, where one on the user's own ancestor chain goes straight after the staff.
     * Example: staff 5, 6, 7 with 6 optional and subdepartments A, B, C where C is above the user
     * gives 5, 7, C, A, B.
     */
    private void onAddTreeId(DepartItem mItem){
        mTreeData.clearTreeIdList();
        int mSeat = 0;
        for (int j = 0; j < mItem.getStaffListSize(); j++) {
            TreeItem mTreeItem = new TreeItem();
            int Uid = mItem.getStaffListItem(j);
            if(!mTreeData.containsOptionalList(Uid)) {
                mTreeItem.setId(Uid);
                mSeat++;
                mTreeData.addTreeIdList(mTreeItem);
            }
        }
        int my_Did = mApp.getTeamInfo().getDep_id();
        ArrayList<Integer> DidList = new ArrayList<>();
        DidList.add(my_Did);
        // DidList holds the user's department, each ancestor, and the parent id read at the top of
        // the chain.
        addUpId(DidList, my_Did);
        for (int i = 0; i < mItem.getDepartListSize(); i++) {
            TreeItem mTreeItem = new TreeItem();
            int Did = mItem.getDepartListItem(i);
            mTreeItem.setId(Did);
            mTreeItem.setDepart(true);
            mTreeItem.setSelect(isDepartSelect(Did));
            if(DidList.contains(Did)){
                mTreeData.addTreeIdList(mSeat, mTreeItem);
            }else {
                mTreeData.addTreeIdList(mTreeItem);
            }
        }
        mFragment.onNotifyDataSetChanged();
        mActivity.onNotifyDataSetAddChanged();
    }

    /**
     * Walks parent links until an id of 0 or less, adding each parent, so the stopping id is added
     * too; each positive id on the way must be in the department map.
     */
    private void addUpId(ArrayList<Integer> DidList, int Did){
        if(Did > 0){
            DepartItem Depart = mApp.getDepartData().getDepartMap(Did);
            DidList.add(Depart.getPdid());
            addUpId(DidList, Depart.getPdid());
        }
    }

    private boolean isStaffSelect(int StaffId){
        return (mTreeData.containsOptionalList(StaffId) || mTreeData.containsSelectList(StaffId));
    }

    /**
     * Returns 2 for an empty department and 0 if any staff member is neither optional nor selected
     * or any subdepartment returns 0. Otherwise it returns 2 when every staff member is optional
     * or the current user and every subdepartment returns 2, else 1. Example: staff are the
     * selected current user and one optional id, no subdepartments: both count, 2 - 2 = 0 and all
     * 0 subdepartments match, so 2. The walk covers the whole subtree.
     */
    private int isDepartSelect(int DepartId){
        DepartItem mItem = mApp.getDepartData().getDepartMap(DepartId);
        if(mItem.getStaffListSize() == 0 && mItem.getDepartListSize() == 0){
            return 2;
        }
        int mSelected = 0;
        for(int i = 0; i < mItem.getStaffListSize(); i ++){
            int Uid = mItem.getStaffListItem(i);
            if(!isStaffSelect(Uid)){
                return 0;
            }else {
                // The current user counts here only once selected, since ids failing isStaffSelect
                // already returned 0.
                if(mTreeData.containsOptionalList(Uid) || Uid == mApp.getUserInfo().getUser_id()){
                    mSelected ++;
                }
            }
        }
        int Seleced = 0;
        for(int i = 0; i < mItem.getDepartListSize(); i ++){
            int mDid = mItem.getDepartListItem(i);
            int select = isDepartSelect(mDid);
            if(select == 0){
                return 0;
            }else if(select == 2){
                Seleced ++;
            }
        }

        if(mItem.getStaffListSize() - mSelected == 0
            && Seleced == mItem.getDepartListSize()){
            return 2;
        }
        return 1;
    }

    /**
     * Climbs parent links inserting each id at index 0, so the up list ends top-first with the
     * starting department last; it stops at id 0.
     */
    private void addDepartId(int DepartUpId) {
        if (DepartUpId != 0) {
            DepartItem mItem = mApp.getDepartData().getDepartMap(DepartUpId);
            mTreeData.addUpList(0, DepartUpId);
            // 如果是外部部门并且没有外部权限直接退出，不计算
            if (mItem.getIs_outlet() == 0 || TeamInstance.getInstance(mApp).containsOutletList(mItem.getOutlet_id())) {
                addDepartId(mItem.getPdid());
            }
        }
    }

    /**
     * Redraws the breadcrumb from the up list, one inflated entry per id, tagging each name with
     * index_ and its position for onClickGroupView. A lone entry gets its own arrow style; with
     * several, the last is styled as selected and the rest as unselected, with a distinct first
     * arrow. An empty up list leaves the container empty.
     */
    protected void addGroupView(LinearLayout group_layout, View.OnClickListener listener){
        Resources resources = mApp.getResources();
        group_layout.removeAllViews();
        int size = mTreeData.getUpListSize();
        if(size == 1){
            View mView = View
                    .inflate(mActivity, R.layout.list_depart_group_item, null);
            TextView group_pre_img = (TextView) mView.findViewById(R.id.group_pre_img);
            TextView group_name_text = (TextView) mView.findViewById(R.id.group_name_text);
            ImageView group_arrow_image = (ImageView) mView
                    .findViewById(R.id.group_arrow_image);

            group_pre_img.setBackgroundResource(R.drawable.group_arrow_1);
            group_name_text.setBackgroundColor(resources.getColor(R.color.group_selected_textbg));
            group_name_text.setTextColor(resources.getColor(R.color.group_selected_textcolor));
            group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);

            group_name_text.setOnClickListener(listener);

            group_layout.addView(mView);

            DepartItem mItem = mApp.getDepartData().getDepartMap(mTreeData.getUpListItem(0));
            group_name_text.setText(mItem.getDname());
            group_name_text.setTag("index_0");
        }else if(size > 1){
            for (int i = 0; i < size; i++) {
                View mView = View
                        .inflate(mActivity, R.layout.list_depart_group_item, null);
                TextView group_pre_img = (TextView) mView.findViewById(R.id.group_pre_img);
                TextView group_name_text = (TextView) mView.findViewById(R.id.group_name_text);
                ImageView group_arrow_image = (ImageView) mView
                        .findViewById(R.id.group_arrow_image);

                if (i == size - 1) {
                    group_pre_img.setBackgroundResource(R.drawable.group_arrow_3);
                    group_name_text.setBackgroundColor(
                            resources.getColor(R.color.group_selected_textbg));
                    group_name_text
                            .setTextColor(resources.getColor(R.color.group_selected_textcolor));
                    group_arrow_image.setBackgroundResource(R.drawable.group_arrow_2);
                } else {
                    if (i == 0) {
                        group_pre_img.setBackgroundResource(R.drawable.group_arrow_4);
                    } else {
                        group_pre_img.setBackgroundColor(
                                resources.getColor(R.color.group_selectno_space));
                    }
                    group_name_text
                            .setBackgroundColor(resources.getColor(R.color.group_selectno_textbg));
                    group_name_text
                            .setTextColor(resources.getColor(R.color.group_selectno_textcolor));
                    group_arrow_image.setBackgroundResource(R.drawable.group_arrow_5);
                }

                group_name_text.setOnClickListener(listener);

                group_layout.addView(mView);

                DepartItem mItem = mApp.getDepartData().getDepartMap(mTreeData.getUpListItem(i));
                group_name_text.setText(mItem.getDname());
                group_name_text.setTag("index_" + i);
            }
        }
    }

    /**
     * Going back to entry mIndex keeps up-list items 0 to mIndex and shows that department.
     * Example: up list R, A, B and tag index_1 give R, A with A shown. The last entry is the
     * current department, so clicking it changes nothing.
     */
    protected void onClickGroupView(String tag){
        String indexText = tag.replace("index_", "");
        try {
            int mIndex = Integer.valueOf(indexText);
            if (mIndex < mTreeData.getUpListSize() - 1) {
                ArrayList<Integer> mList = new ArrayList<>(mTreeData.getUpList());
                mTreeData.clearUpList();
                for (int i = 0; i < mList.size(); i++) {
                    if(i > mIndex){
                        break;
                    }
                    mTreeData.addUpList(mList.get(i));
                }
                mFragment.onChangedGroupView();

                Did = mTreeData.getUpListItem(mIndex);
                onAddTreeId(mApp.getDepartData().getDepartMap(Did));

                mFragment.onSetFirstSelection();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Handles whole-row clicks at a zero-based tree index, ignoring out-of-range values such as
     * the header's -1. Staff ids toggle in the select list, while a department row is pushed onto
     * the up list and opened.
     */
    protected void onItemClick(int position) {
        if (position < 0 || position >= mTreeData.getTreeIdListSize()) {
            return;
        }
        TreeItem treeId = mTreeData.getTreeIdListItem(position);
        if (!treeId.isDepart()) {
            if (mTreeData.containsOptionalList(treeId.getId())) {
                return;
            }
            // Optional ids returned above, so here isStaffSelect is true only for ids in the
            // select list.
            if (isStaffSelect(treeId.getId())) {
                mTreeData.removeSelectList(treeId.getId());
            } else {
                mTreeData.addSelectList(treeId.getId());
            }
            mFragment.onNotifyDataSetChanged();
            mActivity.onNotifyDataSetAddChanged();
        } else {
            Did = treeId.getId();
            mTreeData.addUpList(Did);
            mFragment.onChangedGroupView();
            onAddTreeId(mApp.getDepartData().getDepartMap(Did));
            mFragment.onSetFirstSelection();
        }
    }

    /**
     * Toggles a whole department from its selection icon: state 2 has nothing to change; otherwise
     * the subtree's staff are added or removed and the item's state is set directly so the row
     * redraws without recomputing.
     */
    protected void onItemClickDepart(TreeItem Item){
        if(Item.getSelect() == 2){
            return;
        }
        if(Item.getSelect() == 1){
            //从已选中列表删除
            removeSelect(Item.getId());
            Item.setSelect(0);
        }else if(Item.getSelect() == 0){
            //添加到已选中列表
            addSelect(Item.getId());
            Item.setSelect(1);
        }
        mFragment.onNotifyDataSetChanged();
        mActivity.onNotifyDataSetAddChanged();

    }

    /**
     * Adds every staff id in the subtree that is not yet selected or optional, so repeated calls
     * add no duplicates.
     */
    private void addSelect(int id){
        DepartItem mItem = mApp.getDepartData().getDepartMap(id);
        for(int i = 0; i < mItem.getStaffListSize(); i ++){
            int Uid = mItem.getStaffListItem(i);
            if(!mTreeData.containsSelectList(Uid) && !mTreeData.containsOptionalList(Uid)){
                mTreeData.addSelectList(Uid);
            }
        }
        for(int i = 0; i < mItem.getDepartListSize(); i ++){
            addSelect(mItem.getDepartListItem(i));
        }
    }
    /**
     * Removes every non-optional staff id in the subtree from the select list.
     */
    private void removeSelect(int id){
        DepartItem mItem = mApp.getDepartData().getDepartMap(id);
        for(int i = 0; i < mItem.getStaffListSize(); i ++){
            int Uid = mItem.getStaffListItem(i);
            if(!mTreeData.containsOptionalList(Uid)){
                mTreeData.removeSelectList(Uid);
            }
        }
        for(int i = 0; i < mItem.getDepartListSize(); i ++){
            removeSelect(mItem.getDepartListItem(i));
        }
    }

    /**
     * Rebuilds the rows for the current department, recomputing each department row's selection
     * state.
     */
    protected void onRemoveChanged(){
        onAddTreeId(mApp.getDepartData().getDepartMap(Did));
    }
}
