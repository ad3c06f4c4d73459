/*
 * Holds the state behind the staff selection screen: the selected ids in a TreeData, per-user bill
 * and position data, the distance-sorted user list and the current search results. Start-up runs
 * two asynchronous steps, an optional POI lookup of the order address and a bill-count request
 * over TCP, and each sets its own flag when done. Whichever finishes second calls onShowDep to
 * compute distances and publish the sorted list. Selection changes from the list, search panel or
 * chosen-user grid go through TreeData and then refresh the activity and fragments.
 */
package com.lanvelin.order.select.user;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.cn.depart.DepartPackage;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeData;
import com.quadalix.service.R;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import org.talbenor.data.TeamApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderUserSelectLogic {

    /**
     * Mode values for show_type and fragment_type: type_pager shows the map fragment, type_list
     * the list fragment; fragment_type starts at 0, matching neither.
     */
    protected static final int type_pager = 1;
    protected static final int type_list = 2;

    private OrderUserSelectActivity mActivity;
    private TeamApplication mApp;
    private DepartPackage mPackage;

    private TreeData mTreeData;

    private int show_type;
    private int fragment_type;

    private final String addr;
    private double longitude;
    private double latitude;

    /**
     * Completion flags for the POI lookup and the bill-count load; the second of the two to finish
     * triggers onShowDep.
     */
    private boolean isSelectPoi;
    private boolean isBillCount;

    private UserMapFragment mMapFragment;
    private UserListFragment mListFragment;

    private OrderUserSelectReceiver mReceiver;

    /**
     * Insertion-ordered map of uid to BillSize, filled by the bill-count reply.
     */
    private LinkedHashMap<Integer,BillSize> mBillSizeMap;
    private ArrayList<Integer> mUserList;
    private ArrayList<Integer> mSearchList;

    public OrderUserSelectLogic(OrderUserSelectActivity mActivity){
        this.mActivity = mActivity;
        mApp = (TeamApplication) mActivity.getApplication();
        mPackage = DepartPackage.getInstance(mApp);

        mUserList = new ArrayList<Integer>();
        mSearchList = new ArrayList<Integer>();
        mBillSizeMap = new LinkedHashMap<Integer,BillSize>();

        mTreeData = new TreeData();

        mMapFragment = new UserMapFragment();
        mListFragment = new UserListFragment();

        // Ids passed in the launching intent start out selected; a missing extra leaves the
        // selection empty.
        ArrayList<Integer> mList = mActivity.getIntent().getIntegerArrayListExtra("SelectList");

        if(mList != null){
            mTreeData.addAllSelectList(mList);
        }

        addr = mActivity.getIntent().getStringExtra("addr");

        // Absent coordinates default to 0.0, which the code treats as no position.
        longitude = mActivity.getIntent().getDoubleExtra("longitude",0.0);

        latitude = mActivity.getIntent().getDoubleExtra("latitude",0.0);
    }

    protected ArrayList<Integer> getUserList(){
        return mUserList;
    }

    protected ArrayList<Integer> getSearchList(){
        return mSearchList;
    }

    protected TreeData getTreeData(){
        return mTreeData;
    }

    protected BillSize getBillSizeMap(int uid){
        // A missing uid yields a new, unstored BillSize, so values set on it are not kept.
        BillSize mSize = mBillSizeMap.get(uid);
        if(mSize == null){
            return new BillSize();
        }
        return mSize;
    }

    protected LatLng getLatLng(){
        // Both coordinates must be non-zero for a point, whereas onShowDep accepts either one
        // being non-zero.
        if(latitude != 0.0 && longitude != 0.0) {
            return new LatLng(latitude, longitude);
        }
        return null;
    }

    protected void onRegisterReceiver(){
        mReceiver = new OrderUserSelectReceiver(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.quadalix.service.data.JsonClient.Action");
        mFilter.addAction("com.quadalix.service.data.Location.Action");
        // The three-argument overload with RECEIVER_NOT_EXPORTED exists from API 33, so older
        // releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.registerReceiver(mReceiver, mFilter);
        }
    }

    protected void onUnRegisterReceiver(){
        // Must follow onRegisterReceiver; called from the activity's onDestroy.
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData(){

        onRegisterReceiver();
        show_type = type_list;

        // An address without coordinates must be looked up first, so the POI flag stays false
        // until the search callback; otherwise the given point is used at once.
        if(!TextUtils.isEmpty(addr) && longitude == 0.0 && latitude == 0.0){
            isSelectPoi = false;
            onKeySearchQuery(addr);
        }else{
            isSelectPoi = true;
        }
        // Opens in list mode; since fragment_type is still 0, onSetFragment adds the list
        // fragment.
        onSiftTitle(show_type);

        onHeadLoading();
    }

    protected void onHeadLoading(){
        // With staff present, the count request is sent and progress shown until onShowDep
        // delivers its list; with none, the bill flag is set at once and only the current fragment
        // is refreshed.
        if(mApp.getDepartData().getDepartStaffSize() > 0) {
            isBillCount = false;
            mActivity.onShowProgress();
            byte[] cbuf = mPackage.onGetUserHandleBillCount(mApp.getDepartData().getDepartStaff());
            mApp.getTcpManager().onAddSendData(false, cbuf);
        }else{
            isBillCount = true;
            onNotifyDataSetChanged();
        }
    }

    private void onKeySearchQuery(final String key){

        // Asks for the first page of up to five matches, not limited to a city.
        PoiSearch.Query query = new PoiSearch.Query(key, "", "");
        query.setPageSize(5);
        query.setPageNum(0);
        query.setCityLimit(false);
        PoiSearch poiSearch = new PoiSearch(mActivity, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                // Coordinates change only for a 1000 result code, a reply to this same key and at
                // least one POI, taking the first; any other outcome keeps the old 0.0 values.
                if(rCode == 1000){
                    if (poiResult != null && poiResult.getQuery() != null) {
                        PoiSearch.Query query = poiResult.getQuery();
                        if(key.equals(query.getQueryString())) {
                            ArrayList<PoiItem> poiList = poiResult.getPois();
                            if(poiList.size() > 0) {
                                PoiItem poiItem = poiList.get(0);
                                latitude = poiItem.getLatLonPoint().getLatitude();
                                longitude = poiItem.getLatLonPoint().getLongitude();
                            }
                        }
                    }
                }
                // The flag is set whatever the outcome, so a failed lookup still lets onShowDep
                // run, just with no origin point.
                isSelectPoi = true;
                if(isBillCount) {
                    onShowDep();
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }

    protected void onSiftPattern(){
        // Each tap switches to the other mode.
        if(show_type == type_list){
            onSiftTitle(type_pager);
        }else{
            onSiftTitle(type_list);
        }
    }

    protected void onSiftTitle(int type){
        show_type = type;
        if(type == type_pager){
            onSetFragment(type_pager);
        }else{
            onSetFragment(type_list);
        }
    }

    protected void onSetFragment(int type) {
        // Repeating the current mode does nothing; the fragment to hide is looked up before
        // fragment_type changes so it names the one on screen, and is null on the first call.
        if(fragment_type != type){
            Fragment mHideFragment = getFragment();
            switch (type){
                case type_pager:
                    fragment_type = type;
                    mMapFragment.onNotifyDataSelectSetChanged();
                    mActivity.onShowFragment(mMapFragment,mHideFragment);
                    // The pattern icon shows the mode a tap would switch to: the list logo in map
                    // mode, the map logo in list mode.
                    mActivity.onShowPatternResource(R.drawable.pattern_list_logo);
                    break;
                case type_list:
                    fragment_type = type;
                    onNotifyDataSetChanged();
                    mActivity.onShowFragment(mListFragment,mHideFragment);
                    mActivity.onShowPatternResource(R.drawable.pattern_map_logo);
                    break;
            }
        }
    }

    private Fragment getFragment(){
        switch (fragment_type){
            case type_pager:
                return mMapFragment;
            case type_list:
                return mListFragment;
        }
        return null;
    }

    private void onNotifyDataSetChanged(){
        // Refreshes only the fragment of the current mode, and nothing while fragment_type is 0.
        switch (fragment_type){
            case type_pager:
                mMapFragment.onNotifyDataSetChanged();
                break;
            case type_list:
                mListFragment.onNotifyDataSetChanged();
                break;
        }
    }

    protected void onRevTeamOrganization(String result) {

    }

    protected void onSearchList(String search){
        // Scans all staff from getDepartData, skipping ids in the optional list; a match is a
        // name, uid or either Sprll field containing the text, e.g. "02" matches uid 1023.
        if(!TextUtils.isEmpty(search)){
            mSearchList.clear();
            for(int i = 0; i < mApp.getDepartData().getDepartStaffSize(); i++){
                int uid = mApp.getDepartData().getDepartStaffItem( i );
                if(mTreeData.containsOptionalList( uid )){
                    continue;
                }
                StaffItem mItem = mApp.getDepartData().getStaffMap( uid );
                if(mItem.getUname().indexOf(search) != -1
                        || (mItem.getUid()+"").indexOf(search) != -1
                        || mItem.getSprll1().indexOf(search) != -1
                        || mItem.getSprll2().indexOf(search) != -1){
                    mSearchList.add( mItem.getUid() );
                }
            }
            // The no-result text shows only when a non-empty search finds nothing.
            int visibility = mSearchList.size() > 0 ? View.GONE : View.VISIBLE;
            mActivity.onShowVisibility(visibility);

            mActivity.onNotifySearchDataSetChanged();

        }else{
            // Empty text just clears the results and leaves the no-result text as it was.
            mSearchList.clear();
            mActivity.onNotifySearchDataSetChanged();
        }
    }

    private boolean isStaffSelect(int StaffId){
        return mTreeData.containsOptionalList(StaffId) || mTreeData.containsSelectList(StaffId);
    }

    protected void onPicItemClick(int posision){
        // The position indexes the selection list shown in the grid, so the uid at that position
        // is removed.
        mTreeData.removeSelectList(mTreeData.getSelectListItem(posision));
        mListFragment.onRemoveChanged();
        mMapFragment.onNotifyDataSelectSetChanged();
    }

    protected void onSearchItemClick(int posision){
        int UId = mSearchList.get(posision);
        // Ids in the optional list cannot be toggled; since they return here, isStaffSelect below
        // in effect tests the selection list only.
        if(mTreeData.containsOptionalList(UId)){
            return;
        }
        if(isStaffSelect(UId)){
            mTreeData.removeSelectList(UId);
        }else{
            mTreeData.addSelectList(UId);
        }
        mListFragment.onRemoveChanged();
        mActivity.onNotifySearchDataSetChanged();
        mActivity.onNotifyDataSetAddChanged();
    }

    /**
     * Same toggle as onSearchItemClick, but refreshes the map fragment and the chosen-user grid
     * rather than the list fragment and search results.
     */
    protected void onClickOrder(int UId) {
        if(mTreeData.containsOptionalList(UId)){
            return;
        }
        if(isStaffSelect( UId )){
            mTreeData.removeSelectList(UId);
        }else{
            mTreeData.addSelectList(UId);
        }
        mMapFragment.onNotifyDataSelectSetChanged();
        mActivity.onNotifyDataSetAddChanged();
    }

    protected void onRevGetUserHandleBillCount(String result ){
        // Parses the reply into mBillSizeMap, then completes the bill half of the start-up pair;
        // the list fragment is refreshed either way.
        mPackage.onRevGetUserHandleBillCount(result,mBillSizeMap);
        isBillCount = true;
        if(isSelectPoi) {
            onShowDep();
        }
        mListFragment.onNotifyDataSetChanged();
    }

    private void onShowDep(){

        Observable.create(new Observable.OnSubscribe<ArrayList<Integer>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Integer>> subscriber) {

                LatLng mLatLng = null;

                // An origin exists if either coordinate is non-zero, e.g. latitude 0.0 with
                // longitude 121.5.
                if(longitude != 0.0 || latitude != 0.0) {
                    mLatLng = new LatLng( latitude, longitude );
                }
                ArrayList<Integer> mSizeList = new ArrayList<Integer>();

                for(int i = 0; i < mApp.getDepartData().getDepartStaffSize(); i++){
                    int uid = mApp.getDepartData().getDepartStaffItem(i);
                    BillSize mSize = getBillSizeMap(uid);
                    // Users without a stored position get -1 and are left out of the result; users
                    // with one are kept, with distance -1 when there is no origin.
                    if( mSize.getLatitude() == 0.0 && mSize.getLongitude() == 0.0){
                        mSize.setDistance(-1.0f);
                    }else{
                        if(mLatLng != null) {
                            mSize.setDistance(AMapUtils.calculateLineDistance(mLatLng,
                                    new LatLng(mSize.getLatitude(), mSize.getLongitude())));
                        }else{
                            mSize.setDistance(-1.0f);
                        }
                        mSizeList.add(uid);
                    }
                }
                // Sorted nearest first only when an origin exists; otherwise the list keeps staff
                // order. An exception from the sort is ignored and the list is still delivered.
                if(mLatLng != null) {
                    try {
                        Collections.sort(mSizeList, new DistanceComparator(OrderUserSelectLogic.this));
                    }catch (Exception e){

                    }
                }
                // The work runs on the io scheduler and the result arrives on the main thread,
                // where the progress dialog is closed and mUserList is replaced.
                subscriber.onNext(mSizeList);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ArrayList<Integer>>() {
                    @Override
                    public void call(ArrayList<Integer> uLists) {
                        mActivity.onCancelProgress();
                        mUserList.clear();
                        mUserList.addAll(uLists);
                        mMapFragment.onNotifyDataSetChanged();
                    }
                });
    }

    protected void onClickSave(){
        mActivity.onClickSave(mTreeData.getSelectList());
    }
}
