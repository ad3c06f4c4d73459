/*
 * Backs the detail editing screen. It loads the field's catalog from temp data and copies the
 * order field's current rows into a working list, which the adapter edits in place, and it
 * recomputes the total price as rows change. Rows come from onAddDetail, from catalog picks via
 * onRadio and from scan results via onActivityResult. onCreate checks that every row is complete,
 * writes the rows and total back into the order, packages the order, queues it on the TCP manager
 * and returns it to the caller with code 12034.
 */
package com.lanvelin.order.edit;

import android.content.Intent;
import android.text.TextUtils;

import com.lanvelin.order.DetailItem;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.order.TempItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.talbenor.log.TeamToast;
import org.talbenor.logic.TextLogic;

public class DetailLogic {
	
	private final int fid;
	
	private DetailActivity mActivity;
	private TeamApplication mApp;
	private TextLogic mText;
	private OrderPackage mPackage;
	
	private OrderItem mOrderItem;
	private OrderFieldItem mFieldItem;
	
	private TempItem mTempItem;
	
	private FieldItem item;
	
	private ArrayList<DetailItem> mDetailList;
	
	/**
	 * Catalog names in catalog order, so a position chosen from this array indexes the same entry
	 * that onRadio reads from item.
	 */
	private String[] data;
	
	private double total_price;
	
	private TeamToast mToast;
	
	public DetailLogic(DetailActivity activity){
		this.mActivity = activity;
		this.mApp = (TeamApplication) activity.getApplication();
		this.mText = TextLogic.getInstance();
		this.mPackage = OrderPackage.getInstance(mApp);
		
		this.mOrderItem = (OrderItem) mActivity.getIntent().getParcelableExtra("order_item");
		this.fid = mActivity.getIntent().getIntExtra("field_id", 0);
		
		this.mFieldItem = mOrderItem.getFieldMap(fid);
		this.mTempItem = mApp.getTempData().getTempMap(mOrderItem.getTid());
		
		this.mDetailList = new ArrayList<DetailItem>();
		
		this.mToast = TeamToast.getToast(activity);
	}
	
	public FieldItem getFieldItem(){
		return item;
	}
	
	protected OrderFieldItem getOrderFieldItem(){
		return mFieldItem;
	}
	
	protected ArrayList<DetailItem> getDetailList(){
		return mDetailList;
	}
	
	protected String[] getDetailData(){
		return data;
	}
	
	/**
	 * item stays null until this runs, so it must be called before getFieldItem, onRadio,
	 * onGotCode or the empty-list toast in onCreate use it.
	 */
	protected void onInitData(){
		mPackage.onGetLanveLinTempItem(mTempItem);
		
		this.item = mTempItem.getFieldData().getFieldMap(fid);
		mActivity.onShowTitle(item.getFname());
		item.onUnPackageDetail(item.getSelectable(), mText);
		
		data = new String[item.getDetailListSize()];
		for (int i = 0; i < data.length; i++) {
			DetailItem mItem = item.getDetailListItem(i);
			data[i] = mItem.getName();
		}
		
		mDetailList.clear();
		// The working list is a separate ArrayList, so adding or removing rows does not change the
		// field's own list until onCreate.
		mDetailList.addAll(mFieldItem.getDetailList());
		
		mActivity.onNotifyDataSetChanged();
		onNotifyMoney();
	}
	
	/**
	 * Sums the stored totals of all rows; for example, rows with totals 10 and 2.5 show 12.5. Rows
	 * without a product contribute whatever total they hold.
	 */
	protected void onNotifyMoney(){
		total_price = 0;
		for (int i = 0; i < mDetailList.size(); i++) {
			DetailItem mItem = mDetailList.get(i);
			total_price += mItem.getTotal();
		}
		mActivity.onShowMoney(mText.getFormatMoney(total_price));
	}
	
