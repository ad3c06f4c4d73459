/*
 * Write-only holder of one join request, filled through setters. Its fields hold zero and empty
 * text until set.
 */
package com.quadalix.cn.depart;

/**
 * A join request kept in DepartData: request id and the account and name of the user.
 */
public class JoinItem {

	private int join_id = 0;
	private String login_account = "";
	private String user_name = "";

	public void setJoin_id(int join_id) {
		this.join_id = join_id;
	}
	
	public void setLogin_account(String login_account) {
		this.login_account = login_account;
	}
	
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
}
