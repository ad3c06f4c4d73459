/*
 * Heartbeat payload: the bytes are built once from LoginPackage when constructed, and every
 * parse() call returns that same array.
 */
package com.quadalix.net.socket;

import android.content.Context;

import com.quadalix.cn.login.LoginPackage;
import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

public class PulseBean implements IPulseSendable {

    private byte[] data;

    public PulseBean(Context mContext) {
        data = LoginPackage.getInstance(mContext).getHeartbeat();
    }

    @Override
    public byte[] parse() {
        return data;
    }
}
