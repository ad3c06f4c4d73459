package com.obdevan.parts.house;

import static com.obdevan.parts.PartsScreens.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.obdevan.parts.PartsData;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.talbenor.data.TeamApplication;

/** J-PARTS-WAREHOUSE: a new warehouse (216) shows in the warehouse list (214); it is renamed (218) and deleted (219). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class HouseTest {

	@Test
	public void createsWarehouse() {
		Activity parts = openParts();
		parts.findViewById(R.id.house_set_layout).performClick();
		Activity houses = Screens.next(15000);
		Screens.waitFor(() -> has(houses, "备用仓库"), 15000);
		Screens.click(houses, R.id.menu_image);
		Activity create = Screens.next(15000);
		Screens.type(create, R.id.name_edit, "三号仓库+");
		GridView keepers = (GridView) create.findViewById(R.id.keeper_grid);
		keepers.performItemClick(keepers.getChildAt(0), 0, 0);
		Activity users = Screens.next(15000);
		ListView staff = (ListView) users.findViewById(R.id.data_list);
		Screens.waitFor(() -> has(staff, "王强"), 15000);
		View row = row(staff, "王强");
		staff.performItemClick(row, staff.getPositionForView(row), 0);
		Screens.click(users, R.id.submit_text);
		result(users, create);
		Screens.click(create, R.id.create_text);
		assertTrue(Screens.waitFor(() -> create.isFinishing(), 15000));
		result(create, houses);
		boolean shown = Screens.waitFor(() -> has(houses, "三号仓库+"), 15000);
		Screens.show(houses);
		assertTrue(shown);
		// The server keeps the + of the name: a list opened afresh (214) shows it, also after a rename.
		Activity again = reopen(parts);
		assertTrue(has(again, "三号仓库+"));
		Activity edit = open(again, "三号仓库+");
		Screens.type(edit, R.id.name_edit, "四号+仓库");
		Screens.click(edit, R.id.create_text);
		assertTrue(Screens.waitFor(() -> edit.isFinishing(), 15000));
		Activity renamed = reopen(parts);
		assertTrue(has(renamed, "四号+仓库"));
		// Deleted, the warehouse leaves the local database too.
		Activity delete = open(renamed, "四号+仓库");
		Screens.click(delete, R.id.delete_text);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		assertTrue(Screens.waitFor(() -> delete.isFinishing(), 15000));
		TeamApplication app = (TeamApplication) parts.getApplication();
		PartsData data = new PartsData();
		app.getSQLiteHelper().queryHouse(app, app.getTeamInfo().getTeam_id(), app.getUserInfo().getUser_id(), data);
		for (int hid : data.getHouseList()) {
			assertFalse(data.getHouseMap(hid).getName().equals("四号+仓库"));
		}
	}

	/** Opens the warehouse list afresh and waits for its reply (214). */
	private static Activity reopen(Activity parts) {
		parts.findViewById(R.id.house_set_layout).performClick();
		Activity houses = Screens.next(15000);
		Screens.waitFor(() -> has(houses, "备用仓库"), 15000);
		return houses;
	}

	/** Opens the warehouse of the list that shows the name. */
	private static Activity open(Activity houses, String name) {
		ListView rows = (ListView) houses.findViewById(R.id.data_list);
		View row = row(rows, name);
		rows.performItemClick(row, rows.getPositionForView(row), 0);
		return Screens.next(15000);
	}
}
