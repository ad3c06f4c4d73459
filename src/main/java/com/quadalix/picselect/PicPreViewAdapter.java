/*
 * Turns a list of local picture paths into zoomable full-screen pager pages. instantiateItem
 * inflates a page, attaches it to the pager and starts an asynchronous Glide load; the load's
 * callback hides the page's spinner and hands the bitmap to its ImageViewTouch. The path tag set
 * on each page lets getCurrentImageView find the view of the pager's current item. Page state is
 * not saved or restored across rebuilds.
 */
package com.quadalix.picselect;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quadalix.cn.pic.ImageViewTouch;
import com.quadalix.cn.pic.PagerAdapter;
import com.quadalix.cn.pic.ViewPager;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;

/**
 * Full-screen pages of the picked pictures (local paths), as ShowBigGalleryAdapter does for
 * ImageUrlItems. Each page's ImageViewTouch is tagged with its path.
 */
public class PicPreViewAdapter extends PagerAdapter {

	private PicPreViewActivity mActivity;

	private ViewPager gallery_pager;

	private ArrayList<String> mPaths;

	public PicPreViewAdapter(PicPreViewActivity activity, ViewPager gallery_pager, ArrayList<String> paths) {
		this.mActivity = activity;
		this.gallery_pager = gallery_pager;
		this.mPaths = paths;
	}

	@Override
	public int getCount() {
		return mPaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == (View) object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final ViewHolder mViewHolder = new ViewHolder();
		// Inflated without a parent. The page is attached to the container explicitly just below
		// and removed again in destroyItem.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.gallery_item, null);
		mViewHolder.gallery_image = (ImageViewTouch) view.findViewById(R.id.gallery_image);
		mViewHolder.roundProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		((ViewPager) container).addView(view);
		String path = mPaths.get(position);
		// getCurrentImageView searches for this tag. If two entries have equal paths, they share a
		// tag, and the search returns whichever matching view it reaches first.
		mViewHolder.gallery_image.setTag(path);
		// SOURCE keeps the original data in the disk cache. Because the target is a SimpleTarget,
		// the bitmap arrives in the callback instead of being set on a view by Glide.
		Glide.with(mActivity).load(path).asBitmap()
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					// Runs when decoding finishes. The holder is captured per page, so each
					// callback updates only its own page's spinner and image.
					mViewHolder.roundProgressBar.setVisibility(View.GONE);
					mViewHolder.gallery_image.setImageBitmapResetBase(resource, true);
				}
			});
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * The page view of the current picture, or null when it is not laid out.
	 */
	public ImageViewTouch getCurrentImageView() {
		// The range check covers an empty list, where the pager can still report item 0.
		int position = gallery_pager.getCurrentItem();
		if (position >= 0 && position < mPaths.size()) {
			return (ImageViewTouch) gallery_pager.findViewWithTag(mPaths.get(position));
		}
		return null;
	}

	class ViewHolder {
		ImageViewTouch gallery_image;
		ProgressBar roundProgressBar;
	}

	/**
	 * The update and state hooks do nothing, and saveState returns null, so no page state is kept
	 * when the pager is rebuilt.
	 */
	@Override
	public void finishUpdate(ViewGroup container) {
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
}
