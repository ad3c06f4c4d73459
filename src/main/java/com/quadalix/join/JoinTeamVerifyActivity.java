/*
 * Shows a confirmation screen after a join request. It reads the TeamItem passed under the
 * "team_item" extra, puts its name after a fixed message, and closes when either back control is
 * tapped. The result code 130002 is set during setup, so the caller receives it whenever this
 * screen finishes.
 */
package com.quadalix.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

import org.talbenor.data.TeamItem;

public class JoinTeamVerifyActivity extends MyActivity{
	

	private TextView tname_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_verify);
		
		init();
	}
	
	
	private void init(){
		
		tname_text = (TextView)findViewById(R.id.tname_text);
		
		Intent intent = getIntent();
		
		// A missing extra leaves item null, and the next line then throws, so callers must supply
		// it.
		TeamItem item = intent.getParcelableExtra("team_item");
		
		tname_text.setText("你已申请加入" + item.getTname());
				
		JoinTeamVerifyListener listener = new JoinTeamVerifyListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.back_text).setOnClickListener(listener);
		
		setResult(130002);
	}

	
	class JoinTeamVerifyListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.back_image || id == R.id.back_text) {
				finish();
			}

		}
	}

}
