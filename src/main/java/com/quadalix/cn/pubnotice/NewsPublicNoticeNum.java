package com.quadalix.cn.pubnotice;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.quadalix.MyActivity;
import com.quadalix.cn.depart.StaffInfoActivity;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.quadalix.view.list.IphoneTreeView;
import com.quadalix.view.list.OnRefreshListener;

import org.talbenor.data.TeamApplication;

/**
 * Shows who has and who has not read a notice, in two groups, and returns the read count to the
 * caller when closed.
 */
public class NewsPublicNoticeNum extends MyActivity{

	public static final String Value_ReadNum = "Value_ReadNum";
	public static final String Value_MsgId = "Value_MsgId";

	/**
	 * The request and result codes share one value.
	 */
	public static final int request_code = 2721;
	public static final int result_code = 2721;
	
	private TeamApplication ta;
	private NewsPublicNoticeNumLogic mLogic;
	private NewsPublicNoticeNumAdapter adapter;
	private IphoneTreeView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_pubnotice_num);
		init();
	}
	
	/**
	 * Refreshes the rows on return from a staff page in case the data changed.
	 */
	@Override
	protected void onRestart() {
		adapter.notifyDataSetChanged();
		super.onRestart();
	}
	
	@Override
	protected void onDestroy() {
		mLogic.unregisterReceiver();
		super.onDestroy();
	}
	
	private void init() {

		listView = (IphoneTreeView) findViewById(R.id.ex_listView);
		listView.setGroupIndicator(null);
		listView.setSelector(new ColorDrawable(0));
		MyListener listener = new MyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		listView.setOnRefreshListener(listener);
		listView.setOnChildClickListener(listener);
		ta = (TeamApplication) getApplication();
		mLogic = new NewsPublicNoticeNumLogic(this);
		adapter = new NewsPublicNoticeNumAdapter(this, mLogic);
		listView.setAdapter(adapter);
		mLogic.registerReceiver();
		// Starts a refresh right away; onHeadLoading then loads the data.
		listView.onRefreshHeadView();
	}

	protected void onRefreshComplete() {
		listView.onRefreshComplete();
	}
	
	protected void notifyAdapter(){
		adapter.notifyDataSetChanged();
		// group 0: staff who have not read the notice yet
		int size = mLogic.getChildrenCount(0);
		// The unread group opens only when it has members, so an empty group stays closed.
		if(size > 0){			
			listView.expandGroup(0);
		}
	}
	
	class MyListener implements View.OnClickListener,ExpandableListView.OnChildClickListener,OnRefreshListener{

		@Override
		public boolean isHeaderLock() {
			return true;
		}

		@Override
		public View onSetFootView() {
			return null;
		}

		@Override
		public void onHeadLoading() {
			mLogic.initData();
		}

		@Override
		public void onFootLoading() {
			
		}

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			int staff_id = mLogic.getUserId(groupPosition, childPosition);
			StaffItem item = ta.getDepartData().getStaffMap(staff_id);
			Intent starff = new Intent(NewsPublicNoticeNum.this, StaffInfoActivity.class);
			starff.putExtra("staff_item", item);
			startActivity(starff);
			return true;
		}

		@Override
		public void onClick(View v) {
			// Only the back button sends the read count back; other ways of leaving give no
			// result.
			if (v.getId() == R.id.back_image) {
				Intent intent = new Intent();
				// group 1: staff who have read the notice
				intent.putExtra(Value_ReadNum, mLogic.getChildrenCount(1));
				setResult(result_code, intent);
				finish();
			}
			
		}
		
	}
}
