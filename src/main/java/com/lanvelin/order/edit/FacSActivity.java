/*
 * Reuses FacSelectActivity's device list to pick a facility for an existing order. onCreate sets
 * the title and reads the order from the "order_item" extra. onSelect writes the picked code as
 * the facility serial, sends a type-3 update and finishes with the changed order, relying on the
 * fields onCreate set.
 */
package com.lanvelin.order.edit;

import android.content.Intent;
import android.os.Bundle;

import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;
import com.obdevan.fac.select.FacSelectActivity;

import org.talbenor.data.TeamApplication;

/**
 * 设备选择：为已有工单选择设备，保存设备编号并返回工单
 */
public class FacSActivity extends FacSelectActivity {

	private TeamApplication mApp;
	private OrderPackage mPackage;
	private OrderItem mOrderItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onShowTitle("选择设备");
		this.mApp = (TeamApplication) getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);
		// The caller must put an OrderItem under "order_item"; without it mOrderItem is null and
		// onSelect fails.
		this.mOrderItem = getIntent().getParcelableExtra("order_item");
	}

	/**
	 * Stores the picked device's serial, sends the type-3 update (facility serial) and returns
	 * the order with result code 12034.
	 */
	@Override
	public void onSelect(String fac_code) {
		mOrderItem.setFscserial(fac_code);
		byte[] packet = mPackage.onUpdateLanveLinInfo(mOrderItem, 3);
		mApp.getTcpManager().onAddSendData(false, packet);
		// The result carries the updated order under the same key it arrived with, so the caller
		// can replace its copy.
		Intent data = new Intent();
		data.putExtra("order_item", mOrderItem);
		setResult(12034, data);
		finish();
	}

	/**
	 * Started without "fac_list", so the list is in single mode and this is never called.
	 */
	@Override
	public void onSelectMultiple() {
	}
}
