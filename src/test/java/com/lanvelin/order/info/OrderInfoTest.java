package com.lanvelin.order.info;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.content.Intent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-ORDER-DETAIL: the admin opens an order from 全部任务, accepts it as its handler (193, 191), then deletes it (204); the list drops it. */
@RunWith(RobolectricTestRunner.class)
public class OrderInfoTest {

	@Test
	public void acceptThenDeleteOrder() {
		Activity main = Screens.openMain("13800000001", "admin123");
		clickText(main.getWindow().getDecorView(), "全部任务");
		Activity list = Screens.next(5000);
		Activity detail = open(list, "门禁无法识别");
		// the detail (193): 王强 is its handler and must accept it first (191)
		Screens.waitFor(() -> detail.findViewById(R.id.accept_layout).getVisibility() == View.VISIBLE, 10000);
		assertTrue(find(detail.getWindow().getDecorView(), "门禁无法识别") != null);
		Screens.click(detail, R.id.accept_layout);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		assertTrue(Screens.waitFor(() -> detail.findViewById(R.id.accept_layout).getVisibility() != View.VISIBLE
				&& detail.findViewById(R.id.execute_layout).getVisibility() == View.VISIBLE, 10000));
		// the admin deletes it from the menu (204); the list drops it
		Screens.click(detail, R.id.menu_image);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.delete_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		assertTrue(detail.isFinishing());
		// Screens.next does not hand results back: the caller gets the result the finished screen set
		Shadows.shadowOf(list).receiveResult(new Intent(list, OrderInfoActivity.class), Shadows.shadowOf(detail).getResultCode(),
				Shadows.shadowOf(detail).getResultIntent());
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.data_list);
		assertTrue(Screens.waitFor(() -> !rows(rows).contains("门禁无法识别") && rows(rows).contains("网络故障"), 5000));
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
