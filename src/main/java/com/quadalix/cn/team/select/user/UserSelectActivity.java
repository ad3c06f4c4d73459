/*
 * A base screen for picking users; a subclass supplies onClickSave. The subclass's configuration
 * calls go straight to UserSelectLogic, which owns the data, while this class owns the views and
 * tells the adapters to refresh. One UserSelectListener takes all clicks, list taps, animation
 * events and text edits. Search mode starts with a 44dp upward slide of data_layout; when the
 * slide ends, the search layout is shown. Back or cancel hides it and slides the list back, with
 * isSearch recording which mode is active.
 */
package com.quadalix.cn.team.select.user;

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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

import java.util.ArrayList;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public abstract class UserSelectActivity extends MyActivity{

	private View search_layout, data_layout, pic_data;
	private TextView title_text,search_null_text;
	private EditText search_edit;
	
	private LinearLayout pic_data_layout;
	private GridView pic_data_grid;
	private ListView data_list,search_data_list;
	private ViewStub search_stub;
	
	private UserSelectAdapter mAdapter;
	private  UserSearchAdapter mSearchAdapter;
	private UserSelectLogic mLogic;
	private UserSelectedAdapter mSelectedAdapter;
	
	private UserSelectListener listener;
	
	private boolean isSearch;
	
	/**
	 * These setters use mLogic, which exists only after init() runs inside onCreate. A subclass
	 * must call them after super.onCreate returns.
	 */
	public void setMultiple(boolean isMultiple){
		mLogic.setMultiple(isMultiple);
	}

	public void onSetSelectList(ArrayList<Integer> mSelectList) {
		mLogic.onSetSelectList(mSelectList);
	}

	public void onSetCheckedList(ArrayList<Integer> mCheckedList) {
		mLogic.onSetCheckedList(mCheckedList);
	}
	
	public void onSetUnCheckedList(ArrayList<Integer> mUnCheckedList){
		mLogic.onSetUnCheckedList(mUnCheckedList);
	}
	
	public void onDataSetChanged(){
		mLogic.onDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_select_user);
		
		init();
	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While searching, back closes the search and slides the list back instead of leaving the
		// screen.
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
		// Unregisters the logic's receiver before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		
		data_layout = findViewById(R.id.data_layout);
		title_text = (TextView) findViewById(R.id.title_text);
		data_list = (ListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		pic_data = findViewById(R.id.gallery_pic_data_include);
		pic_data_grid = (GridView) pic_data.findViewById(R.id.pic_data_grid);
		pic_data_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		pic_data_layout = (LinearLayout) pic_data.findViewById(R.id.pic_data_layout);
		
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		
		listener = new UserSelectListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.submit_text).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		pic_data_grid.setOnItemClickListener(listener);

		// The logic must exist before the adapters, because both adapter constructors take it.
		mLogic = new UserSelectLogic(this);
		
		mAdapter = new UserSelectAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		
		mSelectedAdapter = new UserSelectedAdapter(this, mLogic, pic_data_grid);
		
		pic_data_grid.setAdapter(mSelectedAdapter);
		
		// The grid of chosen users starts at 10 columns. onNotifyDataSetAddChanged later lets the
		// selected adapter resize it, given pic_data_layout.
		pic_data_grid.setNumColumns(10);
		
		// Runs last, so both adapters are already attached when data is loaded.
		mLogic.initData();
		
	}
	
	public void onShowTitle(int resId) {
		title_text.setText(resId);
	}
	
	public void onShowTitle(String title) {
		title_text.setText(title);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onChangedGroupView() {
		mAdapter.onChangedGroupView();
	}
	
	protected void onNotifyDataSetAddChanged(){
		mSelectedAdapter.onShowNumColumns(pic_data_layout);
	}
	
	protected void onSetFirstSelection(){
		data_list.setSelection(0);
	}
	
	// 显示搜索条
	public void onShowTopAnimation() {

		// Slides data_layout up by 44dp, converted to pixels. fillAfter keeps it shifted. The
		// listener's onAnimationEnd then shows the search layout, and isSearch is set at once.
		Animation animation = new TranslateAnimation(0, 0, 0, - new PictureLogic().dip2px(UserSelectActivity.this, 44));
		animation.setDuration(300);
		animation.setFillAfter(true);
		data_layout.startAnimation(animation);
		animation.setAnimationListener(listener);
		isSearch = true;
		
	}
	
	public void onReturnAnimation() {

		// The reverse slide has no listener, so its end does not reopen the search layout.
		Animation animation = new TranslateAnimation(0, 0, -new PictureLogic().dip2px(UserSelectActivity.this, 44), 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		data_layout.startAnimation(animation);
		isSearch = false;
		
	}
	
	/**
	 * The search views exist only after the stub's first inflate, so before that this does
	 * nothing. Hiding also clears the query and the empty-result text.
	 */
	private void onGoneSearchLayout(){
		
		if(search_layout !=null){
			
			search_layout.setVisibility(View.GONE);
			
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
		
	}
	
	/**
	 * The first call inflates the ViewStub once and wires its views. Later calls only make it
	 * visible. Each call then runs an empty-query search, focuses the field and raises the
	 * keyboard.
	 */
	private void onShowSearchLayout(){
		
		if(search_layout !=null){
			search_layout.setVisibility(View.VISIBLE);
		}else{
			search_layout = search_stub.inflate();
			
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);

			search_edit.addTextChangedListener(listener);

			search_layout.setOnClickListener(listener);
			search_data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
			
			mSearchAdapter = new UserSearchAdapter(UserSelectActivity.this, mLogic);
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
			
			
		}
		
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
		
	}
	
	protected void onNotifySearchDataSetChanged(){
		if(mSearchAdapter != null)
		{
			mSearchAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * The flag is a View visibility constant. Before the search layout is inflated, the call does
	 * nothing.
	 */
	protected void onShowVisibility(int flag){
		if(search_null_text !=null){
			search_null_text.setVisibility(flag);
		}
	}
	
	
	private void showSoftInput() {
		AndroidSystem.getInstance().onShowInputKeyboard(UserSelectActivity.this, title_text);
	}

	protected void hideSoftInput(){
		AndroidSystem.getInstance().onHideInputKeyboard(UserSelectActivity.this, title_text);
	}
	
	/**
	 * Subclasses implement this to receive the chosen ids. The submit button itself goes through
	 * mLogic.onClickSave().
	 */
	public abstract void onClickSave(ArrayList<Integer> mList);
	
	class UserSelectListener implements View.OnClickListener,AdapterView.OnItemClickListener,
										Animation.AnimationListener,TextWatcher{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				break;
			case R.id.submit_text:
				mLogic.onClickSave();
				break;

			}
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch (parent.getId()) {
			case R.id.data_list:
				// Row 0 of data_list is the adapter's header row, so the list index is one less.
				// For example, a tap at position 3 passes show-list index 2.
				mLogic.onItemClick(position-1);
				break;
			case R.id.pic_data_grid:
				mLogic.onPicItemClick(position);
				break;
			case R.id.search_data_list:
				mLogic.onSearchItemClick(position);
				break;
			}
		}
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			onShowSearchLayout();
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only edits made while the field has focus trigger a search. onShowSearchLayout runs
			// its own empty search.
			if (search_edit != null && search_edit.hasFocus()) {
				mLogic.onSearchList(s.toString());
			}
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
