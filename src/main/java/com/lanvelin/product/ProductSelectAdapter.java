/*
 * Binds each row of a product list where the user picks quantities. Each row reads its product id
 * from the logic's list, looks up the product, its class and its selection entry, and fills the
 * row views. Quantities change in two ways: the minus and plus buttons call the logic directly,
 * and typed input goes through TextSwitcher. TextSwitcher watches a quantity field only while it
 * has focus and normalises the text before handing a parsed value to the logic. A touch on a field
 * records its row in new_index, so the redrawn row takes focus back after a refresh.
 */
package com.lanvelin.product;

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

import java.text.DecimalFormat;

import org.talbenor.system.AndroidSystem;

public class ProductSelectAdapter extends BaseAdapter{
	
	/**
	 * Quantities show with up to two decimals and no trailing zeros, so 2.5 shows as "2.5" and 3.0
	 * shows as "3".
	 */
	private final DecimalFormat mNumFormat = new DecimalFormat("#0.##");
	/**
	 * Prices always show two decimals, so 3.5 shows as "3.50".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0.00");
	/**
	 * Upper bound for a typed quantity; onSetInput restores the previous count for anything
	 * larger.
	 */
	private final double maxValue = 99999999.99;

	private ProductSelectLogic mLogic;
	private ProductSelectActivity mActivity;
	
	/**
	 * Row of the quantity field the user last touched, or -1 when there is none; getView uses it
	 * once to give focus back to that row and then resets it.
	 */
	private int new_index = -1;

	public ProductSelectAdapter(ProductSelectActivity activity,ProductSelectLogic logic) {
		super();
		this.mActivity = activity;
		this.mLogic = logic;
	}

