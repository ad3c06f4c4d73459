/*
 * Starts FileStandIn before logging in. Then, from the notice list, it opens the create screen,
 * fills in the title and body, and submits. Robolectric does not deliver an activity result by
 * itself, so the test hands the finished screen's result code and intent back to the notice list
 * by hand. The list must then show the new title.
 */
package com.quadalix.cn.pubnotice;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.FileStandIn;

/** J-NOTICE-CREATE: from the notice list (its create button, the launcher the source lacks) the admin publishes a notice; the body goes to storage and 156 adds it to the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class NoticeCreateTest {

	@Test
	public void publish() throws Exception {
		// Started before anything else, so the storage the body goes to is already up when submit
		// runs.
		FileStandIn.start();
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.click(main, R.id.msg_layout);
		Screens.click(main, R.id.notice_layout);
		Activity notices = Screens.next(5000);
		Screens.click(notices, R.id.create_image);
		Activity create = Screens.next(5000);
		Screens.type(create, R.id.title_edit, "五一值班安排");
		Screens.type(create, R.id.content_edit, "五月一日由售后服务部值班。");
		Screens.click(create, R.id.submit_text);
		// The create screen finishing marks the submit as done. The wait is long because both the
		// body storage and the add step must finish first.
		assertTrue(Screens.waitFor(create::isFinishing, 20000));
		// This passes the result back to the list as the framework would on a device. The list
		// only shows the new notice after it gets the result.
		shadowOf(notices).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		assertTrue(Screens.waitFor(() -> Screens.show(notices).contains("五一值班安排"), 2000));
	}
}
