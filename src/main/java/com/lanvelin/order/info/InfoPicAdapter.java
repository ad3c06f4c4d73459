/*
 * Shows an order field's images as square thumbnails in a four-column grid and opens
 * PicEditActivity when one is tapped. The constructor sizes the thumbnails from the screen width
 * once and wires the grid's click listener; getView applies that size to each newly inflated cell
 * and loads either a local path or a small remote URL with Glide. A tap passes the whole image
 * list, the tapped index, the edit flag, the order item and the field id, and starts the activity
 * with the field id as request code.
 */
package com.lanvelin.order.info;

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
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanvelin.order.OrderFieldItem;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.edit.PicEditActivity;

public class InfoPicAdapter extends BaseAdapter{

	private Activity mActivity;

	private LinearLayout.LayoutParams params;

	private OrderFieldItem mItem;
	private OrderItem mOrderItem;
	/**
	 * Number of columns the usable screen width is divided among when sizing thumbnails.
	 */
	private final int picNumClus = 4;

	private boolean isEdit;
	private ViewPicListener listener;

	public InfoPicAdapter(Activity activity, OrderFieldItem item, OrderItem orderItem, GridView gridView, boolean isAdd){

		this.mActivity = activity;
		// The constructor's isAdd flag is stored here and later sent as the "add" extra.
		this.isEdit = isAdd;
		this.mItem = item;
		this.mOrderItem = orderItem;

		listener = new ViewPicListener();
		gridView.setOnItemClickListener(listener);

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		float picLRMargin = activity.getResources().getDimension(R.dimen.pic_left_margin);
		float picPacing = activity.getResources().getDimension(R.dimen.pic_pacing);
		// Margins on both sides and the gaps between columns are subtracted before dividing: a
		// 1080px screen with 30px margins and 10px pacing gives (1080 - 60 - 30) / 4 = 247.5, cast
		// to 247.
		float width = (dm.widthPixels - (picLRMargin * 2) - (picPacing * (picNumClus - 1))) / picNumClus;

		// Width is used for height too, so cells are square; it is computed once, so later changes
		// in screen width are not reflected.
		params = new LinearLayout.LayoutParams((int) width, (int) width);
	}

	@Override
	public int getCount() {
		return mItem.getImageListSize();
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
		ViewHolder mHolder;
		if(arg1==null){
			mHolder = new ViewHolder();
			arg1=View.inflate(mActivity, R.layout.gallery_work_pic_item, null);
			mHolder.picImg=(ImageView) arg1.findViewById(R.id.pic_data_image);
			// One LayoutParams object is shared by every cell and is applied only at inflation;
			// recycled cells keep it.
			mHolder.picImg.setLayoutParams(params);
			arg1.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) arg1.getTag();
		}
		
		ImageUrlItem item = mItem.getImageListItem(arg0);
		
		String imageUrl = "";
		// type 1: local image
		if (item.getImage_type() == 1) {
			imageUrl = item.getPath();
		} else {
			// Any type other than 1 falls back to the small remote URL.
			imageUrl = item.getSmall_pic_url();
		}
		displayImage(mHolder.picImg, imageUrl);
		return arg1;
	}
	
	private void displayImage(ImageView picImage,String picUrl){
		// The same default drawable is shown while loading, when the URL is null and when loading
		// fails; SOURCE caches the original data.
		Glide.with(mActivity).load(picUrl)
		.placeholder(R.drawable.pic_down_default)
		.fallback(R.drawable.pic_down_default)
		.error(R.drawable.pic_down_default)
		.crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.into(picImage);
	}

	private class ViewHolder{
		ImageView picImg;
	}
	
	class ViewPicListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent picIntent=new Intent(mActivity,PicEditActivity.class);
			
			PicData picData = new PicData();
			picData.setImageUrls(mItem.getImageList());
			picData.setIndex(position);

			picIntent.putExtra("picData", picData);
			picIntent.putExtra("add", isEdit);
			picIntent.putExtra("order_item", mOrderItem);
			picIntent.putExtra("field_id", mItem.getFid());
			// Using the field id as request code lets onActivityResult tell which field's images
			// came back.
			mActivity.startActivityForResult(picIntent, mItem.getFid());
		}
	}
}
