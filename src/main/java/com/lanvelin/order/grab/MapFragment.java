/*
 * Shows grabbable orders on an AMap 2D map paired with a ViewPager of order cards from
 * MapPagerAdapter. MapLogic decides the markers and camera moves and calls back into onSetMarker,
 * onNewLatLngZoom and onSetCurrent. Swiping a page selects its marker, and tapping a marker is
 * reported to MapLogic. The fragment forwards its lifecycle events to the MapView, which needs
 * them to render and to release its resources.
 */
package com.lanvelin.order.grab;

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

public class MapFragment extends MyFragment {
	
	private GrabOrderActivity mActivity;
	private MapPagerAdapter mPagerAdapter;
	private MapLogic mLogic;
	
	private MapView mapView;
	private AMap aMap;
	
	private View data_layout;
	private ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_order_grab_map, container, false);
		mapView = (MapView) mView.findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before its map is used, so this comes
        // before init.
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
			// Resetting the adapter makes the pager rebuild all pages from the current order list.
			mViewPager.setAdapter(mPagerAdapter);
			if(mPagerAdapter.getCount() == 0){
				// With no orders, markers are removed, the camera is reset through MapLogic and
				// the card pager is hidden.
				aMap.clear();
				mLogic.onNewLatLngZoom();
				data_layout.setVisibility(View.GONE);
			}else{
				data_layout.setVisibility(View.VISIBLE);
				mLogic.onSetMarker();
			}
		}
	}
	
	private void init() {
		mActivity = (GrabOrderActivity) getActivity();
		// The map is configured once per MapView; later calls keep the existing camera and UI settings.
		AMap map = mapView.getMap();
		if (aMap != map) {
			aMap = map;
			// Zoom level 13 is applied only when a new map instance is first configured.
			aMap.animateCamera(CameraUpdateFactory.zoomTo(13));
			UiSettings settings = aMap.getUiSettings();
			settings.setMyLocationButtonEnabled(false);
			settings.setZoomControlsEnabled(false);
		}
		mViewPager = (ViewPager) mView.findViewById(R.id.pager_view);
		data_layout = mView.findViewById(R.id.data_layout);
		mLogic = new MapLogic(this);
		mPagerAdapter = new MapPagerAdapter(mActivity, mActivity.getLogic());
		mViewPager.setAdapter(mPagerAdapter);
		PagerListener mListener = new PagerListener();
		mViewPager.setOnPageChangeListener(mListener);
		aMap.setOnMarkerClickListener(mListener);
		// init runs on every onCreateView. It rebuilds MapLogic and the pager adapter, then asks
		// the shared logic to push the current data.
		mActivity.getLogic().onNotifyDataSetChanged();
		mLogic.onNewLatLngZoom();
	}
	
	class PagerListener implements ViewPager.OnPageChangeListener, AMap.OnMarkerClickListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Swiping to a card marks the matching order's marker as selected.
			mLogic.onSetPageSelectMarker(position);
		}
		
		@Override
		public boolean onMarkerClick(Marker marker) {
			mLogic.onMarkerClick(marker.getId());
			// Returning false leaves the map's default marker-click behaviour in place after
			// MapLogic has handled the click.
			return false;
		}
		
	}
	
	protected void onSetMarker(MarkerData mData, int bill_id){
		// All markers are cleared and rebuilt on each call; only the order whose bill_id matches
		// is drawn with the selected layout.
		aMap.clear();
		MarkerOptions options = null;
		View mView = null;
		ImageView pic_select_image = null;
		ImageView pic_image = null;
		View default_layout = null;
		View select_layout = null;
		Marker mMarker = null;
		for (int i = 0; i < mData.getMarkerListSize(); i++) {
			int key = mData.getMarkerListItem(i);
			MarkerItem item = mData.getMarkers(key);
			// Orders without a position get no marker.
			if (item.mLatLng != null) {
				options = new MarkerOptions();
				options.position(item.mLatLng);
				
				mView = View.inflate(mActivity, R.layout.include_marker_item, null);
				pic_select_image = (ImageView) mView.findViewById(R.id.pic_select_image);
				pic_image = (ImageView) mView.findViewById(R.id.pic_image);
				pic_image.setImageResource(R.drawable.grab_map_not_select_logo);
				pic_select_image.setImageResource(R.drawable.grab_map_select_logo);
				default_layout = mView.findViewById(R.id.default_layout);
				select_layout = mView.findViewById(R.id.select_layout);
				
				if(bill_id == item.bill_id){
					default_layout.setVisibility(View.GONE);
					select_layout.setVisibility(View.VISIBLE);
				}else{
					default_layout.setVisibility(View.VISIBLE);
					select_layout.setVisibility(View.GONE);
				}
				// The inflated view is turned into a bitmap icon, so the marker's look is fixed
				// until the next rebuild.
				options.icon(BitmapDescriptorFactory.fromView(mView));
				mMarker = aMap.addMarker(options);
				// Marker ids are new after each rebuild, so the id-to-key map is refilled here for
				// onMarkerClick to resolve taps.
				mData.putMarkerId(mMarker.getId(), key);
				mMarker.showInfoWindow();
			}
		}
	}
	
	protected void onNewLatLngZoom(LatLng latLng){
		// A null position is ignored. Only the centre moves; the zoom level is kept.
		if(latLng != null){
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
		}
	}
	
	protected void onSetCurrent(int position){
		// Used by MapLogic to show the card for a tapped marker.
		mViewPager.setCurrentItem(position);
	}

}
