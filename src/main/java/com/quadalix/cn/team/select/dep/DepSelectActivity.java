/*
 * Shows a screen for choosing one department from a list that can be browsed down a tree, and
 * leaves what happens on a pick or a save to subclasses through onSelect and onSave. onCreate
 * inflates the layout. init then wires the views and builds one shared listener, creates the
 * DepSelectLogic and a DepSelectAdapter that reads from it, and calls initData. The public setters
 * therefore work only after onCreate has run. Clicks on rows, breadcrumb names, back and save all
 * go from that single listener into the logic. The logic calls back through
 * onNotifyDataSetChanged, onSetFirstSelection and onChangedGroupView.
 */
package com.quadalix.cn.team.select.dep;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

import java.util.ArrayList;

public abstract class DepSelectActivity extends MyActivity{

	private LinearLayout group_layout;
	private ListView data_list;
	private TextView title_text;
	private TextView save_text;
	
	private DepSelectAdapter mAdapter;
	private DepSelectLogic mLogic;
	private DepSelectListener listener;
	
	/**
	 * Each setter forwards to the logic and replaces that whole list; call onDataSetChanged
	 * afterwards so the shown list is rebuilt from the new contents.
	 */
	public void onSetSelectList(ArrayList<Integer> select_list) {
		mLogic.onSetSelectList(select_list);
	}
	
	public void onSetCheckedList(ArrayList<Integer> check_list) {
		mLogic.onSetCheckedList(check_list);
	}
	
	public void onSetUnCheckedList(ArrayList<Integer> uncheck_list) {
		mLogic.onSetUnCheckedList(uncheck_list);
	}
	
	public void onDataSetChanged() {
		mLogic.onDataSetChanged();
	}
	
	public abstract void onSelect(int department_id);
	
	public abstract void onSave(int department_id);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dep_select);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Removes the broadcast receiver that initData registered before the activity is torn
		// down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		group_layout = (LinearLayout) findViewById(R.id.group_layout);
		data_list = (ListView) findViewById(R.id.data_list);
		// A transparent selector removes the default highlight on pressed rows.
		data_list.setSelector(new ColorDrawable(0));
		title_text = (TextView) findViewById(R.id.title_text);
		save_text = (TextView) findViewById(R.id.save_text);
		// Save stays hidden until a subclass shows it through onSetVisibility.
		save_text.setVisibility(View.GONE);
		
		listener = new DepSelectListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		save_text.setOnClickListener(listener);
		
		data_list.setOnItemClickListener(listener);
		
		// The adapter reads the logic's show and select lists, so the logic must exist first;
		// initData then registers the receiver and fills the list.
		mLogic = new DepSelectLogic(this);
		mAdapter = new DepSelectAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		mLogic.initData();
	}
	
	public void onShowTitle(String name) {
		title_text.setText(name);
	}
	
	public void onSetVisibility(int visibility) {
		save_text.setVisibility(visibility);
	}
	
	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onSetFirstSelection() {
		data_list.setSelection(0);
	}
	
	/**
	 * Rebuilds the breadcrumb row from the logic's path list and gives each name the shared
	 * listener.
	 */
	protected void onChangedGroupView() {
		mLogic.addGroupView(group_layout, listener);
	}
	
	class DepSelectListener implements View.OnClickListener, AdapterView.OnItemClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			// Breadcrumb names carry tags like index_2, which the logic parses to cut the path
			// back to that level.
			case R.id.group_name_text:
				mLogic.onClickGroupView(v.getTag().toString());
				break;
			case R.id.save_text:
				mLogic.onSave();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mLogic.onItemClick(position);
		}
	}
}
