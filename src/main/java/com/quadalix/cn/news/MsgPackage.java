/*
 * Converts chat messages between NewsItem objects and the JSON text exchanged through the native
 * ClientAPI layer. For sending, a per-type package method builds an inner JSON payload.
 * getSendMessageJson or getSendGroupChatMessageJson then URL-encodes that payload into an outer
 * request and turns it into packet bytes with onCreatePacket. For receiving, the onRev methods
 * parse server JSON and URL-decode each content string. They pick the unpack method by message
 * type, refresh sender details, store each message through the application's SQLite helper and
 * start downloads for types 2 and 3. No method here throws; exceptions are swallowed or printed
 * and a fallback value is returned.
 */
package com.quadalix.cn.news;

import android.content.Context;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.file.DownFileLoader;
import com.welsalor.teamjni.ClientAPI;
import com.welsalor.teamjni.OUT_REQUEST_DATA;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.logic.TransToSpellLogic;

/**
 * One shared instance is handed out by getInstance, so every caller uses the same helpers taken
 * from the application object.
 */
public class MsgPackage {

    /**
     * Source of the ClientAPI, the group and staff caches, the SQLite helper and the current team
     * and user ids.
     */
    private TeamApplication mApp;
    /**
     * Read once in the constructor, so if the application later replaces its ClientAPI, this field
     * keeps the earlier object.
     */
    private ClientAPI mClientAPI;
    /**
     * Used only to derive a file type from a file name in onFileUnpack.
     */
    private FileLogic mFileLogic;
    /**
     * Gives the two spelling forms stored on a staff entry whenever a sender name arrives.
     */
    private TransToSpellLogic mSpell;
    /**
     * URL-encodes outgoing text and decodes incoming text; every content string crosses the wire
     * in this encoded form.
     */
    private TextLogic mText;

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static MsgPackage mPackage;

    private MsgPackage(Context context){
        // Keeping the application context rather than the caller's context means the shared
        // instance holds no reference to an activity.
        mApp = (TeamApplication) context.getApplicationContext();
        mClientAPI = mApp.getClientAPI();
        mFileLogic = new FileLogic();
        mText = TextLogic.getInstance();
        mSpell = TransToSpellLogic.getInstance();
    }

