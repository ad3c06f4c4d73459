/*
 * Holds the picker's state and drives the activity's searches and list refreshes. That state is
 * the geocoded location, the nearby and keyword POI lists, the selected row and the province from
 * the last fix. A fix, a user camera move or a search pick first clears the location, index and
 * nearby list. The activity's map callbacks then feed results back through onRegeocodeSearched,
 * onSetPoiList and onSetKeySearch. index counts rows the way the adapter does, with 0 as the
 * geocoded header and n as POI n-1.
 */
package com.obdevan.local;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.quadalix.cn.location.LocationItem;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class LocalSelectLogic {

	private LocalSelectActivity mActivity;
	private TeamApplication mApp;
	
	private ArrayList<PoiItem> mLocalList;
	private ArrayList<PoiItem> mSearchList;
	
	private LocalSelectReceiver mReceiver;
	
	/**
	 * Selected main-list row, -1 for none.
	 */
	private int index;
	private LocationItem mItem;
	
	/**
	 * Empty until the first fix; passed as the city for keyword searches.
	 */
	private String province = "";
	
	public LocalSelectLogic(LocalSelectActivity mActivity){
		this.mActivity = mActivity;
		mApp = (TeamApplication) mActivity.getApplication();
		mLocalList = new ArrayList<PoiItem>();
		mSearchList = new ArrayList<PoiItem>();
	}
	
	protected ArrayList<PoiItem> getLocalList() {
		return mLocalList;
	}
	
	protected ArrayList<PoiItem> getSearchList() {
		return mSearchList;
	}

	protected LocationItem getLocationItem() {
		return mItem;
	}

	protected int getIndex() {
		return index;
	}
	
	protected void onRegisterReceiver(){
		mReceiver = new LocalSelectReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quadalix.service.data.Location.Action");
		// From Tiramisu on, the receiver is registered as not exported, so it is not open to
		// broadcasts from other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, intentFilter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	protected void onInitData(){
		onRegisterReceiver();
		// Clears state and asks the app's location manager for a fix, which arrives later by
		// broadcast.
		onStartLocation();
	}
	
	protected void onSearchList(String search){
		mSearchList.clear();
		mActivity.onKeySearchQuery(search, province);
		mActivity.onNotifySearchSetChanged();
	}
	
	protected void onItemClick(int position){
		index = position;
		mActivity.onNotifyDataSetChanged();
		// Row 0 pans to the geocoded address if one exists; other rows pan to POI position-1. The
		// pan does not set isQuery, so the list is kept.
		if(position == 0){
			if(mItem != null){
				LatLng mTarget = new LatLng(mItem.getLatitude(), mItem.getLongitude());
				mActivity.animateCamera(mTarget);
			}
		}else{
			PoiItem mItem = mLocalList.get(position - 1);
			LatLng mTarget = new LatLng(mItem.getLatLonPoint().getLatitude(), mItem.getLatLonPoint().getLongitude());
			mActivity.animateCamera(mTarget);
		}
	}
	
	protected void onSearchItemClick(int position){
		PoiItem mItem = mSearchList.get(position);
		mActivity.onGoneSearchLayout();
		mActivity.onReturnAnimation();
		// The old location and nearby list are cleared at once; the camera finish from
		// onSearchLocation then geocodes the picked POI.
		this.mItem = null;
		index = -1;
		mLocalList.clear();
		mActivity.onNotifyDataSetChanged();
		LatLng mTarget = new LatLng(mItem.getLatLonPoint().getLatitude(), mItem.getLatLonPoint().getLongitude());
		mActivity.onSearchLocation(mTarget);
	}
	
	protected void onStartLocation(){
		mItem = null;
		index = -1;
		mLocalList.clear();
		mActivity.onNotifyDataSetChanged();
		mApp.getLocationManager().onStartLocation();
	}
	
	protected void onGetLocation(LocationItem mItem){
		// Saved before the clear so later keyword searches use it as their city.
		province = mItem.getProvince();
		this.mItem = null;
		index = -1;
		mLocalList.clear();
		mActivity.onNotifyDataSetChanged();
		
		LatLng mTarget = new LatLng(mItem.getLatitude(), mItem.getLongitude());
		mActivity.onGetLocation(mTarget);
	}
	
	protected void onSetPoiList(ArrayList<PoiItem> list){
		mLocalList.clear();
		mLocalList.addAll(list);
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onSetKeySearch(ArrayList<PoiItem> list){
		mSearchList.clear();
		mSearchList.addAll(list);
		mActivity.onNotifySearchSetChanged();
	}
	

	protected void onCameraChange(LatLng mTarget) {
		mItem = null;
		index = -1;
		mLocalList.clear();
		// Until the geocode returns, the list shows only a blank header row.
		mActivity.onGeocoder(mTarget);
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onRegeocodeSearched(RegeocodeResult result){
		// Coordinates come from the query point, so the header row keeps the exact camera center.
		double latitude = result.getRegeocodeQuery().getPoint().getLatitude();
		double longitude = result.getRegeocodeQuery().getPoint().getLongitude();
		String address = result.getRegeocodeAddress().getFormatAddress();
		// The header row is selected by default, so OK works right after a geocode.
		index = 0;
		mItem = new LocationItem();
		mItem.setAddress(address);
		mItem.setLatitude(latitude);
		mItem.setLongitude(longitude);
		mActivity.onNotifyDataSetChanged();
		LatLonPoint point = new LatLonPoint(latitude, longitude);
		mActivity.onPointSearchQuery(point);
	}

	protected void onSelect(){
		// Accepts a POI row, or the header when an address exists; with index -1 nothing happens.
		// A POI's snippet becomes the address.
		if(index > 0 || (index == 0 && mItem != null)){
			LocationItem mSelect = new LocationItem();
			if(index == 0){
				mSelect.setAddress(mItem.getAddress());
				mSelect.setLatitude(mItem.getLatitude());
				mSelect.setLongitude(mItem.getLongitude());
				mSelect.setTitle(mItem.getTitle());
			}else{
				PoiItem mPoi = mLocalList.get(index - 1);
				mSelect.setAddress(mPoi.getSnippet());
				mSelect.setLatitude(mPoi.getLatLonPoint().getLatitude());
				mSelect.setLongitude(mPoi.getLatLonPoint().getLongitude());	
				mSelect.setTitle(mPoi.getTitle());
			}
			mActivity.onSelectLocation(mSelect);
		}
	}
}
