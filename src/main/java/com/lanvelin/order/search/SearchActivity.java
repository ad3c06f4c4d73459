/*
 * Search screen where the user types a query and either sees matching orders in a list or is taken
 * to another screen. init wires one SearchListener to the cancel text, the edit box's search key,
 * list taps and progress-dialog cancellation, then builds SearchLogic and a SearchAdapter that
 * reads that logic's order list. SearchLogic drives the screen back through the protected on...
 * methods. The receiver that SearchLogic registers during init is removed again in onDestroy.
 */
package com.lanvelin.order.search;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.BaseKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

import org.talbenor.system.AndroidSystem;

public class SearchActivity extends MyActivity{

    private EditText search_edit;
    private LinearLayout hint_layout;
    private ListView data_list;

    private SearchLogic mLogic;
    private SearchAdapter mAdapter;
    private ProgressDialog mProgressDialog;
    private TextView data_null_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        init();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration done by onInitData during init; without it the receiver
        // would stay registered after the activity is gone.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){
        data_list = (ListView)findViewById(R.id.data_list);
        // A selector of color 0 is fully transparent, so tapped rows show no highlight.
        data_list.setSelector(new ColorDrawable(0));
        hint_layout = (LinearLayout) findViewById(R.id.hint_layout);
        search_edit = (EditText)findViewById(R.id.search_edit);
        data_null_text = (TextView)findViewById(R.id.data_null_text);
        SearchListener mListener = new SearchListener();
        findViewById(R.id.cancel_text).setOnClickListener(mListener);
        search_edit.setOnEditorActionListener(mListener);
        data_list.setOnItemClickListener(mListener);
        // The listener doubles as the dialog's cancel callback, so cancelling the dialog runs
        // SearchListener.onCancel.
        mProgressDialog = new ProgressDialog(this, mListener);
        // The logic must exist before the adapter, which reads its order list for every count and
        // row. onInitData runs last, so the adapter is attached before any result can trigger a
        // refresh.
        mLogic = new SearchLogic(this);
        mAdapter = new SearchAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);
        mLogic.onInitData();
    }

    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the hint layout; SearchLogic calls it when a query goes to the server and when a
     * successful result arrives.
     */
    protected void onShowHintData() {
        hint_layout.setVisibility(View.GONE);
    }

    /**
     * state is a View visibility constant: VISIBLE when a result list came back empty, GONE
     * otherwise.
     */
    protected void onShowNotData(int state) {
        data_null_text.setVisibility(state);
    }

    protected void onShowProgressDialog() {
        mProgressDialog.showDialog("", R.string.search_processing_prompt);
    }

    protected void onCancelProgressDialog() {
        mProgressDialog.cancelDialog();
    }


    /**
     * SearchLogic checks this after background loading ends to decide whether a search typed
     * during loading should run now.
     */
    protected boolean isShowing(){
        return mProgressDialog.isShowing();
    }

    /**
     * Re-reads the edit box, so the repeated search uses the text it holds at this moment.
     */
    protected void onReSearch(){
        mLogic.onSearch(search_edit.getText().toString());
    }

    /**
     * One object serves every listener role on the screen; its BaseKeyListener side only reports a
     * phone input type.
     */
    class SearchListener extends BaseKeyListener implements View.OnClickListener, TextView.OnEditorActionListener,
            AdapterView.OnItemClickListener, ProgressDialog.CancelListener{
        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_PHONE;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.cancel_text:
                    finish();
                    break;
            }
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Only the keyboard's search action starts a query, and the keyboard is hidden first.
            // Returning false lets the editor still apply its default handling of the action.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AndroidSystem.getInstance().onHideInputKeyboard(getApplicationContext(), textView);
                mLogic.onSearch(search_edit.getText().toString());
            }
            return false;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            mLogic.onItemClick(position);
        }

        @Override
        public void onCancel(String tag) {
            // The tag is ignored. Closing the dialog here also drops a deferred search, because
            // SearchLogic only replays it while the dialog is showing.
            mProgressDialog.cancelDialog();
        }
    }
}
