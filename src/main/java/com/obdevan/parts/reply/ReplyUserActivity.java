/*
 * A user picker for mentions that reuses UserSelectActivity. The title and save action are set
 * here, and the result handling is delegated to ReplyUserLogic.
 */
package com.obdevan.parts.reply;

import android.os.Bundle;

import com.quadalix.cn.team.select.user.UserSelectActivity;

import java.util.ArrayList;

public class ReplyUserActivity extends UserSelectActivity {

    private ReplyUserLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogic = new ReplyUserLogic(this);
        onShowTitle("@抄送");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClickSave(ArrayList<Integer> selectList) {
        mLogic.onClickSave(selectList);
    }
}
