/*
 * Scanner screen that shows a prompt naming the value from the "code_name" extra, then returns the
 * decoded text as the "code" extra under result code 130010.
 */
package com.lanvelin.order.create;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdevan.zxing.CaptureActivity;

public class CodeActivity extends CaptureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("code_name");
        onShowTips("扫描二维码/条形码，获取" + name);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onGotDecode(String decode) {
        Uri uri = Uri.parse(decode);
        // Only the last path segment is returned, so "a/b/XYZ" yields "XYZ"; when there is no
        // segment, the whole decoded string is used.
        String dec = uri.getLastPathSegment();
        if (TextUtils.isEmpty(dec)){
            dec = decode;
        }
        Intent intent = new Intent();
        intent.putExtra("code", dec);
        setResult(130010, intent);
        finish();
    }
}
