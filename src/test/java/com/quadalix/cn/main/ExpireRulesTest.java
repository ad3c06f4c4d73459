/*
 * Checks how the team expiry time gates the Home tiles. It sets expire_time in the shared team
 * info to yesterday or today, taps tiles by title through tap and asserts which activity opens.
 * tap finds HomeFragment among the main screen's fragments and scans the Home list rows, each of
 * which holds up to three tiles.
 */
package com.quadalix.cn.main;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvelin.order.remind.RemindActivity;
import com.lanvelin.order.under.OrderUnderActivity;
import com.lanvelin.personal.rights.RightsPromptActivity;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

/** The team-expiry rule of the Home grid: after expiry the marked tiles open the rights prompt, up to the expiry day they open. */
@RunWith(RobolectricTestRunner.class)
public class ExpireRulesTest {

	@Test
	public void expiredTeamLocksMarkedTiles() {
		Activity main = Screens.openMain("13800000002", "user123");
		Screens.click(main, R.id.home_layout);
		TeamApplication app = (TeamApplication) main.getApplication();
		// Start of today in seconds: the system time is multiplied by 1000 for getDayTime, and the
		// result is divided by 1000.
		long today = DateLogic.getInstance().getDayTime(app.getSystermTime() * 1000L) / 1000L;
		// One day before today's start (today − 86,400 s), so the team counts as expired.
		app.getTeamInfo().setExpire_time(today - 24 * 3600);
		assertEquals(RightsPromptActivity.class, tap(main, "提醒").getClass());
		// 待办 still opens its own screen while expired, so the lock applies only to marked tiles.
		assertEquals(OrderUnderActivity.class, tap(main, "待办").getClass());
		// An expiry equal to today's start still counts as valid, so 提醒 opens its screen again.
		app.getTeamInfo().setExpire_time(today);
		assertEquals(RemindActivity.class, tap(main, "提醒").getClass());
	}

	/** Clicks the Home tile titled title and returns the screen it opens. */
	private static Activity tap(Activity main, String title) {
		Fragment home = null;
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			// There is no break, so the last HomeFragment in the list is used.
			if (f instanceof HomeFragment) home = f;
		}
		ListView list = (ListView) home.getView().findViewById(R.id.data_list);
		ListAdapter adapter = list.getAdapter();
		int[] slots = { R.id.item_1_layout, R.id.item_2_layout, R.id.item_3_layout };
		int[] texts = { R.id.item_1_text, R.id.item_2_text, R.id.item_3_text };
		// Positions run past the header views and stop before the footer views, in adapter
		// positions, which include the headers.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			// A new row is built for each position, so tiles outside the visible area are found
			// too, and the click runs on this new row's slot view.
			View row = adapter.getView(i, null, list);
			for (int k = 0; k < 3; k++) {
				if (title.equals(((TextView) row.findViewById(texts[k])).getText().toString())) {
					row.findViewById(slots[k]).performClick();
					return Screens.next(5000);
				}
			}
		}
		// Reached only when no tile's text equals title exactly.
		throw new AssertionError("no tile " + title);
	}
}
