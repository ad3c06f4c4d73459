/*
 * Listens for connectivity broadcasts and restarts the main TCP socket when the app still needs to
 * be logged in and a usable network is up. It reads the flag from the application's ConnectData,
 * then checks the Wi-Fi and mobile states through ConnectivityManager.
 */
package com.quadalix.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;

import org.talbenor.data.TeamApplication;

public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
        {
          reconnect(context);
        }

    }

    private void reconnect(Context context)
    {
        // The application context must be a TeamApplication, or this cast throws.
        TeamApplication mTeamApplication = (TeamApplication) context.getApplicationContext();

        ConnectData mConnectData = mTeamApplication.getConnectData();
        if (null != mConnectData && mConnectData.isNeedLogin())
        {
            ConnectivityManager connManager = (ConnectivityManager) mTeamApplication.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // getNetworkInfo can return null for a network type the device lacks, so each state
            // stays null in that case.
            State wifi = null != wifiInfo ? wifiInfo.getState() : null;
            State mobile = null != mobileInfo ? mobileInfo.getState() : null;

            // Because && binds tighter than ||, this fires when Wi-Fi is connected. It also fires
            // when both network types exist and mobile is connected while Wi-Fi is not.
            if((null != wifi && null != mobile) && (State.CONNECTED != wifi && State.CONNECTED == mobile)
                    || (null != wifi && State.CONNECTED == wifi))
            {
                TcpManager tcpManager = mTeamApplication.getTcpManager();
                tcpManager.getOkSocketManager().onStartTcp();
            }
            else if ((null != wifi && null != mobile) && (State.CONNECTED != wifi))
            {
                // no usable network: nothing to do
            }
        }

    }

}
