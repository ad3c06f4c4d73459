/*
 * Lays out an order field's images in a four-column GridView as square thumbnails loaded with
 * Glide. A click opens PicEditActivity in view mode on the tapped image. Its request code is the
 * field id, so the result can be matched back to that field.
 */
package com.lanvelin.order.grab;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quadalix.cn.pic.PicData;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.edit.PicEditActivity;

public class InfoPicAdapter extends BaseAdapter {

	/**
	 * Number of grid columns, used both to split the screen width and to count the gaps.
	 */
	private final int picNumClus = 4;

	private Activity mActivity;
	private OrderFieldItem mItem;
	private LinearLayout.LayoutParams params;
	private ViewPicListener listener;
	private OrderItem mOrderItem;

	public InfoPicAdapter(Activity activity, OrderFieldItem mItem, OrderItem mOrderItem, GridView data_list) {
		this.mActivity = activity;
		this.mItem = mItem;
		this.mOrderItem = mOrderItem;
		listener = new ViewPicListener();
		data_list.setOnItemClickListener(listener);
		Resources res = mActivity.getResources();
		// Screen width minus both side margins and the three gaps, divided by 4; for example (1080
		// - 2*20 - 3*10) / 4 = 252.5, truncated to 252 px.
		int width_size = (int) ((res.getDisplayMetrics().widthPixels - res.getDimension(R.dimen.pic_left_margin)
				* 2 - res.getDimension(R.dimen.pic_pacing) * (picNumClus - 1)) / (float) picNumClus);
		// One params object is shared by every cell, giving square thumbnails of the computed
		// side.
		params = new LinearLayout.LayoutParams(width_size, width_size);
	}

	@Override
	public int getCount() {
		return mItem.getImageListSize();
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
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.gallery_work_pic_item, null);
			holder.picImg = (ImageView) convertView.findViewById(R.id.pic_data_image);
			// Size is applied only when a cell is first inflated; recycled cells keep it.
			holder.picImg.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		displayImage(holder.picImg, mItem.getImageListItem(position).getSmall_pic_url());
		return convertView;
	}

	private void displayImage(ImageView picImage, String picUrl) {
		// The same default drawable is shown while loading, for a null URL and on error; SOURCE
		// caches the original download on disk.
		Glide.with(mActivity).load(picUrl).placeholder(R.drawable.pic_down_default)
				.fallback(R.drawable.pic_down_default).error(R.drawable.pic_down_default).crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(picImage);
	}

	private class ViewHolder {
		ImageView picImg;
	}

	class ViewPicListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(mActivity, PicEditActivity.class);
			PicData data = new PicData();
			// The whole image list is passed with the tapped index, so the viewer can page through
			// all images starting at the one clicked.
			data.setImageUrls(mItem.getImageList());
			data.setIndex(position);
			intent.putExtra("picData", data);
			// add=false opens the editor to view the existing images rather than add new ones.
			intent.putExtra("add", false);
			intent.putExtra("order_item", mOrderItem);
			intent.putExtra("field_id", mItem.getFid());
			// The field id doubles as the request code, so onActivityResult can tell which field's
			// images came back.
			mActivity.startActivityForResult(intent, mItem.getFid());
		}

	}

}
