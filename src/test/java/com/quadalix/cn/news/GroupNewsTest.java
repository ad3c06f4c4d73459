package com.quadalix.cn.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.talbenor.data.TeamApplication;

/** J-CHAT-GROUP: in a group chat (made with 张三 from Personal) the user sends a text (126); it shows and the server confirms it;
 *  the face panel's delete with a face after the cursor removes only the character before it; an own share message
 *  that failed is sent again from its resend icon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class GroupNewsTest {

	@Test
	public void sendGroupText() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.click(main, R.id.personal_layout);
		Screens.click(main, R.id.group_layout);
		Activity groups = Screens.next(5000);
		Screens.click(groups, R.id.create_text);
		Activity create = Screens.next(5000);
		ListView staff = (ListView) create.findViewById(R.id.depart_data_list);
		staff.performItemClick(null, 0, 0);                      // 售后服务部
		staff.performItemClick(null, 0, 0);                      // 张三
		Screens.click(create, R.id.create_group_text);
		Activity chat = Screens.next(5000);
		Screens.type(chat, R.id.msg_content_edit, "下午三点开会");
		Screens.click(chat, R.id.send_text);
		ListView news = (ListView) chat.findViewById(R.id.news_data_list);
		assertTrue(Screens.waitFor(() -> {
			View row = news.getChildAt(news.getChildCount() - 1);
			return row != null && row.findViewById(R.id.item_sending_probar).getVisibility() != View.VISIBLE
					&& row.findViewById(R.id.item_sendfailed).getVisibility() != View.VISIBLE;
		}, 5000));
		assertTrue(Screens.show(chat).contains("下午三点开会"));

		// face panel: "a" then [微笑], cursor back after "a", the panel's delete removes just the "a"
		EditText edit = (EditText) chat.findViewById(R.id.msg_content_edit);
		Screens.type(chat, R.id.msg_content_edit, "a");
		edit.setSelection(1);
		Screens.click(chat, R.id.expression_image);
		assertTrue(Screens.waitFor(() -> chat.findViewById(R.id.face_grid_viewpager) != null, 2000));
		GridView faces = (GridView) ((ViewPager) chat.findViewById(R.id.face_grid_viewpager)).getChildAt(0);
		faces.performItemClick(null, 0, 0);                      // [微笑]
		edit.setSelection(1);
		faces.performItemClick(null, 20, 0);                     // the delete key
		assertEquals("[微笑]", edit.getText().toString());

		// an own share message stored as failed: its resend icon sends it again (126) and the server confirms it
		NewsItem share = new NewsItem();
		share.setGroupId(chat.getIntent().getIntExtra("GroupId", 0));
		resendsFailedShare(chat, share);
	}

	/** Stores the chat's own share message (its group or staff id set) as failed, opens the chat again and taps its resend icon;
	 *  the row shows as sent once the server confirms it. */
	static void resendsFailedShare(Activity chat, NewsItem share) {
		TeamApplication app = (TeamApplication) chat.getApplication();
		share.setSendId(app.getUserInfo().getUser_id());
		share.setType(6);
		share.setTitle("空调保养指南");
		share.setContent("夏季空调清洗要点");
		share.getImage().setSmall_pic_url("https://example.com/cover.png");
		share.getImage().setBig_pic_url("https://example.com/guide");
		share.setTime(app.getCurrSystermTime());
		share.setIsRead(1);
		share.setIsSend(2);
		app.getSQLiteHelper().insertNews(app, app.getTeamInfo().getTeam_id(), app.getUserInfo().getUser_id(), "", share);
		Activity again = Robolectric.buildActivity(chat.getClass(), chat.getIntent()).setup().get();
		ListView rows = (ListView) again.findViewById(R.id.news_data_list);
		assertTrue(Screens.waitFor(() -> rows.getChildAt(rows.getChildCount() - 1) != null, 2000));
		View shareRow = rows.getChildAt(rows.getChildCount() - 1);
		assertEquals(View.VISIBLE, shareRow.findViewById(R.id.item_sendfailed).getVisibility());
		shareRow.findViewById(R.id.item_sendfailed).performClick();
		assertTrue(Screens.waitFor(() -> {
			View row = rows.getChildAt(rows.getChildCount() - 1);
			return row.findViewById(R.id.item_sending_probar).getVisibility() != View.VISIBLE
					&& row.findViewById(R.id.item_sendfailed).getVisibility() != View.VISIBLE;
		}, 5000));
	}
}
