/*
 * Shows the selectable users on an AMap 2D map, with a ViewPager of user cards below it. init
 * creates UserMapLogic and UserMapPagerAdapter, and one PagerListener passes both page changes and
 * marker clicks to the logic. The logic then calls back onSetMarker, onNewLatLngZoom and
 * onSetCurrent to redraw the markers, pan the camera and move the pager. The MapView needs the
 * fragment lifecycle forwarded to it, starting with onCreate before init calls getMap. Marker
 * icons are first drawn from the layout without photos and redrawn as each photo arrives from
 * Glide.
 */
package com.lanvelin.order.select.user;

import android.graphics.Bitmap;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lanvelin.order.grab.MarkerData;
import com.lanvelin.order.grab.MarkerItem;

import org.obdevan.glide.CropCircleTransformation;

public class UserMapFragment extends MyFragment {

	private OrderUserSelectActivity mActivity;
	private UserMapLogic mLogic;
	private UserMapPagerAdapter mPagerAdapter;

	private MapView mapView;
	private AMap aMap;
	private View data_layout;
	private ViewPager mViewPager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_order_position_map, container, false);
		mapView = (MapView) mView.findViewById(R.id.map);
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

	/**
	 * This is a full refresh: setting the adapter again rebuilds every page, and the markers are
	 * then rebuilt by the logic. The mView check skips calls made before the view exists.
	 */
	protected void onNotifyDataSetChanged(){
		if(mView != null){
			mViewPager.setAdapter(mPagerAdapter);
			// The card area is hidden whenever the activity's user list is empty and shown
			// otherwise.
			if (mActivity.getLogic().getUserList().size() == 0) {
				data_layout.setVisibility(View.GONE);
			} else {
				data_layout.setVisibility(View.VISIBLE);
			}
			mLogic.onSetMarker();
		}
	}

	/**
	 * This is the lighter refresh used by the logic: it redraws the pages and does not rebuild the
	 * markers.
	 */
	protected void onNotifyDataSelectSetChanged(){
		if(mView != null){
			mPagerAdapter.notifyDataSetChanged();
			if (mActivity.getLogic().getUserList().size() == 0) {
				data_layout.setVisibility(View.GONE);
			} else {
				data_layout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void init(){
		mActivity = (OrderUserSelectActivity) getActivity();

		// The map is set up only when getMap returns an instance not yet configured: the location
		// button and zoom controls are hidden and the zoom is set to 13.
		if(aMap == null || aMap != mapView.getMap()){
			aMap = mapView.getMap();

			UiSettings mUiSettings = aMap.getUiSettings();
			mUiSettings.setMyLocationButtonEnabled(false);
			mUiSettings.setZoomControlsEnabled(false);

			aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
		}
		mViewPager = (ViewPager) mView.findViewById(R.id.pager_view);
		data_layout = mView.findViewById(R.id.data_layout);

		mLogic = new UserMapLogic(this);
		mPagerAdapter = new UserMapPagerAdapter(mActivity, mLogic);

		mViewPager.setAdapter(mPagerAdapter);
		PagerListener listener = new PagerListener();
		mViewPager.setOnPageChangeListener(listener);
		aMap.setOnMarkerClickListener(listener);

		// Fills the pages and markers for the first time, now that the pager, the card area and
		// the logic exist.
		onNotifyDataSetChanged();
	}

	class PagerListener implements ViewPager.OnPageChangeListener, AMap.OnMarkerClickListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			mLogic.onSetPageSelectMarker(index);
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			mLogic.onMarkerClick(marker.getId());
			// Returning false means the click is not consumed, so the map's own handling of the
			// click still runs.
			return false;
		}
	}

	protected void onSetMarker(MarkerData markerData, int select_id){
		// clear removes every earlier marker, so each call redraws the full set in the order of
		// the marker list. The logic puts the selected user last in that list, so that user's
		// marker is added last.
		aMap.clear();
		for(int i = 0; i < markerData.getMarkerListSize(); i++){
			int bill_id = markerData.getMarkerListItem(i);
			MarkerItem item = markerData.getMarkers(bill_id);
			// Entries without a coordinate get no marker.
			if(item.mLatLng != null) {
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(item.mLatLng);

				Marker marker = aMap.addMarker(markerOption);
				item.marker = marker;
				marker.showInfoWindow();

				View view = View.inflate(mActivity, R.layout.include_marker_item, null);
				View defaultLayout = view.findViewById(R.id.default_layout);
				View selectLayout = view.findViewById(R.id.select_layout);
				if (select_id == item.bill_id) {
					defaultLayout.setVisibility(View.GONE);
					selectLayout.setVisibility(View.VISIBLE);
				} else {
					defaultLayout.setVisibility(View.VISIBLE);
					selectLayout.setVisibility(View.GONE);
				}
				marker.setIcon(BitmapDescriptorFactory.fromView(view));
				// Records which user id belongs to the map's marker id, so onMarkerClick can find
				// the user again.
				markerData.putMarkerId(marker.getId(), bill_id);
				displayImage(item);
			}
		}
	}

	/**
	 * Loads the photo as a circle-cropped Bitmap without blocking. When it is ready, a fresh
	 * marker layout is inflated and the marker's icon is replaced. Selection is judged by the
	 * pager's current page rather than by onSetMarker's select_id, because the selection can
	 * change while the photo is loading.
	 */
	private void displayImage(final MarkerItem item){
		Glide.with(mActivity)
				.load(item.url)//   加载图片
				.asBitmap()
				.placeholder(R.drawable.head_default)//   加载时显示图片
				.fallback(R.drawable.head_default)//   URL为空时显示图片
				.error(R.drawable.head_default)//   错误时显示图片
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)//   缓存
				.transform(new CropCircleTransformation(mActivity))// 圆形效果
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						View view = View.inflate(mActivity, R.layout.include_marker_item, null);
						ImageView picImage = (ImageView) view.findViewById(R.id.pic_image);
						ImageView picSelectImage = (ImageView) view.findViewById(R.id.pic_select_image);
						View defaultLayout = view.findViewById(R.id.default_layout);
						View selectLayout = view.findViewById(R.id.select_layout);

						int user_id = mLogic.getUserListItem(mViewPager.getCurrentItem());
						if(user_id == item.bill_id){
							defaultLayout.setVisibility(View.GONE);
							selectLayout.setVisibility(View.VISIBLE);
							picSelectImage.setImageBitmap(resource);
						}else{
							defaultLayout.setVisibility(View.VISIBLE);
							selectLayout.setVisibility(View.GONE);
							picImage.setImageBitmap(resource);
						}
						item.marker.setIcon(BitmapDescriptorFactory.fromView(view));
					}
				});
	}

	/**
	 * changeLatLng only pans the camera and keeps the current zoom; a null position leaves the
	 * camera where it is.
	 */
	protected void onNewLatLngZoom(LatLng latLng){
		if(latLng != null) {
			aMap.animateCamera(CameraUpdateFactory.changeLatLng(latLng));
		}
	}

	/**
	 * When the index differs from the current page, the ViewPager fires onPageSelected, which
	 * sends the logic through onSetPageSelectMarker.
	 */
	protected void onSetCurrent(int index){
		mViewPager.setCurrentItem(index);
	}
}
