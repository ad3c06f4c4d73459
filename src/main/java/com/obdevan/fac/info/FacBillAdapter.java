/*
 * Adapts FacInfoLogic's bill list, a list of order ids, to a list view with two row layouts.
 * Position 0 is always a notice row, visible only while the bill list is empty. Each later
 * position p shows the order at bill index p - 1, looked up through the logic's order data. Rows
 * reuse their views through ViewHolder, and tapping a bill row hands its OrderItem to
 * FacInfoLogic.onItemClick.
 */
package com.obdevan.fac.info;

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

public class FacBillAdapter extends BaseAdapter {
	private FacInfoActivity mActivity;

	private FacInfoLogic mLogic;

	private TeamApplication mApp;

	private DateLogic mDateLogic;

	public FacBillAdapter(FacInfoActivity mActivity, FacInfoLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		mApp = (TeamApplication) mActivity.getApplication();
		mDateLogic = new DateLogic(mApp);
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns (0 for the notice row, 1 for bill
		// rows), so a recycled view only comes back to a row with the same layout.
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
	public int getCount() {
		// Adds one row for the notice: with 3 bills the count is 4 and positions 1 to 3 map to
		// bill indexes 0 to 2; with no bills the count is 1.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		int view_type = getItemViewType(position);
		// Child views are looked up once per inflated view; since view types keep the layouts
		// apart, a recycled holder always has the fields of its own layout set.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			if (view_type != 0) {
				convertView = View.inflate(mActivity,
						R.layout.list_order_bill_item, null);
				mViewHolder.name_text = (TextView) convertView
						.findViewById(R.id.name_text);
				mViewHolder.time_text = (TextView) convertView
						.findViewById(R.id.time_text);
				// The customer section of the shared order row layout is hidden at inflation,
				// since bill rows never fill it.
				convertView.findViewById(R.id.cus_layout)
						.setVisibility(View.GONE);
				mViewHolder.status_text = (TextView) convertView
						.findViewById(R.id.status_text);
				mViewHolder.address_text = (TextView) convertView
						.findViewById(R.id.addr_text);
				mViewHolder.bottom_image = (ImageView) convertView
						.findViewById(R.id.bottom_image);
				mViewHolder.data_layout = convertView
						.findViewById(R.id.data_layout);
			} else {
				convertView = View.inflate(mActivity,
						R.layout.list_fac_not_bill_item, null);
				mViewHolder.data_not_text = (TextView) convertView
						.findViewById(R.id.data_not_text);
			}
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		if (view_type != 0) {
			onShowData(mViewHolder, position - 1);
		} else {
			// The notice row is always present but shows its text only when there are no bills.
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
		final OrderItem item = mLogic.getOrderData().getOrderMap(order_id);
		mViewHolder.name_text.setText(item.getTitle());
		// getStime is multiplied by 1000 before formatting, and the long literal keeps the product
		// in long arithmetic.
		mViewHolder.time_text.setText(mDateLogic.getDateOrder(item.getStime()
				* 1000L));
		mViewHolder.address_text.setText(item.getAreas() + item.getAddr());
		onShowStatus(mViewHolder, item);
		// position is the index in the bill list, not the adapter position
		if (position == mLogic.getBillList().size() - 1) {
			// Only the last bill shows the bottom spacer. With 3 bills, index 2 shows it and
			// indexes 0 and 1 hide it, so a recycled view loses a spacer it showed before.
			mViewHolder.bottom_image.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.bottom_image.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind because views are recycled; the captured item
		// must be the order now shown.
		mViewHolder.data_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLogic.onItemClick(item);
			}
		});
	}

	// 显示工单状态
	protected void onShowStatus(final ViewHolder mViewHolder, OrderItem item) {
		// Status codes 1 to 7 get a fixed label and colour. For codes 3 and 4, non-empty text from
		// getHstatus_str replaces the default label, but the colour stays fixed. Any other code
		// leaves the text and colour from the view's previous binding.
		if (item.getStatus() == 1) {
			mViewHolder.status_text.setText("待分派");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(
					R.color.text_ffa943));
		} else if (item.getStatus() == 2) {
			mViewHolder.status_text.setText("待抢单");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(
					R.color.text_ffa943));
		} else if (item.getStatus() == 3) {
			if (TextUtils.isEmpty(item.getHstatus_str())) {
				mViewHolder.status_text.setText("执行中");
			} else {
				mViewHolder.status_text.setText(item.getHstatus_str());
			}
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(
					R.color.text_ffa943));
		} else if (item.getStatus() == 4) {
			if (TextUtils.isEmpty(item.getHstatus_str())) {
				mViewHolder.status_text.setText("审核中");
			} else {
				mViewHolder.status_text.setText(item.getHstatus_str());
			}
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(
					R.color.text_20b2aa));
		} else if (item.getStatus() == 5) {
			mViewHolder.status_text.setText("已完成");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(
					R.color.text_66cc00));
		} else if (item.getStatus() == 6) {
			mViewHolder.status_text.setText("已取消");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(
					R.color.text_a2a2a2));
		} else if (item.getStatus() == 7) {
			mViewHolder.status_text.setText("待接受");
			mViewHolder.status_text.setTextColor(mApp.getResources().getColor(
					R.color.text_20b2aa));
		}
	}

	class ViewHolder {
		/** 工单名称 **/
		TextView name_text;
		/** 服务时间 **/
		TextView time_text;
		/** 工单状态 **/
		TextView status_text;
		/** 地址 **/
		TextView address_text;
		/**
		 * Set only for the notice row layout; the other fields are set only for bill rows.
		 */
		TextView data_not_text;
		/** 底部间隔 **/
		ImageView bottom_image;
		/** 工单数据布局 **/
		View data_layout;
	}

}
