/*
 * Lets the user pick a place on an AMap 2D map and hands it to subclasses through
 * onSelectLocation. Location fixes arrive through LocalSelectLogic and move the camera. When a
 * camera move finishes after a fix, a search pick or a user touch, the center is reverse-geocoded
 * and then searched for nearby POIs. Those POIs fill the main list under a header row for the
 * geocoded address. Keyword search lives in a ViewStub panel, inflated on first use, that appears
 * once the data layout has slid up. The activity, its inner listener and the logic share state
 * through fields such as isQuery, key, marker and mListener, and the logic calls back into the
 * protected methods here.
 */
package com.obdevan.local;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.location.LocationItem;
import com.quadalix.service.R;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public abstract class LocalSelectActivity extends MyActivity{
	
	private TextView title_text;
	private ViewStub search_stub;
	private ListView data_list;
	private LinearLayout data_layout;
	
	private EditText search_edit;
	private ListView search_data_list;
	
	private LocalSelectLogic mLogic;
	private MapView mapView;
	private View search_layout;
	private LocalSelectAdapter mAdapter;
	private LocalSelectListener listener;
	private SearchAdapter mSearchAdapter;
	
	private AMap aMap;
	private UiSettings mUiSettings;
	private MarkerOptions markerOption;
	/**
	 * Set by activate and cleared by deactivate; onGetLocation uses it only while it is non-null,
	 * so at most one fix is pushed to the map per activation.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	
	private GeocodeSearch geocoderSearch;
	private PoiSearch poiSearch;
	
	/**
	 * True from the moment the data layout starts sliding up until the search panel is closed; the
	 * back key checks it.
	 */
	private boolean isSearch;
	/**
	 * Marks that the next finished camera move should trigger a reverse geocode. Map touches and
	 * programmatic moves from a fix or a search pick set it, and every camera finish clears it.
	 */
	private boolean isQuery;
	private PoiSearch.Query query;
	/**
	 * Latest keyword sent to search; keyword results whose query string differs from it are
	 * dropped as stale.
	 */
	private String key = "";

	
	/**
	 * Null until the first fix or search pick, and camera finishes are ignored while it is null.
	 */
	private Marker marker; //标记点
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_select);
		mapView = (MapView) findViewById(R.id.map_view);
		// The map must get onCreate before init asks it for the AMap; the other lifecycle calls
		// are forwarded in the methods below.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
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
		// Unregistered before super.onDestroy, pairing the registration made by onInitData during
		// init.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
		if(marker != null){
			marker.destroy();
		}
		mapView.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// While the search panel is shown, back closes it and slides the list down instead of
			// leaving; returning false without calling super keeps the activity open.
			if(isSearch){
				onGoneSearchLayout();
				onReturnAnimation();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void init() {
		mLogic = new LocalSelectLogic(this);
		data_layout = (LinearLayout)findViewById(R.id.data_layout);
		search_stub = (ViewStub)findViewById(R.id.search_stub);
		
		data_list = (ListView)findViewById(R.id.data_list);
		// A transparent selector; the adapter's check image marks the selected row instead.
		data_list.setSelector(new ColorDrawable(0));
		title_text = (TextView) findViewById(R.id.title_text);
		listener = new LocalSelectListener();
		
		findViewById(R.id.back_text).setOnClickListener(listener);
		findViewById(R.id.ok_text).setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		mAdapter = new LocalSelectAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setMyLocationButtonEnabled(true);
			mUiSettings.setZoomControlsEnabled(false);
			markerOption = new MarkerOptions();
			markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_logo));
		}
		// Starts zoomed far out; this first camera finish arrives while marker is null, so it
		// triggers no geocode.
		aMap.animateCamera(CameraUpdateFactory.zoomTo(3));
		aMap.setInfoWindowAdapter(listener);// 设置自定义InfoWindow样式
		aMap.setOnMapTouchListener(listener);
		aMap.setLocationSource(listener);// 设置定位监听
		aMap.setOnCameraChangeListener(listener);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(listener);
		// Enabling the location layer makes the map call activate on the listener, which restarts
		// location through the logic.
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		
		// Registers the location receiver and requests a fix; the fix comes back through
		// LocalSelectReceiver.
		mLogic.onInitData();
	}
	
	/**
	 * Called when OK is pressed with a row selected, with a new LocationItem built from either the
	 * geocoded header row or a POI.
	 */
	public abstract void onSelectLocation(LocationItem item);
	
	/**
	 * One object handles clicks, the slide animation, search text, list taps, the location source,
	 * POI and geocode callbacks and map touches, so every callback works on the activity's shared
	 * fields.
	 */
	class LocalSelectListener 
		implements View.OnClickListener,Animation.AnimationListener,TextWatcher,AdapterView.OnItemClickListener,AMap.InfoWindowAdapter,
		LocationSource, PoiSearch.OnPoiSearchListener,AMap.OnCameraChangeListener,GeocodeSearch.OnGeocodeSearchListener,
		AMap.OnMapTouchListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok_text:
				mLogic.onSelect();
				break;
				
			case R.id.back_text:
				finish();
				break;
				

			case R.id.search_layout:
				// Only starts the slide; the search panel is shown in onAnimationEnd.
				onShowTopAnimation();
				break;
				
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				break;
			}
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Only the slide-up animation gets this listener, so the panel appears after the list
			// has moved up and never after the return slide.
			onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Every edit, including clearing the field in onGoneSearchLayout, starts a fresh
			// keyword search.
			mLogic.onSearchList(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Both lists share this listener, so the source list is told apart by view id; on the
			// data list, position 0 is the header row.
			int id = arg0.getId();
			switch(id){
			case R.id.data_list:
				mLogic.onItemClick(arg2);
				break;
				
			case R.id.search_data_list:
				mLogic.onSearchItemClick(arg2);
				break;
			}
		}

		@Override
		public View getInfoContents(Marker arg0) {
			return null;
		}

		@Override
		public View getInfoWindow(Marker arg0) {
			return null;
		}

		@Override
		public void deactivate() {
			mListener = null;
		}

		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			// Kept until onGetLocation pushes the first fix, which then calls deactivate itself.
			mListener = listener;
			mLogic.onStartLocation();	
		}

		@Override
		public void onPoiItemSearched(PoiItem arg0, int arg1) {
		}

		@Override
		public void onPoiSearched(PoiResult result, int rCode) {
			// Only result code 1000 is handled. An empty query string means a nearby search from
			// onPointSearchQuery. A keyword result is kept only if it still equals key, so a late
			// reply for an older keyword, or one arriving after the field was cleared and key
			// became empty, is discarded.
			if (rCode == 1000) {
				if (result != null && result.getQuery() != null) {
					PoiSearch.Query query = result.getQuery();
					if (!TextUtils.isEmpty(query.getQueryString())) {
						if (key.equals(query.getQueryString())) {
							mLogic.onSetKeySearch(result.getPois());
						}
					} else{
						mLogic.onSetPoiList(result.getPois());
					}
				}
			}
		}

		@Override
		public void onCameraChange(CameraPosition arg0) {
		}

		@Override
		public void onCameraChangeFinish(CameraPosition arg0) {
			LatLng mTarget = aMap.getCameraPosition().target;
			if(marker != null){
				// Only a touch, a fix or a search pick sets isQuery. Panning after a list-row tap
				// therefore just moves the pin and keeps the current list.
				if (isQuery) {
					mLogic.onCameraChange(mTarget);
				}
				// The pin is recreated at the new center instead of being moved.
				marker.remove();
				marker = aMap.addMarker(markerOption);
				marker.setPosition(mTarget);
			}
			// Reset even when marker is null, so a touch before the first fix does not carry over
			// to a later move.
			isQuery = false;
		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {

		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// Only code 1000 with an address is passed on; otherwise the list stays as
			// onCameraChange cleared it.
			if (rCode == 1000 && result != null) {
				if (result.getRegeocodeAddress() != null) {
					mLogic.onRegeocodeSearched(result);
				}
			}
		}

		@Override
		public void onTouch(MotionEvent arg0) {
			// Any touch marks the next camera finish as a user move that needs a new geocode.
			isQuery = true;
		}
	}
	
	public void onShowTitle(String title){
		title_text.setText(title);
	}
	
	/**
	 * Slides the data layout up by 44dp over 300ms and holds it there; isSearch is set at once,
	 * before the animation ends.
	 */
	public void onShowTopAnimation(){
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 
				-new PictureLogic().dip2px(this, 44));
		animation.setDuration(300);
		animation.setFillAfter(true);
		data_layout.startAnimation(animation);
		animation.setAnimationListener(listener);
		isSearch = true;
	}
	
	/**
	 * Mirror of onShowTopAnimation, from -44dp back to 0. It sets no listener, so no panel is
	 * shown.
	 */
	protected void onReturnAnimation(){
		TranslateAnimation animation = new TranslateAnimation(0, 0,
				-new PictureLogic().dip2px(this, 44), 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		data_layout.startAnimation(animation);
		isSearch = false;
	}
	
	protected void onGoneSearchLayout(){
		// Null until the stub is first inflated, so closing before the first open does nothing.
		if (search_layout != null) {
			search_layout.setVisibility(View.GONE);
			// Clearing the text fires onTextChanged, which empties the search list and resets key.
			search_edit.setText("");
			hideSoftInput();
		}
	}
	
	private void onShowSearchLayout(){
		if (search_layout != null) {
			search_layout.setVisibility(View.VISIBLE);
		} else {
			// The stub is inflated on first use; later calls only make the panel visible again.
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			search_data_list.setSelector(new ColorDrawable(0));
			mSearchAdapter = new SearchAdapter(this, mLogic);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		// Empties old results; with an empty key no request is sent.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	
	private void showSoftInput(){
		AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
	}
	
	protected void hideSoftInput(){
		AndroidSystem.getInstance().onHideInputKeyboard(this, search_edit);
	}
	
	protected void onPointSearchQuery(LatLonPoint point){
		// Empty keyword and type, so the search returns any POIs around the point.
		PoiSearch.Query query = new PoiSearch.Query("", "");// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(listener);
		// Bounded to a radius of 5000 around the point. Results come to onPoiSearched with an
		// empty query string, which routes them to the nearby list.
		poiSearch.setBound(new PoiSearch.SearchBound(point, 5000));//设置周边搜索的中心点以及区域
		poiSearch.searchPOIAsyn();// 异步搜索
	}
	
	protected void onKeySearchQuery(String key, String city) {
		// Stored before the request so onPoiSearched can match the reply; an empty key sends
		// nothing.
		this.key = key;
		// city is the province saved from the last fix, and stays empty before any fix.
		query = new PoiSearch.Query(key, "", city);// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示POI搜索区域（空字符串代表全国）
		query.setPageSize(20);// 设置每页最多返回多少条poiitem
		query.setPageNum(0);// 设置查第一页
		query.setCityLimit(false);//是否将范围限定在当前城市
		poiSearch = new PoiSearch(this, query);
		poiSearch.setOnPoiSearchListener(listener);
		if(!TextUtils.isEmpty(key))
			poiSearch.searchPOIAsyn();// 异步搜索
	}
	
	/**
	 * Ignored unless the map has activated this location source and has not yet received a fix.
	 */
	protected void onGetLocation(LatLng mTarget){
		if(mListener != null){
			if(marker == null)
				marker = aMap.addMarker(markerOption);
			// Makes the camera finish from the animation below run a reverse geocode at the fix.
			isQuery = true;
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mTarget, 16));
			// Feeds the fix to the map's location layer as an AMapLocation carrying only latitude
			// and longitude.
			AMapLocation location = new AMapLocation("");
			location.setLatitude(mTarget.latitude);
			location.setLongitude(mTarget.longitude);
			mListener.onLocationChanged(location);
			// Drops mListener, so later broadcasts no longer move the camera until the map
			// activates again.
			listener.deactivate();
		}
	}
	
	/**
	 * Like onGetLocation but without the location layer; used after picking a keyword result.
	 */
	protected void onSearchLocation(LatLng mTarget){
		if(marker == null)
			marker = aMap.addMarker(markerOption);
		isQuery = true;
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mTarget, 16));
	}
	
	protected void animateCamera(LatLng mTarget){
		// Pans without changing zoom or setting isQuery, so no new geocode follows.
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(mTarget));
	}
	
	protected void onGeocoder(LatLng mTarget) {
		LatLonPoint point = new LatLonPoint(mTarget.latitude, mTarget.longitude);
		// Radius 1000 with the AMap coordinate type; the result arrives in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(point, 1000, GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onNotifySearchSetChanged(){
		mSearchAdapter.notifyDataSetChanged();
	}
	
	protected void onSetAllGesturesEnabled(boolean is){
		mUiSettings.setAllGesturesEnabled(is);
	}
}
