/*
 * Backs a list of devices on a customer info screen. Row 0 is a placeholder row, and each later
 * row shows one device whose id comes from CusInfoLogic's device list. A device row looks up the
 * device and its owning customer in the logic's customer data. It then shows the device name,
 * serial, customer name and warranty date, and forwards a tap on the row to the logic.
 */
package com.obdevan.cus.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.cus.CusItem;
import com.obdevan.fac.FacItem;

import org.talbenor.logic.DateLogic;

/**
 * Lists the devices of a customer; the first row shows the empty hint.
 */
public class CusFacAdapter extends BaseAdapter {

	private CusInfoActivity mActivity = null;
	private CusInfoLogic mLogic = null;

	private DateLogic mDateLogic = null;
	
	public CusFacAdapter(CusInfoActivity mActivity, CusInfoLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		mDateLogic = DateLogic.getInstance();
	}

	@Override
	public int getCount() {
		// One placeholder row plus one per device, so an empty device list still yields a single
		// row.
		return mLogic.getFacList().size() + 1;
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
	public int getItemViewType(int position) {
		// Two view types keep recycled placeholder and device rows apart, so a holder never lacks
		// the widgets its row needs.
		if (position == 0) {
			return 0;
		}else{
			return 1;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		int type = getItemViewType(position);
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			switch (type) {
				case 0:
					view = View.inflate(mActivity, R.layout.list_fac_not_bill_item, null);
					holder.data_not_text = (TextView) view.findViewById(R.id.data_not_text);
					holder.data_not_text.setText("暂无设备");
					break;
				case 1:
					view = View.inflate(mActivity, R.layout.list_fac_item, null);
					holder.data_layout = view.findViewById(R.id.data_layout);
					holder.name_text = (TextView) view.findViewById(R.id.name_text);
					holder.serial_text = (TextView) view.findViewById(R.id.serial_text);
					holder.period_text = (TextView) view.findViewById(R.id.period_text);
					holder.cus_text = (TextView) view.findViewById(R.id.cus_text);
					break;
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		switch (type) {
			case 0:
				// The placeholder row is always present; its text shows only while the device list
				// is empty and is otherwise collapsed.
				if(mLogic.getFacList().size() == 0){
					holder.data_not_text.setVisibility(View.VISIBLE);
				}else{
					holder.data_not_text.setVisibility(View.GONE);
				}
				break;
			case 1:
				onShowFac(holder, position - 1);
				break;
		}
		return view;
	}

	private void onShowFac(ViewHolder holder, int position){
		// Device rows are offset by one, so row 1 shows the first device id in the list.
		int cid = mLogic.getFacList().get(position);
		final FacItem item = mLogic.getCusData().getFacMap(cid);
		holder.name_text.setText(item.getFname());
		holder.serial_text.setText(item.getSerial() + "");
		CusItem mCusData = mLogic.getCusData().getCusMap(item.getCid());
		holder.cus_text.setText(mCusData.getCname());
		// A warranty period of zero shows as blank; any other value is multiplied by 1000 before
		// being formatted as a date.
		if(item.getWarranty_period()==0){
			holder.period_text.setText("");
		}else{
			holder.period_text.setText(mDateLogic.getDate(item.getWarranty_period() * 1000, "yyyy-MM-dd"));
		}
		
		// A new listener is set on every bind, so a recycled row reports the device it now shows
		// rather than an earlier one.
		holder.data_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mLogic.onGotFacInfo(item);
			}
		});
	}
	
	class ViewHolder{
		TextView data_not_text;

		View data_layout;
		TextView name_text, serial_text, period_text, cus_text;
	}
}
