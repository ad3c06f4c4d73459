package com.obdevan.cus.info;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J-CUS-DETAIL: the customer card shows the owner (288), the related orders (248) and the contacts (278). */
@RunWith(RobolectricTestRunner.class)
public class CusInfoTest {

	@Test
	public void showsCustomerCard() throws Exception {
		Activity cus = tile(Screens.openMain("13800000001", "admin123"), "客户");
		assertTrue(Screens.waitFor(() -> rows(cus.getWindow().getDecorView(), null).contains("北京示例科技有限公司\n"), 10000));
		rows(cus.getWindow().getDecorView(), "北京示例科技有限公司");
		Activity info = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> "王强".equals(text(info, R.id.belong_text)), 10000));
		String order = orderTitle("cusid", 1);
		assertTrue(Screens.waitFor(() -> rows(info.getWindow().getDecorView(), null).contains(order + "\n"), 10000));
		Screens.click(info, R.id.ctt_text);
		assertTrue(Screens.waitFor(() -> rows(info.getWindow().getDecorView(), null).contains("陈经理\n"), 10000));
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

	/** The title of the first order in the stand-in's data whose key (cusid, conid) is id. */
	private static String orderTitle(String key, int id) throws Exception {
		JSONArray orders = new JSONObject(new String(Files.readAllBytes(Paths.get(StandInServer.DEFAULT_DATA_FILE)), StandardCharsets.UTF_8))
				.getJSONArray("teams").getJSONObject(0).getJSONObject("tables").getJSONArray("orders");
		for (int i = 0; ; i++) {
			if (orders.getJSONObject(i).getInt(key) == id) {
				return orders.getJSONObject(i).getString("title");
			}
		}
	}
}
