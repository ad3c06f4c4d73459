package com.quadalix.cn.news;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-CHAT-DIRECT: from a staff member's details the user sends a text (116); it shows and the server confirms it;
 *  an own share message that failed is sent again from its resend icon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class StaffNewsTest {

	@Test
	public void sendText() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.team_layout);
		Activity team = Screens.next(5000);
		ListView list = (ListView) team.findViewById(R.id.data_list);
		list.performItemClick(null, 3, 0);                       // 售后服务部
		Screens.waitFor(() -> false, 300);
		list.performItemClick(null, 2, 0);                       // 张三
		Activity staff = Screens.next(5000);
		Screens.click(staff, R.id.send_msg_text);
		Activity chat = Screens.next(5000);
		Screens.show(chat);
		Screens.type(chat, R.id.msg_content_edit, "明天上午九点到现场");
		Screens.click(chat, R.id.send_text);
		ListView news = (ListView) chat.findViewById(R.id.news_data_list);
		assertTrue(Screens.waitFor(() -> {
			View row = news.getChildAt(news.getChildCount() - 1);
			return row != null && row.findViewById(R.id.item_sending_probar).getVisibility() != View.VISIBLE
					&& row.findViewById(R.id.item_sendfailed).getVisibility() != View.VISIBLE;
		}, 5000));
		assertTrue(Screens.show(chat).contains("明天上午九点到现场"));

		// an own share message stored as failed: its resend icon sends it again (116) and the server confirms it
		NewsItem share = new NewsItem();
		share.setStaffId(chat.getIntent().getIntExtra("StaffId", 0));
		GroupNewsTest.resendsFailedShare(chat, share);
	}
}
