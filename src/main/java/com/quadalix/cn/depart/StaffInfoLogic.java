/*
 * Drives the staff profile screen from a StaffItem taken from the launching intent's "staff_item"
 * extra. initData first paints that cached item and then sends a profile request through the app's
 * TCP manager. The reply arrives as a broadcast to StaffInfoReceiver, which calls
 * onRevEmployeInfo; that method updates mItem via DepartPackage and repaints. onRegisterReceiver
 * must therefore run before initData so the reply is not missed, and onUnRegisterReceiver must run
 * once when the activity is destroyed. The remaining methods turn user actions into intents for
 * the dialer, SMS, mail, contacts, gallery and edit screens, and all of them read the shared
 * mItem.
 */
package com.quadalix.cn.depart;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import com.quadalix.cn.news.StaffNewsActivity;
import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.cn.teammanager.EmpInfoActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.service.R;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class StaffInfoLogic {

    private TeamApplication mApp;
    private DepartPackage mPackage;
    private StaffInfoActivity mActivity;
    private StaffInfoReceiver mReceiver;

    private StaffItem mItem;
    private ClipboardManager cmb;

    public StaffInfoLogic(StaffInfoActivity mStaffInfo){
        this.mActivity = mStaffInfo;
        this.mApp = (TeamApplication) mStaffInfo.getApplication();
        mPackage = DepartPackage.getInstance(mApp);
        // The intent must carry this item, because later methods dereference mItem without a null
        // check.
        mItem = mActivity.getIntent().getParcelableExtra("staff_item");

        cmb = (ClipboardManager) mStaffInfo.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    protected void onRegisterReceiver(){
        mReceiver = new StaffInfoReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void  initData(){

        onShowData();

        byte[] bytes = mPackage.getStaffInfoJson(mItem.getUid());
        // The request is queued after the cached data is shown, so the screen is not blank while
        // waiting for the reply.
        mApp.getTcpManager().onAddSendData(false, bytes);

        // The edit entry is shown only when the caller passed is_edit=true and the user either
        // holds role right 11 or is marked admin in the team info (is_admin == 1). In every other
        // case it is hidden.
        if (mActivity.getIntent().getBooleanExtra("is_edit", false)){

            if(RoleClient.onGetRole(mApp).containsRightList(11) || mApp.getTeamInfo().getIs_admin() == 1){

                mActivity.onSetVisibility(View.VISIBLE);
            }else {

                mActivity.onSetVisibility(View.GONE);
            }
        }else{
            mActivity.onSetVisibility(View.GONE);
        }
    }

    private void onShowData(){

        mActivity.onShowUserName(mItem.getUname());

        // When the item carries no department name, the name is looked up by dep_id in the
        // application's department data.
        if (TextUtils.isEmpty(mItem.getDepart_name())){
            DepartItem departMap = mApp.getDepartData().getDepartMap(mItem.getDep_id());
            mActivity.onShowDepartment(departMap.getDname());
        }else {
            mActivity.onShowDepartment(mItem.getDepart_name());
        }

        mActivity.onShowPosition(mItem.getJob());

        mActivity.onShowTele(mItem.getTele());

        mActivity.onShowPhone(mItem.getPhone());

        mActivity.onShowEmail(mItem.getEmail());

        mActivity.displayImage(mItem.getSurl());

    }

    protected void onGotPhone(){

        if (!TextUtils.isEmpty(mItem.getPhone())){
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mItem.getPhone()));
            mActivity.startActivity(intent);
        }
    }

    protected void onGotTele(){

        if (!TextUtils.isEmpty(mItem.getTele())){
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mItem.getTele()));
            mActivity.startActivity(intent);
        }
    }

    protected void onGotSMS(){

        if (!TextUtils.isEmpty(mItem.getPhone())){

            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mItem.getPhone()));
            mActivity.startActivity(intent);
        }
    }

    protected void onSendMsg(){

        // A missing "uid" extra compares as 0. When the caller's uid equals this staff member's,
        // the screen is simply finished instead of opening another StaffNewsActivity for the same
        // person.
        if (mActivity.getIntent().getIntExtra("uid", 0) == mItem.getUid()){

            mActivity.finish();
        }else {
            Intent intent = new Intent(mActivity, StaffNewsActivity.class);
            intent.putExtra("StaffId", mItem.getUid());
            mActivity.startActivity(intent);
        }

    }

    protected void onRevEmployeInfo(String json){

        // onRevGetEmployeeInfo receives mItem, and a result below 20000 counts as success; only
        // then is the view repainted from mItem.
        if (mPackage.onRevGetEmployeeInfo(json, mItem) < 20000){
            onShowData();
        }
    }

    /**
     * Opens the gallery on a single entry at index 0 that holds the big and small avatar URLs; the
     * "head" extra is passed alongside the PicData bundle.
     */
    protected void onStartPic(){

        Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
        PicData data = new PicData();

        ArrayList<ImageUrlItem> list = new ArrayList<>();
        ImageUrlItem item = new ImageUrlItem();
        item.setBig_pic_url(mItem.getBig_pic());
        item.setSmall_pic_url(mItem.getSurl());
        list.add(item);

        data.setIndex(0);
        data.setImageUrls(list);

        Bundle bundle = new Bundle();
        bundle.putParcelable("picData", data);

        intent.putExtras(bundle);
        intent.putExtra("head", true);
        mActivity.startActivity(intent);
    }

    protected void onLongClick(int id){

        // No dialog appears for an empty number. The tele dialog offers items 5 and 7, and the
        // phone dialog offers 5, 6 and 7. StaffInfoActivity's onListItemDialog maps these codes
        // back to actions, so both places must change together.
        switch (id){

            case R.id.tele_text:

                if (!TextUtils.isEmpty(mItem.getTele())){

                    ListDialogData data = new ListDialogData();
                    data.setTitle(mItem.getTele());
                    data.addNameList(5);

                    data.addNameList(7);
                    mActivity.onShowDialog(id, data);
                }

                break;

            case R.id.phone_text:

                if (!TextUtils.isEmpty(mItem.getPhone())){

                    ListDialogData data = new ListDialogData();
                    data.setTitle(mItem.getPhone());
                    data.addNameList(5);

                    data.addNameList(6);
                    data.addNameList(7);
                    mActivity.onShowDialog(id, data);
                }

                break;
        }
    }

    protected void onCopyPhone(){
        cmb.setText(mItem.getPhone());
    }

    protected void onCopyTele(){
        cmb.setText(mItem.getTele());
    }

    protected void onGotEmail(){

        if (!TextUtils.isEmpty(mItem.getEmail())){

            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + mItem.getEmail()));
            mActivity.startActivity(Intent.createChooser(intent, "请稍等..."));
        }
    }

    protected void onSaveAndroid(){

        // Each Insert key is put twice, and the later putExtra replaces the earlier value. So the
        // contact form receives the mobile number as PHONE and the tele number as SECONDARY_PHONE.
        Intent android = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        android.putExtra(ContactsContract.Intents.Insert.NAME, mItem.getUname());
        android.putExtra(ContactsContract.Intents.Insert.PHONE, ContactsContract.Data.DATA1);
        android.putExtra(ContactsContract.Intents.Insert.PHONE, mItem.getPhone());
        android.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER);
        android.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, mItem.getTele());

        mActivity.startActivity(android);
    }

    protected void onGotEmpInfo(){

        Intent intent = new Intent(mActivity, EmpInfoActivity.class);
        intent.putExtra("uid", mItem.getUid());
        // Request code 1 is not checked on return; onActivityResult acts only on the result code.
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){

        // Result 10045 re-sends the profile request so that the reply repaints the edited data,
        // and 10048 closes this screen. Any other result is ignored.
        if (resultCode == 10045){

            byte[] bytes = mPackage.getStaffInfoJson(mItem.getUid());
            mApp.getTcpManager().onAddSendData(false, bytes);

        }else if (resultCode == 10048){
            mActivity.finish();
        }
    }

}
