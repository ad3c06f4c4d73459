/*
 * Shows one part's details and its stock per house, and offers edit and delete through a bottom
 * menu. The activity owns only views and dialogs. init wires them up, creates PartsInfoLogic and
 * the adapter, then calls onInitData, which loads data, registers the reply receiver and pushes
 * values back through the onShow setters, displayImage and onNotifyDataSetChanged. One
 * PartsInfoListener handles clicks, menu choices, prompt buttons and progress-dialog cancel.
 * onDestroy unregisters the receiver that onInitData registered.
 */
package com.obdevan.parts.info;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.OnMenuItemClickListener;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.ProgressDialog.CancelListener;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.dialog.PromptDialog.OnPromptListener;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class PartsInfoActivity extends MyActivity {
	
	private PartsInfoAdapter mAdapter;
	private PartsInfoLogic mLogic;
	
	private PartsInfoMenu mPartsInfoMenu;
	private ProgressDialog mProgressDialog;
	private PromptDialog mPromptDialog;
	
	private ImageView menu_image, pic_image;
	private TextView name_text, serial_text, class_text, 
		model_text, unit_text, price_text, up_text, down_text;
	private ListView data_list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parts_info);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so no broadcast reply reaches the logic after the
		// activity is gone; the receiver was registered in init through onInitData.
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	private void init () {
		menu_image = (ImageView) findViewById(R.id.menu_image);
		pic_image = (ImageView) findViewById(R.id.pic_image);
		name_text = (TextView) findViewById(R.id.name_text);
		serial_text = (TextView) findViewById(R.id.serial_text);
		class_text = (TextView) findViewById(R.id.class_text);
		model_text = (TextView) findViewById(R.id.model_text);
		unit_text = (TextView) findViewById(R.id.unit_text);
		price_text = (TextView) findViewById(R.id.price_text);
		up_text = (TextView) findViewById(R.id.up_text);
		down_text = (TextView) findViewById(R.id.down_text);
		data_list = (ListView) findViewById(R.id.data_list);
		
		// A transparent selector means tapping a row draws no highlight.
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		PartsInfoListener mListener = new PartsInfoListener();	
		findViewById(R.id.back_image).setOnClickListener(mListener);
		menu_image.setOnClickListener(mListener);
		
		mPromptDialog = new PromptDialog(this, mListener);
		mProgressDialog = new ProgressDialog(this, mListener);
		mPartsInfoMenu = new PartsInfoMenu(this, mListener, findViewById(R.id.bg_image));
		
		// The logic must exist before the adapter, which reads its house list. onInitData runs
		// last because it calls back into the adapter and into the views looked up above.
		mLogic = new PartsInfoLogic(this);
		
		mAdapter = new PartsInfoAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		
		mLogic.onInitData();
	}
	
	/**
	 * Shows the menu button only for admins, as decided at the end of PartsInfoLogic.onInitData.
	 */
	protected void onSetVisibility (int visibility) {
		menu_image.setVisibility(visibility);
	}
	
	protected void displayImage(String url) {
        // The parts icon is shown while loading, when the url is null and when the load fails.
        Glide.with(this).load(url).
        		placeholder(R.drawable.parts_icon).
                fallback(R.drawable.parts_icon).
                error(R.drawable.parts_icon).
                diskCacheStrategy(DiskCacheStrategy.SOURCE).
                into(pic_image);
	}
	
	protected void onShowName (String name) {
		name_text.setText(name);
	}
	
	protected void onShowSerial (String serial) {
		serial_text.setText(serial);
	}
	
	protected void onShowCname (String cname) {
		class_text.setText(cname);
	}
	
	protected void onShowModel (String model) {
		model_text.setText(model);
	}
	
	protected void onShowUnit (String unit) {
		unit_text.setText(unit);
	}
	
	protected void onShowPrice (String price) {
		price_text.setText(price);
	}
	
	protected void onShowUp (String up) {
		up_text.setText(up);
	}
	
	protected void onShowDown (String down) {
		down_text.setText(down);
	}
	
	protected void onNotifyDataSetChanged () {
		mAdapter.notifyDataSetChanged();
	}
	
	protected void onShowProgressDialog () {
		// The title is empty, so only the processing message resource is shown. The logic shows
		// this dialog before sending a delete request and cancels it when the matching reply
		// arrives.
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog () {
		mProgressDialog.cancelDialog();
	}
	
	class PartsInfoListener implements OnClickListener, OnMenuItemClickListener, OnPromptListener, CancelListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.back_image:
				PartsInfoActivity.this.finish();
				break;
			case R.id.menu_image:
				// The menu is opened with an empty tag, which it passes back to onMenuItemClick.
				mPartsInfoMenu.showMenu("");
				break;
			default:
				break;
			}
		}

		@Override
		public void onMenuItemClick(String tag, int ControlId) {
			switch (ControlId) {
			case R.id.edit_layout:
				mLogic.onGotEdit();
				break;

			case R.id.delete_layout:
				// Delete only asks for confirmation here; the request itself waits for the
				// right-hand button in onPromptRightListener.
				mPromptDialog.showDialog("delete", "确定删除该配件?", R.string.cancel_text, R.string.ok_text);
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
			mPromptDialog.cancelDialog();
			// The prompt closes first, then onPartsDetele checks the stock and may send the delete
			// request.
			mLogic.onPartsDetele();
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling only hides the dialog. A delete request already sent stays pending, so
			// its reply can still finish the activity.
			mProgressDialog.cancelDialog();
		}
	}
}
