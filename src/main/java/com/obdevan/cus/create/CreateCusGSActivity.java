/*
 * Reuses the group picker to choose a parent group, returning its gid as parent_id and its gname
 * with result code 12053, which CreateCusGLogic expects.
 */
package com.obdevan.cus.create;

import android.content.Intent;
import android.os.Bundle;

import com.obdevan.cus.CusGItem;
import com.obdevan.cus.select.CusGSelectActivity;

public class CreateCusGSActivity extends CusGSelectActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onShowTitle("选择上级分组");
	}

	@Override
	public void onSelect(CusGItem item) {
		Intent intent=new Intent();
		intent.putExtra("parent_id", item.getGid());
		intent.putExtra("gname", item.getGname());
		setResult(12053, intent);
		finish();
	}
}
