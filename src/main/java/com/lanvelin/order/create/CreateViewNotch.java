/*
 * Builds a form row whose value is picked from a NotchMenu popup. The constructor loads the menu
 * options from OrderPackage using the field's selectable data and restores any saved title and
 * radios. Tapping the row opens the menu with the current radios. The onNotch callback writes the
 * chosen title and radios into the view and the OrderFieldItem. getOrderFieldItem then packs the
 * radios through TextLogic.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.NotchItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderPackage;

import org.talbenor.logic.TextLogic;

public class CreateViewNotch implements CreateView{

	private OrderPackage mPackage;

	private FieldItem item;
	private OrderFieldItem mItem;
	/**
	 * Shared TextLogic instance used for both unpacking and packing the radios.
	 */
	private TextLogic mText = TextLogic.getInstance();
	private NotchItem mNotchItem;
	private NotchMenu mNotchMenu;

	private TextView title_text;
	private TextView value_text;
	private ImageView must_image,line_image;

	public CreateViewNotch(Activity mActivity, LinearLayout layout, FieldItem item, OrderFieldItem mItem) {
		this.item = item;

		if(mItem == null){
			this.mItem = new OrderFieldItem();
			this.mItem.setFid(item.getFid());
		}else {
			this.mItem = mItem;
			// Radios are unpacked only for a saved item. A new item starts with no radios.
			mItem.onUnPackageRadios(mText);
		}

		mPackage = OrderPackage.getInstance(mActivity);

		View view = View.inflate(mActivity, R.layout.include_create_notch, null);
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		title_text = (TextView)view.findViewById(R.id.title_text);
		must_image = (ImageView)view.findViewById(R.id.must_image);
		value_text = (TextView)view.findViewById(R.id.value_text);
		line_image = (ImageView)view.findViewById(R.id.line_image);

		title_text.setText(item.getFname());
		value_text.setHint(item.getDefault_text());

		CreateViewListener listener = new CreateViewListener();
		view.findViewById(R.id.data_layout).setOnClickListener(listener);

		mNotchItem = new NotchItem();
		// Fills mNotchItem with the menu options that OrderPackage derives from the field's
		// selectable data.
		mPackage.onGetNotchItem(mNotchItem, item.getSelectable());
		mNotchMenu = new NotchMenu(mActivity, listener);
		mNotchMenu.onSetData(item.getFname(), mNotchItem);

		value_text.setText(this.mItem.getTitle());

		if(item.getIs_need() == 1){
			must_image.setVisibility(view.VISIBLE);
		}else{
			must_image.setVisibility(view.GONE);
		}
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public boolean isCreateNeed() {
		// Validation checks the displayed text, which onNotch and the constructor keep equal to
		// the item's title.
		if(item.getIs_need() == 1)	{
			String value = value_text.getText().toString().trim();
			if(TextUtils.isEmpty(value)){
				return false;
			}
		}
		return true;
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		mItem.onPackageRadios(mText);
		return mItem;
	}

	@Override
	public void onUpdate() {

	}

	@Override
	public void onSetLine(boolean line) {
		if(line){
			line_image.setVisibility(View.VISIBLE);
		}else{
			line_image.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	class CreateViewListener implements View.OnClickListener, NotchMenu.OnNotchListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.data_layout:
					// Passes the current radios so the menu can open with the existing choice.
					mNotchMenu.onShowMenu("", item.getFname(), mNotchItem, mItem.getRadios());
					break;

				default:
					break;
			}
		}

		/**
		 * Menu callback: the view text, the title and the radios change together, so a later
		 * getOrderFieldItem packs the new choice.
		 */
		@Override
		public void onNotch(String fragment_tag, String title, String[] radio) {
			value_text.setText(title);
			mItem.setTitle(title);
			mItem.setRadios(radio);
		}
	}

}
