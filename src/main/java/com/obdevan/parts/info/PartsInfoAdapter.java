/*
 * Lists the houses in PartsInfoLogic's house list with this part's current and old count in each.
 * The row count follows the logic's list, house names come from the shared PartsData, and counts
 * come from the PartsItem's per-house map. Rows are recycled through a tagged ViewHolder.
 */
package com.obdevan.parts.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsHItem;

public class PartsInfoAdapter extends BaseAdapter {
	
	private PartsInfoActivity mActivity;
	private PartsInfoLogic mLogic;
	
	public PartsInfoAdapter (PartsInfoActivity mActivity, PartsInfoLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}

	@Override
	public int getCount() {
		return mLogic.getHouseList().size();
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
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_parts_info_item, null);
			mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			mViewHolder.count_text = (TextView) convertView.findViewById(R.id.count_text);
			mViewHolder.old_count_text = (TextView) convertView.findViewById(R.id.old_count_text);
			convertView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The position indexes the logic's filtered house list, and the resulting id is looked up
		// in PartsData. Every listed id came from PartsData's own house list, so it is expected to
		// be present.
		int hid = mLogic.getHouseList().get(position);
		HouseItem mData = mLogic.getPartsData().getHouseMap(hid);
		mViewHolder.name_text.setText(mData.getName());
		if (mLogic.getPartsItem().containsPartsHList(hid)) {
			PartsHItem mHouseItem = mLogic.getPartsItem().getPartsHMap(hid);		
			mViewHolder.count_text.setText("" + mHouseItem.getCount());
			mViewHolder.old_count_text.setText("" + mHouseItem.getOld_count());
		}else {
			mViewHolder.count_text.setText("未入库");
			mViewHolder.old_count_text.setText("未入库");
		}
		return convertView;
	}
	
	class ViewHolder {
		public TextView name_text, count_text, old_count_text;
	}
}
