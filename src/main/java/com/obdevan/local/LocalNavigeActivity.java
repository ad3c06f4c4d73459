/*
 * Shows a destination on an AMap 2D map and plans routes to it. During creation the map is set up
 * and one shared listener object is wired to the back button, info window, route search, progress
 * dialog and navigation menu. The logic object then either pins coordinates passed in the intent
 * or runs a POI keyword search first. Search callbacks return through that listener, which hands
 * POI results to the logic and route results to the private route methods that draw the first
 * path. The MapView must receive every lifecycle callback, and the logic's broadcast receiver is
 * unregistered in onDestroy.
 */
package com.obdevan.local;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

public class LocalNavigeActivity extends MyActivity {
	
	private MapView mapView = null;
	private AMap aMap;
	/**
	 * Built once in init; onSnippet must set its title before onGetLocation first adds the marker,
	 * because the info window reads the title from the marker.
	 */
	private MarkerOptions markerOption;
	/**
	 * Created at most once, by the first onGetLocation call; getInfoWindow shows its title.
	 */
	private Marker marker;
	private RouteSearch mRouteSearch; // 路线查询
	private ProgressDialog mProgressDialog;
	private PoiSearch poiSearch;
	private PoiSearch.Query query;
	
	private LocalNavigeListener listener;
	private LocalNavigeMenu mNavigeMenu;

