/*
 * Shows a department tree list with a search row, a guide overlay and a menu, handing data work to
 * DepartLogic and drawing rows through DepartAdapter. One inner listener receives clicks, list
 * item clicks, menu picks, pull-to-refresh, text edits and animation events, and routes each to
 * the logic object or to a view change. Search opens in two steps: the adapter's search row calls
 * onShowTopAnimation to slide data_layout up, and the search panel is inflated or shown only when
 * that slide ends. Closing hides the panel and slides the layout back. DepartLogic calls back
 * through the protected on* methods to refresh the list, the group row and the search results.
 */
package com.quadalix.cn.depart;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyTranslucentActivity;
import com.quadalix.cn.group.SearchDepartAdapter;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

import org.talbenor.logic.PictureLogic;
import org.talbenor.system.AndroidSystem;

public class DepartActivity extends MyTranslucentActivity{
	
	private LinearLayout data_layout;
	private RefreshListView data_list;
	private ImageView menu_image;
	private TextView search_null_text;
	private View guide_layout;
	private View guide_know;
	private View guide_top;
	
	private EditText search_edit;
	private View search_layout;
	private ListView search_data_list;
	
	private ViewStub search_stub;
	
	/**
	 * One listener is shared by the screen's views, the menu and the search panel; its handlers
	 * tell the sources apart by view id or menu index.
	 */
	private DepartListener listener;
	private DepartAdapter mAdapter;
	private DepartLogic mLogic;
	private DepartMenu mDepartMenu;
	private SearchDepartAdapter mSearchAdapter;
	
