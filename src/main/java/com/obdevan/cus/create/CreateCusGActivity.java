/*
 * Screen for creating a customer group with a name and a parent group: clicks go to
 * CreateCusGLogic, which shows the parent name, launches the parent picker and sends the create
 * request, while this class shows or cancels the progress dialog for it.
 */
package com.obdevan.cus.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;

public class CreateCusGActivity extends MyActivity{

	private CreateCusGLogic mLogic;
	
	private EditText name_edit;
	private TextView parent_text;
	
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cus_groud_create);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The parent picker's reply arrives here and is handed to the logic.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the receiver registration that onInitData performs.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		name_edit=(EditText)findViewById(R.id.name_edit);
		parent_text=(TextView)findViewById(R.id.parent_text);
		
		CreateCusGListener listener=new CreateCusGListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);
		parent_text.setOnClickListener(listener);
		
		// parent_text must be found before onInitData runs, because onInitData calls onShowParent,
		// and the dialog exists before any create request can show it.
		mProgressDialog=new ProgressDialog(this, listener);
		mLogic=new CreateCusGLogic(this);
		mLogic.onInitData();
	}
	
	protected void onShowParent(String gname){
		parent_text.setText(gname);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	class CreateCusGListener implements View.OnClickListener,ProgressDialog.CancelListener{

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.create_text:
				// Only the trimmed name is passed, because the logic already holds the parent id.
				mLogic.onCreateFac(name_edit.getText().toString().trim());
				break;
			case R.id.parent_text:
				mLogic.onGotParent();
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}
		
	}
	
}
