/*
 * Orders user ids by the distance stored in each one's BillSize, nearest first, with unknown
 * distances last.
 */
package com.lanvelin.order.select.user;

import java.util.Comparator;

public class DistanceComparator implements Comparator<Integer> {

    private OrderUserSelectLogic mLogic;

    protected DistanceComparator(OrderUserSelectLogic mLogic){
        this.mLogic = mLogic;
    }

    @Override
    public int compare(Integer lhs, Integer rhs) {

        // An id with no entry gets a fresh BillSize, so it compares as distance 0.
        BillSize mUser1 = mLogic.getBillSizeMap(lhs);
        BillSize mUser2 = mLogic.getBillSizeMap(rhs);

        // unknown distance (-1) sorts after every known one
        if(mUser1.getDistance() == -1 && mUser2.getDistance() == -1){
            return 0;
        }else if(mUser1.getDistance() != -1 && mUser2.getDistance() == -1 ) {
            return -1;
        }else if(mUser1.getDistance() == -1 && mUser2.getDistance() != -1 ) {
            return 1;
        }

        // Example: distances 120.5 and 80.0 return 1, so the 80.0 id sorts first.
        if (mUser1.getDistance() > mUser2.getDistance()) {
            return 1;
        }else if (mUser1.getDistance() < mUser2.getDistance()){
            return -1;
        }
        return 0;
    }
}
