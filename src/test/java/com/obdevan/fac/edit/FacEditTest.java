/*
 * Opens the 中央空调主机 card, edits the model and the owner, and saves. It then checks that the card
 * shows the saved values once the edit screen's result is handed back to it.
 */
package com.obdevan.fac.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;

import com.lanvelin.order.SampleOrders;
import com.lanvelin.order.record.TodayOrders;
import com.obdevan.fac.info.FacInfoTest;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-FAC-EDIT: 编辑 on a device card saves a changed model and owner (185); the card then shows them. */
@RunWith(RobolectricTestRunner.class)
public class FacEditTest {

	@Test
	public void savedModelIsShown() throws Exception {
		Activity info = FacInfoTest.openInfo("中央空调主机");
		Screens.click(info, R.id.edit_text);
		// Android hands the device to the edit screen through a parcel: a copy, not the card's own object
		Intent open = shadowOf(info.getApplication()).peekNextStartedActivity();
		// Writing the whole intent to a parcel and reading it back yields new extras, so changes
		// the edit screen makes to its device do not reach the card's object.
		Parcel parcel = Parcel.obtain();
		open.writeToParcel(parcel, 0);
		// Reading must start from the parcel's beginning, so the position is reset after writing.
		parcel.setDataPosition(0);
		open.replaceExtras(Intent.CREATOR.createFromParcel(parcel));
		Activity edit = Screens.next(5000);
		assertEquals("GMV-500", TodayOrders.text(edit, R.id.model_edit));
		Screens.type(edit, R.id.model_edit, "GMV-800");
		// the owner 张三 handed to 李四 through the staff picker
		Screens.click(edit, R.id.owner_id_layout);
		Activity pick = Screens.next(5000);
		SampleOrders.clickRow(pick, R.id.data_list, "销售部");
		SampleOrders.clickRow(pick, R.id.data_list, "李四");
		Screens.click(pick, R.id.submit_text);
		assertTrue(Screens.waitFor(pick::isFinishing, 5000));
		SampleOrders.returnTo(edit, pick);
		Screens.click(edit, R.id.submit_text);
		assertTrue(Screens.waitFor(edit::isFinishing, 10000));
		// Robolectric does not deliver results between activities on its own, so the edit screen's
		// result code and intent are passed to the card's onActivityResult by hand.
		shadowOf(info).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertTrue(Screens.waitFor(() -> "GMV-800".equals(TodayOrders.text(info, R.id.model_text)), 10000));
		assertEquals("李四", TodayOrders.text(info, R.id.owner_id_text));
	}
}
