/*
 * Builds one zoomable image page per picture in the shared PicData and loads each with Glide from
 * a local path or a big URL, hiding the page's progress bar once the bitmap arrives. Each image
 * view is tagged with that path or URL. getCurrentImageView rebuilds the same tag for the current
 * item and searches the pager for it, and this is how the activity reaches the view it zooms and
 * pans. State saving and the update hooks do nothing.
 */
package com.quadalix.cn.pic;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quadalix.imageloader.ImageUrlItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class ShowBigGalleryAdapter extends PagerAdapter{

	private PicData mPicData;
	
	private ShowBigGalleryActivity mActivity;
	
	private ViewPager gallery_pager;
	
	public ShowBigGalleryAdapter(ShowBigGalleryActivity activity , ViewPager gallery_pager , PicData mPicData){
		this.mActivity = activity;
		this.gallery_pager = gallery_pager;
		this.mPicData = mPicData;
	}
	
	@Override
	public int getCount() {
		// Read live from PicData, so removals made by the activity show up once the adapter is set
		// again.
		return mPicData.getImageUrlsSize();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view ==(View)object;
	}

	@Override  
    public Object instantiateItem(ViewGroup container, int position) {  
		final ViewHolder mViewHolder = new ViewHolder();
		View view = LayoutInflater.from(mActivity).inflate(R.layout.gallery_item, null);
        mViewHolder.gallery_image = (ImageViewTouch) view.findViewById(R.id.gallery_image);
        mViewHolder.roundProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        ((ViewPager) container).addView(view); 
        ImageUrlItem imageUrlsItem = mPicData.getImageUrlsItem(position) ;
        if(imageUrlsItem != null){
        	final String tag ;
        	// image type 1 is a local file path
        	if(imageUrlsItem.getImage_type() == 1){
        		tag = imageUrlsItem.getPath();
        	}else{
        		tag = imageUrlsItem.getBig_pic_url();
        	}
        	// Must match the tag rule in getCurrentImageView; two pictures with the same path or
        	// URL would make that lookup return whichever view it meets first.
        	mViewHolder.gallery_image.setTag(tag);
        	// Prefixed so the progress bar never matches the image's tag in findViewWithTag.
        	mViewHolder.roundProgressBar.setTag("RoundProgressBar:" + tag);
        		// DiskCacheStrategy.SOURCE caches the original fetched data on disk rather than
        		// the resized result.
        		Glide.with(mActivity).load(tag).asBitmap()
	        	.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(
							Bitmap resource,
							GlideAnimation<? super Bitmap> glideAnimation) {
						mViewHolder.roundProgressBar.setVisibility(View.GONE);
						mViewHolder.gallery_image.setImageBitmapResetBase(resource, true);
					}
		        });
        }else{
        	// With no item the page keeps its progress bar and gets no image.
        	mViewHolder.gallery_image.setOnLongClickListener(null);
        }
        return view;  
    }
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {  
        container.removeView((View)object);  
    }

	
	public ImageViewTouch getCurrentImageView(){
		// Returns null when the item is missing or its page is not attached to the pager, and
		// every caller in the activity checks for that.
		ImageUrlItem mImageUrlsItem = mPicData.getImageUrlsItem(gallery_pager.getCurrentItem());
		if(mImageUrlsItem != null){
			String tag ;
			if(mImageUrlsItem.getImage_type() == 1){
				tag = mImageUrlsItem.getPath();
			}else{
				tag = mImageUrlsItem.getBig_pic_url();
			}
			return (ImageViewTouch) gallery_pager.findViewWithTag(tag);
		}
		return null;
	}
	
	class ViewHolder{
		ImageViewTouch gallery_image;
		ProgressBar roundProgressBar;
	}
	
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
