/*
 * Builds an editable list of detail rows for one order field, each row holding a chosen option
 * name, a quantity and a line total, and keeps their sum in money_text and in the field item's
 * total price. mDetailList is the single list shared by the adapter, the per-row listeners, the
 * scan result handler and the option menu callback, and each of these calls onNotifyMoney after
 * changing totals. The constructor first unpacks the field's selectable options into the
 * RadioMenu, then the saved rows into mDetailList. Tapping a row's name opens the menu tagged with
 * that row's index, and onRadio copies the chosen option's name, price and unit into the row.
 * getOrderFieldItem keeps only complete rows, packs them and copies the field total onto the
 * order.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.MyListView;
import com.lanvelin.order.DetailItem;
import com.lanvelin.order.FieldItem;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.edit.DetailDecodeActivity;

import java.util.ArrayList;

import org.talbenor.logic.TextLogic;
import org.talbenor.system.AndroidSystem;

public class CreateViewDetail implements CreateView {
	
	private Activity mActivity;

	private FieldItem item;
	private OrderFieldItem mItem;
	private OrderItem mOrderItem;
	private ItemAdapter mAdapter;
	private ArrayList<DetailItem> mDetailList;
	
	private MyListView data_list;
	private TextView money_text;
	private ImageView line_image;
	private RadioMenu mRadioMenu;
	private TextLogic mText;
	/**
	 * Upper bound for a typed quantity; a larger value is refused by restoring the row's previous
	 * number.
	 */
	private final double maxValue = 99999999.99;
	
	public CreateViewDetail(Activity activity, LinearLayout layout, FieldItem item,OrderFieldItem mItem, OrderItem mOrderItem){
		this.item = item;
		this.mOrderItem = mOrderItem;
		mActivity = activity;
		// Without a saved value a fresh OrderFieldItem tied to this field's fid is made, so
		// getOrderFieldItem always has an object to fill.
		if(mItem == null){
			this.mItem = new OrderFieldItem();
			this.mItem.setFid(item.getFid());
		}else{
			this.mItem = mItem;
		}
		mText = TextLogic.getInstance();
		View view = View.inflate(activity, R.layout.include_create_detail, null);
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		money_text = (TextView) view.findViewById(R.id.money_text);
		data_list = (MyListView) view.findViewById(R.id.data_list);
		// A fully transparent selector, so tapping a row draws no highlight.
		data_list.setSelector(new ColorDrawable(0));
		line_image = (ImageView) view.findViewById(R.id.line_image);
		
		ViewFileListener listener =new ViewFileListener();
		view.findViewById(R.id.add_detail_text).setOnClickListener(listener);
		view.findViewById(R.id.code_layout).setOnClickListener(listener);
		
		mDetailList = new ArrayList<DetailItem>();
		// Options must be unpacked before their count is read; each menu entry's index equals its
		// index in the field's detail list, which onRadio relies on.
		this.item.onUnPackageDetail(this.item.getSelectable(), mText);
		int mSize = this.item.getDetailListSize();
		String[] radioParam = new String[mSize];
		for(int i = 0; i < mSize; i++){
			radioParam[i] = this.item.getDetailListItem(i).getName();
		}
		mRadioMenu = new RadioMenu(activity, "选择"+this.item.getFname(), radioParam, listener);
		
		this.mItem.onUnPackageDetail(mText);
		// Saved rows are shown and summed; with none, one blank row is added so the list starts
		// with something to fill.
		if(this.mItem.getDetailListSize() > 0){
			for(int i = 0; i < this.mItem.getDetailListSize(); i++){
				mDetailList.add(this.mItem.getDetailListItem(i));
			}
			onNotifyMoney();
		}else{
			mDetailList.add(new DetailItem());
		}
		mAdapter = new ItemAdapter();
		data_list.setAdapter(mAdapter);
		onNotifyDataSetChanged();
	}
	
	
	private void onNotifyDataSetChanged(){
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Sums getTotal over every row and writes the result to both mItem and money_text; rows with
	 * totals 12.5 and 30 give 42.5.
	 */
	private void onNotifyMoney(){
		double mValue = 0.0;
		for(int i = 0; i < mDetailList.size(); i++){
			mValue += mDetailList.get(i).getTotal();
		}
		mItem.setTotal_price(mValue);
		money_text.setText(mText.getFormatMoney(mValue));
	}
	
	@Override
	public boolean isCreateNeed() {
		// Only required fields are checked, and every row counts, so a blank trailing row makes
		// validation fail.
		if(item.getIs_need() == 1){
			for(int i = 0; i < mDetailList.size(); i++){
				DetailItem mItem = mDetailList.get(i);
				if(mItem.getNumber() <= 0 || TextUtils.isEmpty(mItem.getName())){
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public OrderFieldItem getOrderFieldItem() {
		// The packed list is rebuilt on each call, leaving out rows with no name or with a number
		// of zero or below (a cleared quantity is stored as -1).
		mItem.clearDetailList();
		for(int i = 0; i < mDetailList.size(); i++){
			DetailItem mItem = mDetailList.get(i);
			if(mItem.getNumber() > 0 && !TextUtils.isEmpty(mItem.getName())){
				this.mItem.addDetailList(mItem);
			}
		}
		mItem.onPackageDetail(mText);
		// The order's total price is overwritten with this field's total.
		mOrderItem.setTotal_price(mItem.getTotal_price());
		return mItem;
	}

	@Override
	public FieldItem getFieldItem() {
		return item;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for this field's request code (its fid) with result code 130009 are read,
		// taking the Detail_List extra from data.
		if(requestCode == item.getFid() && resultCode == 130009){
			ArrayList<DetailItem> mList = data.getParcelableArrayListExtra("Detail_List");
			if(mList.size() > 0){
				for(int i = 0; i < mList.size(); i++){
					DetailItem mItem = mList.get(i);
					if(i == 0){
						// The first scanned item fills the last row only when that row has no name
						// or no positive number; otherwise it is added as a new row. Every later
						// item is added as a new row.
						DetailItem detail = mDetailList.get(mDetailList.size() - 1);
						if(detail.getNumber() <= 0 || TextUtils.isEmpty(detail.getName())){
							detail.setName(mItem.getName());
							detail.setNumber(mItem.getNumber());
							detail.setCode(mItem.getCode());
							detail.setUnit(mItem.getUnit());
							// The row keeps its existing price because the scanned price is not
							// copied; a price of 5 and a scanned number of 3 give 15.
							detail.setTotal(detail.getPrice() * detail.getNumber());
						}else{
							mDetailList.add(mItem);
						}
					}else{
						mDetailList.add(mItem);
					}
				}
				onNotifyDataSetChanged();
				onNotifyMoney();
			}
		}
	}

	@Override
	public void onSetLine(boolean is_show) {
		if(is_show){
			line_image.setVisibility(View.VISIBLE);
		}else{
			line_image.setVisibility(View.GONE);
		}
	}


	@Override
	public void onUpdate() {
		
	}
	
	/**
	 * getView reads rows straight from mDetailList, so getItem and getItemId return fixed values.
	 */
	private class ItemAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mDetailList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call and convertView is ignored, so each
			// EditText carries exactly one text watcher; reusing views would stack watchers bound
			// to other rows.
			View view = View.inflate(mActivity, R.layout.include_detail_item, null);
			TextView title_text = (TextView) view.findViewById(R.id.title_text);
			TextView name_text = (TextView) view.findViewById(R.id.name_text);
			TextView price_text = (TextView) view.findViewById(R.id.price_text);
			EditText number_edit = (EditText) view.findViewById(R.id.number_edit);
			TextView total_text = (TextView) view.findViewById(R.id.total_text);
			TextView delete_text = (TextView) view.findViewById(R.id.delete_text);
			ImageView must_image = (ImageView) view.findViewById(R.id.must_image);
			DetailItem mItem = mDetailList.get(position);
			title_text.setText(item.getFname() + "(" + (position + 1) +")");
			if(!TextUtils.isEmpty(mItem.getName())){
				name_text.setText(mItem.getName());
				price_text.setText(mText.getFormatNumber(mItem.getPrice()) + "元/" + mItem.getUnit());
				total_text.setText(mText.getFormatMoney(mItem.getTotal()));
			}else{
				name_text.setText("");
				price_text.setText("");
				total_text.setText("");
			}
			
			// A negative number is the cleared marker, so the box and total are blanked; zero
			// still shows as a number.
			if(mItem.getNumber() >= 0){
				number_edit.setText(mText.getFormatNumber(mItem.getNumber()));
			}else{
				number_edit.setText("");
				total_text.setText("");
			}
			// Only the first row shows the required marker.
			if(position == 0 && item.getIs_need() == 1){//设置必填
				must_image.setVisibility(View.VISIBLE);
			}else{
				must_image.setVisibility(View.GONE);
			}
			// Delete is hidden while one row remains, so the UI cannot empty the list.
			if(mDetailList.size() > 1){
				delete_text.setVisibility(View.VISIBLE);
			}else{
				delete_text.setVisibility(View.GONE);
			}
			// The listener captures the row object and its position at bind time; after a delete,
			// notifyDataSetChanged rebinds every row so positions are current again.
			ItemListener itemListener = new ItemListener(number_edit, total_text, mItem, position);
			name_text.setOnClickListener(itemListener);
			delete_text.setOnClickListener(itemListener);
			number_edit.addTextChangedListener(itemListener);
			return view;
		}
		
		class ItemListener implements View.OnClickListener, TextWatcher{
			
			private DetailItem item;
			private TextView total_text;
			private EditText number_edit;
			private int index;
			
			public ItemListener(EditText number_edit, TextView total_text, DetailItem item, int position){
				this.number_edit = number_edit;
				this.total_text = total_text;
				this.item = item;
				this.index = position;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onTextChanged(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// The tag "tag_" plus the row index is how onRadio finds the row to fill.
				case R.id.name_text:
					AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
					mRadioMenu.onShowMenu("tag_"+index);
					break;
				case R.id.delete_text:
					mDetailList.remove(index);
					onNotifyDataSetChanged();
					onNotifyMoney();
					break;
				}
			}
			
			/**
			 * Normalizes quantity text as it is typed; every rewrite through setTextAndPosition
			 * fires this method again on the new text until it is stable and parsed. For example
			 * "." becomes "0.", "05" becomes "5" and "1.234" becomes "1.23".
			 */
			private void onTextChanged(String newChar){
				if(!TextUtils.isEmpty(newChar)){
					if(newChar.equals(".")){
						newChar = newChar.replace(".", "0.");
						setTextAndPosition(newChar);
					}else{
						if(newChar.startsWith("0") && !newChar.startsWith("0.") && newChar.length() > 1){
							newChar = newChar.substring(1, newChar.length());
							setTextAndPosition(newChar);
						}else{
							// at most two decimal places
							int num = newChar.indexOf(".");
							// num + 2 + 1 is the length that keeps two digits after the point; in
							// "1.234" the point is at 1, so text longer than 4 characters is cut
							// to "1.23".
							if(num != -1 && (num + 2 + 1) < newChar.length()){
								newChar = newChar.substring(0, num + 2 + 1);	
								setTextAndPosition(newChar);
							}else{
								double value = Double.valueOf(newChar);
								// An unchanged value is skipped, which ends the re-entry after a
								// restored value is written back.
								if(value != item.getNumber()){
									// Over the maximum, the box is reset to the previous number,
									// or to 0 when the previous number was the cleared marker.
									if(value > maxValue){
										double mItem = item.getNumber();
										if(item.getNumber() < 0){
											mItem = 0;
										}
										setTextAndPosition(mText.getFormatNumber(mItem));
									}else{
										item.setNumber(value);
										// Totals update only for rows with a chosen name; an
										// unnamed row keeps its number until onRadio computes the
										// total.
										if(!TextUtils.isEmpty(item.getName())){
											item.setTotal(value * item.getPrice());
											String text = mText.getFormatMoney(item.getTotal());
											total_text.setText(text);
											onNotifyMoney();
										}
									}
								}
							}
						}
					}
				}else{
					// Empty text stores -1 as the no-quantity marker, which isCreateNeed and
					// getOrderFieldItem then treat as incomplete.
					item.setNumber(-1);
					if(!TextUtils.isEmpty(item.getName())){
						item.setTotal(0);
						total_text.setText("");
						onNotifyMoney();
					}
				}
			}
			
			private void setTextAndPosition(String value){
				number_edit.setText(value);
				// The cursor is moved to the end so typing continues after the rewritten text.
				number_edit.setSelection(value.length());
			}
		}
	}
	
	class ViewFileListener implements View.OnClickListener, RadioMenu.OnRadioMenuListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_detail_text:
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				DetailItem detail = new DetailItem();
				mDetailList.add(detail);
				onNotifyDataSetChanged();
				break;
			case R.id.code_layout:
				AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
				Intent intent = new Intent(mActivity, DetailDecodeActivity.class);
				intent.putExtra("order_item", mOrderItem);
				intent.putExtra("field_item", item);
				// The request code is the field's fid, which onActivityResult matches.
				mActivity.startActivityForResult(intent, item.getFid());
				break;
			}
		}

		@Override
		public void onRadio(String tag, String radio, int selectable) {
			DetailItem detail = item.getDetailListItem(selectable);
			try {
				// A tag that does not parse as a number is ignored by the empty catch.
				tag = tag.replace("tag_", "");
				int index = Integer.valueOf(tag);
				DetailItem mItem = mDetailList.get(index);
				mItem.setName(detail.getName());
				mItem.setPrice(detail.getPrice());
				mItem.setUnit(detail.getUnit());
				// A total is computed only for a positive quantity; a price of 8 and a number of
				// 2.5 give 20, otherwise the total is 0.
				if(mItem.getNumber() > 0){
					mItem.setTotal(mItem.getPrice() * mItem.getNumber());
				}else{
					mItem.setTotal(0);
				}
				onNotifyDataSetChanged();
				onNotifyMoney();
			} catch (NumberFormatException e) {
			}
		}
	}

}
