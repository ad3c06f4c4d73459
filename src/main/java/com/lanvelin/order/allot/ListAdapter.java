/*
 * Binds allot list rows from AllotOrderLogic. getBillList holds bill ids in display order, and
 * each id is looked up in the order data to show the title, start time, distance, customer and
 * address. Each bound row gets a fresh ItemListener for its three tappable areas. The data area
 * goes to mLogic.onGotOrder, and the executor and grab areas pass the bill id to the activity's
 * logic.
 */
package com.lanvelin.order.allot;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.OrderItem;

import java.text.DecimalFormat;

import org.talbenor.logic.DateLogic;

public class ListAdapter extends BaseAdapter{

	private AllotOrderActivity mActivity;
	private AllotOrderLogic mLogic;
	private DateLogic mDateLogic;
	/**
	 * Keeps at most one decimal: 2.5 becomes "2.5" and 3.0 becomes "3".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0.#");

	public ListAdapter(AllotOrderActivity mActivity, AllotOrderLogic mLogic) {
		super();
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mDateLogic = new DateLogic(mActivity);
	}

	@Override
	public int getCount() {
		// One row per bill id. The order details are looked up in onShowView, not stored here.
		return mLogic.getBillList().size();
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
		if(convertView == null){
			// Rows are recycled through the holder stored in the view tag, so the findViewById
			// calls only run for new rows.
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_allot_item, null);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.distance_text = (TextView) convertView.findViewById(R.id.distance_text);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.cus_text = (TextView) convertView.findViewById(R.id.cus_text);
			holder.addr_text = (TextView) convertView.findViewById(R.id.addr_text);
			holder.data_layout = convertView.findViewById(R.id.data_layout);
			holder.set_grab_layout = convertView.findViewById(R.id.set_grab_layout);
			holder.set_executor_layout = convertView.findViewById(R.id.set_executor_layout);
			holder.bottom_image = (ImageView)convertView.findViewById(R.id.bottom_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		onShowView(holder, position);
		return convertView;
	}

	class ItemListener implements View.OnClickListener{

		private OrderItem item;

		public ItemListener(OrderItem item) {
			super();
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// One listener serves all three areas and tells them apart by view id; clicks on any
			// other view are ignored.
			switch(v.getId()){
			case R.id.data_layout:
				mLogic.onGotOrder(item);
				break;
			case R.id.set_executor_layout:
				mActivity.getLogic().onExecutor(item.getBill_id());
				break;
			case R.id.set_grab_layout:
				mActivity.getLogic().onSetGrab(item.getBill_id());
				break;
			}
		}

	}

	private void onShowView(ViewHolder holder, int position){
		// The bill list holds boxed Integers; the cast unboxes the id used as the order-map key.
		int bill_id = (Integer) mLogic.getBillList().get(position);
		OrderItem item = mLogic.getOrderData().getOrderMap(bill_id);
		holder.name_text.setText(item.getTitle());
		// The start time is multiplied into milliseconds. The 1000L makes the product long, so
		// large second values don't overflow int.
		holder.time_text.setText(mDateLogic.getDateOrder(item.getStime() * 1000L));

		// A distance of -1 means none is known, and the text is cleared so a recycled row doesn't
		// keep its old value.
		if(item.getDistance() == -1){
			holder.distance_text.setText("");
		}else {
			// Only values strictly above 1000 switch to km, so exactly 1000 shows as "1000m".
			// Larger values are divided by 1000 before formatting.
			if(item.getDistance() > 1000){
				holder.distance_text.setText(mFormat.format(item.getDistance() / 1000) + "km");
			}else{
				holder.distance_text.setText(mFormat.format(item.getDistance()) + "m");
			}
		}
		holder.cus_text.setText(item.getCusname());
		// The areas and address strings are joined with no separator.
		holder.addr_text.setText(item.getAreas() + item.getAddr());

		// A new listener is made on every bind, so a recycled row's buttons act on the order it
		// now shows.
		ItemListener listener = new ItemListener(item);
		holder.set_grab_layout.setOnClickListener(listener);
		holder.set_executor_layout.setOnClickListener(listener);
		holder.data_layout.setOnClickListener(listener);
	}

	private ViewHolder holder;

	class ViewHolder{
		TextView name_text, time_text, cus_text, addr_text, distance_text;
		View data_layout, set_grab_layout, set_executor_layout;
		ImageView bottom_image;
	}
}
