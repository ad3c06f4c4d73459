/*
 * Adapts the logic's search list, a list of staff uids, to list rows. Each row shows the staff
 * member's name, job and avatar from the application's staff map, plus a mark for fixed, selected
 * or unselected. The adapter keeps no copy of the list, so notifying it after UserSelectLogic
 * changes the list is enough to refresh it. Rows are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.quadalix.cn.user.select;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.obdevan.glide.RoundedCornersTransformation;

public class UserSelectSearchAdapter extends BaseAdapter {

	private UserSelectLogic mLogic;
	private Activity mActivity;
	private TeamApplication mApp;

	class ViewHolder {
		ImageView item_select_image;
		ImageView item_pic_image;
		TextView item_name_text;
		TextView item_position_text;
		ImageView item_margin_line;
		ImageView item_bottom_line;
	}

	public UserSelectSearchAdapter(Activity mActivity, UserSelectLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mApp = (TeamApplication) mActivity.getApplication();
	}

	@Override
	public int getCount() {
		return mLogic.getSearchList().size();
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
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_add_depart_item, null);
			mHolder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			mHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			mHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			mHolder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
			mHolder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			mHolder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// The last row shows the full bottom line, and every other row shows the indented margin
		// line instead.
		if (position == getCount() - 1) {
			mHolder.item_bottom_line.setVisibility(View.VISIBLE);
			mHolder.item_margin_line.setVisibility(View.GONE);
		} else {
			mHolder.item_bottom_line.setVisibility(View.GONE);
			mHolder.item_margin_line.setVisibility(View.VISIBLE);
		}

		StaffItem mItem = mApp.getDepartData().getStaffMap(mLogic.getSearchList().get(position));
		mHolder.item_position_text.setVisibility(View.VISIBLE);
		mHolder.item_name_text.setText(mItem.getUname());
		mHolder.item_position_text.setText(mItem.getJob());
		displayImage(mHolder.item_pic_image, mItem.getSurl());

		// Optional is checked first, so an id in both lists shows the fixed mark.
		if(mLogic.getTreeData().containsOptionalList(mItem.getUid())){
			mHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
		}else if(mLogic.getTreeData().containsSelectList(mItem.getUid())){
			mHolder.item_select_image.setImageResource(R.drawable.selected_logo);
		}else{
			mHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
		}
		return convertView;
	}

	/**
	 * Glide loads the path into the view, showing the default head while loading, for a null path
	 * and on error. SOURCE caching keeps the original download on disk, and the corners are
	 * rounded with radius 4 and margin 0.
	 */
	private void displayImage(ImageView view, String path) {
		Glide.with(mActivity)
				.load(path)
				.placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default)
				.error(R.drawable.user_head_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
				.into(view);
	}
}
