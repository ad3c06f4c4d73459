/*
 * Shows records in an expandable tree list with pull-to-refresh and a title click. init wires the
 * views, then creates a RecordLogic bound to this activity and a RecordAdapter built on that
 * logic, and finally asks the logic to load its data. The protected methods let other code drive
 * the list's refresh header and rebuild the groups. The logic's receiver is unregistered when the
 * activity is destroyed.
 */
package com.lanvelin.order.record;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.list.IphoneTreeView;
import com.quadalix.view.list.OnRefreshListener;

public class RecordActivity extends MyActivity {
	
	private IphoneTreeView data_list;
	private RecordAdapter mAdapter;
	private RecordLogic mLogic = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// mLogic is created in init, called from onCreate, so it exists here once onCreate has
		// finished.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		data_list = (IphoneTreeView) findViewById(R.id.data_list);
		// The inflated group layout is given to the tree view as its title view.
		data_list.setTitleView(View.inflate(this, R.layout.list_group_record_item, null));
		data_list.setGroupIndicator(null);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		RecordListener listener = new RecordListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.title_w_layout).setOnClickListener(listener);
		
		data_list.setOnRefreshListener(listener);
		
		// The logic must exist before the adapter, which takes it in its constructor, and
		// onInitData runs only after the adapter is attached.
		mLogic = new RecordLogic(this);
		
		mAdapter = new RecordAdapter(this, mLogic, data_list);
		data_list.setAdapter(mAdapter);
		
		mLogic.onInitData();
	}
	
	protected void onRefreshHeadView() {
		data_list.onRefreshHeadView();
	}
	
	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}
	
	protected void onNotifyDataSetChanged() {
		// Setting the adapter again rebuilds the list, which closes every group, so the loop
		// expands each group again to keep all children visible.
		data_list.setAdapter(mAdapter);
		for (int i = 0; i < mAdapter.getGroupCount(); i++) {
			data_list.expandGroup(i);
		}
	}
	
	class RecordListener implements OnClickListener, OnRefreshListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.title_w_layout:
				mLogic.onGotExplain();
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
		
	}
	
}
