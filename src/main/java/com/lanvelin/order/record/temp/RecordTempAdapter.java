/*
 * Adapts the per-user template statistics held by RecordTempLogic to an expandable, pinned-header
 * tree list. Each group is one user id from the logic's show list, and its header shows the user's
 * name and record count. Each child row shows up to two of that user's statistic fields. Rows are
 * filled from the logic's RUserData every time they are drawn, so the adapter keeps no copy of its
 * own. Taps on a header or on a row's first field call the logic's onGotTemp with the group
 * position.
 */
package com.lanvelin.order.record.temp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.quadalix.view.list.IphoneTreeHeaderInterface;
import com.quadalix.view.list.IphoneTreeView;
import com.lanvelin.order.record.RFieldItem;
import com.lanvelin.order.record.RTempItem;

import java.text.DecimalFormat;

import org.talbenor.data.TeamApplication;

public class RecordTempAdapter extends BaseExpandableListAdapter implements IphoneTreeHeaderInterface {

	/**
	 * The tree view this adapter feeds, used to expand groups as they are drawn and to read their
	 * expansion state for the pinned header.
	 */
	private IphoneTreeView data_list;
	
	private RecordTempActivity mActivity;
	private RecordTempLogic mLogic;
	private TeamApplication mApp;
	
	/**
	 * Pattern "#0" prints values without decimal places or grouping separators, so 1234.0 shows as
	 * "1234".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0");
	
	public RecordTempAdapter(RecordTempActivity activity, RecordTempLogic logic, IphoneTreeView list) {
		this.mActivity = activity;
		this.mLogic = logic;
		this.data_list = list;
		this.mApp = (TeamApplication) activity.getApplication();
	}

	@Override
	public int getGroupCount() {
		// The group count follows the show list, which the logic replaces only inside the runnable
		// posted from onSetData, followed by a notify.
		return mLogic.getShowList().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Worked example: 5 fields give (5+1)/2 = 3 rows, with one field left alone on the last
		// row, and 0 fields give 0 rows.
		int uid = getGroup(groupPosition);
		// two fields are shown per child row
		return (mLogic.getRUserData().getTempMap(uid).getFieldListSize()+1)/2;
	}

	@Override
	public Integer getGroup(int groupPosition) {
		return mLogic.getShowList().get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Each group is expanded as it is drawn, so its field rows appear without a tap and
		// getTreeHeaderState's collapsed case is not reached for drawn groups.
		data_list.expandGroup(groupPosition);
		// Recycled views keep their ViewHolder in the tag, so findViewById runs only when a view
		// is first inflated.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_group_record_item, null);
			
			holder.group_layout = convertView.findViewById(R.id.group_layout);
			holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
			
			holder.data_not_layout = convertView.findViewById(R.id.data_not_layout);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		onShowGroup(holder,groupPosition);
		return convertView;
	}
	
	private void onShowGroup(ViewHolder holder,int groupPosition) {
		int uid = mLogic.getShowList().get(groupPosition);
		StaffItem item = mApp.getDepartData().getStaffMap(uid);
		RTempItem rtItem = mLogic.getRUserData().getTempMap(uid);
		holder.title_text.setText(item.getUname()+"（任务："+rtItem.getSize()+"）");
		
		// A user with no statistic fields has no child rows, so the group shows its "no data"
		// layout instead.
		if (getChildrenCount(groupPosition) == 0) {
			holder.data_not_layout.setVisibility(View.VISIBLE);
		} else {
			holder.data_not_layout.setVisibility(View.GONE);
		}
		
		// A new listener is bound on every bind, because a recycled header may now stand for a
		// different group position.
		ItemListener listener = new ItemListener(groupPosition);
		holder.group_layout.setOnClickListener(listener);
		
	}
	
	/**
	 * Shared by the group header and the first field slot of child rows, and both open the
	 * per-user screen for the stored group position. The second field slot gets no listener.
	 */
	class ItemListener implements View.OnClickListener {
		
		private int groupPosition;
		