	/**
	 * The tag carries the row index after "tag_", so "tag_2" updates row 2 with the catalog entry
	 * at position. A tag that does not parse is ignored, and a row whose quantity is not positive
	 * gets a total of 0.
	 */
	protected void onRadio(String tag, int position){
		DetailItem mItem = item.getDetailListItem(position);
		try{
			int num = Integer.valueOf(tag.replace("tag_", ""));
			DetailItem mDetailItem = mDetailList.get(num);
			mDetailItem.setName(mItem.getName());
			mDetailItem.setPrice(mItem.getPrice());
			mDetailItem.setUnit(mItem.getUnit());
			
			if(mDetailItem.getNumber() > 0){
				mDetailItem.setTotal(mDetailItem.getPrice() * mDetailItem.getNumber());
			}else{
				mDetailItem.setTotal(0);
			}
			
			mActivity.onNotifyDataSetChanged();
			onNotifyMoney();
		} catch (NumberFormatException e) { }
		
	}
	
	protected void onAddDetail(){
		DetailItem mItem = new DetailItem();
		mDetailList.add(mItem);
		mActivity.onNotifyDataSetChanged();
	}
	
	protected void onGotCode(){
		
		Intent intent = new Intent(mActivity, DetailDecodeActivity.class);
		intent.putExtra("order_item", mOrderItem);
		intent.putExtra("field_item", item);
		mActivity.startActivityForResult(intent, 1);
	}
	
	/**
	 * key must be a valid row index; the rows after it move up, and their titles are renumbered on
	 * the next refresh.
	 */
	protected void onDelete(int key){
		mDetailList.remove(key);
		mActivity.onNotifyDataSetChanged();
		onNotifyMoney();
	}
	
	protected void onCreate(){
		if(isCreateNeed()){
			mFieldItem.clearDetailList();
			mFieldItem.addAllDetailList(mDetailList);
			mFieldItem.setTotal_price(total_price);
			mFieldItem.onPackageDetail(mText);
			mOrderItem.setTotal_price(total_price);
			
			byte[] b_data = mPackage.onUpdateLanveLinInfo(mOrderItem, 9);
			mApp.getTcpManager().onAddSendData(false, b_data);
			
			Intent intent = new Intent();
			intent.putExtra("order_item", mOrderItem);
			mActivity.setResult(12034, intent);
			mActivity.finish();
		}else{
			mToast.showToast("请完成" + item.getFname());
		}
	}
	
	/**
	 * Every row needs a positive quantity and a product name; an empty list passes.
	 */
	protected boolean isCreateNeed(){
		for (int i = 0; i < mDetailList.size(); i++) {
			DetailItem mItem = mDetailList.get(i);
			if(mItem.getNumber() <= 0 || TextUtils.isEmpty(mItem.getName())){
				return false;
			}
		}
		return true;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The data arrives from DetailDecodeLogic.onSetResult under the key "Detail_List".
		if(resultCode == 130009){
			ArrayList<DetailItem> mList = data.getParcelableArrayListExtra("Detail_List");
			
			if(mList.size() > 0){
				for (int i = 0; i < mList.size(); i++) {
					DetailItem mItem = mList.get(i);
					if(i == 0 && mDetailList.size() > 0){
						// the first scanned item fills the last row if that row is still incomplete
						DetailItem mDetailItem = mDetailList.get(mDetailList.size() - 1);
						if(mDetailItem.getNumber() <= 0 || TextUtils.isEmpty(mDetailItem.getName())){
							mDetailItem.setName(mItem.getName());
							mDetailItem.setNumber(mItem.getNumber());
							mDetailItem.setCode(mItem.getCode());
							mDetailItem.setUnit(mItem.getUnit());
							mDetailItem.setPrice(mItem.getPrice());
							mDetailItem.setTotal(mDetailItem.getPrice() * mDetailItem.getNumber());
						}else{
							// If the last row is already complete, the first scanned item is
							// appended like the rest.
							mDetailList.add(mItem);
						}
					}else{
						mDetailList.add(mItem);
					}
				}
				
				mActivity.onNotifyDataSetChanged();
				onNotifyMoney();
			}
			
		}
	}
	
}
