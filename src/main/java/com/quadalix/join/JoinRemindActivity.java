/*
 * Shows the join reminder layout; the back image is the only handled click, and it finishes the
 * activity.
 */
package com.quadalix.join;

import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

public class JoinRemindActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_remind);
		init();
	}

	private void init() {
		JoinRemindListener mListener = new JoinRemindListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
	}

	/**
	 * One listener instance serves the screen and dispatches on the clicked view's id.
	 */
	class JoinRemindListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				JoinRemindActivity.this.finish();
				break;
			}
		}
	}

}
