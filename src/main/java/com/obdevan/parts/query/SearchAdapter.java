/*
 * Supplies rows for the search results list. Each row takes a part id from HouseQueryLogic's live
 * search list, looks the part up in PartsData and fills a recycled view with name, serial, price,
 * class, unit, image and stock totals. The row count follows the search list's size, so the list
 * must be updated before the activity notifies the adapter.
 */
package com.obdevan.parts.query;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsHItem;
import com.obdevan.parts.PartsItem;

import java.text.DecimalFormat;

public class SearchAdapter extends BaseAdapter {
	
	/**
	 * Always two decimals with at least one integer digit: 3.5 shows as "3.50", 12 as "12.00".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0.00");
	
	private HouseQueryActivity mActivity;

	private HouseQueryLogic mLogic;
	
	public SearchAdapter (HouseQueryActivity activity, HouseQueryLogic logic) {
		this.mActivity = activity;
		this.mLogic = logic;
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View view, ViewGroup viewGroup) {

		ViewHolder vh = null;
		// Inflates only when no view is recycled; the holder kept in the tag saves repeated
		// findViewById calls.
		if (view == null) {
			vh = new ViewHolder();
			view = View.inflate(mActivity, R.layout.list_parts_mine_item, null);
			vh.pic_image = (ImageView)view.findViewById(R.id.pic_image);
			vh.name_text = (TextView) view.findViewById(R.id.name_text);
			vh.model_text = (TextView) view.findViewById(R.id.model_text);
			vh.class_text = (TextView) view.findViewById(R.id.class_text);
			vh.price_text = (TextView) view.findViewById(R.id.price_text);
			vh.unit_text = (TextView) view.findViewById(R.id.unit_text);
			vh.num_text = (TextView) view.findViewById(R.id.num_text);
			vh.old_num_text = (TextView) view.findViewById(R.id.old_num_text);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		onShowData(vh, position);
		return view;
	}

	protected void onShowData(ViewHolder vh, int position) {

		int parts_id = mLogic.getSearchList().get(position);
		PartsItem partsItem = mLogic.getPartsData().getPartsMap(parts_id);

		vh.name_text.setText(partsItem.getName());
		vh.class_text.setText("编号:" + partsItem.getSerial());
		vh.price_text.setText(mFormat.format(partsItem.getPrice()));

		// Looks up the class by the part's cid to show its name.
		PartsCItem partsCItem = mLogic.getPartsData().getPartsCMap(
				partsItem.getCid());

		vh.model_text.setText(partsCItem.getClass_name());
		vh.unit_text.setText("元/" + partsItem.getUnit());
		
		displayImage(partsItem.getSpic(), vh.pic_image);
		
		// Sums every house of the part, without the keeper or admin check or house filter used in
		// HouseQueryLogic.onShowList, so a row can exceed the main totals.
		int newSum = 0;
		int oldSum = 0;
		for (int i = 0; i < partsItem.getPartsHListSize(); i++) {
			int partsh_id = partsItem.getPartsHListItem(i);
			PartsHItem partsHItem = partsItem.getPartsHMap(partsh_id);
			newSum += partsHItem.getCount();
			oldSum += partsHItem.getOld_count();
		}

		vh.num_text.setText(newSum + "");
		vh.old_num_text.setText(oldSum + "");
	}
	
	class ViewHolder {
		ImageView pic_image;
		TextView name_text, model_text, class_text, price_text, unit_text,
				num_text, old_num_text;
	}
	
	/**
	 * parts_icon is shown while loading, for a null URL and on error; SOURCE caches the downloaded
	 * original on disk.
	 */
	protected void displayImage(String imgUrl, ImageView imageView) {
		Glide.with(mActivity).load(imgUrl)
			.placeholder(R.drawable.parts_icon).fallback(R.drawable.parts_icon)
			.error(R.drawable.parts_icon).diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.into(imageView);
	}
}
