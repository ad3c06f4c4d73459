/*
 * Fills a four-column grid of member tiles for one group, using GroupInfoLogic for the members and
 * mode flags. Member tiles come first. For non-system groups outside delete mode they are followed
 * by an add tile and, for the creator, a remove tile. The count is padded to a multiple of four
 * with blank tiles so every row is full. Tiles are square, a quarter of the screen width, with
 * dotted bottom and right dividers hidden on the last row and the last column.
 */
package com.quadalix.cn.group;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.quadalix.view.DotLineImg;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.obdevan.glide.RoundedCornersTransformation;

public class GroupInfoAdapter extends BaseAdapter {
    private TeamApplication mApp;
    private LayoutInflater inflater;
    private GroupInfoLogic mLogic;
    private final AbsListView.LayoutParams params;
    /**
     * size holds the padded count from the latest getCount call, and getView reads it to find the
     * last row.
     */
    private int size, itemWidth;

    public GroupInfoAdapter(GroupInfoActivity activity, GroupInfoLogic mLogic){
        this.mLogic = mLogic;
        this.mApp = (TeamApplication) activity.getApplication();
        this.inflater = LayoutInflater.from(activity);
        // For example, a 1080-pixel-wide screen gives 270-pixel square tiles.
        this.itemWidth = activity.getResources().getDisplayMetrics().widthPixels / 4;
        this.params = new AbsListView.LayoutParams(itemWidth, itemWidth);
    }

    @Override
    public int getCount() {
        size = mLogic.getCount();
        // Rounds up to whole rows of four: 5 tiles give 5/4 + 1 = 2 rows, so 8 cells, while 8
        // stays 8 and 0 stays 0.
        size = size / 4 + (size % 4 != 0 ? 1 : 0);
        size = size * 4;
        return size;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressWarnings("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // Stays 0 unless this cell holds a member, and the delete-badge check below compares it
        // with the current user's id.
        int CreaterId = 0;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_group_info_item, null);
            holder.group_item_layout = (FrameLayout) view.findViewById(R.id.group_item_layout);
            holder.item_head_image = (ImageView) view.findViewById(R.id.item_head_image);
            holder.item_delete_image = (ImageView) view.findViewById(R.id.item_delete_image);
            holder.item_name_text = (TextView) view.findViewById(R.id.item_name_text);
            holder.bottom_line_img = (DotLineImg) view.findViewById(R.id.bottom_line_img);
            holder.right_line_img = (DotLineImg) view.findViewById(R.id.right_line_img);
            // Tile size and divider lengths depend only on the screen width, so they are set once
            // when the row is inflated.
            holder.group_item_layout.setLayoutParams(params);
            holder.bottom_line_img.setLineSize(itemWidth, 1);
            holder.right_line_img.setLineSize(1, itemWidth);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Cells below the member count show that member's picture and name, looked up in the
        // shared department data.
        if (position < mLogic.getStaffList().size()) {
            holder.item_head_image.setVisibility(View.VISIBLE);
            holder.group_item_layout.setBackgroundColor(Color.WHITE);
            CreaterId = mLogic.getStaffList().get(position);
            StaffItem mStaffItem = mApp.getDepartData().getStaffMap(CreaterId);
            displayImage(holder.item_head_image, mStaffItem.getSurl());
            holder.item_name_text.setText(mStaffItem.getUname());
            holder.item_name_text.setVisibility(View.VISIBLE);
        } else {
            // The first cell after the members is the add tile, but only for non-system groups
            // outside delete mode, which matches the +1 in getCount.
            if (!mLogic.isSystemGroup() && (position == mLogic.getStaffList().size() && !mLogic.isDelete())) {
                holder.item_head_image.setVisibility(View.VISIBLE);
                holder.group_item_layout.setBackgroundColor(0xfff8f8f8);
                holder.item_name_text.setVisibility(View.GONE);
                holder.item_head_image.setImageResource(R.drawable.add_staff_logo_selecteor);
            } else if (!mLogic.isSystemGroup() && position == mLogic.getStaffList().size() + 1
                    && (mLogic.isCreater() && !mLogic.isDelete())) {
                // The next cell is the remove tile, shown only to the creator of a non-system
                // group outside delete mode, which matches the +2 in getCount.
                holder.item_head_image.setVisibility(View.VISIBLE);
                holder.group_item_layout.setBackgroundColor(0xfff8f8f8);
                holder.item_name_text.setVisibility(View.GONE);
                holder.item_head_image.setImageResource(R.drawable.delete_staff_logo_selecteor);
            } else {
                // Padding cells, and the cells freed when delete mode drops the extra tiles, are
                // left blank and white.
                holder.group_item_layout.setBackgroundColor(Color.WHITE);
                holder.item_name_text.setVisibility(View.GONE);
                holder.item_head_image.setVisibility(View.GONE);

            }
        }
        // In delete mode every member tile except the current user's gets a delete badge, while
        // the user's own tile and non-member cells keep it INVISIBLE.
        if(mLogic.isDelete()){
            if(CreaterId == mApp.getUserInfo().getUser_id()){
                holder.item_delete_image.setVisibility(View.INVISIBLE);
            }else{
                if(position < mLogic.getStaffList().size()){
                    holder.item_delete_image.setVisibility(View.VISIBLE);
                }else{
                    holder.item_delete_image.setVisibility(View.INVISIBLE);
                }
            }
        }else{
            holder.item_delete_image.setVisibility(View.INVISIBLE);
        }
        // The last four cells of the padded count form the last row: with size 8, positions 4 to 7
        // lose their bottom line.
        if(size - position <= 4){
            holder.bottom_line_img.setVisibility(View.GONE);
        }else{
            holder.bottom_line_img.setVisibility(View.VISIBLE);
        }
        // Every fourth cell (positions 3, 7 and so on) ends a row and loses its right line.
        if((position + 1) % 4 == 0){
            holder.right_line_img.setVisibility(View.GONE);
        }else{
            holder.right_line_img.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Uses the application as the Glide context, so these loads are tied to the application rather
     * than to the activity.
     */
    private void displayImage(ImageView imageView, String url){
        Glide.with(mApp)
                .load(url)
                .placeholder(R.drawable.user_head_default)
                .fallback(R.drawable.user_head_default)
                .error(R.drawable.user_head_default)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                .into(imageView);
    }

    /**
     * Caches one tile's child views so that recycled tiles skip findViewById.
     */
    private class ViewHolder {
        FrameLayout group_item_layout;
        ImageView item_head_image;
        ImageView item_delete_image;
        TextView item_name_text;
        DotLineImg bottom_line_img;
        DotLineImg right_line_img;
    }

}
