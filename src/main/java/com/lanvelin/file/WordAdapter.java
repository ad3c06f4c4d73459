/*
 * Shows a shared WordData as an expandable list with a pinned header. Each group stands for a
 * document kind coded 0 word, 1 excel, 2 ppt, 3 pdf, and its children are the paths in WordData's
 * matching list. Child rows look up the WordItem by path to show its name, size, date, icon and a
 * tick that reflects selection membership. IphoneTreeView calls getTreeHeaderState and
 * configureTreeHeader to draw the header, and onTitleViewClick and getHeadViewClickStatus keep
 * per-group header status in groupStatusMap. WordData comes from FileMainActivity, so
 * WordFragment's click handler and this adapter see the same selection.
 */
package com.lanvelin.file;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.file.WordData;
import com.quadalix.cn.file.WordItem;
import com.quadalix.service.R;
import com.quadalix.view.list.IphoneTreeHeaderInterface;
import com.quadalix.view.list.IphoneTreeView;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.talbenor.logic.DateLogic;

public class WordAdapter extends BaseExpandableListAdapter implements
		IphoneTreeHeaderInterface {

	/**
	 * One holder type serves both group rows and child rows, and each fills only its own fields.
	 */
	class ViewHolder {
		TextView group_name;
		ImageView file_logo_image, file_selected_image;
		TextView file_name_text, file_size_text, file_time_text;
		ImageView group_indicator;
	}

	private HashMap<Integer, Integer> groupStatusMap;
	private DateLogic mDateLogic;
	private FileMainActivity mActivity;
	private WordData mWordData;
	private IphoneTreeView iphone_tree_view;

	public WordAdapter(WordFragment mFragment, IphoneTreeView iphone_tree_view) {
		mActivity = (FileMainActivity) mFragment.getActivity();
		this.iphone_tree_view = iphone_tree_view;
		mWordData = mActivity.getWordData();
		groupStatusMap = new LinkedHashMap<Integer, Integer>();
		mDateLogic = new DateLogic(mActivity);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		String mPath = "";
		switch (mWordData.getGroupListItem(groupPosition)) {
		case 3:
			mPath = mWordData.getPdfPathListItem(childPosition);
			break;
		case 2:
			mPath = mWordData.getPptPathListItem(childPosition);
			break;
		case 1:
			mPath = mWordData.getExcelPathListItem(childPosition);
			break;
		case 0:
			mPath = mWordData.getWordPathListItem(childPosition);
			break;
		}
		return mPath;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_file_item, null);
			holder.file_selected_image = (ImageView) convertView
					.findViewById(R.id.file_selected_image);
			holder.file_logo_image = (ImageView) convertView
					.findViewById(R.id.file_logo_image);
			holder.file_name_text = (TextView) convertView
					.findViewById(R.id.file_name_text);
			holder.file_size_text = (TextView) convertView
					.findViewById(R.id.file_size_text);
			holder.file_time_text = (TextView) convertView
					.findViewById(R.id.file_time_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The path is the key for the WordItem in WordData's item map.
		String mPath = getChild(groupPosition, childPosition);
		WordItem mItem = mWordData.getLinkedHashMap(mPath);
		holder.file_name_text.setText(mItem.name);
		holder.file_size_text.setText(mItem.str_size);
		holder.file_time_text.setText(mDateLogic.getDate(mItem.time,
				"yyyy-MM-dd"));
		// 0 word, 1 excel, 2 ppt, 3 pdf
		switch (mItem.file_type) {
		case 0:
			holder.file_logo_image.setImageResource(R.drawable.word_logo);
			break;
		case 1:
			holder.file_logo_image.setImageResource(R.drawable.excel_logo);
			break;
		case 3:
			holder.file_logo_image.setImageResource(R.drawable.pdf_logo);
			break;
		case 2:
			holder.file_logo_image.setImageResource(R.drawable.ppt_logo);
			break;
		default:
			holder.file_logo_image.setImageResource(R.drawable.file_other_logo);
			break;
		}

		// The tick is read fresh on each bind, so a notifyDataSetChanged after a selection change
		// is enough to update the icon.
		if (mWordData.containsSelectPathList(mPath))
			holder.file_selected_image
					.setImageResource(R.drawable.selected_logo);
		else
			holder.file_selected_image
					.setImageResource(R.drawable.not_selected_logo);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		switch (mWordData.getGroupListItem(groupPosition)) {
		case 3:
			return mWordData.getPdfPathListSize();
		case 2:
			return mWordData.getPptPathListSize();
		case 1:
			return mWordData.getExcelPathListSize();
		case 0:
			return mWordData.getWordPathListSize();
		}
		return 0;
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

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Every group is expanded each time it is bound, so groups cannot stay collapsed in this
		// list.
		iphone_tree_view.expandGroup(groupPosition);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_group_view,
					null);
			holder.group_name = (TextView) convertView
					.findViewById(R.id.group_name);
			holder.group_indicator = (ImageView) convertView
					.findViewById(R.id.group_indicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.group_name.setText(mWordData.getGroupNameItem(groupPosition));
		if (isExpanded)
			holder.group_indicator
					.setImageResource(R.drawable.indicator_expanded);
		else
			holder.group_indicator
					.setImageResource(R.drawable.indicator_unexpanded);
		return convertView;
	}

	// header states: 0 gone, 1 visible, 2 pushed up
	@Override
	public int getTreeHeaderState(int groupPosition, int childPosition) {
		if (groupPosition < getGroupCount()) {
			if (childPosition == getChildrenCount(groupPosition) - 1) {
				return 2;
			} else if (childPosition == -1
					&& !iphone_tree_view.isGroupExpanded(groupPosition)) {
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
		TextView mFileTypeName = (TextView) header
				.findViewById(R.id.group_name);
		mFileTypeName.setText(mWordData.getGroupNameItem(groupPosition));
	}

	@Override
	public boolean hasStableIds() {
		// IDs are plain positions, which shift whenever the path lists reload.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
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
	 * Records status 1 for the group in the header map only; the list view itself is not changed.
	 */
	protected void expandGroup(int groupPosition) {
		groupStatusMap.put(groupPosition, 1);
	}
}
