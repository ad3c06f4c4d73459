/*
 * Adapts record data to a two-level expandable list that also has a pinned header. Group 0 is a
 * summary block of five counters taken from RecordLogic. Each later group stands for one template
 * id from mLogic.getRTempData(), and its fields are laid out two per child row. The group title
 * combines the template name from the application's template data with the record's count. Taps on
 * groups, rows and counters go back to RecordLogic through small listener classes, which turn list
 * positions back into template-list indexes.
 */
package com.lanvelin.order.record;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.list.IphoneTreeHeaderInterface;
import com.quadalix.view.list.IphoneTreeView;
import com.lanvelin.order.TempItem;

import java.text.DecimalFormat;

import org.talbenor.data.TeamApplication;

/**
 * Positions are offset by one: group N (N ≥ 1) maps to template-list index N-1, because group 0 is
 * the summary.
 */
public class RecordAdapter extends BaseExpandableListAdapter implements IphoneTreeHeaderInterface {

	private RecordActivity mActivity;
	private RecordLogic mLogic;
	private TeamApplication mApp;
	private IphoneTreeView data_list;

	/**
	 * Pattern "#0" prints no fraction digits, so 12.6 shows as "13".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0");

	public RecordAdapter(RecordActivity activity, RecordLogic mLogic, IphoneTreeView data_list) {
		this.mActivity = activity;
		this.mLogic = mLogic;
		this.data_list = data_list;
		// The cast requires the activity's application object to be a TeamApplication; otherwise
		// construction throws ClassCastException.
		this.mApp = (TeamApplication) activity.getApplication();
	}

	@Override
	public int getGroupTypeCount() {
		// Must agree with getGroupType, so a recycled convertView from the summary layout is never
		// reused for a template group.
		return 2;
	}

	@Override
	public int getGroupType(int groupPosition) {
		if(groupPosition == 0){
			return 0;
		}
		return 1;
	}

	@Override
	public int getGroupCount() {
		// The extra group is the summary at position 0, so an empty template list still yields one
		// group.
		return mLogic.getRTempData().getTempListSize() + 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(groupPosition == 0){
			return 0;
		}else{
			int temp_id = getGroup(groupPosition);
			RTempItem temp = mLogic.getRTempData().getTempMap(temp_id);
			// Fields are paired into rows and rounded up: 5 fields give 3 rows, 1 gives 1, 0 gives
			// 0.
			return (temp.getFieldListSize() + 1) / 2;
		}
	}

	@Override
	public Integer getGroup(int groupPosition) {
		if(groupPosition == 0){
			return 0;
		}else{
			return mLogic.getRTempData().getTempListItem(groupPosition - 1);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Child rows have no backing object; onShowChild reads straight from the group's
		// RTempItem.
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions and hasStableIds is false, so ids change whenever the template
		// list changes.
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Expands every group each time it is drawn, so groups stay open even after the user
		// collapses them.
		data_list.expandGroup(groupPosition);
		int type = getGroupType(groupPosition);
		ViewHolder holder;
		// The holder fills only the fields for the layout it inflates; the other fields stay null,
		// which is why the view types must not mix.
		if(convertView == null){
			holder = new ViewHolder();
			if(type != 0){
				convertView = View.inflate(mActivity, R.layout.list_group_record_item, null);
				holder.group_layout = convertView.findViewById(R.id.group_layout);
				holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
				holder.data_not_layout = convertView.findViewById(R.id.data_not_layout);
			}else{
				convertView = View.inflate(mActivity, R.layout.include_record_layout, null);
				holder.today_text = (TextView) convertView.findViewById(R.id.today_text);
				holder.add_text = (TextView) convertView.findViewById(R.id.add_text);
				holder.complete_text = (TextView) convertView.findViewById(R.id.complete_text);
				holder.revenue_text = (TextView) convertView.findViewById(R.id.revenue_text);
				holder.evaluate_text = (TextView) convertView.findViewById(R.id.evaluate_text);
				holder.today_layout = convertView.findViewById(R.id.today_layout);
				holder.add_layout = convertView.findViewById(R.id.add_layout);
				holder.complete_layout = convertView.findViewById(R.id.complete_layout);
				holder.revenue_layout = convertView.findViewById(R.id.revenue_layout);
				holder.evaluate_layout = convertView.findViewById(R.id.evaluate_layout);
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		if(type != 0){
			onShowGroup(holder, groupPosition);
		}else{
			onShowInfo(holder);
		}

		return convertView;
	}

	private void onShowInfo(ViewHolder holder){
		// Prefixing "" turns the number into a String, so setText does not read the int as a
		// resource id.
		holder.today_text.setText("" + mLogic.getToday_size());
		holder.add_text.setText("" + mLogic.getAdd_size());
		holder.complete_text.setText("" + mLogic.getComplete_size());
		// The int cast truncates revenue, so 99.9 shows as 99.
		holder.revenue_text.setText("" + (int)mLogic.getRevenue_size());
		holder.evaluate_text.setText("" + mLogic.getAssess_size());
		// One listener serves all five counters and dispatches on the tapped view's id.
		RecordListener listener = new RecordListener();
		holder.today_layout.setOnClickListener(listener);
		holder.add_layout.setOnClickListener(listener);
		holder.complete_layout.setOnClickListener(listener);
		holder.revenue_layout.setOnClickListener(listener);
		holder.evaluate_layout.setOnClickListener(listener);
	}

	private void onShowGroup(ViewHolder holder, int groupPosition){
		int temp_id = mLogic.getRTempData().getTempListItem(groupPosition - 1);
		TempItem temp = mApp.getTempData().getTempMap(temp_id);
		RTempItem item = mLogic.getRTempData().getTempMap(temp_id);
		// The count in parentheses comes from the record's RTempItem, while the name comes from
		// the application's template data for the same id.
		holder.title_text.setText(temp.getTname() + "（任务：" + item.getSize() + "）");
		// The empty-state view appears when the template has no fields, meaning zero child rows.
		if(getChildrenCount(groupPosition) == 0){
			holder.data_not_layout.setVisibility(View.VISIBLE);
		}else{
			holder.data_not_layout.setVisibility(View.GONE);
		}
		ItemListener listener = new ItemListener(groupPosition);
		holder.group_layout.setOnClickListener(listener);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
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
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		onShowChild(holder, groupPosition, childPosition);
		// Only the group's last row shows line_image; every other row shows line_left_image.
		if(childPosition == getChildrenCount(groupPosition) - 1){
			holder.line_left_image.setVisibility(View.GONE);
			holder.line_image.setVisibility(View.VISIBLE);
		}else{
			holder.line_left_image.setVisibility(View.VISIBLE);
			holder.line_image.setVisibility(View.GONE);
		}

		return convertView;
	}

	private void onShowChild(ViewHolder holder, int groupPosition, int childPosition){
		int temp_id = getGroup(groupPosition);
		RTempItem temp = mLogic.getRTempData().getTempMap(temp_id);
		// each child row shows two fields side by side
		RFieldItem item = temp.getFieldMap(temp.getFieldListItem(childPosition * 2));
		// The left cell reads field index 2*childPosition; e.g. row 1 reads index 2 here and index
		// 3 on the right.
		holder.name_1_text.setText(item.getFname());
		holder.size_1_text.setText(mFormat.format(item.getValue()));
		// With 5 fields, row 2 has left index 4, and the check 5 < 5 fails. INVISIBLE rather than
		// GONE keeps the empty half's space, so the left cell keeps its width.
		if((childPosition * 2 + 1) < temp.getFieldListSize()){
			holder.child_data_2_layout.setVisibility(View.VISIBLE);
			item = temp.getFieldMap(temp.getFieldListItem(childPosition * 2 + 1));
			holder.name_2_text.setText(item.getFname());
			holder.size_2_text.setText(mFormat.format(item.getValue()));
		}else{
			holder.child_data_2_layout.setVisibility(View.INVISIBLE);
		}
		// Tapping a field row opens the same template as tapping its group header.
		ItemListener listener = new ItemListener(groupPosition);
		holder.child_data_layout.setOnClickListener(listener);
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Shared by all three row layouts; each inflation path fills only its own subset.
	 */
	class ViewHolder{
		View group_layout;
		View data_not_layout;
		TextView title_text;
		// 填充布局
		View add_layout;
		View complete_layout;
		View today_layout;
		View revenue_layout;
		View evaluate_layout;

