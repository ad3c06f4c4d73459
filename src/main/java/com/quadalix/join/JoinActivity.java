/*
 * Shows pending join-team applications in a pull-to-refresh list. init wires up the views, one
 * JoinListener for clicks, refresh and item taps, then a JoinLogic and a JoinAdapter that reads
 * from it. It loads the data and shows the refresh header. onNotifyDataSetChanged and
 * onRefreshComplete are package-visible hooks for updating the list.
 */
package com.quadalix.join;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.list.OnRefreshListener;
import com.quadalix.view.list.RefreshListView;

public class JoinActivity extends MyActivity{

	private RefreshListView data_list;
	private JoinLogic mLogic;
	private JoinAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// mLogic is created in init, so this relies on onCreate having finished.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		data_list = (RefreshListView) findViewById(R.id.data_list);
		// A ColorDrawable of 0 is fully transparent, so tapped rows show no highlight.
		data_list.setSelector(new ColorDrawable(0));

		JoinListener listener = new JoinListener();
		findViewById(R.id.back_image).setOnClickListener(listener);

		data_list.setOnRefreshListener(listener);
		data_list.setOnItemClickListener(listener);

		// The adapter takes the logic in its constructor, so the logic must exist first; data
		// loads only after the adapter is attached.
		mLogic = new JoinLogic(this);
		mAdapter = new JoinAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);

		mLogic.onInitData();
		data_list.onRefreshHeadView();
	}

    protected void onNotifyDataSetChanged(){
        mAdapter.notifyDataSetChanged();
    }

	protected void onRefreshComplete() {
		data_list.onRefreshComplete();
	}

	class JoinListener implements View.OnClickListener, OnRefreshListener, AdapterView.OnItemClickListener{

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

		/**
		 * Left empty and paired with a null foot view, so the list has no paging at the bottom.
		 */
		@Override
		public void onFootLoading() {

		}

		@Override
		public View onSetFootView() {
			return null;
		}

		@Override
		public boolean isHeaderLock() {
			return true;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			// the list's header view takes position 0
			mLogic.onItemClick(position - 1);
		}
	}
}
