/*
 * Backs the printer picker by keeping the discovered Bluetooth devices, starting discovery through
 * the shared OpenPrint instance, and connecting to the chosen device. Discovery and connection
 * results arrive asynchronously through the activity's listener, landing in onDevice and onPrint.
 * onItemClick must run before onPrint reports success, because onPrint reads the stored device.
 */
package com.lanvelin.order.print;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import java.util.ArrayList;

import org.talbenor.log.TeamToast;

public class PrinterLogic {

    private PrinterActivity mActivity;
    private OpenPrint mOpenPrint;
    private TeamToast mToast;
    /**
     * getDeviceList returns this same instance, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<BluetoothDevice> mDeviceList;
    private BluetoothDevice device;

    public PrinterLogic(PrinterActivity mActivity) {
        this.mActivity = mActivity;
        mDeviceList = new ArrayList<>();
        mOpenPrint = OpenPrint.getInstance(mActivity.getApplicationContext());
        mToast = TeamToast.getToast(mActivity);
    }

    protected ArrayList<BluetoothDevice> getDeviceList() {
        return mDeviceList;
    }

    protected void onInitData(OpenPrint.OpenPrintListener mListener) {
        mOpenPrint.addOpenPrintListener(mListener);
    }

    protected void onDestroy(OpenPrint.OpenPrintListener mListener) {
        mOpenPrint.removeOpenPrintListener(mListener);
    }

    protected void onHeadLoading() {
        // When Bluetooth is unavailable or switched off, the refresh ends right away. Otherwise it
        // ends in onDevice once discovery results arrive.
        if (mOpenPrint.isAvailable() && mOpenPrint.isBTopen()) {
            mOpenPrint.doDiscovery();
        } else {
            mActivity.onNotifyDataSetChanged();
            mActivity.onRefreshComplete();
        }
    }

    protected void onDevice(ArrayList<BluetoothDevice> mList) {
        mDeviceList.clear();
        mDeviceList.addAll(mList);
        mActivity.onNotifyDataSetChanged();
        mActivity.onRefreshComplete();
    }

    protected void onItemClick(int position) {
        if (position >= 0 && position < mDeviceList.size()) {
            device = mDeviceList.get(position);
            mOpenPrint.onConnect(device);
        }
    }

    protected void onPrint(boolean isConnect) {
        if (isConnect) {
            Intent intent = new Intent();
            intent.putExtra("name", device.getName());
            // On a successful connection, the device name is returned to the caller under the
            // extra "name" with result code 121004.
            mActivity.setResult(121004, intent);
            mActivity.finish();
        } else {
            mToast.showToast("设备连接失败");
        }
    }
}
