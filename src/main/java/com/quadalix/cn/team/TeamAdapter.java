/*
 * Feeds TeamActivity's list. Row 0 is a top row with the search box and a strip of group views
 * that TeamLogic builds, and each later row is one entry of the logic's tree list, drawn as a
 * department or a staff member. Two view types keep the recycled layouts apart. Department and
 * staff details are looked up by id in the application's department data, and pictures load
 * through Glide with rounded corners. Taps on group entries and on the search box go through
 * InfoListener back to the logic and the activity.
 */
package com.quadalix.cn.team;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.obdevan.glide.RoundedCornersTransformation;

public class TeamAdapter extends BaseAdapter {

	private TeamActivity mActivity;
	private TeamApplication mApp;
	private TeamLogic mLogic;
	private InfoListener listener;
	
	/**
	 * Remembers the container from the last top row that was bound, so onChangedGroupView can
	 * rebuild the group strip without waiting for getView.
	 */
	private LinearLayout group_layout;
	
	public TeamAdapter(TeamActivity mActivity, TeamLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.listener = new InfoListener();
	}
	
	@Override
	public int getCount() {
		// One top row plus one row per tree id; for example, 5 tree ids give 6 rows, and an empty
		// tree still shows the top row.
		int count = 1;
		count += mLogic.getTreeData().getTreeIdListSize();
		return count;
	}

	/**
	 * Items and ids are not used; TeamActivity resolves clicks by position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Only position 0 uses the top-row layout (type 0); every other position is a department or
	 * staff row (type 1).
	 */
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		int type = getItemViewType(position);
		// Which holder fields get filled depends on the type; a recycled convertView always has
		// the same type as the new row, so the stored holder has the right fields.
		if (convertView == null) {
			mHolder = new ViewHolder();
			if (type != 0) {
				convertView = View.inflate(mActivity, R.layout.list_depart_item,null);
				mHolder.pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				mHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				mHolder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
				mHolder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
				mHolder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			} else {
				convertView = View.inflate(mActivity, R.layout.list_depart_top_item, null);
				mHolder.group_layout = (LinearLayout) convertView.findViewById(R.id.group_layout);
				mHolder.search_layout = (LinearLayout) convertView.findViewById(R.id.search_layout);
			}
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		if (type != 0) {
			onShowUser(mHolder, position);
		} else {
			onShowInfo(mHolder);
		}
		
		return convertView;
	}
	
	private void onShowInfo(ViewHolder mHolder) {
		group_layout = mHolder.group_layout;
		mHolder.search_layout.setOnClickListener(listener);
		// The group strip is rebuilt every time the top row is bound.
		mLogic.addGroupView(mHolder.group_layout, listener);
	}
	
	private void onShowUser(ViewHolder mHolder, int position) {
		// The last row shows the bottom line and hides the margin line; every other row does the
		// reverse.
		if (position == getCount() - 1) {
			mHolder.item_bottom_line.setVisibility(View.VISIBLE);
			mHolder.item_margin_line.setVisibility(View.GONE);
		} else {
			mHolder.item_bottom_line.setVisibility(View.GONE);
			mHolder.item_margin_line.setVisibility(View.VISIBLE);
		}
		// Row position 1 maps to tree index 0, because row 0 is the top row.
		TreeItem tItem = mLogic.getTreeData().getTreeIdListItem(position - 1);
		if (tItem.isDepart()) {
			DepartItem dItem = mApp.getDepartData().getDepartMap(tItem.getId());
			mHolder.item_position_text.setVisibility(View.GONE);
			mHolder.item_name_text.setText(dItem.getDname());
			// Departments pass an empty URL, so the picture shown is depart_logo, which is set as
			// the placeholder and as the error image.
			displayImage(mHolder.pic_image, "", R.drawable.depart_logo);
		} else {
			StaffItem sItem = mApp.getDepartData().getStaffMap(tItem.getId());
			mHolder.item_position_text.setVisibility(View.VISIBLE);
			mHolder.item_name_text.setText(sItem.getUname());
			mHolder.item_position_text.setText(sItem.getJob());
			displayImage(mHolder.pic_image, sItem.getSurl(), R.drawable.user_head_default);
		}
	}
	
	/**
	 * The same default drawable is used as placeholder, fallback and error image, so it shows
	 * while loading, for a null URL and when loading fails; DiskCacheStrategy.SOURCE keeps the
	 * original download on disk.
	 */
	private void displayImage(ImageView main_image, String pic_url, int default_pic) {
		Glide.with(mActivity)
				.load(pic_url)
				.fallback(default_pic)
				.placeholder(default_pic)
				.error(default_pic)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new RoundedCornersTransformation(mApp,4,0))
				.into(main_image);
	}
	
	protected void onChangedGroupView() {
		if (group_layout != null) mLogic.addGroupView(group_layout, listener);
	}
	
	class InfoListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.group_name_text:
				// Each group entry carries its key in its view tag, and the key is passed on as a
				// string.
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			case R.id.search_layout:
				// Taps on the search box are ignored while a pull-down refresh is still loading.
				if (!mLogic.isHeadLoading()) {
					mActivity.onShowTopAnimation();	
				}
				break;
			}
		}
		
	}
	
	/**
	 * Holds the views for either row type; the fields that belong to the other type stay null.
	 */
	class ViewHolder {
		
		ImageView pic_image, item_margin_line, item_bottom_line;
		TextView item_name_text, item_position_text;
		LinearLayout search_layout, group_layout;
		
	}

}
