package com.obdevan.cus.create;

import static com.obdevan.CrmScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J-CUS-GROUP-MANAGE: a customer group is created in the open group, renamed and deleted again (177, 178, 179);
 *  a sub-group's create that the server refuses, its group deleted meanwhile, closes its progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class CusGroupManageTest {

	@Test
	public void createsRenamesDeletesGroup() {
		Activity cus = tile(Screens.openMain("13800000001", "admin123"), "客户");
		assertTrue(Screens.waitFor(() -> rows(cus.getWindow().getDecorView(), null).contains("北京示例科技有限公司\n"), 10000));
		Screens.click(cus, R.id.menu_image);
		menu(R.id.create_cus_groud_layout);
		Activity create = Screens.next(5000);
		Screens.type(create, R.id.name_edit, "华东区");
		Screens.click(create, R.id.create_text);
		back(cus, create);
		assertTrue(Screens.waitFor(() -> rows(cus.getWindow().getDecorView(), null).contains("华东区\n"), 10000));
		rows(cus.getWindow().getDecorView(), "华东区");
		Screens.click(cus, R.id.menu_image);
		menu(R.id.create_cus_groud_layout);
		Activity sub = Screens.next(5000);
		assertEquals("华东区", text(sub, R.id.parent_text));
		Screens.click(sub, R.id.parent_text);
		Activity pick = Screens.next(5000);                 // the parent picker opens at the top groups
		ListView groups = (ListView) pick.findViewById(R.id.data_list);
		groups.getAdapter().getView(1, null, groups).findViewById(R.id.select_image).performClick();
		back(sub, pick);
		assertEquals("默认分组", text(sub, R.id.parent_text));
		Screens.click(sub, R.id.back_image);
		Screens.click(cus, R.id.menu_image);
		menu(R.id.eidt_cus_groud_layout);
		Activity edit = Screens.next(5000);
		Screens.type(edit, R.id.name_edit, "华东大区");
		Screens.click(edit, R.id.create_text);
		back(cus, edit);
		assertTrue(Screens.waitFor(() -> rows(cus.getWindow().getDecorView(), null).contains("华东大区\n"), 10000));
		rows(cus.getWindow().getDecorView(), "华东大区");
		Screens.click(cus, R.id.menu_image);
		menu(R.id.create_cus_groud_layout);
		Activity late = Screens.next(5000);               // a sub-group's create screen, left open while the group is deleted
		Screens.type(late, R.id.name_edit, "华东一组");
		Screens.click(cus, R.id.menu_image);
		menu(R.id.delete_cus_groud_layout);
		Screens.waitFor(() -> false, 2000);                // the server's 171 would bring an undeleted group back
		assertTrue(rows(cus.getWindow().getDecorView(), null).contains("北京示例科技有限公司\n"));
		assertFalse(rows(cus.getWindow().getDecorView(), null).contains("华东大区\n"));
		late.findViewById(R.id.create_text).performClick(); // the server refuses it: the progress dialog closes, the screen stays
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertTrue(Screens.waitFor(() -> !progress.isShowing(), 10000));
		assertFalse(late.isFinishing());
	}
}
