/*
 * Shows a pull-to-refresh list made of a pie chart row, a fixed second row, and one row per user.
 * A head pull calls the logic's onHeadLoading, and the logic reports back through
 * onNotifyDataSetChanged and onRefreshComplete. init starts a head refresh itself after
 * onInitData, so data loads as soon as the screen opens.
 */
package com.lanvelin.order.record.unfinished;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

public class UnfinishedActivity extends MyActivity{
	
	private UnfinishedAdapter mAdapter;
	private UnfinishedLogic mLogic;

	private RefreshListView data_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unfinish);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver before the activity is torn down; this relies on init having
		// created mLogic.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		data_list = (RefreshListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mLogic = new UnfinishedLogic(this);
		mAdapter = new UnfinishedAdapter(this, mLogic, data_list);
		data_list.setAdapter(mAdapter);
		UnfinishedListener listener = new UnfinishedListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		data_list.setOnRefreshListener(listener);
		mLogic.onInitData();

		// Starts the first refresh without a user pull, only after the listener and the logic are
		// set up.
		data_list.onRefreshHeadView();
	}
	
	protected void onNotifyDataSetChanged(){
		// Goes through the adapter's own method so the chart row is updated as well as the user
		// rows.
		mAdapter.onNotifyInfoSetChanged();
	}
	
	protected void onRefreshComplete(){
		data_list.onRefreshComplete();
	}
	
	class UnfinishedListener implements View.OnClickListener, OnRefreshListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			}
		}

		@Override
		public void onHeadLoading() {
			mLogic.onHeadLoading();
		}

		@Override
		public boolean isHeaderLock() {
			return true;
		}

		@Override
		public void onFootLoading() {
			
		}

		@Override
		public View onSetFootView() {
			return null;
		}
		
	}

}
