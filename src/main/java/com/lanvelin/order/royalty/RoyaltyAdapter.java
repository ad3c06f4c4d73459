/*
 * Turns each bill id in the logic's copied list into a row, looking up its RoyaltyItem in the
 * shared RoyaltyData map. Rows reuse recycled views through a ViewHolder stored as the view tag.
 */
package com.lanvelin.order.royalty;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

public class RoyaltyAdapter extends BaseAdapter {

	private RoyaltyActivity mActivity;

	private RoyaltyLogic mLogic;
	private DateLogic mDateLogic;
	private TextLogic mText;

	public RoyaltyAdapter(RoyaltyActivity mActivity, RoyaltyLogic mLogic) {
		super();
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mDateLogic = new DateLogic(mActivity);
		this.mText = TextLogic.getInstance();
	}

	/**
	 * Counts the logic's copied list, not RoyaltyData's, so rows change only after a finished
	 * reply is copied over.
	 */
	@Override
	public int getCount() {
		return mLogic.getRoyaltyList().size();
	}

	/**
	 * Item lookup is not used; item clicks go to RoyaltyLogic.onItemClick by position instead.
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

		ViewHolder mHolder = null;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_royalty_item, null);
			mHolder.name_text = (TextView)convertView.findViewById(R.id.name_text);
			mHolder.time_text = (TextView)convertView.findViewById(R.id.time_text);
			mHolder.serial_no_text = (TextView)convertView.findViewById(R.id.serial_no_text);
			mHolder.total_text = (TextView)convertView.findViewById(R.id.total_text);
			mHolder.bottom_image = (ImageView)convertView.findViewById(R.id.bottom_image);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder)convertView.getTag();
		}
		onShowData(mHolder, position);
		return convertView;
	}


	private void onShowData(ViewHolder mHolder, int index) {

		// getRoyaltyMap creates an empty item for an unknown id, so item is never null here.
		int bill_id = mLogic.getRoyaltyList().get(index);
		RoyaltyItem item = mLogic.getRoyaltyData().getRoyaltyMap(bill_id);

		mHolder.name_text.setText(item.getTitle());
		mHolder.serial_no_text.setText(item.getSerial_no());
		// ftime is scaled by 1000 before formatting, so 1,000 becomes 1,000,000.
		mHolder.time_text.setText(mDateLogic.getDateOrder(item.getFtime() * 1000));
		// The income column is filled only when settle_time is above zero; otherwise it is
		// cleared, which also blanks any text left from a recycled row.
		if (item.getSettle_time() > 0) {
			mHolder.total_text.setText(mText.getFormatMoney(item.getIncome()));
		} else {
			mHolder.total_text.setText("");
		}

		// Only the last row shows the bottom image; the GONE branch is needed because a recycled
		// view may still show it from an earlier last row.
		if (index == getCount() - 1) {
			mHolder.bottom_image.setVisibility(View.VISIBLE);
		} else {
			mHolder.bottom_image.setVisibility(View.GONE);
		}
	}

	class ViewHolder {
		TextView name_text, time_text, serial_no_text, total_text;
		ImageView bottom_image;
	}
}
