package com.obdevan.cus.info;

import static com.obdevan.CrmScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.service.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** J-CUS-DETAIL: the customer card shows the owner (288), the related orders (248) and the contacts (278). */
@RunWith(RobolectricTestRunner.class)
public class CusInfoTest {

	@Test
	public void showsCustomerCard() throws Exception {
		Activity cus = tile(Screens.openMain("13800000001", "admin123"), "客户");
		assertTrue(Screens.waitFor(() -> rows(cus.getWindow().getDecorView(), null).contains("北京示例科技有限公司\n"), 10000));
		rows(cus.getWindow().getDecorView(), "北京示例科技有限公司");
		Activity info = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> "王强".equals(text(info, R.id.belong_text)), 10000));
		String order = orderTitle("cusid", 1);
		assertTrue(Screens.waitFor(() -> rows(info.getWindow().getDecorView(), null).contains(order + "\n"), 10000));
		Screens.click(info, R.id.ctt_text);
		assertTrue(Screens.waitFor(() -> rows(info.getWindow().getDecorView(), null).contains("陈经理\n"), 10000));
		Screens.click(info, R.id.fac_text);
		assertTrue(Screens.waitFor(() -> rows(info.getWindow().getDecorView(), null).contains("中央空调主机\n"), 10000));
	}

	/** The title of the first order in the stand-in's data whose key (cusid, conid) is id. */
	private static String orderTitle(String key, int id) throws Exception {
		JSONArray orders = new JSONObject(new String(Files.readAllBytes(Paths.get(StandInServer.DEFAULT_DATA_FILE)), StandardCharsets.UTF_8))
				.getJSONArray("teams").getJSONObject(0).getJSONObject("tables").getJSONArray("orders");
		for (int i = 0; ; i++) {
			if (orders.getJSONObject(i).getInt(key) == id) {
				return orders.getJSONObject(i).getString("title");
			}
		}
	}
}
