/*
 * Grid adapter for one page of share targets, at most six per page. Here index is the page number,
 * and the page's items start at position 6 × index in the share data. Tapping a cell dismisses the
 * menu and then passes that target's id to the menu's onClick.
 */
package com.lanvelin.share;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;

public class ShareAdapter extends BaseAdapter{

	private Activity mActivity;
	private int index;
	private ShareData data;
	private ShareMenu menu;
	
	public ShareAdapter(Activity activity,ShareMenu menu,ShareData mData,int index){
		this.mActivity = activity;
		this.menu = menu;
		this.data = mData;
		this.index = index;
	}
	
	@Override
	public int getCount() {
		// Counts the items left from this page's start, capped at 6: with 14 targets, pages 0 and
		// 1 show 6 and page 2 shows 2.
		int num = data.getShareListSize() - (6 * index);
		return num <= 6 ? num : 6;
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
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder mHolder = null;
		View view = arg1;
		if(view == null){
			mHolder = new ViewHolder();
			view = View.inflate(mActivity, R.layout.menu_share_item, null);
			mHolder.share_image = (ImageView) view.findViewById(R.id.share_image);
			mHolder.name_text = (TextView) view.findViewById(R.id.name_text);
			view.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) view.getTag();
		}
		int pid = 6 * index;
		// Adds the page offset, so cell 1 on page 2 reads list position 13.
		final ShareId mShareId = data.getShareListItem(arg0 + pid);
		ShareItem item = data.getShareMap(mShareId);
		
		mHolder.name_text.setText(item.getName());
		mHolder.share_image.setImageResource(item.getRsid());
		
		// Set on every bind so a recycled cell reports the target it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				menu.dismissMenu();
				menu.onClick(mShareId);
			}
		});
		return view;
	}
	
	class ViewHolder{
		ImageView share_image;
		TextView name_text;
	}

}
