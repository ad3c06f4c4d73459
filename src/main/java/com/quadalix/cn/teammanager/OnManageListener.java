/*
 * Callback through which EmpRoleMenu reports a confirmed pick as its tag and list position.
 */
package com.quadalix.cn.teammanager;

public interface OnManageListener {
	
	public void onManage(String tag, int index);
}
