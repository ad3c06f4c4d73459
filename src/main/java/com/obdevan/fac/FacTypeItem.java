/*
 * Plain holder for one field entry: a type code, its display name and an enabled flag stored as an
 * int, all settable independently.
 */
package com.obdevan.fac;

/**
 * One device info field from the server's field list: its type, display name and whether it is
 * enabled.
 */
public class FacTypeItem {
	private int type = 0;
	private String name = "";
	private int enabled = 0;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}
}
