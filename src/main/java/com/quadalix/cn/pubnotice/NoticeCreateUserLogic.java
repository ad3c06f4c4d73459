package com.quadalix.cn.pubnotice;

import android.content.Intent;

import java.util.ArrayList;

public class NoticeCreateUserLogic {

    private NoticeCreateUserActivity mActivity;

    public NoticeCreateUserLogic(NoticeCreateUserActivity context) {
        mActivity = context;
    }

    /**
     * 10082 is the result code NoticeCreateActivity checks for. The list travels under
     * "SelectList".
     */
    protected void onClickSave(ArrayList<Integer> list) {
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("SelectList", list);
        mActivity.setResult(10082, intent);
        mActivity.finish();
    }
}
