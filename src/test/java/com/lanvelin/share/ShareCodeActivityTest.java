/*
 * Opens the booking screen from Personal, reads the QR code image back into pixels, decodes it
 * with ZXing and compares the text with the url that the data file gives the template named on the
 * screen.
 */
package com.lanvelin.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanvelin.order.SampleOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J-SHARE-BOOKING-CODE: Personal 预约 shows the template's booking QR code, which reads back as the template's share_url (168). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ShareCodeActivityTest {

	@Test
	public void qrCodeCarriesShareUrl() throws Exception {
		Activity main = SampleOrders.openMain();
		Screens.click(main, R.id.personal_layout);
		SampleOrders.clickText(main, "预约");
		Activity share = Screens.next(5000);
		Screens.show(share);
		ImageView code = (ImageView) share.findViewById(R.id.code_image);
		// Assumes the code image holds a BitmapDrawable; any other drawable fails the cast.
		Bitmap qr = ((BitmapDrawable) code.getDrawable()).getBitmap();
		// One int per pixel, width × height, e.g. 300 × 300 = 90,000 entries.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		// The stride equals the width so rows are packed one after another with no gap.
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// HybridBinarizer turns the luminance into black and white before the reader decodes; a
		// failed decode throws and fails the test.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		// The name shown on the screen picks the template, so the test follows whatever template
		// the screen chose.
		assertEquals(shareUrl(((android.widget.TextView) share.findViewById(R.id.name_text)).getText().toString()), text);
	}

	/** The share_url the stand-in's data gives the template of this name. */
	private static String shareUrl(String tname) throws Exception {
		// Reads the first team's order_templates from the data file that
		// StandInServer.DEFAULT_DATA_FILE names.
		org.json.JSONArray ts = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
				standin.server.StandInServer.DEFAULT_DATA_FILE)), "UTF-8")).getJSONArray("teams").getJSONObject(0)
				.getJSONObject("tables").getJSONArray("order_templates");
		// Returns the url of the first template with an exactly equal name.
		for (int i = 0; i < ts.length(); i++) {
			if (ts.getJSONObject(i).getString("tname").equals(tname)) {
				return ts.getJSONObject(i).getString("url");
			}
		}
		// No match means the screen's name is not in the data, which fails the test.
		throw new AssertionError("no template " + tname);
	}
}
