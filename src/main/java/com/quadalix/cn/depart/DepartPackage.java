/*
 * Builds outgoing request packets and parses incoming JSON replies for team departments, staff and
 * per-user bill counts. Each request method puts its arguments into a JSONObject and passes its
 * text with a short request code to ClientAPI.onCreatePacket. It returns the packet bytes, or null
 * if packet creation fails or throws. Reply handlers decode URL-encoded strings through TextLogic,
 * update the DepartData and UserInfo held by TeamApplication, write rows through SQLiteHelper and
 * then have TeamInstance re-query. One instance is built from the application context and shared
 * by every caller.
 */
package com.quadalix.cn.depart;

import android.content.Context;
import android.text.TextUtils;

import com.quadalix.cn.team.TeamInstance;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;
import com.lanvelin.order.select.user.BillSize;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;
import org.talbenor.sql.SQLiteHelper;

public class DepartPackage {

    /**
     * Created on the first getInstance call and kept afterwards; later calls do not use their
     * context argument.
     */
    private static DepartPackage mPackage;

    private ClientAPI mClientAPI;
    private TeamApplication mApp;
    /**
     * URL-encodes outgoing strings and decodes incoming ones everywhere in this class.
     */
    private TextLogic mText;
    /**
     * Turns a decoded name into the two spelling strings stored on each StaffItem.
     */
    private TransToSpellLogic mSpell;

    /**
     * Casts the application context, not the passed one, to TeamApplication, so an application of
     * another type throws ClassCastException here. The ClientAPI fetched here is reused by every
     * request method.
     */
    private DepartPackage(Context context) {
        this.mApp = (TeamApplication) context.getApplicationContext();
        this.mClientAPI = mApp.getClientAPI();
        this.mText = TextLogic.getInstance();
        this.mSpell = TransToSpellLogic.getInstance();
    }

    /**
     * Returns the shared instance; only the first caller's context is used to build it.
     */
    public static DepartPackage getInstance(Context context) {
        if (mPackage == null) {
            mPackage = new DepartPackage(context);
        }
        return mPackage;
    }

