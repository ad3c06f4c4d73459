/*
 * Shows a map with a single pin for the latest location reported by the application's location
 * manager. Enabling the map's my-location layer makes the map call activate on the shared
 * listener, which starts a fix request in the manager. The result comes back as a broadcast, and
 * the inner receiver turns it into a marker and a camera move. The receiver is registered during
 * onCreate and unregistered in onDestroy, and the MapView gets each lifecycle call forwarded.
 */
package com.quadalix.cn.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

import org.talbenor.data.TeamApplication;

public class LocationActivity extends MyActivity{

	private MapView mapView;
	
	private AMap aMap;

	private TeamApplication mApplication;

	private LocationReceiver mReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map);
		
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);

		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy; mReceiver is set here because init registers it from
		// onCreate.
		onUnRegisterReceiver();
		super.onDestroy();
		mapView.onDestroy();
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new LocationReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.Location.Action");
		// From API 33 the receiver is registered as not exported, so only broadcasts sent from
		// inside the app, like the manager's, reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		unregisterReceiver(mReceiver);
	}



	private void init() {
		
		MapLisrtener lisrtener = new MapLisrtener();
		this.findViewById(R.id.back_image).setOnClickListener(lisrtener);
		
		mApplication = (TeamApplication) getApplication();
		
		onRegisterReceiver();

		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setMyLocationButtonEnabled(true);
		}
		aMap.setOnMarkerClickListener(lisrtener);
		aMap.setInfoWindowAdapter(lisrtener);
		// The location source is set first so that enabling my-location on the next line calls
		// activate on this listener and starts the request.
		aMap.setLocationSource(lisrtener);
		aMap.setMyLocationEnabled(true);
	}
	
	
	class LocationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.quadalix.service.data.Location.Action".equals(action)){
				LocationItem item = intent.getParcelableExtra("com.quadalix.service.data.Location.item");
				// Broadcasts without an item, such as the manager's timeout broadcast, are
				// ignored.
				if(item != null){
					// Clearing first removes the previous pin, so only one marker remains; the
					// camera then centers on it at zoom 16.1.
					aMap.clear();
					aMap.addMarker(new MarkerOptions().position(
							new LatLng(item.getLatitude(),item.getLongitude())).title(
									item.getAddress()).snippet("").icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_logo)));
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(item.getLatitude(), item.getLongitude()), 16.1f));
				}
			}
		}
		
	}
	
	class MapLisrtener implements View.OnClickListener ,AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, LocationSource{

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.back_image:
				finish();
				break;
			}
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			// Returning false keeps the map's default marker-click handling.
			if (marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
			}
			return false;
		}
		

		@Override
		public void activate(OnLocationChangedListener onLocationChangedListener) {
			// Only starts the manager's request; the fix arrives through the broadcast receiver,
			// not through the passed listener.
			mApplication.getLocationManager().onStartLocation();
		}

		@Override
		public void deactivate() {
		}
	}
}
