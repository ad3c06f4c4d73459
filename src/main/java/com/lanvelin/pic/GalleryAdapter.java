/*
 * Pager adapter that builds one zoomable image page per entry of the activity's PicData, reading
 * count and items through getImageData each time. Each page's image view is tagged with its
 * big-picture URL, and getCurrentImageView uses that tag to find the visible page's view. Glide
 * loads each bitmap into its page and hides that page's progress bar when done. Pages are not
 * recycled: instantiateItem inflates a fresh layout every time and destroyItem removes it.
 */
package com.lanvelin.pic;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quadalix.cn.pic.ImageViewTouch;
import com.quadalix.cn.pic.PagerAdapter;
import com.quadalix.cn.pic.ViewPager;
import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class GalleryAdapter extends PagerAdapter {

	private ViewPager gallery_pager;
	private GalleryActivity mActivity;
	
	/**
	 * Drawable Glide uses both as fallback for a null URL and as the error image.
	 */
	private int ImageRes;
	public GalleryAdapter(GalleryActivity activity, ViewPager gallery_pager) {
		this.mActivity = activity;
		this.gallery_pager = gallery_pager;
		this.ImageRes = R.drawable.user_pic_default;
	}

	@Override
	public int getCount() {
		// The count is read from the activity's data, so the pager must be given the adapter again
		// after the list changes, as onNotifyDataSetChanged does.
		return mActivity.getImageData().getImageUrlsSize();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the inflated root view itself.
		return view == ((View) object);
	}
	
	@Override
	public void finishUpdate(ViewGroup container) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewHolder holder = new ViewHolder();
		View convertView = LayoutInflater.from(mActivity).inflate(R.layout.grid_pic_item, null);
		holder.gallery_image = (ImageViewTouch) convertView.findViewById(R.id.gallery_image);
		holder.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);
		((ViewPager) container).addView(convertView);
				
		ImageUrlItem item = mActivity.getImageData().getImageUrlsItem(position);
		if(item != null) {
			String BigUrl = item.getBig_pic_url();
			holder.progressbar.setTag("RoundProgressBar:"+BigUrl);
			// The image tag is the lookup key for getCurrentImageView; pages sharing a URL resolve
			// to whichever matching view findViewWithTag finds first.
			holder.gallery_image.setTag(BigUrl);
			displayImage(holder.gallery_image, holder.progressbar, BigUrl, BigUrl);
		} else {
			// Without an item nothing is loaded and the progress bar stays visible.
			holder.gallery_image.setOnLongClickListener(null);
		}

		return convertView;
	}
	
	class ViewHolder {
		ImageViewTouch gallery_image;
		ProgressBar progressbar;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(ViewGroup container) {

	}
	
	/**
	 * Returns null when the current index has no item or no attached page carries that URL tag.
	 */
	public ImageViewTouch getCurrentImageView() {
		ImageUrlItem item = mActivity.getImageData().getImageUrlsItem(
				gallery_pager.getCurrentItem());
		if (item != null) {
			String url = item.getBig_pic_url();
			ImageViewTouch img = (ImageViewTouch) gallery_pager
					.findViewWithTag(url);

			return img;
		} else {
			return null;
		}
	}

	// 显示图片
	private void displayImage(final ImageViewTouch item_pic_image, final ProgressBar roundProgressBar,
			String url, String BigUrl) {

		// Loads the big URL as a bitmap and caches the original source on disk.
		Glide.with(mActivity)
				.load(BigUrl)
				.asBitmap()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.fallback(ImageRes)
				.error(ImageRes)
				.into(new SimpleTarget<Bitmap>() {

					@Override
					public void onResourceReady(Bitmap bitmap,
							GlideAnimation<? super Bitmap> glideAnimation) {
						roundProgressBar.setVisibility(View.GONE);
						// The progress bar is hidden on success and on error; on error the
						// fallback image is shown instead.
						item_pic_image.setImageBitmapResetBase(bitmap, true);
					}

					@Override
					public void onLoadFailed(Exception e, Drawable errorDrawable) {
						roundProgressBar.setVisibility(View.GONE);
						// errorDrawable is the ImageRes drawable set through error() above.
						item_pic_image.setImageDrawable(errorDrawable);
					}

				});
	}

}
