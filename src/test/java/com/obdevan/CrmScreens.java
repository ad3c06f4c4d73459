/*
 * Shared steps for the customer, contact and knowledge tests. rows walks a view tree and, for each
 * visible list with an adapter, builds every row from the adapter, collecting texts one per line
 * and optionally clicking the row showing a text; tile, and the tests, poll it until a row shows.
 * menu and back cover what the test environment does not do itself: clicking a popup item and
 * handing a finished screen's result to its parent. The short never-true waits are pauses that let
 * the clicked screen react.
 */
package com.obdevan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quadalix.Screens;

import org.robolectric.RuntimeEnvironment;

/** The steps that the customer, contact and knowledge job tests share: Home tiles, list rows, menus, texts. */
public final class CrmScreens {

	private CrmScreens() {
	}

	/** Opens the Home tile with the label. */
	public static Activity tile(Activity main, String label) {
		// find appends each text followed by a newline, so looking for label + "\n" needs a whole
		// line ending in the label, and the row must exist before the click below.
		assertTrue(Screens.waitFor(() -> rows(main.getWindow().getDecorView(), null).contains(label + "\n"), 10000));
		// The second call clicks the tile; its returned text is not needed.
		rows(main.getWindow().getDecorView(), label);
		return Screens.next(5000);
	}

	/** Clicks an item of the popup menu that the screen showed. */
	public static void menu(int id) {
		// Uses the popup Robolectric recorded last, so the menu must be opened just before this
		// call.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
		Screens.waitFor(() -> false, 300);
	}

	/** Hands the result of the finished screen to the screen that started it, as the system does. */
	public static void back(Activity parent, Activity child) {
		assertTrue(Screens.waitFor(child::isFinishing, 10000));
		// Delivers the child's result code and intent to the parent with the child's own intent as
		// the request, as the system would on finish.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		Screens.waitFor(() -> false, 300);
	}

	/** The texts of the rows that the lists' own adapters build (laid out or not); clicks the first row that shows click. */
	public static String rows(View view, String click) {
		StringBuilder out = new StringBuilder();
		// Only visible lists with an adapter are read; a hidden list and its rows are skipped.
		if (view instanceof AdapterView && view.getVisibility() == View.VISIBLE && ((AdapterView<?>) view).getAdapter() != null) {
			AdapterView<?> list = (AdapterView<?>) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				// getView with a null convertView builds a fresh row from the adapter, so rows off
				// screen or not laid out are read too; find appends each row's texts to out.
				View row = list.getAdapter().getView(i, null, (ViewGroup) list), cell = find(row, click, out);
				// Climbs from the matching text to its nearest clickable ancestor inside the row;
				// when none is clickable the cell ends as the row itself.
				while (cell != null && cell != row && !cell.isClickable()) {
					cell = (View) cell.getParent();
				}
				if (cell != null) {
					// A clickable cell is clicked directly; otherwise the click goes through the
					// list as a tap on item i.
					boolean done = cell.isClickable() ? cell.performClick() : list.performItemClick(row, i, list.getAdapter().getItemId(i));
					Screens.waitFor(() -> false, 300);
					// This marker replaces the collected text, and callers detect it with contains
					// or endsWith.
					return "\nclicked\n";
				}
			}
		} else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String inner = rows(((ViewGroup) view).getChildAt(i), click);
				// A click found deeper stops the walk so only the first matching row in the tree
				// is clicked.
				if (inner.endsWith("\nclicked\n")) {
					return inner;
				}
				out.append(inner);
			}
		}
		// With click null, or no match, the result is all collected row texts, each followed by a
		// newline.
		return out.toString();
	}

	/** Appends the visible texts under view and returns the TextView that shows text. */
	public static View find(View view, String text, StringBuilder out) {
		View found = null;
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
			// Only an exact text match counts; with text null nothing ever matches, so only texts
			// are collected.
			found = ((TextView) view).getText().toString().equals(text) ? view : null;
		}
		for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View inner = find(((ViewGroup) view).getChildAt(i), text, out);
			// The first match found in tree order is kept, the view itself before its children.
			found = found == null ? inner : found;
		}
		return found;
	}

	/**
	 * Assumes the view with id is a TextView.
	 */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
