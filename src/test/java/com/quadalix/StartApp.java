/*
 * Serves as both a runnable test and the set of launch steps other tests call. toLogin goes from
 * the launcher through the guide and welcome screens to login. login submits the credentials,
 * picks the first team and visits the main tabs, and message reads back the latest dialog or
 * toast. Each step prints its screen with Screens.show and moves on through Screens.next, so the
 * app must open its screens in the order these methods expect.
 */
package com.quadalix;


import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.FileStandIn;

/**
 * The start: launches the app from its launcher com.quadalix.Welcome under Robolectric against the
 * server and file storage stand-ins, and walks first run, login, team choice and the main screen's
 * tabs, printing each screen. Run it with: mvn -B -q test -Dtest=StartApp -Daccount=13800000001 -Dpassword=admin123
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Only this entry point starts FileStandIn; run does not.
		FileStandIn.start();
		// The account and password come from system properties, with defaults when they are not
		// set.
		run(System.getProperty("account", "13800000001"), System.getProperty("password", "admin123"));
	}

	/** Returns the last screen reached (MainActivity on success, LoginActivity on a refused login). */
	public static Activity run(String account, String password) {
		return login(toLogin(), account, password);
	}

	/** From the launcher through the first-run guide and WelcomeActivity to LoginActivity. */
	public static Activity toLogin() {
		Screens.startServer();
		Activity screen = Robolectric.buildActivity(Welcome.class).setup().get();
		Screens.show(screen);
		// The first screen started after Welcome is the guide, whose ViewPager is the first child
		// of the content view.
		screen = Screens.next(20000);                          // first run: the guide
		Screens.show(screen);
		ViewPager pager = (ViewPager) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// Jumps to the last page without animation, since got_to_text is clicked there.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		Screens.waitFor(() -> false, 200);
		Screens.show(screen);
		Screens.click(screen, R.id.got_to_text);
		screen = Screens.next(20000);                          // WelcomeActivity
		Screens.show(screen);
		// agree clicks the consent dialog's agree button only when such a dialog is showing, so a
		// start without the dialog still passes.
		agree();
		Screens.click(screen, R.id.login_text);
		screen = Screens.next(20000);                          // LoginActivity
		Screens.show(screen);
		return screen;
	}

	/** Types the account and password, submits them and follows the app to the main screen. */
	public static Activity login(Activity screen, String account, String password) {
		Screens.type(screen, R.id.login_account_edit, account);
		Screens.type(screen, R.id.login_password_edit, password);
		// The toast count taken before the click lets the wait below tell a new toast from an
		// earlier one.
		int toasts = ShadowToast.shownToastCount();
		Screens.click(screen, R.id.login_text);
		// SetTeamActivity, or a toast with the error when the login is refused
		Screens.waitFor(() -> ShadowToast.shownToastCount() > toasts || started(screen), 60000);
		// A 1 s wait is enough, because the condition above has already seen any intent; null
		// means no screen followed and the login was refused.
		Activity team = Screens.next(1000);
		if (team == null) {
			Screens.show(screen);
			System.out.println("   message: " + message());
			return screen;
		}
		Screens.show(team);
		ExpandableListView list = (ExpandableListView) team.findViewById(R.id.data_list);
		Screens.waitFor(() -> list.getCount() > 1, 20000);
		// The flat position of group 0, child 0, which counts the group header rows before it.
		int pos = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
		// getChildAt takes an index among visible children, so the flat position is shifted by the
		// first visible one; for example, pos 1 with first visible position 0 gives child 1.
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, 0);
		Activity main = Screens.next(60000);                  // MainActivity
		// null means no main screen opened within 60 s; the team screen is returned after the
		// message is printed.
		if (main == null) {
			Screens.show(team);
			System.out.println("   message: " + message());
			return team;
		}
		Screens.show(main);
		// Visits the message and personal tabs and ends on home, so callers get the main screen
		// with home showing.
		Screens.click(main, R.id.msg_layout);
		Screens.show(main);
		Screens.click(main, R.id.personal_layout);
		Screens.show(main);
		Screens.click(main, R.id.home_layout);
		Screens.show(main);
		return main;
	}

	/** Whether the app has started one of its own screens (requests to other apps are passed over). */
	private static boolean started(Activity screen) {
		// peek leaves the intent queued for Screens.next; only intents without a component are
		// taken out.
		android.content.Intent next = shadowOf(screen.getApplication()).peekNextStartedActivity();
		if (next != null && next.getComponent() == null) {
			shadowOf(screen.getApplication()).getNextStartedActivity();
			// The recursion repeats until one of the app's own intents is found or the queue is
			// empty.
			return started(screen);
		}
		return next != null;
	}

	/** Agrees to the service agreement and privacy policy when the app asks. */
	static void agree() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View agree = dialog.getWindow().getDecorView().findViewById(R.id.btn_agree);
			if (agree != null) {
				agree.performClick();
			}
		}
	}

	/** The latest dialog text or toast that the app showed. */
	public static String message() {
		StringBuilder out = new StringBuilder();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			collect(dialog.getWindow().getDecorView(), out);
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			out.append(toast);
		}
		// trim drops the trailing space that collect appends after each text.
		return out.toString().trim();
	}

	private static void collect(View view, StringBuilder out) {
		if (view instanceof TextView) {
			// Unlike Screens.texts, this collects every TextView whether or not it is visible, and
			// it ignores hints.
			out.append(((TextView) view).getText()).append(' ');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
