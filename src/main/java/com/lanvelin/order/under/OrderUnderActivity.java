/*
 * A screen listing orders, with three filter tabs (all, past, later), a sort menu and a
 * pull-to-refresh list. OrderUnderLogic holds the data. One nested listener forwards clicks,
 * refreshes, item taps and sort choices to it. The protected onShow methods,
 * onNotifyDataSetChanged and onRefreshComplete are hooks that update tab captions, the selected
 * tab marker, the list and the refresh state.
 */
package com.lanvelin.order.under;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

public class OrderUnderActivity extends MyActivity {
	
	private TextView past_text,all_text,later_text;
	private ImageView past_image,all_image,later_image;
	private RefreshListView data_list;
	private OrderUnderAdapter mAdapter;
	private LinearLayout data_not_layout;
	
	private OrderUnderLogic mLogic;
	private MenuSift mMenuComparator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_under);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Tells the logic to unregister its receiver before the base class destroys the activity.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		past_text = (TextView) findViewById(R.id.past_text);
		past_text.getPaint().setFakeBoldText(true);
		past_image = (ImageView) findViewById(R.id.past_image);
		all_text = (TextView) findViewById(R.id.all_text);
		all_text.getPaint().setFakeBoldText(true);
		all_image = (ImageView) findViewById(R.id.all_image);
		later_text = (TextView) findViewById(R.id.later_today_text);
		later_text.getPaint().setFakeBoldText(true);
		later_image = (ImageView) findViewById(R.id.later_today_image);
		
		data_list = (RefreshListView) findViewById(R.id.data_list);
		// A transparent selector removes the default highlight on pressed rows.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		data_not_layout = (LinearLayout) findViewById(R.id.data_not_layout);
		
		OrderUnderListener mListener = new OrderUnderListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		findViewById(R.id.title_w_layout).setOnClickListener(mListener);
		findViewById(R.id.explain_text).setOnClickListener(mListener);
		findViewById(R.id.past_layout).setOnClickListener(mListener);
		findViewById(R.id.all_layout).setOnClickListener(mListener);
		findViewById(R.id.later_today_layout).setOnClickListener(mListener);
		findViewById(R.id.comparator_image).setOnClickListener(mListener);
		data_list.setOnRefreshListener(mListener);
		data_list.setOnItemClickListener(mListener);
		
		// The logic is created before the adapter, which reads its order list in getCount, and
		// before the sort menu, which takes its titles from it.
		mLogic = new OrderUnderLogic(this);
		mAdapter = new OrderUnderAdapter(this,mLogic);
		data_list.setAdapter(mAdapter);
		
		mMenuComparator = new MenuSift(this, findViewById(R.id.title_layout), findViewById(R.id.bg_image), null, mLogic.getComparatorTitle(), mListener, "comparator", null);

		// Starts on tab 0, the all tab, and then loads the initial data; the head refresh begins
		// only after the adapter is attached.
		mLogic.onShowType(0);
		mLogic.onInitData();
		
		data_list.onRefreshHeadView();
	}
	
	protected void onShowPast(String text){
		past_text.setText(text);
	}
	
	protected void onShowToday(String text){
		all_text.setText(text);
	}
	
	protected void onShowLater(String text){
		later_text.setText(text);
	}

	/**
	 * Hides all three tab markers, then shows one: 0 marks all, 1 past and 2 later; any other
	 * value leaves all three hidden.
	 */
	protected void onShowType(int type) {
		past_image.setVisibility(View.GONE);
		all_image.setVisibility(View.GONE);
		later_image.setVisibility(View.GONE);
		switch (type) {
		case 0:
			all_image.setVisibility(View.VISIBLE);
			break;
		case 1:
			past_image.setVisibility(View.VISIBLE);
			break;
		case 2:
			later_image.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * After the adapter refreshes, the empty-state layout is shown when there are no rows and
	 * hidden otherwise.
	 */
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		if(mAdapter.getCount() == 0 ){
			data_not_layout.setVisibility(View.VISIBLE);
		}else{
			data_not_layout.setVisibility(View.GONE);
		}
	}
	
	protected void onRefreshComplete(){
		data_list.onRefreshComplete();
	}
	
	class OrderUnderListener implements View.OnClickListener, OnRefreshListener, AdapterView.OnItemClickListener, OnMenuSiftListener{
		
		
		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.title_w_layout:
			case R.id.explain_text:
				mLogic.onGotExplain();
				break;
			// Tab ids map to logic types 1 for past, 0 for all and 2 for later, matching the
			// markers in onShowType.
			case R.id.past_layout:
				mLogic.onShowType(1);
				break;
			case R.id.all_layout:
				mLogic.onShowType(0);
				break;
			case R.id.later_today_layout:
				mLogic.onShowType(2);
				break;
			case R.id.comparator_image:
				mMenuComparator.showMenu();
				break;
			default:
				break;
			}
			
		}

		@Override
		public boolean isHeaderLock() {
			return true;
		}

		@Override
		public void onHeadLoading() {
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {

		}

		@Override
		public View onSetFootView() {
			return null;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Passes the list position less one, e.g. a tap at position 3 reaches the logic as
			// index 2.
			mLogic.onItemClick(position - 1);
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int index) {
			// Only the sort menu is built with this listener, so menuTag is not checked and the
			// index goes straight to the logic's sort choice.
			mLogic.onComparatorMenu(index);
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {
			
		}

		@Override
		public void OnSiftMenuClose(String menuTag) {
			
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String search_str, int menu_index) {
			
		}
		
	}
}
