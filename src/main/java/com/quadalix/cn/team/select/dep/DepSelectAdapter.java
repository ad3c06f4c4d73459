/*
 * Feeds the department rows on the picker screen, taking all of its data from the DepSelectLogic
 * it is given. The row count and each row's department id come from the show list, and the
 * department name comes from the application's department data for that id. A row's icon is filled
 * when its id is in the select list. A tap on the icon goes to the logic's onClickDepart. A tap on
 * the rest of the row reaches the activity's item listener, which opens that department's
 * children.
 */
package com.quadalix.cn.team.select.dep;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;

public class DepSelectAdapter extends BaseAdapter{

	private DepSelectActivity mActivity;
	private DepSelectLogic mLogic;
	private TeamApplication mApp;
	
	public DepSelectAdapter(DepSelectActivity activity, DepSelectLogic logic) {
		this.mActivity = activity;
		this.mLogic = logic;
		mApp = (TeamApplication) mActivity.getApplication();
	}
	
	@Override
	public int getCount() {
		// The count is read live from the show list, so after changing that list the logic must
		// refresh through the activity's onNotifyDataSetChanged.
		return mLogic.getSelectData().getShowList().size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their ViewHolder in the view tag, so the findViewById lookups run
		// only when a row is first inflated.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_add_depart_item, null);
			holder.select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
			holder.pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
			holder.name_text = (TextView) convertView.findViewById(R.id.item_name_text);
			holder.position_text = (TextView) convertView.findViewById(R.id.item_position_text);
			holder.margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
			holder.bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		onShowUser(holder, position);
		return convertView;
	}
	
	private void onShowUser(ViewHolder holder, int position) {
		// The last row shows the full-width bottom line and hides the inset margin line, and every
		// other row does the reverse; with 3 rows only position 2 gets the bottom line.
		if (position == getCount() - 1) {
			holder.bottom_line.setVisibility(View.VISIBLE);
			holder.margin_line.setVisibility(View.GONE);
		} else {
			holder.bottom_line.setVisibility(View.GONE);
			holder.margin_line.setVisibility(View.VISIBLE);
		}
		int did = mLogic.getSelectData().getShowList().get(position);
		DepartItem item = mApp.getDepartData().getDepartMap(did);
		holder.position_text.setVisibility(View.GONE);
		holder.name_text.setText(item.getDname());
		holder.pic_image.setImageResource(R.drawable.depart_logo);
		// A new listener is made on each bind and captures this row's dep_id, so a recycled view
		// never acts on the department it showed before.
		holder.select_image.setOnClickListener(new ItemListener(item.getDep_id()));
		// The icon state comes only from the select list; it is recomputed on every bind, so a
		// refresh after a pick updates all visible rows.
		if (mLogic.getSelectData().getSelectList().contains(did)) {
			holder.select_image.setImageResource(R.drawable.selected_logo);
		} else {
			holder.select_image.setImageResource(R.drawable.not_selected_logo);
		}
	}
	
	private class ViewHolder{
		ImageView select_image;
		ImageView pic_image;
		TextView name_text;
		TextView position_text;
		ImageView margin_line;
		ImageView bottom_line;
	}
	
	/**
	 * Holds the department id bound in getView and passes it to the logic when the select icon is
	 * tapped.
	 */
	private class ItemListener implements View.OnClickListener {
		
		private int dep_id;
		
		private ItemListener(int dep_id) {
			this.dep_id = dep_id;
		}
		
		@Override
		public void onClick(View v) {
			mLogic.onClickDepart(dep_id);
		}
	}
}
