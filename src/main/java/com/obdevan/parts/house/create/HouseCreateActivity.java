/*
 * Runs the screen for creating a warehouse, which has a name field, a grid of chosen keepers and a
 * create button. Clicks and grid taps go to HouseCreateLogic, which sends the create request. The
 * logic then calls back here to show or cancel the progress dialog and to redraw the grid. Keeper
 * picks come back through onActivityResult. The receiver registered at the end of init is
 * unregistered in onDestroy.
 */
package com.obdevan.parts.house.create;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class HouseCreateActivity extends MyActivity {


    private ProgressDialog mProgressDialog;

    private HouseCreateLogic mLogic;

    private KeeperAdapter mAdapter;

    private EditText name_edit;

    private GridView keeper_grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_create);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets HouseCreateLogic take the keeper list that the user picker returns.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {
        name_edit = (EditText) findViewById(R.id.name_edit);
        keeper_grid = (GridView) findViewById(R.id.keeper_grid);
        // A transparent selector, so tapped grid cells show no highlight.
        keeper_grid.setSelector(new ColorDrawable(0x00000000));

        HouseCreateListener listener = new HouseCreateListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.create_text).setOnClickListener(listener);
        keeper_grid.setOnItemClickListener(listener);
        // The same listener also receives the dialog's cancel callback.
        mProgressDialog = new ProgressDialog(this, listener);

        // The logic must exist before the adapter, because the adapter's count reads the logic's
        // keeper list.
        mLogic = new HouseCreateLogic(this);
        mAdapter = new KeeperAdapter(this, mLogic);
        keeper_grid.setAdapter(mAdapter);

        mLogic.onRegisterReceiver();
    }

    protected void onNotifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    protected void onShowProgressDialog() {
        mProgressDialog.showDialog("", R.string.audir_processing_prompt);
    }

    protected void onCancelProgressDialog() {
        mProgressDialog.cancelDialog();
    }

    class HouseCreateListener implements View.OnClickListener, AdapterView.OnItemClickListener, ProgressDialog.CancelListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_image:
                    HouseCreateActivity.this.finish();
                    break;
                case R.id.create_text:
                    // The name is trimmed, so a name made only of spaces counts as empty and the
                    // logic rejects it.
                    String name = name_edit.getText().toString().trim();
                    mLogic.onCreateHouse(name);
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Grid positions map straight to keeper indexes, since this grid has no header.
            mLogic.onItemClick(position);
        }

        @Override
        public void onCancel(String tag) {
            // Only hides the dialog; the receiver stays registered, so a reply to a request
            // already sent can still finish the screen.
            mProgressDialog.cancelDialog();
        }
    }
}
