/*
 * Backs a ListView of Bluetooth devices held by PrinterLogic, showing each device's name and
 * address in the platform's two-line row. The list is never copied: every count and row reads
 * PrinterLogic's current list, so notifyDataSetChanged must be called after that list changes.
 */
package com.lanvelin.order.print;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 蓝牙设备列表：名称和地址，数据是PrinterLogic的设备列表
 */
public class PrinterAdapter extends BaseAdapter {

	private PrinterActivity mActivity;
	private PrinterLogic mLogic;

	public PrinterAdapter(PrinterActivity mActivity, PrinterLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}

	@Override
	public int getCount() {
		return mLogic.getDeviceList().size();
	}

	@Override
	public Object getItem(int position) {
		return mLogic.getDeviceList().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows keep their TextViews in a ViewHolder tag, avoiding findViewById on each
		// bind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, android.R.layout.simple_list_item_2, null);
			holder.name_text = (TextView) convertView.findViewById(android.R.id.text1);
			holder.address_text = (TextView) convertView.findViewById(android.R.id.text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BluetoothDevice device = mLogic.getDeviceList().get(position);
		String name = device.getName();
		// A device with a null or empty name shows the fixed label instead.
		holder.name_text.setText(TextUtils.isEmpty(name) ? "未知设备" : name);
		holder.address_text.setText(device.getAddress());
		return convertView;
	}

	class ViewHolder {
		TextView name_text;
		TextView address_text;
	}
}
