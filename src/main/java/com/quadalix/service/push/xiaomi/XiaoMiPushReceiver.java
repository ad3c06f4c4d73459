/*
 * Receives MiPush callbacks for this app through the library's PushMessageReceiver hooks. The path
 * that reaches other code is onCommandResult, where a successful register result hands its first
 * command argument, the registration id, to PushServiceManager.
 */
package com.quadalix.service.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.quadalix.service.push.PushServiceManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 必须要有一个继承mipush包下PushMessageReceiver的Receiver
 */
public class XiaoMiPushReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context mContext, MiPushMessage message) {

    }

    @Override
    public void onNotificationMessageClicked(Context mContext, MiPushMessage message) {

    }

    @Override
    public void onNotificationMessageArrived(Context mContext, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            message.getAlias();
        }
    }

    @Override
    public void onReceiveRegisterResult(Context mContext, MiPushCommandMessage message) {

    }

    @Override
    public void onCommandResult(Context mContext, MiPushCommandMessage message) {
        // Each command result arrives here with the command name and its arguments, and the name
        // picks the branch below.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // This is null when the argument list is null or empty, so a successful register with no
        // arguments passes null to onGetTokenXiaomi.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // A result code of 0 marks success; with any other code, PushServiceManager is not
            // called and no token is stored.
            if (message.getResultCode() == 0L) {
                PushServiceManager.getInstance(mContext).onGetTokenXiaomi(cmdArg1);
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {

            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {

            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {

            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {

            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {

            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {

            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {

            }
        }
    }
}
