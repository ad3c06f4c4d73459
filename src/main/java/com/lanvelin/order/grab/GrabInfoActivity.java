/*
 * Shows one order's details and lets the user grab it. init builds the views and dialogs, then
 * creates GrabInfoLogic and the InfoAdapter that reads from it, and asks the logic to load its
 * first data. The list uses a measured header for the order name and serial. The logic calls back
 * into the protected onShow/onNotify/onRefresh methods to fill the screen. GrabInfoListener passes
 * clicks, pull-to-refresh and phone-dialog picks to the logic. onDestroy releases the broadcast
 * receiver that the logic registered in onInitData, so init must have run first.
 */
package com.lanvelin.order.grab;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ListDialogData;
import com.quadalix.dialog.LongClickDialog;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;
import com.quadalix.view.MyTextView;
import com.quadalix.view.OnRefreshListner;
import com.quadalix.view.PullRefreshListView;
import com.lanvelin.order.create.RecordMenu;

public class GrabInfoActivity extends MyActivity{

	private TextView title_text,name_text,serial_text;
	private PullRefreshListView data_list;
	private ProgressBar loading_probar;
	
	private InfoAdapter mAdapter;
	private GrabInfoLogic mLogic;
	private RecordMenu mRecordMenu;
	private ProgressDialog mProgressDialog;
	private LongClickDialog mLongClickDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_grab_info);
		init();
	}
	
	@Override
	protected void onDestroy() {
		// The receiver was registered by onInitData during init. Android throws
		// IllegalArgumentException when unregistering a receiver that was never registered.
		mLogic.onUnRegisterReceiver();
		mRecordMenu.onRecycle();
		super.onDestroy();
	}

	private void init(){
		title_text = (TextView) findViewById(R.id.title_text);
		data_list = (PullRefreshListView) findViewById(R.id.data_list);
		data_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		loading_probar = (ProgressBar) findViewById(R.id.loading_probar);
		
		data_list.setFooterLock(true);
		// The header has to be inflated and its text views found before mLogic.onInitData runs,
		// because onSetData writes the order name and serial into them.
		View headview = View.inflate(this, R.layout.refresh_list_head_grab, null);
		name_text = (MyTextView) headview.findViewById(R.id.name_text);
		serial_text = (TextView) headview.findViewById(R.id.serial_text);
		onSetHeadView(headview);

		GrabInfoListener mListener = new GrabInfoListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		findViewById(R.id.grab_text).setOnClickListener(mListener);
		data_list.setOnRefreshListner(mListener);

		mProgressDialog = new ProgressDialog(this, mListener);
		mLongClickDialog = new LongClickDialog(this, mListener);
		mRecordMenu = new RecordMenu(this, mListener);
		// The logic is built before the adapter because InfoAdapter takes it. The logic's
		// constructor reads the launching intent, so that intent must carry the order.
		mLogic = new GrabInfoLogic(this);
		mAdapter = new InfoAdapter(this, mLogic);
		data_list.setAdapter(mAdapter);
		// Registers the receiver, fills the title, name and serial, and counts the user's pending
		// orders. Every view it touches has already been found above.
		mLogic.onInitData();
		data_list.onRefreshHeadView(true);
	}
	
	/**
	 * Measuring with UNSPECIFIED in both directions gives the header its natural height, and the
	 * list is given that height for its pull-down header.
	 */
	protected void onSetHeadView(View headview){
		headview.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int headHeight = headview.getMeasuredHeight();
		data_list.onSetHeadView(headview, headHeight);
		data_list.setBackgroundColor(R.color.data_ffffff);
	}
	
	protected void onShowTitle(String title){
		title_text.setText(title);
	}
	
	protected void onShowName(String text){
		name_text.setText(text);
	}
	
	protected void onShowSerial(String serial){
		serial_text.setText(serial);
	}
	
	protected void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Only hides the progress bar that onHeadLoading showed. GrabInfoLogic calls this after a
	 * matching order-info reply arrives.
	 */
	protected void onRefreshComplete(){
		loading_probar.setVisibility(View.GONE);
	}
	
	protected void onShowProgressDialog(){
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	protected void onShowPhoneDialog(long RowId,ListDialogData mData){
		mLongClickDialog.onShowDialog(RowId, mData);
	}
	
	protected void onShowRecordMenu(String tag,String title,String url,long time,boolean isEdit,boolean isPlay){
		mRecordMenu.onShowMenu(tag, title, url, time, isEdit, isPlay);
	}

	/**
	 * One listener object serves the buttons, the pull-refresh list, both dialogs and the record
	 * menu created in init.
	 */
	class GrabInfoListener implements View.OnClickListener,OnRefreshListner,
	ProgressDialog.CancelListener,LongClickDialog.OnListItemDialogListener,RecordMenu.OnRecordMenuListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			case R.id.grab_text:
				mLogic.onSetGrab();
				break;
			}
		}

		@Override
		public void onHeadLoading(boolean isLayout) {
			loading_probar.setVisibility(View.VISIBLE);
			mLogic.onHeadLoading();
		}
		
		@Override
		public void onCancel(String key) {
			mProgressDialog.cancelDialog();
		}

		@Override
		public void onListItemDialog(long ItemId, int DialogId, String Path) {
			switch (DialogId) {
			case 5://拨打手机号
				mLogic.onGotPhone(Path);
				break;
			case 6://发短信
				mLogic.onGotSMS(Path);
				break;
			case 7://复制
				mLogic.onCopyPhone(Path);
				break;
			}
		}

		@Override
		public void onVoiceComplete(String key, String path, long time) {

		}

		@Override
		public boolean onFootComplete() {
			return false;
		}

		@Override
		public void onFootLoading() {

		}
	}
}
