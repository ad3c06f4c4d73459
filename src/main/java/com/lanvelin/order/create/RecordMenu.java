/*
 * Shows a full-screen popup where a voice clip can be recorded, played, deleted or confirmed. An
 * onShowMenu overload fills in the title and clip, stores a tag and shows the popup at the bottom;
 * RecordListener then handles the buttons, the dismissal and download results. Playing a clip
 * whose path lacks FileLogic.ROOT_FILE first looks for a cached copy and, if none exists, asks
 * VoiceLoader to fetch it. Confirming reports the tag, path and length to OnRecordMenuListener.
 */
package com.lanvelin.order.create;

import android.Manifest;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.voice.VoiceView;

import java.io.File;

import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.PermissionHelper;

public class RecordMenu {

	private PopupWindow popupWindow;

	private Activity mActivity;
	private OnRecordMenuListener mListener;
	private RecordListener listener;

	private View mView;

	private TextView title_text;
	private TextView complete_text;
	private TextView delete_text;

	private VoiceView paly_image;

	private VoiceLogic mVoiceLogic;
	
	private TextLogic mText;

	/**
	 * Built with the menu, so download results are posted to the thread that created it.
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * Set by each show and handed back in onVoiceComplete, so the caller can tell which clip a
	 * result belongs to.
	 */
	private String tag;

	public RecordMenu(Activity context, OnRecordMenuListener listener) {
		this.mActivity = context;
		this.mListener = listener;
		initView();
	}

	private void initView() {

		mView = View.inflate(mActivity, R.layout.menu_record, null);

		title_text = (TextView) mView.findViewById(R.id.title_text);

		complete_text = (TextView) mView.findViewById(R.id.complete_text);
		delete_text =  (TextView) mView.findViewById(R.id.delete_text);

		paly_image = (VoiceView) mView.findViewById(R.id.paly_image);

		mText = TextLogic.getInstance();
		listener = new RecordListener();

		mView.findViewById(R.id.cancel_text).setOnClickListener(listener);
		complete_text.setOnClickListener(listener);

		mView.findViewById(R.id.sound_image).setOnClickListener(listener);
		mView.findViewById(R.id.stop_image).setOnClickListener(listener);
		delete_text.setOnClickListener(listener);
		paly_image.setOnClickListener(listener);

		mVoiceLogic = new VoiceLogic(mActivity, mView);

		popupWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		popupWindow.setOutsideTouchable(true);
		// Outside touch together with a background drawable lets a touch outside the content close
		// the popup, which also runs the dismiss listener.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));

		popupWindow.setContentView(mView);

		popupWindow.setOnDismissListener(listener);
	}
	
	/**
	 * An empty path opens the recorder view and any other path shows the finished clip. isWrite
	 * controls the complete and delete buttons, and isPlay starts playback only after the popup is
	 * shown.
	 */
	public void onShowMenu(String tag, String title, String voice_path, long voice_time, boolean isWrite, boolean isPlay){
		
		title_text.setText(title);
		
		mVoiceLogic.setVoice_path(voice_path);
		mVoiceLogic.setVoice_time(voice_time);
		
		if (TextUtils.isEmpty(voice_path)) {
			mVoiceLogic.onShowVoice();
		} else {
			mVoiceLogic.onShowRecordCompletion();
		}
		
		if (isWrite) {
			complete_text.setVisibility(View.VISIBLE);
			delete_text.setVisibility(View.VISIBLE);
		}else {
			complete_text.setVisibility(View.GONE);
			delete_text.setVisibility(View.GONE);
		}
		
		onShowMenu(tag);
		
		if (isPlay){
			onStartPlayer();
		}
	}

	/**
	 * Leaves the complete and delete buttons as the last show set them.
	 */
	public void onShowMenu(String tag, String title, String voice_path, long voice_time) {

		title_text.setText(title);
		
		mVoiceLogic.setVoice_path(voice_path);
		mVoiceLogic.setVoice_time(voice_time);
		
		if (TextUtils.isEmpty(voice_path)) {
			mVoiceLogic.onShowVoice();
		} else {
			mVoiceLogic.onShowRecordCompletion();
		}
		
		onShowMenu(tag);
	}

