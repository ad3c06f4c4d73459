/*
 * Screen for picking staff and creating a group. CreateGroupLogic holds the data and calls back
 * into the protected methods here to refresh lists, enable the create button and show progress. A
 * single CreateGroupListener handles every click, item click, text change, animation end and
 * dialog cancel, dispatching by view id. Tapping the search bar slides the header up 44dp; when
 * that animation ends, the lazily inflated search layout appears. Back or cancel hides the search
 * layout and slides the header down again. The logic's receiver is registered in init and
 * unregistered in onDestroy.
 */
package com.quadalix.cn.group;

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
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class CreateGroupActivity extends MyActivity {

	public static final String GROUPID_STRING = "GroupId";
	private ViewStub search_stub;
	private View search_layout;
	private LinearLayout create_group_layout;
	private LinearLayout pic_data_layout;
	private LinearLayout group_layout;
	private TextView search_null_text;
	private TextView create_group_text;
	private TextView group_tilte_text;
	private CreateGroupAdapter mAdapter;
	private SearchCreateAdapter mSearchAdapter;
	private CreateGroupLogic mLogic;
	private AddGroupAdapter adapter;
	private ListView search_data_list;
	private ListView depart_data_list;
	private EditText search_edit;
	private GridView pic_data_grid;
	/**
	 * True from the moment the header starts sliding up until the return animation starts; it
	 * decides whether Back closes search or the screen.
	 */
	private boolean isSearch;
	private CreateGroupListener listener;
	private ProgressDialog mProgressDialog;
	private View pic_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_group);
		init();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While searching, Back only closes the search view; super is skipped so the activity is
		// not finished.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(isSearch){
				onGoneSearchLayout();
				onReturnAnimation();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		listener = new CreateGroupListener();
		search_stub = (ViewStub)findViewById(R.id.search_stub);
		group_tilte_text = (TextView) findViewById(R.id.group_tilte_text);
		create_group_text = (TextView) findViewById(R.id.create_group_text);
		create_group_layout = (LinearLayout) findViewById(R.id.create_group_layout);
		group_layout = (LinearLayout) findViewById(R.id.group_layout);
		depart_data_list = (ListView) findViewById(R.id.depart_data_list);
		
		pic_data = findViewById(R.id.gallery_pic_data_include);

		pic_data_grid = (GridView) pic_data.findViewById(R.id.pic_data_grid);
		pic_data_layout = (LinearLayout) pic_data.findViewById(R.id.pic_data_layout);

		mLogic = new CreateGroupLogic(this);

		mAdapter = new CreateGroupAdapter(this, mLogic);

		depart_data_list.setAdapter(mAdapter);
		depart_data_list.setOnItemClickListener(listener);
		findViewById(R.id.back_image).setOnClickListener(listener);
		create_group_text.setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);

		adapter = new AddGroupAdapter(this, mLogic, pic_data_grid);
		// A transparent selector means taps on avatars show no highlight.
		pic_data_grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		pic_data_grid.setAdapter(adapter);
		pic_data_grid.setOnItemClickListener(listener);
		// Starts with ten columns until onShowNumColumns sets the count to the number of selected
		// members.
		pic_data_grid.setNumColumns(10);

		mProgressDialog = new ProgressDialog(this, listener);

		mLogic.onRegisterReceiver();
		mLogic.initData();

		mLogic.addGroupView(group_layout, listener);
	}

	public void onShowTopAnimation(){

		PictureLogic mPictureLogic = new PictureLogic();

		int top_size = mPictureLogic.dip2px(this, 44);
		// Moves the header up by the pixel value of 44dp. fillAfter keeps it there after the 300
		// ms run, and the listener set below opens the search view in onAnimationEnd.
		Animation mAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -top_size);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		create_group_layout.startAnimation(mAnimation);
		mAnimation.setAnimationListener(listener);
		isSearch = true;
	}

	public void onReturnAnimation(){

		PictureLogic mPictureLogic = new PictureLogic();

		int top_size = mPictureLogic.dip2px(this, 44);
		// Reverse move with no listener attached, so nothing reopens when it ends.
		Animation mAnimation = new TranslateAnimation(0.0F, 0.0F, -top_size, 0.0F);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		create_group_layout.startAnimation(mAnimation);
		isSearch = false;
	}

	/**
	 * The first call inflates the ViewStub and wires the cancel, text and item listeners; later
	 * calls only make the layout visible. Both paths reset the filter to "" and then focus the
	 * field and show the keyboard.
	 */
	private void onShowSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.VISIBLE);
		}else {
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);

			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);

			search_edit.addTextChangedListener(listener);

			search_layout.setOnClickListener(listener);

			mSearchAdapter = new SearchCreateAdapter(this, mLogic.getSearchList(), mLogic);

			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}

	/**
	 * Lets the logic show or hide the no-results text; does nothing before the search layout is
	 * first inflated.
	 */
	protected void onShowVisibility(int visibility){
		if(search_null_text != null){
			search_null_text.setVisibility(visibility);
		}
	}

	private void showSoftInput() {
		AndroidSystem.getInstance().onShowInputKeyboard(this,search_edit);
	}

	private void hideSoftInput() {
		AndroidSystem.getInstance().onHideInputKeyboard(this,search_edit);
	}

	/**
	 * Clears the query and hides the no-results text and the keyboard; does nothing if search was
	 * never opened.
	 */
	private void onGoneSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}

	/**
	 * With type true, the button works only for two or more members and its label appends the
	 * count in brackets. For example, size 1 gives a gray, disabled button with the strip visible,
	 * and size 0 also hides the strip. With type false, the button is only made clickable again.
	 */
	protected void onShowCreate(boolean type, int size){
		if(type){
			create_group_text.setClickable(size >= 2);
			if(size >= 2){
				create_group_text.setFocusable(true);
				create_group_text.setEnabled(true);
				create_group_text.setTextColor(Color.WHITE);
			}else {
				create_group_text.setFocusable(false);
				create_group_text.setEnabled(false);
				create_group_text.setTextColor(Color.GRAY);
			}
			create_group_text.setText(getString(R.string.complete_text) + "(" + size + ")");
			if(size > 0){
				pic_data.setVisibility(View.VISIBLE);
			}else {
				pic_data.setVisibility(View.GONE);
			}
		}else {
			create_group_text.setClickable(true);
		}
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	protected void onChangedGroupView() {

		mLogic.addGroupView(group_layout, listener);
	}

	protected void onSetFirstSelection() {
		depart_data_list.setSelection(0);
	}

	/**
	 * Recomputes the strip's columns and width from the current selection count, then redraws it.
	 */
	protected void onNotifyDataSetAddChanged() {
		adapter.onShowNumColumns(pic_data_layout);
	}

	protected void onNotifySearchDataSetChanged() {
		// The search adapter exists only once search has been opened.
		if(mSearchAdapter != null){
			mSearchAdapter.notifyDataSetChanged();
		}
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing() {
		return mProgressDialog.isShowing();
	}

	protected void onShowTitle(int string_id){
		group_tilte_text.setText(string_id);
	}

	class CreateGroupListener implements View.OnClickListener, Animation.AnimationListener, TextWatcher, AdapterView.OnItemClickListener, ProgressDialog.CancelListener{

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_group_text:
				mLogic.onClickCreate();
				break;
			case R.id.search_layout:
				onShowTopAnimation();
				break;
			case R.id.group_name_text :
				// Relies on addGroupView having tagged these views; the tag's string is passed to
				// the logic, and a view without a tag would throw here.
				mLogic.onClickGroupView(arg0.getTag().toString());
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				break;
			}
		}

		@Override
		public void onAnimationEnd(Animation arg0) {
			// Only the slide-up animation has this listener, so the search view opens once the
			// header has moved out of the way.
			onShowSearchLayout();
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {
		}

		@Override
		public void onAnimationStart(Animation arg0) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
			// Text changes made while the field lacks focus are not used to filter.
			if(search_edit.hasFocus()){
				mLogic.onSearchList(text.toString());
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {

			// Department rows, selected avatars and search results each go to their own logic
			// method; each position indexes that list's own data.
			switch (parent.getId()) {
			case R.id.depart_data_list :
				mLogic.onItemClick(position);
				break;
			case R.id.pic_data_grid :
				mLogic.onPicItemClick(position);
				break;
			case R.id.search_data_list:
				mLogic.onSearchItemClick(position);
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
	}
}
