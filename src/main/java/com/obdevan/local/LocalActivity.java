/*
 * Returns the location picked in the inherited selection screen to the caller as the
 * "location_item" result extra, then closes.
 */
package com.obdevan.local;

import android.content.Intent;

import com.quadalix.cn.location.LocationItem;

import org.talbenor.data.IntentKey;

public class LocalActivity extends LocalSelectActivity {
	
	@Override
	public void onSelectLocation(LocationItem item) {
		
		Intent intent = new Intent();
		intent.putExtra("location_item", item);
		setResult(IntentKey.result_code_select_location, intent);
		finish();
	}

}
