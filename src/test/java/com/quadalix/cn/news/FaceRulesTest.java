/*
 * Turns face names in a string into ImageSpans through the FaceInfo singleton, then checks where
 * the spans start and which drawable each one was made from. It also checks getReplace, which
 * gives how many characters one backspace removes from the end of a string.
 */
package com.quadalix.cn.news;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ImageSpan;

import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Chat faces: names of R.array.face_name become their own pictures, and backspace deletes a whole face. */
@RunWith(RobolectricTestRunner.class)
public class FaceRulesTest {

	@Test
	public void facesReplaceAndDeleteWhole() {
		FaceInfo faces = FaceInfo.getInstance(RuntimeEnvironment.getApplication());
		Spanned text = (Spanned) faces.replaceString(RuntimeEnvironment.getApplication(), "好[微笑]了[好的]");
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		// A span starts at its name's opening bracket, so "[微笑]" after one character begins at
		// index 1.
		assertEquals(1, text.getSpanStart(spans[0]));
		assertEquals(R.drawable.sys_face_001, Shadows.shadowOf(spans[0].getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.sys_face_090, Shadows.shadowOf(spans[1].getDrawable()).getCreatedFromResId());

		// A face at the end goes as a whole, all four characters of "[微笑]". Otherwise only one
		// character goes, and an empty string gives 0.
		assertEquals(4, faces.getReplace("ab[微笑]"));
		assertEquals(1, faces.getReplace("[微笑]b"));
		assertEquals(0, faces.getReplace(""));
	}
}
