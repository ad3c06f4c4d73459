/*
 * Searches the knowledge base from the module list for 安装 and waits for the file 空调安装说明.pdf among
 * the results.
 */
package com.obdevan.knowledge.search;

import static com.obdevan.CrmScreens.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J-KNOW-SEARCH: a search from the module list finds the file by part of its name (209). */
@RunWith(RobolectricTestRunner.class)
public class KnowledgeSearchTest {

	@Test
	public void findsFile() {
		Activity know = tile(Screens.openMain("13800000001", "admin123"), "知识库");
		Screens.click(know, R.id.search_layout);
		Activity search = Screens.next(5000);
		Screens.type(search, R.id.search_edit, "安装");
		((EditText) search.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The trailing newline makes the check match the file's whole row.
		assertTrue(Screens.waitFor(() -> rows(search.getWindow().getDecorView(), null).contains("空调安装说明.pdf\n"), 10000));
	}
}
