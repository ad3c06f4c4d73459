/*
 * Holds the reply being composed and drives its life from picking through sending to the server's
 * answer. Picker results update a single ReplyItem, whose picture and file lists are also handed
 * to the upload manager. On submit, the item is packed by PartsPackage and queued on the TCP
 * manager. The response comes back as a broadcast through ReplyReceiver. If it matches this
 * approval and succeeds, the reply is saved to SQLite and returned to the caller.
 */
package com.obdevan.parts.reply;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.location.LocationItem;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.imageloader.UserItem;
import com.lanvelin.order.info.ReplyItem;
import com.obdevan.local.LocalActivity;
import com.obdevan.parts.PartsAItem;
import com.obdevan.parts.PartsPackage;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class ReplyLogic{

    private ReplyActivity mActivity;
    private TeamApplication mApp;
    private TeamToast mToast;

    /**
     * The approval being answered, read from the launching intent's "PartsAItem" extra. Its aid is
     * both sent with the reply and used to filter responses.
     */
    private PartsAItem mAItem;
    private PartsPackage mPackage;

    private ReplyReceiver mReceiver;
    private ReplyItem mReplyItem;

    public ReplyLogic(ReplyActivity activity) {
        mActivity = activity;
        mApp = (TeamApplication) activity.getApplication();
        mToast = TeamToast.getToast(activity);
        mPackage = PartsPackage.getInstance(mApp);
        Intent intent = activity.getIntent();
        mAItem = (PartsAItem) intent.getParcelableExtra("PartsAItem");
        mReplyItem = new ReplyItem();
    }

    /**
     * Returns the reply item's own list rather than a new one, so the upload manager works on the
     * item's pictures.
     */
    protected ArrayList<ImageUrlItem> getPicUrls(){
        return mReplyItem.getImageList();
    }

    protected ArrayList<FileItemData> getFilePaths(){
        return mReplyItem.getFileList();
    }

    protected void onRegisterReceiver(){
        mReceiver = new ReplyReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    protected void onUnRegisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    protected void onSelectedLocation(){
        Intent intent = new Intent(mActivity, LocalActivity.class);
        // Both pickers use request code 1. onActivityResult tells their results apart by result
        // code instead.
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onSelectedUser(){
        // Sends the currently mentioned user ids so the picker can start with them selected.
        ArrayList<Integer> uidList = new ArrayList<Integer>();
        for(int i=0;i<mReplyItem.getUserListSize();i++){
            UserItem userItem = mReplyItem.getUserListItem(i);
            uidList.add(userItem.getUserId());
        }
        Intent intent = new Intent(mActivity, ReplyUserActivity.class);
        intent.putIntegerArrayListExtra("SelectList", uidList);
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onShowUser(Intent data){
        StringBuffer buffer = new StringBuffer();
        // The list is cleared first, so a picker result replaces the earlier selection. Null data
        // or a missing extra leaves no users and an empty label.
        mReplyItem.clearUserList();
        if(data != null){
            ArrayList<Integer> userList = data.getIntegerArrayListExtra("SelectList");
            if(userList != null){
                for(int i=0;i<userList.size();i++){
                    int uid = userList.get(i);
                    String uname = mApp.getDepartData().getStaffMap(uid).getUname();
                    // A blank or missing name falls back to the id. For example, uid 57 with no
                    // name is shown as "@57".
                    if(uname == null || uname.trim().length() == 0){
                        uname = uid + "";
                    }
                    // Names are joined with no separator, e.g. "@Ann@57".
                    buffer.append("@" + uname);
                    UserItem item = new UserItem();
                    item.setUserId(uid);
                    item.setUserName(uname);
                    mReplyItem.addUserList(item);
                }
            }
        }
        mActivity.onShowSelectedUser(buffer.toString());
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // 10082 is the result code ReplyUserLogic sets. The location code comes from IntentKey.
        // Any other result goes to the picture and file manager.
        if(resultCode == 10082){
            onShowUser(data);
        }else if(resultCode == IntentKey.result_code_select_location){
            LocationItem item = (LocationItem) data.getParcelableExtra("location_item");
            mReplyItem.setLongitude(item.getLongitude());
            mReplyItem.setLatitude(item.getLatitude());
            mReplyItem.setDetail_addr(item.getAddress());
            mActivity.onShowSelectedLocation(item.getAddress());
        }else{
            mActivity.onPicSelectedResult(requestCode, resultCode, data);
        }
    }

    protected boolean judgeInput(String text){
        // The reply is rejected only when everything is empty. A coordinate of exactly 0 counts as
        // no location. For example, empty text with one image passes.
        if(TextUtils.isEmpty(text) && (mReplyItem.getLongitude() == 0 || mReplyItem.getLatitude() == 0)&&
                mReplyItem.getImageListSize() <= 0 && mReplyItem.getFileListSize() <= 0 &&
                mReplyItem.getUserListSize() <= 0){
            mToast.showToast("至少有一项不能为空");
            return false;
        }
        return true;
    }

    protected void onSubmit(String text){
        mReplyItem.setContent(text);
        byte[] data_byte = mPackage.onCreatePartsApprovalReply(mAItem.getAid(), 0, mReplyItem);
        // The send is not awaited. The outcome arrives as a type-234 broadcast handled by
        // onRevCreatePartsApprovalReply.
        mApp.getTcpManager().onAddSendData(false, data_byte);
    }

    protected void onRevCreatePartsApprovalReply(String json){
        // As read here, the array holds the result code at 0, the approval id at 1, the new reply
        // id at 2 and the creation time at 3.
        long[] data = mPackage.onRevCreatePartsApprovalReply(json);
        // Responses for other approvals are ignored and leave the upload dialog open.
        if(data[1] == mAItem.getAid()){
            mActivity.cancelDialog();
            // Any code below 20000 counts as success. 20047 gets its own message and every other
            // code gets a generic failure toast.
            if(data[0] < 20000){
                mReplyItem.setReply_id((int) data[2]);
                mReplyItem.setCreate_time(data[3]);
                mReplyItem.setCreator_id(mApp.getUserInfo().getUser_id());
                mReplyItem.setCreator_name(mApp.getUserInfo().getUname());
                int team_id = mApp.getTeamInfo().getTeam_id();
                int user_id = mApp.getUserInfo().getUser_id();
                // The reply is stored locally before being returned through result 12075 with the
                // completed item.
                mApp.getSQLiteHelper().insertPartsReply(mApp, team_id, user_id, mAItem.getAid(),
                        mReplyItem);
                Intent intent = new Intent();
                intent.putExtra("ReplyItem", mReplyItem);
                mActivity.setResult(12075, intent);
                mActivity.finish();
            }else if(data[0] == 20047){
                mToast.showToast("该配件审核已被删除");
            }else{
                mToast.showToast("创建跟进失败");
            }
        }
    }

}
