/*
 * Uploads one local picture, voice clip, document or HTML file on a background thread and reports
 * progress, failure or the uploaded addresses to an OnUpRevListener. The int type picks the
 * branch: 2 uploads an ImageUrlItem's small picture and, if present, its big one, while 3, 5 and
 * 60 upload path[0]. doInBackground returns a two-slot array of AccessLoader results, or null for
 * any other type, and onPostExecute hands it on the main thread to a handler for that type. Byte
 * progress arrives through the ProgressListener callback and is posted through the given Handler.
 */
package com.lanvelin.order;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.quadalix.cn.file.FileDataConfig;
import com.quadalix.cn.file.up.AccessLoader;
import com.quadalix.cn.file.up.ProgressListener;
import com.quadalix.cn.file.up.UpFileItem;
import com.quadalix.cn.pic.BitmapLogic;
import com.quadalix.imageloader.ImageUrlItem;

import java.io.File;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class FileUpAsyncTask extends AsyncTask<Void, Integer, String[]> implements ProgressListener {

    /**
     * Every callback carries the task's type and index so the caller can tell which item it
     * belongs to; path is null for tasks built from an ImageUrlItem.
     */
    public interface OnUpRevListener {
        void onProgress(int type, int index, int progress);
        void onFailed(int type, int index, String[] path);
        void onComplete(int type, int index, String[] path, String[] pic_url);
    }

    private TeamApplication mApp;
    private Handler mHandler;
    private OnUpRevListener listener;
    private ImageUrlItem mItem;
    private String[] path;
    private FileLogic mLogic;
    private BitmapLogic mBitmapLogic;
    private int type;
    private int index;

    /**
     * Picture constructor: path stays null, so this form only suits type 2, because types 3, 5 and
     * 60 read path[0].
     */
    public FileUpAsyncTask(Context mContext, Handler mHandler, ImageUrlItem nItem, int index, int type,
                           OnUpRevListener listener){
        mApp = (TeamApplication) mContext.getApplicationContext();
        this.mHandler = mHandler;
        this.mItem = nItem;
        this.type = type;
        this.index = index;
        this.listener = listener;
        mLogic = new FileLogic();
        mBitmapLogic = new BitmapLogic();
    }

    /**
     * Path constructor for types 3, 5 and 60: mItem stays null, so type 2 cannot be used with it.
     */
    public FileUpAsyncTask(Context mContext, Handler mHandler, String[] path, int index, int type,
                           OnUpRevListener listener) {
        mApp = (TeamApplication) mContext.getApplicationContext();
        this.mHandler = mHandler;
        this.path = path;
        this.type = type;
        this.index = index;
        this.listener = listener;
        mLogic = new FileLogic();
        mBitmapLogic = new BitmapLogic();
    }

    /**
     * cancel(true) may interrupt the running upload; AsyncTask then skips onPostExecute, so the
     * listener hears neither onComplete nor onFailed from this task.
     */
    public void disConnect(){
        cancel(true);
    }

    @Override
    protected String[] doInBackground(Void... unused) {
        AccessLoader loader = new AccessLoader(mApp);
        String[] result = new String[2];
        switch (type){
            case 2:{
                // Image type 1 marks a picture not yet turned into files; the first four entries
                // returned are read as small path, big path, width and height, and the type is
                // then set to 0.
                if(mItem.getImage_type() == 1){
                    String[] result2 = mBitmapLogic.onResultPicToFile(mApp, mItem.getPath());
                    if (result2 != null && result2.length >= 4) {
                        String small_pic_url = result2[0];
                        String big_pic_url = result2[1];
                        String width = result2[2];
                        String height = result2[3];
                        mItem.setSmall_pic_url(small_pic_url);
                        mItem.setBig_pic_url(big_pic_url);
                        // A width or height that is not a number leaves the size as it was, while
                        // the new paths and type are still kept.
                        try {
                            mItem.setWidth(Integer.valueOf(width));
                            mItem.setHeight(Integer.valueOf(height));
                        } catch (NumberFormatException e) {}
                        mItem.setImage_type(0);
                    }
                }
                UpFileItem item = new UpFileItem();
                item.setType(type);
                item.setFile_path(mItem.getSmall_pic_url());
                // The tags "small" and "big" make onProgress give each picture half of the bar;
                // result[1] stays null when there is no big picture.
                result[0] = loader.onPutObjectFromLocalFile(item, "small", this);
                if(!TextUtils.isEmpty(mItem.getBig_pic_url())){
                    UpFileItem item2 = new UpFileItem();
                    item2.setType(type);
                    item2.setFile_path(mItem.getBig_pic_url());
                    result[1] = loader.onPutObjectFromLocalFile(item2, "big", this);
                }
            } break;
            case 3:
            case 5:
            case 60: {
                UpFileItem item = new UpFileItem();
                item.setType(type);
                item.setFile_path(path[0]);
                result[0] = loader.onPutObjectFromLocalFile(item, "", this);
            } break;
            // A null result makes onRevUpFileJson report failure.
            default: return null;
        }
        return result;
    }

    /**
     * Left empty because publishProgress is never called here; progress goes through onProgress
     * and mHandler instead.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
    }

    @Override
    protected void onPostExecute(String[] result) {
        super.onPostExecute(result);
        onRevUpFileJson(result);
    }

    /**
     * Runs on the main thread; any type not listed cannot reach here with a non-null result, since
     * doInBackground returns null for it.
     */
    protected void onRevUpFileJson(String[] result){
        if(result != null){
            switch (type){
                case 2:
                    onRevUpPic(result);
                    break;
                case 3:
                    onRevUpAudio(result);
                    break;
                case 5:
                    onRevUpFile(result);
                    break;
                case 60:
                    onRevUpHtmlFile(result);
                    break;
            }
        }else {
            listener.onFailed(type, index, path);
        }
    }

    private void onRevUpPic(String[] image_file) {
        if (!TextUtils.isEmpty(image_file[0])) {
            // The local small picture is copied to PIC_FILE plus the MD5 of the returned address
            // before that address replaces the local path on the item.
            String newSrc = FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(image_file[0]);
            mLogic.copyFolder(mItem.getSmall_pic_url(), newSrc);
            mItem.setSmall_pic_url(image_file[0]);
            if (!TextUtils.isEmpty(image_file[1])) {
                newSrc = FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(image_file[1]);
                mLogic.copyFolder(mItem.getBig_pic_url(), newSrc);
                mItem.setBig_pic_url(image_file[1]);
            } else {
                // A missing big address becomes an empty string, so pic_url[1] handed to
                // onComplete is never null.
                image_file[1] = "";
            }
            listener.onComplete(type, index, path, image_file);
        } else {
            listener.onFailed(type, index, path);
        }
    }

    private void onRevUpAudio(String[] audio_file) {
        if (!TextUtils.isEmpty(audio_file[0])) {
            // The local voice file is kept under the same PIC_FILE folder, named by the MD5 of its
            // uploaded address.
            String newSrc = FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(audio_file[0]);
            mLogic.copyFolder(path[0], newSrc);
            listener.onComplete(type, index, path, new String[]{audio_file[0]});
        } else {
            listener.onFailed(type, index, path);
        }
    }

    private void onRevUpFile(String[] file){
        if(!TextUtils.isEmpty(file[0])) {
            // Records the upload in FileDataConfig under the MD5 of the returned address, with the
            // file's name and local path.
            String newSrc = TextLogic.getInstance().getMD5(file[0]);
            File file2 = new File(path[0]);
            FileDataConfig config = new FileDataConfig();
            config.addXML(newSrc, file2.getName(), path[0]);
            listener.onComplete(type, index, path, new String[]{file[0]});
        }else {
            listener.onFailed(type, index, path);
        }
    }

    private void onRevUpHtmlFile(final String[] file){
        // Unlike the other handlers, this one posts its outcome through mHandler, so the listener
        // runs one message later on that handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(file[0])) {
                    listener.onComplete(type, index, path, new String[]{file[0]});
                }else {
                    listener.onFailed(type, index, path);
                }
            }
        });
    }

    @Override
    public void onProgress(final String tag, final long total, final long sum) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // small and big pictures each fill half of the progress bar
                if (tag.equals("big")) {
                    long size = 50 + (total * 50 / sum);
                    listener.onProgress(type, index, (int) size);
                } else if (tag.equals("small")) {
                    long size = total * 50 / sum;
                    listener.onProgress(type, index, (int) size);
                } else {
                    long size = total * 100 / sum;
                    listener.onProgress(type, index, (int) size);
                }
            }
        });
    }
}
