package com.lanvelin.order.create;

import static com.lanvelin.order.OrderScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import com.quadalix.Screens;
import com.quadalix.cn.file.WordItem;
import com.quadalix.service.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * J-ORDER-CREATE: the admin creates an order from a template via the Home "+" pager (187); it shows in the order list.
 * The template's optional file field 附件 takes a file from the picker (12019) and shows itself empty again when the picker
 * comes back with none.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderTest {

	@Test
	public void createOrderFromTemplate() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(StandInServer.DEFAULT_DATA_FILE).toPath()), StandardCharsets.UTF_8));
		JSONArray templates = data.getJSONArray("teams").getJSONObject(0).getJSONObject("tables").getJSONArray("order_templates");
		for (int i = 0; i < templates.length(); i++) {
			// Only the template with tid 1 gains the extra field; every other template is written
			// back unchanged.
			if (templates.getJSONObject(i).getInt("tid") == 1) {
				templates.getJSONObject(i).getJSONArray("fields_info_list").put(new JSONObject("{\"fid\": 7, \"fname\": \"附件\", \"ftype\": 6, "
						+ "\"default_text\": \"\", \"selectable\": \"\", \"is_need\": 0, \"is_receipt\": 0, \"show_money\": 0, \"alter_price\": 0, \"is_stat\": 0, \"sort\": 4}"));
			}
		}
		// The changed data goes to a temp file that the JVM removes on exit, so the shared default
		// file stays as it is.
		File f = File.createTempFile("standin-create", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// The server must be up on 37850 before `openMain` logs in, or the login has nothing to
		// talk to.
		StandInServer.start(37850, f);
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.waitFor(() -> main.findViewById(R.id.task_image).getVisibility() == View.VISIBLE, 5000);
		// Home "+": the template pager pops up; pick 维修工单
		View plus = main.findViewById(R.id.task_image);
		plus.performClick();
		// The condition never holds, so the call lasts its whole 300 ms and gives the popup time
		// to appear.
		Screens.waitFor(() -> false, 300);
		View menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ViewPager pager = (ViewPager) menu.findViewById(R.id.view_pager);
		// Page 0 is built through the adapter directly, so its views exist without the pager
		// having laid them out.
		View page = (View) pager.getAdapter().instantiateItem((ViewGroup) pager, 0);
		View item = find(page, "维修工单");
		// The label itself may have no listener, so the loop climbs to the first ancestor that
		// does.
		while (!item.hasOnClickListeners()) {
			item = (View) item.getParent();
		}
		item.performClick();
		Activity create = Screens.next(5000);
		// 附件: the picker brings one file, then, opened again, none
		View files = (View) find(create.getWindow().getDecorView(), "附件").getParent();
		WordItem word = new WordItem();
		word.path = "/sdcard/报价单.pdf";
		word.name = "报价单.pdf";
		word.size = 1024;
		word.file_type = 3;
		ArrayList<WordItem> picked = new ArrayList<WordItem>();
		picked.add(word);
		pick(create, files, picked);
		assertTrue(rows((AdapterView<?>) files.findViewById(R.id.data_list)).contains("报价单.pdf"));
		assertEquals(View.GONE, files.findViewById(R.id.hint_text).getVisibility());
		pick(create, files, new ArrayList<WordItem>());
		assertEquals(View.VISIBLE, files.findViewById(R.id.hint_text).getVisibility());
		assertEquals(0, ((AdapterView<?>) files.findViewById(R.id.data_list)).getCount());
		// the required 故障描述 field, then submit (187)
		View field = find(create.getWindow().getDecorView(), "故障描述");
		// Climbs from the label until the subtree holds an `EditText`, the input that belongs to
		// that label.
		while (edit(field) == null) {
			field = (View) field.getParent();
		}
		edit(field).setText("投影仪无法开机");
		Screens.click(create, R.id.create_text);
		Screens.waitFor(create::isFinishing, 10000);
		// The latest toast is the failure message, so a refused submit shows why the screen stayed
		// open.
		assertTrue(ShadowToast.getTextOfLatestToast(), create.isFinishing());
		// the new order is in the order list
		clickText(main.getWindow().getDecorView(), "全部任务");
		Activity list = Screens.next(5000);
		AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.data_list);
		// Rows arrive from the server, so the test waits up to 10 s before asserting; the row text
		// becomes the failure message.
		Screens.waitFor(() -> rows(rows).contains("王强提交的维修工单"), 10000);
		assertTrue(rows(rows), rows(rows).contains("王强提交的维修工单"));
	}

	/** Taps the file field's add button; the file picker comes back with these files (12019). */
	private static void pick(Activity create, View field, ArrayList<WordItem> files) {
		field.findViewById(R.id.add_image).performClick();
		// Takes the intent that the add button started, so the result can be routed back to it.
		Intent picker = org.robolectric.Shadows.shadowOf(create).getNextStartedActivityForResult().intent;
		// Robolectric passes 12019 as the result code; an empty list still sends a `FileList`
		// extra.
		org.robolectric.Shadows.shadowOf(create).receiveResult(picker, 12019, new Intent().putParcelableArrayListExtra("FileList", files));
		Screens.waitFor(() -> false, 200);
	}

	/**
	 * Searches depth-first and returns the first `EditText` in pre-order, or null when the subtree
	 * has none; a non-group view ends the loop at once.
	 */
	private static EditText edit(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText e = edit(((ViewGroup) view).getChildAt(i));
			if (e != null) {
				return e;
			}
		}
		return null;
	}
}
