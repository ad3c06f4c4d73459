/*
 * Keeps the map's markers in step with the bill list held by the activity's grab-order logic.
 * onSetMarker rebuilds the marker order from that list, skipping orders with no coordinates, and
 * appends the first bill last. onSetPageSelectMarker and onMarkerClick move one bill to the end of
 * that order and ask the fragment to redraw. The single MarkerData instance lives as long as this
 * object, so each bill's MarkerItem is reused across calls. The constructor needs the fragment to
 * be attached to a GrabOrderActivity already.
 */
package com.lanvelin.order.grab;

import com.amap.api.maps2d.model.LatLng;
import com.lanvelin.order.OrderItem;

public class MapLogic {
	
	private GrabOrderLogic mLogic;
	
	private GrabOrderActivity mActivity;
	
	private MapFragment mFragment;
	
	private MarkerData mMarkerData = null;

	public MapLogic(MapFragment mFragment) {
		this.mFragment = mFragment;
		this.mActivity = (GrabOrderActivity)mFragment.getActivity();
		this.mLogic = mActivity.getLogic();
		this.mMarkerData = new MarkerData();
	}

	protected void onNewLatLngZoom() {
		LatLng latLng = null;
		// A zero latitude or longitude counts as "no location", and then the camera is not moved
		// at all.
		if(mLogic.getLocationItem().getLatitude() != 0 && mLogic.getLocationItem().getLongitude() != 0){
			latLng = new LatLng(mLogic.getLocationItem().getLatitude(), mLogic.getLocationItem().getLongitude());
			mFragment.onNewLatLngZoom(latLng);
		}
	}
	
	protected void onSetMarker(){
		// Only the draw order is cleared; cached MarkerItem objects survive and keep their marker,
		// index and coordinates from earlier calls.
		mMarkerData.clearMarkerList();
		int first_bill_id = 0;
		LatLng latLng = null;
		LatLng latLng2 = null;
		for(int i = 0; i < mLogic.getBillList().size();i++){
			int bill_id = mLogic.getBillList().get(i);
			OrderItem item = mLogic.getOrderData().getOrderMap(bill_id);
			if(item.getLatitude() != 0 && item.getLongitude() != 0){
				latLng2 = new LatLng(item.getLatitude(), item.getLongitude());
				MarkerItem markerItem = mMarkerData.getMarkers(bill_id);
				markerItem.mLatLng = latLng2;
				markerItem.index = i;
				// Bill 0 is held back so it can be appended after every other bill; if bill 0 has
				// no coordinates, first_bill_id stays 0 and latLng stays null.
				if(i == 0){
					first_bill_id = bill_id;
					latLng = latLng2;
				}else {
					mMarkerData.addMarkerList(bill_id);
				}
			}
		}
		// the first order is appended after all others
		if(latLng == null){
			// When bill 0 has no coordinates, the camera falls back to the user's own location; if
			// that is zero too, latLng is null when it is passed to the fragment.
			if(mLogic.getLocationItem().getLatitude() != 0 && mLogic.getLocationItem().getLongitude() != 0){
				latLng = new LatLng(mLogic.getLocationItem().getLatitude(), mLogic.getLocationItem().getLongitude());
			}
		}else {
			mMarkerData.addMarkerList(first_bill_id);
		}
		mFragment.onSetMarker(mMarkerData, first_bill_id);
		mFragment.onNewLatLngZoom(latLng);
	}
	
	protected void onSetPageSelectMarker(int item){
		// An out-of-range page index does nothing.
		if(item >= 0 && item < mLogic.getBillList().size()){
			int bill_id = mLogic.getBillList().get(item);
			// getMarkers creates an empty item when the bill has none yet, and its mLatLng is then
			// null.
			MarkerItem markerItem = mMarkerData.getMarkers(bill_id);
			// Removing and then re-adding moves the bill to the end of the order, e.g. [5, 7, 3]
			// with 7 selected becomes [5, 3, 7].
			mMarkerData.removeMarkerList(bill_id);
			mMarkerData.addMarkerList(bill_id);
			mFragment.onSetMarker(mMarkerData, bill_id);
			mFragment.onNewLatLngZoom(markerItem.mLatLng);
		}
	}
	
	protected void onMarkerClick(String marker_id){
		// An unknown marker id maps to 0, so only positive bill ids are acted on.
		int bill_id = mMarkerData.getMarkerIds(marker_id);
		if(bill_id > 0){
			MarkerItem markerItem = mMarkerData.getMarkers(bill_id);
			mMarkerData.removeMarkerList(bill_id);
			mMarkerData.addMarkerList(bill_id);
			mFragment.onSetMarker(mMarkerData, bill_id);
			// index is the bill's position in the bill list as recorded by onSetMarker, so the
			// current page can follow the tapped marker.
			mFragment.onSetCurrent(markerItem.index);
		}
	}
	
}
