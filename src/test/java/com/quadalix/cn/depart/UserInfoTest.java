/*
 * Changes the logged-in user's name from the profile screen and checks the change twice. It checks
 * the profile after handing the edit screen's result back to it by hand. It then checks the server
 * with a separate login over a raw socket, whose reply carries the stored nick_name.
 */
package com.quadalix.cn.depart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import java.io.OutputStream;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.Packet;
import standin.server.StandInServer;

/** J-PROFILE: Personal → my profile → name: the new name is sent with 115, shown on the profile and kept by the server. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

	@Test
	public void editName() throws Exception {
		Activity main = Screens.openMain("13800000002", "user123");
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.user_layout);
		Activity info = Screens.next(5000);
		assertEquals("张三", ((TextView) info.findViewById(R.id.name_text)).getText().toString());
		Screens.click(info, R.id.name_text);
		Activity edit = Screens.next(5000);
		Screens.type(edit, R.id.group_edit, "张三丰");
		Screens.click(edit, R.id.group_save_text);
		assertTrue(Screens.waitFor(edit::isFinishing, 5000));
		// The edit screen's result is not delivered back on its own here; receiveResult passes its
		// result code and intent to info as if it had returned, and name_text is checked after
		// that.
		shadowOf(info).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("张三丰", ((TextView) info.findViewById(R.id.name_text)).getText().toString());
		JSONObject login = login("13800000002", "user123");
		// nick_name arrives URL-encoded as UTF-8 and is decoded before the comparison.
		assertEquals("张三丰", URLDecoder.decode(login.getString("nick_name"), "UTF-8"));
	}

	/** A fresh 105 login on a socket of its own: the profile the server now holds. */
	private static JSONObject login(String account, String password) throws Exception {
		// Connects to the port StandInServer listens on; try-with-resources closes the socket
		// after the one reply.
		try (Socket s = new Socket("login.server.example", StandInServer.getPort())) {
			OutputStream out = s.getOutputStream();
			// Sends one login packet, with the password and a JSON body naming the account, built
			// by Packet.encode.
			out.write(Packet.encode(Packet.TYPE_LOGIN, 105, password, Collections.singletonList("{\"login_user_name\":\"" + account + "\"}"), 0));
			// Reads a single reply packet and parses its JSON part.
			return new JSONObject(Packet.read(s.getInputStream()).json());
		}
	}
}
