package com.obdevan.cus.reply;

import static com.obdevan.CrmScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.quadalix.Screens;
import com.quadalix.cn.file.WordItem;
import com.quadalix.service.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * J-CUS-FOLLOWUP: a follow-up written on a customer shows on its card and comes back from the server when the card is opened again (315, 316).
 * A file taken from the picker (12019) leaves the follow-up's file list again when the picker comes back with none.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen: the reply rows show their text only once the list has laid them out (InfoReplyAdapter).
@Config(qualifiers = "h2000dp")
public class CusReplyTest {

	@Test
	public void addsFollowUp() {
		Activity cus = tile(Screens.openMain("13800000001", "admin123"), "客户");
		assertTrue(Screens.waitFor(() -> rows(cus.getWindow().getDecorView(), null).contains("北京示例科技有限公司\n"), 10000));
		rows(cus.getWindow().getDecorView(), "北京示例科技有限公司");
		Activity info = Screens.next(5000);
		Screens.click(info, R.id.reply_layout);
		Activity reply = Screens.next(5000);
		// A file taken from the picker leaves the list again when the picker comes back with none.
		WordItem word = new WordItem();
		word.path = "/sdcard/报价单.pdf";
		word.name = "报价单.pdf";
		word.file_type = 3;
		ArrayList<WordItem> picked = new ArrayList<WordItem>();
		picked.add(word);
		pick(reply, picked);
		assertTrue(rows(reply.getWindow().getDecorView(), null).contains("报价单.pdf\n"));
		pick(reply, new ArrayList<WordItem>());
		assertEquals(0, ((AdapterView<?>) reply.findViewById(R.id.file_list)).getCount());
		Screens.type(reply, R.id.content_edit, "客户要求下周上门保养");
		Screens.click(reply, R.id.submit_text);
		back(info, reply);
		// A second follow-up in the same visit shows beside the first, not in its place.
		Screens.click(info, R.id.reply_layout);
		Activity second = Screens.next(5000);
		Screens.type(second, R.id.content_edit, "已约好周三上门");
		Screens.click(second, R.id.submit_text);
		back(info, second);
		Screens.click(info, R.id.reply_text);
		assertTrue(Screens.waitFor(() -> rows(info.getWindow().getDecorView(), null).contains("客户要求下周上门保养\n")
				&& rows(info.getWindow().getDecorView(), null).contains("已约好周三上门\n"), 3000));
		rows(cus.getWindow().getDecorView(), "北京示例科技有限公司");
		Activity again = Screens.next(5000);
		Screens.click(again, R.id.reply_text);
		assertTrue(Screens.waitFor(() -> rows(again.getWindow().getDecorView(), null).contains("客户要求下周上门保养\n"), 10000));
	}

	/** Taps the add tile and 选择文件 in its menu; the file picker comes back with these files (12019). */
	private static void pick(Activity reply, ArrayList<WordItem> files) {
		((AdapterView<?>) reply.findViewById(R.id.add_grid)).performItemClick(null, 0, 0);
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择文件", new StringBuilder()).performClick();
		Intent picker = shadowOf(reply).getNextStartedActivityForResult().intent;
		shadowOf(reply).receiveResult(picker, 12019, new Intent().putParcelableArrayListExtra("FileList", files));
		Screens.waitFor(() -> false, 200);
	}
}
