/*
 * Customer group picker built on CusGSelectActivity. Picking a group returns its gid as
 * "parent_id" with result code 12053, the code that EidtCusGLogic.onActivityResult checks.
 */
package com.obdevan.cus.edit;

import android.content.Intent;
import android.os.Bundle;

import com.obdevan.cus.CusGItem;
import com.obdevan.cus.select.CusGSelectActivity;

public class CusSActivity extends CusGSelectActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onShowTitle("选择客户分组");
    }

    @Override
    public void onSelect(CusGItem item) {
        Intent intent = new Intent();
        intent.putExtra("parent_id", item.getGid());
        setResult(12053, intent);
        finish();
    }
}
