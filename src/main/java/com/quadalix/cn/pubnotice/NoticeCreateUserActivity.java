package com.quadalix.cn.pubnotice;

import android.os.Bundle;

import com.quadalix.cn.team.select.user.UserSelectActivity;

import java.util.ArrayList;

/**
 * User picker reused for choosing notice recipients. Saving returns the chosen ids to the caller.
 */
public class NoticeCreateUserActivity extends UserSelectActivity {

    private NoticeCreateUserLogic mLogic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogic = new NoticeCreateUserLogic(this);
        onShowTitle("发送范围");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClickSave(ArrayList<Integer> list) {
        mLogic.onClickSave(list);
    }
}
