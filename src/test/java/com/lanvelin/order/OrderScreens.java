/*
 * Helpers that drive the order screens through their view trees. They can find a TextView by its
 * exact text, turn an adapter row into its clickable tile, flatten a list's rows into one
 * '|'-joined string, and tap a row of R.id.data_list. Rows are built fresh with
 * getAdapter().getView(i, null, list), so items outside the visible window are searched too.
 * Screens.waitFor does two jobs here: it waits for data, and, given a condition that is always
 * false, it acts as a fixed pause.
 */
package com.lanvelin.order;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

/** The steps that the order job tests share: Home tiles and list rows through the lists' own adapters. */
public final class OrderScreens {

	private OrderScreens() {
	}

	/**
	 * Depth-first search in child order. It returns the first TextView whose characters equal the
	 * text exactly, or null if there is none.
	 */
	public static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = find(((ViewGroup) view).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Clicks the Home tile with the text: the grid row as the grid's adapter makes it. */
	public static void clickText(View root, String text) {
		Screens.waitFor(() -> tile(root, text) != null, 30000);
		tile(root, text).performClick();
		// The condition never holds, so this is a plain 200 ms pause that lets the click's effects
		// settle.
		Screens.waitFor(() -> false, 200);
	}

	public static View tile(View view, String text) {
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View v = find(list.getAdapter().getView(i, null, list), text);
				// Climbs from the matched text to the nearest ancestor that has a click listener.
				// A row without one climbs past its root to null, and the next row is tried.
				while (v != null && !v.hasOnClickListeners()) {
					v = (View) v.getParent();
				}
				if (v != null) {
					return v;
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View v = tile(((ViewGroup) view).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** The texts of every row the list's adapter makes. */
	public static String rows(AdapterView<?> list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts(list.getAdapter().getView(i, null, list), out);
		}
		return out.toString();
	}

	public static void texts(View view, StringBuilder out) {
		// A GONE view and its whole subtree add nothing; INVISIBLE views still count.
		if (view.getVisibility() == View.GONE) {
			return;
		}
		if (view instanceof TextView) {
			// Every text ends with '|', so rows showing "A" and "B" give "A|B|".
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Opens the row of the list that shows the text, as a tap on it does. */
	public static Activity open(Activity activity, String text) {
		tap(activity, text);
		return Screens.next(5000);
	}

	/** Taps the row of the shown list that has the text. */
	public static void tap(Activity activity, String text) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.data_list);
		Screens.waitFor(() -> rows(list).contains(text), 10000);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (find(v, text) != null) {
				// Fires the list's item listener with the freshly built row and its position; the
				// id passed is always 0.
				list.performItemClick(v, i, 0);
				break;
			}
		}
		Screens.waitFor(() -> false, 300);
	}
}
