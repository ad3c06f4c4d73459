/*
 * List adapter for the parts chosen in an OrderFieldItem's selected item. Each row maps its
 * position to a part id through the select item's ordered list, then fetches the PartsSItem from
 * its map. The row shows the part name, the recycled and used counts with their unit, and a
 * currency cost equal to the used count times the unit price. The new and old sections collapse
 * when their count is zero, and the last row swaps the inset divider for a full one.
 */
package com.lanvelin.order.info;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.OrderFieldItem;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class PartsAdapter extends BaseAdapter {
	
	/**
	 * Always two decimals with a yen prefix; for example 3 × 12.5 = 37.5 becomes "￥37.50".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");
	
	private OrderFieldItem mItem;
	
	private Activity mActivity;
	
	public PartsAdapter(Activity activity, OrderFieldItem item){
		this.mActivity = activity;
		this.mItem = item;
	}

	@Override
	public int getCount() {
		// Row count comes from the live parts list, so it changes as soon as that list changes.
		return mItem.getSelectItem().getPartsSListSize();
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
	public View getView(int position, View item_view, ViewGroup parent) {
		
		ViewHolder uHolder;
		if(item_view == null){
			uHolder = new ViewHolder();
			item_view = View.inflate(mActivity, R.layout.list_in_parts_item, null);
			
			uHolder.new_layout = item_view.findViewById(R.id.new_layout);
			uHolder.old_layout = item_view.findViewById(R.id.old_layout);

			uHolder.name_text = (TextView)item_view.findViewById(R.id.name_text);
			uHolder.old_num_text = (TextView)item_view.findViewById(R.id.old_num_text);
			uHolder.num_text = (TextView)item_view.findViewById(R.id.num_text);
			uHolder.price_text = (TextView)item_view.findViewById(R.id.price_text);

			uHolder.line_image = (ImageView)item_view.findViewById(R.id.line_image);
			uHolder.left_line_image = item_view.findViewById(R.id.left_line_image);
			
			TextView old_num_title_text = (TextView) item_view.findViewById(R.id.old_num_title_text);
			TextView num_title_text = (TextView) item_view.findViewById(R.id.num_title_text);
			// Both titles are fixed, so they are set once when the row view is first inflated, not
			// on every bind.
			num_title_text.setText("正品使用");
			old_num_title_text.setText("旧品回收");
			item_view.setTag(uHolder);
		}else{
			uHolder = (ViewHolder)item_view.getTag();
		}
		
		// A two-step lookup: the list holds ids in display order, and the map resolves each id to
		// its part entry.
		int id = mItem.getSelectItem().getPartsSListItem(position);
		PartsSItem sItem = mItem.getSelectItem().getPartsSMap(id);

		uHolder.name_text.setText(sItem.getPartsItem().getName());
		// The count is concatenated directly with the unit string with no space, for example count
		// 2 and unit "kg" give "2kg".
		uHolder.old_num_text.setText(sItem.getScount() + sItem.getPartsItem().getUnit());
		uHolder.num_text.setText(sItem.getMcount() + sItem.getPartsItem().getUnit());
		// Only the used (new) quantity is priced; recycled quantity does not affect the amount.
		uHolder.price_text.setText(mFormat.format(sItem.getMcount() * sItem.getPartsItem().getPrice()));
		
		// Both branches set visibility because row views are recycled and could keep a state left
		// by another part.
		if(sItem.getMcount() > 0){
			uHolder.new_layout.setVisibility(View.VISIBLE);
		}else{
			uHolder.new_layout.setVisibility(View.GONE);
		}
		
		
		if(sItem.getScount() > 0){
			uHolder.old_layout.setVisibility(View.VISIBLE);
		}else{
			uHolder.old_layout.setVisibility(View.GONE);
		}
		
		// Only the final row gets the full-width line; every other row shows the left-inset line.
		if(position == getCount() - 1){
			uHolder.line_image.setVisibility(View.VISIBLE);
			uHolder.left_line_image.setVisibility(View.GONE);
		}else{
			uHolder.line_image.setVisibility(View.GONE);
			uHolder.left_line_image.setVisibility(View.VISIBLE);
		}
		
		return item_view;
	}
	
	class ViewHolder{
		
		View new_layout;
		View old_layout;

		TextView name_text;
        TextView old_num_text;
		TextView num_text;
		TextView price_text;
		ImageView line_image;

		View left_line_image;
	}

}
