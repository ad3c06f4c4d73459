/*
 * Reuses the shared user picker with its own title, and sends the user ids chosen when save is
 * pressed to HouseUserLogic, which returns them to the create screen.
 */
package com.obdevan.parts.house.create;

import android.os.Bundle;

import com.quadalix.cn.team.select.user.UserSelectActivity;

import java.util.ArrayList;

public class HouseUserActivity extends UserSelectActivity {

    private HouseUserLogic mLogic;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogic = new HouseUserLogic(this);
        onShowTitle("设置管理员");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClickSave(ArrayList<Integer> user_list) {
        mLogic.onClickSave(user_list);
    }
}
