package com.lanvelin.order.info;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.EditText;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-ORDER-EDIT-FIELDS: the handler edits a receipt field inline in the order detail (188); reopened, the detail shows the stored value. */
@RunWith(RobolectricTestRunner.class)
public class EditFieldTest {

	@Test
	public void editReceiptFieldInline() {
		Activity main = Screens.openMain("13800000001", "admin123");
		clickText(main.getWindow().getDecorView(), "全部任务");
		Activity list = Screens.next(5000);
		Activity detail = open(list, "扶梯运行异响");
		// 王强 handles this executing order: tap the receipt field 处理结果, type, save (188 type 5)
		clickText(detail.getWindow().getDecorView(), "处理结果");
		View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) menu.findViewById(R.id.content_edit)).setText("已更换扶梯滚轮");
		menu.findViewById(R.id.save_text).performClick();
		Screens.waitFor(() -> false, 1000);
		detail.finish();
		// opened again, the detail (193) shows the value the server stored
		Activity again = open(list, "扶梯运行异响");
		AdapterView<?> rows = (AdapterView<?>) again.findViewById(R.id.data_list);
		assertTrue(rows(rows), Screens.waitFor(() -> rows(rows).contains("已更换扶梯滚轮"), 10000));
	}

	/** Opens the row of the list that shows the text, as a tap on it does. */
	private static Activity open(Activity activity, String text) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.data_list);
		Screens.waitFor(() -> rows(list).contains(text), 10000);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (find(v, text) != null) {
				list.performItemClick(v, i, 0);
				break;
			}
		}
		return Screens.next(5000);
	}

	/** Clicks the Home tile with the text: the grid row as the grid's adapter makes it. */
	private static void clickText(View root, String text) {
		Screens.waitFor(() -> tile(root, text) != null, 30000);
		tile(root, text).performClick();
		Screens.waitFor(() -> false, 200);
	}

	private static View tile(View view, String text) {
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View v = find(list.getAdapter().getView(i, null, list), text);
				while (v != null && !v.hasOnClickListeners()) {
					v = (View) v.getParent();
				}
				if (v != null) {
					return v;
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = tile(((ViewGroup) view).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The texts of every row the list's adapter makes. */
	private static String rows(AdapterView<?> list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts(list.getAdapter().getView(i, null, list), out);
		}
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() == View.GONE) {
			return;
		}
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = find(((ViewGroup) view).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
