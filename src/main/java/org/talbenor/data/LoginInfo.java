/*
 * A mutable bean of eight independent fields, each read and written through its own getter and
 * setter, with no checks and no derived values. Numbers start at 0 and strings at "", so a fresh
 * instance returns no null until a setter is given one.
 */
package org.talbenor.data;

/**
 * The stored login: account, password, team and user ids, the server address given at login and
 * the offset between the device clock and the server clock (sysdate, seconds).
 */
public class LoginInfo {

	private int user_id = 0;
	private int team_id = 0;
	private String account = "";
	private String password = "";
	private long time = 0;
	/**
	 * The server address is held as separate host text and port number; server_port stays 0 until
	 * it is set.
	 */
	private String server_ip = "";
	private int server_port = 0;
	private long sysdate = 0;
	
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	
	public int getTeam_id() {
		return team_id;
	}
	public void setTeam_id(int team_id) {
		this.team_id = team_id;
	}
	
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	
	public String getServer_ip() {
		return server_ip;
	}
	public void setServer_ip(String server_ip) {
		this.server_ip = server_ip;
	}
	
	public int getServer_port() {
		return server_port;
	}
	public void setServer_port(int server_port) {
		this.server_port = server_port;
	}
	
	public long getSysdate() {
		return sysdate;
	}
	public void setSysdate(long sysdate) {
		this.sysdate = sysdate;
	}
}
