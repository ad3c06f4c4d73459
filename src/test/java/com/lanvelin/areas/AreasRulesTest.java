/*
 * Builds the area tree from the app's resources under Robolectric and checks its shape. It expects
 * 34 provinces, checks that sample provinces have the expected city as their first child, and
 * checks that no province is left without cities.
 */
package com.lanvelin.areas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvelin.order.NotchItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The area picker's tree: each province of R.array.province holds its own cities. */
@RunWith(RobolectricTestRunner.class)
public class AreasRulesTest {

	@Test
	public void everyProvinceGetsItsOwnCities() {
		NotchItem root = new NotchItem();
		AreasLogic.getInstance().onSetNotch(RuntimeEnvironment.getApplication(), root);
		assertEquals(34, root.getNotchListSize());
		String[][] pairs = {{"北京", "东城区"}, {"山西", "太原"}, {"陕西", "西安"}, {"广东", "广州"}, {"台湾", "台北"}, {"澳门", "澳门半岛"}};
		for (String[] pair : pairs) {
			NotchItem province = find(root, pair[0]);
			// The province name is the failure message, so a mismatch names the province.
			assertEquals(pair[0], pair[1], province.getNotchListItem(0).getTitle());
		}
		for (NotchItem province : root.getNotchList()) {
			// Fails on any province that ends up with no cities at all.
			assertTrue(province.getTitle(), province.getNotchListSize() > 0);
		}
	}

	private static NotchItem find(NotchItem root, String title) {
		for (NotchItem item : root.getNotchList()) {
			if (item.getTitle().equals(title)) return item;
		}
		// Fails the test with the missing title instead of returning null.
		throw new AssertionError("no province " + title);
	}
}
