/*
 * Turns the bill ids in OrderLogic's order list into rows: getCount reads the list size, and
 * onShowData looks up each id's OrderItem in the logic's OrderData and fills a cached ViewHolder.
 * When the logic's type is 2, a row shows the elapsed time from start or confirmation to finish.
 * Otherwise it shows a status label from onShowStatus and, for orders not in status 5 or 6, an
 * overdue badge. Dates are formatted through a DateLogic built on the application object. The
 * adapter keeps no copy of the data, so whoever changes the logic's list must then call
 * notifyDataSetChanged.
 */
package com.lanvelin.order;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class OrderAdapter extends BaseAdapter{

	private OrderActivity mActivity;
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	
	private OrderLogic mLogic;
	
	public OrderAdapter(OrderActivity activity, OrderLogic logic) {
		
		this.mActivity = activity;
		this.mLogic = logic;
		
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
	}
	
	@Override
	public int getCount() {

		return mLogic.getOrderList().size();
	}

	@Override
	public Object getItem(int position) {

		// Returns null for every position; row data is fetched by position in onShowData instead.
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and has its views looked up; a recycled row brings its
		// ViewHolder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = View.inflate(mActivity, R.layout.list_order_bill_item, null);
			
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.cus_text = (TextView) convertView.findViewById(R.id.cus_text);
			holder.addr_text = (TextView) convertView.findViewById(R.id.addr_text);
			
			holder.overdue_layout = convertView.findViewById(R.id.overdue_layout);
			holder.overdue_text = (TextView) convertView.findViewById(R.id.overdue_text);
			
			holder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
			holder.figh_image = convertView.findViewById(R.id.figh_image);
			holder.status_text = (TextView) convertView.findViewById(R.id.status_text);
			holder.status_title_text = (TextView) convertView.findViewById(R.id.status_title_text);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		onShowData(holder, position);
		
		return convertView;
	}

	class ViewHolder{
		
		TextView name_text;
		TextView cus_text;
		TextView addr_text;
		TextView time_text;
		
		View overdue_layout;
		TextView overdue_text;
		
		ImageView bottom_image;
		TextView status_text;
		TextView status_title_text;
		
		View figh_image;
	}
	
	private void onShowData(ViewHolder holder, int position){
		
		// getOrderMap creates an empty item for an unknown id, so a stale id gives a blank row
		// rather than a null item.
		int bill_id = mLogic.getOrderList().get(position);
		
		OrderItem item = mLogic.getOrderData().getOrderMap(bill_id);
		
		holder.name_text.setText(item.getTitle());
		holder.cus_text.setText(item.getCusname());
		holder.addr_text.setText(item.getAreas() + item.getAddr());
		// Start time is stored in seconds and scaled to milliseconds, so 1500 becomes 1500000.
		holder.time_text.setText(mDateLogic.getDateOrder(item.getStime() * 1000L));
		
		// Each visibility below is set on both branches because a recycled row keeps whatever its
		// previous position left.
		if (position == getCount() - 1) {
			holder.bottom_image.setVisibility(View.VISIBLE);
		}else {
			holder.bottom_image.setVisibility(View.GONE);
		}
		
		if (mLogic.getSetList().contains(bill_id)) {
			holder.figh_image.setVisibility(View.GONE);
		}else {
			holder.figh_image.setVisibility(View.VISIBLE);
		}
		
		if (mLogic.getType() == 2) {
			
			holder.overdue_layout.setVisibility(View.GONE);
			
			long now_time = 0;
			// Elapsed time starts at the confirmation time when that is positive, and falls back
			// to the start time otherwise.
			if (item.getHconfirm_time() > 0) {
				now_time = item.getHconfirm_time();
			}else {
				now_time = item.getStime();
			}
			long ftime = item.getFtime();
			
			long record = mDateLogic.getRecord(now_time, ftime);
			
			holder.status_title_text.setText("\u8017\u65f6\uff1a");
			holder.status_text.setText(mDateLogic.getRecordOrder(record));
			holder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
			
		}else {
			
			holder.status_title_text.setText("\u72b6\u6001\uff1a");
			
			onShowStatus(holder, item);
			
			long overdue = mDateLogic.onOverdueTime(item.getStime(), mApp.getSystermTime());

			// Statuses 5 and 6 never show the badge. For other statuses, 2 overdue days get the
			// normal warning background and 3 or more get the serious one.
			if (item.getStatus() != 5 && item.getStatus() != 6 && overdue > 0) {
				
				holder.overdue_layout.setVisibility(View.VISIBLE);
				
				holder.overdue_text.setText("\u903e\u671f" + overdue + "\u5929");
				
				if (overdue >= 3) {
					
					holder.overdue_layout.setBackgroundResource(R.drawable.overdue_serious_warn_bg);
				}else {
					
					holder.overdue_layout.setBackgroundResource(R.drawable.overdue_warn_bg);
				}
			}else {
				holder.overdue_layout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Maps status codes 1 to 7 to a fixed label and color; codes 3 and 4 prefer the item's own
	 * status string when it is not empty. Any other code sets neither text nor color.
	 */
	protected void onShowStatus(ViewHolder mViewHolder,OrderItem item){
		
		if (item.getStatus() == 1) {
			
			mViewHolder.status_text.setText("\u5f85\u5206\u6d3e");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
		}else if (item.getStatus() == 2) {
			
			mViewHolder.status_text.setText("\u5f85\u62a2\u5355");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
		}else if (item.getStatus() == 3) {
			
			if (TextUtils.isEmpty(item.getHstatus_str())) {
				mViewHolder.status_text.setText("\u6267\u884c\u4e2d");
			}else {
				mViewHolder.status_text.setText(item.getHstatus_str());
			}
			
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
		}else if (item.getStatus() == 4) {
			
			if (TextUtils.isEmpty(item.getHstatus_str())) {
				mViewHolder.status_text.setText("\u5ba1\u6838\u4e2d");
			}else {
				mViewHolder.status_text.setText(item.getHstatus_str());
			}
			
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_20b2aa));
		}else if (item.getStatus() == 5) {
			
			mViewHolder.status_text.setText("\u5df2\u5b8c\u6210");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_66cc00));
		}else if (item.getStatus() == 6) {
			
			mViewHolder.status_text.setText("\u5df2\u53d6\u6d88");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_a2a2a2));
		}else if (item.getStatus() == 7) {
			
			mViewHolder.status_text.setText("\u5f85\u63a5\u53d7");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_20b2aa));
		}
	}
}
