/*
 * Orders part ids by their items' initials from PartsData: initials starting with a–z come first,
 * then all others, each compared case-insensitively.
 */
package com.obdevan.parts;

import android.text.TextUtils;

import java.util.Comparator;

public class PartsComparator implements Comparator<Integer> {

    private PartsData mPartsData;

    public PartsComparator(PartsData mPartsData) {
        this.mPartsData = mPartsData;
    }

    @Override
    public int compare(Integer lhs, Integer rhs) {

        PartsItem lData = mPartsData.getPartsMap(lhs);
        PartsItem rData = mPartsData.getPartsMap(rhs);

        // If either initial is empty the raw strings are compared, so an empty initial sorts
        // before any non-empty one.
        if(TextUtils.isEmpty(lData.getInitial()) || TextUtils.isEmpty(rData.getInitial())){
            return lData.getInitial().compareTo(rData.getInitial());
        }else{
            String firstParam = lData.getInitial().toLowerCase();
            String secondParam = rData.getInitial().toLowerCase();

            char firstChar = firstParam.charAt(0);
            char secondChar = secondParam.charAt(0);

            // Only the first character decides this, e.g. "b" vs "1" gives -1 and "1" vs "b" gives
            // 1; two letters or two non-letters fall through to the full string comparison.
            if (secondChar >= 'a' && secondChar <= 'z' && !(firstChar >= 'a' && firstChar <= 'z')) {
                return 1;
            }

            if (firstChar >= 'a' && firstChar <= 'z' && !(secondChar >= 'a' && secondChar <= 'z')) {
                return -1;
            }

            return firstParam.compareTo(secondParam);
        }
    }
}
