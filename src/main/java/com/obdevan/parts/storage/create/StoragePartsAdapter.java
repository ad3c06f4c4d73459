package com.obdevan.parts.storage.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

/**
 * Lists the parts selected on the stock-in form, reading the logic's selection on every call so a
 * data-set change shows new picks. Each row shows the name, both counts with their unit, and
 * Mcount times price. A section is hidden when its count is zero, and rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
public class StoragePartsAdapter extends BaseAdapter {

	private StorageCreateLogic mLogic = null;
	private StorageCreateActivity mActivity = null;
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

	public StoragePartsAdapter(StorageCreateActivity context, StorageCreateLogic logic){
		this.mActivity = context;
		this.mLogic = logic;
	}


	@Override
	public int getCount() {
		return mLogic.getPartsAItem().getSelectItem().getPartsSListSize();
	}

	@Override
	public Object getItem(int position) {
		// Rows are found by position in getView, not through getItem or the item id.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;

		if (convertView == null) {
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
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int id = mLogic.getPartsAItem().getSelectItem().getPartsSListItem(position);
		PartsSItem item = mLogic.getPartsAItem().getSelectItem().getPartsSMap(id);

		holder.name_text.setText(item.getPartsItem().getName());
		holder.old_num_text.setText(item.getScount() + item.getPartsItem().getUnit());
		holder.num_text.setText(item.getMcount() + item.getPartsItem().getUnit());
		// Only Mcount is priced, which matches the total shown by StorageCreateLogic.
		holder.price_text.setText(mFormat.format(item.getMcount() * item.getPartsItem().getPrice()));


		if(item.getMcount() > 0){
			holder.new_layout.setVisibility(View.VISIBLE);
		}else{
			holder.new_layout.setVisibility(View.GONE);
		}

		if(item.getScount() > 0) {
			holder.old_layout.setVisibility(View.VISIBLE);
		}else{
			holder.old_layout.setVisibility(View.GONE);
		}

		// Only the final row shows the full-width line and hides the left line, so with three rows
		// only position 2 does.
		if (position == getCount() - 1) {
			holder.line_image.setVisibility(View.VISIBLE);
			holder.left_line_image.setVisibility(View.GONE);
		} else {
			holder.line_image.setVisibility(View.GONE);
			holder.left_line_image.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView name_text, old_num_text, num_text;
		TextView price_text;
		ImageView line_image;
		View left_line_image, new_layout, old_layout;
	}

}
