package com.obdevan.parts.storage.create;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J-PARTS-STOCK-IN: a stock-in request (230, 234) shows in the records and in its detail with the parts and the reply (238, 233, 236). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp") // a tall screen, so that the long generated layouts show every list row
public class StorageCreateTest {

	@Test
	public void createsStockIn() {
		Activity parts = openParts();
		Screens.click(parts, R.id.menu_image);
		popup().findViewById(R.id.input_layout).performClick();
		Activity create = Screens.next(15000);
		pick(create, 2);
		Screens.type(create, R.id.remark_edit, "补货");
		Screens.click(create, R.id.create_text);
		assertTrue(Screens.waitFor(() -> create.isFinishing(), 15000));
		parts.findViewById(R.id.record_layout).performClick();
		Activity records = Screens.next(15000);
		ListView rows = (ListView) records.findViewById(R.id.data_list);
		Screens.waitFor(() -> rows.getCount() > 1, 15000);
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		Activity info = Screens.next(15000);
		assertTrue(Screens.waitFor(() -> has(info, "压缩机") && has(info, "2台") && has(info, "补货"), 15000));
		Screens.click(info, R.id.reply_text);
		assertTrue(Screens.waitFor(() -> has(info, "提交申请成功"), 15000));
		Screens.show(info);
	}

	/** Opens the parts dashboard as 王强 (admin, keeper of both warehouses) from the Home tile 备件. */
	private static Activity openParts() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Screens.waitFor(() -> find(main.getWindow().getDecorView(), "备件") != null, 30000);
		clickText(main.getWindow().getDecorView(), "备件");
		return Screens.next(15000);
	}

	/** The content of the popup menu the screen showed last. */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** In the parts picker the form opens, taps + of the compressor (压缩机) the given times and confirms. */
	private static void pick(Activity form, int times) {
		Screens.click(form, R.id.parts_add_image);
		Activity select = Screens.next(15000);
		ListView list = (ListView) select.findViewById(R.id.data_list);
		Screens.waitFor(() -> has(list, "压缩机"), 15000);
		for (int i = 0; i < times; i++) {
			row(list, "压缩机").findViewById(R.id.plus_image).performClick();
			Screens.waitFor(() -> false, 100);
		}
		Screens.click(select, R.id.select_text);
		result(select, form);
	}

	/** The shown row of the list that contains the text. */
	private static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (has(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Hands a finished screen's result back as Android does, through a parcel (a copy, not the same objects). */
	private static void result(Activity from, Activity to) {
		Parcel parcel = Parcel.obtain();
		shadowOf(from).getResultIntent().writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), Intent.CREATOR.createFromParcel(parcel));
		Screens.waitFor(() -> false, 300);
	}

	/** Clicks the view showing the text, or its nearest clickable parent. */
	private static void clickText(View root, String text) {
		View v = find(root, text);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		Screens.waitFor(() -> false, 200);
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** True when a view of the screen shows a text containing the given one. */
	private static boolean has(Activity activity, String text) {
		return has(activity.getWindow().getDecorView(), text);
	}

	private static boolean has(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (has(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
