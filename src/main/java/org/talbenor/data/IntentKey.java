/*
 * Declares the shared string key names and int codes for this package, with no methods or state.
 * The ints fall into groups: request and result codes in several numeric blocks, per-entity change
 * types, and handling codes. Interface fields are implicitly public static final, and as
 * compile-time constants their values are inlined into each class that reads them. Renaming a
 * field therefore changes nothing at run time, while a changed value reaches a caller only once
 * that caller is recompiled. Int values are distinct only inside a group, so a bare number means
 * nothing without knowing its group.
 */
package org.talbenor.data;

/**
 * A class can implement this interface to use the constants unqualified, or refer to them as
 * IntentKey.NAME without implementing it.
 */
public interface IntentKey {
	
	String LOGIN_JSON_TYPE = "Login_Json_Type";
	String LOGIN_JSON = "Login_Json";
	
	String USER_DATA = "user_data";
	
	/**
	 * Field names mix upper and lower case and do not always match their values (team_data holds
	 * "team_data", CUS_C_DATA holds "cus_c_data"), so go by the value when matching a key.
	 */
	String team_data = "team_data";
	String cus_data = "cus_data";
	String CUS_C_DATA = "cus_c_data";
	String parts_data = "parts_data";
	String field_data = "field_data";
	String STAR_DATA = "star_data";
	String Reciv_item = "Reciv_item";

	/**
	 * These four values are in camel case, unlike most keys here.
	 */
	String PAYMENT_DATA_STRING = "PaymentData";
	String INVOICE_ITEM_STRING = "InvoiceItem";
	String REPAY_ITEM_STRING = "RepayItem";
	String PLAN_ITEM_STRING = "PlanItem";
	String BILL_ID = "bill_id";
	String Pepay_type = "Pepay_type";
	
	String LOGIN_ITEM = "login_item";
	String team_item = "team_item";
	String USER_LIST = "user_list";
	String CUS_ITEM = "cus_item";
	String CON_ITEM = "con_item";
	String CON_P_ITEM = "con_p_item";
	String parts_item = "parts_item";
	String FAC_ITEM = "fac_item";
	String fac_a_item = "fac_a_item";
	String join_item = "join_item";
	String PROCE_ITEM = "proce_item";
	String FAC_DATA = "fac_data";
	String CUS_LIST = "cus_list";
	String FAC_LIST = "fac_list";
	String cus_groud_item = "cus_groud_item";
	String fac_groud_item = "fac_groud_item";
	String house_item = "house_item";
	String select_item = "select_item";
	String DEP_LIST = "dep_list";
	String visit_item = "visit_item";
	String essay_item = "essay_item";
	String title_list = "title_list";
	String location_item = "location_item";
	String class_item = "class_item";
	String REPLY_ITEM = "ReplyItem";
	String Status_type = "status_type";
	String NB_DAILY_ITEM = "nb_daily_item";
	String Detail_item = "Detail_item";
	String Detail_List = "Detail_List";
	String JOB_ITEM = "job_item";
	String ORDER_ITEM = "order_item";
	String role_item = "role_item";
	String field_item = "field_item";

	/**
	 * Not every value in this group carries the nb_ prefix: NB_REPORT_DATE is "report_date" and
	 * NB_FORM_ID is "form_id". A new value must be checked against the whole interface, not just
	 * this group.
	 */
	String NB_REPORT_TYPE = "nb_report_type";
	String NB_REPORT_DATE = "report_date";
	String NB_REPORT_TIME = "report_time";
	String NB_REPORT_NODE_ID = "nb_report_node_id";
	String NB_REPORT_FORM_ID = "nb_report_form_id";
	String NB_REPORT_IS_NODE = "nb_report_is_node";
	String NB_REPORT_ITEM = "nb_report_item";
	String NB_REPORT_NODE_ITEM = "nb_report_node_item";
	String NB_REPORT_TEAM_ITEM = "nb_report_team_item";
	String NB_FORM_ID = "form_id";
	String NB_IS_ONLY_SELF = "is_only_self";

