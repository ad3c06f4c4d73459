/*
 * Shows the reminder replies list. It inflates the layout, builds NewlyLogic and NewlyAdapter over
 * the same data, and lets the logic trigger redraws through onNotifyDataSetChanged. A single
 * listener serves the back and clear buttons, the long-click dialog and the clear confirmation;
 * the confirmation's right button hands the deletion to the logic.
 */
package com.obdevan.newly;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.service.R;

public class NewlyActivity extends MyActivity {

    private ListView data_list;
    private TextView data_not_text;

    private LongClickDialog mLongClickDialog;
    private PromptDialog mPromptDialog;
    private NewlyAdapter mAdapter;
    private NewlyLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_newly);
        init();
    }

    @Override
    protected void onDestroy() {
        // Releases the receiver held by NewlyLogic before the activity itself is destroyed.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){
        data_list = (ListView) findViewById(R.id.data_list);
        data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));

        data_not_text = (TextView) findViewById(R.id.data_not_text);

        NewlyOrderListener listener = new NewlyOrderListener();

        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.delete_text).setOnClickListener(listener);

        mLongClickDialog = new LongClickDialog(this, listener);
        mPromptDialog = new PromptDialog(this, listener);

        // The logic is built before the adapter because the adapter reads its reply list and reply
        // data. onInitData runs last, so the adapter is already attached when the first redraw
        // arrives.
        mLogic = new NewlyLogic(this);
        mAdapter = new NewlyAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);
        mLogic.onInitData();
    }

    protected void onNotifyDataSetChanged(){
        // Setting the adapter again forces a full redraw. A count of 1 means only the divider row
        // exists, so the empty-list text is shown.
        data_list.setAdapter(mAdapter);
        if(mAdapter.getCount() == 1){
            data_not_text.setVisibility(View.VISIBLE);
        }else {
            data_not_text.setVisibility(View.GONE);
        }
    }

    class NewlyOrderListener implements View.OnClickListener, LongClickDialog.OnListItemDialogListener,
            PromptDialog.OnPromptListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.delete_text:
                    mPromptDialog.showDialog("",
                            "是否清空所有提醒", R.string.cancel_text, R.string.ok_text);
                    break;
            }
        }

        @Override
        public void onListItemDialog(long RowId, int Position, String Title) {
            mLogic.onListItem(RowId);
        }

        @Override
        public void onPromptLeftListener(String content) {
            mPromptDialog.cancelDialog();
        }

        @Override
        public void onPromptRightListener(String content) {
            // Only the right button clears all reminders; the left one just closes the prompt.
            mPromptDialog.cancelDialog();
            mLogic.onDelete();
        }

    }

    protected void onShowDialog(long RowId, ListDialogData data){
        mLongClickDialog.onShowDialog(RowId, data);
    }

}
