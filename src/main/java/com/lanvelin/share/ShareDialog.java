/*
 * Builds a share-confirmation dialog that shows a user's or group's avatar and name plus shared
 * content, lets the person add a message with face symbols, and hands the result to an
 * OnSendMsgListener. The constructor creates ShareListener first and then MyDialog, whose init
 * fills this class's view fields and builds FaceLogic; the other methods rely on those fields
 * being set. Callers pick onShowUserDialog or onShowGroupDialog to fill the header and show the
 * dialog, and onShowContent sets the shared text. ShareListener handles the buttons, the face
 * panel toggle and edits to msg_edit, and the ok button passes the stored items and text on before
 * closing.
 */
package com.lanvelin.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.group.GroupItem;
import com.quadalix.cn.news.FaceInfo;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.talbenor.system.AndroidSystem;
import org.obdevan.glide.RoundedCornersTransformation;

public class ShareDialog {
	
	private Activity mActivity;
	private TeamApplication mApp;
	private ImageView face_image;
	private TextView name_text, content_text;
	private ViewStub face_stub;
	private EditText msg_edit;
	private FaceLogic mFaceLogic;
	
	/**
	 * Five avatar views: one single image, and four slots inside item_pic_layout for the group
	 * grid; init assigns them all.
	 */
	ImageView item_pic_image, item_pic_1_image, item_pic_2_image,
	item_pic_3_image, item_pic_4_image;
	LinearLayout item_pic_layout;
	
	/**
	 * Each show method sets only its own item field; the other keeps any value from an earlier
	 * call on this instance, and both are passed to onSendMsg.
	 */
	private GroupItem mGItem;
	private StaffItem mSItem;
	private OnSendMsgListener mListener;
	private ShareListener listener;
	private MyDialog dialog;

	public ShareDialog(Activity mActivity, OnSendMsgListener mListener){
		this.mActivity = mActivity;
		this.mListener = mListener;
		this.mApp = (TeamApplication) mActivity.getApplication();
		// Must exist before MyDialog is built, because MyDialog's init registers this listener on
		// views and hands it to FaceLogic; created later, null would be registered.
		this.listener = new ShareListener();
		this.dialog = new MyDialog(mActivity);
	}
	
	public void onShowGroupDialog(GroupItem mGroupItem){
		this.mGItem = mGroupItem;
		displayImage(mGroupItem);
		name_text.setText(mGroupItem.getGroupName());
		dialog.show();
	}
	
	public void onShowUserDialog(StaffItem mStaffItem){
		this.mSItem = mStaffItem;
		item_pic_image.setVisibility(View.VISIBLE);
		item_pic_layout.setVisibility(View.INVISIBLE);
		displayImage(item_pic_image,mStaffItem.getSurl());
		name_text.setText(mStaffItem.getUname());
		dialog.show();
	}
	
	/**
	 * Only sets the text; it neither shows the dialog nor needs it to be showing.
	 */
	public void onShowContent(String content){
		content_text.setText(content);
	}
	
	 private void displayImage(GroupItem mGroupItem) {

			String[] groupUrls = mGroupItem.getGroupUrls(mApp.getDepartData());

			item_pic_image.setVisibility(View.INVISIBLE);
			item_pic_layout.setVisibility(View.VISIBLE);

			// Views are reused across calls, so every branch sets all visibilities again. With two
			// URLs, slots 1 and 4 show while 2 and 3 are INVISIBLE and still hold their space;
			// with three, slot 2 is GONE and its space collapses.
			if (groupUrls.length == 2) {
				item_pic_1_image.setVisibility(View.VISIBLE);
				item_pic_2_image.setVisibility(View.INVISIBLE);
				item_pic_3_image.setVisibility(View.INVISIBLE);
				item_pic_4_image.setVisibility(View.VISIBLE);
				displayImage(item_pic_1_image, groupUrls[0]);
				displayImage(item_pic_4_image, groupUrls[1]);
			} else if (groupUrls.length == 3) {
				item_pic_1_image.setVisibility(View.VISIBLE);
				item_pic_2_image.setVisibility(View.GONE);
				item_pic_3_image.setVisibility(View.VISIBLE);
				item_pic_4_image.setVisibility(View.VISIBLE);
				displayImage(item_pic_1_image, groupUrls[0]);
				displayImage(item_pic_3_image, groupUrls[1]);
				displayImage(item_pic_4_image, groupUrls[2]);
			} else if (groupUrls.length >= 4) {
				item_pic_1_image.setVisibility(View.VISIBLE);
				item_pic_2_image.setVisibility(View.VISIBLE);
				item_pic_3_image.setVisibility(View.VISIBLE);
				item_pic_4_image.setVisibility(View.VISIBLE);
				displayImage(item_pic_1_image, groupUrls[0]);
				displayImage(item_pic_2_image, groupUrls[1]);
				displayImage(item_pic_3_image, groupUrls[2]);
				displayImage(item_pic_4_image, groupUrls[3]);
			} else {
				// Zero or one URL: the single image shows the fixed group logo and no URL is
				// loaded.
				item_pic_image.setVisibility(View.VISIBLE);
				item_pic_layout.setVisibility(View.INVISIBLE);
				item_pic_image.setImageResource(R.drawable.team_group_logo);
			}
		}
	
