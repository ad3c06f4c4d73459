/*
 * Approves a pending stock-in from the Messages tab, then checks the stock query's compressor
 * count. The dashboard is reopened from the Home tab after the approval, so the query is loaded
 * afterwards. The expected 15 is the 10 in stock plus the 5 approved.
 */
package com.obdevan.parts.newly;

import static com.obdevan.parts.PartsScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-PARTS-APPROVE: the keeper approves 张三’s pending stock-in of 5 from the Messages tab (240, 233, 231, 234) and the stock query shows 15 (241). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class PartsNewlyTest {

	@Test
	public void approvalRaisesStock() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.click(main, R.id.msg_layout);
		Screens.click(main, R.id.parts_layout);
		Activity pending = Screens.next(15000);
		ListView rows = (ListView) pending.findViewById(R.id.data_list);
		// The pending stock-in is found by its label, and its row is opened by adapter position.
		assertTrue(Screens.waitFor(() -> has(pending, "备件入库"), 15000));
		View row = row(rows, "备件入库");
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		Activity info = Screens.next(15000);
		// Waits until the approve layout is visible as well as the part, so the click below
		// targets a shown button.
		assertTrue(Screens.waitFor(() -> has(info, "压缩机") && info.findViewById(R.id.adopt_layout).getVisibility() == View.VISIBLE, 15000));
		Screens.click(info, R.id.adopt_layout);
		Activity adopt = Screens.next(15000);
		Screens.show(adopt);
		// Submits without changes; the approval screen finishing is the sign the approval was
		// accepted.
		Screens.click(adopt, R.id.submit_text);
		assertTrue(Screens.waitFor(() -> adopt.isFinishing(), 15000));
		// The Home tab is selected first so the 备件 tile is in the view tree for clickText.
		Screens.click(main, R.id.home_layout);
		clickText(main.getWindow().getDecorView(), "备件");
		Activity parts = Screens.next(15000);
		parts.findViewById(R.id.query_layout).performClick();
		Activity query = Screens.next(15000);
		ListView stock = (ListView) query.findViewById(R.id.data_list);
		// The compressor row's num_text must read exactly 15; row is checked for null first
		// because the list fills late.
		boolean shown = Screens.waitFor(() -> row(stock, "压缩机") != null && "15".equals(((TextView) row(stock, "压缩机").findViewById(R.id.num_text)).getText().toString()), 15000);
		Screens.show(query);
		assertTrue(shown);
	}
}