	public void onShowMenu(String tag){
		
		this.tag = tag;
		popupWindow.setFocusable(true);
		popupWindow.update();

		popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
	}
	
	public void onDismissMenu() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}
	
	public void onRecycle(){
		if (paly_image != null) {
			paly_image.onRecycle();
		}
	}
	
	/**
	 * Taps are ignored while a clip is loading; otherwise they toggle playback.
	 */
	private void onClickPlay() {

		if (mVoiceLogic.isLoading()) {
			return;
		}

		if (!mVoiceLogic.isPlay()) {
			onStartPlayer();
		} else {
			mVoiceLogic.onStopPlayer();
		}
	}

	/**
	 * A path without ROOT_FILE is treated as a URL and mapped to PIC_FILE plus its MD5, the name
	 * VoiceLoader saves under. Loading is shown before the check, and a missing file is fetched by
	 * its original URL; onVoiceLoader later starts or ends playback.
	 */
	protected void onStartPlayer() {

		String filePath = mVoiceLogic.getVoice_path();

		// remote voices are cached under the MD5 of their URL
		if (filePath.indexOf(FileLogic.ROOT_FILE) == -1) {
			filePath = FileLogic.PIC_FILE + mText.getMD5(filePath);
		}

		mVoiceLogic.onShowLoading();

		File file = new File(filePath);

		if (!file.exists()) {
			
			VoiceLoader.getInstance().execute(mHandler, mVoiceLogic.getVoice_path(), listener);

		} else {
			mVoiceLogic.onStartPlayer();
		}
	}

	public interface OnRecordMenuListener {

		public void onVoiceComplete(String tag, String voice_path, long voice_time);
	}

	class RecordListener implements View.OnClickListener,
			PopupWindow.OnDismissListener, VoiceLoader.OnVoiceLoaderListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.cancel_text:
				mVoiceLogic.onStopRecord();
				mVoiceLogic.onStopPlayer();
				onDismissMenu();
				break;
			case R.id.complete_text:
				// Recording and playback are stopped before the path and time are reported and the
				// popup closes.
				mVoiceLogic.onStopRecord();
				mVoiceLogic.onStopPlayer();
				mListener.onVoiceComplete(tag, mVoiceLogic.getVoice_path(),
						mVoiceLogic.getVoice_time());
				onDismissMenu();
				break;
			case R.id.sound_image:
				// Recording starts only when the permission check returns true; otherwise the tap
				// does nothing.
				if (PermissionHelper.checkOpenPermission(mActivity,
						Manifest.permission.RECORD_AUDIO)) {
					mVoiceLogic.onStartRecord();
				}
				break;
			case R.id.stop_image:
				mVoiceLogic.onStopRecord();
				break;
			case R.id.delete_text:
				// Delete only clears the clip and returns to the recorder view; nothing is
				// reported until complete is tapped.
				mVoiceLogic.setVoice_path("");
				mVoiceLogic.setVoice_time(0);
				mVoiceLogic.onShowVoice();
				break;
			case R.id.paly_image:
				onClickPlay();
				break;
			}
		}

		@Override
		public void onDismiss() {
			// Runs on every close, including cancel, complete and outside touches, so no recording
			// or playback outlives the popup.
			mVoiceLogic.onStopRecord();
			mVoiceLogic.onStopPlayer();
		}

		@Override
		public void onVoiceLoader(String url, boolean isSuccess) {
			// A download result is used only if the popup is still open and the same clip is still
			// selected. A stale result is dropped even after a successful save; a failed one ends
			// the loading state so the clip can be tapped again.
			if (popupWindow.isShowing() && url.equals(mVoiceLogic.getVoice_path())) {
				if (isSuccess) {
					mVoiceLogic.onStartPlayer();
				} else {
					mVoiceLogic.onStopPlayer();
				}
			}
		}
	}
}
