/*
 * Customer picker that, once a customer and contact are chosen, returns both to the caller under
 * result code 12030 and closes itself.
 */
package com.obdevan.fac.create;

import android.content.Intent;

import com.obdevan.ctt.CttItem;
import com.obdevan.cus.CusItem;
import com.obdevan.cus.select.CusSelectActivity;

public class CusSActivity extends CusSelectActivity {
    @Override
    public void onSelect(CusItem cusItem, CttItem cttItem) {
        Intent intent = new Intent();
        intent.putExtra("cus_item", cusItem);
        intent.putExtra("ctt_item", cttItem);
        setResult(12030, intent);
        finish();
    }
}
