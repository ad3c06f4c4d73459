/*
 * Shows the order-add trend screen. The activity binds its views to one shared listener, then
 * creates RecordAddLogic before the adapter that reads from it. It then builds the date menu and
 * asks the logic to load data. From there the logic drives the screen through the protected on*
 * methods. When the user picks a date range in the menu, the range is passed back to the logic,
 * which reloads.
 */
package com.lanvelin.order.record.create;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;
import com.lanvelin.order.record.RecordDateMenu;

public class RecordAddActivity extends MyActivity {

    private TextView title_text;
    private TextView date_text;
    private ImageView last_image;
    private ImageView next_image;
    private View date_layout;
    private RefreshListView data_list;

    private RecordAddAdapter mAdapter;
    private RecordAddLogic mLogic;
    private RecordDateMenu mRecordDateMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_add);
        init();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops the logic's broadcast receiver from delivering results
        // to a destroyed activity.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    /**
     * The order matters: the adapter calls mLogic.getTrendData() from getCount, so the logic must
     * exist first. onInitData runs last so that every view and the date menu exist before the
     * logic calls back.
     */
    private void init(){
        title_text = (TextView) findViewById(R.id.title_text);
        date_text = (TextView) findViewById(R.id.date_text);
        last_image = (ImageView) findViewById(R.id.last_image);
        next_image = (ImageView) findViewById(R.id.next_image);
        date_layout = findViewById(R.id.date_layout);
        data_list = (RefreshListView) findViewById(R.id.data_list);
        View title_layout = findViewById(R.id.title_layout);
        ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
        RecordAddListener listener = new RecordAddListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        date_layout.setOnClickListener(listener);
        last_image.setOnClickListener(listener);
        next_image.setOnClickListener(listener);
        // A transparent selector removes the list's press highlight.
        data_list.setSelector(new ColorDrawable(0));
        data_list.setOnRefreshListener(listener);

        mLogic = new RecordAddLogic(this);
        mAdapter = new RecordAddAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);

        // RecordDateMenu reports the chosen range back through listener.onRecordDate.
        mRecordDateMenu = new RecordDateMenu(this, title_layout, bg_image, listener);
        mLogic.onInitData();
    }

    /**
     * Called by the logic to set the screen title.
     */
    protected void onShowTitle(String dataString) {
        title_text.setText(dataString);
    }

    /**
     * Forwards a report type to the date menu, which decides the range it stands for.
     */
    protected void onReportDate(int type) {
        mRecordDateMenu.onReportDate(type);
    }

    protected void onShowDate(String dataString) {
        date_text.setText(dataString);
    }

    /**
     * Ends the list's pull-to-refresh state after the logic finishes loading.
     */
    protected void onRefreshComplete() {
        data_list.onRefreshComplete();
    }

    /**
     * Rebinds every row, including the chart header, from the current TrendData.
     */
    protected void onNotifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    class RecordAddListener implements View.OnClickListener, RecordDateMenu.OnRecordDateListener, OnRefreshListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.date_layout:
                    mRecordDateMenu.showMenu();
                    break;
                case R.id.last_image:
                    mRecordDateMenu.onSetLast();
                    break;
                case R.id.next_image:
                    mRecordDateMenu.onSetNext();
                    break;
            }
        }

        @Override
        public void onRecordDate(int type, int time, String text, long start, long over) {
            // Only the label and the start and over bounds are passed on; type and time are
            // ignored here.
            mLogic.onRecordDate(text, start, over);
        }

        @Override
        public void onHeadLoading() {

        }

        @Override
        public void onFootLoading() {

        }

        @Override
        public boolean isHeaderLock() {
            return false;
        }

        @Override
        public View onSetFootView() {
            // Returning null means no footer view is supplied.
            return null;
        }
    }
}
