/*
 * Shared UI steps for the parts tests, built on Screens and Robolectric shadows: opening the
 * dashboard, driving the parts picker, handing results between screens and searching the view tree
 * for text. find and has walk the tree depth first, and row applies has to a list's shown
 * children. pick and result chain a picker screen back to the form that opened it. Clicks are
 * followed by waitFor with a never-true condition, which always uses the full time and lets the
 * screen settle.
 */
package com.obdevan.parts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.robolectric.RuntimeEnvironment;

/** The steps that the spare-parts job tests share: open the parts dashboard, pick parts, find texts. */
public final class PartsScreens {

	private PartsScreens() {
	}

	/** Logs in as the admin and opens the parts dashboard from its Home tile (备件). */
	public static Activity openParts() {
		return openParts(Screens.openMain("13800000001", "admin123"));
	}

	/** Opens the parts dashboard from the Home tile (备件) of the main screen. */
	public static Activity openParts(Activity main) {
		// Waits up to 30000 ms for the tile text; if it never shows, find returns null and
		// clickText throws on it.
		Screens.waitFor(() -> find(main.getWindow().getDecorView(), "备件") != null, 30000);
		clickText(main.getWindow().getDecorView(), "备件");
		return Screens.next(15000);
	}

	/** The content of the popup menu the screen showed last. */
	public static View popup() {
		// Robolectric keeps only the latest popup window, so this must be called after the click
		// that opens the wanted popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** In the parts picker the form opens, taps + of the compressor (压缩机) the given times and confirms. */
	public static void pick(Activity form, int times) {
		pick(form, times, "压缩机");
	}

	/** In the parts picker the form opens, taps + of each named part the given times and confirms. */
	public static void pick(Activity form, int times, String... parts) {
		Screens.click(form, R.id.parts_add_image);
		Activity select = Screens.next(15000);
		ListView list = (ListView) select.findViewById(R.id.data_list);
		// Only the last named part is awaited, as a sign the list is filled.
		Screens.waitFor(() -> has(list, parts[parts.length - 1]), 15000);
		// Runs times × the number of parts; i / times picks the part, so with times 2 and parts A,
		// B the taps go A, A, B, B.
		for (int i = 0; i < times * parts.length; i++) {
			// row returns null for a part not among the shown rows, and this call then throws.
			row(list, parts[i / times]).findViewById(R.id.plus_image).performClick();
			Screens.waitFor(() -> false, 100);
		}
		// Confirming sets the picker's result, which result then copies back to the form.
		Screens.click(select, R.id.select_text);
		result(select, form);
	}

	/** The shown row of the list that contains the text. */
	public static View row(ListView list, String text) {
		// Only rows currently laid out are children, so rows scrolled off a short screen are not
		// found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (has(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Hands a finished screen's result back as Android does, through a parcel (a copy, not the same objects). */
	public static void result(Activity from, Activity to) {
		Parcel parcel = Parcel.obtain();
		// Writes the result intent the finished screen set.
		shadowOf(from).getResultIntent().writeToParcel(parcel, 0);
		// Rewinds the parcel so createFromParcel reads from the start of what was written.
		parcel.setDataPosition(0);
		// Delivers the request intent, result code and copied data to the target screen as an
		// activity result.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), Intent.CREATOR.createFromParcel(parcel));
		// 300 ms lets the target handle the result before the next step.
		Screens.waitFor(() -> false, 300);
	}

	/** Clicks the view showing the text, or its nearest clickable parent. */
	public static void clickText(View root, String text) {
		// find needs the whole text to match, not a part of it.
		View v = find(root, text);
		// Climbs to the nearest clickable ancestor, for labels inside a clickable layout; the walk
		// assumes such an ancestor exists.
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		Screens.waitFor(() -> false, 200);
	}

	/** The view showing exactly the text, or null. */
	public static View find(View view, String text) {
		// Checks this view, then each child in order, returning the first match, so an earlier
		// sibling wins.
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
	public static boolean has(Activity activity, String text) {
		// Searches from the activity's decor view, so popup windows, which are separate windows,
		// are not covered.
		return has(activity.getWindow().getDecorView(), text);
	}

	public static boolean has(View view, String text) {
		// The same depth-first walk as find, but a contained text is enough, so a short text can
		// match inside a longer one.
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
