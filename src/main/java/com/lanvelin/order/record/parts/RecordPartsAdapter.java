/*
 * Feeds the parts list: position 0 is a summary row with the logic's parts total, and each later
 * position shows one part whose id comes from the logic's parts list and whose details come from
 * its selection. Two view types keep recycled rows on the matching layout, and each inflated row
 * keeps its views in a ViewHolder tag so lookups happen once per view.
 */
package com.lanvelin.order.record.parts;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class RecordPartsAdapter extends BaseAdapter{

	/**
	 * View type values must run from 0 to type_count minus 1, as Android's adapter recycling
	 * requires.
	 */
	private final int type_count = 2;
	private final int type_one = 0;
	private final int type_twe = 1;
	
	/**
	 * A fixed prefix, then at least one integer digit and exactly two decimals: 12.5 gives the
	 * prefix plus 12.50, and 0 gives the prefix plus 0.00.
	 */
	private final DecimalFormat mFormat = new DecimalFormat("\uffe5#0.00");
	
	private RecordPartsActivity mActivity;
	private RecordPartsLogic mLogic;
	
	public RecordPartsAdapter(RecordPartsActivity mActivity, RecordPartsLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}
	
	@Override
	public int getCount() {
		// One extra row for the summary header
		return mLogic.getPartsList().size() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		if(position == 0){
			return type_one;
		}else{
			return type_twe;
		}
	}

	@Override
	public int getViewTypeCount() {
		return type_count;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		int type = getItemViewType(position);
		ViewHolder mViewHolder;
		// A recycled view comes from a row of the same type, so its tag holds a holder with the
		// fields that type filled.
		if(view == null){
			mViewHolder = new ViewHolder();
			switch (type) {
			case type_one:
				view = View.inflate(mActivity, R.layout.list_record_parts_info_item, null);
				mViewHolder.parts_text = (TextView) view.findViewById(R.id.parts_text);
				mViewHolder.parts_text.getPaint().setFakeBoldText(true);
				break;
			case type_twe:
				view = View.inflate(mActivity, R.layout.list_record_parts_item, null);				
				mViewHolder.parts_text = (TextView) view.findViewById(R.id.parts_text);
				mViewHolder.name_text = (TextView) view.findViewById(R.id.name_text);
				mViewHolder.price_text = (TextView) view.findViewById(R.id.price_text);
				mViewHolder.unit_text = (TextView) view.findViewById(R.id.unit_text);
				mViewHolder.num_text = (TextView) view.findViewById(R.id.num_text);
				mViewHolder.parts_image = (ImageView) view.findViewById(R.id.parts_image);

				mViewHolder.parts_text.getPaint().setFakeBoldText(true);
				break;
			}
			view.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) view.getTag();
		}
		
		switch (type) {
		case type_one:
			// The header shows the logic's parts total, a value separate from the number of list
			// rows.
			mViewHolder.parts_text.setText(mLogic.getParts_size() + "");
			break;
		case type_twe:
			// Shifts past the header: row 1 shows list index 0.
			onShowData(mViewHolder, position - 1);
			break;
		}
		return view;
	}
	
	private void onShowData(ViewHolder mViewHolder, int position){
		// The id must have an entry in the selection's map, since its details are read straight
		// from it.
		int pid = mLogic.getPartsList().get(position);
		PartsSItem mPartsSItem = mLogic.getSelectItem().getPartsSMap(pid);
		// Shown numbers are 1-based, so index 0 is numbered 1.
		mViewHolder.num_text.setText((position + 1) + "");
		mViewHolder.name_text.setText(mPartsSItem.getPartsItem().getName());
		mViewHolder.unit_text.setText(mPartsSItem.getPartsItem().getUnit());
		mViewHolder.price_text.setText(mFormat.format(mPartsSItem.getPartsItem().getPrice()));
		mViewHolder.parts_text.setText(mPartsSItem.getMcount() + "");
		displayImage(mPartsSItem.getPartsItem().getSpic(), mViewHolder.parts_image);
	}
	
	/**
	 * The parts icon is shown while loading, for a null url and on failure; SOURCE caches the
	 * downloaded original rather than resized copies.
	 */
	protected void displayImage(String url, ImageView pic_image){
		Glide.with(mActivity)
		.load(url)
		.placeholder(R.drawable.parts_icon)
		.fallback(R.drawable.parts_icon)
		.error(R.drawable.parts_icon)
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.into(pic_image);
	}
	
	private class ViewHolder{
		TextView name_text, price_text, unit_text, num_text, parts_text;
		ImageView parts_image;
	}
}
