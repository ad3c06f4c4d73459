/*
 * Java front end to a native library that builds request packets and parses responses into JSON
 * holder objects. The libraries load when the class initializes. Every public method calls its
 * native counterpart while holding one static lock, so native calls never overlap, even from
 * different instances. The packet builders fill an OUT_REQUEST_DATA owned by the caller, and the
 * response parser fills an OUT_JSON_DATA owned by the caller.
 */
package com.welsalor.teamjni;

import org.talbenor.log.TeamLog;

public class ClientAPI {
    /**
     * Tag under which each outgoing request is logged.
     */
    private final static String Tag = "ClientAPIJSON";

    private native boolean InitLib(int language);

    private native boolean CreateLoginPacket(OUT_REQUEST_DATA out_request_data, int req_code,
            String passwd, String json_str);

    private native boolean CreatePacket(OUT_REQUEST_DATA out_request_data, int req_code,
            String json_str);

    private native boolean GetRspJson(byte[] recvbuff, int buff_len, OUT_JSON_DATA json_data);

    private native void DeinitLib();

    private static final byte[] _writeLock = new byte[0];

    static {
        // gnustl_shared is loaded first so the native library's C++ runtime dependency is already
        // present.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("teamassist_d");
    }

    public boolean onInitLib(int language) {
        synchronized (_writeLock) {
            return InitLib(language);
        }
    }

    public boolean onCreateLoginPacket(OUT_REQUEST_DATA out_request_data, int req_code,
            String passwd, String json_str) {
        synchronized (_writeLock) {
            // Logs the request code and JSON body at error level, inside the lock, before building
            // the packet.
            TeamLog.showErrorLog(Tag, "req_code," + req_code + ",json_str:" + json_str);
            return CreateLoginPacket(out_request_data, req_code, passwd, json_str);
        }
    }

    public boolean onCreatePacket(OUT_REQUEST_DATA out_request_data, int req_code, String json_str) {
        synchronized (_writeLock) {
            // Same log line as the login variant, for ordinary requests.
            TeamLog.showErrorLog(Tag, "req_code," + req_code + ",json_str:" + json_str);
            return CreatePacket(out_request_data, req_code, json_str);
        }
    }

    /**
     * The native side fills json_data from the first buff_len bytes of recvbuff; the result is
     * only meaningful when this returns true.
     */
    public boolean onGetRspJson(byte[] recvbuff, int buff_len, OUT_JSON_DATA json_data) {
        synchronized (_writeLock) {
            return GetRspJson(recvbuff, buff_len, json_data);
        }
    }

    public void onDeinitLib() {
        synchronized (_writeLock) {
            DeinitLib();
        }
    }

}
