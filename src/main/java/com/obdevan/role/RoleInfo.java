/*
 * Mutable bean with no checks: each setter stores what it is given, null included, and every field
 * starts at 0 or the empty string, so an entry never filled in reads as right 0 with no icon and
 * blank text.
 */
package com.obdevan.role;

/**
 * One right offered on the role create and edit screens: the right code, its icon, its name and a
 * one-line description.
 */
public class RoleInfo {
	private int rights = 0;
	private int drawable = 0;
	private String name = "";
	private String remark = "";

	public int getRights() {
		return rights;
	}

	public void setRights(int rights) {
		this.rights = rights;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