	/**
	 * Created last in init because onInitData immediately calls back into this activity, which
	 * needs the map, marker options and progress dialog to exist already.
	 */
	private LocalNavigeLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_navige);//定义了一个地图view  
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
	
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// The receiver was registered by onInitData during onCreate, so it is removed here before
		// the activity goes away.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
		if (marker != null) {
			marker.destroy();
		}
		mapView.onDestroy();
	}
	
	private void init() {
		// Guarded so the map is fetched and configured only once; zoom level 3 gives a wide view
		// until a location is placed.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setMyLocationButtonEnabled(false);
			markerOption = new MarkerOptions();
			// 设置marker图标
			markerOption.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.map_pin_logo));
			// 设置缩放级别
			aMap.animateCamera(CameraUpdateFactory.zoomTo(3));
		}
		// One listener instance serves the back button, info window, POI and route searches,
		// progress dialog and menu, so every callback passes through the inner class below.
		listener = new LocalNavigeListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		aMap.setInfoWindowAdapter(listener);
		
		mRouteSearch = new RouteSearch(this);
		mRouteSearch.setRouteSearchListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);

		// The menu shows bg_image while it is open and hides it again on dismiss.
		mNavigeMenu = new LocalNavigeMenu(this, listener, findViewById(R.id.bg_image));
		
		mLogic = new LocalNavigeLogic(this);
		mLogic.onInitData();
	}

	/**
	 * Only takes effect before the first onGetLocation, since the marker is created from these
	 * options.
	 */
	protected void onSnippet(String snippet) {
		markerOption.title(snippet);
	}

	/**
	 * Starts an asynchronous POI search with area as the query city and the city limit off, so
	 * hits outside it may return; page 0 with up to 20 items arrives in onPoiSearched. An empty
	 * key starts no search, so no callback follows.
	 */
	protected void onKeySearchQuery(String key, String area) {
		query = new PoiSearch.Query(key, "", area);
		query.setPageSize(20);
		query.setPageNum(0);
		query.setCityLimit(false);
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(listener);
		if (!TextUtils.isEmpty(key)) {
			poiSearch.searchPOIAsyn();
		}
	}

	/**
	 * Only the first call adds the pin and opens its info window; later calls just move the
	 * camera, zooming to level 16 on the point.
	 */
	protected void onGetLocation(LatLng latlng) {
		if (marker == null) {
			marker = aMap.addMarker(markerOption);// 去更新地图上的标记坐标

			marker.setPosition(latlng);
			marker.showInfoWindow();
		}
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
	}
	
	/**
	 * route_type 1 is bus, 2 driving, 3 walking; any other value starts nothing. Results arrive
	 * asynchronously in the listener's route callbacks.
	 */
	protected void onSearchRouteResult(int route_type, LatLonPoint startPoint, LatLonPoint endPoint, String city) {
		RouteSearch.FromAndTo fromAndTo = 
				new RouteSearch.FromAndTo(startPoint, endPoint);
		if (route_type == 1) { // 公交路径规划
			RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(
					fromAndTo, 0, city, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市区号，第四个参数表示是否计算夜班车，0表示不计算
			mRouteSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
		} else if (route_type == 2) {// 驾车路径规划
			RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
					0, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
			mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
		} else if (route_type == 3) {// 步行路径规划
			RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo,
					0);// 第一个参数表示路径规划的起点和终点，第二个参数表示步行查询模式
			mRouteSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
		}
	}
	
	protected void onShowProgressDialog(int msgId) {
		mProgressDialog.showDialog("", msgId);
	}
	
	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}
	
	/**
	 * Draws the first bus path after removing the info window adapter and clearing the pin. rCode
	 * 1000 with no paths falls back to a driving search through mLogic.onStartSearch(2) and leaves
	 * the progress dialog up; any other rCode just closes the dialog.
	 */
	private void onBusRoute(BusRouteResult result, int rCode) {
		if (rCode == 1000) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				mProgressDialog.cancelDialog();
				BusPath busPath = result.getPaths().get(0);
				aMap.setInfoWindowAdapter(null);
				aMap.clear();
				BusRouteOverlay mBusrouteOverlay = new BusRouteOverlay(this, aMap, busPath,
						result.getStartPos(), result.getTargetPos());
				// Removing before adding draws the overlay fresh, and zoomToSpan fits the camera
				// around the whole route.
				mBusrouteOverlay.removeFromMap();
				mBusrouteOverlay.addToMap();
				mBusrouteOverlay.zoomToSpan();
			} else {
				mLogic.onStartSearch(2);
			}
		} else {
			mProgressDialog.cancelDialog();
		}
	}
	
	/**
	 * Same flow as onBusRoute; an empty result falls back to walking (type 3), so an empty bus
	 * result can end in a walking search.
	 */
	private void onDriveRoute(DriveRouteResult result, int rCode) {
		if (rCode == 1000) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				mProgressDialog.cancelDialog();
				DrivePath drivePath = result.getPaths().get(0);
				
				aMap.setInfoWindowAdapter(null);
				aMap.clear();
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
						this, aMap, drivePath, result.getStartPos(),
						result.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			} else {
				mLogic.onStartSearch(3);
			}
		} else {
			mProgressDialog.cancelDialog();
		}
	}
	
	/**
	 * Last step of the bus, drive, walk fallback: the dialog closes first because no further
	 * search follows, and an empty walking result leaves the map unchanged.
	 */
	private void onWalkRoute(WalkRouteResult result, int rCode) {
		mProgressDialog.cancelDialog();
		if (rCode == 1000) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				WalkPath walkPath = result.getPaths().get(0);
				aMap.setInfoWindowAdapter(null);
				aMap.clear();
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath,
						result.getStartPos(),
						result.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();
			}
		}
	}
	
	/**
	 * Inner class, so its callbacks use the activity's fields and private route methods directly.
	 */
	class LocalNavigeListener implements View.OnClickListener, PoiSearch.OnPoiSearchListener,
			RouteSearch.OnRouteSearchListener, ProgressDialog.CancelListener, AMap.InfoWindowAdapter,
			OnMenuItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				LocalNavigeActivity.this.finish();
				break;
				
			// navige_layout sits inside the inflated info window; getInfoWindow binds it to this
			// listener.
			case R.id.navige_layout:
				mNavigeMenu.showMenu("");
				break;
			}
		}

		@Override
		public void onPoiSearched(PoiResult result, int rCode) {
			// Only rCode 1000 with a query reaches onSetKeySearch, which shows the first POI,
			// retries or shows a toast; every other outcome just closes the dialog.
			if (rCode == 1000) {
				if (result != null && result.getQuery() != null) {// 搜索poi的结果
					PoiSearch.Query query = result.getQuery();
					mLogic.onSetKeySearch(query.getQueryString(), result.getPois());
				} else {
					mProgressDialog.cancelDialog();
				}
			} else {
				mProgressDialog.cancelDialog();
			}
		}

		@Override
		public void onPoiItemSearched(PoiItem arg0, int arg1) {
			
		}
		
		@Override
		public void onBusRouteSearched(BusRouteResult result, int rCode) {
			onBusRoute(result, rCode);
		}

		@Override
		public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
			onDriveRoute(result, rCode);
		}

		@Override
		public void onRideRouteSearched(RideRouteResult result, int rCode) {
			
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
			onWalkRoute(result, rCode);
		}

		/**
		 * Only closes the dialog; no running search is stopped here.
		 */
		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}

		/**
		 * Replaces the whole info window with a custom view titled from the activity's marker,
		 * whose navige_layout opens the navigation menu.
		 */
		@Override
		public View getInfoWindow(Marker marker) {
			View view = View.inflate(getApplicationContext(), R.layout.include_navige_map_title, null);
			TextView title_text = (TextView) view.findViewById(R.id.title_text);
			View navige_layout = view.findViewById(R.id.navige_layout);
			
			title_text.setText(LocalNavigeActivity.this.marker.getTitle());
			navige_layout.setOnClickListener(this);
			return view;
		}

		@Override
		public void onMenuItemClick(String tag, int id) {
			// 32 and 33 are the ids LocalNavigeMenu sends for its two entries; they become types 1
			// and 2 in LocalNavigeLogic.onGotNavige.
			switch (id) {
			case 32: // 高德地图
				mLogic.onNavige(1);
				break;

			case 33: // 百度地图
				mLogic.onNavige(2);
				break;
			}
		}
	}

}
