/*
 * Runs a hold-to-talk voice recorder with a floating progress overlay, and a one-track voice
 * player that animates a tagged icon and switches audio routing by proximity. Touch-down on the
 * trigger view notes the time. The first move more than 100 ms later starts an AMR recording to a
 * temp file, shows the overlay and schedules AudioRecordTask on the shared Timer. Sliding up marks
 * the take for cancel, and touch-up or the one-minute limit stops it and reports path and seconds
 * to OnOutTimeListener. startPlayer toggles playback of one url while AudioPlayerTask cycles its
 * icon; onDestroy removes the overlay, cancels the Timer and unregisters the sensor.
 */
package com.quadalix.cn.news;

import android.Manifest;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalix.service.R;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.FileLogic;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.PermissionHelper;

/**
 * <b>function:音频播放类</b>
 */
public class AudioMedia implements MediaPlayer.OnCompletionListener, SensorEventListener {

    /**
     * Cap on getMaxAmplitude()/100, so the level image never gets more than 250/30 = 8.
     */
    private static final int MAX_PART = 250;

    /**
     * Highest drawable level of the playing-icon animation; AudioPlayerTask wraps back to 0 after
     * it.
     */
    private static final int MAX_PLAYER = 2;

    /**
     * 60,000 ms, used both as the recorder's maximum duration and as the cutoff at which
     * AudioRecordTask stops and reports the take.
     */
    private static final int LIMIT_TIME = 1000 * 60 * 1;

    private View parentView;

    private ImageView record_pro_img;

    private TextView recode_time, cancel_text_1, cancel_text_2;

    private MediaRecorder recorder;

    private MediaPlayer player;

    private LinearLayout cancel_layout;

    /**
     * isRecorder is true only between a successful recorder start and stopAudioRecord;
     * isCancelRecorder follows the slide-up gesture; isDestroy keeps the overlay from being
     * removed twice.
     */
    private boolean isRecorder, isCancelRecorder, isDestroy;

    /**
     * At most one of each task is scheduled at a time: each is cancelled before being replaced,
     * and both run on mTimer.
     */
    private TimerTask mRecordTask, mPlayer;

    /**
     * mVoicePath is the file of the latest recording; mPlayUrl and suffix name the item now
     * playing (empty when idle) and together rebuild its icon tag, so stopPlayer must read them
     * before clearing.
     */
    private String mVoicePath = "", mPlayUrl = "", suffix;

    private TeamToast toast;

    private OnPlayCompletionListener completionListener;

    private OnOutTimeListener mListener;

    private Activity mActivity;

    /**
     * Y of the last touch-down, compared with move events to detect the slide-up cancel.
     */
    private float locY;

    private RelativeLayout recording_layout;

    private Timer mTimer;

    /**
     * tocuhTime is the touch-down time used for the 100 ms start delay; start_time is when the
     * recorder started and is the base of the elapsed counter.
     */
    private long tocuhTime, start_time;

    private AudioManager audioManager;

    private SensorManager mSensorManager;// 声明了感应器的管理器

    private View rView;		// 录音提示布局

    /**
     * 录音截至时间监听器
     */
    public interface OnOutTimeListener {

        public void OnRecordOk(String audioPath, int audioTime);

    }

    /**
     * 文件播放完成监听器
     */
    public interface OnPlayCompletionListener {

        public void onCompletion(MediaPlayer player);

    }

    /**
     * 音频播放器
     * @param mActivity
     * @param parentView
     * @param triggerView
     */
    public AudioMedia(Activity mActivity, View parentView, View triggerView, OnOutTimeListener mListener) {
        this.mActivity = mActivity;
        this.parentView = parentView;
        this.mListener = mListener;

        this.toast = TeamToast.getToast(mActivity);

        // init must run before the touch listener is attached, since the touch handler and timer
        // tasks use the overlay views and the mTimer it creates.
        init();

        // 获取传感器管理服务
        mSensorManager = (SensorManager) mActivity.getSystemService(Activity.SENSOR_SERVICE);
        // 注册距离传感器监听
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);

        // 获取AudioManager
        audioManager = (AudioManager) mActivity.getSystemService(Activity.AUDIO_SERVICE);

