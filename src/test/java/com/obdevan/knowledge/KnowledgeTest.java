package com.obdevan.knowledge;

import static com.obdevan.CrmScreens.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quadalix.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J-KNOW-BROWSE: the Home tile 知识库 lists the modules (211), a module its folders (207, 164), a folder its files (165), a file opens the download screen. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

	@Test
	public void browsesModuleFolderFiles() {
		Activity know = tile(Screens.openMain("13800000001", "admin123"), "知识库");
		assertTrue(Screens.waitFor(() -> rows(know.getWindow().getDecorView(), "产品资料").contains("clicked"), 10000));
		Activity module = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> rows(module.getWindow().getDecorView(), "安装手册").contains("clicked"), 10000));
		Activity folder = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> rows(folder.getWindow().getDecorView(), "空调安装说明.pdf").contains("clicked"), 10000));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();   // the download screen (no HTTP stand-in to download from)
		assertTrue(open.getComponent().getClassName().endsWith("FileRecvCheck") && open.getStringExtra("File_url").endsWith("/kt-install.pdf"));
	}
}
