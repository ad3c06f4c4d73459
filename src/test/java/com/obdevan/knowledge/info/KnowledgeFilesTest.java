package com.obdevan.knowledge.info;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J-KNOW-FILES-MANAGE: a folder is created, renamed and deleted (162, 213, 163) and a file deleted (166); the upload itself needs the OSS host, which has no stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeFilesTest {

	@Test
	public void managesFoldersAndFiles() {
		Activity know = tile(Screens.openMain("13800000001", "admin123"), "知识库");
		assertTrue(Screens.waitFor(() -> rows(know.getWindow().getDecorView(), "产品资料").contains("clicked"), 10000));
		Activity module = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> rows(module.getWindow().getDecorView(), null).contains("安装手册\n"), 10000));
		Screens.click(module, R.id.menu_image);
		menu(R.id.create_folder_layout);
		dialog("维修案例");
		assertTrue(Screens.waitFor(() -> rows(module.getWindow().getDecorView(), "维修案例").contains("clicked"), 10000));
		Activity folder = Screens.next(5000);
		Screens.click(folder, R.id.menu_image);
		menu(R.id.rename_folder_layout);
		dialog("维修案例库");
		assertTrue(Screens.waitFor(() -> "维修案例库".equals(text(folder, R.id.title_text)), 10000));
		Screens.click(folder, R.id.menu_image);
		menu(R.id.delete_folder_layout);
		back(module, folder);
		assertFalse(rows(module.getWindow().getDecorView(), null).contains("维修案例"));
		rows(module.getWindow().getDecorView(), "安装手册");
		Activity files = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> rows(files.getWindow().getDecorView(), null).contains("空调安装说明.pdf\n"), 10000));
		ListView list = (ListView) files.findViewById(R.id.data_list);
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getAdapter().getCount() - 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		assertTrue(Screens.waitFor(() -> !rows(files.getWindow().getDecorView(), null).contains("空调安装说明.pdf\n"), 10000));
	}

	/** Opens the Home tile with the label. */
	private static Activity tile(Activity main, String label) {
		assertTrue(Screens.waitFor(() -> rows(main.getWindow().getDecorView(), null).contains(label + "\n"), 10000));
		rows(main.getWindow().getDecorView(), label);
		return Screens.next(5000);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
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

	/** Types the name into the name dialog the screen showed and confirms it. */
	private static void dialog(String name) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.lebel_input)).setText(name);
		ShadowDialog.getLatestDialog().findViewById(R.id.lebel_ok_btn).performClick();
		Screens.waitFor(() -> false, 300);
	}
}
