/*
 * Returns the chosen user ids to the caller under SelectList with result 12046, the code
 * HouseCreateLogic checks, and then closes the picker.
 */
package com.obdevan.parts.house.create;

import android.content.Intent;

import java.util.ArrayList;

public class HouseUserLogic {

    private HouseUserActivity mActivity;

    public HouseUserLogic(HouseUserActivity mActivity) {
        this.mActivity = mActivity;
    }


    protected void onClickSave(ArrayList<Integer> user_list) {
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("SelectList", user_list);
        mActivity.setResult(12046, intent);
        mActivity.finish();
    }
}
