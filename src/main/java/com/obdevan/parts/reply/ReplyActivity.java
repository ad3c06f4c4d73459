/*
 * Runs the screen for writing a follow-up reply to a parts approval, with text, a location,
 * mentioned users, pictures and files. Widgets and clicks live here, while state, picker launches
 * and network work are delegated to ReplyLogic. Submitting goes through a fixed order: the input
 * is checked, attachments are uploaded, and only when the upload-complete callback fires is the
 * reply sent. The logic's broadcast receiver is registered in init and unregistered in onDestroy.
 */
package com.obdevan.parts.reply;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.service.R;

import org.talbenor.system.AndroidSystem;

public class ReplyActivity extends MyActivity {

    private EditText content_edit;
    private TextView location_text, user_text;
    private TextView title_text;

    private ReplyLogic mLogic;
    private PicAndFileUploadManager mUploadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_reply);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the logic first. It handles user and location results itself and
        // hands anything else back through onPicSelectedResult to the upload manager.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // This undoes the registration made in init, before the activity is torn down.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){
        content_edit = (EditText) findViewById(R.id.content_edit);
        location_text = (TextView) findViewById(R.id.location_text);
        user_text = (TextView) findViewById(R.id.user_text);
        title_text = (TextView) findViewById(R.id.title_text);

        title_text.setText("@写跟进");

        ReplyListener replyListener = new ReplyListener();
        findViewById(R.id.back_image).setOnClickListener(replyListener);
        findViewById(R.id.submit_text).setOnClickListener(replyListener);
        location_text.setOnClickListener(replyListener);
        user_text.setOnClickListener(replyListener);

        // The logic must exist before the upload manager, because the manager is given the reply
        // item's picture and file lists from it.
        mLogic = new ReplyLogic(this);
        mUploadManager = new PicAndFileUploadManager(this,
                findViewById(R.id.include_pic_file), 4,
                9, mLogic.getPicUrls(), 20,
                mLogic.getFilePaths(), replyListener, true, true, true);
        mUploadManager.setFileNumMax(9);
        // Registers for the server's reply-creation response, which later completes or rejects the
        // submission.
        mLogic.onRegisterReceiver();
    }

    protected void onShowSelectedLocation(String text){
        location_text.setText(text);
    }

    protected void onShowSelectedUser(String text){
        user_text.setText(text);
    }

    protected void onShowContent(String content){
        content_edit.setText(content);
    }

    protected void cancelDialog(){
        mUploadManager.cancelDialog();
    }

    protected void onPicSelectedResult(int requestCode, int resultCode, Intent data){
        mUploadManager.onActivityResult(requestCode, resultCode, data);
    }

    private void onHideInput(){
        AndroidSystem.getInstance().onHideInputKeyboard(ReplyActivity.this, content_edit);
    }

    /**
     * Serves both as the click handler and as the upload manager's completion callback, so one
     * instance is handed to both.
     */
    class ReplyListener implements View.OnClickListener, PicAndFileUploadManager.UploadInterface {

        @Override
        public void onClick(View view) {
            // Hides the keyboard before any action, including back and opening pickers.
            onHideInput();
            switch (view.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.location_text:
                    mLogic.onSelectedLocation();
                    break;
                case R.id.user_text:
                    mLogic.onSelectedUser();
                    break;
                case R.id.submit_text:
                    String text = content_edit.getText().toString().trim();
                    // A valid submit only starts the attachment upload. The reply itself is sent
                    // later from onUploadComplete.
                    if(mLogic.judgeInput(text)){
                        mUploadManager.onUploadFile();
                    }
                    break;
            }
        }

        @Override
        public void onUploadComplete() {
            // The text is read again at completion, so any edit made during the upload is what
            // gets sent.
            String text = content_edit.getText().toString().trim();
            mLogic.onSubmit(text);
        }

    }

}
