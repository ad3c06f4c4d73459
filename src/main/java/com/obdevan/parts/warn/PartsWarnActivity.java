/*
 * Shows a list of parts whose stock is past a threshold: mode 0 lists parts over their upper limit
 * and mode 1 lists parts under their lower limit. init builds the views, creates PartsWarnLogic,
 * and hands that logic to both adapters and both sift menus. The protected methods update titles,
 * lists and menus from outside. One PartsWarnListener instance handles every click, refresh, menu,
 * animation, text and item event. Search works in two steps: tapping search slides data_layout up,
 * and when that animation ends the search layout is inflated or shown; cancel or back reverses
 * both steps.
 */
package com.obdevan.parts.warn;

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

public class PartsWarnActivity extends MyTranslucentActivity{

	private TextView title_text , up_text;
	private TextView down_text;
	private ImageView up_image , down_image;
	
	private LinearLayout data_not_layout;
	private RefreshListView data_list;
	private PartsWarnAdapter mAdapter;
	private SearchAdapter mSearchAdapter;
	
	private PartsWarnLogic mLogic;
	private MenuSift mHouseSift , mClassSift;
	
	private PartsWarnListener listener;
	
	private View data_layout , title_image;
	
	private View manage_layout , house_title_layout;
	
	private View search_data_layout;
	private ViewStub search_stub;
	private EditText search_edit;
	private ListView search_data_list;
	private TextView search_null_text;
	
