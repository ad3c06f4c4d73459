/*
 * Parts selection screen that passes each chosen selection to PartsSLogic, which updates the order
 * and finishes with a result. It also keeps a progress dialog, shown and cancelled through its own
 * helpers, which closes itself when its cancel callback fires.
 */
package com.lanvelin.order.edit;

import android.os.Bundle;

import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;
import com.obdevan.parts.select.SelectItem;

public class PartsSActivity extends PartsSelectActivity {

    private PartsSLogic mLogic;

    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logic reads the order item and field id from this activity's intent.
        mLogic = new PartsSLogic(this);
        FacPSListener listener = new FacPSListener();
        mProgressDialog = new ProgressDialog(this, listener);
    }

    @Override
    protected void onClickSelect(SelectItem item){
        mLogic.onClickSelect(item);
    }

    protected void onShowProgressDialog(){
        mProgressDialog.showDialog("", R.string.audir_processing_prompt);
    }

    protected void onCancelProgressDialog(){
        mProgressDialog.cancelDialog();
    }

    class FacPSListener implements ProgressDialog.CancelListener {

        @Override
        public void onCancel(String tag) {
            // A cancel request only closes the dialog.
            mProgressDialog.cancelDialog();
        }
    }
}