	/**
	 * Loads url with Glide into the given view; the same default head drawable shows while
	 * loading, when url is null and on failure. The parameter hides the field of the same name, so
	 * the group method can target any of the five views.
	 */
	private void displayImage(ImageView item_pic_image, String url){
		Glide.with(mActivity).load(url).placeholder(R.drawable.user_head_default)
		.fallback(R.drawable.user_head_default).error(R.drawable.user_head_default)
		.crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).bitmapTransform(
				new RoundedCornersTransformation(mApp, 4, 0))
		.into(item_pic_image);
		
	}
	
	protected void onHideInput() {
		AndroidSystem.getInstance().onHideInputKeyboard(mActivity, msg_edit);
	}

	/**
	 * Focus is requested first so the keyboard opens for msg_edit.
	 */
	protected void onShowInput() {
		msg_edit.requestFocus();
		AndroidSystem.getInstance().onShowInputKeyboard(mActivity, msg_edit);
	}

	class ShareListener implements  FaceLogic.OnItemFaceListener, View.OnClickListener, View.OnTouchListener{

		@Override
		public void onItemFace(String str) {
			// Inserts at the selection start and moves the cursor past the new text; cursor 3 and
			// a 2-character string leave the cursor at 5.
			int cursor = msg_edit.getSelectionStart();
			msg_edit.getText().insert(cursor, str);
			msg_edit.setSelection(cursor + str.length());
		}

		@Override
		public void onDelInput() {
			int cursor = msg_edit.getSelectionStart();
			// At position 0 nothing lies before the cursor, so nothing is deleted.
			if (cursor > 0) {
				// getReplace reads only the part of the text before the cursor. Its result
				// is how many characters to remove, and 0 means a plain single-character delete.
				// Example: cursor 10 with a result of 4 removes characters 6 to 9.
				int delInt = FaceInfo.getInstance(mActivity).getReplace(new SpannableStringBuilder(msg_edit.getText(), 0, cursor));
				delInt = delInt == 0 ? 1 : delInt;
				msg_edit.getText().delete(cursor - delInt, cursor);
				// The cursor lands where the removed text began.
				msg_edit.setSelection(cursor - delInt);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok_text:
				// The listener gets the current mSItem, mGItem and typed text before the keyboard
				// is hidden and the dialog closed.
				mListener.onSendMsg(mSItem, mGItem, msg_edit.getText().toString());
				onHideInput();
				dialog.cancel();
				break;
			case R.id.cancel_text:
				onHideInput();
				dialog.cancel();
				break;
			case R.id.face_image:
				// Toggles between the face panel and the keyboard so only one of them is open at a
				// time.
				if (!mFaceLogic.isShowFace()) {
					mFaceLogic.onShowFace();
					onHideInput();
				} else {
					mFaceLogic.onGoneFace();
					onShowInput();
				}
				break;
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.msg_edit:
				mFaceLogic.onGoneFace();
				onShowInput();
				break;
			}
			// Returning false leaves the touch unconsumed, so the EditText still handles it for
			// focus and cursor placement.
			return false;
		}
	}
	
	public interface OnSendMsgListener{
		public void onSendMsg(StaffItem mSItem, GroupItem mGItem, String str);
	}
	
	class MyDialog extends Dialog{

		public MyDialog(Context context) {
			super(context, R.style.MYdialog);
			setContentView(R.layout.dialog_share);
			init();
		}
		
		private void init(){
			
			LinearLayout data_layout = (LinearLayout) findViewById(R.id.data_layout);
			face_stub = (ViewStub)findViewById(R.id.face_stub);
			mFaceLogic = new FaceLogic(mActivity, face_stub, listener);
			face_image = (ImageView) findViewById(R.id.face_image);
			TextView send_to_text = (TextView) findViewById(R.id.send_to_text);
			name_text = (TextView) findViewById(R.id.name_text);
			content_text = (TextView) findViewById(R.id.content_text);
			msg_edit = (EditText) findViewById(R.id.msg_edit);
			
			item_pic_image = (ImageView) findViewById(R.id.item_pic_image);
			item_pic_layout = (LinearLayout) findViewById(R.id.item_pic_layout);
			item_pic_1_image = (ImageView) findViewById(R.id.item_pic_1_image);
			item_pic_2_image = (ImageView) findViewById(R.id.item_pic_2_image);
			item_pic_3_image = (ImageView) findViewById(R.id.item_pic_3_image);
			item_pic_4_image = (ImageView) findViewById(R.id.item_pic_4_image);
			
			// Shows the label as bold through the paint alone.
			send_to_text.getPaint().setFakeBoldText(true);
			
			face_image.setOnClickListener(listener);
			msg_edit.setOnTouchListener(listener);
			
			findViewById(R.id.cancel_text).setOnClickListener(listener);
			findViewById(R.id.ok_text).setOnClickListener(listener);
			
		    // The cast requires data_layout's parent to be a LinearLayout. Width becomes screen
		    // width minus the margin on both sides; 1080 px with a 24 px margin gives 1032 px.
		    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) data_layout.getLayoutParams();
			int margin = mActivity.getResources().getDimensionPixelOffset(R.dimen.dialog_margin) * 2;
			params.width = mActivity.getResources().getDisplayMetrics().widthPixels - margin;
			data_layout.setLayoutParams(params);
			
		}
	}
}
