/*
 * Screen for editing a customer group's name and parent, reusing the group creation layout with a
 * replaced title. Tapping the parent text opens a picker through EidtCusGLogic, and the save
 * button passes the trimmed name to onCreateFac. The logic fills the fields through onShowName and
 * onShowParent and shows or hides the progress dialog.
 */
package com.obdevan.cus.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class EidtCusGActivity extends MyActivity {

    private EidtCusGLogic mLogic;

    private TextView parent_text;

    private EditText name_edit;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cus_groud_create);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onInitData registered, before the activity is torn down.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    /**
     * The logic is built after the views exist, because onInitData immediately writes the group's
     * parent and name into them.
     */
    private void init(){
        name_edit = (EditText) findViewById(R.id.name_edit);
        parent_text = (TextView) findViewById(R.id.parent_text);
        ((TextView)findViewById(R.id.title_text)).setText("编辑客户分组");
        CreateCusGListener listener = new CreateCusGListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.create_text).setOnClickListener(listener);
        parent_text.setOnClickListener(listener);
        mProgressDialog = new ProgressDialog(this, listener);
        mLogic = new EidtCusGLogic(this);
        mLogic.onInitData();
    }

    protected void onShowName(String name){
        name_edit.setText(name);
    }

    protected void onShowParent(String parent){
        parent_text.setText(parent);
    }

    /**
     * The progress message is fixed. Cancelling only closes the dialog; a reply that arrives later
     * still finishes the screen or shows a toast through the logic.
     */
    protected void onShowProgressDialog(){
        mProgressDialog.showDialog("", R.string.audir_processing_prompt);
    }

    protected void onCancelProgressDialog(){
        mProgressDialog.cancelDialog();
    }

    class CreateCusGListener implements View.OnClickListener, ProgressDialog.CancelListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.parent_text:
                    mLogic.onGotParent();
                    break;
                case R.id.create_text:
                    mLogic.onCreateFac(name_edit.getText().toString().trim());
                    break;
            }
        }

        @Override
        public void onCancel(String tag) {
            mProgressDialog.cancelDialog();
        }
    }

}
