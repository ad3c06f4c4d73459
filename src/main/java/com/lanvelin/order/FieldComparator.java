/*
 * Orders field ids from smallest to largest by the sort value of their FieldItem in the given
 * FieldData. Equal sorts compare as 0.
 */
package com.lanvelin.order;

import java.util.Comparator;

public class FieldComparator implements Comparator<Integer>{
	
	private FieldData mFieldData;
	
	public FieldComparator(FieldData mFieldData){
		this.mFieldData = mFieldData;
	}

	@Override
	public int compare(Integer lhs, Integer rhs) {
		// An unknown id gets a new item with sort 0, which is added to the map.
		FieldItem mItem1 = mFieldData.getFieldMap(lhs);
		FieldItem mItem2 = mFieldData.getFieldMap(rhs);
		if(mItem1.getSort() < mItem2.getSort()){
			return -1;
		}else if(mItem1.getSort() > mItem2.getSort()){
			return 1;
		}else{
			return 0;
		}
	}

}
