/*
 * Runs one OkSocket TCP connection for the app and reconnects it when it drops. connect(dstName,
 * dstPort, data) stores the target and first payload in a LoginSendBean, then opens a socket that
 * frames packets with a 20-byte header. The listener sends that bean on success and passes each
 * received packet to TcpLogic.onRspData. mNetworkConnectStatus moves from not connected to
 * connecting to connected and back. Both connect() and onStartTcp() proceed only from not
 * connected. Payloads given to send() while closed, or before pulse() runs, are also kept in
 * mByteList, and pulse() sends them again and empties it.
 */
package com.quadalix.net.socket;

import android.os.Handler;

import com.quadalix.cn.login.LoginPackage;
import com.quadalix.net.TcpLogic;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.core.pojo.OriginalData;
import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.OkSocket;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.nio.ByteOrder;
import java.util.ArrayList;

import org.talbenor.data.LoginInfo;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamLog;

public class OkSocketManager {

    private ArrayList<byte[]> mByteList;
    private LoginSendBean mLoginSendBean;
    private IConnectionManager mManager;
    /**
     * When true, the listener disconnects after a failed connect and after every received packet,
     * and skips the automatic reconnect after a drop.
     */
    private boolean isGetAdd = false;
    private boolean isPulse;
    private TcpLogic mTcpLogic;
    private TeamApplication mApp;

    /**
     * Values of mNetworkConnectStatus; only NOT_CONNECTED lets a new connection attempt start.
     */
    private static int NETWORK_CONNECT_STATUS_NOT_CONNECTED = 0;
    private static int NETWORK_CONNECT_STATUS_CONNECTTING = 1;
    private static int NETWORK_CONNECT_STATUS_CONNECTED = 2;
    private int mNetworkConnectStatus;
    /**
     * Time of the last failed connect or send-triggered restart; send() restarts only once more
     * than 5 seconds have passed since it.
     */
    private long time;
    /**
     * The no-argument Handler binds to the constructing thread's looper, so the delayed reconnect
     * runs there.
     */
    private Handler mHandler;

    public OkSocketManager(TeamApplication mApp) {
        this.mApp = mApp;
        mTcpLogic = new TcpLogic(mApp);
        mByteList = new ArrayList<>();
        mHandler = new Handler();
        mNetworkConnectStatus = NETWORK_CONNECT_STATUS_NOT_CONNECTED;
    }

    public void setGetAdd(boolean getAdd) {
        this.isGetAdd = getAdd;

        TeamLog.showErrorLog("OkSocketManager", "SetGetAdd:" + getAdd);
    }

    /**
     * The stored bean is replaced even when a connection is busy, but no new socket opens until
     * the status is back to not connected.
     */
    public void connect(String dstName, int dstPort, byte[] data) {
        mLoginSendBean = new LoginSendBean(dstName, dstPort, data);
        connect();
    }

    private void connect() {
        TeamLog.showErrorLog("OkSocketManager", "connect: status :" + mNetworkConnectStatus);
        // Stops a second attempt while one is running or up; the status is set to connecting
        // before the socket opens.
        if (mNetworkConnectStatus != NETWORK_CONNECT_STATUS_NOT_CONNECTED)
            return;
        mNetworkConnectStatus = NETWORK_CONNECT_STATUS_CONNECTTING;

        ConnectionInfo info = new ConnectionInfo(mLoginSendBean.getDstName(), mLoginSendBean.getDstPort());

        OkSocketOptions.Builder builder = new OkSocketOptions.Builder();
        builder.setPulseFrequency(30 * 1000);   //心跳包频率
        builder.setPulseFeedLoseTimes(5);       //心跳包失败上限
        builder.setConnectionHolden(true);      //保持连接
        builder.setReadPackageBytes(150);
        builder.setWritePackageBytes(150);
        builder.setConnectTimeoutSecond(30);
        builder.setReaderProtocol(new IReaderProtocol() {
            @Override
            public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                // Body length is the total size read from the header minus the header itself. For
                // example, a header giving 150 yields a 130-byte body.
                return mTcpLogic.GetPackageSizeInfo(header) - getHeaderLength();
            }

            @Override
            public int getHeaderLength() {
                return 20;
            }
        });

        mManager = OkSocket.open(info).option(builder.build());
        // The adapter is registered before connect() so the success callback, which sends the
        // login bean, reaches it.
        mManager.registerReceiver(adapter);

