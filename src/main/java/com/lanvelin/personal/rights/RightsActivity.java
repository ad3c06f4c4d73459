/*
 * Shows the current team's name, id, user limit, current user count and expiry, all read once from
 * the application-wide team info when the screen is created. One shared listener handles three
 * buttons: back closes the screen, one opens RightsPromptActivity, and the help button passes a
 * fixed document address and file name to FileRecvCheck.
 */
package com.lanvelin.personal.rights;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.file.FileRecvCheck;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class RightsActivity extends MyActivity {

	/**
	 * Application object cast to TeamApplication; its getTeamInfo() supplies every value shown, so
	 * this screen only works when the app runs under that application class.
	 */
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	
	private TextView team_text;
	private TextView team_id_text;
	private TextView max_count_text;
	private TextView cur_count_text;
	private TextView expire_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rights);
		init();
	}
	
	private void init() {
		team_text = (TextView) findViewById(R.id.team_text);
		team_id_text = (TextView) findViewById(R.id.team_id_text);
		max_count_text = (TextView) findViewById(R.id.max_count_text);
		cur_count_text = (TextView) findViewById(R.id.cur_count_text);
		expire_text = (TextView) findViewById(R.id.expire_text);
		
		// One listener instance serves all three clickable views and dispatches on view id.
		RightsListener listener = new RightsListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.help_text).setOnClickListener(listener);
		findViewById(R.id.play_text).setOnClickListener(listener);
		
		mApp = (TeamApplication) getApplication();
		mDateLogic = new DateLogic(mApp);
		team_text.setText(mApp.getTeamInfo().getTname());
		// Concatenating with an empty string makes the value a CharSequence, so setText treats it
		// as text rather than as a resource id.
		team_id_text.setText(""+mApp.getTeamInfo().getTeam_id());
		max_count_text.setText(""+mApp.getTeamInfo().getMax_user());
		cur_count_text.setText(""+mApp.getTeamInfo().getCur_user()); 
		// An expiry time of 0 means no expiry, so a fixed label is shown instead of a date.
		if(mApp.getTeamInfo().getExpire_time() == 0) {
			expire_text.setText("无限期");
		} else {
			// The stored expiry is multiplied by 1000 before formatting, so it is treated as
			// seconds, e.g. 86400 becomes 86400000 ms before being rendered as yyyy-MM-dd.
			expire_text.setText(mDateLogic.getDate(mApp.getTeamInfo().getExpire_time() * 1000, "yyyy-MM-dd"));
		}
	}
	
	class RightsListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				RightsActivity.this.finish();
				break;
			case R.id.play_text:
				startActivity(new Intent(RightsActivity.this, RightsPromptActivity.class));
				break;
			case R.id.help_text:
				// The help document's address and display name travel as extras under the keys
				// File_url and File_name, for FileRecvCheck to read.
				Intent intent = new Intent(RightsActivity.this, FileRecvCheck.class);
				intent.putExtra("File_url", "https://www.vendor.example/help?type=service");
				intent.putExtra("File_name", "掌上服务帮助手册.pdf");
				startActivity(intent);	
				break;
			}
		}
		
	}
	
}
