/*
 * The constructor builds the dialog's items once from the three flags, each tagged with its ITEM_
 * constant; showMenu opens it with a caller's tag, and a click closes it and passes that tag and
 * the constant on to the listener.
 */
package com.quadalix.cn.apply.pic;

import android.app.Activity;

import com.quadalix.dialog.DialogItemData;
import com.quadalix.dialog.DialogNoTitle;

import java.util.ArrayList;

/**
 * Menu for adding attachments: album (multi-select), camera and file. The position handed back
 * is fixed per item (0 album, 1 camera, 2 file) whichever items are shown.
 */
public class PicAndFileMenu implements DialogNoTitle.DialogItemClick {

	public static final int ITEM_ALBUM = 0;
	public static final int ITEM_CAMERA = 1;
	public static final int ITEM_FILE = 2;

	private DialogNoTitle mDialog;
	private OnMenuItemClickListener mListener;

	/**
	 * isPicSelected offers the album, isPicShow the camera and isFileSelected the file picker.
	 */
	public PicAndFileMenu(Activity activity, OnMenuItemClickListener listener, boolean isPicShow,
			boolean isPicSelected, boolean isFileSelected) {
		this.mListener = listener;
		ArrayList<DialogItemData> items = new ArrayList<DialogItemData>();
		// Items always appear in the order album, camera, file; with all three flags false the
		// dialog has no items.
		if (isPicSelected) {
			items.add(newItem(ITEM_ALBUM, "从相册选择"));
		}
		if (isPicShow) {
			items.add(newItem(ITEM_CAMERA, "拍照"));
		}
		if (isFileSelected) {
			items.add(newItem(ITEM_FILE, "选择文件"));
		}
		mDialog = new DialogNoTitle(activity, this, items);
	}

	private DialogItemData newItem(int id, String text) {
		DialogItemData item = new DialogItemData();
		item.setItemId(id);
		item.setItemShowText(text);
		return item;
	}

	public void showMenu(String tag) {
		mDialog.showDialog(tag);
	}

	@Override
	public void itemClick(int itemId, String tag) {
		mDialog.cancelDialog();
		// A null listener is allowed: the click then only closes the dialog.
		if (mListener != null) {
			mListener.onMenuItemClick(tag, itemId);
		}
	}

	public interface OnMenuItemClickListener {
		/**
		 * position receives an ITEM_ constant, not the row index.
		 */
		void onMenuItemClick(String tag, int position);
	}
}
