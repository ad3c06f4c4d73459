package com.lanvelin.order.record.temp;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.lanvelin.order.record.TodayOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-REPORT-TEMPLATE: a template group of 报表 opens its report: today's orders of the template per handler (255). */
@RunWith(RobolectricTestRunner.class)
public class RecordTempTest {

	@Test
	public void countsTemplateOrdersPerHandler() throws Exception {
		Activity record = TodayOrders.openRecord();
		((View) TodayOrders.seek(record, "维修工单（任务：3）").getParent()).findViewById(R.id.group_layout).performClick();
		Activity temp = Screens.next(5000);
		Screens.waitFor(() -> TodayOrders.seek(temp, "张三（任务：1）") != null, 10000);
		Screens.show(temp);
		// orders-today.json: of the finished orders 张三 handled 9001, 李四 9002 (9003 is still open)
		assertNotNull(TodayOrders.seek(temp, "张三（任务：1）"));
		assertNotNull(TodayOrders.seek(temp, "李四（任务：1）"));
	}
}
