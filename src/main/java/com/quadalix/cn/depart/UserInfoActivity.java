/*
 * Shows the current user's profile fields and round head picture, and hands every user action to a
 * UserInfoLogic instance. init wires one UserInfoListener to the view clicks and to Bitmap_Menu
 * selections. It then creates the logic object and calls initData, which fills the screen back
 * through the onShow* methods and displayImage. Results from screens the logic starts come back
 * through onActivityResult and are forwarded unchanged, so the logic can refresh single fields
 * later.
 */
package com.quadalix.cn.depart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.menu.Bitmap_Menu;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.obdevan.glide.CropCircleTransformation;

public class UserInfoActivity extends MyActivity{

    /**
     * One listener instance serves both view clicks and Bitmap_Menu item callbacks, so all input
     * reaches the same dispatch code.
     */
    private UserInfoListener listener;

    private TextView name_text,department_text,position_text,email_text,phone_text,
            account_text,team_id_text,team_name_text,role_id_text,tele_text;
    private ImageView head_image;
    private TextView save_text;

    private Bitmap_Menu mBitmap_Menu;
    /**
     * Root view kept from onCreate because Bitmap_Menu is built with it in init.
     */
    private View mView;
    private UserInfoLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating manually instead of passing the layout id keeps a reference to the root for
        // mView.
        setContentView(mView = View.inflate(this, R.layout.activity_user_info, null));
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The logic decides by request code and result code what to refresh; mLogic is created
        // during onCreate, before any result can arrive.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    private void init(){
        listener = new UserInfoListener();

        save_text = (TextView) findViewById(R.id.save_text);
        head_image = (ImageView) findViewById(R.id.head_image);

        name_text = (TextView) findViewById(R.id.name_text);
        account_text = (TextView) findViewById(R.id.account_text);
        team_name_text = (TextView) findViewById(R.id.team_name_text);
        team_id_text = (TextView) findViewById(R.id.team_id_text);
        role_id_text = (TextView) findViewById(R.id.role_id_text);
        department_text = (TextView) findViewById(R.id.department_text);
        position_text = (TextView) findViewById(R.id.position_text);
        email_text = (TextView) findViewById(R.id.email_text);
        phone_text = (TextView) findViewById(R.id.phone_text);
        tele_text = (TextView) findViewById(R.id.tele_text);

        findViewById(R.id.back_image).setOnClickListener(listener);
        save_text.setOnClickListener(listener);
        findViewById(R.id.pic_layout).setOnClickListener(listener);

        head_image.setOnClickListener(listener);
        name_text.setOnClickListener(listener);
        email_text.setOnClickListener(listener);
        phone_text.setOnClickListener(listener);
        tele_text.setOnClickListener(listener);

        // Menu choices come back through listener.onMenuItemClick, which passes only the index on
        // to the logic.
        mBitmap_Menu = new Bitmap_Menu(this, mView, listener);

        // The logic must be created after every text view is looked up, because initData
        // immediately calls the onShow* methods that set text on them.
        mLogic = new UserInfoLogic(this);
        mLogic.initData();
    }

    protected void onShowNicker(String nicker){
        name_text.setText(nicker);
    }

    protected void onShowAccount(String account){
        account_text.setText(account);
    }

    protected void onShowTeamName(String team_name){
        team_name_text.setText(team_name);
    }

    protected void onShowTeamId(String team_id){
        team_id_text.setText(team_id);
    }

    protected void onShowRole(String role){
        role_id_text.setText(role);
    }

    protected void onShowDepartment(String department){
        department_text.setText(department);
    }

    protected void onShowPosition(String position){
        position_text.setText(position);
    }

    protected void onShowEmail(String email){
        email_text.setText(email);
    }

    protected void onShowPhone(String phone){
        phone_text.setText(phone);
    }

    protected void onShowtTele(String tele){
        tele_text.setText(tele);
    }

    /**
     * Glide shows the default head while loading, when the url is null (fallback) and when loading
     * fails. It caches the source data on disk and crops the result to a circle before putting it
     * into head_image.
     */
    protected void displayImage(String url){
        Glide.with(this)
                .load(url)
                .placeholder(R.drawable.head_default)
                .fallback(R.drawable.head_default)
                .error(R.drawable.head_default)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new CropCircleTransformation(this))
                .into(head_image);
    }

    /**
     * Shows or hides the save button; the argument is a View visibility constant.
     */
    protected void setVisibility(int visibility){
        save_text.setVisibility(visibility);
    }

    class UserInfoListener implements View.OnClickListener, OnMenuItemClickListener{

        @Override
        public void onMenuItemClick(String bag_name, int index) {
            // The menu name is ignored; index 0 and 1 pick the album or camera path in
            // UserInfoLogic.onMenuItemClick.
            mLogic.onMenuItemClick(index);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                // head_image has its own listener, so a tap on it opens the large gallery view
                // rather than the pic_layout menu used to change the picture.
                case R.id.head_image:
                    mLogic.onStartPic();
                    break;
                case R.id.pic_layout:
                    mBitmap_Menu.showMenu("");
                    break;
                case R.id.name_text:
                    mLogic.onGotName();
                    break;
                case R.id.email_text:
                    mLogic.onGotEmail();
                    break;
                case R.id.phone_text:
                    mLogic.onGotPhone();
                    break;
                case R.id.tele_text:
                    mLogic.onGotTele();
                default:
                    break;
            }

        }

    }

}
