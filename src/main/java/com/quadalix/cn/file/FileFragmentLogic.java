/*
 * Carries out FileFragment's actions. initData hides the directory row when FileLogic reports no
 * external storage path. Each onGot method starts StorageFileActivity from the fragment with the
 * matching type code, the host activity's size limit, the currently selected entries in selection
 * order and the isNews flag, all under request code 1.
 */
package com.quadalix.cn.file;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import org.talbenor.logic.FileLogic;

public class FileFragmentLogic {

    private FileFragment mFileFragment;

    private FileMainActivity mActivity;

    private FileLogic mFileLogic;

    public FileFragmentLogic(FileFragment mFileFragment) {
        this.mFileFragment = mFileFragment;
        this.mFileLogic = new FileLogic();
        // Built from the fragment's onCreateView, when getActivity already returns the host; a
        // host that is not a FileMainActivity fails this cast.
        this.mActivity = (FileMainActivity) mFileFragment.getActivity();
    }

    protected void initData() {
        String path = mFileLogic.getExternalStorageDirectoryPath();
        // TextUtils.isEmpty treats null and "" alike, so either hides the directory row.
        mFileFragment.onSetDirectory(TextUtils.isEmpty(path) ? View.GONE : View.VISIBLE);
    }

    protected void onGotStorage() {
        Intent intent = new Intent(mActivity, StorageFileActivity.class);
        intent.putExtra(FileClient.FILE_TYPE_STRING, FileClient.File_Storage_Type);
        intent.putExtra(FileMainActivity.MAX_SIZE_STRING, mActivity.getMaxSize());
        // For each selected key, in selection order, the matching entry from WordData is added;
        // the raw list lets any element type compile, but elements must be Parcelable when the
        // intent is marshalled.
        ArrayList getArraylist = new ArrayList<>();
        for (int i = 0; i < mActivity.getWordData().getSelectPathListSize(); i++) {
            String pathMD5 = mActivity.getWordData().getSelectPathListItem(i);
            getArraylist.add(mActivity.getWordData().getLinkedHashMap(pathMD5));
        }
        intent.putParcelableArrayListExtra(FileMainActivity.PATHS_STRING, getArraylist);
        // The isNews flag is forwarded from this activity's own launch intent, defaulting to true
        // when absent.
        intent.putExtra(FileMainActivity.IS_NEWS_STRING, mActivity.getIntent().getBooleanExtra(FileMainActivity.IS_NEWS_STRING, true));
        // Started from the fragment so the support library routes the result back through the
        // fragment.
        mFileFragment.startActivityForResult(intent, 1);
    }

    /**
     * Same as onGotStorage except for the SD type code.
     */
    protected void onGotSd() {
        Intent intent = new Intent(mActivity, StorageFileActivity.class);
        intent.putExtra(FileClient.FILE_TYPE_STRING, FileClient.File_SD_Type);
        intent.putExtra(FileMainActivity.MAX_SIZE_STRING, mActivity.getMaxSize());
        ArrayList getArraylist = new ArrayList<>();
        for (int i = 0; i < mActivity.getWordData().getSelectPathListSize(); i++) {
            String pathMD5 = mActivity.getWordData().getSelectPathListItem(i);
            getArraylist.add(mActivity.getWordData().getLinkedHashMap(pathMD5));
        }
        intent.putParcelableArrayListExtra(FileMainActivity.PATHS_STRING, getArraylist);
        intent.putExtra(FileMainActivity.IS_NEWS_STRING, mActivity.getIntent().getBooleanExtra(FileMainActivity.IS_NEWS_STRING, true));
        mFileFragment.startActivityForResult(intent, 1);
    }

    /**
     * Same as onGotStorage except for the directory type code.
     */
    protected void onGotDirectory() {
        Intent intent = new Intent(mActivity, StorageFileActivity.class);
        intent.putExtra(FileClient.FILE_TYPE_STRING, FileClient.File_Directory_Type);
        intent.putExtra(FileMainActivity.MAX_SIZE_STRING, mActivity.getMaxSize());
        ArrayList getArraylist = new ArrayList<>();
        for (int i = 0; i < mActivity.getWordData().getSelectPathListSize(); i++) {
            String pathMD5 = mActivity.getWordData().getSelectPathListItem(i);
            getArraylist.add(mActivity.getWordData().getLinkedHashMap(pathMD5));
        }
        intent.putParcelableArrayListExtra(FileMainActivity.PATHS_STRING, getArraylist);
        intent.putExtra(FileMainActivity.IS_NEWS_STRING, mActivity.getIntent().getBooleanExtra(FileMainActivity.IS_NEWS_STRING, true));
        mFileFragment.startActivityForResult(intent, 1);
    }

}