	/**
	 * True from the start of the slide-up until onReturnAnimation runs, so the back key closes
	 * search instead of leaving the screen.
	 */
	private boolean isSearch;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_warn);
		
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back while searching hides the search layout and slides the list down again;
			// returning false skips the superclass, so the activity is not finished.
			if(this.isSearch){
				
				onGoneSearchLayout();
				
				onReturnAnimation();
				
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy(){
		
		// Asks mLogic to unregister its receiver before the activity goes away, then drops the
		// keyboard.
		mLogic.onUnRegisterReceiver();
		
		hideSoftInput();
		
		super.onDestroy();
	}
	
	private void init(){
		
		this.onInitStatus();
		
		manage_layout = findViewById(R.id.manage_layout);
		title_image = findViewById(R.id.title_image);
		
		house_title_layout = findViewById(R.id.house_title_layout);
		data_layout = findViewById(R.id.data_layout);
		
		title_text = (TextView) this.findViewById(R.id.title_text);
		
		up_text = (TextView) this.findViewById(R.id.up_text);
		up_text.getPaint().setFakeBoldText(true);
		
		up_image = (ImageView) this.findViewById(R.id.up_image);
		
		down_text = (TextView) this.findViewById(R.id.down_text);
		down_text.getPaint().setFakeBoldText(true);
		
		down_image = (ImageView) this.findViewById(R.id.down_image);
		
		data_not_layout = (LinearLayout) this.findViewById(R.id.data_not_layout);
		data_list = (RefreshListView) this.findViewById(R.id.data_list);
		// A fully transparent selector, so tapped rows show no highlight.
		data_list.setSelector(new ColorDrawable(0));
		
		search_stub = (ViewStub) this.findViewById(R.id.search_stub);
		
		listener = new PartsWarnListener();
		
		this.findViewById(R.id.back_image).setOnClickListener(listener);
		this.findViewById(R.id.up_layout).setOnClickListener(listener);
		this.findViewById(R.id.down_layout).setOnClickListener(listener);
		this.findViewById(R.id.sort_image).setOnClickListener(listener);
		
		house_title_layout.setOnClickListener(listener);
		this.findViewById(R.id.search_layout).setOnClickListener(listener);
		
		data_list.setOnItemClickListener(listener);
		data_list.setOnRefreshListener(listener);
		
		// mLogic has to exist before the sift menus and adapters below, because they take its
		// titles or the logic itself.
		mLogic = new PartsWarnLogic(this);
		
		// The tags "title" and "sort" are what OnSiftMenuSeletcted matches to tell the two menus
		// apart.
		mHouseSift = new MenuSift(this , findViewById(R.id.title_layout) , findViewById(R.id.bg_image) ,
				null , mLogic.getHouseTitle() , listener , "title" , null);
		
		mClassSift = new MenuSift(this , findViewById(R.id.sort_layout) , findViewById(R.id.sort_bg_image) ,
				null , mLogic.getClassTitle() , listener , "sort" , null);
		
		mAdapter = new PartsWarnAdapter(this , mLogic);
		mSearchAdapter = new SearchAdapter(this, mLogic);
		
		data_list.setAdapter(mAdapter);
		
		// Data is initialised first, and then the logic is put into mode 0, the upper-limit view.
		mLogic.onInitData();
		
		mLogic.onShowType(0);
		
		// Puts the list into its header refresh state; header loads reach mLogic through the
		// listener's onHeadLoading.
		data_list.onRefreshHeadView();
		
	}
	
	/**
	 * When isY is true, manage_layout is shown, the title arrow is hidden, and the house title
	 * stops taking clicks, so its menu cannot open; false restores all three.
	 */
	protected void onSetVisibility(boolean isY){
		
		if(isY){
			manage_layout.setVisibility(View.VISIBLE);
			title_image.setVisibility(View.GONE);
			
			house_title_layout.setClickable(false);
		}else{
			manage_layout.setVisibility(View.GONE);
			title_image.setVisibility(View.VISIBLE);
			
			house_title_layout.setClickable(true);
		}
	}
	
	protected void onShowTitle(String text){
		title_text.setText(text);
	}
	
	protected void onShowUp(String up){
		this.up_text.setText(up);
	}
	
	protected void onShowDown(String down){
		this.down_text.setText(down);
	}

	/**
	 * Refreshes the main list and shows the empty placeholder only when the adapter has no rows.
	 */
	protected void onNotifyDataSetChanged() {
		
		mAdapter.notifyDataSetChanged();
		if(mAdapter.getCount() == 0){
			data_not_layout.setVisibility(View.VISIBLE);
		}else{
			data_not_layout.setVisibility(View.GONE);
		}
	}
	
	protected void onRefreshComplete(){
		this.data_list.onRefreshComplete();
	}
	
	/**
	 * Both arrows are hidden first, so type 0 shows only the up arrow, type 1 only the down arrow,
	 * and any other value shows neither.
	 */
	protected void onShowType(int type){
		
		up_image.setVisibility(View.GONE);
		down_image.setVisibility(View.GONE);
		
		switch (type) {
		case 0:
			up_image.setVisibility(View.VISIBLE);
			break;
		case 1:
			down_image.setVisibility(View.VISIBLE);
			break;

		}
	}
	
	/**
	 * Slides data_layout up by 44 dp over 300 ms, and fillAfter keeps it there; the listener's
	 * onAnimationEnd then opens the search layout.
	 */
	private void onShowTopAnimation(){
		
		TranslateAnimation mAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0 , Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0 , 
				Animation.ABSOLUTE , - new PictureLogic().dip2px(this, 44f));
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		data_layout.startAnimation(mAnimation);
		mAnimation.setAnimationListener(listener);
		
		isSearch = true;
		
	}
	
	/**
	 * Moves data_layout from -44 dp back to 0. No listener is attached, so nothing runs when it
	 * ends, and isSearch is cleared at once rather than at the end.
	 */
	public void onReturnAnimation(){
		
		TranslateAnimation mAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0 , Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE , - new PictureLogic().dip2px(this, 44f) , 
				Animation.ABSOLUTE , 0);
		mAnimation.setDuration(300);
		mAnimation.setFillAfter(true);
		data_layout.startAnimation(mAnimation);
		
		isSearch = false;
	}
	
	/**
	 * The first call inflates the stub and wires it; later calls only make it visible again.
	 */
	private void onShowSearchLayout(){
		
		if(this.search_data_layout != null){
			
			search_data_layout.setVisibility(View.VISIBLE);
			
		}else{
			
			search_data_layout = search_stub.inflate();
			
			View mView = search_data_layout.findViewById(R.id.search_status_bar_image);
			LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) mView.getLayoutParams();
			// The spacer is sized to the status bar height, so the search bar sits below it.
			mParams.height = this.onGetStatus();
			mView.setLayoutParams(mParams);
			mView.setVisibility(View.VISIBLE);
			
			search_data_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			
			search_edit = (EditText) search_data_layout.findViewById(R.id.search_edit);
			
			search_data_list = (ListView) search_data_layout.findViewById(R.id.search_data_list);
			
			search_null_text = (TextView) search_data_layout.findViewById(R.id.search_null_text);
			search_edit.addTextChangedListener(listener);
			
			search_data_layout.setOnClickListener(listener);
			
			search_data_list.setSelector(new ColorDrawable(0));
			
			// The search list gets its own SearchAdapter, which replaces the one made in init.
			mSearchAdapter = new SearchAdapter(this, mLogic);
			
			search_data_list.setAdapter(mSearchAdapter);
			
			search_data_list.setOnItemClickListener(listener);
			
		}
		
		// On both paths the results are reset with an empty query, and the field gets focus and
		// the keyboard.
		mLogic.onSearchList("");
		this.search_edit.requestFocus();
		this.showSoftInput();
		
	}
	
	private void onGoneSearchLayout(){
		
		// The null check covers the case where search was never opened, so the stub was never
		// inflated.
		if(this.search_data_layout != null){
			this.search_data_layout.setVisibility(View.GONE);
			// Clearing the text fires onTextChanged, which runs onSearchList with an empty string.
			this.search_edit.setText("");
			this.search_null_text.setVisibility(View.GONE);
			this.hideSoftInput();
		}
	}

	/**
	 * Shows the no-results text when the search adapter has no rows.
	 */
	protected void onNotifySearchSetChanged() {
		
		this.mSearchAdapter.notifyDataSetChanged();
		
		if(mSearchAdapter.getCount() == 0){
			
			search_null_text.setVisibility(View.VISIBLE);
		}else{
			
			search_null_text.setVisibility(View.GONE);
		}
	}
	
	private void showSoftInput(){
		AndroidSystem mSystem = AndroidSystem.getInstance();
		mSystem.onShowInputKeyboard(this, search_edit);
	}
	
	protected void hideSoftInput(){
		AndroidSystem mSystem = AndroidSystem.getInstance();
		mSystem.onHideInputKeyboard(this , data_list);
	}
	
	protected void onHouseTitle(String[] title){
		this.mHouseSift.updateText(title);
	}
	
	protected void onClassSift(String[] title){
		this.mClassSift.updateText(title);
	}
	
	class PartsWarnListener implements View.OnClickListener , OnRefreshListener,
					 OnMenuSiftListener , Animation.AnimationListener , TextWatcher , AdapterView.OnItemClickListener{

		/**
		 * The up and down tabs switch both the logic's mode and the arrow shown, so the two stay
		 * in step.
		 */
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.down_layout:
				mLogic.onShowType(1);
				onShowType(1);
				break;
			case R.id.house_title_layout:
				mHouseSift.showMenu();
				break;
			case R.id.search_layout:
				onShowTopAnimation();
				break;
			case R.id.sort_image:
				mClassSift.showMenu();
				break;
			case R.id.up_layout:
				mLogic.onShowType(0);
				onShowType(0);
				break;
			case R.id.cancel_text:
				
				onGoneSearchLayout();
				onReturnAnimation();
				hideSoftInput();
				
				break;

			}
			
		}

		public View onSetFootView() {
			return null;
		}

		public void onHeadLoading() {
			mLogic.onHeadLoading();
		}

		public void onFootLoading() {
		}

		public boolean isHeaderLock() {
			return true;
		}

		public void OnSiftMenuOpen(String tag) {
		}

		public void OnSiftMenuClose(String tag) {
		}

		/**
		 * Routes a menu pick by the tag given at construction; "title" filters by house and "sort"
		 * filters by class.
		 */
		public void OnSiftMenuSeletcted(String tag, int position) {
			
			if(tag.equals("title")){
				mLogic.onSiftTitle(position);
			}else if(tag.equals("sort")){
				mLogic.onSiftClass(position);
			}
		}
		
		public void OnSiftMenuSearchSeletcted(String tag , int position){
			
		}

		/**
		 * The search layout appears only after the slide-up finishes.
		 */
		public void onAnimationEnd(Animation animation) {
			
			PartsWarnActivity.this.onShowSearchLayout();
		}

		public void onAnimationRepeat(Animation animation) {
		}

		public void onAnimationStart(Animation animation) {
		}

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		/**
		 * Runs a search on every keystroke with the trimmed text, so "  ab " is searched as "ab".
		 */
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			mLogic.onSearchList(s.toString().trim());
		}

		/**
		 * Picks the handler by which list was tapped; both pass position - 1, so a tap at position
		 * 3 reaches mLogic as index 2.
		 */
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
			
			switch (arg0.getId()) {
			case R.id.data_list:
				mLogic.onItemClick(position - 1);
				break;
			case R.id.search_data_list:
				mLogic.onSearchItemClick(position - 1);
				break;
			}
		}

	}
}
