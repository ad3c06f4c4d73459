/*
 * Lists nearby Bluetooth printers and lets the user pick one. The activity owns the views, while
 * PrinterLogic holds the device list and talks to OpenPrint. A single PrinterListener receives
 * clicks, pull-to-refresh events and OpenPrint callbacks, and forwards them to the logic. The
 * logic then calls back into onNotifyDataSetChanged and onRefreshComplete. The listener is
 * registered with OpenPrint in init and removed in onDestroy.
 */
package com.lanvelin.order.print;

import android.bluetooth.BluetoothDevice;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

import java.util.ArrayList;

public class PrinterActivity extends MyActivity {

    private View data_not_layout;
    private RefreshListView data_list;

    private PrinterLogic mLogic;
    private PrinterAdapter mAdapter;
    private PrinterListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer);
        init();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the OpenPrint listener before the activity is torn down, so its callbacks
        // stop reaching this screen.
        mLogic.onDestroy(listener);
        super.onDestroy();
    }

    private void init() {
        data_not_layout = findViewById(R.id.data_not_layout);
        data_list = (RefreshListView) findViewById(R.id.data_list);
        data_list.setSelector(new ColorDrawable(0));

        listener = new PrinterListener();

        findViewById(R.id.back_image).setOnClickListener(listener);
        data_list.setOnItemClickListener(listener);
        data_list.setOnRefreshListener(listener);

        mLogic = new PrinterLogic(this);

        mAdapter = new PrinterAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);

        // The listener is registered before the header refresh is started, so device results
        // reported during that first refresh reach this screen.
        mLogic.onInitData(listener);
        data_list.onRefreshHeadView();
    }

    class PrinterListener implements View.OnClickListener, OpenPrint.OpenPrintListener,
            AdapterView.OnItemClickListener, OnRefreshListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
            }
        }

        @Override
        public void onDevice(ArrayList<BluetoothDevice> mDeviceList) {
            mLogic.onDevice(mDeviceList);
        }

        @Override
        public void onPrint(boolean isConnect) {
            mLogic.onPrint(isConnect);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position is shifted down by one before the lookup. PrinterLogic ignores any
            // index outside the device list, so a click on the first row does nothing.
            mLogic.onItemClick(position - 1);
        }

        @Override
        public void onHeadLoading() {
            mLogic.onHeadLoading();
        }

        @Override
        public void onFootLoading() {

        }

        @Override
        public View onSetFootView() {
            // Returning null means this screen shows no footer, and onFootLoading is empty.
            return null;
        }

        @Override
        public boolean isHeaderLock() {
            return true;
        }
    }


    protected void onNotifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        // Shows the empty-state layout only when the adapter has no rows.
        if (mAdapter.getCount() == 0) {
            data_not_layout.setVisibility(View.VISIBLE);
        } else {
            data_not_layout.setVisibility(View.GONE);
        }
    }

    protected void onRefreshComplete() {
        data_list.onRefreshComplete();
    }

}
