/*
 * Shows one join application and lets the user choose a department and role, enter a job title,
 * and then accept or refuse. The state and network work sit in JoinInfoLogic: init looks up the
 * views and routes clicks, progress-dialog cancel and role-menu choices through one
 * JoinInfoListener. It then calls onInitData, which fills the screen through the onShow methods.
 * Department picker results return through onActivityResult, and the receiver is unregistered on
 * destroy.
 */
package com.quadalix.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.cn.teammanager.EmpRoleMenu;
import com.quadalix.cn.teammanager.OnManageListener;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.obdevan.glide.CropCircleTransformation;

public class JoinInfoActivity extends MyActivity{

	private ImageView head_image;
	private TextView name_text, account_text, dep_text, user_role_text;
	private EditText position_edit;
	
	private EmpRoleMenu mEmpRoleMenu; 
	
	private JoinInfoLogic mLogic;
	private ProgressDialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_info);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded; the logic filters on the result code.
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// The receiver is registered in onInitData, so this relies on init having run.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init(){
		head_image = (ImageView) findViewById(R.id.head_image);
		name_text = (TextView) findViewById(R.id.name_text);
		account_text = (TextView) findViewById(R.id.account_text);
		dep_text = (TextView) findViewById(R.id.dep_text);
		user_role_text = (TextView) findViewById(R.id.user_role_text);
		position_edit = (EditText) findViewById(R.id.position_edit);
		
		JoinInfoListener listener = new JoinInfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		findViewById(R.id.back_layout).setOnClickListener(listener);
		findViewById(R.id.add_layout).setOnClickListener(listener);
		dep_text.setOnClickListener(listener);
		user_role_text.setOnClickListener(listener);
		
		mProgressDialog = new ProgressDialog(this, listener);
		// The menu is anchored on bg_image; its choices return through onManage with the tag
		// "role".
		mEmpRoleMenu = new EmpRoleMenu(this, findViewById(R.id.bg_image), listener);
		
		// The views must be looked up first, because onInitData writes to them through the onShow
		// methods.
		mLogic = new JoinInfoLogic(this);
		mLogic.onInitData();
	}
	
	protected void onShowName(String uname){
		name_text.setText(uname);
	}
	
	protected void onShowPhone(String phone){
		account_text.setText(phone);
	}
	
	protected void  onShowDname(String dname){
		dep_text.setText(dname);
	}
	
	protected void onShowRole(String rname){
		user_role_text.setText(rname);
	}
	
	protected void onShowJob(String job){
		position_edit.setText(job);
	}
	
	protected void displayImage(String url){
		Glide.with(this).load(url)
		.placeholder(R.drawable.head_default)		// 加载正在加载显示图
		.fallback(R.drawable.head_default)			// url为空的时候,显示的图片
		.error(R.drawable.head_default)				// 加载错误之后的错误图
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)	// 缓存全尺寸
		.bitmapTransform(new CropCircleTransformation(this))
		.into(head_image);
	}

	protected void onShowProgressDialog(){
		// Shows no title, only the processing prompt resource.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}

	class JoinInfoListener implements View.OnClickListener, ProgressDialog.CancelListener, OnManageListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.dep_text:
				mLogic.onGotDep();
				break;
			case R.id.user_role_text:
				mEmpRoleMenu.onShowMenu("role");
				break;
			case R.id.back_layout:
				// 2: refuse the application
				mLogic.onHandleJoinTeamApply(2, "");
				break;
			// Accepting passes the trimmed job title as the reason argument, while refusing passes
			// an empty string.
			case R.id.add_layout:
				// 1: accept the application
				mLogic.onHandleJoinTeamApply(1, position_edit.getText().toString().trim());
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onManage(String tag, int position) {
			// position is an index into the application's role list, which onRole turns into a
			// role id.
			if(tag.equals("role")) mLogic.onRole(position);
		}
	}
}
