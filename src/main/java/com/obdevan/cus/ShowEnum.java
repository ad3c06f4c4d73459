/*
 * Lists the kinds of row a ShowItem can stand for.
 */
package com.obdevan.cus;

public enum ShowEnum {
	enum_cus_groud,
	enum_cus,
	enum_fac_groud,
	enum_fac,
	enum_ctt,
}
