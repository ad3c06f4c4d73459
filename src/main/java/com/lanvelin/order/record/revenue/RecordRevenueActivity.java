/*
 * Hosts the revenue trend screen. init finds the views, wires one listener object to every click,
 * menu, date and refresh event, creates RecordRevenueLogic with an adapter over it, and finally
 * starts the logic. Each event is forwarded to the logic, which calls back the protected on...
 * methods to change the title, date, filter button and list. The receiver that the logic registers
 * is unregistered in onDestroy.
 */
package com.lanvelin.order.record.revenue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;
import com.lanvelin.order.record.RecordDateMenu;

public class RecordRevenueActivity extends MyActivity{

    private RecordDateMenu mRecordDateMenu;
    private MenuSift mTitleMenu;
    private RecordRevenueLogic mLogic;
    private RecordRevenueAdapter mAdapter;

    private RefreshListView data_list;

    private ImageView next_image;
    private ImageView last_image;
    private View date_layout;

    private TextView date_text, title_text;
    private ImageView select_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_bill);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from pickers started on this activity are passed to the logic unchanged.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no further broadcast reaches the logic once the
        // screen is being torn down.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {
        title_text = (TextView) findViewById(R.id.title_text);
        date_text = (TextView) findViewById(R.id.date_text);
        last_image = (ImageView) findViewById(R.id.last_image);
        next_image = (ImageView) findViewById(R.id.next_image);
        select_image = (ImageView) findViewById(R.id.select_image);
        date_layout = findViewById(R.id.date_layout);

        data_list = (RefreshListView) findViewById(R.id.data_list);
        // Colour 0 is fully transparent, so tapped rows show no selector highlight.
        data_list.setSelector(new ColorDrawable(0));

        View title_layout = findViewById(R.id.title_layout);
        ImageView bg_image = (ImageView) findViewById(R.id.bg_image);

        RecordBalanceListener listener = new RecordBalanceListener();

        findViewById(R.id.back_image).setOnClickListener(listener);
        date_layout.setOnClickListener(listener);
        data_list.setOnRefreshListener(listener);

        select_image.setOnClickListener(listener);
        last_image.setOnClickListener(listener);
        next_image.setOnClickListener(listener);

        // The logic must exist before the adapter, which takes it, and onInitData runs only after
        // both menus are built, so any callback from the logic finds them set.
        mLogic = new RecordRevenueLogic(this);

        mAdapter = new RecordRevenueAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);


        // Tagged "title": the two filter entries report their index to onSiftTitle, and the two
        // search entries report theirs to onSiftTitleSearch.
        mTitleMenu = new MenuSift(this, title_layout, bg_image, null, new String[] { "全部任务", "我执行的" }, listener, "title", new String[]{"按部门查询", "按部门成员查询"});
        mRecordDateMenu = new RecordDateMenu(this, title_layout, bg_image, listener);

        mLogic.onInitData();
    }

    protected void onShowTitle(String title) {
        title_text.setText(title);
    }

    protected void onSetVisibility(int visibility) {
        select_image.setVisibility(visibility);
    }

    protected void onReportDate(int type) {
        mRecordDateMenu.onReportDate(type);
    }

    protected void onShowDate(String date) {
        date_text.setText(date);
    }

    protected void onRefreshHeadView() {
        data_list.onRefreshHeadView();
    }

    protected void onRefreshComplete() {
        data_list.onRefreshComplete();
    }

    protected void onNotifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * One listener serves the back, filter, date and arrow buttons, both menus, and
     * pull-to-refresh.
     */
    class RecordBalanceListener implements View.OnClickListener, OnMenuSiftListener, RecordDateMenu.OnRecordDateListener, OnRefreshListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.select_image:
                    // Opens the menu with the current filter code from getScreenType.
                    mTitleMenu.showMenu(mLogic.getScreenType());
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
                default:
                    break;
            }
        }

        @Override
        public void OnSiftMenuOpen(String menuTag) {

        }

        @Override
        public void OnSiftMenuClose(String menuTag) {

        }

        @Override
        public void OnSiftMenuSeletcted(String menuTag, int value) {
            mLogic.onSiftTitle(value);
        }

        @Override
        public void onRecordDate(int tyep, int plus, String date, long stime, long etime) {
            mLogic.onRecordDate(date, stime, etime);
        }

        @Override
        public void OnSiftMenuSearchSeletcted(String menuTag, int value) {
            mLogic.onSiftTitleSearch(value);
        }

        @Override
        public boolean isHeaderLock() {
            return true;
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
            return null;
        }
    }
}
