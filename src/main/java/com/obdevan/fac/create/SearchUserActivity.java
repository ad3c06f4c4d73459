/*
 * Single-choice staff picker for the facility owner. When saved with at least one selection, it
 * returns the first user id as "Staff_Id" under result code 10082 after a 300 ms delay, then
 * closes. Saving with no selection leaves it open and returns nothing.
 */
package com.obdevan.fac.create;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quadalix.cn.team.select.user.UserSelectActivity;

import java.util.ArrayList;

public class SearchUserActivity extends UserSelectActivity {
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onShowTitle("选择负责人");
        setMultiple(false);
    }

    @Override
    public void onClickSave(ArrayList<Integer> userList) {
        if (userList.size() > 0) {
            final int user_id = userList.get(0);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("Staff_Id", user_id);
                    setResult(10082, intent);
                    finish();
                }
            }, 300);

        }
    }
}
