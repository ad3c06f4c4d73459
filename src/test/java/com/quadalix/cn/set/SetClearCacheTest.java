/*
 * Registers a receiver on the app for the broadcast that carries each reply type, then clears the
 * cache from Settings and confirms. It waits for the size label to read 0KB and for replies 198,
 * 172 and 279 to arrive. Then it waits for the local database to hold customers again and checks
 * the first one's name.
 */
package com.quadalix.cn.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.obdevan.cus.CusData;
import com.quadalix.Screens;
import com.quadalix.service.R;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.talbenor.data.TeamApplication;

/** J-SET-CLEAR-CACHE: Settings → clear cache → OK empties the local cache and resyncs orders, customers and contacts (198, 171, 278). */
@RunWith(RobolectricTestRunner.class)
public class SetClearCacheTest {

	@Test
	public void clearAndResync() {
		Activity main = Screens.openMain("13800000001", "admin123");
		TeamApplication app = (TeamApplication) main.getApplication();
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.set_layout);
		Activity set = Screens.next(5000);
		// A set, so repeated replies count once and the order they arrive in does not matter.
		Set<Integer> replies = new HashSet<>();
		// Registered before the clear-cache click, so no reply from the resync is missed.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A broadcast without the type extra is recorded as 0, which none of the awaited
				// types match.
				replies.add(intent.getIntExtra("com.quadalix.service.data.JsonClient.type", 0));
			}
		}, new IntentFilter("com.quadalix.service.data.JsonClient.Action"));
		Screens.click(set, R.id.clear_cache_layout);
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.dialog_right_text).performClick();
		TextView size = (TextView) set.findViewById(R.id.clear_cache_num_text);
		// The label reading 0KB shows the cache was emptied.
		assertTrue(Screens.waitFor(() -> "0KB".equals(size.getText().toString()), 10000));
		// the emptied cache makes every customer group and contact new, so 171 and 278 go on to 172 and 279
		assertTrue(Screens.waitFor(() -> replies.containsAll(Arrays.asList(198, 172, 279)), 10000));
		// One CusData object is refilled on every poll, so after the wait it holds the last
		// query's rows.
		CusData cus = new CusData();
		assertTrue(Screens.waitFor(() -> {
			// The query runs again on each poll because the customer rows may be written after the
			// replies arrive.
			app.getSQLiteHelper().queryCusData(app, 2001, 10001, cus);
			return cus.getCusListSize() > 0;
		}, 5000));
		// The first list item is the key that looks up its customer record in the map.
		assertEquals("北京示例科技有限公司", cus.getCusMap(cus.getCusListItem(0)).getCname());
	}
}
