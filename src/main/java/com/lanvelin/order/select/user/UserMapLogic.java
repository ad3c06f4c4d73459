/*
 * Builds the map's marker set from the activity logic's user list, using each user's bill-size
 * coordinates, and decides the selected user and the camera target. The selection is expressed as
 * list order in MarkerData: the selected user is removed and appended so it sits last, and then
 * the fragment redraws. A page change and a marker click both go through this same
 * reorder-and-redraw path.
 */
package com.lanvelin.order.select.user;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.location.LocationItem;
import com.amap.api.maps2d.model.LatLng;
import com.lanvelin.order.grab.MarkerData;
import com.lanvelin.order.grab.MarkerItem;

import org.talbenor.data.TeamApplication;

public class UserMapLogic {

    private OrderUserSelectActivity mActivity;
    private UserMapFragment mFragment;
    private OrderUserSelectLogic mLogic;
    private TeamApplication mApp;
    private MarkerData mMarkerData;

    public UserMapLogic(UserMapFragment fragment){
        mFragment = fragment;
        mActivity = (OrderUserSelectActivity) fragment.getActivity();
        mLogic = mActivity.getLogic();
        mMarkerData = new MarkerData();
        mApp = (TeamApplication) mActivity.getApplication();
    }

    protected void onSetMarker(){
        // The marker order list is rebuilt from scratch on each call, while per-user marker items
        // are fetched by user id and their fields overwritten.
        mMarkerData.clearMarkerList();
        LatLng mLatLng = null;
        int bill_id = 0;
        for(int i = 0; i < mLogic.getUserList().size(); i++){
            int user_id = mLogic.getUserList().get(i);
            StaffItem staff = mApp.getDepartData().getStaffMap(user_id);
            BillSize billSize = mLogic.getBillSizeMap(user_id);
            // A user whose latitude or longitude is exactly 0 gets no position and so no marker.
            if(billSize.getLatitude() != 0 && billSize.getLongitude() != 0) {
                LatLng latLng = new LatLng(billSize.getLatitude(), billSize.getLongitude());
                MarkerItem item = mMarkerData.getMarkers(user_id);
                item.mLatLng = latLng;
                item.url = staff.getSurl();
                item.index = i;
                // Only the user at index 0 can start as selected. That user is held back and
                // appended after the loop so it ends last. For users [7, 9, 4], all located, the
                // list becomes [9, 4, 7] with bill_id 7. If user 0 has no location, nothing is
                // selected, bill_id stays 0, and the camera falls back to the app's location.
                if(i == 0){
                    mLatLng = latLng;
                    bill_id = user_id;
                }else{
                    mMarkerData.addMarkerList(user_id);
                }
            }
        }
        if(mLatLng == null){
            LocationItem location = mApp.getLocationItem();
            if(location.getLatitude() != 0 && location.getLongitude() != 0){
                mLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }else{
            mMarkerData.addMarkerList(bill_id);
        }
        // The pages are refreshed first, then the markers are drawn with the chosen selection,
        // then the camera moves.
        mFragment.onNotifyDataSelectSetChanged();
        mFragment.onSetMarker(mMarkerData, bill_id);
        mFragment.onNewLatLngZoom(mLatLng);
    }

    protected void onSetPageSelectMarker(int position) {
        // A position outside the user list is ignored.
        if(position >= 0 && position < mLogic.getUserList().size()) {
            int user_id = mLogic.getUserList().get(position);
            MarkerItem item = mMarkerData.getMarkers(user_id);
            mMarkerData.removeMarkerList(user_id);
            mMarkerData.addMarkerList(user_id);
            mFragment.onSetMarker(mMarkerData, user_id);
            mFragment.onNewLatLngZoom(item.mLatLng);
        }
    }

    /**
     * Returns 0 for an out-of-range position, which the photo callback compares against marker
     * ids.
     */
    protected int getUserListItem(int position){
        if(position >= 0 && position < mLogic.getUserList().size()){
            return mLogic.getUserList().get(position);
        }
        return 0;
    }

    protected void onMarkerClick(String marker_id){
        int user_id = mMarkerData.getMarkerIds(marker_id);
        // Only a positive user id proceeds. After reordering and redrawing, the pager is moved to
        // the user's list index so the card matches the clicked marker.
        if(user_id > 0) {
            MarkerItem item = mMarkerData.getMarkers(user_id);
            mMarkerData.removeMarkerList(user_id);
            mMarkerData.addMarkerList(user_id);
            mFragment.onSetMarker(mMarkerData, user_id);
            mFragment.onSetCurrent(item.index);
            mFragment.onNewLatLngZoom(item.mLatLng);
        }
    }
}
