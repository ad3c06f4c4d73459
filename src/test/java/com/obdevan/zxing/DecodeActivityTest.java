/*
 * Tests the scan screen's handling of decoded text without a camera. It opens the scan screen from
 * Home twice and calls handleDecode directly. The first call passes an order number and expects
 * the scan screen to finish and the order detail to open showing that number. The second passes a
 * report URL and expects the service report screen.
 */
package com.obdevan.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lanvelin.order.SampleOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J-SCAN-CODE: from Home's scan icon, a decoded order number opens that order's detail, its
 * service-report URL the report. The camera gives no
 * frames here, so the decoded text is handed to the scan screen's result handling (handleDecode).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class DecodeActivityTest {

	@Test
	public void scannedOrderNumberOpensOrder() throws Exception {
		Activity main = SampleOrders.openMain();
		Screens.click(main, R.id.code_image);
		DecodeActivity scan = (DecodeActivity) Screens.next(5000);
		Screens.show(scan);
		// Only the text and the QR_CODE format are set; the raw bytes and result points are null.
		scan.handleDecode(new Result("SO8102", null, null, BarcodeFormat.QR_CODE));
		assertTrue(scan.isFinishing());
		Activity detail = Screens.next(5000);
		assertEquals("com.lanvelin.order.info.OrderInfoActivity", detail.getClass().getName());
		// The detail loads its data after opening, so the number is polled for up to 10 s.
		assertTrue(Screens.waitFor(() -> Screens.show(detail).contains("SO8102"), 10000));
		// the order's service-report URL opens the report
		Screens.click(main, R.id.code_image);
		DecodeActivity again = (DecodeActivity) Screens.next(5000);
		// The URL's port is the one Screens.startServer starts StandInServer on.
		again.handleDecode(new Result("http://server.example:37850/report/8102", null, null, BarcodeFormat.QR_CODE));
		assertEquals("com.lanvelin.order.info.ServiceReportActivity", Screens.next(5000).getClass().getName());
	}
}
