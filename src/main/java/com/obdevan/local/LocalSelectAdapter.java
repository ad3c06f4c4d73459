/*
 * Supplies the main list. Row 0 shows the reverse-geocoded address from LocalSelectLogic and rows
 * 1 onward show its nearby POIs, with a check image on the row equal to the logic's index. It
 * reads the logic's lists on every call and is refreshed through the activity's
 * onNotifyDataSetChanged.
 */
package com.obdevan.local;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.amap.api.services.core.PoiItem;

public class LocalSelectAdapter extends BaseAdapter {

	private LocalSelectActivity mActivity;
	private LocalSelectLogic mLogic;
	
	public LocalSelectAdapter(LocalSelectActivity mActivity,LocalSelectLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}
	
	@Override
	public int getCount() {
		// One extra for the header row, so an empty POI list still yields one row, blank while no
		// address is known.
		return mLogic.getLocalList().size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		ViewHolder view_holder = null;
		View view = null;
		// Rows are inflated once and recycled; the holder keeps the three child views.
		if (convertView == null) {
			view_holder = new ViewHolder();
			view = View.inflate(mActivity, R.layout.list_local_item, null);
			view_holder.title_text = (TextView) view.findViewById(R.id.title_text);
			view_holder.addr_text = (TextView) view.findViewById(R.id.addr_text);
			view_holder.select_image = (ImageView) view.findViewById(R.id.select_image);
			view.setTag(view_holder);
		} else {
			view = convertView;
			view_holder = (ViewHolder) view.getTag();
		}
		if(position == 0){
			if(mLogic.getLocationItem() != null){
				view_holder.title_text.setText("[位置]");
				view_holder.addr_text.setText(mLogic.getLocationItem().getAddress());
			}else{
				view_holder.title_text.setText("");
				view_holder.addr_text.setText("");
			}
		}else{
			// Shifted by one for the header, e.g. position 3 shows the POI at list index 2.
			PoiItem mItem = mLogic.getLocalList().get(position - 1);
			view_holder.title_text.setText(mItem.getTitle());
			view_holder.addr_text.setText(mItem.getSnippet());
		}
		
		// index is -1 after a clear, so no row is checked. It becomes 0 after a geocode and the
		// tapped position after a click.
		if(position == mLogic.getIndex()){
			view_holder.select_image.setVisibility(View.VISIBLE);
		}else{
			view_holder.select_image.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHolder {
		TextView title_text;
		TextView addr_text;
		ImageView select_image;
	}
}
