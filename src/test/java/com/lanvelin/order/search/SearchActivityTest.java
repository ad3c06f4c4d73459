/*
 * Searches from the Home search icon: an order number lists only the matching order, and a
 * contact's phone number goes straight to that contact's screen.
 */
package com.lanvelin.order.search;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanvelin.order.SampleOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-ORDER-SEARCH: searching an order number from Home's search icon (318) lists the matching order; a contact's phone opens the contact. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchActivityTest {

	@Test
	public void searchBySerialNumber() throws Exception {
		Activity main = SampleOrders.openMain();
		Screens.click(main, R.id.search_image);
		Activity search = Screens.next(5000);
		Screens.type(search, R.id.search_edit, "SO8102");
		((android.widget.EditText) search.findViewById(R.id.search_edit)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		// The search runs on the editor's search action, and results arrive asynchronously, so the
		// list is polled for the matching order.
		assertTrue(Screens.waitFor(() -> SampleOrders.find(search.findViewById(R.id.data_list), "热水器漏水") != null, 10000));
		String shown = Screens.show(search);
		// The other sample order being absent shows the list was filtered, not just loaded in
		// full.
		assertTrue(!shown.contains("空调不制冷"));
		// a contact's phone opens that contact
		Screens.type(search, R.id.search_edit, "13900000001");
		((android.widget.EditText) search.findViewById(R.id.search_edit)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		// For a phone number the search opens the contact screen directly instead of listing
		// results.
		assertTrue(Screens.next(5000) instanceof com.obdevan.ctt.info.CttInfoActivity);
	}
}
