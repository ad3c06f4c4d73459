package com.obdevan.parts.house;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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
		Screens.waitFor(() -> has(houses, "备用仓库"), 15000);
		Screens.click(houses, R.id.menu_image);
		Activity create = Screens.next(15000);
		Screens.type(create, R.id.name_edit, "三号仓库");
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
		boolean shown = Screens.waitFor(() -> has(houses, "三号仓库"), 15000);
		Screens.show(houses);
		assertTrue(shown);
	}

	/** Opens the parts dashboard as 王强 (admin, keeper of both warehouses) from the Home tile 备件. */
	private static Activity openParts() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.waitFor(() -> find(main.getWindow().getDecorView(), "备件") != null, 30000);
		clickText(main.getWindow().getDecorView(), "备件");
		return Screens.next(15000);
	}

	/** The shown row of the list that contains the text. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (has(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Hands a finished screen's result back as Android does, through a parcel (a copy, not the same objects). */
	private static void result(Activity from, Activity to) {
		Parcel parcel = Parcel.obtain();
		shadowOf(from).getResultIntent().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), Intent.CREATOR.createFromParcel(parcel));
		Screens.waitFor(() -> false, 300);
	}

	/** Clicks the view showing the text, or its nearest clickable parent. */
	private static void clickText(View root, String text) {
		View v = find(root, text);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		Screens.waitFor(() -> false, 200);
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** True when a view of the screen shows a text containing the given one. */
	private static boolean has(Activity activity, String text) {
		return has(activity.getWindow().getDecorView(), text);
	}

	private static boolean has(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (has(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
