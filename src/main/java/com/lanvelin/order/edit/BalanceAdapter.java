/*
 * Shows one editable row per balance item, followed by a footer row with the due total, an
 * editable real amount and a submit button. Each key row's watcher cleans the typed text and
 * stores the accepted number in its item. It then calls onSetDue, which sums every item into the
 * field item's due money and the footer text. The footer watcher keeps the accepted real amount in
 * money, and the submit button passes that string to BalanceLogic.onSubmit. Totals reach the
 * screen only once the footer has been inflated and due_text is set.
 */
package com.lanvelin.order.edit;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.info.BalanceItem;

import java.text.DecimalFormat;

public class BalanceAdapter extends BaseAdapter {
	
	/**
	 * Upper bound for any amount; a larger parsed value is rejected and the field goes back to its
	 * last accepted string.
	 */
	private final double maxValue = 99999999.99d;
	
	private BalanceLogic mLogic;
	private BalanceActivity mActivity;
	/**
	 * Stays null until the footer row is inflated, and onSetDue updates nothing before then.
	 */
	private TextView due_text;
	private final DecimalFormat mFormat = new DecimalFormat("#0.00");
	/**
	 * Last accepted real-amount text, kept across footer rebuilds; empty means nothing has been
	 * typed or accepted yet.
	 */
	private String money = "";
	
	public BalanceAdapter(BalanceActivity context, BalanceLogic mLogic) {
		this.mActivity = context;
		this.mLogic = mLogic;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer sits at the index equal to the list size; with three items, positions 0 to 2
		// are key rows and position 3 is the footer.
		if(position == mLogic.getBalanceList().size()){
			return 0;
		}else {
			return 1;
		}
	}
	
	@Override
	public int getCount() {
		// The extra slot is the footer, so an empty balance list still shows the footer alone.
		return mLogic.getBalanceList().size() + 1;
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
		int type = getItemViewType(position);
		View view = null;
		// Each call inflates a fresh row; only the holder fields for that row type are filled, and
		// the others stay null.
		ViewHolder holder = new ViewHolder();
		if(type != 0){
			view = View.inflate(mActivity, R.layout.list_balance_key_item, null);
			holder.key_title_text = (TextView) view.findViewById(R.id.key_title_text);
			holder.key_edit = (EditText) view.findViewById(R.id.key_edit);
		}else{
			view = View.inflate(mActivity, R.layout.list_balance_bottom_item, null);
			due_text = (TextView) view.findViewById(R.id.due_text);
			holder.real_edit = (EditText) view.findViewById(R.id.real_edit);
			holder.submit_text = (TextView) view.findViewById(R.id.submit_text);
		}
		if(type != 0){
			onShowKey(holder, position);
		}else{
			onShowBottom(holder);
		}
		return view;
	}
	
	private void onShowKey(final ViewHolder holder, int position){
		final BalanceItem item = mLogic.getBalanceList().get(position);
		holder.key_title_text.setText(item.getKey());
		holder.key_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onSetTextChanged(holder.key_edit, item, s.toString().trim());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Set after the listener is attached so the watcher runs and stores the formatted value.
		// For example, 12.5 is shown as "12.50", parsed back to 12.5, and the totals are
		// recomputed.
		holder.key_edit.setText(mFormat.format(item.getValue()));
	}
	
	private void onShowBottom(final ViewHolder holder){
		onSetDue();
		holder.real_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onSetTextChanged(holder.real_edit, s.toString().trim());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Runs the watcher as well, which keeps the pending amount if one was typed, otherwise
		// seeds money with the formatted stored real amount.
		holder.real_edit.setText(TextUtils.isEmpty(money) ? mFormat.format(mLogic.getFieldItem().getReal_money()) : money);
		holder.submit_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLogic.onSubmit(money);
			}
		});
	}
	
	/**
	 * Adds up every item value, so items of 10.00 and 2.50 give a due money of 12.50 that is
	 * stored and displayed.
	 */
	protected void onSetDue(){
		if(due_text != null){
			double total_due = 0;
			for(int i = 0; i < mLogic.getBalanceList().size(); i++){
				total_due += mLogic.getBalanceList().get(i).getValue();
			}
			mLogic.getFieldItem().setDue_money(total_due);
			due_text.setText(mFormat.format(total_due));
		}
	}
	
	/**
	 * Each corrective setText re-enters this watcher with the corrected text, which then falls
	 * through to the parse branch. For example, "." becomes "0.", "05" becomes "5" and "3.456"
	 * becomes "3.45".
	 */
	private void onSetTextChanged(EditText key_edit, BalanceItem item, String str){
		if(!TextUtils.isEmpty(str.trim())){
			int pointNum = str.indexOf(".");
			double value = 0;
			if(str.equals(".")){
				key_edit.setText("0.");
				key_edit.setSelection(key_edit.getText().length());
			}else if(str.startsWith("0") && !str.startsWith("0.") && str.length() > 1){
				key_edit.setText(str.substring(1, str.length()));
				key_edit.setSelection(key_edit.getText().length());
			}else if(pointNum != -1 && (pointNum + 3) < str.length()){
				key_edit.setText(str.substring(0, pointNum + 3));
				key_edit.setSelection(key_edit.getText().length());
			}else if(TextUtils.isEmpty(str)){
				item.setStrValue(str);
				item.setValue(value);
				onSetDue();
			}else{
				try{
					value = Double.valueOf(str);
					// Restoring the last accepted string re-runs the watcher, which then re-stores
					// that string.
					if(value > maxValue){
						key_edit.setText(item.getStrValue());
						key_edit.setSelection(key_edit.getText().length());
					}else{
						item.setStrValue(str);
						item.setValue(value);
						onSetDue();
					}
				}catch(NumberFormatException e){
					key_edit.setText(item.getStrValue());
					key_edit.setSelection(key_edit.getText().length());
				}
			}
		}else{
			// Cleared text counts as a value of zero in the total.
			item.setStrValue("");
			item.setValue(0);
			onSetDue();
		}
	}
	
	/**
	 * Same cleanup as the key rows, but the result goes into money only; the due total is left
	 * unchanged.
	 */
	private void onSetTextChanged(EditText key_edit, String str){
		if(!TextUtils.isEmpty(str.trim())){
			int pointNum = str.indexOf(".");
			if(str.equals(".")){
				key_edit.setText("0.");
				key_edit.setSelection(key_edit.getText().length());
			}else if(str.startsWith("0") && !str.startsWith("0.") && str.length() > 1){
				key_edit.setText(str.substring(1, str.length()));
				key_edit.setSelection(key_edit.getText().length());
			}else if(pointNum != -1 && (pointNum + 3) < str.length()){
				key_edit.setText(str.substring(0, pointNum + 3));
				key_edit.setSelection(key_edit.getText().length());
			}else if(TextUtils.isEmpty(str)){
				money = str;
			}else{
				try{
					if(Double.valueOf(str) > maxValue){
						key_edit.setText(money);
						key_edit.setSelection(key_edit.getText().length());
					}else{
						money = str;
					}
				}catch(NumberFormatException e){
					key_edit.setText(money);
					key_edit.setSelection(key_edit.getText().length());
				}
					
			}
		}else{
			money = "";
		}
	}

	private class ViewHolder{
		TextView key_title_text, submit_text;
		EditText key_edit, real_edit;
	}
}
