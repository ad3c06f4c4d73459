/*
 * Guide screen for users who are not logged in: a two-page ViewPager with a dot that slides to the
 * current page, plus login and register buttons that WelcomeLogic turns into LoginActivity or
 * RegisterActivity started for a result. On first use it shows a consent dialog linking to the
 * user agreement and privacy screens, and stores acceptance in the "Privacy" preferences. It reads
 * the launch intent, and any later one, for the reason the user was sent here and explains it in
 * an ExistDialog. WelcomeLogic registers its receiver during init and unregisters it in onDestroy.
 */
package com.quadalix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.login.ExistDialog;
import com.quadalix.cn.login.LoginPackage;
import com.quadalix.service.R;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class WelcomeActivity extends Activity {

    /**
     * Pixel distance the dot moves per page, read from the dot_left dimension.
     */
    private int offset;
    /**
     * Page the dot currently sits at; moveCursorTo animates from here.
     */
    private int curPos = 0;

    private TeamApplication mApp;
    private LoginPackage mPackage;
    private ExistDialog mExistDialog;
    private WelcomeLogic mLogic;

    private ImageView curDot;
    private ViewPager mViewPager;
    private ArrayList<View> guides = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_tabx);
        init();
        showProtocolAlert();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 130001 from the login or register screen closes this guide screen as well.
        if(130001 == resultCode){
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Back kills the whole process instead of finishing this activity.
            android.os.Process.killProcess(android.os.Process.myPid());
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration made through onInitData in init; unregistering a receiver
        // that was never registered throws.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent changes what getIntent returns, so onShowLogin reads the new intent's extras
        // rather than those of the first launch.
        setIntent(intent);
        onShowLogin();
    }

    //显示用户服务协议与隐私政策
    private void showProtocolAlert() {
        SharedPreferences sharedPreferences = getSharedPreferences("Privacy", MODE_PRIVATE);
        // The flag defaults to false, so the dialog keeps appearing until the user agrees once.
        boolean isShow = sharedPreferences.getBoolean("Privacy", false);
        if(!isShow){
            String content = "请您务必审慎阅读、充分理解\"服务协议\"和\"隐私政策\"各条款，您可阅读《服务协议》和《隐私政策》了解详细信息。如您同意,请点击“同意”开始接受我们的服务。";
            SpannableString spannableString = new SpannableString(content);
            // Two character ranges of the text become blue clickable links, the first opening the
            // user agreement and the second the privacy policy; the offsets match this exact text,
            // so they must move if the text changes.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#129cff")),34,40,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    lookForUserProtocol();
                }
            },34,40,Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#129cff")),41,47,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    lookForPrivacyPolicy();
                }
            },41,47,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            View view = LayoutInflater.from(this).inflate(R.layout.view_user_protocol_alert, null, false);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_content.setText(spannableString);
            // LinkMovementMethod routes taps to the ClickableSpan handlers; without it the links
            // would only be colored.
            tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            View btnReject = view.findViewById(R.id.btn_reject);
            btnReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            // Neither back nor an outside tap closes the dialog; only its two buttons end it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The custom view is set after show, because the dialog installs its own layout when
            // first shown and would replace a view set earlier.
            dialog.getWindow().setContentView(view);
            View btnAgree = view.findViewById(R.id.btn_agree);
            btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("Privacy", true);
                    // commit writes synchronously, so the flag is stored before any later check
                    // reads it.
                    editor.commit();
                }
            });
        }
    }

    /**
     * Order matters: mPackage and mExistDialog must exist before onShowLogin uses them, and mLogic
     * before onInitData registers the receiver.
     */
    private void init() {
        mApp = (TeamApplication)getApplication();
        guides.add(View.inflate(this, R.layout.activity_welcome_tabx_1, null));
        guides.add(View.inflate(this, R.layout.activity_welcome_tabx_2, null));
        curDot = (ImageView) findViewById(R.id.cur_dot);
        WelcomePagerAdapter mPagerAdapter = new WelcomePagerAdapter(guides);
        mViewPager = (ViewPager) findViewById(R.id.showwelom_page);
        mViewPager.setAdapter(mPagerAdapter);
        WelcomeListener mListener = new WelcomeListener();
        offset = getResources().getDimensionPixelOffset(R.dimen.dot_left);
        mViewPager.setOnPageChangeListener(mListener);
        findViewById(R.id.login_text).setOnClickListener(mListener);
        findViewById(R.id.apply_text).setOnClickListener(mListener);
        mExistDialog = new ExistDialog(this, mListener);
        mPackage = LoginPackage.getInstance((TeamApplication) getApplication());
        mLogic = new WelcomeLogic(this);
        onShowLogin();
        mLogic.onInitData();
    }

    private void lookForUserProtocol(){
        Intent intent = new Intent(this, UserProtocolActivity.class);
        startActivity(intent);
    }

    private void lookForPrivacyPolicy(){
        Intent intent = new Intent(this, PrivacyActivity.class);
        startActivity(intent);

    }

    /**
     * With a Login_Json extra, kick type 1 or 2 picks a fixed message, and any other kick type
     * shows the JSON's notice only when its type is 1. Without that extra, a Login_Json_Type of 1
     * picks between two messages by the "time" extra. A nonzero time later than the app's system
     * time gives the expired-configuration message, while 0 or an earlier time gives the
     * team-invalid one. Otherwise no dialog appears.
     */
    protected void onShowLogin() {
        String mLoginJson = getIntent().getStringExtra("Login_Json");
        if(!TextUtils.isEmpty(mLoginJson)){
            switch (mPackage.getJsonKickType(mLoginJson)) {
                case 1:
                    onShowDialog(R.string.exist_prompt);
                    break;
                case 2:
                    onShowDialog(R.string.exist_delete_prompt);
                    break;
                default:
                    if(1 == mPackage.getJsonType(mLoginJson)){
                        onShowDialog(mPackage.getJsonNotice(mLoginJson));
                    }
                    break;
            }
        }else {
            int type = getIntent().getIntExtra("Login_Json_Type", 0);
            long time = getIntent().getLongExtra("time", 0);
            if(1 == type){
                if(0 != time && time > mApp.getSystermTime()){
                    onShowDialog("您所在团队的配置已到期，不能继续使用，如需帮助，请联系客服：13800000000");
                }else {
                    onShowDialog("所在团队已失效");
                }
            }
        }

    }

    /**
     * Both overloads show the prompt with an empty title and the same button label.
     */
    protected void onShowDialog(final int promt) {
        mExistDialog.showDialog("", promt, R.string.exist_know_prompt);
    }

    protected void onShowDialog(String promt) {
        mExistDialog.showDialog("", promt, R.string.exist_know_prompt);
    }

    /**
     * Example with offset 40: moving from page 0 to 1 animates x from 0 to 40. fillAfter keeps the
     * dot drawn at the end because the animation does not move the view itself, and curPos is
     * updated so the next move starts there.
     */
    private void moveCursorTo(int postion){
        TranslateAnimation animation = new TranslateAnimation(curPos * offset, postion * offset, 0, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        curDot.startAnimation(animation);
        curPos = postion;
    }

    private class WelcomeListener implements ViewPager.OnPageChangeListener, ViewTreeObserver.OnPreDrawListener, View.OnClickListener, ExistDialog.OnExistListener{

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageSelected(int arg0) {
            moveCursorTo(arg0);
        }
        @Override
        public boolean onPreDraw() {
            // Returning true lets drawing go ahead unchanged.
            return true;
        }
        @Override
        public void onClick(View v) {
            // Clicks on any other view are ignored.
            switch (v.getId()) {
                case R.id.login_text:
                    mLogic.onGotLogin();
                    break;
                case R.id.apply_text:
                    mLogic.onGotApply();
                    break;
            }
        }
        @Override
        public void onExistLeftListener(String tag) {
            // The left button only closes the dialog; the user stays on the guide screen.
            mExistDialog.cancelDialog();
        }
    }

}
