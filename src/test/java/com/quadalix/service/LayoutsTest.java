/*
 * Inflates every layout id found in R.layout by reflection with the application's inflater. It
 * gathers each failure's innermost cause and fails once, with all of them listed.
 */
package com.quadalix.service;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every layout in R.layout inflates with the app's context, so each project view class constructs from XML. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

	@Test
	public void everyLayoutInflates() throws IllegalAccessException {
		Application app = RuntimeEnvironment.getApplication();
		LayoutInflater inflater = LayoutInflater.from(app);
		List<String> failed = new ArrayList<>();
		Field[] layouts = R.layout.class.getFields();
		for (Field field : layouts) {
			try {
				// A fresh FrameLayout parent lets the root build its layout params from its XML
				// attributes. With false it stays unattached, so the layouts are not piled into
				// one parent.
				inflater.inflate(field.getInt(null), new FrameLayout(app), false);
			} catch (Throwable e) {
				// Inflation errors usually come wrapped, as an InflateException around the view
				// constructor's exception, so the deepest cause is the one reported.
				Throwable cause = e;
				while (cause.getCause() != null) {
					cause = cause.getCause();
				}
				failed.add(field.getName() + ": " + cause);
			}
		}
		// Guards against reflection seeing a nearly empty R.layout, which would pass the failure
		// check with almost nothing inflated.
		assertTrue(layouts.length > 400);
		assertTrue(failed.size() + " of " + layouts.length + " layouts do not inflate:\n" + String.join("\n", failed), failed.isEmpty());
	}
}
