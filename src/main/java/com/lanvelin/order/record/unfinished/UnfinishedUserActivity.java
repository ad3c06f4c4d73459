/*
 * Screen listing one staff member's open orders in a pull-to-refresh list. init creates the
 * listener, then the logic, then the adapter, because the adapter reads the logic's order list. It
 * then runs onInitData, which registers the receiver, sets the title and queries local data,
 * before showing the header refresh. The logic calls back onShowTitle, onRefreshComplete and
 * onNotifyDataSetChanged to update the views.
 */
package com.lanvelin.order.record.unfinished;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

public class UnfinishedUserActivity extends MyActivity{

	private UnfinishedUserLogic mLogic;
	private UnfinishedUserAdapter mAdapter;
	
	private RefreshListView data_list;
	private TextView title_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unfinish_user);
		this.init();
	}
	
	private void init(){
		title_text = (TextView) this.findViewById(R.id.title_text);
		data_list = (RefreshListView)findViewById(R.id.data_list);
		// A ColorDrawable of color 0 is fully transparent, so touched rows show no selection
		// highlight.
		data_list.setSelector(new ColorDrawable(0));
		
		UnfinishedUserListener mListener = new UnfinishedUserListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		data_list.setOnRefreshListener(mListener);
		data_list.setOnItemClickListener(mListener);
		
		mLogic = new UnfinishedUserLogic(this);
		mAdapter = new UnfinishedUserAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
		
		data_list.onRefreshHeadView();
	}
	
	protected void onShowTitle(String str){
		title_text.setText(str);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onRefreshComplete(){
		data_list.onRefreshComplete();
	}
	
	class UnfinishedUserListener implements View.OnClickListener, OnRefreshListener, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			}
		}

		@Override
		public void onFootLoading() {}

		@Override
		public void onHeadLoading() {
			// Sends the server request; the rows change only after the reply triggers a new
			// database query.
			mLogic.onHeadLoading();
		}

		@Override
		public View onSetFootView() {
			return null;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// the list has a header row at position 0
			mLogic.onItemClick(position - 1);
		}

		@Override
		public boolean isHeaderLock() {
			return true;
		}
		
	}
}
