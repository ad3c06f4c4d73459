/*
 * Receives the product selection from the inherited decode screen and sets it as this activity's
 * result. In edit mode, chosen by the is_edit extra, it adds up each selected product's total,
 * stores the sum in the order's first type-1 fee and in the edited field's product, replaces that
 * product's list and map, packages the order and queues it on the TCP manager, then returns the
 * order with code 12034. Otherwise it returns the selection with code 130011. This method sets the
 * result but does not call finish().
 */
package com.lanvelin.order.create;

import android.content.Intent;
import android.os.Bundle;

import com.lanvelin.order.FeeItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.lanvelin.product.ProductDecodeActivity;
import com.lanvelin.product.ProductSData;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.TextLogic;

public class ProductDActivity extends ProductDecodeActivity{

	private TeamApplication mApp;
	
	private OrderPackage mPackage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApp = (TeamApplication) getApplication();
		mPackage = OrderPackage.getInstance(mApp);
	}

	@Override
	public void onFinish(ProductSData selectData) {
		
		if(getIntent().getBooleanExtra("is_edit", false)){
			OrderItem mOrderItem = (OrderItem) getIntent().getParcelableExtra("order_item");
			// Index of the edited field in the order, 0 when the extra is missing.
			int pos = getIntent().getIntExtra("field_item", 0);
			OrderFieldItem mFieldItem = mOrderItem.getFieldMap(pos);
			double number = 0;
			
			// E.g. products with totals 12 and 8.5 sum to 20.5.
			for (int i = 0; i < selectData.getProductListSize(); i++) {
				number += selectData.getProductsMap(selectData.getProductList(i)).getTotal();
			}
			
			onShowMoney(mOrderItem, number);
			
			mFieldItem.getProduct().setTotal_price(number);
			
			mFieldItem.getProduct().clearProductList();
			
			mFieldItem.getProduct().clearProductMap();
			
			mFieldItem.getProduct().addAllProductList(selectData.getProductList());
			
			mFieldItem.getProduct().putAllProductList(selectData.getProductsMap());
			
			mFieldItem.onPackageProduct(TextLogic.getInstance());
			
			// The updated field is repackaged first, so the order sent holds the new products.
			byte[] orderData = mPackage.onUpdateLanveLinInfo(mOrderItem, 12);
			
			mApp.getTcpManager().onAddSendData(false, orderData);
			
			Intent intent = new Intent();
			
			intent.putExtra("order_item", mOrderItem);
			
			setResult(12034, intent);
			
		}else{
			Intent intent = new Intent();
			
			intent.putExtra("select_item", selectData);
			
			setResult(130011, intent);
						
		}
		
	}
	
	/**
	 * Stops at the first fee of type 1; no such fee means no change.
	 */
	protected void onShowMoney(OrderItem mOrderItem, double number){
		for (int i = 0; i < mOrderItem.getFeeListSize(); i++) {
			FeeItem mFeeItem = mOrderItem.getFeeMap(mOrderItem.getFeeListItem(i));
			if(mFeeItem.getType() == 1){
				mFeeItem.setValue(number);
				break;
			}
		}
	}

}
