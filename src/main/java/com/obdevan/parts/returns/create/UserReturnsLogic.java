/*
 * Sends the picked staff id back to the calling screen as the Staff_Id extra with result code
 * 130007, then closes.
 */
package com.obdevan.parts.returns.create;

import android.content.Intent;

import java.util.ArrayList;

public class UserReturnsLogic {

    private UserReturnsActivity mActivity;

    public UserReturnsLogic(UserReturnsActivity mActivity) {
        this.mActivity = mActivity;
    }

    protected void onClickSave(ArrayList<Integer> mUserList) {
        // With an empty selection nothing is returned and the screen stays open.
        if (mUserList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("Staff_Id", mUserList.get(0));
            mActivity.setResult(130007, intent);
            mActivity.finish();
        }
    }

}
