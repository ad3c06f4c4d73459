/*
 * Launch test in two parts. First comes a full first run and login through StartApp.run, after
 * which the local SQLite tables are queried for team 2001's departments and staff. Then a second
 * launch from Welcome must skip login and open MainActivity directly.
 */
package com.quadalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;

import com.quadalix.cn.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.talbenor.data.TeamApplication;
import org.talbenor.sql.DataBaseHelper;

/**
 * J-APP-LAUNCH, J-AUTH-LOGIN: first run, login (13, 105, 106), the team's departments and staff in
 * SQLite, MainActivity; a later start with the saved login goes straight to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunLoginThenSavedLogin() {
		Screens.startServer();
		Activity main = StartApp.run("13800000001", "admin123");
		assertEquals(MainActivity.class, main.getClass());
		// The helper is opened with the activity before the queries and closed after them.
		DataBaseHelper.getInstance().openSqlHelper(main);
		assertEquals(3, count("select count(*) from Depart where TeamId=2001"));
		assertTrue(count("select count(*) from t_staff where TeamId=2001") >= 3);
		DataBaseHelper.getInstance().closeSqlHelper();

		// The user leaves the app (its screens finish), then starts it again from the launcher.
		((TeamApplication) main.getApplication()).getExitOrAnnul().clear();
		// Only setup is needed; the built Welcome is not kept, and Screens.next picks up the
		// screen it starts.
		Robolectric.buildActivity(Welcome.class).setup();
		Activity again = Screens.next(5000);
		assertEquals(MainActivity.class, again.getClass());
	}

	private static int count(String sql) {
		Cursor cursor = DataBaseHelper.getInstance().getCursor(sql);
		// count(*) always returns one row, so the result of moveToFirst is not checked.
		cursor.moveToFirst();
		int n = cursor.getInt(0);
		cursor.close();
		return n;
	}
}
