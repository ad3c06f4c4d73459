/*
 * Orders contact ids by the lowercased initials of the contacts they map to. Initials that start
 * with a letter from a to z come before all others, and ties between same-kind initials fall back
 * to plain string comparison.
 */
package com.obdevan.ctt.select;

import android.text.TextUtils;

import com.obdevan.ctt.CttItem;
import com.obdevan.cus.CusData;

import java.util.Comparator;

public class CttComparator implements Comparator<Integer> {

    private CusData mCusData;
    public CttComparator(CusData mCusData){
        this.mCusData = mCusData;
    }

    @Override
    public int compare(Integer lhs, Integer rhs) {
        CttItem item1 = mCusData.getCttMap(lhs);
        CttItem item2 = mCusData.getCttMap(rhs);

        // If either initial is empty, a plain string comparison is used, so an empty initial sorts
        // before any non-empty one.
        if (TextUtils.isEmpty(item1.getInitial()) || TextUtils.isEmpty(item2.getInitial())) {
            return item1.getInitial().compareTo(item2.getInitial());
        }

        String a = item1.getInitial().toLowerCase(); // 转化为小写
        String b = item2.getInitial().toLowerCase();
        char a0 = a.charAt(0);
        char b0 = b.charAt(0);

        // Example: with a0 = '1' and b0 = 'z', the result is 1, so a digit-led initial sorts after
        // a letter-led one.
        if(b0 >= 'a' && b0 <= 'z' && !(a0 >= 'a' && a0 <= 'z')){
            return 1;
        }else if(a0 >= 'a' && a0 <= 'z' && (b0 < 'a' || b0 > 'z')){
            return -1;
        }else {
            return a.compareTo(b);
        }
    }
}
