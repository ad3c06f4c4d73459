/*
 * Print-screen logic: loads the order from the intent, registers the screen with OpenPrint, starts
 * discovery and prints on request. Discovery callbacks reconnect automatically to the saved
 * printer address, and connection callbacks update the displayed printer name. onPrint sends the
 * order directly, or first downloads the signature image through GetImagePrintTask when the order
 * needs one.
 */
package com.lanvelin.order.print;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvelin.order.OrderItem;
import com.lanvelin.order.TempItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class PrintLogic {

	private TeamApplication mApp;
	
	private PrintActivity mActivity;
	
	private OrderItem mOrderItem;
	
	private OpenPrint mOpenPrint;
	
	private TeamToast mToast;
	
	private BluePrint mBluePrint;
	
	private TempItem mTempItem;
	
	public PrintLogic(PrintActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		// Requires the starting intent to carry "order_item"; its tid selects the cached TempItem.
		mOrderItem = mActivity.getIntent().getParcelableExtra("order_item");
		mTempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		mBluePrint = BluePrint.getInstance(mActivity);
		mOpenPrint = OpenPrint.getInstance(mActivity.getApplicationContext());
		mToast = TeamToast.getToast(mActivity);
		
		BluetoothDevice device = mOpenPrint.getDevice();
		if (device != null) {
			mActivity.onShowName(device.getName());
		}
	}
	
	protected void onInitData(OpenPrint.OpenPrintListener listener)
	{
		mOpenPrint.addOpenPrintListener(listener);
		// Discovery starts only when Bluetooth is both available and switched on; otherwise only
		// the listener is registered.
		if (mOpenPrint.isAvailable() && mOpenPrint.isBTopen()) {
			mOpenPrint.doDiscovery();
		}
	}
	
	protected void onDestroy(OpenPrint.OpenPrintListener listener)
	{
		mOpenPrint.removeOpenPrintListener(listener);
		mOpenPrint.cancelDiscovery();
	}
	
	protected void onGotPrinter()
	{
		Intent intent = new Intent(mActivity, PrinterActivity.class);
		mActivity.startActivityForResult(intent, 1);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only this result code carries a "name" extra to display; other results are ignored.
		if (resultCode == 121004)
		{
			String name = data.getStringExtra("name");
			mActivity.onShowName(name);
		}
	}
	
	protected void onPrint()
	{
		if (mOpenPrint.getDevice() != null) {
			// The signature is printed only when both conditions hold, e.g. flag 1 with an empty
			// csign prints without an image.
			if (mTempItem.getCsign_flag() == 1 && !TextUtils.isEmpty(mOrderItem.getCsign())) {

				// 加载电子签名并转成Bitmap对象
				GetImagePrintTask getImagePrintTask = new GetImagePrintTask(mActivity, mOpenPrint.getService(), mTempItem, mOrderItem,mBluePrint);
				// Printing then finishes asynchronously in GetImagePrintTask.onPostExecute, which
				// shows its own toast.
				getImagePrintTask.execute(mOrderItem.getCsign());
			} else {
				mBluePrint.onPrint(mOpenPrint.getService(),mTempItem,mOrderItem,null);
				mToast.showToast("已向设备发送数据");
			}
		}else {
			mToast.showToast("请选择打印设备");
		}
	}
	
	protected void onDevice(ArrayList<BluetoothDevice> mDeviceList)
	{
		// Auto-connect runs only while no printer is connected, and only to the device whose
		// address was saved by an earlier onConnect.
		if (mOpenPrint.getDevice() == null) {
			String addr = mOpenPrint.getAddr();
			for (int i = 0; i < mDeviceList.size(); i++) {
				BluetoothDevice device = mDeviceList.get(i);
				if (device.getAddress().equals(addr)) {
					mOpenPrint.onConnect(device);
					// Stops after the first match so connect is requested at most once per
					// callback.
					return;
				}
			}
		}
	}
	
	protected void onPrint(boolean isPrint)
	{
		if (isPrint) {
			BluetoothDevice device = mOpenPrint.getDevice();
			if (device != null) {
				mActivity.onShowName(device.getName());
			}
		} else {
			// A lost connection clears the displayed printer name.
			mActivity.onShowName("");
		}
	}
	
}
