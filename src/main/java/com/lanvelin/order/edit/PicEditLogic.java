/*
 * Applies picture edits from PicEditActivity to an order field. The order and the field id come
 * from the activity's intent. Removing a picture rewrites the field's image list from the gallery
 * and queues an update packet, and saving starts a background cache task for the picture's large
 * URL.
 */
package com.lanvelin.order.edit;

import android.content.Intent;
import android.os.Bundle;

import com.quadalix.cn.pic.GetImageCacheTask;
import com.quadalix.imageloader.ImageUrlItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.OrderPackage;

import org.talbenor.data.TeamApplication;

public class PicEditLogic {

	private final int fid;
	
	private TeamApplication mApp;
	private OrderItem mOrderItem;
	private PicEditActivity mActivity;
	
	private OrderPackage mPackage;
	
	public PicEditLogic(PicEditActivity mActivity) {
		this.mActivity = mActivity;
		this.mApp = (TeamApplication)mActivity.getApplication();
		this.mPackage = OrderPackage.getInstance(mApp);
		this.mOrderItem = mActivity.getIntent().getParcelableExtra("order_item");
		// Defaults to 0 when the intent has no "field_id".
		this.fid = mActivity.getIntent().getIntExtra("field_id", 0);
	}

	protected void onClickEidt(int position) {
		mActivity.getImageData().removeImageUrls(position);
		final OrderFieldItem mItem = mOrderItem.getFieldMap(fid);
		// The field's list is cleared and refilled from the gallery, so after each removal it
		// mirrors what the gallery shows.
		mItem.clearImageList();
		mItem.addAllImageList(mActivity.getImageData().getImageUrls());
		byte[] send = mPackage.onUpdateLanveLinInfo(mOrderItem, 5);
		mApp.getTcpManager().onAddSendData(false, send);

		// When the last picture is removed, the result is returned with code 1003, the same as
		// finishing normally, because nothing is left to show.
		if (mActivity.getImageData().getImageUrlsSize() == 0) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("picData", mActivity.getImageData());
			intent.putExtras(bundle);
			mActivity.setResult(1003, intent);
			mActivity.finish();
		} else {
			// Clamps to the new last index: with 3 pictures, deleting position 2 leaves 2, so
			// position 1 is shown; deleting position 0 keeps 0.
			position = position >= mActivity.getImageData().getImageUrlsSize() ? mActivity.getImageData().getImageUrlsSize() -1 : position;
			mActivity.onNotifyDataSetChanged(position);
		}
	}

	protected void onClickSave(int position) {
		// A position past the end of the list is ignored.
		if(mActivity.getImageData().getImageUrlsSize() > position) {
			ImageUrlItem mItem = mActivity.getImageData().getImageUrlsItem(position);
			new GetImageCacheTask(mActivity).execute(mItem.getBig_pic_url());
		}
	}

}
