/*
 * Shows one facility: a header with name, serial and period status above a pull-to-refresh list.
 * The list switches between an info adapter and a bill adapter, and both read their data from
 * FacInfoLogic. The activity binds every view first and then creates the logic. The logic calls
 * back through the protected methods here to fill the header, refresh adapters, end loading and
 * show or cancel the progress dialog. The tab bar exists twice, as a list header that scrolls with
 * the rows and as a pinned title_view. Both copies are always styled alike. The logic's receiver
 * is unregistered in onDestroy.
 */
package com.obdevan.fac.info;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;
import com.quadalix.view.MyTextView;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.PullRefreshListView;

public class FacInfoActivity extends MyActivity {

	private TextView edit_text, list_info_text, list_bill_text;

	private MyTextView name_text;

	private TextView serial_text;

	private TextView period_status_text;

	private FacInfoLogic mLogic;

	private PullRefreshListView data_list;

	private ProgressBar loading_probar;

	private FacBillAdapter mOrderAdapter;

	private FacInfoAdapter mInfoAdapter;

	private View title_view;

	private ImageView info_line_image, bill_line_image;

	private TextView info_text, bill_text;

	private ImageView list_info_line_image, list_bill_line_image;

	/** 器材工单 **/
	private final int order_index = 1;

	/** 器材信息 **/
	private final int info_index = 2;

	private ProgressDialog mProgressDialog;

	/**
	 * Holds the tab now shown. It starts at 0, which matches neither order_index nor info_index,
	 * so the first onShowPage call always selects a tab and sets an adapter.
	 */
	private int title_index;

