/*
 * Builds the map markers for the users in PositionLogic's ordered user list and asks MapFragment
 * to redraw and recenter the map. The selected user's marker is always kept last in MarkerData's
 * list, and its id is passed to the fragment as the current one. onSetMarker rebuilds every marker
 * from the BillSize coordinates. onSetPageSelectMarker and onMarkerClick only move an existing
 * marker to the end, and onMarkerClick also tells the fragment which page to show. The constructor
 * reads the activity's logic, so the fragment must already be attached to PositionActivity.
 */
package com.lanvelin.position;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.location.LocationItem;
import com.amap.api.maps2d.model.LatLng;
import com.lanvelin.order.grab.MarkerData;
import com.lanvelin.order.grab.MarkerItem;
import com.lanvelin.order.select.user.BillSize;

import org.talbenor.data.TeamApplication;

public class MapLogic {

	private MapFragment mFragment;
	private PositionActivity mActivity;
	private PositionLogic mLogic;
	private MarkerData mMarkerData;
	private TeamApplication mApp;

	public MapLogic(MapFragment fragment) {
		mFragment = fragment;
		mActivity = (PositionActivity) fragment.getActivity();
		mLogic = mActivity.getLogic();
		mMarkerData = new MarkerData();
		mApp = (TeamApplication) mActivity.getApplication();
	}

	/**
	 * Users whose latitude or longitude is zero get no entry in the marker list. marker.index
	 * keeps each user's position in the user list. The first user (i == 0) is held back and
	 * appended after the loop, so it ends up last. If that user has no coordinates, user_id stays
	 * 0 and the map centers on locatItem instead, or on null when that is unset too.
	 */
	protected void onSetMarker(LocationItem locatItem) {
		mMarkerData.clearMarkerList();
		LatLng mLatLng = null;
		int user_id = 0;
		for (int i = 0; i < mLogic.getUserList().size(); i++) {
			int id = mLogic.getUserList().get(i);
			StaffItem item = mApp.getDepartData().getStaffMap(id);
			BillSize size = mLogic.getBillSizeMap(id);
			if (size.getLatitude() != 0 && size.getLongitude() != 0) {
				LatLng latLng = new LatLng(size.getLatitude(), size.getLongitude());
				MarkerItem marker = mMarkerData.getMarkers(id);
				marker.mLatLng = latLng;
				marker.url = item.getSurl();
				marker.index = i;
				if (i == 0) {
					mLatLng = latLng;
					user_id = id;
				} else {
					mMarkerData.addMarkerList(id);
				}
			}
		}

		if (mLatLng == null) {
			if (locatItem.getLatitude() != 0 && locatItem.getLongitude() != 0) {
				mLatLng = new LatLng(locatItem.getLatitude(), locatItem.getLongitude());
			}
		} else {
			mMarkerData.addMarkerList(user_id);
		}
		mFragment.onSetMarker(mMarkerData, user_id);
		mFragment.onNewLatLngZoom(mLatLng);
	}

	protected void onSetPageSelectMarker(int position) {
		if (position >= 0 && position < mLogic.getUserList().size()) {
			int id = mLogic.getUserList().get(position);
			MarkerItem item = mMarkerData.getMarkers(id);
			mMarkerData.removeMarkerList(id);
			mMarkerData.addMarkerList(id);
			mFragment.onSetMarker(mMarkerData, id);
			mFragment.onNewLatLngZoom(item.mLatLng);
		}
	}

	protected int getUserListItem(int position) {
		int id = 0;
		if (position >= 0 && position < mLogic.getUserList().size()) {
			id = mLogic.getUserList().get(position);
		}
		return id;
	}

	protected void onMarkerClick(String marker) {
		int id = mMarkerData.getMarkerIds(marker);
		if(id > 0) {
			MarkerItem item = mMarkerData.getMarkers(id);
			mMarkerData.removeMarkerList(id);
			mMarkerData.addMarkerList(id);
			mFragment.onSetMarker(mMarkerData, id);
			mFragment.onSetCurrent(item.index);
			mFragment.onNewLatLngZoom(item.mLatLng);
		}
	}

}
