/*
 * Shows the current record's image thumbnails as square tiles, four per row, and opens a full-size
 * gallery on tap. The constructor computes one tile width from the screen width and registers a
 * click listener on the grid. getView gives each newly inflated tile that width and loads the
 * image's small URL with Glide. A tap hands the whole image list and the tapped position to
 * ShowBigGalleryActivity.
 */
package com.obdevan.parts.storage.info;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class InfoPicAdapter extends BaseAdapter {

	/**
	 * Column count used to divide the screen width among tiles.
	 */
	private final int picNumClus = 4;
	private int item_width;

	private StorageInfoActivity mActivity;
	private StorageInfoLogic mLogic;
	private ViewPicListener listener;

	public InfoPicAdapter(StorageInfoActivity mActivity, StorageInfoLogic mLogic, GridView pic_grid) {
		this.mActivity = mActivity;
		this.mLogic = mLogic;
		listener = new ViewPicListener();
		pic_grid.setOnItemClickListener(listener);
		DisplayMetrics mDisplayMetrics = mActivity.getResources().getDisplayMetrics();
		// Subtracts both side margins and the three gaps between four tiles, then divides by four;
		// a 1080 px screen with a 16 px margin and an 8 px gap gives (1080 - 32 - 24) / 4 = 256,
		// truncated to int below.
		float pacing = (mDisplayMetrics.widthPixels - mActivity.getResources().getDimension(R.dimen.pic_margin) * 2 - mActivity.getResources().getDimension(R.dimen.pic_pacing) * (picNumClus - 1)) / picNumClus;
		item_width = (int)pacing;
	}

	@Override
	public int getCount() {
		return mLogic.getPartsAItem().getImageListSize();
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.gallery_work_pic_item, null);
			holder.picImg = (ImageView) convertView.findViewById(R.id.pic_data_image);
			// The cast requires the image's parent to be a LinearLayout. Equal width and height
			// keep tiles square, and this runs only on inflate because recycled views keep their
			// params.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.picImg.getLayoutParams();
			params.width = item_width;
			params.height = item_width;
			holder.picImg.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		displayImage(holder.picImg, mLogic.getPartsAItem().getImageListItem(position).getSmall_pic_url());

		return convertView;
	}

	private void displayImage(ImageView picImage, String url){

		// The same default drawable covers loading, a null URL and a failed load. SOURCE caches
		// the downloaded original on disk.
		Glide.with(mActivity).load(url)
			 .placeholder(R.drawable.pic_down_default).fallback(R.drawable.pic_down_default).error(R.drawable.pic_down_default)
			 .crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(picImage);
	}

	private class ViewHolder {
		ImageView picImg;
	}

	class ViewPicListener implements AdapterView.OnItemClickListener {


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
			PicData mData = new PicData();
			// The full list plus the tapped index goes under the "picData" key, so the gallery can
			// open at the tapped image and page through the rest.
			mData.setImageUrls(mLogic.getPartsAItem().getImageList());
			mData.setIndex(position);
			Bundle bundle = new Bundle();
			bundle.putParcelable("picData", mData);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		}
	}
}
