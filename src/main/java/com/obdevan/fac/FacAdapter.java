/*
 * Binds FacLogic's list of device ids to list rows. Each id is resolved through the customer data
 * maps into a device name, serial, owner customer name and warranty date. Rows reuse their
 * inflated views through a tag-held ViewHolder.
 */
package com.obdevan.fac;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.cus.CusItem;

import org.talbenor.logic.DateLogic;

public class FacAdapter extends BaseAdapter {

	private DateLogic mDateLogic;
	private FacActivity mActivity;
	private FacLogic mLogic;

	public FacAdapter(FacActivity activity, FacLogic logic) {
		mActivity = activity;
		mLogic = logic;
		mDateLogic = DateLogic.getInstance();
	}

	@Override
	public int getCount() {
		// The count comes straight from FacLogic's id list, so notifyDataSetChanged must follow
		// any change to that list.
		return mLogic.getFacList().size();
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
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_fac_item, null);
			mHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			mHolder.serial_text = (TextView) convertView.findViewById(R.id.serial_text);
			mHolder.period_text = (TextView) convertView.findViewById(R.id.period_text);
			mHolder.cus_text = (TextView) convertView.findViewById(R.id.cus_text);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		onShowFac(mHolder, position);

		return convertView;
	}

	/**
	 * The id at the position is looked up in the device map, and the device's cid is then looked
	 * up in the customer map. A warranty_period of 0 shows blank. Any other value is multiplied by
	 * 1000, which treats it as seconds and turns it into milliseconds, then formatted as
	 * yyyy-MM-dd.
	 */
	private void onShowFac(ViewHolder mHolder, int position) {
		int did = mLogic.getFacList().get(position);
		FacItem item = mLogic.getCusData().getFacMap(did);
		mHolder.name_text.setText(item.getFname());
		mHolder.serial_text.setText(item.getSerial() + "");
		CusItem mCusItem = mLogic.getCusData().getCusMap(item.getCid());
		mHolder.cus_text.setText(mCusItem.getCname());
		if (item.getWarranty_period() == 0) {
			mHolder.period_text.setText("");
		} else {
			long warrantyPeriod = item.getWarranty_period() * 1000;
			mHolder.period_text.setText(mDateLogic.getDate(warrantyPeriod, "yyyy-MM-dd"));
		}
	}

	class ViewHolder {
		TextView name_text, serial_text, period_text, cus_text;
	}

}
