/*
 * Ends a signed-in session and keeps a stack of open activities that every instance shares. Both
 * exit paths clear the stored login flag, stop the TCP link, cancel alarm receivers and file work,
 * wipe cached user and team data, then finish every tracked activity. onSwitchToLogin only sends a
 * logout, stops the link and wipes the data.
 */
package org.talbenor.system;

import android.app.Activity;

import com.quadalix.cn.login.LoginPackage;
import com.quadalix.cn.news.NewFileAsyncLogic;
import com.quadalix.service.push.AlarmLogic;

import java.util.Stack;

import org.talbenor.data.TeamApplication;

public class ExitOrAnnul {

    private TeamApplication mApp;
    private LoginPackage mPackage;
    /**
     * Static, so all instances share one stack; the top is the latest push.
     */
    private static final Stack<Activity> activityStack = new Stack<Activity>();

    public ExitOrAnnul(TeamApplication mApp) {
        this.mApp = mApp;
        mPackage = LoginPackage.getInstance(mApp);
    }

    public boolean onAnnulToLogin(){
        SystemConfig.getIntence(mApp).saveLogin(false);
        // The user id is read here, before clearData() wipes the user info.
        byte[] data_buff = mPackage.getLogoutJson(mApp.getUserInfo().getUser_id());
        mApp.getTcpManager().onAddSendData(false, data_buff);
        mApp.getTcpManager().onDestroyTcp();
        mApp.getConnectData().setNeedLogin(false);
        AlarmLogic.getInstance(mApp).onUnregisterReceiver();
        NewFileAsyncLogic.getInstance(mApp).onCancelFile();
        clearData();
        while (!empty()) {
            Activity mActivity = activityStack.pop();
            mActivity.finish();
        }
        // The loop ends only on an empty stack, so this is false unless a push happens
        // concurrently.
        return !empty();
    }

    /**
     * Works like onAnnulToLogin but sends no logout message and leaves the need-login flag
     * untouched.
     */
    public boolean onMoveExistLogin() {
        SystemConfig.getIntence(mApp).saveLogin(false);
        mApp.getTcpManager().onDestroyTcp();
        AlarmLogic.getInstance(mApp).onUnregisterReceiver();
        NewFileAsyncLogic.getInstance(mApp).onCancelFile();
        clearData();
        while (!empty()) {
            Activity mActivity = activityStack.pop();
            mActivity.finish();
        }
        return !empty();
    }

    public void onSwitchToLogin() {
        byte[] data_buff = mPackage.getLogoutJson(mApp.getUserInfo().getUser_id());
        mApp.getTcpManager().onAddSendData(true, data_buff);
        mApp.getTcpManager().onDestroyTcp();
        clearData();
    }

    private void clearData(){
        mApp.getUserInfo().clearAll();
        mApp.getTeamInfo().clearAll();
        mApp.getGroupData().clearAll();
        mApp.getDepartData().clearAll();
        mApp.getDepartData().clearJoinList();
        mApp.getLastVersionInfo().clearData();
        mApp.getRoleData().clearRoleList();
    }

    public void push(Activity mActivity) {
        activityStack.push(mActivity);
    }

    /**
     * When the activity is not on top, its first matching occurrence is removed instead; nothing
     * happens if it is absent.
     */
    public void pop(Activity mActivity) {
        if (peek() == mActivity) {
            activityStack.pop();
        }else{
            activityStack.remove(mActivity);
        }
    }

    /**
     * Returns null rather than letting Stack.peek() throw on an empty stack.
     */
    public Activity peek() {
        if (!empty()) {
            return activityStack.peek();
        }
        else{
            return null;
        }
    }

    public boolean empty() {
        return activityStack.empty();
    }

    public void clear() {
        while (!empty()) {
            Activity mActivity = activityStack.pop();
            mActivity.finish();
        }
    }
}
