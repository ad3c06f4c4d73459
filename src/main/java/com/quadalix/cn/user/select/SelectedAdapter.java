/*
 * Shows the currently picked users as one horizontal strip of cells, each with an avatar and a
 * name. The cell count is the size of the select list in the logic's tree data. Each cell turns a
 * staff id into a StaffItem through the application's depart data, then loads the avatar with
 * Glide. Call onShowNumColumns after the select list changes so that the grid's column count and
 * the container width match the count before the redraw.
 */
package com.quadalix.cn.user.select;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.PictureLogic;
import org.obdevan.glide.RoundedCornersTransformation;

class SelectedAdapter extends BaseAdapter {

    private PictureLogic mPictureLogic;
    private UserSelectLogic mLogic;
    private UserSelectActivity mActivity;
    private TeamApplication mApp;
    /**
     * Cell width is 70dp and Itempin is a 2dp gap per cell, both converted to pixels once in the
     * constructor with the activity's density.
     */
    private final int ItemWidth;
    private final int Itempin;
    private GridView mGridView;

    protected SelectedAdapter(UserSelectActivity mActivity, UserSelectLogic mLogic, GridView mGridView){
        this.mActivity = mActivity;
        this.mLogic = mLogic;
        this.mGridView = mGridView;
        mApp = (TeamApplication) mActivity.getApplication();
        mPictureLogic = new PictureLogic();

        ItemWidth = mPictureLogic.dip2px(mActivity,70);
        Itempin = mPictureLogic.dip2px(mActivity,2);
    }

    // Lays the grid out as a single row, one column per selected user.
    public void onShowNumColumns(LinearLayout pic_data_layout){

        int num = getCount();

        // One column per selected user, so every cell sits on a single row.
        mGridView.setNumColumns(num);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pic_data_layout.getLayoutParams();
        // Container width is num*(ItemWidth+Itempin). For example, 3 users at density 2 give 3*140
        // + 3*4 = 432 px; with no users the width becomes 0.
        layoutParams.width = (ItemWidth * num) + (Itempin * num);
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        pic_data_layout.setLayoutParams(layoutParams);

        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // The count comes straight from the select list, so getView's position always indexes that
        // same list.
        return mLogic.getTreeData().getSelectListSize();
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
            convertView = View.inflate(mActivity, R.layout.gallery_pic_item, null);
            holder = new ViewHolder();

            holder.pic_data_image = (ImageView) convertView.findViewById(R.id.pic_data_image);
            holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each select-list entry is a staff id, resolved through the application-wide staff map.
        StaffItem item = mApp.getDepartData().getStaffMap(mLogic.getTreeData().getSelectListItem(position));

        displayImage(holder.pic_data_image, item.getSurl());

        holder.name_text.setText(item.getUname());

        return convertView;
    }

    private void displayImage(ImageView item_pic_image,String url){

        // The default head image covers the loading state, a null url (fallback) and a failed
        // load. SOURCE caches the downloaded original, and the rounded-corner transform takes
        // arguments 4 and 0.
        Glide.with(mActivity).load(url)
                .placeholder(R.drawable.user_head_default)
                .fallback(R.drawable.user_head_default)
                .error(R.drawable.user_head_default)
                .crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                .into(item_pic_image);
    }

    /**
     * Stored as the convertView tag so a recycled cell skips the findViewById lookups.
     */
    private class ViewHolder{
        ImageView pic_data_image;
        TextView name_text;
    }

}
