/*
 * Screen listing visits under three tabs, with a date-range menu, a sort menu and a sliding search
 * panel. One VisitListener instance receives every click, refresh, menu, animation and text
 * callback and forwards it to VisitLogic. The logic then calls back into the onShow and onNotify
 * methods to update the counters and lists. Opening search is a two-step sequence: data_layout
 * first slides up, and only when that animation ends is the search panel inflated or shown. Cancel
 * or back hides the panel and slides the layout back down. init must create the logic before the
 * adapter and menus, because those read from it at construction.
 */
package com.lanvelin.order.visit;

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

public class VisitActivity extends MyTranslucentActivity {

    private VisitLogic mLogic;
    private VisitAdapter mAdapter;
    private VisitSearchAdapter mSearchAdapter;
    private VisitListener listener;

    private TextView date_text, unvisit_text, opinion_text, not_opinion_text, search_null_text;
    private ImageView unvisit_image, opinion_image, not_opinion_image, last_image, next_image;
    private LinearLayout data_not_layout;
    private RefreshListView data_list;
    private View data_layout, search_data_layout;
    /**
     * Inflated only the first time search opens. search_data_layout stays null until then and
     * serves as the marker that inflation happened.
     */
    private ViewStub search_stub;
    private EditText search_edit;
    private ListView search_data_list;
    private ReportDateMenu mReportDateMenu;
    private MenuSift mMenuSift;
    /**
     * Set when the slide-up starts and cleared when the slide-back starts. The back key reads it
     * to decide whether to close search or leave the screen.
     */
    private boolean isSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While searching, back closes the panel and slides the list back. It returns without
        // calling super, so the activity stays open.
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
        // Result codes are interpreted by the logic, not by the activity.
        mLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The logic unregisters its receiver here, while the activity is still valid.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {
        onInitStatus();
        date_text = (TextView) findViewById(R.id.date_text);
        last_image = (ImageView) findViewById(R.id.last_image);
        next_image = (ImageView) findViewById(R.id.next_image);
        data_list = (RefreshListView) findViewById(R.id.data_list);
        data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
        data_not_layout = (LinearLayout) findViewById(R.id.data_not_layout);
        unvisit_text = (TextView) findViewById(R.id.unvisit_text);
        // The three counter labels are drawn with fake bold on their paint, not with a bold
        // typeface.
        unvisit_text.getPaint().setFakeBoldText(true);
        unvisit_image = (ImageView) findViewById(R.id.unvisit_image);
        opinion_text = (TextView) findViewById(R.id.opinion_text);
        opinion_text.getPaint().setFakeBoldText(true);
        opinion_image = (ImageView) findViewById(R.id.opinion_image);
        not_opinion_text = (TextView) findViewById(R.id.not_opinion_text);
        not_opinion_text.getPaint().setFakeBoldText(true);
        not_opinion_image = (ImageView) findViewById(R.id.not_opinion_image);
        data_layout = findViewById(R.id.data_layout);
        search_stub = (ViewStub) findViewById(R.id.search_stub);

        // A single listener serves every view, list, menu and text field on the screen and
        // dispatches on view id or tag.
        listener = new VisitListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.title_w_layout).setOnClickListener(listener);
        findViewById(R.id.unvisit_layout).setOnClickListener(listener);
        findViewById(R.id.opinion_layout).setOnClickListener(listener);
        findViewById(R.id.not_opinion_layout).setOnClickListener(listener);
        findViewById(R.id.date_layout).setOnClickListener(listener);
        findViewById(R.id.sort_image).setOnClickListener(listener);
        findViewById(R.id.search_layout).setOnClickListener(listener);
        last_image.setOnClickListener(listener);
        next_image.setOnClickListener(listener);
        data_list.setOnRefreshListener(listener);
        data_list.setOnItemClickListener(listener);

        View bg_layout = findViewById(R.id.title_layout);
        ImageView bg_image = (ImageView) findViewById(R.id.bg_image);

        // The logic is built before the adapter and MenuSift because both read from it: the
        // adapter for rows, and the menu for getClassTitle.
        mLogic = new VisitLogic(this);
        mAdapter = new VisitAdapter(this, mLogic);
        data_list.setAdapter(mAdapter);