		TextView add_text;
		TextView complete_text;
		TextView today_text;
		TextView revenue_text;
		TextView evaluate_text;

		LinearLayout execute_layout;
		LinearLayout visit_layout;
		TextView assess_text;
		TextView unsatisfy_text;

		TextView name_1_text;
		TextView size_1_text;
		TextView name_2_text;
		TextView size_2_text;
		ImageView line_left_image;
		ImageView line_image;
		View child_data_layout;
		View child_data_2_layout;

		TextView bill_text;
	}

	class ItemListener implements OnClickListener{
		private int groupPosition;
		public ItemListener(int position){
			this.groupPosition = position;
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.group_layout:
			case R.id.child_data_layout:
				// groupPosition - 1 converts the list position back into a template-list index.
				mLogic.onGotTemp(groupPosition - 1);
				break;
			}
		}
	}

	/**
	 * Maps each summary counter's layout to its RecordLogic action; unknown ids are ignored.
	 */
	class RecordListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.today_layout:
				mLogic.onGotOrder();
				break;
			case R.id.add_layout:
				mLogic.onGotCreateOrder();
				break;
			case R.id.complete_layout:
				mLogic.onGotBill();
				break;
			case R.id.revenue_layout:
				mLogic.onGotRevenue();
				break;
			case R.id.evaluate_layout:
				mLogic.onGotVisit();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		// 0: header gone, 1: header visible, 2: header pushed up
		if (groupPosition < 0 || groupPosition >= getGroupCount())
			return 0;

		final int childCount = getChildrenCount(groupPosition);
		// A group with no children has childCount - 1 == -1, which matches the header position -1,
		// so such groups, including the summary, return 2 first.
		if(childPosition == childCount - 1){
			return 2;
		}else if(childPosition == -1 && !data_list.isGroupExpanded(groupPosition)){
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureTreeHeader(View headerView, int groupPosition,
			int childPosition, int alpha) {
		// The summary group has no title, so the pinned bar is hidden while it is at the top.
		if (groupPosition == 0) {
			headerView.findViewById(R.id.group_layout).setVisibility(View.GONE);
		} else {
			View group_layout = headerView.findViewById(R.id.group_layout);
			TextView title_text = (TextView) headerView.findViewById(R.id.title_text);
			group_layout.setVisibility(View.VISIBLE);
			// Builds the same title as onShowGroup, so the pinned header matches the row it
			// covers.
			int temp_id = mLogic.getRTempData().getTempListItem(groupPosition - 1);
			TempItem temp = mApp.getTempData().getTempMap(temp_id);
			RTempItem item = mLogic.getRTempData().getTempMap(temp_id);
			title_text.setText(temp.getTname() + "（任务：" + item.getSize() + "）");
		}
	}

	@Override
	public void onTitleViewClick(int groupPosition, int expandState) {

	}

	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		// Returns the same state for every group, whatever its position.
		return 2;
	}

}
