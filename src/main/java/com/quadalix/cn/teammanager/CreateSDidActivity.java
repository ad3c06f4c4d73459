/*
 * Department picker used by both create screens. A selection is returned 300 ms later as a "Did"
 * extra with result 10106, which both logic classes check for. The save callback does nothing.
 */
package com.quadalix.cn.teammanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quadalix.cn.team.select.dep.DepSelectActivity;

public class CreateSDidActivity extends DepSelectActivity{
	
	private Handler handler = new Handler();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = "选择部门";
		onShowTitle(title);
	}

	@Override
	public void onSelect(final int did) {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent it = new Intent();
				it.putExtra("Did", did);
				setResult(10106, it);
				finish();
			}
		}, 300);
	}

	@Override
	public void onSave(int did) {
	}

}
