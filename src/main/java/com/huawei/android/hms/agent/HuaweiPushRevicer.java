/*
 * Receives push-service callbacks for registration tokens and pass-through messages, and fans each
 * one out to every listener in a static list. Because the list is static, every receiver instance
 * delivers to the same listeners. Registering, unregistering, clearing and dispatching all
 * synchronize on CALLBACK_LOCK. A token is written to the log file together with the belongId from
 * its extras before it is delivered. A message payload is decoded as UTF-8 text before delivery.
 */
package com.huawei.android.hms.agent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

import java.util.ArrayList;
import java.util.List;

import org.talbenor.log.TeamLog;

public class HuaweiPushRevicer extends PushReceiver {
    public static final String TAG = "HuaweiPushRevicer";

    public static final String ACTION_UPDATEUI = "action.updateUI";

    public static final String ACTION_TOKEN = "action.updateToken";

    /**
     * Shared by all receiver instances. add does not check for duplicates, so a callback
     * registered twice is called twice per event; null entries are skipped at dispatch.
     */
    private static List<IPushCallback> pushCallbacks = new ArrayList<>();
    private static final Object CALLBACK_LOCK = new Object();

    public static void registerPushCallback(IPushCallback callback) {
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.add(callback);
        }
    }

    /**
     * 清除所有listener引用
     */
    public static void clearPushCallback(){
        synchronized (CALLBACK_LOCK) {
            pushCallbacks.clear();
        }
    }

    public static void unRegisterPushCallback(IPushCallback callback) {
        synchronized (CALLBACK_LOCK) {
            // ArrayList.remove drops only the first matching entry, so a callback registered twice
            // needs two calls to be fully removed.
            pushCallbacks.remove(callback);
        }
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // extras must be non-null, or getString throws a NullPointerException before the token is
        // logged or delivered.
        String belongId = extras.getString("belongId");
        TeamLog.writeFile("belongId is:" + belongId + " Token is:" + token);
        callToken(token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Any exception from decoding or from a callback is caught below and logged, and
            // callbacks after the one that threw are not called for this message.
            String content = new String(msg, "UTF-8");
            Intent in = new Intent();
            in.setAction(ACTION_UPDATEUI);
            in.putExtra("log", "Receive a push pass message with the message:" + content);
            callPushMsg(content);
        } catch (Exception e) {
            TeamLog.writeFile("Receive push pass message, exception:" + e.getMessage());
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
    }

    private static void callToken(String token) {
        synchronized (CALLBACK_LOCK) {
            // Callbacks run while the lock is held. A callback that registers or unregisters on
            // the same thread re-enters the lock and changes the list mid-loop, which makes the
            // ArrayList iterator throw ConcurrentModificationException.
            for (IPushCallback callback : pushCallbacks) {
                if (callback != null) {
                    callback.onToken(token);
                }
            }
        }
    }

    private void callPushMsg(String json) {
        synchronized (CALLBACK_LOCK) {
            for (IPushCallback callback : pushCallbacks) {
                if (callback != null) {
                    callback.onPushMsg(json);
                }
            }
        }
    }

    public interface IPushCallback {
        void onToken(String token);

        void onPushMsg(String json);
    }

}
