/*
 * Starts StorageFileActivity for one of three file sources, passing limits and the current
 * selection taken from the hosting FileMainActivity. The three launch methods build the same
 * intent except for file_type (1, 2 or 3). Each starts it with request code 1, so the result comes
 * back to the fragment.
 */
package com.lanvelin.file;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import org.talbenor.logic.FileLogic;

public class FileFragmentLogic {

    private FileFragment mFileFragment;
    private FileLogic mFileLogic;
    private FileMainActivity mActivity;

    public FileFragmentLogic(FileFragment mFileFragment){

        this.mFileFragment = mFileFragment;

        mFileLogic = new FileLogic();
        // The fragment must be attached to a FileMainActivity when this runs; any other host makes
        // the cast throw ClassCastException.
        mActivity = (FileMainActivity) mFileFragment.getActivity();
    }

    protected void initData(){

        // TextUtils.isEmpty treats both null and an empty path as absent, and the directory row is
        // then hidden.
        String path = mFileLogic.getExternalStorageDirectoryPath();

        mFileFragment.onSetDirectory(TextUtils.isEmpty(path) ? View.GONE : View.VISIBLE);
    }

    protected void onGotStorage(){

        Intent intent = new Intent(mActivity, StorageFileActivity.class);
        // file_type 1 selects storage; onGotSd sends 2 and onGotDirectory sends 3.
        intent.putExtra("file_type", 1);
        intent.putExtra("max_file_num", mActivity.getMax_file_num());
        intent.putExtra("max_file_size", mActivity.getMax_file_size());
        intent.putExtra("max_file_length", mActivity.getMax_file_length());

        // Rebuilds the current selection in order: for each selected path, its entry from
        // WordData's map is added, so the launched activity sees the files already chosen.
        // Elements go into the intent as Parcelables.
        ArrayList mList = new ArrayList();
        for (int i = 0; i < mActivity.getWordData().getSelectPathListSize(); i++) {
            String path = mActivity.getWordData().getSelectPathListItem(i);
            mList.add(mActivity.getWordData().getLinkedHashMap(path));
        }

        intent.putParcelableArrayListExtra("FileList", mList);

        // Launched through the fragment rather than the activity, so the result is routed back to
        // this fragment under request code 1.
        mFileFragment.startActivityForResult(intent, 1);
    }

    protected void onGotSd(){

        Intent intent = new Intent(mActivity, StorageFileActivity.class);
        // 2 marks the SD card source.
        intent.putExtra("file_type", 2);
        intent.putExtra("max_file_num", mActivity.getMax_file_num());
        intent.putExtra("max_file_size", mActivity.getMax_file_size());
        intent.putExtra("max_file_length", mActivity.getMax_file_length());

        ArrayList mList = new ArrayList();
        for (int i = 0; i < mActivity.getWordData().getSelectPathListSize(); i++) {
            String path = mActivity.getWordData().getSelectPathListItem(i);
            mList.add(mActivity.getWordData().getLinkedHashMap(path));
        }

        intent.putParcelableArrayListExtra("FileList", mList);

        mFileFragment.startActivityForResult(intent, 1);
    }

    protected void onGotDirectory(){

        Intent intent = new Intent(mActivity, StorageFileActivity.class);
        // 3 marks the directory source.
        intent.putExtra("file_type", 3);
        intent.putExtra("max_file_num", mActivity.getMax_file_num());
        intent.putExtra("max_file_size", mActivity.getMax_file_size());
        intent.putExtra("max_file_length", mActivity.getMax_file_length());

        ArrayList mList = new ArrayList();
        for (int i = 0; i < mActivity.getWordData().getSelectPathListSize(); i++) {
            String path = mActivity.getWordData().getSelectPathListItem(i);
            mList.add(mActivity.getWordData().getLinkedHashMap(path));
        }

        intent.putParcelableArrayListExtra("FileList", mList);

        mFileFragment.startActivityForResult(intent, 1);
    }

}
