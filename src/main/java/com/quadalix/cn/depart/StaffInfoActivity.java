/*
 * Shows one staff member's profile card and turns taps into actions. The activity only binds views
 * and routes events. StaffInfoLogic, created last in init, owns the StaffItem, fills the views
 * through the onShow*, displayImage and onSetVisibility callbacks, and performs every action. One
 * inner listener handles taps on the header, contact fields and avatar, plus the item choices of
 * the LongClickDialog, and it dispatches on view id. The logic's broadcast receiver is registered
 * in init and unregistered in onDestroy, so both calls must stay paired with the activity
 * lifecycle.
 */
package com.quadalix.cn.depart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.obdevan.glide.RoundedCornersTransformation;

public class StaffInfoActivity extends MyActivity {

    private TextView set_text, staff_title_text, department_text, user_name_text, position_text;
    private TextView email_text, tele_text, phone_text;
    private ImageView head_image;

    private LongClickDialog mLongClickDialog;

    private StaffInfoListener listener;
    private StaffInfoLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_staff_info);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded whatever the request code; StaffInfoLogic uses the result code to
        // decide whether to re-request the profile or close this screen.
        mLogic.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in init; without this the receiver would outlive the
        // activity.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){

        set_text = (TextView) findViewById(R.id.set_text);
        staff_title_text = (TextView) findViewById(R.id.staff_title_text);
        head_image = (ImageView) findViewById(R.id.head_image);
        department_text = (TextView) findViewById(R.id.department_text);
        user_name_text = (TextView) findViewById(R.id.user_name_text);
        position_text = (TextView) findViewById(R.id.position_text);
        email_text = (TextView) findViewById(R.id.email_text);
        tele_text = (TextView) findViewById(R.id.tele_text);
        phone_text = (TextView) findViewById(R.id.phone_text);

        // A single listener handles every click wired below and the dialog's item callbacks; ids
        // not matched in its switch statements are ignored.
        listener = new StaffInfoListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.save_data_image).setOnClickListener(listener);
        phone_text.setOnClickListener(listener);
        findViewById(R.id.send_msg_text).setOnClickListener(listener);
        email_text.setOnClickListener(listener);
        tele_text.setOnClickListener(listener);
        phone_text.setOnClickListener(listener);
        head_image.setOnClickListener(listener);
        set_text.setOnClickListener(listener);

        mLongClickDialog = new LongClickDialog(this, listener);

        // The logic is created only after all views are bound, because initData immediately calls
        // back into the onShow* and displayImage methods, which dereference those fields.
        mLogic = new StaffInfoLogic(this);
        mLogic.onRegisterReceiver();
        mLogic.initData();
    }

    protected void onSetVisibility(int visibility){
        set_text.setVisibility(visibility);
    }

    /**
     * Loads the avatar with Glide and shows the default head drawable while loading, when the uri
     * is null and when loading fails. It caches the source data on disk and then applies a
     * rounded-corner transform.
     */
    protected void displayImage(String uri) {
        Glide.with(this).load(uri)
                .placeholder(R.drawable.user_head_default).fallback(R.drawable.user_head_default)
                .error(R.drawable.user_head_default).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new RoundedCornersTransformation(this, 4, 0)).into(head_image);
    }

    /**
     * Puts the full name in the detail row and a shortened form in the title. A name over four
     * characters keeps its first four plus an ellipsis, e.g. "Alexandria" becomes "Alex...". name
     * must be non-null, since length() is called on it.
     */
    protected void onShowUserName(String name){

        String substring = name;
        if (name.length() > 4){
            substring = name.substring(0, 4) + "...";
        }
        staff_title_text.setText(substring);
        user_name_text.setText(name);
    }

    protected void onShowDepartment(String department){
        department_text.setText(department);
    }

    protected void onShowPosition(String position){
        position_text.setText(position);
    }

    protected void onShowTele(String tele){
        tele_text.setText(tele);
    }

    protected void onShowPhone(String phone){
        phone_text.setText(phone);
    }

    protected void onShowEmail(String email){
        email_text.setText(email);
    }

    /**
     * The view id is passed as RowId so that onListItemDialog can tell which field the chosen item
     * belongs to.
     */
    protected void onShowDialog(long RowId, ListDialogData data){
        mLongClickDialog.onShowDialog(RowId, data);
    }

    private class StaffInfoListener  implements View.OnClickListener, View.OnLongClickListener, LongClickDialog.OnListItemDialogListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){

                case R.id.set_text:

                    mLogic.onGotEmpInfo();

                    break;

                case R.id.back_image:

                    finish();

                    break;

                case R.id.save_data_image:

                    mLogic.onSaveAndroid();

                    break;

                case R.id.tele_text:
                // A plain tap on either number opens the same action dialog as a long press, via
                // StaffInfoLogic.onLongClick.
                case R.id.phone_text:

                    mLogic.onLongClick(v.getId());

                    break;

                case R.id.send_msg_text:

                    mLogic.onSendMsg();

                    break;

                case R.id.email_text:

                    mLogic.onGotEmail();

                    break;

                case R.id.head_image:

                    mLogic.onStartPic();

                    break;
            }
        }

        @Override
        public boolean onLongClick(View v) {

            mLogic.onLongClick(v.getId());

            return false;
        }

        @Override
        public void onListItemDialog(long RowId, int type, String title){

            // RowId carries the int view id given to onShowDialog, so narrowing it back to int
            // loses nothing. The type values match those added by StaffInfoLogic.onLongClick: the
            // tele field offers 5 (dial) and 7 (copy), and the phone field also offers 6 (SMS).
            switch ((int)RowId){

                case R.id.tele_text:

                    switch (type){

                        case 5:

                            mLogic.onGotTele();

                            break;

                        case 7:

                            mLogic.onCopyTele();

                            break;
                    }

                    break;

                case R.id.phone_text:

                    switch (type){

                        case 5:

                            mLogic.onGotPhone();

                            break;

                        case 6:

                            mLogic.onGotSMS();

                            break;

                        case 7:

                            mLogic.onCopyPhone();

                            break;
                    }

                    break;
            }

        }

    }

}
