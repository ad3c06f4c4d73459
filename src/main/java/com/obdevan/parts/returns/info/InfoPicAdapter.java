/*
 * Fills a four-column grid of square thumbnails for the return's pictures and opens the full
 * gallery when one is tapped. The cell width is computed once from the screen width and the
 * dimension resources. Glide loads each thumbnail from the small picture url. A tap hands
 * ShowBigGalleryActivity the whole image list together with the tapped index.
 */
package com.obdevan.parts.returns.info;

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
     * Column count used in the width calculation below.
     */
    private final int picNumClus = 4;

    private ReturnsInfoActivity mActivity;
    private ReturnsInfoLogic mLogic;

    private int item_width;

    private ViewPicListener listener;

    public InfoPicAdapter(ReturnsInfoActivity mActivity, ReturnsInfoLogic mLogic, GridView pic_grid) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;

        listener = new ViewPicListener();
        pic_grid.setOnItemClickListener(listener);

        int width = mActivity.getResources().getDisplayMetrics().widthPixels;
        // The screen width minus two outer margins and three gaps, split four ways; for example,
        // 1080 px with 16 px margins and 8 px gaps gives (1080 - 32 - 24) / 4 = 256 px.
        item_width = (int) ((width - mActivity.getResources().getDimension(R.dimen.pic_margin) * 2 -
                mActivity.getResources().getDimension(R.dimen.pic_pacing) * (picNumClus - 1)) / (float)picNumClus);
    }

    @Override
    public int getCount() {
        return mLogic.getPartsAItem().getImageListSize();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.gallery_work_pic_item, null);

            holder.picImg = convertView.findViewById(R.id.pic_data_image);

            // Sets the image to item_width in both directions, so every cell is square. The cast
            // requires the image's parent in the row layout to be a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.picImg.getLayoutParams();
            params.width = item_width;
            params.height = item_width;
            holder.picImg.setLayoutParams(params);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This runs on every bind, including recycled rows, and Glide replaces any earlier request
        // on the same view.
        displayImage(holder.picImg, mLogic.getPartsAItem().getImageListItem(position).getSmall_pic_url());

        return convertView;
    }

    private void displayImage(ImageView picImage, String picUrl) {
        // One default drawable covers loading, a null url and a failed load; the original source
        // data is cached on disk.
        Glide.with(mActivity).load(picUrl)
                .placeholder(R.drawable.pic_down_default)
                .fallback(R.drawable.pic_down_default)
                .error(R.drawable.pic_down_default)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(picImage);
    }

    class ViewPicListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
            PicData picData = new PicData();
            // The gallery gets the full list, not just the tapped image, so it can page from the
            // tapped index.
            picData.setImageUrls(mLogic.getPartsAItem().getImageList());
            picData.setIndex(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("picData", picData);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }
    }

    private class ViewHolder {
        ImageView picImg ;
    }

}
