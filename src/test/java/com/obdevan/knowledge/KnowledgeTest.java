package com.obdevan.knowledge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J-KNOW-BROWSE: the Home tile 知识库 lists the modules (211), a module its folders (207, 164), a folder its files (165), a file opens the download screen. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

	@Test
	public void browsesModuleFolderFiles() {
		Activity know = tile(Screens.openMain("13800000001", "admin123"), "知识库");
		assertTrue(Screens.waitFor(() -> rows(know.getWindow().getDecorView(), "产品资料").contains("clicked"), 10000));
		Activity module = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> rows(module.getWindow().getDecorView(), "安装手册").contains("clicked"), 10000));
		Activity folder = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> rows(folder.getWindow().getDecorView(), "空调安装说明.pdf").contains("clicked"), 10000));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();   // the download screen (no HTTP stand-in to download from)
		assertTrue(open.getComponent().getClassName().endsWith("FileRecvCheck") && open.getStringExtra("File_url").endsWith("/kt-install.pdf"));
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
