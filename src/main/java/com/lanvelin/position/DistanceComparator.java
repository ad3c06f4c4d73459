/*
 * Orders user ids by the distance in each one's BillSize from PositionLogic, nearest first,
 * treating a distance of -1 as unknown and placing it after every known distance.
 */
package com.lanvelin.position;

import com.lanvelin.order.select.user.BillSize;

import java.util.Comparator;

public class DistanceComparator implements Comparator<Integer> {

	private PositionLogic mLogic;
	
	protected DistanceComparator(PositionLogic mLogic){
		this.mLogic = mLogic;
	}
	
	@Override
	public int compare(Integer uid1, Integer uid2) {
		BillSize bill1 = mLogic.getBillSizeMap(uid1);
		BillSize bill2 = mLogic.getBillSizeMap(uid2);
		// Example: distances 500 and -1 give -1, so the 500 user sorts first; two -1 values
		// compare equal.
		if(bill1.getDistance() == -1 && bill2.getDistance() == -1){
			return 0;
		}else if(bill1.getDistance() != -1 && bill2.getDistance() == -1){
			return -1;
		}else if(bill1.getDistance() == -1 && bill2.getDistance() != -1){
			return 1;
		}else if(bill1.getDistance() > bill2.getDistance()){
			return 1;
		}else if(bill1.getDistance() < bill2.getDistance()){
			return -1;
		}else{
			return 0;
		}
	}

}
