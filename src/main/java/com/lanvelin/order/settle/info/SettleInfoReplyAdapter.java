/*
 * Binds settlement log entries to list rows drawn as a vertical timeline. Row order comes from the
 * logic's list of log ids, and each id is looked up in the logic's log data. That lookup creates a
 * blank item for an id it has not seen, so a row never gets a null item. Row views are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.lanvelin.order.settle.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.logic.DateLogic;

@SuppressWarnings("deprecation")
public class SettleInfoReplyAdapter extends BaseAdapter {

	private SettleInfoActivity mActivity;

	private SettleInfoLogic mLogic;

	private DateLogic mDateLogic;

	public SettleInfoReplyAdapter(SettleInfoActivity activity, SettleInfoLogic logic) {
		this.mActivity = activity;
		this.mLogic = logic;
		mDateLogic = DateLogic.getInstance();
	}

	@Override
	public int getCount() {
		return mLogic.getSettleLogList().size();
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
			convertView = View.inflate(mActivity, R.layout.list_settle_log_item, null);
			mViewHolder.top_line_image = (ImageView) convertView.findViewById(R.id.top_line_image);
			mViewHolder.bottom_line_image = (ImageView) convertView.findViewById(R.id.bottom_line_image);
			mViewHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			mViewHolder.remark_text = (TextView) convertView.findViewById(R.id.remark_text);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The first row hides its upper connector and the last row hides its lower one, so a
		// single row hides both. Visibility is set in both branches because a recycled row keeps
		// whatever state its previous position left.
		if (position == 0) {
			mViewHolder.top_line_image.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.top_line_image.setVisibility(View.VISIBLE);
		}

		if (position == getCount() - 1) {
			mViewHolder.bottom_line_image.setVisibility(View.INVISIBLE);
		} else {
			mViewHolder.bottom_line_image.setVisibility(View.VISIBLE);
		}

		int log_id = mLogic.getSettleLogList().get(position);
		SettleLogItem mItem = mLogic.getSettleLogData().getSettleLogMap(log_id);

		mViewHolder.name_text.setText("[" + mItem.getCreator_name() + "]");
		// Creation time is in seconds, and multiplying by 1000L makes the product a long in
		// milliseconds, e.g. 1700000000 becomes 1700000000000 without int overflow.
		mViewHolder.time_text.setText(mDateLogic.getDate(mItem.getCreate_time() * 1000L, "yyyy-MM-dd HH:mm"));
		// The log text and its remark are joined with a label meaning "remark:".
		mViewHolder.remark_text.setText(mItem.getLog() + ",备注：" + mItem.getRemark());

		return convertView;
	}

	class ViewHolder {

		ImageView top_line_image;

		ImageView bottom_line_image;

		TextView time_text;

		TextView name_text;

		TextView remark_text;

	}

}
