/*
 * Holds the destination for the navigation screen and decides what LocalNavigeActivity shows. The
 * constructor reads the province, city and coordinates from the launching intent; onInitData pins
 * those coordinates or, when they are missing, starts a POI search whose first hit becomes the
 * destination. Location broadcasts supply the start point and trigger route planning, and menu
 * choices hand the destination to an external map app through a URI intent. onInitData must run
 * first, since it registers the receiver that onUnRegisterReceiver removes.
 */
package com.obdevan.local;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.quadalix.cn.location.LocationItem;
import com.quadalix.service.R;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.system.AndroidSystem;

public class LocalNavigeLogic {
	
	private LocalNavigeActivity mActivity;
	private TeamApplication mApp;
	private LocalNavigeReceiver mReceiver;
	private TeamToast mToast;
	
	/**
	 * Position from the latest accepted location broadcast; onStartSearch uses it as the route
	 * start, so it must be set before any route search.
	 */
	private LocationItem mItem;
	
	/**
	 * First POI of a successful keyword search; when set it replaces the intent coordinates as the
	 * destination.
	 */
	private PoiItem mPoiItem;
	
	private final String area;
	private final String city;
	/**
	 * latitude and longitude default to -1000 when the extras are absent; that value lies outside
	 * every valid coordinate range, so it marks that no coordinates were given.
	 */
	private final double latitude;
	private final double longitude;
	private AndroidSystem mSystem;
	
	public LocalNavigeLogic(LocalNavigeActivity mActivity) {
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mToast = TeamToast.getToast(mActivity);
		area = mActivity.getIntent().getStringExtra("provinceName");
		city = mActivity.getIntent().getStringExtra("CityName");
		latitude = mActivity.getIntent().getDoubleExtra("latitude", -1000);
		longitude = mActivity.getIntent().getDoubleExtra("longitude", -1000);
		mSystem = AndroidSystem.getInstance();
	}
	
