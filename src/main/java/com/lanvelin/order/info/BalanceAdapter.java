/*
 * Lists an order's balance entries as name and amount rows, then one final row with a fixed label
 * and the amount due. Rows reuse their views through a ViewHolder stored in the view tag. Only the
 * first row shows the top image, and only the last row shows the bottom layout in place of the
 * separator line. With no balance entries the list is empty, and the due row is left out too.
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

import java.text.DecimalFormat;

public class BalanceAdapter extends BaseAdapter {
	
	private Activity mActivity;
	
	private OrderFieldItem mItem;
	
	/**
	 * Always two decimals, so 12.5 is shown as "12.50".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0.00");
	
	public BalanceAdapter(Activity mActivity,OrderFieldItem mItem) {
		this.mActivity = mActivity;
		this.mItem = mItem;
	}
	
	
	@Override
	public int getCount() {
		// one extra row for the amount due
		if(mItem.getBalanceListSize()>0){
			// For example, 3 entries give 4 rows: positions 0 to 2 are entries and position 3 is
			// the amount due.
			return mItem.getBalanceListSize()+1;
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_balance_item, null);
			holder.name_text = (TextView)convertView.findViewById(R.id.name_text);
			holder.price_text = (TextView)convertView.findViewById(R.id.price_text);
			holder.top_image = (ImageView)convertView.findViewById(R.id.top_image);
			holder.bottom_layout = convertView.findViewById(R.id.bottom_layout);
			holder.line_image = convertView.findViewById(R.id.line_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// Any position past the entries is the due-amount row.
		if(position<mItem.getBalanceListSize()){
			BalanceItem item = mItem.getBalanceListItem(position);
			holder.name_text.setText(item.getKey());
			holder.price_text.setText(mFormat.format(item.getValue()));
		}else{
			holder.name_text.setText("应收金额");
			holder.price_text.setText(mFormat.format(mItem.getDue_money()));
		}
		// Visibility is set in both branches because a recycled view keeps the state from its last
		// position.
		if(position==0){
			holder.top_image.setVisibility(View.VISIBLE);
		}else{
			holder.top_image.setVisibility(View.GONE);
		}
		
		// The due row is always the last row, so it alone gets the bottom layout.
		if(position == this.getCount()-1){
			holder.bottom_layout.setVisibility(View.VISIBLE);
			holder.line_image.setVisibility(View.GONE);
		}else{
			holder.bottom_layout.setVisibility(View.GONE);
			holder.line_image.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView name_text;
		TextView price_text;
		ImageView top_image;
		View bottom_layout;
		View line_image;
	}

}
