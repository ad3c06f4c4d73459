/*
 * Logs in as the admin and goes from the personal tab through settings to the order settings
 * screen. It selects the grab option, sets the size to 5 and submits. On reopening, the screen
 * must show 5 and the grab image drawn from role_select.
 */
package com.lanvelin.order.grab;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;
import android.widget.ImageView;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-ORDER-GRAB-SETTINGS: the admin switches new orders to the grab pool with at most 5 open orders each (142); the settings screen shows them again. */
@RunWith(RobolectricTestRunner.class)
public class GrabSetTest {

	@Test
	public void changeTeamOrderSettings() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.set_layout);
		Activity set = Screens.next(5000);
		Screens.click(set, R.id.order_set_layout);
		Activity grab = Screens.next(5000);
		// new orders go to the grab pool; at most 5 open orders per user (142)
		Screens.click(grab, R.id.grab_layout);
		Screens.type(grab, R.id.size_edit, "5");
		Screens.click(grab, R.id.submit_text);
		Screens.waitFor(grab::isFinishing, 10000);
		// The toast text doubles as the failure message, so a refusal shows what the app said.
		assertTrue(ShadowToast.getTextOfLatestToast(), "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// opened again, the screen shows the settings the server confirmed
		Screens.click(set, R.id.order_set_layout);
		Activity again = Screens.next(5000);
		assertTrue("5".equals(((TextView) again.findViewById(R.id.size_edit)).getText().toString()));
		// The drawable is compared by the resource id it was created from, which must be
		// R.drawable.role_select.
		assertTrue(Shadows.shadowOf(((ImageView) again.findViewById(R.id.grab_image)).getDrawable()).getCreatedFromResId() == R.drawable.role_select);
	}

}