	/**
	 * Codes 12000 to 12011 are consecutive; 12012 continues the run, which resumes at 12013 with
	 * result_code_register further down.
	 */
	int result_code_nb_report_quote = 12000;
	int result_code_nb_report_create = 12001;
	int result_code_nb_report_select_time = 12002;
	int result_code_nb_report_submit = 12003;
	int result_code_nb_report_delete = 12004;
	int result_code_nb_report_set_node = 12005;
	int result_code_nb_report_set_node_name = 12006;
	int result_code_nb_report_set_node_user = 12007;
	int result_code_nb_report_add_node = 12008;
	int result_code_nb_report_add_team = 12009;
	int result_code_nb_report_delete_node = 12010;
	int result_code_nb_report_delete_team = 12011;
	int result_code_track_set = 12012;

	/**
	 * Each change-type group restarts at 1, so one number names different fields. For example, 4
	 * is leader for bus, busi for clue, executor for con and level for crm.
	 */
	int bus_change_type_name = 1;
	int bus_change_type_money = 2;
	int bus_change_type_note = 3;
	int bus_change_type_leader = 4;
	
	int clue_change_type_leader = 1;
	int clue_change_type_name = 2;
	int clue_change_type_status = 3;
	int clue_change_type_busi = 4;
	int clue_change_type_area = 5;
	int clue_change_type_addr = 6;
	int clue_change_type_note = 7;
	int clue_change_type_contacter = 8;
	int clue_change_type_job = 9;
	int clue_change_type_tele = 10;
	int clue_change_type_mobile = 11;

	/**
	 * Value 15 is not assigned in this group; the note field ends at 14 and the file field takes
	 * 16.
	 */
	int con_change_type_ctm = 1;
	int con_change_type_bus = 2;
	int con_change_type_leader = 3;
	int con_change_type_executor = 4;
	int con_change_type_name = 5;
	int con_change_type_status = 6;
	int con_change_type_num = 7;
	int con_change_type_money = 8;
	int con_change_type_start = 9;
	int con_change_type_end = 10;
	int con_change_type_date = 11;
	int con_change_type_our_signer = 12;
	int con_change_type_cus_signer = 13;
	int con_change_type_note = 14;
	int con_change_type_file = 16;
	int con_change_type_repay_status = 17;

	int crm_change_type_leader = 1;
	int crm_change_type_name = 2;
	int crm_change_type_status = 3;
	int crm_change_type_level = 4;
	int crm_change_type_business = 5;
	int crm_change_type_area = 6;
	int crm_change_type_address = 7;
	int crm_change_type_note = 8;
	int crm_change_type_joined = 9;
	int crm_change_type_type = 10;
	
	/**
	 * These two request codes, 100000 and 1316, lie outside the 10xxx, 12xxx, 1209xx and 1300xx
	 * blocks used by the other codes.
	 */
	int request_code_take_photo_add = 100000;
	int request_code_open_apk_permission = 1316;
	/**
	 * The request code 10040 is followed by its result codes 10041 to 10048, covering contacts
	 * first and then emp and dep.
	 */
	int request_code_add_contacs = 10040;
	int result_code_add_contacs = 10041;
	int result_code_create_contacs = 10042;
	int result_code_edit_contacs = 10043;
	int result_code_delete_contacs = 10044;
	int result_code_edit_emp = 10045;
	int result_code_edit_dep = 10046;
	int result_code_create_emp = 10047;
	int result_code_delete_emp = 10048;

	/**
	 * Each request code sits one below its first result: delete business is 10050 then 10051, and
	 * create business is 10060 then 10061.
	 */
	int request_code_delete_business = 10050;
	int result_code_delete_business = 10051;
	int result_code_close_business = 10052;
	int request_code_create_business = 10060;
	int result_code_create_business = 10061;
	/**
	 * The value 130008 belongs numerically to the 1300xx block declared with result_code_finish
	 * and result_code_login, where it fills the gap between 130007 and 130009.
	 */
	int result_code_user = 130008;

	/**
	 * Declared out of numeric order; by value the sequence is request create 10063, result create
	 * 10064, request delete 10065, result delete 10066 and edit 10067.
	 */
	int request_code_delete_contract = 10065;
	int result_code_delete_contract = 10066;
	int result_code_create_contract = 10064;
	int request_code_create_contract = 10063;
	int result_code_edit_contract = 10067;
	
