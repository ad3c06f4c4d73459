/*
 * Wraps a titleless, rounded list dialog 250dp wide whose rows come from DialogItemData. Each
 * row's view id is replaced by the item's id, so a click reports that id, plus the tag from the
 * latest showDialog call, to DialogItemClick. The inner dialog is created on first show, unless
 * the three-argument constructor builds it with items up front. The tag field is shared between
 * the show calls and the click handler.
 */
package com.quadalix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;

import java.util.ArrayList;

public class DialogNoTitle {

	private Context context;
	private MyDialog dialog;
	private DialogItemClick dialogItemClick;
	private String tag;

	public DialogNoTitle(Context context, DialogItemClick dialogItemClick) {
		super();
		this.context = context;
		this.dialogItemClick = dialogItemClick;

	}

	/**
	 * Rows are rebuilt from itemList only when the dialog is hidden; a call while it is visible
	 * updates the tag but leaves the rows as they were.
	 */
	public void showDialog(String tag, ArrayList<DialogItemData> itemList) {
		if (dialog == null) {
			dialog = new MyDialog(context);
		}
		this.tag = tag;
		if (!dialog.isShowing()) {
			dialog.addItems(itemList);
			dialog.show();
		}
	}

	public DialogNoTitle(Context context, DialogItemClick dialogItemClick, ArrayList<DialogItemData> itemList) {
		this(context, dialogItemClick);
		dialog = new MyDialog(context, itemList);
	}

	/**
	 * Shows whatever rows the dialog already holds; a dialog created here has none, so the list
	 * overload or the item-list constructor must supply them first.
	 */
	public void showDialog(String tag) {
		if (dialog == null) {
			dialog = new MyDialog(context);
		}
		this.tag = tag;
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void cancelDialog() {
		if (dialog != null) {
			dialog.cancel();
		}
	}

	private class MyDialog extends Dialog implements View.OnClickListener {

		private LinearLayout parent;
		private LinearLayout.LayoutParams itemParams;

		public MyDialog(Context context) {
			super(context, R.style.MYdialog);

			// Converts 250dp to pixels, rounding to nearest: at density 2.0, 250*2.0+0.5 = 500.5,
			// cast to 500.
			int width = (int) (250 * context.getResources().getDisplayMetrics().density + 0.5f);
			parent = new LinearLayout(context);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			parent.setBackgroundResource(R.drawable.dialog_bg_radius_8);
			parent.setOrientation(LinearLayout.VERTICAL);
			setContentView(parent, params);
			setCanceledOnTouchOutside(true);

			itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}

		public MyDialog(Context context, ArrayList<DialogItemData> itemList) {
			this(context);
			addItems(itemList);
		}

		/**
		 * Clears the old rows first so repeated shows don't stack them, and a null list leaves the
		 * dialog empty. The first row gets the top rounded background, and the last row gets the
		 * bottom one and hides its divider. A one-item list only matches i == 0, so it keeps its
		 * divider and gets only the top background.
		 */
		private void addItems(ArrayList<DialogItemData> itemList) {
			parent.removeAllViews();
			if (itemList != null) {
				for (int i = 0; i < itemList.size(); i++) {
					View itemView = View.inflate(getContext(), R.layout.dialog_list_item, null);
					parent.addView(itemView, itemParams);
					TextView item_name_text = (TextView) itemView.findViewById(R.id.item_name_text);
					DialogItemData data = itemList.get(i);
					// Overwriting the text view's id with the item id is what lets onClick pass
					// v.getId() straight to the callback.
					item_name_text.setId(data.getItemId());
					item_name_text.setText(data.getItemShowText());
					item_name_text.setOnClickListener(this);
					if (i == 0) {
						item_name_text.setBackgroundResource(R.drawable.item_top_click_selector_radius_8);
					} else if (i == itemList.size() - 1) {
						item_name_text.setBackgroundResource(R.drawable.item_bottom_click_selector_radius_8);
						View item_line_image = itemView.findViewById(R.id.item_line_image);
						item_line_image.setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		public void onClick(View v) {
			if (dialogItemClick != null) {
				// The outer tag is read at click time, so the callback gets whichever tag the
				// latest showDialog set.
				dialogItemClick.itemClick(v.getId(), tag);
			}
		}
	}

	public interface DialogItemClick {
		void itemClick(int itemId, String tag);
	}
}
