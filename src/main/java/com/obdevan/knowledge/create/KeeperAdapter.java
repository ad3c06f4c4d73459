/*
 * Fills the keeper grid in the header row with one cell per uid in CreateLogic's keeper list,
 * showing avatar and name, followed by one add cell. It reads the list on every call, so the
 * header's refresh shows picker results without copying data.
 */
package com.obdevan.knowledge.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.obdevan.glide.RoundedCornersTransformation;

public class KeeperAdapter extends BaseAdapter{

	private CreateActivity mActivity;
	private TeamApplication mApp;
	private CreateLogic mLogic;

	public KeeperAdapter(CreateActivity mActivity, CreateLogic mLogic){
		
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mApp = (TeamApplication) mActivity.getApplication();
	}

	public int getCount() {
		// The extra cell is the add button, so an empty list still yields 1 cell.
		return mLogic.getKeeperList().size() + 1;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder;
		if (convertView == null) {
			
			mViewHolder = new ViewHolder();
			
			convertView = View.inflate(mActivity, R.layout.keeper_user_item, null);
			mViewHolder.pic_data_image = (ImageView) convertView.findViewById(R.id.pic_data_image);
			mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			
			convertView.setTag(mViewHolder);
		}else{
			
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Positions past the end of the list show the add icon; with 2 keepers, position 2 is that
		// cell.
		if( position < mLogic.getKeeperList().size() ){
			
			int uid = mLogic.getKeeperList().get(position);
			StaffItem item = mApp.getDepartData().getStaffMap( uid );
			
			displayImage(mViewHolder.pic_data_image, item.getSurl());
			mViewHolder.name_text.setText(item.getUname());
			// Set visible again because a recycled cell may have been the add cell, which hides
			// the name.
			mViewHolder.name_text.setVisibility(View.VISIBLE);
		}else{
			
			mViewHolder.pic_data_image.setImageResource(R.drawable.keeper_add_user);
			// INVISIBLE rather than GONE keeps the add cell the same height as the others.
			mViewHolder.name_text.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Uses the same loading rules as CreateAdapter's avatars: the default head shows while
	 * loading, on a null url or on error, the source is cached on disk and the corners are
	 * rounded.
	 */
	private void displayImage(ImageView item_pic_image, String url){
		
		Glide.with(mActivity)
			.load(url)
			.placeholder(R.drawable.user_head_default)
			.fallback(R.drawable.user_head_default)
			.error(R.drawable.user_head_default)
			.diskCacheStrategy( DiskCacheStrategy.SOURCE )
			.crossFade()
			.bitmapTransform(new RoundedCornersTransformation(mActivity, 4, 0))
			.into(item_pic_image);
	
	}
	
	class ViewHolder{
		
		ImageView pic_data_image;
		TextView name_text;
	}

}