	@Override
	public int getCount() {
		return mLogic.getProductList().size();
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
		// Views are inflated only for new rows; a recycled row reuses the holder stored in its
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_product_select_item, null);
			holder.pic_image = (ImageView) convertView.findViewById(R.id.pic_image);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.serial_text = (TextView) convertView.findViewById(R.id.serial_text);
			holder.class_text = (TextView) convertView.findViewById(R.id.class_text);
			holder.price_text = (TextView) convertView.findViewById(R.id.price_text);
			holder.unit_text = (TextView) convertView.findViewById(R.id.unit_text);
			holder.reduce_image = (ImageView) convertView.findViewById(R.id.reduce_image);
			holder.num_edit = (EditText) convertView.findViewById(R.id.num_edit);
			holder.plus_image = (ImageView) convertView.findViewById(R.id.plus_image);
			holder.bottom_layout = convertView.findViewById(R.id.bottom_layout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The row position indexes the logic's id list, and the product and selection lookups
		// below are keyed by that id.
		int pid = mLogic.getProductList().get(position);
		ProductItem item = mLogic.getProductData().getProductsMap(pid);
		holder.name_text.setText(item.getName());
		holder.serial_text.setText("编号:"+item.getSerial());
		holder.price_text.setText(mFormat.format(item.getPrice()));
		ProductCItem citem = mLogic.getProductData().getProductCMap(item.getCid());
		holder.class_text.setText(citem.getClass_name());
		holder.unit_text.setText("元/"+item.getUnit());
		this.displayImage(item.getSpic(), holder.pic_image);
		ProductSItem sitem = mLogic.getProductSData().getProductsMap(pid);
		// A new listener for each bind; it finds its row through the field's tag rather than
		// holding row data.
		TextSwitcher textSwitcher = new TextSwitcher();
		// A recycled field may still be focused from its previous row; clearing focus lets the
		// earlier listener remove its text watcher before the text is replaced below.
		holder.num_edit.clearFocus();
		// the tag carries the row position for the input listeners
		holder.num_edit.setTag("new"+position);
		holder.num_edit.setOnFocusChangeListener(textSwitcher);
		holder.num_edit.setOnTouchListener(textSwitcher);
		// The row the user just touched takes focus again after the list is redrawn, with the
		// cursor moved to the end.
		if(new_index != -1 && new_index == position){
			holder.num_edit.requestFocus();
			holder.num_edit.setSelection(holder.num_edit.getText().length());
			new_index = -1;
		}
		holder.num_edit.setText(mNumFormat.format(sitem.getCount()));
		if (holder.num_edit.isFocused()) {
			holder.num_edit.setSelection(holder.num_edit.getText().length());
		}
		// Only the last row shows bottom_layout.
		if(getCount() - 1 == position){
			holder.bottom_layout.setVisibility(View.VISIBLE);
		}else{
			holder.bottom_layout.setVisibility(View.GONE);
		}
		// Each row gets its own click listener, which carries that row's product into the logic's
		// plus and reduce calls.
		ItemListener listener = new ItemListener(item);
		holder.reduce_image.setOnClickListener(listener);
		holder.plus_image.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Glide shows the same icon while loading, when pic is null and on failure; SOURCE caches the
	 * original downloaded data on disk.
	 */
	protected void displayImage(String pic, ImageView image) {
		Glide.with(mActivity)
				.load(pic)
				.placeholder(R.drawable.parts_icon)
				.fallback(R.drawable.parts_icon)
				.error(R.drawable.parts_icon)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(image);
	}

	class ViewHolder{
		
		ImageView pic_image;
		TextView name_text;
		TextView serial_text;
		TextView class_text;
		TextView price_text;
		TextView unit_text;
		EditText num_edit;
		ImageView reduce_image;
		ImageView plus_image;
		View bottom_layout;
	}
	
	class ItemListener implements View.OnClickListener{
		
		private ProductItem item;
		
		public ItemListener(ProductItem item){
			super();
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Both buttons hide the keyboard first, then let the logic change the count, recompute
			// totals and refresh the list.
			switch (v.getId()) {
				case R.id.reduce_image:
					AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
					mLogic.onSetReduce(item);
					break;
				case R.id.plus_image:
					AndroidSystem.getInstance().onHideInputKeyboard(mActivity, v);
					mLogic.onSetPlus(item);
					break;
			}
		}
		
	}

	class TextSwitcher implements TextWatcher,View.OnTouchListener,View.OnFocusChangeListener{

		/**
		 * The field whose focus last changed, set by onFocusChange; onTextChanged reads its tag to
		 * find the row.
		 */
		private EditText num_edit;

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
		}

		/**
		 * The row comes from the "new" + position tag; if the tag does not parse, the change is
		 * silently ignored.
		 */
		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			try{
				String tag = num_edit.getTag().toString();
				if(tag.startsWith("new")){
					int index = Integer.valueOf(tag.replace("new",""));
					onSetInput(charSequence.toString(), index);
				}
			}catch (NumberFormatException e){

			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}

		/**
		 * Each rewrite calls setText, which fires this watcher again with the new text, so a value
		 * reaches the logic only once the text passes every check. For example, "." becomes "0.",
		 * "05" becomes "5", "1.234" becomes "1.23", and blank text leaves the count unchanged.
		 */
		private void onSetInput(String str,int position){


			int pid = mLogic.getProductList().get(position);
			ProductItem pitem = mLogic.getProductData().getProductsMap(pid);
			ProductSItem sitem = mLogic.getProductSData().getProductsMap(pid);

			if(!TextUtils.isEmpty(str.trim())){
				if(str.equals(".")){
					num_edit.setText("0.");
					num_edit.setSelection(num_edit.getText().length());
				}else if(str.startsWith("0") && !str.startsWith("0.") && str.length() > 1){
					num_edit.setText(str.substring(1, str.length()));
					num_edit.setSelection(num_edit.getText().length());
				}else{
					int index = str.indexOf(".");
					// keep at most two decimal places
					if(index != -1 && (index+2+1 < str.length())){
						str = str.substring(0, index + 2 + 1);
						num_edit.setText(str);
						num_edit.setSelection(num_edit.getText().length());
					}else{
						try {
							double value = Double.valueOf(str);
							// A value above maxValue is rejected by putting the stored count back
							// into the field.
							if(value > maxValue){
								num_edit.setText(mNumFormat.format(sitem.getCount()));
								num_edit.setSelection(num_edit.getText().length());
							}else{
								mLogic.onSetInput(pitem, value);
							}
						} catch (NumberFormatException e) {
							// Text that still fails to parse, such as "1.2.", is also replaced by
							// the stored count.
							num_edit.setText(mNumFormat.format(sitem.getCount()));
							num_edit.setSelection(num_edit.getText().length());
						}
					}
				}
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the finger-up event records the row; returning false lets the EditText still
			// handle the touch for focus and cursor.
			if(event.getAction() == MotionEvent.ACTION_UP){
				EditText editText = (EditText) v;
				String tag = editText.getTag().toString();
				try{
					if(tag.startsWith("new")){
						new_index = Integer.valueOf(tag.replace("new",""));
					}
				}catch (NumberFormatException e){

				}
			}
			return false;
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The watcher is attached only while the field is focused, so getView's setText on
			// unfocused fields is not taken as user input.
			num_edit = (EditText) v;
			if(hasFocus){
				num_edit.addTextChangedListener(this);
			}else{
				num_edit.removeTextChangedListener(this);
			}
		}

	}


}
