/*
 * Shows the parts chosen by PartsSelectLogic as list rows and lets the user change two counts per
 * part, a new count and an old count, with buttons or by typing. The rows read their part order,
 * part data and selection from mLogic on every bind. Button presses go through ItemListener to the
 * matching mLogic method. Typed digits go through TextSwitcher, which stores the count in the
 * part's PartsSItem before it tells mLogic. The row positions of the last touched count fields are
 * kept in new_index and old_index, so that a row rebuilt after a data change can take focus back.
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

public class PartsSelectAdapter extends BaseAdapter {
	
	/**
	 * The pattern prints the currency sign and two decimals, so a price of 12.5 shows as ￥12.50.
	 */
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

	private PartsSelectActivity mActivity;
	private PartsSelectLogic mLogic;
	
	/**
	 * A row position, or -1 when nothing is pending. It is set when a count field is touched
	 * (onTouch) and cleared by the getView that gives that row focus again.
	 */
	private int new_index = -1;
	private int old_index = -1;
	
	public PartsSelectAdapter(PartsSelectActivity act, PartsSelectLogic logic) {

		this.mActivity = act;
		this.mLogic = logic;

	}
	
	@Override
	public int getCount() {

		// The row count follows mLogic's filtered part list, so it changes whenever onSetSort
		// rebuilds that list.
		return mLogic.getPartsList().size();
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
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_task_parts_select_item, null);
			holder.pic_image = (ImageView) convertView.findViewById(R.id.pic_image);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.serial_text = (TextView) convertView.findViewById(R.id.serial_text);
			holder.class_text = (TextView) convertView.findViewById(R.id.class_text);
			holder.price_text = (TextView) convertView.findViewById(R.id.price_text);
			holder.unit_text = (TextView) convertView.findViewById(R.id.unit_text);

			holder.reduce_image = (ImageView) convertView.findViewById(R.id.reduce_image);
			holder.num_edit = (EditText) convertView.findViewById(R.id.num_edit);
			holder.plus_image = (ImageView) convertView.findViewById(R.id.plus_image);

			holder.old_reduce_image = (ImageView) convertView.findViewById(R.id.old_reduce_image);
			holder.old_num_edit = (EditText) convertView.findViewById(R.id.old_num_edit);
			holder.old_plus_image = (ImageView) convertView.findViewById(R.id.old_plus_image);

			holder.bottom_layout = convertView.findViewById(R.id.bottom_layout);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Each row shows the part id at this position in the filtered list, and the same id is the
		// key into the part, class and selection maps.
		int pid = mLogic.getPartsList().get(position);
		PartsItem pMap = mLogic.getPartsData().getPartsMap(pid);
		holder.name_text.setText(pMap.getName());
		holder.serial_text.setText("编号："+pMap.getSerial());
		holder.price_text.setText(mFormat.format(pMap.getPrice()));
		PartsCItem cMap = mLogic.getPartsData().getPartsCMap(pMap.getCid());
		holder.class_text.setText(cMap.getClass_name());
		holder.unit_text.setText("元/"+pMap.getUnit());
		displayImage(pMap.getSpic(), holder.pic_image);

		// Both count fields show this entry. The code calls its getters with no null check on
		// every row, whether or not the part is selected.
		PartsSItem sMap = mLogic.getSelectItem().getPartsSMap(pid);

		// The extra bottom layout shows only under the last row.
		if(getCount()-1 == position){
			holder.bottom_layout.setVisibility(View.VISIBLE);
		}else {
			holder.bottom_layout.setVisibility(View.GONE);
		}

		// The tag holds the row position, prefixed by which count field it belongs to
		TextSwitcher switcher = new TextSwitcher();
		// The view may be a recycled row. Clearing focus first calls the old row's focus listener
		// with hasFocus false, which takes its text watcher off before the tag and the text are
		// set for this row.
		holder.num_edit.clearFocus();
		// For example, the tag "new3" is later parsed back to position 3 by onTextChanged and
		// onTouch.
		holder.num_edit.setTag("new"+position);
		holder.num_edit.setOnFocusChangeListener(switcher);
		holder.num_edit.setOnTouchListener(switcher);
		// After a touch, the data change rebuilds the rows. This gives focus back to the touched
		// field and puts the cursor at the end. The index is then reset so that later binds do not
		// take focus.
		if(new_index != -1 && new_index == position){
			holder.num_edit.requestFocus();
			holder.num_edit.setSelection(holder.num_edit.getText().length());
			new_index = -1;
		}

		holder.old_num_edit.clearFocus();
		holder.old_num_edit.setTag("old"+position);
		holder.old_num_edit.setOnFocusChangeListener(switcher);
		holder.old_num_edit.setOnTouchListener(switcher);
		if(old_index != -1 && old_index == position){
			holder.old_num_edit.requestFocus();
			holder.old_num_edit.setSelection(holder.old_num_edit.getText().length());
			old_index = -1;
		}

		// When a field has focus, its watcher is attached, so this setText also calls
		// onTextChanged. The value equals the stored count, so the counts stay as they are.
		holder.num_edit.setText(sMap.getMcount()+"");
		holder.old_num_edit.setText(sMap.getScount()+"");
		if (holder.num_edit.isFocused()) {
			holder.num_edit.setSelection(holder.num_edit.getText().length());
		}
		if (holder.old_num_edit.isFocused()) {
			holder.old_num_edit.setSelection(holder.old_num_edit.getText().length());
		}


		// The four buttons share one listener tied to this row's part and tell the buttons apart
		// by view id.
		ItemListener listener = new ItemListener(pMap);
		holder.reduce_image.setOnClickListener(listener);
		holder.plus_image.setOnClickListener(listener);
		holder.old_reduce_image.setOnClickListener(listener);
		holder.old_plus_image.setOnClickListener(listener);

		return convertView;
	}
	
	/**
	 * The part icon is shown while the image loads, when the url is null and when loading fails.
	 * SOURCE caches the downloaded data on disk.
	 */
	protected void displayImage(String url, ImageView view){
		Glide.with(mActivity).load(url).placeholder(R.drawable.parts_icon).fallback(R.drawable.parts_icon).error(R.drawable.parts_icon)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);
	}

	class ViewHolder {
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

	class ItemListener implements View.OnClickListener {

		private PartsItem item;

		public ItemListener(PartsItem item) {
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
				default:
					break;
			}
		}
	}

	/**
	 * One instance is made per bind and shared by both count fields of the row. num_edit is the
	 * field whose focus changed last, and the watcher is attached only while that field has focus.
	 */
	class TextSwitcher implements TextWatcher, View.OnTouchListener, View.OnFocusChangeListener {

		private EditText num_edit;

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		/**
		 * The tag prefix chooses which count gets the text. A tag that does not parse is ignored.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				String tag = num_edit.getTag().toString();
				if(tag.startsWith("new")){
					int position = Integer.valueOf(tag.replace("new", ""));
					onSetInput(s.toString(), position);
				}else if(tag.startsWith("old")){
					int position = Integer.valueOf(tag.replace("old", ""));
					onSetOldInput(s.toString(), position);
				}
			}catch (NumberFormatException e){

			}
		}

		/**
		 * Text that is not a number makes Integer.valueOf throw. onTextChanged catches this, so
		 * the counts stay unchanged.
		 */
		private void onSetInput(String content, int position){

			int pid = mLogic.getPartsList().get(position);
			PartsItem pMap = mLogic.getPartsData().getPartsMap(pid);
			PartsSItem sMap = mLogic.getSelectItem().getPartsSMap(pid);
			if(!TextUtils.isEmpty(content)){
				// For example, typing "007" stores 7 and then rewrites the field as "7" with the
				// cursor at the end. That second setText calls this method again with "7", which
				// changes nothing.
				int old_count = Integer.valueOf(content);
				if(old_count != sMap.getMcount()){
					sMap.setMcount(old_count);
					// The count is stored on sMap first, because mLogic.onSetInput only adds or
					// removes the list entry. With false it also skips the list refresh that would
					// rebuild the row being typed in.
					mLogic.onSetInput(pMap, old_count, false);
				}
				if(!content.equals(""+old_count)){
					num_edit.setText(""+old_count);
					num_edit.setSelection(num_edit.getText().length());
				}
			}else {
				sMap.setMcount(0);
				mLogic.onSetInput(pMap,0, false);
			}
		}

		/**
		 * This works like onSetInput, but for the old count (Scount) and mLogic.onSetOldInput.
		 */
		private void onSetOldInput(String content, int position){

			int pid = mLogic.getPartsList().get(position);
			PartsItem pMap = mLogic.getPartsData().getPartsMap(pid);
			PartsSItem sMap = mLogic.getSelectItem().getPartsSMap(pid);
			if(!TextUtils.isEmpty(content)){
				int old_count = Integer.valueOf(content);
				if(old_count != sMap.getScount()){
					sMap.setScount(old_count);
					mLogic.onSetOldInput(pMap, old_count, false);
				}
				if(!content.equals(""+old_count)){
					num_edit.setText(""+old_count);
					num_edit.setSelection(num_edit.getText().length());
				}
			}else {
				sMap.setScount(0);
				mLogic.onSetOldInput(pMap,0, false);
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the finger lift records the position, and returning false leaves the normal
			// EditText touch handling in place.
			if(event.getAction() == MotionEvent.ACTION_UP){
				String tag = ((EditText)v).getTag().toString();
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

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			num_edit = (EditText) v;
			if(hasFocus){
				num_edit.addTextChangedListener(this);
			}else {
				num_edit.removeTextChangedListener(this);
			}
		}
	}
}
