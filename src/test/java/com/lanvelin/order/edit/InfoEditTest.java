package com.lanvelin.order.edit;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.content.Intent;
import android.widget.EditText;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-ORDER-EDIT-RESUBMIT: the admin edits an order's form from the detail menu and resubmits it (281, 194); the detail shows the new text. */
@RunWith(RobolectricTestRunner.class)
public class InfoEditTest {

	@Test
	public void editAndResubmitOrderInfo() {
		Activity main = Screens.openMain("13800000001", "admin123");
		clickText(main.getWindow().getDecorView(), "全部任务");
		Activity detail = open(Screens.next(5000), "扶梯运行异响");
		// detail menu → 编辑信息 (InfoEditActivity)
		Screens.waitFor(() -> detail.findViewById(R.id.menu_image).getVisibility() == View.VISIBLE, 10000);
		Screens.click(detail, R.id.menu_image);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.info_layout).performClick();
		Activity edit = Screens.next(5000);
		View field = find(edit.getWindow().getDecorView(), "故障描述");
		while (edit(field) == null) {
			field = (View) field.getParent();
		}
		assertTrue("电梯运行时有异响".equals(edit(field).getText().toString()));
		edit(field).setText("扶梯上行时异响");
		// resubmit (281, then the 194 note); the detail reloads (193) with the new text
		Screens.click(edit, R.id.create_text);
		assertTrue(ShadowToast.getTextOfLatestToast(), Screens.waitFor(edit::isFinishing, 15000));
		// Screens.next does not hand results back: the caller gets the result the finished screen set
		Shadows.shadowOf(detail).receiveResult(new Intent(detail, InfoEditActivity.class), Shadows.shadowOf(edit).getResultCode(),
				Shadows.shadowOf(edit).getResultIntent());
		AdapterView<?> rows = (AdapterView<?>) detail.findViewById(R.id.data_list);
		assertTrue(rows(rows), Screens.waitFor(() -> rows(rows).contains("扶梯上行时异响"), 10000));
	}

	private static EditText edit(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText e = edit(((ViewGroup) view).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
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
