/*
 * Binds each user id in PositionLogic's user list to a list row showing the staff member's name
 * and avatar from the application's department data, plus distance, location time, order counts
 * and address from that user's BillSize. getView inflates a row once and caches its child views in
 * a ViewHolder stored as the view tag. onShowView then fills every field on each call, so a
 * recycled row is fully overwritten. The row count follows the logic's list size at the moment it
 * is asked.
 */
package com.lanvelin.position;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.order.select.user.BillSize;

import java.text.DecimalFormat;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;
import org.obdevan.glide.RoundedCornersTransformation;

public class ListAdapter extends BaseAdapter {

	/**
	 * At most one decimal place and at least one integer digit, so 1500.0 prints as 1500 and 12.34
	 * as 12.3.
	 */
	private final DecimalFormat mFormat = new DecimalFormat("#0.#");
	private PositionActivity mActivity;
	private TeamApplication mApp;
	private PositionLogic mLogic;
	private DateLogic mDateLogic;
	
	public ListAdapter(PositionActivity mActivity, PositionLogic mLogic) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		this.mDateLogic = new DateLogic(mActivity);
		mApp = (TeamApplication)mActivity.getApplication();
	}
	@Override
	public int getCount() {
		return mLogic.getUserList().size();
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
		ViewHolder mHolder = null;
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.list_position_item, null);
			mHolder.pic_image = (ImageView) convertView.findViewById(R.id.pic_image);
			mHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			
			mHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
			mHolder.distance_text = (TextView) convertView.findViewById(R.id.distance_text);
			
			mHolder.wait_text = (TextView) convertView.findViewById(R.id.wait_text);
			mHolder.progress_text = (TextView) convertView.findViewById(R.id.progress_text);
			mHolder.addr_text = (TextView) convertView.findViewById(R.id.addr_text);
			
			mHolder.data_layout = convertView.findViewById(R.id.data_layout);
			
			mHolder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
			// The tag lets a recycled convertView hand back its looked-up children without
			// repeating the findViewById calls.
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		onShowView(mHolder,position);
		return convertView;
	}
	
	private void onShowView(ViewHolder mHolder,int position){
		int uid = mLogic.getUserList().get(position);
		StaffItem mStaff = mApp.getDepartData().getStaffMap(uid);
		BillSize mBill = mLogic.getBillSizeMap(uid);
		
		mHolder.name_text.setText(mStaff.getUname());
		// A distance of -1 means no known location, so the time is blanked and the distance shown
		// as "--" instead of keeping values from a recycled row.
		if(mBill.getDistance() == -1){
			mHolder.time_text.setText("");
			mHolder.distance_text.setText("--");
		}else{
			mHolder.time_text.setText(mDateLogic.getTimeEnde(mApp.getSystermTime(), mBill.getLocate_time()));
			// Distances above 1000 are divided by 1000 and suffixed km; 1000 itself still shows in
			// metres.
			if(mBill.getDistance() > 1000){
				mHolder.distance_text.setText(mFormat.format(mBill.getDistance() / 1000) + "km");
			}else{
				mHolder.distance_text.setText(mFormat.format(mBill.getDistance()) + "m");
			}
		}
		// Counts of waiting and in-progress orders come from getAcount and getHcount respectively.
		mHolder.wait_text.setText("待接受：" + mBill.getAcount()+"单");
		mHolder.progress_text.setText("执行中：" + mBill.getHcount()+"单");
		mHolder.addr_text.setText(mBill.getAddr());
		
		displayImage(mHolder.pic_image, mStaff.getSurl(), R.drawable.user_head_default);
		
		// A new listener is bound on each bind so it carries this row's current position rather
		// than the one the recycled view last showed.
		ItemListener mListener = new ItemListener(position);
		mHolder.data_layout.setOnClickListener(mListener);
		
	}
	
	/**
	 * Uses the default drawable while loading, for a null URL and on error, and rounds the
	 * corners; DiskCacheStrategy.SOURCE caches the downloaded source data rather than the
	 * transformed result.
	 */
	private void displayImage(ImageView item_pic_image,String url,int defaultImage){
		Glide.with(mActivity).load(url).placeholder(defaultImage)
		.fallback(defaultImage).error(defaultImage)
		.crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0)).into(item_pic_image);
	}
	
	/**
	 * Holds the row position it was created for.
	 */
	class ItemListener implements View.OnClickListener{

		private int index;
		
		public ItemListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch(id){
			case R.id.data_layout:
				break;
			}
		}
	}
	
	class ViewHolder {
		ImageView pic_image,bottom_image;
		TextView name_text,time_text,distance_text;
		TextView wait_text,progress_text,addr_text;
		View data_layout;
	}
}
