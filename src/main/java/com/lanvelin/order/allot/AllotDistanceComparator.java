/*
 * Orders bill ids ascending by the getStime value of their OrderItem looked up in the shared
 * OrderData, so sorting a list of ids puts the earliest stime first.
 */
package com.lanvelin.order.allot;

import com.lanvelin.order.OrderData;
import com.lanvelin.order.OrderItem;

import java.util.Comparator;

public class AllotDistanceComparator implements Comparator<Integer>{
	
	private OrderData mOrderData;
	
	public AllotDistanceComparator(OrderData mOrderData) {
		this.mOrderData = mOrderData;
	}

	@Override
	public int compare(Integer bill_id1, Integer bill_id2) {
		OrderItem mOrderItem1 = mOrderData.getOrderMap(bill_id1);
		OrderItem mOrderItem2 = mOrderData.getOrderMap(bill_id2);
		
		// Explicit comparisons return -1, 0 or 1 without subtracting the two long values, so no
		// narrowing to int can flip the sign.
		if(mOrderItem1.getStime() > mOrderItem2.getStime()){
			return 1;
		}else if(mOrderItem1.getStime() < mOrderItem2.getStime()){
			return -1;
		}else {
			return 0;
		}
	}

}
