/*
 * Renders the customer search results. Count and rows come from the logic's search list of
 * customer ids. Each row shows the name, the first contact's area and address, a selection mark
 * and a tag label. getItem and getItemId carry no data, so callers must use the row position.
 */
package com.obdevan.cus.select;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.ctt.CttItem;
import com.obdevan.cus.CusItem;
import com.obdevan.cus.CusTagItem;

public class SearchCusAdapter extends BaseAdapter{
	
	private CusSelectActivity mActivity;
	private CusSelectLogic mLogic;
	public SearchCusAdapter(CusSelectActivity activity, CusSelectLogic logic){
		this.mActivity = activity;
		this.mLogic = logic;
	}
	
	@Override
	public int getCount() {
		return mLogic.getShowData().getSearchListSize();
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
		if(convertView == null){
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_cus_select_item, null);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			holder.addr_text = (TextView) convertView.findViewById(R.id.addr_text);
			holder.tag_text = (TextView) convertView.findViewById(R.id.tag_text);
			holder.select_image = (ImageView) convertView.findViewById(R.id.select_image);
			holder.left_line_image = (ImageView) convertView.findViewById(R.id.left_line_image);
			holder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		onShowCus(holder, position);
		return convertView;
	}
	
	protected void onShowCus(ViewHolder holder, int position){
		// Data is fetched through the logic on every bind, so rows follow the current CusData even
		// after a reload replaces it.
		int cid = mLogic.getShowData().getSearchListItem(position);
		CusItem cusItem = mLogic.getCusData().getCusMap(cid);
		holder.name_text.setText(cusItem.getCname());
		if(cusItem.getCttListSize() > 0){
			int ctt_id = cusItem.getCttListItem(0);
			CttItem cttItem = mLogic.getCusData().getCttMap(ctt_id);
			holder.addr_text.setText(cttItem.getArea() + cttItem.getAddr());
		}else{
			holder.addr_text.setText("");
		}
		// Only the customer whose id equals the logic's current cusid gets the selected image.
		if(cid == mLogic.getCusid()){
			holder.select_image.setImageResource(R.drawable.fac_select_logo);
		}else{
			holder.select_image.setImageResource(R.drawable.fac_select_not_logo);
		}
		
		//设置标签
		int color = 0xffc2c1c9;
		boolean isData = mLogic.getCusTagData().containsTagList(cusItem.getTag_id());
		if(isData){
			CusTagItem tagItem = mLogic.getCusTagData().getTagMap(cusItem.getTag_id());
			holder.tag_text.setText(tagItem.getName());
			try {
				String colorStr = tagItem.getColor().replace("#", "");
				int colorID = Integer.parseInt(colorStr, 16);
				// Subtracting 2^24 from a six-digit RGB value gives the same color with full
				// alpha. For example, "#3366cc" gives 0x3366CC, which is 3368652, minus 16777216
				// gives -13408564, which is 0xFF3366CC.
				int tagColor = colorID - 16777216;
				holder.tag_text.setBackgroundColor(tagColor);
				color = tagColor;
			} catch (Exception e) {}
			
			//设置背景形状
			GradientDrawable lDrawable = new GradientDrawable();
			lDrawable.setShape(GradientDrawable.RECTANGLE);
			lDrawable.setCornerRadius(5);
			lDrawable.setColor(color);
			holder.tag_text.setBackground(lDrawable);
		}else{
			holder.tag_text.setText("暂无标签");
			holder.tag_text.setBackgroundColor(color);
		}

		//最后一个item底部显示长线
		if (position == getCount() - 1) {
			holder.left_line_image.setVisibility(View.GONE);
			holder.line_image.setVisibility(View.VISIBLE);
		} else {
			holder.left_line_image.setVisibility(View.VISIBLE);
			holder.line_image.setVisibility(View.GONE);
		}
	}
	
	class ViewHolder{
		TextView name_text, addr_text, tag_text;
		ImageView select_image, left_line_image, line_image;
	}

}
