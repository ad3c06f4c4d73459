/*
 * Owner picker built on UserSelectActivity with its own title. It returns the chosen user ids
 * under "SelectList" with result code 10082, the code CreateCusLogic.onActivityResult matches.
 */
package com.obdevan.cus.create;

import android.content.Intent;
import android.os.Bundle;

import com.quadalix.cn.team.select.user.UserSelectActivity;

import java.util.ArrayList;

public class CusUserActivity extends UserSelectActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onShowTitle("选择负责人");
    }

    @Override
    public void onClickSave(ArrayList<Integer> list) {
        Intent data = new Intent();
        data.putIntegerArrayListExtra("SelectList",list);
        setResult(10082,data);
        finish();
    }

}
