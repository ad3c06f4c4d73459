/*
 * Screen that lists parts with their stock per house, with menus to pick the house, the class and
 * the sort order, plus a search panel. All data and decisions live in HouseQueryLogic, which this
 * activity creates in init. The logic calls back through the protected onShow… and onNotify…
 * methods to update titles, indicators and lists. One inner listener receives every click,
 * refresh, menu, animation, text and item event and forwards it to the logic. Opening search
 * slides the main layout up, and the panel is shown when that slide ends. Closing search hides the
 * panel and slides the layout back.
 */
package com.obdevan.parts.query;

import android.content.Intent;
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
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class HouseQueryActivity extends MyTranslucentActivity {

    /**
     * Controls toggled together by onSetVisibility: manage_layout is swapped with the comparator,
     * select and title images.
     */
    private View manage_layout, comparator_image, select_image, title_image, house_title_layout;
    private TextView title_text;
    private TextView new_text, old_text, all_text;
    private ImageView new_image, old_image, all_image;
    private LinearLayout data_not_layout;
    private HouseQueryLogic mLogic;
    private HouseQueryAdapter mAdapter;
    /**
     * A single listener object serves as the click, refresh, menu, animation, text-watcher and
     * item-click callback for this screen.
     */
    private HouseQueryListener listener;
    private SearchAdapter mSearchAdapter;

    private RefreshListView data_list;
    private MenuSift mHouseSift, mClassSift, mMenuComparator;

    /**
     * True from the start of the slide-up animation until onReturnAnimation runs. It decides
     * whether Back closes search or leaves the screen.
     */
    private boolean isSearch;
    /**
     * Inflated only on first use, in onShowSearchLayout. Until then the search_* fields below are
     * null.
     */
    private ViewStub search_stub;
    private View search_data_layout, data_layout;
    private EditText search_edit;
    private ListView search_data_list;
    private TextView search_null_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_query);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so the logic can handle results from screens it started.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While search is open, Back closes the panel and slides the list back. super is skipped,
        // so the activity does not finish.
        if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
            onGoneSearchLayout();
            onReturnAnimation();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The logic's receiver is unregistered and the keyboard hidden before super.onDestroy
        // tears the activity down.
        mLogic.onUnRegisterReceiver();
        hideSoftInput();
        super.onDestroy();
    }

    private void init(){
        onInitStatus();
        manage_layout = findViewById(R.id.manage_layout);
        comparator_image = findViewById(R.id.comparator_image);
        select_image = findViewById(R.id.select_image);
        title_image = findViewById(R.id.title_image);
        house_title_layout = findViewById(R.id.house_title_layout);
        title_text = (TextView) findViewById(R.id.title_text);
        new_text = (TextView) findViewById(R.id.new_text);
        // Fake bold draws these labels thicker without needing a bold font.
        new_text.getPaint().setFakeBoldText(true);
        new_image = (ImageView) findViewById(R.id.new_image);
        old_text = (TextView) findViewById(R.id.old_text);
        old_text.getPaint().setFakeBoldText(true);
        old_image = (ImageView) findViewById(R.id.old_image);
        all_text = (TextView) findViewById(R.id.all_text);
        all_text.getPaint().setFakeBoldText(true);
        all_image = (ImageView) findViewById(R.id.all_image);
        data_not_layout = (LinearLayout) findViewById(R.id.data_not_layout);
        data_list = (RefreshListView) findViewById(R.id.data_list);
        // A color drawable with value 0 is fully transparent, so pressed rows show no selector
        // highlight.
        data_list.setSelector(new ColorDrawable(0));
        search_stub = (ViewStub) findViewById(R.id.search_stub);
        data_layout = findViewById(R.id.data_layout);
        listener = new HouseQueryListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        comparator_image.setOnClickListener(listener);
        select_image.setOnClickListener(listener);
        house_title_layout.setOnClickListener(listener);
        findViewById(R.id.search_layout).setOnClickListener(listener);
        data_list.setOnRefreshListener(listener);
        data_list.setOnItemClickListener(listener);

        View title_layout = findViewById(R.id.title_layout);
        ImageView bg_image = (ImageView) findViewById(R.id.bg_image);

        // The logic must exist before the menus, because their initial titles come from it. The
        // adapters also read it when asked for rows.
        mLogic = new HouseQueryLogic(this);
        // The tags "title", "sort" and "comparator" are matched in OnSiftMenuSeletcted to tell
        // which menu fired.
        mHouseSift = new MenuSift(this, title_layout, bg_image, null, mLogic.getHouseTitle(), listener, "title", null);
        mClassSift = new MenuSift(this, title_layout, bg_image, null, mLogic.getClassTitle(), listener, "sort", null);
        mMenuComparator = new MenuSift(this, title_layout, bg_image, null, mLogic.getComparatorTitle(), listener, "comparator", null);
        mAdapter = new HouseQueryAdapter(this, mLogic);
        mSearchAdapter = new SearchAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);

        // -1 matches no case in onShowType, so all three type indicators start hidden.
        onShowType(-1);
        mLogic.onInitData();
        // The list header refresh is started only after the logic's data has been set up.
        data_list.onRefreshHeadView();
    }

    /**
     * true shows the manage bar, hides the sort, filter and title images, and makes the house
     * title unclickable so its menu cannot open. false restores the normal state.
     */
    protected void onSetVisibility(boolean isShow){

        if(isShow){
            manage_layout.setVisibility(View.VISIBLE);
            comparator_image.setVisibility(View.GONE);
            select_image.setVisibility(View.GONE);
            title_image.setVisibility(View.GONE);
            house_title_layout.setClickable(false);
        } else {
            manage_layout.setVisibility(View.GONE);
            comparator_image.setVisibility(View.VISIBLE);
            select_image.setVisibility(View.VISIBLE);
            title_image.setVisibility(View.VISIBLE);
            house_title_layout.setClickable(true);
        }

    }

    protected void onShowTitle(String title){
        title_text.setText(title);
    }

    protected void onShowNew(String msg){
        new_text.setText(msg);
    }

    protected void onShowOld(String msg){
        old_text.setText(msg);
    }

    protected void onShowAll(String msg){
        all_text.setText(msg);
    }

    /**
     * Hides all three indicators first, then shows one: 0 for all, 1 for new, 2 for old. Any other
     * value leaves all hidden.
     */
    protected void onShowType(int type){
        new_image.setVisibility(View.GONE);
        old_image.setVisibility(View.GONE);
        all_image.setVisibility(View.GONE);
        switch (type){
            case 0:
                all_image.setVisibility(View.VISIBLE);
                break;
            case 1:
                new_image.setVisibility(View.VISIBLE);
                break;
            case 2:
                old_image.setVisibility(View.VISIBLE);
                break;
        }
    }

    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
        // The empty-state layout is shown when the adapter reports zero rows after the refresh and
        // hidden otherwise.
        if(mAdapter.getCount() == 0){
            data_not_layout.setVisibility(View.VISIBLE);
        } else {
            data_not_layout.setVisibility(View.GONE);
        }
    }

    protected void onRefreshComplete(){
        data_list.onRefreshComplete();
    }

    private void onShowTopAnimation(){
        // Slides the data layout up by 44dp over 300 ms. fillAfter keeps it shifted after the
        // animation ends.
        Animation animation = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44));
        animation.setDuration(300);
        animation.setFillAfter(true);
        data_layout.startAnimation(animation);
        // The search panel is shown in the listener's onAnimationEnd, so it appears only once the
        // slide finishes.
        animation.setAnimationListener(listener);
        isSearch = true;
    }

    public void onReturnAnimation(){
        // Exact reverse of the slide-up: from -44dp back to 0 over 300 ms.
        Animation animation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44), 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        data_layout.startAnimation(animation);
        isSearch = false;
    }

    private void onShowSearchLayout(){
        if(search_data_layout != null){
            search_data_layout.setVisibility(View.VISIBLE);
        } else {
            // A ViewStub can be inflated only once, so the inflated view is kept and later calls
            // just make it visible.
            search_data_layout = search_stub.inflate();
            View status_image = search_data_layout.findViewById(R.id.search_status_bar_image);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) status_image.getLayoutParams();
            // The spacer takes the height from onGetStatus() so the panel's content sits below the
            // status bar.
            params.height = onGetStatus();
            status_image.setLayoutParams(params);
            status_image.setVisibility(View.VISIBLE);
            search_data_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
            search_edit = (EditText) search_data_layout.findViewById(R.id.search_edit);
            search_data_list = (ListView) search_data_layout.findViewById(R.id.search_data_list);
            search_null_text = (TextView) search_data_layout.findViewById(R.id.search_null_text);
            search_edit.addTextChangedListener(listener);
            search_data_layout.setOnClickListener(listener);
            search_data_list.setSelector(new ColorDrawable(0));
            mSearchAdapter = new SearchAdapter(this, mLogic);
            search_data_list.setAdapter(mSearchAdapter);
            search_data_list.setOnItemClickListener(listener);
        }
        // An empty query is sent every time the panel opens, so it starts from the logic's no-text
        // state rather than the previous search.
        mLogic.onSearchList("");
        search_edit.requestFocus();
        showSoftInput();
    }

    private void onGoneSearchLayout(){
        // Does nothing if search was never opened. Clearing the text also triggers onTextChanged,
        // which sends an empty query.
        if(search_data_layout != null){
            search_data_layout.setVisibility(View.GONE);
            search_edit.setText("");
            search_null_text.setVisibility(View.GONE);
            hideSoftInput();
        }
    }

    protected void onNotifySearchSetChanged(){
        mSearchAdapter.notifyDataSetChanged();
        // "No results" text shows only when the search adapter has zero rows.
        if(mSearchAdapter.getCount() == 0){
            search_null_text.setVisibility(View.VISIBLE);
        } else {
            search_null_text.setVisibility(View.GONE);
        }
    }

    private void showSoftInput(){
        AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
    }

    protected void hideSoftInput(){
        // The keyboard is hidden through data_list, which exists even when the search panel has
        // never been inflated.
        AndroidSystem.getInstance().onHideInputKeyboard(this, data_list);
    }

    protected void onHouseTitle(String[] title){
        mHouseSift.updateText(title);
    }

    protected void onClassSift(String[] class_title) {
        mClassSift.updateText(class_title);
    }

    class HouseQueryListener implements View.OnClickListener, OnRefreshListener, OnMenuSiftListener, Animation.AnimationListener, TextWatcher, AdapterView.OnItemClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.select_image:
                    mClassSift.showMenu();
                    break;
                case R.id.house_title_layout:
                    mHouseSift.showMenu();
                    break;
                case R.id.search_layout:
                    onShowTopAnimation();
                    break;
                case R.id.cancel_text:
                    onGoneSearchLayout();
                    onReturnAnimation();
                    break;
                case R.id.comparator_image:
                    mMenuComparator.showMenu();
                    break;
            }

        }

        @Override
        public void OnSiftMenuSeletcted(String menuTag, int luConfigTag) {

            // Each tag matches the one given to the MenuSift built in init. The chosen index goes
            // to the matching logic method.
            if(menuTag.equals("title")){
                mLogic.onSiftTitle(luConfigTag);
            } else if(menuTag.equals("sort")){
                mLogic.onSiftClass(luConfigTag);
            } else if(menuTag.equals("comparator")){
                mLogic.onComparatorMenu(luConfigTag);
            }

        }

        @Override
        public void OnSiftMenuSearchSeletcted(String menuTag, int luConfigTag) {

        }

        @Override
        public void OnSiftMenuClose(String menuTag) {

        }

        @Override
        public void OnSiftMenuOpen(String menuTag) {

        }

        @Override
        public void onHeadLoading() {

            mLogic.onHeadLoading();

        }

        @Override
        public void onFootLoading() {

        }

        @Override
        public boolean isHeaderLock() {
            // Returns the fixed value true, independent of any screen state.
            return true;
        }

        @Override
        public View onSetFootView() {
            return null;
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
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke re-runs the search with surrounding whitespace trimmed. For example,
            // " bolt " searches "bolt".
            mLogic.onSearchList(s.toString().trim());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The keyboard is hidden before the logic handles the tap on either list.
            hideSoftInput();
            switch (parent.getId()){
                case R.id.data_list:
                    // the list's header view takes position 0
                    mLogic.onItemClick(position - 1);
                    break;
                case R.id.search_data_list:
                    // The search list has no header, so its positions are passed unchanged.
                    mLogic.onSearchItemClick(position);
                    break;
            }

        }

    }

}
