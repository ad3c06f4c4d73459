/*
 * Renders the customer screen's list, where each position is a ShowItem whose enum picks one of
 * four row kinds and whose id is looked up in the logic's customer data. getView inflates one
 * layout per kind, caches its child views in a ViewHolder, then delegates to a per-kind fill
 * method. Each fill method decides whether its row is the last of its run, and that row swaps the
 * left_line_image divider for line_image.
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
import com.obdevan.fac.FacGItem;
import com.obdevan.fac.FacItem;

public class CusAdapter extends BaseAdapter{
	
	/**
	 * List views recycle rows per type, so getItemViewType must return a value from 0 to
	 * count_type - 1; the four constants cover exactly that range.
	 */
	private final int count_type = 4;
	private final int type_cus_groud = 0;
	private final int type_cus = 1;
	private final int type_fac_groud = 2;
	private final int type_fac = 3;
	
	private CusActivity mActivity;
	private CusLogic mLogic;
	
	public CusAdapter(CusActivity activity, CusLogic logic){
		this.mActivity = activity;
		this.mLogic = logic;
	}
	
	@Override
	public int getViewTypeCount() {
		return count_type;
	}
	
	@Override
	public int getCount() {
		return mLogic.getShowData().getShowListSize();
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
	public int getItemViewType(int position) {
				
		ShowItem item = mLogic.getShowData().getShowListItem(position);
		
		switch(item.getShowEnum()){
		case enum_cus_groud: 
			return type_cus_groud;
		case enum_cus:
			return type_cus;
		case enum_fac_groud: 
			return type_fac_groud;
		case enum_fac:
		// Any enum value not named above falls through to the device row type.
		default: 
			return type_fac;	
		}
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		int type = getItemViewType(position);
		
		ViewHolder holder = null;
		// A recycled view comes from the same view type, so its holder already has the fields this
		// type fills.
		if(view == null){
			holder = new ViewHolder();

			switch(type){
			case type_cus_groud:
				// Customer groups reuse the device-group layout and fill the same three fields.
				view = View.inflate(mActivity, R.layout.list_fac_groud_item, null);
				
				holder.name_text = (TextView)view.findViewById(R.id.name_text);
				holder.left_line_image = (ImageView)view.findViewById(R.id.left_line_image);
				holder.line_image = (ImageView)view.findViewById(R.id.line_image);
				
				break;
			case type_cus:
				view = View.inflate(mActivity, R.layout.list_cus_item, null);
				
				holder.name_text = (TextView)view.findViewById(R.id.name_text);
				holder.tag_text = (TextView)view.findViewById(R.id.tag_text);
				holder.addr_text = (TextView)view.findViewById(R.id.addr_text);
				holder.left_line_image = (ImageView)view.findViewById(R.id.left_line_image);
				holder.line_image = (ImageView)view.findViewById(R.id.line_image);
				
				break;
			case type_fac_groud:
				view = View.inflate(mActivity, R.layout.list_fac_groud_item, null);
				
				holder.name_text = (TextView)view.findViewById(R.id.name_text);
				holder.left_line_image = (ImageView)view.findViewById(R.id.left_line_image);
				holder.line_image = (ImageView)view.findViewById(R.id.line_image);
				
				break;
			case type_fac:
				view = View.inflate(mActivity, R.layout.list_fac_item, null);
				
				holder.name_text = (TextView)view.findViewById(R.id.name_text);
				holder.serial_text = (TextView)view.findViewById(R.id.serial_text);
				holder.left_line_image = (ImageView)view.findViewById(R.id.left_line_image);
				holder.line_image = (ImageView)view.findViewById(R.id.line_image);
				
				break;
			}
			
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		
		switch(type){
		case type_cus_groud:
			onShowCusGroud(holder, position);
			break;
		case type_cus:
			onShowCus(holder, position);
			break;
		case type_fac_groud:
			onShowFacGroud(holder, position);
			break;
		case type_fac:
			onShowFac(holder, position);
			break;
		}
		
		return view;
	}
	
	protected void onShowCusGroud(ViewHolder holder, int position){
		ShowItem item = mLogic.getShowData().getShowListItem(position);
		
		CusGItem s_item = mLogic.getCusData().getCusGMap(item.getId());
		holder.name_text.setText(s_item.getGname());
		
		// Last-of-group is measured against the sub-group count of the group being shown: with 3
		// sub-groups, position 2 gets the full-width line.
		if(position == mLogic.getCusData().getCusGMap(mLogic.getShowItem().getId()).getCusGListSize() - 1){
			holder.left_line_image.setVisibility(View.GONE);
			holder.line_image.setVisibility(View.VISIBLE);
		}else{
			holder.left_line_image.setVisibility(View.VISIBLE);
			holder.line_image.setVisibility(View.GONE);
		}
	}
	
	protected void onShowCus(ViewHolder holder, int position){
		ShowItem item = mLogic.getShowData().getShowListItem(position);
		
		CusItem s_item = mLogic.getCusData().getCusMap(item.getId());
		
		// The address comes from the customer's first contact, area followed by address text; with
		// no contacts it is blanked so a recycled row shows no stale address.
		if(s_item.getCttListSize() > 0){
			int _id = s_item.getCttListItem(0);
			CttItem ctt_item = mLogic.getCusData().getCttMap(_id);
			holder.addr_text.setText(ctt_item.getArea() + ctt_item.getAddr());
		}else{
			holder.addr_text.setText("");
		}
		holder.name_text.setText(s_item.getCname());
		
		int color;
		if(mLogic.getCusTagData().containsTagList(s_item.getTag_id())){
			CusTagItem tag_item = mLogic.getCusTagData().getTagMap(s_item.getTag_id());
			holder.tag_text.setText(tag_item.getName());
			// For example "#3366CC" parses to 0x3366CC and becomes 0xFF3366CC; an eight-digit
			// value exceeds int range and throws, as does a missing color, so both fall back to
			// the grey.
			try {  
				// subtracting 0x1000000 turns an "RRGGBB" value into opaque ARGB
		        color = Integer.parseInt(tag_item.getColor().replace("#", ""), 16) - 16777216;  
		    } catch (Exception localException) {  
		    	color = 0xFFC2C1C9;
		    }
		}else{
			color = 0xFFC2C1C9;
			holder.tag_text.setText("暂无标签");
		}
		
		// A new rounded background is built on each bind so every row keeps its own tag color.
		GradientDrawable gDrawable = new GradientDrawable();
		gDrawable.setShape(GradientDrawable.RECTANGLE);
		gDrawable.setCornerRadius(5);
		gDrawable.setColor(color);
		holder.tag_text.setBackground(gDrawable);
		
		if(position == getCount() - 1){
			holder.left_line_image.setVisibility(View.GONE);
			holder.line_image.setVisibility(View.VISIBLE);
		}else{
			holder.left_line_image.setVisibility(View.VISIBLE);
			holder.line_image.setVisibility(View.GONE);
		}
	}
	
	protected void onShowFacGroud(ViewHolder holder, int position){
		ShowItem item = mLogic.getShowData().getShowListItem(position);
		
		FacGItem s_item = mLogic.getCusData().getFacGMap(item.getId());
		holder.name_text.setText(s_item.getGname());
		
		int gSize;
		// The sub-group count comes from the shown customer when the screen shows a customer,
		// otherwise from the shown device group; subtracting one gives the last index.
		if(mLogic.getShowItem().getShowEnum() == ShowEnum.enum_cus){
			gSize = mLogic.getCusData().getCusMap(mLogic.getShowItem().getId()).getFacGListSize();
		}else{
			gSize = mLogic.getCusData().getFacGMap(mLogic.getShowItem().getId()).getFacGListSize();
		}
		
		gSize -= 1;
		
		if(position == gSize){
			holder.left_line_image.setVisibility(View.GONE);
			holder.line_image.setVisibility(View.VISIBLE);
		}else{
			holder.left_line_image.setVisibility(View.VISIBLE);
			holder.line_image.setVisibility(View.GONE);
		}
	}
	
	protected void onShowFac(ViewHolder holder, int position){
		ShowItem item = mLogic.getShowData().getShowListItem(position);
		
		FacItem s_item = mLogic.getCusData().getFacMap(item.getId());
		holder.name_text.setText(s_item.getFname());
		// Appending an empty string guarantees a String argument, so setText never takes the int
		// overload, which reads its argument as a resource id.
		holder.serial_text.setText(s_item.getSerial() + "");
		
		// Device rows, like customer rows, treat only the final position of the whole list as
		// last.
		if(position == getCount() - 1){
			holder.left_line_image.setVisibility(View.GONE);
			holder.line_image.setVisibility(View.VISIBLE);
		}else{
			holder.left_line_image.setVisibility(View.VISIBLE);
			holder.line_image.setVisibility(View.GONE);
		}
	}
	
	class ViewHolder{
		TextView name_text;
		TextView tag_text;
		TextView addr_text;
		TextView serial_text;
		ImageView left_line_image;
		ImageView line_image;
	}
	
}
