/*
 * Lists the finished records one user completed, either for one template or for all of them, with
 * a title, an empty-state layout and a back button. The activity holds only views.
 * RecordTempUserLogic loads and filters the data, registers a broadcast receiver, and handles item
 * clicks and activity results. The logic calls back into onShowTitle and onNotifyDataSetChanged.
 * In init the logic must be built before the adapter that reads its list, and onInitData runs last
 * so the title view and adapter already exist when it calls back.
 */
package com.lanvelin.order.record.temp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

public class RecordTempUserActivity extends MyActivity{
	
	private RecordTempUserAdapter mAdapter;
	private RecordTempUserLogic mLogic;

	private TextView title_text;

	private ListView data_list;
	private LinearLayout data_not_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_temp_user);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
									Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onInitData registered, so this relies on init having run
		// in onCreate.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		data_list = (ListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		data_not_layout = (LinearLayout) findViewById(R.id.data_not_layout);

		OrderListener listener = new OrderListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		data_list.setOnItemClickListener(listener);
		mLogic = new RecordTempUserLogic(this);
		mAdapter = new RecordTempUserAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);

		mLogic.onInitData();
	}

	protected void onShowTitle(String title){
		title_text.setText(title);
	}

	/**
	 * Called on the main thread after the logic swaps in a new id list; a count of 0 shows the
	 * empty-state layout and any other count hides it.
	 */
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
		if(mAdapter.getCount() == 0){
			data_not_layout.setVisibility(View.VISIBLE);
		}else{
			data_not_layout.setVisibility(View.GONE);
		}
	}

	class OrderListener implements View.OnClickListener, AdapterView.OnItemClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			// The raw position is passed through; the logic bounds-checks it before using it.
			mLogic.onItemClick(position);
		}

	}

}
