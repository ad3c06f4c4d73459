/*
 * Fills the department tree list. Each row is a department or a staff member from the logic's tree
 * id list, showing a name, an avatar or department logo, the job for staff, and a selection-state
 * icon. A department's icon comes from its item's select value. A staff member's icon comes from
 * the optional and select lists in the tree data. Taps on the icon go back to the logic:
 * departments by item, staff by position.
 */
package com.quadalix.cn.user.select;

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

public class UserSelectAdapter extends BaseAdapter {

	private UserSelectLogic mLogic;
	private UserSelectActivity mActivity;
	private TeamApplication mApp;
	
	public UserSelectAdapter(UserSelectActivity mActivity,UserSelectLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		mApp = (TeamApplication) mActivity.getApplication();
	}
	
	@Override
	public int getCount() {
		// Row count and getView's position both follow the tree id list in the logic's tree data.
		return mLogic.getTreeData().getTreeIdListSize();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;

		if(convertView == null){
			convertView = View.inflate(mActivity, R.layout.list_add_depart_item, null);
			holder = new ViewHolder();

			holder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
			holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the last row shows the full bottom line; the others show the indented margin line.
		// Both branches set both views because rows are recycled.
		if(position == getCount()-1){
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		}else {
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);

		}

		TreeItem item = mLogic.getTreeData().getTreeIdListItem(position);
		// A new listener is made on every bind, holding this row's item and position, so a
		// recycled icon always acts on the current row.
		CreateGroupItemListener li = new CreateGroupItemListener(item, position);
		holder.item_select_image.setOnClickListener(li);
			
		if(item.isDepart()){
			
			DepartItem di = mApp.getDepartData().getDepartMap(item.getId());

			holder.item_position_text.setVisibility(View.GONE);
			holder.item_name_text.setText(di.getDname());
			// Department rows pass the department logo as placeholder, fallback and error image
			// instead of a staff avatar.
			displayImage(holder.item_pic_image, "",R.drawable.depart_logo);

			// Select value 1 shows selected, 0 not selected and 2 not optional. Any other value
			// leaves whatever icon the recycled view already had.
			if(item.getSelect() == 1){
				holder.item_select_image.setImageResource(R.drawable.selected_logo);
			}else if(item.getSelect() == 0){
				holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			}else if(item.getSelect() == 2){
				holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			}
			
		}else {
			
			StaffItem si = mApp.getDepartData().getStaffMap(item.getId());

			holder.item_position_text.setVisibility(View.VISIBLE);
			holder.item_name_text.setText(si.getUname());
			holder.item_position_text.setText(si.getJob());
			displayImage(holder.item_pic_image, si.getSurl(),R.drawable.user_head_default);

			// The optional list is checked first: a staff member in it shows as not optional
			// whether or not they are also in the select list.
			boolean isclick = mLogic.getTreeData().containsOptionalList(item.getId());
			
			if(isclick){
				holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			}else {
				
				boolean isSelect = mLogic.getTreeData().containsSelectList(item.getId());
				
				if(isSelect){
					holder.item_select_image.setImageResource(R.drawable.selected_logo);
				}else {
					holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
				}
			}
		
		}

		return convertView;
	}

	/**
	 * Same Glide chain as the selected-user strip, except the default image is passed in, so
	 * departments and staff get different ones.
	 */
	private void displayImage(ImageView item_pic_image,String url,int resId){

		Glide.with(mActivity).load(url)
				.placeholder(resId)
				.fallback(resId)
				.error(resId)
				.crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
				.into(item_pic_image);
	}

	class ViewHolder{

		ImageView item_select_image,item_pic_image;
		ImageView item_margin_line ,item_bottom_line;
		TextView item_name_text,item_position_text;

	}

	/**
	 * Icon click handler for one bound row. Departments go to onItemClickDepart with the item, and
	 * staff go to onItemClick with the row position, the same path as tapping the row itself.
	 */
	class CreateGroupItemListener implements View.OnClickListener{

		private TreeItem item;
		private int position;

		public CreateGroupItemListener(TreeItem item,int position){
			this.item = item;
			this.position = position;
		}

		@Override
		public void onClick(View v) {

			if(item.isDepart()){
				mLogic.onItemClickDepart(item);
			}else{
				mLogic.onItemClick(position);
			}

		}
	}
	
	
}
