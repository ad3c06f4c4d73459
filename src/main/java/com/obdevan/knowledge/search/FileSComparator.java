/*
 * Orders file ids by their items' creation time, newest first, looking each id up in the shared
 * search data.
 */
package com.obdevan.knowledge.search;

import com.obdevan.knowledge.info.FileItem;

import java.util.Comparator;

public class FileSComparator implements Comparator<Integer> {
	
	private SearchData mSearchData;
	
	public FileSComparator(SearchData mSearchData) {
		super();
		this.mSearchData = mSearchData;
	}

	@Override
	public int compare(Integer id1, Integer id2) {
		return onCompareTimeDAEC(id1, id2);
	}

	private int onCompareTimeDAEC(Integer id1, Integer id2) {
		FileItem mItem0 = mSearchData.getFileMap(id1);
		FileItem mItem1 = mSearchData.getFileMap(id2);
		// An older first item returns 1 so it sorts later: creation times 100 and 200 give 1,
		// placing the item with 200 ahead.
		if(mItem0.getCreate_time() < mItem1.getCreate_time()){
			return 1;
		}else if(mItem0.getCreate_time() > mItem1.getCreate_time()){
			return -1;
		}
		return 0;
	}

}
