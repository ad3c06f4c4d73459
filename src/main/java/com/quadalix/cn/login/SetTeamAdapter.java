/*
 * Two-group expandable adapter over SetTeamLogic's team id lists: group 0 shows the active list
 * and group 1 the not-active list. Each child id is resolved to a TeamItem through the logic's
 * TeamData. It also implements IphoneTreeHeaderInterface, so the IphoneTreeView can draw a pinned
 * group header: it fills the header text and tells the view, per position, whether to hide, show
 * or push the header. Groups are expanded whenever their view is built, and a group with no
 * children hides its caption layout.
 */
package com.quadalix.cn.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.list.IphoneTreeHeaderInterface;
import com.quadalix.view.list.IphoneTreeView;

import org.talbenor.data.TeamItem;

public class SetTeamAdapter extends BaseExpandableListAdapter implements
		IphoneTreeHeaderInterface {

	private IphoneTreeView data_list;

	private SetTeamActivity mActivity;

	private SetTeamLogic mLogic;

	public SetTeamAdapter(SetTeamActivity activity, SetTeamLogic logic, IphoneTreeView list) {
		this.mActivity = activity;
		this.mLogic = logic;
		this.data_list = list;
	}

	@Override
	public void configureTreeHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		TextView name_text = (TextView) header.findViewById(R.id.gname_text);
		// getGroup returns the position itself, so this compares the group index: 0 gets the
		// joined-teams caption and any other value gets the pending-application caption.
		if (getGroup(groupPosition) == 0) {
			name_text.setText("你已经加入以下团队，选择进入");
		} else {
			name_text.setText("你已经申请加入以下团队，等待验证");
		}
	}

	@Override
	public void onTitleViewClick(int groupPosition, int status) {
	}

	@Override
	public Integer getChild(int groupPosition, int childPosition) {
		// Any group other than 0 reads the not-active list. The child position is not
		// range-checked here; it relies on getChildrenCount reporting the same list's size.
		if (groupPosition != 0) {
			return mLogic.getNotActiveList().get(childPosition);
		}
		return mLogic.getActiveList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean islastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_team_child, null);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.team_text = (TextView) convertView.findViewById(R.id.team_text);
			holder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		int team_id = getChild(groupPosition, childPosition);
		// Each id in the two lists must still have an entry in the logic's TeamData, since the
		// name and id shown come from that entry.
		TeamItem item = mLogic.getTeamData().getTeamMap(team_id);
		holder.name_text.setText(item.getTname());
		holder.team_text.setText("企业ID：" + item.getTeam_id());
		
		// The divider is hidden only under the last child: with 3 children, child 2 has no divider
		// while children 0 and 1 show one.
		if (childPosition == getChildrenCount(groupPosition) - 1) {
			holder.line_image.setVisibility(View.GONE);
		} else {
			holder.line_image.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition != 0) {
			return mLogic.getNotActiveList().size();
		}
		return mLogic.getActiveList().size();
	}

	@Override
	public Integer getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		return 2;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Expanding on every group draw keeps each group open, so its children are always listed.
		data_list.expandGroup(groupPosition);
		return getTreeHeaderView(groupPosition, convertView);
	}

	private View getTreeHeaderView(int groupPosition, View convertView) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_team_group, null);
			holder.gname_text = (TextView) convertView.findViewById(R.id.gname_text);
			holder.gname_layout = (FrameLayout) convertView.findViewById(R.id.gname_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		if (groupPosition == 0) {
			holder.gname_text.setText("你已经加入以下团队，选择进入");
		} else {
			holder.gname_text.setText("你已经申请加入以下团队，等待验证");
		}

		// An empty group still returns a view but hides its caption layout, so an empty category
		// shows nothing.
		if(getChildrenCount(groupPosition) == 0){
			holder.gname_layout.setVisibility(View.GONE);
		}else{
			holder.gname_layout.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getHeadViewClickStatus(int group) {
		return 2;
	}

	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		if (groupPosition < getGroupCount()) {
			int count = getChildrenCount(groupPosition);
			// With 4 children, child 3 returns 2; a collapsed group queried at child -1 returns 0;
			// anything else returns 1. For an empty group the count is 0, so child -1 matches
			// count - 1 and returns 2.
			if (childPosition == count - 1) {
				return 2;			// 组内最后一项，头部被推上去
			} else if (childPosition == -1 && !data_list.isGroupExpanded(groupPosition)) {
				return 0;			// 组未展开，隐藏头部
			} else {
				return 1;			// 显示头部
			}
		} 
		return 0;
	}

	static class ViewHolder {
		TextView name_text, gname_text, team_text;
		ImageView line_image;
		FrameLayout gname_layout;
	}

}
