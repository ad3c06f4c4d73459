/*
 * Opens my parts from the dashboard, checks the compressor is listed, then opens its row and waits
 * for the change log to show the 领用 entry.
 */
package com.obdevan.parts.mine;

import static com.obdevan.parts.PartsScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-PARTS-MINE: my parts list the compressors I hold (294) and their change log shows the issue to me (295). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class MinePartsTest {

	@Test
	public void showsMyPartsAndLog() {
		Activity parts = openParts();
		parts.findViewById(R.id.data_layout).performClick();
		Activity mine = Screens.next(15000);
		ListView rows = (ListView) mine.findViewById(R.id.data_list);
		// The list fills after opening, so the compressor text is awaited before its row is looked
		// up.
		assertTrue(Screens.waitFor(() -> has(mine, "压缩机"), 15000));
		Screens.show(mine);
		View row = row(rows, "压缩机");
		// The row is opened by adapter position found from the shown view.
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		Activity log = Screens.next(15000);
		// A contained text is enough, so any log line holding 领用 passes.
		boolean shown = Screens.waitFor(() -> has(log, "领用"), 15000);
		Screens.show(log);
		assertTrue(shown);
	}
}
