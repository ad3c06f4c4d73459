/*
 * Prepares the server data for the report tests. It reads the default data file, replaces the
 * first team's orders with the fixture's orders shifted into the current day, and applies the
 * test's own change. It then writes the result to a temp file, starts StandInServer on it, and
 * logs in. The lookup helpers search the view tree depth-first for a TextView whose text equals a
 * label. seek also scrolls every shown list row by row until the label appears.
 */
package com.lanvelin.order.record;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.server.StandInServer;

/**
 * Shared steps of the report and device job tests: starts the stand-in on data.json with its orders
 * replaced by those of orders-today.json (their times, seconds after midnight, moved into today),
 * logs in as the admin and opens the reports (报表) from the Home grid.
 */
public final class TodayOrders {

	/**
	 * Not instantiable; only the static helpers are used.
	 */
	private TodayOrders() {
	}

	/** Starts the stand-in with today's orders, logs in as 王强 (admin) and opens RecordActivity, its figures loaded. */
	public static Activity openRecord() throws Exception {
		return openRecord(tables -> { });
	}

	/** As openRecord, with the stand-in's tables first changed by the test. */
	public static Activity openRecord(Change change) throws Exception {
		Activity main = openMain(change);
		clickText(main, "报表");
		Activity record = Screens.next(5000);
		// The dashboard counts as loaded once the completed count is no longer "0", which relies
		// on the fixture having completed orders; the wait is not asserted, so a zero count just
		// returns after 10000 ms.
		Screens.waitFor(() -> !"0".equals(text(record, R.id.complete_text)), 10000);
		return record;
	}

	/** Starts the stand-in with today's orders, logs in as 王强 (admin) and waits for the Home grid. */
	public static Activity openMain() throws Exception {
		return openMain(tables -> { });
	}

	/** As openMain, with the stand-in's tables (today's orders in place) first changed by the test. */
	public static Activity openMain(Change change) throws Exception {
		JSONObject data = new JSONObject(read(StandInServer.DEFAULT_DATA_FILE));
		// The report figures are asserted for exactly these orders, so they replace the stored ones.
		JSONArray orders = new JSONArray();
		// put returns the same tables object, so tables is the first team's table set, with orders
		// already swapped for the empty array filled below.
		JSONObject tables = data.getJSONArray("teams").getJSONObject(0).getJSONObject("tables").put("orders", orders);
		JSONArray today = new JSONArray(read("src/test/resources/com/lanvelin/order/record/orders-today.json"));
		Calendar day = Calendar.getInstance();
		// Sets today at 00:00:00 in the default time zone; set leaves the milliseconds from
		// getInstance in place, and the division by 1000 drops them.
		day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE), 0, 0, 0);
		long start = day.getTimeInMillis() / 1000, now = System.currentTimeMillis() / 1000;
		for (int i = 0; i < today.length(); i++) {
			JSONObject o = today.getJSONObject(i);
			for (String k : new String[] { "ctime", "stime", "ftime" }) {
				// A stored 0 stays 0; any other value counts as seconds after midnight, so 3600
				// becomes start + 3600, one o'clock today.
				o.put(k, o.getLong(k) == 0 ? 0 : start + o.getLong(k));
			}
			// Every order gets an update time five seconds in the past.
			orders.put(o.put("utime", now - 5));
		}
		// The change runs after today's orders are in place, so it can reorder or extend them.
		change.apply(tables);
		File f = File.createTempFile("standin-report", ".json");
		// The temp file is removed when the JVM exits, not after each test.
		f.deleteOnExit();
		Files.write(f.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		StandInServer.start(37850, f);
		Activity main = Screens.openMain("13800000001", "admin123");
		// Home counts as ready once its list has more than one entry.
		Screens.waitFor(() -> ((AbsListView) main.findViewById(R.id.data_list)).getCount() > 1, 15000);
		return main;
	}

	/** A test's own change to the stand-in's tables. */
	public interface Change {
		void apply(JSONObject tables) throws Exception;
	}

	/**
	 * Returns null when no view has this id; a view that is not a TextView fails the cast.
	 */
	public static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		return v == null ? null : v.getText().toString();
	}

	/** Clicks the clickable view around the first text equal to label, scrolling the lists to it if needed. */
	public static void clickText(Activity a, String label) {
		// If the label is nowhere, seek returns null and this loop throws a NullPointerException.
		View v = seek(a, label);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		// The condition is always false, so waitFor just pauses 200 ms to let the click's work
		// run.
		Screens.waitFor(() -> false, 200);
	}

	/** The view with this text, scrolling the visible lists to it if needed; null if none shows it. */
	public static View seek(Activity a, String label) {
		View v = find(a, label);
		// The lists are collected once, before scrolling, so a list that appears only during the
		// search is never scrolled.
		for (AbsListView list : lists(a.getWindow().getDecorView(), new ArrayList<>())) {
			// Stops scrolling as soon as the label is found; each step selects row i and searches
			// the whole window again.
			for (int i = 0; v == null && i < list.getCount(); i++) {
				list.setSelection(i);
				// Pauses 100 ms after each setSelection so the list can lay out the new rows
				// before the next search.
				Screens.waitFor(() -> false, 100);
				v = find(a, label);
			}
		}
		return v;
	}

	public static View find(Activity a, String label) {
		return find(a.getWindow().getDecorView(), label);
	}

	private static View find(View v, String label) {
		// Matches the whole text exactly, so "A" does not match "AB"; children are searched
		// depth-first in index order, and the first match wins.
		if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), label);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	private static List<AbsListView> lists(View v, List<AbsListView> out) {
		// A list that is hidden, or sits inside a hidden parent, fails isShown and is never
		// scrolled.
		if (v instanceof AbsListView && v.isShown()) {
			out.add((AbsListView) v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			lists(((ViewGroup) v).getChildAt(i), out);
		}
		return out;
	}

	private static String read(String path) throws Exception {
		// Relative paths resolve against the working directory the tests run in.
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}
}
