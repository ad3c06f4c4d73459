/*
 * Opens the parts dashboard as the admin and checks that its held-parts count becomes exactly 4
 * and that the screen shows the (透支：0) text.
 */
package com.obdevan.parts;

import static com.obdevan.parts.PartsScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-PARTS-HOME: the Home tile 备件 opens the parts dashboard, which totals the parts I hold (294: 3 new + 1 old). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class PartsManageTest {

	@Test
	public void showsMyPartsTotal() {
		Activity parts = openParts();
		TextView count = (TextView) parts.findViewById(R.id.count_text);
		// The count fills in late, so it is polled for up to 15000 ms; the result is kept, not
		// asserted at once, so Screens.show runs before a failing assertion.
		boolean shown = Screens.waitFor(() -> "4".equals(count.getText().toString()), 15000);
		Screens.show(parts);
		assertTrue(shown);
		// has matches a substring anywhere on the screen, so the full-width brackets and colon
		// must match exactly.
		assertTrue(has(parts, "（透支：0）"));
	}
}
