/*
 * Draws the request's selected parts as list rows, reading from the logic's PartsAItem on every
 * call, so the activity must call notifyDataSetChanged after the selection changes. Rows are
 * recycled, with their views cached in a ViewHolder tag.
 */
package com.obdevan.parts.receive.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class ReceivePartsAdapter extends BaseAdapter{

	private ReceiveCreateActivity mActivity;
	private ReceiveCreateLogic mLogic;
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");
	
	public ReceivePartsAdapter(ReceiveCreateActivity activity, ReceiveCreateLogic	logic) {
		mActivity = activity;
		mLogic = logic;
	}

	@Override
	public int getCount() {
		// The row count follows the selected-part list, so it drops to zero when a warehouse
		// change clears the selection.
		return mLogic.getPartsAItem().getSelectItem().getPartsSListSize();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_in_parts_item, null);
			holder.new_layout = convertView.findViewById(R.id.new_layout);
			holder.old_layout = convertView.findViewById(R.id.old_layout);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.old_num_text = (TextView) convertView.findViewById(R.id.old_num_text);
			holder.num_text = (TextView) convertView.findViewById(R.id.num_text);
			holder.price_text = (TextView) convertView.findViewById(R.id.price_text);
			holder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
			holder.left_line_image = convertView.findViewById(R.id.left_line_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The row position gives a part id from the list, and that id is looked up in the map.
		int id = mLogic.getPartsAItem().getSelectItem().getPartsSListItem(position);
		PartsSItem item = mLogic.getPartsAItem().getSelectItem().getPartsSMap(id);
		holder.name_text.setText(item.getPartsItem().getName());
		// The count and unit are joined without a space; for example, Scount 3 with unit "box"
		// shows "3box".
		holder.old_num_text.setText(item.getScount()+ item.getPartsItem().getUnit());
		holder.num_text.setText(item.getMcount()+ item.getPartsItem().getUnit());
		// Row price is Mcount times unit price; for example, 2 at 4.5 shows "￥9.00".
		holder.price_text.setText(mFormat.format(item.getMcount()*item.getPartsItem().getPrice()));
		// A section with a zero count is removed from the layout, not just hidden.
		if(item.getMcount() > 0){
			holder.new_layout.setVisibility(View.VISIBLE);
		}else{
			holder.new_layout.setVisibility(View.GONE);
		}
		if(item.getScount() > 0){
			holder.old_layout.setVisibility(View.VISIBLE);
		}else{
			holder.old_layout.setVisibility(View.GONE);
		}
		
		if(position == getCount() - 1){
			holder.line_image.setVisibility(View.VISIBLE);
		}else{
			holder.line_image.setVisibility(View.GONE);
		}
		// This block sets the final state: the last row shows line_image only, and every other row
		// shows left_line_image only.
		if(position == getCount() - 1){
			holder.line_image.setVisibility(View.VISIBLE);
			holder.left_line_image.setVisibility(View.GONE);
		}else{
			holder.line_image.setVisibility(View.GONE);
			holder.left_line_image.setVisibility(View.VISIBLE);
		}
		return convertView;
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
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder{
		View left_line_image, old_layout; 
		View new_layout;
		TextView name_text, old_num_text, num_text, price_text;
		ImageView line_image;
	}

}
