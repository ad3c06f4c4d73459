package com.obdevan.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-MSG-INBOX: a chat that 张三 sent while 王强 was away arrives with 118 and shows on the Messages tab with its unread count. */
@RunWith(RobolectricTestRunner.class)
public class MsgInboxTest {

	@Test
	public void offlineChatShowsWithUnreadCount() throws Exception {
		Screens.startServer();
		String text = "明天上午九点到客户现场";
		// The content is URL-encoded before it goes into the JSON, and the row must show it
		// decoded.
		assertEquals(10000, Screens.send("13800000002", "user123", 116, "{\"receiver_id\":10001,\"type\":1,\"client_flag\":1,\"content\":\""
				+ URLEncoder.encode(text, "UTF-8") + "\"}").getInt("result"));
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.click(main, R.id.msg_layout);
		ListView list = null;
		// Finds the `MsgFragment` among the attached fragments; `list` stays null if none is
		// attached.
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (f instanceof MsgFragment) {
				list = (ListView) f.getView().findViewById(R.id.data_list);
			}
		}
		// An effectively final copy, so the lambdas can capture the list.
		ListView chats = list;
		assertTrue(Screens.waitFor(() -> row(chats, "张三") != null, 5000));
		View row = row(chats, "张三");
		assertEquals(text, ((TextView) row.findViewById(R.id.content_text)).getText().toString());
		TextView unread = (TextView) row.findViewById(R.id.size_text);
		assertEquals(View.VISIBLE, unread.getVisibility());
		assertEquals("1", unread.getText().toString());
	}

	/** The chat row (as the list's adapter renders it) whose name is the given one, or null. */
	private static View row(ListView list, String name) {
		// A `ListView` adapter with headers or footers counts them too, so the range skips both
		// and reaches only chat rows.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			// Rows are rendered fresh by the adapter, so a row is found even if the list has not
			// laid it out.
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.name_text)).getText().toString())) {
				return row;
			}
		}
		return null;
	}
}
