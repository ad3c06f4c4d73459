/*
 * Feeds the department screen's list from the DepartItem held by DepartInfoLogic. Position 0 is a
 * header with the name, parent and member count. The last position is the dismiss button, and each
 * position between them is a staff row looked up in the application's staff map. Rows are recycled
 * by view type through a ViewHolder tag. A second listener class handles taps inside rows: name
 * and parent taps go to the logic, and the dismiss button goes to the activity's confirm dialog.
 */
package com.quadalix.cn.teammanager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.obdevan.glide.RoundedCornersTransformation;

class DepartInfoAdapter extends BaseAdapter{

	private DepartInfoActivity mDepartInfo;
	private DepartInfoLogic mLogic;
	private TeamApplication mApp;
	
	/**
	 * View type ids; they must stay within 0 to 2 to match getViewTypeCount.
	 */
	private final int type_title = 0;
	private final int type_member = 1;
	private final int type_button =2;
	private DepartInfoListener listener;
	
	protected DepartInfoAdapter(DepartInfoActivity context, DepartInfoLogic logic){
		this.mDepartInfo = context;
		this.mLogic = logic;
		mApp = (TeamApplication) context.getApplication();
		this.listener = new DepartInfoListener();
	}
	
	@Override
	public int getCount() {
		// Members plus the header and button rows, so a department with 3 staff yields 5 rows.
		return mLogic.getDepartItem().getStaffListSize() + 2;
	}

	@Override
	public Object getItem(int indext) {
		return null;
	}

	@Override
	public long getItemId(int indext) {
		return 0;
	}
	
	public int getViewTypeCount() {
		return 3;
	}
	
	/**
	 * With 3 staff, position 0 is the header, 4 is the button, and 1 to 3 are members.
	 */
	public int getItemViewType(int position) {
		
		if(position == 0){
			return type_title;
		} else if(position == getCount() - 1){
			return type_button;
		} else {
			return type_member;
		}
	}
	
