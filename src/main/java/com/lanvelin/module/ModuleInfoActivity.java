/*
 * Shows one module's page in a web view and lets the user choose that module, leaving the network
 * work to ModuleInfoLogic. onCreate sets up the views and a single ModuleInfoListener, which
 * handles clicks, web load callbacks and dialog cancel. It then creates the logic, which reads the
 * module item from the launching intent. The page URL loads only when it is non-empty, and the
 * broadcast receiver is registered last. onDestroy removes that receiver through the logic.
 */
package com.lanvelin.module;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.quadalix.MyActivity;
import com.quadalix.dialog.ProgressDialog;
import com.quadalix.service.R;
import com.quadalix.view.MyWebView;

public class ModuleInfoActivity extends MyActivity {

    private ModuleInfoLogic mLogic;

    private MyWebView mWebView;
    private WebView web_view;
    private ProgressBar loading_probar;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_info);
        init();
    }

    @Override
    protected void onDestroy() {
        // mLogic is assigned in init, so this relies on onCreate having run; the receiver is
        // removed before the activity is torn down.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    private void init() {
        web_view = (WebView) findViewById(R.id.web_view);
        loading_probar = (ProgressBar) findViewById(R.id.loading_probar);
        ModuleInfoListener listener = new ModuleInfoListener();
        findViewById(R.id.back_image).setOnClickListener(listener);
        findViewById(R.id.select_text).setOnClickListener(listener);

        // The same listener object is the web view's load callback, and its load methods do
        // nothing.
        mWebView = new MyWebView(web_view, loading_probar, 100, listener);
        mProgressDialog = new ProgressDialog(this, listener);
        // Created after the views because its constructor reads the intent, and the URL check
        // below depends on the item it stores.
        mLogic = new ModuleInfoLogic(this);
        if (!TextUtils.isEmpty(mLogic.getModuleItem().getUrl())){
            mWebView.loadUrl(mLogic.getModuleItem().getUrl());
        }
        mLogic.onRegisterReceiver();
    }

    /**
     * Called by ModuleInfoLogic just before a copy request is queued; onCancelProgressDialog
     * closes it when the reply arrives.
     */
    protected void onShowProgressDialog() {
        mProgressDialog.showDialog("", "正在同步...");
    }

    protected void onCancelProgressDialog() {
        mProgressDialog.cancelDialog();
    }

    class ModuleInfoListener implements View.OnClickListener, MyWebView.DataLoadCallBack, ProgressDialog.CancelListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_image:
                    finish();
                    break;
                case R.id.select_text:
                    mLogic.onSelectModule();
                    break;
            }
        }

        @Override
        public void onLoadComplete() {

        }

        @Override
        public void onLoadErr() {

        }

        @Override
        public void onCancel(String tag) {
            mProgressDialog.cancelDialog();
        }

    }

}
