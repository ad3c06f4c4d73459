/*
 * Sets up a shadow Bluetooth adapter with one bonded printer, walks from an order's menu to the
 * print screen and the printer picker, simulates discovery with an ACTION_FOUND broadcast, and
 * picks the printer. While printing runs, a background thread copies the socket's outgoing bytes
 * into a buffer. The buffer is then decoded as GBK and searched for the order's bill number.
 */
package com.lanvelin.order.print;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.TextView;

import com.lanvelin.order.SampleOrders;
import com.quadalix.Screens;
import com.quadalix.service.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

/**
 * J-ORDER-PRINT: with a paired receipt printer nearby (Robolectric's Bluetooth), the order's print screen
 * finds it, connects, and printing sends the order (GBK text) over the link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class PrintActivityTest {

	@Test
	public void printOrderOnPairedPrinter() throws Exception {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Adapter state and bonded devices are set before any screen opens, so every screen sees
		// them from the start.
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(printer).setName("ZJ-58");
		shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
		Activity main = SampleOrders.openMain();
		Activity detail = SampleOrders.openOrder(main, "空调不制冷");
		Screens.click(detail, R.id.menu_image);
		SampleOrders.clickInWindow(R.id.print_layout);
		Activity print = Screens.next(5000);
		Screens.click(print, R.id.printer_text);
		Activity printers = Screens.next(5000);
		// the discovery reports the printer
		printers.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, printer));
		Screens.waitFor(() -> SampleOrders.find(printers.findViewById(R.id.data_list), "ZJ-58") != null, 5000);
		SampleOrders.clickRow(printers, R.id.data_list, "ZJ-58");
		// Picking a row connects and then closes the picker; the 10000 ms wait covers the
		// connection.
		assertTrue(Screens.waitFor(printers::isFinishing, 10000));
		// Hands the picker's result to the print screen, which then shows the chosen device name.
		SampleOrders.returnTo(print, printers);
		assertTrue(((TextView) print.findViewById(R.id.printer_text)).getText().toString().equals("ZJ-58"));
		ByteArrayOutputStream paper = new ByteArrayOutputStream();
		// The socket is read from the service only after the connection above, so this line must
		// follow it; the sink is the reading end of everything the app writes to the socket.
		InputStream link = shadowOf(socket()).getOutputStreamSink();
		// Reading runs on its own thread because read blocks until bytes arrive; the loop ends on
		// -1 or 0, and a closed link ends it through the IOException.
		Thread reader = new Thread(() -> {
			byte[] b = new byte[512];
			try {
				for (int n; (n = link.read(b)) > 0;) {
					paper.write(b, 0, n);
				}
			} catch (java.io.IOException e) {
				// link closed
			}
		});
		reader.start();
		Screens.click(print, R.id.print_text);
		// Each poll decodes the whole buffer again, so text that arrives over several writes is
		// still found.
		assertTrue(Screens.waitFor(() -> new String(paper.toByteArray(), java.nio.charset.Charset.forName("GBK")).contains("单据号:SO8101"), 10000));
	}

	/** The printer end of the link that the Bluetooth service opened. */
	private static BluetoothSocket socket() throws Exception {
		// Reads the private mSocket field of the service by reflection; if that field is renamed,
		// getDeclaredField throws NoSuchFieldException.
		Object service = OpenPrint.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getService();
		Field f = service.getClass().getDeclaredField("mSocket");
		f.setAccessible(true);
		return (BluetoothSocket) f.get(service);
	}
}
