/*
 * Feeds an expandable contact picker. Group and child counts and values are read live from the
 * CttData held by CttSelectLogic on every call, so the adapter keeps no copy and shows whatever
 * the logic holds at the next redraw. A child is a contact id, which getChildView turns into a
 * CttItem through the logic's contact map; the row then shows the first character of the name, the
 * phone and a select mark. The class also implements IphoneTreeView's header interface, reporting
 * the pinned group label's state and filling that header.
 */
package com.obdevan.ctt.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.list.IphoneTreeHeaderInterface;
import com.quadalix.view.list.IphoneTreeView;
import com.obdevan.ctt.CttItem;

/**
 * Expandable list of contacts grouped by initial: one group per label of CttData's initial list,
 * its children the contact ids under that label. The row of the logic's current contact id gets
 * the selected mark.
 */
public class CttSelectAdapter extends BaseExpandableListAdapter implements IphoneTreeHeaderInterface {

	private CttSelectActivity mActivity;
	private CttSelectLogic mLogic;
	private IphoneTreeView data_list;

	public CttSelectAdapter(CttSelectActivity activity, CttSelectLogic logic, IphoneTreeView data_list) {
		this.mActivity = activity;
		this.mLogic = logic;
		this.data_list = data_list;
	}

	@Override
	public int getGroupCount() {
		return mLogic.getCttData().getInitialListSize();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Looks up the group's label first, then counts the ids filed under that label.
		return mLogic.getCttData().getCttInitialSize(getGroup(groupPosition));
	}

	@Override
	public String getGroup(int groupPosition) {
		return mLogic.getCttData().getInitialListItem(groupPosition);
	}

	@Override
	public Integer getChild(int groupPosition, int childPosition) {
		// The returned Integer is unboxed in getChildView, where it serves both as the map key and
		// as the value compared with the logic's current contact id.
		return mLogic.getCttData().getCttInitialItem(groupPosition, childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, and hasStableIds is false, so the list does not rely on them
		// across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Each group is expanded as it is drawn, so groups cannot be collapsed.
		data_list.expandGroup(groupPosition);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root layout params from the layout file are not
			// applied.
			convertView = View.inflate(mActivity, R.layout.list_module_group, null);
			holder.group_name = (TextView) convertView.findViewById(R.id.group_name);
			// Fake bold is set once at inflation, and recycled group views keep it.
			holder.group_name.getPaint().setFakeBoldText(true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.group_name.setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_ctt_select_item, null);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.phone_text = (TextView) convertView.findViewById(R.id.phone_text);
			holder.select_image = (ImageView) convertView.findViewById(R.id.select_image);
			holder.name_first_text = (TextView) convertView.findViewById(R.id.name_first_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int id = getChild(groupPosition, childPosition);
		// Name, phone and badge background all come from this one item.
		CttItem item = mLogic.getCusData().getCttMap(id);

		// An empty name leaves the badge blank instead of calling substring on an empty string.
		String first = "";
		if (item.getCname().length() > 0)
			first = item.getCname().substring(0, 1);

		holder.name_first_text.setText(first);
		// Each contact carries its own badge background, so the colour follows the contact, not
		// the row position.
		holder.name_first_text.setBackgroundResource(item.getResid());
		holder.name_text.setText(item.getCname());
		holder.phone_text.setText(item.getPhone());

		// Both branches set the image because recycled rows keep the previous row's mark.
		if (id == mLogic.getCtt_id()) {
			holder.select_image.setImageResource(R.drawable.fac_select_logo);
		} else {
			holder.select_image.setImageResource(R.drawable.fac_select_not_logo);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// header states: 0 hidden, 1 visible, 2 pushed up
	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		// Group positions before the first or after the last return 0, so no header is drawn.
		if (groupPosition >= getGroupCount() || groupPosition < 0) {
			return 0;
		}
		// For example, a group with 3 children gives state 2 at child 2 and state 1 at children 0
		// and 1; position -1 on a collapsed group gives 0.
		final int childCount = getChildrenCount(groupPosition);
		// The last child of a group gives state 2, so the next group's header pushes this one up.
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1
				&& !data_list.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
		// The pinned header shows only the label and its line.
		header.findViewById(R.id.group_layout).setVisibility(View.GONE);
		// The alpha argument is not applied; the label text is reset on each call, so the pinned
		// header always shows the current group.
		TextView group_name = (TextView) header.findViewById(R.id.group_name);
		ImageView line_image = (ImageView) header.findViewById(R.id.line_image);
		group_name.getPaint().setFakeBoldText(true);
		line_image.setVisibility(View.VISIBLE);
		group_name.setText(getGroup(groupPosition));
	}

	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		// Gives the same status 2 for every group.
		return 2;
	}

	@Override
	public void onTitleViewClick(int groupPosition, int status) {
	}

	/**
	 * Shared by group and child rows: a group view fills only group_name, and a child view fills
	 * only the other four.
	 */
	class ViewHolder {
		TextView group_name;

		TextView name_first_text;
		TextView name_text;
		TextView phone_text;
		ImageView select_image;
	}
}
