/*
 * Binds GrabOrderLogic's list of bill ids to rows of grabbable orders. For each id it looks up the
 * OrderItem and shows its title, start time, distance, customer and address. When the team's
 * view_phone flag is not 1, the customer name and address are partly masked with '*'. Each row's
 * grab area asks the activity's logic to grab the order, and its body opens the order through
 * mLogic.
 */
package com.lanvelin.order.grab;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.OrderItem;

import java.text.DecimalFormat;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class ListAdapter extends BaseAdapter {
	
	/**
	 * Shows at most one decimal: 1534 m becomes "1.5km", 850 becomes "850".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0.#");
	
	private GrabOrderActivity mActivity;
	private GrabOrderLogic mLogic;
	private DateLogic mDateLogic;
	private TeamApplication mApp;
	
	public ListAdapter(GrabOrderActivity activity, GrabOrderLogic mLogic) {
		this.mActivity = activity;
		this.mLogic = mLogic;
		mDateLogic = new DateLogic(activity);
		mApp = (TeamApplication) activity.getApplication();
	}

	@Override
	public int getCount() {
		return mLogic.getBillList().size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity,
					R.layout.list_grab_item, null);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.distance_text = (TextView) convertView.findViewById(R.id.distance_text);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.cus_text = (TextView) convertView.findViewById(R.id.cus_text);
			holder.addr_text = (TextView) convertView.findViewById(R.id.addr_text);
			holder.data_layout = convertView.findViewById(R.id.data_layout);
			holder.grab_layout = convertView.findViewById(R.id.grab_layout);
			holder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		onShowView(holder, position);
		return convertView;
	}

	private void onShowView(ViewHolder holder, int position){
		// Rows hold only bill ids; the order itself is looked up in the order map each time the
		// row is drawn.
		int bill_id = mLogic.getBillList().get(position);
		OrderItem mItem = mLogic.getOrderData().getOrderMap(bill_id);
		holder.name_text.setText(mItem.getTitle());
		// Start time is stored in seconds and converted to milliseconds for formatting.
		holder.time_text.setText(mDateLogic.getDateOrder(mItem.getStime() * 1000L));
		// -1 marks an unknown distance, shown as empty text. Values over 1000 show in km, others
		// in m, so exactly 1000 shows "1000m".
		if(mItem.getDistance() == -1.0f){
			holder.distance_text.setText("");
		}else if(mItem.getDistance() > 1000.0f){
			holder.distance_text.setText(mFormat.format(mItem.getDistance() / 1000.0f) + "km");
		}else{
			holder.distance_text.setText(mFormat.format(mItem.getDistance()) + "m");
		}
		
		if(mApp.getTeamInfo().getView_phone() == 1){
			holder.cus_text.setText(mItem.getCusname());
			holder.addr_text.setText(mItem.getAreas() + mItem.getAddr());
		}else{
			// The customer name keeps only its first character. The address keeps all but its last
			// 3, so a 10-character address shows 7 characters and 3 stars.
			onShowHideView(holder.cus_text, mItem.getCusname(), 1);
			String all_addr = mItem.getAreas() + mItem.getAddr();
			onShowHideView(holder.addr_text, all_addr, all_addr.length() - 3);
		}
		// A new listener is bound on every draw, so a recycled row always acts on the order it
		// currently shows.
		ItemListener listener = new ItemListener(mItem);
		holder.grab_layout.setOnClickListener(listener);
		holder.data_layout.setOnClickListener(listener);
	}
	
	// keeps the first "length" characters and masks the rest with '*'
	protected void onShowHideView(TextView text_view, String str, int length) {
		// Example: ("abcdef", 2) shows "ab****". A length of 0 or less, such as an address of 3
		// characters or fewer, or a string no longer than length, is shown unmasked.
		if (length > 0 && str.length() > length) {
			String hide_str = str.substring(0, length);
			for (int i = length; i < str.length(); i++) {
				hide_str += "*";
			}
			str = hide_str;
		}
		text_view.setText(str);
	}
	
	class ViewHolder {
		TextView name_text;
		TextView distance_text;
		TextView time_text;
		TextView cus_text;
		TextView addr_text;
		View data_layout;
		View grab_layout;
		ImageView bottom_image;
	}
	
	class ItemListener implements View.OnClickListener{
		
		private OrderItem item; 

		public ItemListener(OrderItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// The grab area calls onSetGrab on the activity's logic; the body area opens the order
			// through mLogic.
			switch (v.getId()) {
			case R.id.grab_layout:
				mActivity.getLogic().onSetGrab(item);
				break;
			case R.id.data_layout:
				mLogic.onGotOrder(item);
				break;
			}
		}
		
	}

}
