/*
 * Feeds an expandable tree list from the activity's WordData. Each group is a document type code
 * from the group list, and its children are the paths in that type's list, drawn using the items
 * in the shared map. A group is re-expanded each time its header is drawn, and each child row
 * shows a mark that depends on whether its path is selected. The pinned-header methods report a
 * state for each position and keep a status per group, set by title clicks or expandGroup.
 */
package com.quadalix.cn.file;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.list.IphoneTreeHeaderInterface;
import com.quadalix.view.list.IphoneTreeView;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.talbenor.logic.DateLogic;

public class WordAdapter extends BaseExpandableListAdapter implements IphoneTreeHeaderInterface {

	/**
	 * One holder class serves both layouts: group rows fill only the first two views and child
	 * rows fill only the rest.
	 */
	class ViewHolder {
		TextView group_name;
		ImageView group_indicator;
		ImageView file_logo_image;
		TextView file_name_text;
		TextView file_size_text;
		TextView file_time_text;
		ImageView file_selected_image;
	}

	private DateLogic mDateLogic;
	private FileMainActivity mActivity;
	private WordData mWordData;
	private IphoneTreeView iphoneTreeView;
	/**
	 * Status per group position, set by onTitleViewClick or expandGroup; a group with no entry
	 * reads as 0.
	 */
	private HashMap<Integer, Integer> groupStatusMap;

	public WordAdapter(WordFragment fragment, IphoneTreeView iphoneTreeView) {
		mActivity = (FileMainActivity) fragment.getActivity();
		this.iphoneTreeView = iphoneTreeView;
		mWordData = mActivity.getWordData();
		groupStatusMap = new LinkedHashMap<Integer, Integer>();
		mDateLogic = new DateLogic(mActivity);
	}

	/**
	 * Unknown type codes have no children, including the -1 that WordData gives for a position out
	 * of range.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		switch (mWordData.getGroupListItem(groupPosition)) {
		case WordData.Word_Type:
			return mWordData.getWordPathListSize();
		case WordData.Excel_Type:
			return mWordData.getExcelPathListSize();
		case WordData.Ppt_Type:
			return mWordData.getPptPathListSize();
		case WordData.Pdf_Type:
			return mWordData.getPdfPathListSize();
		default:
			return 0;
		}
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		switch (mWordData.getGroupListItem(groupPosition)) {
		case WordData.Word_Type:
			return mWordData.getWordPathListItem(childPosition);
		case WordData.Excel_Type:
			return mWordData.getExcelPathListItem(childPosition);
		case WordData.Ppt_Type:
			return mWordData.getPptPathListItem(childPosition);
		case WordData.Pdf_Type:
			return mWordData.getPdfPathListItem(childPosition);
		default:
			return "";
		}
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mWordData.getGroupListItem(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mWordData.getGroupListSize();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Ids are only positions, and these change when the lists are rebuilt.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_file_item, null);
			mViewHolder.file_selected_image = (ImageView) convertView.findViewById(R.id.file_selected_image);
			mViewHolder.file_logo_image = (ImageView) convertView.findViewById(R.id.file_logo_image);
			mViewHolder.file_name_text = (TextView) convertView.findViewById(R.id.file_name_text);
			mViewHolder.file_size_text = (TextView) convertView.findViewById(R.id.file_size_text);
			mViewHolder.file_time_text = (TextView) convertView.findViewById(R.id.file_time_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		String path = getChild(groupPosition, childPosition);
		// The lookup creates an empty item when the path has none, so the row never receives null.
		WordItem mData = mWordData.getLinkedHashMap(path);
		mViewHolder.file_name_text.setText(mData.name);
		mViewHolder.file_size_text.setText(mData.str_size);
		mViewHolder.file_time_text.setText(mDateLogic.getDate(mData.time, "yyyy-MM-dd"));
		// 0 word, 1 excel, 2 ppt, 3 pdf
		switch (mData.file_type) {
		case 0:
			mViewHolder.file_logo_image.setImageResource(R.drawable.word_logo);
			break;
		case 1:
			mViewHolder.file_logo_image.setImageResource(R.drawable.excel_logo);
			break;
		case 2:
			mViewHolder.file_logo_image.setImageResource(R.drawable.ppt_logo);
			break;
		case 3:
			mViewHolder.file_logo_image.setImageResource(R.drawable.pdf_logo);
			break;
		default:
			mViewHolder.file_logo_image.setImageResource(R.drawable.file_other_logo);
			break;
		}
		// The mark depends on the path, so a file stays marked across list rebuilds while its path
		// is in the selection list.
		if (mWordData.containsSelectPathList(path)) {
			mViewHolder.file_selected_image.setImageResource(R.drawable.selected_logo);
		} else {
			mViewHolder.file_selected_image.setImageResource(R.drawable.not_selected_logo);
		}
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Each draw re-expands the group, so a collapse lasts only until the header is drawn
		// again.
		iphoneTreeView.expandGroup(groupPosition);
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_group_view, null);
			mViewHolder.group_name = (TextView) convertView.findViewById(R.id.group_name);
			mViewHolder.group_indicator = (ImageView) convertView.findViewById(R.id.group_indicator);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.group_name.setText(mWordData.getGroupNameItem(groupPosition));
		if (isExpanded) {
			mViewHolder.group_indicator.setImageResource(R.drawable.indicator_expanded);
		} else {
			mViewHolder.group_indicator.setImageResource(R.drawable.indicator_unexpanded);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Returns 2 for the last child, 0 when the group is out of range or when childPosition is -1
	 * on a collapsed group, and 1 otherwise. The last-child test runs first, so an empty group
	 * with childPosition -1 gives 2, because childCount - 1 is -1. Example: with 3 children,
	 * childPosition 2 gives 2 and childPosition 1 gives 1.
	 */
	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		if (groupPosition < getGroupCount()) {
			int childCount = getChildrenCount(groupPosition);
			if (childPosition == childCount - 1) {
				return 2;
			} else if (childPosition == -1 && !iphoneTreeView.isGroupExpanded(groupPosition)) {
				return 0;
			} else {
				return 1;
			}
		} else {
			return 0;
		}
	}

	@Override
	public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
		TextView textView = (TextView) header.findViewById(R.id.group_name);
		textView.setText(mWordData.getGroupNameItem(groupPosition));
	}

	@Override
	public void onTitleViewClick(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		if (groupStatusMap.containsKey(groupPosition)) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

	/**
	 * Stores status 1 without calling the tree view, so it changes only what
	 * getHeadViewClickStatus reports.
	 */
	protected void expandGroup(int groupPosition) {
		groupStatusMap.put(groupPosition, 1);
	}

}
