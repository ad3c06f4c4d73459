/*
 * Binds each receivable in the logic object's id list to a recycled list row. getView reuses a
 * ViewHolder stored as the row's tag, so child views are looked up only when a row is first
 * inflated. onShowData then resolves the row's id through getRecivData into an item and fills the
 * type label, date, user, formatted money and coloured status. The row count is read from the id
 * list on every call, so the count and the last-row divider always follow the list's current size.
 */
package com.lanvelin.order.receivables;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

public class ReceivablesAdapter extends BaseAdapter{

	/**
	 * Caches a row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	class ViewHolder{

		TextView type_text;//标记

		TextView time_text;//时间

		TextView user_text;//操作人

		TextView money_text;//金额

		TextView status_text;//状态

		ImageView bottom_image;//底线
	}

	private ReceivablesActivity mActivity;
	private ReceivablesLogic mLogic;
	/**
	 * Date and money formatters are singletons fetched once in the constructor and shared by every
	 * row.
	 */
	private DateLogic mDateLogic;
	private TextLogic mText;

	public ReceivablesAdapter(ReceivablesActivity mActivity, ReceivablesLogic mLogic) {
		super();
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mDateLogic = DateLogic.getInstance();
		this.mText = TextLogic.getInstance();
	}

	@Override
	public int getCount() {

		// The count follows the id list, not the item map, so every id in the list needs a
		// matching item.
		return mLogic.getRecivList().size();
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

		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// is stored as the tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_receivables_item, null);
			holder.type_text = (TextView) convertView.findViewById(R.id.type_text);
			holder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			holder.user_text = (TextView) convertView.findViewById(R.id.user_text);
			holder.money_text = (TextView) convertView.findViewById(R.id.money_text);
			holder.status_text = (TextView) convertView.findViewById(R.id.status_text);
			holder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		onShowData(holder, position);
		return convertView;
	}

	private void onShowData(ViewHolder holder, int position) {
		// The id list holds boxed integers; the cast unboxes this position's entry, which then
		// keys the item map.
		int rec_id = (Integer) mLogic.getRecivList().get(position);
		RecivItem item = mLogic.getRecivData().getRecivMap(rec_id);
		onShowType(holder.type_text, item.getType());
		// Creation time is taken as seconds and scaled by the long 1000L to milliseconds, e.g.
		// 1500000000 becomes 1500000000000, so the multiply is done in long and cannot overflow
		// int.
		holder.time_text.setText(mDateLogic.getDate(item.getCtime() * 1000L,"yyyy-MM-dd"));
		holder.user_text.setText(item.getCuser());
		holder.money_text.setText(mText.getFormatMoney(item.getMoney()));
		onShowStatus(holder, item.getStatus());
		// Only the last row shows the bottom line: with 5 rows, only position 4 gets VISIBLE;
		// every other row is set back to GONE, since rows are recycled.
		if (position == (getCount() - 1)) {
			holder.bottom_image.setVisibility(View.VISIBLE);
		}else{
			holder.bottom_image.setVisibility(View.GONE);
		}
	}

	private void onShowType(TextView type_text, int type) {

		// Codes 1 to 4 each set their own fixed payment-method label.
		switch (type) {

		case 1://微信支付

			type_text.setText("微信支付");
			break;

		case 2://支付宝

			type_text.setText("支付宝");

			break;

		case 3://银行转账

			type_text.setText("银行转账");

			break;

		case 4://线下支付

			type_text.setText("线下支付");

			break;

		}

	}

	/**
	 * Status 0 is pending and 1 is confirmed, each with its own text colour; any other value, 2
	 * included, is shown as revoked with the third colour.
	 */
	protected void onShowStatus(ViewHolder holder, int status) {

		if (status == 0) {
			holder.status_text.setText("待确认");
			holder.status_text.setTextColor(mActivity.getResources().getColor(R.color.text_ffa943));
		}else if (status == 1) {
			holder.status_text.setText("已确认");
			holder.status_text.setTextColor(mActivity.getResources().getColor(R.color.text_66cc00));
		}else{
			holder.status_text.setText("已撤销");
			holder.status_text.setTextColor(mActivity.getResources().getColor(R.color.text_a2a2a2));
		}
	}

}
