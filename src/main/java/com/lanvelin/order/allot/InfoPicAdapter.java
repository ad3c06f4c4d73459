/*
 * Shows an order field's images as square thumbnails in a grid and opens the picture editor when
 * one is tapped. The constructor reads the screen width once to size every cell for four columns,
 * and registers its own click listener on the grid it receives. getView reuses cell views through
 * a holder and loads each small-picture URL with Glide. A tap passes the field's whole image list,
 * the tapped index, the order and the field id to PicEditActivity, and uses the field id as the
 * request code so the caller can tell which field the result belongs to.
 */
package com.lanvelin.order.allot;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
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

public class InfoPicAdapter extends BaseAdapter{

	private Activity mActivity;
	private OrderFieldItem mItem;
	private OrderItem mOrderItem;
	private LinearLayout.LayoutParams params;
	/**
	 * Column count used in the cell-width formula; it has to match the grid's column setting for
	 * the cells to fill a row.
	 */
	private final int picNumClus = 4;
	private ViewPicListener listener;

	public InfoPicAdapter(Activity mActivity, OrderFieldItem mItem, OrderItem mOrderItem, GridView pic_grid) {
		super();
		this.mActivity = mActivity;
		this.mItem = mItem;
		this.mOrderItem = mOrderItem;
		listener = new ViewPicListener();
		pic_grid.setOnItemClickListener(listener);
		DisplayMetrics metric = mActivity.getResources().getDisplayMetrics();
		float paddingLeft = mActivity.getResources().getDimension(R.dimen.pic_left_margin);
		float paddingRight = mActivity.getResources().getDimension(R.dimen.pic_left_margin);
		float pacing = mActivity.getResources().getDimension(R.dimen.pic_pacing);
		float num = (float)metric.widthPixels;
		// Both margins read pic_left_margin. With a 1080 px screen, 30 px margins and 10 px
		// spacing: (1080 - 30 - 30 - 10*3) / 4 = 990 / 4 = 247 px after truncation, used for both
		// width and height.
		int width = (int)((num - paddingLeft - paddingRight - pacing * (picNumClus - 1))
				/ picNumClus);
		params = new LinearLayout.LayoutParams(width, width);
	}

	@Override
	public int getCount() {
		// The count comes from the field's image list, so positions index that list directly.
		return mItem.getImageListSize();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null; the click listener and getView work from the position instead of an item
		// object.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			// holder is an adapter field that is overwritten on every call, so it only stays valid
			// during this call.
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.gallery_work_pic_item, null);
			holder.picImg = (ImageView) convertView.findViewById(R.id.pic_data_image);
			// Every new cell gets the same shared square layout params computed in the
			// constructor.
			holder.picImg.setLayoutParams(params);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		displayImage(holder.picImg, mItem.getImageListItem(position).getSmall_pic_url());
		return convertView;
	}

	class ViewPicListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			Intent intent = new Intent(mActivity, PicEditActivity.class);
			PicData data = new PicData();
			data.setImageUrls(mItem.getImageList());
			// The index tells the editor which image in the list was tapped.
			data.setIndex(position);
			intent.putExtra("picData", data);
			intent.putExtra("add", false);
			intent.putExtra("order_item", mOrderItem);
			intent.putExtra("field_id", mItem.getFid());
			// The field id doubles as the request code, so onActivityResult can route the result
			// back to this field.
			mActivity.startActivityForResult(intent, mItem.getFid());
		}

	}

	private void displayImage(ImageView picImage, String url){
		// The same default drawable is shown while loading, for a null URL and on failure. SOURCE
		// caches the original download rather than resized copies.
		Glide.with(mActivity).load(url)
		.placeholder(R.drawable.pic_down_default)
		.fallback(R.drawable.pic_down_default)
		.error(R.drawable.pic_down_default)
		.crossFade()
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.into(picImage);
	}

	private ViewHolder holder;

	private class ViewHolder{
		ImageView picImg;
	}


}
