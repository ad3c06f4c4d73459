/*
 * Shows the record's pictures as square thumbnails and opens a full-screen gallery at the tapped
 * one. The thumbnail side is computed once in the constructor from the screen width for four
 * columns. Each cell loads its small-picture URL through Glide. Taps on the grid passed in go to
 * the inner listener, which hands the whole image list to the gallery.
 */
package com.obdevan.parts.check.info;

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
     * Column count that divides the usable width, so changing it changes every thumbnail's size.
     */
    private final int picNumClus = 4;
    private int item_width;

    private CheckInfoActivity mActivity;
    private CheckInfoLogic mLogic;
    private ViewPicListener listener;

    public InfoPicAdapter(CheckInfoActivity activity, CheckInfoLogic checkInfoLogic, GridView pic_grid) {
        this.mActivity = activity;
        this.mLogic = checkInfoLogic;
        this.listener = new ViewPicListener();
        pic_grid.setOnItemClickListener(listener);

        int screenWith = mActivity.getResources().getDisplayMetrics().widthPixels;
        float picMargin = mActivity.getResources().getDimension(R.dimen.pic_margin);
        float picPacing = mActivity.getResources().getDimension(R.dimen.pic_pacing);
        // Screen width minus two side margins and the three gaps between four columns, split four
        // ways and truncated to int: with 1080 px, margin 16 and spacing 8, (1080 - 32 - 24) / 4 =
        // 256 px.
        item_width = (int) ((screenWith - picMargin * 2 - picPacing * (picNumClus - 1.0f)) / (float) picNumClus);
    }

    @Override
    public int getCount() {
        return mLogic.getPartsAItem().getImageListSize();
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
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.gallery_work_pic_item, null);
            holder.picImg = (ImageView)convertView.findViewById(R.id.pic_data_image);
            // The cast requires the image's parent in the item layout to be a LinearLayout; equal
            // width and height make each cell square.
            LinearLayout.LayoutParams lpIm = (LinearLayout.LayoutParams) holder.picImg.getLayoutParams();
            lpIm.width = item_width;
            lpIm.height = item_width;
            holder.picImg.setLayoutParams(lpIm);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        displayImage(holder.picImg, mLogic.getPartsAItem().getImageListItem(position).getSmall_pic_url());
        return convertView;
    }

    /**
     * One default drawable is shown while loading, for a null URL and after a failed load; the
     * fetched source image is kept in the disk cache.
     */
    private void displayImage(ImageView picImage, String avatar) {
        Glide.with(mActivity)
                .load(avatar)
                .placeholder(R.drawable.pic_down_default)
                .fallback(R.drawable.pic_down_default)
                .error(R.drawable.pic_down_default)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(picImage);
    }

    private class ViewHolder{
        ImageView picImg;
    }

    class ViewPicListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
            PicData picData = new PicData();
            picData.setImageUrls(mLogic.getPartsAItem().getImageList());
            // The tapped position becomes the gallery's starting index into the full list.
            picData.setIndex(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("picData",picData);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }
    }
}
