/*
 * Hosts the file-picking screen, with a two-tab title switch, a selected-size label, a
 * send/complete button and a progress dialog, and hands every decision to FileMainLogic. init
 * finds the views before it creates the logic, so any view callbacks the logic makes find these
 * fields set. The limit and WordData getters pass straight through to the logic; FileFragmentLogic
 * reads them when it launches StorageFileActivity. Activity results go to the logic after the
 * superclass has dispatched them.
 */
package com.lanvelin.file;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.cn.file.WordData;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class FileMainActivity extends MyFragmentActivity {

    private TextView file_size_text;
    private TextView file_send_text;
    private TextView file_word_title_text;
    private TextView all_file_title_text;
    private LinearLayout title_switch_layout;

    private ProgressDialog mProgressDialog;

    private FileMainLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);

        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call lets the support library route results started from fragments, such as
        // FileFragmentLogic's request code 1, back to those fragments before the logic sees them.
        super.onActivityResult(requestCode, resultCode, data);

        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // Back closes the activity directly and returns false, so the default back handling
            // never runs.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void init(){

        file_size_text = (TextView) findViewById(R.id.file_size_text);
        file_send_text = (TextView) findViewById(R.id.file_send_text);
        file_word_title_text = (TextView) findViewById(R.id.file_word_title_text);
        all_file_title_text = (TextView) findViewById(R.id.all_file_title_text);

        title_switch_layout = (LinearLayout) findViewById(R.id.title_switch_layout);

        FileListener mListener = new FileListener();

        findViewById(R.id.cancel_text).setOnClickListener(mListener);

        file_send_text.setOnClickListener(mListener);
        file_word_title_text.setOnClickListener(mListener);

        all_file_title_text.setOnClickListener(mListener);

        // The same listener serves as the dialog's cancel callback, which only dismisses the
        // dialog.
        mProgressDialog = new ProgressDialog(this, mListener);

        mLogic = new FileMainLogic(this);

        // Opens tab 0 at start, the same call made when the left title tab is tapped.
        mLogic.switchFragment(0);
    }

    protected void onShowSize(String size){
        file_size_text.setText(getString(R.string.file_size_select, size));
    }

    /**
     * status 0 highlights the left (word) tab. Any other value highlights the right (all files)
     * tab by swapping the background and the two text colours.
     */
    protected void onSwitchLayout(int status){

        if (status==0) {

            title_switch_layout.setBackgroundResource(R.drawable.title_switch_left_bg);
            file_word_title_text.setTextColor(getResources().getColor(R.color.text_3b3b3b));
            all_file_title_text.setTextColor(getResources().getColor(R.color.white));
        }else{

            title_switch_layout.setBackgroundResource(R.drawable.title_switch_right_bg);
            file_word_title_text.setTextColor(getResources().getColor(R.color.white));
            all_file_title_text.setTextColor(getResources().getColor(R.color.text_3b3b3b));
        }
    }

    protected void onSelectNotify(int tag, String path){

        mLogic.onSelectNotify(tag, path);
    }

    protected WordData getWordData(){

        return mLogic.getWordData();
    }

    protected long getMax_file_size(){

        return mLogic.getMax_file_size();
    }

    protected long getMax_file_length(){

        return mLogic.getMax_file_length();
    }

    protected int getMax_file_num(){

        return mLogic.getMax_file_num();
    }

    /**
     * With num 0 the button is greyed and not clickable. With num 3 and isNews true, the label is
     * the send string followed by "(3)"; with isNews false it is the complete string followed by
     * "(3)".
     */
    protected void onShowSend(boolean isNews, int num){

        if (num > 0) {
            file_send_text.setClickable(true);
            file_send_text.setBackgroundResource(R.drawable.botton_bg_selecteor);
        }else{

            file_send_text.setBackgroundResource(R.drawable.cancel_bg_default);
            file_send_text.setClickable(false);
        }

        if (isNews) {
            file_send_text.setText(getString(R.string.send_text)+"("+num+")");
        }else{

            file_send_text.setText(getString(R.string.complete_text)+"("+num+")");
        }
    }

    protected void onShowProgressDialog(){

        mProgressDialog.showDialog("", R.string.get_processing_prompt);
    }

    protected void onCancelProgressDialog(){

        mProgressDialog.cancelDialog();
    }

    /**
     * One listener handles every clickable view on the screen and the progress dialog's cancel
     * event.
     */
    class FileListener implements View.OnClickListener, ProgressDialog.CancelListener{

        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.cancel_text:
                    finish();
                    break;
                case R.id.file_send_text:
                    mLogic.onSend();
                    break;
                case R.id.file_word_title_text:
                    mLogic.switchFragment(0);
                    break;
                case R.id.all_file_title_text:
                    mLogic.switchFragment(1);
                    break;
            }
        }

        /**
         * The tag is ignored; every cancel just dismisses the dialog.
         */
        public void onCancel(String tag) {

            mProgressDialog.cancelDialog();
        }
    }
}
