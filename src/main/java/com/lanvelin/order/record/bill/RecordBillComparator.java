/*
 * Sorts user ids by order count in descending order, looking each id up in the TrendData given at
 * construction. Equal counts compare as 0; for example, counts of 5 and 3 put the id with 5 first.
 */
package com.lanvelin.order.record.bill;

import java.util.Comparator;

public class RecordBillComparator implements Comparator<Integer>{

    private TrendData mTrendData;

    public RecordBillComparator(TrendData mTrendData){
        this.mTrendData = mTrendData;
    }

    @Override
    public int compare(Integer lhs, Integer rhs) {
        return compare1(lhs, rhs);
    }

    /**
     * 按工单数降序排列
     */
    private int compare1(Integer lhs,Integer rhs){
        TUserItem lh = mTrendData.getUserMap(lhs);
        TUserItem rh = mTrendData.getUserMap(rhs);
        if(lh.getOrder_all() < rh.getOrder_all()){
            return 1;
        }else if(lh.getOrder_all() > rh.getOrder_all()){
            return -1;
        }else{
            return 0;
        }
    }
}
