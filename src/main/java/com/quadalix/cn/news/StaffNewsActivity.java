/*
 * Hosts a one-to-one staff chat screen. It builds the message list, the input bar
 * (NewsMediaLogic), StaffNewsLogic, the adapter and the long-click dialog. A single
 * StaffNewsListener gets the input bar's send callbacks, list touches, dialog picks and
 * file-upload progress, and forwards them to StaffNewsLogic. init registers the receiver before
 * initData loads messages, and onDestroy undoes the receiver, audio and upload-listener
 * registrations. The activity also exposes small methods that StaffNewsLogic and the adapter call
 * to refresh, scroll and show dialogs.
 */
package com.quadalix.cn.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.file.WordItem;
import com.quadalix.cn.file.up.ProgressListener;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.service.R;

public class StaffNewsActivity extends MyActivity{
	
	public static final String STAFFID_STRING = "StaffId";
	
	private TextView user_info_text;
	private TextView news_title_text;
	private ListView news_data_list;
	/**
	 * The same instance is added to NewFileAsyncLogic in init and removed in onDestroy, so it must
	 * not be replaced.
	 */
	private StaffNewsListener listener;
	private View include_news_sned_layout;
	private LongClickDialog mLongClickDialog;
	
	private StaffNewsLogic mLogic;
	private NewsMediaLogic mSendLogic;
	private StaffNewsAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to the input bar, which recognizes picture, camera, location,
		// file and close results.
		mSendLogic.onActivityResult(requestCode, resultCode, data);
	}	

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(mSendLogic != null){
			mSendLogic.onWindowFocusChanged(hasFocus);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The list is redrawn on each resume, so changes made while another screen was on top show
		// up.
		onNotifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			// If an emoji or menu panel was open, the press only closes it and returns false
			// without calling super. Otherwise the draft and mode are saved and the screen
			// finishes.
			boolean isKeyDown = mSendLogic.getKeyDown();
			if(!isKeyDown){
				mLogic.onDestroy(mSendLogic.isSendAudio(), mSendLogic.getContent());
				finish();
				return true;
			}else{
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		mSendLogic.onDestroy();
		NewFileAsyncLogic.getInstance(this).removeUpFileListener(listener);
		super.onDestroy();
	}


	private void init(){
		include_news_sned_layout = (View) findViewById(R.id.include_news_sned_layout);
		news_data_list = (ListView) findViewById(R.id.news_data_list);
		user_info_text = (TextView) findViewById(R.id.user_info_text);
		user_info_text.setText(R.string.data_text);
		news_title_text = (TextView) findViewById(R.id.news_title_text);
		
		listener = new StaffNewsListener();
		news_data_list.setOnItemClickListener(listener);
		news_data_list.setOnTouchListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		user_info_text.setOnClickListener(listener);
		news_data_list.setOnScrollListener(listener);
		
		// The input bar is built before StaffNewsLogic and the adapter. The adapter gets mLogic,
		// so mLogic must exist first.
		mSendLogic = new NewsMediaLogic(this, include_news_sned_layout, news_data_list);
		mLogic = new StaffNewsLogic(this);
		mLongClickDialog = new LongClickDialog(this, listener);
		NewFileAsyncLogic.getInstance(this).addUpFile(listener);
		
		mAdapter = new StaffNewsAdapter(this, mLogic, news_data_list);
		news_data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		news_data_list.setAdapter(mAdapter);
		
		mSendLogic.setOnSendMsgListener(listener);
		// The receiver is registered before initData loads messages.
		mLogic.onRegisterReceiver();
		mLogic.initData();
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onSetVisibility(int visibility){
		user_info_text.setVisibility(visibility);
	}
	
	protected void onSetSelection(int position){
		// Treats the position as one-based, so 1 selects the first row.
		news_data_list.setSelection(position - 1);
	}
	
	/**
	 * Jumps to item count-1, which is the last row when count is the item count. It then shifts up
	 * 30 px and 5 ms later scrolls back down 30 px over 300 ms, for a net move of zero.
	 */
	protected void onNotifyDataChanged(final int count){
		mAdapter.notifyDataSetChanged();
		news_data_list.setSelection(count -1);
		news_data_list.smoothScrollBy(-30, 0);
		news_data_list.postDelayed(new Runnable() {
			@Override
			public void run() {
				news_data_list.smoothScrollBy(30, 300);
			}
		}, 5);
	}
	
	protected void onShowTitle(String mTitle){
		// Titles longer than 5 characters are cut to 5 plus "...", so "ABCDEFG" shows as
		// "ABCDE...". A title of exactly 5 characters is left unchanged.
		if(mTitle.length() > 5){
			StringBuffer sb = new StringBuffer(mTitle.substring(0, 5));
			sb.append("...");
			mTitle = sb.toString();
		}
		news_title_text.setText(mTitle);
	}
	
	protected void onSendFileMsg(NewsItem item){
		NewFileAsyncLogic.getInstance(this).onSendFile(item, listener);
	}
	
	protected void onStartPlayer(String path, int position){
		mSendLogic.startPlayer(path, position);
	}
	
	protected void onStopPlayer(){
		mSendLogic.stopPlayer();
	}
	
	protected void onSwitchSendAudio(boolean isSend, CharSequence mContent){
		mSendLogic.onSwitchSendAudio(isSend, mContent);
	}
	
	protected void onShowDialog(long RowId, ListDialogData mDialogData){
		mLongClickDialog.onShowDialog(RowId, mDialogData);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Only key-down presses are handled. They change the music stream volume and show the
		// system volume UI. Key-up and other keys go to super.
		if((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) && event.getAction() == KeyEvent.ACTION_DOWN){
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			return true;
		}else if ((event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) && event.getAction() == KeyEvent.ACTION_DOWN){
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			return true;
		}else{
			return super.dispatchKeyEvent(event);
		}
	}
	
	protected void onClickPhoneNumber(String member, long RowId){
		// An empty member opens no dialog. Otherwise the dialog is titled with the member and gets
		// three entries by id.
		if(!TextUtils.isEmpty(member)){
			ListDialogData mData = new ListDialogData();
			mData.setTitle(member);
			mData.addNameList(5);
			mData.addNameList(6);
			mData.addNameList(7);
			onShowDialog(RowId, mData);
		}
	}
	
	protected void onClickEmial(String emial){
		// Does nothing while the long-click dialog is showing. The string is parsed as-is into the
		// SENDTO data URI.
		if(!mLongClickDialog.isShowing()){
			if(!TextUtils.isEmpty(emial)){
				Intent intent=new Intent(Intent.ACTION_SENDTO);
				intent.setData(Uri.parse(emial));
				startActivity(Intent.createChooser(intent, "请稍等..."));
			}
		}
	}
	
	protected void onClickWebsite(String str){
		if(!mLongClickDialog.isShowing()){
			if(!TextUtils.isEmpty(str)){
				Uri uri = Uri.parse(str);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				// This browser extra is the app's package name, so the browser can reuse one tab
				// for links from this app.
				intent.putExtra("com.android.browser.application_id", getPackageName());
				startActivity(intent);
			}
		}
	}
	
	class StaffNewsListener implements AdapterView.OnItemClickListener, NewsMediaLogic.OnSendMsgListener, 
	View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, LongClickDialog.OnListItemDialogListener, NewFileAsyncLogic.OnUpFileListener, ProgressListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				mSendLogic.hideInput();
				mLogic.onDestroy(mSendLogic.isSendAudio(), mSendLogic.getContent());
				finish();
				break;
			case R.id.user_info_text:
				mSendLogic.hideInput();
				onStopPlayer();
				mLogic.onGotStaffInfo();
				break;
			}
		}

		@Override
		public void onSendMsg(String sendMsg) {
			mLogic.onSendMsg(sendMsg);
		}

		@Override
		public void onSendTakePic(String[] paths, int[] size) {
			mLogic.onSendTakePic(paths, size);
		}

		@Override
		public void onSendSelectPic(String path, int[] size) {
			mLogic.onSendSelectPic(path, size);
		}

		@Override
		public void onSendAudio(String path, int second) {
			mLogic.onSendAudio(path, second);
		}
		
		@Override
		public void onSendLocation(double latitude, double longitude, String address) {
			mLogic.onSendLocation(latitude, longitude, address);
		}
		
		@Override
		public void onSendFile(WordItem mItem, int position) {
			mLogic.onSendFile(mItem, position);
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch on the message list hides the keyboard and both panels. Returning false
			// keeps normal list scrolling.
			mSendLogic.onTouch();
			return false;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onFailed(long RowId) {
			mLogic.onFailed(news_data_list, RowId);
		}

		@Override
		public void onListItemDialog(long RowId, int ID, String Data) {
			mLogic.onListItemDialog(RowId, ID, Data);
		}

		@Override
		public void onProgress(String Key, long arg1, long arg2) {
			try {
				// Upload keys are expected to be numeric row ids. Keys that don't parse are
				// ignored.
				long RowId = Long.valueOf(Key);
				mLogic.onProgress(news_data_list, RowId, arg1, arg2);
			} catch (NumberFormatException e) {
				
			}
		}

	}

}
