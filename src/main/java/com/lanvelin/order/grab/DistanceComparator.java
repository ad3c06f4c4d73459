/*
 * Sorts bill ids by their order's distance, looked up in the shared OrderData: orders with a known
 * distance (not -1) come first, nearest first. When both distances are -1, compareStime puts the
 * larger stime first and then the larger bill id.
 */
package com.lanvelin.order.grab;

import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;

import java.util.Comparator;

public class DistanceComparator implements Comparator<Integer> {

	private OrderData mOrderData;
	
	public DistanceComparator(OrderData mOrderData) {
		this.mOrderData = mOrderData;
	}



	@Override
	public int compare(Integer bill_id1, Integer bill_id2) {
		OrderItem item1 = mOrderData.getOrderMap(bill_id1);
		OrderItem item2 = mOrderData.getOrderMap(bill_id2);
		// -1 marks an order with no distance. For example, distances 5 and -1 return -1, so the
		// order at 5 sorts ahead, while 5 against 8 also returns -1.
		if (item1.getDistance() == -1 && item2.getDistance() == -1) {
			return compareStime(item1, item2);
		}else if (item1.getDistance() != -1 && item2.getDistance() == -1) {
			return -1;
		}else if (item1.getDistance() == -1 && item2.getDistance() != -1) {
			return 1;
		}else {
			if (item1.getDistance() > item2.getDistance()) {
				return 1;
			}else if (item1.getDistance() < item2.getDistance()) {
				return -1;
			}else {
				return 0;
			}
		}
	}
	
	private int compareStime(OrderItem mItem1,OrderItem mItem2){
		if (mItem1.getStime() < mItem2.getStime()) {
			return 1;
		}else if (mItem1.getStime() > mItem2.getStime()) {
			return -1;
		}else {
			if (mItem1.getBill_id() < mItem2.getBill_id()) {
				return 1;
			}else if (mItem1.getBill_id() > mItem2.getBill_id()) {
				return -1;
			}else {
				return 0;
			}
		}
	}
}
