/*
 * Builds outgoing request packets and parses incoming JSON replies for the login stage and related
 * team settings. Each request method puts its fields in a JSONObject and hands that text and a
 * numeric packet type to ClientAPI.onCreatePacket, or to onCreateLoginPacket for the login itself.
 * It returns the packet bytes, or null if the builder returns false or an exception is thrown. The
 * onRev methods parse reply text and write the values into objects held by the shared
 * TeamApplication (LoginInfo, UserInfo, TeamInfo, the last-version info) and into per-user
 * UserConfig switches. Outgoing text fields pass through enCodeUrl and incoming ones through
 * deCodeUrl.
 */
package com.quadalix.cn.login;

import android.content.Context;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.LoginInfo;
import org.talbenor.data.TeamApplication;
import org.talbenor.data.TeamData;
import org.talbenor.data.TeamItem;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;
import org.talbenor.system.UserConfig;

public class LoginPackage {

    private static final String TAG = LoginPackage.class.getSimpleName();

    /**
     * Single shared instance held in a static field, created on the first getInstance call.
     */
    private static LoginPackage mPackage;

    /**
     * Application object that supplies the ClientAPI packet builder and the info objects that
     * parsed reply data is written into.
     */
    private TeamApplication mApp;
    private ClientAPI mClientAPI;
    /**
     * Shared TextLogic used for enCodeUrl on outgoing strings and deCodeUrl on incoming ones; some
     * methods call TextLogic.getInstance() directly instead of using this field.
     */
    private TextLogic mText;

    /**
     * Source of the version code, MAC address, IMSI and network type used by the login and version
     * requests.
     */
    private AndroidSystem mSystem;

    /**
     * Only the Context passed on the first call is used, because later calls return the existing
     * object and ignore their argument.
     */
    public static LoginPackage getInstance(Context mContext) {
        if (mPackage == null) {
            mPackage = new LoginPackage(mContext);
        }
        return mPackage;
    }

    private LoginPackage(Context mContext) {
        // The application context is cast, so construction fails with ClassCastException unless
        // the app's Application class is a TeamApplication.
        mApp = (TeamApplication) mContext.getApplicationContext();
        mClientAPI = mApp.getClientAPI();
        mText = TextLogic.getInstance();
        mSystem = AndroidSystem.getInstance();
    }

    /**
     * Builds a type 1 packet with an empty body; like every builder here, it returns null when
     * onCreatePacket returns false.
     */
    public byte[] getHeartbeat() {
        byte[] mData = null;
        OUT_REQUEST_DATA c_data = new OUT_REQUEST_DATA();
        if (mClientAPI.onCreatePacket(c_data, 1, "")) {
            mData = c_data.GetByteBufferBytes();
        }
        return mData;
    }

    /**
     * Empty-body request with packet type 102.
     */
    public byte[] getSyStemTime() {
        byte[] mData = null;
        OUT_REQUEST_DATA c_data = new OUT_REQUEST_DATA();
        if (mClientAPI.onCreatePacket(c_data, 102, "")) {
            mData = c_data.GetByteBufferBytes();
        }
        return mData;
    }

    /**
     * Type 13 is also the reply type that LoginReceiver passes to onRevGetLogicAddr of its
     * LoginLogic; the account is encoded before it is put under user_account.
     */
    public byte[] getLoginAddrJson(String mAccount) {
        byte[] mData = null;
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("user_account", mText.enCodeUrl(mAccount));
            OUT_REQUEST_DATA c_data = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(c_data, 13, mJson.toString())) {
                mData = c_data.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return mData;
    }

    //设置是否分布推送内容
    public byte[] onUpdatePushType(int user_id, int push_type) {
        byte[] mData = null;
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("user_id", user_id);
            // The value is sent unchanged; onRevUserVerifyLogin reads a push_type key at login and
            // treats only 1 as on.
            mJson.put("push_type", push_type);
            OUT_REQUEST_DATA c_data = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(c_data, 109, mJson.toString())) {
                mData = c_data.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return mData;
    }

