/*
 * Builds a printed receipt for one order and sends it to a Bluetooth printer through PrintUtils,
 * which collects content until its onPrint call at the end. onPrint lays out the sections in a
 * fixed order: team and template titles, the basic info fields, the template's value fields, the
 * responsible people, the printer name and time, then a QR code of the order's link. The TempItem
 * template decides which fields appear and in what order, and the OrderItem supplies the values,
 * looked up by field type or field id. A boolean isLine is passed through the value methods to
 * track whether a split line was the last thing printed. Table sections are built as TableData
 * whose header keys must match the keys of every row map.
 */
package com.lanvelin.order.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvelin.order.DetailItem;
import com.lanvelin.order.FeeItem;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.ProceItem;
import com.lanvelin.order.ProceUserItem;
import com.lanvelin.order.TempItem;
import com.lanvelin.order.info.BalanceItem;
import com.lanvelin.product.ProductSItem;
import com.obdevan.fac.FacItem;
import com.obdevan.parts.PartsSItem;
import com.zj.btsdk.BluetoothService;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.talbenor.logic.EncodingUtils;
import org.talbenor.logic.TextLogic;

/**
 * One shared instance, created on the first getInstance call and returned by every later call.
 */
public class BluePrint {
	private static BluePrint print = null;
	
	private TeamApplication mApp;
	private DateLogic mDateLogic;
	private TextLogic mText;

	/**
	 * Groups thousands and keeps at most two decimals, e.g. 1234.5 prints as "1,234.5" and
	 * 1234.567 as "1,234.57"; it is only used for money-type (4) field values.
	 */
	private final Format mFormat = new DecimalFormat("#,##0.##");
	
	private BluePrint(Context mContext) {
		super();
		// Only the application context is kept, so the Context passed in is not held; the cast
		// throws ClassCastException if the application is not a TeamApplication.
		this.mApp = (TeamApplication) mContext.getApplicationContext();
		this.mDateLogic = DateLogic.getInstance();
		
		this.mText = TextLogic.getInstance();
	}
	
	/**
	 * Only the Context from the first call is used; contexts passed later are ignored because the
	 * instance already exists.
	 */
	public static BluePrint getInstance(Context mContext) {
		if ( print == null ) {
			print = new BluePrint(mContext);
		}
		return print;
	}
	
