/*
 * Adds a second template, sorted 0 and belonging to department 3, to the server data. It then
 * opens the existing template's group from the dashboard and checks the per-handler task counts in
 * its report. Finally it steps the date back one day and checks the new date label.
 */
package com.lanvelin.order.record.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.lanvelin.order.record.TodayOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J-REPORT-TEMPLATE: a template group of 报表 opens its report: today's orders of the template per handler (255),
 * also when a template of another department sorts first; the date arrow moves the range.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTempTest {

	@Test
	public void countsTemplateOrdersPerHandler() throws Exception {
		Activity record = TodayOrders.openRecord(tables -> tables.getJSONArray("order_templates").put(new JSONObject(
				"{tid: 3, tname: '安装工单', status: 1, utime: 1700000000, sort: 0, url: '', csign_flag: 0, statusJson: '[]',"
				+ " fields_info_list: [], proce_info_list: [], belong_depart_list: [{depid: 3}]}")));
		((View) TodayOrders.seek(record, "维修工单（任务：3）").getParent()).findViewById(R.id.group_layout).performClick();
		Activity temp = Screens.next(5000);
		// A handler row appearing is taken as the sign that the report has loaded.
		Screens.waitFor(() -> TodayOrders.seek(temp, "张三（任务：1）") != null, 10000);
		Screens.show(temp);
		// orders-today.json: of the finished orders 张三 handled 9001, 李四 9002 (9003 is still open)
		assertNotNull(TodayOrders.seek(temp, "张三（任务：1）"));
		assertNotNull(TodayOrders.seek(temp, "李四（任务：1）"));
		// last_image moves the range back one day; the label must then read 昨日 with yesterday's
		// date as yyyy.MM.dd.
		Screens.click(temp, R.id.last_image);
		Calendar day = Calendar.getInstance();
		// Calendar.add rolls over month and year, so on the first of a month this gives the last
		// day of the previous month.
		day.add(Calendar.DATE, -1);
		assertEquals("昨日(" + new SimpleDateFormat("yyyy.MM.dd").format(day.getTime()) + ")", TodayOrders.text(temp, R.id.date_text));
	}
}
