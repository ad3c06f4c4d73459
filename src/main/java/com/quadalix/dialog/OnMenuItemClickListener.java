/*
 * Callback for menu item clicks, reported with a caller-supplied tag and an int item id. The
 * constants give ids 0 through 44 in sequence, one per menu action.
 */
package com.quadalix.dialog;

public interface OnMenuItemClickListener {

	/**
	 * Fields declared in an interface are implicitly public static final, so each of these is a
	 * compile-time constant that implementers can use as a switch case label.
	 */
	public static int menu_album = 0;
	public static int menu_photo = 1;
	public static int menu_blank = 2;
	public static int menu_delete = 3;
	public static int menu_up_file = 4;
	public static int menu_create_folder = 5;
	public static int menu_set_class = 6;
	public static int menu_delete_class = 7;
	public static int menu_rename_folder = 8;
	public static int menu_delete_folder = 9;
	public static int menu_create_fac = 10;
	public static int menu_create_groud = 11;
	public static int menu_set_groud = 12;
	public static int menu_delete_groud = 13;
	public static int menu_eidt = 14;
	public static int menu_enabled = 15;
	public static int menu_cus_groud = 16;
	public static int menu_edit_cus_groud = 17;
	public static int menu_delete_cus_groud = 18;
	public static int menu_edit_cus = 19;
	public static int menu_delete_cus = 20;
	public static int menu_edit_fac_groud = 21;
	public static int menu_delete_fac_groud = 22;
	public static int menu_again_layout = 23;
	public static int menu_stime = 24;
	public static int menu_executor = 25;
	public static int menu_add_user = 26;
	public static int menu_add_dep = 27;
	public static int menu_set_dep = 28;
	public static int menu_add_team = 29;
	public static int menu_create_team = 30;
	public static int menu_service_report = 31;
	public static int menu_gaode = 32;
	public static int menu_baidu = 33;
	public static int menu_print = 34;
	public static int menu_info = 35;
	public static int menu_remind = 36;
	public static int menu_create_cus = 37;
	public static int menu_create_ctt = 38;
	public static int menu_reopen = 39;
	public static int menu_copy = 40;
	public static int menu_wepay = 41;
	public static int menu_alipay = 42;
	public static int menu_bank = 43;
	public static int menu_payment = 44;

	/**
	 * Implementers compare id against the constants above; tag is whatever string the caller
	 * passed with the click.
	 */
	public void onMenuItemClick(String tag, int id);

}
