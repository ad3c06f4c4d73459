/*
 * Logs in as the admin, taps the Home plus button and picks a template from the first page of the
 * popup's pager. It fills the required description field and submits, then looks for the new
 * order's title in the all-orders list.
 */
package com.lanvelin.order.create;

import static com.lanvelin.order.OrderScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-ORDER-CREATE: the admin creates an order from a template via the Home "+" pager (187); it shows in the order list. */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderTest {

	@Test
	public void createOrderFromTemplate() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.waitFor(() -> main.findViewById(R.id.task_image).getVisibility() == View.VISIBLE, 5000);
		// Home "+": the template pager pops up; pick 维修工单
		View plus = main.findViewById(R.id.task_image);
		plus.performClick();
		Screens.waitFor(() -> false, 300);
		// The pager lives in a PopupWindow, not in the activity's views, so its content is read
		// from the latest popup Robolectric recorded.
		View menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ViewPager pager = (ViewPager) menu.findViewById(R.id.view_pager);
		// Page 0 is built through the pager's adapter directly, so its items exist whether or not
		// the pager has laid them out.
		View page = (View) pager.getAdapter().instantiateItem((ViewGroup) pager, 0);
		View item = find(page, "维修工单");
		// Climbs from the label to the nearest ancestor that has a click listener.
		while (!item.hasOnClickListeners()) {
			item = (View) item.getParent();
		}
		item.performClick();
		Activity create = Screens.next(5000);
		// the required 故障描述 field, then submit (187)
		View field = find(create.getWindow().getDecorView(), "故障描述");
		// Climbs from the label until an ancestor holds an EditText; the first EditText in that
		// subtree is the field's input.
		while (edit(field) == null) {
			field = (View) field.getParent();
		}
		edit(field).setText("投影仪无法开机");
		Screens.click(create, R.id.create_text);
		Screens.waitFor(create::isFinishing, 10000);
		assertTrue(ShadowToast.getTextOfLatestToast(), create.isFinishing());
		// the new order is in the order list
		clickText(main.getWindow().getDecorView(), "全部任务");
		Activity list = Screens.next(5000);
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.data_list);
		Screens.waitFor(() -> rows(rows).contains("王强提交的维修工单"), 10000);
		assertTrue(rows(rows), rows(rows).contains("王强提交的维修工单"));
	}

	/**
	 * Depth-first search that returns the first EditText in the subtree, or null.
	 */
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
}