	/**
	 * Listens only for the location action; from API level TIRAMISU on, the receiver is registered
	 * as not exported, so other apps' broadcasts are not delivered.
	 */
	protected void onRegisterReceiver() {
		mReceiver = new LocalNavigeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.Location.Action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver() {
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData() {
		onRegisterReceiver();
		// Without coordinates the search key is area followed by city, e.g. "Guangdong" +
		// "Shenzhen" gives "GuangdongShenzhen", and the dialog stays up until onSetKeySearch
		// resolves it.
		if (latitude == -1000 || longitude == -1000) {
			mActivity.onSnippet(area + city);
			mActivity.onShowProgressDialog(R.string.search_processing_prompt);
			mActivity.onKeySearchQuery(area + city, area);
		} else {
			mActivity.onSnippet(city);
			LatLng latlng = new LatLng(latitude, longitude);
			mActivity.onGetLocation(latlng);
		}
	}
	
	/**
	 * An empty result for the combined area + city key retries once with city alone; an empty
	 * result for any other key closes the dialog and shows a toast.
	 */
	protected void onSetKeySearch(String key, ArrayList<PoiItem> mPoiList) {
		if (mPoiList.size() > 0) {
			mActivity.onCancelProgressDialog();
			mPoiItem = mPoiList.get(0);
			LatLonPoint latLonPoint = mPoiItem.getLatLonPoint();
			LatLng latlng = new LatLng(latLonPoint.getLatitude(),
					latLonPoint.getLongitude());
			mActivity.onGetLocation(latlng);
		} else {
			if (key.equals(area + city)) {
				mActivity.onKeySearchQuery(city, area);
			} else {
				mActivity.onCancelProgressDialog();
				mToast.showToast("无法获取有效定位信息，请确认地址是否正确");
			}
		}
	}
	
	/**
	 * Target is the found POI named by area + city, or else the intent coordinates named by city
	 * alone.
	 */
	protected void onNavige(int type) {
		if (mPoiItem != null) {
			onGotNavige(type, mPoiItem.getLatLonPoint().getLatitude(), mPoiItem
					.getLatLonPoint().getLongitude(), area + city);
		} else {
			onGotNavige(type, latitude, longitude, city);
		}
	}
	
	/**
	 * Locations are ignored until a destination is known; each accepted one replaces mItem and
	 * starts a bus search, which the activity falls back to driving and walking.
	 */
	protected void onGetLocation(LocationItem item) {
		if (mPoiItem != null || latitude != -1000 && longitude != -1000) {
			mItem = item;
			onStartSearch(1);
		}
	}
	
	/**
	 * With a POI destination, its city name is used for the bus query; otherwise the intent city
	 * is.
	 */
	protected void onStartSearch(int route_type) {
		LatLonPoint startPoint = new LatLonPoint(mItem.getLatitude(),
				mItem.getLongitude());
		if (mPoiItem != null) {
			mActivity.onSearchRouteResult(
					route_type, startPoint, mPoiItem.getLatLonPoint(), mPoiItem
							.getCityName());
		} else {
			LatLonPoint endPoint = new LatLonPoint(latitude, longitude);
			mActivity.onSearchRouteResult(route_type, startPoint, endPoint, city);
		}
	}
	
	/**
	 * Type 1 goes to onGotGaode and type 2 to onGotBaidu; other values do nothing.
	 */
	protected void onGotNavige(int type, double latitude, double longitude, String addr) {
		if (type == 1) {
			onGotGaode(latitude, longitude, addr);
		} else if (type == 2) {
			onGotBaidu(latitude, longitude, addr);
		}
	}
	
	/**
	 * Runs only if the com.autonavi.minimap package is installed; the androidamap URI passes the
	 * coordinates unchanged, and setPackage makes only that app receive the intent.
	 */
	protected void onGotGaode(double lat, double lon, String addr) {
		if (mSystem.isAvilible(mApp, "com.autonavi.minimap")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			String url = "androidamap://route/plan/?sourceApplication=" +  mApp.getString(R.string.app_name) +
					"&sid=BGVIS1&slat=0&sname=我的位置&dlat=" + lat + "&dlon=" + lon + "&dname=" + addr +
					"&dev=0&m=0&t=0&showType=1";
			intent.setData(Uri.parse(url));
			intent.setPackage("com.autonavi.minimap");
			mActivity.startActivity(intent);
		} else {
			mToast.showToast("您尚未安装高德地图");
		}
	}
	
	/**
	 * The destination is converted first because the URI declares coord_type bd09ll; it requests a
	 * driving route to addr at the converted latitude,longitude.
	 */
	protected void onGotBaidu(double lat, double lon, String addr) {
		if (mSystem.isAvilible(mApp, "com.baidu.BaiduMap")) {
			StringBuilder append = null;
			double[] gaodeToBaidu = onGaodeToBaidu(lat, lon);
			Intent intent = new Intent();
			append = new StringBuilder();
			append.append("baidumap://map/direction").append("?destination=name:");
			append.append(addr);
			append.append("|latlng:").append(gaodeToBaidu[0]).append(",");
			append.append(gaodeToBaidu[1]);
			append.append("&coord_type=bd09ll");
			append.append("&mode=driving");
			append.append("&src=andr.example.maps");
			intent.setData(Uri.parse(append.toString()));
			mActivity.startActivity(intent);
		} else {
			mToast.showToast("您尚未安装百度地图");
		}
	}
	
	/**
	 * 获取百度地图经纬度，返回 {纬度, 经度}
	 */
	private double[] onGaodeToBaidu(double gaode_lat, double gaode_lon) {
		// Rotates and scales the point in the (longitude, latitude) plane by tiny sine and cosine
		// terms, then adds 0.0060 and 0.0065; e.g. latitude 39.9 and longitude 116.4 give about
		// 39.906 and 116.406.
		double[] ds = new double[2];
		double x = gaode_lon, y = gaode_lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI);
		double bd_lat = z * Math.sin(theta) + 0.0060;
		double bd_lon = z * Math.cos(theta) + 0.0065;
		ds[0] = bd_lat;
		ds[1] = bd_lon;
		return ds;
	}



}
