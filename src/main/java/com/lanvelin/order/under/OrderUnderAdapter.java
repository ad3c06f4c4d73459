/*
 * Shows orders as rows of title, customer, start time, address, overdue badge and status. Row
 * order is the logic's list of bill ids, and each id is resolved through the logic's OrderData.
 * getView recycles rows through a ViewHolder in the tag and leaves all binding to onShowData,
 * which finishes by calling onShowStatus.
 */
package com.lanvelin.order.under;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.OrderItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class OrderUnderAdapter extends BaseAdapter {
	
	private OrderUnderActivity mActivity;
	
	private OrderUnderLogic mLogic;
	
	private TeamApplication mApp;
	
	private DateLogic mDateLogic;
	
	public OrderUnderAdapter(OrderUnderActivity mActivity, OrderUnderLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mApp = (TeamApplication) mActivity.getApplication();
		this.mDateLogic = new DateLogic(mApp);
	}

	@Override
	public int getCount() {
		return mLogic.getOrderList().size();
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
		
		ViewHolder mViewHolder = null;
		
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_order_bill_item, null);
			mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			mViewHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			mViewHolder.cus_text = (TextView) convertView.findViewById(R.id.cus_text);
			mViewHolder.addr_text = (TextView) convertView.findViewById(R.id.addr_text);
			mViewHolder.status_text = (TextView) convertView.findViewById(R.id.status_text);
			mViewHolder.overdue_layout = convertView.findViewById(R.id.overdue_layout);
			mViewHolder.overdue_text = (TextView) convertView.findViewById(R.id.overdue_text);
			mViewHolder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		onShowData(mViewHolder,position);
		
		return convertView;
	}
	
	private void onShowData(ViewHolder mViewHolder,int index){
		
		int bill_id = mLogic.getOrderList().get(index);
		OrderItem mItem = mLogic.getOrderData().getOrderMap(bill_id);
		
		mViewHolder.name_text.setText(mItem.getTitle());
		mViewHolder.cus_text.setText(mItem.getCusname());
		// stime is in seconds, and times 1000L gives milliseconds as a long before formatting.
		mViewHolder.time_text.setText(mDateLogic.getDateOrder(mItem.getStime()*1000L));
		// Area and street address are joined with no separator.
		mViewHolder.addr_text.setText(mItem.getAreas()+mItem.getAddr());
		
		// Only the last row shows the bottom image, and every other row hides it, which also
		// resets recycled rows.
		if(index == getCount() - 1){
			mViewHolder.bottom_image.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.bottom_image.setVisibility(View.GONE);
		}
		
		// Overdue days come from the start time and the application's system time. A positive
		// count shows the badge as "overdue N days": 2 gets the normal warning background, and 3
		// or more gets the serious one. Zero or less hides the badge.
		long overdue = mDateLogic.onOverdueTime(mItem.getStime(), mApp.getSystermTime());
		if(overdue > 0){
			mViewHolder.overdue_layout.setVisibility(View.VISIBLE);
			mViewHolder.overdue_text.setText("逾期"+overdue+"天");
			if(overdue >= 3){
				mViewHolder.overdue_layout.setBackgroundResource(R.drawable.overdue_serious_warn_bg);
			}else{
				mViewHolder.overdue_layout.setBackgroundResource(R.drawable.overdue_warn_bg);
			}
		}else{
			mViewHolder.overdue_layout.setVisibility(View.GONE);
		}
		
		onShowStatus(mViewHolder,mItem);
		
	}

	class ViewHolder{
		
		TextView name_text;
		
		TextView cus_text;
		
		TextView time_text;
		
		TextView addr_text;
		
		TextView status_text;
		
		ImageView bottom_image;
		
		View overdue_layout;
		
		TextView overdue_text;
		
	}
	
	/**
	 * Maps status codes 1 to 7 to a caption and colour: awaiting dispatch, awaiting claim, in
	 * progress, under review, completed, cancelled and awaiting acceptance. For codes 3 and 4, a
	 * non-empty hstatus string on the item replaces the default caption, while the colour still
	 * depends only on the code.
	 */
	protected void onShowStatus(ViewHolder mViewHolder,OrderItem mItem) {
		if (mItem.getStatus() == 1) {
			mViewHolder.status_text.setText("待分派");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
		} else if (mItem.getStatus() == 2) {
			mViewHolder.status_text.setText("待抢单");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
		} else if (mItem.getStatus() == 3) {
			if(TextUtils.isEmpty(mItem.getHstatus_str())){
				mViewHolder.status_text.setText("执行中");
			}else{
				mViewHolder.status_text.setText(mItem.getHstatus_str());
			}
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
		} else if (mItem.getStatus() == 4) {
			if(TextUtils.isEmpty(mItem.getHstatus_str())){
				mViewHolder.status_text.setText("审核中");
			}else{
				mViewHolder.status_text.setText(mItem.getHstatus_str());
			}
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_20b2aa));
		} else if (mItem.getStatus() == 5) {
			mViewHolder.status_text.setText("已完成");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_66cc00));
		} else if (mItem.getStatus() == 6) {
			mViewHolder.status_text.setText("已取消");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_a2a2a2));
		} else if (mItem.getStatus() == 7) {
			mViewHolder.status_text.setText("待接受");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_20b2aa));
		}
	}

}
