package com.lanvelin.order.edit;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.service.R;
import com.obdevan.parts.select.SelectItem;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public abstract class PartsSelectActivity extends MyActivity {
	
	private ListView data_list;
	
	private ViewStub search_stub;
	
	private View search_layout;
	private LinearLayout data_layout;
	private ListView search_data_list;
	
	private ImageView choice_image;
	private FrameLayout num_layout;
	private TextView num_text;
	private TextView sum_text;
	private TextView select_text;
	
	private MenuSift mClassSift;
	private PartsSelectMenu mSelectMenu;
	
	private PartsSelectLogic mLogic;
	private PartsSelectListener listener;
	
	private TextView search_null_text;
	
	private EditText search_edit;
	
	private PartsSelectAdapter mAdapter;
	private PartsSearchAdapter mSearchAdapter;
	
	/**
	 * Set when the slide-up starts and cleared by the slide back. While it is true, the back key
	 * closes the search instead of leaving the screen.
	 */
	private boolean isSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_select);
		init();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The open search is handled first, then an open selection menu. Skipping super in both
		// cases keeps the activity open.
		if(keyCode == KeyEvent.KEYCODE_BACK && isSearch){
			onGoneSearchLayout();
			onReturnAnimation();
			return false;
		}else if(mSelectMenu.isShowMenu()){
			mSelectMenu.onDismissMenu();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Lets the logic release its receiver before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		data_list = (ListView) findViewById(R.id.data_list);
		// A transparent selector hides the default row highlight.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);
		choice_image = (ImageView) findViewById(R.id.choice_image);
		num_layout = (FrameLayout) findViewById(R.id.num_layout);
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
		
		// The logic is built after the views and the shared listener, because the sift menu needs
		// its class titles and both adapters need the logic. onInitData runs last, once the
		// adapters and menus it may update exist.
		mLogic = new PartsSelectLogic(this);
		mClassSift = new MenuSift(this, findViewById(R.id.sort_layout), findViewById(R.id.bg_image), null, mLogic.getClassTitle(), listener, "sort", null);
		mSelectMenu = new PartsSelectMenu(this, mLogic, findViewById(R.id.parts_select_menu));
		
		mAdapter = new PartsSelectAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		// The search adapter is created now but only attached to a list when the overlay is first
		// inflated.
		mSearchAdapter = new PartsSearchAdapter(this, mLogic);
		
		mLogic.onInitData();
	}
	
	private void showSoftInput(){
		AndroidSystem.getInstance().onShowInputKeyboard(this, search_edit);
	}
	
	private void hideSoftInput(){
		AndroidSystem.getInstance().onHideInputKeyboard(this, search_edit);
	}
	
	public void onShowTopAnimation() {
		// Converts 44dp to pixels. fillAfter keeps data_layout at its shifted position after the
		// 300 ms run. Only this slide gets the listener, so only its end opens the search overlay.
		float t = new PictureLogic().dip2px(this, 44);
		TranslateAnimation mAnimation = new TranslateAnimation(0, 0, 0, -t);
		mAnimation.setDuration(300);  
		mAnimation.setFillAfter(true);
		data_layout.startAnimation(mAnimation);
		mAnimation.setAnimationListener(listener);
		isSearch = true;
	}
	
	/**
	 * Reverse slide from -44dp back to 0. No listener is attached, so nothing follows it.
	 */
	public void onReturnAnimation(){
		float t = new PictureLogic().dip2px(this, 44);
		TranslateAnimation mAnimation = new TranslateAnimation(0, 0, -t, 0);
		mAnimation.setDuration(300);  
		mAnimation.setFillAfter(true);
		data_layout.startAnimation(mAnimation);
		isSearch = false;
	}
	
	/**
	 * The ViewStub can be inflated only once, so later calls reuse search_layout. onSearchList("")
	 * resets the results to an empty query before focusing the field.
	 */
	private void onShowSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.VISIBLE);
		}else{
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
	
	/**
	 * The empty-result text exists only after the overlay has been inflated.
	 */
	protected void onShowVisibility(int vis){
		if(search_null_text != null)
			search_null_text.setVisibility(vis);
	}
	
	private void onGoneSearchLayout(){
		if(search_layout != null){
			search_layout.setVisibility(View.GONE);
			// Clearing the text fires the query watcher, so the logic also searches with an empty
			// query.
			search_edit.setText("");
			search_null_text.setVisibility(View.GONE);
			hideSoftInput();
		}
	}
	
	protected void onNotifySearchDataSetChanged(){
		if(mSearchAdapter != null)
			mSearchAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Assumes the overlay is already inflated, because search_null_text is used without a check.
	 * The empty-result text shows when the search adapter has no rows.
	 */
	protected void onShowData(){
		if(mSearchAdapter.getCount() == 0){
			search_null_text.setVisibility(View.VISIBLE);
		}else{
			search_null_text.setVisibility(View.GONE);
		}
	}
	
	protected void onShowNullData(){
		search_null_text.setVisibility(View.GONE);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		mSelectMenu.onNotifyDataSetChanged();
	}
	
	protected void onClassSift(String[] classTitle){
		mClassSift.updateText(classTitle);
	}
	
	protected void onShowImage(int resId){
		choice_image.setImageResource(resId);
	}
	
	/**
	 * A count of zero hides the badge entirely instead of showing "0".
	 */
	protected void onShowNum(int num){
		if(num == 0)
			num_layout.setVisibility(View.GONE);
		else{
			num_layout.setVisibility(View.VISIBLE);
			num_text.setText(""+num);
		}
	}
	
	protected void onShowSum(String sum){
		sum_text.setText(sum);
	}
	
	protected void onShowBackground(int color){
		select_text.setBackgroundColor(color);
	}
	
	protected void onShowMenu(){
		mSelectMenu.onShowMenu();
	}
	
	/**
	 * One object handles clicks, sift menu events, the slide-up end and query edits for the whole
	 * screen.
	 */
	class PartsSelectListener implements View.OnClickListener,OnMenuSiftListener,Animation.AnimationListener,TextWatcher{

		@Override
		public void onClick(View v) {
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
				mClassSift.showMenu();
				break;
			case R.id.bottom_layout:
				mLogic.onClickBottom();
				break;
			case R.id.select_text:
				mLogic.onClickSelect();
				break;
			}
		}

		@Override
		public void OnSiftMenuClose(String key) {
		}

		@Override
		public void OnSiftMenuOpen(String key) {
		}

		@Override
		public void OnSiftMenuSeletcted(String key, int position) {
			mLogic.onSiftClass(position);
		}
		
		@Override
		public void OnSiftMenuSearchSeletcted(String key, int position) {
		}

		/**
		 * Fires only for the slide-up, the one animation given this listener.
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

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Surrounding spaces are trimmed, so "  bolt " is searched as "bolt".
			mLogic.onSearchList(s.toString().trim());
		}
	}
	
	/**
	 * Hook for subclasses to act on the finished selection.
	 */
	protected abstract void onClickSelect(SelectItem mSelectItem);

}
