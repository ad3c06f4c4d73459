/*
 * Opens an order's detail from the all-orders list and picks the info-edit entry from the detail's
 * popup menu. It checks that the form is prefilled with the stored description, then changes the
 * text and submits. The finished edit screen's result is delivered to the detail by hand, and the
 * detail's rows must then show the new text.
 */
package com.lanvelin.order.edit;

import static com.lanvelin.order.OrderScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
		// The menu is a PopupWindow, so it is reached through the latest popup Robolectric
		// recorded rather than through the activity's views.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.info_layout).performClick();
		Activity edit = Screens.next(5000);
		View field = find(edit.getWindow().getDecorView(), "故障描述");
		// Climbs from the label to the nearest ancestor that contains an EditText, which is the
		// field's input.
		while (edit(field) == null) {
			field = (View) field.getParent();
		}
		// Checking the prefill shows that the form loaded the order's current value before it is
		// overwritten.
		assertTrue("电梯运行时有异响".equals(edit(field).getText().toString()));
		edit(field).setText("扶梯上行时异响");
		// resubmit (281, then the 194 note); the detail reloads (193) with the new text
		Screens.click(edit, R.id.create_text);
		// The result of waitFor is what gets asserted; on a timeout the message is the latest
		// toast.
		assertTrue(ShadowToast.getTextOfLatestToast(), Screens.waitFor(edit::isFinishing, 15000));
		// Screens.next does not hand results back: the caller gets the result the finished screen set
		Shadows.shadowOf(detail).receiveResult(new Intent(detail, InfoEditActivity.class), Shadows.shadowOf(edit).getResultCode(),
				Shadows.shadowOf(edit).getResultIntent());
		AdapterView<?> rows = (AdapterView<?>) detail.findViewById(R.id.data_list);
		assertTrue(rows(rows), Screens.waitFor(() -> rows(rows).contains("扶梯上行时异响"), 10000));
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
