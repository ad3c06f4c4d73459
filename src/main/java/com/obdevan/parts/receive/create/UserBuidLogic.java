/*
 * Turns the selection into an activity result. The first selected id is returned under Staff_Id
 * with result code 130007, and an empty selection leaves the screen open.
 */
package com.obdevan.parts.receive.create;

import android.content.Intent;

import java.util.ArrayList;

public class UserBuidLogic {

    private UserBuidActivity mActivity;

    public UserBuidLogic(UserBuidActivity activity){
        this.mActivity = activity;
    }

    protected void onClickSave(ArrayList<Integer> mUserList){
        if(mUserList.size() > 0){
            Intent intent = new Intent();
            intent.putExtra("Staff_Id", mUserList.get(0));
            mActivity.setResult(130007, intent);
            mActivity.finish();
        }
    }
}
