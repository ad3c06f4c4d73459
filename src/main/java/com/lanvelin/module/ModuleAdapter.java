/*
 * Feeds a two-level list to an IphoneTreeView. Groups are integer ids from mLogic's group list.
 * Group 1 takes its children from the temp list and group 2 from the disable list, and group 3
 * gets a separate header layout with no children. Each child id is looked up as a TempItem in the
 * application's template data and shown with its name, first character and update date, plus a
 * status button that passes the group id and the item to mLogic. The tree view also calls the
 * header methods to draw a pinned group title.
 */
package com.lanvelin.module;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.list.IphoneTreeHeaderInterface;
import com.quadalix.view.list.IphoneTreeView;
import com.lanvelin.order.TempItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class ModuleAdapter extends BaseExpandableListAdapter implements IphoneTreeHeaderInterface {
	
	/**
	 * Badge backgrounds are picked by child position modulo the length. For example, child 10
	 * gives 10 % 9 = 1, the second background.
	 */
	private final int[] resids = {R.drawable.module_bg_1, R.drawable.module_bg_2, R.drawable.module_bg_3,  R.drawable.module_bg_4,
			R.drawable.module_bg_5,  R.drawable.module_bg_6,   R.drawable.module_bg_7,  R.drawable.module_bg_8, R.drawable.module_bg_9};

	private ModuleFragment mFragment;
	private ModuleLogic mLogic;
	private IphoneTreeView data_list;
	private DateLogic mDateLogic;
	private TeamApplication mApp;

	public ModuleAdapter(ModuleFragment mFragment, ModuleLogic mLogic,IphoneTreeView data_list) {
		this.mFragment = mFragment;
		this.mLogic = mLogic;
		this.data_list = data_list;
		mDateLogic = DateLogic.getInstance();
		mApp = (TeamApplication) mFragment.getActivity().getApplication();
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Integer getChild(int groupPosition, int childPosition) {
		// Any group id other than 1 or 2 has no children here, and the method falls back to 0.
		int group_id = (Integer)mLogic.getGroudList().get(groupPosition);
		if(group_id == 1){
			return (Integer)mLogic.getTempList().get(childPosition);
		}else if(group_id == 2){
			return (Integer)mLogic.getDisableList().get(childPosition);
		}
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// A recycled row already carries its holder in its tag, so the view lookups run once per
		// inflated row.
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = View.inflate(mFragment.getActivity(), R.layout.list_module_child, null);
			mHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			mHolder.name_first_text = (TextView) convertView.findViewById(R.id.name_first_text);
			mHolder.status_text = (TextView) convertView.findViewById(R.id.status_text);
			mHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}

		int tid = getChild(groupPosition, childPosition);
		final TempItem item = mApp.getTempData().getTempMap(tid);
		mHolder.name_text.setText(item.getTname());
		String str = "";
		// An empty name leaves the badge blank instead of failing in substring.
		if(item.getTname().length() > 0){
			str = item.getTname().substring(0, 1);
		}

		mHolder.name_first_text.setText(str);
		// The long literal makes the product a long, so 1500000000 becomes 1500000000000 without
		// int overflow.
		mHolder.time_text.setText(mDateLogic.getDate(item.getUpdate() * 1000L, "更新时间：yyyy-MM-dd"));

		// id and item are final so the click listener can capture them. A new listener is set on
		// every bind, so a recycled row always acts on the item it currently shows.
		final int id = getGroup(groupPosition);
		if(id == 1){
			mHolder.status_text.setText("停用");
		}else{
			mHolder.status_text.setText("启用");
		}
		mHolder.name_first_text.setBackgroundResource(resids[childPosition % resids.length]);
		mHolder.name_first_text.setTextColor(mApp.getResources().getColor(R.color.text_ffffff));
		mHolder.status_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mLogic.onSetTempStatus(id, item);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int group_id = (Integer)mLogic.getGroudList().get(groupPosition);
		if(group_id == 1){
			return mLogic.getTempList().size();
		}else if(group_id == 2){
			return mLogic.getDisableList().size();
		}
		return 0;
	}

	@Override
	public Integer getGroup(int groupPosition) {
		return (Integer)mLogic.getGroudList().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mLogic.getGroudList().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public int getGroupType(int groupPosition) {
		int group_id = getGroup(groupPosition);
		// Only group id 3 uses type 0. getGroupTypeCount returns 2, so recycling keeps the two
		// layouts apart.
		if(group_id == 3){
			return 0;
		}else{
			return 1;
		}
	}
	
	@Override
	public int getGroupTypeCount() {
		return 2;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Expanding on every draw keeps each drawn group open.
		data_list.expandGroup(groupPosition);
		int group_type = getGroupType(groupPosition);
		ViewHolder mHolder = null;
		if(convertView == null){
			mHolder = new ViewHolder();
			if(group_type == 0){
				convertView = View.inflate(mApp, R.layout.list_module_type_group, null);
				mHolder.group_name = (TextView) convertView.findViewById(R.id.group_name);
				mHolder.set_module_layout = (FrameLayout) convertView.findViewById(R.id.set_module_layout);
				mHolder.group_name.getPaint().setFakeBoldText(true);
			}else{
				convertView = View.inflate(mApp, R.layout.list_module_group, null);
				mHolder.group_name = (TextView) convertView.findViewById(R.id.group_name);
				mHolder.group_name.getPaint().setFakeBoldText(true);
			}

			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Type 0 rows keep the title from their layout. Id 1 gets the first label, and any other
		// id gets the second.
		if(group_type != 0){
			int group_id = getGroup(groupPosition);
			if(group_id == 1){
				mHolder.group_name.setText("已启用表单");
			}else{
				mHolder.group_name.setText("已停用表单");
			}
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
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		// Out-of-range groups report 0. Otherwise, the last child reports 2, a collapsed group's
		// own row (child -1) reports 0, and anything else reports 1. For example, with 3 children,
		// child 2 gives 2 and child 0 gives 1.
		if (groupPosition < getGroupCount() && groupPosition >= 0) {
			final int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				return 2;
			} else if (childPosition == -1
					&& !data_list.isGroupExpanded(groupPosition)) {
				return 0;
			} else {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public void configureTreeHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		// Group ids other than 1 and 2 leave the header's previous title in place.
		header.findViewById(R.id.group_layout).setVisibility(View.GONE);
		TextView group_name = (TextView) header.findViewById(R.id.group_name);
		ImageView line_image = (ImageView) header.findViewById(R.id.line_image);
		group_name.getPaint().setFakeBoldText(true);
		line_image.setVisibility(View.VISIBLE);
		int group_id = getGroup(groupPosition);		
		if(group_id == 1){
			group_name.setText("已启用表单");
		}else if(group_id == 2){
			group_name.setText("已停用表单");
		}
	}
	
	@Override
	public void onTitleViewClick(int groupPosition, int status) {
	}

	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		return 2;
	}

	/**
	 * One holder type serves child rows and both group layouts, and fields missing from the
	 * inflated layout stay null.
	 */
	class ViewHolder {

		TextView status_text,  name_text, time_text, name_first_text;
		TextView group_name;
		FrameLayout set_module_layout;
	}
}
