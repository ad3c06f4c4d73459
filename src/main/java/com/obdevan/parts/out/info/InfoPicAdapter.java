/*
 * Shows a record's images as a four-column grid of square thumbnails loaded with Glide. Tapping a
 * thumbnail opens ShowBigGalleryActivity with the full image list and the tapped index. The cell
 * size is worked out once in the constructor from the screen width and dimension resources. It is
 * then applied to each thumbnail when that view is first inflated.
 */
package com.obdevan.parts.out.info;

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
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class InfoPicAdapter extends BaseAdapter {

	/**
	 * The number of grid columns. It also sets the number of gaps (one fewer) that are subtracted
	 * from the width.
	 */
	private final int picNumClus = 4;

	private ViewPicListener listener;
	private OutInfoActivity mActivity = null;
	private OutInfoLogic mLogic = null;

	private int item_width;

	public InfoPicAdapter(OutInfoActivity context, OutInfoLogic logic, GridView gridView) {
		this.mActivity = context;
		this.mLogic = logic;

		listener = new ViewPicListener();
		gridView.setOnItemClickListener(listener);
		// The usable width is the screen width minus a margin on each side and three gaps, split
		// four ways. For example, 1080 px with a margin of 30 and a gap of 10 gives (1080 - 60 -
		// 30) / 4 = 247 px after truncation.
		float with = context.getResources().getDisplayMetrics().widthPixels
				- context.getResources().getDimension(R.dimen.pic_margin) * 2;
		float paceing = context.getResources().getDimension(R.dimen.pic_pacing) * 3;
		this.item_width = (int) ((with - paceing) / picNumClus);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.gallery_work_pic_item, null);
			holder.picImg = (ImageView) convertView.findViewById(R.id.pic_data_image);
			// The cast requires the image's parent in the item layout to be a LinearLayout. Equal
			// width and height make each cell square.
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.picImg.getLayoutParams();
			param.width = item_width;
			param.height = item_width;
			holder.picImg.setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		displayImage(holder.picImg, mLogic.getPartsAItem().getImageListItem(position).getSmall_pic_url());
		return convertView;
	}

	private class ViewHolder {
		ImageView picImg;
	}

	class ViewPicListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
			PicData picData = new PicData();
			// The whole list is passed with the position, so the gallery opens on the tapped image
			// and can page through the rest.
			picData.setImageUrls(mLogic.getPartsAItem().getImageList());
			picData.setIndex(position);
			Bundle bundle = new Bundle();
			bundle.putParcelable("picData", picData);
			intent.putExtras(bundle);
			mActivity.startActivity(intent);
		}
	}

	private void displayImage(ImageView picImage, String picUrl) {
		// The same default drawable covers loading, a null URL and a failed load. The SOURCE
		// strategy keeps the downloaded original in the disk cache.
		Glide.with(mActivity).load(picUrl).placeholder(R.drawable.pic_down_default).fallback(R.drawable.pic_down_default)
				.error(R.drawable.pic_down_default).crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(picImage);
	}
}
