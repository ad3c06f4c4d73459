/*
 * Holds the product-selection state and drives the screen. It sends requests for product classes
 * and pages of products through the app's TCP manager and registers a receiver for the JsonClient
 * action; JSON replies are handled in onRevGetProductList and onRevGetProductClass, which parse on
 * an IO thread and update the activity on the main thread. mProductList holds the ids the adapter
 * shows and is refreshed from ProductData after each product reply. Selected quantities live in
 * ProductSData, which comes from the launching intent. Each quantity change recomputes line totals
 * and calls onSetData to refresh the summary bar.
 */
package com.lanvelin.product;

import android.content.IntentFilter;

import com.quadalix.service.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ProductSelectLogic {

	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");
	private final DecimalFormat mNumFormat = new DecimalFormat("#0.##");

	private ProductSelectActivity mActivity;
	private TeamApplication mApp;
	private ProductPackage mPackage;
	private ProductSelectReceiver mReceiver;

	private ProductData mProductData;
	private ProductSData mProductSData;

	/**
	 * Copy of the displayed product ids; it is replaced only on the main thread, after parsing has
	 * finished.
	 */
	private ArrayList<Integer> mProductList;

	public ProductSelectLogic(ProductSelectActivity activity) {
		super();
		this.mActivity = activity;
		this.mApp = (TeamApplication)mActivity.getApplication();
		this.mProductData = new ProductData();
		this.mProductList = new ArrayList<Integer>();
		// The selection comes from the launching intent, so an earlier selection carries into this
		// screen.
		this.mProductSData = mActivity.getIntent().getParcelableExtra("select_item");
		this.mPackage = ProductPackage.getInstance(mApp);
	}

	public ProductData getProductData(){
		return mProductData;
	}

	public ProductSData getProductSData(){
		return mProductSData;
	}

	protected ArrayList<Integer> getProductList(){
		return mProductList;
	}

	protected void onRegisterReceiver() {
		// TODO 注册监听广播
		mReceiver = new ProductSelectReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quadalix.service.data.JsonClient.Action");
		mActivity.registerReceiver(mReceiver, filter);
	}

	protected void onUnRegisterReceiver(){
		// TODO 解除注册广播接收器
		mActivity.unregisterReceiver(mReceiver);
	}

	/**
	 * The receiver is registered before the class request goes out; onSetData then shows the
	 * summary for any items already selected.
	 */
	protected void onInitData(){
		onRegisterReceiver();
		byte[] b = mPackage.onGetProductClass();
		mApp.getTcpManager().onAddSendData(false, b);
		onSetData();
	}

	/**
	 * Resets the page index to -1 and asks for page 0; onFootLoading asks for getIndex() + 1.
	 */
	protected void onHeadLoading(){
		mProductData.setIndex(-1);
		byte[] b = mPackage.onGetProductList(mProductData.getCid(), mProductData.getKey(), 0);
		mApp.getTcpManager().onAddSendData(false, b);
	}

	protected void onFootLoading(){
		byte[] b = mPackage.onGetProductList(mProductData.getCid(), mProductData.getKey(), mProductData.getIndex() + 1);
		mApp.getTcpManager().onAddSendData(false, b);
	}

	/**
	 * Position 0 is the "全部产品" entry that onRevGetProductClass puts first and maps to cid 0; the
	 * other positions shift down by one, so position 3 reads getProductCList(2).
	 */
	protected void onSiftClass(int position){
		int cid = 0;
		if(position == 0){
			cid = 0;
		}else{
			cid = mProductData.getProductCList(position - 1);
		}
		mProductData.setCid(cid);
		onHeadLoading();
	}

	protected void onClickBottom(){
		// The menu opens only when at least one product is selected.
		if(mProductSData.getProductListSize() > 0){
			mActivity.onShowMenu();
		}
	}

	protected void onClickSelect(){
		mActivity.onClickSelect(mProductSData);
	}

	protected void onSearch(String key){
		mProductData.setKey(key);
		onHeadLoading();
	}

	protected void onRevGetProductList(final String json) {
		Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				mPackage.onRevGetProductList(json, mProductData);
				subscriber.onNext("");
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
			@Override
			public void call(String s) {
				// The list is cleared and refilled on the main thread, then the adapter and the
				// pull-to-refresh are told to update.
				mProductList.clear();
				mProductList.addAll(mProductData.getProductList());
				mActivity.onNotifyDataSetChanged();
				mActivity.onRefreshComplete();
			}
		});
	}

	protected void onRevGetProductClass(final String json){
		Observable.create(new Observable.OnSubscribe<String[]>() {
			@Override
			public void call(Subscriber<? super String[]> subscriber) {
				mPackage.onRevGetProductClass(json, mProductData);
				// The array is one longer than the class list so that slot 0 can hold the
				// all-products label, which keeps its indexes in line with onSiftClass.
				String[] strings = new String[mProductData.getProductCListSize()+1];
				strings[0] = "全部产品";
				for(int i = 0;i < mProductData.getProductCListSize();i++){
					int cid = mProductData.getProductCList(i);
					ProductCItem item = mProductData.getProductCMap(cid);
					strings[i+1] = item.getClass_name();
				}
				subscriber.onNext(strings);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String[]>() {
			@Override
			public void call(String[] strings) {
				mActivity.onClassSift(strings);
			}
		});
	}

	protected void onSetPlus(ProductItem item){
		// An existing entry gains one; otherwise a new entry is created with count 1. The total is
		// count times price, so a count of 2 at price 3.5 gives 7.0.
		if(mProductSData.containsProductSList(item.getPid())){
			ProductSItem sitem = mProductSData.getProductsMap(item.getPid());
			sitem.setCount(sitem.getCount() + 1);
			sitem.setTotal(sitem.getCount() * sitem.getProductItem().getPrice());
		}else{
			mProductSData.addProductList(item.getPid());
			ProductSItem sitem = mProductSData.getProductsMap(item.getPid());
			sitem.setProductItem(item);
			sitem.setCount(1);
			sitem.setTotal(sitem.getCount() * sitem.getProductItem().getPrice());
		}
		onSetData();
		mActivity.onNotifyDataSetChanged();
	}

	protected void onSetReduce(ProductItem item){
		if(mProductSData.containsProductSList(item.getPid())){
			ProductSItem sitem = mProductSData.getProductsMap(item.getPid());
			sitem.setCount(sitem.getCount() - 1);
			// An entry that reaches zero or below is removed rather than kept with such a count.
			if(sitem.getCount() <= 0){
				mProductSData.removeProductSList(item.getPid());
			}else{
				sitem.setTotal(sitem.getCount() * sitem.getProductItem().getPrice());
			}
		}
		onSetData();
		mActivity.onNotifyDataSetChanged();
	}

	protected void onSetInput(ProductItem item,double count){
		// A count of 0 removes the entry. Any other count adds the entry if it is missing and sets
		// that exact count, so 1.5 at price 4 gives a total of 6.0. Unlike plus and reduce, this
		// path refreshes only the summary and not the list.
		if(count == 0){
			if(mProductSData.containsProductSList(item.getPid())){
				ProductSItem sitem = mProductSData.getProductsMap(item.getPid());
				sitem.setCount(count);
				sitem.setTotal(0);
				mProductSData.removeProductSList(item.getPid());
			}
		}else{
			if(!mProductSData.containsProductSList(item.getPid())){
				mProductSData.addProductList(item.getPid());
			}
			ProductSItem sitem = mProductSData.getProductsMap(item.getPid());
			sitem.setCount(count);
			sitem.setTotal(count * item.getPrice());
			sitem.setProductItem(item);
		}
		onSetData();
	}

	/**
	 * Besides the list and summary, this also refreshes the selection menu, since it is called for
	 * entries shown there.
	 */
	protected void onDelete(ProductSItem item){
		if(mProductSData.containsProductSList(item.getPid())){
			item.setCount(0);
			item.setTotal(0);
			mProductSData.removeProductSList(item.getPid());
		}
		onSetData();
		mActivity.onNotifyDataSetChanged();
		mActivity.onNotifyMenuSetChanged();
	}

	/**
	 * With nothing selected, the bar shows the unselected image, a count of 0 and "未选择". Otherwise
	 * it sums all counts and totals: entries of 1.5 and 2 with totals 3 and 10 show "3.5" and
	 * "￥13.00".
	 */
	protected void onSetData(){
		if(mProductSData.getProductListSize() == 0){
			mActivity.onShowImage(R.drawable.unselected);
			mActivity.onShowNum(0, "");
			mActivity.onShowSum("未选择");
			mActivity.onShowBackground(mActivity.getResources().getColor(R.color.data_01c55a));
		}else{
			mActivity.onShowImage(R.drawable.choice);
			double count = 0;
			double total = 0;
			for(int i = 0;i < mProductSData.getProductListSize();i++){
				int pid = mProductSData.getProductList(i);
				ProductSItem sitem = mProductSData.getProductsMap(pid);
				count += sitem.getCount();
				total += sitem.getTotal();
			}
			mActivity.onShowNum(count, mNumFormat.format(count));
			mActivity.onShowSum(mFormat.format(total));
			mActivity.onShowBackground(mActivity.getResources().getColor(R.color.data_01c55a));
		}
	}

}
