/*
 * Hosts a screen for choosing parts and typing a checked count for each, with a class filter, a
 * search panel that slides in and a bottom bar that shows the selection's value.
 * PartsSelectCheckLogic owns the data and calls back into the protected on... methods to refresh
 * the lists, badge, sum and button colour. The activity forwards clicks, filter choices and search
 * text to the logic through one PartsSelectListener. Opening search takes two steps: a 44dp
 * slide-up animation runs first, and only its end callback shows the panel. Closing search hides
 * the panel and slides the list back at once, and isSearch records whether the list is slid up.
 */
package com.obdevan.parts.select.check;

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
import android.widget.EditText;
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

public class PartsSelectCheckActivity extends MyActivity {

	private ListView data_list, search_data_list;
	private LinearLayout data_layout;

	private MenuSift mClassSift;
	private PartsSelectCheckLogic mLogic;
	private PartsSelectCheckAdapter mAdapter;
	private SearchAdapter mSearchAdapter;
	/**
	 * True from the start of the slide-up until onReturnAnimation; the back key reads it to close
	 * search instead of leaving the screen.
	 */
	private boolean isSearch;

	private View search_layout;
	private TextView search_null_text;
	private EditText search_edit;
	/**
	 * Inflated the first time search opens, so search_layout, search_edit, search_data_list and
	 * search_null_text stay null until then.
	 */
	private ViewStub search_stub;
	
