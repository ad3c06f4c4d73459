package com.obdevan.fac.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.lanvelin.order.record.TodayOrders;
import com.obdevan.fac.info.FacInfoTest;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-FAC-EDIT: 编辑 on a device card saves a changed model (185); the card then shows it. */
@RunWith(RobolectricTestRunner.class)
public class FacEditTest {

	@Test
	public void savedModelIsShown() throws Exception {
		Activity info = FacInfoTest.openInfo("中央空调主机");
		Screens.click(info, R.id.edit_text);
		Activity edit = Screens.next(5000);
		assertEquals("GMV-500", TodayOrders.text(edit, R.id.model_edit));
		Screens.type(edit, R.id.model_edit, "GMV-800");
		Screens.click(edit, R.id.submit_text);
		assertTrue(Screens.waitFor(edit::isFinishing, 10000));
		shadowOf(info).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertTrue(Screens.waitFor(() -> "GMV-800".equals(TodayOrders.text(info, R.id.model_text)), 10000));
	}
}
