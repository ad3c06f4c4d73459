/*
 * Renders the whole approval item as one list row: source and target warehouse names, the parts
 * list with its totals, the remark, and optional picture and file sections. Everything is read
 * through AllotInfoLogic, so calling notifyDataSetChanged after the logic updates the item redraws
 * it. The picture and file child adapters are created when the row is inflated and are refreshed
 * on later binds.
 */
package com.obdevan.parts.allot.info;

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
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class InfoAdapter extends BaseAdapter{

	/**
	 * Adds the yuan sign and always prints two decimals with at least one integer digit, e.g. 0
	 * gives ￥0.00 and 1234.5 gives ￥1234.50.
	 */
	private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");
	
	private AllotInfoActivity mActivity = null;
	private AllotInfoLogic mLogic = null;
	
	private PartsAdapter mPartsAdapter = null;
	private InfoPicAdapter mPicAdapter = null;
	private InfoFileAdapter mFileAdapter = null;

	public InfoAdapter(
			AllotInfoActivity activity,
			AllotInfoLogic logic){
		this.mActivity = activity;
		this.mLogic = logic;
		
		// Created once here and re-attached to the parts list on every bind.
		this.mPartsAdapter = new PartsAdapter(activity, logic);
	}

	@Override
	public int getCount() {
		// A single row holds the entire item.
		return 1;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int arg0, View view, ViewGroup arg2) {
		
		ViewHolder holder = null;
		
		// Child adapters are built only on first inflation, so a recycled row keeps the adapters
		// already bound to its grid and list.
		if(view == null){
			holder = new ViewHolder();
			view = View.inflate(mActivity, R.layout.list_parts_allot_info_item, null);
			
			holder.out_house_text = (TextView) view.findViewById(R.id.out_house_text);
			holder.in_house_text = (TextView) view.findViewById(R.id.in_house_text);
			holder.parts_list = (ListView) view.findViewById(R.id.parts_list);
			holder.num_text = (TextView) view.findViewById(R.id.num_text);
			holder.sum_text = (TextView) view.findViewById(R.id.sum_text);
			holder.remark_text = (TextView) view.findViewById(R.id.remark_text);
			holder.pic_layout = (LinearLayout) view.findViewById(R.id.pic_layout);
			holder.pic_grid = (GridView) view.findViewById(R.id.pic_grid);
			holder.file_layout = (LinearLayout) view.findViewById(R.id.file_layout);
			holder.file_list = (ListView) view.findViewById(R.id.file_list);
			
			TextView out_house_title_text = (TextView) view.findViewById(R.id.out_house_title_text);
			out_house_title_text.getPaint().setFakeBoldText(true);
			TextView in_house_title_text = (TextView) view.findViewById(R.id.in_house_title_text);
			in_house_title_text.getPaint().setFakeBoldText(true);
			TextView parts_title_text = (TextView) view.findViewById(R.id.parts_title_text);
			parts_title_text.getPaint().setFakeBoldText(true);
			TextView remark_title_text = (TextView) view.findViewById(R.id.remark_title_text);
			remark_title_text.getPaint().setFakeBoldText(true);
			
			// Transparent selectors remove the pressed highlight inside the nested lists.
			holder.parts_list.setSelector(new ColorDrawable(0));
			holder.pic_grid.setSelector(new ColorDrawable(0));
			holder.file_list.setSelector(new ColorDrawable(0));
			
			mPicAdapter = new InfoPicAdapter(mActivity, mLogic, holder.pic_grid);
			holder.pic_grid.setAdapter(mPicAdapter);
			
			mFileAdapter = new InfoFileAdapter(mActivity, mLogic, holder.file_list);
			holder.file_list.setAdapter(mFileAdapter);
			
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		// getMid fills the out-house text and getSid the in-house text; both are looked up in the
		// warehouse map that onInitData loaded.
		int mid = mLogic.getPartsAItem().getMid();
		HouseItem house = mLogic.getPartsData().getHouseMap(mid);
		holder.out_house_text.setText(house.getName());
		int mid_new = mLogic.getPartsAItem().getSid();
		HouseItem house_new = mLogic.getPartsData().getHouseMap(mid_new);
		holder.in_house_text.setText(house_new.getName());
		
		onShowParts(holder);
		holder.remark_text.setText(mLogic.getPartsAItem().getRemark());
		holder.parts_list.setAdapter(mPartsAdapter);
		
		// An empty picture or file list hides its whole section; otherwise the child adapter is
		// told to redraw.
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
		return view;
	}
	
	private class ViewHolder{
		TextView out_house_text,in_house_text;
		TextView num_text, sum_text;
		TextView remark_text;
		
		ListView parts_list;
		ListView file_list;
		GridView pic_grid;
		
		LinearLayout pic_layout,file_layout;
	}
	
	/**
	 * Walks the selected parts in list order and looks up each pid in the selection map; num adds
	 * the counts and sum adds count × price. Example: counts 2 and 1 at prices 3.5 and 10 give num
	 * 3 and sum 17.0, shown as 总计：3 and ￥17.00.
	 */
	protected void onShowParts(ViewHolder holder) {
		
		double sum = 0;
		int num = 0;
		for (int i = 0; i < mLogic.getPartsAItem().getSelectItem().getPartsSListSize(); i++) {
			int pid = mLogic.getPartsAItem().getSelectItem().getPartsSListItem(i);
			PartsSItem parts = mLogic.getPartsAItem().getSelectItem().getPartsSMap(pid);
			num += parts.getMcount();
			sum += parts.getMcount() * parts.getPartsItem().getPrice();
		}
		holder.num_text.setText("总计：" + num);
		holder.sum_text.setText(mFormat.format(sum));
	}
}
