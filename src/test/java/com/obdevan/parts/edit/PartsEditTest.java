package com.obdevan.parts.edit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J-PARTS-CATALOG-EDIT: renaming the compressor from its detail (225, 224) shows the new name when the stock query is opened again. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class PartsEditTest {

	@Test
	public void renamesPart() {
		Activity parts = openParts();
		parts.findViewById(R.id.query_layout).performClick();
		Activity query = Screens.next(15000);
		ListView rows = (ListView) query.findViewById(R.id.data_list);
		Screens.waitFor(() -> has(query, "压缩机"), 15000);
		View row = row(rows, "压缩机");
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		Activity info = Screens.next(15000);
		Screens.waitFor(() -> has(info, "KX-1"), 15000);
		Screens.click(info, R.id.menu_image);
		popup().findViewById(R.id.edit_layout).performClick();
		Activity edit = Screens.next(15000);
		Screens.waitFor(() -> has(edit, "C0001"), 15000);
		Screens.type(edit, R.id.name_edit, "变频压缩机");
		Screens.click(edit, R.id.create_text);
		assertTrue(Screens.waitFor(() -> edit.isFinishing(), 15000));
		Screens.click(info, R.id.back_image);
		Screens.click(query, R.id.back_image);
		parts.findViewById(R.id.query_layout).performClick();
		Activity again = Screens.next(15000);
		boolean shown = Screens.waitFor(() -> has(again, "变频压缩机"), 15000);
		Screens.show(again);
		assertTrue(shown);
	}

	/** Opens the parts dashboard as 王强 (admin, keeper of both warehouses) from the Home tile 备件. */
	private static Activity openParts() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.waitFor(() -> find(main.getWindow().getDecorView(), "备件") != null, 30000);
		clickText(main.getWindow().getDecorView(), "备件");
		return Screens.next(15000);
	}

	/** The content of the popup menu the screen showed last. */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The shown row of the list that contains the text. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (has(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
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
