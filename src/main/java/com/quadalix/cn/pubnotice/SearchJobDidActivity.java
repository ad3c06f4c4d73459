/*
 * Department picker built on DepSelectActivity that returns the tapped department id to the
 * activity that started it.
 */
package com.quadalix.cn.pubnotice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quadalix.cn.team.select.dep.DepSelectActivity;

public class SearchJobDidActivity extends DepSelectActivity{

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onShowTitle("选择部门");
    }

    /**
     * Left empty, so the save action returns nothing; a result comes only from onSelect.
     */
    @Override
    public void onSave(int did) {

    }

    /**
     * Each selection sets, after 300 ms, result code 10106 with extra Did and then finishes.
     */
    @Override
    public void onSelect(final int did) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.putExtra("Did", did);
                SearchJobDidActivity.this.setResult(10106, intent);
                finish();
            }
        }, 300);
    }
}
