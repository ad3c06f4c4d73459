/*
 * Opens the customer list from its Home tile, waits for a known customer, then types into the
 * search overlay and checks the overlay's list finds the customer by part of its name and drops it
 * for a name that matches none.
 */
package com.obdevan.cus;

import static com.obdevan.CrmScreens.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-CUS-LIST: the Home tile 客户 lists the customers of the first group (171/172, 278) and the search finds one by name. */
@RunWith(RobolectricTestRunner.class)
public class CusListTest {

	@Test
	public void listsAndSearchesCustomers() {
		Activity cus = tile(Screens.openMain("13800000001", "admin123"), "客户");
		assertTrue(Screens.waitFor(() -> rows(cus.getWindow().getDecorView(), null).contains("北京示例科技有限公司\n"), 10000));
		Screens.click(cus, R.id.search_layout);
		// The search edit exists only after search_layout is clicked; this wait's result is
		// ignored.
		Screens.waitFor(() -> cus.findViewById(R.id.search_edit) != null, 3000);
		Screens.type(cus, R.id.search_edit, "示例");
		// Only the overlay's own list is read, so the customer list behind it cannot satisfy the
		// check.
		assertTrue(rows(cus.findViewById(R.id.search_data_list), null).contains("北京示例科技有限公司\n"));
		// Typing replaces the search text, so the same list now reflects a name with no match.
		Screens.type(cus, R.id.search_edit, "没有这家");
		assertFalse(rows(cus.findViewById(R.id.search_data_list), null).contains("北京示例科技有限公司\n"));
	}
}
