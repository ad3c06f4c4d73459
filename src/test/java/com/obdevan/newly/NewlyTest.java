/*
 * Logs in, switches the main screen to the Messages tab and its order-updates entry, then opens
 * the screen that follows. It waits until that screen lists the reply's author, reply text and
 * order title together, then taps the reply and checks that the order number appears on the screen
 * it opens.
 */
package com.obdevan.newly;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-ORDER-UPDATES: the Messages tab's order updates fetch the unread order replies (200) and list 张三's reply on 净水器漏水, which opens the order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class NewlyTest {

	@Test
	public void showsUnreadReplyAndOpensOrder() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.click(main, R.id.msg_layout);
		// The entry is clicked only after the tab switch, since it sits in the Messages tab.
		Screens.click(main, R.id.warn_layout);
		Activity newly = Screens.next(5000);
		// Polls for up to 5000 ms because the replies load after the screen opens; all three texts
		// must show at once in the text Screens.show returns.
		assertTrue(Screens.waitFor(() -> {
			String shown = Screens.show(newly);
			return shown.contains("张三") && shown.contains("已到现场，正在检修") && shown.contains("净水器漏水");
		}, 5000));
		Screens.click(newly, R.id.data_layout);                  // the reply's order
		assertTrue(Screens.show(Screens.next(5000)).contains("2023111400003"));  // order 3, at its replies
	}
}
