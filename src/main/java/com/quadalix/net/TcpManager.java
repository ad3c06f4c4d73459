/*
 * Owns two OkSocketManager instances: addSocketManager for the login connection, flagged with
 * setGetAdd(true), and okSocketManager for the logic connection. Every send, status query and
 * keep-alive call (pulse, trigger, feed) goes to okSocketManager. Closing and teardown act on both
 * sockets.
 */
package com.quadalix.net;

import com.quadalix.net.socket.OkSocketManager;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamLog;

public class TcpManager implements TcpInterface {

    private TeamApplication mApp;

    private OkSocketManager okSocketManager;
    private OkSocketManager addSocketManager;

    public TcpManager(TeamApplication mApplication) {
        mApp = mApplication;
        okSocketManager = new OkSocketManager(mApp);
        addSocketManager = new OkSocketManager(mApp);
    }

    @Override
    public void onLoginConnect(final String hostname, final int port, final byte[] iData) {
        TeamLog.showErrorLog("TcpManager", "onLoginConnect");
        // Both sockets are dropped before the login socket connects, so a fresh login never runs
        // alongside an old session.
        addSocketManager.disconnect();
        okSocketManager.disconnect();
        addSocketManager.setGetAdd(true);
        addSocketManager.connect(hostname, port, iData);
    }

    @Override
    public boolean onLogicConnect(final String hostname, final int port, final byte[] iData) {
        TeamLog.showErrorLog("TcpManager", "onLogicConnect");
        okSocketManager.connect(hostname, port, iData);
        return true;
    }

    /**
     * Returns false in every case after sending, so the result does not show whether the send
     * worked.
     */
    @Override
    public boolean onLogicSetTeam(byte[] iData) {
        okSocketManager.send(iData);
        return false;
    }

    @Override
    public boolean onAddSendData(boolean create, byte[] iData) {
        okSocketManager.send(iData);
        return false;
    }

    @Override
    public void onCloseConnect() {
        TeamLog.showErrorLog("TcpManager", "onCloseConnect");
        addSocketManager.disconnect();
        okSocketManager.disconnect();
    }

    @Override
    public void onDestroyTcp() {
        TeamLog.showErrorLog("TcpManager", "onDestroyTcp");

        addSocketManager.onDestroyTcp();
        okSocketManager.onDestroyTcp();
    }

    public OkSocketManager getOkSocketManager() {
        return okSocketManager;
    }

    /**
     * Reports only the logic socket; the login socket's state is not considered.
     */
    public boolean isTcpClosed()
    {
        return okSocketManager.isClosed();
    }

    public void pulse() {
        okSocketManager.pulse();
    }

    public void trigger() {
        okSocketManager.trigger();
    }

    public void feed() {
        okSocketManager.feed();
    }

}
