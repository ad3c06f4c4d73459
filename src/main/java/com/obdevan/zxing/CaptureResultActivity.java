/*
 * Shows the scanned code passed in the "code" extra and serves three buttons through one listener:
 * back closes the screen, copy puts the code on the clipboard and confirms with a toast, and
 * create opens FacCreateActivity with the same code.
 */
package com.obdevan.zxing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.obdevan.fac.create.FacCreateActivity;

import org.talbenor.log.TeamToast;

public class CaptureResultActivity extends MyActivity {

	private ClipboardManager cmb;
	
	private TextView code_text;
	
	private TeamToast mToast;
	
	private String code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_result);
		init();
	}
	
	private void init(){
		code_text = (TextView) findViewById(R.id.code_text);
		
		// If the extra is absent this is null, and the TextView then shows nothing.
		code = getIntent().getStringExtra("code");
		code_text.setText(code);
		
		CaptureResultListener listener = new CaptureResultListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.copy_text).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		
		// This is the older android.text clipboard API, whose setText takes plain text directly.
		cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		mToast = TeamToast.getToast(this);
	}
	
	private void onGotCreate(){
		Intent intent = new Intent(this,FacCreateActivity.class);
		// The code is forwarded unchanged under the same "code" key.
		intent.putExtra("code", code);
		startActivity(intent);
	}
	
	class CaptureResultListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.back_image:
				finish();
				break;
			case R.id.copy_text:
				cmb.setText(code);
				mToast.showToast("复制成功");
				break;
			case R.id.create_text:
				onGotCreate();
				break;
			}
		}
	}
}
