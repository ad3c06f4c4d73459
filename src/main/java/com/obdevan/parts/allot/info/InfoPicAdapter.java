/*
 * Fills a grid with square thumbnails of the current item's images, four per row, and opens a
 * full-screen gallery when one is tapped. The constructor registers the adapter's own click
 * listener on the grid and works out the cell size once from the screen width and two dimension
 * resources. getView applies that size to each newly inflated cell and loads the small-picture URL
 * through Glide. Both getView and the click listener read the image list through mLogic on every
 * call, so they always see its current contents.
 */
package com.obdevan.parts.allot.info;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class InfoPicAdapter extends BaseAdapter{

	/**
	 * Column count used only in the width formula; the grid's own column setting is not changed
	 * here.
	 */
	private final int picNumClus = 4;

	private AllotInfoActivity mActivity;
	private AllotInfoLogic mLogic;

	private ViewPicListener listener;
	/**
	 * Pixel size of each cell, used for both width and height. It is computed once, so a later
	 * screen change keeps the old value. Example: a 1080 px screen with 10 px margins and 8 px
	 * spacing gives (1080 - 20 - 24) / 4 = 259.
	 */
	private int item_width;

	public InfoPicAdapter(AllotInfoActivity activity, AllotInfoLogic logic, GridView gridView){

		this.mActivity = activity;
		this.mLogic = logic;
		this.listener = new ViewPicListener();
		// Clicks are handled by this adapter, so it has to be built with the grid it will fill.
		gridView.setOnItemClickListener(listener);

		Resources r = activity.getResources();
		DisplayMetrics dm = r.getDisplayMetrics();

		float job_margin = r.getDimension(R.dimen.pic_margin);
		float job_pacing = r.getDimension(R.dimen.pic_pacing);

		// square cells: screen width minus outer margins and inner spacing, split into columns
		item_width = (int) ((dm.widthPixels - (job_margin * 2) - (job_pacing * (picNumClus - 1))) / picNumClus);

	}

	@Override
	public int getCount() {
		return mLogic.getPartsAItem().getImageListSize();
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
			convertView = View.inflate(mActivity, R.layout.gallery_work_pic_item,null);

			holder.picImg = (ImageView) convertView.findViewById(R.id.pic_data_image);
			// The cast requires the image's parent in the item layout to be a LinearLayout. The
			// size is set only on first inflation because recycled views keep it.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.picImg.getLayoutParams();
			lp.width = item_width;
			lp.height = item_width;
			holder.picImg.setLayoutParams(lp);

			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		// This runs on every bind, recycled or not, so a reused cell switches to the picture at
		// its new position.
		displayImage(holder.picImg, mLogic.getPartsAItem().getImageListItem(position).getSmall_pic_url());

		return convertView;
	}

	private void displayImage(ImageView picImage, String picUrl){

		// One default drawable covers loading, a null URL and a failed load. SOURCE caches the
		// downloaded original rather than resized copies.
		Glide.with(mActivity).load(picUrl).placeholder(R.drawable.pic_down_default).
				fallback(R.drawable.pic_down_default).
				error(R.drawable.pic_down_default).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(picImage);
	}

	class ViewPicListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

			Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
			PicData pic_data = new PicData();
			// The whole list is passed, along with the tapped position, so the gallery can page
			// through every picture starting from the one that was tapped.
			pic_data.setImageUrls(mLogic.getPartsAItem().getImageList());
			pic_data.setIndex(position);
			Bundle bundle = new Bundle();
			bundle.putParcelable("picData", pic_data);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		}
	}

	private class ViewHolder{
		ImageView picImg;
	}
}
