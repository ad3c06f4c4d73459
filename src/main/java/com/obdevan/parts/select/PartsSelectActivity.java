/*
 * Runs a parts-picking screen with a list backed by PartsSelectAdapter, a class filter menu
 * (MenuSift), a selection menu (PartsSelectMenu), and a search panel that is inflated from a
 * ViewStub the first time it is needed. init creates PartsSelectLogic with this activity before
 * the menus and adapters, because they all take it, and it calls mLogic.onInitData only after
 * every view is wired. The protected onShow and onNotify methods update the views on request. A
 * single inner listener handles clicks, class-menu picks, the end of the slide animation and
 * search typing. Tapping the search bar slides the list up, and the search panel only appears once
 * that slide ends; back or cancel hides the panel and slides the list down again. What a select
 * tap does is left to subclasses through onClickSelect.
 */
package com.obdevan.parts.select;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.service.R;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public abstract class PartsSelectActivity extends MyActivity {

    private ListView data_list,search_data_list;

    private FrameLayout num_layout;
    private LinearLayout data_layout;
    private View search_layout;

    private TextView num_text,sum_text,select_text;
    private TextView search_null_text;
    private ImageView choice_image;

    private ViewStub search_stub;

    /**
     * Set true when the slide-up starts and false when the slide-back starts; onKeyDown reads it
     * so that back closes search instead of the screen.
     */
    private boolean isSearch;

    private MenuSift mClassSift;
    private PartsSelectMenu mSelectMenu;

    private EditText search_edit;

    private PartsSelectLogic mLogic;
    private PartsSelectAdapter mAdapter;
    private SearchAdapter mSearchAdapter;

    private PartsSelectListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parts_select);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first closes search, then an open selection menu, and only otherwise goes to the
        // default handling, which can finish the screen. The menu branch does not test keyCode, so
        // any key dismisses an open selection menu.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSearch){
            onGoneSearchLayout();
            onReturnAnimation();
        }else if(mSelectMenu.isShowMenu()){
            mSelectMenu.onDismissMenu();
        }else{
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        // mLogic is created in init, so this relies on onCreate having run to completion.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {

        data_list = (ListView)findViewById(R.id.data_list);
        // A transparent selector, so rows show no highlight when pressed.
        data_list.setSelector(new ColorDrawable(0));

        search_stub = (ViewStub)findViewById(R.id.search_stub);

        data_layout = (LinearLayout)findViewById(R.id.data_layout);

        choice_image = (ImageView)findViewById(R.id.choice_image);

        num_layout = (FrameLayout)findViewById(R.id.num_layout);

        num_text = (TextView)findViewById(R.id.num_text);
        sum_text = (TextView)findViewById(R.id.sum_text);
        select_text = (TextView)findViewById(R.id.select_text);

        sum_text.getPaint().setFakeBoldText(true);
        select_text.getPaint().setFakeBoldText(true);

        listener = new PartsSelectListener();

        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.sort_image).setOnClickListener(listener);
        findViewById(R.id.search_layout).setOnClickListener(listener);
        findViewById(R.id.bottom_layout).setOnClickListener(listener);

        select_text.setOnClickListener(listener);

        mLogic = new PartsSelectLogic(this);

        // The menu tag is "sort" and the class titles come from mLogic; a picked item reaches
        // mLogic.onSiftClass through the listener.
        mClassSift = new MenuSift(this,findViewById(R.id.sort_layout) ,
                findViewById(R.id.bg_image),null,mLogic.getClassTitle(),listener,"sort",null);

        mSelectMenu = new PartsSelectMenu(this,mLogic,findViewById(R.id.parts_select_menu));

        mAdapter = new PartsSelectAdapter(this,mLogic);
        data_list.setAdapter(mAdapter);

        mSearchAdapter = new SearchAdapter(this,mLogic);

        // Runs last, after both adapters and the menus exist, so any view callbacks it triggers
        // find them ready.
        mLogic.onInitData();
    }

    private void showSoftInput() {
        AndroidSystem.getInstance().onShowInputKeyboard(this,search_edit);
    }

    private void hideSoftInput(){
        AndroidSystem.getInstance().onHideInputKeyboard(this,search_edit);
    }

    /**
     * Moves data_layout from 0 to -44dp over 300 ms, and fillAfter keeps it there after the
     * animation ends. Only this animation carries the listener, so its end is what opens the
     * search panel.
     */
    public void onShowTopAnimation(){

        Animation mShowAction = new TranslateAnimation(Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,0,Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,- new PictureLogic().dip2px(this,44));
        mShowAction.setDuration(300);
        mShowAction.setFillAfter(true);
        data_layout.startAnimation(mShowAction);
        // This is attached after startAnimation but still takes effect, because the animation runs
        // on later frames.
        mShowAction.setAnimationListener(listener);
        isSearch = true;
    }

    /**
     * The reverse of onShowTopAnimation, from -44dp back to 0. It has no listener, so the search
     * panel is not reopened.
     */
    public void onReturnAnimation(){

        Animation mShowAction = new TranslateAnimation(Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,0,Animation.ABSOLUTE,- new PictureLogic().dip2px(this,44),
                Animation.ABSOLUTE,0);
        mShowAction.setDuration(300);
        mShowAction.setFillAfter(true);
        data_layout.startAnimation(mShowAction);
        isSearch = false;
    }


    /**
     * A ViewStub can inflate only once, so the first call inflates it and wires the cancel button,
     * the text watcher and the search adapter, and later calls only make the panel visible again.
     */
    private void onShowSearchLayout(){

        if (search_layout != null){
            search_layout.setVisibility(View.VISIBLE);
        }else{
            search_layout = search_stub.inflate();
            search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);

            search_edit = (EditText)search_layout.findViewById(R.id.search_edit);
            search_data_list = (ListView)search_layout.findViewById(R.id.search_data_list);
            search_null_text = (TextView)search_layout.findViewById(R.id.search_null_text);

            search_edit.addTextChangedListener(listener);
            search_layout.setOnClickListener(listener);
            search_data_list.setAdapter(mSearchAdapter);
        }
        // Runs an empty search so the panel opens with the results for an empty query, not those
        // of the last session.
        mLogic.onSearchList("");
        search_edit.requestFocus();
        showSoftInput();
    }


    /**
     * Guarded because search_null_text exists only after the search panel has been inflated.
     */
    protected void onShowVisibility(int visibility){
        if (search_null_text != null){
            search_null_text.setVisibility(visibility);
        }
    }

    private void onGoneSearchLayout(){
        if (search_layout != null) {
            search_layout.setVisibility(View.GONE);
            // The watcher is still attached, so clearing the text also runs
            // mLogic.onSearchList("").
            search_edit.setText("");
            search_null_text.setVisibility(View.GONE);
            hideSoftInput();
        }
    }

    protected void onNotifySearchDataSetChanged(){
        if (mSearchAdapter != null)
            mSearchAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the empty-results text when the search adapter has no rows. Unlike onShowVisibility
     * there is no null guard, so the panel must already be inflated.
     */
    protected void onShowData(){
        if (mSearchAdapter.getCount() == 0){
            search_null_text.setVisibility(View.VISIBLE);
        }else{
            search_null_text.setVisibility(View.GONE);
        }
    }

    protected void onShowNullData(){
        search_null_text.setVisibility(View.GONE);
    }

    /**
     * The selection menu is refreshed as well as the list, so both reflect the same counts.
     */
    protected void onNotifyDataSetChanged(){

        mAdapter.notifyDataSetChanged();

        mSelectMenu.onNotifyDataSetChanged();
    }

    protected void onNotifyMenuSetChanged(){
        mSelectMenu.onNotifyDataSetChanged();
    }

    protected void onClassSift(String[] mClassTitle){
        mClassSift.updateText(mClassTitle);
    }

    protected void onShowImage(int imageId){
        choice_image.setImageResource(imageId);
    }

    /**
     * Hides the badge at zero; for example, num 3 shows the badge with "3".
     */
    protected void onShowNum(int num){
        if (num == 0){
            num_layout.setVisibility(View.GONE);
        }else{
            num_layout.setVisibility(View.VISIBLE);
            num_text.setText(""+num);
        }
    }

    protected void onShowSum(String text){
        sum_text.setText(text);
    }


    protected void onShowBackground(int color){
        select_text.setBackgroundColor(color);
    }


    protected void onShowMenu(){

        mSelectMenu.onShowMenu();

    }

    /**
     * Called when mLogic handles a tap on select_text; subclasses decide what to do with the
     * current selection.
     */
    protected abstract void onClickSelect(SelectItem mSelectItem);

    /**
     * A single instance serves every click, the class menu, the slide-up animation and the search
     * field's text watcher.
     */
    class PartsSelectListener implements
            View.OnClickListener,OnMenuSiftListener,
            Animation.AnimationListener,TextWatcher{

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.sort_image:
                    mClassSift.showMenu();
                    break;
                case R.id.select_text:
                    mLogic.onClickSelect();
                    break;
                // Only starts the slide; the search panel itself opens in onAnimationEnd.
                case R.id.search_layout:

                    onShowTopAnimation();
                    break;
                case R.id.cancel_text:

                    onGoneSearchLayout();
                    onReturnAnimation();
                    hideSoftInput();
                    break;
                case R.id.bottom_layout:
                    mLogic.onClickBottom();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void OnSiftMenuClose(String menuTag) {

        }

        @Override
        public void OnSiftMenuOpen(String menuTag) {

        }

        @Override
        public void OnSiftMenuSeletcted(String menuTag, int item) {
            mLogic.onSiftClass(item);
        }

        @Override
        public void OnSiftMenuSearchSeletcted(String menuTag,
                                              int index) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // Only the slide-up animation has this listener, so this runs once the list has
            // finished moving up.
            onShowSearchLayout();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Searches on every keystroke using the trimmed text; for example, " bolt " searches
            // for "bolt".
            mLogic.onSearchList(s.toString().trim());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
