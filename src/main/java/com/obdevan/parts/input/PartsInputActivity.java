/*
 * Runs a parts list screen with pull-to-refresh, a class filter menu and a search overlay, and
 * hands all data work to PartsInputLogic. init sends every click, refresh, menu, animation, text
 * and item event to one PartsInputListener, builds the logic and both adapters, then loads local
 * data. The logic owns the id lists that both adapters read, and it calls the protected on...
 * methods here to refresh views. Tapping the search bar slides data_layout up, and the search
 * overlay is inflated or shown only when that slide ends; cancel or Back hides it and slides the
 * list back, with isSearch tracking which state is on screen.
 */
package com.obdevan.parts.input;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class PartsInputActivity extends MyActivity {

    private RefreshListView data_list;
    private LinearLayout data_layout;
    /**
     * Placeholder for the search overlay; onShowSearchLayout inflates it at most once, and
     * search_layout is used from then on.
     */
    private ViewStub search_stub;

    /**
     * These four fields stay null until the first onShowSearchLayout inflates the stub, so methods
     * that can run before that check search_layout or the field itself for null.
     */
    private ListView search_data_list;
    private TextView search_null_text;
    private EditText search_edit;
    private View search_layout;

    private MenuSift mClassSift;


    private PartsInputAdapter mAdapter;
    private SearchAdapter mSearchAdapter;

    private PartsInputLogic mLogic;
    private PartsInputListener listener;

    /**
     * True from the start of the upward slide until onReturnAnimation; while it is true, Back
     * closes the search instead of leaving the screen.
     */
    private boolean isSearch;
    private boolean isHeadLoading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parts_input);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the edit and create screens, both started by the logic with request code 1,
        // are handled entirely by the logic and keyed on the result code.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back while searching hides the overlay and slides the list down without reaching super,
        // so the activity stays open.
        if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
            onGoneSearchLayout();
            onReturnAnimation();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        // The receiver was registered in mLogic.onInitData during init, and it is unregistered
        // before the activity is torn down.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){
        data_list = (RefreshListView) findViewById(R.id.data_list);
        // ColorDrawable(0) is fully transparent, so tapped rows show no selector highlight.
        data_list.setSelector(new ColorDrawable(0));
        search_stub = (ViewStub) findViewById(R.id.search_stub);
        data_layout = (LinearLayout) findViewById(R.id.data_layout);

        listener = new PartsInputListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.sort_image).setOnClickListener(listener);
        findViewById(R.id.search_layout).setOnClickListener(listener);
        findViewById(R.id.menu_image).setOnClickListener(listener);
        data_list.setOnRefreshListener(listener);
        data_list.setOnItemClickListener(listener);

        // The logic must exist before MenuSift, which takes its initial one-entry title array, and
        // before the adapters, which read its lists.
        mLogic = new PartsInputLogic(this);

        mClassSift = new MenuSift(this, findViewById(R.id.sort_layout), findViewById(R.id.bg_image), null, mLogic.getClassTitle(), listener, PartsInputLogic.SORT_TAG, null);

        mAdapter = new PartsInputAdapter(this, mLogic);
        mSearchAdapter = new SearchAdapter(this, mLogic);

        data_list.setAdapter(mAdapter);

        // Runs after everything else is built because it calls back into onNotifyDataSetChanged
        // and onClassSift, which need mAdapter and mClassSift; it also registers the broadcast
        // receiver.
        mLogic.onInitData();
        data_list.onRefreshHeadView();
    }

    private void showSoftInput(){
        AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
    }

    private void hideSoftInput(){
        AndroidSystem.getInstance().onHideInputKeyboard(this, search_edit);
    }

    public void onShowTopAnimation(){
        if(!isHeadLoading){
            PictureLogic pictureLogic = new PictureLogic();
            float marginDis = pictureLogic.dip2px(this, 44.0F);

            // Slides data_layout up by marginDis over 300 ms, and setFillAfter keeps it there
            // after the animation ends. The listener attached below makes onAnimationEnd open the
            // search overlay.
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -marginDis);
            animation.setDuration(300);
            animation.setFillAfter(true);
            data_layout.startAnimation(animation);
            animation.setAnimationListener(listener);

            isSearch = true;
        }
    }

    public void onReturnAnimation(){
        PictureLogic pictureLogic = new PictureLogic();
        float marginDis = pictureLogic.dip2px(this, 44.0F);

        // Reverses the upward slide. No listener is attached, so the end of this animation does
        // not reopen the overlay.
        TranslateAnimation animation = new TranslateAnimation(0, 0, -marginDis, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        data_layout.startAnimation(animation);

        isSearch = false;
    }

    private void onShowSearchLayout(){
        // A ViewStub can be inflated only once, so later calls just make the kept search_layout
        // visible again; the listeners attached at first inflation stay in place.
        if(search_layout != null){
            search_layout.setVisibility(View.VISIBLE);
        }else{
            search_layout = search_stub.inflate();
            search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
            search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
            search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
            search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);

            search_edit.addTextChangedListener(listener);
            search_layout.setOnClickListener(listener);
            search_data_list.setAdapter(mSearchAdapter);
            search_data_list.setOnItemClickListener(listener);
        }

        // An empty query clears any earlier results and hides the no-results text before the user
        // types.
        mLogic.onSearchList("");
        search_edit.requestFocus();
        showSoftInput();
    }

    protected void onShowVisibility(int visibility){
        // Does nothing until the search overlay has been inflated.
        if(search_null_text != null){
            search_null_text.setVisibility(visibility);
        }
    }

    private void onGoneSearchLayout(){
        if(search_layout != null){
            search_layout.setVisibility(View.GONE);
            // Clearing the text fires onTextChanged, which runs onSearchList with an empty string
            // and empties the search list.
            search_edit.setText("");
            search_null_text.setVisibility(View.GONE);
            hideSoftInput();
        }
    }

    protected void onNotifySearchDataSetChanged(){
        if(mSearchAdapter != null){
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    protected void onShowData(){
        // Reached only for non-empty queries. For example, a query that matches no part leaves the
        // search list with 0 items, so the no-results text is shown.
        if(mSearchAdapter.getCount() == 0){
            search_null_text.setVisibility(View.VISIBLE);
        }else{
            search_null_text.setVisibility(View.GONE);
        }
    }

    protected void onShowNullData(){
        // An empty query shows no results and no no-results message either.
        search_null_text.setVisibility(View.GONE);
    }

    protected void onRefreshComplete(){
        data_list.onRefreshComplete();
    }

    protected void onClassSift(String[] mClassTitle){
        mClassSift.updateText(mClassTitle);
    }

    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }

    /**
     * One instance handles the events of every widget on this screen; several interface callbacks
     * are left empty.
     */
    class PartsInputListener implements View.OnClickListener, OnRefreshListener, OnMenuSiftListener, Animation.AnimationListener, TextWatcher, AdapterView.OnItemClickListener{


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.cancel_text:
                    // Same steps as Back during a search, and hideSoftInput also runs inside
                    // onGoneSearchLayout.
                    onGoneSearchLayout();
                    onReturnAnimation();
                    hideSoftInput();
                    break;
                case R.id.search_layout:
                    // The overlay is not shown here; it appears from onAnimationEnd once the slide
                    // finishes.
                    onShowTopAnimation();
                    break;
                case R.id.sort_image:
                    mClassSift.showMenu();
                    break;
                case R.id.menu_image:
                    // Opens the create screen, and a created part comes back through
                    // onActivityResult.
                    mLogic.onGotCreate();
                    break;
            }
        }

        @Override
        public void onHeadLoading() {
            // A pull-down refresh sends a request for the parts id list; the refresh ends when the
            // receiver's reply reaches onRevGetWarehousePartsList.
            mLogic.onHeadLoading();
        }

        @Override
        public void onFootLoading() {

        }

        @Override
        public boolean isHeaderLock() {
            return true;
        }

        @Override
        public View onSetFootView() {
            return null;
        }

        @Override
        public void OnSiftMenuSeletcted(String menuTag, int position) {
            // Position 0 is the all-classes entry, and other positions map to the class list
            // shifted by one; see onSiftClass.
            if (menuTag.equals(PartsInputLogic.SORT_TAG)) {
                mLogic.onSiftClass(position);
            }
        }

        @Override
        public void OnSiftMenuSearchSeletcted(String menuTag, int state) {

        }

        @Override
        public void OnSiftMenuOpen(String menuTag) {

        }

        @Override
        public void OnSiftMenuClose(String menuTag) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Only the upward slide carries this listener, so this runs only after
            // onShowTopAnimation.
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
            // Trimming makes whitespace-only input behave as an empty query, which clears the
            // results.
            mLogic.onSearchList(s.toString().trim());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            switch (arg0.getId()){
                case R.id.data_list:
                    // the refresh list counts its header view as the first row
                    mLogic.onItemClick(arg2 - 1);
                    break;
                case R.id.search_data_list:
                    // The search list has no header, so its positions index mSearchList directly.
                    mLogic.onSearchItemClick(arg2);
                    break;
            }
        }
    }
}
