/*
 * Renders a single-row detail view of an outbound parts record, with every value read from the
 * record that the shared OutInfoLogic holds. The row shows the warehouse name, the outbound type
 * name, the parts list, a quantity total with a price sum, the remark, and picture and file
 * sections. The picture grid and file list get their own adapters, which are created once when the
 * row is first inflated. On later binds those adapters are only notified. Each section is hidden
 * when its list in the record is empty.
 */
package com.obdevan.parts.out.info;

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

public class InfoAdapter extends BaseAdapter {

	/**
	 * Always shows exactly two decimals after a yuan sign. For example, 12.5 formats as "￥12.50"
	 * and 0 formats as "￥0.00".
	 */
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

	private OutInfoActivity mActivity = null;
	private OutInfoLogic mLogic = null;

	private InfoPicAdapter mPicAdapter;
	private InfoFileAdapter mFileAdapter;
	private PartsAdapter mPartsAdapter;

	public InfoAdapter(OutInfoActivity context, OutInfoLogic logic){
		this.mActivity = context;
		this.mLogic = logic;
		// Created once here and reattached on every bind, so the parts list always uses this one
		// instance.
		mPartsAdapter = new PartsAdapter(context, logic);
	}

	@Override
	public int getCount() {
		// There is always one row, because the whole record is laid out inside a single item view.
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

			((TextView)convertView.findViewById(R.id.house_title_text)).setText("出库仓库");
			((TextView)convertView.findViewById(R.id.class_title_text)).setText("出库类型");
			((TextView)convertView.findViewById(R.id.parts_title_text)).setText("出库清单");

			// A colour of 0 is fully transparent, so pressing a row in these nested lists shows no
			// highlight.
			holder.parts_list.setSelector(new ColorDrawable(0));
			holder.pic_grid.setSelector(new ColorDrawable(0));
			holder.file_list.setSelector(new ColorDrawable(0));

			// The picture and file adapters are only built along with a new row view. The notify
			// calls below therefore rely on a bind that inflated the row having happened first.
			mPicAdapter = new InfoPicAdapter(mActivity, mLogic, holder.pic_grid);
			holder.pic_grid.setAdapter(mPicAdapter);
			mFileAdapter = new InfoFileAdapter(mActivity, mLogic, holder.file_list);
			holder.file_list.setAdapter(mFileAdapter);

			convertView.setTag(holder);

		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// The record's mid and acid are used as keys into the shared parts data to turn ids into
		// display names.
		int mid = mLogic.getPartsAItem().getMid();
		HouseItem hItem = mLogic.getPartsData().getHouseMap(mid);
		holder.house_text.setText(hItem.getName());

		int acid = mLogic.getPartsAItem().getAcid();
		PartsCItem cItem = mLogic.getPartsData().getPartsOutCMap(acid);
		holder.class_text.setText(cItem.getClass_name());

		onShowParts(holder);
		holder.remark_text.setText(mLogic.getPartsAItem().getRemark());

		holder.parts_list.setAdapter(mPartsAdapter);

		// A non-empty list needs the notify call so the grid re-reads its count and items for the
		// current record.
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
	 * Walks the selected part ids in order and looks up each entry in the selection's map. It adds
	 * each entry's count to the quantity and count times unit price to the sum. For example, 3
	 * parts at 2.50 and 1 part at 10 give a quantity of 4 and "￥17.50".
	 */
	protected void onShowParts(ViewHolder holder) {

		double sum = 0;
		int count = 0;

		for(int i = 0; i < mLogic.getPartsAItem().getSelectItem().getPartsSListSize(); i++){
			int sid = mLogic.getPartsAItem().getSelectItem().getPartsSListItem(i);
			PartsSItem sItem = mLogic.getPartsAItem().getSelectItem().getPartsSMap(sid);
			count += sItem.getMcount();
			sum += sItem.getMcount() * sItem.getPartsItem().getPrice();
		}

		holder.num_text.setText("总计：" + count);
		holder.sum_text.setText(mFormat.format(sum));
	}

	private class ViewHolder {
		TextView house_text, class_text, num_text, sum_text, remark_text;
		ListView parts_list, file_list;
		GridView pic_grid;
		LinearLayout pic_layout, file_layout;
	}

}
