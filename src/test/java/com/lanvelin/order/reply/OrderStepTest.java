/*
 * Walks one order through execute, send back and cancel, and another through approval, each time
 * opening the reason screen from a detail button and filling it through SampleOrders.submit. After
 * each step the test polls the detail for the button, seal or process text that the next state
 * shows, because the detail reloads asynchronously. seal reads which drawable resource the seal
 * image was built from.
 */
package com.lanvelin.order.reply;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.lanvelin.order.SampleOrders;
import com.obdevan.CrmScreens;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * J-ORDER-STEP: 空调不制冷 is executed (191), sent back (190 type 4) and cancelled (190 type 2, its reason
 * shows in 流程); 热水器漏水 is approved (190 type 1); the detail's buttons, process and seal follow each step.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class OrderStepTest {

	@Test
	public void executeRetreatCancelApprove() throws Exception {
		Activity main = SampleOrders.openMain();
		Activity detail = SampleOrders.openOrder(main, "空调不制冷");
		Screens.click(detail, R.id.execute_layout);
		SampleOrders.submit(detail, Screens.next(5000), "已补充制冷剂，运行正常");
		// The retreat button becoming visible shows that the detail reloaded into the executed
		// state; after the retreat, execute showing again shows the order went back.
		assertTrue(Screens.waitFor(() -> detail.findViewById(R.id.retreat_layout).isShown(), 10000));
		Screens.click(detail, R.id.retreat_layout);
		SampleOrders.submit(detail, Screens.next(5000), "制冷仍不足，请复查");
		assertTrue(Screens.waitFor(() -> detail.findViewById(R.id.execute_layout).isShown(), 10000));
		Screens.click(detail, R.id.menu_image);
		// The cancel step is reached through an item of the popup menu opened above, and leads to
		// the same kind of reason screen that submit fills.
		SampleOrders.clickInWindow(R.id.blank_layout);
		SampleOrders.submit(detail, Screens.next(5000), "客户取消报修");
		// Polling is needed because the seal is set only after the detail reloads; seal returns 0
		// until a drawable is there.
		assertTrue(Screens.waitFor(() -> seal(detail) == R.drawable.cancel_order_icon, 10000));
		Screens.click(detail, R.id.proce_text);
		// The cancel reason is shown only after switching to the process tab; rows is passed null
		// so it only collects the window's texts and clicks nothing.
		assertTrue(Screens.waitFor(() -> CrmScreens.rows(detail.getWindow().getDecorView(), null).contains("客户取消报修"), 10000));

		Activity review = SampleOrders.openOrder(main, "热水器漏水");
		Screens.click(review, R.id.adopt_layout);
		SampleOrders.submit(review, Screens.next(5000), "维修合格");
		assertTrue(Screens.waitFor(() -> seal(review) == R.drawable.seal_complete_icon, 10000));
		Screens.click(review, R.id.proce_text);
		assertTrue(Screens.show(review).contains("维修合格"));
	}

	/**
	 * Returns the resource id the seal image's drawable was created from, read through
	 * Robolectric's shadow, or 0 when the image has no drawable yet, so waits can poll safely
	 * before the seal appears.
	 */
	private static int seal(Activity detail) {
		android.widget.ImageView seal = (android.widget.ImageView) detail.findViewById(R.id.subject_image);
		return seal.getDrawable() == null ? 0 : shadowOf(seal.getDrawable()).getCreatedFromResId();
	}
}