	@Override
	public View getView(int indext, View convertView, ViewGroup arg2) {
		ViewHolder mHolder = null;
		View view = null;
		// ListView recycles views only within the same getItemViewType, so a reused view's holder
		// has the fields this row type needs.
		if(convertView == null){
			mHolder = new ViewHolder();
			switch(getItemViewType(indext)){
			case type_title:
				view = View.inflate(mDepartInfo, R.layout.activity_team_depart_info_list_item_title, null);
				mHolder.depart_name_text = (TextView) view.findViewById(R.id.depart_name_text);
				mHolder.depart_upper_line_image = (ImageView) view.findViewById(R.id.depart_upper_line_image);
				mHolder.depart_upper_layout = (LinearLayout) view.findViewById(R.id.depart_upper_layout);
				mHolder.depart_upper_text = (TextView) view.findViewById(R.id.depart_upper_text);
				mHolder.depart_member_num_text = (TextView) view.findViewById(R.id.depart_member_num_text);
				break;
			case type_member:
				view = View.inflate(mDepartInfo, R.layout.list_depart_item, null);
				mHolder.item_pic_image = (ImageView) view.findViewById(R.id.item_pic_image);
				mHolder.item_name_text = (TextView) view.findViewById(R.id.item_name_text);
				mHolder.item_position_text = (TextView) view.findViewById(R.id.item_position_text);
				mHolder.item_margin_line = (ImageView) view.findViewById(R.id.item_margin_line);
				mHolder.item_bottom_line = (ImageView) view.findViewById(R.id.item_bottom_line);
				break;
			case type_button:
				view = View.inflate(mDepartInfo, R.layout.activity_team_depart_info_list_item_button, null);
				mHolder.dismiss_btn = (TextView) view.findViewById(R.id.dismiss_btn);
				break;
			}
			view.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		
		switch(getItemViewType(indext)){
		case type_title:
			mHolder.depart_name_text.setText(mLogic.getDepartItem().getDname());
			int pdid = mLogic.getDepartItem().getPdid();
			// A parent id of 0 is treated as no parent, and the parent lookup is skipped.
			if(pdid != 0){
				DepartItem mItem = mApp.getDepartData().getDepartMap(pdid);
				mHolder.depart_upper_text.setText(mItem.getDname());
			} else {
				mHolder.depart_upper_text.setText("");
			}
			mHolder.depart_member_num_text.setText(mDepartInfo.getString(R.string.team_create_depart_member_num, mLogic.getDepartItem().getStaffListSize()));
			if(mLogic.getDepartItem().getPdid() == 0){
				// 8 is View.GONE. A top-level department hides the parent row and its line, drops
				// the arrow and stops the name from reacting to taps.
				mHolder.depart_upper_layout.setVisibility(8);
				mHolder.depart_upper_line_image.setVisibility(8);
				mHolder.depart_name_text.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
				mHolder.depart_name_text.setFocusable(false);
				mHolder.depart_name_text.setOnClickListener(null);
			} else {
				// 0 is View.VISIBLE; a department with a parent shows the parent row and makes its
				// name open the name editor.
				mHolder.depart_upper_layout.setVisibility(0);
				mHolder.depart_upper_line_image.setVisibility(0);
				mHolder.depart_name_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
				mHolder.depart_name_text.setFocusable(true);
				mHolder.depart_name_text.setOnClickListener(listener);
			}
			mHolder.depart_upper_text.setOnClickListener(listener);
			break;
		case type_member:
			if(indext == getCount() - 1){
				mHolder.item_bottom_line.setVisibility(View.VISIBLE);
				mHolder.item_margin_line.setVisibility(View.GONE);
			} else {
				mHolder.item_bottom_line.setVisibility(View.GONE);
				mHolder.item_margin_line.setVisibility(View.VISIBLE);
			}

			// Shifts past the header, so position 1 reads staff entry 0.
			int staff_id = mLogic.getDepartItem().getStaffListItem(indext - 1);
			StaffItem mItem = mApp.getDepartData().getStaffMap(staff_id);
			mHolder.item_position_text.setVisibility(View.VISIBLE);
			mHolder.item_name_text.setText(mItem.getUname());
			mHolder.item_position_text.setText(mItem.getJob());
			displayImage(mHolder.item_pic_image, mItem.getSurl());
			break;
		case type_button:
			if(mLogic.getDepartItem().getPdid() == 0){
				// 一级组织部，不给暗示解散本部
				mHolder.dismiss_btn.setVisibility(View.GONE);
			} else {
				mHolder.dismiss_btn.setVisibility(View.VISIBLE);
				mHolder.dismiss_btn.setOnClickListener(listener);
			}
			mHolder.dismiss_btn.setOnClickListener(listener);
			break;
		}
		
		return view;
	}

	/**
	 * Loads the avatar through Glide with rounded corners. The default head image is shown while
	 * loading, for a null URL and on error.
	 */
	private void displayImage(ImageView imageView, String imageUrl){
		Glide.with(mDepartInfo).load(imageUrl)
				.placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default)
				.error(R.drawable.user_head_default).crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0)).into(imageView);
	}
	
	/**
	 * Separate from the activity's listener, it handles only the three row views wired in getView.
	 */
	class DepartInfoListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.depart_name_text:
				mLogic.onEditName();
				break;
			case R.id.depart_upper_text:
				mLogic.onEditDepart();
				break;
			case R.id.dismiss_btn:
				mDepartInfo.onShowDialog();
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Holds the views for all three row types. Only the fields of the row's own type are set; the
	 * rest stay null.
	 */
	private class ViewHolder{
		TextView depart_member_num_text, dismiss_btn, item_name_text,
		depart_name_text, depart_upper_text, item_position_text;
		LinearLayout depart_upper_layout;
		ImageView item_pic_image, item_margin_line, depart_upper_line_image,
		item_bottom_line;
	}
}
