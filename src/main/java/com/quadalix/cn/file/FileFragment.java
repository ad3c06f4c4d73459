/*
 * Shows the three source choices (internal storage, SD card, directory) and hands each tap to
 * FileFragmentLogic, which opens the file browser and decides whether the directory row is shown.
 */
package com.quadalix.cn.file;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quadalix.service.R;

public class FileFragment extends Fragment {

	private LinearLayout file_directory_storage_layout;

	private FileFragmentLogic mLogic;

	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_file, container, false);
		// init must run after inflation, since every view is looked up in mView.
		init();
		return mView;
	}

	private void init() {
		file_directory_storage_layout = (LinearLayout) mView.findViewById(R.id.file_directory_storage_layout);

		FileListener listener = new FileListener();
		mView.findViewById(R.id.file_storage_text).setOnClickListener(listener);
		mView.findViewById(R.id.file_sd_text).setOnClickListener(listener);
		mView.findViewById(R.id.file_directory_storage_text).setOnClickListener(listener);

		// The logic object is created after the views are bound because initData calls back into
		// onSetDirectory, which uses file_directory_storage_layout.
		mLogic = new FileFragmentLogic(this);
		mLogic.initData();
	}

	/**
	 * Takes a View visibility constant; the logic passes GONE when no external storage path is
	 * available.
	 */
	protected void onSetDirectory(int visibility) {
		file_directory_storage_layout.setVisibility(visibility);
	}

	class FileListener implements View.OnClickListener {

		@Override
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
			}

		}

	}

}
