/*
 * Binds the search results of the check screen, reading the pid list, parts data and current
 * selection from PartsSelectCheckLogic on every getView. Each row shows the part's name, price,
 * serial, unit, picture and the count from onGetCount. Its EditText writes every edit straight
 * back through onSetNum, so the selection changes while the user types rather than on a confirm
 * step.
 */
package com.obdevan.parts.select.check;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdevan.parts.PartsItem;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

/**
 * List adapter for search results of the check screen: each row shows one part, its stock and an
 * editable checked count, set through the logic the same way as in PartsSelectCheckAdapter.
 */
public class SearchAdapter extends BaseAdapter{
	
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");
	
	private PartsSelectCheckActivity mActivity;
	private PartsSelectCheckLogic mLogic;

	public SearchAdapter(PartsSelectCheckActivity activity, PartsSelectCheckLogic logic) {
		mActivity = activity;
		mLogic = logic;
	}
	
	@Override
	public int getCount() {
		// The row count follows the logic's search list, so a new search shows only after the
		// adapter is notified.
		return mLogic.getSearchList().size();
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
		// Views are not recycled. Each row is inflated fresh with its own watcher, so a watcher
		// never acts on another row's part.
		final ViewHolder holder = new ViewHolder();
		View view = View.inflate(mActivity, R.layout.list_parts_check_select_item, null);
		holder.pic_image = (ImageView) view.findViewById(R.id.pic_image);
		holder.name_text = (TextView) view.findViewById(R.id.name_text);
		holder.price_text = (TextView) view.findViewById(R.id.price_text);
		holder.serial_text = (TextView) view.findViewById(R.id.serial_text);
		holder.count_text = (TextView) view.findViewById(R.id.count_text);
		holder.unit_text = (TextView) view.findViewById(R.id.unit_text);
		holder.num_edit = (EditText) view.findViewById(R.id.num_edit);
		
		// The search list holds part ids; the row position maps to a pid, not to a part directly.
		int pid = mLogic.getSearchList().get(position);
		final PartsItem item = mLogic.getPartsData().getPartsMap(pid);
		
		holder.name_text.setText(item.getName());
		holder.price_text.setText(mFormat.format(item.getPrice()));
		holder.serial_text.setText(item.getSerial());
		holder.unit_text.setText(item.getUnit());
		holder.count_text.setText(mLogic.onGetCount(item) + "");
		
		displayImage(item.getSpic(), holder.pic_image);
		
		// sItem can be absent for a part not yet selected; it is read only after
		// containsPartsSList confirms the pid.
		PartsSItem sItem = mLogic.getSelectItem().getPartsSMap(pid);
		if (mLogic.getSelectItem().containsPartsSList(pid)) {
			// The field is filled before the watcher is attached, so this setText does not call
			// onSetNum.
			holder.num_edit.setText(sItem.getScount() + "");
		} else {
			holder.num_edit.setText("");
		}
		
		holder.num_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// E.g. typing "07" parses to 7 and differs from "7", so the text is replaced by
				// "7"; that replacement fires this watcher again, which finds "7" unchanged and
				// calls onSetNum a second time with 7. A number too large for an int also throws
				// and becomes 0.
				String num = s.toString().trim();
				
				// Empty or non-numeric text counts as 0, which removes the part; the text is then
				// rewritten to the plain number.
				int number = 0;
				try {
					number = Integer.valueOf(num);
				} catch (NumberFormatException e) {
					number = 0;
				} 
				if (!(num.equals(number + ""))) {
					holder.num_edit.setText(number + "");
					// setText puts the cursor at the start, so it is moved back to the end for
					// further typing.
					holder.num_edit.setSelection(holder.num_edit.getText().length());
				}

				mLogic.onSetNum(item, number);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		return view;
	}
	
	protected void displayImage(String picurl, ImageView pic_image) {
		// The part icon shows while loading, when the url is null and when loading fails;
		// DiskCacheStrategy.SOURCE caches the downloaded original rather than resized copies.
		Glide.with(mActivity)
			 .load(picurl)
			 .placeholder(R.drawable.parts_icon)
			 .fallback(R.drawable.parts_icon)
			 .error(R.drawable.parts_icon)
			 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
			 .into(pic_image);
	}
	
	class ViewHolder {
		ImageView pic_image;
		TextView name_text, price_text, serial_text, count_text, unit_text;
		EditText num_edit;
	}

}
