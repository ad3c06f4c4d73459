package com.quadalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.Packet;
import standin.server.StandInServer;

/**
 * Drives the app as a user would under Robolectric: starts the server stand-in, opens the screens
 * the app starts, types, clicks and prints what each screen shows.
 */
public final class Screens {

	private Screens() {
	}

	public static void startServer() {
		try {
			StandInServer.start(37850);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The team's subscription is valid until a year from now (the stand-in keeps it expired
	 * otherwise); then the user logs in from the launcher and reaches MainActivity.
	 */
	public static Activity openMain(String account, String password) {
		startServer();
		StandInServer.setTeamExpireTime(2001, System.currentTimeMillis() / 1000 + 365L * 24 * 3600);
		return StartApp.run(account, password);
	}

	/** Runs the main looper (and its clock) until the condition holds, letting socket threads deliver. */
	public static boolean waitFor(java.util.function.BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return done.getAsBoolean();
	}

	/** Waits for the next activity that the app starts and opens it. */
	public static Activity next(long millis) {
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] started = new Intent[1];
		// Intents for other apps (no component of ours) are shown and passed over.
		waitFor(() -> {
			started[0] = shadowOf(app).getNextStartedActivity();
			if (started[0] != null && started[0].getComponent() == null) {
				System.out.println("   (asks another app: " + started[0] + ")");
				started[0] = null;
			}
			return started[0] != null;
		}, millis);
		if (started[0] == null) {
			return null;
		}
		try {
			Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, started[0]).setup().get();
			waitFor(() -> false, 300);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void type(Activity activity, int id, String text) {
		EditText edit = (EditText) activity.findViewById(id);
		edit.requestFocus();
		edit.setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		waitFor(() -> false, 200);
	}

	/** The activity's name and the texts that a user sees on it. */
	public static String show(Activity activity) {
		StringBuilder out = new StringBuilder("== " + activity.getClass().getName() + "\n");
		texts(activity.getWindow().getDecorView(), out);
		System.out.print(out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && view.getGlobalVisibleRect(new android.graphics.Rect())) {
			CharSequence text = ((TextView) view).getText();
			if (text == null || text.length() == 0) {
				text = ((TextView) view).getHint();
			}
			if (text != null && text.toString().trim().length() > 0) {
				out.append("   ").append(text.toString().trim().replace('\n', ' ')).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}

	/** Logs in to the stand-in as another member on a socket of its own, enters team 2001 and sends one request. */
	public static org.json.JSONObject send(String account, String password, int code, String json) throws Exception {
		try (Socket s = new Socket("login.server.example", StandInServer.getPort())) {
			OutputStream out = s.getOutputStream();
			out.write(Packet.encode(Packet.TYPE_LOGIN, 105, password, Collections.singletonList("{\"login_user_name\":\"" + account + "\"}"), 0));
			Packet.read(s.getInputStream());
			out.write(Packet.encode(Packet.TYPE_REQUEST, 106, null, Collections.singletonList("{\"tid\":2001}"), 0));
			Packet.read(s.getInputStream());
			out.write(Packet.encode(Packet.TYPE_REQUEST, code, null, Collections.singletonList(json), 0));
			Packet reply;
			do {
				reply = Packet.read(s.getInputStream());
			} while (reply.code != code);
			return new org.json.JSONObject(reply.json());
		}
	}
}
