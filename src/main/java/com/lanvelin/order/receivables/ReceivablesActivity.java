/*
 * Shows a pull-to-refresh list of receivables with load-more paging, handing data loading and
 * decisions to ReceivablesLogic. One ReceivablesListener forwards back clicks, row clicks, header
 * refresh and footer loading to the logic. The logic calls back into onNotifyDataSetChanged and
 * onRefreshComplete. Activity results are passed on to the logic, and the logic's receiver is
 * unregistered in onDestroy.
 */
package com.lanvelin.order.receivables;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

public class ReceivablesActivity extends MyActivity {

    private View data_not_text;
    private RefreshListView data_list;

    private ReceivablesAdapter mAdapter;
    private ReceivablesLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivables);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the logic regardless of its request or result code.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the activity is torn down.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {
        data_list = (RefreshListView) findViewById(R.id.data_list);
        data_list.setSelector(new ColorDrawable(0));

        data_not_text = findViewById(R.id.data_not_text);

        ReceivablesListener mListener = new ReceivablesListener();

        findViewById(R.id.back_image).setOnClickListener(mListener);
        data_list.setOnRefreshListener(mListener);
        data_list.setOnItemClickListener(mListener);

        mLogic = new ReceivablesLogic(this);
        mAdapter = new ReceivablesAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);

        // The logic is initialized before the header refresh is started.
        mLogic.onInitData();
        data_list.onRefreshHeadView();
    }

    class ReceivablesListener implements View.OnClickListener, OnRefreshListener, AdapterView.OnItemClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position is shifted down by one before it is handed to the logic.
            mLogic.onItemClick(position - 1);
        }

        @Override
        public void onHeadLoading() {
            mLogic.onHeadLoading();
        }

        @Override
        public View onSetFootView() {
            // A loading footer is inflated only when the logic's isFootView returns true;
            // otherwise no footer is shown.
            if (mLogic.isFootView()) {
                return View.inflate(getApplicationContext(), R.layout.list_footer_refresh, null);
            }
            return null;
        }

        @Override
        public void onFootLoading() {
            mLogic.onFootLoading();
        }

        @Override
        public boolean isHeaderLock() {
            return true;
        }

    }

    protected void onNotifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        // The empty-state text is shown only when the adapter has no rows.
        if (mAdapter.getCount() == 0) {
            data_not_text.setVisibility(View.VISIBLE);
        } else {
            data_not_text.setVisibility(View.GONE);
        }
    }

    protected void onRefreshComplete() {
        data_list.onRefreshComplete();
    }

}
