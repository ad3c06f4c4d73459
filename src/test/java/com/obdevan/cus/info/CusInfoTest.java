/*
 * Starts a StandInServer on an edited copy of its data, in which the 员工 role lacks right 7, then
 * checks the customer card twice. First the admin opens it through the customer list and checks
 * the owner, an order row that opens OrderInfoActivity, the contacts tab and the devices tab. Then
 * 张三 signs in after the admin signs out and opens the card directly by cid. orderTitle reads from
 * the unedited data file, which holds the same orders, because only a role's rights change.
 */
package com.obdevan.cus.info;

import static com.obdevan.CrmScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.lanvelin.order.info.OrderInfoActivity;
import com.obdevan.cus.CusItem;
import com.quadalix.Screens;
import com.quadalix.StartApp;
import com.quadalix.service.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandInServer;

/** J-CUS-DETAIL: the customer card shows the owner (288), the related orders (248) and the contacts (278). */
@RunWith(RobolectricTestRunner.class)
public class CusInfoTest {

	@Test
	public void showsCustomerCard() throws Exception {
		// In this test's stand-in 员工 lacks right 7 (customers), for the member's part at the end.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(StandInServer.DEFAULT_DATA_FILE)), StandardCharsets.UTF_8));
		// Replaces the whole rights array of the team's second role, so any right not in this
		// list, 7 among them, is gone for that role.
		data.getJSONArray("teams").getJSONObject(0).getJSONArray("roles").getJSONObject(1).put("rights", new JSONArray("[1, 3, 4, 14, 18]"));
		File f = File.createTempFile("standin-cus", ".json");
		Files.write(f.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// The server serves the edited temp file, not the default one, on port 37850.
		StandInServer.start(37850, f);
		Activity main = Screens.openMain("13800000001", "admin123");
		Activity cus = tile(main, "客户");
		assertTrue(Screens.waitFor(() -> rows(cus.getWindow().getDecorView(), null).contains("北京示例科技有限公司\n"), 10000));
		rows(cus.getWindow().getDecorView(), "北京示例科技有限公司");
		Activity info = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> "王强".equals(text(info, R.id.belong_text)), 10000));
		String order = orderTitle("cusid", 1);
		assertTrue(Screens.waitFor(() -> rows(info.getWindow().getDecorView(), null).contains(order + "\n"), 10000));
		rows(info.getWindow().getDecorView(), order);
		assertTrue(Screens.next(5000) instanceof OrderInfoActivity);
		Screens.click(info, R.id.ctt_text);
		assertTrue(Screens.waitFor(() -> rows(info.getWindow().getDecorView(), null).contains("陈经理\n"), 10000));
		Screens.click(info, R.id.fac_text);
		assertTrue(Screens.waitFor(() -> rows(info.getWindow().getDecorView(), null).contains("中央空调主机\n"), 10000));
		// 张三 (员工, without right 7) signs in; 详情 of the card shows the customer's group. Every entry to the card
		// asks for right 7, so the test opens it as an order's customer link does.
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.set_layout);
		Screens.click(Screens.next(5000), R.id.sign_out_text);
		// Confirms the sign-out. The screen that follows offers login_text, which leads to the
		// login form that StartApp fills.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		Screens.click(Screens.next(5000), R.id.login_text);
		StartApp.login(Screens.next(5000), "13800000002", "user123");
		CusItem item = new CusItem();
		item.setCid(1);
		// Only the cid is set in the item, so the owner shown after the wait must have been loaded
		// by the card itself.
		Activity card = Robolectric.buildActivity(CusInfoActivity.class, new Intent().putExtra("cus_item", item)).setup().get();
		assertTrue(Screens.waitFor(() -> "王强".equals(text(card, R.id.belong_text)), 10000));
		Screens.click(card, R.id.info_layout);
		Activity detail = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> rows(detail.getWindow().getDecorView(), null).contains("默认分组\n"), 10000));
	}

	/** The title of the first order in the stand-in's data whose key (cusid, conid) is id. */
	private static String orderTitle(String key, int id) throws Exception {
		JSONArray orders = new JSONObject(new String(Files.readAllBytes(Paths.get(StandInServer.DEFAULT_DATA_FILE)), StandardCharsets.UTF_8))
				.getJSONArray("teams").getJSONObject(0).getJSONObject("tables").getJSONArray("orders");
		// There is no bound on i: when no order has this key and id, getJSONObject throws a
		// JSONException once i passes the array's end.
		for (int i = 0; ; i++) {
			if (orders.getJSONObject(i).getInt(key) == id) {
				return orders.getJSONObject(i).getString("title");
			}
		}
	}
}
