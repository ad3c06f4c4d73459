/*
 * Supplies rows for the search-result list. Its count and rows come from FacLogic.getSearchList.
 * Each device id is resolved through getCusData into its FacItem and owning CusItem, which fill
 * one inflated list_fac_item row. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.obdevan.fac;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.cus.CusItem;

import org.talbenor.logic.DateLogic;

public class FacSearchAdapter extends BaseAdapter {

	private FacActivity mActivity;
	private FacLogic mLogic;
	private DateLogic mDateLogic;

	public FacSearchAdapter(FacActivity mActivity, FacLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mDateLogic = DateLogic.getInstance();
	}

	@Override
	public int getCount() {
		return mLogic.getSearchList().size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; otherwise its cached holder
		// is reused.
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(mActivity, R.layout.list_fac_item, null);
			holder.name_text = view.findViewById(R.id.name_text);
			holder.serial_text = view.findViewById(R.id.serial_text);
			holder.period_text = view.findViewById(R.id.period_text);
			holder.cus_text = view.findViewById(R.id.cus_text);
			view.setTag(holder);
		}else {
			holder = (ViewHolder)view.getTag();
		}
		onShowData(holder, position);
		return view;
	}

	private void onShowData(ViewHolder holder, int position) {
		// position indexes mSearchList, so the count and this lookup stay consistent only while
		// the list is unchanged between getCount and getView.
		int facId = mLogic.getSearchList().get(position);

		FacItem facItem = mLogic.getCusData().getFacMap(facId);
		holder.name_text.setText(facItem.getFname());
		holder.serial_text.setText(facItem.getSerial() + "");

		CusItem cusItem = mLogic.getCusData().getCusMap(facItem.getCid());
		holder.cus_text.setText(cusItem.getCname());

		// Zero means no warranty and shows a blank. Any other value, in seconds, is turned into
		// milliseconds for DateLogic, e.g. 86400 becomes 86400000.
		if (facItem.getWarranty_period() == 0) {
			holder.period_text.setText("");
		}else {
			holder.period_text.setText(mDateLogic.getDate(facItem.getWarranty_period() * 1000,
					"yyyy-MM-dd"));
		}
	}

	private class ViewHolder {
		TextView name_text, serial_text, period_text, cus_text;
	}
}
