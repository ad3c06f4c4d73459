/*
 * Hosts the team manager screen: a department ListView backed by TeamManagerAdapter, a group
 * header row, and a menu to create a department or a member. TeamManagerLogic holds the data and
 * server traffic, while the activity only wires views and forwards clicks to it. Its receiver is
 * registered in init and removed in onDestroy.
 */
package com.quadalix.cn.teammanager;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.quadalix.menu.CreateMenu;
import com.quadalix.service.R;

public class TeamManagerActivity extends MyActivity {

	private TeamManagerLogic mLogic;
	
	private CreateMenu createMenu;
	private ListView depart_data_list;
	private TeamManagerListener listener;
	private TeamManagerAdapter adapter;
	private LinearLayout group_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_manager);

		init();
	}
	
	@Override
	protected void onRestart() {
		// Refreshes the list when the user returns from another screen, so edits made there show
		// up.
		onNotifyDataSetChanged();
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		
		group_layout = (LinearLayout)findViewById(R.id.group_layout);
		depart_data_list = (ListView) findViewById(R.id.depart_data_list);
		ImageView menu_image = (ImageView) findViewById(R.id.menu_image);
		
		listener = new TeamManagerListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		menu_image.setOnClickListener(listener);
		depart_data_list.setOnItemClickListener(listener);
		
		// The menu's click index follows this array order, so position 0 creates a department and
		// 1 a member.
		int[] menus = { R.string.team_create_depart,	R.string.team_create_pepole };
		int[] logos = { R.drawable.team_create_depart_logo, R.drawable.team_create_pepole_logo };
		createMenu = new CreateMenu(this, menus, logos, menu_image, listener);
		
		mLogic = new TeamManagerLogic(this);
		// The adapter takes the logic, so the logic has to be built first.
		adapter = new TeamManagerAdapter(this, mLogic);
		depart_data_list.setAdapter(adapter);
		mLogic.onRegisterReceiver();
		mLogic.initData();
		// Header clicks use the same listener; onChangedGroupView rebuilds the header with it.
		mLogic.addGroupView(group_layout, listener);
	}
	
	protected void onChangedGroupView(){
		
		mLogic.addGroupView(group_layout, listener);
	}
	
	protected void onNotifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}
	
	protected void onSetFirstSelection(){
		depart_data_list.setSelection(0);
	}

	class TeamManagerListener implements View.OnClickListener, CreateMenu.MenuItemClick, AdapterView.OnItemClickListener{

		// create-menu entries: 0 = new department, 1 = new member
		@Override
		public void onItemClick(int idx) {
			switch(idx){
			case 0:
				mLogic.onCreateDepart();
				break;
			case 1:
				mLogic.onCreateEmp();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			mLogic.onItemClick(arg2);
		}

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.menu_image:
				createMenu.showMenu();
				break;
			case R.id.back_image:
				finish();
				break;
			case R.id.group_name_text:
				// Group header views carry their key as a tag, so the clicked view must have a
				// non-null tag.
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			}
		}
	}

}
