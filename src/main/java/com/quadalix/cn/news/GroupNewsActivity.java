/*
 * Runs a group message screen: a message list, a title, an info link and an input panel. Input and
 * media handling go to NewsMediaLogic, while data, sending and persistence go to GroupNewsLogic. A
 * single GroupNewsListener receives list touches, clicks, send callbacks, upload progress and
 * failures, and dialog choices, and forwards each one to the matching logic object. The protected
 * methods let other code refresh or scroll the list, control playback, show the long-click dialog,
 * or open phone, email and web actions. onDestroy undoes what init registers: the receiver and the
 * upload listener.
 */
package com.quadalix.cn.news;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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

public class GroupNewsActivity extends MyActivity{

	public static final String GROUP_STRING = "GroupId";
	public static final String TITLE_STRING = "Title";
	public static final int FINISH_STRING = 500;

	private GroupNewsListener listener;
	private LongClickDialog mLongClickDialog;
	private GroupNewsAdapter mAdapter;
	private GroupNewsLogic mLogic;

	private View include_news_sned_layout;
	private ListView news_data_list;
	private TextView user_info_text;
	private TextView news_title_text;

	private NewsMediaLogic mSendLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_news);
		init();
	}

	/**
	 * When the activity comes back to the foreground, it tells the logic to reload and to refresh
	 * the visibility of the info link.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		mLogic.onRestart();
		mLogic.onShowVisibility();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mSendLogic.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * When back is pressed and the input panel does not claim it, the send mode and draft text are
	 * handed to mLogic.onDestroy and the screen closes. If the panel does claim it, the method
	 * returns false without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (!mSendLogic.getKeyDown()){
	    		mLogic.onDestroy(mSendLogic.isSendAudio(), mSendLogic.getContent());
	    		finish();
	    		return true;
			}
	    	return false;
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
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Skipped until init has created mSendLogic.
		if(mSendLogic != null)
			mSendLogic.onWindowFocusChanged(hasFocus);
	}

	/**
	 * The order matters. mLogic must exist before the adapter, which takes it in its constructor,
	 * and the receiver is registered before initData loads the messages.
	 */
	private void init(){

		include_news_sned_layout = findViewById(R.id.include_news_sned_layout);

		news_data_list = (ListView) findViewById(R.id.news_data_list);
		user_info_text = (TextView) findViewById(R.id.user_info_text);
		user_info_text.setText(R.string.data_text);
		news_title_text = (TextView) findViewById(R.id.news_title_text);

		listener = new GroupNewsListener();

		news_data_list.setOnItemClickListener(listener);
		news_data_list.setOnTouchListener(listener);

		findViewById(R.id.back_image).setOnClickListener(listener);
		user_info_text.setOnClickListener(listener);

		news_data_list.setOnScrollListener(listener);
		
		// Registers the listener for upload callbacks. onDestroy removes the same instance.
		NewFileAsyncLogic.getInstance(this).addUpFile(listener);
		
		mSendLogic = new NewsMediaLogic(this, include_news_sned_layout, news_data_list);
		mLogic = new GroupNewsLogic(this);
		mLongClickDialog = new LongClickDialog(this, listener);

		mAdapter = new GroupNewsAdapter(this, mLogic, news_data_list);

		// A transparent selector, so tapped rows show no highlight.
		news_data_list.setSelector(new ColorDrawable(0x000000));
		news_data_list.setAdapter(mAdapter);

		mSendLogic.setOnSendMsgListener(listener);
		mLogic.onRegisterReceiver();
		mLogic.initData();
	}

	class GroupNewsListener implements AdapterView.OnItemClickListener, NewsMediaLogic.OnSendMsgListener, 
	View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, LongClickDialog.OnListItemDialogListener
	, NewFileAsyncLogic.OnUpFileListener, ProgressListener
	{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				mSendLogic.hideInput();

				mLogic.onDestroy(mSendLogic.isSendAudio(), mSendLogic.getContent());
				finish();
				break;
			case R.id.user_info_text:
				// Closes the keyboard or panel and stops any playing audio before moving to the
				// info screen.
				mSendLogic.hideInput();
				
				onStopPlayer();
				
				mLogic.onGetToInfo();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
		@Override
		public void onSendMsg(String newsText) {
			mLogic.onSendMsg(newsText);
		}

		@Override
		public void onSendTakePic(String[] result, int[] state) {
			mLogic.onSendTakePic(result, state);
		}

		@Override
		public void onSendSelectPic(String path, int[] state) {
			mLogic.onSendSelectPic(path, state);
		}

		@Override
		public void onSendAudio(String path, int time) {
			mLogic.onSendAudio(path, time);
		}

		@Override
		public void onSendLocation(double lat, double lng, String address) {
			mLogic.onSendLocation(lat, lng, address);
		}

		@Override
		public void onSendFile(WordItem mWordItem, int type) {
			mLogic.onSendFile(mWordItem, type);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any touch on the list notifies the input panel. Returning false leaves scrolling and
			// clicks to the list itself.
			mSendLogic.onTouch();
			return false;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onFailed(long RowId) {
			mLogic.onFailed(news_data_list, RowId);
		}

		@Override
		public void onListItemDialog(long RowId, int type, String fileUrl) {
			mLogic.onListItemDialog(RowId, type, fileUrl);
		}


		@Override
		public void onProgress(String tag, long total, long sum) {
			// The progress tag is read as the message row id. Tags that are not numbers are
			// ignored.
			try {
				long RowId = Long.valueOf(tag);
				mLogic.onProgress(news_data_list, RowId, total, sum);
			} catch (NumberFormatException e) {
			}
		}
	}

	protected void onStartPlayer(String url, int paly){
		mSendLogic.startPlayer(url, paly);
	}

	protected void onStopPlayer(){
		mSendLogic.stopPlayer();
	}

	/**
	 * Selects the last row. A size of 0 passes -1.
	 */
	protected void onSetSelection(int size){
		news_data_list.setSelection(size - 1);
	}

	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Refreshes the list and jumps to the last row. It then scrolls up 30 pixels at once and, 5 ms
	 * later, smoothly scrolls back down 30 pixels over 300 ms, giving a small settle at the
	 * bottom.
	 */
	protected void onNotifyDataChanged(final int size){
		mAdapter.notifyDataSetChanged();
		news_data_list.setSelection(size - 1);
		news_data_list.smoothScrollBy(-30, 0);
		news_data_list.postDelayed(new Runnable() {
			@Override
			public void run() {
				news_data_list.smoothScrollBy(30, 300);
			}
		}, 5);

	}

	protected void onShowTitle(String title){
		news_title_text.setText(title);
	}

	protected void onShowVisibility(int visible){
		user_info_text.setVisibility(visible);
	}

	protected void onSendFileMsg(NewsItem mItem){
		NewFileAsyncLogic.getInstance(this).onSendFile(mItem, listener);
	}

	protected void onSwitchSendAudio(boolean isSendAudio, CharSequence content){
		mSendLogic.onSwitchSendAudio(isSendAudio, content);
	}

	protected void onAddSendText(CharSequence str){
		mSendLogic.onAddSendText(str);
	}

	protected void onShowDialog(long RowId, ListDialogData data){
		mLongClickDialog.onShowDialog(RowId, data);
	}

	/**
	 * Builds a dialog titled with the number and adds option codes 5, 6 and 7. The row id is
	 * passed through so the chosen action can be tied to its message. Empty numbers are ignored.
	 */
	protected void onClickPhoneNumber(String phoneNumber, long RowId){
		if(!TextUtils.isEmpty(phoneNumber)){
			ListDialogData mData = new ListDialogData();
			mData.setTitle(phoneNumber);
			mData.addNameList(5);
			mData.addNameList(6);
			mData.addNameList(7);
			onShowDialog(RowId, mData);
		}
	}

	protected void onClickEmial(String emialAddress){
		// Does nothing while the long-click dialog is open, so a tap does not start a second
		// action over it.
		if(mLongClickDialog.isShowing())
			return;
		if(!TextUtils.isEmpty(emialAddress)){
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			// The address is parsed exactly as given, so for ACTION_SENDTO it must already include
			// its scheme.
			intent.setData(Uri.parse(emialAddress)); 
			startActivity(Intent.createChooser(intent, "\u8bf7\u7a0d\u7b49..."));
		}
	}

	protected void onClickWebsite(String webSite){
		if(mLongClickDialog.isShowing())
			return;
		if(!TextUtils.isEmpty(webSite)){
			Uri uri = Uri.parse(webSite);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);  

			// The browser application-id extra is set to this package, so the browser can reuse
			// one window for links opened from this app.
			intent.putExtra("com.android.browser.application_id", getPackageName());  
			startActivity(intent); 
		}
	}
	
}
