/*
 * Shows the staff members currently selected in CreateGroupLogic's tree data as a single
 * horizontal row of rounded avatars with names. Each position maps through the selection list to a
 * StaffItem in the application's staff map. onShowNumColumns resizes the strip to fit the current
 * count.
 */
package com.quadalix.cn.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.PictureLogic;
import org.obdevan.glide.RoundedCornersTransformation;

class AddGroupAdapter extends BaseAdapter{

	private CreateGroupLogic mLogic;
	private TeamApplication mApp;
	private LayoutInflater inflater;
	private GridView mGridView;
	private PictureLogic mPictureLogic;
	private final int ItemWidth;
	private final int Itempin;

	protected AddGroupAdapter(CreateGroupActivity mCreateGroup, CreateGroupLogic mLogic, GridView mGridView) {
		super();
		this.mLogic = mLogic;
		this.mGridView = mGridView;
		this.mApp = (TeamApplication) mCreateGroup.getApplication();
		this.inflater = LayoutInflater.from(mCreateGroup);
		this.mPictureLogic = new PictureLogic();
		this.ItemWidth = mPictureLogic.dip2px(mCreateGroup,70);
		this.Itempin = mPictureLogic.dip2px(mCreateGroup,2);
	}

	/**
	 * Sets one column per selected member and widens the container to count × (item width + gap).
	 * For example, if dip2px gave 140 and 4, three members make 432 pixels. A height of -1 is
	 * MATCH_PARENT.
	 */
	public void onShowNumColumns(LinearLayout pic_data_layout){

		int size = getCount();
		mGridView.setNumColumns(size);

		FrameLayout.LayoutParams mParams = (FrameLayout.LayoutParams)pic_data_layout.getLayoutParams();
		int item_width = size * ItemWidth;

		item_width += size * Itempin;
		mParams.width = item_width;
		mParams.height = -1;
		pic_data_layout.setLayoutParams(mParams);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLogic.getTreeData().getSelectListSize();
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

		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gallery_pic_item, null);
			holder.pic_data_image = (ImageView) convertView.findViewById(R.id.pic_data_image);
			holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Resolves this position through the selection list to a StaffItem from the application's
		// staff map, so the row follows the selection order.
		StaffItem item = mApp.getDepartData().getStaffMap(mLogic.getTreeData().getSelectListItem(position));
		displayImage(holder.pic_data_image,item.getSurl());
		holder.name_text.setText(item.getUname());

		return convertView;
	}

	/**
	 * Loads with the application context, so requests are not tied to the activity's lifecycle.
	 * The default head image covers loading, null paths and load errors, and the source image is
	 * cached on disk.
	 */
	private void displayImage(ImageView item_pic_image, String path) {
		Glide.with(mApp).load(path)
				.placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default)
				.error(R.drawable.user_head_default)
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.crossFade()
				.bitmapTransform(new RoundedCornersTransformation(mApp,4, 0))
				.into(item_pic_image);
	}

	private class ViewHolder{
		ImageView pic_data_image;
		TextView name_text;
	}

}
