/*
 * Screen for choosing a Bluetooth printer and printing an order, with a 58/80 size toggle.
 * PrintListener receives both view clicks and OpenPrint callbacks and forwards the printing work
 * to PrintLogic. The activity itself only displays the printer name and the size indicators.
 */
package com.lanvelin.order.print;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.MyActivity;
import com.quadalix.service.R;

import java.util.ArrayList;

public class PrintActivity extends MyActivity {

	private PrintListener listener;
	
	private TextView printer_text;
	
	private TextView print_text;
	
	private PrintLogic mLogic;
	
	private ImageView size_58_image;
	
	private ImageView size_80_image;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print);
		init();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLogic.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the listener from the long-lived OpenPrint singleton so it stops calling
		// back into a destroyed activity.
		mLogic.onDestroy(listener);
		super.onDestroy();
	}
	
	private void init() {
		printer_text = (TextView) findViewById(R.id.printer_text);
		print_text = (TextView) findViewById(R.id.print_text);
		size_58_image = (ImageView) findViewById(R.id.size_58_image);
		size_80_image = (ImageView) findViewById(R.id.size_80_image);
		listener = new PrintListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		printer_text.setOnClickListener(listener);
		print_text.setOnClickListener(listener);
		findViewById(R.id.size_58_layout).setOnClickListener(listener);
		findViewById(R.id.size_80_layout).setOnClickListener(listener);
		// The views and listener must exist before PrintLogic is built, because its constructor
		// may call onShowName and onInitData registers the listener.
		mLogic = new PrintLogic(this);
		mLogic.onInitData(listener);
	}
	
	/**
	 * Called by PrintLogic with a device name, or with an empty string when the connection is
	 * reported lost.
	 */
	protected void onShowName(String name)
	{
		printer_text.setText(name);
	}
	
	class PrintListener
		implements View.OnClickListener, OpenPrint.OpenPrintListener{

		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.back_image:
				finish();
				break;
			case R.id.printer_text:
				mLogic.onGotPrinter();
				break;
			case R.id.print_text:
				mLogic.onPrint();
				break;
			// The size choices only swap the two indicator images; the selection is not stored or
			// passed to PrintLogic.
			case R.id.size_58_layout:
				size_58_image.setImageResource(R.drawable.fac_select_logo);
				size_80_image.setImageResource(R.drawable.fac_select_not_logo);
				break;
			case R.id.size_80_layout:
				size_58_image.setImageResource(R.drawable.fac_select_not_logo);
				size_80_image.setImageResource(R.drawable.fac_select_logo);
				break;
			}
		}

		@Override
		public void onDevice(ArrayList<BluetoothDevice> mDeviceList) {
			// Called from OpenPrint's broadcast receiver each time a new device is found.
			mLogic.onDevice(mDeviceList);
		}

		@Override
		public void onPrint(boolean isPrint) {
			mLogic.onPrint(isPrint);
		}
		
	}
	
}
