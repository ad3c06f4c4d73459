/*
 * Shows a centered, screen-wide prompt with a fixed message and one button. Tapping the button
 * blanks the stored password, saves the login record, runs the application's annul-to-login step
 * and opens the welcome screen.
 */
package com.quadalix.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quadalix.WelcomeActivity;
import com.quadalix.service.R;

import org.talbenor.data.TeamApplication;

public class DialogActivity extends Activity {

	private TextView dialog_prompt_text, dialog_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_exist_prompt);
		Window w = getWindow();
		// MATCH_PARENT width with WRAP_CONTENT height stretches the window across the screen but
		// keeps it only as tall as the prompt, and the gravity call centers it vertically.
		w.setLayout(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
		w.setGravity(Gravity.CENTER);
		init();

	}

	private void init() {
		dialog_prompt_text = (TextView) findViewById(R.id.dialog_prompt_text);
		dialog_text = (TextView) findViewById(R.id.dialog_text);
		PromptListener promptListener = new PromptListener();
		dialog_text.setOnClickListener(promptListener);
		dialog_prompt_text.setText("你的团队角色/通讯录权限已变更");
		dialog_text.setText("知道了");
	}

	class PromptListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.dialog_text) {
				onSetLogout();
			}
		}
	}

	/**
	 * The password is blanked in memory before updateLogin writes the login info, so the saved
	 * record no longer holds it when the login flow starts.
	 */
	protected void onSetLogout() {
		TeamApplication app = (TeamApplication) getApplication();
		app.getLoginInfo().setPassword("");
		app.getSQLiteHelper().updateLogin(app, app.getLoginInfo());
		app.getExitOrAnnul().onAnnulToLogin();
		this.startActivity(new Intent(DialogActivity.this, WelcomeActivity.class));
	}
}
