/*
 * Logs in as the team admin and reads the rights screen's texts: team, id, user limit and count,
 * and the expiry day checked against the time of login. Then it opens the renewal prompt and
 * checks its title and that no text says expired, closes it, and downloads the help manual.
 * FileStandIn.start runs first so the help download has a file server to reach.
 */
package com.lanvelin.personal.rights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.FileStandIn;

/** J-RIGHTS: Personal → 权限 shows the team's subscription: team, id, user limit and count, and the expiry date from 106; 续费 opens the renewal prompt; 帮助 downloads the help manual. */
@RunWith(RobolectricTestRunner.class)
public class RightsTest {

	@Test
	public void showsSubscription() throws Exception {
		FileStandIn.start();
		// The login time is bracketed by before and after because the expiry is set from it.
		long before = System.currentTimeMillis();
		Activity main = Screens.openMain("13800000001", "admin123");
		long after = System.currentTimeMillis();
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.rights_layout);
		Activity rights = Screens.next(5000);
		assertEquals("示例服务队", text(rights, R.id.team_text));
		assertEquals("2001", text(rights, R.id.team_id_text));
		assertEquals("50", text(rights, R.id.max_count_text));
		assertEquals("3", text(rights, R.id.cur_count_text));
		// openMain made the team valid for a year from its call
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		// 365L makes the product long: 365 × 24 × 3600 × 1000 = 31,536,000,000 ms, beyond the int
		// maximum of 2,147,483,647.
		long year = 365L * 24 * 3600 * 1000;
		// Both bounds are formatted because a login that crosses midnight can give two days; the
		// shown day must equal one of them.
		assertTrue(text(rights, R.id.expire_text), Arrays.asList(day.format(new Date(before + year)),
				day.format(new Date(after + year))).contains(text(rights, R.id.expire_text)));
		// the team is still valid: the 续费 link opens the renewal prompt, which claims no expiry
		assertEquals("续费", text(rights, R.id.play_text));
		Screens.click(rights, R.id.play_text);
		Activity prompt = Screens.next(5000);
		assertEquals(RightsPromptActivity.class, prompt.getClass());
		// The prompt's texts are read as siblings of phone_text; child 1 is expected to be the
		// title.
		ViewGroup page = (ViewGroup) prompt.findViewById(R.id.phone_text).getParent();
		assertEquals("续费团队服务", ((TextView) page.getChildAt(1)).getText().toString());
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof TextView) {
				assertFalse(((TextView) page.getChildAt(i)).getText().toString().contains("已到期"));
			}
		}
		// Closing the prompt puts the rights screen back on top before its help link is clicked.
		prompt.finish();
		Screens.click(rights, R.id.help_text);
		Activity help = Screens.next(5000);
		Screens.click(help, R.id.file_recv_btn);   // 下载 the help manual
		// The button's label turning to 打开 marks the download as finished.
		assertTrue(Screens.waitFor(() -> "打开".equals(text(help, R.id.file_recv_btn)), 10000));
	}

	/**
	 * Assumes the view with id is a TextView; a missing view or another type fails with an
	 * exception.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
