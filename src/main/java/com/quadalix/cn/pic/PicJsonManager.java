/*
 * Turns lists of image URL pairs and lists of file entries into JSON strings, and parses those
 * strings back. Each builder wraps its items in an object under one array key, either
 * "pic_info_list" or "added_file_list", and runs every value through TextLogic's enCodeUrl. The
 * matching parser reads the same key and applies deCodeUrl, so keys and coding must match on both
 * sides. Builders return null on any exception. Parsers swallow errors and return the items
 * collected so far, which may be an empty list.
 */
package com.quadalix.cn.pic;

import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class PicJsonManager {

    /**
     * Used only by parseJsonFileUrl, which derives each file's type from its decoded name.
     */
    private FileLogic fileLogic = new FileLogic();

    public String getPicUrlJson(ArrayList<ImageUrlItem> itemList) {
        try {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            for (int i = 0; i < itemList.size(); i++) {
                JSONObject item = new JSONObject();
                ImageUrlItem urlItem = itemList.get(i);
                // Two items give {"pic_info_list":[{"small_pic":…,"big_pic":…},{…}]}.
                item.put("small_pic", TextLogic.getInstance().enCodeUrl(urlItem.getSmall_pic_url()));
                item.put("big_pic", TextLogic.getInstance().enCodeUrl(urlItem.getBig_pic_url()));
                array.put(item);
            }
            json.put("pic_info_list", array);
            return json.toString();
        }catch (Exception e){
            // A null list or a failing put ends up here, so callers must handle null.
            return null;
        }
    }

    public ArrayList<ImageUrlItem> parseJsonImageUrl(String str){
        JSONTokener parser = new JSONTokener(str);
        ArrayList<ImageUrlItem> list = new ArrayList<>();
        try {
            // If the top-level value is not an object, the cast throws and the method returns an
            // empty list.
            JSONObject json = (JSONObject) parser.nextValue();
            // isNull is true both for a missing key and for a JSON null, and either case yields an
            // empty list.
            if (!json.isNull("pic_info_list")) {
                JSONArray array = json.getJSONArray("pic_info_list");
                for(int i = 0;i < array.length();i++){
                    JSONObject item = array.getJSONObject(i);
                    ImageUrlItem data = new ImageUrlItem();
                    // An absent field leaves the item's default value, but the item is still
                    // added.
                    if (!item.isNull("small_pic")) {
                        data.setSmall_pic_url(TextLogic.getInstance().deCodeUrl(item.getString("small_pic")));
                    }
                    if (!item.isNull("big_pic")) {
                        data.setBig_pic_url(TextLogic.getInstance().deCodeUrl(item.getString("big_pic")));
                    }
                    // If a later element is not an object, getJSONObject throws, and the items
                    // already added are kept.
                    list.add(data);
                }
            }
        }catch (Exception e){
        }
        return list;
    }

    public String getFileUrlJson(ArrayList<FileItemData> itemList) {
        try {
            JSONObject json = new JSONObject();
            JSONArray array = new JSONArray();
            for (int i = 0; i < itemList.size(); i++) {
                JSONObject item = new JSONObject();
                FileItemData urlItem = itemList.get(i);
                item.put("file_name", TextLogic.getInstance().enCodeUrl(urlItem.getFileName()));
                item.put("file_url", TextLogic.getInstance().enCodeUrl(urlItem.getFilePath()));
                // The long is turned into a string before encoding, so a size of 2048 is stored as
                // the string "2048".
                item.put("file_size", TextLogic.getInstance().enCodeUrl(urlItem.getFileSize() + ""));
                array.put(item);
            }
            json.put("added_file_list", array);
            return json.toString();
        }catch (Exception e){
            return null;
        }

    }

    public ArrayList<FileItemData> parseJsonFileUrl(String str){
        ArrayList<FileItemData> list = new ArrayList<>();
        JSONTokener parser = new JSONTokener(str);
        try {
            JSONObject json = (JSONObject) parser.nextValue();
            if (!json.isNull("added_file_list")) {
                JSONArray array = json.getJSONArray("added_file_list");
                for(int i = 0;i < array.length();i++){
                    JSONObject item = array.getJSONObject(i);
                    FileItemData data = new FileItemData();
                    if (!item.isNull("file_name")) {
                        String fileName = TextLogic.getInstance().deCodeUrl(item.getString("file_name"));
                        data.setFileName(fileName);
                        // The type is not stored in the JSON. It is rebuilt from the file name on
                        // each parse.
                        data.setFileType(fileLogic.getFileType(fileName));
                    }
                    if (!item.isNull("file_url")) {
                        data.setFilePath(TextLogic.getInstance().deCodeUrl(item.getString("file_url")));
                    }
                    if (!item.isNull("file_size")) {
                        String str2 = TextLogic.getInstance().deCodeUrl(item.getString("file_size"));
                        // A size that does not parse as a long is skipped, while the rest of the
                        // entry is kept.
                        try{
                            data.setFileSize(Long.valueOf(str2));
                        }catch (NumberFormatException e){
                        }
                    }
                    list.add(data);
                }
            }
        }catch (Exception e){
        }
        return list;
    }

}
