/*
 * Screen with back, operator and employer options, where every decision is delegated to a
 * SetRoleLogic. onCreate sets the status bar color and layout before init, and init binds the name
 * view and click handlers before creating the logic and calling onInitData, so the views exist
 * when the logic first runs. Activity results are passed on to the logic unchanged.
 */
package com.quadalix.cn.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

public class SetRoleActivity extends MyActivity{
	
	private SetRoleLogic mLogic;

	private TextView name_text;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		onSetStatusBar(R.color.white);

		setContentView(R.layout.activity_set_role);
		
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			mLogic.onClickBack();
			// Returning false without calling super skips the default back handling, so
			// onClickBack alone decides what happens.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void init(){

		name_text = (TextView) findViewById(R.id.name_text);
		RegisterTeamListener listener = new RegisterTeamListener();
		
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.operator_layout).setOnClickListener(listener);
		findViewById(R.id.employer_layout).setOnClickListener(listener);

		mLogic = new SetRoleLogic(this);
		mLogic.onInitData();
	}
	protected void onShowName(String mName) {
		this.name_text.setText(mName);
	}

	
	class RegisterTeamListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back_image) {
				mLogic.onClickBack();
			} else if (id == R.id.employer_layout) {
				mLogic.onGotJoinTeam();
			} else if (id == R.id.operator_layout) {
				mLogic.onGotOperator();
			}
		}
	}

}
