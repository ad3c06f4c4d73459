/*
 * Walks the fields of a form in order and uploads the local pictures, documents and voice clips
 * they hold, one at a time, then tells OnFileUpListener that submission can go on. onSetCreateView
 * picks the field by view_index and onSetUpLoad picks the item index inside it; each upload starts
 * a FileUpAsyncTask whose onComplete writes the returned address back into the item and moves to
 * the next index or field. Items whose address already starts with http are skipped. The nested
 * FileUpListener takes both the task callbacks and the progress dialog's cancel, which sets isStop
 * so the walk halts at its next upload step.
 */
package com.lanvelin.order;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.quadalix.dialog.RoundProgressDialog;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.service.R;
import com.lanvelin.order.create.CreateView;
import com.lanvelin.order.create.CreateViewData;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

public class FileUpLogic {

    public interface OnFileUpListener{
        void onFileUpComplete();
    }

    private Activity mActivity;
    private TeamApplication mApp;
    private TeamToast mToast;
    private Handler mHandler;
    private RoundProgressDialog mProgressDialog;
    /**
     * One instance serves the dialog's cancel and every task's callbacks.
     */
    private FileUpListener listener;
    private CreateViewData mCreateViewData;
    /**
     * Only the latest task is kept, which suffices because uploads run strictly one after another.
     */
    private FileUpAsyncTask mFileUpAsyncTask;
    private OnFileUpListener mFileUpListener;
    /**
     * Position in the create list of the field now being uploaded; onComplete reads it to find
     * where to write the result.
     */
    private int view_index;
    /**
     * Set by the dialog's cancel and cleared only by onFileUpload.
     */
    private boolean isStop;

    public FileUpLogic(Activity mActivity, Handler mHandler, OnFileUpListener mFileUpListener){
        this.mActivity = mActivity;
        this.mHandler = mHandler;
        this.mFileUpListener = mFileUpListener;
        mApp = (TeamApplication) mActivity.getApplicationContext();
        mToast = TeamToast.getToast(mActivity);
        listener = new FileUpListener();
        mProgressDialog = new RoundProgressDialog(mActivity, listener);
    }

    /**
     * Starting a new walk clears any earlier cancel.
     */
    public void onFileUpload(CreateViewData mCreateViewData){
        this.mCreateViewData = mCreateViewData;
        isStop = false;
        onSetCreateView(0);
    }

    public void onShowDialog(String text){
        mProgressDialog.onShowDialog(text);
    }

    public boolean isShowing(){
        return mProgressDialog.isShowing();
    }

    /**
     * Past the last field the dialog switches to the submitting text and the completion callback
     * fires; with an empty list this happens at once.
     */
    private void onSetCreateView(int index){
        if(mCreateViewData.getCreateListSize() > index){
            view_index = index;
            onSetUpLoad(0);
        }else {
            mProgressDialog.onShowDialog(mApp.getString(R.string.submit_text_doing));
            mFileUpListener.onFileUpComplete();
        }
    }

    /**
     * ftype 5 holds pictures, 6 holds files and 24 holds one voice clip; any other field is passed
     * over. If getCreateMap returns null the walk ends here without calling onFileUpComplete.
     */
    private void onSetUpLoad(int index){
        int key = mCreateViewData.getCreateListItem(view_index);
        CreateView view = mCreateViewData.getCreateMap(key);
        OrderFieldItem orderItem = null;
        FieldItem fieldItem = null;
        if(view != null) {
            orderItem = view.getOrderFieldItem();
            fieldItem = view.getFieldItem();
            if(fieldItem.getFtype() == 5) {
                if (orderItem.getImageListSize() > index) {
                    onUpLoadPic(index, orderItem.getImageListItem(index));
                } else {
                    onSetCreateView(view_index + 1);
                }
            } else if(fieldItem.getFtype() == 6) {
                if(orderItem.getFileListSize() > index){
                    onUpLoadFile(index, orderItem.getFileListItem(index).getFilePath());
                }else {
                    onSetCreateView(view_index + 1);
                }
            } else if(fieldItem.getFtype() == 24){
                if(TextUtils.isEmpty(orderItem.getVoice_url())){
                    onSetCreateView(view_index + 1);
                }else {
                    onUpLoadVoice(index, orderItem.getVoice_url());
                }
            } else {
                onSetCreateView(view_index + 1);
            }
        }
    }

