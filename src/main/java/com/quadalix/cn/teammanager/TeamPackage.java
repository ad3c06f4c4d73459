/*
 * Builds the binary request packets for department and employee create, update and delete calls,
 * and reads single fields out of JSON replies. Each builder fills a JSONObject, with text fields
 * URL-encoded through TextLogic. It hands the JSON and a numeric type code to
 * ClientAPI.onCreatePacket, which fills an OUT_REQUEST_DATA, then returns that buffer's bytes. A
 * builder returns null when packet creation reports false or anything throws. Each parser returns
 * a default when the reply lacks the field, holds null there, or isn't a JSON object. One instance
 * is kept per process and bound to the application context.
 */
package com.quadalix.cn.teammanager;

import android.content.Context;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.JoinItem;
import com.quadalix.cn.depart.StaffItem;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class TeamPackage {

    private static volatile TeamPackage mPackage;

    private TeamApplication mApp;
    private ClientAPI mClientAPI;
    private TextLogic mText;

    private TeamPackage(Context mContext) {
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // Activity.
        this.mApp = (TeamApplication) mContext.getApplicationContext();
        this.mClientAPI = mApp.getClientAPI();
        mText = TextLogic.getInstance();
    }

    /**
     * Created on the first call. Later calls return the same instance whatever context they pass.
     */
    public static TeamPackage getInstance(Context mContext) {
        if (mPackage == null) {
            mPackage = new TeamPackage(mContext);
        }
        return mPackage;
    }

    /**
     * 创建部门打包
     * @param depart_name
     * @param pdid
     * @return
     */
    public byte[] getCreateDepartment(String depart_name, int pdid){
        try {
            JSONObject mObject = new JSONObject();
            // The parent id is sent as given, so callers choose where the department goes.
            mObject.put("depart_name", TextLogic.getInstance().enCodeUrl(depart_name));
            mObject.put("parent_id", pdid);
            OUT_REQUEST_DATA mData = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(mData, 143, mObject.toString())) {
                return mData.GetByteBufferBytes();
            }
        } catch (Exception e) {}
        return null;
    }

    /**
     * 解析部门ID
     * @param json
     * @return
     */
    public int getDepartId(String json){
        int depart_id = 0;
        try {
            JSONTokener mTokener = new JSONTokener(json);
            // A reply that isn't a JSON object throws ClassCastException, which is caught, so 0 is
            // returned.
            JSONObject mObject = (JSONObject) mTokener.nextValue();
            if (!mObject.isNull("depart_id")) {
                depart_id = mObject.getInt("depart_id");
            }
        } catch (Exception e) {
        }
        return depart_id;
    }

    /**
     * 解析请求结果
     * @param json
     * @return
     */
    public int getJsonResult(String json) {
        // The default 20000 is returned when "result" is absent or null, or when parsing fails.
        // Unlike the other parsers, this one prints the failure.
        int result = 20000;
        try {
            JSONObject mObject = (JSONObject) new JSONTokener(json).nextValue();
            if (!mObject.isNull("result")) {
                result = mObject.getInt("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 创建员工打包
     * @param mItem
     * @param passwd
     * @return
     */
    public byte[] getCreateEmployee(StaffItem mItem, String passwd){
        try {
            JSONObject mObject = new JSONObject();
            mObject.put("depart_id", mItem.getDep_id());
            mObject.put("emp_name", mText.enCodeUrl(mItem.getUname()));
            mObject.put("login_account", mText.enCodeUrl(mItem.getAccount()));
            mObject.put("job_position", mText.enCodeUrl(mItem.getJob()));
            mObject.put("tele_phone", mText.enCodeUrl(mItem.getTele()));
            mObject.put("moblie_phone", mText.enCodeUrl(mItem.getPhone()));
            mObject.put("user_email", mText.enCodeUrl(mItem.getEmail()));
            mObject.put("passwd", mText.enCodeUrl(passwd));
            // New employees are always sent with team_role 2, whatever the item holds.
            mObject.put("team_role", 2);
            mObject.put("user_role_id", mItem.getUser_role_id());

            OUT_REQUEST_DATA mData = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(mData, 144, mObject.toString())){
                return mData.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 解析处理类型
     * @param json
     * @return
     */
    public int getHandle_type(String json){
        // Missing, null or unparsable input gives 0.
        int handle_type = 0;
        try {
            JSONTokener mTokener = new JSONTokener(json);
            JSONObject mObject = (JSONObject) mTokener.nextValue();
            if (!mObject.isNull("handle_type")) {
                handle_type = mObject.getInt("handle_type");
            }
        } catch (Exception e) {
        }
        return handle_type;
    }

    /**
     * 解析员工ID
     * @param json
     * @return
     */
    public int getStaffId(String json) {
        // Missing, null or unparsable input gives 0.
        int id = 0;
        try {
            JSONTokener mTokener = new JSONTokener(json);
            JSONObject mObject = (JSONObject) mTokener.nextValue();
            if (!mObject.isNull("emp_id")) {
                id = mObject.getInt("emp_id");
            }
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * 获取旧部门领导ID
     * @param json
     * @return
     */
    public int getOldDepartLeader(String json) {
        // Missing, null or unparsable input gives 0.
        int id = 0;
        try {
            JSONTokener mTokener = new JSONTokener(json);
            JSONObject mObject = (JSONObject) mTokener.nextValue();
            if (!mObject.isNull("old_depart_leader")) {
                id = mObject.getInt("old_depart_leader");
            }
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * 打包修改部门请求
     * @param mItem
     * @param pdid
     * @return
     */
    public byte[] getUpdateDepartment(DepartItem mItem, int pdid){
        try {
            JSONObject mObject = new JSONObject();
            // The department's own id comes from the item and the parent from pdid, so the item's
            // stored parent is not sent.
            mObject.put("depart_id", mItem.getDep_id());
            mObject.put("depart_name", mText.enCodeUrl(mItem.getDname()));
            mObject.put("parent_id", pdid);
            OUT_REQUEST_DATA mData = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(mData, 145, mObject.toString())) {
                return mData.GetByteBufferBytes();
            }
        } catch (Exception e) {}
        return null;
    }

    /**
     * 打包修改员工节本信息请求
     * @param mItem
     * @param depart
     * @return
     */
    public byte[] getUpdateEmployee(StaffItem mItem, int depart){
        try {
            JSONObject mObject = new JSONObject();
            mObject.put("emp_id", mItem.getUid());
            // The item must still carry the department the employee is leaving. The target comes
            // from the depart parameter.
            mObject.put("old_depart_id", mItem.getDep_id());
            mObject.put("new_depart_id", depart);
            mObject.put("job_position", mText.enCodeUrl(mItem.getJob()));
            mObject.put("team_role", mItem.getTeam_role());
            mObject.put("user_role_id", mItem.getUser_role_id());
            OUT_REQUEST_DATA mData = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(mData, 146, mObject.toString())) {
                return mData.GetByteBufferBytes();
            }
        } catch (Exception e) {}
        return null;
    }

    public byte[] getDeleteEmployee(int Uid, int Did){
        try {
            JSONObject mObject = new JSONObject();
            // Both the employee and the department id are sent with a delete.
            mObject.put("emp_id", Uid);
            mObject.put("depart_id", Did);
            OUT_REQUEST_DATA mData = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(mData, 147, mObject.toString())) {
                return mData.GetByteBufferBytes();
            }
        } catch (Exception e) {}
        return null;
    }

    public byte[] getDeleteDepartment(int Did){
        try {
            JSONObject mObject = new JSONObject();
            // Only the department id is sent.
            mObject.put("depart_id", Did);
            OUT_REQUEST_DATA mData = new OUT_REQUEST_DATA();
            if (mClientAPI.onCreatePacket(mData, 148, mObject.toString())) {
                return mData.GetByteBufferBytes();
            }
        } catch (Exception e) {}
        return null;
    }

    /**
     * 解析请求加入团队列表
     * @param json
     */
    public void onRevGetUserJoinTeamRequestList(String json){
        try {
            JSONTokener mTokener = new JSONTokener(json);
            JSONObject mObject = (JSONObject) mTokener.nextValue();
            // The shared TeamUserManager list is emptied on every packet, even when parsing then
            // fails.
            TeamUserManager.getIntence().clearUserList();
            // Without "is_first_pkt", no entries are read at all. A value of 1 starts a new join
            // list, and other values append to the entries from earlier packets.
            if (!mObject.isNull("is_first_pkt")) {
                int is_first_pkt = mObject.getInt("is_first_pkt");
                if (is_first_pkt == 1) {
                    mApp.getDepartData().clearJoinList();
                }
                if (!mObject.isNull("join_info_list")) {
                    JSONArray mArray = mObject.getJSONArray("join_info_list");
                    for (int i = 0; i < mArray.length(); i++) {
                        JSONObject mjsObject = mArray.getJSONObject(i);
                        // Entries with no join_id are skipped. A failure partway through keeps the
                        // entries already added.
                        if (!mjsObject.isNull("join_id")) {
                            int join_id = mjsObject.getInt("join_id");
                            mApp.getDepartData().addJoinList(join_id);
                            // The entry is fetched right after being registered and its fields are
                            // set in place, each decoded from URL form.
                            JoinItem mItem = mApp.getDepartData().getJoinMap(join_id);

                            if (!mjsObject.isNull("login_account")) {
                                String login_account = mjsObject.getString("login_account");
                                mItem.setLogin_account(TextLogic.getInstance().deCodeUrl(login_account));
                            }
                            if (!mjsObject.isNull("user_name")) {
                                String user_name = mjsObject.getString("user_name");
                                mItem.setUser_name(TextLogic.getInstance().deCodeUrl(user_name));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
