/*
 * Fills a single-row list with the full detail of the record held by StorageInfoLogic: its house
 * and class names, parts totals, remark, and nested sections for pictures and files. getView
 * inflates the row once and wires an InfoPicAdapter and an InfoFileAdapter to the nested grid and
 * list. On every call it reads the current record from the logic object again, so a
 * notifyDataSetChanged call after that record changes redraws everything. The picture and file
 * sections collapse when the record has no images or no files.
 */
package com.obdevan.parts.storage.info;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.HouseItem;
import com.obdevan.parts.PartsCItem;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class InfoAdapter extends BaseAdapter{

	private StorageInfoActivity mActivity;
	private StorageInfoLogic mLogic;
	/**
	 * Built once in the constructor and reattached to parts_list on every bind, so the parts list
	 * always reflects the current record.
	 */
	private PartsAdapter mPartsAdapter;
	/**
	 * Created only when the row is first inflated, together with the file adapter, because each
	 * one needs the nested view it listens on.
	 */
	private InfoPicAdapter mPicAdapter;
	private InfoFileAdapter mFileAdapter;

	/**
	 * Currency pattern with at least one integer digit and exactly two decimals: 15 gives "￥15.00"
	 * and 0.5 gives "￥0.50".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

	public InfoAdapter(StorageInfoActivity mActivity,StorageInfoLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mPartsAdapter = new PartsAdapter(mActivity, mLogic);
	}

	@Override
	public int getCount() {
		// The whole detail lives in one row; the repeated data is carried by the nested lists
		// inside it.
		return 1;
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

		ViewHolder holder = null;
		if(convertView == null){

			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_parts_storage_info_item, null);
			holder.house_text = (TextView) convertView.findViewById(R.id.house_text);
			holder.class_text = (TextView) convertView.findViewById(R.id.class_text);
			holder.parts_list = (ListView) convertView.findViewById(R.id.parts_list);
			holder.num_text = (TextView) convertView.findViewById(R.id.num_text);
			holder.sum_text = (TextView) convertView.findViewById(R.id.sum_text);
			holder.remark_text = (TextView) convertView.findViewById(R.id.remark_text);
			holder.pic_layout = (LinearLayout) convertView.findViewById(R.id.pic_layout);
			holder.pic_grid = (GridView) convertView.findViewById(R.id.pic_grid);
			holder.file_layout = (LinearLayout) convertView.findViewById(R.id.file_layout);
			holder.file_list = (ListView) convertView.findViewById(R.id.file_list);
			// A fully transparent drawable, so tapping a part, a tile or a file shows no
			// highlight.
			holder.parts_list.setSelector(new ColorDrawable(0x0000));
			holder.pic_grid.setSelector(new ColorDrawable(0x0000));
			holder.file_list.setSelector(new ColorDrawable(0x0000));

			// Each nested adapter makes itself the click handler of the view passed in, so it must
			// receive the same view it is then set on.
			mPicAdapter = new InfoPicAdapter(mActivity, mLogic, holder.pic_grid);
			holder.pic_grid.setAdapter(mPicAdapter);
			mFileAdapter = new InfoFileAdapter(mActivity, mLogic, holder.file_list);
			holder.file_list.setAdapter(mFileAdapter);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// House and class names come from looking up the record's ids in the shared parts data
		// maps; the results are used directly.
		int mId = mLogic.getPartsAItem().getMid();
		HouseItem house = mLogic.getPartsData().getHouseMap(mId);
		holder.house_text.setText(house.getName());

		int mAcId = mLogic.getPartsAItem().getAcid();
		PartsCItem mClassItem = mLogic.getPartsData().getPartsInCMap(mAcId);
		holder.class_text.setText(mClassItem.getClass_name());

		onShowParts(holder);

		holder.remark_text.setText(mLogic.getPartsAItem().getRemark());
		holder.parts_list.setAdapter(mPartsAdapter);

		// Visibility is set in both branches so a recycled row does not keep a section hidden or
		// shown from an earlier record.
		if(mLogic.getPartsAItem().getImageListSize() == 0){
			holder.pic_layout.setVisibility(View.GONE);
		}else{
			holder.pic_layout.setVisibility(View.VISIBLE);
			mPicAdapter.notifyDataSetChanged();
		}

		if(mLogic.getPartsAItem().getFileListSize() == 0){
			holder.file_layout.setVisibility(View.GONE);
		}else{
			holder.file_layout.setVisibility(View.VISIBLE);
			mFileAdapter.notifyDataSetChanged();
		}

		return convertView;
	}

	/**
	 * Walks the selected item's id list, looks up each entry in its map, and adds up the counts
	 * and count times price; two entries with counts 2 and 3 at prices 1.5 and 4.0 give a total of
	 * 5 and "￥15.00", while an empty list gives 0 and "￥0.00".
	 */
	protected void onShowParts(ViewHolder holder){

		double mPrSum = 0;
		int mMcSum = 0;

		for(int i = 0; i < mLogic.getPartsAItem().getSelectItem().getPartsSListSize(); i++){

			int scId = mLogic.getPartsAItem().getSelectItem().getPartsSListItem(i);
			PartsSItem mSel = mLogic.getPartsAItem().getSelectItem().getPartsSMap(scId);

			int mcCount = mSel.getMcount();
			mMcSum += mcCount;
			mPrSum += (double)mSel.getMcount() * mSel.getPartsItem().getPrice();
		}

		holder.num_text.setText("总计："+mMcSum);
		holder.sum_text.setText(mFormat.format(mPrSum));
	}

	private class ViewHolder{
		TextView house_text;
		TextView class_text;
		ListView parts_list;
		TextView num_text;
		TextView sum_text;
		TextView remark_text;

		LinearLayout pic_layout;
		GridView pic_grid;

		LinearLayout file_layout;
		ListView file_list;
	}
}
