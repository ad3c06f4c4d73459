/*
 * Scanner screen for adding products to the detail list. Each decoded string goes to
 * DetailDecodeLogic, which looks up the product and calls back here to show a quantity dialog.
 * Confirming the dialog adds a copy of the item to the logic's list. When the screen finishes, the
 * collected list is returned to the caller.
 */
package com.lanvelin.order.edit;

import android.os.Bundle;

import com.lanvelin.order.DetailItem;
import com.obdevan.zxing.CaptureActivity;

public class DetailDecodeActivity extends CaptureActivity {
	
	private DetailDecodeDialog mDialog;
	private DetailDecodeLogic mLogic;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		onShowTips("扫描二维码/条形码，添加产品明细");
		
		DetailDecodeListener mListener = new DetailDecodeListener();
		mDialog = new DetailDecodeDialog(this, mListener);
		mLogic = new DetailDecodeLogic(this);
	}

	/**
	 * The result is set once here rather than after each scan, so the caller gets every item
	 * confirmed during the session.
	 */
	@Override
	public void onFinish() {
		mLogic.onSetResult();
	}

	@Override
	public void onGotDecode(String str) {
		mLogic.onGotDecode(str);
	}
	
	/**
	 * The tag is left empty because the confirm path passes only the item and count on to the
	 * logic.
	 */
	protected void onShowDialog(DetailItem mItem){
		mDialog.showDialog("", mItem);
	}
	
	class DetailDecodeListener implements DetailDecodeDialog.OnDetailLisatener{

		@Override
		public void onDetail(String tag, DetailItem mDetailItem, int num) {
			mLogic.onDetail(mDetailItem, num);
		}
	}

}
