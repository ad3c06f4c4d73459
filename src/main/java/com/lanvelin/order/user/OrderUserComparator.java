/*
 * Orders bill ids for sorting by looking up their records in the RecordData passed at
 * construction. Two ids compare equal only when both start time and bill id match.
 */
package com.lanvelin.order.user;

import com.lanvelin.order.record.RecordData;
import com.lanvelin.order.record.RecordItem;

import java.util.Comparator;

public class OrderUserComparator implements Comparator<Integer> {

	private RecordData mRecordData;
	
	public OrderUserComparator(RecordData orderData) {
		mRecordData = orderData;
	}

	@Override
	public int compare(Integer bill_id1, Integer bill_id2) {
		return compare1(bill_id1, bill_id2);
	}
	
	// newest start time first, then highest bill id first
	private int compare1(Integer bill_id1, Integer bill_id2) {
		
		RecordItem item1 = mRecordData.getRecordMap(bill_id1);
		RecordItem item2 = mRecordData.getRecordMap(bill_id2);
		
		// Example: start times 200 and 100 give -1, so 200 comes first; equal start times with
		// bill ids 5 and 9 give 1, so 9 comes first.
		if(item1.getStime() < item2.getStime()){
			
			return 1;
		}else if(item1.getStime() > item2.getStime()){
			
			return -1;
		}else{
			
			if(item1.getBill_id() < item2.getBill_id()){
				return 1;
			}else if(item1.getBill_id() > item2.getBill_id()){
				return -1;
			}else{
				return 0;
			}
		}
	}

}
