/*
 * Drives one order through the detail screen: it logs in, opens the all-tasks list and then one
 * order, and checks that the last data row hides the customer-signature area. It then accepts the
 * order through a confirmation dialog and deletes it through the menu popup and its dialog.
 * Because the detail's result never reaches the list by itself, the test delivers it so the list
 * reloads and drops the deleted order.
 */
package com.lanvelin.order.info;

import static com.lanvelin.order.OrderScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.content.Intent;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-ORDER-DETAIL: the admin opens an order from 全部任务 (its template asks no signature, so no signature area shows), accepts it as its handler (193, 191), then deletes it (204); the list drops it. */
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
		// its template (维修工单) has csign_flag 0: the last row shows no signature area and no 客户签名数据
		AdapterView<?> info = (AdapterView<?>) detail.findViewById(R.id.data_list);
		View sign = info.getAdapter().getView(info.getAdapter().getCount() - 1, null, info);
		View box = sign.findViewById(R.id.csign_data_layout);
		// Climbs from the signature box toward its row while each level is visible, stopping at
		// the first hidden ancestor or at the row itself, so the check below passes when the box
		// or any container between it and the row is hidden.
		while (box != sign && box.getVisibility() == View.VISIBLE) {
			box = (View) box.getParent();
		}
		assertTrue(box.getVisibility() != View.VISIBLE && !rows(info).contains("客户签名数据"));
		Screens.click(detail, R.id.accept_layout);
		// The confirming button is looked up on the most recently shown dialog, so this click must
		// come straight after the accept click.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		// Acceptance shows as the accept bar hiding and the execute bar appearing.
		assertTrue(Screens.waitFor(() -> detail.findViewById(R.id.accept_layout).getVisibility() != View.VISIBLE
				&& detail.findViewById(R.id.execute_layout).getVisibility() == View.VISIBLE, 10000));
		// the admin deletes it from the menu (204); the list drops it
		Screens.click(detail, R.id.menu_image);
		// The menu is a popup window, reached through the application shadow's latest popup rather
		// than through the activity's views.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.delete_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		// Confirming the deletion closes the detail screen itself.
		assertTrue(detail.isFinishing());
		// Screens.next does not hand results back: the caller gets the result the finished screen set
		Shadows.shadowOf(list).receiveResult(new Intent(list, OrderInfoActivity.class), Shadows.shadowOf(detail).getResultCode(),
				Shadows.shadowOf(detail).getResultIntent());
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.data_list);
		// The other order must still be listed, so an empty or failed reload cannot pass.
		assertTrue(Screens.waitFor(() -> !rows(rows).contains("门禁无法识别") && rows(rows).contains("网络故障"), 5000));
	}
}
