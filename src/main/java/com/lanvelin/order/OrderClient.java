/*
 * Defines the numeric field-type codes for order forms and checks whether an order has filled in
 * every required field of a template. The two-argument isNeed walks the template's field ids in
 * order. It pairs each FieldItem with the order's OrderFieldItem for the same id, and for fields
 * marked is_need == 1 it calls the three-argument isNeed, stopping at the first failure. That
 * check switches on the field type. Most types require a non-empty fvalue; the customer, contact,
 * phone, area, address and factory types read the order's own properties; the product and fee
 * types require a non-empty list.
 */
package com.lanvelin.order;

import android.text.TextUtils;

import com.lanvelin.product.ProductSData;

public class OrderClient {

	//文本输入框
	public static final int text_type = 1;
	//文本输入框(多行)
	public static final int text_area_type = 2;
	//数字输入框
	public static final int number_type = 3;
	//金额输入框
	public static final int money_type = 4;
	//图片上传
	public static final int image_type = 5;
	//文件上传
	public static final int file_type = 6;
	//单选框
	public static final int radio_type = 7;
	//多选类型
	public static final int multi_type = 8;
	//时间类型
	public static final int time_type = 9;
	//日期类型
	public static final int date_type = 10;
	//缺口单位
	public static final int notching_type = 11;
	//关联客户
	public static final int cus_type = 12;
	//关联联系人
	public static final int ctt_type = 13;
	//手机号码
	public static final int phone_type = 14;
	//片区
	public static final int areas_type = 15;
	//地址
	public static final int addr_type = 16;
	//工厂
	public static final int fac_type = 17;
	//开始时间
	public static final int stime_type = 18;
	//保修状态
	public static final int warranty_status_type = 19;
	//相关费用
	public static final int parts_type = 20;
	//是否结算
	public static final int balance_type = 21;
	//标题
	public static final int title_type = 22;
	//相关费用说明
	public static final int detail_type = 23;
	//预约相关信息
	public static final int record_type = 24;
	//预约时间
	public static final int bdid_type = 25;
	//区域编码
	public static final int code_type = 26;
	//选择产品型号
	public static final int product_type = 27;
	//关联产品
	public static final int new_fac_type = 28;
	//费用项目
	public static final int new_balance_type = 29;
	//空白项目
	public static final int blank_type = 5;
	//用户输入的结束时间
	public static final int end_type = 3;
	
	/**
	 * Returns true when the template has no fields or every required field passes, and false as
	 * soon as one does not.
	 */
	public static boolean isNeed(TempItem item,OrderItem mOrder){
		
		FieldData mFieldData = item.getFieldData();
		
		for (int i = 0; i < mFieldData.getFeekFieldListSize(); i++) {
			
			int row_id = mFieldData.getFeekFieldListItem(i);
			FieldItem mFieldItem = mFieldData.getFieldMap(row_id);
			
			OrderFieldItem mItem = mOrder.getFieldMap(row_id);
			
			// Fields with any other is_need value are skipped, whatever their content.
			if (mFieldItem.getIs_need() == 1) {
				
				if (!isNeed(mFieldItem, mItem, mOrder)) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	protected static boolean isNeed(FieldItem mFieldItem,OrderFieldItem mItem,OrderItem mOrder){
		
		switch (mFieldItem.getFtype()) {
		case text_type:	
			
			if (TextUtils.isEmpty(mItem.getFvalue())) {
				return false;
			}
			
			break;
		case text_area_type:
			
			if (TextUtils.isEmpty(mItem.getFvalue())) {
				return false;
			}
			
			break;
		case number_type:
			
			if (TextUtils.isEmpty(mItem.getFvalue())) {
				return false;
			}
			
			break;
		case money_type:
			
			if (TextUtils.isEmpty(mItem.getFvalue())) {
				return false;
			}
			
			break;
		case radio_type:
			
			if (TextUtils.isEmpty(mItem.getFvalue())) {
				return false;
			}
			
			break;
		case multi_type:
			
			if (TextUtils.isEmpty(mItem.getFvalue())) {
				return false;
			}
			
			break;
		case time_type:
			
			if (TextUtils.isEmpty(mItem.getFvalue())) {
				return false;
			}
			
			break;
		case date_type:
			
			if (TextUtils.isEmpty(mItem.getFvalue())) {
				return false;
			}
			
			break;
		case notching_type:
			
			if (TextUtils.isEmpty(mItem.getFvalue())) {
				return false;
			}
			
			break;
		case product_type:
			
			// Returns directly instead of breaking: true only when at least one product is
			// present.
			ProductSData mProduct = mItem.getProduct();
			if (mProduct.getProductListSize() > 0) {
				return true;
			}
			
			return false;
		case new_fac_type:
			
			if (TextUtils.isEmpty(mItem.getFvalue())) {
				return false;
			}
			
			break;
		case image_type:
			
			// Image and file fields call onShowImageList or onShowFileList on the field item
			// before the emptiness test, so that call runs even when the result is false.
			mItem.onShowImageList("https://files.example/");
			
			if (TextUtils.isEmpty(mItem.getFvalue())) {
				return false;
			}
			
			break;
		case file_type:
			
			mItem.onShowFileList("https://files.example/");
			
			if (TextUtils.isEmpty(mItem.getFvalue())) {
				return false;
			}
			
			break;
		case cus_type:
			
			// From here the checks read the order itself, so the field entry's fvalue is ignored
			// for these types.
			if (TextUtils.isEmpty(mOrder.getCusname())) {
				return false;
			}
			
			break;
		case ctt_type:
			
			if (TextUtils.isEmpty(mOrder.getCtt_name())) {
				return false;
			}
			
			break;
		case phone_type:
			
			if (TextUtils.isEmpty(mOrder.getPhone())) {
				return false;
			}
			
			break;
		case areas_type:
			
			if (TextUtils.isEmpty(mOrder.getAreas())) {
				return false;
			}
			
			break;
		case addr_type:
			
			if (TextUtils.isEmpty(mOrder.getAddr())) {
				return false;
			}
			
			break;
		case fac_type:
			
			if (TextUtils.isEmpty(mOrder.getFscserial())) {
				return false;
			}
			
			break;
		case warranty_status_type:
			
			if (TextUtils.isEmpty(mItem.getFvalue())) {
				return false;
			}
			
			break;
		case parts_type:
			
			if (TextUtils.isEmpty(mItem.getFvalue())) {
				return false;
			}
			
			break;
		case balance_type:
			
			if (TextUtils.isEmpty(mItem.getFvalue())) {
				return false;
			}
			
			break;
		case detail_type:
			
			if (TextUtils.isEmpty(mItem.getFvalue())) {
				return false;
			}
			
			break;
		case new_balance_type:
			
			// Passes only when the order has at least one fee entry.
			if (mOrder.getFeeListSize() > 0) {
				return true;
			}
			
			return false;
		}
		
		// Types without a case, such as 18 or 22, count as filled.
		return true;
	}
}
