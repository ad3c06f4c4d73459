/*
 * Creates a request to take one compressor with a remark. It then opens the list row at position 1
 * in the records and checks the detail shows the part, the remark and the expected user name.
 */
package com.obdevan.parts.receive.create;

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

/** J-PARTS-RECEIVE: a request to take parts for myself (230, buid = me) shows in the records and its detail names me (238, 233). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class ReceiveCreateTest {

	@Test
	public void createsReceive() {
		Activity parts = openParts();
		Screens.click(parts, R.id.menu_image);
		popup().findViewById(R.id.receive_layout).performClick();
		Activity create = Screens.next(15000);
		// pick taps + once for the compressor and hands the picker's result back to the form.
		pick(create, 1);
		Screens.type(create, R.id.remark_edit, "上门维修");
		Screens.click(create, R.id.create_text);
		// Fails here if the form does not finish within 15000 ms.
		assertTrue(Screens.waitFor(() -> create.isFinishing(), 15000));
		parts.findViewById(R.id.record_layout).performClick();
		Activity records = Screens.next(15000);
		ListView rows = (ListView) records.findViewById(R.id.data_list);
		// More than one row is awaited because position 1 is opened next.
		Screens.waitFor(() -> rows.getCount() > 1, 15000);
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		Activity info = Screens.next(15000);
		boolean shown = Screens.waitFor(() -> has(info, "压缩机") && has(info, "上门维修") && has(info, "王强"), 15000);
		Screens.show(info);
		assertTrue(shown);
	}
}
