/*
 * Feeds a ListView on the customer info screen with the customer's orders. Row 0 is always a
 * header that shows a no-data text only when the bill list is empty. Rows 1 to n show the order
 * whose id is at bill index position-1, looked up in CusInfoLogic's order data. Tapping a row
 * hands that order to CusInfoLogic.onGotOrderInfo.
 */
package com.obdevan.cus.info;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.OrderItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class CusBillAdapter extends BaseAdapter {

	private DateLogic mDateLogic;
	private CusInfoActivity mActivity;
	private CusInfoLogic mLogic;
	private TeamApplication mApp;

	public CusBillAdapter(CusInfoActivity context, CusInfoLogic logic) {
		mActivity = context;
		mLogic = logic;
		mApp = (TeamApplication) context.getApplication();
		mDateLogic = new DateLogic(mApp);
	}

	@Override
	public int getCount() {
		// One row more than the bills, for the header, so an empty list still gives a count of 1.
		return mLogic.getBillList().size() + 1;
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
	public int getViewTypeCount() {
		// Two view types let the ListView recycle header and bill rows separately, so a recycled
		// holder always has the fields its layout filled in.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			if (type == 0) {
				convertView = View.inflate(mActivity, R.layout.list_fac_not_bill_item, null);
				mViewHolder.data_not_text = (TextView) convertView.findViewById(R.id.data_not_text);
			} else {
				convertView = View.inflate(mActivity, R.layout.list_order_bill_item, null);
				mViewHolder.data_layout = (FrameLayout) convertView.findViewById(R.id.data_layout);
				mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
				mViewHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
				// The customer block of the shared order row layout is hidden in every row.
				convertView.findViewById(R.id.cus_layout).setVisibility(View.GONE);
				mViewHolder.status_text = (TextView) convertView.findViewById(R.id.status_text);
				mViewHolder.address_text = (TextView) convertView.findViewById(R.id.addr_text);
				mViewHolder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
			}
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		if (type != 0) {
			// Shifts past the header; for example, list position 3 shows bill index 2.
			onShowData(mViewHolder, position-1);
		} else {
			if (mLogic.getBillList().size() == 0) {
				mViewHolder.data_not_text.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.data_not_text.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	private void onShowData(ViewHolder mViewHolder, int position) {
		int order_id = mLogic.getBillList().get(position);
		final OrderItem orderItem = mLogic.getOrderData().getOrderMap(order_id);
		mViewHolder.name_text.setText(orderItem.getTitle());
		// stime is multiplied by 1000L in long arithmetic; 1,700,000,000 × 1000 would overflow an
		// int.
		mViewHolder.time_text.setText(mDateLogic.getDateOrder(orderItem.getStime() * 1000L));
		// Area and address are joined with no separator.
		mViewHolder.address_text.setText(orderItem.getAreas() + orderItem.getAddr());
		onShowStatus(mViewHolder, orderItem);
		
		// position is the bill index here, so the last bill is at size - 1
		if (position == mLogic.getBillList().size()-1) {
			mViewHolder.bottom_image.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.bottom_image.setVisibility(View.GONE);
		}
		// The listener is set again on each bind, so a recycled row opens the order it is now
		// showing.
		mViewHolder.data_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLogic.onGotOrderInfo(orderItem);
			}
		});
	}
	
	/**
	 * Status codes 1 to 7 each set a label and a color; for 3 and 4 a non-empty hstatus_str
	 * replaces the default label. Any other status leaves the text and color as they were.
	 */
	protected void onShowStatus(ViewHolder mViewHolder, OrderItem orderItem) {
		if (orderItem.getStatus() == 1) {
			mViewHolder.status_text.setText("待分派");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
		} else if (orderItem.getStatus() == 2) {
			mViewHolder.status_text.setText("待抢单");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
		} else if (orderItem.getStatus() == 3) {
			if (TextUtils.isEmpty(orderItem.getHstatus_str())) {
				mViewHolder.status_text.setText("执行中");
			} else {
				mViewHolder.status_text.setText(orderItem.getHstatus_str());
			}
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
		} else if (orderItem.getStatus() == 4) {
			if (TextUtils.isEmpty(orderItem.getHstatus_str())) {
				mViewHolder.status_text.setText("审核中");
			} else {
				mViewHolder.status_text.setText(orderItem.getHstatus_str());
			}
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_20b2aa));
		} else if (orderItem.getStatus() == 5) {
			mViewHolder.status_text.setText("已完成");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_66cc00));
		} else if (orderItem.getStatus() == 6) {
			mViewHolder.status_text.setText("已取消");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_a2a2a2));
		} else if (orderItem.getStatus() == 7) {
			mViewHolder.status_text.setText("待接受");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_20b2aa));
		}
	}
	
	/**
	 * Only the fields of the inflated layout are set: data_not_text for the header, the others for
	 * bill rows.
	 */
	class ViewHolder {
		TextView data_not_text;
		FrameLayout data_layout;
		TextView name_text;
		TextView time_text;
		TextView status_text;
		TextView address_text;
		ImageView bottom_image;
	}
	
}
