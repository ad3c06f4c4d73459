/*
 * Holds shared connection state: a status code, where 0 means not connected, 1 connecting and 2
 * connected, and a flag saying whether a login should be re-established. NetworkChangeReceiver
 * reads this flag.
 */
package com.quadalix.net;

public class ConnectData {

    private static int NETWORK_CONNECT_STATUS_NOT_CONNECTED = 0;
    private static int NETWORK_CONNECT_STATUS_CONNECTTING = 1;
    private static int NETWORK_CONNECT_STATUS_CONNECTED = 2;

    private int mNetworkConnectStatus;

    /**
     * While this is true, a connectivity change may restart the TCP connection.
     */
    private boolean isNeedLogin;

    public ConnectData() {
        mNetworkConnectStatus = ConnectData.NETWORK_CONNECT_STATUS_NOT_CONNECTED;
    }

    public boolean isNeedLogin() {
        return isNeedLogin;
    }

    public void setNeedLogin(boolean isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public int getNetworkConnectStatus() {
        return mNetworkConnectStatus;
    }

    public void setNetworkConnectStatus(int mNetworkConnectStatus) {
        this.mNetworkConnectStatus = mNetworkConnectStatus;
    }
}
