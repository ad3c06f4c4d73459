/*
 * Logs in as an employee, switches to the Home tab, finds the HomeFragment among the activity's
 * support fragments and reads the tile titles out of its list. Each list row holds up to three
 * tile slots, so the titles come back flattened row by row, left to right, in the order the
 * adapter lays them out.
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

import com.quadalix.Screens;
import com.quadalix.service.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-MAIN-HOME: the Home grid of an employee (role 员工) shows exactly the apps the role's rights allow. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {

	@Test
	public void gridShowsTheRolesApps() {
		Activity main = Screens.openMain("13800000002", "user123");
		Screens.click(main, R.id.home_layout);
		ListView list = (ListView) fragment(main, HomeFragment.class).getView().findViewById(R.id.data_list);
		assertEquals(Arrays.asList("待办", "抢单", "提醒", "全部任务", "客户", "设备"), tiles(list));
	}

	/**
	 * Returns the first attached support fragment that is an instance of the given class. The cast
	 * to FragmentActivity needs the main screen to be a support-library activity. When nothing
	 * matches it throws an AssertionError, which fails the test.
	 */
	private static Fragment fragment(Activity main, Class<?> cls) {
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** The titles of the visible tiles, row by row, as the list's adapter renders them. */
	private static List<String> tiles(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		int[] slots = { R.id.item_1_layout, R.id.item_2_layout, R.id.item_3_layout };
		int[] texts = { R.id.item_1_text, R.id.item_2_text, R.id.item_3_text };
		// A ListView with headers or footers reports a count that includes them, so only the
		// positions between them are tile rows. For example, one header and two tile rows give a
		// count of 3, and the loop visits positions 1 and 2.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			// Each row is built with no view to recycle, so the visibility of its slots reflects
			// only the data at this position.
			View row = adapter.getView(i, null, list);
			for (int k = 0; k < 3; k++) {
				// Only visible slots count, because hidden slots pad out a short last row. For
				// example, seven tiles fill two rows and leave two hidden slots in the third.
				if (row.findViewById(slots[k]).getVisibility() == View.VISIBLE) {
					out.add(((TextView) row.findViewById(texts[k])).getText().toString());
				}
			}
		}
		return out;
	}
}
