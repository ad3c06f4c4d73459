/*
 * Base screen for choosing a contact. Contacts are shown grouped by initial in an expandable list
 * with a letter index bar, and a search panel slides in over it. One inner listener receives all
 * events and forwards them to a CttSelectLogic. The logic calls back into the protected methods
 * here to refresh the lists, toggle the empty-state texts and end pull-to-refresh. The search
 * panel is inflated from a stub the first time the list layout finishes sliding up. Subclasses
 * decide what happens with the chosen contact through onSelect.
 */
package com.obdevan.ctt.select;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.IndexLabView;
import com.quadalix.view.list.IphoneTreeView;
import com.quadalix.view.list.OnRefreshListener;
import com.obdevan.ctt.CttItem;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public abstract class CttSelectActivity extends MyActivity {

    private TextView data_not_text;
    private IphoneTreeView data_list;
    private IndexLabView index_lab;
    private LinearLayout data_layout;
    private ViewStub search_stub;
    /**
     * Overlay label added directly to the window manager. It is neither focusable nor touchable,
     * so touches pass through it.
     */
    private TextView windLayout;

    /**
     * True from the start of the upward slide until the panel closes. While it is true, Back
     * closes the search instead of the screen.
     */
    private boolean isSearch;
    /**
     * Set while a pull-to-refresh runs. It blocks opening the search until onRefreshComplete
     * clears it.
     */
    private boolean isHeadLoading;

    /**
     * These stay null until the search stub is first inflated, which is why the methods that touch
     * them check for null first.
     */
    private View search_layout;
    private TextView search_null_text;
    private EditText search_edit;
    private ListView search_data_list;

    private CttSelectLogic mLogic;
    private CttSelectAdapter mAdapter;
    private CttSelectSearchAdapter mSearchAdapter;

    private CttSelectListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctt_select);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while searching hides the panel and slides the list back down. Returning false
        // keeps the activity open.
        if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
            onGoneSearchLayout();
            onReturnAnimation();
            return false;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onInitData and the overlay added in init are both undone
        // here, before the superclass teardown.
        mLogic.onUnRegisterReceiver();
        getWindowManager().removeView(windLayout);
        super.onDestroy();
    }

    private void init(){
        data_list = (IphoneTreeView) findViewById(R.id.data_list);
        // A fully transparent selector hides the default pressed highlight.
        data_list.setSelector(new ColorDrawable(0));
        View groupView = View.inflate(this, R.layout.list_module_group, null);
        data_list.setTitleView(groupView);
        data_list.setGroupIndicator(null);

        data_not_text = (TextView) findViewById(R.id.data_not_text);
        index_lab = (IndexLabView) findViewById(R.id.index_lab);
        search_stub = (ViewStub) findViewById(R.id.search_stub);
        data_layout = (LinearLayout) findViewById(R.id.data_layout);

        TextView search_text = (TextView) findViewById(R.id.search_text);
        search_text.setText("搜索姓名&手机号");
        windLayout = (TextView) View.inflate(this, R.layout.smallwindow, null);
        android.view.WindowManager.LayoutParams params =
                new android.view.WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);
        // The overlay is added once per creation, and onDestroy removes it.
        getWindowManager().addView(windLayout, params);

        listener = new CttSelectListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.search_layout).setOnClickListener(listener);
        index_lab.setOnIndexLabViewListener(listener);
        data_list.setOnRefreshListener(listener);
        data_list.setOnChildClickListener(listener);

        // The logic must exist before the adapter, which takes it as its data source. onInitData
        // must run before the index bar reads getInitialList, because it fills that list with A to
        // Z and #.
        mLogic = new CttSelectLogic(this);
        mAdapter = new CttSelectAdapter(this, mLogic, data_list);
        data_list.setAdapter(mAdapter);

        mLogic.onInitData();
        index_lab.onSetLabs(mLogic.getInitialList());
        data_list.onRefreshHeadView();
    }

    /**
     * Called by the logic after regrouping or a selection. Shows the empty-state text when no
     * groups exist.
     */
    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
        if(mAdapter.getGroupCount() == 0){
            data_not_text.setVisibility(View.VISIBLE);
        }else{
            data_not_text.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the logic once reply data has been regrouped. This re-enables opening the search
     * panel.
     */
    protected void onRefreshComplete(){
        isHeadLoading = false;
        data_list.onRefreshComplete();
    }

    private void showSoftInput(){
        AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
    }

    private void hideSoftInput(){
        AndroidSystem.getInstance().onHideInputKeyboard(this, search_edit);
    }

    public abstract void onSelect(CttItem item);

    class CttSelectListener implements View.OnClickListener, OnRefreshListener, Animation.AnimationListener,
            TextWatcher, AdapterView.OnItemClickListener, IndexLabView.OnIndexLabViewListener,
            ExpandableListView.OnChildClickListener{

        @Override
        public void onHeadLoading() {
            // Marks loading so the search cannot open, then asks the logic to send its refresh
            // requests.
            isHeadLoading = true;
            mLogic.onHeadLoading();
        }

        @Override
        public View onSetFootView() {
            return null;
        }

        @Override
        public boolean isHeaderLock() {
            return true;
        }

        @Override
        public void onFootLoading() {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke re-runs the search over the whole contact list.
            mLogic.onSearchList(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * Shows the touched letter in the overlay and scrolls to that group if the letter has one.
         */
        @Override
        public void onSelected(View v, String label, int index) {
            if (v.getId() == R.id.index_lab) {
                windLayout.setVisibility(View.VISIBLE);
                windLayout.setText(label);
                mLogic.onSelected(label);
            }
        }

        @Override
        public void onCancel(View v) {
            if (v.getId() == R.id.index_lab) {
                windLayout.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Order matters here. The logic reads the result at this position before
            // onGoneSearchLayout clears the text, and clearing the text empties the search list.
            if(parent.getId() == R.id.search_data_list){
                mLogic.onSearchItemClick(position);
                onGoneSearchLayout();
                onReturnAnimation();
                hideSoftInput();
            }
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The search panel appears only after the list has finished sliding up.
            onShowSearchLayout();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.search_layout:
                    onShowTopAnimation();
                    break;
                // This id belongs to the inflated search panel, so this case can only fire once
                // that panel exists.
                case R.id.cancel_text:
                    onGoneSearchLayout();
                    onReturnAnimation();
                    hideSoftInput();
                    break;
            }
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            mLogic.onChildClick(groupPosition, childPosition);
            // Returning true marks the click as handled.
            return true;
        }
    }

    /**
     * Slides the list layout up by 44 dp over 300 ms and keeps it there. It does nothing while a
     * refresh is running. When the slide ends, onAnimationEnd shows the search panel.
     */
    public void onShowTopAnimation(){
        if(!isHeadLoading){
            TranslateAnimation myAnimationAlpha = new TranslateAnimation(0.0f, 0.0f, 0.0f, - new PictureLogic().dip2px(this, 44));
            myAnimationAlpha.setDuration(300);
            myAnimationAlpha.setFillAfter(true);
            data_layout.startAnimation(myAnimationAlpha);
            myAnimationAlpha.setAnimationListener(listener);
            isSearch  = true;
        }
    }

    /**
     * Reverses the slide from -44 dp back to 0 and clears isSearch. Unlike opening, it attaches no
     * listener and makes no loading check.
     */
    public void onReturnAnimation() {
        TranslateAnimation myAnimationAlpha = new TranslateAnimation(0.0f, 0.0f, - new PictureLogic().dip2px(this, 44), 0.0f);
        myAnimationAlpha.setDuration(300);
        myAnimationAlpha.setFillAfter(true);
        data_layout.startAnimation(myAnimationAlpha);
        isSearch  = false;
    }

    /**
     * The first call inflates the stub and wires its views, and later calls only show the panel.
     * Either way the search restarts with an empty query, which hides the no-result text, and then
     * the field takes focus and the keyboard opens.
     */
    private void onShowSearchLayout(){
        if(search_layout != null){
            search_layout.setVisibility(View.VISIBLE);
        }else{
            search_layout = search_stub.inflate();
            search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
            search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
            search_edit.setHint("搜索姓名&手机号");
            search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
            search_data_list.setSelector(new ColorDrawable(0));
            search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
            search_edit.addTextChangedListener(listener);
            search_layout.setOnClickListener(listener);
            mSearchAdapter = new CttSelectSearchAdapter(this, mLogic);
            search_data_list.setAdapter(mSearchAdapter);
            search_data_list.setOnItemClickListener(listener);
        }
        mLogic.onSearchList("");
        search_edit.requestFocus();
        showSoftInput();
    }

    /**
     * search_null_text is null before the panel is first inflated, so calls from the logic do
     * nothing until then.
     */
    protected void onShowVisibility(int visibility){
        if(search_null_text != null){
            search_null_text.setVisibility(visibility);
        }
    }

    private void onGoneSearchLayout(){
        if(search_layout != null){
            search_layout.setVisibility(View.GONE);
            // Clearing the text fires onTextChanged, which empties the search results through the
            // logic.
            search_edit.setText("");
            search_null_text.setVisibility(View.GONE);
            hideSoftInput();
        }
    }

    /**
     * The search adapter does not exist until the panel is first shown.
     */
    protected void onNotifySearchDataSetChanged(){
        if(mSearchAdapter != null){
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The position is the label's index in the CttData initial list.
     */
    protected void onSetSelectedGroup(int position){
        data_list.setSelectedGroup(position);
    }
}