	//开始打印
	public void onPrint(BluetoothService btService, TempItem mItem, OrderItem item, Bitmap mBitmap) {
		// A fresh PrintUtils per job wraps the service; every add call below only queues content
		// until utils.onPrint at the end.
		PrintUtils utils = new PrintUtils(btService);

		//打印标题
		utils.addSeparate(1);
		// Team name and template name are both printed as titles, with the boolean argument
		// differing between them, each followed by one separator feed.
		utils.addTitle(mApp.getTeamInfo().getTname(), true);
		utils.addSeparate(1);
		utils.addTitle(mItem.getTname(), false);
		utils.addSeparate(1);
		
		// Closes the header; the basic info lines below follow this split line, and the split line
		// at 88 closes them.
		utils.addSplitLine();
		
		//时间项
		onPrintStime(utils, mItem, item);
		//完成时间
		onPrintComplete(utils, item);
		//单据号
		utils.addLineText("单据号:" + item.getSerial_no());
		//客户名称
		onPrintCus(utils, mItem, item);
		//联系人
		onPrintCtt(utils, mItem, item);
		//联系方式
		onPrintPhone(utils, mItem, item);
		//所在区域
		onPrintAreas(utils, mItem, item);
		//详细地址
		onPrintAddr(utils, mItem, item);
		
		// Because this split line was just printed, onPrintValue can start with isLine true when
		// the template has no title field.
		utils.addSplitLine();
		
		//其他项
		onPrintValue(utils, mItem, item, mBitmap);
		//负责人
		onPrintPerson(utils, mItem, item);
		//打印人
		utils.addLineText("打印人:" + mApp.getUserInfo().getUname());
		//打印时间
		utils.addLineText("打印时间:" + mDateLogic.getDate(1000L * mApp.getSystermTime(), "yyyy-MM-dd HH:mm"));
		//二维码链接
        Bitmap bitmap = EncodingUtils.createQRCode(item.getRurl(), 240, 240, null);
        if ( bitmap != null ) utils.addImage(bitmap);

		// Three separator feeds after the last content, then the queued job is sent in one call.
		utils.addSeparate(3);
		utils.onPrint();
    	
	}
	//负责人
	protected void onPrintPerson(PrintUtils printUtil, TempItem mItem, OrderItem item) {
		String person = "";
		
		for ( int i = 0; i < item.getProceListSize(); i++ ) {
			ProceItem proceMap = item.getProceMap(item.getProceListItem(i));
			if ( proceMap.getNode_type() == 2 ) {
				//显示
				for ( int j = 0; j < proceMap.getUserListSize(); j++ ) {
					ProceUserItem userMap = proceMap.getUserMap(proceMap.getUserListItem(j));
					
					// The comma is chosen by whether the text so far is empty, so if the first
					// name is empty the next name is appended without a leading comma.
					if ( TextUtils.isEmpty(person) ) {
						person = userMap.getUname();
					} else {
						person = person + "," + userMap.getUname();
					}
					
				}
			}
		}
		printUtil.addLineText("负责人:" + person);
	}
	//时间项
	protected void onPrintStime(PrintUtils printUtil, TempItem mItem, OrderItem item) {
		// Scans the template's info fields for the first of type 18 and prints its label with the
		// order's stime; if no such field exists, no time line is printed.
		for ( int i = 0; i < mItem.getFieldData().getInfoFieldListSize(); i++ ) {
			int key = mItem.getFieldData().getInfoFieldListItem(i);
			FieldItem mFItem = mItem.getFieldData().getFieldMap(key);
			if ( mFItem.getFtype() == 18 ) {
				//打印

				//判断时间显示
    			String dateStr = mDateLogic.getDateOrder(item.getStime() * 1000L);
					
    			printUtil.addLineText(mFItem.getFname() + "：" + dateStr);

				break;
			}
		}
	}
	//完成时间
	private void onPrintComplete(PrintUtils printUtil, OrderItem item) {
		// A finish time of zero or below prints "--"; otherwise seconds are scaled to milliseconds
		// and printed as year-month-day hour:minute.
		printUtil.addLineText("完成时间：" + (item.getFtime() > 0 ? mDateLogic.getDate(item.getFtime() * 1000L, "yyyy-MM-dd HH:mm") : "--"));
	}
	//客户名称
	protected void onPrintCus(PrintUtils printUtil, TempItem mItem, OrderItem item) {
		// Prints the customer name under the label of the first type-12 info field; unlike the
		// neighbouring fields the name is not trimmed, so a name of spaces prints as is.
		for ( int i = 0; i < mItem.getFieldData().getInfoFieldListSize(); i++ ) {
			int key = mItem.getFieldData().getInfoFieldListItem(i);
			FieldItem mFItem = mItem.getFieldData().getFieldMap(key);
			if ( mFItem.getFtype() == 12 ) {
				//打印
				String result = !TextUtils.isEmpty(item.getCusname()) ? item.getCusname() : "--";

    			printUtil.addLineText(mFItem.getFname() + "：" + result);
				
				break;
			}
		}
	}
	//联系人
	protected void onPrintCtt(PrintUtils printUtil, TempItem mItem, OrderItem item) {
		for ( int i = 0; i < mItem.getFieldData().getInfoFieldListSize(); i++ ) {
			int key = mItem.getFieldData().getInfoFieldListItem(i);
			FieldItem mFItem = mItem.getFieldData().getFieldMap(key);
			if ( mFItem.getFtype() == 13 ) {
				//打印
				String result = !TextUtils.isEmpty(item.getCtt_name().trim()) ? item.getCtt_name().trim() : "--";

    			printUtil.addLineText(mFItem.getFname() + "：" + result);
				
				break;
			}
		}
	}
	//联系方式
	protected void onPrintPhone(PrintUtils printUtil, TempItem mItem, OrderItem item) {
		for ( int i = 0; i < mItem.getFieldData().getInfoFieldListSize(); i++ ) {
			int key = mItem.getFieldData().getInfoFieldListItem(i);
			FieldItem mFItem = mItem.getFieldData().getFieldMap(key);
			// Same first-match pattern as above for field type 14, the phone value.
			if ( mFItem.getFtype() == 14 ) {
				//打印
				String result = !TextUtils.isEmpty(item.getPhone().trim()) ? item.getPhone().trim() : "--";

    			printUtil.addLineText(mFItem.getFname() + "：" + result);
				
				break;
			}
		}
	}
	//所在区域
	protected void onPrintAreas(PrintUtils printUtil, TempItem mItem, OrderItem item) {
		for ( int i = 0; i < mItem.getFieldData().getInfoFieldListSize(); i++ ) {
			int key = mItem.getFieldData().getInfoFieldListItem(i);
			FieldItem mFItem = mItem.getFieldData().getFieldMap(key);
			// Same first-match pattern for field type 15, the area value.
			if ( mFItem.getFtype() == 15 ) {
				//打印
				String result =  !TextUtils.isEmpty(item.getAreas().trim()) ? item.getAreas().trim() : "--";
				
				printUtil.addLineText(mFItem.getFname() + "：" + result);
				
				break;
			}
		}
	}
	//详细地址
	protected void onPrintAddr(PrintUtils printUtil, TempItem mItem, OrderItem item) {
		for ( int i = 0; i < mItem.getFieldData().getInfoFieldListSize(); i++ ) {
			int key = mItem.getFieldData().getInfoFieldListItem(i);
			FieldItem mFItem = mItem.getFieldData().getFieldMap(key);
			// Same first-match pattern for field type 16, the address value.
			if ( mFItem.getFtype() == 16 ) {
				//打印
				String result =  !TextUtils.isEmpty(item.getAddr().trim()) ? item.getAddr().trim() : "--";
								
				printUtil.addLineText(mFItem.getFname() + "：" + result);
				
				break;
			}
		}
	}
	//模板标题
	protected boolean onPrintTitle(PrintUtils printUtil, TempItem mItem, OrderItem item) {
		// Prints the order title under the first type-22 field and returns false; returns true
		// when no such field exists, and the result seeds isLine, which is true when nothing has
		// been printed since the last split line.
		for ( int i = 0; i < mItem.getFieldData().getInfoFieldListSize(); i++ ) {
			int key = mItem.getFieldData().getInfoFieldListItem(i);
			FieldItem mFItem = mItem.getFieldData().getFieldMap(key);
			if ( mFItem.getFtype() == 22 ) {
				//打印
				String result = !TextUtils.isEmpty(item.getTitle().trim()) ? item.getTitle().trim() : "--";

    			printUtil.addLineText(mFItem.getFname() + "：" + result);
				
				return false;
			}
		}
		return true;
	}
	//其他项
	protected void onPrintValue(PrintUtils printUtil, TempItem mItem, OrderItem item, Bitmap mBitmap) {
		// isLine starts true when no title was printed, because the split line at 88 is the last
		// output.
		boolean isLine = onPrintTitle(printUtil, mItem, item);
		for ( int i = 0; i < mItem.getFieldData().getInfoFieldListSize(); i++ ) {
			int key = mItem.getFieldData().getInfoFieldListItem(i);
			// Each info field is rendered by its type, and the returned isLine is fed into the
			// next call so tables know whether to open with a split line.
			isLine = onPrintValue(printUtil, mItem.getFieldData().getFieldMap(key), item, key, isLine);
		}
		// If any text line follows the last split line, one is added here, so the info group and
		// the Feek group are always separated by exactly one line.
		if ( !isLine ) {
			printUtil.addSplitLine();
			isLine = true;
		}
		// The Feek field list is rendered the same way, after the info fields.
		for ( int i = 0; i < mItem.getFieldData().getFeekFieldListSize(); i++ ) {
			int key = mItem.getFieldData().getFeekFieldListItem(i);
			isLine = onPrintValue(printUtil, mItem.getFieldData().getFieldMap(key), item, key, isLine);
		}
		//打印签字
		if ( mItem.getCsign_flag() == 1 ) {
			printUtil.addLineText("客户签字：");

			if ( mBitmap != null ) {
				printUtil.addImage(mBitmap);
			}
		}
		if ( !isLine ) printUtil.addSplitLine();
	}
	//其他项
	protected boolean onPrintValue(PrintUtils printUtil, FieldItem mFItem, OrderItem item, int fid, boolean isLine) {
		// The field value comes from the order by field id; the text, money, radio and media cases
		// read it, while cases 17 and 29 read the order itself.
		OrderFieldItem fieldMap = item.getFieldMap(fid);

		switch (mFItem.getFtype()) {
			case 1://单行文本
			case 2://多行文本
			case 3://数字
			case 7:
			case 8://日期
			case 9://定位
			case 10://链接
			case 19://手机
			case 25://手机号加密
				//打印
				String result2 = !TextUtils.isEmpty(fieldMap.getFvalue().trim()) ? fieldMap.getFvalue().trim() : "--";

				printUtil.addLineText(mFItem.getFname() + "：" + result2);

				isLine = false;
				break;
			case 4://金额
				//打印
				String resultCount = "--";

				// A numeric value is reformatted, e.g. "1234.5" prints "1,234.5"; text that fails
				// to parse, such as "abc", is caught and printed trimmed as it stands.
				if ( !TextUtils.isEmpty(fieldMap.getFvalue().trim()) ) {
					try {
						double parseDouble = Double.valueOf(fieldMap.getFvalue().trim());
						resultCount = mFormat.format(parseDouble);
					} catch (NumberFormatException e) {
						resultCount = fieldMap.getFvalue().trim();
					}
				}

    			printUtil.addLineText(mFItem.getFname() + "：" + resultCount);

				isLine = false;
    			break;
			case 11://单选
				//打印
				fieldMap.onUnPackageRadios(mText);
				
				String result = !TextUtils.isEmpty(fieldMap.getTitle().trim()) ? fieldMap.getTitle().trim() : "--";
				
    			printUtil.addLineText(mFItem.getFname() + "：" + result);
    			
    			isLine = false;
				break;
			case 17:
				//打印
				String fscserial = !TextUtils.isEmpty(item.getFscserial().trim()) ? item.getFscserial().trim() : "--";
				
    			printUtil.addLineText(mFItem.getFname() + "：" + fscserial);
    			
    			isLine = false;
				break;
			case 5://图片
			case 6://音频
			case 24://视频
				// For picture, audio and video fields the value itself is never printed, only a
				// fixed text when one is present or "--" when blank.
				String value = !TextUtils.isEmpty(fieldMap.getFvalue().trim()) ? "扫码查看" : "--";

				printUtil.addLineText(mFItem.getFname() + "：" + value);

				isLine = false;
				break;
			case 20://配件
				// The parts data is unpacked from the field before its size is checked; an empty
				// selection prints nothing.
				fieldMap.onUnPackageParts(mText);
				//是否显示明细
        		if ( fieldMap.getSelectItem().getPartsSListSize() > 0 ) {
	    			if ( !isLine ) printUtil.addSplitLine();
	    			//打印
	    			onPrintParts(printUtil, fieldMap);

	    			printUtil.addSplitLine();
	    			isLine = true;
        		}
				break;
			case 21:
				// Balance data is unpacked first; the table is printed only when at least one
				// balance entry exists.
				fieldMap.onUnPackageBalance(mText);
				//是否显示明细
        		if ( fieldMap.getBalanceListSize() > 0 ) {
	    			if ( !isLine ) printUtil.addSplitLine();
	    			//打印
	    			onPrintBalance(printUtil, fieldMap);

	    			printUtil.addSplitLine();
	    			isLine = true;
        		}
				break;
			case 23:
				fieldMap.onUnPackageDetail(mText);
				//是否显示明细
        		if ( fieldMap.getDetailListSize() > 0 ) {
	    			if ( !isLine ) printUtil.addSplitLine();
	    			//打印
	    			onPrintDetail(printUtil, fieldMap);

	    			printUtil.addSplitLine();
	    			isLine = true;
        		}
				break;
			case 27:
				// Product data is unpacked first; mFItem is passed on so onPrintProduct can apply
				// show_money.
				fieldMap.onUnPackageProduct(mText);
				//是否显示明细
        		if ( fieldMap.getProduct().getProductListSize() > 0 ) {
	    			if ( !isLine ) printUtil.addSplitLine();
	    			//打印
	    			onPrintProduct(printUtil, mFItem, fieldMap);

	    			printUtil.addSplitLine();
	    			isLine = true;
	    		}
				break;
			case 28://设备
				// Device data is unpacked first; the fac list size decides whether the device
				// table is printed.
				fieldMap.onUnPackageNewFac(mText);
				//是否显示明细
				if (fieldMap.getFacList().size() > 0) {
					if ( !isLine ) printUtil.addSplitLine();
					//打印
					onPrintNewFac(printUtil, fieldMap);

	    			printUtil.addSplitLine();
	    			isLine = true;
				}
				break;
			case 29://费用收款
				// The fee table is driven by the order's fee list, not by this field's value; the
				// field only supplies its label.
				if (item.getFeeListSize() > 0) {
					if (!isLine) printUtil.addSplitLine();
					//打印
					onPrintNewBalance(printUtil, mFItem, item);

					printUtil.addSplitLine();
					isLine = true;
				}
				break;
			default:
				break;
		}
		return isLine;
	}
	//费用明细
    private void onPrintDetail(PrintUtils printUtil, OrderFieldItem mField) {
		// Three equal-width columns; each header key is also the key used in the row maps, so
		// changing one without the other leaves that column empty.
		TableData mTable = new TableData();
		
		//设置表头
		List<TableData.HeaderLable> headers = new ArrayList<TableData.HeaderLable>();
		
		TableData.HeaderLable detailName = new TableData.HeaderLable();
		detailName.setName("产品明细");
		detailName.setKey("产品明细");
		detailName.setWidth(1);
		headers.add(detailName);
		TableData.HeaderLable detailPrice = new TableData.HeaderLable();
		detailPrice.setName("单价*数量");
		detailPrice.setKey("单价*数量");
		detailPrice.setWidth(1);
		headers.add(detailPrice);
		TableData.HeaderLable detailMoney = new TableData.HeaderLable();
		detailMoney.setName("金额");
		detailMoney.setKey("金额");
		detailMoney.setWidth(1);
		headers.add(detailMoney);
		mTable.setHeaders(headers);
		
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		
		double totalMoney = 0.0D;
		for ( int i = 0; i < mField.getDetailListSize(); i++ ) {
			DetailItem mDItem = mField.getDetailListItem(i);
			Map<String, String> data = new HashMap<String, String>();
			data.put("产品明细", mDItem.getName());
			// Price is formatted as money and the quantity as a number, joined by "*".
			data.put("单价*数量", mText.getFormatMoney(mDItem.getPrice()) + "*" + mText.getFormatNumber(mDItem.getNumber()));
			// Row amount is price times number, e.g. 12.5 * 2 = 25, printed with a yuan sign and
			// added to the footer total.
			double total = mDItem.getPrice() * mDItem.getNumber();
			data.put("金额", "￥" + mText.getFormatMoney(total));
			dataList.add(data);
			totalMoney = totalMoney + total;
		}
		//设置数据
		mTable.setDataList(dataList);
		// The footer row carries the sum of all row amounts.
		mTable.setAll_name("合计金额");
		mTable.setAll_value("￥" + mText.getFormatMoney(totalMoney));

		printUtil.addTableData(mTable);
	}
    //费用结算
	private void onPrintBalance(PrintUtils printUtil, OrderFieldItem mField) {
		TableData mTable = new TableData();

		//设置表头
		List<TableData.HeaderLable> headers = new ArrayList<TableData.HeaderLable>();
		
		TableData.HeaderLable detailName = new TableData.HeaderLable();
		detailName.setName("费用结算");
		detailName.setKey("费用结算");
		// Both columns get width 10, so they share the line equally, as width 1 does in the other
		// tables.
		detailName.setWidth(10);
		headers.add(detailName);
		TableData.HeaderLable detailPrice = new TableData.HeaderLable();
		detailPrice.setName("金额");
		detailPrice.setKey("金额");
		detailPrice.setWidth(10);
		headers.add(detailPrice);
		mTable.setHeaders(headers);
		
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		
		// One row per balance entry, its key as the label and its value as money.
		for ( int i = 0; i < mField.getBalanceListSize(); i++ ) {
			BalanceItem mDItem = mField.getBalanceListItem(i);
			Map<String, String> data = new HashMap<String, String>();
			data.put("费用结算", mDItem.getKey());
			data.put("金额", "￥" + mText.getFormatMoney(mDItem.getValue()));
			dataList.add(data);
		}
		//应收金额
		Map<String, String> mData = new HashMap<String, String>();
		mData.put("费用结算", "应收金额");
		mData.put("金额", "￥" + mText.getFormatMoney(mField.getDue_money()));
		dataList.add(mData);
		//实收金额
		Map<String, String> rData = new HashMap<String, String>();
		rData.put("费用结算", "实收金额");
		rData.put("金额", "￥" + mText.getFormatMoney(mField.getReal_money()));
		dataList.add(rData);
		//设置数据
		mTable.setDataList(dataList);

		printUtil.addTableData(mTable);
	}
    //配件明细
	private void onPrintParts(PrintUtils printUtil, OrderFieldItem mField) {
		TableData mTable = new TableData();

		//设置表头
		List<TableData.HeaderLable> headers = new ArrayList<TableData.HeaderLable>();
		
		TableData.HeaderLable detailName = new TableData.HeaderLable();
		detailName.setName("配件清单");
		detailName.setKey("配件清单");
		detailName.setWidth(1);
		headers.add(detailName);
		TableData.HeaderLable detailPrice = new TableData.HeaderLable();
		detailPrice.setName("单价*数量");
		detailPrice.setKey("单价*数量");
		detailPrice.setWidth(1);
		headers.add(detailPrice);
		TableData.HeaderLable detailMoney = new TableData.HeaderLable();
		detailMoney.setName("金额");
		detailMoney.setKey("金额");
		detailMoney.setWidth(1);
		headers.add(detailMoney);
		mTable.setHeaders(headers);
		
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		
		double totalMoney = 0.0D;
		// Parts are read through key indirection: the list gives a key, and the map gives the
		// selected part with its count.
		for ( int i = 0; i < mField.getSelectItem().getPartsSListSize(); i++ ) {
			int key = mField.getSelectItem().getPartsSListItem(i);
			PartsSItem mDItem = mField.getSelectItem().getPartsSMap(key);
			Map<String, String> data = new HashMap<String, String>();
			data.put("配件清单", mDItem.getPartsItem().getName());
			// mcount is appended as it stands, not passed through getFormatNumber as quantities
			// are in the detail table.
			data.put("单价*数量", mText.getFormatMoney(mDItem.getPartsItem().getPrice()) + "*" + mDItem.getMcount());
			// Row amount is count times unit price, e.g. 3 * 8.0 = 24.0, summed into the footer.
			double total = mDItem.getMcount() * mDItem.getPartsItem().getPrice();
			data.put("金额", "￥" + mText.getFormatMoney(total));
			dataList.add(data);
			totalMoney = totalMoney + total;
		}
		//设置数据
		mTable.setDataList(dataList);
		mTable.setAll_name("金额合计");
		mTable.setAll_value("￥" + mText.getFormatMoney(totalMoney));

		printUtil.addTableData(mTable);
	}
	//商品明细
    private void onPrintProduct(PrintUtils printUtil, FieldItem mFItem, OrderFieldItem mField) {
		TableData mTable = new TableData();

		//设置表头
		List<TableData.HeaderLable> headers = new ArrayList<TableData.HeaderLable>();
		
		TableData.HeaderLable detailName = new TableData.HeaderLable();
		detailName.setName("产品明细");
		detailName.setKey("产品明细");
		detailName.setWidth(1);
		headers.add(detailName);
		TableData.HeaderLable detailNumber = new TableData.HeaderLable();
		detailNumber.setName("数量");
		detailNumber.setKey("数量");
		detailNumber.setWidth(1);
		headers.add(detailNumber);
		TableData.HeaderLable detailPrice = new TableData.HeaderLable();
		// When show_money is 0 the money column keeps its key but gets a blank header.
		if (mFItem.getShow_money() == 0) {
			detailPrice.setName("");
		} else {
			detailPrice.setName("金额");
		}
		detailPrice.setKey("金额");
		detailPrice.setWidth(1);
		headers.add(detailPrice);
		mTable.setHeaders(headers);
		
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		
		for (int i = 0; i < mField.getProduct().getProductListSize(); i++) {
			int key = mField.getProduct().getProductList(i);
			ProductSItem mDItem = mField.getProduct().getProductsMap(key);
			
			Map<String, String> data = new HashMap<String, String>();
			data.put("产品明细", mDItem.getProductItem().getName());
			data.put("数量", "*" + mText.getFormatNumber(mDItem.getCount()));
			// With show_money 0 every money cell is blank; otherwise each product's own total is
			// printed, not recomputed from price and count.
			if (mFItem.getShow_money() == 0) {
				data.put("金额", "");
			} else {
				data.put("金额", "￥" + mText.getFormatMoney(mDItem.getTotal()));
			}
			dataList.add(data);
		}
		//设置数据
		mTable.setDataList(dataList);
		// The footer uses the product group's total_price and is set only when money is shown.
		if (mFItem.getShow_money() != 0) {
			mTable.setAll_name("金额合计");
			mTable.setAll_value("￥" + mText.getFormatMoney(mField.getProduct().getTotal_price()));
		}
		printUtil.addTableData(mTable);
	}
    //设备项
	private void onPrintNewFac(PrintUtils printUtil, OrderFieldItem mField) {
		TableData mTable = new TableData();

		//设置表头
		List<TableData.HeaderLable> headers = new ArrayList<TableData.HeaderLable>();
		
		TableData.HeaderLable detailName = new TableData.HeaderLable();
		detailName.setName("设备明细");
		detailName.setKey("设备明细");
		detailName.setWidth(1);
		headers.add(detailName);
		TableData.HeaderLable detailPrice = new TableData.HeaderLable();
		detailPrice.setName("编号");
		detailPrice.setKey("编号");
		detailPrice.setWidth(1);
		headers.add(detailPrice);
		TableData.HeaderLable detailMoney = new TableData.HeaderLable();
		detailMoney.setName("质保状态");
		detailMoney.setKey("质保状态");
		detailMoney.setWidth(1);
		headers.add(detailMoney);
		mTable.setHeaders(headers);
		
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		
		for ( int i = 0; i < mField.getFacList().size(); i++ ) {
			// Fac list entries are cast to FacItem, so each must be one.
			FacItem mDItem = (FacItem) mField.getFacList().get(i);
			Map<String, String> data = new HashMap<String, String>();
			data.put("设备明细", mDItem.getFname());
			data.put("编号", mDItem.getSerial());
			// State 0 and 1 each have their own warranty label; every other value, negatives
			// included, falls to the third label.
			if (mDItem.getState() == 0) {
				data.put("质保状态", "无质保");
			} else if (mDItem.getState() == 1) {
				data.put("质保状态", "保内");
			} else {
				data.put("质保状态", "保外");
			}
			dataList.add(data);
		}
		//设置数据
		mTable.setDataList(dataList);

		printUtil.addTableData(mTable);
	}
	//费用收款
	private void onPrintNewBalance(PrintUtils printUtil, FieldItem mFItem, OrderItem item) {
		//收退款
		TableData mTable = new TableData();

		//设置表头
		List<TableData.HeaderLable> headers = new ArrayList<TableData.HeaderLable>();

		TableData.HeaderLable detailName = new TableData.HeaderLable();
		// The first column header shows the field's own label, while its key stays fixed for the
		// row maps.
		detailName.setName(mFItem.getFname());
		detailName.setKey("费用收款");
		detailName.setWidth(1);
		headers.add(detailName);
		TableData.HeaderLable detailPrice = new TableData.HeaderLable();
		// The middle column has a blank header and blank cells on every row, and only spaces out
		// the amounts.
		detailPrice.setName("");
		detailPrice.setKey("编号");
		detailPrice.setWidth(1);
		headers.add(detailPrice);
		TableData.HeaderLable detailMoney = new TableData.HeaderLable();
		detailMoney.setName("金额");
		detailMoney.setKey("金额");
		detailMoney.setWidth(1);
		headers.add(detailMoney);
		mTable.setHeaders(headers);

		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

		for ( int i = 0; i < item.getFeeListSize(); i++ ) {
			FeeItem mDItem = item.getFeeMap(item.getFeeListItem(i));

			Map<String, String> data = new HashMap<String, String>();
			data.put("费用收款", mDItem.getName());
			data.put("编号", "");

			// Type-4 fees are printed with a leading minus, e.g. a value of 50 prints as "-"
			// followed by the formatted 50; all other types print unsigned.
			if ( mDItem.getType() == 4 ) {
				data.put("金额", "-" + mText.getFormatMoney(mDItem.getValue()));
			} else {
				data.put("金额", mText.getFormatMoney(mDItem.getValue()));
			}
			dataList.add(data);
		}
		//设置数据
		mTable.setDataList(dataList);

		printUtil.addTableData(mTable);

		printUtil.addSeparate(1);

		//应收金额
		TableData mTableDue = new TableData();

		//设置表头
		List<TableData.HeaderLable> headersDue = new ArrayList<TableData.HeaderLable>();

		// The due amount table has headers only and no data rows; its third header name holds the
		// formatted due money.
		TableData.HeaderLable detailNameDue = new TableData.HeaderLable();
		detailNameDue.setName("应收金额");
		detailNameDue.setKey("应收金额");
		detailNameDue.setWidth(1);
		headersDue.add(detailNameDue);
		TableData.HeaderLable detailPriceDue = new TableData.HeaderLable();
		detailPriceDue.setName("");
		detailPriceDue.setKey("编号");
		detailPriceDue.setWidth(1);
		headersDue.add(detailPriceDue);
		TableData.HeaderLable detailMoneyDue = new TableData.HeaderLable();
		detailMoneyDue.setName(mText.getFormatMoney(item.getDue_money()));
		detailMoneyDue.setKey("金额");
		detailMoneyDue.setWidth(1);
		headersDue.add(detailMoneyDue);
		mTableDue.setHeaders(headersDue);

		printUtil.addTableData(mTableDue);

		printUtil.addSeparate(1);

		//已收金额
		TableData mTableReal = new TableData();

		//设置表头
		List<TableData.HeaderLable> headersReal = new ArrayList<TableData.HeaderLable>();

		// The real amount table uses the same headers-only layout, with the formatted real money
		// as its third header name.
		TableData.HeaderLable RealName = new TableData.HeaderLable();
		RealName.setName("已收金额");
		RealName.setKey("已收金额");
		RealName.setWidth(1);
		headersReal.add(RealName);
		TableData.HeaderLable detailPriceReal = new TableData.HeaderLable();
		detailPriceReal.setName("");
		detailPriceReal.setKey("编号");
		detailPriceReal.setWidth(1);
		headersReal.add(detailPriceReal);
		TableData.HeaderLable detailMoneyReal = new TableData.HeaderLable();
		detailMoneyReal.setName(mText.getFormatMoney(item.getReal_money()));
		detailMoneyReal.setKey("金额");
		detailMoneyReal.setWidth(1);
		headersReal.add(detailMoneyReal);
		mTableReal.setHeaders(headersReal);

		printUtil.addTableData(mTableReal);

		printUtil.addSeparate(1);
	}
}
