/*
 * Lets the user pick one of two customer scope options for a role. Clicks go to RoleCusLogic,
 * which stores the choice on the RoleItem and calls onShowSelect to redraw the two markers. The
 * create button sends the item back to the caller.
 */
package com.obdevan.role.cus;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

public class RoleCusActivity extends MyActivity {
	
	private RoleCusLogic mLogic;
	
    private ImageView    all_select_image,    // 全选
                         user_select_image;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_cus);
        init();
    }
    
    private void init() {
    	all_select_image = (ImageView) findViewById(R.id.all_select_image);
    	user_select_image = (ImageView) findViewById(R.id.user_select_image);
    	
    	RoleCusListener listener = new RoleCusListener();
    	findViewById(R.id.back_image).setOnClickListener(listener);
    	findViewById(R.id.all_layout).setOnClickListener(listener);
    	findViewById(R.id.user_layout).setOnClickListener(listener);
    	findViewById(R.id.create_text).setOnClickListener(listener);
    	// The logic object is created only after the views are found, because its constructor
    	// immediately calls onShowSelect with the incoming value.
    	mLogic = new RoleCusLogic(this);
    }
    
    protected void onShowSelect(int data_type) {
    	// Both markers are reset first, so at most one shows as selected. For example, 1 marks
    	// only user_select_image, and a value other than 0 or 1 marks neither.
    	all_select_image.setImageResource(R.drawable.role_not_select);
    	user_select_image.setImageResource(R.drawable.role_not_select);
    	if(data_type == 0) {
    		all_select_image.setImageResource(R.drawable.role_select);
    	} else if (data_type == 1) {
    		user_select_image.setImageResource(R.drawable.role_select);
    	}
    }
    
    class RoleCusListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// all_layout maps to 0 and user_layout to 1. Back finishes without setting a result,
			// so the caller keeps its own value.
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.all_layout:
				mLogic.onSetData_type(0);
				break;
			case R.id.user_layout:
				mLogic.onSetData_type(1);
				break;
			case R.id.create_text:
				mLogic.onCreate();
				break;
			}
		}
    	
    }
}
