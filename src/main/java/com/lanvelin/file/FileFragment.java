/*
 * Fragment with three entry points, for internal storage, the SD card and a directory, whose
 * clicks go to a FileFragmentLogic. init creates the logic only after the views are looked up,
 * because initData at once calls back into onSetDirectory to show or hide the directory row.
 */
package com.lanvelin.file;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quadalix.service.R;

public class FileFragment extends Fragment {

    private View mView;
    private LinearLayout file_directory_storage_layout;

    private FileFragmentLogic mLogic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_file, container, false);

        init();

        return mView;
    }

    private void init() {

        file_directory_storage_layout = (LinearLayout) mView.findViewById(R.id.file_directory_storage_layout);

        FileListener mListener = new FileListener();

        mView.findViewById(R.id.file_storage_text).setOnClickListener(mListener);
        mView.findViewById(R.id.file_sd_text).setOnClickListener(mListener);
        mView.findViewById(R.id.file_directory_storage_text).setOnClickListener(mListener);

        // Must run after file_directory_storage_layout is assigned, since initData calls
        // onSetDirectory, which uses that field.
        mLogic = new FileFragmentLogic(this);

        mLogic.initData();
    }

    /**
     * Routes each click by view id to the matching logic method; any other id does nothing.
     */
    class FileListener implements View.OnClickListener{

        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.file_storage_text:
                    mLogic.onGotStorage();
                    break;
                case R.id.file_sd_text:
                    mLogic.onGotSd();
                    break;
                case R.id.file_directory_storage_text:
                    mLogic.onGotDirectory();
                    break;

                default:
                    break;


            }
        }
    }

    /**
     * Receives View.GONE or View.VISIBLE from FileFragmentLogic.initData.
     */
    protected void onSetDirectory(int visibility){

        file_directory_storage_layout.setVisibility(visibility);
    }
}
