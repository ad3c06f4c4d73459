/*
 * Lists the parts selected for the transfer, reading straight from the logic's PartsAItem
 * selection on every call. Changes therefore appear only after the activity calls
 * notifyDataSetChanged. Each row shows the part name, two counts with their unit, and a line
 * price, and recycles its views through a ViewHolder.
 */
package com.obdevan.parts.allot.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class AllotPartsAdapter extends BaseAdapter{
	
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");
	
	private AllotCreateActivity mActivity;
	private AllotCreateLogic mLogic;
	
	public AllotPartsAdapter(AllotCreateActivity activity,AllotCreateLogic logic){
		this.mActivity = activity;
		this.mLogic = logic;
	}

	@Override
	public int getCount() {
		
		// Row count follows the selection list, so it is 0 before any parts are picked.
		return mLogic.getPartsAItem().getSelectItem().getPartsSListSize();
		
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
		// New rows inflate the layout and cache their views in a holder; recycled rows take the
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_in_parts_item,
					null);
			holder.new_layout = convertView.findViewById(R.id.new_layout);
			holder.old_layout = convertView.findViewById(R.id.old_layout);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.old_num_text = (TextView) convertView.findViewById(R.id.old_num_text);
			holder.num_text = (TextView) convertView.findViewById(R.id.num_text);
			holder.price_text = (TextView) convertView.findViewById(R.id.price_text);
			holder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
			holder.left_line_image = convertView.findViewById(R.id.left_line_image);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The position is mapped to an id through the selection list, and the id to its PartsSItem
		// through the map.
		PartsSItem item = mLogic.getPartsAItem().getSelectItem().getPartsSMap(
				mLogic.getPartsAItem().getSelectItem().getPartsSListItem(
						position));
		
		holder.name_text.setText(item.getPartsItem().getName());
		// The count and unit are joined with no separator, e.g. 3 and "box" become "3box".
		holder.old_num_text.setText(item.getScount()+item.getPartsItem().getUnit());
		holder.num_text.setText(item.getMcount()+item.getPartsItem().getUnit());
		// Line price is mcount times unit price, e.g. 2 × 3.5 shows ￥7.00.
		holder.price_text.setText(mFormat.format(item.getMcount()*item.getPartsItem().getPrice()));

		// Each section is hidden when its count is zero. Both visibilities are always set because
		// recycled rows keep their old state.
		if (item.getMcount() > 0) {
			holder.new_layout.setVisibility(View.VISIBLE);
		} else {
			holder.new_layout.setVisibility(View.GONE);
		}

		if (item.getScount() > 0) {
			holder.old_layout.setVisibility(View.VISIBLE);
		} else {
			holder.old_layout.setVisibility(View.GONE);
		}

		// Only the last row shows the full-width line and hides the left divider; every other row
		// does the reverse.
		if (position == getCount() - 1) {
			holder.line_image.setVisibility(View.VISIBLE);
			holder.left_line_image.setVisibility(View.GONE);
		} else {
			holder.line_image.setVisibility(View.GONE);
			holder.left_line_image.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder{
		
		View new_layout,old_layout;
		
		TextView name_text,price_text;
		
		TextView num_text,old_num_text;
		
		ImageView line_image;
		
		View left_line_image;
		
	}
}
