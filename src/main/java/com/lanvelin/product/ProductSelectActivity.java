/*
 * Abstract screen for picking products. It shows a refreshable product list, a class filter menu,
 * a search box and a bottom bar with a count badge, a sum and a select button. User actions go
 * through one listener into ProductSelectLogic, which calls back the protected onShow and onNotify
 * methods to update the views. Subclasses supply onClickSelect to receive the chosen ProductSData.
 * init runs after setContentView because every view lookup depends on that layout.
 */
package com.lanvelin.product;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

import org.talbenor.system.AndroidSystem;

public abstract class ProductSelectActivity extends MyActivity {

	private RefreshListView data_list;
	
	private ImageView choice_image;
	private FrameLayout num_layout;
	private TextView num_text;
	private TextView sum_text;
	private TextView select_text;
	private EditText search_edit;
	
	private MenuSift mClassSift;
	private ProductSelectLogic mLogic;
	private ProductSelectMenu mSelectMenu;
	private ProductSelectAdapter mAdapter;
	private ProductSelectListener listener;
	
	/**
	 * Subclasses decide what to do with the finished selection.
	 */
	protected abstract void onClickSelect(ProductSData mData);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_select);
		init();
	}
	
	/* An open selection menu consumes the key and is dismissed */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (mSelectMenu.isShowMenu()) {
			mSelectMenu.onDismissMenu();
		}else{
			return super.onKeyDown(keyCode, event);
		}
		// Because super is skipped here, the key's default handling does not run for the press
		// that closed the menu.
		return false;
	}

	@Override
	protected void onDestroy() {
		// Lets the logic unregister its receiver before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		

        data_list = (RefreshListView) findViewById(R.id.data_list);
        // A transparent selector hides the default highlight when a row is pressed.
        data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		choice_image = (ImageView) findViewById(R.id.choice_image);
		num_layout = (FrameLayout) findViewById(R.id.num_layout);
		num_text = (TextView) findViewById(R.id.num_text);
		sum_text = (TextView) findViewById(R.id.sum_text);
		select_text = (TextView) findViewById(R.id.select_text);
		search_edit = (EditText) findViewById(R.id.search_edit);
		
		sum_text.getPaint().setFakeBoldText(true);
		select_text.getPaint().setFakeBoldText(true);
		
		listener = new ProductSelectListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.sort_image).setOnClickListener(listener);
		findViewById(R.id.search_layout).setOnClickListener(listener);
		findViewById(R.id.bottom_layout).setOnClickListener(listener);
		select_text.setOnClickListener(listener);
		
		search_edit.setOnEditorActionListener(listener);
		data_list.setOnRefreshListener(listener);
		
		// The logic is built before the menu and the adapter because both take it in their
		// constructors.
		mLogic = new ProductSelectLogic(this);
		mClassSift = new MenuSift(this, findViewById(R.id.sort_layout), findViewById(R.id.bg_image), 
				null, new String[] {"全部产品"}, listener, "sort", null);
		mSelectMenu = new ProductSelectMenu(this, mLogic, findViewById(R.id.parts_select_menu));
		mAdapter = new ProductSelectAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		
		// Data is initialised first, and only then is the list's header refresh started.
		mLogic.onInitData();
		data_list.onRefreshHeadView();
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}
	
	protected void onNotifyMenuSetChanged() {
		mSelectMenu.onNotifyDataSetChanged();
	}
	
	protected void onClassSift(String[] mClassTitle) {
		mClassSift.updateText(mClassTitle);
	}
	
	protected void onShowImage(int imageId) {
		choice_image.setImageResource(imageId);
	}
	
	protected void onShowNum(double num, String str) {
		
		// A zero count hides the badge. The comparison is exact, so a small non-zero double such
		// as 0.0001 still shows it.
		if (num == 0) {
			num_layout.setVisibility(View.GONE);
		}else{
			num_layout.setVisibility(View.VISIBLE);
			num_text.setText(str);
		}
	}
	
	protected void onShowSum(String str) {
		sum_text.setText(str);
	}
	
	protected void onShowBackground(int color) {
		select_text.setBackgroundColor(color);
	}
	
	protected void onShowMenu() {
		mSelectMenu.onShowMenu();
	}
	
	/**
	 * A single object serves as the click, filter-menu, editor-action and refresh listener, and it
	 * forwards each event to mLogic.
	 */
	class ProductSelectListener implements View.OnClickListener, OnMenuSiftListener, TextView.OnEditorActionListener, OnRefreshListener {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.back_image:
				finish();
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
			default:
				break;
			}
		}
		
		@Override
		public void OnSiftMenuClose(String tag) {}

		@Override
		public void OnSiftMenuOpen(String tag) {}

		@Override
		public boolean isHeaderLock() {
			return true;
		}

		@Override
		public void onHeadLoading() {
			mLogic.onHeadLoading();
		}

		@Override
		public View onSetFootView() {
			return View.inflate(getApplicationContext(), R.layout.list_footer_refresh, null);
		}
		
		@Override
		public void onFootLoading() {
			mLogic.onFootLoading();
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String tag, int postion) {
		
		}
		
		@Override
		public void OnSiftMenuSeletcted(String tag, int postion) {
			// The chosen menu position goes straight to the logic as the class index.
			mLogic.onSiftClass(postion);
		}
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			
			// Only the keyboard's search action starts a search. The keyboard is hidden first,
			// then the box's current text is sent.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				AndroidSystem.getInstance().onHideInputKeyboard(getApplicationContext(), v);
				mLogic.onSearch(search_edit.getText().toString());
			}
			// Returns false in every case, so the editor's default action handling still runs.
			return false;
		}
	}
}
