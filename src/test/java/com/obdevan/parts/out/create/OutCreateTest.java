/*
 * Creates a stock-out of one compressor with the first out type and a remark. It then opens the
 * list row at position 1 in the records and checks the detail shows the part, the remark and the
 * type labels.
 */
package com.obdevan.parts.out.create;

import static com.obdevan.parts.PartsScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-PARTS-STOCK-OUT: a stock-out request (230) shows in the records and in its detail (238, 233). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class OutCreateTest {

	@Test
	public void createsStockOut() throws Exception {
		Activity parts = openParts();
		Screens.click(parts, R.id.menu_image);
		popup().findViewById(R.id.out_layout).performClick();
		Activity create = Screens.next(15000);
		pick(create, 1);
		// The type list opens in a popup; its first item is clicked by position alone, with no row
		// view, and confirmed.
		Screens.click(create, R.id.type_text);
		((ListView) popup().findViewById(R.id.data_list)).performItemClick(null, 0, 0);
		popup().findViewById(R.id.complete_text).performClick();
		Screens.type(create, R.id.remark_edit, "维修用");
		Screens.click(create, R.id.create_text);
		// The form finishing is the sign the stock-out was created.
		assertTrue(Screens.waitFor(() -> create.isFinishing(), 15000));
		parts.findViewById(R.id.record_layout).performClick();
		Activity records = Screens.next(15000);
		ListView rows = (ListView) records.findViewById(R.id.data_list);
		// More than one row is awaited because position 1 is opened next.
		Screens.waitFor(() -> rows.getCount() > 1, 15000);
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		Activity info = Screens.next(15000);
		// 出库 is contained in 售后出库, so the last check implies the one before it.
		boolean shown = Screens.waitFor(() -> has(info, "压缩机") && has(info, "维修用") && has(info, "出库") && has(info, "售后出库"), 15000);
		Screens.show(info);
		assertTrue(shown);
	}
}
