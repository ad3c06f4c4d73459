/*
 * Browses the knowledge base from module to folder to file and downloads the file. FileStandIn is
 * started before login so that the download has a file to fetch.
 */
package com.obdevan.knowledge;

import static com.obdevan.CrmScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.FileStandIn;

/** J-KNOW-BROWSE: the Home tile 知识库 lists the modules (211), a module its folders (207, 164), a folder its files (165), a file opens the download screen and downloads. */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeTest {

	@Test
	public void browsesModuleFolderFiles() throws Exception {
		FileStandIn.start();
		Activity know = tile(Screens.openMain("13800000001", "admin123"), "知识库");
		// Given a row name, rows clicks that row and returns a result that holds clicked. waitFor
		// keeps asking until the row has loaded.
		assertTrue(Screens.waitFor(() -> rows(know.getWindow().getDecorView(), "产品资料").contains("clicked"), 10000));
		Activity module = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> rows(module.getWindow().getDecorView(), "安装手册").contains("clicked"), 10000));
		Activity folder = Screens.next(5000);
		assertTrue(Screens.waitFor(() -> rows(folder.getWindow().getDecorView(), "空调安装说明.pdf").contains("clicked"), 10000));
		Activity open = Screens.next(5000);   // the download screen
		// The download screen gets the file's address through File_url, whose end names the file
		// being served.
		assertTrue(open.getClass().getName().endsWith("FileRecvCheck") && open.getIntent().getStringExtra("File_url").endsWith("/kt-install.pdf"));
		Screens.click(open, R.id.file_recv_btn);   // 下载
		// The button text turning to 打开 marks the download as finished.
		assertTrue(Screens.waitFor(() -> "打开".equals(text(open, R.id.file_recv_btn)), 10000));
	}
}
