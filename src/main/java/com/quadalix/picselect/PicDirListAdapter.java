/*
 * Feeds PicDirListActivity's list from the shared ImageData, with a leading all-photos row and
 * then one row per folder name. Each row shows a rounded cover loaded by Glide, a title and an
 * item count in parentheses. The title's right margin comes from the measured width of the count
 * text, so the title leaves room for the count. Rows are recycled through a ViewHolder stored in
 * the view tag.
 */
package com.quadalix.picselect;

import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.obdevan.glide.RoundedCornersTransformation;

public class PicDirListAdapter extends BaseAdapter{

	private PicDirListActivity activity;
	private PicDataLogic mLogic;
	
	public PicDirListAdapter(PicDirListActivity activity) {
		this.activity = activity;
		mLogic = PicDataLogic.getIntence();
	}

	
	@Override
	public int getCount() {
		// The extra row is the all-photos entry; with 3 folders there are 4 rows, and row 2 shows
		// folder index 1.
		return mLogic.getImageData().getImageDirListSize() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The activity's click handler reads folder names from ImageData, so the item and id are
		// not used.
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
			convertView = View.inflate(activity, R.layout.list_item_picdir, null);
			holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
			holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
			holder.item_size = (TextView) convertView.findViewById(R.id.item_size);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TextPaint paint = holder.item_title.getPaint();
		Rect bounds = new Rect();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.item_title.getLayoutParams();
		// Row 0 uses the first path of the flat list as its cover and the total path count.
		if(position == 0){
			displayImage(holder.item_img, mLogic.getImageData().getImageListPicUrl(0));
			holder.item_title.setText(R.string.all_photos_text);
			String size_str = "(" + mLogic.getImageData().getImageList().size() + ")";
			holder.item_size.setText(size_str);
			paint.getTextBounds(size_str, 0, size_str.length(), bounds);
			int size_length = bounds.right - bounds.left;
			// The margin is the count text's measured width plus 10; for example, "(12)" measuring
			// 30 gives a margin of 40.
			params.rightMargin = size_length + 10;
		}else {
			String pic_dir_name = mLogic.getImageData().getImageDirName(position - 1);
			displayImage(holder.item_img, mLogic.getImageData().getImageDirFirstPicUrl(pic_dir_name));
			holder.item_title.setText(pic_dir_name);
			String size_str = "(" + mLogic.getImageData().getImageDirSize(pic_dir_name) + ")";
			holder.item_size.setText(size_str);
			paint.getTextBounds(size_str, 0, size_str.length(), bounds);
			int size_length = bounds.right - bounds.left;
			params.rightMargin = size_length + 10;
		}
		// Setting the params again applies the new margin on recycled views as well.
		holder.item_title.setLayoutParams(params);
		return convertView;
	}
	
	private void displayImage(ImageView item_pic_image, String filePath){
		// Placeholder, fallback and error all use the same default drawable, so a folder without a
		// usable cover still shows an image.
		Glide.with(activity)
				.load(filePath)
				.placeholder(R.drawable.user_head_default)
				.fallback(R.drawable.user_head_default)
				.error(R.drawable.user_head_default)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.bitmapTransform(new RoundedCornersTransformation(activity, 4, 0))
				.into(item_pic_image);
	}


	/**
	 * Caches the row's views so recycled rows skip findViewById.
	 */
	class ViewHolder{
		private ImageView item_img;
		private TextView item_title,item_size;
	}
	
	
	
}
