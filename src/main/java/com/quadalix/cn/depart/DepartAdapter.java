/*
 * Feeds the department screen's list: row 0 is a header holding the search row and the group row,
 * and each later row shows one tree entry, a department or a staff member. Rows are counted and
 * resolved through mLogic's tree data, while names, jobs and photo addresses come from the
 * application's DepartData. The header's group container is kept in a field so onChangedGroupView
 * can rebuild it through mLogic without rebinding the list. Taps in the header go to an inner
 * listener that starts the search slide or hands a group tag to mLogic.
 */
package com.quadalix.cn.depart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.obdevan.glide.RoundedCornersTransformation;

public class DepartAdapter extends BaseAdapter{
	
	private LinearLayout group_layout;
	private LayoutInflater inflater;
	private DepartActivity mActivity;
	private DepartListener listener;
	private DepartLogic mLogic;
	private TeamApplication mApp;
	
	public DepartAdapter(DepartActivity mActivity, DepartLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		inflater = LayoutInflater.from(mActivity);
		mApp = (TeamApplication) mActivity.getApplication();
		listener = new DepartListener();
	}

	@Override
	public int getCount() {
		// Adds one row for the header; e.g. 3 tree entries give a count of 4, and rows 1 to 3 map
		// to tree indexes 0 to 2.
		return mLogic.getTreeData().getTreeIdListSize() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Two view types keep recycled views within rows of the same layout, so a reused holder always
	 * has the fields that row needs.
	 */
	@Override
	public int getItemViewType(int position) {
		switch(position){
		case 0:return 0;
		default:return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Loads url into the image with Glide, using res_id as placeholder, error and fallback image,
	 * caching the source data on disk and rounding the corners.
	 */
	private void displayImage(ImageView item_pic_image, String url, int res_id){
		Glide.with(mActivity).load(url).fallback(res_id)
		.placeholder(res_id).error(res_id).crossFade()
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
		.into(item_pic_image);
	}
	
	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			switch(getItemViewType(position)){
			default:
				convertView = inflater.inflate(R.layout.list_depart_item, null);
				holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
				holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
				holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
				holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
				holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
				break;
			case 0:
				convertView = inflater.inflate(R.layout.list_depart_top_item, null);
				holder.group_layout = (LinearLayout) convertView.findViewById(R.id.group_layout);
				holder.search_layout = (LinearLayout) convertView.findViewById(R.id.search_layout);
				break;
			}
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		switch(getItemViewType(position)){
		default:
			// Only the last row shows the full bottom line; the others show the margin line.
			if((position==(getCount() - 1))){
				holder.item_bottom_line.setVisibility(View.VISIBLE);
				holder.item_margin_line.setVisibility(View.GONE);
			}else{
				holder.item_bottom_line.setVisibility(View.GONE);
				holder.item_margin_line.setVisibility(View.VISIBLE);
			}
			// position - 1 skips the header row.
			TreeItem treeItem = mLogic.getTreeData().getTreeIdListItem(position - 1);
			if(treeItem.isDepart()){
				// The DepartData getters create an empty entry when the id is missing, so these
				// lookups never return null.
				DepartItem departItem = mApp.getDepartData().getDepartMap(treeItem.getId());
				holder.item_position_text.setVisibility(View.GONE);
				holder.item_name_text.setText(departItem.getDname());
				displayImage(holder.item_pic_image, "", R.drawable.depart_logo);
			}else{
				StaffItem staffItem = mApp.getDepartData().getStaffMap(treeItem.getId());
				holder.item_position_text.setVisibility(View.VISIBLE);
				holder.item_name_text.setText(staffItem.getUname());
				holder.item_position_text.setText(staffItem.getJob());
				displayImage(holder.item_pic_image, staffItem.getSurl(), R.drawable.user_head_default);
			}
			break;
		case 0:
			// Remembers the header's group container for onChangedGroupView; it is rebuilt each
			// time row 0 is bound.
			group_layout = holder.group_layout;
			holder.search_layout.setOnClickListener(listener);
			mLogic.addGroupView(holder.group_layout, listener);
			break;
		}
		return convertView;
	}
	
	protected void onChangedGroupView(){
		// Does nothing until row 0 has been bound once.
		if(group_layout!=null){
			mLogic.addGroupView(group_layout, listener);
		}
	}

	class DepartListener implements View.OnClickListener{

		public void onClick(View v) {
			int id = v.getId();
			switch(id){
			case R.id.search_layout:
				// Ignored while a pull-to-refresh is loading.
				if(!mActivity.isHeadLoading){
					mActivity.onShowTopAnimation();
				}
				break;
			case R.id.group_name_text:
				// The group view's tag, as text, names the group for mLogic.
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			}
		}

	}

	class ViewHolder{
		public LinearLayout group_layout;
		public LinearLayout search_layout;
		
		public ImageView item_pic_image;
		public ImageView item_margin_line;
		public ImageView item_bottom_line;
		public TextView item_name_text;
		public TextView item_position_text;
	}
}
