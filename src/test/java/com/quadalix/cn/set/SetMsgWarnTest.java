/*
 * Turns off three push switches on the notification settings screen with synthetic taps, then
 * pauses so the changes can reach the server. It then logs in over a raw socket to read the switch
 * values the server returns. All three must come back as 0.
 */
package com.quadalix.cn.set;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.quadalix.Screens;
import com.quadalix.service.R;

import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Packet;
import standin.server.StandInServer;

/** J-SET-NOTIFY: turning off the message, order and system push switches sends 109, 266, 277; the server returns them in the next 105. */
@RunWith(RobolectricTestRunner.class)
public class SetMsgWarnTest {

	@Test
	public void pushSwitchesReachTheServer() throws Exception {
		Activity main = Screens.openMain("13800000002", "user123");
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.set_layout);
		Activity set = Screens.next(5000);
		Screens.click(set, R.id.msg_notification_text);
		Activity warn = Screens.next(5000);
		// Each flip toggles a switch from its current side, so the three must start on for the
		// result to be off.
		flip(warn.findViewById(R.id.msg_push_slip));
		flip(warn.findViewById(R.id.order_push_slip));
		flip(warn.findViewById(R.id.order_msg_slip));
		// No reply is awaited for the switches, so a one-second pause gives the three sends time
		// to reach the server before the login.
		Screens.waitFor(() -> false, 1000);
		JSONObject login = login("13800000002", "user123");
		// The values are read from the reply of a new login, not from the app. This shows the
		// server itself kept the change.
		assertEquals(0, login.getInt("push_type"));
		assertEquals(0, login.getInt("bill_notice_type"));
		assertEquals(0, login.getInt("system_notice_type"));
	}

	/** A tap on a slip switch (down and up in place) moves it to the other side. */
	private static void flip(View slip) {
		// Down and up at the same point, 50 ms apart, with no move in between, count as a tap
		// rather than a drag.
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** A fresh 105 login on a socket of its own: the switches the server now holds. */
	private static JSONObject login(String account, String password) throws Exception {
		// A new socket per call, closed after the single reply, keeps the check apart from the
		// app's own connection.
		try (Socket s = new Socket("login.server.example", StandInServer.getPort())) {
			OutputStream out = s.getOutputStream();
			out.write(Packet.encode(Packet.TYPE_LOGIN, 105, password, Collections.singletonList("{\"login_user_name\":\"" + account + "\"}"), 0));
			return new JSONObject(Packet.read(s.getInputStream()).json());
		}
	}
}
