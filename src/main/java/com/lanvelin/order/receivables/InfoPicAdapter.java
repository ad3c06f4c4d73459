/*
 * Shows a record's images as a three-column grid of square thumbnails and opens a full gallery
 * when one is tapped. The adapter reads the image list from the RecivItem on every call. It
 * registers its own click listener on the grid it is given, and it computes the cell size once in
 * the constructor.
 */
package com.lanvelin.order.receivables;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadalix.cn.pic.PicData;
import com.quadalix.cn.pic.ShowBigGalleryActivity;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class InfoPicAdapter extends BaseAdapter {

	private RecivItem mItem;
	private ViewPicListener listener;
	private android.widget.LinearLayout.LayoutParams params;

	private final int picNumClus =3;
	private Activity mActivity;
	
	public InfoPicAdapter(Activity mActivity,RecivItem mItem,GridView pic_grid) {
		this.mActivity = mActivity;
		this.mItem = mItem;
		listener = new ViewPicListener();
		pic_grid.setOnItemClickListener(listener);
		// Cell side is the screen width minus the side margins and three spacings, divided by 3.
		// For a 1080-pixel screen with 30 of margin and 10 per spacing, that is (1080 − 30 − 30) /
		// 3 = 340.
		int width = (int)( (mActivity.getResources().getDisplayMetrics().widthPixels-mActivity.getResources().getDimension(R.dimen.pic_left_right_margin) - mActivity.getResources().getDimension(R.dimen.pic_pacing)*3  ) /picNumClus );
		params = new LinearLayout.LayoutParams(width, width);
	}
	
	@Override
	public int getCount() {
		return mItem.getImageList().size();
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
		ViewHolder holder;
		// Views are recycled through a ViewHolder, and the square layout params are applied only
		// when a view is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity,
					R.layout.gallery_work_pic_item, null);
			holder.picImg = (ImageView) convertView.findViewById(R.id.pic_data_image);
			holder.picImg.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageUrlItem picItem = (ImageUrlItem) mItem.getImageList().get(position);
		String imageUrl;
		// Image type 1 loads from the item's path; any other type loads the small thumbnail URL.
		if (picItem.getImage_type()==1){
			imageUrl =picItem.getPath();
		}else{
			imageUrl =picItem.getSmall_pic_url();
		}
		this.displayImage(holder.picImg, imageUrl);
		return convertView;
	}

	private void displayImage(ImageView picImage, String picUrl) {
		// The same default drawable is shown while loading, for a null URL and on error. SOURCE
		// caching stores the original downloaded data on disk.
		Glide.with(mActivity)
				.load(picUrl)
				.placeholder(R.drawable.pic_down_default)
				.fallback(R.drawable.pic_down_default)
				.error(R.drawable.pic_down_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(picImage);



	}
	
	class ViewPicListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(mActivity,
					ShowBigGalleryActivity.class);
			
			PicData mData = new PicData();
			// The gallery receives the whole image list and the tapped index, packed as a
			// parcelable under "picData". It is started for a result with request code 1.
			mData.setImageUrls(mItem.getImageList());
			mData.setIndex(position);
			
			Bundle bundle = new Bundle();
			bundle.putParcelable("picData", mData);

			intent.putExtra("add", true);
			intent.putExtras(bundle);
			mActivity.startActivityForResult(intent,
					1);
		}

	}

	private class ViewHolder {
		ImageView picImg;
	}

}
