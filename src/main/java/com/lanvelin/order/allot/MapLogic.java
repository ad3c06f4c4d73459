/*
 * Picks markers and camera targets for MapFragment from the activity's AllotOrderLogic. It keeps a
 * MarkerData whose list order sets the drawing order, and the selected bill is always moved to the
 * end. A latitude or longitude of 0 counts as having no position.
 */
package com.lanvelin.order.allot;

import com.amap.api.maps2d.model.LatLng;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.grab.MarkerData;
import com.lanvelin.order.grab.MarkerItem;

public class MapLogic {

	private AllotOrderActivity mActivity;
	private AllotOrderLogic mLogic;
	private MarkerData mMarkerData;
	private MapFragment mFragment;

	public MapLogic(MapFragment mFragment) {
		super();
		this.mFragment = mFragment;
		this.mActivity = (AllotOrderActivity) mFragment.getActivity();
		this.mLogic = mActivity.getLogic();
		this.mMarkerData = new MarkerData();
	}

	protected void onNewLatLngZoom(){
		// Both coordinates must be non-zero, otherwise the camera is not moved.
		if(mLogic.getLocationItem().getLatitude() != 0 && mLogic.getLocationItem().getLongitude() != 0){
			LatLng latLng = new LatLng(mLogic.getLocationItem().getLatitude(), mLogic.getLocationItem().getLongitude());
			mFragment.onNewLatLngZoom(latLng);
		}
	}

	protected void onSetMarker(){
		// The marker list is rebuilt from scratch; MarkerItem entries from getMarkers are reused
		// and their fields are overwritten.
		mMarkerData.clearMarkerList();
		LatLng latLng = null;
		int bill_id = 0;
		for(int i = 0; i < mLogic.getBillList().size(); i++){
			int id = (Integer) mLogic.getBillList().get(i);
			OrderItem item = mLogic.getOrderData().getOrderMap(id);
			if(item.getLatitude() != 0 && item.getLongitude() != 0){
				LatLng mLatLng = new LatLng(item.getLatitude(), item.getLongitude());
				MarkerItem mMarkerItem = mMarkerData.getMarkers(id);
				mMarkerItem.mLatLng = mLatLng;
				// index records the bill's position in the list, which is also its pager page.
				mMarkerItem.index = i;
				// Only the bill at list position 0 is selected. If that bill has no coordinates,
				// nothing is selected, bill_id stays 0 and the camera falls back to the user's
				// location.
				if(i == 0){
					latLng = mLatLng;
					bill_id = id;
				}else{
					mMarkerData.addMarkerList(id);
				}
			}
		}

		if(latLng == null){
			if(mLogic.getLocationItem().getLatitude() != 0 && mLogic.getLocationItem().getLongitude() != 0){
				latLng = new LatLng(mLogic.getLocationItem().getLatitude(), mLogic.getLocationItem().getLongitude());
			}
		}else{
			// The selected first bill is added after all the others, so it is drawn last.
			mMarkerData.addMarkerList(bill_id);
		}

		mFragment.onSetMarker(mMarkerData, bill_id);
		mFragment.onNewLatLngZoom(latLng);
	}

	protected void onSetPageSelectMarker(int position){
		// Out-of-range positions are ignored.
		if(position >= 0 && position < mLogic.getBillList().size()){
			int bill_id = (Integer) mLogic.getBillList().get(position);
			MarkerItem mMarkerItem = mMarkerData.getMarkers(bill_id);
			// Removing and re-adding moves the bill to the end, so it is drawn last as the
			// selected marker.
			mMarkerData.removeMarkerList(bill_id);
			mMarkerData.addMarkerList(bill_id);
			mFragment.onSetMarker(mMarkerData, bill_id);
			// If this bill has no coordinates the position is null, and the fragment leaves the
			// camera where it is.
			mFragment.onNewLatLngZoom(mMarkerItem.mLatLng);
		}
	}

	protected void onMarkerClick(String id){
		int bill_id = mMarkerData.getMarkerIds(id);
		// Only positive bill ids are acted on.
		if(bill_id > 0){
			MarkerItem mMarkerItem = mMarkerData.getMarkers(bill_id);
			mMarkerData.removeMarkerList(bill_id);
			mMarkerData.addMarkerList(bill_id);
			mFragment.onSetMarker(mMarkerData, bill_id);
			// Moves the pager to this bill's page. If the page changes, the pager's onPageSelected
			// then runs onSetPageSelectMarker, which redraws the markers again and also moves the
			// camera.
			mFragment.onSetCurrent(mMarkerItem.index);
		}
	}
}
