/*
 * Orders part ids by the user's holdings, largest first: new count when type is 0, old count for
 * any other type. Each id is looked up in PartsData on every comparison. Equal counts return 0, so
 * Collections.sort, which is stable, keeps their existing relative order. For example, new counts
 * 3 and 7 compare as 1, which puts the 7 ahead.
 */
package com.obdevan.parts.mine;

import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsItem;

import java.util.Comparator;

/**
 * 我的零件排序比较器
 */
public class MinePartsComparator implements Comparator<Integer> {

    private PartsData mPartsData;
    private int type;

    public MinePartsComparator(PartsData mPartsData, int type) {
        this.mPartsData = mPartsData;
        this.type = type;
    }

    @Override
    public int compare(Integer pid1, Integer pid2) {
        PartsItem mItem1 = mPartsData.getPartsMap(pid1);
        PartsItem mItem2 = mPartsData.getPartsMap(pid2);

        // MinePartsLogic passes the sort menu index here, where 0 is "按正品数量排序" and 1 is "按旧品数量排序".
        if (type == 0) {
            return compareNew(mItem1, mItem2);
        } else {
            return compareOld(mItem1, mItem2);
        }
    }

    private int compareOld(PartsItem mItem1, PartsItem mItem2) {
        if (mItem1.getMineParts().getOld_count() < mItem2.getMineParts().getOld_count()) {
            return 1;
        } else if (mItem1.getMineParts().getOld_count() > mItem2.getMineParts().getOld_count()) {
            return -1;
        }
        return 0;
    }

    private int compareNew(PartsItem mItem1, PartsItem mItem2) {
        if (mItem1.getMineParts().getCount() < mItem2.getMineParts().getCount()) {
            return 1;
        } else if (mItem1.getMineParts().getCount() > mItem2.getMineParts().getCount()) {
            return -1;
        }
        return 0;
    }
}
