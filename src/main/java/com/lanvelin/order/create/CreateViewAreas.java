/*
 * Builds a read-only row showing a province-and-city choice and keeps the shared order object's
 * areas text in step with it. Tapping the text opens a NotchMenu seeded with a NotchItem prepared
 * by AreasLogic and the radio array from the last choice; the menu's callback writes the chosen
 * text to both the row and the order. The starting text comes from the order, but a usable
 * selectable JSON on the field replaces it. On submit, the shown text is copied into the order
 * before onPackageAreas is called on the field item.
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
import com.lanvelin.areas.AreasLogic;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.NotchItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

public class CreateViewAreas  implements CreateView{

	private Activity mActivity;
	private TextView title_text;
	private ImageView must_image;
	private TextView value_text;
	private ImageView line_image;
	
	private FieldItem item;
	private OrderFieldItem mItem;
	
	private OrderItem mOrderItem;
	
	private NotchMenu mNotchMenu;
	private NotchItem mNotchItem;
	private String[] mRadio;
	
	private TextLogic mText;

	public CreateViewAreas(Activity context, LinearLayout parent, FieldItem item, OrderItem orderItem){
		
		this.mActivity = context;
		this.item = item;
		this.mOrderItem = orderItem;
		mItem = new OrderFieldItem();
		mItem.setFid(item.getFid());
		
		mText = TextLogic.getInstance();

		View view = View.inflate(context, R.layout.include_create_area, null);
    	parent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
    			LinearLayout.LayoutParams.WRAP_CONTENT));
    	title_text = (TextView) view.findViewById(R.id.title_text);
    	must_image = (ImageView) view.findViewById(R.id.must_image);
    	value_text = (TextView) view.findViewById(R.id.value_text);
    	line_image = (ImageView) view.findViewById(R.id.line_image);
    	
    	title_text.setText(item.getFname());
    	value_text.setHint(item.getDefault_text());
    	
    	ViewDateListener listener = new ViewDateListener();
    	value_text.setOnClickListener(listener);
    	// Set before onPackagAreas runs, so valid selectable JSON overwrites this text.
    	value_text.setText(orderItem.getAreas());
    	mNotchMenu = new NotchMenu(context, listener);
    	// An empty array, not null, goes to the menu until the first onNotch supplies one.
    	mRadio = new String[0];
    	mNotchItem = new NotchItem();
    	
    	AreasLogic areasLogic = AreasLogic.getInstance();
    	// Fills mNotchItem before the menu can first be shown.
    	areasLogic.onSetNotch(context, mNotchItem);
    	onPackagAreas(item.getSelectable());
    	
    	if(item.getIs_need() == 1){
    		must_image.setVisibility(View.VISIBLE);
    	}else{
    		must_image.setVisibility(View.GONE);
    	}
	}
	
	/**
	 * Parses a JSON array of objects with "province" and "city" keys, URL-decodes both through
	 * TextLogic and shows them joined. Entries missing either key or holding JSON null are
	 * skipped, and each later valid entry overwrites the earlier, so
	 * [{"province":"A","city":"B"},{"province":"C","city":"D"}] ends as "CD". Input that is not an
	 * array leaves the text as it was; a parse error stops at that point, keeping entries already
	 * applied.
	 */
	public void onPackagAreas(String json){
		
		if(!TextUtils.isEmpty(json)){
			Object obj;
			try {
				obj = new JSONTokener(json).nextValue();
				if(obj instanceof JSONArray){
					JSONArray mArray = (JSONArray) obj;

					for(int i =0; i< mArray.length(); i++){
						JSONObject mObject = mArray.getJSONObject(i);

						if(!mObject.isNull("province") && !mObject.isNull("city")){
							String province = mObject.getString("province");
							String province_str = mText.deCodeUrl(province);
							
							String city = mObject.getString("city");
							String city_str = mText.deCodeUrl(city);

							value_text.setText(province_str + city_str);
							mOrderItem.setAreas(province_str + city_str);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}


	@Override
	public boolean isCreateNeed() {
		// Fails only when is_need is 1 and the shown text, trimmed, is empty.
		if(item.getIs_need() == 1){
			if(TextUtils.isEmpty(value_text.getText().toString().trim())){
				return false;
			}else{
				return true;
			}
		}else{
			return true;
		}
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		String areas = value_text.getText().toString().trim();
		// The order's areas is updated before onPackageAreas is called; mItem's value is not set
		// directly here.
		mOrderItem.setAreas(areas);
		mItem.onPackageAreas();
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}


	@Override
	public void onSetLine(boolean visible) {
		if(visible){
			line_image.setVisibility(View.VISIBLE);
		}else{
			line_image.setVisibility(View.GONE);
		}
	}


	class ViewDateListener implements View.OnClickListener ,NotchMenu.OnNotchListener{
 
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.value_text:
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				// Passes an empty tag, the field name as title and the radio array from the last
				// choice, or the empty initial one.
				mNotchMenu.onShowMenu("", item.getFname(), mNotchItem, mRadio);
				break;

			default:
				break;
			}
		}


		@Override
		public void onNotch(String notch, String areas, String[] radio) {
			value_text.setText(areas);
			mOrderItem.setAreas(areas);
			mRadio = radio;
		}
	}


	@Override
	public void onUpdate() {
		value_text.setText(mOrderItem.getAreas());
	}
}
