/*
 * Shows departments as a selectable list, with a strip of group views that the logic builds into
 * group_layout above it, a back button and a "完成" save button. Data and decisions sit in
 * RoleDidLogic. The activity wires views and listeners and exposes hooks the logic can call: set
 * the title, refresh the list, scroll to the top and rebuild the group strip. One listener
 * instance serves the back, save and group-name clicks as well as list row clicks.
 */
package com.obdevan.role.range;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

public class RoleDidActivity extends MyActivity {
	
	private ListView depart_data_list;
	private TextView team_title_text, save_text;
	private LinearLayout group_layout;
	
	private RoleDidAdapter mAdapter;
	private RoleDidLogic mLogic;
	private SearchUnderListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_manager);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the registration made in init. mLogic exists once init has run in onCreate.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		group_layout = (LinearLayout)findViewById(R.id.group_layout);
		depart_data_list = (ListView)findViewById(R.id.depart_data_list);
		save_text = (TextView)findViewById(R.id.save_text);
		findViewById(R.id.menu_image).setVisibility(View.INVISIBLE);
		team_title_text = (TextView)findViewById(R.id.team_title_text);
		save_text.setVisibility(View.VISIBLE);
		save_text.setText("完成");
		
		listener = new SearchUnderListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		save_text.setOnClickListener(listener);
		depart_data_list.setOnItemClickListener(listener);
		
		// The logic is created before the adapter because the adapter reads its tree data. The
		// adapter is attached before the receiver is registered and initData runs, so the list and
		// adapter are already in place by then.
		mLogic = new RoleDidLogic(this);
		mAdapter = new RoleDidAdapter(this, mLogic);
		depart_data_list.setAdapter(mAdapter);
		
		mLogic.onRegisterReceiver();
		mLogic.initData();
		mLogic.addGroupView(group_layout, listener);
	}
	
	protected void onShowTitle(String title) {
		team_title_text.setText(title);
	}
	
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onSetFirstSelection() {
		depart_data_list.setSelection(0);
	}
	
	protected void onChangedGroupView() {
		mLogic.addGroupView(group_layout, listener);
	}

	class SearchUnderListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			// Group views carry their key in the view tag, so each one must have a non-null tag.
			case R.id.group_name_text:
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			case R.id.save_text:
				mLogic.onClickSave();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mLogic.onItemClick(position);
		}
	}
}
