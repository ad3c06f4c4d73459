/*
 * Screen with a grouped, expandable list fed by RecordTempAdapter, plus a title filter menu and a
 * date menu. It is the view layer only: one RecordTempListener routes clicks, menu choices, date
 * changes and pull-down refresh to RecordTempLogic. The logic calls back through the protected on*
 * methods to set the title, the date, the filter button and the list state. mLogic is created
 * before the adapter, which takes it as an argument, and onInitData runs last, after every view
 * and menu it may call back into exists.
 */
package com.lanvelin.order.record.temp;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.menu.MenuSift;
import com.quadalix.menu.OnMenuSiftListener;
import com.quadalix.service.R;
import com.quadalix.view.list.IphoneTreeView;
import com.quadalix.view.list.OnRefreshListener;
import com.lanvelin.order.record.RecordDateMenu;

public class RecordTempActivity extends MyActivity {

	private IphoneTreeView data_list;
	private RecordTempAdapter mAdapter;
	private RecordTempLogic mLogic;

	private RecordDateMenu mRecordDateMenu;
	private MenuSift mTitleMenu;

	private TextView title_text;
	private TextView date_text;

	private ImageView select_image;
	private ImageView last_image;
	private ImageView next_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_temp);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregisters through the logic before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		date_text = (TextView) findViewById(R.id.date_text);
		last_image = (ImageView) findViewById(R.id.last_image);
		next_image = (ImageView) findViewById(R.id.next_image);
		select_image = (ImageView) findViewById(R.id.select_image);
		data_list = (IphoneTreeView) findViewById(R.id.data_list);

		View list_title = View.inflate(this, R.layout.list_group_record_item, null);
		data_list.setTitleView(list_title);
		data_list.setGroupIndicator(null);
		// A transparent selector removes the tap highlight, and a null group indicator hides the
		// default arrow.
		data_list.setSelector(new ColorDrawable(0));

		RecordTempListener listener = new RecordTempListener();

		View title_layout = findViewById(R.id.title_layout);
		ImageView bg_image = (ImageView) findViewById(R.id.bg_image);

		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.date_layout).setOnClickListener(listener);

		data_list.setOnRefreshListener(listener);
		select_image.setOnClickListener(listener);
		last_image.setOnClickListener(listener);
		next_image.setOnClickListener(listener);

		mLogic = new RecordTempLogic(this);
		mAdapter = new RecordTempAdapter(this, mLogic, data_list);
		data_list.setAdapter(mAdapter);

		// Positions 0 and 1 of this menu go to onSiftTitle and its two search entries go to
		// onSiftTitleSearch, both through the listener.
		mTitleMenu = new MenuSift(this, title_layout, bg_image, null, new String[] { "全部任务", "我执行的" }, listener, "title", new String[] { "按部门查询", "按部门成员查询" });

		mRecordDateMenu = new RecordDateMenu(this, title_layout, bg_image, listener);

		mLogic.onInitData();
	}

	protected void onShowTitle(String name) {
		title_text.setText(name);
	}

	protected void onSetVisibility(int type) {
		select_image.setVisibility(type);
	}

	protected void onReportDate(int parentPosition, int childPosition, long stime, long etime) {
		mRecordDateMenu.onReportDate(parentPosition, childPosition, stime, etime);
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

	/**
	 * Setting the adapter again rebuilds the list and drops the expanded state, so every group is
	 * expanded afresh.
	 */
	protected void onNotifyDataSetChanged() {
		data_list.setAdapter(mAdapter);
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			data_list.expandGroup(i);
		}
	}

	class RecordTempListener implements View.OnClickListener, OnRefreshListener, OnMenuSiftListener, RecordDateMenu.OnRecordDateListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.last_image:
				mRecordDateMenu.onSetLast();
				break;
			case R.id.next_image:
				mRecordDateMenu.onSetNext();
				break;
			case R.id.date_layout:
				mRecordDateMenu.showMenu();
				break;
			case R.id.select_image:
				// The logic decides which menu variant to show.
				mTitleMenu.showMenu(mLogic.getScreenType());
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
		public void OnSiftMenuClose(String Tag) {

		}

		@Override
		public void OnSiftMenuOpen(String Tag) {

		}

		@Override
		public void OnSiftMenuSeletcted(String Tag, int Position) {
			mLogic.onSiftTitle(Position);
		}

		@Override
		public void OnSiftMenuSearchSeletcted(String Tag, int Position) {
			mLogic.onSiftTitleSearch(Position);
		}

		/**
		 * Only the display text and the range are forwarded; the menu positions are dropped.
		 */
		@Override
		public void onRecordDate(int parentPosition, int childPosition, String showDate, long stime, long etime) {
			mLogic.onRecordDate(showDate, stime, etime);
		}

	}

}
