/*
 * Defines the TCP lifecycle that TcpManager implements: login and logic connections, team setup,
 * data sending, closing and teardown.
 */
package com.quadalix.net;

public interface TcpInterface {

    public void onLoginConnect(String hostname, int port, byte[] iData);

    public boolean onLogicConnect(String hostname, int port, byte[] iData);

    public boolean onLogicSetTeam(byte[] iData);

    public void onCloseConnect();

    public boolean onAddSendData(boolean create, byte[] iData);

    public void onDestroyTcp();
}
