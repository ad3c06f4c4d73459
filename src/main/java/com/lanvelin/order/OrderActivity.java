/*
 * Drives an order list screen: it finds and wires the views, then hands data work to an
 * OrderLogic, which calls back into the protected onShow* and onNotifyDataSetChanged methods to
 * update the title, date, tab labels, tab indicator and list. A single inner OrderListener
 * receives clicks, list refresh and item clicks, the date menu's report callback and both sift
 * menus' selections, and forwards each to OrderLogic, the date menu or a sift menu. init must
 * create OrderLogic before the two MenuSift instances and the OrderAdapter, because they read
 * titles and the order list from it. onActivityResult and onDestroy likewise assume init has
 * already run.
 */
package com.lanvelin.order;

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
import com.quadalix.menu.ReportDateMenu;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

public class OrderActivity extends MyActivity{

	private ReportDateMenu mReportDateMenu;
	private TextView title_text;
	private TextView date_text;
	private ImageView last_image;
	private ImageView next_image;
	
	private RefreshListView data_list;
	private LinearLayout data_not_layout;
	private OrderAdapter mAdapter;
	
	private TextView all_text;
	private ImageView all_image;
	private TextView wait_text;
	private ImageView wait_image;
	private TextView complete_text;
	private ImageView complete_image;
	private TextView cancel_text;
	private ImageView cancel_image;
	
	private MenuSift mMenuSift;
	private MenuSift mMenuComparator;
	