        mManager.connect();
    }

    /**
     * Returns true whenever a manager exists to take the data, not when the write succeeds. With a
     * login bean set and the socket closed, the data is queued. The connection is restarted
     * through onStartTcp only when idle and more than 5 s past `time`. For example, with a failure
     * at 0 s, a send at 3 s only queues, while one at 6 s also restarts.
     */
    public boolean send(byte[] data) {

        if (mLoginSendBean != null && isClosed()) {
            mByteList.add(data);
            if (mNetworkConnectStatus == NETWORK_CONNECT_STATUS_NOT_CONNECTED &&
                    System.currentTimeMillis() - time > 5 * 1000) {
                time = System.currentTimeMillis();
                disconnect();
                onStartTcp();
            }
        } else {
            // On an open socket, data is queued only until pulse() has started the heartbeat.
            if (!isPulse)
                mByteList.add(data);
        }

        if (mManager != null) {
            mManager.send(new SendBean(data));
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts heartbeats with a PulseBean, then sends the queued payloads in order and empties the
     * queue. Without a manager it does nothing and the queue stays.
     */
    public void pulse() {
        if (mManager != null) {
            isPulse = true;
            mManager.getPulseManager().setPulseSendable(new PulseBean(mApp)).pulse();

            for (byte[] b : mByteList) {
                mManager.send(new SendBean(b));
            }
            mByteList.clear();
        }
    }

    /**
     * Sends a heartbeat at once on a connected socket; any exception from the pulse manager is
     * dropped.
     */
    public void trigger() {
        if (mManager != null && mManager.isConnect()) {
            try {
                mManager.getPulseManager().trigger();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Feeds the heartbeat manager, which counts against the limit of 5 lost pulses set in
     * connect().
     */
    public void feed() {
        if (mManager != null) {
            mManager.getPulseManager().feed();
        }
    }

    /**
     * Clearing isPulse makes send() queue again, and dropping mManager makes isClosed() true and
     * forces the next connect() to build a new socket.
     */
    public void disconnect() {

        isPulse = false;
        if (mManager != null) {
            mManager.disconnect();
            mManager = null;
        }
        mNetworkConnectStatus = NETWORK_CONNECT_STATUS_NOT_CONNECTED;
    }

    public void onDestroyTcp() {
        // Clearing the bean first stops the delayed reconnect in the disconnection callback from
        // opening a new socket.
        mLoginSendBean = null;
        mByteList.clear();
        disconnect();
    }

    public boolean isClosed() {
        if (mManager != null) {
            return !mManager.isConnect();
        } else {
            return true;
        }
    }

    private SocketActionAdapter adapter = new SocketActionAdapter() {

        @Override
        public void onSocketConnectionSuccess(ConnectionInfo info, String action) {

            mNetworkConnectStatus = NETWORK_CONNECT_STATUS_CONNECTED;
            TeamLog.showErrorLog("OkSocketManager", "连接成功: " + "Ip:"
                    + info.getIp() + " Port:" + info.getPort());

            // The login bean is the first payload on each connection, reconnects included.
            mManager.send(mLoginSendBean);
        }

        @Override
        public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {

            time = System.currentTimeMillis();
            TeamLog.showErrorLog("OkSocketManager", "连接失败:" + e.toString());
            TeamLog.writeTcpFile("连接失败");

            if (isGetAdd)
                disconnect();

            // Reset even when isGetAdd has already disconnected, so a later connect() may run.
            mNetworkConnectStatus = NETWORK_CONNECT_STATUS_NOT_CONNECTED;
        }

        @Override
        public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {

            TeamLog.showErrorLog("OkSocketManager", "连接断开回调");
            if (e != null) {
                TeamLog.writeTcpFile("连接断开回调:" + e.getMessage());
            }else
                TeamLog.writeTcpFile("连接断开回调");
            // The status is reset before the reconnect is scheduled 800 ms later. The runnable
            // checks the bean again because onDestroyTcp may have cleared it in the meantime.
            disconnect();
            if (mLoginSendBean != null && !isGetAdd) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoginSendBean != null)
                            connect();
                    }
                }, 800);
            }
        }

        @Override
        public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData data) {

            TeamLog.showErrorLog("OkSocketManager", "收包:" + action);
            byte[] head = data.getHeadBytes();
            byte[] body = data.getBodyBytes();
            // Head and body are joined back into one packet for TcpLogic; a 20-byte head and a
            // 130-byte body give a 150-byte buffer.
            byte[] buff = new byte[head.length + body.length];
            System.arraycopy(head, 0, buff, 0, head.length);
            System.arraycopy(body, 0, buff, head.length, body.length);
            mTcpLogic.onRspData(buff);
            if (isGetAdd)
                disconnect();
        }

        @Override
        public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {

            TeamLog.showErrorLog("OkSocketManager", "action:" + action);
        }

        @Override
        public void onPulseSend(ConnectionInfo info, IPulseSendable data) {

        }
    };

    /**
     * Only when idle: it loads the login info through the SQLite helper, builds the address
     * request for the account, and has the app's TCP manager connect to the fixed host and port.
     */
    public void onStartTcp() {
        if (mNetworkConnectStatus != NETWORK_CONNECT_STATUS_NOT_CONNECTED)
            return;
        TeamLog.showErrorLog("OkSocketManager", "onStartTcp :" + mNetworkConnectStatus);
        LoginInfo loginInfo = mApp.getLoginInfo();
        mApp.getSQLiteHelper().queryLogin(mApp, loginInfo);

        byte[] req = LoginPackage.getInstance(mApp).getLoginAddrJson(loginInfo.getAccount());

        mApp.getTcpManager().onLoginConnect("tcp.server.example", 37850, req);
    }
}
