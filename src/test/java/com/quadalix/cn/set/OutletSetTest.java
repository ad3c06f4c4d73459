/*
 * Reads the employee's order outlet ids from the TeamInstance singleton, where they are "1" while
 * the outlet filter is on. It then turns the switch off in Settings and expects an empty string.
 * Both reads use the same instance, so the settings screen must change it in place.
 */
package com.quadalix.cn.set;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.quadalix.Screens;
import com.quadalix.cn.team.TeamInstance;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.talbenor.data.TeamApplication;

/** J-SET-OUTLET: Settings → outlet switch off: order lists stop filtering by the user's outlet (TeamInstance gives no outlet ids). */
@RunWith(RobolectricTestRunner.class)
public class OutletSetTest {

	@Test
	public void switchOffOutletFilter() {
		Activity main = Screens.openMain("13800000002", "user123");
		TeamInstance team = TeamInstance.getInstance((TeamApplication) main.getApplication());
		// Checking the value before the flip proves it was the switch that emptied it.
		assertEquals("1", team.getOrderOutletIds());
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.set_layout);
		Activity set = Screens.next(5000);
		Screens.click(set, R.id.outlet_set_layout);
		Activity outlet = Screens.next(5000);
		flip(outlet.findViewById(R.id.banner_slip));
		assertEquals("", team.getOrderOutletIds());
	}

	/** A tap on a slip switch (down and up in place) moves it to the other side. */
	private static void flip(View slip) {
		// Down at (1,1) at time 0 and up at the same point 50 ms later, with no move in between.
		// The switch takes this as a tap, not a drag.
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}
}
