/*
 * Holds fourteen int codes, 1 through 14, each named for one device field, such as name, serial,
 * model, customer, address, dates, warranty period, brand, category and remark.
 */
package com.obdevan.fac;

public class FacClient {

	public static final int name_type = 1;
	public static final int serial_type = 2;
	public static final int model_type = 3;
	public static final int cus_type = 4;
	public static final int did_type = 5;
	public static final int owner_id_type = 6;
	public static final int addr_type = 7;
	public static final int buy_date_type = 8;
	public static final int leave_date_type = 9;
	public static final int sell_date_type = 10;
	public static final int warranty_period_type = 11;
	public static final int brand_type = 12;
	public static final int category_type = 13;
	public static final int remark_type = 14;
}