        if (triggerView != null) {
            // Only with a trigger view can this object record; without one it only plays.
            triggerView.setOnTouchListener(new RecordListener());
        }
    }

    public void setOnPlayCompletionListener(OnPlayCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    private void init() {
        mTimer = new Timer();

        // The overlay is attached once, hidden, then shown or hidden per recording; it stays
        // attached until onDestroy.
        rView = View.inflate(mActivity, R.layout.widow_audio, null);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        isDestroy = false;

        mActivity.getWindowManager().addView(rView, params);

        rView.setVisibility(View.GONE);

        record_pro_img = (ImageView) rView.findViewById(R.id.record_pro_img);
        recode_time = (TextView) rView.findViewById(R.id.recode_time);

        recording_layout = (RelativeLayout) rView.findViewById(R.id.recording_layout);
        cancel_layout = (LinearLayout) rView.findViewById(R.id.cancel_layout);

        cancel_text_1 = (TextView) rView.findViewById(R.id.cancel_text_1);
        cancel_text_2 = (TextView) rView.findViewById(R.id.cancel_text_2);
    }

    public void setCancelTipsText(int tipsDefault,int tipsScroll){

        // Both arguments are string resource ids: the normal hint and the one shown once the
        // finger has slid up.
        cancel_text_1.setText(tipsDefault);
        cancel_text_2.setText(tipsScroll);
    }

    private void onShowWindow(){
        // Each new recording starts out not cancelled, whatever the previous gesture ended with.
        isCancelRecorder = false;
        rView.setVisibility(View.VISIBLE);
        recording_layout.setVisibility(View.VISIBLE);
        cancel_layout.setVisibility(View.GONE);

        if (mRecordTask != null) {
            mRecordTask.cancel();
            mRecordTask = null;
        }
        mRecordTask = new AudioRecordTask();
        // First tick after 100 ms, then every 100 ms, refreshing the level image and the seconds
        // counter.
        mTimer.schedule(mRecordTask, 100, 100);
    }

    private void onCancelWindow(){
        // Hides the overlay and stops its updates; the recorder is left to the caller.
        rView.setVisibility(View.GONE);
        if (mRecordTask != null) {
            mRecordTask.cancel();
            mRecordTask = null;
        }
    }

    private void onUpdateStaues(boolean isCancel){
        isCancelRecorder = isCancel;

        if(isCancelRecorder){
            recording_layout.setVisibility(View.GONE);
            cancel_layout.setVisibility(View.VISIBLE);
        }else {
            recording_layout.setVisibility(View.VISIBLE);
            cancel_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 启动录音
     */
    private void startAudioRecord() {
        // Any playback is stopped first so the player and the recorder do not run together.
        stopPlayer();

        File tempFile = new File(FileLogic.PIC_TEMP_FILE);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }

        try {
            // A fresh, uniquely named audio_*.amr file under FileLogic.PIC_TEMP_FILE for each
            // take.
            File talkFile = File.createTempFile("audio_", ".amr", tempFile);
            mVoicePath = talkFile.getAbsolutePath();

            // The setter order below (source, format, encoder, file, then prepare and start) is
            // the order MediaRecorder requires; changing it throws IllegalStateException.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 音频输入源
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB); // 设置输出格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB); // 设置音频编码
            recorder.setOutputFile(mVoicePath);
            recorder.setMaxDuration(LIMIT_TIME);
            recorder.prepare();
            recorder.start();

            // Set only after start succeeds, so a failed start leaves the touch handler in the
            // not-recording state.
            isRecorder = true;
            start_time = System.currentTimeMillis();

            onShowWindow();

        } catch (Exception e) {
            // Any setup failure releases the half-built recorder and hides the overlay.
            stopAudioRecord();
        }
    }

    /**
     * 停止录音
     */
    private void stopAudioRecord() {
        // Cleared first so getAmplitude returns 0 from here on.
        isRecorder = false;

        onCancelWindow();

        if (recorder != null) {
            try {
                // stop throws when no valid audio was captured, as after a near-instant release;
                // the exception is ignored and the finally block still frees the recorder.
                recorder.stop();
            } catch (Exception e) {

            } finally {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * Returns seconds as duration/1000 + 1: 2,500 ms gives 3, 800 ms gives 1; an empty url or a
     * failed load gives 0.
     */
    public int getVoiceTime(String voiceUrl) {
        int time = 0;

        if (!TextUtils.isEmpty(voiceUrl)) {
            Uri mUri = Uri.parse(voiceUrl);

            try {
                // create returns null when the source can't be opened; the exception that follows
                // is caught and 0 is returned.
                MediaPlayer mPlayer = MediaPlayer.create(mActivity, mUri);
                time = mPlayer.getDuration() / 1000 + 1;

                mPlayer.release();
            } catch (Exception e) {

            }
        }

        return time;
    }

    private int getAmplitude() {
        int amplitude = 0;

        try {
            if (isRecorder) {
                // Example: a raw peak of 4,500 gives 45, which AudioRecordTask maps to level 45/30
                // = 1.
                amplitude = recorder.getMaxAmplitude() / 100;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return 0;
        }

        return amplitude > MAX_PART ? MAX_PART : amplitude;
    }

        /**
         * 获取录音/播放器 预播声音布局TAG
         *
         * @param url    声音路径
         * @param suffix 每条声音的布局TAG后缀
         * @return
         */
    public static String getListTag(String url, String suffix) {
        // Example: url "a.amr" with suffix "_3" gives "audioa.amr_3"; list items must set this
        // exact tag on their icon ImageView for the animation to find it.
        return "audio" + url + suffix;
    }

    /**
     * 启动播放
     * @param url	音频路径
     * @param suffix  布局TAG后缀
     */
    public void startPlayer(String url, String suffix) {

        String playUrl = url;
        // Paths outside FileLogic.ROOT_FILE are played from the file in FileLogic.PIC_FILE named
        // by the MD5 of the url, while mPlayUrl and the icon tag keep the raw url.
        if (url.indexOf(FileLogic.ROOT_FILE) == -1) {
            playUrl = FileLogic.PIC_FILE + TextLogic.getInstance().getMD5(url);
        }

        // Calling again with the url already playing acts as a toggle and only stops it.
        if (!url.equals(mPlayUrl)) {
            stopPlayer();
            startImage(url, suffix);

            Uri mUri = Uri.parse(playUrl);
            player = MediaPlayer.create(mActivity, mUri);//创建MediaPlayer对象
            if (player != null) {
                try {
                    player.prepare();
                } catch (IllegalStateException | IOException e1) {

                }
                // Completion routes to onCompletion, which stops the player, resets audio routing
                // and notifies completionListener.
                player.setOnCompletionListener(this);
                try {
                    player.start();
                } catch (IllegalStateException e2) {

                }
            }
        } else {
            stopPlayer();
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayer() {

        // Must run before mPlayUrl and suffix are cleared, because it rebuilds the icon tag from
        // them to reset the icon to level 0.
        stopImage(mPlayUrl);

        mPlayUrl = "";
        suffix = "";

        // Also called when nothing is playing, in which case only the fields are reset.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    private void startImage(String url, String suffix) {
        mPlayUrl = url;
        this.suffix = suffix;

        if (mPlayer != null) {
            mPlayer.cancel();
            mPlayer = null;
        }
        mPlayer = new AudioPlayerTask(url, suffix);
        // Starts at once and advances the icon every 200 ms.
        mTimer.schedule(mPlayer, 0, 200);
    }

    private void stopImage(String url) {

        if (mPlayer != null) {
            mPlayer.cancel();
            mPlayer = null;
        }

        if (parentView != null) {
            // Uses the suffix field rather than a parameter, so it resets the icon of the item
            // that was last started.
            ImageView audioImage = (ImageView) parentView.findViewWithTag(getListTag(url, suffix));
            if (audioImage != null) {
                audioImage.getDrawable().setLevel(0);
            }
        }

    }

    private class AudioRecordTask extends TimerTask {

        @Override
        public void run() {

            // TimerTask runs on the Timer thread, so all view work is posted to the UI thread.
            record_pro_img.post(new Runnable() {

                @Override
                public void run() {
                    long now_time = System.currentTimeMillis() - start_time;
                    if (now_time < LIMIT_TIME) {
                        int amplitude = getAmplitude();
                        // With MAX_PART at 250 this gives at most 250 / 30 = 8.
                        int target = amplitude / 30;   // amplitude <= 250

                        if(target < 0){
                            target = 1;
                        }else if(target > 8){
                            target = 8;
                        }

                        record_pro_img.setImageLevel(target);
                    } else {
                        // At the limit the take is stopped and reported without the one-second
                        // minimum applied on touch-up.
                        stopAudioRecord();
                        // Held until the next touch-down, so further moves do not start another
                        // recording.
                        tocuhTime = Long.MAX_VALUE;
                        int voiceTime = getVoiceTime(mVoicePath);
                        if (mListener != null) {
                            mListener.OnRecordOk(mVoicePath, voiceTime);
                        }
                        // Clamped so the counter shows exactly the limit in seconds.
                        now_time = LIMIT_TIME;
                    }

                    // Elapsed milliseconds are shown as truncated seconds: 3,900 ms shows 3.
                    recode_time.setText(mActivity.getString(R.string.locsign_audio_time, now_time / 1000));
                }
            });

        }
    }

    private class AudioPlayerTask extends TimerTask {

        private String url;

        /**
         * Starts at 0, so the icon shows levels 1, 2, 0, 1, ... as ticks arrive.
         */
        private int count;

        private String suffix;

        public AudioPlayerTask(String url, String suffix) {
            this.url = url;
            this.suffix = suffix;
        }

        @Override
        public void run() {
            if (parentView != null) {
                parentView.post(new Runnable() {

                    @Override
                    public void run() {

                        // The icon is looked up on every tick, so a recycled list row now showing
                        // another item simply stops matching.
                        ImageView audioImage = (ImageView) parentView.findViewWithTag(getListTag(url, suffix));
                        if (audioImage != null) {
                            count++;
                            if (count > MAX_PLAYER) {     // 语音播放图片 0 1 2
                                count = 0;
                            }
                            audioImage.getDrawable().setLevel(count);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        stopPlayer();
        // Undoes any routing change made by onSensorChanged once playback ends.
        mActivity.setVolumeControlStream(AudioManager.STREAM_SYSTEM);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        if (completionListener != null) {
            completionListener.onCompletion(player);
        }
    }

    public void onDestroy() {
        stopPlayer();
        stopAudioRecord();
        if (!isDestroy) {
            mActivity.getWindowManager().removeViewImmediate(rView);
            isDestroy = true;
        }

        // After this the Timer accepts no new tasks, so the object cannot be reused.
        mTimer.cancel();

        mSensorManager.unregisterListener(this);   // 取消 传感器注册
        mActivity.setVolumeControlStream(AudioManager.STREAM_SYSTEM);
        audioManager.setMode(AudioManager.MODE_NORMAL);

    }

    public void onWindowFocusChanged(boolean hasFocus) {

        // Losing focus aborts a recording without reporting it, or else stops playback.
        if (!hasFocus) {
            if (isRecorder) {
                stopAudioRecord();
            } else {
                stopPlayer();
            }
        }
    }

    /**
     * 录音控制
     */
    class RecordListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // Touch-down only records position and time; recording starts on a later move.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                locY = event.getY();
                tocuhTime = System.currentTimeMillis();

            } else if (isRecorder && event.getAction() == MotionEvent.ACTION_UP) {

                // A kept take is reported only if getVoiceTime exceeds 1, that is at least 1,000
                // ms (1,000 ms gives 2); shorter takes show a toast instead.
                if (!isCancelRecorder) {
                    stopAudioRecord();

                    int voiceTime = getVoiceTime(mVoicePath);
                    if (voiceTime > 1) {
                        if (mListener != null) {
                            mListener.OnRecordOk(mVoicePath, voiceTime);
                        }
                    } else {
                        toast.showToast(R.string.recording_time_minlimit);
                    }
                } else {
                    // A cancelled take is stopped and not reported to the listener.
                    stopAudioRecord();
                }

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                if (isRecorder) {
                    // Sliding more than 50 px above the touch-down point shows the cancel layout;
                    // sliding back below it restores the recording layout.
                    boolean cancel = locY - event.getY() > 50;

                    onUpdateStaues(cancel);
                } else {
                    // Recording starts only on a move more than 100 ms after touch-down, and only
                    // when PermissionHelper.checkOpenPermission returns true for RECORD_AUDIO.
                    if (System.currentTimeMillis() - tocuhTime > 100) {
                        if (PermissionHelper.checkOpenPermission(mActivity, Manifest.permission.RECORD_AUDIO)) {
                            startAudioRecord();
                        }
                    }
                }
            }

            // Consuming every event keeps the later MOVE and UP events coming to this view.
            return true;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Routing changes only while something plays; proximity readings are ignored otherwise.
        if (player != null && player.isPlaying()) {
            float[] its = event.values;
            if (its != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {

                // 有物体覆盖感应器时，its[0]为0.0
                if (its[0] == 0.0) { // 贴近手机
                    mActivity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                } else { // 远离手机
                    mActivity.setVolumeControlStream(AudioManager.STREAM_SYSTEM);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                }
            }
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

}