	/**
	 * The 12xxx run goes on from here to 12089. The values 12036, 12037 and 12039 are unassigned;
	 * 12040 and 12041 are declared further down as result_code_areas and result_code_order_delete.
	 */
	int result_code_register = 12013;
	int result_code_find_pwd = 12014;
	int result_code_add_join = 12015;
	int result_code_select_con = 12016;
	int result_code_create_notice = 12017;
	int result_code_create_job = 12018;
	int result_code_file = 12019;

	int result_code_file_finish = 12020;
	int result_code_dx_task_user = 12021;
	int result_code_dx_task_reply = 12022;
	int result_code_dx_task_receipt = 12023;
	int result_code_dx_task_delete = 12024;

	int result_code_dx_task_redo = 12025;
	int result_code_mark = 12026;
	int result_code_dx_task_modify = 12027;
	int result_code_dx_task_create = 12028;

	int result_code_dx_task_read = 12029;
	int result_code_cus_select = 12030;
	int result_code_fac_select = 12031;
	int result_code_order_reply = 12032;

	int result_code_order_create = 12033;
	int result_code_order_eidt = 12034;
	int result_code_order_field_eidt = 12035;
	int result_code_order_info = 12038;

	int result_code_essay_delete = 12042;
	int result_code_essay_update = 12043;
	int result_code_order_eidt_status = 12044;
	int result_code_order_user_eidt = 12045;

	int result_code_select_keeper = 12046;
	int result_code_select_see = 12047;
	int result_code_set_know = 12048;
	int result_code_know_folder = 12049;

	int result_code_delete_folder = 12050;
	int result_code_delete_class = 12051;
	int result_code_create_know_class = 12052;
	int result_code_select_parent = 12053;

	int result_code_select_location = 12054;
	int result_code_create_fac_groud = 12055;
	int result_code_update_fac_groud = 12056;
	int result_code_create_fac = 12057;

	int result_code_update_fac = 12058;
	int result_code_delete_fac = 12059;
	int result_code_create_cus = 12060;
	int result_code_edit_cus = 12061;

	int result_code_delete_cus = 12062;
	int result_code_create_con = 12063;
	int result_code_con_reply = 12064;
	int result_code_con_status = 12065;

	int result_code_head_user = 12066;
	int result_code_proce_user = 12067;
	int result_code_ctt_edit = 12068;
	int result_code_ctt_delete = 12069;

	int result_code_create_parts = 12070;
	int result_code_edit_parts = 12071;
	int result_code_delete_parts = 12072;
	int result_code_select_parts = 12073;

	int result_code_parts_status = 12074;
	int result_code_parts_reply = 12075;
	int result_code_create_house = 12076;
	int result_code_edit_house = 12077;

	int result_code_delete_house = 12078;
	int result_code_create_parts_a = 12079;
	int result_code_delete_parts_a = 12080;
	int result_code_delete_fac_a = 12081;

	int result_code_create_fac_a = 12082;
	int result_code_fac_status = 12083;
	int result_code_fac_reply = 12084;
	int result_code_fac_make = 12085;

	int result_code_execute_user = 12086;
	int result_code_fac_receipt = 12087;
	int result_code_create_cus_groud = 12088;
	int result_code_update_cus_groud = 12089;
	
	/**
	 * Plan, repay and invoice codes run from 10086 to 10093. Within repay and invoice, update is
	 * numerically before delete even though delete is declared first: repay is create 10088,
	 * update 10089, delete 10090.
	 */
	int result_code_create_plan = 10086;
	int result_code_update_plan = 10087;
	
	int result_code_create_repay = 10088;
	int result_code_delete_repay = 10090;
	int result_code_update_repay = 10089;
	
	int result_code_create_invoice = 10091;
	int result_code_delete_invoice = 10093;
	int result_code_update_invoice = 10092;
	
	/**
	 * The value 10083 falls between result_code_select_user (10082) and result_code_business
	 * (10084), which are declared further down.
	 */
	int result_code_status = 10083;
	
