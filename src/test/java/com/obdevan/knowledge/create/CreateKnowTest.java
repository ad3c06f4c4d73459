package com.obdevan.knowledge.create;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J-KNOW-MODULE-CREATE: an admin creates a module, which the module list shows and the server lists again (210, 211). */
@RunWith(RobolectricTestRunner.class)
public class CreateKnowTest {

	@Test
	public void createsModule() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Activity know = tile(main, "知识库");
		assertTrue(Screens.waitFor(() -> rows(know.getWindow().getDecorView(), null).contains("产品资料\n"), 10000));
		Screens.click(know, R.id.create_image);
		Activity create = Screens.next(5000);
		ListView form = (ListView) create.findViewById(R.id.data_list);
		View head = form.getAdapter().getView(0, null, form);
		((EditText) head.findViewById(R.id.name_edit)).setText("售后培训");
		((GridView) head.findViewById(R.id.keeper_grid)).performItemClick(null, 0, 0);     // adds a keeper
		Activity keepers = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> rows(keepers.getWindow().getDecorView(), "王强").contains("clicked"), 10000));
		Screens.click(keepers, R.id.submit_text);
		back(create, keepers);
		Screens.click(create, R.id.create_text);
		back(know, create);
		assertTrue(rows(know.getWindow().getDecorView(), null).contains("售后培训\n"));
		know.finish();
		Activity again = tile(main, "知识库");
		assertTrue(Screens.waitFor(() -> rows(again.getWindow().getDecorView(), null).contains("售后培训\n"), 10000));
	}

	/** Opens the Home tile with the label. */
	private static Activity tile(Activity main, String label) {
		assertTrue(Screens.waitFor(() -> rows(main.getWindow().getDecorView(), null).contains(label + "\n"), 10000));
		rows(main.getWindow().getDecorView(), label);
		return Screens.next(5000);
	}

	/** Clicks an item of the popup menu that the screen showed. */
	private static void menu(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		Screens.waitFor(() -> false, 300);
	}

	/** Hands the result of the finished screen to the screen that started it, as the system does. */
	private static void back(Activity parent, Activity child) {
		assertTrue(Screens.waitFor(child::isFinishing, 10000));
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Screens.waitFor(() -> false, 300);
	}

	/** The texts of the rows that the lists' own adapters build (laid out or not); clicks the first row that shows click. */
	private static String rows(View view, String click) {
		StringBuilder out = new StringBuilder();
		if (view instanceof AdapterView && view.getVisibility() == View.VISIBLE && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, (ViewGroup) list), cell = find(row, click, out);
				while (cell != null && cell != row && !cell.isClickable()) {
					cell = (View) cell.getParent();
				}
				if (cell != null) {
					boolean done = cell == row ? list.performItemClick(row, i, list.getAdapter().getItemId(i)) : cell.performClick();
					Screens.waitFor(() -> false, 300);
					return "\nclicked\n";
				}
			}
		} else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String inner = rows(((ViewGroup) view).getChildAt(i), click);
				if (inner.endsWith("\nclicked\n")) {
					return inner;
				}
				out.append(inner);
			}
		}
		return out.toString();
	}

	/** Appends the visible texts under view and returns the TextView that shows text. */
	private static View find(View view, String text, StringBuilder out) {
		View found = null;
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
			found = ((TextView) view).getText().toString().equals(text) ? view : null;
		}
		for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View inner = find(((ViewGroup) view).getChildAt(i), text, out);
			found = found == null ? inner : found;
		}
		return found;
	}
}
