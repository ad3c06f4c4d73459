/*
 * Base screen for picking devices from a pull-to-refresh list, with a search overlay; subclasses
 * supply onSelect and onSelectMultiple. Loading and selection state live in a FacSelectLogic, and
 * protected hooks here refresh the list, the search list and the empty hints. Tapping the search
 * bar slides the list up, and the search layout appears only when that animation ends. The cancel
 * button, a search result tap or the back key hides the overlay and slides the list back. isSearch
 * and isHeadLoading keep search and refresh apart.
 */
package com.obdevan.fac.select;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public abstract class FacSelectActivity extends MyActivity{

	private TextView title_text;
	private TextView ok_text;
	private View code_image;
	private RefreshListView data_list;
	private TextView data_not_text;
	/**搜索布局视图*/
	private ViewStub search_stub;
	/**其他布局*/
	private LinearLayout data_layout;
	/**搜索布局*/
	private View search_layout;
	private TextView search_null_text;
	private EditText search_edit;
	private ListView search_data_list;
	
	private FacSelectLogic mLogic;
	private FacSelectAdapter mAdapter;
	private FacSearchAdapter mSearchAdapter;
	private FacSelectListener listener;
	/**是否下拉刷新*/
	private boolean isHeadLoading;
	/**是否在搜索模式*/
	private boolean isSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fac_select);
		
		init();
	}
	
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		mLogic.onActivityResult(arg0, arg1, arg2);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In search mode, back closes the overlay without reaching super, so the activity stays
		// open.
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
			onGoneSearchLayout();
			onReturnAnimation();
			return false;
		}else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		ok_text = (TextView) findViewById(R.id.ok_text);
		code_image = findViewById(R.id.code_image);
		data_list = (RefreshListView) findViewById(R.id.data_list);
		data_not_text = (TextView) findViewById(R.id.data_not_text);
		// A fully transparent selector hides the pressed highlight on rows.
		data_list.setSelector(new ColorDrawable(0x00000000));

		search_stub = (ViewStub) findViewById(R.id.search_stub);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);
		
		listener = new FacSelectListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		code_image.setOnClickListener(listener);
		ok_text.setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		data_list.setOnRefreshListener(listener);
		
		// The logic is built after the views and listeners exist. mAdapter is set before
		// onInitData, so hooks that use mAdapter, such as onNotifyDataSetChanged, can run during
		// loading.
		mLogic = new FacSelectLogic(this);
		mAdapter = new FacSelectAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		
		mLogic.onInitData();
		
		data_list.onRefreshHeadView();
	}
	
	/**是否允许多选*/
	protected void onSetMultiple(boolean isMultiple){
		// Multiple selection shows ok_text, which calls onSelectMultiple. Single selection shows
		// code_image, which starts the logic's scan.
		if(isMultiple){
			code_image.setVisibility(View.GONE);
			ok_text.setVisibility(View.VISIBLE);
		}else{
			code_image.setVisibility(View.VISIBLE);
			ok_text.setVisibility(View.GONE);
		}
	}
	
	public void onShowTitle(String title){
		title_text.setText(title);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		// The empty-data text is shown exactly when the adapter has no rows.
		if(mAdapter.getCount() > 0){
			data_not_text.setVisibility(View.GONE);
		}else{
			data_not_text.setVisibility(View.VISIBLE);
		}
	}
	
	protected void onRefreshComplete(){
		// Clearing isHeadLoading lets the search animation start again.
		isHeadLoading = false;
		data_list.onRefreshComplete();
	}
	
	/**显示输入键盘*/
	private void showSoftInput(){
		AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
	}
	
	/**隐藏输入键盘*/
	private void hideSoftInput(){
		AndroidSystem.getInstance().onHideInputKeyboard(this, search_edit);
	}
	
	public void onShowTopAnimation(){
		// Ignored while a pull refresh runs. The list moves up 44dp and stays there because of
		// fill-after. isSearch is set now, but the search layout appears only in onAnimationEnd.
		if(!isHeadLoading){
			Animation mAnimation = new TranslateAnimation(0, 0, 
				0, -new PictureLogic().dip2px(this, 44));
			mAnimation.setDuration(300);
			mAnimation.setFillAfter(true);
			data_layout.startAnimation(mAnimation);
			mAnimation.setAnimationListener(listener);
			isSearch = true;
		}
	}
	
	/**
	 * Moves the list back down from 44dp up and leaves search mode; it does not hide the search
	 * layout itself.
	 */
	public void onReturnAnimation(){
		Animation mAnimation = new TranslateAnimation(0, 0,
				-new PictureLogic().dip2px(this, 44), 0);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		data_layout.startAnimation(mAnimation);
		isSearch = false;
	}
	/**
	 * 显示搜索视图
	 */
	private void onShowSearchLayout(){
		// ViewStub.inflate can run only once, so the first call inflates and wires the search
		// views, and later calls just make them visible again. Each show resets the results with
		// an empty query and focuses the edit box with the keyboard open.
		if(search_layout != null){
			search_layout.setVisibility(View.VISIBLE);
		}else{
			search_layout = search_stub.inflate();
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_data_list.setSelector(new ColorDrawable(0x00000000));
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			
			mSearchAdapter = new FacSearchAdapter(this, mLogic);
			search_data_list.setAdapter(mSearchAdapter);
			
			search_data_list.setOnItemClickListener(listener);
		}
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	/**控制搜索提示视图*/
	protected void onShowVisibility(int visible){
		// search_null_text is null until the search layout has been inflated, so earlier calls are
		// ignored.
		if(search_null_text != null)
			search_null_text.setVisibility(visible);
	}
	
	/**隐藏搜索视图*/
	private void onGoneSearchLayout(){
		// Clearing the query text also fires onTextChanged, which reruns the search with an empty
		// string.
		if(search_layout != null){
			search_layout.setVisibility(View.GONE);
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}
	
	protected void onNotifySearchDataSetChanged(){
		// Null until the first search opens.
		if (mSearchAdapter != null) {
			mSearchAdapter.notifyDataSetChanged();
		}
	}
	
	public FacSelectLogic getFacLogic(){
		return mLogic;
	}
	
	/**
	 * One listener handles clicks, pull refresh, the search animation, text edits and item clicks,
	 * and tells views apart by id.
	 */
	class FacSelectListener implements View.OnClickListener,OnRefreshListener, Animation.AnimationListener,
			TextWatcher, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View arg0) {
			switch(arg0.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.code_image:
				mLogic.onGotDecode();
				break;
			case R.id.ok_text:
				onSelectMultiple();
				break;
			case R.id.search_layout:
				onShowTopAnimation();
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				hideSoftInput();
				break;
			}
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
			// Each text change reruns the search with the full current text.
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
				// Positions from data_list are shifted down by one before reaching the logic.
				// Positions from search_data_list pass through unchanged, and a search pick also
				// closes the overlay.
				mLogic.onItemClick(position - 1);
				break;
			case R.id.search_data_list:
				mLogic.onSearchItemClick(position);
				onGoneSearchLayout();
				onReturnAnimation();
				hideSoftInput();
				break;
			}
		}

		@Override
		public boolean isHeaderLock() {
			return true;
		}

		@Override
		public void onHeadLoading() {
			// Set before asking the logic to reload; onRefreshComplete clears it.
			isHeadLoading = true;
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {
			
		}

		@Override
		public View onSetFootView() {
			return null;
		}
		
	}
	
	/**
	 * Only onSelectMultiple is called here, from ok_text.
	 */
	public abstract void onSelect(String time);
	
	public abstract void onSelectMultiple();
}
