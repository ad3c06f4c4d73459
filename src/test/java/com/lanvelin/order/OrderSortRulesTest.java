/*
 * Builds four orders in one OrderData and sorts their bill ids three ways: OrderComparator in mode
 * 0, OrderComparator in mode 1, and DistanceComparator. Each resulting order is checked.
 */
package com.lanvelin.order;

import static org.junit.Assert.assertEquals;

import com.lanvelin.order.grab.DistanceComparator;
import com.lanvelin.order.under.OrderComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Order list orderings: newest by update or start time, and grab orders nearest first with unknown distances last. */
@RunWith(RobolectricTestRunner.class)
public class OrderSortRulesTest {

	@Test
	public void orderListsSort() {
		OrderData data = new OrderData();
		order(data, 1, 300, 50, -1);
		order(data, 2, 100, 50, 800);
		order(data, 3, 200, 90, -1);
		order(data, 4, 100, 10, 120.5f);
		ArrayList<Integer> list = new ArrayList<>(Arrays.asList(1, 2, 3, 4));
		Collections.sort(list, new OrderComparator(data, 0));
		// The utimes are 300, 200, 100 and 100 for ids 1, 3, 4 and 2, so the newest update comes
		// first. Ids 4 and 2 share 100, and the tie is expected to put 4 first.
		assertEquals(Arrays.asList(1, 3, 4, 2), list);
		Collections.sort(list, new OrderComparator(data, 1));
		// The stimes are 90, 50, 50 and 10 for ids 3, 2, 1 and 4.
		assertEquals(Arrays.asList(3, 2, 1, 4), list);
		Collections.sort(list, new DistanceComparator(data));
		// Distances 120.5 and 800 sort ascending; ids 3 and 1, both at -1, go last.
		assertEquals(Arrays.asList(4, 2, 3, 1), list);
	}

	private static void order(OrderData data, int bill_id, long utime, long stime, float distance) {
		// The item is filled in place inside data, and the comparators read it back through data
		// by bill id.
		OrderItem item = data.getOrderMap(bill_id);
		item.setBill_id(bill_id);
		item.setUtime(utime);
		item.setStime(stime);
		item.setDistance(distance);
	}
}