	private PartsSelectListener listener;
	private PartsSelectCheckMenu mSelectMenu;
	private TextView num_text, sum_text, select_text;
	private ImageView choice_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_select);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back while search is open closes the panel and slides the list down; super is skipped,
		// so this press does not finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
			onGoneSearchLayout();
			onReturnAnimation();
			return false;
		}
		// any key closes an open select menu
		if (mSelectMenu.isShowMenu()) {
			mSelectMenu.onDismissMenu();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void init() {

		data_list = (ListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);
		
		choice_image = (ImageView) findViewById(R.id.choice_image);
		num_text = (TextView) findViewById(R.id.num_text);
		sum_text = (TextView) findViewById(R.id.sum_text);
		select_text = (TextView) findViewById(R.id.select_text);
		sum_text.getPaint().setFakeBoldText(true);
		select_text.getPaint().setFakeBoldText(true);
		
		listener = new PartsSelectListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.sort_image).setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		findViewById(R.id.bottom_layout).setOnClickListener(listener);
		select_text.setOnClickListener(listener);

		mLogic = new PartsSelectCheckLogic(this);
		mClassSift = new MenuSift(this, findViewById(R.id.sort_layout), findViewById(R.id.bg_image), 
				null, mLogic.getClassTitle(), listener, "sort", null);
		mSelectMenu = new PartsSelectCheckMenu(this, mLogic, findViewById(R.id.parts_select_menu));
		mAdapter = new PartsSelectCheckAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mSearchAdapter = new SearchAdapter(this, mLogic);

		// Order matters: onInitData calls back into onNotifyDataSetChanged, which uses mAdapter
		// and mSelectMenu, so both must be built before this call.
		mLogic.onInitData();
	}

	private void showSoftInput() {
		AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
	}

	private void hideSoftInput() {
		AndroidSystem.getInstance().onHideInputKeyboard(this, search_edit);
	}

	/**
	 * Slides data_layout up by 44dp over 300 ms and keeps it there (fill-after); the listener's
	 * onAnimationEnd then opens the search panel, so the panel appears only once the slide has
	 * finished.
	 */
	public void onShowTopAnimation() {
		Animation animation = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44));
		animation.setDuration(300);
		animation.setFillAfter(true);
		data_layout.startAnimation(animation);
		animation.setAnimationListener(listener);
		isSearch = true;
	}

	/**
	 * Slides data_layout back from -44dp to its place. No listener is attached, so the end of this
	 * slide does not reopen search; isSearch is cleared at once, not when the slide ends.
	 */
	public void onReturnAnimation() {
		Animation animation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44), 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		data_layout.startAnimation(animation);
		isSearch = false;
	}

	/**
	 * The first call inflates the stub and wires cancel, text watching and the search adapter;
	 * later calls just show the kept view. In both cases the search list is cleared with an empty
	 * query before the field takes focus and the keyboard appears.
	 */
	private void onShowSearchLayout() {
		if (null != search_layout) {
			search_layout.setVisibility(View.VISIBLE);
		} else {
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);

			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);

			search_data_list.setAdapter(mSearchAdapter);
		}
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}

	protected void onShowVisibility(int visibility) {
		if (null != search_null_text) {
			search_null_text.setVisibility(visibility);
		}
	}

	/**
	 * Refreshes the main list and the select menu even if the panel was never inflated; clearing
	 * the text fires the watcher with an empty query, which empties the search list.
	 */
	private void onGoneSearchLayout() {
		onNotifyDataSetChanged();
		if (null != search_layout) {
			search_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}

	protected void onNotifySearchDataSetChanged() {
		if (null != mSearchAdapter) {
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Called after a non-empty search and shows the no-result text when the search adapter has no
	 * rows; precondition: the search panel has already been inflated.
	 */
	protected void onShowData() {
		if (mSearchAdapter.getCount() == 0) {
			search_null_text.setVisibility(View.VISIBLE);
		} else {
			search_null_text.setVisibility(View.GONE);
		}
	}

	protected void onShowNullData() {
		search_null_text.setVisibility(View.GONE);
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
		mSelectMenu.onNotifyDataSetChanged();
	}
	
	/**
	 * Refreshes only the select menu and leaves the main list alone, so the row whose count is
	 * being typed is not rebuilt.
	 */
	protected void onNotifySelectSetChanged() {
		mSelectMenu.onNotifyDataSetChanged();
	}

	/**
	 * One object serves as the click, sort-menu, animation and text listener, so every callback
	 * works on the same activity state.
	 */
	class PartsSelectListener implements View.OnClickListener, OnMenuSiftListener, Animation.AnimationListener, TextWatcher {

		@Override
		public void onClick(View view) {
			
			switch (view.getId()) {
			case R.id.sort_image:
				mClassSift.showMenu();
				break;
			// Only starts the slide; the panel itself opens in onAnimationEnd.
			case R.id.search_layout:
				onShowTopAnimation();
				onNotifySearchDataSetChanged();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				hideSoftInput();
				break;
			case R.id.bottom_layout:
				mLogic.onClickBottom();
				break;
			case R.id.back_image:
				finish();
				break;
			case R.id.select_text:
				mLogic.onClickSelect();
				break;
			}
		}

		@Override
		public void OnSiftMenuOpen(String tag) {

		}

		@Override
		public void OnSiftMenuClose(String tag) {

		}

		/**
		 * index counts the menu titles, where 0 is the all-classes entry; the logic maps it to a
		 * class id and refilters.
		 */
		@Override
		public void OnSiftMenuSeletcted(String tag, int index) {
			mLogic.onSiftClass(index);
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String tag, int index) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Only the slide-up animation carries this listener, so this runs once each time
			// search is opened.
			onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each keystroke runs the search again with the trimmed text; a blank query clears the
			// results and hides the no-result text.
			mLogic.onSearchList(s.toString().trim());
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	protected void onClassSift(String[] mClassTitle) {
		mClassSift.updateText(mClassTitle);
	}
	
	protected void onShowImage(int imageId) {
		choice_image.setImageResource(imageId);
	}
	
	/**
	 * Zero hides the badge instead of showing 0.
	 */
	protected void onShowNum(int num) {
		if (num == 0) {
			num_text.setVisibility(View.GONE);
		} else {
			num_text.setVisibility(View.VISIBLE);
			num_text.setText(num + "");
		}
	}
	
	protected void onShowSum(String sum) {
		sum_text.setText(sum);
	}
	
	protected void onShowBackground(int color) {
		select_text.setBackgroundColor(color);
	}
	
	protected void onShowMenu() {
		mSelectMenu.onShowMenu();
	}
}
