package com.quadalix.cn.pubnotice;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.file.FileItemData;
import com.quadalix.file.UpFileAsyncTask;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.service.R;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.sql.SQLiteHelper;

/**
 * Drives notice creation. Attachments are uploaded first, then the HTML body, then the create
 * request is sent, and finally the server reply is handled.
 */
public class NoticeCreateLogic {

    private TeamApplication mApp;
    private TeamToast mToast;
    private NoticeCreateActivity mActivity;
    private NoticeCreateReceiver mReceiver;
    private ArrayList<ImageUrlItem> picUrls;
    private ArrayList<FileItemData> filePaths;
    private NoticePackage mPackage;
    private ArrayList<Integer> mUserList;
    private String title, content_url;

    public NoticeCreateLogic(NoticeCreateActivity context) {
        mActivity = context;
        mApp = (TeamApplication) mActivity.getApplication();
        mToast = TeamToast.getToast(mActivity);
        mPackage = NoticePackage.getInstance(mApp);
        picUrls = new ArrayList<ImageUrlItem>();
        filePaths = new ArrayList<FileItemData>();
        mUserList = new ArrayList<Integer>();
    }

    protected ArrayList<ImageUrlItem> getImageUrls() {
        return picUrls;
    }

    protected ArrayList<FileItemData> getFilePaths() {
        return filePaths;
    }

    protected void onRegisterReceiver(){
        mReceiver = new NoticeCreateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quadalix.service.data.JsonClient.Action");
        mActivity.registerReceiver(mReceiver, filter);
    }

    protected void onUnregisterReceiver(){
        mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * The title is checked before the content, so only the first missing field is reported.
     */
    protected void onClickSubmit(String title, String content){
        if(TextUtils.isEmpty(title)){
            mToast.showToast("请输入标题");
        }else{

            if(TextUtils.isEmpty(content)){
                mToast.showToast("请输入正文");
            }else{
                mActivity.onUploadFile();
            }
        }
    }

    /**
     * An empty HTML result aborts the send, closes the dialog and shows a failure message.
     */
    protected void onUploadComplete(String html, UpFileAsyncTask.OnUpFileListener listener){
        FileLogic logic = new FileLogic();
        String content = logic.createHtml(mApp, picUrls, html);
        if(!TextUtils.isEmpty(content)){
            UpFileAsyncTask task = new UpFileAsyncTask(mActivity, new String[]{content}, 0, 60, listener);
            task.execute();
        }else{
            mActivity.onCancelDialog();
            mToast.showToast(R.string.send_ret_failed);
        }
    }

    protected void onFailed(){
        mActivity.onCancelDialog();
        mToast.showToast(R.string.send_ret_failed);
    }

    /**
     * Title and URL are kept so the local record can be filled in when the server reply arrives.
     */
    protected void onCompleteHtml(String title, String url){
        this.title = title;
        this.content_url = url;
        ArrayList<Integer> list = new ArrayList<Integer>();
        // no explicit selection means the whole department
        if(mUserList.size() == 0){
            // With no explicit picks, every department staff member is a recipient.
            list.addAll(mApp.getDepartData().getDepartStaff());
        }else{
            list.addAll(mUserList);
        }
        byte[] data = mPackage.getJsonCreatePublicNotice(title, url, list, picUrls, filePaths);
        mApp.getTcpManager().onAddSendData(true, data);
    }

    /**
     * Return values below 20000 count as success. On success the notice is stored locally and the
     * screen finishes with result 12017.
     */
    protected void onRevCreatePublicNotice(String json){
        NoticeData data = new NoticeData();
        int ret = mPackage.paserJsonCreatePublicNotice(json, data);
        // The progress dialog is closed whatever the outcome.
        mActivity.onCancelDialog();
        if(ret < 20000){
            mToast.showToast(R.string.send_ret_success);
            data.setContentUrl(content_url);
            data.setTitle(title);
            data.addFileList(filePaths);
            data.setCreatorId(mApp.getUserInfo().getUser_id());
            data.setCreatorUserName(mApp.getUserInfo().getUname());
            SQLiteHelper helper = mApp.getSQLiteHelper();
            helper.insertPubNoticeList(mApp, mApp.getUserInfo().getUser_id(), mApp.getTeamInfo().getTeam_id(), data);
            mActivity.setResult(IntentKey.result_code_create_notice);
            mActivity.finish();
        }else{
            mToast.showToast(R.string.send_ret_failed);
        }
    }

    protected void onGotUserSelect(){
        Intent intent = new Intent(mActivity, NoticeCreateUserActivity.class);
        // The current selection is passed in so the picker can start with it checked.
        intent.putIntegerArrayListExtra("SelectList", mUserList);
        mActivity.startActivityForResult(intent, 1);
    }

    protected void onActivityUser(Intent data){
        // A null list, such as when the user backs out of the picker, leaves the current selection
        // and label unchanged.
        ArrayList<Integer> list = data.getIntegerArrayListExtra("SelectList");
        if(list != null){
            String str = "";
            for(int i = 0; i < list.size(); i++){
                int userId = list.get(i);
                // Each picked id must resolve to a staff entry, because the result is dereferenced
                // here.
                StaffItem item = mApp.getDepartData().getStaffMap(userId);
                if(i > 0){
                    // Names are comma-joined, e.g. three picks give "A,B,C".
                    str += "," + item.getUname();
                }else{
                    str = item.getUname();
                }
            }
            mActivity.onShowUser(str);
            mUserList.clear();
            mUserList.addAll(list);
        }
    }
}
