/*
 * GridView adapter that shows pictures in square cells sized for three across the screen, with a
 * tick icon on each. The list comes from setImageList, and PicDataLogic decides whether a path is
 * ticked and whether a tick is accepted. After an accepted tick it redraws the grid and tells
 * PicSelectActivity to update its buttons; a refused one shows the limit toast.
 */
package com.quadalix.picselect;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import org.talbenor.log.TeamToast;
import org.talbenor.logic.PictureLogic;

public class PicSelectAdapter extends BaseAdapter {
	
	private PicSelectActivity picSelect;
	private ArrayList<String> showImageList;
	private PicDataLogic mLogic;
	private RelativeLayout.LayoutParams params;
	
	
	private final int width;
	private TeamToast toast;
	
	
	public PicSelectAdapter(PicSelectActivity picSelect,PicDataLogic mLogic) {
		this.picSelect = picSelect;
		this.mLogic = mLogic;
		showImageList = new ArrayList<String>();
		
		toast = TeamToast.getToast(picSelect);
		
		// Used only for dip2px.
		PictureLogic mPictureLogic = new PictureLogic();
		int temp = mPictureLogic.dip2px(picSelect, 4f);
		// The cell side is a third of the screen width after 4 dp are taken off, e.g. if 4 dp is
		// 12 px on a 1080 px screen, (1080 - 12) / 3 = 356 px.
		width = (picSelect.getResources().getDisplayMetrics().widthPixels - temp) / 3;
		
		// One LayoutParams object is shared by every cell's picture view.
		params = new RelativeLayout.LayoutParams(width, width);
	}

	/**
	 * Replaces the contents rather than the list, so the list returned by getShowImageList stays
	 * the same object.
	 */
	public void setImageList(ArrayList<String> imageList){
		showImageList.clear();
		showImageList.addAll(imageList);
	}
	
	public ArrayList<String> getShowImageList() {
		return showImageList;
	}

	@Override
	public int getCount() {
		return showImageList.size();
	}

	@Override
	public String getItem(int position) {
		return showImageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		// Views are inflated only when no recycled one is given; the holder caches the two image
		// views.
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(picSelect, R.layout.grid_item_picselect, null);
			holder.pic_image = (ImageView) view.findViewById(R.id.item_pic_image);
			holder.selected_image = (ImageView) view.findViewById(R.id.item_selected_image);
			holder.pic_image.setLayoutParams(params);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		String picPath = getItem(position);
		displayImage(holder.pic_image, picPath);
		if (mLogic.containsPicSelected(picPath)) {
			holder.selected_image.setImageResource(R.drawable.pic_select_yes);
		}else{
			holder.selected_image.setImageResource(R.drawable.pic_select_no);
		}
		// A new listener on each bind ties the tick icon to the path shown now, since recycled
		// views move between positions.
		MyListener listener = new MyListener(picPath);
		holder.selected_image.setOnClickListener(listener);
		
		return view;
	}
	
	class MyListener implements View.OnClickListener{
		
		private String picUrl;
		
		public MyListener(String picPath) {
			this.picUrl = picPath;
		}

		@Override
		public void onClick(View v) {
			// A false result from onItemClick is reported as hitting the selection limit.
			if (mLogic.onItemClick(picUrl)) {
				PicSelectAdapter.this.notifyDataSetChanged();
				picSelect.isCanOpreat();
			}else{
				toast.showToast(R.string.photos_select_limit);
			}
		}
		
	}
	
	class ViewHolder{
		ImageView pic_image;
		ImageView selected_image;
	}
	
	private void displayImage(ImageView imageView, String imagePath){
		// The same default drawable is shown while loading, for a null path and on error;
		// DiskCacheStrategy.SOURCE caches the original image data on disk.
		Glide.with(picSelect)
		.load(imagePath)
		.placeholder(R.drawable.pic_down_default)
		.fallback(R.drawable.pic_down_default)
		.error(R.drawable.pic_down_default)
		.crossFade()
		.diskCacheStrategy(DiskCacheStrategy.SOURCE)
		.into(imageView);
	}
}
