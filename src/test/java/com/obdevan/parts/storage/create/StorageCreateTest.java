/*
 * Walks through creating a stock-in request as a user would. It opens the parts module with
 * PartsScreens.openParts, picks two items on the create screen, adds a remark and submits. It then
 * opens the newest entry in the records list and checks that the detail shows both items, the
 * quantity and the remark before it sends a reply. Each move to a new screen goes through
 * Screens.next, which waits for the intent the app started and builds that activity.
 */
package com.obdevan.parts.storage.create;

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

/** J-PARTS-STOCK-IN: a stock-in request (230, 234) shows in the records and in its detail with both its parts and the reply (238, 233, 236). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class StorageCreateTest {

	@Test
	public void createsStockIn() {
		Activity parts = openParts();
		Screens.click(parts, R.id.menu_image);
		popup().findViewById(R.id.input_layout).performClick();
		Activity create = Screens.next(15000);
		pick(create, 2, "压缩机", "滤网");
		Screens.type(create, R.id.remark_edit, "补货");
		Screens.click(create, R.id.create_text);
		// The records screen is opened only after the create screen has finished, which is the
		// sign that the submit went through.
		assertTrue(Screens.waitFor(() -> create.isFinishing(), 15000));
		parts.findViewById(R.id.record_layout).performClick();
		Activity records = Screens.next(15000);
		ListView rows = (ListView) records.findViewById(R.id.data_list);
		// Row 1 is clicked next, so this waits for at least two rows; the wait's result is not
		// asserted.
		Screens.waitFor(() -> rows.getCount() > 1, 15000);
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		Activity info = Screens.next(15000);
		assertTrue(Screens.waitFor(() -> has(info, "压缩机") && has(info, "2台") && has(info, "滤网") && has(info, "补货"), 15000));
		Screens.click(info, R.id.reply_text);
		assertTrue(Screens.waitFor(() -> has(info, "提交申请成功"), 15000));
		Screens.show(info);
	}
}
