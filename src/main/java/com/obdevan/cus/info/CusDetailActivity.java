/*
 * Shows a customer detail list: it inflates the layout, wires the back button and attaches a
 * CusDetailAdapter that reads from CusDetailLogic. The logic starts loading in onInitData and asks
 * for a redraw through onNotifyDataSetChanged.
 */
package com.obdevan.cus.info;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

public class CusDetailActivity extends MyActivity {

	private ListView data_list;

	private CusDetailAdapter mAdapter;
	private CusDetailLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cus_detail);
		init();
	}

	private void init() {
		data_list = (ListView) this.findViewById(R.id.data_list);
		// A fully transparent selector, so tapped rows are not highlighted.
		data_list.setSelector(new ColorDrawable(0));
		CusDetailListener mListener = new CusDetailListener();
		this.findViewById(R.id.back_image).setOnClickListener(mListener);

		mLogic = new CusDetailLogic(this);
		mAdapter = new CusDetailAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		// Runs after the adapter is attached, so the logic can refresh the list as soon as data
		// loads.
		mLogic.onInitData();
	}

	protected void onNotifyDataSetChanged() {
		mAdapter.notifyDataSetChanged();
	}

	class CusDetailListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back_image:
				CusDetailActivity.this.finish();
				break;
			}
		}
	}

}
