/*
 * Wraps a byte array as an ISendable; parse() returns the array given to the constructor.
 */
package com.quadalix.net.socket;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

public class SendBean implements ISendable {

    private byte[] data;

    public SendBean(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] parse() {
        return data;
    }
}
