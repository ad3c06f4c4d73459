/*
 * Displays a single marker. onCreate inflates the layout, hands the saved state to the MapView and
 * calls init. init reads the coordinates and name from the intent, adds the pin with its info
 * window open and moves the camera there. The other lifecycle methods only forward to the MapView.
 */
package com.quadalix.cn.location;

import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * Shows one given place on the map: a pin at the "latitude"/"longitude" extras (double) titled
 * with the "addressName" extra, with the map centred on it.
 */
public class MapActivity extends MyActivity {

	private MapView mapView;

	private AMap aMap;

	private Marker marker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_map);

		mapView = (MapView) findViewById(R.id.map);
		// The MapView receives the saved state before init calls getMap.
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
		super.onDestroy();
		mapView.onDestroy();
	}

	private void init() {
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// A missing extra defaults to 0, which puts the pin at latitude and longitude zero.
		double latitude = getIntent().getDoubleExtra(LocationMapActivity.LATITUDE_STRING, 0);
		double longitude = getIntent().getDoubleExtra(LocationMapActivity.LONGITUDE_STRING, 0);
		String addressName = getIntent().getStringExtra(LocationMapActivity.ADDRESSNAME_STRING);

		aMap = mapView.getMap();
		LatLng latLng = new LatLng(latitude, longitude);
		marker = aMap.addMarker(new MarkerOptions().position(latLng).title(addressName).snippet("")
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_logo)));
		// Shown right away, so the title is visible without tapping the pin.
		marker.showInfoWindow();
		// moveCamera jumps without animation and centres the pin at that zoom level.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.1f));
	}
}
