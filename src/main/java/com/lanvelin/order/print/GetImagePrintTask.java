/*
 * Downloads an image from a URL off the UI thread, scales it and hands it to the Bluetooth print
 * routine together with the order data. doInBackground fetches the file through Glide and returns
 * null on any failure. onPostExecute then runs on the UI thread and either shows an error toast or
 * decodes, scales and prints the image before confirming with a toast.
 */
package com.lanvelin.order.print;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.TempItem;
import com.zj.btsdk.BluetoothService;

import java.io.File;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.PictureLogic;

public class GetImagePrintTask extends AsyncTask<String, Void, File> {

	private PictureLogic mPictureLogic;

	private Activity mActivity;

	private TeamToast mToast;
	
	private BluetoothService btService;
	
	private BluePrint mBluePrint;
	
	private TempItem mItem;

	private OrderItem item;
	
	public GetImagePrintTask(Activity mActivity,BluetoothService btService,TempItem mItem,OrderItem item,BluePrint mBluePrint) {
		this.mActivity = mActivity;
		this.mBluePrint = mBluePrint;
		this.btService = btService;
		this.mItem = mItem;
		this.item = item;
		mPictureLogic = new PictureLogic();
		mToast = TeamToast.getToast(mActivity);
	}

	@Override
	protected File doInBackground(String... params) {

		String url = params[0];
		try {
			// get() blocks until the download finishes, which is acceptable only because this runs
			// in doInBackground; any exception (network, cancellation, interruption) is turned
			// into a null result.
			return Glide.with(mActivity).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
		} catch (Exception e) {
			return null;
		}
		
	}

	@Override
	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		// A null result always means the download failed, so nothing is printed.
		if (null == result) {
			mToast.showToast("保存失败");

		} else {

			String file_name = result.getPath();
			Bitmap bitmap = BitmapFactory.decodeFile(file_name);
			

			// The decoded bitmap is scaled with the fixed bounds 160 and 240 before printing.
			Bitmap image = mPictureLogic.zoomSampleBitmap(bitmap, 160, 240);

			// The scaled bitmap is passed as the image argument; PrintLogic passes null there when
			// there is no image to print.
			mBluePrint.onPrint(btService, mItem, item, image);
			
			mToast.showToast("已向设备发送数据");

		}
	}

}
