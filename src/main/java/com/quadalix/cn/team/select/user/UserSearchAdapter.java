/*
 * Fills the search result list. Both the row count and each row's id come from
 * mLogic.getSearchList(). Each id is looked up as a StaffItem in the application's department
 * data, and the row shows its name, job and avatar. The select icon comes from the shared
 * SelectData, so the search rows and the main list show the same state.
 */
package com.quadalix.cn.team.select.user;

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

public class UserSearchAdapter extends BaseAdapter {

	private UserSelectActivity mActivity;
	private UserSelectLogic mLogic;
	private TeamApplication mApp;

	public UserSearchAdapter(UserSelectActivity activity,
                             UserSelectLogic logic) {
		super();

		this.mActivity = activity;
		this.mLogic = logic;
		this.mApp = (TeamApplication) mActivity.getApplication();

	}

	/**
	 * The count is read live from the search list, so a change to that list only shows after
	 * notifyDataSetChanged. The activity's onNotifySearchDataSetChanged makes that call.
	 */
	@Override
	public int getCount() {
		return mLogic.getSearchList().size();
	}

	/**
	 * Rows carry no item object or id. The activity passes the raw position to
	 * mLogic.onSearchItemClick instead.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View view = convertView;

		// A new row view is inflated only when no recycled view is offered. The holder is cached
		// in the view's tag, and the order-size block is hidden once, at creation.
		if (view == null) {

			holder = new ViewHolder();
			view = View.inflate(mActivity,
					R.layout.list_add_depart_item, null);

			holder.select_image = (ImageView) view
					.findViewById(R.id.item_select_image);
			holder.pic_image = (ImageView) view
					.findViewById(R.id.item_pic_image);
			holder.name_text = (TextView) view
					.findViewById(R.id.item_name_text);
			holder.position_text = (TextView) view
					.findViewById(R.id.item_position_text);
			holder.margin_line = (ImageView) view.findViewById(R.id.item_margin_line);
			holder.bottom_line = (ImageView) view.findViewById(R.id.item_bottom_line);
			holder.order_size_layout = (View) view.findViewById(R.id.order_size_layout);
			holder.order_size_layout.setVisibility(View.GONE);
			holder.position_text.setVisibility(View.VISIBLE);

			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		onShowData(holder, position);
		
		return view;
	}

	/**
	 * The icon has three states. An id that fails isChecked shows as not optional, even when it is
	 * in the select list. Otherwise it shows as selected if the select list contains it, else as
	 * not selected.
	 */
	protected void onShowData(ViewHolder holder, int position) {
		
		int id = (Integer) mLogic.getSearchList().get(position);

		StaffItem item = mApp.getDepartData().getStaffMap(id);
		
		if(!mLogic.getSelectData().isChecked(id))
		{
			holder.select_image.setImageResource(R.drawable.not_optional_logo);
		}else{
			if (mLogic.getSelectData().getSelectList().contains(id)) {
				holder.select_image.setImageResource(R.drawable.selected_logo);
			} else {
				holder.select_image.setImageResource(R.drawable.not_selected_logo);
			}
		}
		holder.position_text.setText(item.getJob());
		holder.name_text.setText(item.getUname());
		displayImage(holder.pic_image,item.getSurl());
	}
	
	/**
	 * The default head image serves as placeholder, fallback and error image, so a missing or
	 * failed url still shows a head. A rounded-corner transform is applied.
	 */
	private void displayImage(ImageView item_pic_image,String url) {
		Glide.with(mActivity).load(url)
	       		 .placeholder(R.drawable.user_head_default)
	       		 .fallback(R.drawable.user_head_default)
	       		 .error(R.drawable.user_head_default)
	       		 .crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
	       		 .bitmapTransform(new RoundedCornersTransformation(mApp,4,0))
	       		 .into(item_pic_image);
	}

	class ViewHolder {
		
		View order_size_layout;

		ImageView select_image;
		ImageView pic_image;
		ImageView margin_line;
		ImageView bottom_line;
		TextView name_text;
		TextView position_text;
		

	}

}
