/*
 * Holds the newest version number, its download URL and its notice text, starting at 0 and empty
 * strings; clearData restores those defaults.
 */
package com.quadalix.update;

public class LastVersionInfo {
	
	private int last_version = 0;
	private String last_version_url = "";
	private String version_notice = "";

	public int getLast_version() {
		return last_version;
	}
	public void setLast_version(int last_version) {
		this.last_version = last_version;
	}
	public String getLast_version_url() {
		return last_version_url;
	}
	public void setLast_version_url(String last_version_url) {
		this.last_version_url = last_version_url;
	}
	public String getVersion_notice() {
		return version_notice;
	}
	public void setVersion_notice(String version_notice) {
		this.version_notice = version_notice;
	}
	
	/**
	 * Resetting to 0 and empty strings, rather than null, means the getters never return null
	 * after a clear.
	 */
	public void clearData(){
		last_version = 0;
		last_version_url = "";
		version_notice = "";
	}
}
