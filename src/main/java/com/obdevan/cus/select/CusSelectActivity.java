/*
 * An abstract activity that lets the user pick a customer from a grouped, pull-to-refresh list,
 * with a sort menu and a search overlay; subclasses implement onSelect. init wires every widget,
 * the sort menu and the slide animation to one shared CusListener, creates CusSelectLogic and the
 * list adapter, then loads data and starts a head refresh. Tapping the search bar slides
 * data_layout up, and only when that animation ends is the search overlay shown (inflated from its
 * ViewStub the first time), after which each edit re-runs the search. Back or cancel hides the
 * overlay and slides the layout down again. The protected methods redraw the lists, toggle the
 * empty texts and end the refresh state.
 */
package com.obdevan.cus.select;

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
import com.obdevan.ctt.CttItem;
import com.obdevan.cus.CusItem;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public abstract class CusSelectActivity extends MyActivity {

	private CusSelectAdapter mAdapter;
	private SearchCusAdapter mSearchAdapter;

	private MenuSift mMenuSift;

	private CusSelectLogic mLogic;

	private CusListener listener;

	private EditText search_edit;

	private LinearLayout group_layout;

	private RefreshListView data_list;

	private ListView search_data_list;

	private ViewStub search_stub;

	private LinearLayout data_layout;

	private View search_layout;

	private TextView complete_text, data_not_text, search_null_text;

	/**
	 * isSearch is true from the start of the slide-up until the slide-down and routes Back to
	 * closing search; isHeadLoading is true during a pull refresh and blocks the slide-up.
	 */
	private boolean isSearch, isHeadLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cus_select);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning false here keeps the activity open, so Back only leaves search mode.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
			onGoneSearchLayout();
			onReturnAnimation();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// mLogic is created in init, so this relies on onCreate having run.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		complete_text = (TextView) findViewById(R.id.complete_text);
		data_list = (RefreshListView) findViewById(R.id.data_list);
		data_not_text = (TextView) findViewById(R.id.data_not_text);
		// A transparent selector means tapped rows get no highlight.
		data_list.setSelector(new ColorDrawable(0));

		group_layout = (LinearLayout) findViewById(R.id.group_layout);
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);

		// One listener serves clicks, refresh, animation end, text edits, item clicks and menu
		// events, so every callback reaches the same activity state.
		listener = new CusListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		findViewById(R.id.sort_image).setOnClickListener(listener);

		complete_text.setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		data_list.setOnRefreshListener(listener);

		mLogic = new CusSelectLogic(this);

		mAdapter = new CusSelectAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);

		// The menu is tagged "sort"; OnSiftMenuSeletcted only acts on that tag.
		mMenuSift = new MenuSift(this, findViewById(R.id.sort_layout), findViewById(R.id.sort_bg_image), null,
				mLogic.getClassTitle(), listener, "sort", null);

		// Data is initialised before the header refresh is triggered, so the list already has
		// content to show.
		mLogic.onInitData();
		data_list.onRefreshHeadView();
	}

	protected void onSetVisibility(int visibility) {
		complete_text.setVisibility(visibility);
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();

		// The empty-state text follows the adapter: a count of 0 shows it, and any row hides it.
		if (mAdapter.getCount() > 0) {
			data_not_text.setVisibility(View.GONE);
		} else {
			data_not_text.setVisibility(View.VISIBLE);
		}
	}

	protected void onRefreshComplete() {
		// Clearing the flag lets the search bar's slide-up animation run again.
		isHeadLoading = false;
		data_list.onRefreshComplete();
	}

	private void showSoftInput() {
		AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
	}

	private void hideSoftInput() {
		AndroidSystem.getInstance().onHideInputKeyboard(this, search_edit);
	}

	public void onShowTopAnimation() {
		// While a head refresh is running, a tap on the search bar does nothing.
		if (!isHeadLoading) {
			// Moves data_layout from y=0 to -44dp; setFillAfter keeps it shifted once the 300 ms
			// end.
			Animation mAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -new PictureLogic().dip2px(this, 44));
			mAnimation.setDuration(300);
			mAnimation.setFillAfter(true);
			data_layout.startAnimation(mAnimation);
			// When this animation ends, onAnimationEnd opens the search overlay.
			mAnimation.setAnimationListener(listener);
			isSearch = true;
		}
	}

	public void onReturnAnimation() {
		// Mirrors the slide-up, from -44dp back to 0, with no listener, so nothing runs after it
		// finishes.
		Animation mAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, -new PictureLogic().dip2px(this, 44), Animation.ABSOLUTE, 0);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		data_layout.startAnimation(mAnimation);
		isSearch = false;
	}

	private void onShowSearchLayout() {

		// A ViewStub can be inflated only once, so later calls just show the kept view again.
		if (search_layout != null) {
			search_layout.setVisibility(View.VISIBLE);
		} else {
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_data_list.setSelector(new ColorDrawable(0));
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);

			mSearchAdapter = new SearchCusAdapter(this, mLogic);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}

		// An empty query fills the search list before the user types; then focus and the keyboard
		// go to the field.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}

	protected void onShowVisibility(int visibility) {
		// search_null_text stays null until the overlay is first inflated.
		if (search_null_text != null) {
			search_null_text.setVisibility(visibility);
		}
	}

	private void onGoneSearchLayout() {

		if (search_layout != null) {
			search_layout.setVisibility(View.GONE);
			// Clearing the text fires onTextChanged, which searches again with "", so reopening
			// starts from a reset list.
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}

	protected void onNotifySearchDataSetChanged() {
		// The search adapter exists only after the overlay has been inflated.
		if (mSearchAdapter != null) {
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	protected void onChangedGroupView() {
		mLogic.onAddGroupView(group_layout, listener);
	}

	protected void onClassSift(String[] mClassTitle) {
		mMenuSift.updateText(mClassTitle);
	}

	public abstract void onSelect(CusItem cusItem, CttItem cttItem);

	class CusListener implements View.OnClickListener, OnRefreshListener, Animation.AnimationListener, TextWatcher,
			AdapterView.OnItemClickListener, OnMenuSiftListener {

		@Override
		public void onClick(View v) {
			// name_text clicks come from views that onAddGroupView adds to group_layout with this
			// listener; their tag is passed on as a string.
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.search_layout:
				onShowTopAnimation();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				hideSoftInput();
				break;
			case R.id.sort_image:
				mMenuSift.showMenu(mLogic.getIndex());
				break;
			case R.id.name_text:
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			}
		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The overlay appears only after the slide-up has finished.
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
			// Each keystroke searches with the whole current text, not just the change.
			mLogic.onSearchList(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
			case R.id.data_list:
				// Main-list positions are one ahead of the logic's indexes (position 3 becomes
				// index 2); search-list positions are passed unchanged.
				mLogic.onItemClick(position - 1);
				break;
			case R.id.search_data_list:
				mLogic.onSearchItemClick(position);
				break;
			}
		}

		@Override
		public void onHeadLoading() {
			// Set before loading starts; onRefreshComplete clears it.
			isHeadLoading = true;
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {

		}

		@Override
		public View onSetFootView() {
			// With no footer view and an empty onFootLoading, the list has no load-more step.
			return null;
		}

		@Override
		public boolean isHeaderLock() {
			return true;
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int selected) {
			if (menuTag.equals("sort")) {
				mLogic.onSiftMenu(selected);
			}
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {

		}

		@Override
		public void OnSiftMenuClose(String menuTag) {

		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int selected) {

		}

	}

}
