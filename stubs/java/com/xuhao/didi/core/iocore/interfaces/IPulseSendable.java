// Stand-in for OkSocket 4.x (com.xuhao.didi): a heartbeat packet, sent by the PulseManager.
package com.xuhao.didi.core.iocore.interfaces;

public interface IPulseSendable extends ISendable {
}
