/*
 * Shows one staff member's profile: head image, account, name, department, role and position, plus
 * a delete button whose visibility is set from outside. init finds the views and wires a single
 * EmpInfoListener to clicks, dialogs and the role menu. Only then does it create EmpInfoLogic and
 * call initData, which fills the views through the show and onSet methods. User actions, and
 * results from screens the logic starts, are forwarded to EmpInfoLogic.
 */
package com.quadalix.cn.teammanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.obdevan.glide.RoundedCornersTransformation;

public class EmpInfoActivity extends MyActivity {

	private ImageView head_image;
	private TextView account_text;
	private TextView name_text;
	private TextView department_text;
	private TextView user_role_text;
	private TextView position_text;
	private TextView delete_text;
	
	private EmpInfoLogic mLogic;
	/**
	 * Pop-up role picker; its selection comes back through EmpInfoListener.onManage with the tag
	 * "role".
	 */
	private EmpRoleMenu mEmpRoleMenu;
	
	private ProgressDialog mProgressDialog;
	private PromptDialog mPromptDialog;
	
	private EmpInfoListener listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_pepole_info);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded unchanged; EmpInfoLogic decides what each result code means.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the logic's receiver and closes any progress dialog still showing before the
		// activity is destroyed.
		mLogic.onUnRegisterReceiver();
		onCancelProgressDialog();
		super.onDestroy();
	}

	private void init(){
		head_image = (ImageView) findViewById(R.id.head_image);
		account_text = (TextView) findViewById(R.id.account_text);
		name_text = (TextView) findViewById(R.id.name_text);
		department_text = (TextView) findViewById(R.id.department_text);
		user_role_text = (TextView) findViewById(R.id.user_role_text);
		position_text = (TextView) findViewById(R.id.position_text);
		delete_text = (TextView) findViewById(R.id.delete_text);
		
		listener = new EmpInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		user_role_text.setOnClickListener(listener);
		delete_text.setOnClickListener(listener);
		head_image.setOnClickListener(listener);
		name_text.setOnClickListener(listener);
		department_text.setOnClickListener(listener);
		position_text.setOnClickListener(listener);
		
		mPromptDialog = new PromptDialog(this, listener);
		mProgressDialog = new ProgressDialog(this, listener);
		
		mEmpRoleMenu = new EmpRoleMenu(this, findViewById(R.id.bg_image), listener);
		
		// Created last, after every view, dialog and the role menu exist, so its callbacks can
		// reach them.
		mLogic = new EmpInfoLogic(this);
		mLogic.initData();
	}

	protected void onSetInitDate(int userRole) {
		mEmpRoleMenu.onSetInitDate(userRole);
	}

	protected void onShowVisibility(int visibility) {
		delete_text.setVisibility(visibility);
	}

	protected void displayImage(String image_path) {
		// Placeholder, fallback and error all use the default head, so a null, loading or failed
		// path shows the same image. The source image is disk-cached and drawn with a corner
		// radius of 4 and no margin.
		Glide.with(this)
		.load(image_path)
		.placeholder(R.drawable.user_head_default)
		.fallback(R.drawable.user_head_default)
		.error(R.drawable.user_head_default)
		.crossFade()
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.bitmapTransform(new RoundedCornersTransformation(getApplicationContext(), 4, 0))
		.into(head_image);
	}
	
	protected void showAccount(String account) {
		account_text.setText(account);
	}
	
	protected void showRole(String role_text){
		user_role_text.setText(role_text);
	}
	
	protected void onSetRole(boolean mark){
		// true locks the role: clicks stop and the arrow is removed. false re-enables clicks and
		// shows a right arrow.
		if (mark) {
			user_role_text.setClickable(!mark);
			user_role_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		} else {
			user_role_text.setClickable(!mark);
			user_role_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
		}
	}
	
	protected void showUserName(String name){
		name_text.setText(name);
	}
	
	protected void showUserDepart(String depart){
		department_text.setText(depart);
	}
	
	protected void showUserPosition(String position){
		position_text.setText(position);
	}

	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	protected boolean isShowing(){
		return mProgressDialog.isShowing();
	}
	
	class EmpInfoListener implements View.OnClickListener,PromptDialog.OnPromptListener,ProgressDialog.CancelListener,OnManageListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image://返回
				finish();
				break;
			case R.id.delete_text://删除员工

				// Deletion happens only after the prompt's right button is pressed.
				mPromptDialog.showDialog("", R.string.team_create_pepole_delete_tips, R.string.cancel_text, R.string.ok_text);
				break;
			case R.id.head_image://头像
				mLogic.onStartPic();
				break;
			case R.id.department_text://得到部门
				mLogic.onGotDepart();
				break;
			case R.id.position_text://得到职务
				mLogic.onGotPosition();
				break;
			case R.id.user_role_text://选择角色
				// Opens the menu at the current role index under the "role" tag, so onManage can
				// recognise the reply.
				mEmpRoleMenu.onShowMenu("role", mLogic.getRoleIndex());
				break;
			default:
				break;
			}
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// Closes the prompt before asking the logic to delete the user; the left button only
			// closes it.
			mPromptDialog.cancelDialog();
			mLogic.deleteUser();
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onManage(String tag, int index) {
			// Only selections tagged "role" are passed on, as the menu index.
			if (tag.equals("role")) {
				mLogic.onRole(index);
			}
		}
	}
}
