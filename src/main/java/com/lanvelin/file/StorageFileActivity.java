/*
 * Screen that lists storage entries supplied by a StorageFileLogic in a ListView. It forwards the
 * back key, the back and send labels and list taps to that logic, which calls back into the
 * onShow* methods and onNotifyDataSetChanged to update the views. init binds views and listeners
 * before creating the logic and adapter, and calls initData last, so every view exists before data
 * arrives.
 */
package com.lanvelin.file;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

/**
 * @ClassName StorageFileActivity
 * @Description 文件浏览
 */
public class StorageFileActivity extends MyActivity {

	private TextView back_text,title_text,path_text,file_send_text,file_size_text,file_no_tips;
	private ListView file_list;
	private StorageFileLogic mLogic;
	private StorageFileAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_storage_file);
		init();
	}
	
	/**
	 * super is not called for the back key, so leaving the screen is up to mLogic.onBack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mLogic.onBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void init(){
		back_text = (TextView) findViewById(R.id.back_text);
		title_text = (TextView) findViewById(R.id.title_text);
		path_text = (TextView) findViewById(R.id.path_text);
		file_list = (ListView) findViewById(R.id.file_list);
		file_size_text = (TextView) findViewById(R.id.file_size_text);
		file_send_text = (TextView) findViewById(R.id.file_send_text);
		file_no_tips = (TextView) findViewById(R.id.file_no_tips);
		
		StorageFileListener mListener = new StorageFileListener();
		file_send_text.setOnClickListener(mListener);
		back_text.setOnClickListener(mListener);
		file_list.setOnItemClickListener(mListener);
		
		// The adapter needs the logic, so the logic is built first; initData runs only after the
		// adapter is attached.
		mLogic = new StorageFileLogic(this);
		mAdapter = new StorageFileAdapter(this, mLogic);
		file_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		file_list.setAdapter(mAdapter);
		
		mLogic.initData();
	}
	
	/**
	 * Shows the empty-list tip when the logic's path list has no entries; it runs after every
	 * refresh.
	 */
	private void showFileNoTips() {
		if (mLogic.getWordData().getWordPathListSize() <= 0) {
			file_no_tips.setVisibility(View.VISIBLE);
		} else {
			file_no_tips.setVisibility(View.GONE);
		}
	}
	
	protected void onShowBack(int resId){
		back_text.setText(resId);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		showFileNoTips();
	}
	
	protected void onShowTitle(int resId){
		title_text.setText(resId); 
	}
	
	protected void onShowPath(String path){
		path_text.setText(path);
	}
	
	protected void onShowSize(String size){
		file_size_text.setText(getString(R.string.file_size_select, size));
	}
	
	/**
	 * With a count above 0 the button is clickable and uses the selector background; at 0 it turns
	 * grey and ignores taps. isNews picks the send label over the complete label; for example, a
	 * count of 3 with isNews false shows complete_text followed by "(3)".
	 */
	protected void onShowSend(boolean isNews, int size){
		if(size >0){
			file_send_text.setClickable(true);
			file_send_text.setBackgroundResource(R.drawable.botton_bg_selecteor);
		} else{
			file_send_text.setBackgroundResource(R.drawable.cancel_bg_default);
			file_send_text.setClickable(false);
		}
		if(isNews)
			file_send_text.setText(getString(R.string.send_text) + "("+ size + ")");
		else
			file_send_text.setText(getString(R.string.complete_text) + "("+ size + ")");
	}
	
	/**
	 * One listener serves both the two labels, routed by view id, and the list, whose raw row
	 * position goes straight to the logic.
	 */
	class StorageFileListener implements View.OnClickListener,AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.file_send_text:
				mLogic.onSend();
				break;
			case R.id.back_text:
				mLogic.onBack();
				break;

			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mLogic.onItemClick(position);
		}
		
		
	}
}
