/*
 * Lets the user pick a department and returns its id to the caller. For a non-admin whose role has
 * a nonzero data_type, the role's departments are pre-checked, and for data_type 1 or 2 the user's
 * own department is added too. A tap returns the id under "Did" with result code 10106, then
 * closes the screen.
 */
package com.lanvelin.order.record;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.quadalix.cn.team.select.dep.DepSelectActivity;
import com.obdevan.role.RoleClient;
import com.obdevan.role.RoleItem;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class DidReportActivity extends DepSelectActivity {
	
	private TeamApplication mApp = null;
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onShowTitle("选择部门");
		mApp = (TeamApplication) getApplication();
		RoleItem role = RoleClient.onGetRole(mApp);
		// Admins and roles with data_type 0 skip pre-checking.
		if(role.getData_type() != 0 && mApp.getTeamInfo().getIs_admin() == 0){
			ArrayList<Integer> list = role.getDepList();
			if(role.getData_type() == 1 || role.getData_type() == 2){
				int did = mApp.getTeamInfo().getDep_id();
				// The contains check keeps the user's department from being listed twice.
				if(!list.contains(did)){
					list.add(did);
				}
			}
			onSetCheckedList(list);
			onDataSetChanged();
		}
	}

	@Override
	public void onSave(int did) {
		
	}

	@Override
	public void onSelect(final int did) {
		// The result is sent after a 300 ms delay rather than at once.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("Did", did);
				setResult(10106, intent);
				finish();
			}
		}, 300);
	}

}
