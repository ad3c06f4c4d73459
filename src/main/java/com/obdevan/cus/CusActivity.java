/*
 * Hosts a pull-to-refresh list of customer and device entries whose data and actions live in
 * CusLogic, while the activity owns only the views. One inner listener object receives every
 * click, refresh, animation, text and menu callback and routes each to the logic or to a view
 * method here, and the logic calls the protected methods back to refresh lists and toggle
 * visibility. Opening search takes two steps: the content slides up, and only when that animation
 * ends is the lazily inflated search panel shown. isSearch and isHeadLoading coordinate this with
 * the back key and an in-progress refresh.
 */
package com.obdevan.cus;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyTranslucentActivity;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class CusActivity extends MyTranslucentActivity{
	
	private RefreshListView data_list;
	private LinearLayout group_layout;
	private ViewStub search_stub;
	
	private LinearLayout data_not_layout;
	private LinearLayout list_layout;
	private FrameLayout manage_not_layout;
	private TextView data_not_text;
	private ImageView menu_image;

	private LinearLayout data_layout;
	private View search_layout;
	private ListView search_data_list;
	private TextView search_null_text;
	private EditText search_edit;
	
	private CusLogic mLogic;
	private CusAdapter mAdapter;
	private CusSearchAdapter mSearchAdapter;
	private CusListener listener;
	private CusMenu mCusMenu;
	private MenuSift mMenuSift;

	/**
	 * True from the listener's onHeadLoading until onRefreshComplete; while it is set, tapping the
	 * search bar does nothing.
	 */
	private boolean isHeadLoading;
	/**
	 * Set when the slide-up starts and cleared by the return slide; the back key checks it to
	 * close search instead of leaving.
	 */
	private boolean isSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_cus);
		init();
	}
	
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to the logic unchanged after the framework's own handling.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while searching hides the panel and slides the content down without reaching super,
		// so the activity stays open.
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
			onGoneSearchLayout();
			onReturnAnimation();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		
		onInitStatus();
		menu_image = (ImageView)findViewById(R.id.menu_image);
		data_list = (RefreshListView)findViewById(R.id.data_list);
		data_not_layout = (LinearLayout)findViewById(R.id.data_not_layout);
		data_not_text = (TextView)findViewById(R.id.data_not_text);
		// A transparent selector removes the default row highlight.
		data_list.setSelector(new ColorDrawable(0));
		
		group_layout = (LinearLayout)findViewById(R.id.group_layout);
		manage_not_layout = (FrameLayout)findViewById(R.id.manage_not_layout);
		list_layout = (LinearLayout)findViewById(R.id.list_layout);
		
		search_stub = (ViewStub)findViewById(R.id.search_stub);
		data_layout = (LinearLayout)findViewById(R.id.data_layout);

		// Created first because the click wiring below and both menus take it.
		listener = new CusListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.title_layout).setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		findViewById(R.id.sort_image).setOnClickListener(listener);
		menu_image.setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		data_list.setOnRefreshListener(listener);
		
		// The logic must exist before the menu, sift menu and adapter, which take it or its class
		// titles; data is initialized only after the adapter is attached.
		mLogic = new CusLogic(this);
		mCusMenu = new CusMenu(this, listener, mLogic, findViewById(R.id.bg_image));
		
		// The tag "sort" given here is what OnSiftMenuSeletcted checks before applying a choice.
		mMenuSift = new MenuSift(this, findViewById(R.id.sort_layout), findViewById(R.id.sort_bg_image), null,
				mLogic.getClassTitle(), listener, "sort", null);
		mAdapter = new CusAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
		data_list.onRefreshHeadView();
	}
	
	protected void onSetMenuVisibility(int type){
		menu_image.setVisibility(type);
	}
	
	protected void onSetManage(int type){
		manage_not_layout.setVisibility(type);
	}
	
	protected void onSetList(int type){
		list_layout.setVisibility(type);
	}
	
	/**
	 * Besides refreshing rows, toggles the empty-state panel, whose text depends on whether the
	 * shown item is a customer group or anything else.
	 */
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		if(mAdapter.getCount() > 0){
			data_not_layout.setVisibility(View.GONE);
		}else{
			data_not_layout.setVisibility(View.VISIBLE);
			if(mLogic.getShowItem().getShowEnum() == ShowEnum.enum_cus_groud){
				data_not_text.setText("暂无客户");
			}else{
				data_not_text.setText("暂无设备");
			}
		}
	}
	
	protected void onRefreshComplete(){
		isHeadLoading = false;
		data_list.onRefreshComplete();
	}
	
	private void showSoftInput(){
		AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
	}
	
	protected void hideSoftInput(){
		AndroidSystem.getInstance().onHideInputKeyboard(this, search_edit);
	}
	
	protected void onShowTopAnimation(){
		// Skipped during a pull-to-refresh. The content moves up 44 dp over 300 ms and fillAfter
		// keeps it there; the listener's onAnimationEnd then opens the search panel.
		if(!isHeadLoading){
			TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -(new PictureLogic().dip2px(this, 44)));
			animation.setDuration(300);
			animation.setFillAfter(true);
			data_layout.startAnimation(animation);
			animation.setAnimationListener(listener);
			isSearch = true;
		}
	}
	
	public void onReturnAnimation(){
		// No listener is attached here, so finishing this slide does not reopen the search panel.
		TranslateAnimation animation = new TranslateAnimation(0, 0, -(new PictureLogic().dip2px(this, 44)), 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		data_layout.startAnimation(animation);
		isSearch = false;
	}
	
	
	
	private void onShowSearchLayout(){
		// A ViewStub can be inflated only once, so later calls just unhide the panel it produced;
		// the first inflation also sizes the status-bar spacer to onGetStatus() and wires the
		// cancel button, edit box and result list.
		if(search_layout != null){
			search_layout.setVisibility(View.VISIBLE);
		}else{
			search_layout = search_stub.inflate();
			View view = search_layout.findViewById(R.id.search_status_bar_image);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
			params.height = onGetStatus();
			view.setLayoutParams(params);
			view.setVisibility(View.VISIBLE);
			
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText)search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView)search_layout.findViewById(R.id.search_data_list);
			
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			mSearchAdapter = new CusSearchAdapter(this, mLogic);
			search_data_list.setSelector(new ColorDrawable(0));
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
		}
		
		// Each opening starts from an empty query, then focuses the edit box and raises the
		// keyboard.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	
	protected void onShowVisibility(int type){
		// Null until the search panel has been inflated, so calls before then change nothing.
		if(search_null_text != null){
			search_null_text.setVisibility(type);
		}
	}
	
	protected void onGoneSearchLayout(){
		// Clearing the text notifies the TextWatcher, which passes the empty query on to the
		// logic.
		if(search_layout != null){
			search_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}
	
	protected void onNotifySearchDataSetChanged(){
		if(mSearchAdapter != null){
			mSearchAdapter.notifyDataSetChanged();
		}
	}
	
	protected void onChangedGroupView(){
		mLogic.onAddGroupView(group_layout, listener);
	}
	
	protected void onClassSift(String[] type){
		mMenuSift.updateText(type);
	}
	
	
	/**
	 * One instance implements every callback interface, switching on the view or list id where
	 * several sources share a callback.
	 */
	class CusListener implements View.OnClickListener, OnRefreshListener,
			Animation.AnimationListener, TextWatcher, AdapterView.OnItemClickListener,
			OnMenuItemClickListener, OnMenuSiftListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.title_layout:
				mLogic.onGotExplain();
				break;
			case R.id.menu_image:
				mCusMenu.showMenu("", mLogic.getShowItem());
				break;
			case R.id.back_image:
				CusActivity.this.finish();
				break;
			case R.id.name_text:
				// The tag of the clicked name_text view is turned into a string and passed to the
				// logic.
				mLogic.onClickGroupView(v.getTag().toString());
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
			default:
				break;
			}
		}

		@Override
		public void onHeadLoading() {
			isHeadLoading = true;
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
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			mLogic.onSearchList(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			switch(parent.getId()){
			case R.id.data_list:
				// Main-list positions are reduced by one before reaching the logic, unlike
				// search-list positions, so position 1 maps to logic index 0.
				mLogic.onItemClick(position - 1);
				break;
			case R.id.search_data_list:
				mLogic.onSearchItemClick(position);
				break;
			}
		}

		@Override
		public void onMenuItemClick(String tag, int type) {
			// Each menu type code maps to one logic action; any other code is ignored.
			switch(type){
			case 18:	
				mLogic.onDeleteCusG();
				break;
			case 37:			
				mLogic.onGotCusCreate();
				break;
			case 16:		
				mLogic.onGotCusGCreate();
				break;
			case 17:		
				mLogic.onGotCusGEidt();
				break;
			}
		}

		@Override
		public void OnSiftMenuSeletcted(String tag, int position) {
			// Only selections from the menu created with the "sort" tag are applied.
			if(tag.equals("sort")){
				mLogic.onSiftMenu(position);
			}
		}

		@Override
		public void OnSiftMenuOpen(String tag) {
			
		}

		@Override
		public void OnSiftMenuClose(String tag) {
			
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String key, int position) {
			
		}
	}
}
