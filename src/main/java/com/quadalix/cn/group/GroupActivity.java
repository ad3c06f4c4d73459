/*
 * Lists the user's group chats from the application's group data through `GroupAdapter`, showing a
 * placeholder text when the list is empty. It creates and registers a `GroupReceiver` in
 * `onCreate` and unregisters it in `onDestroy`. The list refreshes when the activity restarts and
 * whenever a group change arrives. A row click opens that group's chat, and the create button
 * opens `CreateGroupActivity`.
 */
package com.quadalix.cn.group;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.news.GroupNewsActivity;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;

public class GroupActivity extends MyActivity {
	
	private TeamApplication mApplication;
	private TextView data_not_text;
	private ListView data_list;
	private GroupAdapter mAdapter;
	private GroupReceiver mReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		init();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from the create or chat screens may have changed the group list, so the
		// adapter is refreshed here.
		onNotifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		onUnRegisterReceiver();
		super.onDestroy();
	}



	private void init(){
		mApplication = (TeamApplication) getApplication();
		data_not_text = (TextView) findViewById(R.id.data_not_text);
		data_list = (ListView) findViewById(R.id.data_list);
		GroupListener listener = new GroupListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		mAdapter = new GroupAdapter(this);
		// A transparent selector removes the default highlight on row press.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		data_list.setAdapter(mAdapter);
		
		// Registered once per activity instance, which pairs with the single unregister in
		// `onDestroy`.
		onRegisterReceiver();
		onNotifyDataSetChanged();
	}
	
	private void onRegisterReceiver(){
		mReceiver = new GroupReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		registerReceiver(mReceiver, filter);
	}
	
	private void onUnRegisterReceiver(){
		unregisterReceiver(mReceiver);
	}
	
	/**
	 * Refreshes the adapter first, so `getCount` reflects the new data before the placeholder
	 * visibility is chosen.
	 */
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		if(mAdapter.getCount() > 0){
			data_not_text.setVisibility(View.GONE);
		}else{
			data_not_text.setVisibility(View.VISIBLE);
		}
	}
	
	class GroupListener implements View.OnClickListener, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_text:
				Intent mIntent = new Intent(GroupActivity.this, CreateGroupActivity.class);
				startActivity(mIntent);
				break;
			default:
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The clicked position is used as an index into the application's group list to get
			// the id passed to the chat screen.
			int GroupId = mApplication.getGroupData().getGroupListItem(position);
			Intent mIntent = new Intent(GroupActivity.this, GroupNewsActivity.class);
			mIntent.putExtra("GroupId", GroupId);
			startActivity(mIntent);
		}
		
	}

	/**
	 * Both change callbacks ignore their JSON and only refresh the list from the application's
	 * group data.
	 */
	protected void onRevOnlineGroupChatNameChanged(String json){
		onNotifyDataSetChanged();
	}

	protected void onRevGroupChatInfoChanged(String jaon){
		onNotifyDataSetChanged();
	}
	
}
