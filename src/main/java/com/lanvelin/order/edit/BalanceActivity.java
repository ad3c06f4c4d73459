/*
 * Shows a list screen whose rows come from a BalanceAdapter backed by a BalanceLogic they both
 * share, with a back button that closes the activity.
 */
package com.lanvelin.order.edit;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

public class BalanceActivity extends MyActivity {

	private ListView data_list;
	private BalanceLogic mLogic;
	private BalanceAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_balance);
		init();
	}
	
	private void init(){
		
		data_list = (ListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		BalanceListener listener = new BalanceListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		
		mLogic = new BalanceLogic(this);
		mAdapter = new BalanceAdapter(this, mLogic);
		// The adapter is attached before onInitData so data loaded by the logic has a list to
		// appear in.
		data_list.setAdapter(mAdapter);
		
		mLogic.onInitData();
	}
	
	/**
	 * Refresh hook that redraws the rows from the adapter's current data.
	 */
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	class BalanceListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.back_image) {
				finish();
			}
		}
	}
}
