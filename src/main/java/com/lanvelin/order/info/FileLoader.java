/*
 * Uploads either pictures or files for an order, and when the upload manager reports completion it
 * closes the upload dialog and queues an order update over TCP. Each load call replaces the stored
 * order and upload object, so the completion callback acts on the most recent call.
 */
package com.lanvelin.order.info;

import android.app.Activity;

import com.quadalix.cn.apply.pic.PicAndFileUpload;
import com.quadalix.cn.apply.pic.PicAndFileUploadManager;
import com.quadalix.file.FileItemData;
import com.quadalix.imageloader.ImageUrlItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;

public class FileLoader implements PicAndFileUploadManager.UploadInterface{
	
	private Activity mActivity;
	
	private PicAndFileUpload mUpload;
	
	private TeamApplication mApp;
	
	private OrderPackage mPackage;
	
	private OrderItem mOrderItem;
	
	public FileLoader(Activity mActivity){
		this.mActivity = mActivity;
		this.mApp = (TeamApplication)mActivity.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);
	}
	
	protected void onPicLoader(OrderItem item, ArrayList<ImageUrlItem> pic_list, int type){
		this.mOrderItem = item;
		// A null file list makes this a picture-only upload, and this object is registered for the
		// completion callback.
		mUpload = new PicAndFileUpload(mActivity, pic_list, null, this);
		mUpload.onUpload();
	}
	
	protected void onFileLoader(OrderItem item, ArrayList<FileItemData> file_list,int type){
		this.mOrderItem = item;
		// A null picture list makes this a file-only upload.
		mUpload = new PicAndFileUpload(mActivity, null, file_list, this);
		mUpload.onUpload();
	}

	@Override
	public void onUploadComplete() {
		// mUpload and mOrderItem hold whatever the most recent load call set.
		mUpload.cancelDialog();
		byte[] sendData = mPackage.onUpdateLanveLinInfo(mOrderItem, 5);
		mApp.getTcpManager().onAddSendData(false, sendData);
	}

}
