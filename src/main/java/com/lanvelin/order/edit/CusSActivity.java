/*
 * Customer picker: when a customer is chosen, the order takes that customer's name. It then queues
 * an update packet of type 2, returns the updated order under result 12034 and closes.
 */
package com.lanvelin.order.edit;

import android.content.Intent;
import android.os.Bundle;

import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.obdevan.ctt.CttItem;
import com.obdevan.cus.CusItem;
import com.obdevan.cus.select.CusSelectActivity;

import org.talbenor.data.TeamApplication;

/**
 * 客户选择
 */
public class CusSActivity extends CusSelectActivity{
	
	private TeamApplication mApp;
	private OrderPackage mPackage;
	private OrderItem mOrderItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mApp = (TeamApplication) getApplication();
		this.mPackage = OrderPackage.getInstance(this);
		this.mOrderItem = getIntent().getParcelableExtra("order_item");
	}

	@Override
	public void onSelect(CusItem cusItem, CttItem cttItem) {
		// Only the customer name is copied; the packet is built after the change, so it carries
		// the new name.
		mOrderItem.setCusname(cusItem.getCname());
		byte[] packet = mPackage.onUpdateLanveLinInfo(mOrderItem, 2);
		mApp.getTcpManager().onAddSendData(false, packet);
		onCreateLanveLinReply(cusItem.getCname());
		Intent data = new Intent();
		data.putExtra("order_item", mOrderItem);
		setResult(12034, data);
		finish();
	}
	
	private void onCreateLanveLinReply(String text){
	}
}
