/*
 * Holds per-user settings and plays message alerts. One process-wide instance points at a
 * preferences file named "config_" plus the user id. getIntence re-points it whenever a different
 * id is passed, so every later read and write goes to that user's file. The sound and vibration
 * alerts first check their stored switches, which default to on, and swallow any failure.
 * Team-specific values are keyed by the team id.
 */
package org.talbenor.system;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

public class UserConfig {
	
	private static UserConfig manager;
	
	/**
	 * Kept from the first getIntence call only; later calls with another context still use this
	 * one.
	 */
	private Context mContext;
	private SharedPreferences preferences;
	/**
	 * At most one player is held; each sound call releases the previous one before it creates a
	 * new player.
	 */
	private MediaPlayer player;
	private int user_id;
	
	/**
	 * A zero-length array used only as a monitor; switchTipsShake and getOutlet synchronize on it.
	 */
	private final static byte[] _writeLock = new byte[0];

	private UserConfig(Context mContext, int user_id){
		this.mContext = mContext;
		onSetPreferences(user_id);
	}

	/**
	 * For user 42 this opens "config_42". Mode 0 is Context.MODE_PRIVATE, so each user gets a
	 * separate private file.
	 */
	private void onSetPreferences(int user_id){
		this.user_id = user_id;
		String prfName = "config_" + user_id;
		preferences = mContext.getSharedPreferences(prfName, 0);
	}
	
	/**
	 * Re-pointing changes the shared instance, so anyone holding an earlier reference now reads
	 * the new user's settings.
	 */
	public static synchronized UserConfig getIntence(Context mContext, int user_id){
		if (manager == null) {
			manager = new UserConfig(mContext,user_id);
		}else{
			if(manager.user_id != user_id){
				manager.onSetPreferences(user_id);
			}
		}
		return manager;
	}
	
