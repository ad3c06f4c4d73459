/*
 * Orders customer ids by the initials of their customers in the shared CusData, putting letter
 * initials ahead of any other first character.
 */
package com.obdevan.cus;

import android.text.TextUtils;

import java.util.Comparator;

public class CusComparator implements Comparator<Integer> {

	private CusData mCusData;
	
	public CusComparator(CusData cusData){
		this.mCusData = cusData;
	}
	
	@Override
	public int compare(Integer lhs, Integer rhs) {
		CusItem item = mCusData.getCusMap(lhs);
		CusItem n_item = mCusData.getCusMap(rhs);
		
		// An empty initial goes straight to compareTo, so it sorts before any non-empty one.
		if(TextUtils.isEmpty(item.getInitial()) || TextUtils.isEmpty(n_item.getInitial()))
			return item.getInitial().compareTo(n_item.getInitial());
		
		String wstring = item.getInitial().toLowerCase();
		String gstring = n_item.getInitial().toLowerCase();

		char wc = wstring.charAt(0);
		char gc = gstring.charAt(0);

		// initials starting with a letter sort before all others
		if (gc >= 'a' && gc <= 'z') {
			if (wc < 'a' || wc > 'z')
				return 1;
		} else {
			if (wc >= 'a' && wc <= 'z')
				return -1;
		}
		// The letter test lowercases, but this comparison keeps the case: "B" (66) sorts before
		// "a" (97).
		return item.getInitial().compareTo(n_item.getInitial());
	}

}
