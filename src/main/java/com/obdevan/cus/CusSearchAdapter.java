/*
 * Binds customer search results into list rows: the count is the size of the logic's search id
 * list, and each row resolves its id to a customer, whose first contact gives the address and
 * whose tag gives the label text and background colour. Inflated rows keep a ViewHolder in their
 * tag, so a recycled row skips the findViewById lookups.
 */
package com.obdevan.cus;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.ctt.CttItem;

public class CusSearchAdapter extends BaseAdapter{

	private CusActivity mActivity;
	private CusLogic mLogic;
	
	public CusSearchAdapter(CusActivity activity,CusLogic logic){
		this.mActivity=activity;
		this.mLogic=logic;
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
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();

			convertView = View.inflate(mActivity, R.layout.list_cus_item, null);

			holder.name_text=(TextView)convertView.findViewById(R.id.name_text);
			holder.tag_text=(TextView)convertView.findViewById(R.id.tag_text);
			holder.addr_text=(TextView)convertView.findViewById(R.id.addr_text);

			holder.left_line_image=(ImageView)convertView.findViewById(R.id.left_line_image);
			holder.line_image=(ImageView)convertView.findViewById(R.id.line_image);

			convertView.setTag(holder);
		}else{
			holder =  (ViewHolder) convertView.getTag();
		}

		onShowCus(holder,position);
		
		return convertView;
	}

	protected void onShowCus(ViewHolder holder, int position){
		// The position indexes the search list, which holds customer ids, and that id is then
		// looked up in the customer map.
		CusItem item=mLogic.getCusData().getCusMap(mLogic.getShowData().getSearchListItem(position));
		// With no contacts the address is cleared, so a recycled row keeps nothing from an earlier
		// customer.
		if(item.getCttListSize()>0){
			CttItem ctt=mLogic.getCusData().getCttMap(item.getCttListItem(0));
			holder.addr_text.setText(ctt.getArea()+ctt.getAddr());
		}else{
			holder.addr_text.setText("");
		}
		int color=0xffc2c1c9;
		// Membership is tested on the tag id list, and getTagMap creates and stores a blank item
		// for any id absent from the map.
		if(mLogic.getCusTagData().containsTagList(item.getTag_id())){
			CusTagItem tag=mLogic.getCusTagData().getTagMap(item.getTag_id());
			holder.tag_text.setText(tag.getName());
			// For "#c2c1c9" parseInt yields 0x00c2c1c9, and subtracting 0x1000000 wraps it to
			// 0xffc2c1c9; if parsing throws, color keeps its initial value.
			try {
				// "#RRGGBB" -> opaque ARGB
				color=Integer.parseInt(tag.getColor().replace("#", ""),16)-0x1000000;
			}catch (Exception e) {

			}
		}else{
			holder.tag_text.setText("暂无标签");
		}

		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setCornerRadius(5f);
		drawable.setColor(color);
		holder.tag_text.setBackground(drawable);

		holder.name_text.setText(item.getCname());
		
		// The last row shows line_image and hides left_line_image, and every other row does the
		// reverse.
		if(position==getCount()-1){
			holder.left_line_image.setVisibility(View.GONE);
			holder.line_image.setVisibility(View.VISIBLE);
		}else{
			holder.left_line_image.setVisibility(View.VISIBLE);
			holder.line_image.setVisibility(View.GONE);
		}
	}

	class ViewHolder{

		TextView name_text,tag_text,addr_text;
		ImageView left_line_image,line_image;
		
	}

}
