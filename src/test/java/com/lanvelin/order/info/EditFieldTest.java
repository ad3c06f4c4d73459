/*
 * Opens an order's detail from the all-orders list and taps a receipt field's label to open its
 * edit popup. It saves a new text, then closes the detail and reopens it from the same list,
 * expecting the rows to show the saved value.
 */
package com.lanvelin.order.info;

import static com.lanvelin.order.OrderScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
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
		// The editor lives in a PopupWindow, so it is read from the latest popup Robolectric
		// recorded.
		View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) menu.findViewById(R.id.content_edit)).setText("已更换扶梯滚轮");
		menu.findViewById(R.id.save_text).performClick();
		// A fixed one-second pause gives the save time to complete before the detail is closed.
		Screens.waitFor(() -> false, 1000);
		detail.finish();
		// opened again, the detail (193) shows the value the server stored
		Activity again = open(list, "扶梯运行异响");
		AdapterView<?> rows = (AdapterView<?>) again.findViewById(R.id.data_list);
		assertTrue(rows(rows), Screens.waitFor(() -> rows(rows).contains("已更换扶梯滚轮"), 10000));
	}
}
