/*
 * Tests the in-app update path. A local HTTP server serves a fixed byte array as Update.apk, and
 * StandInServer is given a release with that URL and a message. After a forced re-login, the
 * update dialog must show the message. The update button must download the file into
 * FileLogic.PIC_TEMP_FILE and start an ACTION_VIEW intent of the package-archive type; the HTTP
 * server is stopped in finally whatever the outcome.
 */
package com.quadalix.cn.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.talbenor.logic.FileLogic;

import standin.server.StandInServer;

/** J-APP-UPDATE: a newer release in 112 brings up UpdateTipsDialog on the main screen; 立即更新 downloads the APK and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

	@Test
	public void promptDownloadInstall() throws Exception {
		byte[] apk = "stand-in apk".getBytes("UTF-8");
		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("server.example"), 0), 0);
		http.createContext("/Update.apk", exchange -> {
			// The declared length equals the body size, so the client reads exactly these bytes.
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk);
			}
		});
		http.start();
		try {
			String url = "http://server.example:" + http.getAddress().getPort() + "/Update.apk";
			Screens.startServer();
			StandInServer.setRelease(2005033, url, "修复了工单同步的问题");
			Activity main = Screens.openMain("13800000002", "user123");
			// The main screen prompts on a login while it runs (the 112 of the first one came before it
			// opened): the server goes down and up again, and the app logs in anew.
			StandInServer.stop();
			Screens.startServer();
			// The expiry and release are set again on the restarted server, as openMain and the
			// lines before it had set them.
			StandInServer.setTeamExpireTime(2001, System.currentTimeMillis() / 1000 + 365L * 24 * 3600);
			StandInServer.setRelease(2005033, url, "修复了工单同步的问题");
			assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
			Dialog tips = ShadowDialog.getLatestDialog();
			assertEquals("修复了工单同步的问题", ((TextView) tips.findViewById(R.id.update_msg_text)).getText().toString());
			// The package manager is told the app may request package installs before the button
			// is clicked.
			shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
			tips.findViewById(R.id.update_now).performClick();
			Intent[] install = new Intent[1];
			assertTrue(Screens.waitFor(() -> {
				// Other started intents are taken out of the queue and ignored until the
				// ACTION_VIEW one appears.
				Intent started = shadowOf(main.getApplication()).getNextStartedActivity();
				if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
					install[0] = started;
				}
				return install[0] != null;
			}, 10000));
			assertEquals("application/vnd.android.package-archive", install[0].getType());
			// The downloaded file must match the served bytes exactly.
			assertArrayEquals(apk, Files.readAllBytes(new File(FileLogic.PIC_TEMP_FILE, "Update.apk").toPath()));
		} finally {
			http.stop(0);
		}
	}
}
