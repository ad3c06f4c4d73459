/*
 * Feeds the main parts list, where each row shows one part from the logic's filtered id list with
 * its name, price, serial, unit, stock and an editable checked count. Rows read the part from
 * PartsData and any existing choice from the logic's SelectItem. Every edit of the count field is
 * normalised and passed to onSetNum, which updates the selection and the bottom bar. Images load
 * through Glide.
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

public class PartsSelectCheckAdapter extends BaseAdapter{

	private PartsSelectCheckActivity mActivity;
	private PartsSelectCheckLogic mLogic;
	/**
	 * Prices show the ￥ sign, at least one integer digit and two decimals, so 3.5 becomes ￥3.50.
	 */
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

	public PartsSelectCheckAdapter(PartsSelectCheckActivity mActivity, PartsSelectCheckLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}
	
	@Override
	public int getCount() {
		// Rows follow the class-filtered list rather than every part, so the count changes when
		// the sort menu picks a class.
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
		// Each call inflates a new row and ignores convertView, so the TextWatcher added below is
		// the only one on this row's EditText.
		final ViewHolder mViewHolder = new ViewHolder();
		View view = View.inflate(mActivity, R.layout.list_parts_check_select_item, null);
		
		mViewHolder.pic_image = (ImageView) view.findViewById(R.id.pic_image);
		mViewHolder.name_text = (TextView) view.findViewById(R.id.name_text);
		mViewHolder.price_text = (TextView) view.findViewById(R.id.price_text);
		mViewHolder.serial_text = (TextView) view.findViewById(R.id.serial_text);
		mViewHolder.count_text = (TextView) view.findViewById(R.id.count_text);
		mViewHolder.unit_text = (TextView) view.findViewById(R.id.unit_text);
		mViewHolder.num_edit = (EditText) view.findViewById(R.id.num_edit);
		mViewHolder.bottom_layout = view.findViewById(R.id.bottom_layout);
		
		final int parts_id = mLogic.getPartsList().get(position);
		final PartsItem item = mLogic.getPartsData().getPartsMap(parts_id);
		mViewHolder.name_text.setText(item.getName());
		mViewHolder.price_text.setText(mFormat.format(item.getPrice()));
		mViewHolder.serial_text.setText(item.getSerial());
		mViewHolder.unit_text.setText(item.getUnit());
		
		// The stock shown depends on hid: 0 sums every house entry of the part (houses holding 3
		// and 4 give 7), and any other value shows that house's count alone.
		int count = 0;
		if (mLogic.getHid() == 0) {
			for (int i = 0; i < item.getPartsHListSize(); i++) {
				int key = item.getPartsHListItem(i);
				count += item.getPartsHMap(key).getCount();
			}
		} else {
			count = item.getPartsHMap(mLogic.getHid()).getCount();
		}
		mViewHolder.count_text.setText(count + "");
		
		displayImage(item.getSpic(), mViewHolder.pic_image);
		final PartsSItem ite = mLogic.getSelectItem().getPartsSMap(parts_id);
		// Fills in the count only for parts already selected; the text is set before the watcher
		// is attached, so filling it in does not call onSetNum.
		if (mLogic.getSelectItem().containsPartsSList(parts_id)) {
			mViewHolder.num_edit.setText(ite.getScount() + "");
		} else {
			mViewHolder.num_edit.setText("");
		}
		
		mViewHolder.num_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String num = s.toString().trim();
				
				// Empty text, letters, or a value outside the int range all fall back to 0.
				int number = 0;
				try {
					number = Integer.valueOf(num);
				} catch (NumberFormatException e) {
					number = 0;
				} 
				// Rewrites non-canonical input such as "007" to "7", or "" to "0", and puts the
				// cursor at the end; the rewrite re-enters this method with matching text, so it
				// does not loop.
				if (!(num.equals(number + ""))) {
					mViewHolder.num_edit.setText(number + "");
					mViewHolder.num_edit.setSelection(mViewHolder.num_edit.getText().length());
				}

				// A number of 0 removes the part from the selection.
				mLogic.onSetNum(item, number);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// The bottom layout shows only under the last row.
		if (getCount() - 1 == position) {
			mViewHolder.bottom_layout.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.bottom_layout.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	class ViewHolder {
		ImageView pic_image;
		TextView name_text, price_text, serial_text, count_text, unit_text;
		View bottom_layout;
		EditText num_edit;
	}
	
	/**
	 * Placeholder, fallback and error all use the parts icon, so a null or failing path still
	 * shows it; SOURCE caches the original downloaded data.
	 */
	protected void displayImage(String path, ImageView view) {
		Glide.with(mActivity)
		.load(path)
		.placeholder(R.drawable.parts_icon)
		.fallback(R.drawable.parts_icon)
		.error(R.drawable.parts_icon)
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.into(view);
	}
}
