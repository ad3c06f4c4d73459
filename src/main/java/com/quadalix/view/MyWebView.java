/*
 * Wraps a WebView and a ProgressBar to show a page with simulated progress until a URL load
 * begins. startLoadData starts a handler loop that advances the bar by one every 120 ms while
 * isLoadUrl is false. Once a load method sets that flag, the WebView's real progress takes over,
 * and onPageFinished hides the bar, shows the page and calls onLoadComplete. Each load also probes
 * the URL on a background thread and posts onLoadErr through the handler when the response is 404.
 */
package com.quadalix.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyWebView {
	private WebView info_webView;
	private ProgressBar loading_probar;
	private MyHanlder hanlder;
	private final int what = 1;
	private final long delay = 120;
	private boolean isLoadUrl;
	private DataLoadCallBack	callBack;

	public MyWebView(WebView info_webView, ProgressBar loading_probar, int textZoom, DataLoadCallBack	callBack)
	{
		this.info_webView = info_webView;
		this.loading_probar = loading_probar;
		this.callBack	=	callBack;
		// The Handler is created without an explicit Looper, so it binds to the thread that builds
		// this object, and posted error callbacks run there.
		hanlder = new MyHanlder();

		WebSettings localWebSettings = info_webView.getSettings();
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setUseWideViewPort(true);
		localWebSettings.setLoadWithOverviewMode(true);
		localWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		info_webView.setBackgroundColor(0);
		info_webView.setWebViewClient(new MyWebViewClient());
		info_webView.setWebChromeClient(new MyWebChromeClient());
		localWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		localWebSettings.setTextZoom(textZoom);
	}
	class MyHanlder extends Handler
	{
		public void handleMessage(Message paramMessage)
		{
			// The simulated step is always the current bar value plus one.
			int i = 1 + loading_probar.getProgress();
			showLoadProgress(i);
			// The loop stops re-posting itself as soon as a URL load has started.
			if (!isLoadUrl)
				hanlder.sendEmptyMessageDelayed(what, delay);
			super.handleMessage(paramMessage);
		}
	}

	class MyWebChromeClient extends WebChromeClient
	{
		public MyWebChromeClient()
		{
		}

		public void onProgressChanged(WebView paramWebView, int paramInt)
		{
			super.onProgressChanged(paramWebView, paramInt);
			showLoadProgress(paramInt);
		}
	}

	class MyWebViewClient extends WebViewClient
	{
		public void onPageFinished(WebView view, String url)
		{
			super.onPageFinished(view, url);
			loading_probar.setVisibility(View.GONE);
			info_webView.setVisibility(View.VISIBLE);
			if (callBack != null)
				callBack.onLoadComplete();
		}
	}

	public void startLoadData()
	{
		hanlder.sendEmptyMessage(what);
	}

	public void loadUrl(String paramString)
	{
		isLoadUrl = true;
		// Replaces one fixed URL prefix with the other before loading; loadUrlNoReplace skips this
		// step.
		String str = paramString.replace("https://storage.example/", "https://cdn.example/");
		info_webView.loadUrl(str);
		onRespStatus(str);
	}

	public void loadUrlNoReplace(String paramString)
	{
		isLoadUrl = true;
		info_webView.loadUrl(paramString);
		onRespStatus(paramString);
	}

	private void showLoadProgress(int paramInt)
	{
		int i = loading_probar.getProgress();
		// During a real load the bar only moves forward. Before a load, the simulated progress
		// stops below half the maximum; for example, with a max of 100 it stalls at 50.
		if (isLoadUrl)
		{
			if (i <= paramInt)
				loading_probar.setProgress(paramInt);
		}
		else if (i < loading_probar.getMax() / 2)
			loading_probar.setProgress(paramInt);
	}

	public void onRespStatus(final String url )
    {
        new Thread()
        {
            public void run()
            {
            	int httpState = getRespStatus(url);
                 // Only 404 triggers the error callback; -1 (connection failure) and other codes
                 // are ignored.
                 if (httpState == 404 && callBack != null)
                 {
					hanlder.post(new Runnable()
					{
						public void run()
						{
							callBack.onLoadErr();
						}
					});
                 }
            }

        }
        .start();
    }
	
	 private int getRespStatus(String paramString)
	    {
	        int i = -1;
	        try
	        {
		        URL localURL = new URL(paramString);
		        i = ((HttpURLConnection)localURL.openConnection()).getResponseCode();
	        }
	        catch (IOException localIOException)
	        {
	        	
	        }
	        return i;
	     }

	public interface DataLoadCallBack
	{
		public void onLoadComplete();

		public void onLoadErr();
	}

}
