/*
 * Starts MiPush registration and sends the library's log output to the app's error log. init
 * registers with the app id and key only when shouldInit finds the calling process is the app's
 * main process, but it installs the logger in any process it runs in.
 */
package com.quadalix.service.push.xiaomi;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.talbenor.log.TeamLog;

public class XiaoMiAgent {


    public static final String APP_ID = "YOUR_XIAOMI_APP_ID";
    public static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";
    public static final String TAG = "XiaoMiAgent";

    public static void init(final Context mContext) {
        if(shouldInit(mContext)) {
            MiPushClient.registerPush(mContext, APP_ID, APP_KEY);
            // Logs whatever registration id the library holds at this moment; the id from a
            // finished registration arrives later in XiaoMiPushReceiver.onCommandResult.
            TeamLog.showErrorLog(TAG, "RegId：" + MiPushClient.getRegId(mContext));
        }
        Logger.setLogger(mContext, new LoggerInterface() {

            @Override
            public void log(String content, Throwable t) {
                TeamLog.showErrorLog(TAG, content, t);
            }

            @Override
            public void log(String content) {
                TeamLog.showErrorLog(TAG, content);
            }

            @Override
            public void setTag(String tag) {

            }
        });
    }

    // Push is registered only from the app's main process
    private static boolean shouldInit(Context mContext) {
        ActivityManager mActivityManager = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = mActivityManager.getRunningAppProcesses();
        String mainProcessName = mContext.getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // Both tests are needed: the pid finds this process in the list, and the name
            // separates the main process from other processes of the same app, such as one named
            // with a ':push' suffix.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

}
