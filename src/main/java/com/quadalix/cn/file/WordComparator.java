/*
 * Orders paths by their items in a shared WordData, newest time first with ties broken by name;
 * looking up an unknown path adds an empty item to that WordData.
 */
package com.quadalix.cn.file;

import java.util.Comparator;

public class WordComparator implements Comparator<String> {

	private WordData mWordData;

	public WordComparator(WordData mWordData) {
		this.mWordData = mWordData;
	}

	// Newest first, then by name
	@Override
	public int compare(String lhs, String rhs) {
		WordItem item_1 = mWordData.getLinkedHashMap(lhs);
		WordItem item_2 = mWordData.getLinkedHashMap(rhs);
		if (item_1.time > item_2.time) {
			return -1;
		} else if (item_1.time < item_2.time) {
			return 1;
		} else {
			return item_1.name.compareTo(item_2.name);
		}
	}

}
