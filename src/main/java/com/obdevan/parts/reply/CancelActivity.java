/*
 * Screen where the user returns a parts approval request: it shows a title and an editable note,
 * lets the user attach a signature image, and submits both. It mirrors AdoptActivity and even
 * reuses its layout and listener name, but drives CancelLogic, and no delete button is wired, so a
 * chosen signature can only be replaced through the menu. One inner listener receives clicks,
 * dialog cancel, upload callbacks and signature selection. The progress dialog opens when the
 * upload starts and is closed by CancelLogic once the server's answer is handled.
 */
package com.obdevan.parts.reply;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.file.OnUpFileListener;
import com.quadalix.menu.SignatureMenu;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.system.AndroidSystem;

public class CancelActivity extends MyActivity {

	private CancelLogic mLogic;
	private SignatureMenu mSignatureMenu;
	private ProgressDialog mProgressDialog;
	
	private ImageView signature_image;
	private FrameLayout signature_data_layout;
	private EditText content_edit;
	private TextView title_text, signature_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_con_accept);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the receiver that CancelLogic.onInitData registered during init; it runs before
		// super.onDestroy.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	};

	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		content_edit = (EditText) findViewById(R.id.content_edit);
		
		signature_text = (TextView)findViewById(R.id.signature_text);
		signature_data_layout = (FrameLayout)findViewById(R.id.signature_data_layout);
		signature_image = (ImageView)findViewById(R.id.signature_image);
		
		// The same listener object is passed to the dialog and the menu, so their callbacks also
		// land here.
		AdoptListener mListener = new AdoptListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		findViewById(R.id.submit_text).setOnClickListener(mListener);
		signature_text.setOnClickListener(mListener);
		
		mProgressDialog = new ProgressDialog(this, mListener);
		mSignatureMenu = new SignatureMenu(this, mListener);
		
		// Created after the views are bound, because onInitData writes the title and default note
		// straight into them.
		mLogic = new CancelLogic(this);
		mLogic.onInitData();
	}
	
	protected void onShowTitle(String name){
		title_text.setText(name);
	}
	
	protected void onShowContent(String content){
		content_edit.setText(content);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected void onShowSignature(String path){
		if(TextUtils.isEmpty(path)){
			// A null or empty path shows the tap-to-sign text and hides the image block while
			// keeping its space.
			signature_data_layout.setVisibility(View.INVISIBLE);
			signature_text.setVisibility(View.VISIBLE);
		}else{
			signature_data_layout.setVisibility(View.VISIBLE);
			signature_text.setVisibility(View.GONE);
			// The signature file is loaded into signature_image with Glide, which caches the
			// source image on disk.
			Glide.with(this).load(path).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(signature_image);
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideKeyBoard() {
		AndroidSystem.getInstance().onHideInputKeyboard(CancelActivity.this, content_edit);
	}
	
	class AdoptListener implements View.OnClickListener, ProgressDialog.CancelListener, OnUpFileListener, SignatureMenu.OnSignatureListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_image:
					CancelActivity.this.finish();
					break;
				case R.id.signature_text:
					hideKeyBoard();
					// The keyboard for content_edit is closed before the signature menu is shown.
					mSignatureMenu.onShowMenu("");
					break;
				case R.id.submit_text:
					// The trimmed note goes to the logic; an empty note only raises a toast,
					// otherwise the signature upload starts with this listener.
					mLogic.onSubmit(content_edit.getText().toString().trim(), this);
					break;
				default:
					break;
			}
		}
		@Override
		public void onCancel(String flag) {
			mProgressDialog.cancelDialog();
		}
		@Override
		public void onStarted() {
			onShowProgressDialog();
		}
		@Override
		public void onProgress(int max, int curr) {
			
		}
		@Override
		public void onFailed() {
			// On upload failure the logic shows its message and the dialog is closed.
			mLogic.onFailed();
			mProgressDialog.cancelDialog();
		}
		@Override
		public void onComplete() {
			// Reads the note again at completion time and sends the status update with it.
			mLogic.onUpdateContractStatus(content_edit.getText().toString().trim());
		}
		@Override
		public void onSignature(String path, String pass) {
			// Only the second argument is stored as the signature URL.
			mLogic.onSignature(pass);
		}
	}
	
}
