package com.obdevan.parts.mine;

import static com.obdevan.parts.PartsScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** J-PARTS-MINE: my parts list the compressors I hold (294) and their change log shows the issue to me and an order task's change (295). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class MinePartsTest {

	@Test
	public void showsMyPartsAndLog() throws Exception {
		// In this test's stand-in an order task (type 70) took one new compressor from me.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(StandInServer.DEFAULT_DATA_FILE)), StandardCharsets.UTF_8));
		data.getJSONArray("teams").getJSONObject(0).getJSONObject("tables").getJSONArray("private_parts_log").put(new JSONObject(
				"{\"id\": 2, \"uid\": 10001, \"pid\": 1, \"htypeid\": 70, \"htype\": \"任务\", \"serial_no\": \"T1\", \"plusminus\": -1, "
						+ "\"cvalue\": 2, \"old_plusminus\": 0, \"old_cvalue\": 1, \"atime\": 1700100000}"));
		File f = File.createTempFile("standin-mine", ".json");
		Files.write(f.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		StandInServer.start(37850, f);
		Activity parts = openParts();
		parts.findViewById(R.id.data_layout).performClick();
		Activity mine = Screens.next(15000);
		ListView rows = (ListView) mine.findViewById(R.id.data_list);
		assertTrue(Screens.waitFor(() -> has(mine, "压缩机"), 15000));
		Screens.show(mine);
		View row = row(rows, "压缩机");
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		Activity log = Screens.next(15000);
		boolean shown = Screens.waitFor(() -> has(log, "领用") && has(log, "任务单号T1"), 15000);
		Screens.show(log);
		assertTrue(shown);
		// The task's row, titled as changes, shows the changes, not the quantities after them.
		View task = row((ListView) log.findViewById(R.id.data_list), "任务单号T1");
		assertEquals("-1", ((TextView) task.findViewById(R.id.num_text)).getText().toString());
		assertEquals("0", ((TextView) task.findViewById(R.id.old_num_text)).getText().toString());
	}
}
