/*
 * Backs the main selection list. Position 0 is a header holding the group path and the search
 * entry, and each later row maps to an id in SelectData's show list. Each id row shows as a
 * department or a staff member, depending on its SelectItem.isDepart. The header's group layout is
 * kept so onChangedGroupView can rebuild it through mLogic.addGroupView. Taps on a row's select
 * icon go to ItemListener, and taps on header views go to InfoListener; both hand the work to
 * mLogic.
 */
package com.quadalix.cn.team.select.user;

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

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.obdevan.glide.RoundedCornersTransformation;

public class UserSelectAdapter extends BaseAdapter {

	private UserSelectActivity mActivity;
	private TeamApplication mApp;
	private UserSelectLogic mLogic;
	private LinearLayout group_layout;
	private InfoListener listener;

	public UserSelectAdapter(UserSelectActivity activity,
                             UserSelectLogic logic) {
		super();

		this.mActivity = activity;
		this.mLogic = logic;
		this.mApp = (TeamApplication) mActivity.getApplication();
		listener = new InfoListener();

	}

	/**
	 * Does nothing until the header row has been bound at least once, since that binding stores
	 * group_layout.
	 */
	protected void onChangedGroupView() {
		if (group_layout != null) {
			mLogic.addGroupView(group_layout,listener);
		}
	}

	@Override
	public int getCount() {
		// The extra row is the header. An empty show list still yields a count of 1.
		return mLogic.getSelectData().getShowList().size()+1;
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
	 * Two view types make the list recycle header views only as headers and item views only as
	 * items. This matters because their holders fill different fields.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		if(position ==0)
			return 0;
		else
			return 1;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		int type = getItemViewType(position);
		if (view == null) {

			holder = new ViewHolder();
			
			if (getItemViewType(position) == 0) {
				view = View.inflate(mActivity,
						R.layout.list_track_top_item, null);
				holder.group_layout = (LinearLayout) view
						.findViewById(R.id.group_layout);
				holder.search_layout = (LinearLayout) view
						.findViewById(R.id.search_layout);
			}else{
				view = View.inflate(mActivity,
						R.layout.list_add_depart_item, null);

				holder.item_select_image = (ImageView) view
						.findViewById(R.id.item_select_image);
				holder.item_pic_image = (ImageView) view
						.findViewById(R.id.item_pic_image);
				holder.item_name_text = (TextView) view
						.findViewById(R.id.item_name_text);
				holder.item_position_text = (TextView) view
						.findViewById(R.id.item_position_text);
				holder.item_margin_line = (ImageView) view.findViewById(R.id.item_margin_line);
				holder.item_bottom_line = (ImageView) view.findViewById(R.id.item_bottom_line);
				holder.order_size_layout = (View) view.findViewById(R.id.order_size_layout);
				holder.order_size_layout.setVisibility(View.GONE);
				holder.item_position_text.setVisibility(View.VISIBLE);
			}

			view.setTag(holder);

		} else {

			holder = (ViewHolder) view.getTag();
		}
		
		if(type !=0)
		{
			onShowItem(holder,position);
		}else{
			onShowInfo(holder);
		}
		
		return view;
	}
    
	/**
	 * Each bind of the header stores its group layout and rebuilds the groups in it.
	 */
	private void onShowInfo(ViewHolder holder) {
		group_layout = holder.group_layout;
		holder.search_layout.setOnClickListener(listener);
		mLogic.addGroupView(holder.group_layout,listener);
	}

	private void onShowItem(ViewHolder holder, int position) {
		
		ArrayList<Integer> mList = mLogic.getSelectData().getShowList();
		// the first row is the header, so list items start at position 1
		int index = position - 1;
		int uid = mList.get(index);
		// getShowMap creates missing entries, so an id with no prepared entry is shown as staff
		// with select 0.
		SelectItem item = mLogic.getSelectData().getShowMap(uid);
		
		// A new listener is made on every bind, so a recycled row never keeps the previous row's
		// item or index.
		ItemListener listener = new ItemListener(item, index);
		holder.item_select_image.setOnClickListener(listener);
		
		if (item.isDepart) {

			DepartItem dep = mApp.getDepartData().getDepartMap(uid);
			holder.item_position_text.setVisibility(View.GONE);
			holder.order_size_layout.setVisibility(View.GONE);
			holder.item_name_text.setText(dep.getDname());
			// An empty url is passed, so the image shown is the department logo given as the
			// default.
			displayImage(holder.item_pic_image,"", R.drawable.depart_logo);
			// The select codes map as 1 to selected, 0 to not selected and 2 to not optional. Any
			// other value leaves whatever icon the recycled view had.
			if (item.select == 1) {
				holder.item_select_image.setImageResource(R.drawable.selected_logo);
			} else if(item.select == 0) {
				holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
			} else if(item.select == 2) {
				holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			}
			// The department select icon shows only in multiple mode. Staff rows always show
			// theirs.
			if(!mLogic.isMultiple()){
				holder.item_select_image.setVisibility(View.GONE);
			}else{
				holder.item_select_image.setVisibility(View.VISIBLE);
			}

		}else{

			StaffItem staff = mApp.getDepartData().getStaffMap(uid);
			holder.item_select_image.setVisibility(View.VISIBLE);
			if(!mLogic.getSelectData().isChecked(uid))
			{
				holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
			}else{
				if (mLogic.getSelectData().getSelectList().contains(uid)) {
					holder.item_select_image.setImageResource(R.drawable.selected_logo);
				} else {
					holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
				}
			}
			holder.item_name_text.setText(staff.getUname());
			holder.order_size_layout.setVisibility(View.GONE);
			holder.item_position_text.setVisibility(View.VISIBLE);
			holder.item_position_text.setText(staff.getJob());
			displayImage(holder.item_pic_image,staff.getSurl(), R.drawable.user_head_default);

		}
		
		// The last row draws the full bottom line instead of the margin line. For example, with 3
		// ids the count is 4 and position 3 is last.
		if (position == getCount()-1) {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		} else {
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		
	}

	private void displayImage(ImageView imageView,String url, int def) {
		Glide.with(mActivity).load(url)
	       		 .placeholder(def)
	       		 .fallback(def)
	       		 .error(def)
	       		 .crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
	       		 .bitmapTransform(new RoundedCornersTransformation(mApp,4,0))
	       		 .into(imageView);
	}

	class ViewHolder {
		
		ImageView item_select_image, item_pic_image, item_bottom_line,item_margin_line;
		View order_size_layout;
		TextView item_name_text, item_position_text;
		LinearLayout group_layout,search_layout;

	}
	
	class ItemListener implements View.OnClickListener{

		private SelectItem item;
		private int position;
		
		public ItemListener(SelectItem item,int position ) {
			this.item = item;
			this.position = position;
		}
		
		@Override
		public void onClick(View v) {
			
			// Departments pass their SelectItem. Staff rows pass their show-list index, the same
			// index data_list taps pass.
			if (item.isDepart) {
				mLogic.onItemClickDepart(item);
			}else{
				mLogic.onItemClick(position);
			}
			
		}
		
	}
	
	class InfoListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.group_name_text:
				// Group name views carry their key in the tag, and the key is passed on as a
				// string.
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			case R.id.search_layout:
				// Starts the slide-up; the search layout opens when the slide ends.
				mActivity.onShowTopAnimation();
				break;
			}
		}
		
	}

}
