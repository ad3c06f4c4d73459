/*
 * Prepares server data and drives the app for the job tests that need extra orders. openMain
 * merges the sample rows into the default data: the orders, receipts, reminders and extra template
 * fields. It also shifts negative times to be relative to now, writes the result to a temp file,
 * starts StandInServer on it and then logs in. The click helpers walk view trees: find and shownIn
 * locate text, clickText, clickRow and clickInRow climb to the view or row to click, and inWindow
 * searches every attached window. submit and returnTo deliver a finished child's result to its
 * parent by hand.
 */
package com.lanvelin.order;

import static org.robolectric.Shadows.shadowOf;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import standin.server.StandInServer;

/**
 * Shared steps of the work-order job tests: starts the stand-in on data.json plus the sample orders of
 * sample-orders.json (times below 0 are moved to before now), logs in as the admin and opens screens
 * as a user does (Home tiles, list rows, popup menus).
 */
public final class SampleOrders {

	/**
	 * Only these keys are shifted, and only when negative; every other key keeps its value.
	 */
	private static final String[] TIMES = { "ctime", "utime", "stime", "ftime", "ntime", "settle_time", "create_time" };

	private SampleOrders() {
	}

	/** Starts the stand-in with the sample orders and opens MainActivity as 王强 (admin). */
	public static Activity openMain() throws Exception {
		JSONObject data = new JSONObject(read(StandInServer.DEFAULT_DATA_FILE));
		// The samples go into the first team's tables. Each table named below must already exist
		// there, or getJSONArray throws.
		JSONObject tables = data.getJSONArray("teams").getJSONObject(0).getJSONObject("tables");
		JSONObject sample = new JSONObject(read("src/test/resources/com/lanvelin/order/sample-orders.json"));
		// Times are in seconds: a utime of -3600 becomes now - 3600, an hour ago.
		long now = System.currentTimeMillis() / 1000;
		shift(sample, now);
		for (String table : new String[] { "orders", "receipts", "reminders" }) {
			JSONArray rows = sample.getJSONArray(table);
			for (int i = 0; i < rows.length(); i++) {
				tables.getJSONArray(table).put(rows.get(i));
			}
		}
		JSONArray templates = tables.getJSONArray("order_templates");
		JSONArray fields = null;
		// Looks for template tid 1. If several match, the last one wins; if none does, fields
		// stays null and the put below throws.
		for (int i = 0; i < templates.length(); i++) {
			if (templates.getJSONObject(i).getInt("tid") == 1) {
				fields = templates.getJSONObject(i).getJSONArray("fields_info_list");
			}
		}
		JSONArray extra = sample.getJSONArray("template_fields");
		for (int i = 0; i < extra.length(); i++) {
			fields.put(extra.get(i));
		}
		// The merged data goes to a temp file that is deleted when the JVM exits, so the default
		// data file is never written.
		File f = File.createTempFile("standin-orders", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// other test JVMs may hold the stand-in's fixed port for a while: wait for it
		for (long end = System.currentTimeMillis() + 600000; !StandInServer.isRunning();) {
			try {
				StandInServer.start(37850, f);
			} catch (java.net.BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(1000);
			}
		}
		return Screens.openMain("13800000001", "admin123");
	}

	/** From the Home tab: 全部任务, then the order row with this title; returns the loaded detail. */
	public static Activity openOrder(Activity main, String title) {
		clickText(main, "全部任务");
		Activity list = Screens.next(5000);
		Screens.waitFor(() -> ((AbsListView) list.findViewById(R.id.data_list)).getCount() > 1, 10000);
		clickRow(list, R.id.data_list, title);
		Activity detail = Screens.next(5000);
		// The detail counts as loaded once its progress bar is no longer VISIBLE.
		Screens.waitFor(() -> detail.findViewById(R.id.loading_probar).getVisibility() != View.VISIBLE, 10000);
		Screens.show(detail);
		return detail;
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Recurses through arrays and objects, so time keys are shifted at any depth. optLong gives 0
	 * for a missing key, so keys that are absent are never added.
	 */
	private static void shift(Object v, long now) throws Exception {
		if (v instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) v).length(); i++) {
				shift(((JSONArray) v).get(i), now);
			}
		} else if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			for (String k : TIMES) {
				if (o.optLong(k) < 0) {
					o.put(k, now + o.getLong(k));
				}
			}
			JSONArray names = o.names();
			for (int i = 0; names != null && i < names.length(); i++) {
				shift(o.get(names.getString(i)), now);
			}
		}
	}

	/** Clicks the clickable view around the first visible text equal to label. */
	public static void clickText(Activity a, String label) {
		View v = find(a.getWindow().getDecorView(), label);
		// Climbs to the nearest clickable ancestor. If no visible view matches, find returns null
		// and this loop throws NullPointerException.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		Screens.waitFor(() -> false, 200);
	}

	/** Clicks the row of the list that shows the text, scrolling the list to it. */
	public static void clickRow(Activity a, int listId, String text) {
		AbsListView list = (AbsListView) a.findViewById(listId);
		View v = shownIn(list, text);
		// Climbs to the list's direct child, the row itself, because getPositionForView takes a
		// child of the list.
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		int pos = list.getPositionForView(v);
		// Passes the adapter's item id, so the item listener gets what a real tap would send.
		list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		Screens.waitFor(() -> false, 200);
	}

	/** Clicks the clickable view around the text inside a row of the list, scrolling the list to it. */
	public static void clickInRow(Activity a, int listId, String text) {
		View v = shownIn((AbsListView) a.findViewById(listId), text);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		Screens.waitFor(() -> false, 200);
	}

	/** The text view inside the list whose text contains the text, scrolling the list to it; null if no row shows it. */
	public static View shownIn(AbsListView list, String text) {
		View v = find(list, text, true);
		// Only attached rows can be searched. Positions are selected one by one, with a 100 ms
		// pause each, until the text shows: a match at position 7 takes eight selections.
		for (int i = 0; v == null && i < list.getCount(); i++) {
			list.setSelection(i);
			Screens.waitFor(() -> false, 100);
			v = find(list, text, true);
		}
		return v;
	}

	/** The first shown view under v whose text equals label. */
	public static View find(View v, String label) {
		return find(v, label, false);
	}

	private static View find(View v, String label, boolean part) {
		// A view that is not VISIBLE is skipped along with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// When part is true the text must contain the label (used by shownIn); when it is false
		// the text must equal it.
		if (v instanceof TextView && (part ? ((TextView) v).getText().toString().contains(label) : label.equals(((TextView) v).getText().toString()))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), label, part);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Clicks the view with this id in the newest window (popup menu, dialog) that shows one. */
	public static void clickInWindow(int id) throws Exception {
		inWindow(id).performClick();
		Screens.waitFor(() -> false, 200);
	}

	/** The shown view with this id in the newest window (popup menu, dialog, activity) that has one. */
	public static View inWindow(int id) throws Exception {
		// WindowManagerGlobal is hidden API, so its singleton and its private mViews list of root
		// views are read by reflection. Popups and dialogs have their own roots in that list,
		// beside the activity's.
		Class<?> global = Class.forName("android.view.WindowManagerGlobal");
		Object wm = global.getMethod("getInstance").invoke(null);
		java.lang.reflect.Field views = global.getDeclaredField("mViews");
		views.setAccessible(true);
		List<?> roots = (List<?>) views.get(wm);
		// Searching from the end checks the most recently added root first, so a popup shown over
		// an activity wins.
		for (int i = roots.size() - 1; i >= 0; i--) {
			View v = ((View) roots.get(i)).findViewById(id);
			if (v != null && v.isShown()) {
				return v;
			}
		}
		throw new AssertionError("no shown view " + id);
	}

	/** Writes the text into the screen's content_edit, submits it and hands the result back to the parent once it closes. */
	public static void submit(Activity parent, Activity screen, String text) {
		Screens.show(screen);
		Screens.type(screen, R.id.content_edit, text);
		Screens.click(screen, R.id.submit_text);
		// waitFor reports whether the screen finished in time. The failure message carries what
		// Screens.show returns for the screen.
		if (!Screens.waitFor(screen::isFinishing, 10000)) {
			throw new AssertionError("still open: " + Screens.show(screen));
		}
		returnTo(parent, screen);
	}

	/** The child screen closed: hands its result to the parent that started it, as the system does. */
	public static void returnTo(Activity parent, Activity child) {
		ShadowActivity c = shadowOf(child);
		// The child's own intent is passed as the request, together with the result code and data
		// the child set.
		shadowOf(parent).receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
		// A 500 ms pause lets the parent handle the result before the caller reads its screen.
		Screens.waitFor(() -> false, 500);
	}
}
