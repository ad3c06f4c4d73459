/*
 * Shows a list of income entries for a chosen date range, with order and income totals above it.
 * The activity builds the views and one RoyaltyListener, then creates RoyaltyLogic and
 * RoyaltyAdapter, which share the logic's list. User actions flow from the listener into the
 * logic, which sends requests and later calls the onShow and refresh methods here to update the
 * screen. init must run before any of those callbacks, since they use the fields it sets.
 */
package com.lanvelin.order.royalty;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyTranslucentActivity;
import com.quadalix.menu.ReportDateMenu;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

public class RoyaltyActivity extends MyTranslucentActivity {

	private RefreshListView data_list;

	private RoyaltyAdapter mAdapter;

	private RoyaltyLogic mLogic;

	private ReportDateMenu mReportDateMenu;

	private TextView date_text, order_text, royalty_text;

	private ImageView last_image, next_image;

	private LinearLayout data_not_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_royalty);

		init();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onInitData registered before the activity goes away; this
		// relies on init having run in onCreate.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		onInitStatus();

		date_text = (TextView)findViewById(R.id.date_text);
		last_image = (ImageView)findViewById(R.id.last_image);
		next_image = (ImageView)findViewById(R.id.next_image);
		order_text = (TextView)findViewById(R.id.order_text);
		royalty_text = (TextView)findViewById(R.id.royalty_text);
		data_list = (RefreshListView)findViewById(R.id.data_list);
		// A transparent selector hides the default pressed highlight on rows.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		data_not_layout = (LinearLayout)findViewById(R.id.data_not_layout);

		ImageView bg_image = (ImageView)findViewById(R.id.bg_image);

		// One listener object handles clicks, list refresh, item clicks and date-menu callbacks,
		// so every event goes through the same inner class.
		RoyaltyListener listener = new RoyaltyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.date_layout).setOnClickListener(listener);
		data_list.setOnRefreshListener(listener);
		data_list.setOnItemClickListener(listener);
		last_image.setOnClickListener(listener);
		next_image.setOnClickListener(listener);

		// The logic must exist before the adapter, which reads the logic's list for counts and
		// rows.
		mLogic = new RoyaltyLogic(this);
		mAdapter = new RoyaltyAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);

		mReportDateMenu = new ReportDateMenu(this, findViewById(R.id.title_layout), bg_image, listener);
		// Called last because it registers the receiver and asks the date menu for a range, which
		// uses mReportDateMenu and the views set above.
		mLogic.onInitData();
	}

	protected void onShowOrder(String order_count) {
		order_text.setText(order_count);
	}

	protected void onShowRoyalty(String royalty_count) {
		royalty_text.setText(royalty_count);
	}

	protected void onShowDate(String date) {
		date_text.setText(date);
	}

	/**
	 * Shows the empty-state layout when the adapter has no rows, for example a range with no
	 * entries, and hides it otherwise.
	 */
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
		if (mAdapter.getCount() == 0) {
			data_not_layout.setVisibility(View.VISIBLE);
		} else {
			data_not_layout.setVisibility(View.GONE);
		}
	}

	protected void onRefreshHeadView() {
		data_list.onRefreshHeadView();
	}

	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}

	protected void onReportDate(int index) {
		mReportDateMenu.onReportDate(index);
	}

	/**
	 * Passes view events to the logic and the date menu; date changes arrive through onReportDate
	 * with the chosen range.
	 */
	class RoyaltyListener implements ReportDateMenu.OnReportDateListener, View.OnClickListener, OnRefreshListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;

			case R.id.date_layout:
				mReportDateMenu.showMenu();
				break;

			case R.id.last_image:
				mReportDateMenu.onSetLast();
				break;

			case R.id.next_image:
				mReportDateMenu.onSetNext();
				break;
			}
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
		public void onReportDate(int index, String date, long start_time, long end_time) {
			// The menu's index is dropped; only the label and the start and end times reach the
			// logic.
			mLogic.onRecordDate(date, start_time, end_time);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// the list has a refresh header at position 0
			mLogic.onItemClick(position - 1);
		}

		/**
		 * Always returns true when the list asks whether its header is locked.
		 */
		@Override
		public boolean isHeaderLock() {
			return true;
		}
	}
}
