/*
 * Shows the record's picture thumbnails as square cells sized to fit four across the screen width,
 * loading each cell's small image URL with Glide. A tap opens ShowBigGalleryActivity with the full
 * image list and the tapped index, packed into a PicData parcelable. The adapter reads the logic's
 * current item on every count and bind, and registers its own listener on the grid passed to its
 * constructor.
 */
package com.obdevan.parts.receive.info;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

    private ReceiveInfoActivity mActivity;
    private ReceiveInfoLogic mLogic;
    private int item_width;

    /**
     * This column count is used only for the width calculation. Cells fit only if the grid itself
     * also lays out four columns.
     */
    private final int picNumClus = 4;
    private ViewPicListener listener;

    public InfoPicAdapter(ReceiveInfoActivity activity, ReceiveInfoLogic logic, GridView data_grid) {
        this.mActivity = activity;
        this.mLogic = logic;
        listener = new ViewPicListener();
        data_grid.setOnItemClickListener(listener);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        float screen_width = dm.widthPixels;
        float margin = activity.getResources().getDimension(R.dimen.pic_margin);
        float pacing = activity.getResources().getDimension(R.dimen.pic_pacing);
        // Outer margins on both sides and three gaps are taken from the screen width, and the rest
        // is split four ways. For example, 1080 px with a margin of 30 and spacing of 10 gives
        // (1080 - 60 - 30) / 4 = 247.5, which truncates to 247.
        item_width = (int) ((screen_width - (margin * 2) - (pacing * (picNumClus - 1))) / picNumClus);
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.gallery_work_pic_item, null);
            holder.picImg = (ImageView) convertView.findViewById(R.id.pic_data_image);

            // The cast requires the image's parent in gallery_work_pic_item to be a LinearLayout.
            // Width and height are set equal so each cell is square.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.picImg.getLayoutParams();
            params.width = item_width;
            params.height = item_width;
            holder.picImg.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Grid cells load the small picture URL, while the gallery receives the whole image list.
        displayImage(holder.picImg, mLogic.getPartsAItem().getImageListItem(position).getSmall_pic_url());
        return convertView;
    }

    private void displayImage(ImageView image, String url) {
        // One default drawable is shown while loading, for a null URL and on failure. SOURCE
        // caches the downloaded original on disk.
        Glide.with(mActivity).load(url).placeholder(R.drawable.pic_down_default)
                .fallback(R.drawable.pic_down_default).error(R.drawable.pic_down_default)
                .crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(image);
    }

    private class ViewHolder {
        ImageView picImg;
    }

    /**
     * Opens the large gallery at the tapped picture.
     */
    class ViewPicListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(mActivity, ShowBigGalleryActivity.class);
            PicData picData = new PicData();
            picData.setImageUrls(mLogic.getPartsAItem().getImageList());
            // The grid position is used as the gallery index, because the grid and the gallery
            // both read the same image list in the same order.
            picData.setIndex(position);
            Bundle bundle = new Bundle();
            bundle.putParcelable("picData", picData);
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }
    }
}
