/*
 * Runs the message input bar of a chat screen: the text field, the voice-record label, and the
 * emoji and menu panels, plus the send, add, emoji and voice buttons. A single NewsSendListener
 * receives every click, touch, text change, emoji pick and finished recording, and it changes the
 * shared mode flag isSendAudio and the panel state. setSendAudio and onGoneSendAudio decide which
 * of the text field and record label is shown. Outgoing content is passed to the OnSendMsgListener
 * that the host registers. The host must pass activity results to onActivityResult, and each
 * result found there becomes a delayed send.
 */
package com.quadalix.cn.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.cn.file.WordItem;
import com.quadalix.cn.location.LocationItem;
import com.quadalix.picselect.PicSelectActivity;
import com.quadalix.service.R;

import java.util.ArrayList;

import org.talbenor.data.IntentKey;
import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class NewsMediaLogic {
	
	private Activity mActivity;
	/**
	 * When this flag is true the text field is visible and the record label is hidden; when it is
	 * false the reverse holds. onGoneSendAudio forces it to true.
	 */
	private boolean isSendAudio;
	
	private ImageView audio_image;
	private ImageView add_image;
	private ImageView expression_image;
	private EditText msg_content_edit;
	private TextView msg_audio_text;
	private TextView send_text;
	
	private ViewStub expression_stub;
	private ViewStub menu_stub;
	
	private FaceLogic mFaceLogic;
	private MenuLogic mMenuLogic;
	private AudioMedia mAudioMedia;
	
	/**
	 * Stays null until setOnSendMsgListener is called. The send button and finished recordings
	 * check for null before use.
	 */
	private OnSendMsgListener mListener;
	
	/**
	 * Has one callback per kind of outgoing message, and the host implements it to deliver the
	 * content.
	 */
	public interface OnSendMsgListener{
		void onSendMsg(String sendMsg);
		void onSendTakePic(String[] paths, int[] size);
		void onSendSelectPic(String path, int[] size);
		void onSendAudio(String path, int second);
		void onSendLocation(double latitude, double longitude, String addressName);
		void onSendFile(WordItem mItem, int index);
	}

	public NewsMediaLogic(Activity mActivity, View sned_layout, ListView listView) {
		this.mActivity = mActivity;
		init(sned_layout, listView);
	}
	
	private void init(View sned_layout, ListView listView) {
		audio_image = (ImageView) sned_layout.findViewById(R.id.audio_image);
		add_image = (ImageView) sned_layout.findViewById(R.id.add_image);
		expression_image = (ImageView) sned_layout.findViewById(R.id.expression_image);
		msg_content_edit = (EditText) sned_layout.findViewById(R.id.msg_content_edit);
		msg_audio_text = (TextView) sned_layout.findViewById(R.id.msg_audio_text);
		send_text = (TextView) sned_layout.findViewById(R.id.send_text);
		
		expression_stub = (ViewStub) sned_layout.findViewById(R.id.expression_stub);
		menu_stub = (ViewStub) sned_layout.findViewById(R.id.menu_stub);
		
		// One instance handles buttons, text, touch, emoji and recording events, so every handler
		// works on the same fields and flag.
		NewsSendListener listener = new NewsSendListener();
		
		mFaceLogic = new FaceLogic(mActivity, expression_stub, listener);
		// AudioMedia reports finished recordings through this listener's OnRecordOk, which
		// forwards them to onSendAudio.
		mAudioMedia = new AudioMedia(mActivity, listView, msg_audio_text, listener);
		mMenuLogic = new MenuLogic(mActivity, menu_stub);
		
		audio_image.setOnClickListener(listener);
		add_image.setOnClickListener(listener);
		expression_image.setOnClickListener(listener);
		send_text.setOnClickListener(listener);
		
		msg_content_edit.addTextChangedListener(listener);
		msg_content_edit.setOnTouchListener(listener);
		
		// The flag is still false here, so the bar starts with the record label shown, the text
		// field and keyboard hidden, and both panels closed.
		setSendAudio(false);
		// The watcher is already attached, so this runs onTextChanged with empty text and the add
		// button starts visible while send is hidden.
		msg_content_edit.setText("");
	}
	
	/**
	 * The flag is set before setSendAudio so that it picks the right layout. Passing false keeps
	 * the keyboard down. The cursor is moved to the end of the restored draft.
	 */
	protected void onSwitchSendAudio(boolean isSend, CharSequence mContent){
		this.isSendAudio = isSend;
		msg_content_edit.setText(mContent);
		msg_content_edit.setSelection(mContent.length());
		setSendAudio(false);
	}
	
	/**
	 * Appends at the end of the text whatever the cursor position. For example, "ab" plus "cd"
	 * gives "abcd" with the cursor at 4.
	 */
	protected void onAddSendText(CharSequence mContent){
		int index = msg_content_edit.getText().length();
		msg_content_edit.getText().insert(index, mContent);
		int select_index = index + mContent.length();
		msg_content_edit.setSelection(select_index);
	}
	
	protected boolean isSendAudio(){
		return isSendAudio;
	}
	
	protected String getContent(){
		return msg_content_edit.getText().toString();
	}
	
	/**
	 * isShowKey only matters in text mode. Record mode always hides the keyboard and the emoji
	 * panel. The menu is closed in both cases.
	 */
	private void setSendAudio(boolean isShowKey){
		if(isSendAudio){
			onGoneSendAudio();
			if(isShowKey){
				showInput();
			}
		}else{
			onShowSendAudio();
			hideInput();
			mFaceLogic.onGoneFace();
		}
		mMenuLogic.onGoneMenu();
	}
	
	private void onShowSendAudio(){
		audio_image.setImageResource(R.drawable.text_logo_selecteor);
		msg_audio_text.setVisibility(View.VISIBLE);
		msg_content_edit.setVisibility(View.GONE);
	}
	
	/**
	 * Also sets the flag to true, so opening the menu or the emoji panel switches the bar into
	 * text mode.
	 */
	private void onGoneSendAudio(){
		isSendAudio = true;
		audio_image.setImageResource(R.drawable.audio_logo_selecteor);
		msg_audio_text.setVisibility(View.INVISIBLE);
		msg_content_edit.setVisibility(View.VISIBLE);
	}
	
	public void setOnSendMsgListener(OnSendMsgListener listener){
		this.mListener = listener;
	}
	
	protected void hideInput(){
		AndroidSystem.getInstance().onHideInputKeyboard(mActivity, msg_content_edit);
	}
	
	protected void showInput(){
		msg_content_edit.requestFocus();
		AndroidSystem.getInstance().onShowInputKeyboard(mActivity, msg_content_edit);
	}
	
	protected void onTouch(){
		hideInput();
		mFaceLogic.onGoneFace();
		mMenuLogic.onGoneMenu();
	}
	
	/**
	 * Closes at most one panel per call, and the emoji panel goes first. If both are open, only
	 * the emoji panel closes and the call still returns true.
	 */
	protected boolean getKeyDown(){
		boolean result = false;
		boolean isShowFace = mFaceLogic.isShowFace();
		boolean isShowMenu = mMenuLogic.isShowMenu();
		if(isShowFace){
			mFaceLogic.onGoneFace();
		}else if(isShowMenu){
			mMenuLogic.onGoneMenu();
		}
		result = isShowFace || isShowMenu;
		return result;
	}
	
	/**
	 * The list position is passed to AudioMedia as a string.
	 */
	protected void startPlayer(String path, int position){
		mAudioMedia.startPlayer(path, "" + position);
		hideInput();
	}
	
	protected void stopPlayer(){
		mAudioMedia.stopPlayer();
	}
	
	protected void onWindowFocusChanged(boolean isShow){
		mAudioMedia.onWindowFocusChanged(isShow);
	}
	
	/**
	 * The first two branches test the request code. The rest test only resultCode, so a location,
	 * close or file result is matched whatever request started it, unless it came under the
	 * picture or camera request codes.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode == PicSelectActivity.request_code && resultCode == PicSelectActivity.result_code){
			if(data != null){
				ArrayList<String> paths = data.getStringArrayListExtra(PicSelectActivity.Key_SelectedPicUrls);
				// Each non-empty path gets its own runnable, delayed 100 ms on add_image. The
				// picture size is measured inside the runnable, when it runs.
				if(paths != null && paths.size() > 0){
					for (int i = 0; i < paths.size(); i++) {
						final String path = paths.get(i);
						if(!TextUtils.isEmpty(path)){
							add_image.postDelayed(new Runnable() {
								@Override
								public void run() {
									int[] size = mMenuLogic.onResultPicSize(path);
									mListener.onSendSelectPic(path, size);
								}
							}, 100);
						}
					}
				}
			}
		}else if(requestCode == 20002){
			if(resultCode == 130004){
				final String[] paths = data.getStringArrayExtra("paths");
				// With fewer than two paths nothing is sent. A missing width or height becomes 0.
				if(paths != null && paths.length >= 2){
					int width = data.getIntExtra("width", 0);
					int height = data.getIntExtra("height", 0);
					final int[] size = new int[]{width, height};
					add_image.postDelayed(new Runnable() {
						@Override
						public void run() {
							mListener.onSendTakePic(paths, size);
						}
					}, 100);
				}
			}
		}else if(resultCode == IntentKey.result_code_select_location){
			LocationItem item = data.getParcelableExtra("location_item");
			// The location is sent 100 ms later on the UI thread through add_image's handler.
			add_image.postDelayed(new SendLocationThread(item), 100);
		}else if(resultCode == 500){
			mActivity.finish();
		}else if(resultCode == 100211){
			if(data != null){
				ArrayList<WordItem> paths = data.getParcelableArrayListExtra("paths");
				if(paths != null){
					add_image.postDelayed(new SendFileThread(paths), 100);
				}
			}
		}
	}
	
	/**
	 * This is a Runnable, not a thread; postDelayed runs it on the UI thread.
	 */
	private class SendLocationThread implements Runnable{

		private LocationItem item;
		
		public SendLocationThread(LocationItem item) {
			this.item = item;
		}
		
		@Override
		public void run() {
			double latitude = item.getLatitude();
			double longitude = item.getLongitude();
			String address = item.getAddress();
			mListener.onSendLocation(latitude, longitude, address);
		}
	}
	
	private class SendFileThread implements Runnable{
		
		private ArrayList<WordItem> paths;
		
		public SendFileThread(ArrayList<WordItem> paths) {
			this.paths = paths;
		}

		@Override
		public void run() {
			// Calls onSendFile once per item, in list order, and passes the item's index with it.
			for (int i = 0; i < paths.size(); i++) {
				mListener.onSendFile(paths.get(i), i);
			}
		}
	}
	
	protected void onDestroy(){
		mAudioMedia.onDestroy();
	}
	
	/**
	 * Maps seconds to a bubble width in 10-second steps, from 75 dp up to 200 dp in steps of 25.
	 * For example, 23 falls under 30 and gives 125 dp. Zero or negative values give 75, and
	 * anything above 50 gives 200.
	 */
	protected static int getAudioShowLen(Context mContext, int time){
		if(time <= 10){
			return new PictureLogic().dip2px(mContext, 75);
		}else if(time <= 20){
			return new PictureLogic().dip2px(mContext, 100);
		}else if(time <= 30){
			return new PictureLogic().dip2px(mContext, 125);
		}else if(time <= 40){
			return new PictureLogic().dip2px(mContext, 150);
		}else if(time <= 50){
			return new PictureLogic().dip2px(mContext, 175);
		}else{
			return new PictureLogic().dip2px(mContext, 200);
		}
	}

	class NewsSendListener implements 
	View.OnClickListener, View.OnLongClickListener, TextWatcher, FaceLogic.OnItemFaceListener, View.OnTouchListener, AudioMedia.OnOutTimeListener{

		@Override
		public void onDelInput() {
			// Deletes backwards from the cursor. A nonzero count from getReplace sets how many
			// characters go, for example 4 with the cursor at 10 removes 6 to 10 and leaves the
			// cursor at 6. A zero count removes one character. At position 0 nothing happens.
			int index = msg_content_edit.getSelectionStart();
			if(index > 0){
				int len = FaceInfo.getInstance(mActivity).getReplace(msg_content_edit.getText().subSequence(0, index));
				if(len == 0){
					len = 1;
				}
				msg_content_edit.getText().delete(index - len, index);
				msg_content_edit.setSelection(index - len);
			}
		}

		@Override
		public void onItemFace(String key) {
			// Inserts the emoji key at the cursor and places the cursor right after it.
			int index = msg_content_edit.getSelectionStart();
			msg_content_edit.getText().insert(index, key);
			msg_content_edit.setSelection(index + key.length());
		}

		@Override
		public boolean onLongClick(View v) {
			return false;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Exactly one of the add button and the send button is visible: add when the field is
			// empty, send otherwise.
			if(TextUtils.isEmpty(s)){
				add_image.setVisibility(View.VISIBLE);
				send_text.setVisibility(View.INVISIBLE);
			}else{
				send_text.setVisibility(View.VISIBLE);
				add_image.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.msg_content_edit:
				showInput();
				mMenuLogic.onGoneMenu();
				mFaceLogic.onGoneFace();
				break;
			}
			// Returning false lets the EditText handle the touch as usual for focus and cursor
			// placement.
			return false;
		}

		@Override
		public void OnRecordOk(String mPath, int second) {
			if(mListener != null){
				mListener.onSendAudio(mPath, second);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.send_text:
				if(mListener != null){
					mListener.onSendMsg(msg_content_edit.getText().toString());
					// Clearing the field runs onTextChanged, which brings the add button back in
					// place of send.
					msg_content_edit.setText("");
				}
				break;
			case R.id.add_image:
				// The add button toggles the menu. Closing the menu raises the keyboard, and
				// opening it hides the keyboard and emoji panel and forces text mode.
				if(mMenuLogic.isShowMenu()){
					mMenuLogic.onGoneMenu();
					showInput();
				}else{
					hideInput();
					onGoneSendAudio();
					mFaceLogic.onGoneFace();
					mMenuLogic.onShowMenu();
				}
				break;
			case R.id.audio_image:
				// Toggles the mode and then applies it. Passing true raises the keyboard when
				// switching into text mode.
				isSendAudio = !isSendAudio;
				setSendAudio(true);
				break;
			case R.id.expression_image:
				mMenuLogic.onGoneMenu();
				if(mFaceLogic.isShowFace()){
					mFaceLogic.onGoneFace();
					showInput();
				}else{
					// The emoji panel appears 300 ms later, after the keyboard has been hidden and
					// text mode forced below.
					expression_image.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							mFaceLogic.onShowFace();
						}
					}, 300);
					hideInput();
				    onGoneSendAudio();
				}
				break;
			}
		}

	}
}
