/*
 * Runs the screen for editing one warehouse's name and keepers, passing each user action to
 * HouseEditLogic and offering small callbacks that the logic uses to refresh the view and the
 * progress dialog. init builds the views and one HouseEditListener, which serves the buttons, the
 * grid and both dialogs. It then creates the logic and the adapter and finally calls onInitData.
 * onActivityResult and onDestroy forward to the logic, so the receiver that onInitData registers
 * is released again on destroy.
 */
package com.obdevan.parts.house.edit;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.service.R;

public class HouseEditActivity extends MyActivity {

	private KeeperAdapter mAdapter;
	private HouseEditLogic mLogic;
	private ProgressDialog mProgressDialog;
	private PromptDialog mPromptDialog;

	private GridView keeper_grid;

	private EditText name_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_house_edit);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Unregistering here, before super.onDestroy, releases the receiver that onInitData
		// registered.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}

	private void init() {
		name_edit = (EditText) findViewById(R.id.name_edit);
		keeper_grid = (GridView)findViewById(R.id.keeper_grid);
		// A colour-0 (fully transparent) selector hides the grid's default tap highlight.
		keeper_grid.setSelector(new ColorDrawable(0));
		HouseEditListener ln = new HouseEditListener();
		findViewById(R.id.back_image).setOnClickListener(ln);
		findViewById(R.id.create_text).setOnClickListener(ln);
		findViewById(R.id.delete_text).setOnClickListener(ln);
		keeper_grid.setOnItemClickListener(ln);

		mProgressDialog = new ProgressDialog(this, ln);
		mPromptDialog = new PromptDialog(this, ln);
		// The logic must exist before the adapter, whose constructor takes it and whose getCount
		// reads its keeper list.
		mLogic = new HouseEditLogic(this);
		mAdapter = new KeeperAdapter(this, mLogic);
		keeper_grid.setAdapter(mAdapter);
		// Runs last because it calls onShowName and onNotifyDataSetChanged, which need name_edit
		// and mAdapter set.
		mLogic.onInitData();
	}

	protected void onShowName(String name){
		name_edit.setText(name);
	}

	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	class HouseEditListener implements View.OnClickListener, AdapterView.OnItemClickListener,
			ProgressDialog.CancelListener, PromptDialog.OnPromptListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_image:
					finish();
					break;
				case R.id.create_text:
					// The trimmed text is passed on, so a name of only spaces becomes empty and is
					// rejected by onEditHouse.
					mLogic.onEditHouse(name_edit.getText().toString().trim());
					break;
				case R.id.delete_text:
					// Only asks for confirmation under the tag "delete"; the request is sent from
					// onPromptRightListener.
					mPromptDialog.showDialog("delete", "确定删除该仓库?",
							R.string.cancel_text, R.string.ok_text);
					break;
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mLogic.onItemClick(position);
		}

		@Override
		public void onPromptLeftListener(String tag) {
			mPromptDialog.cancelDialog();
		}

		@Override
		public void onPromptRightListener(String tag) {
			// The right button confirms: the prompt closes, and then the delete request goes out
			// with its own progress dialog.
			mPromptDialog.cancelDialog();
			mLogic.onDeleteHouse();
		}

		@Override
		public void onCancel(String tag) {
			// Only the dialog is closed; the request that is already queued is not withdrawn here.
			mProgressDialog.cancelDialog();
		}
	}
}
