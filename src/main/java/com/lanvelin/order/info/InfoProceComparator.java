/*
 * Orders Integer values ascending, returning -1, 0 or 1; equal values give 0.
 */
package com.lanvelin.order.info;

import java.util.Comparator;

public class InfoProceComparator implements Comparator<Integer> {

	@Override
	public int compare(Integer remove_item_0, Integer remove_item_1) {
		if (remove_item_0 < remove_item_1) {
			return -1;
		} else if (remove_item_0 > remove_item_1) {
			return 1;
		} else {
			return 0;
		}
	}

}
