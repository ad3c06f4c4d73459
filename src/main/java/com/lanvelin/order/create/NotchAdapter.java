/*
 * Adapts one group of a NotchMenu to a list: the group at the fixed index supplies its sub-items
 * as rows and its title as the current choice. Each call reads the menu's list again, so after
 * notifyDataSetChanged the rows reflect the menu's current state.
 */
package com.lanvelin.order.create;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.lanvelin.order.NotchItem;

public class NotchAdapter extends BaseAdapter{
	
	private Activity mActivity;
	
	private NotchMenu mNotchMenu;
	
	/**
	 * Position of the shown group in the menu's notch list, fixed at construction.
	 */
	private int index;
	
	public NotchAdapter(Activity mActivity, NotchMenu mNotchMenu, int index){
		this.mActivity = mActivity;
		this.mNotchMenu = mNotchMenu;
		this.index = index;
	}
	
	@Override
	public int getCount() {
		return mNotchMenu.getNotchList().get(index).item.getNotchListSize();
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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder mHolder;
		
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_notch_item, null);
			mHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			mHolder.select_image = (ImageView) convertView.findViewById(R.id.select_image);
			mHolder.top_image = (ImageView) convertView.findViewById(R.id.top_image);
			
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// The row item is fetched fresh from the menu by position and is not cached in the holder,
		// so recycled views always show current data.
		NotchItem mItem = mNotchMenu.getNotchList().get(index).item.getNotchListItem(position);
		mHolder.name_text.setText(mItem.getTitle());
		// Highlighting compares titles, so every row whose title equals the group's title is
		// coloured and ticked.
		if(mNotchMenu.getNotchList().get(index).title.equals(mItem.getTitle())){
			mHolder.name_text.setTextColor(mActivity.getResources().getColor(R.color.text_129cff));
			mHolder.select_image.setVisibility(View.VISIBLE);
		}else{
			mHolder.name_text.setTextColor(mActivity.getResources().getColor(R.color.text_303030));
			mHolder.select_image.setVisibility(View.GONE);
		}
		
		// Only the first row shows the top image, and recycled rows reset it either way.
		if(position == 0){
			mHolder.top_image.setVisibility(View.VISIBLE);
		}else{
			mHolder.top_image.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		TextView name_text;
		ImageView select_image;
		ImageView top_image;
	}

}
