/*
 * Shows LocalSelectLogic's keyword results in the search panel, one row per POI with its title and
 * snippet, reusing the main list's row layout. It has no header row, so positions map straight to
 * the search list, as onSearchItemClick expects.
 */
package com.obdevan.local;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.amap.api.services.core.PoiItem;

public class SearchAdapter extends BaseAdapter {

	private LocalSelectActivity mActivity;
	private LocalSelectLogic mLogic;
	
	protected SearchAdapter(LocalSelectActivity mActivity,LocalSelectLogic mLogic){
		this.mActivity = mActivity;
		this.mLogic = mLogic;
	}
	
	@Override
	public int getCount() {
		// No header row, so an empty result list shows nothing.
		return mLogic.getSearchList().size();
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
		if (convertView == null) {
			view_holder = new ViewHolder();
			view = View.inflate(mActivity, R.layout.list_local_item, null);
			view_holder.title_text = (TextView) view.findViewById(R.id.title_text);
			view_holder.addr_text = (TextView) view.findViewById(R.id.addr_text);
			view_holder.select_image = (ImageView) view.findViewById(R.id.select_image);
			// Hidden once at inflate and never shown again, so recycled rows also stay without a
			// check mark.
			view_holder.select_image.setVisibility(View.GONE);
			view.setTag(view_holder);
		} else {
			view = convertView;
			view_holder = (ViewHolder) view.getTag();
		}

		PoiItem mItem = mLogic.getSearchList().get(position);
		view_holder.title_text.setText(mItem.getTitle());
		view_holder.addr_text.setText(mItem.getSnippet());
		return view;
	}

	class ViewHolder {
		TextView title_text;
		TextView addr_text;
		ImageView select_image;
	}
}