	/**
	 * Written by onListScroll and passed to restorePosition whenever the adapter is swapped.
	 */
	private boolean isTitleViewShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fac_info);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the logic's receiver before teardown; mLogic only exists once init has run
		// from onCreate.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		loading_probar = (ProgressBar) findViewById(R.id.loading_probar);
		edit_text = (TextView) findViewById(R.id.edit_text);

		data_list = (PullRefreshListView) findViewById(R.id.data_list);
		// A transparent selector, so pressed rows show no highlight.
		data_list.setSelector(new ColorDrawable(0));
		data_list.setFooterLock(true);
		// The facility header is measured and installed as the list's pull-refresh head view, not
		// as a normal list header.
		View item_view = View.inflate(this, R.layout.refresh_head_fac, null);

		name_text = (MyTextView) item_view.findViewById(R.id.name_text);
		serial_text = (TextView) item_view.findViewById(R.id.serial_text);
		period_status_text = (TextView) item_view
				.findViewById(R.id.period_status_text);
		onSetHeadView(item_view);
		data_list.setBackgroundColor(R.color.data_ffffff);

		// The tab bar is added as a real list header so it scrolls with the rows; title_view holds
		// the pinned copy.
		item_view = View.inflate(this, R.layout.include_fac_info_title, null);
		data_list.addHeaderView(item_view);

		list_info_text = (TextView) item_view.findViewById(R.id.info_text);
		list_info_line_image = (ImageView) item_view
				.findViewById(R.id.info_line_image);

		list_bill_text = (TextView) item_view.findViewById(R.id.bill_text);
		list_bill_line_image = (ImageView) item_view
				.findViewById(R.id.bill_line_image);

		title_view = findViewById(R.id.title_view);
		info_text = (TextView) title_view.findViewById(R.id.info_text);
		info_line_image = (ImageView) title_view
				.findViewById(R.id.info_line_image);

		bill_text = (TextView) title_view.findViewById(R.id.bill_text);
		bill_line_image = (ImageView) title_view
				.findViewById(R.id.bill_line_image);

		FacInfoListener mInfoListener = new FacInfoListener();
		findViewById(R.id.back_image).setOnClickListener(mInfoListener);

		edit_text.setOnClickListener(mInfoListener);
		// The header tabs and the pinned tabs share the ids info_text and bill_text, so the same
		// cases in onClick handle both copies.
		list_info_text.setOnClickListener(mInfoListener);
		list_bill_text.setOnClickListener(mInfoListener);

		info_text.setOnClickListener(mInfoListener);
		bill_text.setOnClickListener(mInfoListener);

		data_list.setOnListScrollListener(mInfoListener);
		data_list.setOnRefreshListner(mInfoListener);
		mProgressDialog = new ProgressDialog(this, mInfoListener);
		// The logic is created after all views are bound and before the adapters, which take it as
		// their data source.
		mLogic = new FacInfoLogic(this);
		mOrderAdapter = new FacBillAdapter(this, mLogic);
		mInfoAdapter = new FacInfoAdapter(this, mLogic);
		// Starts on the info tab, then triggers the initial data load and the head view refresh.
		onShowPage(info_index);

		mLogic.onInitData();
		data_list.onRefreshHeadView(true);
	}

	protected void onSetHeadView(View item_view) {
		// Both specs are UNSPECIFIED so the header reports its natural height, which is passed
		// with the view to the list.
		int wspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int hspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

		item_view.measure(wspec, hspec);
		int height = item_view.getMeasuredHeight();
		data_list.onSetHeadView(item_view, height);
		data_list.setBackgroundColor(R.color.data_ffffff);
	}

	class FacInfoListener implements View.OnClickListener,
			PullRefreshListView.OnListScrollListener, OnRefreshListner,
			ProgressDialog.CancelListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.edit_text:
				mLogic.onGotEditFac();
				break;
			case R.id.bill_text:
				onShowPage(order_index);
				break;
			case R.id.info_text:
				onShowPage(info_index);
				break;
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onListScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Shows the pinned title_view whenever the first visible position is 1 or more and
			// hides it at 0. The flag keeps this state for restorePosition.
			if (firstVisibleItem >= 1) {
				isTitleViewShow = true;
				title_view.setVisibility(View.VISIBLE);
			} else {
				isTitleViewShow = false;
				title_view.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFootLoading() {
		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onHeadLoading(boolean is_load_all_data) {
			// Pull-to-refresh shows the spinner and asks the logic to reload; onRefreshComplete
			// hides the spinner again.
			loading_probar.setVisibility(View.VISIBLE);
			mLogic.onHeadLoading();
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling only dismisses the dialog; the tag is unused.
			mProgressDialog.cancelDialog();
		}

	}

	protected void onSetVisibility(int visibility) {
		edit_text.setVisibility(visibility);
	}

	protected void onShowName(String name) {
		name_text.setText(name);
	}

	protected void onShowSerial(String serial) {
		serial_text.setText(serial);
	}

	/**
	 * resid is a background resource id applied to the status label together with its text.
	 */
	protected void onShowPeriod(String status, int resid) {
		period_status_text.setText(status);
		period_status_text.setBackgroundResource(resid);
	}

	private void onShowPage(int page) {
		// A request for the tab already shown does nothing. Otherwise the old tab is dimmed, the
		// new one highlighted and its adapter set. For example, init's onShowPage(2) finds
		// title_index 0, dims the bill tab, stores 2 and installs mInfoAdapter.
		if (title_index != page) {
			if (title_index != info_index) {
				onShowBillTitle(false);
			} else {
				onShowInfoTitle(false);
			}
			title_index = page;
			if (page != info_index) {
				onShowBillTitle(true);
				data_list.setAdapter(mOrderAdapter);
				data_list.restorePosition(isTitleViewShow);
			} else {
				onShowInfoTitle(true);
				data_list.setAdapter(mInfoAdapter);
				data_list.restorePosition(isTitleViewShow);
			}
		}
	}

	/**
	 * Styles the info tab in both the header copy and the pinned copy, so the two never differ.
	 */
	private void onShowInfoTitle(boolean isSelete) {
		if (isSelete) {
			info_text.setTextColor(getResources().getColor(R.color.text_129cff));
			list_info_text.setTextColor(getResources()
					.getColor(R.color.text_129cff));
			info_line_image.setVisibility(View.VISIBLE);
			list_info_line_image.setVisibility(View.VISIBLE);
		} else {
			info_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_info_text.setTextColor(getResources()
					.getColor(R.color.text_5c5c5c));
			info_line_image.setVisibility(View.GONE);
			list_info_line_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Same as onShowInfoTitle, for the bill tab's two copies.
	 */
	private void onShowBillTitle(boolean isSelete) {
		if (isSelete) {
			bill_text.setTextColor(getResources().getColor(R.color.text_129cff));
			list_bill_text.setTextColor(getResources()
					.getColor(R.color.text_129cff));
			bill_line_image.setVisibility(View.VISIBLE);
			list_bill_line_image.setVisibility(View.VISIBLE);
		} else {
			bill_text.setTextColor(getResources().getColor(R.color.text_5c5c5c));
			list_bill_text.setTextColor(getResources()
					.getColor(R.color.text_5c5c5c));
			bill_line_image.setVisibility(View.GONE);
			list_bill_line_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Each notify method refreshes one adapter, whichever tab the list currently shows.
	 */
	protected void onNotifyOrderSetChanged() {
		mOrderAdapter.notifyDataSetChanged();
	}

	protected void onNotifyInfoSetChanged() {
		mInfoAdapter.notifyDataSetChanged();
	}

	protected void onRefreshComplete() {
		loading_probar.setVisibility(View.GONE);
	}

	protected void onShowProgressDialog() {
		// The cancel callback goes to FacInfoListener.onCancel, which only dismisses the dialog.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

}
