/*
 * Holds the facility record being created and drives the create flow for FacCreateActivity. The
 * constructor seeds the serial from the launching intent's "code" extra. onInitData then loads the
 * stored field configuration, lets the activity lay out its rows, registers the broadcast receiver
 * and shows the serial. Date and picker callbacks write into the record and send formatted text
 * back to the activity. onCreateFacility validates the typed fields, copies them into the record
 * and queues the encoded request on the TCP manager. The reply reaches onRevCreateFacility through
 * FacCreateReceiver, which either closes the screen or reports the error.
 */
package com.obdevan.fac.create;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.join.JoinSDidActivity;
import com.obdevan.cus.CusItem;
import com.obdevan.cus.CusPackage;
import com.obdevan.fac.FacItem;
import com.obdevan.fac.FacPackage;
import com.obdevan.fac.FacTypeItem;

import java.util.ArrayList;
import java.util.Calendar;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.DateLogic;
import org.talbenor.system.UserConfig;

public class FacCreateLogic {

    private FacCreateActivity mActivity;
    private TeamApplication mApp;
    private DateLogic mDateLogic;
    private FacCreateReceiver mReceiver;
    private FacPackage mPackage;
    /**
     * A single record filled across all picks and the submit; dates are stored in seconds.
     */
    private FacItem mFacItem;
    private TeamToast mToast;
    /**
     * Filled by onInitData from the stored config, then handed to the activity.
     */
    private ArrayList<FacTypeItem> mFacTypeList;

    public FacCreateLogic(FacCreateActivity activity) {
        this.mActivity = activity;
        this.mApp = (TeamApplication) activity.getApplication();
        this.mPackage = FacPackage.getInstance(mApp);
        this.mFacItem = new FacItem();
        this.mToast = TeamToast.getToast(activity);
        this.mDateLogic = new DateLogic(mApp);
        this.mFacTypeList = new ArrayList<FacTypeItem>();

        String code = activity.getIntent().getStringExtra("code");
        if(!TextUtils.isEmpty(code)){
            mFacItem.setSerial(code);
        }
    }

    /**
     * Starting date for the picker: the stored value when positive, otherwise the app's current
     * time. A value of 0 means no date has been chosen yet.
     */
    protected long getSellDate(){
        if(mFacItem.getSell_date()>0){
            return mFacItem.getSell_date();
        }else{
            return mApp.getSystermTime();
        }
    }

    protected long getLeaveDate(){
        if(mFacItem.getLeave_date()>0){
            return mFacItem.getLeave_date();
        }else{
            return mApp.getSystermTime();
        }
    }

    protected long getWarrantyDate(){
        if(mFacItem.getWarranty_period()>0){
            return mFacItem.getWarranty_period();
        }else{
            return mApp.getSystermTime();
        }
    }

