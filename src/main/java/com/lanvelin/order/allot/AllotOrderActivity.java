/*
 * Hosts the order-allotment screen. It binds the title, the three day tabs and the map/list
 * toggle, then hands all data work to an AllotOrderLogic created in init, which calls back into
 * the protected onShow* methods to update the views. Clicks on every control, and the progress
 * dialog's cancel, go through one inner GrabOrderListener. The logic's broadcast receiver is
 * registered during onCreate and unregistered in onDestroy, and activity results are forwarded to
 * the logic unchanged. onShowFragment swaps a map or list fragment into the content area.
 */
package com.lanvelin.order.allot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class AllotOrderActivity extends MyFragmentActivity{

    /**
     * The three day images mark the selected tab, and pattern_image toggles between map and list
     * mode.
     */
    private ImageView today_image, tomorrow_image, tomorrow_to_image, pattern_image;
    private TextView title_text, today_text, tomorrow_text, tomorrow_to_text;

    /**
     * Created in init, so onActivityResult and onDestroy both rely on onCreate having run first.
     */
    private AllotOrderLogic mLogic;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_allot);

        // init looks up views in this layout, so it must follow setContentView.
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; the logic branches on resultCode alone and never reads
        // requestCode.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly instead of going through super, so this key never
        // pops the back-stack entries that onShowFragment pushes.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy; the receiver was registered by onInitData during
        // onCreate.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){
        title_text = (TextView) findViewById(R.id.title_text);

        tomorrow_text = (TextView) findViewById(R.id.tomorrow_text);
        tomorrow_image = (ImageView) findViewById(R.id.tomorrow_image);

        today_text = (TextView) findViewById(R.id.today_text);
        today_image = (ImageView) findViewById(R.id.today_image);

        tomorrow_to_text = (TextView) findViewById(R.id.tomorrow_to_text);
        tomorrow_to_image = (ImageView) findViewById(R.id.tomorrow_to_image);

        pattern_image = (ImageView) findViewById(R.id.pattern_image);

        // One listener instance serves every clickable view and also the progress dialog's cancel
        // callback.
        GrabOrderListener listener = new GrabOrderListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.title_layout).setOnClickListener(listener);
        findViewById(R.id.tomorrow_layout).setOnClickListener(listener);
        findViewById(R.id.today_layout).setOnClickListener(listener);
        findViewById(R.id.tomorrow_to_layout).setOnClickListener(listener);
        pattern_image.setOnClickListener(listener);

        mProgressDialog = new ProgressDialog(this, listener);

        // The logic is built only after all views are bound, because onInitData immediately calls
        // back into onShowTitle, onShowType and onShowFragment.
        mLogic = new AllotOrderLogic(this);
        mLogic.onInitData();
    }

    protected void onShowTitle(String addr_text){
        String show_text = addr_text;
        // Titles longer than 8 characters are cut to the first 7 plus "...", so "ABCDEFGHIJ"
        // becomes "ABCDEFG..."; a title of exactly 8 characters is shown whole.
        if(addr_text.length() > 8){
            show_text = addr_text.substring(0, 7) + "...";
        }
        title_text.setText(show_text);
    }

    protected void onShowPatternResource(int resid){
        pattern_image.setImageResource(resid);
    }

    protected void onShowFragment(Fragment mShowFragment, Fragment mHideFragment){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A fragment that is already attached is not added again; its onResume is called directly
        // to refresh it instead.
        if(!mShowFragment.isAdded()){
            ft.add(R.id.activity_layout, mShowFragment);
        }else{
            mShowFragment.onResume();
        }

        // Each switch is pushed on the back stack, and commitAllowingStateLoss lets the switch go
        // through even after the activity state has been saved.
        ft.addToBackStack(null);
        // mHideFragment is null on the first switch, when no mode has been shown yet.
        if(mHideFragment != null){
            ft.hide(mHideFragment);
        }
        ft.show(mShowFragment);
        ft.commitAllowingStateLoss();
    }

    protected AllotOrderLogic getLogic(){
        return mLogic;
    }

    protected void onShowTomorrow(String tomorrow){
        tomorrow_text.setText(tomorrow);
    }

    protected void onShowToday(String today){
        today_text.setText(today);
    }

    protected void onShowTomorrowTo(String tomorrow_to){
        tomorrow_to_text.setText(tomorrow_to);
    }

    /**
     * All three markers are hidden first, so only the marker for type 0, 1 or 2 shows; any other
     * value leaves none visible.
     */
    protected void onShowType(int type){
        today_image.setVisibility(View.GONE);
        tomorrow_image.setVisibility(View.GONE);
        tomorrow_to_image.setVisibility(View.GONE);
        switch (type) {
            case 0:
                today_image.setVisibility(View.VISIBLE);
                break;
            case 1:
                tomorrow_image.setVisibility(View.VISIBLE);
                break;
            case 2:
                tomorrow_to_image.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    protected void onShowProgressDialog(int resid) {
        mProgressDialog.showDialog("", resid);
    }

    protected void onCancelProgressDialog() {
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing(){
        return mProgressDialog.isShowing();
    }



    /**
     * Routes clicks by view id to the logic. The day tabs set the logic's selected list before
     * moving the tab marker, and both use the same values 0, 1 and 2.
     */
    class GrabOrderListener implements View.OnClickListener, ProgressDialog.CancelListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.pattern_image:
                    mLogic.onSiftPattern();
                    break;
                case R.id.title_layout:
                    mLogic.onGotLocal();
                    break;
                case R.id.today_layout:
                    mLogic.onShowType(0);
                    onShowType(0);
                    break;
                case R.id.tomorrow_layout:
                    mLogic.onShowType(1);
                    onShowType(1);
                    break;
                case R.id.tomorrow_to_layout:
                    mLogic.onShowType(2);
                    onShowType(2);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCancel(String tag) {
            mProgressDialog.cancelDialog();
        }

    }

    /**
     * Converts density-independent pixels to pixels, rounding half up for positive values. For
     * example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int dip2px(Context context, float dipValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5f);
    }

}
