/*
 * Shows the edit screen for one knowledge module's settings and passes every user action to an
 * EidtKnowLogic. The logic holds the edited FClassItem and calls back into the protected on*
 * methods here to show or hide the add-member row, refresh the list, and show or close the
 * progress dialog. init must create the logic before the adapter, because the adapter reads the
 * item through the logic when it counts and draws rows. The receiver registered by onInitData is
 * released in onDestroy, and results from the picker screens are handed straight to the logic.
 */
package com.obdevan.knowledge.edit;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class EidtKnowActivity extends MyActivity{

    /**
     * Shown while the save request is pending; its cancel callback goes to CreateListener, which
     * only closes it.
     */
    private ProgressDialog mProgressDialog;

    // Components
    private ListView data_list;
    private FrameLayout add_user_layout;

    // adapter
    private EidtKnowAdapter mAdapter;
    private EidtKnowLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_knowledge);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLogic.onUnRegisterReceiver();
    }

    private void init(){

        add_user_layout = (FrameLayout)findViewById(R.id.add_user_layout);

        TextView title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("模块设置");

        data_list = (ListView)findViewById(R.id.data_list);
        // A transparent selector removes the row highlight when a row is pressed.
        data_list.setSelector(new ColorDrawable(0));

        CreateListener listener = new CreateListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.create_text).setOnClickListener(listener);
        findViewById(R.id.add_user_text).setOnClickListener(listener);

        mProgressDialog = new ProgressDialog(this, listener);
        // Built after the views and before the adapter, since the adapter's getCount and getView
        // read the item through it.
        mLogic = new EidtKnowLogic(this);
        mAdapter = new EidtKnowAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);
        mLogic.onInitData();
    }

    /**
     * The logic passes View.VISIBLE when specific members are chosen and View.GONE otherwise.
     */
    protected void onSetVisibility(int value){
        add_user_layout.setVisibility(value);
    }

    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }

    protected void onShowProgressDialog(){
        mProgressDialog.showDialog("", R.string.audir_processing_prompt);
    }

    protected void onCancelProgressDialog(){
        mProgressDialog.cancelDialog();
    }

    class CreateListener implements View.OnClickListener, ProgressDialog.CancelListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.create_text:
                    mLogic.onCreate();
                    break;
                case R.id.add_user_text:
                    mLogic.onAddSeeUser();
                    break;
            }
        }

        @Override
        public void onCancel(String tag) {
            mProgressDialog.cancelDialog();
        }
    }

}
