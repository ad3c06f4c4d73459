/*
 * Orders house ids by this part's stock count in each house, largest first, for use with
 * Collections.sort. A house missing from the part's house list counts as -1, so it sorts after
 * every stocked house, including those with count 0; equal counts compare as 0.
 */
package com.obdevan.parts.info;

import com.obdevan.parts.PartsHItem;
import com.obdevan.parts.PartsItem;

import java.util.Comparator;

public class HouseComparator implements Comparator<Integer> {

	private PartsItem mPartsItem;
	
	public HouseComparator(PartsItem mPartsItem) {
		this.mPartsItem = mPartsItem;
	}
	
	@Override
	public int compare(Integer leftHid, Integer rightHid) {
		int leftCount, rightCount;
		leftCount = getCount(leftHid);
		rightCount = getCount(rightHid);		
		if (leftCount > rightCount) {
			return -1;
		} else if (rightCount > leftCount) {
			return 1;
		} else {
			return 0;
		}
	}
	
	private int getCount (int hid) {
		int count = -1;
		if (mPartsItem.containsPartsHList(hid)) {
			PartsHItem mPartsHItem = mPartsItem.getPartsHMap(hid);
			count = mPartsHItem.getCount();
		}
		return count;
	}
}
