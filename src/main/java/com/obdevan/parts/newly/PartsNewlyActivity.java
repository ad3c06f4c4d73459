/*
 * Shows a pull-to-refresh list of pending parts approvals. Data and networking are left to
 * PartsNewlyLogic, and row drawing to PartsNewlyAdapter, which reads the logic's ID list directly.
 * Start-up registers the logic's broadcast receiver and then starts a header refresh, which asks
 * the logic to send the request. When the reply arrives, the logic calls onRefreshComplete and
 * onNotifyDataSetChanged. onDestroy unregisters the receiver, so init must have run before it.
 */
package com.obdevan.parts.newly;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

public class PartsNewlyActivity extends MyActivity {
	
	private RefreshListView data_list;
	private TextView data_not_text;
	
	private PartsNewlyLogic mLogic;
	private PartsNewlyAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_newly);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the logic reload the list when a detail screen it opened returns.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
    protected void onDestroy() {
		// Unregistering before super keeps the receiver registered in onInitData from outliving
		// the activity.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		data_list = (RefreshListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		data_not_text = (TextView) findViewById(R.id.data_not_text);
		
		NewlyOrderListener listener = new NewlyOrderListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		
		data_list.setOnItemClickListener(listener);
		data_list.setOnRefreshListener(listener);
		
		// The logic is built before the adapter, because the adapter's count and rows come from
		// the logic's list.
		mLogic = new PartsNewlyLogic(this);
		mAdapter = new PartsNewlyAdapter(this,mLogic);
		data_list.setAdapter(mAdapter);
		
		// Registering the receiver before onRefreshHeadView starts a load means the reply to that
		// first request has a listener.
		mLogic.onInitData();
		data_list.onRefreshHeadView();
	}
	
	class NewlyOrderListener implements OnClickListener, OnItemClickListener, OnRefreshListener{
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// Subtracts one so that list position 1 maps to data index 0. Position 0 gives -1,
			// which the logic's bounds check ignores.
			mLogic.onItemClick(arg2-1);
		}

		@Override
		public void onHeadLoading() {
			mLogic.onHeadLoading();
		}

		@Override
		public boolean isHeaderLock() {
			return true;
		}

		/**
		 * Footer loading does nothing and no footer view is supplied, so new data only comes from
		 * a header refresh.
		 */
		@Override
		public void onFootLoading() {
		
		}

		@Override
		public View onSetFootView() {
			return null;
		}
		
	}
	
	/**
	 * Called after each successful parse; the empty-state text is visible exactly when the adapter
	 * count is zero.
	 */
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		if(mAdapter.getCount()==0)
			data_not_text.setVisibility(View.VISIBLE);
		else
			data_not_text.setVisibility(View.GONE);
	}
	
	protected void onRefreshComplete(){
		data_list.onRefreshComplete();
	}

}
