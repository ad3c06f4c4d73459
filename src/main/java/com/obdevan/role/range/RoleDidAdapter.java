/*
 * Shows one row per entry in the logic's tree id list and takes each row's name from the
 * application's department data. The select icon has three states: not optional when the tree
 * item's select flag is 2, selected when the edited role's department list holds that id, and
 * unselected otherwise. Tapping the icon calls RoleDidLogic.onClickDepart directly, apart from the
 * activity's row-click handling. getItem and getItemId return fixed values, so row data is read
 * only through the logic.
 */
package com.obdevan.role.range;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;

class RoleDidAdapter extends BaseAdapter {
	
	private RoleDidActivity activity;
	private RoleDidLogic mLogic;
	private TeamApplication mApplication;

	protected RoleDidAdapter(RoleDidActivity activity, RoleDidLogic logic) {
		this.activity = activity;
		this.mLogic = logic;
		this.mApplication = (TeamApplication)activity.getApplication();
	}

	@Override
	public int getCount() {
		// The row count is read live from the tree id list, so the view updates only when
		// notifyDataSetChanged is called after that list changes.
		return mLogic.getTreeData().getTreeIdListSize();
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
		ViewHolder holder = null;
		// Views are inflated once and reused through the ViewHolder stored in the view's tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.list_add_depart_item, null);
			holder.item_select_image = (ImageView)convertView.findViewById(R.id.item_select_image);
			holder.item_pic_image = (ImageView)convertView.findViewById(R.id.item_pic_image);
			holder.item_name_text = (TextView)convertView.findViewById(R.id.item_name_text);
			holder.item_position_text = (TextView)convertView.findViewById(R.id.item_position_text);
			holder.item_margin_line = (ImageView)convertView.findViewById(R.id.item_margin_line);
			holder.item_bottom_line = (ImageView)convertView.findViewById(R.id.item_bottom_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Example: with 3 rows, position 2 shows the full bottom line and hides the margin line,
		// while positions 0 and 1 do the opposite.
		if(position == getCount() - 1) {
			holder.item_bottom_line.setVisibility(View.VISIBLE);
			holder.item_margin_line.setVisibility(View.GONE);
		} else {
			holder.item_bottom_line.setVisibility(View.GONE);
			holder.item_margin_line.setVisibility(View.VISIBLE);
		}
		
		TreeItem info = mLogic.getTreeData().getTreeIdListItem(position);
		// Every id in the tree list must have an entry in the department map, because item is
		// dereferenced right away.
		DepartItem item = mApplication.getDepartData().getDepartMap(info.getId());
		
		holder.item_position_text.setVisibility(View.GONE);
		holder.item_name_text.setText(item.getDname());
		holder.item_pic_image.setImageResource(R.drawable.depart_logo);
		// A new listener is made on each bind and captures this row's TreeItem, so a recycled view
		// reports the item it currently shows.
		holder.item_select_image.setOnClickListener(new ItemListener(info));
		// Select flag 2 takes precedence, so such a row shows as not optional even if the role
		// already holds that department.
		if(info.getSelect() == 2) {
			holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
		} else if(mLogic.getRoleItem().containsDepList(info.getId())){
			holder.item_select_image.setImageResource(R.drawable.selected_logo);
		} else {
			holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		ImageView item_select_image, item_pic_image;
		TextView item_name_text, item_position_text;
		ImageView item_margin_line, item_bottom_line;
	}
	
	private class ItemListener implements View.OnClickListener {
		
		private TreeItem item;

		private ItemListener(TreeItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			mLogic.onClickDepart(item);
		}
	}
}
