/*
 * Shows a temporary in-app banner over whichever activity was last resumed. The singleton listens
 * to activity lifecycle callbacks to track that activity and adds banner views to its window's
 * decor view. It keeps those views in a list so they can all be removed when another activity
 * resumes. onShowTopView picks the text, sound and role check by message type, plays the sound
 * through UserConfig, and posts the slide animation to the app handler.
 */
package com.quadalix.service.push;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.role.RoleClient;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.UserConfig;

public class NotifiManager implements Application.ActivityLifecycleCallbacks {

    private static NotifiManager mService;
    /**
     * Replaced on every resume and never cleared on pause or destroy, so showView and hideView
     * check isFinishing before using it.
     */
    private Activity mActivity;
    private TeamApplication mApp;
    /**
     * Views added by showView, in the order they were shown.
     */
    private ArrayList<View> mViewList;

    public static NotifiManager getInstance(Context context){
        if(mService == null){
            mService = new NotifiManager(context);
        }
        return mService;
    }

    private NotifiManager(Context context){
        mApp = (TeamApplication) context.getApplicationContext();
        mApp.registerActivityLifecycleCallbacks(this);
        mViewList = new ArrayList<>();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs before mActivity is updated, so leftover banners are removed from the previous
        // activity's window.
        hideAllView();
        mActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * When no activity has resumed yet, or the current one is finishing, the view is neither
     * attached nor recorded.
     */
    public void showView(View view){
        if(mActivity != null && !mActivity.isFinishing()) {
            ViewGroup group = (ViewGroup) mActivity.getWindow().getDecorView();
            group.addView(view);
            mViewList.add(view);
        }
    }

    public void hideView(View view){
        if(mActivity != null && !mActivity.isFinishing()) {
            ViewGroup group = (ViewGroup) mActivity.getWindow().getDecorView();
            // A view is removed and dropped from the list only if it is a direct child of the
            // current decor view; otherwise both stay as they are.
            if(group.indexOfChild(view) != -1) {
                group.removeView(view);
                mViewList.remove(view);
            }
        }
    }

    public void hideAllView(){
       while(mViewList.size() > 0){
           View temp = mViewList.get(0);
           hideView(temp);
           // Removes the view again because hideView leaves it in the list when it is not on the
           // current window; without this the loop would never end.
           mViewList.remove(temp);
       }
    }

    private void createAndStart(final View mView) {

        // 下滑状态栏高度，停留后收回
        int status = mApp.getResources().getDimensionPixelOffset(R.dimen.status_bar_height);
        float startY = 0.0f;
        float endY = status;

        ObjectAnimator anim_in = ObjectAnimator.ofFloat(mView, "translationY",
                new float[] { startY, endY }).setDuration(500);
        ObjectAnimator anim_exit = ObjectAnimator.ofFloat(mView, "translationY",
                new float[] { endY, startY }).setDuration(500);

        AnimatorSet set = new AnimatorSet();
        // Both after calls apply to anim_exit. anim_in runs from 0 to 500 ms, and anim_exit waits
        // for both anim_in and a 2000 ms delay from the set's start. The banner therefore slides
        // down over 500 ms, rests until 2000 ms, slides back by 2500 ms, and is then removed.
        set.play(anim_exit).after(anim_in).after(2000);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hideView(mView);
            }
        });

        // The view is attached before the set starts, so the first animated frame is already on
        // the window.
        showView(mView);
        set.start();
    }

    public void onShowTopView(int type){
        final View mView = LayoutInflater.from(mApp).inflate(R.layout.include_top_msg, null);
        TextView content= (TextView) mView.findViewById(R.id.msg_type_text);
        int width = mApp.getResources().getDisplayMetrics().widthPixels;
        LinearLayout.LayoutParams text_lay = (LinearLayout.LayoutParams) content.getLayoutParams();
        // Stretches the text to the full screen width in pixels, for example 1080 on a
        // 1080-pixel-wide display.
        text_lay.width = width;
        content.setLayoutParams(text_lay);

        UserConfig config = UserConfig.getIntence(mApp, mApp.getUserInfo().getUser_id());
        // banner gates the animation and tips gates the sound; both start from the user's saved
        // settings.
        boolean banner = config.getBanner();
        boolean tips = config.getPlayBanner();
        int sound = R.raw.need;
        switch (type){
            case 1:
                // 任务提示
                content.setText("新到待派任务，请及时处理！");
                sound = R.raw.sent;
                // Types 1 and 2 turn off both banner and sound unless the role holds right 5
                // (right 4 for type 2) or is_admin equals 1. The default case keeps the saved
                // settings and the R.raw.need sound.
                if(!RoleClient.onGetRole(mApp).containsRightList(5)
                        && mApp.getTeamInfo().getIs_admin() != 1){
                    banner = false;
                    tips = false;
                }
                break;
            case 2:
                // 抢单任务提示
                content.setText("新到抢单任务，请及时处理！");
                sound = R.raw.grab;
                if(!RoleClient.onGetRole(mApp).containsRightList(4)
                        && mApp.getTeamInfo().getIs_admin() != 1){
                    banner = false;
                    tips = false;
                }
                break;
            default:
                // 提醒待办任务
                content.setText("你有一条待办任务，请及时处理！");
                break;
        }

        if(tips){
            int user_id = mApp.getUserInfo().getUser_id();
            UserConfig.getIntence(mApp, user_id).msgTipsSound(sound);
        }
        if(banner){
            // createAndStart adds views and starts animators, so it is posted to the app's handler
            // rather than run on the caller's thread.
            mApp.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    createAndStart(mView);
                }
            });
        }
    }

}
