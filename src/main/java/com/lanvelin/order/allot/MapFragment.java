/*
 * Shows allot orders on an AMap 2D map, with a ViewPager of order cards under it. The MapView
 * needs the fragment's onCreate, onResume, onPause, onSaveInstanceState and onDestroy passed to
 * it. MapLogic decides which markers to draw and where the camera goes, then calls back into
 * onSetMarker, onNewLatLngZoom and onSetCurrent. PagerListener sends page swipes and marker taps
 * to MapLogic, which keeps the selected card and highlighted marker in step.
 */
package com.lanvelin.order.allot;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadalix.MyFragment;
import com.quadalix.service.R;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lanvelin.order.grab.MarkerData;
import com.lanvelin.order.grab.MarkerItem;

public class MapFragment extends MyFragment {

	private MapView mapView;
	private ViewPager mViewPager;
	private MapPagerAdapter mPagerAdapter;
	private AllotOrderActivity mActivity;
	private View data_layout;
	private AMap aMap;
	private MapLogic mLogic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_order_allot_map, container, false);
		mapView = (MapView) mView.findViewById(R.id.map);
		// The MapView must receive onCreate before init calls getMap on it.
		mapView.onCreate(savedInstanceState);
		init();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	protected void onNotifyDataSetChanged(){
		if(mView != null){
			// Setting the adapter again makes the pager rebuild its pages from the current bill
			// list. notifyDataSetChanged alone would keep the old pages, because the adapter
			// doesn't override getItemPosition.
			mViewPager.setAdapter(mPagerAdapter);
			if(mActivity.getLogic().getBillList().size() == 0){
				// With no bills, old markers are removed and the camera moves to the user's own
				// location.
				aMap.clear();
				mLogic.onNewLatLngZoom();
				data_layout.setVisibility(View.GONE);
			}else{
				data_layout.setVisibility(View.VISIBLE);
				mLogic.onSetMarker();
			}

		}
	}

	private void init(){

		mActivity = (AllotOrderActivity) getActivity();

		// Map setup runs once per map view; starting zoom is 13 and the built-in location and zoom
		// buttons are hidden.
		if(aMap != mapView.getMap()){
			aMap = mapView.getMap();
			aMap.animateCamera(CameraUpdateFactory.zoomTo(13));
			UiSettings uiSettings = aMap.getUiSettings();
			uiSettings.setMyLocationButtonEnabled(false);
			uiSettings.setZoomControlsEnabled(false);
		}

		mViewPager = (ViewPager) mView.findViewById(R.id.pager_view);

		data_layout = mView.findViewById(R.id.data_layout);
		// MapLogic reads the activity from this fragment in its constructor, so it is created only
		// after the fragment is attached.
		mLogic = new MapLogic(this);

		mPagerAdapter = new MapPagerAdapter(mActivity, mActivity.getLogic());
		mViewPager.setAdapter(mPagerAdapter);
		PagerListener listener = new PagerListener();
		mViewPager.setOnPageChangeListener(listener);
		// A single listener object handles both page changes and marker taps.
		aMap.setOnMarkerClickListener(listener);

		mActivity.getLogic().onNotifyDataSetChanged();
		mLogic.onNewLatLngZoom();
	}

	class PagerListener implements ViewPager.OnPageChangeListener, AMap.OnMarkerClickListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			mLogic.onSetPageSelectMarker(position);
		}

		@Override
		public boolean onMarkerClick(Marker arg0) {
			mLogic.onMarkerClick(arg0.getId());
			// Returning false lets the map go on with its default handling of the tap.
			return false;
		}
	}

	protected void onSetMarker(MarkerData mMarkerData, int bill_id){
		// Every marker is redrawn on each call, so exactly one can show the selected layout. The
		// MarkerData list order decides the drawing order, and MapLogic puts the selected bill
		// last.
		aMap.clear();
		for(int i = 0; i < mMarkerData.getMarkerListSize(); i++){
			int id = mMarkerData.getMarkerListItem(i);
			MarkerItem item = mMarkerData.getMarkers(id);
			// Bills with no stored position get no marker.
			if(item.mLatLng != null){
				MarkerOptions options = new MarkerOptions();
				options.position(item.mLatLng);
				View marker_view = View.inflate(mActivity, R.layout.include_marker_item, null);
				ImageView pic_select_image = (ImageView)marker_view.findViewById(R.id.pic_select_image);
				ImageView pic_image = (ImageView)marker_view.findViewById(R.id.pic_image);
				pic_image.setImageResource(R.drawable.allot_map_select_not_logo);
				pic_select_image.setImageResource(R.drawable.allot_map_select_logo);
				View default_layout = marker_view.findViewById(R.id.default_layout);
				View select_layout = marker_view.findViewById(R.id.select_layout);
				// The marker whose bill matches bill_id shows the selected layout; all others show
				// the default one.
				if(bill_id == item.bill_id){
					default_layout.setVisibility(View.GONE);
					select_layout.setVisibility(View.VISIBLE);
				}else{
					default_layout.setVisibility(View.VISIBLE);
					select_layout.setVisibility(View.GONE);
				}
				// fromView renders the inflated layout into the marker bitmap.
				options.icon(BitmapDescriptorFactory.fromView(marker_view));
				Marker marker = aMap.addMarker(options);
				// Maps the new map marker id back to the bill id, so onMarkerClick can find which
				// bill was tapped.
				mMarkerData.putMarkerId(marker.getId(), id);
				marker.showInfoWindow();
			}
		}
	}

	protected void onNewLatLngZoom(LatLng latLng){
		// A null position leaves the camera where it is. Only the centre changes; the zoom stays
		// the same.
		if(latLng != null){
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
		}
	}

	protected void onSetCurrent(int position){
		mViewPager.setCurrentItem(position);
	}
}
