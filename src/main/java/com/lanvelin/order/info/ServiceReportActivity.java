/*
 * Shows a service report page in a web view and lets the user share it. init wires the views and
 * builds one ServiceReportListener that handles clicks, web load callbacks and share choices. It
 * also creates ServiceReportLogic, which supplies the page URL from the intent and the share data.
 * The title either follows the loaded page's own title or is a fixed label, chosen by the is_title
 * intent extra.
 */
package com.lanvelin.order.info;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;
import com.quadalix.view.MyWebView;
import com.lanvelin.share.OnShareListener;
import com.lanvelin.share.ShareId;
import com.lanvelin.share.ShareMenu;

public class ServiceReportActivity extends MyActivity{

	private WebView web_view;
	private TextView title_text;
	private ProgressBar loading_probar;
	private MyWebView mWebView;
	private ServiceReportLogic mLogic;
	private ShareMenu mShareMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_report);
		init();
	}

	private void init(){

		web_view = (WebView) findViewById(R.id.web_view);
		title_text = (TextView) findViewById(R.id.title_text);
		loading_probar = (ProgressBar) findViewById(R.id.loading_probar);

		ServiceReportListener mListener = new ServiceReportListener();
		findViewById(R.id.back_image).setOnClickListener(mListener);
		findViewById(R.id.share_text).setOnClickListener(mListener);
		mWebView = new MyWebView(web_view, loading_probar, 100, mListener);

		// Created before the share menu and the page load, since both read from it.
		mLogic = new ServiceReportLogic(this);
		mShareMenu = new ShareMenu(this, mLogic.getShareData(), mListener, findViewById(R.id.bg_image));

		// With is_title set, the title starts blank and is replaced by each title the page reports
		// through onReceivedTitle; without it (default false), the fixed label is used.
		if(getIntent().getBooleanExtra("is_title",false)){
			title_text.setText("");
			WebChromeClient webChromeClient = new WebChromeClient(){
				@Override
				public void onReceivedTitle(WebView view, String title) {
					super.onReceivedTitle(view, title);
					title_text.setText(title);
				}
			};
			web_view.setWebChromeClient(webChromeClient);
		} else {
			title_text.setText("详情查看");
		}
		// getRurl gives an empty string when the intent carries no rurl.
		mWebView.loadUrl(mLogic.getRurl());

	}

	class ServiceReportListener implements View.OnClickListener, MyWebView.DataLoadCallBack, OnShareListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.share_text:
					mShareMenu.showMenu();
					break;
				case R.id.back_image:
					finish();
					break;
			}
		}

		@Override
		public void onLoadComplete() {

		}

		@Override
		public void onLoadErr() {

		}

		/**
		 * Choices made in the share menu arrive here and are handed to the logic, which builds the
		 * share text.
		 */
		@Override
		public void onShare(ShareId mShareId) {
			mLogic.onShare(mShareId);
		}
	}

}
