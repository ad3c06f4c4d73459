/*
 * Feeds the keeper grid straight from the logic's keeper list and adds one extra cell at the end,
 * which opens the user picker. Views are recycled through a ViewHolder kept in each view's tag.
 * Keeper cells show the staff avatar and name from the department data, and the add cell shows an
 * icon with its name hidden.
 */
package com.obdevan.parts.house.edit;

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

public class KeeperAdapter extends BaseAdapter {

	private HouseEditActivity mActivity;
	private HouseEditLogic mLogic;
	private TeamApplication mApp;

	public KeeperAdapter(HouseEditActivity mActivity, HouseEditLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mApp = (TeamApplication) mActivity.getApplication();
	}

	@Override
	public int getCount() {
		// The +1 is the trailing add cell, so an empty list still yields one cell, at position 0,
		// which onItemClick treats as add.
		return mLogic.getKeeperList().size() + 1;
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
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.keeper_user_item, null);
			holder.pic_data_image = (ImageView)convertView.findViewById(R.id.pic_data_image);
			holder.name_text = (TextView)convertView.findViewById(R.id.name_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// With 2 keepers, positions 0 and 1 are staff cells and position 2 is the add cell.
		if(position < mLogic.getKeeperList().size()) {
			int uid = mLogic.getKeeperList().get(position);
			StaffItem item = mApp.getDepartData().getStaffMap(uid);
			displayImage(holder.pic_data_image, item.getSurl(), R.drawable.user_head_default);
			holder.name_text.setText(item.getUname());
			holder.name_text.setVisibility(View.VISIBLE);
		}else{
			displayImage(holder.pic_data_image, "", R.drawable.keeper_add_user);
			// INVISIBLE rather than GONE keeps the text's space, so the add cell stays laid out
			// like the keeper cells.
			holder.name_text.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		public ImageView pic_data_image;
		public TextView name_text;
	}

	private void displayImage(ImageView pic_image, String head, int def){

		// One drawable serves as placeholder, fallback and error image; the source data is
		// disk-cached, and the result fades in with rounded corners.
		Glide.with(mActivity).load(head)
				.placeholder(def)
				.fallback(def)
				.error(def)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.crossFade()
				.bitmapTransform(new RoundedCornersTransformation(mActivity, 4, 0))
				.into(pic_image);
	}
}
