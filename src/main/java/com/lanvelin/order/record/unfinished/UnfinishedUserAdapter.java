/*
 * Binds the order ids held by UnfinishedUserLogic to order rows. getCount and each row read the
 * logic's list and OrderData directly, so the list must be notified after the logic swaps its ids.
 * getView reuses recycled rows through ViewHolder, and onShowData fills in the title, customer,
 * address, start date, status and an overdue badge. Because rows are recycled, every visibility it
 * touches is set in both branches.
 */
package com.lanvelin.order.record.unfinished;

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

public class UnfinishedUserAdapter extends BaseAdapter{

	private UnfinishedUserActivity mActivity;
	private UnfinishedUserLogic mLogic;
	private TeamApplication mApp;
	
	private DateLogic mDateLogic;
	
	public UnfinishedUserAdapter(UnfinishedUserActivity activity, UnfinishedUserLogic logic) {
		this.mActivity = activity;
		this.mLogic = logic;
		this.mApp = (TeamApplication) activity.getApplication();
		this.mDateLogic = new DateLogic(mApp);
	}

	@Override
	public int getCount() {
		return mLogic.getOrderList().size();
	}

	/**
	 * No item objects or ids are exposed; clicks are resolved by position in
	 * UnfinishedUserLogic.onItemClick.
	 */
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
		View view;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			view = View.inflate(mActivity, R.layout.list_order_bill_item, null);
			mViewHolder.name_text = (TextView) view.findViewById(R.id.name_text);
			mViewHolder.time_text = (TextView) view.findViewById(R.id.time_text);
			mViewHolder.cus_text = (TextView) view.findViewById(R.id.cus_text);
			mViewHolder.addr_text = (TextView) view.findViewById(R.id.addr_text);
			mViewHolder.overdue_layout = (View) view.findViewById(R.id.overdue_layout);
			mViewHolder.overdue_text = (TextView) view.findViewById(R.id.overdue_text);
			mViewHolder.bottom_image = (ImageView) view.findViewById(R.id.bottom_image);
			mViewHolder.figh_image = view.findViewById(R.id.figh_image);
			mViewHolder.status_text = (TextView) view.findViewById(R.id.status_text);
			mViewHolder.status_title_text = (TextView) view.findViewById(R.id.status_title_text);
			// figh_image is hidden once when the row is inflated, and this adapter never shows it.
			mViewHolder.figh_image.setVisibility(View.GONE);
			view.setTag(mViewHolder);
		} else {
			view = convertView;
			mViewHolder = (ViewHolder) view.getTag();
		}
		this.onShowData(mViewHolder, position);
		return view;
	}

	private void onShowData(ViewHolder mViewHolder, int position) {
		int orderId = mLogic.getOrderList().get(position);
		OrderItem orderItem = mLogic.getOrderData().getOrderMap(orderId);
		mViewHolder.name_text.setText(orderItem.getTitle());
		// A customer id of 0 clears the field. Otherwise the name from the loaded customer data is
		// used, and the order's own customer name is the fallback when that id is not in the
		// customer list.
		if (orderItem.getCusid() == 0) {
			mViewHolder.cus_text.setText("");
		} else {
			if (mLogic.getCusData().getCusList().contains(orderItem.getCusid())) {
				mViewHolder.cus_text.setText(mLogic.getCusData().getCusMap(orderItem.getCusid()).getCname());
			} else {
				mViewHolder.cus_text.setText(orderItem.getCusname());
			}
		}
		// Areas and address are joined with no separator.
		mViewHolder.addr_text.setText(orderItem.getAreas() + orderItem.getAddr());
		// stime is in seconds, while the date formatter takes milliseconds.
		mViewHolder.time_text.setText(mDateLogic.getDateOrder(orderItem.getStime() * 1000L));

		// Only the last row shows bottom_image. The others hide it, which matters when a recycled
		// last row is reused higher up.
		if (position == getCount() - 1) {
			mViewHolder.bottom_image.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.bottom_image.setVisibility(View.GONE);
		}
		mViewHolder.status_title_text.setText("状态：");
		
		this.onShowStatus(mViewHolder, orderItem);
		
		// The badge appears only for orders whose status is neither 5 nor 6 and whose overdue
		// count m is positive. An m of 3 or more picks the serious background: m = 2 gives the
		// normal warning, m = 3 the serious one.
		long m = mDateLogic.onOverdueTime(orderItem.getStime(), mApp.getSystermTime());
		if (orderItem.getStatus() != 5 && orderItem.getStatus() != 6 && m > 0) {
			mViewHolder.overdue_layout.setVisibility(View.VISIBLE);
			mViewHolder.overdue_text.setText("逾期" + m + "天");
			if (m >= 3) {
				mViewHolder.overdue_layout.setBackgroundResource(R.drawable.overdue_serious_warn_bg);
			} else {
				mViewHolder.overdue_layout.setBackgroundResource(R.drawable.overdue_warn_bg);
			}
		} else {
			mViewHolder.overdue_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sets the label and color for statuses 1 to 7. For statuses 3 and 4, a nonempty hstatus_str
	 * replaces the default label.
	 */
	protected void onShowStatus(ViewHolder mViewHolder, OrderItem item){
		if (item.getStatus() == 1) {
			mViewHolder.status_text.setText("待分派");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
		} else if (item.getStatus() == 2) {
			mViewHolder.status_text.setText("待抢单");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
		} else if (item.getStatus() == 3) {
			if (TextUtils.isEmpty(item.getHstatus_str())) {
				mViewHolder.status_text.setText("执行中");
			} else {
				mViewHolder.status_text.setText(item.getHstatus_str());
			}
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
		} else if (item.getStatus() == 4) {
			if (TextUtils.isEmpty(item.getHstatus_str())) {
				mViewHolder.status_text.setText("审核中");
			} else {
				mViewHolder.status_text.setText(item.getHstatus_str());
			}
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_20b2aa));
		} else if (item.getStatus() == 5) {
			mViewHolder.status_text.setText("已完成");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_66cc00));
		} else if (item.getStatus() == 6) {
			mViewHolder.status_text.setText("已取消");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_a2a2a2));
		} else if (item.getStatus() == 7) {
			mViewHolder.status_text.setText("待接受");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_20b2aa));
		}
	}
	
	/**
	 * Holds the row's views in the row tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ViewHolder {
		TextView name_text;
		TextView time_text;
		TextView status_text;
		TextView status_title_text;
		TextView overdue_text;
		TextView cus_text;
		TextView addr_text;

		View overdue_layout;
		View figh_image;
		
		ImageView bottom_image;
	}
}
