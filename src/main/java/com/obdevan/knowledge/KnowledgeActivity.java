/*
 * Shows knowledge folders in a pull-to-refresh list and sends clicks and refresh events from one
 * shared listener to KnowledgeLogic. It also gives the logic small callbacks to refresh the
 * adapter, end the refresh, and show or hide the create button.
 */
package com.obdevan.knowledge;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

public class KnowledgeActivity extends MyActivity {

	
	private ImageView create_image;
	private RefreshListView data_list;
	
	private KnowledgeAdapter mAdapter;
	private KnowledgeLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge);
		
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		
		// Unregisters the receiver set up by onInitData before the activity is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init() {
		
		data_list = (RefreshListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		create_image = (ImageView) findViewById(R.id.create_image);
		
		KnowledgeListener mListener = new KnowledgeListener();
		
		findViewById(R.id.back_image).setOnClickListener(mListener);
		
		create_image.setOnClickListener(mListener);
		findViewById(R.id.search_layout).setOnClickListener(mListener);
		data_list.setOnRefreshListener(mListener);
		
		// The logic is built before the adapter, which reads the logic's class list for its row
		// count.
		mLogic = new KnowledgeLogic(this);
		mAdapter = new KnowledgeAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);

		// Runs before the header refresh is started, so the receiver is registered and the create
		// button is set by then.
		mLogic.onInitData();
		data_list.onRefreshHeadView();
	}

	class KnowledgeListener implements View.OnClickListener, OnRefreshListener {

		@Override
		public void onClick(View v) {
			
			int view_id = v.getId();
			switch (view_id) {
			case R.id.back_image:
				KnowledgeActivity.this.finish();				
				break;
			case R.id.create_image:
				mLogic.onGotCreate();
				break;
			case R.id.search_layout:
				mLogic.onGotSearch();
				break;
			}
		}
		
		/**
		 * There is no footer paging: loading more does nothing and no footer view is supplied.
		 */
		@Override
		public void onFootLoading() {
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
		public View onSetFootView() {
			return null;
		}
	}
	
	/**
	 * The logic calls this with VISIBLE only when the team admin flag is 1.
	 */
	protected void onShowVisibility(int visibility) {
		
		create_image.setVisibility(visibility);
	}
	
	protected void onNotifyDataSetChanged() {
		
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onRefreshComplete() {
		
		data_list.onRefreshComplete();
	}
}
