/*
 * Renders the keeper user ids held by KeeperSelectLogic as list rows. Each row shows the staff
 * member's avatar, name and job, looked up in the application's depart data, plus a selected or
 * not-selected marker. getView recycles row views through a tagged ViewHolder, and onDepartItem
 * fills a holder from the id at the given position. The row count follows the logic's list, so the
 * activity must call notifyDataSetChanged whenever that list is rebuilt.
 */
package com.obdevan.parts.house.keeper;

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

public class KeeperSelectAdapter extends BaseAdapter {
	
	private KeeperSelectActivity mActivity;
	private TeamApplication mApp;
	private KeeperSelectLogic mLogic;
	
	public KeeperSelectAdapter (KeeperSelectActivity context, KeeperSelectLogic logic) {
		mActivity = context;
		mApp = (TeamApplication) context.getApplication();
		mLogic = logic;	
	}
	
	@Override
	public int getCount() {
		return mLogic.getKeeperList().size();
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
		ViewHolder mViewHolder;
		// A new row is inflated and its child views are looked up only once; the holder stored as
		// the view's tag lets a recycled row skip findViewById.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_add_depart_item, null);
			mViewHolder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			mViewHolder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			mViewHolder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);		
			mViewHolder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
			mViewHolder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			mViewHolder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		onDepartItem(mViewHolder, position);
		return convertView;
	}
	
	private void onDepartItem (ViewHolder mViewHolder, int index) {
		// The list holds user ids, not staff objects, so the id is resolved to a StaffItem through
		// the depart data's staff map. KeeperSelectLogic only keeps ids for which
		// containsDepartStaff was true, so the lookup is expected to find an entry.
		int uid = mLogic.getKeeperList().get(index);
		StaffItem mStaff = mApp.getDepartData().getStaffMap(uid);
		displayImage(mViewHolder.item_pic_image, mStaff.getSurl(), R.drawable.user_head_default);
		mViewHolder.item_position_text.setVisibility(View.VISIBLE);
		mViewHolder.item_name_text.setText(mStaff.getUname());
		mViewHolder.item_position_text.setText(mStaff.getJob());
		// Only rows whose id equals the uid passed to the activity show selected_logo. Both
		// branches set an image because a recycled row would otherwise keep the marker of the row
		// it showed before.
		if (mLogic.getUid() == uid) {
			mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
		}else {
			mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
		}
	}
	
	private void displayImage(ImageView item_pic_image, String userUrl, int defaultImg) {
        // The corner value of 4 is handed to RoundedCornersTransformation as is. The same default
        // drawable is shown while loading, when the url is null (fallback) and when the load
        // fails.
        int roundPX = 4;
        Glide.with(mActivity).load(userUrl).
        		placeholder(defaultImg).
                fallback(defaultImg).
                error(defaultImg).
                crossFade().
                diskCacheStrategy(DiskCacheStrategy.SOURCE).
                bitmapTransform(new RoundedCornersTransformation(mApp, roundPX, 0)).
                into(item_pic_image);
	}
	
	class ViewHolder {
		public ImageView item_select_image, item_pic_image, 
					item_margin_line, item_bottom_line;
		public TextView	item_name_text, item_position_text;
	}
}
