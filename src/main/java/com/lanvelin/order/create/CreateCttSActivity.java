/*
 * Returns the item picked in the base selection screen as the "ctt_item" extra with result code
 * 120993, then closes.
 */
package com.lanvelin.order.create;

import android.content.Intent;

import com.obdevan.ctt.CttItem;
import com.obdevan.ctt.select.CttSelectActivity;

public class CreateCttSActivity extends CttSelectActivity {

    @Override
    public void onSelect(CttItem item) {
        Intent intent = new Intent();
        intent.putExtra("ctt_item", item);
        setResult(120993, intent);
        finish();
    }
}
