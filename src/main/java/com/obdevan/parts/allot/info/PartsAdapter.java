/*
 * Lists the part entries of the item currently selected in AllotInfoLogic, one row for each id in
 * that item's parts list. Each row turns its id into a PartsSItem and shows the part name, two
 * counts with the part's unit, and the price of the Mcount quantity. Each count's section is
 * hidden when that count is zero, and the last row gets a full divider in place of the indented
 * one.
 */
package com.obdevan.parts.allot.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class PartsAdapter extends BaseAdapter {

	private AllotInfoActivity mActivity;
	private AllotInfoLogic mLogic;
	
	/**
	 * Prefixes the currency sign and always shows two decimals, with at least one integer digit;
	 * for example 0.5 shows as ￥0.50.
	 */
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

	public PartsAdapter(AllotInfoActivity mActivity, AllotInfoLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}

	@Override
	public int getCount() {
		// Row count is the size of the selected item's parts list, read fresh on each call.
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_in_parts_item,
					null);
			holder.new_layout = convertView.findViewById(R.id.new_layout);
			holder.old_layout = convertView.findViewById(R.id.old_layout);
			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.old_num_text = (TextView) convertView
					.findViewById(R.id.old_num_text);
			holder.num_text = (TextView) convertView
					.findViewById(R.id.num_text);
			holder.price_text = (TextView) convertView
					.findViewById(R.id.price_text);
			holder.line_image = (ImageView) convertView
					.findViewById(R.id.line_image);
			holder.left_line_image = convertView
					.findViewById(R.id.left_line_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position gives a part id, and the id gives the PartsSItem from the selected item's
		// map.
		int id = mLogic.getPartsAItem().getSelectItem().getPartsSListItem(position);
		
		PartsSItem item = mLogic.getPartsAItem().getSelectItem().getPartsSMap(id);
		holder.name_text.setText(item.getPartsItem().getName());
		// The count is joined with the unit text; for example, a count of 3 with unit "pcs" shows
		// "3pcs".
		holder.old_num_text.setText(item.getScount() + item.getPartsItem().getUnit());
		holder.num_text.setText(item.getMcount() + item.getPartsItem().getUnit());
		// The price is Mcount times the unit price; for example, 3 × 12.5 shows "￥37.50". It is
		// computed even when the new section is hidden.
		holder.price_text.setText(mFormat.format(item.getMcount() * item.getPartsItem().getPrice()));
		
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
		
		// The last row shows the full line and hides the indented one, and every other row does
		// the reverse. Both are set on every bind because the view may be recycled.
		if (position == (getCount() - 1)) {
			holder.line_image.setVisibility(View.VISIBLE);
			holder.left_line_image.setVisibility(View.GONE);
		} else {
			holder.line_image.setVisibility(View.GONE);
			holder.left_line_image.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		View new_layout, old_layout,left_line_image;

		TextView name_text, price_text, num_text, old_num_text;

		ImageView line_image;
	}
}