        // The "sort" tag is how OnSiftMenuSeletcted recognises this menu's selections.
        mMenuSift = new MenuSift(this, findViewById(R.id.title_layout),
                findViewById(R.id.sort_bg_image), null, mLogic.getClassTitle(), listener,
                "sort", null);

        mReportDateMenu = new ReportDateMenu(this, bg_layout, bg_image, listener);
        mReportDateMenu.onShowDate();
        // Logic setup runs after both menus exist, since the logic may call back into onReportDate
        // and onClassSift.
        mLogic.onInitData();

        // Starts a header refresh on the list once everything is wired up.
        data_list.onRefreshHeadView();
    }

    protected void onShowUnder(String under) {
        unvisit_text.setText(under);
    }

    protected void onShowOpinion(String visit) {
        opinion_text.setText(visit);
    }

    protected void onShowNotOpinion(String feed) {
        not_opinion_text.setText(feed);
    }

    protected void onShowDate(String date) {
        date_text.setText(date);
    }

    /**
     * The empty-state layout is shown whenever the adapter reports zero rows after a change.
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

    protected void onReportDate(int report_type) {
        mReportDateMenu.onReportDate(report_type);
    }

    protected void onShowType(int type) {
        // Clears all three markers first, so exactly one is visible for types 0 to 2 and none for
        // any other value.
        unvisit_image.setVisibility(View.GONE);
        opinion_image.setVisibility(View.GONE);
        not_opinion_image.setVisibility(View.GONE);

        switch (type) {
            case 0:
                unvisit_image.setVisibility(View.VISIBLE);
                break;
            case 1:
                opinion_image.setVisibility(View.VISIBLE);
                break;
            case 2:
                not_opinion_image.setVisibility(View.VISIBLE);
                break;
        }

    }

    protected void onClassSift(String[] mTitle) {
        mMenuSift.updateText(mTitle);
    }

    private void onShowTopAnimation() {
        float w = 0;
        float w1 = 0;
        float h = 0;
        float h1 = 0;
        PictureLogic mPictureLogic = new PictureLogic();
        // Converts 44 dp to pixels for this display and uses it as a negative Y offset, so the
        // layout moves up by that height.
        h = -mPictureLogic.dip2px(this, 44);
        Animation show_animation = new TranslateAnimation(w, w1, h1, h);
        show_animation.setDuration(300);
        // Fill-after keeps the layout at its moved position once the 300 ms animation ends.
        show_animation.setFillAfter(true);
        data_layout.startAnimation(show_animation);
        // This is the only animation given the listener, so its end is what opens the search panel
        // through onAnimationEnd.
        show_animation.setAnimationListener(listener);
        isSearch = true;
    }

    public void onReturnAnimation() {
        float w = 0;
        float w1 = 0;
        float h = 0;
        float h1 = 0;
        PictureLogic mPictureLogic = new PictureLogic();
        h = -mPictureLogic.dip2px(this, 44);
        // Runs from -44 dp back to 0, reversing the slide-up. It has no listener, so nothing runs
        // when it ends.
        Animation un_show_animation = new TranslateAnimation(w, w1, h, h1);
        un_show_animation.setDuration(300);
        un_show_animation.setFillAfter(true);
        data_layout.startAnimation(un_show_animation);
        isSearch = false;
    }

    private void onShowSearchLayout() {
        // Later openings only make the existing panel visible again.
        if (search_data_layout != null) {
            search_data_layout.setVisibility(View.VISIBLE);
        } else {
            search_data_layout = search_stub.inflate();
            View image = search_data_layout.findViewById(R.id.search_status_bar_image);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image
                    .getLayoutParams();
            // The spacer at the top of the panel takes the height returned by onGetStatus.
            layoutParams.height = super.onGetStatus();
            image.setLayoutParams(layoutParams);
            image.setVisibility(View.VISIBLE);
            search_data_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
            search_edit = (EditText) search_data_layout.findViewById(R.id.search_edit);
            search_data_list = (ListView) search_data_layout.findViewById(R.id.search_data_list);
            search_null_text = (TextView) search_data_layout.findViewById(R.id.search_null_text);
            search_edit.addTextChangedListener(listener);
            search_data_layout.setOnClickListener(listener);

            search_data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
            mSearchAdapter = new VisitSearchAdapter(this, mLogic);
            search_data_list.setAdapter(mSearchAdapter);
            search_data_list.setOnItemClickListener(listener);
        }
        // Each opening runs a search with empty text to fill the list, then focuses the field and
        // raises the keyboard.
        mLogic.onSearchList("");
        search_edit.requestFocus();
        showSoftInput();
    }

    private void onGoneSearchLayout() {
        // Does nothing if search was never opened, because none of these views exist yet.
        if (search_data_layout != null) {
            search_data_layout.setVisibility(View.GONE);
            // Clearing the text resets the field for the next opening, and the empty-result label
            // is hidden along with the panel.
            search_edit.setText("");
            search_null_text.setVisibility(View.GONE);
            hideSoftInput();
        }
    }

    /**
     * Called only after search has been opened, since mSearchAdapter is created during inflation.
     * A zero count shows the empty-result label.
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

    protected void hideSoftInput() {
        // The keyboard is hidden using data_list's window, which exists whether or not search has
        // been inflated.
        AndroidSystem.getInstance().onHideInputKeyboard(this, data_list);
    }

    class VisitListener implements View.OnClickListener, OnRefreshListener,
            AdapterView.OnItemClickListener, ReportDateMenu.OnReportDateListener, OnMenuSiftListener,
            Animation.AnimationListener, TextWatcher {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.back_image:
				VisitActivity.this.finish();
				break;
	        case R.id.title_w_layout:
	        	mLogic.onGotExplain();
	        	break;
			case R.id.unvisit_layout:
				// Each tab updates the logic's type first, then moves the marker under the chosen
				// counter.
				mLogic.onShowType(0);
				onShowType(0);
				break;
			case R.id.opinion_layout:
				mLogic.onShowType(1);
				onShowType(1);
				break;
			case R.id.not_opinion_layout:
				mLogic.onShowType(2);
				onShowType(2);
				break;
			case R.id.date_layout:
				mReportDateMenu.showMenu();
				break;
			case R.id.sort_image:
				// The menu opens with the logic's current index preselected.
				mMenuSift.showMenu(mLogic.getIndex());
				break;
			case R.id.last_image:
				mReportDateMenu.onSetLast();
				break;
			case R.id.next_image:
				mReportDateMenu.onSetNext();
				break;
			case R.id.search_layout:
				// Only starts the slide-up; the search panel itself appears when that animation
				// ends.
				onShowTopAnimation();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				break;
			}

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Any row tap first dismisses the keyboard, whichever list it came from.
			hideSoftInput();
			switch (parent.getId()) {
			case R.id.data_list:
				// The list's positions are shifted down by one before reaching the logic, so
				// position 1 arrives as index 0.
				mLogic.onItemClick(position - 1);
				break;
			case R.id.search_data_list:
				mLogic.onSearchItemClick(position - 1);
				break;
			}
		}

        @Override
        public void onHeadLoading() {
            // A pull-down on the list asks the logic to reload.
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
        public void onReportDate(int type, String query_date, long stime, long etime) {
            // The date menu's choice reaches the logic with its type, label and start and end
            // times.
            mLogic.onReportDate(type, query_date, stime, etime);
        }

        @Override
        public View onSetFootView() {
            return null;
        }

        @Override
        public void OnSiftMenuClose(String TAG) {

        }

        @Override
        public void OnSiftMenuOpen(String TAG) {

        }

        @Override
        public void OnSiftMenuSeletcted(String TAG, int index) {
            // Selections from menus with any other tag are ignored.
            if (TAG.equals("sort")) {
                mLogic.onSiftMenu(index);
            }
        }

        @Override
        public void OnSiftMenuSearchSeletcted(String TAG, int index) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Fires only at the end of the slide-up, since that is the only animation given this
            // listener.
            onShowSearchLayout();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void afterTextChanged(Editable edit) {

        }

        @Override
        public void beforeTextChanged(CharSequence cha, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence cha, int start, int before, int count) {
            // search_edit is null until the panel is inflated. Searches run only while the field
            // has focus.
            if (search_edit != null && search_edit.hasFocus()) {
                mLogic.onSearchList(cha.toString());
            }
        }

       
    }
}
