/*
 * Single-choice staff picker built on UserSelectActivity that returns the chosen user id to the
 * activity that started it.
 */
package com.quadalix.cn.pubnotice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quadalix.cn.team.select.user.UserSelectActivity;

import java.util.ArrayList;

public class SearchJobActivity extends UserSelectActivity{

    /**
     * Created while the activity is built, so the delayed runnables run on that thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onShowTitle("选择员工");
        setMultiple(false);
    }

    /**
     * Only the first selected id is used; an empty selection does nothing and the screen stays
     * open. After 300 ms it sets result code 10082 with extra Staff_Id, then finishes.
     */
    @Override
    public void onClickSave(ArrayList<Integer> mSelectList) {
        if(mSelectList.size() > 0){
            final int user_id = mSelectList.get(0);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("Staff_Id", user_id);
                    SearchJobActivity.this.setResult(10082, intent);
                    finish();
                }
            }, 300);

        }
    }
}
