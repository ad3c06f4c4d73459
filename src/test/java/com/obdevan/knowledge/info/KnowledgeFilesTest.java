/*
 * Runs the knowledge-base folder and file actions against the server as the admin. It creates,
 * renames and deletes a folder in the 产品资料 module, deletes the last file of 安装手册, and then starts
 * the upload's file picker by hand. The picker is created first and is started and resumed only
 * after the progress dialog closes, to reproduce the order that the existing comment describes.
 */
package com.obdevan.knowledge.info;

import static com.obdevan.CrmScreens.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.quadalix.Screens;
import com.quadalix.cn.file.FileMainActivity;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J-KNOW-FILES-MANAGE: a folder is created, renamed and deleted (162, 213, 163) and a file deleted (166); the upload itself needs the OSS host, which has no stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeFilesTest {

	@Test
	public void managesFoldersAndFiles() {
		Activity know = tile(Screens.openMain("13800000001", "admin123"), "知识库");
		// The wait holds once `rows` reports the 产品资料 row as clicked, after which the module
		// screen opens.
		assertTrue(Screens.waitFor(() -> rows(know.getWindow().getDecorView(), "产品资料").contains("clicked"), 10000));
		Activity module = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> rows(module.getWindow().getDecorView(), null).contains("安装手册\n"), 10000));
		Screens.click(module, R.id.menu_image);
		menu(R.id.create_folder_layout);
		// Names the new folder through the latest dialog; the created folder must then appear as a
		// row.
		dialog("维修案例");
		assertTrue(Screens.waitFor(() -> rows(module.getWindow().getDecorView(), "维修案例").contains("clicked"), 10000));
		Activity folder = Screens.next(5000);
		Screens.click(folder, R.id.menu_image);
		menu(R.id.rename_folder_layout);
		dialog("维修案例库");
		// A rename shows in the folder screen's title, which is polled for up to 10 s.
		assertTrue(Screens.waitFor(() -> "维修案例库".equals(text(folder, R.id.title_text)), 10000));
		Screens.click(folder, R.id.menu_image);
		menu(R.id.delete_folder_layout);
		back(module, folder);
		// After the delete and the return to the module, no row may carry the old folder name.
		assertFalse(rows(module.getWindow().getDecorView(), null).contains("维修案例"));
		rows(module.getWindow().getDecorView(), "安装手册");
		Activity files = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> rows(files.getWindow().getDecorView(), null).contains("空调安装说明.pdf\n"), 10000));
		ListView list = (ListView) files.findViewById(R.id.data_list);
		// The listener is called directly with the last adapter position, so the test relies on
		// the file being the list's last row.
		list.getOnItemLongClickListener().onItemLongClick(list, null, list.getAdapter().getCount() - 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right_text).performClick();
		assertTrue(Screens.waitFor(() -> !rows(files.getWindow().getDecorView(), null).contains("空调安装说明.pdf\n"), 10000));
		// the upload's file picker: its document scan can end before the picker has started and built its list
		Screens.click(files, R.id.menu_image);
		menu(R.id.up_file_text);
		// The picker is built from the next started intent but only created, not started.
		ActivityController<FileMainActivity> picker = Robolectric.buildActivity(FileMainActivity.class, shadowOf(files.getApplication()).getNextStartedActivity()).create();
		assertTrue(Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
		picker.start().resume();
		// The tree view exists only once the picker has built its list after resuming.
		assertTrue(Screens.waitFor(() -> picker.get().findViewById(R.id.iphone_tree_view) != null, 2000));
	}

	/** Types the name into the name dialog the screen showed and confirms it. */
	private static void dialog(String name) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.lebel_input)).setText(name);
		ShadowDialog.getLatestDialog().findViewById(R.id.lebel_ok_btn).performClick();
		Screens.waitFor(() -> false, 300);
	}
}
