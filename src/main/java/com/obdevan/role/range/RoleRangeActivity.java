/*
 * Screen for choosing a role's data range. Three options set the data type to 0, 1 or 2, and a
 * separate row opens the department picker. Clicks are passed to RoleRangeLogic, which holds the
 * role and calls back onShowSelect and onShowRange to redraw. Results from the picker reach the
 * logic through onActivityResult.
 */
package com.obdevan.role.range;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

public class RoleRangeActivity extends MyActivity {

	private ImageView all_select_image, dep_select_image, user_select_image;
	private TextView range_text;

	private RoleRangeLogic mLogic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_role_range);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so the logic can take over the department list returned by the picker.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	private void init() {
		all_select_image = (ImageView) findViewById(R.id.all_select_image);
		dep_select_image = (ImageView) findViewById(R.id.dep_select_image);
		user_select_image = (ImageView) findViewById(R.id.user_select_image);
		range_text = (TextView) findViewById(R.id.range_text);

		RoleRangeListener listener = new RoleRangeListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.all_layout).setOnClickListener(listener);
		findViewById(R.id.dep_layout).setOnClickListener(listener);
		findViewById(R.id.user_layout).setOnClickListener(listener);
		findViewById(R.id.range_layout).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);

		// Created after the views are looked up, because onInit immediately calls onShowSelect and
		// onShowRange, which use them.
		mLogic = new RoleRangeLogic(this);
		mLogic.onInit();
	}

	protected void onShowRange(String text) {
		range_text.setText(text);
	}

	/**
	 * All three indicators are reset first so that at most one shows as selected; a value other
	 * than 0, 1 or 2 leaves none marked.
	 */
	protected void onShowSelect(int data_type) {
		all_select_image.setImageResource(R.drawable.role_not_select);
		dep_select_image.setImageResource(R.drawable.role_not_select);
		user_select_image.setImageResource(R.drawable.role_not_select);

		if (data_type == 0) {
			all_select_image.setImageResource(R.drawable.role_select);
		} else if (data_type == 1) {
			dep_select_image.setImageResource(R.drawable.role_select);
		} else if (data_type == 2) {
			user_select_image.setImageResource(R.drawable.role_select);
		}
	}

	class RoleRangeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.all_layout:
				mLogic.onSetData_type(0);
				break;
			case R.id.dep_layout:
				mLogic.onSetData_type(1);
				break;
			case R.id.user_layout:
				mLogic.onSetData_type(2);
				break;
			case R.id.range_layout:
				mLogic.onGotDep();
				break;
			case R.id.create_text:
				mLogic.onCreate();
				break;
			}
		}
	}

}
