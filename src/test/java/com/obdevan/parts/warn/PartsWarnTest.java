/*
 * Opens the parts warnings and switches to the down_layout view. It waits for the filter item to
 * appear and then asserts that the compressor is absent.
 */
package com.obdevan.parts.warn;

import static com.obdevan.parts.PartsScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-PARTS-WARN: the warnings list the filter (1 in stock, lower limit 5) and not the compressor (10, within its limits) (241). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class PartsWarnTest {

	@Test
	public void listsPartsBelowLimit() {
		Activity parts = openParts();
		parts.findViewById(R.id.warn_layout).performClick();
		Activity warn = Screens.next(15000);
		Screens.click(warn, R.id.down_layout);
		boolean shown = Screens.waitFor(() -> has(warn, "滤网"), 15000);
		// The screen is printed before the assert so that its texts appear in the output even when
		// the check fails.
		Screens.show(warn);
		assertTrue(shown && !has(warn, "压缩机"));
	}
}