    //设置审批消息推送
    public byte[] onUpdateBillNoticeType(int user_id,int type) {
        byte[] mData = null;
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("user_id", user_id);
            mJson.put("type", type);
            OUT_REQUEST_DATA c_data = new OUT_REQUEST_DATA();
            // Type 266 here and 277 in onUpdateSystemNoticeType send the same user_id and type
            // body, so only the packet type tells the two settings apart.
            if (mClientAPI.onCreatePacket(c_data, 266, mJson.toString())) {
                mData = c_data.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return mData;
    }

    //设置系统消息推送
    public byte[] onUpdateSystemNoticeType(int user_id,int type) {
        byte[] mData = null;
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("user_id", user_id);
            mJson.put("type", type);
            OUT_REQUEST_DATA c_data = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(c_data, 277, mJson.toString())) {
                mData = c_data.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return mData;
    }



    /**
     * The JSON carries the encoded account, the app version code, the encoded MAC and IMSI strings
     * and a net_type flag. The password is handed to onCreateLoginPacket as a separate argument
     * and is not placed in the JSON.
     */
    public byte[] onUserVerifyLogin(LoginInfo mLogin) {
        byte[] mData = null;
        int version = mSystem.getiVersionCode(mApp);
        String mac = mSystem.getLocalMacAddress(mApp);
        String imsi = mSystem.getimsi(mApp);
        // net_type is sent as 2 when getNetType returns 4 and as 1 for every other value.
        int isUseWifi = 1;
        // net type 4 is WiFi
        if(mSystem.getNetType(mApp)==4){
            isUseWifi = 2;
        }

        try {
            JSONObject mJson = new JSONObject();
            mJson.put("login_user_name", mText.enCodeUrl(mLogin.getAccount()));
            mJson.put("version", version);
            mJson.put("mac_str", mText.enCodeUrl(mac));
            mJson.put("imsi_str", mText.enCodeUrl(imsi));
            mJson.put("net_type", isUseWifi);
            OUT_REQUEST_DATA c_data = new OUT_REQUEST_DATA();
            // Type 105 is also the reply type LoginReceiver passes to onRevUserVerifyLogin of its
            // LoginLogic.
            if (mClientAPI.onCreateLoginPacket(c_data, 105, mLogin.getPassword(), mJson.toString())) {
                mData = c_data.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return mData;
    }

    /**
     * Sends only the installed app version code, under the version key.
     */
    public byte[] getMiscInfo() {
        byte[] mData = null;
        try {
            JSONObject mJson = new JSONObject();
            int version = mSystem.getiVersionCode(mApp);
            mJson.put("version", version);
            OUT_REQUEST_DATA c_data = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(c_data, 112, mJson.toString())) {
                mData = c_data.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return mData;
    }

    public byte[] getLogoutJson(int user_id) {
        byte[] mData = null;
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("user_id", user_id);
            OUT_REQUEST_DATA c_data = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(c_data, 107, mJson.toString())) {
                mData = c_data.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return mData;
    }

    /**
     * Returns 20000 when result is missing or null, when the text is not a JSON object (the cast
     * fails), or when result is not an integer. The onRev methods that check result apply data
     * only when it is below 20000.
     */
    public int getJsonResult(String mStr) {
        int result = 20000;
        try {
            JSONObject mJson = (JSONObject) new JSONTokener(mStr).nextValue();
            if (!mJson.isNull("result")) {
                result = mJson.getInt("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same lookup pattern as getJsonResult, but for kick_type and with a fallback of 0; the push
     * helpers below follow it too, defaulting to 0, or to an empty string for notice.
     */
    public int getJsonKickType(String mStr) {
        int kick_type = 0;
        try {
            JSONObject mJson = (JSONObject) new JSONTokener(mStr).nextValue();
            if (!mJson.isNull("kick_type")) {
                kick_type = mJson.getInt("kick_type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kick_type;
    }

    //获取push的type
    public int getJsonType(String mStr) {
        int type = 0;
        try {
            JSONObject mJson = (JSONObject) new JSONTokener(mStr).nextValue();
            if (!mJson.isNull("type")) {
                type = mJson.getInt("type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    //获取推送事件的 notice
    public String getJsonNotice(String mStr) {
        String notice = "";
        try {
            JSONObject mJson = (JSONObject) new JSONTokener(mStr).nextValue();
            // Only a notice that is present gets decoded; the empty default is returned as is.
            if (!mJson.isNull("notice")) {
                notice = mJson.getString("notice");
                notice = TextLogic.getInstance().deCodeUrl(notice);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return notice;
    }

    //获取推送事件的 client_flag
    public int getJsonClientFlag(String mStr) {
        int client_flag = 0;
        try {
            JSONObject mJson = (JSONObject) new JSONTokener(mStr).nextValue();
            if (!mJson.isNull("client_flag")) {
                client_flag = mJson.getInt("client_flag");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return client_flag;
    }

    //获取推送事件 change_info_type 的数据
    public int getJsonChangeInfoType(String mStr) {
        int value = 0;
        try {
            JSONObject mJson = (JSONObject) new JSONTokener(mStr).nextValue();
            if (!mJson.isNull("change_info_type")) {
                value = mJson.getInt("change_info_type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    //解析登录返回数据
    public int onRevUserVerifyLogin(String mStr, TeamData mTeamData) {
        // Nothing is parsed or written unless result, system_time and user_id are all present; in
        // that case 20000 is returned. User and team data are applied only when the parsed result
        // is below 20000.
        int result = 20000;
        try {
            JSONObject mJson = (JSONObject) new JSONTokener(mStr).nextValue();
            if (!mJson.isNull("result") && !mJson.isNull("system_time") && !mJson.isNull("user_id")) {
                // result is assigned before any other field is read. If a later value fails to
                // parse, the caller still gets the server's result, state written up to that point
                // stays, and the remaining fields are skipped.
                result = mJson.getInt("result");
                if (result < 20000) {
                    int user_id = mJson.getInt("user_id");
                    // The id is stored in both UserInfo and LoginInfo, and the UserConfig
                    // instances fetched below use the same id.
                    mApp.getUserInfo().setUser_id(user_id);
                    mApp.getLoginInfo().setUser_id(user_id);

                    long systime = mJson.getLong("system_time");
                    // Sysdate is local seconds minus server seconds. For example, a local clock of
                    // 1000 and a system_time of 990 give 10. The raw server value is kept
                    // separately through setTime.
                    int date = (int) (System.currentTimeMillis() / 1000);
                    mApp.getLoginInfo().setSysdate(date - systime);
                    mApp.getLoginInfo().setTime(systime);

                    if (!mJson.isNull("nick_name")) {
                        String mName = mJson.getString("nick_name");
                        mName = mText.deCodeUrl(mName);
                        mApp.getUserInfo().setUname(mName);
                    }
                    if (!mJson.isNull("head_pic_url")) {
                        String head_pic_url = mJson.getString("head_pic_url");
                        head_pic_url = mText.deCodeUrl(head_pic_url);
                        mApp.getUserInfo().setSurl(head_pic_url);
                    }

                    if(!mJson.isNull("push_type")){
                        int push_type =  mJson.getInt("push_type");
                        // Only the value 1 turns the switch on; 0, 2 or any other number turns it
                        // off.
                        boolean isOpen = push_type ==1;
                        UserConfig.getIntence(mApp,user_id).switchMsgPush(isOpen);
                    }

                    // bill_notice_type drives switchTipsOrder and system_notice_type drives
                    // switchMsgOrder, with the same rule that only 1 means on. Each key is
                    // optional, and its switch is left untouched when the key is absent.
                    if(!mJson.isNull("bill_notice_type")){
                        int type =  mJson.getInt("bill_notice_type");
                        boolean setUp = type ==1;
                        UserConfig.getIntence(mApp,user_id).switchTipsOrder(setUp);
                    }

                    if(!mJson.isNull("system_notice_type")){
                        int type =  mJson.getInt("system_notice_type");
                        boolean setUp = type ==1;
                        UserConfig.getIntence(mApp,user_id).switchMsgOrder(setUp);
                    }

                    // A team entry is used only when tid, tname, expire_time and is_active are all
                    // present; other entries are skipped without error.
                    if (!mJson.isNull("team_info_list")) {
                        JSONArray mArray = mJson.getJSONArray("team_info_list");
                        for (int i = 0; i < mArray.length(); i++) {
                            JSONObject mItem = mArray.getJSONObject(i);
                            if (!mItem.isNull("tid") && !mItem.isNull("tname") && !mItem.isNull("expire_time") && !mItem.isNull("is_active")) {
                                int tid = mItem.getInt("tid");
                                String tname = mItem.getString("tname");
                                tname = mText.deCodeUrl(tname);
                                int is_active = mItem.getInt("is_active");
                                long expire_time = mItem.getLong("expire_time");
                                // The fields are set on the item returned for this tid, and then
                                // the tid is registered through addTeamList. A malformed value in
                                // a later entry ends the loop, so teams already added stay.
                                TeamItem mTeam = mTeamData.getTeamMap(tid);
                                mTeam.setTname(tname);
                                mTeam.setIs_active(is_active);
                                mTeam.setExpire_time(expire_time);
                                mTeamData.addTeamList(tid);
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //解析消息服务地址返回数据
    public int onRevGetLogicAddr(String mStr) {
        // The four keys are all required together; if any one is missing, nothing is stored.
        int result = 20000;
        try {
            JSONObject mJson = (JSONObject) new JSONTokener(mStr).nextValue();
            if (!mJson.isNull("login_ip") && !mJson.isNull("login_port") && !mJson.isNull("upload_url") && !mJson.isNull("download_url")) {
                String login_ip = mJson.getString("login_ip");
                login_ip = mText.deCodeUrl(login_ip);

                int login_port = mJson.getInt("login_port");

                String upload_url = mJson.getString("upload_url");
                upload_url = mText.deCodeUrl(upload_url);

                String download_url = mJson.getString("download_url");
                download_url = mText.deCodeUrl(download_url);

                // These setters run only after all four values have been read and decoded, so a
                // non-integer login_port leaves LoginInfo and TeamInfo unchanged.
                mApp.getLoginInfo().setServer_ip(login_ip);
                mApp.getLoginInfo().setServer_port(login_port);

                mApp.getTeamInfo().setUpload_url(upload_url);
                mApp.getTeamInfo().setDownload_url(download_url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Every key is optional and applied on its own, in order, inside one try. A malformed value,
     * such as a non-numeric update_fac_time, stops processing there: earlier fields stay stored
     * and later ones are skipped. upload_url and download_url are also written by
     * onRevGetLogicAddr, so whichever reply is parsed last decides their value.
     */
    public void onRevMiscInfo(String mStr) {
        try {
            JSONObject mJson = (JSONObject) new JSONTokener(mStr).nextValue();
            if (!mJson.isNull("last_version")) {
                int last_version = mJson.getInt("last_version");
                mApp.getLastVersionInfo().setLast_version(last_version);
            }
            if (!mJson.isNull("last_version_url")) {
                String last_version_url = mJson.getString("last_version_url");
                last_version_url = mText.deCodeUrl(last_version_url);
                mApp.getLastVersionInfo().setLast_version_url(last_version_url);
            }
            if (!mJson.isNull("version_notice")) {
                String version_notice = mJson.getString("version_notice");
                version_notice = mText.deCodeUrl(version_notice);
                mApp.getLastVersionInfo().setVersion_notice(version_notice);
            }

            if (!mJson.isNull("upload_url")) {
                String upload_url = mJson.getString("upload_url");
                upload_url = TextLogic.getInstance().deCodeUrl(upload_url);
                mApp.getTeamInfo().setUpload_url(upload_url);
            }
            if (!mJson.isNull("download_url")) {
                String download_url = mJson.getString("download_url");
                download_url = TextLogic.getInstance().deCodeUrl(download_url);
                mApp.getTeamInfo().setDownload_url(download_url);
            }

            if (!mJson.isNull("update_fac_time")) {
                long update_fac_time = mJson.getLong("update_fac_time");
                mApp.getTeamInfo().setUpdate_fac_time(update_fac_time);
            }

            // update_team_time is stored through setTeam_time.
            if (!mJson.isNull("update_team_time")) {
                long update_team_time = mJson.getLong("update_team_time");
                mApp.getTeamInfo().setTeam_time(update_team_time);
            }

            // default_status is stored through setOuter_status.
            if (!mJson.isNull("default_status")) {
                int default_status = mJson.getInt("default_status");
                mApp.getTeamInfo().setOuter_status(default_status);
            }

            if (!mJson.isNull("view_phone")) {
                int view_phone = mJson.getInt("view_phone");
                mApp.getTeamInfo().setView_phone(view_phone);
            }
            if (!mJson.isNull("view_info")) {
                int view_info = mJson.getInt("view_info");
                mApp.getTeamInfo().setView_info(view_info);
            }

            if (!mJson.isNull("max_handling")) {
                int max_handling = mJson.getInt("max_handling");
                mApp.getTeamInfo().setMax_handling(max_handling);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //解析服务器返回的时间
    public void onRevSystemTime(String mStr) {
        // Only the clock offset is updated here, using the same local-minus-server arithmetic as
        // login; the raw server time is not stored.
        try {
            JSONObject mJson = (JSONObject) new JSONTokener(mStr).nextValue();

            if (!mJson.isNull("system_time")) {
                int systime = mJson.getInt("system_time");
                int date = (int) (System.currentTimeMillis() / 1000);
                mApp.getLoginInfo().setSysdate(date - systime);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encodes the phone number under mobile_phone and builds a type 10 packet.
     */
    public byte[] getMobilephoneVerifyCode(String mPhone) {
        byte[] mData = null;
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("mobile_phone", mText.enCodeUrl(mPhone));
            OUT_REQUEST_DATA c_data = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(c_data, 10, mJson.toString())) {
                mData = c_data.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return mData;
    }

    /**
     * Sends the chosen team id under tid with packet type 106.
     */
    public byte[] onSetLoginTeam(int team_id) {
        byte[] mData = null;
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("tid", team_id);
            OUT_REQUEST_DATA c_data = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(c_data, 106, mJson.toString())) {
                mData = c_data.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return mData;
    }

    public int onRevSetLoginTeam(String mStr) {
        // All eleven keys, from result through root_outlet_id, must be non-null before anything is
        // read; if any is missing, the method returns 20000 and TeamInfo is unchanged.
        int result = 20000;
        try {
            JSONObject mJson = (JSONObject) new JSONTokener(mStr).nextValue();
            if (!mJson.isNull("result") && !mJson.isNull("expire_time") && !mJson.isNull("max_user") && !mJson.isNull("cur_user")
                    && !mJson.isNull("user_role_id") && !mJson.isNull("team_role") && !mJson.isNull("is_admin")
                    && !mJson.isNull("job_position") && !mJson.isNull("is_use_outlet") && !mJson.isNull("user_outlet_id") && !mJson.isNull("root_outlet_id")) {
                result = mJson.getInt("result");
                if (result < 20000) {
                    long expire_time = mJson.getLong("expire_time");
                    int max_user = mJson.getInt("max_user");
                    int cur_user = mJson.getInt("cur_user");
                    int user_role_id = mJson.getInt("user_role_id");
                    int team_role = mJson.getInt("team_role");
                    int is_admin = mJson.getInt("is_admin");

                    // fcmodel_type is optional and stored immediately, before job_position and the
                    // outlet ids are read, so a failure in those reads can leave only this field
                    // updated.
                    if(!mJson.isNull("fcmodel_type")){
                        int fcmodel_type = mJson.getInt("fcmodel_type");
                        mApp.getTeamInfo().setFcmodel_type(fcmodel_type);
                    }

                    String job_position = mJson.getString("job_position");
                    job_position = TextLogic.getInstance().deCodeUrl(job_position);
                    int user_outlet_id = mJson.getInt("user_outlet_id");
                    int root_outlet_id = mJson.getInt("root_outlet_id");

                    // Every other value has already been read by this point, so these setters
                    // either all run or none do.
                    mApp.getTeamInfo().setExpire_time(expire_time);
                    mApp.getTeamInfo().setMax_user(max_user);
                    mApp.getTeamInfo().setCur_user(cur_user);
                    mApp.getTeamInfo().setUser_role_id(user_role_id);
                    mApp.getTeamInfo().setTeam_role(team_role);
                    mApp.getTeamInfo().setIs_admin(is_admin);
                    mApp.getTeamInfo().setJob(job_position);
                    mApp.getTeamInfo().setUser_outlet_id(user_outlet_id);
                    mApp.getTeamInfo().setRoot_outlet_id(root_outlet_id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取团队的支付二维码
     */
    public byte[] onGetTeamReceiptQRCodeUrl(int outlet_id)
    {
        // Sends the outlet id with packet type 300.
        byte[] mData = null;
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("outlet_id",outlet_id);
            OUT_REQUEST_DATA c_data = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(c_data, 300, mJson.toString())) {
                mData = c_data.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return mData;
    }


    /**
     * 接收返回支付二维码
     */
    public void onRevGetTeamReceiptQRCodeUrl(String mStr) {
        // Both strings are decoded before either is stored, and they are stored only when result,
        // alipay and wepay are all present and result is below 20000.
        try {
            JSONObject mJson = (JSONObject) new JSONTokener(mStr).nextValue();
            if (!mJson.isNull("result") && !mJson.isNull("alipay") && !mJson.isNull("wepay")) {
                int result = mJson.getInt("result");
                if (result < 20000) {

                    String alipay = mJson.getString("alipay");
                    alipay = TextLogic.getInstance().deCodeUrl(alipay);

                    String wepay = mJson.getString("wepay");
                    wepay = TextLogic.getInstance().deCodeUrl(wepay);

                    mApp.getTeamInfo().setAlipay(alipay);
                    mApp.getTeamInfo().setWepay(wepay);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册安卓推送Token
     */
    public byte[] onAndroidUpdatePushToken(int type,String system_ver,String huawei_token,String xiaomi_regid)
    {
        // type and system_ver are put in as given, while both token strings are encoded; the
        // packet type is 98.
        byte[] mData = null;
        try {
            JSONObject mJson = new JSONObject();
            mJson.put("type",type);
            mJson.put("system_ver",system_ver);
            mJson.put("huawei_token",TextLogic.getInstance().enCodeUrl(huawei_token));

            mJson.put("xiaomi_regid",TextLogic.getInstance().enCodeUrl(xiaomi_regid));
            OUT_REQUEST_DATA c_data = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(c_data, 98, mJson.toString())) {
                mData = c_data.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return mData;
    }


    public byte[] onUpdateUserLocation(double longitude, double latitude, String address)
    {
        byte[] mData = null;
        try {
            JSONObject mJson = new JSONObject();
            // Coordinates are sent as strings made by concatenation, so 120.5 becomes "120.5"; the
            // address is put under location as passed in.
            mJson.put("longitude",longitude+"");
            mJson.put("latitude",latitude+"");
            mJson.put("location",address);


            OUT_REQUEST_DATA c_data = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(c_data, 312, mJson.toString())) {
                mData = c_data.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return mData;
    }

    //请求服务器传回禁用功能
    public byte[] onGetTeamDisabledFunction()
    {
        byte[] mData = null;
        try {
            // Empty-body request with packet type 313.
            OUT_REQUEST_DATA c_data = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(c_data, 313, "")) {
                mData = c_data.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return mData;
    }

    //接受禁用功能
    public void onRevGetTeamDisabledFunction(String mStr)
    {
        // The raw reply is saved through UserConfig under the current user and team ids, read at
        // call time, before it is parsed, so it is kept even if parsing fails.
        int user_id = mApp.getUserInfo().getUser_id();
        int team_id = mApp.getTeamInfo().getTeam_id();
        UserConfig.getIntence(mApp,user_id).saveDisabled(team_id,mStr);
        onUnPackageDisabled(mStr);
    }


    public void onUnPackageDisabled(String mStr)
    {
        try {
            // Text that does not parse as a JSON object throws here, before the list is cleared,
            // so the previous disabled list stays in place.
            JSONObject mJson = (JSONObject) new JSONTokener(mStr).nextValue();

            // Because the list is cleared first, a valid object without disabled_func_list leaves
            // it empty.
            mApp.getTeamInfo().clearDisabledList();

            if(!mJson.isNull("disabled_func_list")){
                JSONArray mArray = mJson.getJSONArray("disabled_func_list");
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject mItem = mArray.getJSONObject(i);
                    // Entries without type are skipped; a non-integer type ends the loop, keeping
                    // the types added so far.
                    if(!mItem.isNull("type")){
                        int type = mItem.getInt("type");
                        mApp.getTeamInfo().addDisabledList(type);
                    }
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
