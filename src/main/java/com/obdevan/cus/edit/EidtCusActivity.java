/*
 * Screen for editing an existing customer: it shows the name, tag, group, owners and custom
 * fields, and offers save and delete. The activity holds only views and dialogs and hands every
 * action to EidtCusLogic. The logic fills the views back through the onShow* methods. A single
 * inner listener object handles clicks, the delete prompt, cancelling the progress dialog and tag
 * menu choices.
 */
package com.obdevan.cus.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.service.R;
import com.lanvelin.order.create.RadioMenu;

public class EidtCusActivity extends MyActivity {

    private EidtCusLogic mLogic;

    private LinearLayout
            child_layout,
            container_layout;

    private TextView
            delete_text,
            tag_text,
            class_text,
            belong_text;

    private EditText name_edit;

    private PromptDialog mPromptDialog;

    private ProgressDialog mProgressDialog;

    private RadioMenu mTagRadioMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cus_edit);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the logic's receiver before the activity is torn down, so no later broadcast
        // reaches the logic.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    /**
     * The logic is created only after every view has been found, because it receives this activity
     * and may fill those views at once. The tag menu is built after onInitData and takes its
     * entries from getTags, so it must come after that call.
     */
    private void init(){
        delete_text = (TextView) findViewById(R.id.delete_text);
        name_edit = (EditText) findViewById(R.id.name_edit);
        tag_text = (TextView) findViewById(R.id.tag_text);
        class_text = (TextView) findViewById(R.id.class_text);
        belong_text = (TextView) findViewById(R.id.belong_text);
        child_layout = (LinearLayout) findViewById(R.id.child_layout);
        container_layout = (LinearLayout) findViewById(R.id.container_layout);
        CreateCusGListener listener = new CreateCusGListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        delete_text.setOnClickListener(listener);
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.tag_layout).setOnClickListener(listener);
        findViewById(R.id.class_layout).setOnClickListener(listener);
        findViewById(R.id.belong_layout).setOnClickListener(listener);
        findViewById(R.id.create_text).setOnClickListener(listener);
        mProgressDialog = new ProgressDialog(this, listener);
        mPromptDialog = new PromptDialog(this, listener);
        mLogic = new EidtCusLogic(this);
        mLogic.onInitData();
        mTagRadioMenu =new RadioMenu(this, "客户标签", mLogic.getTags(), listener);
        mLogic.onInitCreateView(child_layout, container_layout);
    }

    protected void onShowName(String name){
        name_edit.setText(name);
    }

    protected void onShowTag(String tag){
        tag_text.setText(tag);
    }

    protected void onShowGname(String gname){
        class_text.setText(gname);
    }

    protected void onShowBlong(String belong){
        belong_text.setText(belong);
    }

    /**
     * Shows or hides the delete button; expects a View visibility constant.
     */
    protected void onSetVisibility(int visibility){
        delete_text.setVisibility(visibility);
    }

    /**
     * Takes the message as a string resource id and uses an empty dialog tag.
     */
    protected void onShowProgressDialog(int resid){
        mProgressDialog.showDialog("", resid);
    }

    protected void onCancelProgressDialog(){
        mProgressDialog.cancelDialog();
    }

    class CreateCusGListener implements View.OnClickListener, ProgressDialog.CancelListener, PromptDialog.OnPromptListener, RadioMenu.OnRadioMenuListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.delete_text:
                    // The prompt is tagged "delete". The right button closes it and calls
                    // onDetele; the left button only closes it.
                    mPromptDialog.showDialog("delete", "确定删除该客户?", R.string.cancel_text, R.string.ok_text);
                    break;
                case R.id.tag_layout:
                    mTagRadioMenu.onShowMenu("Tag");
                    break;
                case R.id.belong_layout:
                    mLogic.onGotBelong();
                    break;
                case R.id.class_layout:
                    mLogic.onGotGname();
                    break;
                case R.id.create_text:
                    // The name is trimmed first, so a name made only of spaces reaches the logic
                    // as empty.
                    mLogic.onCreateCus(name_edit.getText().toString().trim());
                    break;
            }
        }

        @Override
        public void onPromptLeftListener(String tag) {
            mPromptDialog.cancelDialog();
        }

        @Override
        public void onPromptRightListener(String tag) {
            mPromptDialog.cancelDialog();
            mLogic.onDetele();
        }

        @Override
        public void onCancel(String tag) {
            mProgressDialog.cancelDialog();
        }

        /**
         * The position indexes the same array the menu was built from, getTags, which lets the
         * logic map it back to a tag. The label is updated here before the logic stores the
         * choice.
         */
        @Override
        public void onRadio(String tag, String radio, int position) {
            onShowTag(radio);
            mLogic.onShowTagRadio(position);
        }
    }

}
