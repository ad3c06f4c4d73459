/*
 * Binds the search results of a parts selection screen to list rows. Each position in the logic's
 * search list holds an integer key; that key looks up the part and its category, and also the
 * selection record holding the new and old counts. Plus and minus taps go through ItemListener to
 * the logic. Typed counts go through TextSwitcher, which listens for text only while a count field
 * has focus and reads the field's "new"/"old" plus position tag to find the row. getView clears
 * focus on every bind, so the last tapped field's position is kept in new_index/old_index and
 * restored once.
 */
package com.lanvelin.order.edit;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class PartsSearchAdapter extends BaseAdapter {
	
	private PartsSelectActivity mActivity;
	private PartsSelectLogic mLogic;
	
	/**
	 * Formats prices with a leading yuan sign and two decimals, so 12.5 shows as "￥12.50" and 0.5
	 * as "￥0.50".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");
	
	/**
	 * Position of the row whose new-count or old-count field was last tapped, or -1 if none.
	 * TextSwitcher.onTouch sets it, and the next getView for that position uses it to request
	 * focus and then resets it to -1.
	 */
	private int new_index = -1;
	private int old_index = -1;
	
	public PartsSearchAdapter(PartsSelectActivity activity, PartsSelectLogic logic){
		mActivity = activity;
		mLogic = logic;
	}

	@Override
	public int getCount() {
		return mLogic.getSearchList().size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are resolved by position through the logic's search list, so no item object or id
		// is exposed here.
		return null;
	} 

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView == null){
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_task_parts_select_item, null);
			mViewHolder.pic_image = (ImageView) convertView.findViewById(R.id.pic_image);
			mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			mViewHolder.serial_text = (TextView) convertView.findViewById(R.id.serial_text);
			mViewHolder.class_text = (TextView) convertView.findViewById(R.id.class_text);
			mViewHolder.price_text = (TextView) convertView.findViewById(R.id.price_text);
			mViewHolder.unit_text = (TextView) convertView.findViewById(R.id.unit_text);
			mViewHolder.reduce_image = (ImageView) convertView.findViewById(R.id.reduce_image);
			mViewHolder.num_edit = (EditText) convertView.findViewById(R.id.num_edit);
			mViewHolder.plus_image = (ImageView) convertView.findViewById(R.id.plus_image);
			mViewHolder.old_reduce_image = (ImageView) convertView.findViewById(R.id.old_reduce_image);
			mViewHolder.old_num_edit = (EditText) convertView.findViewById(R.id.old_num_edit);
			mViewHolder.old_plus_image = (ImageView) convertView.findViewById(R.id.old_plus_image);
			mViewHolder.bottom_layout = convertView.findViewById(R.id.bottom_layout);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The same key indexes the parts map and the selection record, which keeps the displayed
		// part and its counts in step.
		int key = mLogic.getSearchList().get(position);
		PartsItem mPartsItem = mLogic.getPartsData().getPartsMap(key);
		mViewHolder.name_text.setText(mPartsItem.getName());
		mViewHolder.serial_text.setText("编号："+mPartsItem.getSerial());
		mViewHolder.price_text.setText(mFormat.format(mPartsItem.getPrice()));
		PartsCItem mPartsCItem = mLogic.getPartsData().getPartsCMap(mPartsItem.getCid());
		mViewHolder.class_text.setText(mPartsCItem.getClass_name());
		mViewHolder.unit_text.setText("元/"+mPartsItem.getUnit());
		displayImage(mPartsItem.getSpic(), mViewHolder.pic_image);
		PartsSItem mPartsSItem = mLogic.getSelectItem().getPartsSMap(key);
		// Only the last row shows bottom_layout. Both branches set visibility because a recycled
		// view may still carry it from an earlier position.
		if(getCount()-1 == position){
			mViewHolder.bottom_layout.setVisibility(View.VISIBLE);
		}else{
			mViewHolder.bottom_layout.setVisibility(View.GONE);
		}
		
		// A fresh switcher is made per bind and replaces the listeners left on a recycled row. The
		// tag encodes field and row, for example "new3" or "old3".
		TextSwitcher mSwitcher = new TextSwitcher();
		// If the recycled field was focused, clearing focus fires the previous switcher's
		// onFocusChange(false) while that switcher is still attached. That removes its text
		// watcher before the field is rebound to a new row.
		mViewHolder.num_edit.clearFocus();
		mViewHolder.num_edit.setTag("new"+position);
		mViewHolder.num_edit.setOnFocusChangeListener(mSwitcher);
		mViewHolder.num_edit.setOnTouchListener(mSwitcher);
		// Requesting focus fires the new switcher's onFocusChange(true), which attaches its
		// watcher. The index is cleared so focus is restored for a single bind only.
		if((new_index != -1) && (new_index == position)){
			mViewHolder.num_edit.requestFocus();
			mViewHolder.num_edit.setSelection(mViewHolder.num_edit.getText().length());
			new_index = -1;
		}
		mViewHolder.old_num_edit.clearFocus();
		mViewHolder.old_num_edit.setTag("old"+position);
		mViewHolder.old_num_edit.setOnFocusChangeListener(mSwitcher);
		mViewHolder.old_num_edit.setOnTouchListener(mSwitcher);
		if((old_index != -1) && (old_index == position)){
			mViewHolder.old_num_edit.requestFocus();
			mViewHolder.old_num_edit.setSelection(mViewHolder.old_num_edit.getText().length());
			old_index = -1;
		}
		// If the field is focused its watcher is already attached, so this setText re-enters
		// onSetInput. For a stored count of 3 the text "3" parses to 3, which is equal, so nothing
		// is written back and no logic call is made.
		mViewHolder.num_edit.setText(mPartsSItem.getMcount()+"");
		mViewHolder.old_num_edit.setText(mPartsSItem.getScount()+"");
		// setText moves the cursor, so a focused field gets its cursor put back at the end of the
		// text.
		if (mViewHolder.num_edit.isFocused()) {
			mViewHolder.num_edit.setSelection(mViewHolder.num_edit.getText().length());
		}
		if (mViewHolder.old_num_edit.isFocused()) {
			mViewHolder.old_num_edit.setSelection(mViewHolder.old_num_edit.getText().length());
		}
		
		ItemListener mListener = new ItemListener(mPartsItem);
		mViewHolder.reduce_image.setOnClickListener(mListener);
		mViewHolder.plus_image.setOnClickListener(mListener);
		mViewHolder.old_reduce_image.setOnClickListener(mListener);
		mViewHolder.old_plus_image.setOnClickListener(mListener);

		return convertView;
	}
	
	protected void displayImage(String uri, ImageView img){
		Glide.with(mActivity).load(uri).placeholder(R.drawable.parts_icon).fallback(R.drawable.parts_icon).error(R.drawable.parts_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(img);
	}
	
	class ViewHolder{
		ImageView pic_image;
		TextView name_text;
		TextView serial_text;
		TextView class_text;
		TextView price_text;
		TextView unit_text;
		ImageView reduce_image;
		EditText num_edit;
		ImageView plus_image;
		ImageView old_reduce_image;
		EditText old_num_edit;
		ImageView old_plus_image;
		View bottom_layout;
	}
	
	/**
	 * Routes the four step buttons, by view id, to the logic method that matches the part captured
	 * for this row.
	 */
	class ItemListener implements View.OnClickListener{
		
		private PartsItem item;
		
		public ItemListener(PartsItem item){
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reduce_image:
				mLogic.onSetReduce(item);
				break;
			case R.id.plus_image:
				mLogic.onSetPlus(item);
				break;
			case R.id.old_reduce_image:
				mLogic.onSetOldReduce(item);
				break;
			case R.id.old_plus_image:
				mLogic.onSetOldPlus(item);
				break;
			}
		}
		
	}
	
	/**
	 * Text, touch and focus handler for the two count fields of one row. num_edit is the field
	 * whose focus last changed, and onTextChanged acts on that field.
	 */
	class TextSwitcher implements TextWatcher, View.OnTouchListener, View.OnFocusChangeListener{
		
		private EditText num_edit;

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// A tag such as "old12" gives position 12 and goes to onSetOldInput. A
			// NumberFormatException from any parse here is swallowed, including the parse of the
			// typed text. Non-digit input or a value beyond int range, such as "99999999999", is
			// therefore ignored.
			try {
				String tag = num_edit.getTag().toString();
				if(tag.startsWith("new")){
					int position = Integer.valueOf(tag.replace("new", ""));
					onSetInput(arg0.toString(), position);
				}else if(tag.startsWith("old")){
					int position = Integer.valueOf(tag.replace("old", ""));
					onSetOldInput(arg0.toString(), position);
				}
			}catch (NumberFormatException e){
			}
		}
		
		private void onSetInput(String arg, int position){
			int key = mLogic.getSearchList().get(position);
			PartsItem partsItem = mLogic.getPartsData().getPartsMap(key);
			PartsSItem mPartsSItem = mLogic.getSelectItem().getPartsSMap(key);
			// Input "007" parses to 7 and differs from "7", so the field is rewritten to "7" with
			// the cursor at the end. That rewrite re-enters this method with "7", which now
			// matches and stops. Empty text stores 0 but leaves the field empty.
			if(!TextUtils.isEmpty(arg)){
				int count = Integer.valueOf(arg);
				// The record and the logic are updated only when the count actually changes, so
				// repeated identical text causes no extra logic calls.
				if(count != mPartsSItem.getMcount()){
					mPartsSItem.setMcount(count);
					mLogic.onSetInput(partsItem, count, false);
				}
				if(!arg.equals(count+"")){
					num_edit.setText(count+"");
					num_edit.setSelection(num_edit.getText().length());
				}
			}else{
				mPartsSItem.setMcount(0);
				mLogic.onSetInput(partsItem, 0, false);
			}
		}
		
		/**
		 * Mirrors onSetInput for the old count (Scount) and the logic's old-count handler.
		 */
		private void onSetOldInput(String arg, int position){
			int key = mLogic.getSearchList().get(position);
			PartsItem partsItem = mLogic.getPartsData().getPartsMap(key);
			PartsSItem mPartsSItem = mLogic.getSelectItem().getPartsSMap(key);
			if(!TextUtils.isEmpty(arg)){
				int count = Integer.valueOf(arg);
				if(count != mPartsSItem.getScount()){
					mPartsSItem.setScount(count);
					mLogic.onSetOldInput(partsItem, count, false);
				}
				if(!arg.equals(count+"")){
					num_edit.setText(count+"");
					num_edit.setSelection(num_edit.getText().length());
				}
			}else{
				mPartsSItem.setScount(0);
				mLogic.onSetOldInput(partsItem, 0, false);
			}
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The watcher is attached on focus gain and removed on focus loss. Only the focused
			// field's edits reach the logic, and setText on unfocused recycled rows does not.
			num_edit = (EditText) v;
			if(hasFocus){
				num_edit.addTextChangedListener(this);
			}else{
				num_edit.removeTextChangedListener(this);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On finger lift the tapped row is recorded so focus survives the next refresh.
			// Returning false lets the EditText handle the touch as usual.
			if(event.getAction() == MotionEvent.ACTION_UP){
				EditText view = (EditText) v;
				String tag = view.getTag().toString();
				try {
					if(tag.startsWith("new")){
						new_index = Integer.valueOf(tag.replace("new", ""));
					}else if(tag.startsWith("old")){
						old_index = Integer.valueOf(tag.replace("old", ""));
					}
				}catch (NumberFormatException e){
				}
			}
			return false;
		}
		
	}

}
