/*
 * Lists an order's detail line items, one row each with name, unit price, quantity and total.
 * Numbers and money are formatted by the shared TextLogic instance. Rows reuse their views through
 * a ViewHolder stored in the view tag. The last row shows line_image and hides left_line_image,
 * and every other row does the reverse.
 */
package com.lanvelin.order.info;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.LineImage;
import com.lanvelin.order.DetailItem;
import com.lanvelin.order.OrderFieldItem;

import org.talbenor.logic.TextLogic;

public class DetailAdapter extends BaseAdapter {
	
	private Activity mActivity;
	
	private OrderFieldItem mItem;
	
	private TextLogic mText;
	
	public DetailAdapter(Activity mActivity, OrderFieldItem item) {
		this.mActivity = mActivity;
		this.mItem = item;
		mText = TextLogic.getInstance();
	}

	@Override
	public int getCount() {
		// The row count is the detail list size, so position indexes that list directly.
		return mItem.getDetailListSize();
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_order_info_detail_item, null);
			holder.title_text = (TextView)convertView.findViewById(R.id.title_text);
			holder.name_text = (TextView)convertView.findViewById(R.id.name_text);
			holder.price_text = (TextView)convertView.findViewById(R.id.price_text);
			holder.number_text = (TextView)convertView.findViewById(R.id.number_text);
			holder.total_text = (TextView)convertView.findViewById(R.id.total_text);
			holder.left_line_image = (LineImage)convertView.findViewById(R.id.left_line_image);
			holder.line_image = (ImageView)convertView.findViewById(R.id.line_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		DetailItem item = mItem.getDetailListItem(position);
		holder.name_text.setText(item.getName());
		// The price text is the formatted price, then the text "元/", then the item's unit.
		holder.price_text.setText(mText.getFormatNumber(item.getPrice())+"元/"+item.getUnit());
		holder.number_text.setText(mText.getFormatNumber(item.getNumber()));
		// The total uses the money format, while price and quantity use the plain number format.
		holder.total_text.setText(mText.getFormatMoney(item.getTotal()));
		
		// Both lines are set in each branch because a recycled row keeps the state from its last
		// position.
		if(position == this.getCount()-1){
			holder.left_line_image.setVisibility(View.GONE);
			holder.line_image.setVisibility(View.VISIBLE);
		}else{
			holder.left_line_image.setVisibility(View.VISIBLE);
			holder.line_image.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView title_text;
		TextView name_text;
		TextView price_text;
		TextView number_text;
		TextView total_text;
		LineImage left_line_image;
		ImageView line_image;
	}

}
