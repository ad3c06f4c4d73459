/*
 * Builds request packets and parses JSON replies for public module templates, as a process-wide
 * singleton. Each request is a JSON string that ClientAPI.onCreatePacket wraps into bytes under
 * request type 267, 268 or 269; if packing fails, null is returned. Class and template-list
 * replies are read into ModCItem and ModuleItem lists with URL-decoded text. Those lists are then
 * written to the local database for the current team and user, along with a comma-separated id
 * string; the class reply also passes its first-packet flag.
 */
package com.lanvelin.module;

import android.content.Context;
import android.text.TextUtils;

import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class ModulePackage {

    /**
     * Created lazily on first use with no synchronization; later contexts passed to getInstance
     * are ignored.
     */
    private static ModulePackage mPackage;

    private TeamApplication mApp;
    private ClientAPI mApi;
    private TextLogic mText;

    private ModulePackage(Context mContext) {
        // Only the application context is kept, so the singleton holds no activity.
        mApp = (TeamApplication) mContext.getApplicationContext();
        mApi = mApp.getClientAPI();
        mText = TextLogic.getInstance();
    }

    public static ModulePackage getInstance(Context mContext) {
        if (mPackage == null) {
            mPackage = new ModulePackage(mContext);
        }
        return mPackage;
    }

    public int getJsonResult(String json) {
        // 20000 is returned when the text does not parse as a JSON object or has no non-null
        // "result"; callers treat values below 20000 as success.
        int result = 20000;
        try {
            Object object = new JSONTokener(json).nextValue();
            // A top-level value that is not an object, such as an array, fails this cast and is
            // caught below.
            JSONObject obj = (JSONObject) object;
            if (!obj.isNull("result")) {
                result = obj.getInt("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public byte[] onGetLanveLinPublicTemplateClass() {
        try {
            // Request 267 carries an empty body.
            String data = "";
            OUT_REQUEST_DATA out_data = new OUT_REQUEST_DATA();
            if (mApi.onCreatePacket(out_data, 267, data)) {
                return out_data.GetByteBufferBytes();
            }
        } catch (Exception e) {

        }
        return null;
    }

    public ArrayList<Integer> onRevGetLanveLinPublicTemplateClass(String json) {
        try {
            Object object = new JSONTokener(json).nextValue();
            JSONObject obj = (JSONObject) object;
            // Both packet flags must be present; if not, null is returned and the database is left
            // alone.
            if (obj.isNull("is_first_pkt") || obj.isNull("is_finish_pkt")){
                return null;
            }
            int is_first = obj.getInt("is_first_pkt");

            JSONArray jsonArray;
            JSONObject jsonObject;
            String list = "";
            int classId, sort;
            String classeName;
            String cname;
            long updateTime;
            ArrayList<ModCItem> mList = new ArrayList<>();
            if (!obj.isNull("class_list")) {
                jsonArray = obj.getJSONArray("class_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    // Entries missing any of the four fields are skipped, so the item list and the
                    // id string hold only complete classes.
                    if (!jsonObject.isNull("class_id") && !jsonObject.isNull("class_name") && !jsonObject.isNull("update_time") && !jsonObject.isNull("sort")) {

                        classId = jsonObject.getInt("class_id");
                        sort = jsonObject.getInt("sort");
                        classeName = jsonObject.getString("class_name");
                        cname = mText.deCodeUrl(classeName);
                        updateTime = jsonObject.getLong("update_time");

                        ModCItem item = new ModCItem();
                        item.setCid(classId);
                        item.setCname(cname);
                        item.setUpdate_time(updateTime);
                        item.setSort(sort);
                        mList.add(item);
                        // Joins the ids with commas: class ids 3, 7 and 9 become "3,7,9".
                        if (TextUtils.isEmpty(list)){
                            list = classId + "";
                        }else {
                            list = list + "," + classId;
                        }
                    }
                }
            }
            int team_id = mApp.getTeamInfo().getTeam_id();
            int user_id = mApp.getUserInfo().getUser_id();
            // The result is whatever the database helper returns; is_first from the packet is
            // passed through with the parsed items.
            return mApp.getSQLiteHelper().insertModuleClass(mApp, team_id, user_id, mList, list, is_first);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the chosen class ids as {"class_list":[{"cid":3},{"cid":7}]} under request 268; an
     * empty list sends an empty array.
     */
    public byte[] onGetLanveLinPublicTemplateList(ArrayList<Integer> mClassList){
        try {
            JSONObject object = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < mClassList.size(); i++){
                int cid = mClassList.get(i);
                JSONObject obj = new JSONObject();
                obj.put("cid", cid);
                jsonArray.put(obj);
            }
            object.put("class_list", jsonArray);
            OUT_REQUEST_DATA out_data = new OUT_REQUEST_DATA();
            if (mApi.onCreatePacket(out_data, 268, object.toString())) {
                return out_data.GetByteBufferBytes();
            }
        }catch (Exception e){

        }
        return null;
    }

    /**
     * Returns the packet's is_finish_pkt value. It returns 0 when either flag is missing or
     * parsing fails before that field is read; once the field is read, a later parse or database
     * error still returns it.
     */
    public int onRevGetLanveLinPublicTemplateList(String json) {

        int result = 0;
        try {
            Object object = new JSONTokener(json).nextValue();
            JSONObject obj = (JSONObject) object;
            if (obj.isNull("is_first_pkt") || obj.isNull("is_finish_pkt")){
                return result;
            }
            result = obj.getInt("is_finish_pkt");

            JSONArray jsonArray;
            JSONObject jsonObject;
            String list = "";
            int tid, cid;
            String tname, tenamNew;
            String remark, remarkNew;
            String url, urlNew;
            ArrayList<ModuleItem> mList = new ArrayList<>();
            if (!obj.isNull("temp_info_list")) {
                jsonArray = obj.getJSONArray("temp_info_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    // Templates missing any of the five fields are skipped.
                    if (!jsonObject.isNull("tid") && !jsonObject.isNull("cid") && !jsonObject.isNull("tname") && !jsonObject.isNull("remark") && !jsonObject.isNull("url")) {

                        tid = jsonObject.getInt("tid");
                        cid = jsonObject.getInt("cid");
                        tname = jsonObject.getString("tname");
                        tenamNew = mText.deCodeUrl(tname);
                        remark = jsonObject.getString("remark");
                        remarkNew = mText.deCodeUrl(remark);
                        url = jsonObject.getString("url");
                        urlNew = mText.deCodeUrl(url);

                        ModuleItem item = new ModuleItem();
                        item.setTid(tid);
                        item.setCid(cid);
                        item.setTname(tenamNew);
                        item.setRemark(remarkNew);
                        item.setUrl(urlNew);
                        mList.add(item);
                        // Unlike the class parser, this string collects cid, so a class appears
                        // once per template: two templates in class 4 give "4,4".
                        if (TextUtils.isEmpty(list)){
                            list = cid + "";
                        }else {
                            list = list + "," + cid;
                        }
                    }
                }
            }
            int team_id = mApp.getTeamInfo().getTeam_id();
            int user_id = mApp.getUserInfo().getUser_id();
            mApp.getSQLiteHelper().insertModule(mApp, team_id, user_id, mList, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public byte[] onCopyLanveLinPublicTemplateInfo(int tid){

        try {
            JSONObject object = new JSONObject();
            // The body is only {"tid":n}; the reply arrives as broadcast type 269 in
            // ModuleInfoReceiver.
            object.put("tid", tid);
            OUT_REQUEST_DATA out_data = new OUT_REQUEST_DATA();
            if (mApi.onCreatePacket(out_data, 269, object.toString())) {
                return out_data.GetByteBufferBytes();
            }
        }catch (Exception e){

        }
        return null;
    }

}
