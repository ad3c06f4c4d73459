/*
 * Runs the warehouse list screen. It builds a pull-to-refresh list and passes clicks and refresh
 * requests to HouseLogic. HouseLogic calls back into onNotifyDataSetChanged and onRefreshComplete
 * to redraw the list and close the refresh header. HouseLogic is created before HouseAdapter
 * because the adapter reads its list. The broadcast receiver registered in init is unregistered in
 * onDestroy. Results from the screens HouseLogic starts come back through onActivityResult and are
 * passed on to it.
 */
package com.obdevan.parts.house;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

public class HouseActivity extends MyActivity {

    private HouseLogic mLogic;

    private HouseAdapter mAdapter;

    private RefreshListView data_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passed on after super so HouseLogic can merge items that were created, edited or deleted
        // into its list.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Needs init to have registered the receiver first; unregistering a receiver that was
        // never registered throws.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {
        data_list = (RefreshListView) findViewById(R.id.data_list);
        // A fully transparent selector, so tapped rows show no highlight.
        data_list.setSelector(new ColorDrawable(0x00000000));

        HouseListener listener = new HouseListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.menu_image).setOnClickListener(listener);
        data_list.setOnItemClickListener(listener);
        data_list.setOnRefreshListener(listener);

        mLogic = new HouseLogic(this);
        mAdapter = new HouseAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);
        mLogic.onRegisterReceiver();
        // Called last, once the adapter is set and the receiver is registered.
        data_list.onRefreshHeadView();
    }

    /**
     * HouseLogic calls this after it changes its id list, so the adapter redraws from the new
     * list.
     */
    protected void onNotifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    protected void onRefreshComplete() {
        // HouseLogic calls this once the warehouse list reply has been handled, which closes the
        // refresh header.
        data_list.onRefreshComplete();
    }

    class HouseListener implements View.OnClickListener, OnRefreshListener, AdapterView.OnItemClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_image:
                    HouseActivity.this.finish();
                    break;
                case R.id.menu_image:
                    // Opens the create screen; its result comes back through onActivityResult.
                    mLogic.onGotCreate();
                    break;
            }
        }

        /**
         * For example, a tap on position 3 opens index 2 of HouseLogic's id list.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // the list's header row takes position 0
            mLogic.onItemClick(position-1);
        }

        @Override
        public void onHeadLoading() {
            // Pulling the header sends a new warehouse list request through HouseLogic.
            mLogic.onHeadLoading();
        }

        @Override
        public boolean isHeaderLock() {
            return true;
        }

        @Override
        public void onFootLoading() {

        }

        @Override
        public View onSetFootView() {
            return null;
        }
    }
}
