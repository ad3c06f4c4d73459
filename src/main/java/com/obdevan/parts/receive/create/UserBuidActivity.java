/*
 * Reuses the user selection screen in single-select mode to pick one receiving user, sets its
 * title, and passes the confirmed selection to UserBuidLogic.
 */
package com.obdevan.parts.receive.create;

import android.os.Bundle;

import com.quadalix.cn.team.select.user.UserSelectActivity;

import java.util.ArrayList;

public class UserBuidActivity extends UserSelectActivity {

    private UserBuidLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogic = new UserBuidLogic(this);
        onShowTitle("选择领用人");
        setMultiple(false);
    }

    @Override
    public void onClickSave(ArrayList<Integer> mUserList) {
        mLogic.onClickSave(mUserList);
    }
}
