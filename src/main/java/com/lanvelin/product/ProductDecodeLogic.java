/*
 * Backs the scan screen by keeping the ProductSData passed in as "select_item" and turning each
 * decoded serial into a product dialog. A serial already among the list's items is shown at once.
 * Otherwise a request goes out through the TCP manager, and ProductDecodeReceiver delivers the
 * reply. The reply is parsed off the main thread, then shown or reported as unknown. onInitData
 * must run before onUnRegisterReceiver, since Android throws when unregistering a receiver that
 * was never registered.
 */
package com.lanvelin.product;

import android.content.IntentFilter;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ProductDecodeLogic {

	private ProductDecodeActivity mActivity;

	private ProductSData mProductSData;

	private TeamApplication mApp;
	private ProductPackage mPackage;
	private ProductDecodeReceiver mReceiver;

	private TeamToast mToast;

	private String serial;

	protected ProductDecodeLogic(ProductDecodeActivity context) {

		this.mActivity = context;

		this.mApp = (TeamApplication) context.getApplication();
		// Must be present in the intent, because getProduct, onProduct and the reply handler use
		// it without a null check.
		this.mProductSData = context.getIntent().getParcelableExtra("select_item");
		this.mPackage = ProductPackage.getInstance(mApp);

		this.mToast = TeamToast.getToast(context);
	}

	protected ProductSData getProductSData(){

		return mProductSData;
	}

	protected void onRegisterReceiver() {

		mReceiver = new ProductDecodeReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver() {

		mActivity.unregisterReceiver(mReceiver);
	}

	protected void onInitData() {

		onRegisterReceiver();
	}

	protected void onProduct(ProductSItem item){

		// Adds the id only once, so confirming the same product again does not duplicate it in the
		// list.
		if (!mProductSData.containsProductSList(item.getPid())) {
			mProductSData.addProductList(item.getPid());
		}
		mActivity.onFinish(mProductSData);
	}

	protected void onGotDecode(String serial) {

		// Kept so the reply handler can name the scanned code in its not-found toast.
		this.serial = serial;
		ProductSItem item = getProduct(serial);
		if (item == null) {
			byte[] buff = mPackage.onGetProductInfo(serial);
			mApp.getTcpManager().onAddSendData(false, buff);

		} else {
			mActivity.onShowDialog(item);
		}
	}

	protected ProductSItem getProduct(String serial){

		// Linear search by serial over the items whose ids are in the list; the first match wins.
		for (int i = 0; i < mProductSData.getProductListSize(); i++) {

			int pid = mProductSData.getProductList(i);
			ProductSItem item = mProductSData.getProductsMap(pid);

			if (item.getProductItem().getSerial().equals(serial)) {
				return item;
			}
		}

		return null;
	}

	protected void onRevGetProductInfo(final String json) {

		Observable.create(new Observable.OnSubscribe<ProductItem>() {

			@Override
			public void call(Subscriber<? super ProductItem> subscriber) {
				// Parsing runs on an io thread, and the result is delivered on the main thread for
				// the toast or dialog below.
				ProductItem mItem = mPackage.onRevGetProductInfo(json);
				subscriber.onNext(mItem);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ProductItem>() {

			@Override
			public void call(ProductItem item) {

				if (item == null) {
					mToast.showToast("编码为：" + serial + "的产品未录入");
					mActivity.onSetCamera();
					return;
				} else {
					ProductSItem mItem = mProductSData.getProductsMap(item.getPid());
					mItem.setProductItem(item);
					mActivity.onShowDialog(mItem);
				}
			}
		});
	}
}
