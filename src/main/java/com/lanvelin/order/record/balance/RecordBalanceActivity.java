/*
 * Hosts a balance list screen whose data and decisions live in RecordBalanceLogic, while the
 * activity owns the views and forwards events. One inner listener takes button clicks, title-menu
 * picks, date-menu changes, pull-to-refresh and row taps, and passes each one to the logic or to a
 * menu. The logic calls back through the protected on* methods to set the title, date and selector
 * visibility and to refresh the list. All setup in init must finish before the logic's first
 * callback, because that call already uses the date menu, the adapter and the list.
 */
package com.lanvelin.order.record.balance;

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

public class RecordBalanceActivity extends MyActivity {

	private TextView title_text,date_text;
	private ImageView last_image,next_image,select_image;
	private RefreshListView data_list;

	private RecordBalanceAdapter mAdapter;
	private RecordBalanceLogic mLogic;

	private MenuSift mTitleMenu;
	private RecordDateMenu mRecordDateMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_balance);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results from the pickers and the order detail screen that the logic starts come back
		// here, and the logic decides by result code whether to change the filter or reload.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver that onInitData registered, so broadcasts stop reaching a destroyed
		// screen.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){

		title_text = (TextView) findViewById(R.id.title_text);
		date_text = (TextView) findViewById(R.id.date_text);

		last_image = (ImageView) findViewById(R.id.last_image);
		next_image = (ImageView) findViewById(R.id.next_image);
		select_image = (ImageView) findViewById(R.id.select_image);

		data_list = (RefreshListView) findViewById(R.id.data_list);
		// A transparent selector hides the default pressed highlight on rows.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));

		View title_layout = findViewById(R.id.title_layout);
		ImageView bg_image = (ImageView) findViewById(R.id.bg_image);

		RecordBalanceListener listener = new RecordBalanceListener();

		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.date_layout).setOnClickListener(listener);
		data_list.setOnRefreshListener(listener);
		select_image.setOnClickListener(listener);
		last_image.setOnClickListener(listener);
		next_image.setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);

		// The logic is built before the adapter because the adapter reads the bill list and total
		// from it on every draw.
		mLogic = new RecordBalanceLogic(this);

		mAdapter = new RecordBalanceAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);

		mTitleMenu = new MenuSift(this, title_layout, bg_image, null, new String[] { "全部任务", "我执行的" },
				listener, "title", new String[] { "按部门查询", "按部门成员查询" });

		mRecordDateMenu = new RecordDateMenu(this, title_layout, bg_image, listener);

		// Runs last because it calls back into onSetVisibility, onReportDate and the list refresh,
		// which need select_image, mRecordDateMenu and mAdapter to exist.
		mLogic.onInitData();
	}

	protected void onShowTitle(String title){
		title_text.setText(title);
	}

	protected void onSetVisibility(int visibitity){
		select_image.setVisibility(visibitity);
	}

	/**
	 * Passes the starting range from the launch intent to the date menu.
	 */
	protected void onReportDate(int type,int plus,long stime,long etime){
		mRecordDateMenu.onReportDate(type, plus, stime, etime);
	}

	protected void onShowDate(String date){
		date_text.setText(date);
	}

	protected void onRefreshHeadView(){
		data_list.onRefreshHeadView();
	}

	protected void onRefreshComplete(){
		data_list.onRefreshComplete();
	}

	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}

	class RecordBalanceListener implements View.OnClickListener,OnMenuSiftListener,RecordDateMenu.OnRecordDateListener,
	OnRefreshListener,AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				RecordBalanceActivity.this.finish();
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
				// The logic maps its filter state to the menu's selected entry: a staff filter
				// shows as 3 and a department filter as 2.
				mTitleMenu.showMenu(mLogic.getScreenType());
				break;
			}
		}

		@Override
		public void OnSiftMenuSeletcted(String menuTag, int index) {
			mLogic.onSiftTitle(index);
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String menuTag, int index) {
			mLogic.onSiftTitleSearch(index);
		}

		@Override
		public void OnSiftMenuOpen(String menuTag) {

		}

		@Override
		public void OnSiftMenuClose(String menuTag) {

		}

		@Override
		public void onRecordDate(int tyep, int plus, String date, long stime, long etime) {
			// Only the date text and range are used here; the type and plus values are ignored.
			mLogic.onRecordDate(date, stime, etime);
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
		public void onHeadLoading() {
			// Pull-to-refresh sends a new statistics request, and the list is completed later,
			// when the recomputed data is posted back.
			mLogic.onHeadLoading();
		}

		@Override
		public void onFootLoading() {

		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// skip the refresh header and the balance summary row
			mLogic.onItemClick(arg2 - 2);
		}
	}
}
