/*
 * Host screen for picking files: two title tabs switched through FileMainLogic, a selected-size
 * label, a send or complete button and a progress dialog. Taps reach FileMainListener, which
 * forwards them to the logic object; the logic calls back onShowSize, onSwitchLayout, onShowSend
 * and the progress methods to update the screen. Child fragments read the selection and size limit
 * through getWordData and getMaxSize, and results from started activities are passed on to
 * FileMainLogic.
 */
package com.quadalix.cn.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class FileMainActivity extends MyFragmentActivity {

    /**
     * The resultCode parameter of onActivityResult shadows this constant inside that method.
     */
    public static final int resultCode = 100210;

    public static final int resultCode_send = 100211;

    /**
     * Intent extra keys shared with FileFragmentLogic when starting StorageFileActivity.
     */
    public static final String PATHS_STRING = "paths";

    public static final String MAX_SIZE_STRING = "MaxSize";

    public static final String IS_NEWS_STRING = "isNews";

    private FileMainLogic mLogic;

    private TextView file_size_text;
    private TextView file_send_text;

    private TextView file_word_title_text;
    private TextView all_file_title_text;
    private LinearLayout title_switch_layout;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first so the support library can dispatch fragment-started results before the
        // logic sees them.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen at once and the key is not passed on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancels any visible progress dialog before the activity is torn down.
        onCancelProgressDialog();
        super.onDestroy();
    }

    private void init() {
        file_size_text = (TextView) findViewById(R.id.file_size_text);
        file_send_text = (TextView) findViewById(R.id.file_send_text);
        file_word_title_text = (TextView) findViewById(R.id.file_word_title_text);
        all_file_title_text = (TextView) findViewById(R.id.all_file_title_text);
        title_switch_layout = (LinearLayout) findViewById(R.id.title_switch_layout);

        FileMainListener listener = new FileMainListener();
        findViewById(R.id.cancel_text).setOnClickListener(listener);
        file_send_text.setOnClickListener(listener);
        file_word_title_text.setOnClickListener(listener);
        all_file_title_text.setOnClickListener(listener);

        // The same listener also serves as the dialog's cancel listener.
        mProgressDialog = new ProgressDialog(this, listener);

        // The logic is created only after all views are bound, and tab 0 is selected on start.
        mLogic = new FileMainLogic(this);
        mLogic.switchFragment(0);

    }

    protected void onShowSize(String size) {
        file_size_text.setText(getString(R.string.file_size_select, size));
    }

    /**
     * Type 0 highlights the left tab (file_word_title_text); any other value highlights the right
     * tab.
     */
    protected void onSwitchLayout(int type) {
        if (type == 0) {
            title_switch_layout.setBackgroundResource(R.drawable.title_switch_left_bg);
            file_word_title_text.setTextColor(getResources().getColor(R.color.text_3b3b3b));
            all_file_title_text.setTextColor(getResources().getColor(R.color.white));
        } else {
            title_switch_layout.setBackgroundResource(R.drawable.title_switch_right_bg);
            file_word_title_text.setTextColor(getResources().getColor(R.color.white));
            all_file_title_text.setTextColor(getResources().getColor(R.color.text_3b3b3b));
        }
    }

    protected void onSelectNotify(int resultCode, String key) {
        mLogic.onSelectNotify(resultCode, key);
    }

    protected WordData getWordData() {
        return mLogic.getWordData();
    }

    protected long getMaxSize() {
        return mLogic.getMaxSize();
    }

    /**
     * The button is clickable only when send is above zero; with news true and send 3 it reads the
     * send text followed by "(3)", otherwise the complete text with the same count.
     */
    protected void onShowSend(boolean news, int send) {
        if (send > 0) {
            file_send_text.setClickable(true);
            file_send_text.setBackgroundResource(R.drawable.botton_bg_selecteor);
        } else {
            file_send_text.setBackgroundResource(R.drawable.cancel_bg_default);
            file_send_text.setClickable(false);
        }
        if (news) {
            file_send_text.setText(getString(R.string.send_text) + "(" + send + ")");
        } else {
            file_send_text.setText(getString(R.string.complete_text) + "(" + send + ")");
        }
    }

    protected void onShowProgressDialog() {
        // Shown with an empty title and the processing prompt.
        mProgressDialog.showDialog("", R.string.get_processing_prompt);
    }

    protected void onCancelProgressDialog() {
        mProgressDialog.cancelDialog();
    }

    protected boolean isShowing() {
        return mProgressDialog.isShowing();
    }

    class FileMainListener implements View.OnClickListener, ProgressDialog.CancelListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_text:
                    FileMainActivity.this.finish();
                    break;
                case R.id.file_word_title_text:
                    mLogic.switchFragment(0);
                    break;
                case R.id.all_file_title_text:
                    mLogic.switchFragment(1);
                    break;
                case R.id.file_send_text:
                    mLogic.onSend();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCancel(String tag) {
            mProgressDialog.cancelDialog();
        }

    }

}
