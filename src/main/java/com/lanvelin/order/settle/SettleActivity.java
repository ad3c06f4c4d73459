/*
 * Drives the settlement list screen: init wires every view to one shared SettleListener, builds
 * SettleLogic and the adapter over it, then asks the logic to load data and starts a header
 * refresh. SettleLogic drives the screen back through the protected onShow, onNotify and
 * onRefreshComplete methods, while SettleListener forwards clicks, refreshes, date choices and
 * sort choices to the logic. Searching takes two steps: tapping the search bar slides data_layout
 * up, and only when that animation ends is the search panel inflated (the first time only) and
 * shown. Cancel or back hides the panel and slides the list back down. The isSearch flag records
 * whether the panel is open, so that back closes the panel instead of the screen.
 */
package com.lanvelin.order.settle;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyTranslucentActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.menu.ReportDateMenu;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class SettleActivity extends MyTranslucentActivity {

    private ImageView last_image;
    private ImageView next_image;

    private TextView unsettle_text;
    private TextView hassettle_text;

    private ImageView unsettle_image;
    private ImageView hassettle_image;

    private TextView date_text;

    private RefreshListView data_list;

    private LinearLayout data_not_layout;

    private ReportDateMenu mReportDateMenu;
    private MenuSift mMenuSift;

    private SettleAdapter mAdapter;
    private SettleListener listener;
    private SettleLogic mLogic;

    private EditText search_edit;
    private ListView search_data_list;
    private TextView search_null_text;
    /**
     * Inflated on the first search only; until then search_data_layout, search_edit,
     * search_data_list, search_null_text and mSearchAdapter stay null.
     */
    private ViewStub search_stub;

    private SettleSearchAdapter mSearchAdapter;

    /**
     * Null until the stub is inflated; onShowSearchLayout and onGoneSearchLayout use this null
     * check to tell whether search has ever been opened.
     */
    private View search_data_layout;
    private View data_layout;

    /**
     * Set true when the slide-up animation starts and false in onReturnAnimation; onKeyDown reads
     * it to decide what back does.
     */
    private boolean isSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While searching, back closes the search panel and slides the list down; returning
        // without calling super keeps the activity open.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
            onGoneSearchLayout();
            onReturnAnimation();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to SettleLogic after the framework has handled them.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The logic unregisters its receiver before the activity is torn down.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    /**
     * 初始化对象组件和相关属性
     */
    private void init(){

        // onInitStatus comes from the superclass and runs before any view lookup.
        onInitStatus();

        date_text = (TextView) findViewById(R.id.date_text);

        last_image = (ImageView) findViewById(R.id.last_image);
        next_image = (ImageView) findViewById(R.id.next_image);

        data_list = (RefreshListView) findViewById(R.id.data_list);
        // A transparent selector means pressed rows show no highlight.
        data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));

        data_not_layout = (LinearLayout) findViewById(R.id.data_not_layout);

        data_layout = findViewById(R.id.data_layout);

        search_stub = (ViewStub) findViewById(R.id.search_stub);

        unsettle_text = (TextView) findViewById(R.id.unsettle_text);
        unsettle_text.getPaint().setFakeBoldText(true);
        unsettle_image = (ImageView) findViewById(R.id.unsettle_image);

        hassettle_text = (TextView) findViewById(R.id.hassettle_text);
        hassettle_text.getPaint().setFakeBoldText(true);
        hassettle_image = (ImageView) findViewById(R.id.hassettle_image);

        ImageView bg_image = (ImageView) findViewById(R.id.bg_image);

        // One listener object serves clicks, pull refresh, row clicks, the date and sort menus,
        // the slide animation and the search field's text changes.
        listener = new SettleListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.title_w_layout).setOnClickListener(listener);
        findViewById(R.id.unsettle_layout).setOnClickListener(listener);
        findViewById(R.id.hassettle_layout).setOnClickListener(listener);
        findViewById(R.id.date_layout).setOnClickListener(listener);
        findViewById(R.id.sort_image).setOnClickListener(listener);
        findViewById(R.id.search_layout).setOnClickListener(listener);

        last_image.setOnClickListener(listener);
        next_image.setOnClickListener(listener);
        data_list.setOnRefreshListener(listener);
        data_list.setOnItemClickListener(listener);

        // The logic must exist before the adapter and the sort menu are built, since both read
        // from it.
        mLogic = new SettleLogic(this);
        mAdapter = new SettleAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);

        // The "sort" tag passed here is the one OnSiftMenuSeletcted checks before forwarding a
        // choice.
        mMenuSift = new MenuSift(this, findViewById(R.id.sort_layout), findViewById(R.id.sort_bg_image), null, mLogic.getClassTitle(), listener, "sort", null);
        mReportDateMenu = new ReportDateMenu(this, findViewById(R.id.sort_layout), bg_image, listener);
        mReportDateMenu.onShowDate();

        // Data loading and the header refresh start only after every view and menu field is
        // assigned, so calls back from the logic find them set.
        mLogic.onInitData();
        data_list.onRefreshHeadView();
    }

    /**
     * 显示未结算文字
     */
    protected void onShowUnSettle(String text){
        unsettle_text.setText(text);
    }

    /**
     * 显示已结算文字
     */
    protected void onShowHasSettle(String text){
        hassettle_text.setText(text);
    }

    /**
     * 显示时间
     * @param date 时间字符串
     */
    protected void onShowDate(String date){
        date_text.setText(date);
    }

    /**
     * 刷新显示内容
     */
    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
        // The empty placeholder shows only when the adapter has no rows.
        if (mAdapter.getCount() == 0) {
            data_not_layout.setVisibility(View.VISIBLE);
        } else {
            data_not_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新完成
     */
    protected void onRefreshComplete(){
        data_list.onRefreshComplete();
    }

    /**
     * 设置选择日期
     * @param date 报表类型
     */
    protected void onReportDate(int date){
        mReportDateMenu.onReportDate(date);
    }

    /**
     * 设置切换按钮样式
     * @param type 切换按钮样式
     */
    protected void onShowType(int type){
        // Both indicators are hidden first, so 0 shows only the unsettled one, 1 only the settled
        // one, and any other value leaves both hidden.
        unsettle_image.setVisibility(View.GONE);
        hassettle_image.setVisibility(View.GONE);

        switch (type) {
            case 0:
                unsettle_image.setVisibility(View.VISIBLE);
                break;
            case 1:
                hassettle_image.setVisibility(View.VISIBLE);
                break;
        }

    }

    protected void onClassSift(String[] sift){
        mMenuSift.updateText(sift);
    }

    private void onShowTopAnimation(){
        PictureLogic mPictureLogic = new PictureLogic();
        // Moves data_layout from 0 up to minus dip2px(this, 44F) over 300 ms; setFillAfter keeps
        // it at the raised position after the animation ends.
        Animation ra = new TranslateAnimation(0F, 0F, 0F, -mPictureLogic.dip2px(this, 44F));
        ra.setDuration(300);
        ra.setFillAfter(true);
        data_layout.startAnimation(ra);
        // The listener's onAnimationEnd opens the search panel, so the panel appears only after
        // the slide finishes.
        ra.setAnimationListener(listener);
        isSearch = true;
    }

    public void onReturnAnimation(){
        PictureLogic mPictureLogic = new PictureLogic();
        // Reverses the slide from the raised offset back to 0. No listener is attached, so the end
        // of this animation does not reopen the search panel.
        Animation ra = new TranslateAnimation(0F, 0F, -mPictureLogic.dip2px(this, 44F), 0F);
        ra.setDuration(300);
        ra.setFillAfter(true);
        data_layout.startAnimation(ra);
        isSearch = false;
    }

    private void onShowSearchLayout(){

        // Later opens only make the panel visible again; the first open inflates the stub and
        // wires its views, edit field, list and adapter.
        if (search_data_layout != null) {
            search_data_layout.setVisibility(View.VISIBLE);
        } else {
            search_data_layout = search_stub.inflate();
            View status = search_data_layout.findViewById(R.id.search_status_bar_image);
            LinearLayout.LayoutParams la = (LinearLayout.LayoutParams) status.getLayoutParams();
            // The status bar spacer inside the panel takes its height from onGetStatus.
            la.height = onGetStatus();
            status.setLayoutParams(la);
            status.setVisibility(View.VISIBLE);
            search_data_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);

            search_edit = (EditText) search_data_layout.findViewById(R.id.search_edit);
            search_data_list = (ListView) search_data_layout.findViewById(R.id.search_data_list);
            search_null_text = (TextView) search_data_layout.findViewById(R.id.search_null_text);

            search_edit.addTextChangedListener(listener);

            search_data_layout.setOnClickListener(listener);
            search_data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
            mSearchAdapter = new SettleSearchAdapter(this, mLogic);
            search_data_list.setAdapter(mSearchAdapter);
            search_data_list.setOnItemClickListener(listener);
        }

        // Every open starts the search with an empty query.
        mLogic.onSearchList("");

        // The field gets focus before the keyboard is shown, and onTextChanged searches only while
        // the field holds focus.
        search_edit.requestFocus();
        showSoftInput();
    }

    private void onGoneSearchLayout(){
        if (search_data_layout != null) {
            search_data_layout.setVisibility(View.GONE);
            // The field is emptied for the next open, and the no-result text is hidden so it does
            // not linger.
            search_edit.setText("");
            search_null_text.setVisibility(View.GONE);
            hideSoftInput();
        }
    }

    protected void onNotifySearchSetChanged(){
        mSearchAdapter.notifyDataSetChanged();
        // The no-result text shows only when the search adapter has no rows.
        if (mSearchAdapter.getCount() == 0) {
            search_null_text.setVisibility(View.VISIBLE);
        } else {
            search_null_text.setVisibility(View.GONE);
        }
    }

    private void showSoftInput(){
        AndroidSystem mAndroidSystem = AndroidSystem.getInstance();
        mAndroidSystem.onShowInputKeyboard(this, search_edit);
    }

    protected void hideSoftInput(){
        AndroidSystem mAndroidSystem = AndroidSystem.getInstance();
        // The keyboard is hidden using data_list, which exists whether or not the search panel was
        // ever inflated.
        mAndroidSystem.onHideInputKeyboard(this, data_list);
    }

    class SettleListener implements View.OnClickListener, OnRefreshListener, AdapterView.OnItemClickListener, ReportDateMenu.OnReportDateListener, OnMenuSiftListener, Animation.AnimationListener, TextWatcher {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_w_layout:
                    mLogic.onGotExplain();
                    break;
                case R.id.back_image:
                    finish();
                    break;
                case R.id.date_layout:
                    mReportDateMenu.showMenu();
                    break;
                case R.id.last_image:
                    mReportDateMenu.onSetLast();
                    break;
                case R.id.next_image:
                    mReportDateMenu.onSetNext();
                    break;
                case R.id.sort_image:
                    mMenuSift.showMenu(mLogic.getIndex());
                    break;
                case R.id.unsettle_layout:
                    // The logic switches its type first, then the indicator images are set to the
                    // same value.
                    mLogic.onShowType(0);
                    onShowType(0);
                    break;
                case R.id.hassettle_layout:
                    mLogic.onShowType(1);
                    onShowType(1);
                    break;

                case R.id.search_layout:
                    // Only starts the slide; the panel itself opens in onAnimationEnd.
                    onShowTopAnimation();
                    break;
                case R.id.cancel_text:
                    onGoneSearchLayout();
                    onReturnAnimation();
                    break;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int j, long l) {
            // The keyboard is hidden before any row click is handled.
            hideSoftInput();
            switch (adapterView.getId()) {
                case R.id.data_list:
                    // Both lists pass the logic the clicked position minus one, so position 1
                    // becomes index 0.
                    mLogic.onItemClick(j - 1);
                    break;

                case R.id.search_data_list:
                    mLogic.onSearchItemClick(j - 1);
                    break;
            }
        }

        @Override
        public boolean isHeaderLock() {
            return true;
        }

        @Override
        public void onHeadLoading() {
            // Pull-down refresh is handed to the logic, which ends it by calling
            // onRefreshComplete.
            mLogic.onHeadLoading();
        }

        @Override
        public View onSetFootView() {
            // No footer view is supplied and onFootLoading is empty, so this listener loads data
            // only in onHeadLoading.
            return null;
        }

        @Override
        public void onFootLoading() {

        }

        @Override
        public void onReportDate(int i, String s, long l, long l1) {
            // All four values from the date menu go to the logic unchanged.
            mLogic.onReportDate(i, s, l, l1);
        }

        @Override
        public void OnSiftMenuSeletcted(String s, int i) {

            // Only choices from the menu built with the "sort" tag reach the logic.
            if (s.equals("sort")) {
                mLogic.onSiftMenu(i);
            }

        }

        @Override
        public void OnSiftMenuOpen(String s) {

        }

        @Override
        public void OnSiftMenuClose(String s) {

        }

        @Override
        public void OnSiftMenuSearchSeletcted(String s, int i) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            onShowSearchLayout();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // search_edit is null before the first open, and the focus check limits searching to
            // text changes made while the field holds focus.
            if (search_edit != null && search_edit.hasFocus()) {
                mLogic.onSearchList(charSequence.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
	
}