	/**
	 * The task codes 10106 to 10110, with reply and did declared just below, sit above the clue
	 * codes 10100 to 10102.
	 */
	int result_code_create_task = 10108;
	int result_code_delete_task = 10109;
	int result_code_read_task = 10110;
	
	int result_code_create_clue = 10100;
	int result_code_delete_clue = 10102;
	int result_code_edit_clue = 10101;
	
	int result_code_task_reply = 10107;
	int result_code_did = 10106;
	

	/**
	 * These two values, 120993 and 120994, fall inside the 1209xx block declared with the order
	 * and role codes.
	 */
	int result_code_select_ctt = 120993;
	int result_code_update_cus = 120994;
	
	/**
	 * These hold ints, not strings, and their values 10, 20 and 30 overlap change-type values (10
	 * is also clue tele, con end and crm type).
	 */
	int HANDLE_SUCCESS_STRING = 10;
	int HANDLE_FAILURE_STRING = 20;
	int HANDLE_REPEAT_STRING = 30;
	
	/**
	 * The value "Did" differs from the field name, as does "len" for KEY_MAXLEN_STRING.
	 */
	String DEPART_STRING = "Did";
	String INDEX_STRING = "index";
	String TASK_ID_STRING = "task_id";
	String TASK_HANDLE_STRING = "task_handle";
	String uid = "uid";
	String CONTRACT_ID_STRING = "contract_id";
	String PATH_STRING = "path";
	String SMALL_PATH_STRING = "small_path";
	String POOL_ID_STRING = "pool_id";
	String SELECT_DATA_STRING = "SelectData";
	String KEY_MAXLEN_STRING = "len";
	String CUSTOMER_ID_STRING = "customer_id";
	String BUSINESS_ID_STRING = "business_id";
	String CHANGE_TYPE_STRING = "modify_type";
	String SIGNED_TYPE_STRING = "signed_type";
	String SIGN_SIZE_STRING = "sign_size";
	String TASK_INFO_STRING = "task_info";
	String TASK_PROGRESS_STRING = "task_progress_info";
	String PROGRESS_ID_STRING = "progress_Id";
	String CONTACTER_ID_STRING = "contacter_id";
	String PLAN_ID_STRING = "plan_id";
	String CONFIG_ID_STRING = "Config_id";
	/**
	 * The select-user request codes pair with the results one above them: 10070 with 10071 and
	 * 10080 with 10081. The value 10082, the plain select result, is shared by neither pair.
	 */
	int request_code_copy_select_user = 10080;
	int request_code_create_select_user = 10070;
	int result_code_copy_select_user = 10081;
	int result_code_create_select_user = 10071;
	int result_code_select_user = 10082;
	int result_code_business = 10084;
	int result_code_customer = 10085;
	String CLUE_ID_STRING = "clue_id";
	String Clue_Index = "ClueIndex";
	String Optional_StaffList = "OptionalList";
	String Select_StaffList = "SelectList";
	String Select_Staff_Id = "Staff_Id";

	/**
	 * The optional, select and status team lists are three distinct keys, so each list travels
	 * under its own name.
	 */
	String OPTIONAL_TEAM_LIST_STRING = "optional_team_list";
	String SELECT_TEAM_LIST_STRING = "select_team_list";
	String STATUS_TEAM_LIST_STRING = "status_team_list";
	String EXP_USER_TYPE = "user_type";

	/**
	 * REGISTER_CODE and REGISTER_PHONE hold the same values as the plain code and phone fields
	 * below. An entry stored under either name of a pair is therefore found under the other.
	 */
	String REGISTER_CODE = "code";
	String REGISTER_PASSWD = "passwd";
	String REGISTER_PHONE = "phone";
	String REGISTER_TEAM_ID = "team_id";
	String REGISTER_TEAM_NAME = "team_name";
	String REGISTER_USER_NAME = "user_name";

	String ProvinceIdx = "provinceIdx";
	String ProvinceName = "provinceName";
	String CityName = "CityName";
	
	/**
	 * The 1300xx block runs from 130001 to 130015, with 130008 declared earlier as
	 * result_code_user. Here finish (130002) is declared before login (130001).
	 */
	int result_code_finish = 130002;
	int result_code_login = 130001;
	int result_code_join_team = 130003;
	int result_code_areas = 12040;
	int result_code_take = 130004;
	int result_code_set_remind = 130005;
	int result_code_edit_settle = 130006;
	int result_code_buid_user = 130007;
	
