/*
 * Creates a warehouse from the warehouse list, naming it and picking a keeper on the staff screen,
 * then checks the list shows the new name. Results travel back twice through result, staff screen
 * to form and form to list, since Robolectric does not deliver activity results by itself.
 */
package com.obdevan.parts.house;

import static com.obdevan.parts.PartsScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-PARTS-WAREHOUSE: a new warehouse (216) shows in the warehouse list (214). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class HouseTest {

	@Test
	public void createsWarehouse() {
		Activity parts = openParts();
		parts.findViewById(R.id.house_set_layout).performClick();
		Activity houses = Screens.next(15000);
		// An existing warehouse showing means the list has loaded before its menu is used.
		Screens.waitFor(() -> has(houses, "备用仓库"), 15000);
		Screens.click(houses, R.id.menu_image);
		Activity create = Screens.next(15000);
		Screens.type(create, R.id.name_edit, "三号仓库");
		GridView keepers = (GridView) create.findViewById(R.id.keeper_grid);
		// The first cell of the keeper grid opens the staff screen.
		keepers.performItemClick(keepers.getChildAt(0), 0, 0);
		Activity users = Screens.next(15000);
		ListView staff = (ListView) users.findViewById(R.id.data_list);
		Screens.waitFor(() -> has(staff, "王强"), 15000);
		View row = row(staff, "王强");
		// Selects the keeper's row by adapter position, then submits the choice.
		staff.performItemClick(row, staff.getPositionForView(row), 0);
		Screens.click(users, R.id.submit_text);
		result(users, create);
		Screens.click(create, R.id.create_text);
		assertTrue(Screens.waitFor(() -> create.isFinishing(), 15000));
		// The list receives the form's result before the new name is awaited.
		result(create, houses);
		boolean shown = Screens.waitFor(() -> has(houses, "三号仓库"), 15000);
		Screens.show(houses);
		assertTrue(shown);
	}
}
