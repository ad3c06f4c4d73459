package com.lanvelin.order.under;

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

/** J-ORDER-TODO: 张三 opens 待办 from Home and sees only the orders waiting on him (198). */
@RunWith(RobolectricTestRunner.class)
public class OrderUnderTest {

	@Test
	public void todoListsMyPendingOrders() {
		Activity main = Screens.openMain("13800000002", "user123");
		clickText(main.getWindow().getDecorView(), "待办");
		Activity todo = Screens.next(5000);
		AdapterView<?> rows = (AdapterView<?>) todo.findViewById(R.id.data_list);
		Screens.waitFor(() -> rows(rows).contains("净水器漏水"), 10000);
		String shown = rows(rows);
		// 张三 handles order 3 (待接受); order 1 is his too, but waits in the dispatch pool
		assertTrue(shown, shown.contains("净水器漏水") && !shown.contains("冷库温度过高") && !shown.contains("扶梯运行异响"));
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
