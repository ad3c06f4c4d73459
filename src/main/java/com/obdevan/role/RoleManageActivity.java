/*
 * Screen that lists the team's roles. init wires the clicks and the list to a RoleManageLogic and
 * to a RoleManageAdapter reading the logic's role ID list. It then calls onInitData, which
 * registers the broadcast receiver and requests the role list; onDestroy unregisters it. Results
 * from the create and edit screens go to the logic, which redraws through onNotifyDataSetChanged.
 */
package com.obdevan.role;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quadalix.MyTranslucentActivity;
import com.quadalix.service.R;

public class RoleManageActivity extends MyTranslucentActivity {

	private ListView data_list;

	private RoleManageLogic mLogic;
	private RoleManageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_role_manage);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Back finishes the screen and returns false, so super.onKeyDown is not reached for this
		// key.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		
		// The receiver was registered in onInitData during init, and it is unregistered before
		// super.onDestroy.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {

		onInitStatus();
		data_list = (ListView) findViewById(R.id.data_list);
		// A colour value of 0 gives a transparent selector, hiding the default row highlight.
		data_list.setSelector(new ColorDrawable(0));
		RoleManageListener listener = new RoleManageListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.menu_image).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);

		// The logic must exist before the adapter reads its list. onInitData runs last, so any
		// reply finds the adapter attached.
		mLogic = new RoleManageLogic(this);
		mAdapter = new RoleManageAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.onInitData();
	}

	class RoleManageListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {

			int id = v.getId();
			if (id == R.id.menu_image) {
				mLogic.onCreate();
			} else if (id == R.id.back_image) {
				finish();
			} else if (id == R.id.role_item) {
				// Opens the role at position 1. onItemClick ignores this when fewer than two roles
				// are listed.
				mLogic.onItemClick(1);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			mLogic.onItemClick(position);
		}
	}

	/**
	 * 更新界面显示
	 */
	protected void onNotifyDataSetChanged() {

		mAdapter.notifyDataSetChanged();
	}

}
