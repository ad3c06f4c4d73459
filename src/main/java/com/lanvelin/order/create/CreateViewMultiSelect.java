/*
 * Builds a multi-choice field: it inflates a layout into the given container, shows the chosen
 * labels as text, and opens a MultiSelectMenu when the row is tapped. The menu's options come from
 * the field's comma-separated selectable string. Its callback writes the chosen labels into
 * value_text, and that text is the only record of the choice until getOrderFieldItem copies it
 * into mItem. Required-field checks read the same text view.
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
import com.lanvelin.order.OrderFieldItem;

import org.talbenor.system.AndroidSystem;

public class CreateViewMultiSelect implements CreateView {

	private TextView title_text;
	private ImageView must_image;
	private TextView value_text;
	private ImageView line_image;
	
	private FieldItem item;
	private OrderFieldItem mItem;

	private MultiSelectMenu mMultiSelectMenu;

	private Activity mActivity;

	public CreateViewMultiSelect(Activity activity, LinearLayout layout, FieldItem item,
								 OrderFieldItem field_item){
		this.mActivity = activity;
		this.item = item;
		if(field_item == null){
			mItem = new OrderFieldItem();
			mItem.setFid(item.getFid());
		}else{
			mItem = field_item;
		}
		View view = View.inflate(activity, R.layout.include_create_radio, null);
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		title_text = (TextView) view.findViewById(R.id.title_text);
		must_image = (ImageView) view.findViewById(R.id.must_image);
		value_text = (TextView) view.findViewById(R.id.value_text);
		line_image = (ImageView) view.findViewById(R.id.line_image);

		title_text.setText(item.getFname());
		value_text.setHint(item.getDefault_text());
		ViewDateListener listener = new ViewDateListener();
		view.findViewById(R.id.item_layout).setOnClickListener(listener);

		// Options are split on commas; "A,B,C" gives three choices, in order.
		String[] typeArr = item.getSelectable().split(",");
		mMultiSelectMenu = new MultiSelectMenu(activity, item.getFname(), typeArr, listener);

		// A saved value is shown as-is, so reopening the form keeps the earlier choice.
		value_text.setText(mItem.getFvalue());

		if(item.getIs_need() == 1){
			must_image.setVisibility(View.VISIBLE);
		}else{
			must_image.setVisibility(View.GONE);
		}
	}
	@Override
	public boolean isCreateNeed() {
		if(item.getIs_need() == 1){
			String text = value_text.getText().toString().trim();
			if(TextUtils.isEmpty(text)){
				return false;
			}
		}
		return true;
	}
	@Override
	public OrderFieldItem getOrderFieldItem() {
		// Copies the trimmed display text into mItem; it is the only place the current choice is
		// kept.
		String valueStr = value_text.getText().toString().trim();
		mItem.setFvalue(valueStr);

		return mItem;
	}
	@Override
	public FieldItem getFieldItem() {
		return item;
	}
	@Override
	public void onSetLine(boolean isTure) {
		if(isTure){
			line_image.setVisibility(View.VISIBLE);
		}else{
			line_image.setVisibility(View.GONE);
		}	
	}

	/**
	 * Indents the divider by the space_margin dimension and returns this for chaining. It expects
	 * line_image's layout params to be LinearLayout params, since it casts them.
	 */
	public CreateViewMultiSelect setMargins(){
		float left_margin = mActivity.getResources().getDimension(R.dimen.space_margin);
		LinearLayout.LayoutParams mParams =
				(LinearLayout.LayoutParams) line_image.getLayoutParams();
		mParams.setMargins((int) left_margin, 0, 0, 0);
		line_image.setLayoutParams(mParams);
		return this;
	}

	@Override
	public void onUpdate() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	class ViewDateListener implements View.OnClickListener, MultiSelectMenu.OnMultiSelectListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.item_layout){
				// Hides the soft keyboard before the selection menu opens.
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				mMultiSelectMenu.onShowMenu("");
			}
		}


		@Override
		public void onMultiSelect(String select_list_str, String text_str) {
			// Only the display text from the menu is shown; that text is what gets saved later.
			value_text.setText(text_str);
		}
	}

}
