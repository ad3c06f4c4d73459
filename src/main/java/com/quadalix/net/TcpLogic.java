/*
 * Decodes raw response packets through the native ClientAPI into JSON strings and sends each one
 * to JsonLogic under the response's request id. It also reads the fixed fields of a packet header.
 */
package com.quadalix.net;

import com.quadalix.cn.login.JsonLogic;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_JSON_DATA;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamLog;

public class TcpLogic {

    private final int PackageFirstHeadTagLen = 20;

    private final static String TAG = "TcpLogic";

    private final byte[] PackageFirstHeadTag = new byte[] { 0x50, 0x43, 0x48, 0x43 };

    private ClientAPI mWaClientAPI;
    private JsonLogic mJsonLogic;

    public TcpLogic(TeamApplication mApplication)
    {
        mWaClientAPI = mApplication.getClientAPI();
        mJsonLogic = new JsonLogic(mApplication);
    }

    /**
     * Returns true for any non-null input, even when native decoding fails or yields no JSON;
     * false means only that the data was null.
     */
    public boolean onRspData(byte[] iData) {
        if (null != iData)
        {
            OUT_JSON_DATA out = new OUT_JSON_DATA();
            if (mWaClientAPI.onGetRspJson(iData, iData.length, out))
            {
                Object[] arry = out.getJson_array();
                if (null == arry) return true;

                int request_id = out.getRequst_id();
                for (int i = 0; i < arry.length; i++)
                {
                    String json = (String) arry[i];
                    TeamLog.showErrorLog(TAG, "onRspData" + json);
                    mJsonLogic.switchJson(request_id, json);
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Reads bytes 8 to 11 as a big-endian unsigned-masked 32-bit int. For example, 00 00 01 00
     * gives 256. The array must hold at least 12 bytes.
     */
    public int GetPackageSizeInfo(byte[] mApTemp) {
        int Temp = (mApTemp[8] & 0xff) << 24;
        Temp |= (mApTemp[9] & 0xff) << 16;
        Temp |= (mApTemp[10] & 0xff) << 8;
        Temp |= (mApTemp[11] & 0xff);
        return Temp;
    }

    /**
     * Compares the first four bytes with PackageFirstHeadTag, so the array needs at least four
     * bytes.
     */
    public boolean checkFirstPackageHeadTag(byte[] mApTemp) {
        if (mApTemp[0] != PackageFirstHeadTag[0])
            return false;
        if (mApTemp[1] != PackageFirstHeadTag[1])
            return false;
        if (mApTemp[2] != PackageFirstHeadTag[2])
            return false;
        if (mApTemp[3] != PackageFirstHeadTag[3])
            return false;
        return true;
    }
}
