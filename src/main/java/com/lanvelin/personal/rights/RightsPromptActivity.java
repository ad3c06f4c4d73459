/*
 * Informational screen opened from RightsActivity with two actions: back closes it, and tapping
 * the phone text asks the AndroidSystem singleton to call a fixed service number, with this
 * activity as the context.
 */
package com.lanvelin.personal.rights;

import android.os.Bundle;
import android.view.View;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

import org.talbenor.system.AndroidSystem;

public class RightsPromptActivity extends MyActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rights_prompt);
		init();
	}
	
	private void init() {
		RightsPromptListener listener = new RightsPromptListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.phone_text).setOnClickListener(listener);
	}
	
	class RightsPromptListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				RightsPromptActivity.this.finish();
				break;
			case R.id.phone_text:
				// The number is a hard-coded string; the activity is passed so the helper has a
				// context for placing the call.
				AndroidSystem.getInstance().onCallPhone(RightsPromptActivity.this, "400-0000-000");
				break;
			}
		}
		
	}
}
