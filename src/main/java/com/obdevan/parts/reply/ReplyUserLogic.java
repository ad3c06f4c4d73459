/*
 * Prepares the mention picker and returns its selection. The current user is kept out of the
 * selectable list. On save, the chosen ids go back under "SelectList" with result code 10082,
 * which ReplyLogic recognises.
 */
package com.obdevan.parts.reply;

import android.content.Intent;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class ReplyUserLogic {

    private TeamApplication mApp;

    private ReplyUserActivity mActivity;

    public ReplyUserLogic(ReplyUserActivity activity) {
        mActivity = activity;
        mApp = (TeamApplication) activity.getApplication();
        ArrayList<Integer> uidList = new ArrayList<Integer>();
        // Only the signed-in user's id is passed, so users cannot mention themselves.
        uidList.add(mApp.getUserInfo().getUser_id());
        mActivity.onSetUnCheckedList(uidList);
        mActivity.onDataSetChanged();
    }

    protected void onClickSave(ArrayList<Integer> selectList){
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("SelectList", selectList);
        mActivity.setResult(10082, intent);
        mActivity.finish();
    }

}
