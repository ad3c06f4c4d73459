/*
 * Hosts the personal bill report screen. It binds the title bar, the date strip and the
 * pull-to-refresh list, then hands all data work to RecordBillLogic. The logic calls back into
 * small protected setters here to update the title, date, filter button and list. One inner
 * listener object receives every click, menu and refresh event and forwards each one to the logic
 * or to one of the two menus. The logic must exist before the adapter is built, and onInitData
 * must run after both menus exist.
 */
package com.lanvelin.order.record.bill;

import android.content.Intent;
import android.graphics.Color;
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

/**
 * 个人结单界面类
 */
public class RecordBillActivity extends MyActivity {

    private RecordBillLogic mLogic;//业务逻辑类
    private RecordBillAdapter mAdapter;//数据适配器

    private TextView title_text;//标题
    private TextView date_text;//日期
    private ImageView last_image;//向前
    private ImageView next_image;//向后
    private ImageView select_image;//筛选按钮

    private View date_layout;//日期按钮
    private RefreshListView data_list;//数据列表

    private MenuSift mTitleMenu;//标题栏筛选菜单类
    private RecordDateMenu mRecordDateMenu;//日期筛选菜单类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_bill);
        init();// 初始化方法
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the results of the staff and department pickers that the logic launches; the
        // logic reads the chosen id from the returned intent.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Removes the broadcast receiver that onInitData registered, while the activity can still
        // act as its context.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    /**
     * 初始化成员变量
     */
    private void init(){
        // 获取文本
        title_text = (TextView) findViewById(R.id.title_text);
        date_text = (TextView) findViewById(R.id.date_text);

        // 获取按钮
        last_image = (ImageView) findViewById(R.id.last_image);
        next_image = (ImageView) findViewById(R.id.next_image);
        select_image = (ImageView) findViewById(R.id.select_image);

        // 获取布局
        date_layout = findViewById(R.id.date_layout);

        // 获取列表
        data_list = (RefreshListView) findViewById(R.id.data_list);
        // Replaces the list's default pressed highlight with a transparent one.
        data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // 获取菜单布局
        View relate_layout = findViewById(R.id.title_layout);
        ImageView bg_image = (ImageView) findViewById(R.id.bg_image);

        // One listener instance serves the back button, the date controls, the filter button, list
        // refresh and both menus, so all event routing lives in one class.
        RecordBalanceListener listener = new RecordBalanceListener();

        // 设置监听器
        findViewById(R.id.back_image).setOnClickListener(listener);
        date_layout.setOnClickListener(listener);
        data_list.setOnRefreshListener(listener);
        select_image.setOnClickListener(listener);
        last_image.setOnClickListener(listener);
        next_image.setOnClickListener(listener);

        // The logic is built before the adapter because the adapter's constructor stores it, and
        // getCount reads the logic's trend data.
        mLogic = new RecordBillLogic(this);
        mAdapter = new RecordBillAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);

        // 设置筛选菜单
        String [] title_value = new String []{"全部任务","我执行的"};
        String [] search_value = new String[]{"按部门查询","按部门成员查询"};
        mTitleMenu = new MenuSift(this, relate_layout,bg_image,null,
                title_value, listener, "title", search_value);

        mRecordDateMenu = new RecordDateMenu(this, relate_layout, bg_image, listener);

        // Runs last because it calls onReportDate, which uses mRecordDateMenu. It also registers
        // the receiver and sets the filter button and title.
        mLogic.onInitData();

    }

    /**
     * 显示标题
     * @param text 标题
     */
    protected void onShowTitle(String text){
        title_text.setText(text);
    }

    /**
     * 按钮显示状态
     * @param visibility 状态
     */
    protected void onSetVisibility(int visibility){
        // The logic hides this button for users without the record role, so only those users can
        // open the title filter menu.
        select_image.setVisibility(visibility);
    }

    /**
     * 修改时间菜单
     * @param type 上报类型
     */
    protected void onReportDate(int type){
        // The logic passes 1 here at start-up.
        mRecordDateMenu.onReportDate(type);
    }

    /**
     * 显示日期
     * @param text 日期
     */
    protected void onShowDate(String text){
        date_text.setText(text);
    }

    /**
     * 刷新头布局
     */
    protected void onRefreshHeadView(){
        // The logic calls this only when the date range actually changes.
        data_list.onRefreshHeadView();
    }

    /**
     * 刷新完毕
     */
    protected void onRefreshComplete(){
        // Called once an aggregation pass has delivered its user list on the main thread.
        data_list.onRefreshComplete();
    }

    /**
     * 刷新列表
     */
    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }

    class RecordBalanceListener implements View.OnClickListener,OnMenuSiftListener,
            RecordDateMenu.OnRecordDateListener,OnRefreshListener{

        @Override
        public void onHeadLoading() {
            // Pull-down sends a fresh statistics request for the logic's current time range.
            mLogic.onHeadLoading();
        }

        @Override
        public void onFootLoading() {

        }

        @Override
        public View onSetFootView() {
            return null;
        }

        @Override
        public void onRecordDate(int tyep, int plus, String text, long stime, long etime) {
            // The type and plus arguments are dropped; only the label and the start and end times
            // reach the logic.
            mLogic.onRecordDate(text, stime, etime);
        }

        @Override
        public void OnSiftMenuOpen(String menuTag) {}

        @Override
        public void OnSiftMenuClose(String menuTag) {}

        @Override
        public void OnSiftMenuSeletcted(String menuTag, int menuId) {
            mLogic.onSiftTitle(menuId);
        }

        @Override
        public void OnSiftMenuSearchSeletcted(String menuTag, int menuId) {
            mLogic.onSiftTitleSearch(menuId);
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.back_image://返回按钮
                    finish();
                    break;

                case R.id.date_layout://日期按钮
                    mRecordDateMenu.showMenu();
                    break;

                case R.id.last_image://上翻按钮
                    mRecordDateMenu.onSetLast();
                    break;

                case R.id.next_image://下翻按钮
                    mRecordDateMenu.onSetNext();
                    break;

                case R.id.select_image:
                    // The menu opens with getScreenType, which maps the internal staff filter to 3
                    // and the department filter to 2, and passes 0 and 1 through unchanged.
                    mTitleMenu.showMenu(mLogic.getScreenType());
                    break;
            }
        }

        @Override
        public boolean isHeaderLock() {
            return true;
        }
    }
}
