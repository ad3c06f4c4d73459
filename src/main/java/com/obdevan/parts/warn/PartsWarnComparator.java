/*
 * Orders part ids by their items' initials, looked up in PartsData. Initials starting with a to z
 * come before all others, and otherwise they are compared case-insensitively.
 */
package com.obdevan.parts.warn;

import android.text.TextUtils;

import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsItem;

import java.util.Comparator;

public class PartsWarnComparator implements Comparator<Integer> {
	
	private PartsData mPartsData;
	
	public PartsWarnComparator(PartsData mPartsData){
		this.mPartsData = mPartsData;
	}

	public int compare(Integer arg0, Integer arg1) {
		
		return onCompareSpell(arg0 , arg1);
	}
	
	// Initials starting with a latin letter sort before all others
	private int onCompareSpell(Integer a , Integer b){
		
		PartsItem mItemA = mPartsData.getPartsMap(a);
		PartsItem mItemB = mPartsData.getPartsMap(b);
		
		// If either initial is empty, a plain string compare is used, which puts the empty one
		// first.
		if(TextUtils.isEmpty(mItemA.getInitial()) || TextUtils.isEmpty(mItemB.getInitial()))
			return mItemA.getInitial().compareTo(mItemB.getInitial());
		
		String aSpell = mItemA.getInitial().toLowerCase();
		String bSpell = mItemB.getInitial().toLowerCase();
		
		char chara = aSpell.charAt(0);
		char charb = bSpell.charAt(0);
		
		// 97 to 122 are 'a' to 'z' after lowercasing, so "b" sorts before "1x".
		if (charb >= 97 && charb <= 122  && ((chara < 97)|| (chara > 122))) {
			return 1;
		} else if ((chara >= 97 && chara <= 122) && (charb < 97 || charb > 122)) {
			return -1;
		}
		return aSpell.compareTo(bSpell);
	}

}
