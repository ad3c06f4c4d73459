/*
 * Shows three contacts-scope options, coded 0, 1 and 2, for a role item and marks the chosen one.
 * Row taps go to RoleDepLogic, which stores the code on the item and calls back onShowSelect to
 * redraw the marks. The create button hands the item back to the caller, while back closes the
 * screen without setting a result.
 */
package com.obdevan.role.dep;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

public class RoleDepActivity extends MyActivity {

	private RoleDepLogic mLogic;
	private ImageView all_select_image;
	private ImageView dep_select_image;
	private ImageView user_select_image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_role_dep);
		init();
	}
	
	/**
	 * The three image views must be found before RoleDepLogic is built, because its constructor
	 * immediately calls onShowSelect to mark the item's current value.
	 */
	private void init() {
		all_select_image = (ImageView)findViewById(R.id.all_select_image);
		dep_select_image = (ImageView)findViewById(R.id.dep_select_image);
		user_select_image = (ImageView)findViewById(R.id.user_select_image);
		RoleDepListener listener = new RoleDepListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.all_layout).setOnClickListener(listener);
		findViewById(R.id.dep_layout).setOnClickListener(listener);
		findViewById(R.id.user_layout).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		mLogic = new RoleDepLogic(this);
	}
	
	/**
	 * Clears all three marks first so at most one is highlighted; a code other than 0, 1 or 2
	 * leaves none marked.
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

	/**
	 * Routes each clickable view by id; the rows map to codes 0, 1 and 2 in the same order that
	 * onShowSelect uses.
	 */
	class RoleDepListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.create_text:
				mLogic.onCreate();
				break;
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
			}
		}
		
	}
	
}