	/**
	 * True from the start of the upward slide until the return slide; onKeyDown uses it to make
	 * back close the search instead of the screen.
	 */
	private boolean isSearch;
	/**
	 * Set when a pull-to-refresh starts; while it is true, DepartAdapter ignores taps on its
	 * search row. It is protected so the adapter in this package can read it.
	 */
	protected boolean isHeadLoading;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_depart);
		init();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While searching, back closes the panel and slides the list back; super is skipped so the
		// key does not reach the default handling that would finish the activity.
		if (keyCode==KeyEvent.KEYCODE_BACK && isSearch){
			onGoneSearchLayout();
			onReturnAnimation();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		onInitStatus();
		guide_layout = findViewById(R.id.guide_layout);
		guide_top = findViewById(R.id.guide_top);
		guide_know = findViewById(R.id.guide_know);
		data_layout = (LinearLayout) findViewById(R.id.data_layout);
		data_list = (RefreshListView) findViewById(R.id.data_list);
		menu_image = (ImageView) findViewById(R.id.menu_image);
		
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		search_stub = (ViewStub) findViewById(R.id.search_stub);
		
		// Moves the guide's top part down by the value onGetStatus returns, the same value used
		// for the search panel's status bar image.
		FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) guide_top.getLayoutParams();
		topParams.topMargin = onGetStatus();
		guide_top.setLayoutParams(topParams);
		
		listener = new DepartListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		menu_image.setOnClickListener(listener);
		guide_layout.setOnClickListener(listener);
		guide_know.setOnClickListener(listener);
		
		data_list.setOnRefreshListener(listener);
		data_list.setOnItemClickListener(listener);
		
		mDepartMenu = new DepartMenu(this, listener,findViewById(R.id.bg_image));
		
		// The logic is built before the adapter because the adapter reads the tree from it in
		// getCount and getView.
		mLogic = new DepartLogic(this);
		mAdapter = new DepartAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		
		// Loads data last, once the adapter is attached, so callbacks such as
		// onNotifyDataSetChanged find mAdapter set.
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
	 * Slides data_layout up by 44 dp, converted to pixels, over 300 ms and holds it there; the
	 * listener's onAnimationEnd then opens the search panel. isSearch is set at once, not when the
	 * slide ends.
	 */
	public void onShowTopAnimation(){
		PictureLogic pictureLogic = new PictureLogic();
		TranslateAnimation animation = new TranslateAnimation(0, 0, 
				0, -pictureLogic.dip2px(this, 44));
		animation.setDuration(300);
		animation.setFillAfter(true);
		data_layout.startAnimation(animation);
		animation.setAnimationListener(listener);
		isSearch = true;
	}

	private void showSoftInput(){
		AndroidSystem androidSystem = AndroidSystem.getInstance();
		androidSystem.onShowInputKeyboard(this, search_edit);
	}
	
	private void hideSoftInput(){
		AndroidSystem androidSystem = AndroidSystem.getInstance();
		androidSystem.onHideInputKeyboard(this, search_edit);
	}
	
	/**
	 * Reverse slide from -44 dp back to 0. No listener is attached, so its end does not reopen the
	 * search panel.
	 */
	public void onReturnAnimation(){
		PictureLogic pictureLogic = new PictureLogic();
		TranslateAnimation animation = new TranslateAnimation(0, 0, 
				-pictureLogic.dip2px(this, 44), 0);
		animation.setDuration(300);
		animation.setFillAfter(true);
		data_layout.startAnimation(animation);
		isSearch = false;
	}
	
	/**
	 * Reached only from onAnimationEnd. The stub is inflated on the first call only; later calls
	 * reuse the kept view, since a ViewStub can be inflated only once.
	 */
	private void onShowSearchLayout(){
		if(search_layout!=null){
			search_layout.setVisibility(View.VISIBLE);
		}else{
			search_layout = search_stub.inflate();
			
			View view = search_layout.findViewById(R.id.search_status_bar_image);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
			params.height = onGetStatus();
			view.setLayoutParams(params);
			view.setVisibility(View.VISIBLE);
			
			search_layout.findViewById(R.id.cancel_text).setOnClickListener(listener);
			
			search_edit = (EditText) search_layout.findViewById(R.id.search_edit);
			search_data_list = (ListView) search_layout.findViewById(R.id.search_data_list);
			search_null_text = (TextView) search_layout.findViewById(R.id.search_null_text);
			
			search_edit.addTextChangedListener(listener);
			search_layout.setOnClickListener(listener);
			
			search_data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
			
			// The search adapter shows the list returned by mLogic.getSearchList();
			// onNotifySearchDataSetChanged redraws it.
			mSearchAdapter = new SearchDepartAdapter(this, mLogic.getSearchList());
			search_data_list.setAdapter(mSearchAdapter);
			search_data_list.setOnItemClickListener(listener);
			
		}
		// Sends an empty query on every opening, so the panel starts from the empty-query result
		// rather than the last search.
		mLogic.onSearchList("");
		search_edit.requestFocus();
		showSoftInput();
	}
	
	protected void onShowVisibility(int visibility) {
		// search_null_text exists only after the first inflation, so calls made before it do
		// nothing.
		if(search_null_text!=null){
			search_null_text.setVisibility(visibility);
		}
	}

	protected void onNotifySearchDataSetChanged() {
		mSearchAdapter.notifyDataSetChanged();
	}
	
	private void onGoneSearchLayout(){
		// Does nothing before the first inflation. Clearing the text fires onTextChanged, which
		// sends an empty query to mLogic.
		if(search_layout!=null){
			search_layout.setVisibility(View.GONE);
			search_null_text.setVisibility(View.GONE);
			search_edit.setText("");
			hideSoftInput();
		}
	}

	protected void onShowGuide(boolean isShow) {
		if(isShow){
			guide_layout.setVisibility(View.VISIBLE);
		}else{
			guide_layout.setVisibility(View.GONE);
		}
	}
	
	class DepartListener implements AdapterView.OnItemClickListener,
		View.OnClickListener,Animation.AnimationListener,TextWatcher,
		OnRefreshListener,OnMenuItemClickListener{

		public void onClick(View v) {
			
			switch(v.getId()){
			case R.id.menu_image:
				mDepartMenu.onShowSetDep(mLogic.isShowUpDep());
				mDepartMenu.showMenu("");
				break;
			case R.id.back_image:
				finish();
				break;
			// Dismisses the guide; taps on guide_layout itself reach onClick but match no case, so
			// they only keep the tap from reaching views below.
			case R.id.guide_know:
				guide_layout.setVisibility(View.GONE);
				break;
			case R.id.cancel_text:
				onGoneSearchLayout();
				onReturnAnimation();
				hideSoftInput();
				break;
			}
			
		}

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			int parentId = parent.getId();
			switch(parentId){
			case R.id.data_list:
				// Main list positions are offset by two leading rows, the adapter's top row among
				// them; list position 2 reaches mLogic as index 0.
				mLogic.onItemClick(position - 2);
				break;
			case R.id.search_data_list:
				// Search results have no leading rows, so the position goes unchanged; the panel
				// then closes as on cancel.
				mLogic.onSearchItemClick(position);
				onGoneSearchLayout();
				onReturnAnimation();
				hideSoftInput();
				break;
			}
		}

		/**
		 * Attached only to the upward slide, so its end always opens the search panel.
		 */
		public void onAnimationEnd(Animation animation) {
			onShowSearchLayout();
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each edit sends the trimmed text, so " ab " queries "ab".
			mLogic.onSearchList(s.toString().trim());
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

		public boolean isHeaderLock() {
			return true;
		}

		public void onFootLoading() {
		}

		public View onSetFootView() {
			return null;
		}

		/**
		 * Marks the load so the adapter's search row is blocked, then asks mLogic to reload.
		 */
		public void onHeadLoading() {
			isHeadLoading = true;
			mLogic.onHeadLoading();
		}

		/**
		 * Dispatches on the index only; tag is not read and any other index is ignored.
		 */
		public void onMenuItemClick(String tag, int index) {
			switch(index){
			case 27:
				mLogic.onCreateDepart();
				break;
			case 26:
				mLogic.onCreateEmp();
				break;
			case 28:
				mLogic.onGotDepartInfo();
				break;
			}
		}
	}
}