		public ItemListener(int groupPosition) {
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.group_layout:
			case R.id.child_data_layout:
				mLogic.onGotTemp(groupPosition);
				break;
			}
		}
		
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_child_record_item, null);
			

			holder.child_data_layout = convertView.findViewById(R.id.child_data_layout);
			holder.name_1_text = (TextView) convertView.findViewById(R.id.name_1_text);
			holder.size_1_text = (TextView) convertView.findViewById(R.id.size_1_text);

			holder.child_data_2_layout = convertView.findViewById(R.id.child_data_2_layout);
			holder.name_2_text = (TextView) convertView.findViewById(R.id.name_2_text);
			holder.size_2_text = (TextView) convertView.findViewById(R.id.size_2_text);
			
			holder.line_left_image = (ImageView) convertView.findViewById(R.id.line_left_image);
			holder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		onShowChild(holder,groupPosition,childPosition);
		
		// Only the last child row of a group shows line_image, and the other rows show
		// line_left_image. The visibility is set both ways because recycled rows keep their old
		// state.
		if (childPosition == getChildrenCount(groupPosition)-1) {

			holder.line_left_image.setVisibility(View.GONE);
			holder.line_image.setVisibility(View.VISIBLE);
		} else {

			holder.line_left_image.setVisibility(View.VISIBLE);
			holder.line_image.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		
		// Returns 2 on a group's last child row, 0 for an out-of-range group or the header of a
		// collapsed group, and 1 otherwise. Example: with 3 child rows, childPosition 2 gives 2.
		if (groupPosition >= 0 && groupPosition < getGroupCount()) {
			final int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				return 2;
			} else if (childPosition == -1
					&& !data_list.isGroupExpanded(groupPosition)) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return 0;
		}
	}

	@Override
	public void configureTreeHeader(View header, int groupPosition,
			int childPosition, int alpha) {

		// Fills the pinned header with the same name and count title that onShowGroup builds, read
		// again from the logic for the group now pinned.
		View group_layout = header.findViewById(R.id.group_layout);
		TextView title_text = (TextView)header.findViewById(R.id.title_text);
		
		group_layout.setVisibility(View.VISIBLE);
		
		int uid = mLogic.getShowList().get(groupPosition);
		StaffItem item = mApp.getDepartData().getStaffMap(uid);
		RTempItem rtItem = mLogic.getRUserData().getTempMap(uid);
		title_text.setText(item.getUname()+"（任务："+rtItem.getSize()+"）");
		
	}

	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		return 2;
	}

	@Override
	public void onTitleViewClick(int groupPosition, int status) {
		
	}
	
	private void onShowChild(ViewHolder holder,int groupPosition,int childPosition) {
		// The uid comes from the show list, so the logic must have created this user's RTempItem
		// before the list was published.
		int uid = getGroup(groupPosition);
		RTempItem rtItem = mLogic.getRUserData().getTempMap(uid);
		
		// Child row n shows fields 2n and 2n+1. Example: with 5 fields, row 2 has index 4, and
		// since 4+1 is not below 5, the second slot is hidden.
		int index = childPosition*2; 
		RFieldItem item = rtItem.getFieldMap(rtItem.getFieldListItem(index));
		
		holder.name_1_text.setText(item.getFname());
		holder.size_1_text.setText(mFormat.format(item.getValue()));
		
		
		if (index+1 < rtItem.getFieldListSize()) {
			holder.child_data_2_layout.setVisibility(View.VISIBLE);
			
			item = rtItem.getFieldMap(rtItem.getFieldListItem(index+1));

			holder.name_2_text.setText(item.getFname());
			holder.size_2_text.setText(mFormat.format(item.getValue()));
		} else {
			// INVISIBLE rather than GONE keeps the empty slot's space, so a lone first field stays
			// in its column.
			holder.child_data_2_layout.setVisibility(View.INVISIBLE);
		}
		
		ItemListener listener = new ItemListener(groupPosition);
		holder.child_data_layout.setOnClickListener(listener);
	}

	/**
	 * One holder type serves both row kinds. Each inflate path fills only the views in its own
	 * layout.
	 */
	class ViewHolder {
		
		View group_layout;
		LinearLayout visit_layout;
		TextView complete_text;
		TextView assess_text;
		TextView unsatisfy_text;
		TextView bill_text;
		LinearLayout execute_layout;
		TextView title_text;
		
		View data_not_layout;
		
		
		View child_data_layout;
		TextView name_1_text;
		TextView size_1_text;
		View child_data_2_layout;
		TextView name_2_text;
		TextView size_2_text;
		
		ImageView line_left_image;
		ImageView line_image;
		
	}
	
}
