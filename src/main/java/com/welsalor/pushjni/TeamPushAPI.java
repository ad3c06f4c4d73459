/*
 * Thin Java wrapper over a native push-message library loaded when the class initializes. Each
 * public method calls its native counterpart while holding one static lock, so calls are
 * serialized across all threads and all instances.
 */
package com.welsalor.pushjni;

public class TeamPushAPI {
    private native boolean InitLib(int user_id, String jpasswd, int app_id, int app_branch,
            int last_login, String jpmldb_ip, int pmldb_port);

    private native String GetPushMsg();

    private native void DeinitLib();

    /**
     * Zero-length array used only as a lock object; being static, every instance shares it.
     */
    private static final byte[] _writeLock = new byte[0];

    static {
        // The shared C++ runtime is loaded before the library that depends on it.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("teampush_d");
    }

    public boolean onInitLib(int user_id, String jpasswd, int app_id, int app_branch,
            int last_login, String jpmldb_ip, int pmldb_port) {
        synchronized (_writeLock) {
            return InitLib(user_id, jpasswd, app_id, app_branch, last_login, jpmldb_ip, pmldb_port);
        }
    }

    public String onGetPushMsg() {
        synchronized (_writeLock) {
            return GetPushMsg();
        }
    }

    public void onDeinitLib() {
        synchronized (_writeLock) {
            DeinitLib();
        }
    }
}
