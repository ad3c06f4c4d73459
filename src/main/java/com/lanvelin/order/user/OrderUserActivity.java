/*
 * Shows a user's orders in a list with three tabs and their counts. init finds the views and sends
 * every click to one OrderListener. It then creates OrderUserLogic, gives it to OrderUserAdapter
 * and starts the logic's data load. The logic fills the title and counts through the onShow
 * methods and asks for redraws through onNotifyDataSetChanged. A tab click updates both the
 * logic's type and the visible marker.
 */
package com.lanvelin.order.user;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

public class OrderUserActivity extends MyActivity {
	
	private ListView data_list;
	private LinearLayout data_not_layout;
	
	private ImageView complete_image;
	private ImageView execute_image;
	private ImageView audit_image;
	
	private TextView complete_text;
	private TextView execute_text;
	private TextView audit_text;
	private TextView title_text;
	
	private OrderUserAdapter mAdapter;
	private OrderUserLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_order_trend_user);
		
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Lets the logic unregister its receiver while the activity is still intact, before
		// super.onDestroy runs.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		
		title_text = (TextView) findViewById(R.id.title_text);
		
		data_list = (ListView) findViewById(R.id.data_list);
		// A selector of colour 0 is fully transparent, so tapping a row shows no highlight.
		data_list.setSelector(new ColorDrawable(0));
		
		data_not_layout = (LinearLayout) findViewById(R.id.data_not_layout);
		
		// The complete views sit in the all layout, the execute views in the complete layout and
		// the audit views in the not_complete layout; tab indexes 0, 1 and 2 follow this same
		// order.
		complete_text = (TextView) findViewById(R.id.all_text);
		complete_text.getPaint().setFakeBoldText(true);
		
		complete_image = (ImageView) findViewById(R.id.all_image);
		
		execute_text = (TextView) findViewById(R.id.complete_text);
		execute_text.getPaint().setFakeBoldText(true);
		
		execute_image = (ImageView) findViewById(R.id.complete_image);
		
		audit_text = (TextView) findViewById(R.id.not_complete_text);
		audit_text.getPaint().setFakeBoldText(true);
		
		audit_image = (ImageView) findViewById(R.id.not_complete_image);
		
		OrderListener listener = new OrderListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.all_layout).setOnClickListener(listener);
		findViewById(R.id.complete_layout).setOnClickListener(listener);
		findViewById(R.id.not_complete_layout).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		
		// The logic must exist before the adapter, which reads its list, and the adapter must be
		// attached before onInitData so the loaded data has something to redraw.
		mLogic = new OrderUserLogic(this);
		mAdapter = new OrderUserAdapter(this, mLogic);
		
		data_list.setAdapter(mAdapter);
		
		mLogic.onInitData();
	}
	
	protected void onShowTitle(String title){
		title_text.setText(title);
	}
	
	protected void onShowComplete(String num){
		complete_text.setText(num);
	}
	
	protected void onShowExecute(String num){
		execute_text.setText(num);
	}
	
	protected void onShowAudit(String num){
		audit_text.setText(num);
	}
	
	/**
	 * The placeholder is shown exactly when the adapter has no rows, checked after each change.
	 */
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		
		if(mAdapter.getCount() == 0){
			data_not_layout.setVisibility(View.VISIBLE);
		}else{
			data_not_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * All markers are hidden first so only the chosen one stays visible; a type other than 0, 1 or
	 * 2 leaves all three hidden.
	 */
	protected void onShowType(int type) {

		complete_image.setVisibility(View.GONE);
		execute_image.setVisibility(View.GONE);
		audit_image.setVisibility(View.GONE);

		switch (type) {
		case 0:
			complete_image.setVisibility(View.VISIBLE);
			break;
		case 1:
			execute_image.setVisibility(View.VISIBLE);
			break;
		case 2:
			audit_image.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	class OrderListener implements View.OnClickListener, AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mLogic.onItemClick(position);
		}

		@Override
		public void onClick(View v) {
			// Each tab click sets the logic's type and the marker separately.
			switch(v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.all_layout:
				mLogic.onShowType(0);
				onShowType(0);
				break;
			case R.id.complete_layout:
				mLogic.onShowType(1);
				onShowType(1);
				break;
			case R.id.not_complete_layout:
				mLogic.onShowType(2);
				onShowType(2);
				break;
			}
		}
	}
}
