/*
 * Lets the user choose a point on a map and returns its coordinates and reverse-geocoded address
 * to the calling activity. The start point comes from latitude and longitude string extras. If
 * those are missing, unparsable or both zero, it comes instead from a fix that the location
 * manager broadcasts and the receiver feeds into the map's location source. Once isLoaction is
 * true, every finished camera move puts the marker on the camera target, clears addressName and
 * starts an asynchronous reverse geocode whose reply sets the address. The OK button returns the
 * coordinates and address only after that reply has arrived.
 */
package com.quadalix.cn.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class LocationMapActivity extends MyActivity{
	
	/**
	 * Passed to setResult when OK returns a chosen point; callers compare the result code against
	 * it.
	 */
	public static final int RESULTCODE_STRING = 200;
	
	/**
	 * The coordinate keys are read as string extras in initLocation but written back as double
	 * extras in the result.
	 */
	public static final String LATITUDE_STRING = "latitude";
	
	public static final String LONGITUDE_STRING = "longitude";
	
	public static final String ADDRESSNAME_STRING = "addressName";
	
	/**
	 * Stays false until a fix arrives or usable intent coordinates are given, so camera moves
	 * before then do not geocode.
	 */
	private boolean isLoaction;
	
	private double latitude;
	
	private double longitude;
	
	private String addressName;

	private MapView mapView;
	
	private AMap aMap;
	
	private Marker marker;
	
	private MarkerOptions markerOption;
	
	private TeamApplication mApplication;
	
	private LocationSource.OnLocationChangedListener mListener;
	
	private LocationMapListener listener;
	
	private TeamToast mToast;
	
	private GeocodeSearch geocoderSearch;
	
	private LocationReceiver mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_navigation);
		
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
		// Clearing mListener here makes the still-registered receiver ignore fixes while the
		// activity is paused.
		listener.deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		onUnRegisterReceiver();
		super.onDestroy();
		marker.destroy();
		mapView.onDestroy();
	}
	
	
	protected void onRegisterReceiver(){
		mReceiver = new LocationReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.Location.Action");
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
		
		mApplication = (TeamApplication) getApplication();
		listener = new LocationMapListener();
		
		this.findViewById(R.id.back_image).setOnClickListener(listener);
		this.findViewById(R.id.ok_text).setOnClickListener(listener);
		
		mToast = TeamToast.getToast(this);
		
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setMyLocationButtonEnabled(true);
		}
		
		// One marker is created here and moved for every position; onDestroy relies on it being
		// non-null.
		markerOption = new MarkerOptions();
		markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_logo));
		marker = aMap.addMarker(markerOption);
		marker.setTitle("当前位置");
		
		onRegisterReceiver();
		
		aMap.setLocationSource(listener);
		aMap.setOnMarkerClickListener(listener);
		aMap.setInfoWindowAdapter(listener);
		aMap.setOnCameraChangeListener(listener);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(listener);
		
		aMap.animateCamera(CameraUpdateFactory.zoomTo(16.1f));
		// Given coordinates skip the fix request and enable geocoding at once; otherwise enabling
		// my-location makes the map call activate, which starts the manager's request.
		if(!initLocation()){
			aMap.setMyLocationEnabled(true);
		}else{
			isLoaction = true;
		}
	}
	
	/**
	 * Returns true only when both extras parse and are not both zero. For "0" and "0" the camera
	 * still moves to 0,0 but false is returned, so a fix is requested; a parse failure resets both
	 * fields to 0.
	 */
	private boolean initLocation(){
		String latitudeStr = getIntent().getStringExtra(LATITUDE_STRING);
		String longitudeStr = getIntent().getStringExtra(LONGITUDE_STRING);
		if(TextUtils.isEmpty(latitudeStr) || TextUtils.isEmpty(longitudeStr)){
			return false;
		}
		try{
			latitude = Double.parseDouble(latitudeStr);
			longitude = Double.parseDouble(longitudeStr);
			LatLng latLng = new LatLng(latitude, longitude);
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.1f));
			return latitude != 0 || longitude != 0;
		}catch(NumberFormatException e){
			latitude = 0;
			longitude = 0;
			return false;
		}
	}
	
	
	class LocationReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("com.quadalix.service.data.Location.Action".equals(action)){
				LocationItem item = intent.getParcelableExtra("com.quadalix.service.data.Location.item");
				// Needs an active location source; the timeout broadcast has no item and is
				// ignored.
				if(item != null && mListener != null){
					isLoaction = true;
					// Wraps the item's coordinates in an AMapLocation so the map's my-location
					// layer can take them.
					AMapLocation aMapLocation = new AMapLocation("");
					aMapLocation.setLatitude(item.getLatitude());
					aMapLocation.setLongitude(item.getLongitude());
					mListener.onLocationChanged(aMapLocation);
					// Deactivating after the first delivered fix makes later broadcasts do
					// nothing.
					listener.deactivate();
				}
			}
		}
		
	}
	
	class LocationMapListener implements View.OnClickListener,LocationSource,AMap.OnMarkerClickListener, 
		AMap.InfoWindowAdapter,AMap.OnCameraChangeListener,GeocodeSearch.OnGeocodeSearchListener{

		@Override
		public void onClick(View view) {
			int id = view.getId();
			switch(id){
			case R.id.back_image:
				finish();
				break;
			case R.id.ok_text:
				// addressName is emptied on each finished camera move, so an empty value means no
				// reply has arrived yet for the current point.
				if(!TextUtils.isEmpty(addressName)){
					Intent data = new Intent();
					data.putExtra(LATITUDE_STRING, latitude);
					data.putExtra(LONGITUDE_STRING, longitude);
					data.putExtra(ADDRESSNAME_STRING, addressName);
					setResult(RESULTCODE_STRING, data);
					finish();
				}else{
					mToast.showToast(R.string.get_address_prompt);
				}
				break;
			}
		}

		@Override
		public void activate(OnLocationChangedListener listener) {
			mListener = listener;
			mApplication.getLocationManager().onStartLocation();
		}

		@Override
		public void deactivate() {
			mListener = null;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			if (marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
			}
			return false;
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
		public void onCameraChange(CameraPosition cameraPosition) {
			 // Hides the address of the previous point while the camera is moving.
			 if(marker != null){
				 marker.hideInfoWindow();
			 }
		}

		@Override
		public void onCameraChangeFinish(CameraPosition cameraPosition) {
			// Before a start position exists, camera moves such as the initial zoom do not
			// geocode.
			if(isLoaction){
				LatLng latLng = aMap.getCameraPosition().target;
				latitude = latLng.latitude;
				longitude = latLng.longitude;
				addressName = "";
				marker.setPosition(latLng);
				marker.setDraggable(true);
				marker.setSnippet(getString(R.string.get_address_prompt));
				LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
				// Reverse geocodes around the camera target with radius 1000 in the AMAP
				// coordinate type; the reply arrives in onRegeocodeSearched.
				RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000, GeocodeSearch.AMAP);
				geocoderSearch.getFromLocationAsyn(query);
			}
		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			if(rCode == 1000){
				if(result != null && result.getGeocodeAddressList() != null && result.getGeocodeAddressList().size() > 0){
					// Takes the first match and moves the camera there; the finished move then
					// triggers a reverse geocode if isLoaction is set.
					GeocodeAddress address = result.getGeocodeAddressList().get(0);
					LatLng latLng = new LatLng(address.getLatLonPoint().getLatitude(), address.getLatLonPoint().getLongitude());
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.1f));
				}
			}
		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			if(rCode == 1000){
				// The query point must equal the current coordinates exactly, which drops replies
				// to earlier moves. After moving to A and then B, A's late reply carries A's
				// point, not B's, and is ignored.
				if(result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null
						&& result.getRegeocodeQuery() != null && result.getRegeocodeQuery().getPoint() != null
						&& result.getRegeocodeQuery().getPoint().getLatitude() == latitude
						&& result.getRegeocodeQuery().getPoint().getLongitude() == longitude){
					addressName = result.getRegeocodeAddress().getFormatAddress();
					if(marker != null){
						// Exceptions from updating the marker are caught, so addressName stays set
						// and OK still works.
						try{
							marker.setSnippet(addressName);
							marker.showInfoWindow();
						}catch(Exception e){
							
						}
					}
				}
			}
		}
	}
}
