/*
 * Scan screen built on CaptureActivity. Each decoded code goes to ProductDecodeLogic, which shows
 * the product in a ProductDecodeDialog. Confirming there passes the item back to the logic, which
 * returns the updated list through onFinish(ProductSData), implemented by a subclass.
 */
package com.lanvelin.product;

import android.os.Bundle;

import com.obdevan.zxing.CaptureActivity;

/**
 * 扫码添加产品
 *
 */
public abstract class ProductDecodeActivity extends CaptureActivity {

    private ProductDecodeLogic mLogic;
    private ProductDecodeDialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onShowTips("扫描二维码/条形码，添加产品明细");
        ProductDecodeListener listener = new ProductDecodeListener();
        // The "type" extra, 0 when absent, decides whether the dialog lets the price be edited.
        mDialog = new ProductDecodeDialog(this, getIntent().getIntExtra("type",0), listener);
        mLogic = new ProductDecodeLogic(this);
        mLogic.onInitData();
    }

    @Override
    protected void onDestroy() {

        // Undoes the receiver registration made by onInitData before the activity goes away.
        mLogic.onUnRegisterReceiver();
        super.onDestroy();
    }

    @Override
    public void onGotDecode(String serial) {

        mLogic.onGotDecode(serial);
    }

    /**
     * 显示产品信息
     * @param item
     * 产品信息
     */
    protected void onShowDialog(ProductSItem item){
        mDialog.showDialog("", item);
    }

    @Override
    public void onFinish() {
    }

    /**
     * 返回产品列表
     * @param data
     * 产品列表
     */
    public abstract void onFinish(ProductSData data);


    class ProductDecodeListener implements ProductDecodeDialog.OnProductLisatener {

        @Override
        public void onProduct(String tag, ProductSItem item) {

            mLogic.onProduct(item);
        }
    }
}