	public void msgTipsSound(){
		if(getTipsSound()){
			try {
				// Uses the system's default notification sound. Any exception, such as a failed
				// setDataSource or prepare, is caught below and the alert is silently skipped.
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				if(player != null){
					player.release();
					player = null;
				}

				player = new MediaPlayer();
				player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);

				MediaPlayerListener listener = new MediaPlayerListener();
				player.setOnCompletionListener(listener);
				player.setOnErrorListener(listener);
				player.setDataSource(mContext, notification);
				// prepare() is synchronous, so the sound loads on the calling thread before
				// start().
				player.prepare();
				player.start();
			} catch (Exception e) {
			}
		}
	}

	public void msgTipsSound(int id){
		if(getTipsSound()){
			try {
				Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + id);
				if(player != null){
					player.release();
					player = null;
				}

				player = new MediaPlayer();
				player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);

				MediaPlayerListener listener = new MediaPlayerListener();
				player.setOnCompletionListener(listener);
				player.setOnErrorListener(listener);
				player.setDataSource(mContext, uri);
				player.prepare();
				player.start();
			} catch (Exception e) {
			}
		}
	}

	public void switchTipsShake(boolean b){
		synchronized (_writeLock) {
			Editor editor = preferences.edit();
			editor.putBoolean("switchTipsShake", b);
			editor.commit();
		}
	}
	
	public boolean getTipsShake(){
		return preferences.getBoolean("switchTipsShake",true);
	}
	
	public void msgTipsShake(){
		if(getTipsShake()){
			try {
				Vibrator vibrator =(Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
				// Vibrates for 500 ms. A null vibrator service or a permission error is swallowed
				// by the catch.
				vibrator.vibrate(500);
			} catch (Exception e) {
			}
		}
	}
	
	public void switchTipsSound(boolean b){
		Editor editor = preferences.edit();
		editor.putBoolean("switchTipsSound", b);
		editor.commit();
	}
	
	public boolean getTipsSound(){
		return preferences.getBoolean("switchTipsSound",true);
	}
	
	public void switchTipsOrder(boolean b){
		Editor editor = preferences.edit();
		editor.putBoolean("switchTipsOrder", b);
		editor.commit();
	}
	
	public boolean getTipsOrder(){
		return preferences.getBoolean("switchTipsOrder",true);
	}
	
	public void switchMsgOrder(boolean b){
		Editor editor = preferences.edit();
		editor.putBoolean("switchMsgOrder", b);
		editor.commit();
	}
	
	public boolean getMsgOrder(){
		return preferences.getBoolean("switchMsgOrder",true);
	}
	
	public void switchMsgPush(boolean b){
		Editor editor = preferences.edit();
		editor.putBoolean("switchMsgPush", b);
		editor.commit();
	}
	
	public boolean getMsgPush(){
		return preferences.getBoolean("switchMsgPush",true);
	}

	public void saveNoticeManager(boolean isLogin) {
		Editor editor = preferences.edit();
		editor.putBoolean("isNoticeManager", isLogin);
		editor.commit();
	}

	public boolean isNoticeManager() {
		return preferences.getBoolean("isNoticeManager", false);
	}

	public void saveAddTeam(boolean b){
		Editor editor = preferences.edit();
		editor.putBoolean("AddTeam", b);
		editor.commit();
	}

	public boolean getAddTeam(){
		return preferences.getBoolean("AddTeam", true);
	}

	/**
	 * The key is the team id as decimal text, e.g. team 42 uses the key "42". It reads false until
	 * saveTeam_id has stored true, and nothing here stores false.
	 */
	public boolean getTeam_id(int team_id){
		return preferences.getBoolean(team_id + "", false);
	}

	public void saveTeam_id(int team_id){
		Editor editor = preferences.edit();
		editor.putBoolean(team_id + "", true);
		editor.commit();
	}

	/**
	 * Defaults to 1 when no type has been saved.
	 */
	public int getPay_Type(){
		return preferences.getInt("pay_type",1);
	}

	public void savePay_Type(int type){

		Editor editor = preferences.edit();
		editor.putInt("pay_type",type);
		editor.commit();
	}

	public boolean getBanner(){
		return preferences.getBoolean("switchBanner",true);
	}

	public void switchBanner(boolean b){
		Editor editor = preferences.edit();
		editor.putBoolean("switchBanner", b);
		editor.commit();
	}

	public boolean getPlayBanner(){
		return preferences.getBoolean("switchPlayBanner",true);
	}

	public void switchPlayBanner(boolean b){
		Editor editor = preferences.edit();
		editor.putBoolean("switchPlayBanner", b);
		editor.commit();
	}

	public boolean getOutlet() {
		synchronized (_writeLock) {
			return preferences.getBoolean("outlet", true);
		}
	}

	public void saveOutlet(boolean outlet) {
		Editor editor = preferences.edit();
		editor.putBoolean("outlet", outlet);
		editor.commit();
	}

	public void saveDisabled(int team_id, String json){
		Editor editor = preferences.edit();
		editor.putString("FuncDisabled:" + team_id, json);
		editor.commit();
	}

	/**
	 * Keys are "FuncDisabled:" plus the team id; returns an empty string when nothing was saved
	 * for that team.
	 */
	public String getDisabled( int team_id){
		return preferences.getString("FuncDisabled:" + team_id, "");
	}

	public void saveFac(int team_id, String json){
		Editor editor = preferences.edit();
		editor.putString("FacCustomField:" + team_id, json);
		editor.commit();
	}

	public String getFac( int team_id){
		return preferences.getString("FacCustomField:" + team_id, "");
	}

	/**
	 * Frees the player's resources once playback ends or fails.
	 */
	private class MediaPlayerListener implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			if(mp!=null)
				mp.release();
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			if(mp!=null)
				mp.release();
			// Returning false marks the error as unhandled, so MediaPlayer then also calls
			// onCompletion.
			return false;
		}

	}
}
