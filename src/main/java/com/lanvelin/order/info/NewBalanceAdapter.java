/*
 * Lists an order's fee entries followed by one summary row of due and received totals, and shows
 * nothing when the order has no fees. Fee rows show a name and a formatted value whose colour,
 * arrow and sign depend on the fee type and edit mode. In edit mode, tapping an editable fee opens
 * FeeEditMenu, whose onEdit callback redraws the list. The summary row starts
 * ReceivablesPayActivity when less was received than due, and ReceivablesActivity otherwise, each
 * with the order and request code 1.
 */
package com.lanvelin.order.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.FeeItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.edit.FeeEditMenu;
import com.lanvelin.order.edit.OnEditListener;
import com.lanvelin.order.receivables.ReceivablesActivity;
import com.lanvelin.order.receivables.ReceivablesPayActivity;

import java.text.DecimalFormat;

public class NewBalanceAdapter extends BaseAdapter {
	private OrderItem mItem;
	private Activity mActivity;
	/**
	 * Two decimals with at least one integer digit, so 5 becomes "5.00" and 0.5 becomes "0.50".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0.00");
	private FeeEditMenu mFeeEditMenu;
	private boolean is_edit;
	InfoListener listener;

	public NewBalanceAdapter(Activity activity, OrderItem orderItem, boolean is_edit, View bg_image) {
		mActivity = activity;
		mItem = orderItem;
		this.is_edit = is_edit;
		listener = new InfoListener();
		// The menu reports edits to this listener, and its onEdit redraws the rows.
		mFeeEditMenu = new FeeEditMenu(activity, orderItem, listener, bg_image);
	}

	@Override
	public int getCount() {
		// For example, 3 fees give 4 rows, the last being the summary. With no fees, even the
		// summary is dropped.
		if(mItem.getFeeListSize() > 0){
			return mItem.getFeeListSize() + 1;
		}
		return 0;
	}

	@Override
	public int getViewTypeCount() { return 2; }
	@Override
	public int getItemViewType(int position) {
		// Positions below the fee count are fee rows (type 0), and the one after them is the
		// summary (type 1).
		if(position < mItem.getFeeListSize()){
			return 0;
		}
		return 1;
	}

	@Override
	public Object getItem(int position) { return null; }
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		View view = null;
		ViewHolder holder = null;
		int itemType = getItemViewType(position);
		if(convertView == null){
			holder = new ViewHolder();
			if(itemType != 0){
				view = View.inflate(mActivity, R.layout.list_new_balance_info_item, null);
				holder.due_money_text = (TextView) view.findViewById(R.id.due_money_text);
				holder.real_money_text = (TextView) view.findViewById(R.id.real_money_text);
				holder.right_image = view.findViewById(R.id.right_image);
				holder.make_text = view.findViewById(R.id.make_text);
				holder.money_layout = view.findViewById(R.id.money_layout);
			}else{
				view = View.inflate(mActivity, R.layout.list_new_balance_item, null);
				holder.name_text = (TextView) view.findViewById(R.id.name_text);
				holder.price_text = (TextView) view.findViewById(R.id.price_text);
				holder.line_image = view.findViewById(R.id.line_image);
				holder.data_layout = view.findViewById(R.id.data_layout);
			}
			view.setTag(holder);
		}else{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		if(itemType != 0){
			onShowFee2(holder,position);
		}else{
			onShowFee(holder,position);
		}
		return view;
	}

	private void onShowFee(ViewHolder holder, int position) {

		// The fee list stores int keys into the order's fee map.
		int key = mItem.getFeeListItem(position);
		FeeItem feeMap = mItem.getFeeMap(key);
		holder.name_text.setText(feeMap.getName());

		ItemListener mListener = new ItemListener(feeMap);
		holder.data_layout.setOnClickListener(mListener);

		// Types 1 and 2 get a fixed colour and no arrow, matching ItemListener, which never opens
		// the edit menu for them. Other types show an arrow only in edit mode.
		if(feeMap.getType() == 1 || feeMap.getType() == 2){
			holder.price_text.setTextColor(mActivity.getResources().getColor(R.color.text_fd872f));
			holder.price_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			holder.price_text.setText(mFormat.format(feeMap.getValue()));
		}else{
			if(is_edit){
				holder.price_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
				holder.price_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
			}else{
				holder.price_text.setTextColor(mActivity.getResources().getColor(R.color.text_5c5c5c));
				holder.price_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			// Type 4 is shown with a leading minus, so a value of 12.5 reads "-12.50".
			if(feeMap.getType() == 4){
				holder.price_text.setText("-"+mFormat.format(feeMap.getValue()));
			}else{
				holder.price_text.setText(mFormat.format(feeMap.getValue()));
			}
		}
	}

	private void onShowFee2(ViewHolder holder, int position) {
		holder.due_money_text.setText("￥"+mFormat.format(mItem.getDue_money()));
		holder.real_money_text.setText("￥"+mFormat.format(mItem.getReal_money()));
		// Only when less was received than due does the collect button show. Otherwise the whole
		// money area becomes the click target.
		if(mItem.getReal_money() < mItem.getDue_money()){
			holder.right_image.setVisibility(View.GONE);
			holder.make_text.setVisibility(View.VISIBLE);
			holder.make_text.setOnClickListener(listener);
		}else{
			holder.right_image.setVisibility(View.VISIBLE);
			holder.make_text.setVisibility(View.GONE);
			holder.money_layout.setOnClickListener(listener);
		}
	}

	class ViewHolder{
		TextView name_text;
		TextView price_text;
		View line_image;
		View data_layout;

		TextView due_money_text;
		TextView real_money_text;
		View right_image;
		View make_text;
		View money_layout;
	}

	class ItemListener implements View.OnClickListener{
		private FeeItem item;

		public ItemListener(FeeItem item) {
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.data_layout:
				// The edit menu opens only in edit mode and only for types other than 1 and 2.
				if(is_edit && item.getType() != 1 && item.getType() != 2){
					mFeeEditMenu.showMenu(item);
				}
				break;
			default: break;
			}
		}

	}

	class InfoListener implements View.OnClickListener,OnEditListener{

		@Override
		public void onClick(View v) {
			Intent intent= null;
			switch (v.getId()) {
			case R.id.make_text://立即收款
				intent = new Intent(mActivity, ReceivablesPayActivity.class);
				// The order travels as an Intent extra, so OrderItem must be Parcelable or
				// Serializable.
				intent.putExtra("order_item", mItem);
				mActivity.startActivityForResult(intent, 1);
				break;
			case R.id.money_layout://已收金额
				intent = new Intent(mActivity, ReceivablesActivity.class);
				intent.putExtra("order_item", mItem);
				mActivity.startActivityForResult(intent, 1);
				break;
			default:break;
			}

		}

		@Override
		public void onEdit(int id, String string) {
			// The id and text are ignored, and the edit is picked up by redrawing all rows from
			// the order.
			notifyDataSetChanged();
		}

	}

}
