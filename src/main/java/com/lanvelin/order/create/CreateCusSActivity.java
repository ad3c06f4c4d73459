/*
 * Returns the picked CusItem and CttItem together as the "cus_item" and "ctt_item" extras under
 * result code 12030, then closes the selection screen.
 */
package com.lanvelin.order.create;

import android.content.Intent;

import com.obdevan.ctt.CttItem;
import com.obdevan.cus.CusItem;
import com.obdevan.cus.select.CusSelectActivity;

public class CreateCusSActivity extends CusSelectActivity {

    @Override
    public void onSelect(CusItem cusItem, CttItem cttItem) {
        Intent intent = new Intent();
        intent.putExtra("cus_item", cusItem);
        intent.putExtra("ctt_item", cttItem);
        setResult(12030, intent);
        finish();
    }

}
