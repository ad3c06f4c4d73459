/*
 * Holds the int codes, 1 through 11, that ExplainActivity reads from its "type" extra to pick
 * which help title and picture to show.
 */
package com.obdevan.explain;

public class ExplainClient {

	public static final int create_order = 1;
	public static final int under_order = 2;
	public static final int grab_order = 3;
	public static final int allot_order = 4;
	public static final int statistics_order = 5;
	public static final int facility = 6;
	public static final int custom = 7;
	public static final int parts = 8;
	public static final int visit = 9;
	public static final int record_order = 10;
	public static final int settle = 11;
	
}
