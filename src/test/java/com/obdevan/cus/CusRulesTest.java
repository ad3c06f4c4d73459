/*
 * Feeds one customer-list packet straight into CusPackage, reads the stored rows back through the
 * SQLite helper, and checks the decoded names, the pinyin initials and the order CusComparator
 * gives group 9. Nothing goes over the network; the application object supplies the team and user
 * that the rows are stored and queried under.
 */
package com.obdevan.cus;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talbenor.data.TeamApplication;

/** Customer list sync: entries missing a key dropped, names decoded, pinyin initials and the list order. */
@RunWith(RobolectricTestRunner.class)
public class CusRulesTest {

	@Test
	public void customersSortByPinyinLettersFirst() {
		TeamApplication app = (TeamApplication) RuntimeEnvironment.getApplication();
		// These ids match the query below, which reads under team 2001 and user 101.
		app.getTeamInfo().setTeam_id(2001);
		app.getUserInfo().setUser_id(101);
		CusPackage.getInstance(app).onRevGetCustomerList("{\"is_first_pkt\":1,\"is_finish_pkt\":1,\"customer_info_list\":["
				+ cus(1, "%E7%8E%8B%E4%BA%94") + "," + cus(2, "3M") + "," + cus(3, "Apple+Co") + "," + cus(4, "%E9%98%BF%E9%87%8C")
				+ ",{\"gid\":9,\"cid\":5,\"cname\":\"no tag\"}]}");
		CusData data = new CusData();
		app.getSQLiteHelper().queryCusData(app, 2001, 101, data);
		assertEquals("王五", data.getCusMap(1).getCname());
		assertEquals("ww", data.getCusMap(1).getInitial());
		assertEquals("Apple Co", data.getCusMap(3).getCname());
		ArrayList<Integer> list = new ArrayList<>(data.getCusGMap(9).getCusList());
		Collections.sort(list, new CusComparator(data));
		// Cid 5 has no tag_id, and it is absent from the group. 3M, led by a digit, sorts after
		// every other name.
		assertEquals(Arrays.asList(4, 3, 1, 2), list);
	}

	/**
	 * Builds one entry of group 9 with tag_id 0. The name goes in unescaped, so it must hold no
	 * quote.
	 */
	private static String cus(int cid, String name) {
		return "{\"gid\":9,\"cid\":" + cid + ",\"cname\":\"" + name + "\",\"tag_id\":0}";
	}
}
