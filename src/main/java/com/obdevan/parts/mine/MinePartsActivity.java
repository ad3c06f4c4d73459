package com.obdevan.parts.mine;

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
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

/**
 * 我的零件
 */
public class MinePartsActivity extends MyTranslucentActivity {

    private View data_layout, search_data_layout;
    private LinearLayout data_not_layout;
    private TextView new_text, old_text, overdraft_text, search_null_text;
    private ImageView new_image, old_image, overdraft_image;
    private ViewStub search_stub;
    private RefreshListView data_list;
    private ListView search_data_list;
    /**
     * Both menus share the same anchor views and listener. They are told apart only by the tag
     * strings "sort" and "comparator", which OnSiftMenuSeletcted switches on.
     */
    private MenuSift mMenuSift, mMenuComparator;
    private EditText search_edit;
    private MinePartsLogic mLogic;
    private MinePartsAdapter mAdapter;
    private MinePartsSearchAdapter mSearchAdapter;
    private MinePartsListener listener;
    /**
     * Set true as soon as the upward slide starts, not when the overlay appears, and set false by
     * onReturnAnimation. onKeyDown reads it so that back closes search instead of leaving the
     * screen.
     */
    private boolean isSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parts_mine);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false here consumes the back key without calling super, so the activity stays
        // open and only the search state is undone.
        if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
            onGoneSearchLayout();
            onReturnAnimation();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration done in mLogic.onInitData(); unregistering a receiver that
        // was never registered would throw, so this relies on init having completed.
        mLogic.onUnRegisterReceiver();
        hideSoftInput();

        super.onDestroy();
    }

    /**
     * mLogic must exist before the two MenuSift objects because their titles come from it. At that
     * point the class menu only holds the default "全部类型" entry, and onInitData later replaces its
     * text through onClassSift.
     */
    private void init() {
        onInitStatus();

        data_layout = findViewById(R.id.data_layout);
        new_text = (TextView) findViewById(R.id.new_text);
        new_text.getPaint().setFakeBoldText(true);
        new_image = (ImageView) findViewById(R.id.new_image);
        old_text = (TextView) findViewById(R.id.old_text);
        old_text.getPaint().setFakeBoldText(true);
        old_image = (ImageView) findViewById(R.id.old_image);
        overdraft_text = (TextView) findViewById(R.id.overdraft_text);
        overdraft_text.getPaint().setFakeBoldText(true);
        overdraft_image = (ImageView) findViewById(R.id.overdraft_image);
        data_not_layout = (LinearLayout) findViewById(R.id.data_not_layout);

        data_list = (RefreshListView) findViewById(R.id.data_list);
        data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        search_stub = (ViewStub) findViewById(R.id.search_stub);

        listener = new MinePartsListener();

        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.comparator_image).setOnClickListener(listener);
        findViewById(R.id.select_image).setOnClickListener(listener);
        findViewById(R.id.new_layout).setOnClickListener(listener);
        findViewById(R.id.old_layout).setOnClickListener(listener);
        findViewById(R.id.overdraft_layout).setOnClickListener(listener);
        findViewById(R.id.search_layout).setOnClickListener(listener);

        data_list.setOnRefreshListener(listener);
        data_list.setOnItemClickListener(listener);
        View mView = findViewById(R.id.title_layout);
        ImageView mImageView = (ImageView) findViewById(R.id.bg_image);

        mLogic = new MinePartsLogic(this);
        mMenuSift = new MenuSift(this, mView, mImageView, null, mLogic.getClassTitle(), listener, "sort", null);
        mMenuComparator = new MenuSift(this, mView, mImageView, null, mLogic.getComparatorTitle(), listener, "comparator", null);

        mAdapter = new MinePartsAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);

        // Passing -1 matches no case in onShowType, so all three selection marker images start
        // hidden.
        onShowType(-1);
        // Loads categories and parts from the local database and shows them first, before the
        // refresh header runs.
        mLogic.onInitData();
        data_list.onRefreshHeadView();
    }

    protected void onShowNew(String val) {
        new_text.setText(val);
    }

    protected void onShowOld(String val) {
        old_text.setText(val);
    }

    protected void onShowOverdraft(String val) {
        overdraft_text.setText(val);
    }

    /**
     * Every marker is hidden first, so at most one is visible afterwards: 0 shows new, 1 shows
     * old, 2 shows overdraft, and any other value shows none.
     */
    protected void onShowType(int type) {
        new_image.setVisibility(View.GONE);
        old_image.setVisibility(View.GONE);
        overdraft_image.setVisibility(View.GONE);

        switch (type) {
            case 0:
                new_image.setVisibility(View.VISIBLE);
                break;
            case 1:
                old_image.setVisibility(View.VISIBLE);
                break;
            case 2:
                overdraft_image.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The empty-state layout follows the adapter count, which mirrors the logic's filtered list. A
     * category with no input parts shows data_not_layout.
     */
    protected void onNotifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getCount() == 0) {
            data_not_layout.setVisibility(View.VISIBLE);
        } else {
            data_not_layout.setVisibility(View.GONE);
        }
    }

    protected void onRefreshComplete() {
        data_list.onRefreshComplete();
    }

    /**
     * Moves data_layout up by 44dp, converted to pixels, over 300 ms. fillAfter keeps it in the
     * moved position. The listener's onAnimationEnd then opens the search overlay, so the overlay
     * only appears once the slide finishes.
     */
    private void onShowTopAnimation() {
        PictureLogic mLogic = new PictureLogic();
        Animation mAnimation = new TranslateAnimation(0, 0, 0, -mLogic.dip2px(this, 44f));
        mAnimation.setDuration(300);
        mAnimation.setFillAfter(true);
        data_layout.startAnimation(mAnimation);
        mAnimation.setAnimationListener(listener);
        isSearch = true;
    }

    /**
     * This is the reverse slide from -44dp back to 0. No listener is attached, so its end triggers
     * nothing.
     */
    public void onReturnAnimation() {
        PictureLogic mLogic = new PictureLogic();
        Animation mAnimation = new TranslateAnimation(0, 0, -mLogic.dip2px(this, 44f), 0);
        mAnimation.setDuration(300);
        mAnimation.setFillAfter(true);
        data_layout.startAnimation(mAnimation);
        isSearch = false;
    }

    /**
     * The ViewStub is inflated only on the first call; later calls just make the existing view
     * visible. search_edit, search_data_list and search_null_text stay null until that first
     * inflation.
     */
    private void onShowSearchLayout() {
        if (search_data_layout != null) {
            search_data_layout.setVisibility(View.VISIBLE);

        } else {
            search_data_layout = search_stub.inflate();
            View mStatusView = search_data_layout.findViewById(R.id.search_status_bar_image);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mStatusView.getLayoutParams();
            // The status bar spacer is sized to onGetStatus() so the overlay's content starts
            // below the translucent status bar.
            params.height = onGetStatus();
            mStatusView.setLayoutParams(params);
            mStatusView.setVisibility(View.VISIBLE);

            search_data_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
            search_edit = (EditText) search_data_layout.findViewById(R.id.search_edit);
            search_data_list = (ListView) search_data_layout.findViewById(R.id.search_data_list);
            search_null_text = (TextView) search_data_layout.findViewById(R.id.search_null_text);

            search_edit.addTextChangedListener(listener);
            search_data_layout.setOnClickListener(listener);
            search_data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));

            mSearchAdapter = new MinePartsSearchAdapter(this, mLogic);

            search_data_list.setAdapter(mSearchAdapter);
            search_data_list.setOnItemClickListener(listener);
        }

        // An empty query leaves the search list empty, so on each open the result list is cleared
        // and search_null_text is shown until the user types.
        mLogic.onSearchList("");
        search_edit.requestFocus();
        showSoftInput();
    }

    /**
     * The null check makes this a no-op when search has never been opened, for example when back
     * is pressed during the first slide.
     */
    private void onGoneSearchLayout() {
        if (search_data_layout != null) {
            search_data_layout.setVisibility(View.GONE);
            // Clearing the text fires onTextChanged, which may run one more search with an empty
            // string. That search only empties the list again.
            search_edit.setText("");
            search_null_text.setVisibility(View.GONE);
            hideSoftInput();
        }
    }

    /**
     * Like onNotifyDataSetChanged but for the overlay. Zero matches, including an empty query,
     * shows search_null_text.
     */
    protected void onNotifySearchSetChanged() {
        mSearchAdapter.notifyDataSetChanged();
        if (mSearchAdapter.getCount() == 0) {
            search_null_text.setVisibility(View.VISIBLE);
        } else {
            search_null_text.setVisibility(View.GONE);
        }
    }

    private void showSoftInput() {
        AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
    }

    /**
     * Uses data_list rather than search_edit as the anchor view, so hiding works even before the
     * search overlay exists, as in onDestroy.
     */
    protected void hideSoftInput() {
        AndroidSystem.getInstance().onHideInputKeyboard(this, data_list);
    }

    /**
     * Receives the full title array built by the logic, with "全部类型" at index 0 followed by one
     * name per category.
     */
    protected void onClassSift(String[] mClassTitle) {
        mMenuSift.updateText(mClassTitle);
    }


    /**
     * One object serves every callback type, so all UI events reach MinePartsLogic through this
     * class.
     */
    class MinePartsListener implements View.OnClickListener, Animation.AnimationListener, TextWatcher,
            AdapterView.OnItemClickListener, OnRefreshListener, OnMenuSiftListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_text:
                    onGoneSearchLayout();
                    onReturnAnimation();
                    break;
                case R.id.search_layout:
                    onShowTopAnimation();
                    break;
                case R.id.select_image:
                    // Opens the category menu with the current class_index, which is 0 for all
                    // types and i for the category at list position i-1.
                    mMenuSift.showMenu(mLogic.getIndex());
                    break;
                case R.id.comparator_image:
                    mMenuComparator.showMenu();
                    break;
                case R.id.back_image:
                    finish();
                    break;
            }
        }

        @Override
        public void OnSiftMenuClose(String menuTag) {

        }

        @Override
        public void OnSiftMenuSeletcted(String menuTag, int menuIndex) {
            if (menuTag.equals("sort")) {
                mLogic.onSiftMenu(menuIndex);
            } else if (menuTag.equals("comparator")) {
                mLogic.onComparatorMenu(menuIndex);
            }
        }

        @Override
        public void OnSiftMenuOpen(String menuTag) {

        }

        @Override
        public void OnSiftMenuSearchSeletcted(String menuTag, int search) {

        }

        /**
         * Only the upward slide registers this listener, so this runs once per search opening and
         * never for the return slide.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            onShowSearchLayout();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Searches only after the overlay exists and while the field has focus. Text changes
            // made while it is unfocused do not start a search.
            if (search_edit != null && search_edit.hasFocus()) {
                mLogic.onSearchList(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Closes the keyboard first, since either click leaves this screen for the detail
            // activity.
            hideSoftInput();
            switch (parent.getId()) {
                case R.id.data_list:
                    // the refresh list has a header row at position 0
                    mLogic.onItemClick(position - 1);
                    break;
                case R.id.search_data_list:
                    // The plain search ListView has no header, so its position maps directly to
                    // mSearchList.
                    mLogic.onSearchItemClick(position);
                    break;
            }
        }

        @Override
        public void onHeadLoading() {
            // Pulling the header only sends a request. The list updates later, when the response
            // broadcast reaches MinePartsReceiver.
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
    }
}
