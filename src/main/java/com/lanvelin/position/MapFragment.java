/*
 * Hosts an AMap 2D map with a ViewPager of cards over it, kept in step through MapLogic: a page
 * selection or a marker click is passed to MapLogic, which calls back into onSetMarker,
 * onNewLatLngZoom and onSetCurrent. The MapView must receive onCreate, onResume, onPause,
 * onSaveInstanceState and onDestroy from the fragment lifecycle, which the overrides forward. Each
 * marker's icon is an inflated layout, first drawn without a photo and redrawn when Glide delivers
 * the circular avatar. When the pager has no items, the map is cleared and the card area hidden.
 */
package com.lanvelin.position;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quadalix.MyFragment;
import com.quadalix.cn.location.LocationItem;
import com.quadalix.service.R;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanvelin.order.grab.MarkerData;
import com.lanvelin.order.grab.MarkerItem;

import org.obdevan.glide.CropCircleTransformation;

public class MapFragment extends MyFragment {

	private ViewPager mViewPager;
	private MapView mapView;
	
	private View data_layout;
	
	private AMap aMap;
	private MapLogic mLogic;
	private MapPagerAdapter mPagerAdapter;
	private PositionActivity mActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_order_position_map, container, false);
		mapView = (MapView) mView.findViewById(R.id.map);
		// MapView needs onCreate with the saved state before init calls getMap on it.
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
	
	protected void onNotifyDataSetChanged(LocationItem mLocatItem){
		if(mView != null){
			// Setting the same adapter again makes the pager rebuild its pages from the logic's
			// current data.
			mViewPager.setAdapter(mPagerAdapter);
			if(mPagerAdapter.getCount() == 0){
				aMap.clear();
				// With no items, the map is reset to zoom 13 and no card area is shown.
				aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
				data_layout.setVisibility(View.GONE);
			}else{
				data_layout.setVisibility(View.VISIBLE);
				// Marker building is delegated to MapLogic with the given location item.
				mLogic.onSetMarker(mLocatItem);
			}
		}
	}
	
	private void init(){
		mActivity = (PositionActivity) getActivity();
		// aMap is set up once per MapView, so the UI settings and initial zoom are not reapplied if
		// init runs again on the same view.
		if (aMap != mapView.getMap()) {
			aMap = mapView.getMap();
			UiSettings uiSettings = aMap.getUiSettings();
			uiSettings.setMyLocationButtonEnabled(false);
			uiSettings.setZoomControlsEnabled(false);
			aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
		}
		mViewPager = (ViewPager) mView.findViewById(R.id.pager_view);
		data_layout = mView.findViewById(R.id.data_layout);
		// A new MapLogic is made on each init, bound to this fragment so it can call the protected
		// methods below.
		mLogic = new MapLogic(this);
		
		mPagerAdapter = new MapPagerAdapter(mActivity, mActivity.getLogic());
		mViewPager.setAdapter(mPagerAdapter);
		
		// One listener serves both pager selection and marker clicks, so both routes go through
		// MapLogic.
		PagerListener mListener = new PagerListener();
		mViewPager.setOnPageChangeListener(mListener);
		aMap.setOnMarkerClickListener(mListener);
		// Triggers the activity logic's refresh only once the pager, card layout and MapLogic are
		// ready.
		mActivity.getLogic().onNotifyDataSetChanged();
	}
	
	
	class PagerListener implements ViewPager.OnPageChangeListener,AMap.OnMarkerClickListener{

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
		public boolean onMarkerClick(Marker marker) {
			mLogic.onMarkerClick(marker.getId());
			// Returning false lets AMap also apply its default marker click handling.
			return false;
		}
	}
	
	/**
	 * 标记
	 * @param mMarkerData
	 * @param id
	 */
	protected void onSetMarker(MarkerData mMarkerData,int id) {
		// Clearing removes every existing marker first, so each call redraws the full set.
		aMap.clear();
		
		for(int i = 0; i < mMarkerData.getMarkerListSize(); i++){
			int bill_id = mMarkerData.getMarkerListItem(i);
			MarkerItem mItem = mMarkerData.getMarkers(bill_id);
			// Items without coordinates get no marker, so no marker id is recorded for them.
			if (mItem.mLatLng != null) {
				MarkerOptions option = new MarkerOptions();
				option.position(mItem.mLatLng);
				Marker marker = aMap.addMarker(option);
				mItem.marker = marker;
				marker.showInfoWindow();
				
				View mInforView = View.inflate(mActivity, R.layout.include_marker_item, null);
				View default_layout = mInforView.findViewById(R.id.default_layout);
				View select_layout = mInforView.findViewById(R.id.select_layout);
				// The item whose bill_id equals id gets the selected layout; all others get the
				// default one.
				if(id == mItem.bill_id){
					default_layout.setVisibility(View.GONE);
					select_layout.setVisibility(View.VISIBLE);
				}else{
					default_layout.setVisibility(View.VISIBLE);
					select_layout.setVisibility(View.GONE);
				}
				marker.setIcon(BitmapDescriptorFactory.fromView(mInforView));
				// Maps the marker id to bill_id so a later marker click can be traced back to its
				// item.
				mMarkerData.putMarkerId(marker.getId(),bill_id);
				// The avatar loads asynchronously and replaces this placeholder icon when ready.
				displayImage(mItem);
			}
		}
	}

	protected void onNewLatLngZoom(LatLng mLatLng) {
		if (mLatLng != null) {
			// Only the centre moves; the zoom level stays as it is.
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(mLatLng));
		}
	}
	
	/**
	 * 滑动到条目选中标记
	 * @param position
	 */
	protected void onSetCurrent(int position) {
		mViewPager.setCurrentItem(position);
	}
	
	private void displayImage(final MarkerItem mItem){
		// Loads the avatar as a bitmap cropped to a circle, using head_default while loading, for
		// a null URL and on error.
		Glide.with(mActivity).load(mItem.url).asBitmap()
		.placeholder(R.drawable.head_default).fallback(R.drawable.head_default)
		.error(R.drawable.head_default).diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.transform(new CropCircleTransformation(mActivity)).into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
				View mInforView = View.inflate(mActivity, R.layout.include_marker_item, null);
				ImageView pic_image = (ImageView) mInforView.findViewById(R.id.pic_image);
				ImageView pic_select_image = (ImageView) mInforView.findViewById(R.id.pic_select_image);
				View default_layout = mInforView.findViewById(R.id.default_layout);
				View select_layout = mInforView.findViewById(R.id.select_layout);
				// Selection is checked against the pager's current page at load time, since the
				// page may have changed after onSetMarker ran.
				if(mLogic.getUserListItem(mViewPager.getCurrentItem()) == mItem.bill_id){
					default_layout.setVisibility(View.GONE);
					select_layout.setVisibility(View.VISIBLE);
					pic_select_image.setImageBitmap(resource);
				}else{
					default_layout.setVisibility(View.VISIBLE);
					select_layout.setVisibility(View.GONE);
					pic_image.setImageBitmap(resource);
				}
				// Relies on mItem.marker, which onSetMarker sets before starting this load.
				mItem.marker.setIcon(BitmapDescriptorFactory.fromView(mInforView));
			}
		});
	}
	
}
