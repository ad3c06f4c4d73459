/*
 * Screen for creating a customer: it finds the form views, routes every click and menu callback
 * through one CreateCusListener, and leaves data work to CreateCusLogic, which fills the text
 * fields through the protected onShow methods. The logic is built and initialised before the tag
 * menu, notch menu and progress dialog, and it also builds views into child_layout and
 * container_layout. Activity results go to the logic, and the logic's receiver is unregistered on
 * destroy.
 */
package com.obdevan.cus.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;
import com.lanvelin.order.create.NotchMenu;
import com.lanvelin.order.create.RadioMenu;

public class CreateCusActivity extends MyActivity{

	private CreateCusLogic mLogic;

	private TextView tag_text,class_text,belong_text,area_text;
	private EditText name_edit,ctt_name_edit,ctt_phone_edit,addr_text;
	private LinearLayout child_layout,container_layout;

	private NotchMenu mNotchMenu;
	private RadioMenu mTagRadioMenu;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cus_create);

		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on unfiltered, after the framework's own handling.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The logic's receiver is released before the activity itself is torn down.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init(){
		name_edit=(EditText)findViewById(R.id.name_edit);
		tag_text=(TextView)findViewById(R.id.tag_text);
		class_text=(TextView)findViewById(R.id.class_text);
		belong_text=(TextView)findViewById(R.id.belong_text);
		ctt_name_edit=(EditText)findViewById(R.id.ctt_name_edit);
		ctt_phone_edit=(EditText)findViewById(R.id.phone_edit);
		area_text=(TextView)findViewById(R.id.areas_text);
		addr_text=(EditText)findViewById(R.id.addr_edit);
		child_layout=(LinearLayout)findViewById(R.id.child_layout);
		container_layout=(LinearLayout)findViewById(R.id.container_layout);

		CreateCusListener listener=new CreateCusListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.tag_layout).setOnClickListener(listener);
		findViewById(R.id.class_layout).setOnClickListener(listener);
		findViewById(R.id.belong_layout).setOnClickListener(listener);
		findViewById(R.id.areas_layout).setOnClickListener(listener);
		findViewById(R.id.select_addr_image).setOnClickListener(listener);
		findViewById(R.id.create_text).setOnClickListener(listener);

		mLogic = new CreateCusLogic(this);
		mLogic.onInitData();
		
		
		// The tag menu is built after onInitData, so it takes the list getTags returns at that
		// point; the same listener receives the selection in onRadio.
		mTagRadioMenu=new RadioMenu(this, "客户标签", mLogic.getTags(), listener);
		mNotchMenu = new NotchMenu(this, listener);
		mProgressDialog=new ProgressDialog(this, listener);
		// The logic receives both layouts to fill, and onInitCreateView below repeats this same
		// call on request.
		mLogic.onInitCreateView(child_layout, container_layout);
	}

	protected void onInitCreateView(){
		mLogic.onInitCreateView(child_layout, container_layout);
	}

	protected void onShowTag(String text){
		tag_text.setText(text);
	}

	protected void onShowGname(String name){
		class_text.setText(name);
	}

	protected void onShowBlong(String text){
		belong_text.setText(text);
	}

	protected void onShowAreas(String text){
		area_text.setText(text);
	}

	protected void onShowAddr(String text){
		addr_text.setText(text);
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	/**
	 * One object serves as click listener, radio menu, notch menu and progress-dialog cancel
	 * listener, so all input on this screen reaches the logic through it.
	 */
	class CreateCusListener implements View.OnClickListener,RadioMenu.OnRadioMenuListener,NotchMenu.OnNotchListener,ProgressDialog.CancelListener{

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.tag_layout:
				mTagRadioMenu.onShowMenu("Tag");
				break;
			case R.id.class_layout:
				mLogic.onGotGname();
				break;
			case R.id.belong_layout:
				mLogic.onGotBelong();
				break;
			case R.id.areas_layout:
				// The notch menu gets the logic's current item and radio values each time it
				// opens, and the chosen values come back through onNotch.
				mNotchMenu.onShowMenu("", "所在地区", mLogic.getNotchItem(), mLogic.getRadio());
				break;
			case R.id.select_addr_image:
				mLogic.onGotAddr();
				break;
			case R.id.create_text:
				// All four fields are trimmed before the logic sees them, so whitespace-only input
				// arrives as an empty string.
				mLogic.onCreate(name_edit.getText().toString().trim(), 
						ctt_name_edit.getText().toString().trim(), 
						ctt_phone_edit.getText().toString().trim(), 
						addr_text.getText().toString().trim());
				break;


			default:
				break;
			}
		}

		@Override
		public void onNotch(String tag, String title, String[] radio) {
			mLogic.onNotch(title,radio);
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onRadio(String tag, String txt, int position) {
			// The chosen text is shown at once, and only the position goes to the logic.
			onShowTag(txt);
			mLogic.onShowTagRadio(position);
		}

	}
}