    /**
     * Listens for the JSON client action. This must run before onUnRegisterReceiver, which uses
     * mReceiver.
     */
    protected void onRegisterReceiver() {
        mReceiver = new FacCreateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, intentFilter);
    }

    protected void onUnRegisterReceiver() {
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onInitData() {
        // The config is looked up per user and then per team, so each user and team pair has its
        // own field list.
        UserConfig userConfig = UserConfig.getIntence(mApp, mApp.getUserInfo().getUser_id());
        String str = userConfig.getFac(mApp.getTeamInfo().getTeam_id());
        // The list must be filled before the activity reads it on the next line.
        mPackage.onRevGetFacilityFieldsList(str,mFacTypeList);
        mActivity.onSetShowData(mFacTypeList);
        onRegisterReceiver();
        mActivity.onShowSerial(mFacItem.getSerial());
    }

    /**
     * Stores the chosen day as local midnight in seconds and shows it as yyyy-MM-dd.
     */
    protected void onDateLeave(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        // Calendar.set keeps the millisecond field from getInstance, and dividing by 1000 drops
        // it. For example, 1700000000123 ms becomes 1700000000 s, and multiplying back gives
        // 1700000000000 ms for formatting.
        long time = calendar.getTimeInMillis() / 1000;
        mFacItem.setLeave_date(time);
        time = time * 1000;
        String date = mDateLogic.getDate(time, "yyyy-MM-dd");
        mActivity.onShowLeave(date);
    }

    protected void onDateSell(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        long time = calendar.getTimeInMillis() / 1000;
        mFacItem.setSell_date(time);
        time = time * 1000;
        String date = mDateLogic.getDate(time, "yyyy-MM-dd");
        mActivity.onShowSell(date);
    }

    protected void onDateWarranty(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        long time = calendar.getTimeInMillis() / 1000;
        mFacItem.setWarranty_period(time);
        time = time * 1000;
        String date = mDateLogic.getDate(time, "yyyy-MM-dd");
        mActivity.onShowWarranty(date);
    }

    protected void onDateBuyDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, 0, 0, 0);
        long time = calendar.getTimeInMillis() / 1000;
        mFacItem.setBuy_date(time);
        time = time * 1000;
        String date = mDateLogic.getDate(time, "yyyy-MM-dd");
        mActivity.onShowBuyDate(date);
    }

    /**
     * All three pickers use request code 1; onActivityResult tells them apart by result code.
     */
    protected void onGotCus(){
        Intent intent = new Intent(mActivity, CusSActivity.class);
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onGotDid(){
        Intent intent = new Intent(mActivity, JoinSDidActivity.class);
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onGotUser(){
        Intent intent = new Intent(mActivity, SearchUserActivity.class);
        mActivity.startActivityForResult(intent, 1);
    }

    /**
     * Name and serial are required and checked in that order, so only the first missing one is
     * reported. The other fields may be empty and are copied as given.
     */
    protected void onCreateFacility(String name,String serial,String cus_edit,String brand,String category,
                                    String model,String remark,String addr){
        if(TextUtils.isEmpty(name)){
            mToast.showToast("设备名称不能为空");
        }else if(TextUtils.isEmpty(serial)){
            mToast.showToast("设备编号不能为空");
        }else{
            // The typed serial replaces any serial seeded from the intent.
            mFacItem.setFname(name);
            mFacItem.setSerial(serial);
            mFacItem.setCname(cus_edit);
            mFacItem.setBrand(brand);
            mFacItem.setCategory(category);
            mFacItem.setModel(model);
            mFacItem.setRemark(remark);
            mFacItem.setDetail_addr(addr);

            onCreateFacility();
        }

    }

    /**
     * Shows the progress dialog, then queues the encoded record. The dialog stays up until the
     * reply arrives or the user cancels it.
     */
    protected void onCreateFacility(){
        mActivity.onShowProgressDialog();
        byte[] data = mPackage.onCreateFacility(mFacItem);
        mApp.getTcpManager().onAddSendData(false, data);
    }


    protected void onRevCreateFacility(String json) {
       // The fid is read before the result check but stored only on success.
       int fid = mPackage.getFid(json);
        mActivity.onCancelProgressDialog();
        int result = mPackage.getJsonResult(json);
        // Codes below 20000 mean success. 20046 is reported as a duplicate serial, and any other
        // code as a generic failure. On success, the facility list and customer groups are
        // requested again before the screen closes.
        if (result < 20000) {
            mFacItem.setFid(fid);
            mToast.showToast("创建成功");
           byte[] bytes = mPackage.onGetFacList();
            mApp.getTcpManager().onAddSendData(false, bytes);
            byte[] data = CusPackage.getInstance(mApp).onGetCustomerGroup();
            mApp.getTcpManager().onAddSendData(false, data);
            mActivity.finish();
        }else if(result == 20046){
            mToast.showToast("设备编号已存在");
        }else {
            mToast.showToast("创建失败");
        }
    }

    /**
     * 12030 comes from CusSActivity and 10082 from SearchUserActivity. 10106 carries a department
     * id under "Did". Any other result code changes nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==12030){
            // Only the customer's name is shown. It reaches the record through cus_edit on submit.
            CusItem cusItem = data.getParcelableExtra("cus_item");
            mActivity.onShowCname(cusItem.getCname());
        }else if(resultCode==10082){
            // The id defaults to 0 if absent and is stored before the staff name is looked up.
            int staffId = data.getIntExtra("Staff_Id",0);
            mFacItem.setOwner_id(staffId);
            StaffItem staffItem = mApp.getDepartData().getStaffMap(staffId);
            mActivity.onShowUser(staffItem.getUname());
        }else if (resultCode==10106){
            int did = data.getIntExtra("Did",0);
            mFacItem.setOwner_did(did);
            DepartItem departItem = mApp.getDepartData().getDepartMap(did);
            mActivity.onShowDid(departItem.getDname());
        }
    }
}
