/*
 * Single-choice staff picker for a return: it reuses UserSelectActivity, titles the screen and
 * passes the picked ids to UserReturnsLogic on save.
 */
package com.obdevan.parts.returns.create;

import android.os.Bundle;

import com.quadalix.cn.team.select.user.UserSelectActivity;

import java.util.ArrayList;

public class UserReturnsActivity extends UserSelectActivity{

    private UserReturnsLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogic = new UserReturnsLogic(this);
        onShowTitle("选择退还人");
        // Selection is single, so only the first id is ever used.
        setMultiple(false);
    }

    @Override
    public void onClickSave(ArrayList<Integer> mUserList) {
        mLogic.onClickSave(mUserList);
    }
}
