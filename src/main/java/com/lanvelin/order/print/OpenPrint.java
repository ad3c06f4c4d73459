/*
 * Keeps one shared BluetoothService for printing, together with the devices found by discovery,
 * registered listeners and the last connected printer address in the "Print" preferences. The
 * broadcast receiver collects discovered devices and notifies listeners with the whole list, and
 * it shuts the service down when Bluetooth turns off. The handler turns the service's status
 * messages into onPrint(true/false) callbacks. getDevice reports the saved printer only while the
 * service is connected, and PrintLogic relies on it both to decide whether to print and to
 * auto-connect.
 */
package com.lanvelin.order.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.zj.btsdk.BluetoothService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.talbenor.data.TeamApplication;

public class OpenPrint {
	
	private BluetoothService mService;

	/**
	 * Lazily created singleton; the Context passed on the first getInstance call is the one that
	 * is used.
	 */
	private static OpenPrint print;
	
	private ArrayList<BluetoothDevice> mDeviceList;
	
	private ArrayList<OpenPrintListener> mListenerList;

	private TeamApplication mApp;
	
	private SharedPreferences preferences;
	
	public void setAddr(String addr)
	{
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("addr", addr);
		// commit() writes synchronously, so getAddr sees the new address immediately afterwards.
		editor.commit();
		
	}
	
	public String getAddr()
	{
		return preferences.getString("addr", "");
	}
	
	public static OpenPrint getInstance(Context mContext)
	{
		// Later calls return the existing instance and ignore their argument.
		if (print == null)
			print = new OpenPrint(mContext);
		return print;
	}
	
	private OpenPrint(Context mContext) {
		mApp = (TeamApplication) mContext.getApplicationContext();
		mDeviceList = new ArrayList<BluetoothDevice>();
		mListenerList = new ArrayList<OpenPrintListener>();
		// mHandler and mReceiver are field initializers, which Java runs before this constructor
		// body, so both are non-null when used here and in onRregisterReceiver.
		mService = new BluetoothService(mContext, mHandler);
		onRregisterReceiver();
		preferences = mApp.getSharedPreferences("Print", Context.MODE_PRIVATE);
	}
	/**
	 * 蓝牙打印广播接听者
	 * */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 当获得被发现的设备时：
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// BluetoothDevice equality compares hardware addresses, so a device reported twice
				// during one scan is added and announced only once.
				if (!mDeviceList.contains(device)) {
					mDeviceList.add(device);
					for (int i = 0; i < mListenerList.size(); i++) {
						// Every listener receives the same shared list object, which doDiscovery
						// later clears.
						mListenerList.get(i).onDevice(mDeviceList);
					}
				}
				// 当获得完最后一个设备后：
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				
			} else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
				// A missing extra yields ERROR, which matches no case and is ignored.
				int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);
				switch (blueState) {
				case BluetoothAdapter.STATE_TURNING_OFF:
					mService.cancelDiscovery();
					mService.stop();
					break;
				}
			}
		}
	};
	
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Of the state changes under what 1, only arg1 3 triggers a callback; every other
			// state is ignored.
			case 1:
				// 连接状态变化，3 表示已连接
				switch (msg.arg1) {
				case 3:
					for (int i = 0; i < mListenerList.size(); i++) {
						mListenerList.get(i).onPrint(true);
					}
					break;
				}
				break;
			// What values 5 and 6 both report onPrint(false) to every listener.
			case 5:
			case 6:
				for (int i = 0; i < mListenerList.size(); i++) {
					mListenerList.get(i).onPrint(false);
				}
				break;
			}
		}

	};
	
	protected void addOpenPrintListener(OpenPrintListener listener)
	{
		mListenerList.add(listener);
	}

	protected void removeOpenPrintListener(OpenPrintListener listener)
	{
		mListenerList.remove(listener);
	}

	/**
	 * The same receiver is registered once per action, so onReceive dispatches on the action
	 * string.
	 */
	protected void onRregisterReceiver() {
		// 注册找到设备的接听者
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		mApp.registerReceiver(mReceiver, filter);

		// 注册搜索完设备的接听者
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		mApp.registerReceiver(mReceiver, filter);

		// 注册蓝牙开关的接听者
		filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		mApp.registerReceiver(mReceiver, filter);
	}
	
	protected boolean isBTopen()
	{
		return mService.isBTopen();
	}
	
	protected boolean isAvailable()
	{
		return mService.isAvailable();
	}
	
	/**
	 * Besides stopping the scan this also calls stop() on the service.
	 */
	protected void cancelDiscovery()
	{
		mService.cancelDiscovery();
		mService.stop();
	}
	
	protected BluetoothService getService()
	{
		return mService;
	}
	
	protected void doDiscovery()
	{
		// Clearing first means listeners see only devices found by this scan.
		mDeviceList.clear();
		// 如果蓝牙已经在搜索设备，取消搜索
		if (mService.isDiscovering())
			mService.cancelDiscovery();
		// 开始搜索设备
		mService.startDiscovery();
	}
	
	protected void onConnect(BluetoothDevice device)
	{
		mService.connect(device);
		// The address is saved so getDevice and PrintLogic.onDevice can match this printer later.
		setAddr(device.getAddress());
	}

	protected BluetoothDevice getDevice()
	{
		// 3 表示已连接
		if (mService.getState() == 3) {
			Set<BluetoothDevice> pairedDevices = mService.getPairedDev();
			if (pairedDevices.size() > 0) {
				Iterator<BluetoothDevice> iterator = pairedDevices.iterator();
				String addr = getAddr();
				while (iterator.hasNext()) {
					BluetoothDevice device = iterator.next();
					// Matches only paired devices whose address equals the saved one; with no
					// match the loop ends and null is returned.
					if (device.getAddress().equals(addr))
						return device;
				}
			}
		}
		return null;
	}
	

	public interface OpenPrintListener {
		public void onDevice(ArrayList<BluetoothDevice> mDeviceList);
		
		public void onPrint(boolean isPrint);
	}
	
}
