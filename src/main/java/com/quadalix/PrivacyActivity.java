/*
 * Reuses the service report layout as a plain page viewer: it retitles the bar, hides sharing,
 * makes the back image finish the screen, and loads the policy page into the layout's WebView
 * through MyWebView.
 */
package com.quadalix;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.MyWebView;

/**
 * Shows the privacy policy page (opened from the first-run agreement dialog and from About).
 */
public class PrivacyActivity extends MyActivity {

	/** The page on the vendor's website. */
	private static final String URL = "https://www.vendor.example/privacy.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every id looked up in init must exist in this layout, or the calls on the null view
		// throw.
		setContentView(R.layout.activity_service_report);
		init();
	}

	private void init() {
		WebView web_view = (WebView) findViewById(R.id.web_view);
		ProgressBar loading_probar = (ProgressBar) findViewById(R.id.loading_probar);
		((TextView) findViewById(R.id.title_text)).setText("隐私政策");
		// the page is only read here, so the share entry of this layout stays hidden
		findViewById(R.id.share_text).setVisibility(View.GONE);
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		MyWebView mWebView = new MyWebView(web_view, loading_probar, 100, null);
		mWebView.startLoadData();
		mWebView.loadUrlNoReplace(URL);
	}
}
