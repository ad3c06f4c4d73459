/*
 * Displays one notice, with NewsPublicNoticeInfoLogic holding its data and calling back through
 * the show methods, loadUrl, onSetVisibility and the progress methods. init wires a single
 * InfoListener as click, page-load, progress-cancel and prompt listener, and starts MyWebView. It
 * then creates the logic and the attachment list bound to it, registers the logic's receiver,
 * which onDestroy releases, and starts loading. Deleting goes through a confirm prompt before the
 * logic is asked, and the count screen may send back an updated read number.
 */
package com.quadalix.cn.pubnotice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.dialog.PromptDialog;
import com.quadalix.file.FileInfoListInfo;
import com.quadalix.service.R;
import com.quadalix.view.MyWebView;

/**
 * One public notice (extras "Value_MsgId" int, "Value_RowId" long): title, time, read/sent count
 * (opens NewsPublicNoticeNum), the body page and the attachments. Managers can delete it; then,
 * or when it is gone on the server, the screen returns 65490 with the same two extras.
 */
public class NewsPublicNoticeInfo extends MyActivity {

	private NewsPublicNoticeInfoLogic mLogic;
	private MyWebView mWebView;
	private FileInfoListInfo mFileInfo;
	private ProgressDialog mProgressDialog;
	private PromptDialog mPromptDialog;

	private TextView title_text;
	private TextView time_text;
	private TextView num_text;
	private View delete_text;
	private View file_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_pubnotice_info);
		init();
	}

	@Override
	protected void onDestroy() {
		mLogic.unregisterReceiver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from the count screen that carries data updates the read number; a missing
		// extra reads as 0.
		if (requestCode == NewsPublicNoticeNum.request_code && resultCode == NewsPublicNoticeNum.result_code
				&& data != null) {
			mLogic.updateReadNum(data.getIntExtra(NewsPublicNoticeNum.Value_ReadNum, 0));
		}
	}

	private void init() {
		title_text = (TextView) findViewById(R.id.title_text);
		time_text = (TextView) findViewById(R.id.time_text);
		num_text = (TextView) findViewById(R.id.num_text);
		delete_text = findViewById(R.id.delete_text);
		file_layout = findViewById(R.id.file_layout);
		WebView web_view = (WebView) findViewById(R.id.web_view);
		ProgressBar loading_probar = (ProgressBar) findViewById(R.id.loading_probar);

		InfoListener listener = new InfoListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		delete_text.setOnClickListener(listener);
		num_text.setOnClickListener(listener);

		mProgressDialog = new ProgressDialog(this, listener);
		mPromptDialog = new PromptDialog(this, listener);
		mWebView = new MyWebView(web_view, loading_probar, 100, listener);
		mWebView.startLoadData();

		mLogic = new NewsPublicNoticeInfoLogic(this);
		// mLogic is passed into FileInfoListInfo, so it has to be created on the line before.
		mFileInfo = new FileInfoListInfo(this, (ListView) findViewById(R.id.file_list), mLogic);
		mLogic.registerReceiver();
		mLogic.onInitData();
	}

	/**
	 * Loads the notice body into the page.
	 */
	protected void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	protected void onShowProgressDialog() {
		mProgressDialog.showDialog("", R.string.audir_processing_prompt);
	}

	protected void onCancelProgressDialog() {
		mProgressDialog.cancelDialog();
	}

	/**
	 * Shows or hides the delete button.
	 */
	protected void onSetVisibility(int visibility) {
		delete_text.setVisibility(visibility);
	}

	/**
	 * Shows the attachment list when there are files.
	 */
	protected void showFileLayout(int size) {
		// A count of zero or less hides the whole attachment block; the list is refreshed either
		// way.
		file_layout.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
		mFileInfo.onNotifyFileData();
	}

	protected void showInfoNum(String num) {
		num_text.setText(num);
	}

	protected void showInfoTime(String time) {
		time_text.setText(time);
	}

	protected void showInfoTitle(String title) {
		title_text.setText(title);
	}

	class InfoListener implements View.OnClickListener, MyWebView.DataLoadCallBack, ProgressDialog.CancelListener,
			PromptDialog.OnPromptListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.back_image:
					finish();
					break;
				case R.id.delete_text:
					// The delete itself happens only from the prompt's right button; the left one
					// just closes the prompt.
					mPromptDialog.showDialog("", "确定删除该公告？", "取消", "确定");
					break;
				case R.id.num_text:
					Intent intent = new Intent(NewsPublicNoticeInfo.this, NewsPublicNoticeNum.class);
					// The count screen gets the notice id from the logic rather than from this
					// screen's intent, and its result comes back through onActivityResult.
					intent.putExtra(NewsPublicNoticeNum.Value_MsgId, mLogic.getMsgId());
					startActivityForResult(intent, NewsPublicNoticeNum.request_code);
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
			mLogic.onDeleteNotice();
		}

		/**
		 * The body is in: title, time, count and attachments are shown with it.
		 */
		@Override
		public void onLoadComplete() {
			mLogic.onLoadComplete();
		}

		@Override
		public void onLoadErr() {
		}

		@Override
		public void onCancel(String tag) {
			// Cancelling the progress dialog only closes it; nothing else is stopped here.
			onCancelProgressDialog();
		}
	}
}