    /**
     * The context argument matters only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static MsgPackage getInstance(Context context){
        if(mPackage == null){
            mPackage = new MsgPackage(context);
        }
        return mPackage;
    }

    /**
     * Builds the inner image payload with width and height as JSON numbers; an empty string comes
     * back if building fails.
     */
    public String onImagePackage(String big_url , String simall_url , int width , int height){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("small_pic", simall_url);
            jsonObject.put("big_pic", big_url);
            jsonObject.put("width" , width);
            jsonObject.put("height" , height);
            return jsonObject.toString();
        }catch (Exception e){

        }
        return "";
    }

    /**
     * Fills the image part of item from an image payload. Each key is optional, and a missing or
     * null key leaves that field as it was. Any exception, such as a non-object or empty input or
     * a null from item.getImage(), silently stops the remaining keys and keeps the fields already
     * set.
     */
    public void onImageUnpack(String json , NewsItem item){
        try{
            JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            if(!jsonObject.isNull("small_pic")){
                String small_pic = jsonObject.getString("small_pic");
                item.getImage().setSmall_pic_url(small_pic);
            }
            if(!jsonObject.isNull("big_pic")){
                String big_pic = jsonObject.getString("big_pic");
                item.getImage().setBig_pic_url(big_pic);
            }
            if(!jsonObject.isNull("width")){
                int width = jsonObject.getInt("width");
                item.getImage().setWidth(width);
            }
            if(!jsonObject.isNull("height")){
                int height = jsonObject.getInt("height");
                item.getImage().setHeight(height);
            }
        }catch (Exception e){

        }
    }

    /**
     * The voice payload holds the audio URL and its length in seconds as given by voice_time.
     */
    public String onVoicePackage(String url , int voice_time){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("voice_url", url);
            jsonObject.put("voice_sec", voice_time);
            return jsonObject.toString();
        }catch (Exception e){

        }
        return "";
    }

    /**
     * The voice URL goes into the item's content, not its image, which is why the send methods
     * read it back from getContent for the upload path list.
     */
    public void onVoiceUnpack(String json , NewsItem item){
        try{
            JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            if(!jsonObject.isNull("voice_url")){
                String voice = jsonObject.getString("voice_url");
                item.setContent(voice);
            }
            if(!jsonObject.isNull("voice_sec")){
                int sec = jsonObject.getInt("voice_sec");
                item.setAudioTime(sec);
            }
        }catch (Exception e){

        }
    }

    /**
     * Latitude and longitude are written as strings built from the doubles, so 31.25 becomes
     * "31.25". The address is taken from the item's content.
     */
    public String onLocationPackage(NewsItem item){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("latitude", ""+item.getLatitude());
            jsonObject.put("longitude", ""+item.getLongitude());
            jsonObject.put("address", item.getContent());

            return jsonObject.toString();
        }catch (Exception e){

        }
        return "";
    }

    /**
     * Mirrors onLocationPackage: coordinates arrive as strings and are parsed back to doubles.
     */
    public void onLocationUnpack(String json , NewsItem item){
        try{
            JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            if(!jsonObject.isNull("latitude")){
                String latitude = jsonObject.getString("latitude");
                try {
                    // A coordinate that is not a number is caught here so the other keys are still
                    // read; the item keeps its earlier value for that coordinate.
                    item.setLatitude(Double.valueOf(latitude));
                }catch (NumberFormatException e){

                }
            }
            if(!jsonObject.isNull("longitude")){
                String longitude = jsonObject.getString("longitude");
                try {
                    item.setLongitude(Double.valueOf(longitude));
                }catch (NumberFormatException e){

                }
            }
            if(!jsonObject.isNull("address")){
                String address = jsonObject.getString("address");
                item.setContent(address);
            }
        }catch (Exception e){

        }
    }

    /**
     * The file payload maps the item's title to file_name, its content to file_path and its size
     * to file_size.
     */
    public String onFilePackage(NewsItem item){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("file_name" , item.getTitle());
            jsonObject.put("file_path" , item.getContent());
            jsonObject.put("file_size" , item.getFile_size());
            return jsonObject.toString();
        }catch (Exception e){

        }
        return "";
    }

    public void onFileUnpack(String json , NewsItem item){
        try{
            JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            if(!jsonObject.isNull("file_name")){
                String file_name = jsonObject.getString("file_name");
                item.setTitle(file_name);
                // The file type is derived from the name, so it is set only when file_name is
                // present.
                item.setFile_type(mFileLogic.getFileType(file_name));
            }
            if(!jsonObject.isNull("file_path")){
                String file_path = jsonObject.getString("file_path");
                item.setContent(file_path);
            }
            if(!jsonObject.isNull("file_size")){
                // Read as a long to match the size stored on the item.
                long file_size = jsonObject.getLong("file_size");
                item.setFile_size(file_size);
            }
        }catch (Exception e){

        }
    }

    /**
     * Each share field is URL-encoded here, and the send methods encode the whole payload again.
     * The receive paths therefore decode the outer string first, and onShareUnpack then decodes
     * each field. The share link travels in the image's big picture URL and the cover in its small
     * picture URL.
     */
    public String onSharePackage(NewsItem item){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title" , mText.enCodeUrl(item.getTitle()));
            jsonObject.put("summary" , mText.enCodeUrl(item.getContent()));
            jsonObject.put("url" , mText.enCodeUrl(item.getImage().getBig_pic_url()));
            jsonObject.put("cover_url" , mText.enCodeUrl(item.getImage().getSmall_pic_url()));
            return jsonObject.toString();
        }catch (Exception e){

        }
        return "";
    }

    public void onShareUnpack(String json , NewsItem item){
        try{
            JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            if(!jsonObject.isNull("title")){
                String title = jsonObject.getString("title");
                title = mText.deCodeUrl(title);
                item.setTitle(title);
            }
            if(!jsonObject.isNull("summary")){
                String summary = jsonObject.getString("summary");
                summary = mText.deCodeUrl(summary);
                item.setContent(summary);
            }
            if(!jsonObject.isNull("url")){
                String url = jsonObject.getString("url");
                url = mText.deCodeUrl(url);
                item.getImage().setBig_pic_url(url);
            }
            if(!jsonObject.isNull("cover_url")){
                String cover_url = jsonObject.getString("cover_url");
                cover_url = mText.deCodeUrl(cover_url);
                item.getImage().setSmall_pic_url(cover_url);
            }
        }catch (Exception e){

        }
    }

    /**
     * Builds a request for the current user's stored messages, asking for get_num of them. Returns
     * the packet bytes, or null if onCreatePacket reports failure or building throws.
     */
    public byte[] getOfflineMessageListJson(int uid , int get_num){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("user_id",uid);
            jsonObject.put("get_num",get_num);
            OUT_REQUEST_DATA out_data = new OUT_REQUEST_DATA();
            // The number passed to onCreatePacket selects the request kind; each builder in this
            // class passes its own value.
            if(mClientAPI.onCreatePacket(out_data,118,jsonObject.toString())){

                return out_data.GetByteBufferBytes();

            }
        }catch (Exception e){

        }
        return null;
    }

    /**
     * Same shape as getOfflineMessageListJson, but keyed by group id and built with a different
     * request number.
     */
    public byte[] getOfflineGroupMessageListJson(int group_id , int get_num){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("group_id" , group_id);
            jsonObject.put("get_num" , get_num);
            OUT_REQUEST_DATA out_data = new OUT_REQUEST_DATA();
            if(mClientAPI.onCreatePacket(out_data,128,jsonObject.toString())){
                return out_data.GetByteBufferBytes();
            }
        }catch (Exception e){

        }
        return null;
    }

    /**
     * Builds a group chat send request. The encoded payload goes under scontent and the kind under
     * message_type, where the one-to-one version uses content and type.
     */
    public byte[] getSendGroupChatMessageJson(int group_id , NewsItem item){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("group_id" , group_id);
            // Cases 1 to 6 produce text, image, voice, location, file and share payloads. Any
            // other type leaves scontent out but still sends the type and client flag.
            switch (item.getType()){
                case 1:
                    // Text is sent as the URL-encoded content itself, with no inner JSON.
                    jsonObject.put("scontent" , mText.enCodeUrl(item.getContent()));
                    break;
                case 2:
                    String json = onImagePackage(item.getImage().getBig_pic_url() , item.getImage().getSmall_pic_url() , item.getImage().getWidth() , item.getImage().getHeight());
                    jsonObject.put("scontent" , mText.enCodeUrl(json));
                    // Image messages also list the small and then the big image path. Each path
                    // has the fixed file-server prefix removed and is then URL-encoded, so the
                    // prefix followed by a/b.jpg yields a/b.jpg. A null picture URL throws here
                    // and the method returns null.
                    JSONArray jsonArray = new JSONArray();

                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("path" , mText.enCodeUrl(item.getImage().getSmall_pic_url().replace("https://files.example/","")));
                    jsonArray.put(jsonObject2);

                    JSONObject jsonObject3 = new JSONObject();
                    jsonObject3.put("path" , mText.enCodeUrl(item.getImage().getBig_pic_url().replace("https://files.example/","")));
                    jsonArray.put(jsonObject3);

                    jsonObject.put("file_path_list" , jsonArray);
                    break;
                case 3:
                    String voice_json = onVoicePackage(item.getContent() , item.getAudioTime());
                    jsonObject.put("scontent" , mText.enCodeUrl(voice_json));
                    // A voice message lists one path: its content URL with the prefix stripped.
                    JSONArray voice_array = new JSONArray();

                    JSONObject j = new JSONObject();
                    j.put("path" , mText.enCodeUrl(item.getContent().replace("https://files.example/","")));
                    voice_array.put(j);

                    jsonObject.put("file_path_list" , voice_array);
                    break;
                case 4:

                    // Location and share messages carry no file_path_list.
                    String location_json = onLocationPackage(item);
                    jsonObject.put("scontent" , mText.enCodeUrl(location_json));
                    break;
                case 5:

                    String file_json = onFilePackage(item);
                    jsonObject.put("scontent" , mText.enCodeUrl(file_json));
                    // For files, the item's content is both file_path inside the payload and the
                    // single stripped entry in file_path_list.
                    JSONArray file_array = new JSONArray();

                    JSONObject file_0 = new JSONObject();
                    file_0.put("path" , mText.enCodeUrl(item.getContent().replace("https://files.example/","")));
                    file_array.put(file_0);

                    jsonObject.put("file_path_list" , file_array);
                    break;
                case 6:

                    String share_json = onSharePackage(item);
                    jsonObject.put("scontent" , mText.enCodeUrl(share_json));
                    break;
            }
            jsonObject.put("message_type" , item.getType());

            // The item's row id is narrowed to int, so values beyond the int range wrap.
            // getJsonClientFlag reads this same key from a reply.
            jsonObject.put("client_flag" , (int)item.getRowId());

            OUT_REQUEST_DATA out_data = new OUT_REQUEST_DATA();
            if(mClientAPI.onCreatePacket(out_data,126,jsonObject.toString())){

                return out_data.GetByteBufferBytes();

            }

        }catch (Exception e){

        }
        return null;
    }

    /**
     * One-to-one send request: the payload is built as in the group version, keyed by receiver_id,
     * with the payload under content and the kind under type.
     */
    public byte[] getSendMessageJson(int recv_id , NewsItem item){

        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("receiver_id" , recv_id);

            // This switch matches the one in getSendGroupChatMessageJson; the two differ only in
            // key names and request number, so a change to one applies to the other.
            switch (item.getType()){
                case 1:
                    jsonObject.put("content" , mText.enCodeUrl(item.getContent()));
                    break;
                case 2:
                    String json = onImagePackage(item.getImage().getBig_pic_url() , item.getImage().getSmall_pic_url() , item.getImage().getWidth() , item.getImage().getHeight());
                    jsonObject.put("content" , mText.enCodeUrl(json));
                    JSONArray jsonArray = new JSONArray();

                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("path" , mText.enCodeUrl(item.getImage().getSmall_pic_url().replace("https://files.example/","")));
                    jsonArray.put(jsonObject2);

                    JSONObject jsonObject3 = new JSONObject();
                    jsonObject3.put("path" , mText.enCodeUrl(item.getImage().getBig_pic_url().replace("https://files.example/","")));
                    jsonArray.put(jsonObject3);

                    jsonObject.put("file_path_list" , jsonArray);
                    break;
                case 3:
                    String voice_json = onVoicePackage(item.getContent() , item.getAudioTime());
                    jsonObject.put("content" , mText.enCodeUrl(voice_json));
                    JSONArray voice_array = new JSONArray();

                    JSONObject j = new JSONObject();
                    j.put("path" , mText.enCodeUrl(item.getContent().replace("https://files.example/","")));
                    voice_array.put(j);

                    jsonObject.put("file_path_list" , voice_array);
                    break;
                case 4:

                    String location_json = onLocationPackage(item);
                    jsonObject.put("content" , mText.enCodeUrl(location_json));
                    break;
                case 5:

                    String file_json = onFilePackage(item);
                    jsonObject.put("content" , mText.enCodeUrl(file_json));
                    JSONArray file_array = new JSONArray();

                    JSONObject file_0 = new JSONObject();
                    file_0.put("path" , mText.enCodeUrl(item.getContent().replace("https://files.example/","")));
                    file_array.put(file_0);

                    jsonObject.put("file_path_list" , file_array);
                    break;
                case 6:

                    String share_json = onSharePackage(item);
                    jsonObject.put("content" , mText.enCodeUrl(share_json));
                    break;
            }

            jsonObject.put("type" , item.getType());

            jsonObject.put("client_flag" , (int)item.getRowId());

            OUT_REQUEST_DATA out_data = new OUT_REQUEST_DATA();
            if(mClientAPI.onCreatePacket(out_data,116,jsonObject.toString())){

                return out_data.GetByteBufferBytes();

            }

        }catch (Exception e){

        }

        return null;
    }

    /**
     * Returns the reply's result code, or 20000 when the key is missing or parsing fails. 20000
     * falls outside the result < 20000 branch that onRevOfflineGroupMessageList processes.
     */
    public int getJsonResult(String json){
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            if(!jsonObject.isNull("result")){
                return jsonObject.getInt("result");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 20000;
    }

    /**
     * Returns 0 when is_finished is absent or the reply cannot be parsed.
     */
    public int getJsonIsFinished(String json){
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            if(!jsonObject.isNull("is_finished")){//是否结束包
                return jsonObject.getInt("is_finished");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns 0 for a missing group_id or an unparsable reply, so that fallback cannot be told
     * apart from a real zero id.
     */
    public int getJsonGroupId(String json){
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            if(!jsonObject.isNull("group_id")){//群组id
                return jsonObject.getInt("group_id");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same fallback to 0 for the sid key.
     */
    public int getJsonSendId(String json){
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            if(!jsonObject.isNull("sid")){//发送者id
                return jsonObject.getInt("sid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads client_flag, the key the send methods fill from the item's row id; returns 0 if it is
     * missing or unparsable.
     */
    public int getJsonClientFlag(String json){
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            if(!jsonObject.isNull("client_flag")){
                return jsonObject.getInt("client_flag");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Handles one page of stored group messages and returns its is_finish_pkt value. Returns 0 and
     * stores nothing if result, group_id or is_finish_pkt is absent.
     */
    public int onRevOfflineGroupMessageList(String json){
        int is_finished = 0;
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            if(!jsonObject.isNull("result") && !jsonObject.isNull("group_id") && !jsonObject.isNull("is_finish_pkt")){//是否结束包
                int result = jsonObject.getInt("result");//结果码
                int group_id = jsonObject.getInt("group_id");//群组id
                is_finished = jsonObject.getInt("is_finish_pkt");
                // Only result codes below 20000 store messages; any other code skips the list but
                // still returns the finish value read above.
                if(result < 20000){
                    // The group is looked up once per page, and its name is stored with every
                    // inserted message. If getGroupMap gives null, the first insert throws, the
                    // exception is printed and the finish value already read is returned.
                    GroupItem group = mApp.getGroupData().getGroupMap(group_id);
                    if(!jsonObject.isNull("message_list")){
                        JSONArray message_list = jsonObject.getJSONArray("message_list");
                        for(int i = 0 ; i < message_list.length() ; i++){
                            NewsItem item = new NewsItem();
                            JSONObject j = message_list.getJSONObject(i);
                            // Type is read before scontent because the switch below chooses the
                            // unpack method from it. An entry without mtype keeps whatever type a
                            // new NewsItem starts with.
                            if(!j.isNull("mtype")){
                                item.setType(j.getInt("mtype"));
                            }
                            if(!j.isNull("sid")){
                                item.setSendId(j.getInt("sid"));
                            }
                            if(!j.isNull("scontent")){
                                String scontent = j.getString("scontent");
                                // The whole scontent is decoded first, giving plain text for type
                                // 1 or the inner JSON payload for types 2 to 6.
                                String content = mText.deCodeUrl(scontent);
                                switch (item.getType()){
                                    case 1:
                                        item.setContent(content);
                                        break;
                                    case 2:
                                        onImageUnpack(content , item);
                                        break;
                                    case 3:
                                        onVoiceUnpack(content , item);
                                        break;
                                    case 4:
                                        onLocationUnpack(content , item);
                                        break;
                                    case 5:
                                        onFileUnpack(content , item);
                                        break;
                                    case 6:
                                        onShareUnpack(content , item);
                                        break;
                                }
                            }
                            if(!j.isNull("sdate")){
                                item.setTime(j.getInt("sdate"));
                            }

                            // Every message on the page gets this page's group id and starts
                            // unread.
                            item.setGroupId(group_id);
                            item.setIsRead(0);

                            // insertNews returns the row id, and it is set on the item before any
                            // download starts.
                            item.setRowId(mApp.getSQLiteHelper().insertNews(mApp , mApp.getTeamInfo().getTeam_id() , mApp.getUserInfo().getUser_id() , group.getGroupName() , item));

                            // Only image and voice messages start a download, and only after their
                            // row has been inserted.
                            switch (item.getType()){
                                case 2:
                                    DownFileLoader.getInstance().execute(mApp , item);
                                    break;
                                case 3:
                                    DownFileLoader.getInstance().execute(mApp , item);
                                    break;
                            }
                        }
                    }
                }
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If an entry fails partway, earlier entries are already stored, and the finish value read
        // before the loop is still returned.
        return is_finished;
    }

    /**
     * Handles one page of stored one-to-one messages. Without is_finish_pkt it returns 0 and
     * stores nothing; a page without unread_msg_list still returns its finish value.
     */
    public int onRevOfflineMessageList(String json){
        int is_finished = 0;
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            if(!jsonObject.isNull("is_finish_pkt")){//是否结束包
                is_finished = jsonObject.getInt("is_finish_pkt");

                if(!jsonObject.isNull("unread_msg_list")){//消息

                    // Team and user ids are read once per page and reused for every staff update
                    // and insert.
                    int team_id = mApp.getTeamInfo().getTeam_id();
                    int user_id = mApp.getUserInfo().getUser_id();

                    JSONArray message_lst = jsonObject.getJSONArray("unread_msg_list");

                    for(int i = 0 ; i < message_lst.length() ; i++) {
                        NewsItem item = new NewsItem();

                        JSONObject j = message_lst.getJSONObject(i);
                        // Entries without a sender are skipped entirely, because the sender
                        // selects the staff record to update.
                        if(!j.isNull("sender")){//发送者id
                            int sender = j.getInt("sender");
                            if(!j.isNull("type")){//消息类型
                                item.setType(j.getInt("type"));
                            }
                            if(!j.isNull("scontent")){//消息内容
                                String scontent = j.getString("scontent");
                                String content = mText.deCodeUrl(scontent);
                                switch (item.getType()){
                                    case 1:
                                        item.setContent(content);
                                        break;
                                    case 2:
                                        onImageUnpack(content , item);
                                        break;
                                    case 3:
                                        onVoiceUnpack(content , item);
                                        break;
                                    case 4:
                                        onLocationUnpack(content , item);
                                        break;
                                    case 5:
                                        onFileUnpack(content , item);
                                        break;
                                    case 6:
                                        onShareUnpack(content , item);
                                        break;
                                }
                            }
                            if(!j.isNull("stime")){
                                item.setTime(j.getInt("stime"));
                            }

                            // The sender's cached staff entry takes the name and picture carried
                            // in the message and is saved before the insert. This way the name
                            // passed to insertNews is the freshly decoded one whenever sname was
                            // present.
                            StaffItem staff = mApp.getDepartData().getStaffMap(sender);

                            if(!j.isNull("sname")){
                                String sname = j.getString("sname");
                                sname = mText.deCodeUrl(sname);
                                staff.setUname(sname);
                                // Spellings at indexes 0 and 1 are stored, so getSpells has to
                                // return at least two entries for the decoded name.
                                String[] spells = mSpell.getSpells(sname);
                                staff.setSprll1(spells[0]);
                                staff.setSprll2(spells[1]);
                            }
                            if(!j.isNull("spic")){
                                String spic = j.getString("spic");
                                spic = mText.deCodeUrl(spic);
                                staff.setSurl(spic);
                            }

                            mApp.getSQLiteHelper().updateStaff(mApp , team_id , user_id , staff);

                            item.setSendId(sender);
                            item.setStaffId(sender);
                            item.setIsRead(0);

                            // The name passed to insertNews comes from the staff entry, whether or
                            // not this message carried sname.
                            item.setRowId(mApp.getSQLiteHelper().insertNews(mApp , team_id , user_id , staff.getUname() , item));

                            switch (item.getType()){
                                case 2:
                                    DownFileLoader.getInstance().execute(mApp , item);
                                    break;
                                case 3:
                                    DownFileLoader.getInstance().execute(mApp , item);
                                    break;
                            }
                        }
                    }
                }
                // Returned from inside the try, so the trailing return is reached only after an
                // exception.
                return is_finished;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is_finished;
    }

    /**
     * Stores one message pushed while online. It does nothing unless all six keys (type, sender,
     * sname, shpic, scontent and stime) are present and non-null.
     */
    public void onRevOnlineReceiveMsg(String json){
        try {
            JSONObject jsonObject = (JSONObject) new JSONTokener(json).nextValue();
            if(!jsonObject.isNull("type") && !jsonObject.isNull("sender") && !jsonObject.isNull("sname") && !jsonObject.isNull("shpic") && !jsonObject.isNull("scontent") && !jsonObject.isNull("stime")){
                NewsItem item = new NewsItem();

                int type = jsonObject.getInt("type");//消息类型
                int sender = jsonObject.getInt("sender");//发送者id
                // stime is read as an int, like the time fields on the offline paths.
                int msg_time = jsonObject.getInt("stime");//消息时间

                String sname = jsonObject.getString("sname");
                // Name, picture and content are all URL-decoded before use, as on the offline
                // paths.
                sname = mText.deCodeUrl(sname);

                String shpic = jsonObject.getString("shpic");
                shpic = mText.deCodeUrl(shpic);

                String scontent = jsonObject.getString("scontent");
                scontent = mText.deCodeUrl(scontent);

                item.setType(type);
                item.setSendId(sender);
                item.setStaffId(sender);
                item.setTime(msg_time);

                switch (type){
                    case 1:
                        item.setContent(scontent);
                        break;
                    case 2:
                        onImageUnpack(scontent , item);
                        break;
                    case 3:
                        onVoiceUnpack(scontent , item);
                        break;
                    case 4:
                        onLocationUnpack(scontent , item);
                        break;
                    case 5:
                        onFileUnpack(scontent , item);
                        break;
                    case 6:
                        onShareUnpack(scontent , item);
                        break;
                }
                item.setIsRead(0);

                int team_id = mApp.getTeamInfo().getTeam_id();
                int user_id = mApp.getUserInfo().getUser_id();

                // Unlike the offline path, the staff name, spellings and picture are always
                // overwritten here, because all of them were required above.
                StaffItem staff = mApp.getDepartData().getStaffMap(sender);
                staff.setUname(sname);
                String[] spells = mSpell.getSpells(sname);
                staff.setSprll1(spells[0]);
                staff.setSprll2(spells[1]);
                staff.setSurl(shpic);

                mApp.getSQLiteHelper().updateStaff(mApp , team_id , user_id , staff);

                // The decoded sender name goes straight to insertNews, and the returned row id is
                // set before any download starts.
                item.setRowId(mApp.getSQLiteHelper().insertNews(mApp , team_id , user_id , sname , item));//插入消息到数据库
                switch (item.getType()){
                    case 2:
                        DownFileLoader.getInstance().execute(mApp , item);
                        break;
                    case 3:
                        DownFileLoader.getInstance().execute(mApp , item);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
