/*
 * Shows the rows of the department currently open in the team manager screen as list items. Row
 * count and order come from the tree id list held by TeamManagerLogic, and each id is looked up in
 * the application's department data as either a department or a staff member. Department rows
 * carry a detail button that passes the department id back to TeamManagerLogic.onClickDepart. Row
 * views are recycled through a ViewHolder, so every bind must set every view's visibility again.
 */
package com.quadalix.cn.teammanager;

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

class TeamManagerAdapter extends BaseAdapter{

	private TeamManagerActivity activity;
	private TeamManagerLogic mLogic;
	private TeamApplication mApp;

	/**
	 * The activity's Application must be a TeamApplication, or the cast throws.
	 */
	protected TeamManagerAdapter(TeamManagerActivity activity, TeamManagerLogic mLogic) {
		super();
		this.activity = activity;
		this.mLogic = mLogic;
		mApp = (TeamApplication) activity.getApplication();
	}

	@Override
	public int getCount() {
		// The row count is read live from the logic's tree data, so notifyDataSetChanged after the
		// logic refills that list is enough to redraw.
		return mLogic.getTreeData().getTreeIdListSize();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed as items; callers map a position to data through
		// TeamManagerLogic.getTreeData() instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// With no recycled view, a new row is inflated and its child views are cached in the tag;
		// otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(activity, R.layout.activity_team_manager_list_item, null);
			holder.item_pic_image = (ImageView) view.findViewById(R.id.item_pic_image);
			holder.item_detail_image = (ImageView) view.findViewById(R.id.item_detail_image);
			holder.item_name_text = (TextView) view.findViewById(R.id.item_name_text);
			holder.item_position_text = (TextView) view.findViewById(R.id.item_position_text);

			holder.item_margin_line = (ImageView) view.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) view.findViewById(R.id.item_bottom_line);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		// Only the final row swaps the inset separator for a full bottom line; with 5 rows,
		// position 4 gets the bottom line and positions 0 to 3 the margin line.
		if (position == (getCount() - 1)) {
			holder.item_margin_line.setVisibility(View.GONE);
			holder.item_bottom_line.setVisibility(View.VISIBLE);
		}else{
			holder.item_margin_line.setVisibility(View.VISIBLE);
			holder.item_bottom_line.setVisibility(View.GONE);
		}

		TreeItem mItem = mLogic.getTreeData().getTreeIdListItem(position);
		if (mItem.isDepart()) {
			DepartItem dItem = mApp.getDepartData().getDepartMap(mItem.getId());
			holder.item_position_text.setVisibility(View.GONE);
			holder.item_name_text.setText(dItem.getDname());
			displayImage(holder.item_pic_image, "", R.drawable.depart_logo);

			// The listener is replaced on each bind so a recycled row never opens the department
			// it showed before.
			holder.item_detail_image.setVisibility(View.VISIBLE);
			holder.item_detail_image.setOnClickListener(new ItemListener(dItem.getDep_id()));
		}else{
			StaffItem sItem = mApp.getDepartData().getStaffMap(mItem.getId());
			holder.item_position_text.setVisibility(View.VISIBLE);
			holder.item_name_text.setText(sItem.getUname());
			holder.item_position_text.setText(sItem.getJob());
			displayImage(holder.item_pic_image, sItem.getSurl(), R.drawable.user_head_default);
			// INVISIBLE rather than GONE keeps the detail slot's width, so staff and department
			// rows line up.
			holder.item_detail_image.setVisibility(View.INVISIBLE);
		}

		return view;
	}

	private void displayImage(ImageView mImageView, String url, int defalt) {
		// The same drawable serves as placeholder, fallback and error image, so a missing or
		// failing image still shows the default. The source data is cached on disk and the result
		// is given rounded corners.
		Glide.with(activity).load(url).placeholder(defalt).fallback(defalt).error(defalt).crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
				.into(mImageView);
	}

	private class ViewHolder {
		ImageView item_pic_image;
		ImageView item_detail_image;
		TextView item_name_text;
		TextView item_position_text;

		ImageView item_margin_line;
		ImageView item_bottom_line;
	}

	private class ItemListener implements View.OnClickListener{

		/**
		 * Captured when the row is bound, so a click reports the department shown at that time.
		 */
		private int departId;

		private ItemListener(int departId) {
			super();
			this.departId = departId;
		}

		@Override
		public void onClick(View v) {
			mLogic.onClickDepart(departId);
		}

	}
}
