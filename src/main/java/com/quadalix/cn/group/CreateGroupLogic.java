/*
 * Runs the member picker for creating a group chat, or for adding members to an existing one when
 * the launching intent carries a non-zero GroupId. The picker browses a department tree one level
 * at a time, with a breadcrumb of ancestor departments, and it also supports a text search. Picks
 * collect in the shared TreeData select list, while current members sit in its optional list and
 * cannot be removed. The activity calls `onRegisterReceiver` before sending a request, and
 * `CreateGroupReceiver` routes the server replies back to `onRevCreateGroupChat` or
 * `onRevAddMember`, which update local group data, store a notice and close the screen.
 */
package com.quadalix.cn.group;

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
import com.quadalix.cn.depart.TreeData;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.cn.news.GroupNewsActivity;
import com.quadalix.cn.news.NewsItem;
import com.quadalix.service.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class CreateGroupLogic {

	private CreateGroupActivity mCreateGroup;
	private TeamApplication mApp;
	private CreateGroupReceiver mReceiver;
	private GroupPackage mPackage;

	private TeamToast mToast;

	/**
	 * Shared picker state: the tree list of visible rows, the breadcrumb (up list), the picked
	 * staff ids (select list) and the existing members (optional list).
	 */
	private TreeData mTreeData;
	/**
	 * Staff ids that match the latest search text; search item positions index into this list.
	 */
	private ArrayList<Integer> mSearchList;

	/**
	 * Department whose children are listed now; it starts at the user's own department and changes
	 * with each drill-down or breadcrumb click.
	 */
	private int Did;
	/**
	 * Zero means create mode; any other value is the id of the group that members are being added
	 * to.
	 */
	private int GroupId;
	/**
	 * When true, a newly created group does not open its chat screen.
	 */
	private boolean isSelect;

	public CreateGroupLogic(CreateGroupActivity mCreateGroup) {
		this.mCreateGroup = mCreateGroup;
		mTreeData = new TreeData();
		mApp = (TeamApplication) mCreateGroup.getApplication();
		mSearchList = new ArrayList<>();
		Did = mApp.getTeamInfo().getDep_id();
		mPackage = GroupPackage.getInstance(mApp);
		GroupId = mCreateGroup.getIntent().getIntExtra("GroupId", 0);
		isSelect = mCreateGroup.getIntent().getBooleanExtra("isSelect", false);
		mToast = TeamToast.getToast(mCreateGroup);
		// Add mode: existing members go into the optional list, so later toggles skip them and
		// department selection treats them as already fixed.
		if(GroupId != 0){
			GroupItem mItem = mApp.getGroupData().getGroupMap(GroupId);
			for(int i = 0; i < mItem.getStaffListSize(); i++){
				mTreeData.addOptionalList(mItem.getStaffListItem(i));
			}
			mCreateGroup.onShowTitle(R.string.add_group_chat_text);
		}else{
			mCreateGroup.onShowCreate(true, mTreeData.getSelectListSize());
		}
	}

	/**
	 * Must run before `onClickCreate` sends a request, or the reply broadcast reaches no listener.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new CreateGroupReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mCreateGroup.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {
		mCreateGroup.unregisterReceiver(mReceiver);
	}

	/**
	 * The tree rows are built before the breadcrumb is rebuilt, so `onChangedGroupView` sees the
	 * full up list.
	 */
	protected void initData(){
	   		onAddTreeId(mApp.getDepartData().getDepartMap(Did));
	   		mTreeData.clearUpList();
	   		addDepartId(Did);
    		mCreateGroup.onChangedGroupView();
	}
	
	/**
	 * Rebuilds the visible rows for one department: staff rows first, then sub-department rows,
	 * each sub-department marked with its select state from `isDepartSelect`.
	 */
	private void onAddTreeId(DepartItem mItem) {
		mTreeData.clearTreeIdList();
		for(int i = 0; i < mItem.getStaffListSize(); i++){
			TreeItem mT = new TreeItem();
			int Uid = mItem.getStaffListItem(i);
			// The current user is never listed, so they can't be toggled.
			if(Uid == mApp.getUserInfo().getUser_id()){
				continue;
			}
			mT.setId(Uid);
			if(isAddUser(mItem.getDep_id(), Uid)){
				mTreeData.addTreeIdList(mT);
			}
		}
		// departments on the path from the user's own department up to the root
		int did = mApp.getTeamInfo().getDep_id();
		ArrayList<Integer> mUp = new ArrayList<Integer>();
		mUp.add(did);
		addUpId(mUp, did);
		// Count of staff rows, used as the insert point that places departments on the user's own
		// path directly after the staff.
		int size = mTreeData.getTreeIdListSize();
		for(int i = 0; i < mItem.getDepartListSize(); i++){
			TreeItem mT = new TreeItem();
			int Did = mItem.getDepartListItem(i);
			mT.setId(Did);
			mT.setDepart(true);
			mT.setSelect(isDepartSelect(Did));
			// Role 0 sees every sub-department, with the ones on its own path moved forward; any
			// other role sees only sub-departments on its own path.
			if(mApp.getTeamInfo().getTeam_role() == 0){
				if(mUp.contains(Did)){
					mTreeData.addTreeIdList(size, mT);
				}else{
					mTreeData.addTreeIdList(mT);
				}
			}else{
				if(mUp.contains(Did)){
					mTreeData.addTreeIdList(size, mT);
				}
			}
		}
    	mCreateGroup.onNotifyDataSetChanged();
		mCreateGroup.onNotifyDataSetAddChanged();
		mCreateGroup.onNotifySearchDataSetChanged();
	}
	
	/**
	 * Walks parent ids upward from `did`, adding each one until a non-positive id is reached; a
	 * parent id of 0 is still added before the walk stops, e.g. own 7 with parent 3 gives [7, 3,
	 * 0].
	 */
	private void addUpId(ArrayList<Integer> mUp, int did){
		if(did > 0){
			DepartItem mItem = mApp.getDepartData().getDepartMap(did);
			mUp.add(mItem.getPdid());
			addUpId(mUp, mItem.getPdid());
		}
	}

	protected ArrayList<Integer> getSearchList(){
		return mSearchList;
	}
	
	/**
	 * A staff member counts as selected if already in the group, newly picked, or the current
	 * user.
	 */
	private boolean isStaffSelect(int StaffId){
		return mTreeData.containsOptionalList(StaffId)
				|| mTreeData.containsSelectList(StaffId)
				|| StaffId == mApp.getUserInfo().getUser_id();
	}
	
	// 0 = not all selected, 1 = all selected, 2 = all already members (fixed)
	private int isDepartSelect(int DepartId){
		// Returns 0 at the first staff member or sub-department that is not selected. `max` counts
		// staff who are fixed (existing members or the user), and `dmax` counts sub-departments
		// that return 2. E.g. staff [self, 5], with 5 only picked: max 1 of 2, so the result is 1.
		DepartItem mItem = mApp.getDepartData().getDepartMap(DepartId);
		// A department with no staff and no sub-departments reports 2, so clicking it in
		// `onItemClickDepart` does nothing.
		if(mItem.getStaffListSize() == 0 && mItem.getDepartListSize() == 0){
			return 2;
		}
		int max = 0;
		for(int i = 0; i < mItem.getStaffListSize(); i++){
			int Uid = mItem.getStaffListItem(i);
			if(!isStaffSelect(Uid)){
				return 0;
			}else if(mTreeData.containsOptionalList(Uid) || Uid == mApp.getUserInfo().getUser_id()){
				max += 1;
			}
		}
		int dmax = 0;
		for(int i = 0; i < mItem.getDepartListSize(); i++){
			int select = isDepartSelect(mItem.getDepartListItem(i));
			if(select == 0){
				return 0;
			}else if(select == 2){
				dmax += 1;
			}
		}
		return (mItem.getStaffListSize() - max == 0 && dmax == mItem.getDepartListSize())? 2 : 1;
	}
		
	/**
	 * Inserts each department at the front while walking up to parent 0, so the up list runs from
	 * the root down: own 7 with parent 3 gives [3, 7].
	 */
	private void addDepartId(int DepartUpId){
		if(DepartUpId != 0){
			DepartItem mItem = mApp.getDepartData().getDepartMap(DepartUpId);
			mTreeData.addUpList(0, DepartUpId);
			addDepartId(mItem.getPdid());
		}
	}

	/**
	 * Builds one breadcrumb entry per up-list department, in the same order. The last entry gets
	 * the selected colours. Each text view is tagged "index_i" so `onClickGroupView` can recover
	 * its position.
	 */
	protected void addGroupView(LinearLayout mView, View.OnClickListener OnClick){
		Resources res = mApp.getResources();
		mView.removeAllViews();
        TextView mPre;
        TextView mText;
        ImageView mArrow;
        View item;
        int size = mTreeData.getUpListSize();
        // A lone entry uses its own arrow images; with more entries, the first, middle and last
        // ones each get their own styling below.
        if(size == 1){
        	item = View.inflate(mCreateGroup, R.layout.list_depart_group_item, null);
        	mPre = (TextView) item.findViewById(R.id.group_pre_img);
        	mText = (TextView) item.findViewById(R.id.group_name_text);
        	mArrow = (ImageView) item.findViewById(R.id.group_arrow_image);
        	mPre.setBackgroundResource(R.drawable.group_arrow_1);
        	mText.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
        	mText.setTextColor(res.getColor(R.color.group_selected_textcolor));
        	mArrow.setBackgroundResource(R.drawable.group_arrow_2);
        	mText.setOnClickListener(OnClick);
        	mView.addView(item);
        	DepartItem mItem = mApp.getDepartData().getDepartMap(mTreeData.getUpListItem(0));
        	mText.setText(mItem.getDname());
        	mText.setTag("index_" + 0);
        }else if(size > 1){
        	for(int i = 0; i < size; i++){
        		item = View.inflate(mCreateGroup, R.layout.list_depart_group_item, null);
        		mPre = (TextView) item.findViewById(R.id.group_pre_img);
            	mText = (TextView) item.findViewById(R.id.group_name_text);
            	mArrow = (ImageView) item.findViewById(R.id.group_arrow_image);
            	if(i == size - 1){
            		mPre.setBackgroundResource(R.drawable.group_arrow_3);
            		mText.setBackgroundColor(res.getColor(R.color.group_selected_textbg));
                	mText.setTextColor(res.getColor(R.color.group_selected_textcolor));
            		mArrow.setBackgroundResource(R.drawable.group_arrow_2);
            	}else{
            		if(i == 0){
            			mPre.setBackgroundResource(R.drawable.group_arrow_4);
            		}else{
            			mPre.setBackgroundColor(res.getColor(R.color.group_selectno_space));
            		}
            		mText.setBackgroundColor(res.getColor(R.color.group_selectno_textbg));
                	mText.setTextColor(res.getColor(R.color.group_selectno_textcolor));
            		mArrow.setBackgroundResource(R.drawable.group_arrow_5);
            	}
            	mText.setOnClickListener(OnClick);
            	mView.addView(item);
            	DepartItem mItem = mApp.getDepartData().getDepartMap(mTreeData.getUpListItem(i));
            	mText.setText(mItem.getDname());
            	mText.setTag("index_" + i);
        	}
        }
	}
	
	/**
	 * Clicking an earlier breadcrumb cuts the up list back to that entry and lists that
	 * department. E.g. [A, B, C, D] with "index_1" becomes [A, B], and B is shown. A tag that does
	 * not parse as a number throws before any state changes.
	 */
	protected void onClickGroupView(String tag){
		tag = tag.replace("index_", "");
		try {
			int index = Integer.valueOf(tag);
			// Clicking the last entry, which is the department shown now, does nothing.
			if(index < mTreeData.getUpListSize() - 1){
				ArrayList<Integer> mUp = new ArrayList<Integer>(mTreeData.getUpList());
				mTreeData.clearUpList();
				for(int i = 0; i < mUp.size(); i++){
					int did = mUp.get(i);
					if(i > index){
						break;
					}
					mTreeData.addUpList(did);
				}
				mCreateGroup.onChangedGroupView();
				Did = mTreeData.getUpListItem(index);
				onAddTreeId(mApp.getDepartData().getDepartMap(Did));
				mCreateGroup.onSetFirstSelection();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Staff rows toggle the pick, except for existing members. Department rows drill down by
	 * pushing the department onto the breadcrumb and listing its children.
	 */
	protected void onItemClick(int id){
		TreeItem mItem = mTreeData.getTreeIdListItem(id);
		if(!mItem.isDepart()){
			if(mTreeData.containsOptionalList(mItem.getId())){
				return;
			}
			if(isStaffSelect(mItem.getId())){
				mTreeData.removeSelectList(mItem.getId());
			}else{
				mTreeData.addSelectList(mItem.getId());
			}
	    	mCreateGroup.onNotifyDataSetChanged();
			mCreateGroup.onNotifyDataSetAddChanged();
			mCreateGroup.onShowCreate(GroupId == 0, mTreeData.getSelectListSize());
		}else{
			Did = mItem.getId();
			mTreeData.addUpList(Did);
			mCreateGroup.onChangedGroupView();
			onAddTreeId(mApp.getDepartData().getDepartMap(Did));
			mCreateGroup.onSetFirstSelection();
		}
	}
	
	protected void onItemClickDepart(TreeItem mItem){
		if(mItem.getSelect() == 2){
			return;
		}
		if(mItem.getSelect() == 1){
			removeSelect(mItem.getId());
			mItem.setSelect(0);
		}else if(mItem.getSelect() == 0){
			addSelect(mItem.getId());
			mItem.setSelect(1);
		}
		mCreateGroup.onShowCreate(GroupId == 0, mTreeData.getSelectListSize());
		mCreateGroup.onNotifyDataSetChanged();
		mCreateGroup.onNotifyDataSetAddChanged();
	}
	
	/**
	 * Picks every allowed staff member of the department and, through recursion, of all its
	 * sub-departments. It skips the user, staff already picked and existing members, so no id is
	 * added twice.
	 */
	private void addSelect(int did){
		DepartItem mDepart = mApp.getDepartData().getDepartMap(did);
		for(int i = 0; i < mDepart.getStaffListSize(); i++){
			int Uid = mDepart.getStaffListItem(i);
			if(Uid == mApp.getUserInfo().getUser_id() || mTreeData.containsSelectList(Uid) || mTreeData.containsOptionalList(Uid)){
				continue;
			}
			// The permission check uses the department being walked, not the staff member's own
			// department.
			if(isAddUser(did, Uid)){
				mTreeData.addSelectList(Uid);
			}
		}
		for(int j = 0; j < mDepart.getDepartListSize(); j++){
			addSelect(mDepart.getDepartListItem(j));
		}
	}
	
	/**
	 * Removes every staff member of the subtree from the picks, but existing members stay
	 * untouched.
	 */
	private void removeSelect(int did){
		DepartItem mDepart = mApp.getDepartData().getDepartMap(did);
		for(int i = 0; i < mDepart.getStaffListSize(); i++){
			int Uid = mDepart.getStaffListItem(i);
			if(mTreeData.containsOptionalList(Uid)){
				continue;
			}
			mTreeData.removeSelectList(Uid);
		}
		for(int j = 0; j < mDepart.getDepartListSize(); j++){
			removeSelect(mDepart.getDepartListItem(j));
		}
	}
	
	/**
	 * `id` is a position in the select list. The current department is rebuilt afterwards so its
	 * row and department select states reflect the removal.
	 */
	protected void onPicItemClick(int id){
		mTreeData.removeSelectList(mTreeData.getSelectListItem(id));
		DepartItem mItem = mApp.getDepartData().getDepartMap(Did);
		mCreateGroup.onShowCreate(GroupId == 0, mTreeData.getSelectListSize());
		onAddTreeId(mItem);
	}

	/**
	 * Same toggle as a staff row, but `id` indexes `mSearchList`. The current department is then
	 * rebuilt, so a change made through search shows in the tree.
	 */
	protected void onSearchItemClick(int id){
		int mId = mSearchList.get(id);
		if(mTreeData.containsOptionalList(mId)){
			return;
		}
		if(isStaffSelect(mId)){
			mTreeData.removeSelectList(mId);
		}else{
			mTreeData.addSelectList(mId);
		}
		onAddTreeId(mApp.getDepartData().getDepartMap(Did));
		mCreateGroup.onShowCreate(GroupId == 0, mTreeData.getSelectListSize());
	}
	
	protected TreeData getTreeData(){
		return mTreeData;
	}
	
	/**
	 * In add mode, an empty selection just closes the screen. In create mode, it shows a hint
	 * instead of sending.
	 */
	protected void onClickCreate(){
		if(GroupId != 0){
			if(mTreeData.getSelectListSize() > 0){
				mCreateGroup.onShowProgressDialog();
				byte[] json = mPackage.getAddMemberToGroupChatJson(mApp.getUserInfo().getUser_id(), GroupId, mTreeData.getSelectList());
				mApp.getTcpManager().onAddSendData(true, json);
			}else{
				mCreateGroup.finish();
			}
		}else{
			if(mTreeData.getSelectListSize() > 0){
				mCreateGroup.onShowProgressDialog();
				String name = mApp.getUserInfo().getUname() + ",";
				for(int i = 0; i < mTreeData.getSelectListSize(); i++){
					StaffItem mItem = mApp.getDepartData().getStaffMap(mTreeData.getSelectListItem(i));
					name += mItem.getUname();
					if(i < mTreeData.getSelectListSize() - 1){
						name += ",";
					}
				}
				// The proposed group name is the user's name plus all picked names, comma-joined
				// and cut to 8 characters plus "...": "u1,u2,u3,u4" becomes "u1,u2,u3...".
				name = (name.length() > 8)? name.substring(0, 8) + "..." : name;
				byte[] json = mPackage.getCreateGroupChatJson(mApp.getUserInfo().getUser_id(), name, mTreeData.getSelectList());
				mApp.getTcpManager().onAddSendData(true, json);
			}else{
				mToast.showToast(R.string.staff_executors_hint);
			}
		}
	}

	/**
	 * Case-sensitive substring match over all department staff, against the name, the decimal uid
	 * and the two `getSprll` fields. The user and staff that `isAddUser` rejects are skipped. An
	 * empty query only clears the results.
	 */
	protected void onSearchList(String sreach){
		if(!TextUtils.isEmpty(sreach)){
			mSearchList.clear();
			for(int i = 0; i < mApp.getDepartData().getDepartStaffSize(); i++){
				int Uid = mApp.getDepartData().getDepartStaffItem(i);
				if(Uid == mApp.getUserInfo().getUser_id()){
					continue;
				}
				StaffItem mItem = mApp.getDepartData().getStaffMap(Uid);
				if(!isAddUser(mItem.getDep_id(), Uid)){
					continue;
				}
				if(mItem.getUname().indexOf(sreach) != -1
						|| ("" + mItem.getUid()).indexOf(sreach) != -1
						|| mItem.getSprll1().indexOf(sreach) != -1
						|| mItem.getSprll2().indexOf(sreach) != -1){
					mSearchList.add(mItem.getUid());
				}
			}
			// The no-result view is shown only when a non-empty query matched nobody.
			mCreateGroup.onShowVisibility((mSearchList.size() > 0)? View.GONE : View.VISIBLE);
			mCreateGroup.onNotifySearchDataSetChanged();
		}else{
			mSearchList.clear();
			mCreateGroup.onNotifySearchDataSetChanged();
		}
	}
	
	/**
	 * Role 0 may add anyone, role 1 only staff of its own department id, and role 2 only the
	 * user's own id. Any other role may add no one.
	 */
	private boolean isAddUser(int Did, int Uid){
		if(mApp.getTeamInfo().getTeam_role() == 0){
			return true;
		}else if(mApp.getTeamInfo().getTeam_role() == 1){
			return mApp.getTeamInfo().getDep_id() == Did;
		}else if(mApp.getTeamInfo().getTeam_role() == 2){
			return mApp.getUserInfo().getUser_id() == Uid;
		}
		return false;
	}
	
	/**
	 * The progress dialog is always dismissed. Only a result below 20000 changes data; otherwise
	 * the screen stays open with the selection kept.
	 */
	protected void onRevCreateGroupChat(String json){
		mCreateGroup.onCancelProgressDialog();
		int result = mPackage.getJsonResult(json);
    	if(result < 20000){
    		// This local GroupId is the server-assigned id and shadows the field, which stays 0 in
    		// create mode.
    		int GroupId = mPackage.getJsonGroupId(json);
    		mApp.getGroupData().addGroupList(GroupId);
    		GroupItem mItem = mApp.getGroupData().getGroupMap(GroupId);
    		mItem.setCreater_id(mApp.getUserInfo().getUser_id());
			mItem.addStaffList(mApp.getUserInfo().getUser_id());
			String name = "";
    		for(int i = 0; i < mTreeData.getSelectListSize(); i++){
    			StaffItem mT = mApp.getDepartData().getStaffMap(mTreeData.getSelectListItem(i));
    			// Only the first 10 names go into the notice, with commas between them; none
    			// follows the 10th. With 12 picks the text gets 10 names, and then
    			// `group_changed_team` formats it with the count 12.
    			if(i < 10){
    				name += mT.getUname();
    				if(i < mTreeData.getSelectListSize() - 1 && i < 9){
    					name += ",";
    				}
    			}
				mItem.addStaffList(mT.getUid());
			}
    		String fullName = mApp.getUserInfo().getUname() + "," + name;
    		// The stored group name is shortened with the same 8-character rule used in
    		// `onClickCreate`.
    		String tName = (fullName.length() > 8)? fullName.substring(0, 8) + "..." : fullName;
			name = (mTreeData.getSelectListSize() > 10)? mApp.getString(R.string.group_changed_team, name, mTreeData.getSelectListSize()) : name;
			mItem.setGroupName(tName);
			NewsItem mNews = new NewsItem();
			mNews.setContent(mCreateGroup.getString(R.string.group_create_team, name));
			mNews.setGroupId(GroupId);
			mNews.setTime(mApp.getCurrSystermTime());
			// The notice is stored as already read, under the group's shortened name, and its
			// database row id is kept on the item.
			mNews.setType(-2);
			mNews.setIsRead(1);
			long row = mApp.getSQLiteHelper().insertNews(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), mItem.getGroupName(), mNews);
			mNews.setRowId(row);
			if(!isSelect){
				Intent nIntent = new Intent(mCreateGroup, GroupNewsActivity.class);
	    		nIntent.putExtra("GroupId", GroupId);
	    		mCreateGroup.startActivity(nIntent);
			}
    		mCreateGroup.finish();
    	}
	}
	
	/**
	 * Mirrors `onRevCreateGroupChat` for add mode. It appends the picks to the existing group and
	 * stores the same kind of notice, but it keeps the group's name and always stays off the chat
	 * screen.
	 */
	protected void onRevAddMember(String json){
		mCreateGroup.onCancelProgressDialog();
		int result = mPackage.getJsonResult(json);
    	if(result < 20000){
    		GroupItem mItem = mApp.getGroupData().getGroupMap(GroupId);
			String name = "";
    		for(int i = 0; i < mTreeData.getSelectListSize(); i++){
    			mItem.addStaffList(mTreeData.getSelectListItem(i));
    			StaffItem mT = mApp.getDepartData().getStaffMap(mTreeData.getSelectListItem(i));
    			if(i < 10){
    				name += mT.getUname();
    				if(i < mTreeData.getSelectListSize() - 1 && i < 9){
    					name += ",";
    				}
    			}
			}
			name = (mTreeData.getSelectListSize() > 10)? mApp.getString(R.string.group_changed_team, name, mTreeData.getSelectListSize()) : name;
			NewsItem mNews = new NewsItem();
			mNews.setContent(mCreateGroup.getString(R.string.group_create_team, name));
			mNews.setGroupId(GroupId);
			mNews.setTime(mApp.getCurrSystermTime());
			mNews.setType(-2);
			mNews.setIsRead(1);
			long row = mApp.getSQLiteHelper().insertNews(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), mItem.getGroupName(), mNews);
			mNews.setRowId(row);
    		mCreateGroup.finish();
    	}
	}
	
}
