/*
 * Shows one received file with a download-or-open button and a progress bar. FileRecvCheckLogic
 * decides the file state, and this activity exposes show* and progress methods for it to update
 * the views. While a download is running, the button is hidden and the progress layout shown;
 * otherwise the reverse. The File_* constants are public string keys that this class does not
 * read.
 */
package com.quadalix.cn.file;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

public class FileRecvCheck extends MyActivity {

	public static final String File_name = "File_name";
	public static final String File_size = "File_size";
	public static final String File_path = "File_path";
	public static final String File_url = "File_url";

	private FileRecvCheckLogic logic;

	private TextView title_text;
	private ImageView file_logo_img;
	private TextView file_name_text;
	private TextView file_size_text;
	private LinearLayout file_progress_layout;
	private ProgressBar file_down_progress;
	private TextView down_cancel_text;
	private TextView file_recv_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_recv_check);
		init();
	}

	@Override
	protected void onDestroy() {
		// The logic object is told first, while the activity is still valid.
		logic.onDestroy();
		super.onDestroy();
	}

	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		file_logo_img = (ImageView) findViewById(R.id.file_logo_img);
		file_name_text = (TextView) findViewById(R.id.file_name_text);
		file_size_text = (TextView) findViewById(R.id.file_size_text);
		file_progress_layout = (LinearLayout) findViewById(R.id.file_progress_layout);
		file_down_progress = (ProgressBar) findViewById(R.id.file_down_progress);
		down_cancel_text = (TextView) findViewById(R.id.down_cancel_text);
		file_recv_btn = (TextView) findViewById(R.id.file_recv_btn);

		MyListener mListener = new MyListener();

		findViewById(R.id.back_image).setOnClickListener(mListener);
		down_cancel_text.setOnClickListener(mListener);
		file_recv_btn.setOnClickListener(mListener);

		// Built after every view field is assigned, because the show* methods it can reach
		// dereference those fields.
		logic = new FileRecvCheckLogic(this);

		// When a download is already under way, the bar resumes at the stored progress instead of
		// zero.
		if(logic.isDownLoading()){
			file_down_progress.setProgress(logic.getTempProgress());
		}

		showDownSataus();
		showFileStatus();
	}

	protected void showFileName(String text){
		title_text.setText(text);
		file_name_text.setText(text);
	}

	protected void showFileSize(String text){
		file_size_text.setText(text);
	}

	protected void showFileLogo(int resId){
		file_logo_img.setImageResource(resId);
	}

	/**
	 * The label depends only on whether the file is already downloaded: "open" if so, "download"
	 * if not.
	 */
	protected void showFileStatus(){
		if(logic.isDownLoad()){
			file_recv_btn.setText(R.string.open_text);
		}else{
			file_recv_btn.setText(R.string.download_text);
		}
	}

	/**
	 * The button and the progress layout are never visible together.
	 */
	private void showDownSataus(){
		if(logic.isDownLoading()){
			file_recv_btn.setVisibility(View.GONE);
			file_progress_layout.setVisibility(View.VISIBLE);
		}else{
			file_recv_btn.setVisibility(View.VISIBLE);
			file_progress_layout.setVisibility(View.GONE);
		}
	}

	private void downLoadFile(){
		logic.downLoadFile();
		// The bar is reset to 0 before the layout switches to the progress view.
		file_down_progress.setProgress(0);
		showDownSataus();
	}

	/**
	 * Refreshes both the visibility and the button label once a download ends.
	 */
	protected void downLoadFileOver(){
		showDownSataus();
		showFileStatus();
	}

	protected void setDownProgress(int progress){
		file_down_progress.setProgress(progress);
	}

	private class MyListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.down_cancel_text:
				logic.downloadCancel();
				break; 
			case R.id.file_recv_btn:
				// The same button opens a downloaded file through checkFile, or starts the
				// download otherwise.
				if(logic.isDownLoad()){
					logic.checkFile();
				}else{
					downLoadFile();
				}
				break;
			default:
				break;
			}
		}

	}

}
