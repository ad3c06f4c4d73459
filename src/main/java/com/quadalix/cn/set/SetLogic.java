/*
 * Supplies the settings screen's data and actions. initData shows the picture cache size and
 * decides which entries are visible. onSetLogout clears the stored password and returns to the
 * welcome screen. onClearCache starts MyThread, which empties the Glide disk cache and local
 * files, deletes the current team and user's cached orders and customer and contact tables, and
 * queues requests over TCP; it then posts back to the main thread to reset the size label and hide
 * the progress dialog.
 */
package com.quadalix.cn.set;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.quadalix.WelcomeActivity;
import com.bumptech.glide.Glide;
import com.lanvelin.order.OrderPackage;
import com.obdevan.cus.CusPackage;
import com.obdevan.role.RoleClient;

import org.talbenor.data.DisabledClient;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;

public class SetLogic {

    private SetActivity mActivity;
    private TeamApplication mApp;

    private FileLogic mFileLogic;

    /**
     * A Handler created without a Looper binds to the thread that builds SetLogic, which is the UI
     * thread in SetActivity.init; MyThread posts through it to reach the views.
     */
    private Handler handler = new Handler();

    public SetLogic(SetActivity mActivity) {
        this.mActivity = mActivity;
        mApp = (TeamApplication) mActivity.getApplication();

        mFileLogic = new FileLogic();
    }

    protected void initData() {
        mActivity.onShowCacheNumber(mFileLogic.getAutoFileOrFilesSize(FileLogic.PIC_FILE));

        // The order settings entry is shown only when is_admin equals 1.
        int status = mApp.getTeamInfo().getIs_admin() == 1 ? View.VISIBLE : View.GONE;
        // feature 13 controls whether the outlet settings entry is shown
        int status1 = DisabledClient.isDisabled(mApp, 13) ? View.GONE : View.VISIBLE;
        mActivity.onSetVisibility(status, status1);
    }

    protected void onSetLogout() {
        // The emptied password is written to the stored login before returning to the login flow.
        mApp.getLoginInfo().setPassword("");
        mApp.getSQLiteHelper().updateLogin(mApp, mApp.getLoginInfo());
        mApp.getExitOrAnnul().onAnnulToLogin();
        Intent intent = new Intent(mActivity, WelcomeActivity.class);
        mActivity.startActivity(intent);
    }

    protected void onClearCache() {
        // Interrupting only cuts short the earlier thread's sleep, which is caught, so that thread
        // still runs its remaining deletions.
        if (mThread != null) {
            mThread.interrupt();
        }
        mActivity.onShowProgressDialog();
        mThread = new MyThread();
        mThread.start();
    }

    private MyThread mThread;

    private class MyThread extends Thread {
        @Override
        public void run() {
            super.run();
            // Glide's disk cache must be cleared off the main thread, which is why this runs in a
            // Thread.
            Glide.get(mApp).clearDiskCache();
            try {
                mFileLogic.deleteFile(FileLogic.PIC_FILE, false);
                mFileLogic.deleteFile(FileLogic.EXCEPTION_FILE, false);
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The ids are read when the thread runs, so the deletions are limited to the current
            // team and user.
            int team_id = mApp.getTeamInfo().getTeam_id();
            int user_id = mApp.getUserInfo().getUser_id();
            mApp.getSQLiteHelper().deleteOrderTime(mApp, team_id, user_id);
            mApp.getSQLiteHelper().deleteOrder(mApp, team_id, user_id);
            mApp.getSQLiteHelper().deleteAllCusGList(mApp , team_id ,user_id);
            mApp.getSQLiteHelper().deleteAllCusGInfoList(mApp , team_id ,user_id);
            mApp.getSQLiteHelper().deleteAllCusList(mApp, team_id, user_id);
            mApp.getSQLiteHelper().deleteAllCusGroupRelation(mApp , team_id ,user_id);
            mApp.getSQLiteHelper().deleteAllCtt(mApp , team_id ,user_id);
            mApp.getSQLiteHelper().deleteAllCttInfo(mApp , team_id,user_id);
            mApp.getSQLiteHelper().deleteAllCusCtt(mApp , team_id ,user_id);
            int type = RoleClient.getOrderType(mApp);
            byte[] data = OrderPackage.getInstance(mApp).onGetLanveLinInfoList(0L, type);
            // Requests are queued only after all the local deletions above have finished.
            mApp.getTcpManager().onAddSendData(false, data);

            byte[] data1 = CusPackage.getInstance(mApp).onGetCustomerGroup();
            mApp.getTcpManager().onAddSendData(false, data1);

            byte[] data2 = CusPackage.getInstance(mApp).onGetContacterIdList();
            mApp.getTcpManager().onAddSendData(false, data2);

            // Views may only be changed on the main thread; "0KB" is shown directly instead of
            // measuring the cache size again.
            handler.post(new Runnable() {

                @Override
                public void run() {
                    mActivity.onShowCacheNumber("0KB");
                    mActivity.onCancelProgressDialog();
                }
            });
        }
    }
}
