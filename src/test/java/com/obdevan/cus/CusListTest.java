package com.obdevan.cus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-CUS-LIST: the Home tile 客户 lists the customers of the first group (171/172, 278) and the search finds one by name. */
@RunWith(RobolectricTestRunner.class)
public class CusListTest {

	@Test
	public void listsAndSearchesCustomers() {
		Activity cus = tile(Screens.openMain("13800000001", "admin123"), "客户");
		assertTrue(Screens.waitFor(() -> rows(cus.getWindow().getDecorView(), null).contains("北京示例科技有限公司\n"), 10000));
		Screens.click(cus, R.id.search_layout);
		Screens.waitFor(() -> cus.findViewById(R.id.search_edit) != null, 3000);
		Screens.type(cus, R.id.search_edit, "示例");
		assertTrue(rows(cus.findViewById(R.id.search_data_list), null).contains("北京示例科技有限公司\n"));
		Screens.type(cus, R.id.search_edit, "没有这家");
		assertFalse(rows(cus.findViewById(R.id.search_data_list), null).contains("北京示例科技有限公司\n"));
	}

	/** Opens the Home tile with the label. */
	private static Activity tile(Activity main, String label) {
		assertTrue(Screens.waitFor(() -> rows(main.getWindow().getDecorView(), null).contains(label + "\n"), 10000));
		rows(main.getWindow().getDecorView(), label);
		return Screens.next(5000);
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
