package com.obdevan.parts.create;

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

/** J-PARTS-CATALOG-CREATE: a new part (223) appears in the parts picker of a stock-in form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class PartsCreateTest {

	@Test
	public void createsPart() {
		Activity parts = openParts();
		Screens.click(parts, R.id.menu_image);
		popup().findViewById(R.id.create_layout).performClick();
		Activity create = Screens.next(15000);
		Screens.type(create, R.id.name_edit, "冷凝器");
		Screens.type(create, R.id.serial_edit, "C0003");
		Screens.type(create, R.id.unit_edit, "台");
		Screens.type(create, R.id.price_edit, "300");
		Screens.click(create, R.id.cname_layout);
		ListView classes = (ListView) popup().findViewById(R.id.data_list);
		classes.performItemClick(classes.getChildAt(0), 0, 0);
		popup().findViewById(R.id.complete_text).performClick();
		Screens.show(create);
		Screens.click(create, R.id.create_text);
		assertTrue(Screens.waitFor(() -> create.isFinishing(), 15000));
		Screens.click(parts, R.id.menu_image);
		popup().findViewById(R.id.input_layout).performClick();
		Activity form = Screens.next(15000);
		Screens.click(form, R.id.parts_add_image);
		Activity select = Screens.next(15000);
		boolean shown = Screens.waitFor(() -> has(select, "冷凝器") && has(select, "C0003"), 15000);
		Screens.show(select);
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
