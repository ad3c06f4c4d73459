/*
 * Drives the real screens under Robolectric. It logs in as admin, opens the module screen from the
 * main screen's popup menu, and adopts a library template through its info screen. It then
 * switches to the own-template list and enables a disabled template through a confirm dialog. Rows
 * are found by walking the view tree to the visible ExpandableListView and asking its adapter for
 * child views, so the checks read what the list would show.
 */
package com.lanvelin.module;

import static com.lanvelin.order.OrderScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-ORDER-TEMPLATES: the admin adopts a library template (267/268, 269) and enables a disabled one (252); both end up among the enabled templates (168). */
@RunWith(RobolectricTestRunner.class)
public class ModuleTemplatesTest {

	@Test
	public void adoptAndEnableTemplates() {
		Activity main = Screens.openMain("13800000001", "admin123");
		// Waits up to 5000 ms for the task image to appear before clicking it.
		Screens.waitFor(() -> main.findViewById(R.id.task_image).getVisibility() == View.VISIBLE, 5000);
		main.findViewById(R.id.task_image).performClick();
		// The menu is the latest popup the app has shown, and its module entry opens the next
		// screen.
		View menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.module_text).performClick();
		Activity module = Screens.next(5000);
		// first visit: the public library (267/268); adopt 安装工单 (269)
		Screens.waitFor(() -> row(module, "安装工单") != null, 10000);
		row(module, "安装工单").findViewById(R.id.status_text).performClick();
		Activity info = Screens.next(5000);
		Screens.click(info, R.id.select_text);
		// The info screen finishing shows that the adoption went through.
		Screens.waitFor(info::isFinishing, 10000);
		// own templates (168): the adopted one is enabled; enable the disabled 巡检工单 (252)
		Screens.click(module, R.id.set_text);
		Screens.waitFor(() -> row(module, "安装工单") != null, 10000);
		View patrol = row(module, "巡检工单");
		// Group 1 of the own list is the disabled group.
		assertTrue(group(module, "巡检工单") == 1);
		patrol.findViewById(R.id.status_text).performClick();
		// Confirms with the dialog's right button.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		// Both templates must reach group 0, the enabled group, within 10000 ms.
		assertTrue(Screens.waitFor(() -> group(module, "巡检工单") == 0 && group(module, "安装工单") == 0, 10000));
	}

	/** The row of the shown template list that names the template. */
	private static View row(Activity activity, String name) {
		ExpandableListView list = shownList(activity.getWindow().getDecorView());
		// If group returns -1 the loop never runs, so the result is null.
		int g = list == null ? -1 : group(activity, name);
		for (int c = 0; g >= 0 && c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
			// The adapter builds a new child view with no old view to reuse, so its text can be
			// read without the list laying it out.
			View v = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
			if (find(v, name) != null) {
				return v;
			}
		}
		return null;
	}

	/** The group (0 enabled, 1 disabled, or a library class) that lists the template, or -1. */
	private static int group(Activity activity, String name) {
		ExpandableListView list = shownList(activity.getWindow().getDecorView());
		for (int g = 0; list != null && g < list.getExpandableListAdapter().getGroupCount(); g++) {
			for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
				if (find(list.getExpandableListAdapter().getChildView(g, c, false, null, list), name) != null) {
					return g;
				}
			}
		}
		return -1;
	}

	private static ExpandableListView shownList(View view) {
		// Hidden subtrees are skipped, so a list on a hidden page is never chosen, and the first
		// visible list found depth-first is returned.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof ExpandableListView) {
			return (ExpandableListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ExpandableListView v = shownList(((ViewGroup) view).getChildAt(i));
			if (v != null) {
				return v;
			}
		}
		return null;
	}
}
