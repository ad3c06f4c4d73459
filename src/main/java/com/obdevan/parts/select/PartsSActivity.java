/*
 * Closes with result code 12073 and the selection as the "select_item" extra, but only when the
 * selection holds at least one part.
 */
package com.obdevan.parts.select;

import android.content.Intent;

public class PartsSActivity extends PartsSelectActivity {


    @Override
    protected void onClickSelect(SelectItem mSelectItem) {
        if (mSelectItem.getPartsSListSize() > 0){
            Intent intent = new Intent();
            intent.putExtra("select_item",mSelectItem);
            setResult(12073,intent);
            finish();
        }
    }
}