    private void onUpLoadPic(int index, ImageUrlItem item) {
        // Checked before each upload: after a cancel or while the activity is finishing, the
        // running task is cancelled and the walk ends without a completion callback.
        if(isStop || mActivity.isFinishing()){
            disConnect();
            return;
        }
        if(item.getImage_type() == 1 ||
                (!item.getSmall_pic_url().startsWith("https") && !item.getSmall_pic_url().startsWith("http"))){
            mProgressDialog.showDialog("", mApp.getString(R.string.upload_pic_num, index + 1));
            mFileUpAsyncTask = new FileUpAsyncTask(mApp, mHandler, item,
                    index, 2, listener);
            mFileUpAsyncTask.execute();
        }else {
            onSetUpLoad(index + 1);
        }
    }

    private void onUpLoadFile(int index, String path){
        if(isStop || mActivity.isFinishing()){
            disConnect();
            return;
        }
        // Files already at an http or https address move on to the next index without uploading.
        if(path.startsWith("https") ||
                path.startsWith("http")){
            onSetUpLoad(index + 1);
        }else {
            mProgressDialog.showDialog("", mApp.getString(R.string.upload_file_num, index + 1));
            mFileUpAsyncTask = new FileUpAsyncTask(mApp, mHandler, new String[]{path}, index,
                    5, listener);
            mFileUpAsyncTask.execute();
        }
    }

    private void onUpLoadVoice(int index, String path){
        if(isStop || mActivity.isFinishing()){
            disConnect();
            return;
        }
        // A field holds a single voice clip, so a remote one moves straight to the next field
        // instead of the next index.
        if(path.startsWith("https") ||
                path.startsWith("http")){
            onSetCreateView(view_index + 1);
        }else {
            mProgressDialog.showDialog("", mApp.getString(R.string.upload_file_num, index + 1));
            mFileUpAsyncTask = new FileUpAsyncTask(mApp, mHandler, new String[]{path}, index,
                    3, listener);
            mFileUpAsyncTask.execute();
        }
    }

    private void disConnect(){
        if(mFileUpAsyncTask != null){
            mFileUpAsyncTask.disConnect();
        }
    }

    /**
     * Closes the dialog and cancels the running task but leaves isStop unset.
     */
    public void onCancelDialog(){
        mProgressDialog.cancelDialog();
        disConnect();
    }

    class FileUpListener implements FileUpAsyncTask.OnUpRevListener,
            RoundProgressDialog.CancelListener {

        /**
         * Only picture and file progress update the dialog; voice uploads show the upload text
         * without a moving bar.
         */
        @Override
        public void onProgress(int type, int index, int progress) {
            if(mActivity.isFinishing()){
                return;
            }
            if(type == 2){
                mProgressDialog.onSetProgress(progress, mApp.getString(R.string.upload_pic_num, index + 1));
            }else if(type == 5){
                mProgressDialog.onSetProgress(progress, mApp.getString(R.string.upload_file_num, index + 1));
            }
        }

        @Override
        public void onFailed(int type, int index, String[] path) {
            if(mActivity.isFinishing()){
                return;
            }
            if(isStop){
                mToast.showToast(R.string.upload_cancel);
            }else {
                mProgressDialog.cancelDialog();
                mToast.showToast(R.string.upload_ret_failed);
            }
        }

        @Override
        public void onComplete(int type, int index, String[] path, String[] pic_url) {
            int keyId = mCreateViewData.getCreateListItem(view_index);
            CreateView view = mCreateViewData.getCreateMap(keyId);
            if(view != null){
                OrderFieldItem item = view.getOrderFieldItem();
                FieldItem fieldItem = view.getFieldItem();
                if(type == 2){
                    if(fieldItem.getFtype() == 5) {
                        if (item.getImageListSize() > index) {
                            ImageUrlItem item2 = item.getImageListItem(index);
                            item2.setSmall_pic_url(pic_url[0]);
                            item2.setBig_pic_url(pic_url[1]);
                        }
                        onSetUpLoad(index + 1);
                    }
                } else if(type == 5){
                    if(fieldItem.getFtype() == 6){
                        if(item.getFileListSize() > index){
                            item.getFileListItem(index).setFilePath(pic_url[0]);
                        }
                        onSetUpLoad(index + 1);
                    }
                } else if(type == 3){
                    if(fieldItem.getFtype() == 24){
                        item.setVoice_url(pic_url[0]);
                        onSetCreateView(view_index + 1);
                    }
                }
            }
        }
        @Override
        public void onCancel(String task_id) {
            isStop = true;
            disConnect();
            mProgressDialog.cancelDialog();
        }
    }
}
