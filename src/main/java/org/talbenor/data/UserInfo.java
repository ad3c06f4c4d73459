/*
 * A mutable bean of seven profile fields with plain getters and setters and no validation; ints
 * start at 0 and strings at "", and clearAll restores exactly these values.
 */
package org.talbenor.data;

/**
 * The signed-in user's profile: id, name, phones, email and the small (surl) and big (burl)
 * head picture URLs.
 */
public class UserInfo {

	private int user_id = 0;
	private String uname = "";
	private String tele = "";
	private String phone = "";
	private String email = "";
	private String surl = "";
	private String burl = "";
	
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	
	public String getTele() {
		return tele;
	}
	public void setTele(String tele) {
		this.tele = tele;
	}
	
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getSurl() {
		return surl;
	}
	public void setSurl(String surl) {
		this.surl = surl;
	}
	
	public String getBurl() {
		return burl;
	}
	public void setBurl(String burl) {
		this.burl = burl;
	}
	
	/**
	 * Sets every field back to its initial value in one call, so the same instance then reads like
	 * a freshly built one; any null given earlier to a setter is replaced as well.
	 */
	public void clearAll() {
		user_id = 0;
		uname = "";
		tele = "";
		phone = "";
		email = "";
		surl = "";
		burl = "";
	}
}
