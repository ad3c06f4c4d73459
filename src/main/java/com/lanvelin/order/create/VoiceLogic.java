/*
 * Drives a voice-clip panel through three views: a record button, a recording panel with a timer
 * and three level images, and a playback panel. onStartRecord writes an AMR clip to a temp file
 * and starts a RecordTask that ticks every 100 ms, updating elapsed time and stopping the
 * recording at five minutes. onStopRecord releases the recorder and shows the playback panel with
 * the clip length. onStartPlayer plays voice_path, or a copy looked up from it, through
 * MediaPlayer and hands the player to VoiceView; completion returns to the stopped playback panel.
 * voice_path and voice_time are shared by recording, playback and the getters and setters.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.voice.VoiceView;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.talbenor.logic.DateLogic;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;

public class VoiceLogic implements MediaPlayer.OnCompletionListener{

	private MediaPlayer mPlayer;
	private VoiceView paly_image;
	private TextView sound_time_text, voice_time_text;
	private View sound_layout;
	private View recording_layout;
	private View paly_layout;
	private ImageView[] mWaits;
	
	/**
	 * voice_time is the clip length in ms, written by RecordTask ticks or setVoice_time;
	 * start_time is the wall-clock time recording began.
	 */
	private long voice_time, start_time;
	private String voice_path = "";
	/**
	 * Five minutes in ms (5 * 60 * 1000 = 300000), used both as the recorder's max duration and as
	 * the RecordTask cutoff.
	 */
	private static final int LIMIT_TIME = 5 * 60 * 1000;
	private Timer mTimer;
	private RecordTask mRecordTask;
	private DateLogic mDateLogic;
	private MediaRecorder mRecorder;
	private Activity mActivity;
	private TextLogic mText;
	
	public VoiceLogic(Activity mActivity,View mView){
		this.mActivity = mActivity;
		mTimer = new Timer();
		mDateLogic = DateLogic.getInstance();
		
		sound_layout = mView.findViewById(R.id.sound_layout);
		recording_layout = mView.findViewById(R.id.recording_layout);
		paly_layout = mView.findViewById(R.id.paly_layout);
		
		sound_time_text = (TextView) mView.findViewById(R.id.sound_time_text);
		mWaits = new ImageView[3];
		mWaits[0] = (ImageView) mView.findViewById(R.id.wait_1_image);
		mWaits[1] = (ImageView) mView.findViewById(R.id.wait_2_image);
		mWaits[2] = (ImageView) mView.findViewById(R.id.wait_3_image);
		
		voice_time_text = (TextView) mView.findViewById(R.id.voice_time_text);
		paly_image = (VoiceView) mView.findViewById(R.id.paly_image);
		
		mText = TextLogic.getInstance();
	}
	
	/**
	 * Resets to the record button and cancels any running RecordTask so the timer stops updating
	 * views.
	 */
	public void onShowVoice() {
		sound_time_text.setText("0:00");
		sound_layout.setVisibility(View.VISIBLE);
		recording_layout.setVisibility(View.GONE);
		paly_layout.setVisibility(View.GONE);
		if (mRecordTask != null) {
			mRecordTask.cancel();
			mRecordTask = null;
		}
	}
	
	private void onShowRecord() {
		sound_time_text.setText("0:00");
		sound_layout.setVisibility(View.GONE);
		recording_layout.setVisibility(View.VISIBLE);
		paly_layout.setVisibility(View.GONE);
		// An earlier task is cancelled before a new one is scheduled, so two tasks never tick the
		// same views.
		if (mRecordTask != null) {
			mRecordTask.cancel();
			mRecordTask = null;
		}
		mRecordTask = new RecordTask();
		// First tick after 100 ms, then every 100 ms on the Timer thread.
		mTimer.schedule(mRecordTask, 100, 100);
	}
	
	public void onShowRecordCompletion() {	
		if (mRecordTask != null) {
			mRecordTask.cancel();
			mRecordTask = null;
		}
		sound_time_text.setText("0:00");
		voice_time_text.setVisibility(View.VISIBLE);
		voice_time_text.setText(mDateLogic.getDate(voice_time, "mm:ss"));
		sound_layout.setVisibility(View.GONE);
		recording_layout.setVisibility(View.GONE);
		paly_image.setPlay(false);
		paly_layout.setVisibility(View.VISIBLE);
	}
	
	public void onShowLoading() {
		voice_time_text.setVisibility(View.GONE);
		sound_layout.setVisibility(View.GONE);
		recording_layout.setVisibility(View.GONE);
		paly_layout.setVisibility(View.VISIBLE);
		paly_image.setLoading(true);
	}
	
	private void onShowPlay() {
		voice_time_text.setVisibility(View.VISIBLE);
		voice_time_text.setText("0:00");
		sound_layout.setVisibility(View.GONE);
		recording_layout.setVisibility(View.GONE);
		paly_layout.setVisibility(View.VISIBLE);
		paly_image.setMediaPlayer(mPlayer, voice_time_text, voice_time);
		paly_image.setPlay(true);
	}
	
	private void onShowPlayCompletion() {
		sound_time_text.setText("0:00");
		voice_time_text.setVisibility(View.VISIBLE);
		voice_time_text.setText(mDateLogic.getDate(voice_time, "mm:ss"));
		sound_layout.setVisibility(View.GONE);
		recording_layout.setVisibility(View.GONE);
		paly_layout.setVisibility(View.VISIBLE);
		paly_image.setPlay(false);
	}
	
	public void onStartRecord() {
		// Releases any recorder already running before a new file is made; this also switches the
		// panel to the playback view until onShowRecord runs.
		onStopRecord();
		String temp = FileLogic.PIC_TEMP_FILE;
		File file = new File(temp);
		if(!file.exists()){
			file.mkdirs();
		}
		try {
			// Each recording gets a new uniquely named audio_*.amr file in the temp directory, and
			// its path becomes voice_path.
			File audio_file = File.createTempFile("audio_", ".amr", file);
			voice_path = audio_file.getAbsolutePath();
			mRecorder = new MediaRecorder();
			// MediaRecorder needs this order: source, then output format, then encoder and output
			// file, then prepare before start.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(voice_path);
			mRecorder.setMaxDuration(LIMIT_TIME);
			
			mRecorder.prepare();
			mRecorder.start();
			
			// Set only after start succeeds, so elapsed time excludes setup.
			start_time = System.currentTimeMillis();
			onShowRecord();
		} catch (Exception e) {
			// Any failure in setup releases the recorder, keeps no clip and returns to the record
			// button instead of the recording panel.
			onStopRecord();
			voice_path = "";
			voice_time = 0;
			onShowVoice();
		}
	}
	
	public void onStopRecord() {
		if (mRecorder != null) {
			try {
				// stop() can throw, for example when no data was recorded yet; the exception is
				// ignored and the finally block still resets and releases the recorder.
				mRecorder.stop();
			} catch (Exception e) {
			}finally{
				mRecorder.reset();
				mRecorder.release();
				mRecorder = null;
			}
		}
		onShowRecordCompletion();
	}

	public void onStartPlayer() {
		onStopPlayer();
		
		Uri uri;
		// A path without FileLogic.ROOT_FILE is replaced by a file under FileLogic.PIC_FILE named
		// by the MD5 of the path; otherwise the path is used as is.
		if(voice_path.indexOf(FileLogic.ROOT_FILE) == -1){
			String path = FileLogic.PIC_FILE + mText.getMD5(voice_path);
			uri = Uri.parse(path);
		}else{
			uri = Uri.parse(voice_path);
		}
		// MediaPlayer.create returns null on failure, in which case nothing plays and the panel
		// stays as onStopPlayer left it.
		mPlayer = MediaPlayer.create(mActivity, uri);
		if (mPlayer != null) {
			try {
				// Exceptions from prepare are ignored and start is still tried; the playback panel
				// appears only if start does not throw.
				mPlayer.prepare();
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
			mPlayer.setOnCompletionListener(this);
			try {
				mPlayer.start();
				onShowPlay();
			} catch (IllegalStateException e) {
			}
		}
	}
	
	public void onStopPlayer() {
		// Resets the panel first, then stops and releases the player so the next start uses a
		// fresh instance.
		onShowPlayCompletion();
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	public boolean isPlay(){
		return paly_image.isPlay();
	}
	
	public boolean isLoading(){
		return paly_image.isLoading();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		onStopPlayer();
	}

	private class RecordTask extends TimerTask {

		private int index;

		@Override
		public void run() {
			// The Timer runs off the UI thread, so the view updates are posted to it.
			sound_time_text.post(new Runnable() {

				@Override
				public void run() {
					long time = System.currentTimeMillis() - start_time;
					if(time < LIMIT_TIME){
						// index cycles 1, 2, 3, 1; image num is visible while index > num, so
						// index 1 shows mWaits[0], 2 shows mWaits[0] and mWaits[1], 3 shows all
						// three.
						index ++;
						if(index > 3){
							index = 1;
						}
						for(int i = 0; i < mWaits.length;i++){
							int num = mWaits.length - 1 - i;
							if(index > num){
								mWaits[num].setVisibility(View.VISIBLE);
							}else{
								mWaits[num].setVisibility(View.INVISIBLE);
							}
						}
						voice_time = time;
					}else{
						// At or past the limit: show all images, clamp time and voice_time to
						// 300000 and stop, which also cancels this task.
						for(int i = 0; i < mWaits.length;i++){
							mWaits[i].setVisibility(View.VISIBLE);
						}
						time = LIMIT_TIME;
						voice_time = LIMIT_TIME;
						onStopRecord();
					}
					sound_time_text.setText(mDateLogic.getDate(time, "mm:ss"));
				}
			});
		}
	}

	public String getVoice_path() {
		return voice_path;
	}

	public void setVoice_path(String voice_path) {
		this.voice_path = voice_path;
	}

	public long getVoice_time() {
		return voice_time;
	}

	public void setVoice_time(long voice_time) {
		this.voice_time = voice_time;
	}
}
