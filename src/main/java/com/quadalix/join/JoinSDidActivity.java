/*
 * Reuses the department picker to return one chosen department id to its caller. onSelect waits
 * 300 ms on a Handler, then sets result code 10106 with the id under "Did" and finishes. onSave is
 * empty, so a save does nothing here.
 */
package com.quadalix.join;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quadalix.cn.team.select.dep.DepSelectActivity;

public class JoinSDidActivity extends DepSelectActivity{
	
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onShowTitle("选择部门");
	}

	@Override
	public void onSelect(final int did) {
		// did is final so the delayed Runnable can read it after onSelect returns.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("Did", did);
				JoinSDidActivity.this.setResult(10106, intent);
				JoinSDidActivity.this.finish();
			}
		}, 300);
	}

	@Override
	public void onSave(int did) {}

}
