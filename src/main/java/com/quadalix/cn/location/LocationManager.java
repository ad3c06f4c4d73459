/*
 * Runs one high-accuracy location request at a time and publishes the result as a broadcast
 * through the application context. onStartLocation creates and starts a client only when none
 * exists, and it posts the listener as a timeout. The first successful fix cancels that timeout,
 * and either path tears the client down through stopLocation. A fix broadcast carries a
 * LocationItem extra, while the timeout broadcast carries none.
 */
package com.quadalix.cn.location;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import org.talbenor.data.TeamApplication;

public class LocationManager {
	
	private TeamApplication mApp;

	private AMapLocationClient locationClient = null;
	
	private AMapLocationClientOption locationOption = null;
	
	private LocationListener listener;
	
	/**
	 * Bound to the looper of the thread that constructs the manager, which is where the timeout
	 * runs.
	 */
	private Handler handler = new Handler();
	
	public LocationManager(TeamApplication app){
		this.mApp = app;
		
		listener = new LocationListener();
		locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
	}
	
	public void onStartLocation(){
		// A non-null client means a request is pending, so repeated calls, for example from both
		// map activities, do not start a second one.
		if(locationClient == null){
			locationClient = new AMapLocationClient(mApp);
			locationClient.setLocationListener(listener);
			locationClient.setLocationOption(locationOption);
			locationClient.startLocation();
			// Give up after ten minutes without a fix
			handler.postDelayed(listener, 10 * 60 * 1000);
		}
	}
	
	private void stopLocation(){
		if(locationClient != null){
			locationClient.stopLocation();
			locationClient.onDestroy();
			// Nulling lets the next onStartLocation build a fresh client.
			locationClient = null;
		}
	}
	
	class LocationListener implements AMapLocationListener,Runnable{

		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// The first successful fix cancels the timeout, stops the client and ends the request.
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				handler.removeCallbacks(this);
				LocationItem item = new LocationItem();
				String address = amapLocation.getAddress();
				String name = amapLocation.getPoiName();
				// An empty address replaces both address and title with a fixed placeholder text;
				// province is still copied.
				if(TextUtils.isEmpty(address)){
					address = "未知路段";
					name = "未知路段";
				}
				String type = amapLocation.getProvider();
				double longitude = amapLocation.getLongitude();
				// Rounds to six decimals. For example, 116.4073963 times a million is 116407396.3,
				// which rounds to 116407396 and becomes 116.407396.
				longitude = Math.round(longitude * 1000000) / 1000000.0;
				double latitude = amapLocation.getLatitude();
				latitude = Math.round(latitude * 1000000) / 1000000.0;
				item.setLongitude(longitude);
				item.setLatitude(latitude);
				item.setReal_type(type.equals("gps") ? 2 : 1);
				item.setAddress(address);
				item.setProvince(amapLocation.getProvince());
				item.setTitle(name);
				stopLocation();
				Intent intent = new Intent("com.quadalix.service.data.Location.Action");
				Bundle bundle = new Bundle();
				bundle.putParcelable("com.quadalix.service.data.Location.item", item);
				intent.putExtras(bundle); 
				mApp.sendBroadcast(intent);
			}
		}

		@Override
		public void run() {
			stopLocation();
			Intent intent = new Intent("com.quadalix.service.data.Location.Action");
			mApp.sendBroadcast(intent);
		}
	}
	
	
}
