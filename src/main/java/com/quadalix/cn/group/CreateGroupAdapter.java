/*
 * Fills a list of departments and staff for building a group. Row order and selection state come
 * from the logic object's tree data, while names, jobs and avatar URLs come from the application's
 * department data. getView reuses row views through a holder and draws the separator lines, name,
 * rounded image and selection icon for each row. Each row's select icon gets a new click listener
 * that hands the tap back to the logic object, so that object owns selection changes and this
 * adapter only renders them.
 */
package com.quadalix.cn.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.obdevan.glide.RoundedCornersTransformation;

public class CreateGroupAdapter extends BaseAdapter{

	/**
	 * getCount and getView read the tree data from this object on every call, so changes made
	 * there appear when the list redraws.
	 */
	private CreateGroupLogic mLogic;
	private LayoutInflater inflater;
	private TeamApplication mApp;

	public CreateGroupAdapter(CreateGroupActivity mCreateGroup,
			CreateGroupLogic mLogic) {
		super();
		this.mLogic = mLogic;
		this.inflater = LayoutInflater.from(mCreateGroup);
		// The cast requires the activity's application to be a TeamApplication, or it throws
		// ClassCastException; its department data supplies lookups by id.
		this.mApp = (TeamApplication) mCreateGroup.getApplication();
	}

	@Override
	public int getCount() {
		return mLogic.getTreeData().getTreeIdListSize();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_add_depart_item, null);
			viewHolder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			viewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			viewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			viewHolder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
			viewHolder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			viewHolder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			// The holder is stored on the row so recycled rows skip the findViewById calls.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Only the final row shows the bottom line in place of the margin line; with 5 rows,
		// position 4 gets it.
		if (position == getCount() - 1) {
			viewHolder.item_bottom_line.setVisibility(View.VISIBLE);
			viewHolder.item_margin_line.setVisibility(View.GONE);
		} else {
			viewHolder.item_bottom_line.setVisibility(View.GONE);
			viewHolder.item_margin_line.setVisibility(View.VISIBLE);
		}
		
		TreeItem treeItem = mLogic.getTreeData().getTreeIdListItem(position);
		// The listener is rebuilt on every bind because convertView is recycled, so the captured
		// item and position must match the row now shown.
		CreateGroupItemListener itemListener = new CreateGroupItemListener(treeItem, position);
		viewHolder.item_select_image.setOnClickListener(itemListener);
		if (treeItem.isDepart()) {
			DepartItem departItem = mApp.getDepartData().getDepartMap(treeItem.getId());
			// Department rows have no job, so the position text is hidden.
			viewHolder.item_position_text.setVisibility(View.GONE);
			viewHolder.item_name_text.setText(departItem.getDname());
			displayImage(viewHolder.item_pic_image, "", R.drawable.depart_logo);
			// select state: 1 selected, 0 not selected, 2 not optional
			if (treeItem.getSelect() == 1) {
				viewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			} else if (treeItem.getSelect() == 0) {
				viewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			} else if (treeItem.getSelect() == 2) {
				viewHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			}
		} else {
			StaffItem staffItem = mApp.getDepartData().getStaffMap(treeItem.getId());
			viewHolder.item_position_text.setVisibility(View.VISIBLE);
			viewHolder.item_name_text.setText(staffItem.getUname());
			viewHolder.item_position_text.setText(staffItem.getJob());
			displayImage(viewHolder.item_pic_image, staffItem.getSurl(), R.drawable.user_head_default);
			// The optional list is checked first, so a staff id in both lists shows the
			// not-optional icon.
			if (mLogic.getTreeData().containsOptionalList(treeItem.getId())) {
				viewHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			} else if (mLogic.getTreeData().containsSelectList(treeItem.getId())) {
				viewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
			} else {
				viewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}
		}
		
		return convertView;
	}
	
	private void displayImage(ImageView imageView, String imageUrl, int res_id) {
		// The same resource serves as placeholder, fallback and error image, and loads are tied to
		// the application context rather than the activity.
		Glide.with(mApp)
		.load(imageUrl)
		.placeholder(res_id)
		.fallback(res_id)
		.error(res_id)
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.crossFade()
		.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
		.into(imageView);
	}
	/**
	 * Caches the six child views found once per inflated row.
	 */
	class ViewHolder {
		ImageView item_select_image;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}
	
	class CreateGroupItemListener implements View.OnClickListener {

		private TreeItem item;
		private int position;
		
		public CreateGroupItemListener(TreeItem item, int position) {
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Department taps pass the tree item itself, while staff taps pass only the row
			// position for the logic object to resolve.
			if (item.isDepart()) {
				mLogic.onItemClickDepart(item);
			} else {
				mLogic.onItemClick(position);
			}
		}
	}

}
