/*
 * Renders the detail body of the single receivable held by ReceivablesInfoLogic as exactly one
 * list row. getView inflates or reuses that row, and onShowData reads every field from
 * getRecivItem on each bind. The fields are the creation time and user, the serial number, a
 * payment-type label, the remark, an image grid or an add-picture hint, and then a confirm block
 * or a revoke block chosen by status. Nothing is cached in the adapter, so after the logic's item
 * changes, notifyDataSetChanged is enough to redraw the row.
 */
package com.lanvelin.order.receivables;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.logic.DateLogic;

public class ReceivablesInfoAdapter extends BaseAdapter{

	/**
	 * Holds the row's child views, including the confirm and revoke blocks that the status switch
	 * shows or hides.
	 */
	class ViewHolder{

		TextView ctime_text;//创建时间

		TextView cuser_text;//创建人

		TextView serial_no_text;//支付流水号

		TextView type_text;//类型

		TextView remark_text;//备注

		TextView pic_text;//添加图片文字

		GridView pic_grid;//图片

		View confirm_layout;//确认信息
		TextView confirm_time_text;//确认时间
		TextView confirm_user_text;//确认人

		View cancel_layout;//撤销信息
		TextView cancel_time_text;//撤销时间
		TextView cancel_user_text;//撤销人
		TextView cancel_note_text;//撤销备注
	}

	private ReceivablesInfoActivity mActivity;
	private ReceivablesInfoLogic mLogic;
	private DateLogic mDateLogic;

	public ReceivablesInfoAdapter(ReceivablesInfoActivity activity, ReceivablesInfoLogic logic) {

		mActivity = activity;
		mLogic = logic;
		mDateLogic = DateLogic.getInstance();
	}

	@Override
	public int getCount() {

		// The list always has one row, filled entirely from the logic's item, so position is never
		// consulted.
		return 1;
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
		// Same recycling pattern as the list adapter: the holder is built on first inflate and
		// read back from the tag afterwards.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_receivables_info_item, null);
			holder.ctime_text = (TextView) convertView.findViewById(R.id.ctime_text);
			holder.cuser_text = (TextView) convertView.findViewById(R.id.cuser_text);
			holder.serial_no_text = (TextView) convertView.findViewById(R.id.serial_no_text);
			holder.type_text = (TextView) convertView.findViewById(R.id.type_text);
			holder.remark_text = (TextView) convertView.findViewById(R.id.remark_text);
			holder.pic_text = (TextView) convertView.findViewById(R.id.pic_text);
			holder.pic_grid = (GridView) convertView.findViewById(R.id.pic_grid);
			holder.confirm_layout = convertView.findViewById(R.id.confirm_layout);
			holder.confirm_time_text = (TextView) convertView.findViewById(R.id.confirm_time_text);
			holder.confirm_user_text = (TextView) convertView.findViewById(R.id.confirm_user_text);
			holder.cancel_layout = convertView.findViewById(R.id.cancel_layout);
			holder.cancel_time_text = (TextView) convertView.findViewById(R.id.cancel_time_text);
			holder.cancel_user_text = (TextView) convertView.findViewById(R.id.cancel_user_text);
			holder.cancel_note_text = (TextView) convertView.findViewById(R.id.cancel_note_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		onShowData(holder);
		return convertView;
	}

	protected void onShowData(ViewHolder holder) {

		// Times are seconds scaled by the long 1000L to milliseconds, e.g. 1500000000 becomes
		// 1500000000000, and are then formatted down to the minute.
		holder.ctime_text.setText(mDateLogic.getDate(mLogic.getRecivItem().getCreate_time() * 1000L, "yyyy-MM-dd HH:mm"));
		holder.cuser_text.setText(mLogic.getRecivItem().getCuser());
		holder.serial_no_text.setText(mLogic.getRecivItem().getSerial_no());
		switch (mLogic.getRecivItem().getType()) {
		case 1://微信支付
			holder.type_text.setText("微信支付");
			break;

		case 2://支付宝
			holder.type_text.setText("支付宝");
			break;

		case 3://银行转账
			holder.type_text.setText("银行转账");
			break;

		case 4://线下支付
			holder.type_text.setText("线下支付");
			break;

		// An unknown type code clears the label, so a reused row never shows the previous text.
		default:
			holder.type_text.setText("");
			break;
		}

		holder.remark_text.setText(mLogic.getRecivItem().getRemark());
		// If there are images, the hint is hidden and a new InfoPicAdapter is built on every bind;
		// if there are none, the hint shows and the grid is hidden.
		if (mLogic.getRecivItem().getImageList().size() > 0) {
			holder.pic_text.setVisibility(View.GONE);
			holder.pic_grid.setVisibility(View.VISIBLE);
			InfoPicAdapter adapter = new InfoPicAdapter(mActivity, mLogic.getRecivItem(), holder.pic_grid);
			holder.pic_grid.setAdapter(adapter);
		}else{
			holder.pic_text.setVisibility(View.VISIBLE);
			holder.pic_grid.setVisibility(View.GONE);
		}

		// Status 1 shows only the confirm details, 2 shows only the revoke details, and 0 hides
		// both; each case sets both layouts, so a change of status also hides the other block.
		switch (mLogic.getRecivItem().getStatus()) {
		case 1://已确认
			holder.confirm_layout.setVisibility(View.VISIBLE);
			holder.cancel_layout.setVisibility(View.GONE);
			holder.confirm_time_text.setText(mDateLogic.getDate(mLogic.getRecivItem().getConfirm_time() * 1000L, "yyyy-MM-dd HH:mm"));
			holder.confirm_user_text.setText(mLogic.getRecivItem().getConfirm_uname());
			break;

		case 2://已撤销
			holder.confirm_layout.setVisibility(View.GONE);
			holder.cancel_layout.setVisibility(View.VISIBLE);
			holder.cancel_time_text.setText(mDateLogic.getDate(mLogic.getRecivItem().getCancel_time() * 1000L, "yyyy-MM-dd HH:mm"));
			holder.cancel_user_text.setText(mLogic.getRecivItem().getCancel_uname());
			holder.cancel_note_text.setText(mLogic.getRecivItem().getCancel_note());
			break;

		case 0://待确认
			holder.confirm_layout.setVisibility(View.GONE);
			holder.cancel_layout.setVisibility(View.GONE);
			break;
		}
	}
}
