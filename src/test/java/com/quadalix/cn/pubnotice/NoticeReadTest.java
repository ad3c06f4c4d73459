/*
 * Lists the notices as the admin, opens the one titled 春节放假安排, checks its readers, and deletes it.
 * Then it confirms the notice has left the list. Two things a device would do on its own are
 * driven by hand here: the WebView's page-finished callback, and passing the closed detail
 * screen's result back to the list.
 */
package com.quadalix.cn.pubnotice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ListView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J-NOTICE-READ: the admin lists the notices (150, 157), opens one (153), sees who read it (154) and deletes it (155). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class NoticeReadTest {

	@Test
	public void readAndDelete() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.click(main, R.id.msg_layout);
		Screens.click(main, R.id.notice_layout);
		Activity notices = Screens.next(5000);
		// Polled until the list holds the target title, because the notices arrive after the
		// screen opens.
		assertTrue(Screens.waitFor(() -> Screens.show(notices).contains("春节放假安排"), 5000));
		((ListView) notices.findViewById(R.id.data_list)).performItemClick(null, 1, 0);
		Activity info = Screens.next(5000);
		WebView web = (WebView) info.findViewById(R.id.web_view);
		// Polls until the detail screen has asked the WebView to load something. Only then is
		// there a URL to hand to onPageFinished.
		assertTrue(Screens.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 5000));
		// The shadow WebView never loads the page, so the finish callback is called by hand to run
		// the client's after-load steps.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl()); // the page has loaded
		assertTrue(Screens.show(info).contains("春节放假安排"));
		Screens.click(info, R.id.num_text);
		Activity readers = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> Screens.show(readers).contains("李四"), 5000));
		Screens.click(info, R.id.delete_text);
		// The delete asks for confirmation, and the dialog's right button confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		assertTrue(Screens.waitFor(info::isFinishing, 5000));
		// The list is expected to drop the deleted row only after it gets this result. Without it,
		// the last wait would time out.
		shadowOf(notices).receiveResult(info.getIntent(), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
		assertTrue(Screens.waitFor(() -> !Screens.show(notices).contains("春节放假安排"), 2000));
	}
}
