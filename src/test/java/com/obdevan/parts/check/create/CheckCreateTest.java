/*
 * Creates a stocktake from the dashboard, typing a counted 8 for the compressor, then finds the
 * stocktake in the Messages tab's parts list by the keeper's name and checks its detail shows -2.
 * The main screen from login is kept so its tabs can be switched after the dashboard flow.
 */
package com.obdevan.parts.check.create;

import static com.obdevan.parts.PartsScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-PARTS-STOCKTAKE: a stocktake counting 8 of the 10 compressors (230, type 50) reaches the keeper’s pending list and its detail shows the difference (240, 233). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class CheckCreateTest {

	@Test
	public void createsStocktake() {
		Activity main = Screens.openMain("13800000001", "admin123");
		// Reuses the logged-in main screen instead of logging in again, so its tabs are used
		// later.
		openParts(main).findViewById(R.id.check_layout).performClick();
		Activity create = Screens.next(15000);
		Screens.click(create, R.id.parts_add_image);
		Activity select = Screens.next(15000);
		ListView list = (ListView) select.findViewById(R.id.data_list);
		// Waits for any row, then for the compressor row, before reading its edit field.
		Screens.waitFor(() -> list.getChildCount() > 0, 15000);
		Screens.waitFor(() -> has(list, "压缩机"), 15000);
		// The counted quantity is typed into the row's field rather than tapped with +; 8 against
		// 10 in stock gives the -2 checked at the end.
		EditText counted = (EditText) row(list, "压缩机").findViewById(R.id.num_edit);
		counted.requestFocus();
		counted.setText("8");
		Screens.click(select, R.id.select_text);
		// Copies the picker's result back to the stocktake form through a parcel.
		result(select, create);
		Screens.type(create, R.id.remark_edit, "月底盘点");
		Screens.click(create, R.id.create_text);
		assertTrue(Screens.waitFor(() -> create.isFinishing(), 15000));
		// The Messages tab and then its parts entry open the pending list.
		Screens.click(main, R.id.msg_layout);
		Screens.click(main, R.id.parts_layout);
		Activity pending = Screens.next(15000);
		ListView rows = (ListView) pending.findViewById(R.id.data_list);
		assertTrue(Screens.waitFor(() -> has(pending, "王强"), 15000));
		View row = row(rows, "王强");
		// The row's adapter position comes from getPositionForView, as its index among shown
		// children may differ.
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		Activity info = Screens.next(15000);
		// -2 is matched as a substring and stands for 8 - 10.
		boolean shown = Screens.waitFor(() -> has(info, "压缩机") && has(info, "月底盘点") && has(info, "-2"), 15000);
		Screens.show(info);
		assertTrue(shown);
	}
}
