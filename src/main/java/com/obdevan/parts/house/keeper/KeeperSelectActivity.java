/*
 * Runs a single-choice list screen whose rows come from KeeperSelectLogic through
 * KeeperSelectAdapter, with one listener object handling both the back button and row taps.
 * onCreate sets the shared picker layout, then init wires the views, listeners, logic and adapter
 * in that order. onNotifyDataSetChanged is the hook that redraws the list after the keeper data
 * changes.
 */
package com.obdevan.parts.house.keeper;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

/**
 * Picks one keeper of a parts house, built on the department picker layout with its breadcrumb and
 * save button hidden. The launching intent carries "house_item" and the current "uid"; a tap
 * returns the chosen uid (see KeeperSelectLogic.onItemClick).
 */
public class KeeperSelectActivity extends MyActivity {

	private ListView data_list;

	private KeeperSelectAdapter mAdapter;
	private KeeperSelectLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dep_select);
		init();
	}

	private void init() {
		data_list = (ListView) findViewById(R.id.data_list);
		// A transparent selector removes the default press highlight on rows.
		data_list.setSelector(new ColorDrawable(0));
		((TextView) findViewById(R.id.title_text)).setText("选择仓管员");
		findViewById(R.id.save_text).setVisibility(View.GONE);
		findViewById(R.id.group_layout).setVisibility(View.GONE);

		KeeperSelectListener listener = new KeeperSelectListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);

		// The adapter reads the logic's keeper list, and onInitData fills it and notifies the
		// adapter, so it runs last.
		mLogic = new KeeperSelectLogic(this);
		mAdapter = new KeeperSelectAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
	}

	/**
	 * mAdapter is set only in init, so this must not be called before onCreate has run.
	 */
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	class KeeperSelectListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only the row position is handed on; the logic decides what that position means.
			mLogic.onItemClick(position);
		}
	}
}
