/*
 * Exercises `PartsPackage` parsing directly, with no screens. The first test feeds id lists and a
 * parts packet, then reads the parts back from SQLite and sorts them by stock. The second test
 * feeds info replies to one `PartsItem`. The team and user ids that are set first must match the
 * ones later used in `queryParts`.
 */
package com.obdevan.parts;

import static org.junit.Assert.assertEquals;

import com.obdevan.parts.query.HouseComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.talbenor.data.TeamApplication;

/** Parts sync: which ids are fetched again, parts missing a key dropped, stock per house and in sum; a part's info reply fills only that part, and only on success. */
@RunWith(RobolectricTestRunner.class)
public class PartsRulesTest {

	@Test
	public void syncedPartsSortByStock() {
		// Sets team 2001 and user 101, the scope that `queryParts` reads back.
		TeamApplication app = (TeamApplication) RuntimeEnvironment.getApplication();
		app.getTeamInfo().setTeam_id(2001);
		app.getUserInfo().setUser_id(101);
		PartsPackage pkg = PartsPackage.getInstance(app);
		// With nothing stored, pids 1, 2 and 3 are asked for; pid 4 has no utime and is dropped.
		assertEquals(Arrays.asList(1, 2, 3), pkg.onRevGetWarehousePartsIdList(ids(100, 100)));
		// Part 1 has 5 in house 1 and 1 in house 2, and part 2 has 4 in house 2. Part 3 lacks a
		// price and houses, and it is not stored.
		pkg.onRevGetWarehousePartsList("{\"is_first_pkt\":1,\"is_finish_pkt\":1,\"parts_info_list\":["
				+ part(1, "%E8%9E%BA%E4%B8%9D", "{\"hid\":1,\"count\":5,\"old_count\":5},{\"hid\":2,\"count\":1,\"old_count\":1}") + ","
				+ part(2, "alpha", "{\"hid\":2,\"count\":4,\"old_count\":4}") + ","
				+ "{\"pid\":3,\"cid\":1,\"name\":\"no price\",\"spic\":\"\",\"serial\":\"\",\"up\":0,\"down\":0,\"utime\":100,\"unit\":\"\"}]}");
		// Only a newer utime, or a part never stored, is fetched again.
		assertEquals(Arrays.asList(2, 3), pkg.onRevGetWarehousePartsIdList(ids(100, 200)));

		PartsData data = new PartsData();
		app.getSQLiteHelper().queryParts(app, 2001, 101, data);
		assertEquals(Arrays.asList(1, 2), data.getPartsList());
		assertEquals("螺丝", data.getPartsMap(1).getName());
		// The stored name is the decoded form, and the initials are derived from it.
		assertEquals("ls", data.getPartsMap(1).getInitial());
		ArrayList<Integer> list = new ArrayList<>(data.getPartsList());
		Collections.sort(list, new HouseComparator(data, 0));
		// With 0, the order follows the totals ascending, part 2 with 4 before part 1 with 6.
		assertEquals(Arrays.asList(2, 1), list);
		Collections.sort(list, new HouseComparator(data, 2));
		// With house 2, the order follows that house's stock: part 1 with 1 before part 2 with 4.
		assertEquals(Arrays.asList(1, 2), list);
	}

	@Test
	public void partInfoFillsOnlyFromItsOwnSuccessfulReply() {
		PartsPackage pkg = PartsPackage.getInstance((TeamApplication) RuntimeEnvironment.getApplication());
		PartsItem item = new PartsItem();
		item.setPid(1);
		item.setName("压缩机");
		// a reply for another part, then a refusal for this one, leave the shown part as it is
		assertEquals(2, pkg.onRevGetWarehousePartsInfo(info(10000, 2, "alpha"), item)[1]);
		// A non-success result for the same pid must not rename the item.
		pkg.onRevGetWarehousePartsInfo(info(20001, 1, "beta"), item);
		assertEquals("压缩机", item.getName());
		pkg.onRevGetWarehousePartsInfo(info(10000, 1, "gamma"), item);
		assertEquals("gamma", item.getName());
	}

	private static String info(int result, int pid, String name) {
		return "{\"result\":" + result + ",\"pid\":" + pid + ",\"cid\":1,\"name\":\"" + name + "\",\"spic\":\"\",\"serial\":\"S\","
				+ "\"model\":\"\",\"unit\":\"\",\"price\":1,\"cost\":1,\"commison\":0,\"up\":0,\"down\":0}";
	}

	/**
	 * Pid 4 is given no utime, to test the missing-key case.
	 */
	private static String ids(long utime1, long utime2) {
		return "{\"is_first_pkt\":1,\"is_finish_pkt\":1,\"parts_id_list\":[{\"pid\":1,\"utime\":" + utime1
				+ "},{\"pid\":2,\"utime\":" + utime2 + "},{\"pid\":3,\"utime\":100},{\"pid\":4}]}";
	}

	private static String part(int pid, String name, String houses) {
		// The unit is percent-encoded like the name, and each part gets serial "S" plus its pid.
		return "{\"pid\":" + pid + ",\"cid\":1,\"name\":\"" + name + "\",\"spic\":\"\",\"serial\":\"S" + pid
				+ "\",\"price\":2.5,\"up\":0,\"down\":0,\"utime\":100,\"unit\":\"%E4%B8%AA\",\"warehouse_list\":[" + houses + "]}";
	}
}