    /**
     * 组织结构消息
     * @param tid 团队id
     * @return json字节数组
     */
    public byte[] onGetTeamOrganization(int tid) {
        // Stays null unless onCreatePacket reports success, so callers get null both when packet
        // creation fails and when JSON or the native API throws.
        byte[] bytes = null;
        try {
            JSONObject js = new JSONObject();
            js.put("tid", tid);

            OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
            // 110 is also the broadcast type that DepartReceiver passes, with its JSON text, to
            // onRevTeamOrganization.
            short code = 110;
            // onCreatePacket fills out from the code and JSON text; the bytes are read from out
            // only when it returns true.
            if (mClientAPI.onCreatePacket(out, code, js.toString())) {
                bytes = out.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * 获取成员列表
     * @param tid 团队id
     * @return json字节数组
     */
    public byte[] onGetTeamEmployeeList(int tid) {
        byte[] bytes = null;
        try {
            JSONObject js = new JSONObject();
            js.put("tid", tid);

            OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
            // Same pattern as the organization request; 111 is also one of the broadcast types
            // DepartReceiver switches on.
            short code = 111;
            if (mClientAPI.onCreatePacket(out, code, js.toString())) {
                bytes = out.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * 获取员工信息
     * @param user_id 用户ID
     * @return json字节数组
     */
    public byte[] getStaffInfoJson(int user_id) {
        byte[] bytes = null;
        try {
            JSONObject js = new JSONObject();
            js.put("user_id", user_id);

            OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
            // 114 matches the broadcast type DepartReceiver routes to onRevGetEmployeeInfo.
            short code = 114;
            if (mClientAPI.onCreatePacket(out, code, js.toString())) {
                bytes = out.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * 修改个人信息
     * @param user_id 用户ID
     * @param spic 头像路径
     * @param bpic 背景图
     * @param tel 工作座机
     * @param phone 用户手机号
     * @param email 电子邮箱
     * @param uname 修改姓名
     * @return json字节数组
     */
    public byte[] getUpdateInfoJson(int user_id, String spic, String bpic,
                                    String tel, String phone, String email,
                                    String uname) {
        byte[] bytes = null;
        try {
            JSONObject js = new JSONObject();
            js.put("user_id", user_id);
            // Every string field is URL-encoded before being put into the JSON; the reply parsers
            // below decode the same kinds of fields with deCodeUrl. The key "moblie_phone" is
            // spelled the way getJsonMyEmployeeInfo reads it back.
            js.put("user_name", mText.enCodeUrl(uname));
            js.put("small_pic", mText.enCodeUrl(spic));
            js.put("big_pic", mText.enCodeUrl(bpic));
            js.put("tele_phone", mText.enCodeUrl(tel));
            js.put("moblie_phone", mText.enCodeUrl(phone));
            js.put("user_email", mText.enCodeUrl(email));

            OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
            short code = 115;
            if (mClientAPI.onCreatePacket(out, code, js.toString())) {
                bytes = out.GetByteBufferBytes();
            }
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * 获取修改团队时间json
     * @param json 完整json
     * @return 修改团队时间
     */
    public int getJsonUpdateTeamTime(String json) {
        // Defaults to 0 when the key is absent or null, or when the text does not parse as a JSON
        // object.
        int team_time = 0;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            // nextValue returns whatever the top-level value is; an array or a bare string makes
            // this cast throw, and the catch leaves the default.
            JSONObject js = (JSONObject) jsonParser.nextValue();
            if (!js.isNull("update_team_time")) {
                team_time = js.getInt("update_team_time");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return team_time;
    }

    /**
     * 组织结构消息
     * @param json 完整json
     */
    public void onRevGetTeamOrganization(String json) {
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject result = (JSONObject) jsonParser.nextValue();
            if (!result.isNull("team_depart_list")) {

                // The in-memory department map is cleared only when the reply carries a list, so a
                // reply without team_depart_list leaves the previous tree as it was. The map is
                // cleared before the loop, so an exception partway through leaves a partly rebuilt
                // map and skips the database write.
                mApp.getDepartData().clearDepartMap();

                JSONArray array = result.getJSONArray("team_depart_list");

                // Holds only the entries that passed the key check, in array order, for the single
                // insert after the loop.
                ArrayList<DepartItem> depart_rows = new ArrayList<DepartItem>();

                String departs = "";
                for (int i = 0; i < array.length(); i++) {
                    JSONObject js = array.getJSONObject(i);
                    // An entry missing any of these seven keys, or holding null in one, is skipped
                    // entirely: it is not linked to its parent, not stored in depart_rows and not
                    // listed in departs.
                    if (!js.isNull("did") && !js.isNull("dname") && !js.isNull("pdid")
                            && !js.isNull("is_outlet") && !js.isNull("manager_id")
                            && !js.isNull("outlet_id") && !js.isNull("tel")) {

                        int did = js.getInt("did");
                        String dname = js.getString("dname");
                        dname = mText.deCodeUrl(dname);
                        int pdid = js.getInt("pdid");
                        int is_outlet = js.getInt("is_outlet");
                        int manager_id = js.getInt("manager_id");
                        int outlet_id = js.getInt("outlet_id");
                        String tel = js.getString("tel");
                        tel = mText.deCodeUrl(tel);

                        // Registers did in the child list of the item for pdid. The item for did
                        // itself is then fetched and filled with the decoded fields.
                        mApp.getDepartData().getDepartMap(pdid).addDepartList(did);

                        DepartItem departItem = mApp.getDepartData().getDepartMap(did);
                        departItem.setDname(dname);
                        departItem.setPdid(pdid);
                        departItem.setIs_outlet(is_outlet);
                        departItem.setManager_id(manager_id);
                        departItem.setOutlet_id(outlet_id);
                        departItem.setTel(tel);

                        depart_rows.add(departItem);

                        // Collects the accepted ids as a comma list in array order; ids 3, 7 and 9
                        // give "3,7,9", with no comma before the first.
                        if (TextUtils.isEmpty(departs))
                            departs = did + "";
                        else
                            departs = departs + "," + did;
                    }
                }

                // Rows are stored under the current team and user in one insert after every entry
                // has been applied to DepartData. TeamInstance then re-queries outlets and
                // departments.
                int team_id = mApp.getTeamInfo().getTeam_id();
                int user_id = mApp.getUserInfo().getUser_id();
                mApp.getSQLiteHelper().insertDepart(mApp, team_id, user_id, depart_rows, departs);
                TeamInstance.getInstance(mApp).queryDepartOutletList();
                TeamInstance.getInstance(mApp).queryDepart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取员工详情
     * @param json 完整json
     * @param staff 员工信息
     */
    public int onRevGetEmployeeInfo(String json, StaffItem staff) {
        // 20000 is both the starting value and the return when result is absent or the text fails
        // to parse. staff changes only when the reply's result is below 20000 and its user_id
        // equals staff's uid.
        int result = 20000;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject root = (JSONObject) jsonParser.nextValue();
            if (!root.isNull("result")) {
                result = root.getInt("result");
                if (result < 20000) {
                    // A reply for a different user leaves staff untouched, but its result is still
                    // returned.
                    if (!root.isNull("user_id") && root.getInt("user_id") == staff.getUid()) {
                        // Each field below is optional; a missing or null key leaves the value
                        // already on staff.
                        if (!root.isNull("team_role")) {
                            staff.setTeam_role(root.getInt("team_role"));
                        }
                        if (!root.isNull("depart_name")) {
                            String depart_name = root.getString("depart_name");
                            depart_name = mText.deCodeUrl(depart_name);
                            staff.setDepart_name(depart_name);
                        }
                        if (!root.isNull("user_name")) {
                            String uname = root.getString("user_name");
                            uname = mText.deCodeUrl(uname);
                            staff.setUname(uname);
                            // Spellings come from the decoded name, and index 0 and 1 fill the two
                            // spelling fields, so they change together with the name.
                            String[] spells = mSpell.getSpells(uname);
                            staff.setSprll1(spells[0]);
                            staff.setSprll2(spells[1]);
                        }
                        if (!root.isNull("small_pic")) {
                            String small_url = root.getString("small_pic");
                            small_url = mText.deCodeUrl(small_url);
                            staff.setSurl(small_url);
                        }
                        if (!root.isNull("big_pic")) {
                            String big_pic = root.getString("big_pic");
                            big_pic = mText.deCodeUrl(big_pic);
                            staff.setBig_pic(big_pic);
                        }
                        if (!root.isNull("job_position")) {
                            String job_position = root.getString("job_position");
                            job_position = mText.deCodeUrl(job_position);
                            staff.setJob(job_position);
                        }
                        if (!root.isNull("tele_phone")) {
                            String tele_phone = root.getString("tele_phone");
                            tele_phone = mText.deCodeUrl(tele_phone);
                            staff.setTele(tele_phone);
                        }
                        if (!root.isNull("moblie_phone")) {
                            String moblie_phone = root.getString("moblie_phone");
                            moblie_phone = mText.deCodeUrl(moblie_phone);
                            staff.setPhone(moblie_phone);
                        }
                        if (!root.isNull("email_addr")) {
                            String email_addr = root.getString("email_addr");
                            email_addr = mText.deCodeUrl(email_addr);
                            staff.setEmail(email_addr);
                        }
                        if (!root.isNull("login_account")) {
                            String login_account = root.getString("login_account");
                            login_account = mText.deCodeUrl(login_account);
                            staff.setAccount(login_account);
                        }
                        // Read after email_addr, so when both keys are present the user_email
                        // value is the one left on staff.
                        if (!root.isNull("user_email")) {
                            String login_account = root.getString("user_email");
                            login_account = mText.deCodeUrl(login_account);
                            staff.setEmail(login_account);
                        }
                        if (!root.isNull("job_position")) {
                            String job_position = root.getString("job_position");
                            job_position = mText.deCodeUrl(job_position);
                            staff.setJob(job_position);
                        }
                        if (!root.isNull("user_role_id")) {
                            staff.setUser_role_id(root.getInt("user_role_id"));
                        }
                        if (!root.isNull("is_admin")) {
                            staff.setIs_admin(root.getInt("is_admin"));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing throws after result was read, that value is still returned, and staff may
        // hold only the fields set before the exception.
        return result;
    }

    /**
     * 获取员工列表
     * @param json 完整json
     */
    public void onRevTeamEmployeeList(String json) {
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject root = (JSONObject) jsonParser.nextValue();
            // Both packet flags are required; without them the reply is dropped with no database
            // write and no re-query.
            if (!root.isNull("is_first_pkt") && !root.isNull("is_finish_pkt")) {

                int is_first_pkt = root.getInt("is_first_pkt");
                int is_finish_pkt = root.getInt("is_finish_pkt");

                ArrayList<StaffItem> staffs = new ArrayList<StaffItem>();

                // Built like departs in onRevGetTeamOrganization: accepted eids joined by commas
                // in array order.
                String uids = "";
                if (!root.isNull("team_employee_list")) {
                    JSONArray team_employee_list = root.getJSONArray("team_employee_list");
                    for (int i = 0; i < team_employee_list.length(); i++) {
                        JSONObject js = team_employee_list.getJSONObject(i);
                        // All thirteen keys must be present and non-null; an entry lacking any one
                        // is skipped and adds nothing to staffs or uids.
                        if (!js.isNull("did") && !js.isNull("eid") && !js.isNull("ename")
                                && !js.isNull("head_pic") && !js.isNull("job_position")
                                && !js.isNull("telephone") && !js.isNull("moblie")
                                && !js.isNull("account") && !js.isNull("email")
                                && !js.isNull("team_role") && !js.isNull("user_role_id")
                                && !js.isNull("is_admin") && !js.isNull("outlet_id")) {

                            int did = js.getInt("did");
                            int eid = js.getInt("eid");
                            String ename = js.getString("ename");
                            ename = mText.deCodeUrl(ename);
                            // Spellings are computed from the decoded name, not the encoded text.
                            String[] spell = mSpell.getSpells(ename);
                            String head_pic = js.getString("head_pic");
                            head_pic = mText.deCodeUrl(head_pic);
                            String job_position = js.getString("job_position");
                            job_position = mText.deCodeUrl(job_position);
                            String telephone = js.getString("telephone");
                            telephone = mText.deCodeUrl(telephone);
                            String moblie = js.getString("moblie");
                            moblie = mText.deCodeUrl(moblie);
                            String account = js.getString("account");
                            account = mText.deCodeUrl(account);
                            String email = js.getString("email");
                            email = mText.deCodeUrl(email);
                            int team_role = js.getInt("team_role");
                            int user_role_id = js.getInt("user_role_id");
                            int is_admin = js.getInt("is_admin");
                            int outlet_id = js.getInt("outlet_id");

                            StaffItem staffItem = new StaffItem();
                            staffItem.setDep_id(did);
                            staffItem.setUid(eid);
                            staffItem.setUname(ename);
                            staffItem.setSprll1(spell[0]);
                            staffItem.setSprll2(spell[1]);
                            staffItem.setSurl(head_pic);
                            staffItem.setTele(telephone);
                            staffItem.setPhone(moblie);
                            staffItem.setAccount(account);
                            staffItem.setEmail(email);
                            staffItem.setJob(job_position);
                            staffItem.setTeam_role(team_role);
                            staffItem.setUser_role_id(user_role_id);
                            staffItem.setIs_admin(is_admin);
                            staffItem.setOutlet_id(outlet_id);

                            staffs.add(staffItem);

                            if (TextUtils.isEmpty(uids))
                                uids = "" + eid;
                            else
                                uids = uids + "," + eid;
                        }
                    }
                }

                // A missing or empty team_employee_list still reaches insertStaff, with an empty
                // list and empty uids plus the two packet flags and the stored team time.
                long teamTime = mApp.getTeamInfo().getTeam_time();
                int team_id = mApp.getTeamInfo().getTeam_id();
                int user_id = mApp.getUserInfo().getUser_id();
                mApp.getSQLiteHelper().insertStaff(mApp, team_id, user_id, staffs, uids, teamTime, is_first_pkt, is_finish_pkt);
                // After the write, outlets, departments and staff are re-queried through
                // TeamInstance in that order.
                TeamInstance.getInstance(mApp).queryDepartOutletList();
                TeamInstance.getInstance(mApp).queryDepart();
                TeamInstance.getInstance(mApp).queryStaff();
            }
        } catch (Exception e) {
        }
    }



    /**
     * 获取起始索引
     * @param json 完整 json
     * @return 起始索引
     */
    public int getJsonStartIdx(String json) {
        // Returns 0 when start_idx is absent or null, or when the text is not a JSON object.
        int start_idx = 0;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject result = (JSONObject) jsonParser.nextValue();
            if (!result.isNull("start_idx")) {
                start_idx = result.getInt("start_idx");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return start_idx;
    }

    /**
     * 获取数量
     * @param json 完整 json
     * @return 数量
     */
    public int getJsonGetNum(String json) {
        // Same fallback of 0 as getJsonStartIdx, for the get_num key.
        int get_num = 0;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject result = (JSONObject) jsonParser.nextValue();
            if (!result.isNull("get_num")) {
                get_num = result.getInt("get_num");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return get_num;
    }

    /**
     * 获取完成标志
     * @param json 完整 json
     * @return 完成标志
     */
    public int getJsonIsFinished(String json) {
        // Same fallback of 0, for the is_finished key.
        int is_finished = 0;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject result = (JSONObject) jsonParser.nextValue();
            if (!result.isNull("is_finished")) {
                is_finished = result.getInt("is_finished");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is_finished;
    }

    /**
     * 获取最后请求标志
     * @param json 完整json
     * @return 最后请求标志
     */
    public int getIs_finish_pkt(String json) {
        // Same fallback of 0, for is_finish_pkt; onRevTeamEmployeeList reads this key itself
        // instead of calling here.
        int is_finish_pkt = 0;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject result = (JSONObject) jsonParser.nextValue();
            if (!result.isNull("is_finish_pkt")) {
                is_finish_pkt = result.getInt("is_finish_pkt");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is_finish_pkt;
    }

    /**
     * 获取json反馈结果
     * @param json 完整json
     * @return 反馈结果
     */
    public int getJsonResult(String json) {
        // Falls back to 20000 rather than 0. That is the bound at which onRevGetEmployeeInfo and
        // getJsonMyEmployeeInfo stop applying reply data.
        int result = 20000;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject root = (JSONObject) jsonParser.nextValue();
            if (!root.isNull("result")) {
                result = root.getInt("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 修改个人信息
     * @param json 完整json
     * @return 返回值
     */
    public int getJsonMyEmployeeInfo(String json) {
        // Same result handling as onRevGetEmployeeInfo, but all eight keys must be present. If any
        // one is missing, no store changes and result is still returned.
        int result = 20000;
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject root = (JSONObject) jsonParser.nextValue();
            if (!root.isNull("result")) {
                result = root.getInt("result");
                if (result < 20000) {
                    if (!root.isNull("user_id") && !root.isNull("user_name")
                            && !root.isNull("small_pic") && !root.isNull("big_pic")
                            && !root.isNull("tele_phone") && !root.isNull("moblie_phone")
                            && !root.isNull("login_account") && !root.isNull("user_email")) {
                        int user_id = root.getInt("user_id");
                        String user_name = root.getString("user_name");
                        user_name = mText.deCodeUrl(user_name);
                        String small_pic = root.getString("small_pic");
                        small_pic = mText.deCodeUrl(small_pic);
                        String big_pic = root.getString("big_pic");
                        big_pic = mText.deCodeUrl(big_pic);
                        String tele_phone = root.getString("tele_phone");
                        tele_phone = mText.deCodeUrl(tele_phone);
                        String moblie_phone = root.getString("moblie_phone");
                        moblie_phone = mText.deCodeUrl(moblie_phone);
                        String login_account = root.getString("login_account");
                        login_account = mText.deCodeUrl(login_account);
                        String user_email = root.getString("user_email");
                        user_email = mText.deCodeUrl(user_email);

                        // Updates the DepartData staff item for user_id. The logged-in user's
                        // UserInfo is changed too, but only when the ids match.
                        StaffItem staffItem = mApp.getDepartData().getStaffMap(user_id);
                        staffItem.setUname(user_name);
                        staffItem.setSurl(small_pic);
                        staffItem.setBig_pic(big_pic);
                        staffItem.setTele(tele_phone);
                        staffItem.setPhone(moblie_phone);
                        staffItem.setAccount(login_account);
                        staffItem.setEmail(user_email);

                        // Six fields go to UserInfo; the login account is set only on the staff
                        // item.
                        if (user_id == mApp.getUserInfo().getUser_id()) {
                            mApp.getUserInfo().setUname(user_name);
                            mApp.getUserInfo().setSurl(small_pic);
                            mApp.getUserInfo().setBurl(big_pic);
                            mApp.getUserInfo().setTele(tele_phone);
                            mApp.getUserInfo().setEmail(user_email);
                            mApp.getUserInfo().setPhone(moblie_phone);
                        }

                        SQLiteHelper sqLiteHelper = mApp.getSQLiteHelper();
                        // Writes the staff row for any reply that passed the checks, keyed by the
                        // current team and the logged-in user's id, whichever user_id the reply
                        // named.
                        sqLiteHelper.updateStaff(mApp, mApp.getTeamInfo().getTeam_id(), mApp.getUserInfo().getUser_id(), staffItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取人员工单统计
     */
    public byte[] onGetUserHandleBillCount(ArrayList<Integer> mUserList) {
        // Returns null for an empty list. A null list throws NullPointerException, which the catch
        // also turns into null.
        byte[] bytes = null;
        try {
            if (mUserList.size() > 0) {
                JSONObject js = new JSONObject();
                JSONArray user_id_list = new JSONArray();

                // Each id is wrapped in its own object; the list [4, 9] becomes
                // {"user_id_list":[{"uid":4},{"uid":9}]}.
                for (int i = 0; i < mUserList.size(); i++) {
                    Integer uid = mUserList.get(i);
                    JSONObject object = new JSONObject();
                    object.put("uid", uid);
                    user_id_list.put(object);
                }
                js.put("user_id_list", user_id_list);

                OUT_REQUEST_DATA out = new OUT_REQUEST_DATA();
                short code = 299;
                if (mClientAPI.onCreatePacket(out, code, js.toString())) {
                    bytes = out.GetByteBufferBytes();
                }
            }
        } catch (Exception e) {
        }
        return bytes;
    }

    /**
     * 获取人员工单统计结果
     */
    public void onRevGetUserHandleBillCount(String json, LinkedHashMap<Integer, BillSize> mBillSizeMap) {
        // Fills the caller's map keyed by uid and returns nothing. An existing entry for the same
        // uid is replaced, and uids absent from the reply keep their entries.
        try {
            JSONTokener jsonParser = new JSONTokener(json);
            JSONObject root = (JSONObject) jsonParser.nextValue();
            if (!root.isNull("user_info_list")) {
                JSONArray team_employee_list = root.getJSONArray("user_info_list");
                for (int i = 0; i < team_employee_list.length(); i++) {
                    JSONObject js = team_employee_list.getJSONObject(i);
                    // Entries missing or null in any of the seven keys are skipped; "acount" is
                    // the spelling the reply uses.
                    if (!js.isNull("uid") && !js.isNull("acount") && !js.isNull("hcount")
                            && !js.isNull("longitude") && !js.isNull("latitude")
                            && !js.isNull("location") && !js.isNull("locate_time")) {

                        int uid = js.getInt("uid");
                        int acount = js.getInt("acount");
                        int hcount = js.getInt("hcount");
                        String longitude = js.getString("longitude");
                        longitude = mText.deCodeUrl(longitude);
                        String latitude = js.getString("latitude");
                        latitude = mText.deCodeUrl(latitude);
                        String location = js.getString("location");
                        location = mText.deCodeUrl(location);
                        // Read as a long, unlike the counts and uid, which are ints.
                        long locate_time = js.getLong("locate_time");

                        BillSize billSize = new BillSize();
                        billSize.setAcount(acount);
                        billSize.setHcount(hcount);
                        // The inner catch means a coordinate that does not parse as a double
                        // leaves that coordinate unset instead of dropping the entry. If longitude
                        // parses and latitude does not, only longitude is set.
                        try {
                            billSize.setLongitude(Double.valueOf(longitude));
                            billSize.setLatitude(Double.valueOf(latitude));
                        } catch (Exception e) {
                        }
                        billSize.setAddr(location);
                        billSize.setLocate_time(locate_time);

                        mBillSizeMap.put(uid, billSize);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
