/*
 * Orders part ids by stock count in a house, looking each id up in the PartsData it was given.
 * With hid 0 the count is the sum across every house entry of the part. Otherwise it is only the
 * entry for that house id. The sort is ascending.
 */
package com.obdevan.parts.query;

import com.obdevan.parts.PartsData;
import com.obdevan.parts.PartsHItem;
import com.obdevan.parts.PartsItem;

import java.util.Comparator;

public class HouseComparator implements Comparator<Integer> {

    private PartsData mPartsData;
    /**
     * 0 means total across all houses. Any other value selects that single house's entry.
     */
    private int hid;

    public HouseComparator(PartsData mPartsData, int hid){
        this.mPartsData = mPartsData;
        this.hid = hid;
    }

    @Override
    public int compare(Integer o1, Integer o2) {
        PartsItem item1 = mPartsData.getPartsMap(o1);
        PartsItem item2 = mPartsData.getPartsMap(o2);
        int temp1 = getCount(item1);
        int temp2 = getCount(item2);
        // Ascending: for example, counts 2 and 7 give -1, so the part with 2 comes first.
        if(temp1 > temp2){
            return 1;
        } else if(temp1 < temp2) {
            return -1;
        }
        return 0;
    }

    private int getCount(PartsItem item){
        // Stays -1 when the part has no matching house entry, so such parts sort before parts
        // whose count is 0.
        int count = -1;
        if(hid == 0){
            if(item.getPartsHListSize() > 0){
                // Example with hid 0: entries with counts 3 and 4 give 0 + 3 + 4 = 7.
                count = 0;
                for(int i = 0; i < item.getPartsHListSize(); i++){
                    int j = item.getPartsHListItem(i);
                    PartsHItem hItem = item.getPartsHMap(j);
                    count += hItem.getCount();
                }
            }
        } else {
            if(item.containsPartsHList(hid)){
                PartsHItem hItem = item.getPartsHMap(hid);
                count = hItem.getCount();
            }
        }
        return count;
    }

}
