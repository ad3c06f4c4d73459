/*
 * Drives a list screen of bill records that has a chart row on top. It finds its views and routes
 * every click, menu choice, date change, pull-down refresh and row tap through one inner listener,
 * which forwards them to a RecordVisitLogic built with this activity. The adapter shares that same
 * logic object, so the bill rows and the chart row read the same data. In the other direction, the
 * protected on* methods let same-package code push a title, date text, refresh state and data
 * changes onto the views.
 */
package com.lanvelin.order.record.visit;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;
import com.lanvelin.order.record.RecordDateMenu;

public class RecordVisitActivity extends MyActivity {

	private TextView title_text , date_text;
	private ImageView select_image , last_image , next_image;
	
	private RefreshListView data_list;
	
	private RecordVisitLogic mLogic;
	private RecordVisitAdapter mAdapter;
	
	private MenuSift mTitleMenu;
	private RecordDateMenu mRecordDateMenu;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_visit);
		init();
	}
	
	/**
	 * The activity does not check the request code itself; every result goes to the logic after
	 * the base class has seen it.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The logic's receiver teardown runs before the base class's destroy, while the activity is
	 * still intact.
	 */
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		title_text = (TextView)findViewById(R.id.title_text);
		date_text = (TextView)findViewById(R.id.date_text);
		
		last_image = (ImageView)findViewById(R.id.last_image);
		next_image = (ImageView)findViewById(R.id.next_image);
		select_image = (ImageView)findViewById(R.id.select_image);
		
		data_list = (RefreshListView)findViewById(R.id.data_list);
		// A transparent selector removes the default press highlight on rows.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		View title_layout = findViewById(R.id.title_layout);
		ImageView bg_image = (ImageView)findViewById(R.id.bg_image);
		// One listener instance serves the back button, date bar, both arrows, filter icon,
		// refresh and row taps. Click events are told apart by view id, and the other events by
		// which callback fires.
		RecordBalanceListener listener = new RecordBalanceListener();
		
		View back_image = findViewById(R.id.back_image);
		back_image.setOnClickListener(listener);
		
		View date_layout = findViewById(R.id.date_layout);
		date_layout.setOnClickListener(listener);
		
		data_list.setOnRefreshListener(listener);
		select_image.setOnClickListener(listener);
		last_image.setOnClickListener(listener);
		next_image.setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		
		mLogic = new RecordVisitLogic(this);
		mAdapter = new RecordVisitAdapter(this, mLogic, data_list);
		data_list.setAdapter(mAdapter);
		
		String[] title_name = new String[] {
			"全部任务","我执行的"
		};
		
		String[] menu_name = new String[] {
			"按部门查询","按部门成员查询"
		};
		
		mTitleMenu = new MenuSift(this, title_layout, bg_image, null, title_name, listener, "title", menu_name);
		mRecordDateMenu = new RecordDateMenu(this, title_layout, bg_image, listener);
		// Loading starts only after mAdapter, mTitleMenu and mRecordDateMenu exist, because the
		// on* hooks below dereference them.
		mLogic.onInitData();
	}
	
	protected void onShowTitle(String title) {
		title_text.setText(title);
	}
	
	protected void onSetVisibility(int visibility) {
		select_image.setVisibility(visibility);
	}
	
	/**
	 * Passes the range straight to the date menu; this class leaves the meaning of type and plus
	 * to RecordDateMenu.
	 */
	protected void onReportDate(int type ,int plus , long stime , long etime) {
		mRecordDateMenu.onReportDate(type, plus, stime, etime);
	}
	
	protected void onShowDate(String date) {
		date_text.setText(date);
	}
	
	protected void onRefreshHeadView() {
		data_list.onRefreshHeadView();
	}
	
	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}
	
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onNotifyInfoSetChanged(){
		mAdapter.onNotifyInfoSetChanged();
	}
	
	class RecordBalanceListener implements View.OnClickListener , OnMenuSiftListener 
											, RecordDateMenu.OnRecordDateListener , OnRefreshListener 
												, AdapterView.OnItemClickListener{

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.date_layout:
				mRecordDateMenu.showMenu();
				break;
			case R.id.last_image:
				mRecordDateMenu.onSetLast();
				break;
			case R.id.next_image:
				mRecordDateMenu.onSetNext();
				break;
			case R.id.select_image:
				// The logic's current screen type is passed in each time the menu opens rather
				// than kept here.
				mTitleMenu.showMenu(mLogic.getScreenType());
				break;
			default:
				break;
			}
		}

		public void OnSiftMenuSeletcted(String menuTag, int index) {
			mLogic.onSiftTitle(index);
		}

		public void OnSiftMenuClose(String menuTag) {
			
		}

		public void OnSiftMenuOpen(String menuTag) {
			
		}

		public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
			mLogic.onSiftTitleSearch(index);
		}

		/**
		 * Only the formatted date and the start and end times reach the logic; type and plus are
		 * dropped.
		 */
		public void onRecordDate(int tyep, int plus , String date, long stime, long etime) {
			mLogic.onRecordDate(date , stime , etime);
		}

		/**
		 * Returns a fixed true on every call; nothing in this class changes it.
		 */
		public boolean isHeaderLock() {
			return true;
		}

		public void onHeadLoading() {
			mLogic.onHeadLoading();
		}

		/**
		 * Footer loading does nothing and no footer view is supplied, so only pull-down refresh
		 * reaches the logic.
		 */
		public void onFootLoading() {
			
		}

		public View onSetFootView() {
			return null;
		}

		/**
		 * With this offset, a tap on list position 2 reaches the logic as bill index 0.
		 */
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			// skip the list header and the chart row
			mLogic.onItemClick(arg2 - 2);
		}
	}
}
