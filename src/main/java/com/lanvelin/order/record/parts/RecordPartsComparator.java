/*
 * Sorts part ids by their used count in a SelectItem, highest first, with equal counts comparing
 * as 0.
 */
package com.lanvelin.order.record.parts;

import com.obdevan.parts.PartsSItem;
import com.obdevan.parts.select.SelectItem;

import java.util.Comparator;

public class RecordPartsComparator implements Comparator<Integer>{

	private SelectItem mSelectItem;
	
	public RecordPartsComparator(SelectItem mSelectItem){
		this.mSelectItem = mSelectItem;
	}
	
	
	@Override
	public int compare(Integer pid1, Integer pid2) {
		return compare1(pid1, pid2);
	}
	
	// Orders parts by used count, highest first
	private int compare1(Integer pid1, Integer pid2){
		PartsSItem mPartsSItem1 = mSelectItem.getPartsSMap(pid1);
		PartsSItem mPartsSItem2 = mSelectItem.getPartsSMap(pid2);
		// Counts 3 and 5 return 1, so the id with count 5 sorts first.
		if(mPartsSItem1.getMcount() < mPartsSItem2.getMcount()){
			return 1;
		}else if(mPartsSItem1.getMcount() > mPartsSItem2.getMcount()){
			return -1;
		}else{
			return 0;
		}
	}
}
