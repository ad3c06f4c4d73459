/*
 * Shows a refreshable list of devices with three type filters and a search panel that slides in
 * over it. FacLogic owns the data and the actions. This activity only renders state when FacLogic
 * calls its protected onShow and onNotify methods, while the inner listener sends user events back
 * to FacLogic. The search panel is built lazily from a ViewStub the first time it opens. Opening
 * it takes two steps: the data layout animates up, and the panel appears only when that animation
 * ends. The flags isSearch and isHeadLoading tie the back key and pull-to-refresh into this flow.
 */
package com.obdevan.fac;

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

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class FacActivity extends MyActivity {

	/**
	 * This and the other search views stay null until the stub is first inflated, so every method
	 * that touches them must run after onShowSearchLayout or check for null.
	 */
	private TextView search_null_text;
	private ViewStub search_stub;
	private TextView data_not_text;

	private RefreshListView data_list;
	private ListView search_data_list;
	private View search_layout;
	private EditText search_edit;
	private LinearLayout data_layout;

	private TextView no_warranty_text, paone_text, medical_text;
	private ImageView no_warranty_image, paone_image, medical_image;

	private FacAdapter mAdapter;
	private FacSearchAdapter mSearchAdapter;
	private FacLogic mLogic;

	private Faclistener listener;

	/**
	 * Set when the slide-up starts, not when the panel appears, and cleared by onReturnAnimation;
	 * the back key reads it to decide whether to close the search instead of the activity.
	 */
	private boolean isSearch = false;
	/**
	 * True from the start of a pull-to-refresh until onRefreshComplete; while true, opening the
	 * search is ignored.
	 */
	private boolean isHeadLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fac);

		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false here consumes nothing from the framework's view, but skips super, so the
		// activity is not finished while search is open.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
			onGoneSearchLayout();
			onReturnAnimation();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver is released before super so FacLogic can still reach this activity while it
		// unregisters.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		data_layout = (LinearLayout) findViewById(R.id.data_layout);
		no_warranty_text = (TextView) findViewById(R.id.no_warranty_text);
		no_warranty_image = (ImageView) findViewById(R.id.no_warranty_image);
		paone_text = (TextView) findViewById(R.id.paone_text);
		paone_image = (ImageView) findViewById(R.id.paone_image);
		medical_text = (TextView) findViewById(R.id.medical_text);
		medical_image = (ImageView) findViewById(R.id.medical_image);
		data_not_text = (TextView) findViewById(R.id.data_not_text);
		data_list = (RefreshListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(0));

		search_stub = (ViewStub) findViewById(R.id.search_stub);

		listener = new Faclistener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.menu_image).setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		findViewById(R.id.no_warranty_layout).setOnClickListener(listener);
		findViewById(R.id.paone_layout).setOnClickListener(listener);
		findViewById(R.id.medical_layout).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		data_list.setOnRefreshListener(listener);

		// Order matters: the adapter reads its row count from mLogic, so the logic must exist
		// before setAdapter, and the first data load and head refresh start only after the list is
		// wired.
		mLogic = new FacLogic(this);
		mAdapter = new FacAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
		data_list.onRefreshHeadView();
	}

	protected void onShowNoWarranty(String no_warranty) {
		no_warranty_text.setText(no_warranty);
	}

	protected void onShowPaone(String paone) {
		paone_text.setText(paone);
	}

	protected void onShowMedical(String medical) {
		medical_text.setText(medical);
	}

	/**
	 * All three markers are hidden first so exactly one shows: 0 marks paone, 1 marks medical, 2
	 * marks no_warranty; any other value leaves none visible.
	 */
	protected void onShowType(int type) {
		no_warranty_image.setVisibility(View.GONE);
		paone_image.setVisibility(View.GONE);
		medical_image.setVisibility(View.GONE);
		switch (type) {
		case 0:
			paone_image.setVisibility(View.VISIBLE);
			break;
		case 1:
			medical_image.setVisibility(View.VISIBLE);
			break;
		case 2:
			no_warranty_image.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * The empty-data text follows the adapter count after each refresh, so zero rows show it and
	 * one or more rows hide it.
	 */
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
		if (mAdapter.getCount() == 0) {
			data_not_text.setVisibility(View.VISIBLE);
		} else {
			data_not_text.setVisibility(View.GONE);
		}
	}

	protected void onNotifySearchDataSetChanged() {
		if (mSearchAdapter != null) {
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Null-safe because FacLogic may call this before the search panel has ever been inflated.
	 */
	protected void onShowVisibility(int visibility) {
		if (search_null_text != null) {
			search_null_text.setVisibility(visibility);
		}
	}

	/**
	 * Unlike onShowVisibility, this dereferences the search views directly, so it relies on the
	 * panel already being inflated.
	 */
	protected void onShowData() {
		if (mSearchAdapter.getCount() == 0) {
			search_null_text.setVisibility(View.VISIBLE);
		} else {
			search_null_text.setVisibility(View.GONE);
		}
	}

	/**
	 * The animation listener is this activity's Faclistener, whose onAnimationEnd builds or shows
	 * the search panel; setFillAfter keeps the data layout shifted up 44 dip after the 300 ms
	 * slide.
	 */
	public void onShowTopAnimation() {
		if (!isHeadLoading) {
			TranslateAnimation mAnimation = new TranslateAnimation(0, 0, 0, -new PictureLogic().dip2px(this, 44));
			mAnimation.setDuration(300L);
			mAnimation.setFillAfter(true);
			data_layout.startAnimation(mAnimation);
			mAnimation.setAnimationListener(listener);
			isSearch = true;
		}
	}

	/**
	 * Slides the data layout from 44 dip above back to its normal place, and clears isSearch at
	 * once rather than at animation end.
	 */
	public void onReturnAnimation() {
		TranslateAnimation mAnimation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(this, 44), 0);
		mAnimation.setDuration(300L);
		mAnimation.setFillAfter(true);
		data_layout.startAnimation(mAnimation);
		isSearch = false;
	}

	/**
	 * Clearing search_edit also triggers the text watcher, so this issues one more
	 * onSearchList("") to FacLogic.
	 */
	protected void onGoneSearchLayout() {
		if (search_layout != null) {
			search_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}

	/**
	 * On first use the stub is inflated and every search view, listener and the search adapter are
	 * created. Later calls only make the panel visible again. In both paths the search is then
	 * reset with an empty query, and the edit box takes focus before the keyboard is shown.
	 */
	private void onShowSearchLayout() {
		if (search_layout != null) {
			search_layout.setVisibility(View.VISIBLE);
		} else {
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);

			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			search_data_list.setSelector(new ColorDrawable(0));
			mSearchAdapter = new FacSearchAdapter(this, mLogic);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}

	private void showSoftInput() {
		AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
	}

	protected void hideSoftInput() {
		AndroidSystem.getInstance().onHideInputKeyboard(this, search_edit);
	}

	/**
	 * Clearing the flag first lets the search open again once the list has stopped refreshing.
	 */
	protected void onRefreshComplete() {
		isHeadLoading = false;
		data_list.onRefreshComplete();
	}

	/**
	 * One instance handles clicks, list item taps, text changes, the slide animation and refresh
	 * callbacks, so each branch must check which view or event it is serving.
	 */
	class Faclistener implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, Animation.AnimationListener, OnRefreshListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_layout:
				mLogic.onGotExplain();
				break;
			case R.id.back_image:
				finish();
				break;
			case R.id.search_layout:
				onShowTopAnimation();
				break;
			case R.id.no_warranty_layout:
				// Each filter button updates FacLogic and the on-screen marker with the same code,
				// so the two stay in step.
				mLogic.onShowType(2);
				onShowType(2);
				break;
			case R.id.paone_layout:
				mLogic.onShowType(0);
				onShowType(0);
				break;
			case R.id.medical_layout:
				mLogic.onShowType(1);
				onShowType(1);
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				break;
			case R.id.menu_image:
				mLogic.onGotCreateFac();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
			case R.id.data_list:
				// Main list positions are shifted down by one before reaching FacLogic, while
				// search list positions pass through unchanged.
				mLogic.onItemClick(position - 1);
				break;
			case R.id.search_data_list:
				mLogic.onSearchItemClick(position);
				break;
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			onShowSearchLayout();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Every keystroke runs a new search with the full current text, not only the changed
			// part.
			mLogic.onSearchList(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void onHeadLoading() {
			isHeadLoading = true;
			mLogic.onHeadLoading();
		}

		@Override
		public View onSetFootView() {
			return null;
		}

		@Override
		public boolean isHeaderLock() {
			// Returns true, and onSetFootView returns null, so this list is given no foot view.
			return true;
		}

		@Override
		public void onFootLoading() {

		}
	}
}
