/*
 * Renames the module 产品资料 to 产品资料库 through the module's menu and checks the list. It then opens
 * 旧资料 and deletes it from its menu. Each check runs on the module list after back.
 */
package com.obdevan.knowledge.edit;

import static com.obdevan.CrmScreens.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-KNOW-MODULE-EDIT: a renamed module shows its new name in the list (208), an empty module is deleted from it (212). */
@RunWith(RobolectricTestRunner.class)
public class EidtKnowTest {

	@Test
	public void renamesAndDeletesModule() {
		Activity know = tile(Screens.openMain("13800000001", "admin123"), "知识库");
		assertTrue(Screens.waitFor(() -> rows(know.getWindow().getDecorView(), "产品资料").contains("clicked"), 10000));
		Activity module = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> rows(module.getWindow().getDecorView(), null).contains("安装手册\n"), 10000));
		Screens.click(module, R.id.menu_image);
		menu(R.id.set_class_layout);
		Activity edit = Screens.next(5000);
		ListView form = (ListView) edit.findViewById(R.id.data_list);
		((EditText) form.getAdapter().getView(0, null, form).findViewById(R.id.name_edit)).setText("产品资料库");
		Screens.click(edit, R.id.create_text);
		back(module, edit);
		// The module screen is finished by hand so that back lands on the module list.
		module.finish();
		back(know, module);
		assertTrue(rows(know.getWindow().getDecorView(), null).contains("产品资料库\n"));
		// Clicks the 旧资料 row, which opens that module.
		rows(know.getWindow().getDecorView(), "旧资料");
		Activity old = Screens.next(5000);
		// waitFor with a condition that never holds waits the full two seconds before the menu is
		// used.
		Screens.waitFor(() -> false, 2000);
		Screens.click(old, R.id.menu_image);
		menu(R.id.delete_class_layout);
		back(know, old);
		assertFalse(rows(know.getWindow().getDecorView(), null).contains("旧资料\n"));
	}
}
