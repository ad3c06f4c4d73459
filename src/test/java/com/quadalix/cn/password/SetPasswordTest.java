/*
 * Changes the password through Settings, then checks what the server holds by logging in over a
 * raw socket with the old and the new password. The login helper encodes one login packet, reads
 * one reply packet and parses its JSON. This way the check never goes through the app's own
 * session.
 */
package com.quadalix.cn.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.service.R;

import java.io.OutputStream;
import java.net.Socket;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Packet;
import standin.server.StandInServer;

/** J-SET-PASSWORD: Settings → change password sends 103; the server takes it, and a later login needs the new password. */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordTest {

	@Test
	public void changePassword() throws Exception {
		Activity main = Screens.openMain("13800000003", "user123");
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.set_layout);
		Activity set = Screens.next(5000);
		Screens.click(set, R.id.change_password_text);
		Activity pwd = Screens.next(5000);
		Screens.type(pwd, R.id.original_password_edit, "user123");
		Screens.type(pwd, R.id.new_password_edit, "newpass456");
		Screens.type(pwd, R.id.confirm_password_edit, "newpass456");
		Screens.click(pwd, R.id.save_text);
		// The screen must finish first, so the toast read next is the one the save produced.
		assertTrue(Screens.waitFor(pwd::isFinishing, 5000));
		assertEquals(pwd.getString(R.string.find_set_pwd_success), ShadowToast.getTextOfLatestToast());
		// The reply's result codes are compared as the server sends them: 20023 for the old
		// password and 10000 for the new one.
		assertEquals(20023, login("13800000003", "user123").getInt("result"));
		assertEquals(10000, login("13800000003", "newpass456").getInt("result"));
	}

	/** A fresh 105 login on a socket of its own. */
	private static JSONObject login(String account, String password) throws Exception {
		// Try-with-resources closes the socket after the single reply, so each call stands on its
		// own.
		try (Socket s = new Socket("login.server.example", StandInServer.getPort())) {
			OutputStream out = s.getOutputStream();
			// The password goes as its own argument, and the account goes inside a one-entry list
			// of JSON text.
			out.write(Packet.encode(Packet.TYPE_LOGIN, 105, password, Collections.singletonList("{\"login_user_name\":\"" + account + "\"}"), 0));
			return new JSONObject(Packet.read(s.getInputStream()).json());
		}
	}
}
