package com.quadalix.cn.pubnotice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.file.UpFileAsyncTask;
import com.quadalix.service.R;

import org.talbenor.system.AndroidSystem;

/**
 * Screen for composing a notice. The title and body are required, and images and files can be
 * attached.
 */
public class NoticeCreateActivity extends MyActivity {

    private EditText title_edit, content_edit;
    private TextView user_text;

    private NoticeCreateLogic mLogic;

    private PicAndFileUploadManager mUploadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_create);

        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10082 is the result code set by the recipient picker. Any other result goes to the
        // attachment manager.
        if(resultCode == 10082){
            mLogic.onActivityUser(data);
        }else{
            mUploadManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, while the logic and activity are
        // still usable.
        mLogic.onUnregisterReceiver();
        super.onDestroy();
    }

    private void init(){
        user_text = (TextView)findViewById(R.id.user_text);
        title_edit = (EditText) findViewById(R.id.title_edit);
        content_edit = (EditText) findViewById(R.id.content_edit);

        NoticeCreateListener listener = new NoticeCreateListener();

        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.submit_text).setOnClickListener(listener);
        findViewById(R.id.user_layout).setOnClickListener(listener);

        mLogic = new NoticeCreateLogic(this);

        // The attachment manager shares the logic's image and file lists, so items the user picks
        // are the same ones sent with the notice.
        mUploadManager = new PicAndFileUploadManager(this, findViewById(R.id.include_pic_file),
                4, 9, mLogic.getImageUrls(), 20, mLogic.getFilePaths(), listener, true, true, true);

        // The receiver is registered last, after mLogic exists, so a reply can always be routed.
        mLogic.onRegisterReceiver();
    }

    protected void onUploadFile() {
        mUploadManager.onUploadFile();
    }

    protected void onCancelDialog() {
        mUploadManager.cancelDialog();
    }

    protected void onShowUser(String s) {
        user_text.setText(s);
    }

    private void onHideInputKeyboard() {
        AndroidSystem.getInstance().onHideInputKeyboard(this, title_edit);
    }

    /**
     * One listener covers clicks, completion of attachment upload, and completion of the generated
     * HTML body upload.
     */
    class NoticeCreateListener implements
            PicAndFileUploadManager.UploadInterface, UpFileAsyncTask.OnUpFileListener, View.OnClickListener {

        @Override
        public void onUploadComplete() {
            // After the attachments finish uploading, the trimmed body text is turned into HTML
            // and uploaded.
            mLogic.onUploadComplete(content_edit.getText().toString().trim(), this);
        }

        @Override
        public void onFailed(long RowId, String[] path) {
            mLogic.onFailed();
        }

        @Override
        public void onComplete(long RowId, String[] path, String[] url) {
            // Only the first returned URL is used, because the body upload sends a single file.
            mLogic.onCompleteHtml(title_edit.getText().toString().trim(), url[0]);
        }

        @Override
        public void onClick(View v) {
            // The keyboard is hidden on every click before the action runs.
            onHideInputKeyboard();
            switch (v.getId()) {
                case R.id.submit_text:
                    mLogic.onClickSubmit(title_edit.getText().toString().trim(), content_edit.getText().toString().trim());
                    break;
                case R.id.user_layout:
                    mLogic.onGotUserSelect();
                    break;
                case R.id.back_image:
                    finish();
                    break;
            }
        }
    }
}
