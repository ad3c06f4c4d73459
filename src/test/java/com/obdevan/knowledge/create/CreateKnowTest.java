/*
 * Creates the module 售后培训 with 王强 as keeper and checks that the module list shows it at once. It
 * then closes the list and opens it again from the tile, so the name must come back in the
 * reloaded list.
 */
package com.obdevan.knowledge.create;

import static com.obdevan.CrmScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-KNOW-MODULE-CREATE: an admin creates a module, which the module list shows and the server lists again (210, 211). */
@RunWith(RobolectricTestRunner.class)
public class CreateKnowTest {

	@Test
	public void createsModule() {
		Activity main = Screens.openMain("13800000001", "admin123");
		Activity know = tile(main, "知识库");
		assertTrue(Screens.waitFor(() -> rows(know.getWindow().getDecorView(), null).contains("产品资料\n"), 10000));
		Screens.click(know, R.id.create_image);
		Activity create = Screens.next(5000);
		ListView form = (ListView) create.findViewById(R.id.data_list);
		// The form's first adapter item holds the name field and the keeper grid.
		View head = form.getAdapter().getView(0, null, form);
		((EditText) head.findViewById(R.id.name_edit)).setText("售后培训");
		((GridView) head.findViewById(R.id.keeper_grid)).performItemClick(null, 0, 0);     // adds a keeper
		Activity keepers = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> rows(keepers.getWindow().getDecorView(), "王强").contains("clicked"), 10000));
		Screens.click(keepers, R.id.submit_text);
		back(create, keepers);
		Screens.click(create, R.id.create_text);
		back(know, create);
		// No wait is used here: back returns to a list that already holds the new module.
		assertTrue(rows(know.getWindow().getDecorView(), null).contains("售后培训\n"));
		// Finishing the list screen makes the next tile click build a new one, which loads the
		// modules again.
		know.finish();
		Activity again = tile(main, "知识库");
		assertTrue(Screens.waitFor(() -> rows(again.getWindow().getDecorView(), null).contains("售后培训\n"), 10000));
	}
}
