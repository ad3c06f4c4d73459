/*
 * A SendBean payload that also carries a destination host and port. OkSocketManager opens its
 * connection from these and sends this bean first on every successful connect.
 */
package com.quadalix.net.socket;

public class LoginSendBean extends SendBean {

    private int dstPort;
    private String dstName;

    /**
     * The data goes to SendBean, so parse() returns it as the first payload written on the new
     * connection.
     */
    public LoginSendBean(String dstName, int dstPort, byte[] data) {
        super(data);

        this.dstName = dstName;
        this.dstPort = dstPort;

    }

    public String getDstName() {
        return dstName;
    }

    public void setDstName(String dstName) {
        this.dstName = dstName;
    }

    public int getDstPort() {
        return dstPort;
    }

    public void setDstPort(int dstPort) {
        this.dstPort = dstPort;
    }
}
