/*
 * Base screen for picking users from a department tree; subclasses implement onSelectedUserList to
 * receive the chosen ids. It owns the views and passes every click, row tap and search keystroke
 * to a UserSelectLogic made in init. That logic calls back into the protected onNotify/onShow
 * methods to refresh the department list, the selected-user strip and the search results. Search
 * mode slides the header up 44dp and, once that ends, shows a search panel inflated lazily from a
 * ViewStub; Back or Cancel reverses both. The logic registers a receiver in init and unregisters
 * it in onDestroy.
 */
package com.quadalix.cn.user.select;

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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public abstract class UserSelectActivity extends MyActivity {

    private UserSelectLogic mLogic;
    private UserSelectAdapter adapter;
    private MyListener listener;
    private UserSelectSearchAdapter searchAdapter;
    private SelectedAdapter userAdapter;

    private TextView group_tilte_text, create_group_text,search_null_text;
    private LinearLayout create_group_layout, group_layout, pic_data_layout;

    private ListView depart_data_list, search_list;
    private GridView pic_data_grid;
    private View pic_data;


    private EditText search_edit;
    private View searchView;

    /**
     * Set when the slide-up animation starts and cleared by the return animation, so Back leaves
     * search mode instead of the screen.
     */
    private boolean isSearch;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
            onGoneSearchLayout();
            onReturnAnimation();
            // super is skipped, so Back closes the search panel without finishing the activity.
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Pairs with onRegisterReceiver in init; it runs before super so the logic stops listening
        // while the activity is still intact.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init(){
        listener = new MyListener();

        group_tilte_text = (TextView) findViewById(R.id.group_tilte_text);
        create_group_text = (TextView) findViewById(R.id.create_group_text);

        create_group_layout = (LinearLayout) findViewById(R.id.create_group_layout);
        group_layout = (LinearLayout) findViewById(R.id.group_layout);

        depart_data_list = (ListView) findViewById(R.id.depart_data_list);

        pic_data = findViewById(R.id.gallery_pic_data_include);
        pic_data_grid = (GridView) pic_data.findViewById(R.id.pic_data_grid);
        pic_data_layout = (LinearLayout) pic_data.findViewById(R.id.pic_data_layout);

        // The logic is built after the views are found and before the adapters, because both
        // adapters read its tree data.
        mLogic = new UserSelectLogic(this);

        adapter = new UserSelectAdapter(this,mLogic);
        depart_data_list.setAdapter(adapter);
        depart_data_list.setOnItemClickListener(listener);

        findViewById(R.id.back_image).setOnClickListener(listener);
        create_group_text.setOnClickListener(listener);
        findViewById(R.id.search_layout).setOnClickListener(listener);

        userAdapter = new SelectedAdapter(this,mLogic,pic_data_grid);

        // A transparent selector removes the default highlight when a strip cell is tapped.
        pic_data_grid.setSelector(new ColorDrawable(0));
        pic_data_grid.setAdapter(userAdapter);
        pic_data_grid.setOnItemClickListener(listener);
        // Starting column count only; onNotifyDataSetAddChanged replaces it with the selection
        // count.
        pic_data_grid.setNumColumns(10);

        // Order is register, then load the data, then build the group header row. addGroupView
        // gets the shared listener, whose group_name_text case reads each view's tag.
        mLogic.onRegisterReceiver();
        mLogic.initData();
        mLogic.addGroupView(group_layout, listener);

    }

    /**
     * One listener serves clicks, the header animation, search text and item taps on all three
     * adapter views, and dispatches by view id.
     */
    class MyListener implements View.OnClickListener, Animation.AnimationListener,
            TextWatcher, AdapterView.OnItemClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_image:
                    finish(); break;
                case R.id.create_group_text:
                    mLogic.onClickCreate();
                    break;
                case R.id.group_name_text:
                    // Relies on the view built by addGroupView carrying a non-null tag; its string
                    // form is handed to the logic.
                    mLogic.onClickGroupView(v.getTag().toString());
                    break;
                case R.id.search_layout:
                    onShowTopAnimation();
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
            // The panel appears only after the slide-up finishes. onReturnAnimation attaches no
            // listener, so its end does not reopen the panel.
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

            // Filtering runs only while the search field has focus; text changes made without
            // focus are ignored.
            if(search_edit.hasFocus()){
                mLogic.onSearchList(s.toString());
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

            // Dispatch is by the id of the adapter view, and position is relative to that view's
            // own adapter.
            switch (arg0.getId()){
                case R.id.depart_data_list:
                    mLogic.onItemClick(position); break;
                case R.id.search_data_list:
                    mLogic.onSearchItemClick(position); break;
                case R.id.pic_data_grid:
                    mLogic.onPicItemClick(position); break;

            }

        }
    }

    private void onShowTopAnimation(){

          // 44dp in pixels is the distance the header slides.
          int height = new PictureLogic().dip2px(this,44);

           // Moves the header from 0 to -height over 300 ms. fillAfter keeps it shifted after the
           // animation ends, and the listener's onAnimationEnd then shows the search panel.
           TranslateAnimation animation = new TranslateAnimation(
                   Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                   Animation.ABSOLUTE ,   0,  Animation.ABSOLUTE ,
                   -height);

           animation.setDuration(300);
           animation.setFillAfter(true);
           create_group_layout.startAnimation(animation);
           animation.setAnimationListener(listener);
         isSearch = true;
       }

    private void onReturnAnimation(){

        int height = new PictureLogic().dip2px(this,44);

        // Mirror of the slide-up: from -height back to 0, with no listener attached.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE ,  -height, Animation.ABSOLUTE, 0);

        animation.setDuration(300);
        animation.setFillAfter(true);
        create_group_layout.startAnimation(animation);

        isSearch = false;
    }

       private void onShowSearchLayout(){

           if(searchView != null){
               searchView.setVisibility(View.VISIBLE);
           }else{
               // First opening only: inflate the stub and set up its views, listeners and search
               // adapter. Later openings just make the kept view visible again.
               searchView = ((ViewStub)findViewById(R.id.search_stub)).inflate();
               searchView.findViewById(R.id.cancel_text).setOnClickListener(listener);
               search_edit = (EditText) searchView.findViewById(R.id.search_edit);
               search_list = (ListView) searchView.findViewById(R.id.search_data_list);
               search_null_text = (TextView) searchView.findViewById(R.id.search_null_text);

               search_edit.addTextChangedListener(listener);
               searchView.setOnClickListener(listener);

               searchAdapter = new UserSelectSearchAdapter(this, mLogic);
               search_list.setAdapter(searchAdapter);
               search_list.setOnItemClickListener(listener);

           }

           // Each search session starts from an empty query, then the field takes focus and the
           // keyboard opens.
           mLogic.onSearchList("");
           search_edit.requestFocus();
           showSoftInput();
        }

    /**
     * Guarded because search_null_text exists only after the search stub has been inflated.
     */
    protected void onShowVisibility(int visibility){
        if(search_null_text != null){
            search_null_text.setVisibility(visibility);
        }
    }
       private void showSoftInput(){
           AndroidSystem.getInstance().onShowInputKeyboard(this,search_edit);
       }

       private void hideSoftInput(){
           AndroidSystem.getInstance().onHideInputKeyboard(this,search_edit);
       }

       /**
        * All search fields are set together when the stub is inflated, so this one check covers
        * them. The text is cleared and the empty-result label hidden for the next session.
        */
       private void onGoneSearchLayout(){
           if(searchView != null){
               searchView.setVisibility(View.GONE);
               search_edit.setText("");
               search_null_text.setVisibility(View.GONE);
               hideSoftInput();
           }
        }


    /**
     * Implemented by subclasses to handle the list of chosen user ids.
     */
    public abstract void onSelectedUserList(ArrayList<Integer> idList);

    /**
     * The selected-user strip is visible only while at least one user is selected.
     */
    protected void onShowSelectUser(int num){

        if(num > 0){
            pic_data.setVisibility(View.VISIBLE);
        }else {
            pic_data.setVisibility(View.GONE);
        }

    }


    protected void onNotifyDataSetChanged(){
        adapter.notifyDataSetChanged();
    }

    protected void onChangedGroupView(){
        mLogic.addGroupView(group_layout, listener);
    }

    protected void onSetFirstSelection(){
        depart_data_list.setSelection(0);
    }

    /**
     * Recomputes the strip's columns and width from the selection count, then redraws it.
     */
    protected void onNotifyDataSetAddChanged(){
        userAdapter.onShowNumColumns(pic_data_layout);
    }

    public final void onShowTitle(int titleRes){
        group_tilte_text.setText(titleRes);
    }

    /**
     * searchAdapter stays null until the search panel is first inflated.
     */
    protected void onNotifySearchDataSetChanged(){

        if(searchAdapter != null){
            searchAdapter.notifyDataSetChanged();
        }

    }

}