	/**
	 * Created in init; onActivityResult, onDestroy and every listener callback dereference it.
	 */
	private OrderLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order);
		
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the logic's receiver before the superclass tears the activity down.
		mLogic.onUnRegisterReceiver();

		super.onDestroy();
	}

	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		date_text = (TextView) findViewById(R.id.date_text);
		last_image = (ImageView) findViewById(R.id.last_image);
		next_image = (ImageView) findViewById(R.id.next_image);
		
		data_list = (RefreshListView) findViewById(R.id.data_list);
		// A transparent selector removes the default highlight drawn behind a touched row.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		data_not_layout = (LinearLayout) findViewById(R.id.data_not_layout);
		
		all_text = (TextView) findViewById(R.id.all_text);
		// Fake bold is set on the paint so the label renders bold without a bold typeface; the
		// other three tab labels get the same treatment.
		all_text.getPaint().setFakeBoldText(true);
		
		all_image = (ImageView) findViewById(R.id.all_image);
		
		wait_text = (TextView) findViewById(R.id.wait_text);
		wait_text.getPaint().setFakeBoldText(true);
		
		wait_image = (ImageView) findViewById(R.id.wait_image);
		
		complete_text = (TextView) findViewById(R.id.complete_text);
		complete_text.getPaint().setFakeBoldText(true);
		
		complete_image = (ImageView) findViewById(R.id.complete_image);
		
		cancel_text = (TextView) findViewById(R.id.cancel_text);
		cancel_text.getPaint().setFakeBoldText(true);
		
		cancel_image = (ImageView) findViewById(R.id.cancel_image);
		
		// One listener instance serves every click target, the list and the menus; onClick tells
		// the views apart by id.
		OrderListener listener = new OrderListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.title_w_layout).setOnClickListener(listener);
		findViewById(R.id.explain_text).setOnClickListener(listener);
		findViewById(R.id.all_layout).setOnClickListener(listener);
		findViewById(R.id.wait_layout).setOnClickListener(listener);
		findViewById(R.id.complete_layout).setOnClickListener(listener);
		findViewById(R.id.cancel_layout).setOnClickListener(listener);
		findViewById(R.id.date_layout).setOnClickListener(listener);
		findViewById(R.id.comparator_image).setOnClickListener(listener);
		findViewById(R.id.select_image).setOnClickListener(listener);
		
		last_image.setOnClickListener(listener);
		next_image.setOnClickListener(listener);
		
		data_list.setOnRefreshListener(listener);
		data_list.setOnItemClickListener(listener);
		
		View title_layout = findViewById(R.id.title_layout);
		ImageView bg_image = (ImageView) findViewById(R.id.bg_image);
		
		mLogic = new OrderLogic(this);
		
		// The tags "sort" and "comparator" must match the strings tested in OnSiftMenuSeletcted,
		// or selections from these menus are dropped.
		mMenuSift = new MenuSift(this, findViewById(R.id.title_layout),
				findViewById(R.id.bg_image), null, mLogic.getClassTitle(), listener, "sort", null);
		
		mMenuComparator = new MenuSift(this, findViewById(R.id.title_layout),
				findViewById(R.id.bg_image), null, mLogic.getComparatorTitle(), listener, "comparator", null);
		
		mAdapter = new OrderAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		
		mReportDateMenu = new ReportDateMenu(this, title_layout, bg_image, listener);
		mReportDateMenu.onShowDate();
		
		// Loads the initial data, then puts the list into its header refresh state.
		mLogic.onInitData();
		data_list.onRefreshHeadView();
	}
	
	class OrderListener implements View.OnClickListener,OnRefreshListener,AdapterView.OnItemClickListener, ReportDateMenu.OnReportDateListener, OnMenuSiftListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				
				finish();
				
				break;
			case R.id.title_w_layout:
			case R.id.explain_text:
				
				mLogic.onGotExplain();
				
				break;
			case R.id.date_layout:

				mReportDateMenu.showMenu();
				
				break;
			case R.id.comparator_image:
				
				mMenuComparator.showMenu();
				
				break;
			case R.id.select_image:
				
				mMenuSift.showMenu(mLogic.getIndex());
				
				break;
			case R.id.last_image:
				
				mReportDateMenu.onSetLast();
				
				break;
			case R.id.next_image:
				
				mReportDateMenu.onSetNext();
				
				break;
			case R.id.all_layout:
				
				// Tab codes are 0 all, 1 wait, 2 complete and 3 cancel; the logic is told first,
				// then the indicator moves under the tapped tab.
				mLogic.onShowType(0);
				
				onShowType(0);
				
				break;
			case R.id.wait_layout:
				
				mLogic.onShowType(1);
				
				onShowType(1);
				
				break;
			case R.id.complete_layout:
				
				mLogic.onShowType(2);
				
				onShowType(2);
				
				break;
			case R.id.cancel_layout:
				
				mLogic.onShowType(3);
				
				onShowType(3);
				
				break;
			}
		}

		@Override
		public View onSetFootView() {
			
			// No footer view is supplied, which matches the empty onFootLoading: only the header
			// refresh reaches the logic.
			return null;
		}

		@Override
		public boolean isHeaderLock() {
			
			return true;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// the list's first row is the refresh header
			mLogic.onItemClick(position - 1);
		}

		@Override
		public void onReportDate(int postion, String dateStr, long stime,
				long etime) {
			
			mLogic.onReportDate(postion, dateStr, stime, etime);
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {
			
		}

		@Override
		public void OnSiftMenuClose(String menuTag) {
			
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int position) {
			// Routes by the tag given at construction; a selection carrying any other tag is
			// ignored.
			if (menuTag.equals("sort")) {
				
				mLogic.onSiftMenu(position);
				
			}else if (menuTag.equals("comparator")) {
				
				mLogic.onComparatorMenu(position);
				
			}
		}

		@Override
		public void onHeadLoading() {
			
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {
			
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int position) {
			
		}
		
	}
	
	protected void onReportDate(int type){
		
		// Lets the logic drive the date menu by a type code.
		mReportDateMenu.onReportDate(type);
	}
	
	/**
	 * Text setters called by the logic; each replaces one label's content with a string already
	 * formatted by the caller.
	 */
	protected void onShowTitle(String title){
		
		title_text.setText(title);
	}
	
	protected void onShowDate(String date){
		
		date_text.setText(date);
	}
	
	protected void onShowWait(String wait){
		
		wait_text.setText(wait);
	}
	
	protected void onShowComplete(String complete){
		
		complete_text.setText(complete);
	}
	
	protected void onShowCancel(String cancel){
		
		cancel_text.setText(cancel);
	}
	
	protected void onShowAll(String all){
		
		all_text.setText(all);
	}
	
	/**
	 * Refreshes the rows, then shows the empty placeholder only when the adapter's count, read
	 * from the logic's order list, is zero; with 5 orders the placeholder is gone.
	 */
	protected void onNotifyDataSetChanged(){
		
		mAdapter.notifyDataSetChanged();
		
		if (mAdapter.getCount() == 0) {
			
			data_not_layout.setVisibility(View.VISIBLE);
		}else {
			
			data_not_layout.setVisibility(View.GONE);
		}
	}
	
	protected void onRefreshComplete(){
		
		data_list.onRefreshComplete();
	}

	/**
	 * Hides all four indicators first so exactly one stays visible for codes 0 to 3; any other
	 * value leaves none showing.
	 */
	protected void onShowType(int type){
		
		wait_image.setVisibility(View.GONE);
		complete_image.setVisibility(View.GONE);
		all_image.setVisibility(View.GONE);
		cancel_image.setVisibility(View.GONE);
		
		switch(type){
		case 0:
			
			all_image.setVisibility(View.VISIBLE);
			
			break;
		case 1:
			
			wait_image.setVisibility(View.VISIBLE);
			
			break;
		case 2:
			
			complete_image.setVisibility(View.VISIBLE);
			
			break;
		case 3:
			
			cancel_image.setVisibility(View.VISIBLE);
			
			break;
		}
	}
	
	/**
	 * Replaces the sort menu's entry texts with the list supplied by the logic.
	 */
	protected void onClassSift(String[] list){
		
		mMenuSift.updateText(list);
	}
	
}
