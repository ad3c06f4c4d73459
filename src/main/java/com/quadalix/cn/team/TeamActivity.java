/*
 * Shows a team tree in a pull-to-refresh list, with a search panel that slides in over it and a
 * menu for department and staff actions. TeamLogic owns the data and calls back into the protected
 * on* methods to refresh the list, the search results and the menu icon, while TeamAdapter draws
 * the rows. Opening search happens in order: the content slides up, and only when that animation
 * ends is the search layout inflated or shown. Closing hides the panel, clears the query, hides
 * the keyboard and slides the content back down. onDestroy unregisters the logic's receiver.
 */
package com.quadalix.cn.team;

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
import com.quadalix.cn.depart.DepartMenu;
import com.quadalix.cn.group.SearchDepartAdapter;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class TeamActivity extends MyTranslucentActivity {

	private RefreshListView data_list;
	private LinearLayout data_layout;
	private ImageView menu_image;
	private TextView search_null_text, title_text;
	
	private EditText search_edit;
	private ListView search_data_list;
	private View search_layout;
	private ViewStub search_stub;
	
	private TeamLogic mLogic;
	private TeamAdapter mAdapter;
	private SearchDepartAdapter mSearchAdapter;
	private TeamListener listener;
	private DepartMenu mDepartMenu;
	
	/**
	 * Set to true as soon as the slide-up starts and to false as soon as the slide-down starts, so
	 * Back pressed during the slide-up is already treated as search mode.
	 */
	private boolean isSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team);
		onInitStatus();
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While search is open, Back closes search and slides the content back instead of being
		// passed to the superclass, so the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && isSearch) {
			onGoneSearchLayout();
			onReturnAnimation();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the logic's receiver before the activity is torn down, so it stops getting
		// broadcasts once the screen is gone.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init() {
		data_layout = (LinearLayout) findViewById(R.id.data_layout);
		data_list = (RefreshListView) findViewById(R.id.data_list);
		// A transparent selector removes the default highlight on pressed rows.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		title_text = (TextView) findViewById(R.id.title_text);
		menu_image = (ImageView) findViewById(R.id.menu_image);
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		listener = new TeamListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		menu_image.setOnClickListener(listener);
		data_list.setOnRefreshListener(listener);
		data_list.setOnItemClickListener(listener);
		// The menu reports the user's choice to the listener, which then arrives in
		// onMenuItemClick.
		mDepartMenu = new DepartMenu(this, listener, findViewById(R.id.bg_image));
		mLogic = new TeamLogic(this);
		mAdapter = new TeamAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		// Loading starts only after the adapter is attached, so callbacks from TeamLogic find
		// mAdapter and the list ready.
		mLogic.initData();
	}
	
	protected void onSetVisibility(int visibility) {
		menu_image.setVisibility(visibility);
	}
	
	protected void onChangedGroupView() {
		mAdapter.onChangedGroupView();
	}
	
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}
	
	protected void onSetFirstSelection() {
		data_list.setSelection(0);
	}
	
	/**
	 * Slides data_layout up by 44dp, converted to pixels, over 300 ms, and fillAfter keeps it
	 * there. The listener set afterwards makes onAnimationEnd open the search panel once the slide
	 * finishes.
	 */
	public void onShowTopAnimation() {
		PictureLogic pLogic = new PictureLogic();
		int title_height = pLogic.dip2px(this, 44);
		Animation mAnimation =new TranslateAnimation(
				Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, 
				Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, -title_height);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		data_layout.startAnimation(mAnimation);
		mAnimation.setAnimationListener(listener);
		isSearch = true;
	}

	/**
	 * Mirrors onShowTopAnimation from the raised position back to 0. No listener is attached, so
	 * finishing this slide does not reopen search.
	 */
	public void onReturnAnimation() {
		PictureLogic pLogic = new PictureLogic();
		int title_height = pLogic.dip2px(this, 44);
		Animation mAnimation =new TranslateAnimation(
				Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F,
				Animation.ABSOLUTE, -title_height, Animation.ABSOLUTE, 0.0F);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		data_layout.startAnimation(mAnimation);
		isSearch = false;
	}
	
	/**
	 * The stub is inflated and its views are wired only on the first call; later calls just make
	 * the panel visible again. In both cases the search list is rerun with an empty query, and
	 * then the field gets focus and the keyboard.
	 */
	private void onShowSearchLayout() {
		if (search_layout != null) {
			search_layout.setVisibility(View.VISIBLE);
		} else {
			search_layout = search_stub.inflate();
			View home_status_image = search_layout.findViewById(R.id.search_status_bar_image);
			LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) home_status_image.getLayoutParams();
			// The spacer at the top of the panel takes its height from onGetStatus and is then
			// made visible.
			mLayoutParams.height = onGetStatus();
			home_status_image.setLayoutParams(mLayoutParams);
			home_status_image.setVisibility(View.VISIBLE);
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			// A click listener makes the panel clickable, so taps on its empty area are consumed
			// here instead of reaching the list beneath; onClick has no case for its id.
			search_layout.setOnClickListener(listener);
			search_data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
			mSearchAdapter = new SearchDepartAdapter(this, mLogic.getSearchList());
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	
	/**
	 * Does nothing before the panel has first been inflated. Clearing the text fires
	 * onTextChanged, which reruns the search with an empty string.
	 */
	private void onGoneSearchLayout() {
		if (search_layout != null) {
			search_layout.setVisibility(View.GONE);	
			search_null_text.setVisibility(View.GONE);
			search_edit.setText("");
			hideSoftInput();
		}
	}
	
	/**
	 * search_null_text exists only after the search panel has been inflated, hence the null check.
	 */
	protected void onShowVisibility(int visibility) {
		if (search_null_text != null) {
			search_null_text.setVisibility(visibility);
		}
	}
	
	/**
	 * mSearchAdapter is created only on the first opening of the search panel.
	 */
	protected void onNotifySearchDataSetChanged() {
		mSearchAdapter.notifyDataSetChanged();
	}
	
	private void showSoftInput() {
		AndroidSystem aSystem = AndroidSystem.getInstance();
		// title_text is the view handed to the keyboard show and hide calls.
		aSystem.onShowInputKeyboard(this, title_text);
	}
	
	private void hideSoftInput() {
		AndroidSystem aSystem = AndroidSystem.getInstance();
		aSystem.onHideInputKeyboard(this, title_text);
	}
	
	class TeamListener implements AdapterView.OnItemClickListener, View.OnClickListener,
			Animation.AnimationListener, TextWatcher, OnRefreshListener, OnMenuItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.data_list:
				// Subtracts 2 so the logic gets an index into its tree list; one of the two is the
				// adapter's own top row with the group strip and search box.
				mLogic.onItemClick(position - 2);
				break;
			case R.id.search_data_list:
				// The search list has no header rows, so the position is passed on unchanged; the
				// search then closes the same way Cancel closes it.
				mLogic.onSearchItemClick(position);
				onGoneSearchLayout();
				onReturnAnimation();
				hideSoftInput();
				break;
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				hideSoftInput();
				break;
			case R.id.menu_image:
				// The menu is set up with mLogic.isShowUpDep() each time, just before it is shown.
				mDepartMenu.onShowSetDep(mLogic.isShowUpDep());
				mDepartMenu.showMenu("");
				break;
			}
		}

		@Override
		public void onMenuItemClick(String tag, int code) {
			// Only codes 26, 27 and 28 from the menu are handled; any other code does nothing.
			switch (code) {
			case 27:
				mLogic.onCreateDepart();
				break;
			case 28:
				mLogic.onGotDepartInfo();
				break;
			case 26:
				mLogic.onCreateEmp();
				break;
			}
		}
		
		/**
		 * Only the slide-up animation has this listener, so the search panel opens only once that
		 * slide has finished.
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

		/**
		 * Each edit reruns the search with the trimmed text, so spaces at either end do not change
		 * results, and a cleared field searches with "".
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mLogic.onSearchList(s.toString().trim());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		/**
		 * No footer view is supplied, and onFootLoading does nothing.
		 */
		@Override
		public View onSetFootView() {
			return null;
		}

		@Override
		public boolean isHeaderLock() {
			return true;
		}

		@Override
		public void onHeadLoading() {
			// The refresh is passed to the logic; onRefreshComplete is the method on this activity
			// that ends the list's refresh state.
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {
			
		}
		
	}

}
