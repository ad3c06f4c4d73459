/*
 * Shows each entry of the detail list held by DetailLogic as one row: a title built from the field
 * name and the row's 1-based position, the product name, unit price, an editable quantity and the
 * line total. Each row gets its own ItemListener. Clicks on the name open the activity's menu for
 * that row, and clicks on delete go to the logic. The listener also watches the quantity field: it
 * normalizes what is typed, writes the parsed quantity and new total straight into the shared
 * DetailItem, then asks the logic to re-sum the order money. A quantity of -1 stands for an empty
 * field.
 */
package com.lanvelin.order.edit;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.DetailItem;

import org.talbenor.logic.TextLogic;

public class DetailAdapter extends BaseAdapter{
	
	private TextLogic mText;
	private DetailLogic mLogic;
	private DetailActivity mActivity;
	
	/**
	 * Upper limit for a typed quantity. A larger value is replaced by the row's previous quantity,
	 * or by 0 when none was set.
	 */
	private final double maxValue = 99999999.99;
	
	public DetailAdapter(DetailActivity activity , DetailLogic logic){
		this.mActivity = activity;
		this.mLogic = logic;
		this.mText = TextLogic.getInstance();
	}
	
	@Override
	public int getCount() {
		return mLogic.getDetailList().size();
	}

	@Override
	public Object getItem(int key) {
		return null;
	}

	@Override
	public long getItemId(int key) {
		return 0;
	}

	@Override
	public View getView(int key, View v, ViewGroup parent) {
		
		// A new row is inflated on every call and the recycled view is discarded. This means each
		// row holds only the single watcher added below; reusing views would pile up watchers
		// bound to earlier rows and items.
		v = View.inflate(mActivity, R.layout.include_detail_item, null);
		
		TextView title_text = (TextView) v.findViewById(R.id.title_text);
		TextView name_text = (TextView) v.findViewById(R.id.name_text);
		TextView price_text = (TextView) v.findViewById(R.id.price_text);
		EditText number_edit = (EditText) v.findViewById(R.id.number_edit);
		TextView total_text = (TextView) v.findViewById(R.id.total_text);
		TextView delete_text = (TextView) v.findViewById(R.id.delete_text);
		
		ImageView must_image = (ImageView) v.findViewById(R.id.must_image);
		must_image.setVisibility(View.GONE);
		
		// For example, key 0 with field name "X" gives "X(1)".
		title_text.setText(mLogic.getFieldItem().getFname() + "(" + (key + 1) +")");
		
		DetailItem mItem = mLogic.getDetailList().get(key);
		// A row with no product chosen yet shows a blank price and total.
		if(!TextUtils.isEmpty(mItem.getName())){
			name_text.setText(mItem.getName());
			price_text.setText(mText.getFormatNumber(mItem.getPrice()) + "元/" + mItem.getUnit());
			total_text.setText(mText.getFormatMoney(mItem.getTotal()));
		}else{
			name_text.setText("");
			price_text.setText("");
			total_text.setText("");
		}
		
		// Any negative number means no quantity was entered. In that case the total is cleared as
		// well, even when a product is set.
		if(mItem.getNumber() >= 0){
			number_edit.setText(mText.getFormatNumber(mItem.getNumber()));
		}else{
			number_edit.setText("");
			total_text.setText("");
		}
		
		ItemListener mListener = new ItemListener(number_edit, total_text, mItem, key);
		name_text.setOnClickListener(mListener);
		delete_text.setOnClickListener(mListener);
		
		// The watcher is attached after the initial setText above, so filling the row does not
		// trigger it.
		number_edit.addTextChangedListener(mListener);
		
		return v;
	}
	
	/**
	 * Bound to one row's quantity field, total view, item and list position; it acts on that item
	 * and index only.
	 */
	class ItemListener implements View.OnClickListener, TextWatcher{
		
		private EditText number_edit;
		private TextView total_text;
		private DetailItem item;
		private int index;
		
		public ItemListener(EditText number_edit, TextView total_text,DetailItem item, int index){
			this.number_edit = number_edit;
			this.total_text = total_text;
			this.item = item;
			this.index = index;
		}

		@Override
		public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2,
				int paramInt3) {
			onTextChanged(paramCharSequence.toString().trim());
		}

		@Override
		public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1,
				int paramInt2, int paramInt3) {
			
		}

		@Override
		public void afterTextChanged(Editable paramEditable) {
			
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete_text:
				mLogic.onDelete(index);
				break;
				
			case R.id.name_text:
				mActivity.onShowMenu(index);
				break;

			default:
				break;
			}
		}
		
		/**
		 * A bad entry is rewritten through setTextAndPosition, which fires this watcher again with
		 * the corrected text, so parsing happens on that second pass. Examples: "." becomes "0.",
		 * "05" becomes "5", "1.234" becomes "1.23". Text that does not parse is ignored, and the
		 * item is only updated when the value differs from the stored quantity.
		 */
		private void onTextChanged(String str){
			if(!TextUtils.isEmpty(str)){
				if(str.equals(".")){
					setTextAndPosition("0.");
				}else if(str.startsWith("0") && !str.startsWith("0.") && str.length() > 1){
					setTextAndPosition(str.substring(1, str.length()));
				}else{
					int num = str.indexOf(".");
					// keep at most two decimal places
					if(num != -1 && (num + 3) < str.length()){
						setTextAndPosition(str.substring(0, num + 3));
					}else{
						try{
							double num_d =	Double.valueOf(str);
							if(num_d != item.getNumber()){
								
								// For example, typing 100000000 while the stored quantity is 3
								// resets the field to the formatted 3; with a stored -1 it resets
								// to 0.
								if(num_d > maxValue){
									num_d = item.getNumber() >= 0 ? item.getNumber() : 0;
									setTextAndPosition(mText.getFormatNumber(num_d));
								}else{
									item.setNumber(num_d);
									// The quantity is stored whether or not a product is chosen,
									// but the total and order money are only recomputed once a
									// name is set.
									if(!TextUtils.isEmpty(item.getName())){
										item.setTotal(item.getPrice() * num_d);
										String total = mText.getFormatMoney(item.getTotal());
										total_text.setText(total);
										mLogic.onNotifyMoney();
									}
								}
							}
						}catch (NumberFormatException e) { }
					}
				}
			}else{
				// An emptied field stores -1, which getView and DetailLogic read as "no quantity".
				item.setNumber(-1);
				if(!TextUtils.isEmpty(item.getName())){
					item.setTotal(0);
					total_text.setText("");
					mLogic.onNotifyMoney();
				}
			}
		}
		
		private void setTextAndPosition(String str){
			number_edit.setText(str);
			// Moves the cursor to the end so that further typing appends to the corrected text.
			number_edit.setSelection(str.length());
		}
	}

}
