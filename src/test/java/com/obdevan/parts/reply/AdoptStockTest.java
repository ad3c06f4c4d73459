/*
 * Tries to approve a pending stock-out of filters larger than the stock and checks the refusal: a
 * toast with the error text, the approval screen left open, and the low-stock list still showing 1
 * filter. The path matches the approval test up to submit; the low-stock list is then reached
 * through the dashboard's warn entry.
 */
package com.obdevan.parts.reply;

import static com.obdevan.parts.PartsScreens.*;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowToast;

/** Rule under J-PARTS-APPROVE: approving 张三’s stock-out of 20 filters when 1 is in stock is refused (231 → 28003) and moves no stock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class AdoptStockTest {

	@Test
	public void refusesApprovalBeyondStock() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.click(main, R.id.msg_layout);
		Screens.click(main, R.id.parts_layout);
		Activity pending = Screens.next(15000);
		ListView rows = (ListView) pending.findViewById(R.id.data_list);
		assertTrue(Screens.waitFor(() -> has(pending, "备件出库"), 15000));
		View row = row(rows, "备件出库");
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		Activity info = Screens.next(15000);
		// Waits until the approve layout is visible as well as the part, so the click opens the
		// approval screen.
		assertTrue(Screens.waitFor(() -> has(info, "滤网") && info.findViewById(R.id.adopt_layout).getVisibility() == View.VISIBLE, 15000));
		Screens.click(info, R.id.adopt_layout);
		Activity adopt = Screens.next(15000);
		Screens.click(adopt, R.id.submit_text);
		// ShadowToast gives the text of the latest toast Robolectric recorded, matched exactly.
		assertTrue(Screens.waitFor(() -> "仓库配件库存不足，无法通过审批".equals(ShadowToast.getTextOfLatestToast()), 15000));
		// Checked right after the toast, with no wait: a refused approval leaves the screen open.
		assertFalse(adopt.isFinishing());
		Screens.click(main, R.id.home_layout);
		clickText(main.getWindow().getDecorView(), "备件");
		Activity parts = Screens.next(15000);
		parts.findViewById(R.id.warn_layout).performClick();
		Activity warn = Screens.next(15000);
		// The low-stock rows are read only after down_layout is clicked.
		Screens.click(warn, R.id.down_layout);
		ListView low = (ListView) warn.findViewById(R.id.data_list);
		// 1 still showing means the refused approval moved no stock.
		boolean shown = Screens.waitFor(() -> row(low, "滤网") != null && "1".equals(((TextView) row(low, "滤网").findViewById(R.id.num_text)).getText().toString()), 15000);
		Screens.show(warn);
		assertTrue(shown);
	}
}
