package com.obdevan.parts;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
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
		boolean shown = Screens.waitFor(() -> "4".equals(count.getText().toString()), 15000);
		Screens.show(parts);
		assertTrue(shown);
		assertTrue(has(parts, "（透支：0）"));
	}

	/** Opens the parts dashboard as 王强 (admin, keeper of both warehouses) from the Home tile 备件. */
	private static Activity openParts() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.waitFor(() -> find(main.getWindow().getDecorView(), "备件") != null, 30000);
		clickText(main.getWindow().getDecorView(), "备件");
		return Screens.next(15000);
	}

	/** Clicks the view showing the text, or its nearest clickable parent. */
	private static void clickText(View root, String text) {
		View v = find(root, text);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		Screens.waitFor(() -> false, 200);
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** True when a view of the screen shows a text containing the given one. */
	private static boolean has(Activity activity, String text) {
		return has(activity.getWindow().getDecorView(), text);
	}

	private static boolean has(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (has(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