	int result_code_order_detail = 130009;
	int result_code_code = 130010;
	int result_code_product_select = 130011;
	int result_code_fac_code_select = 130012;
	int result_code_fac_add_select = 130013;
	int result_code_pay_add = 130014;
	int result_code_pay_status = 130015;
	
	/**
	 * The order and role codes cover 120990 to 121004. Together with 120993 and 120994 above, each
	 * value in that span is used once.
	 */
	int result_code_order_type = 120991;
	int result_code_order_allot = 120992;
	int result_code_order_title = 120990;
	
	int result_code_update_role = 120996;
	int result_code_create_role = 120995;
	int result_code_delete_role = 120997;
	int result_code_order_assign = 120998;
	int result_code_order_assign_err = 120999;
	int result_code_order_assign_set = 121000;
	int result_code_role_did = 121001;
	int result_code_role_cus = 121002;
	int result_code_role_dep = 121003;
	int result_code_print = 121004;
	/**
	 * The value 12041 is one of the two gaps left in the 12xxx run declared above, the other being
	 * 12040.
	 */
	int result_code_order_delete = 12041;

	String rurl = "rurl";
	String staff_item = "staff_item";
	String drawable = "drawable";
	String isWatermaek = "isWatermaek";
	String title_index = "title_index";

	/**
	 * The size, length and count limits for files are separate keys, so each limit is passed and
	 * read on its own.
	 */
	String MAX_FILE_SIZE = "max_file_size";
	String MAX_FILE_LENGTH = "max_file_length";
	String MAX_FILE_NUM = "max_file_num";
	
	String FILE_LIST = "FileList";
	String ctt_id = "ctt_id";
	String cus_id = "cus_id";
	String ctt_item = "ctt_item";
	String TITLE_STRING = "title";
	String FOLDER_ID = "folder_id";
	String ROW_ID_STRING = "row_id";
	String fac_id = "fac_id";
	String house_id = "house_id";
	String dep_id = "dep_id";

	String plus = "plus";
	String gid = "gid";
	/**
	 * Same value as REGISTER_PHONE; see the register group above.
	 */
	String phone = "phone";
	String FIELD_ID = "field_id";
	/**
	 * These two values are camel-cased ("PartsAItem", "PartsPItem"), unlike the snake-case
	 * fac_p_item beside them.
	 */
	String parts_a_item = "PartsAItem";
	String parts_p_item = "PartsPItem";
	String fac_p_item = "fac_p_item";
	String time = "time";
	String folder_item = "folder_item";
	String paths = "paths";
	String type = "type";
	String template = "template";
	String template_title = "template_title";
	String module = "module";
	String addr = "addr";
	String sort = "sort";
	String service_type = "service_type";
	String isSelect = "isSelect";
	String is_today = "is_today";
	String width = "width";
	String height = "height";
	/**
	 * Latitude and longitude are separate keys, so a location is passed as two entries.
	 */
	String latitude = "latitude";
	String longitude = "longitude";
	String proce_str = "proce_str";
	String etime = "etime";
	String record_data = "record_data";
	String is_title = "is_title";
	String JOIN_ID = "join_id";
	String TEMPLATE_ID = "template_id";
	/**
	 * Same value as REGISTER_CODE, so both fields name one key.
	 */
	String code = "code";
	String gname = "gname";
	String parent_id = "parent_id";
	String isMine = "isMine";
	String name = "name";
	String code_name = "code_name";
	String settle_item = "settle_item";
	String stime = "stime";
	String remind_to = "remind_to";
	String date = "date";
	String is_edit = "is_edit";
	String next_handler_id = "next_handler_id";
	String is_login = "is_login";
	String is_eidt_user = "is_eidt_user";
	String settle_user_item = "settle_user_item";
	String curr_sort = "curr_sort";
	String cus_tag_data = "cus_tag_data";
	/**
	 * The last key. Any new key should get a value not already used above, since duplicate values
	 * name the same entry.
	 */
	String service_item = "service_item";

}
