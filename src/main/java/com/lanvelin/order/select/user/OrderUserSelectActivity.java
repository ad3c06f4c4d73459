/*
 * Hosts the staff selection screen: a title bar, a grid of chosen users, a list or map fragment,
 * and a search panel inflated on demand. The nested listener receives click, animation, text, item
 * and dialog-cancel events and forwards most of them to OrderUserSelectLogic. That logic in turn
 * calls back into the protected and public methods here to show fragments, progress and refreshed
 * adapters. Opening search is two-step: onShowTopAnimation slides the content up, and the search
 * panel is shown only when that animation ends. Subclasses supply onClickSave to receive the
 * chosen ids.
 */
package com.lanvelin.order.select.user;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyFragmentActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public abstract class OrderUserSelectActivity extends MyFragmentActivity {

    private View data_layout;
    private View pic_data;
    private View search_layout;

    private ViewStub search_stub;

    private GridView pic_data_grid;
    private TextView title_text;
    private TextView search_null_text;
    private ImageView pattern_image;

    private ListView search_data_list;
    private LinearLayout pic_data_layout;
    private EditText search_edit;

    private UserSelectAddAdapter mAddAdapter;
    private UserListSearchAdapter mSearchAdapter;

    private OrderUserSelectListener listener;
    private OrderUserSelectLogic mLogic;

    private ProgressDialog mProgressDialog;

    /**
     * True while the search panel is open; set when the slide-up starts and cleared when the
     * slide-down starts, and it decides what the back key does.
     */
    private boolean isSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_user_select);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the search panel and slides the content down while searching, otherwise
        // closes the screen; either way the key is not passed to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(isSearch){
                onGoneSearchLayout();
                onReturnAnimation();
            }else{
                finish();
            }
            return false;
        }
        return super.onKeyDown( keyCode, event );
    }

    @Override
    protected void onDestroy() {
        // Pairs with the receiver registration made by onInitData during init.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){

        data_layout = findViewById(R.id.data_layout);

        title_text = (TextView) findViewById(R.id.title_text);

        pattern_image = (ImageView) findViewById(R.id.pattern_image);

        pic_data = findViewById(R.id.gallery_pic_data_include);

        pic_data_grid = (GridView) pic_data.findViewById(R.id.pic_data_grid);

        // A fully transparent drawable hides the default pressed highlight of grid cells.
        pic_data_grid.setSelector(new ColorDrawable(0));

        pic_data_layout = (LinearLayout) pic_data.findViewById(R.id.pic_data_layout);

        search_stub = (ViewStub) findViewById(R.id.search_stub);

        listener = new OrderUserSelectListener();

        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.submit_text).setOnClickListener(listener);
        pattern_image.setOnClickListener(listener);

        pic_data_grid.setOnItemClickListener(listener);

        // The logic is built before the adapters because they take it as an argument.
        mLogic = new OrderUserSelectLogic(this);

        // The listener doubles as the dialog's cancel callback, which just closes the dialog.
        mProgressDialog = new ProgressDialog(this,listener);

        mAddAdapter = new UserSelectAddAdapter(this,mLogic,pic_data_grid);
        pic_data_grid.setAdapter(mAddAdapter);
        pic_data_grid.setNumColumns(10);

        // Must run last: it calls back into onShowFragment, onShowPatternResource and
        // onShowProgress, which need the views, dialog and adapter assigned above.
        mLogic.onInitData();
    }

    public void onShowTitle(int resId){
        title_text.setText(resId);
    }

    public void onShowTitle(String title){
        title_text.setText(title);
    }

    protected void onShowPatternResource(int resId){
        pattern_image.setImageResource(resId);
    }

    protected void onShowProgress(){
        mProgressDialog.showDialog("",R.string.get_processing_prompt);
    }

    protected void onCancelProgress(){
        mProgressDialog.cancelDialog();
    }

    protected void onShowFragment(Fragment mShowFragment, Fragment mHideFragment) {

        FragmentTransaction mTransaction = getSupportFragmentManager().beginTransaction();
        // A fragment added earlier is only shown again, with its onResume called directly so it
        // can refresh; adding the same fragment twice would throw.
        if(!mShowFragment.isAdded()){
            mTransaction.add(R.id.activity_layout,mShowFragment);
        }else{
            mShowFragment.onResume();
        }
        // Each switch goes on the back stack, and commitAllowingStateLoss lets the commit go
        // through even after the activity state has been saved.
        mTransaction.addToBackStack(null);
        if(mHideFragment != null){
            mTransaction.hide(mHideFragment);
        }
        mTransaction.show(mShowFragment);
        mTransaction.commitAllowingStateLoss();
    }


    protected OrderUserSelectLogic getLogic(){
        return mLogic;
    }

    protected void onNotifyDataSetAddChanged(){
        mAddAdapter.onShowNumColumns(pic_data_layout);
    }

    protected void onNotifySearchDataSetChanged(){
        if(mSearchAdapter != null){
            mSearchAdapter.notifyDataSetChanged();
        }
    }

    protected void onShowVisibility(int visibility){
        // The search views exist only after the stub is inflated, so calls made before the first
        // search are ignored.
        if(search_null_text != null){
            search_null_text.setVisibility(visibility);
        }
    }

    public void onShowTopAnimation(){

        // Moves data_layout from its place to 44 dp above it, converted to pixels.
        Animation mAnimation = new TranslateAnimation(
                Animation.ABSOLUTE,
                0.0f,Animation.ABSOLUTE,
                0.0f,Animation.ABSOLUTE,
                0.0f,Animation.ABSOLUTE,
                -new PictureLogic().dip2px(OrderUserSelectActivity.this,44));
        mAnimation.setDuration(300);
        // Fill-after keeps the layout at its final offset instead of snapping back when the 300 ms
        // run ends.
        mAnimation.setFillAfter(true);
        data_layout.startAnimation(mAnimation);
        // The listener's onAnimationEnd opens the search panel, so it appears only after the slide
        // finishes.
        mAnimation.setAnimationListener(listener);
        isSearch = true;
    }

    public void onReturnAnimation(){

        // Reverse of onShowTopAnimation, from -44 dp back to 0, with no end listener since nothing
        // follows the slide down.
        Animation mAnimation = new TranslateAnimation(
                Animation.ABSOLUTE,
                0.0f,Animation.ABSOLUTE,
                0.0f,Animation.ABSOLUTE,
                -new PictureLogic().dip2px(OrderUserSelectActivity.this,44),
                Animation.ABSOLUTE,
                0.0f);
        mAnimation.setDuration(300);
        mAnimation.setFillAfter(true);
        data_layout.startAnimation(mAnimation);
        isSearch = false;
    }

    private void onGoneSearchLayout(){
        // Null until the stub is first inflated, when there is nothing to hide.
        if(search_layout != null ) {
            search_layout.setVisibility(View.GONE);
            search_edit.setText("");
            search_null_text.setVisibility(View.GONE);
            hideSoftInput();
        }
    }

    private void onShowSearchLayout(){
        // A ViewStub can be inflated only once, so later openings just make the kept panel visible
        // again and reuse the views and adapter found here.
        if(search_layout != null ){
            search_layout.setVisibility(View.VISIBLE);
        }else{
            search_layout = search_stub.inflate();
            search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
            search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
            search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
            search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);

            search_edit.addTextChangedListener(listener);
            search_layout.setOnClickListener(listener);

            search_data_list.setSelector(new ColorDrawable(0));
            mSearchAdapter = new UserListSearchAdapter(this,mLogic);
            search_data_list.setAdapter(mSearchAdapter);
            search_data_list.setOnItemClickListener(listener);
        }
        // An empty query clears any earlier results, so each opening starts with an empty list.
        mLogic.onSearchList("");
        search_edit.requestFocus();
        showSoftInput();
    }

    private void showSoftInput(){
        AndroidSystem.getInstance().onShowInputKeyboard(this,search_edit);
    }

    protected void hideSoftInput(){
        AndroidSystem.getInstance().onHideInputKeyboard(this,data_layout);
    }

    /**
     * Called from OrderUserSelectLogic.onClickSave with the ids currently in the selection list.
     */
    public abstract void onClickSave(ArrayList<Integer> selectList);

    /**
     * One object serves as the click, animation, text, item and dialog-cancel listener for the
     * views wired in init and onShowSearchLayout.
     */
    class OrderUserSelectListener implements View.OnClickListener,
            Animation.AnimationListener, TextWatcher,
            AdapterView.OnItemClickListener,
            ProgressDialog.CancelListener{

        @Override
        public void onClick(View v) {
            // Dispatch by view id; an id without a case does nothing.
            switch (v.getId()){
                case R.id.back_image:
                    finish();
                    break;
                case R.id.pattern_image:
                    mLogic.onSiftPattern();
                    break;
                case R.id.submit_text:
                    mLogic.onClickSave();
                    break;
                case R.id.cancel_text:
                    onGoneSearchLayout();
                    onReturnAnimation();
                    break;
            }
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
            // Searches only while the field has focus, so text changes made while it is unfocused
            // do not trigger a search.
            if(search_edit != null && search_edit.hasFocus()){
                mLogic.onSearchList(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The keyboard is hidden first for both lists; the parent's id then decides whether
            // the tap toggles a search result or removes a chosen user from the grid.
            hideSoftInput();
            switch (parent.getId()){
                case R.id.search_data_list:
                    mLogic.onSearchItemClick(position);
                    break;
                case R.id.pic_data_grid:
                    mLogic.onPicItemClick(position);
                    break;
            }
        }

        @Override
        public void onCancel(String tag) {
            mProgressDialog.cancelDialog();
        }
    }
}
