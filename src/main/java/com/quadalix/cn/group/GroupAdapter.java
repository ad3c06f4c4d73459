/*
 * Supplies the rows of a list of group chats, taking group ids in display order from the
 * application's shared GroupData and the matching GroupItem for each id. Each row shows the group
 * name with its staff count. It also shows either a mosaic of up to four member pictures or a
 * single group logo, chosen by how many picture URLs the group yields. Rows are recycled through a
 * ViewHolder kept in the view tag, so every visibility that getView and displayImage touch is set
 * again on each bind rather than only when the row is created.
 */
package com.quadalix.cn.group;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.obdevan.glide.RoundedCornersTransformation;

public class GroupAdapter extends BaseAdapter {
    private TeamApplication mApp;
    private LayoutInflater inflater;
    /**
     * Used as the Glide request context, so picture loads for these rows follow this activity's
     * lifecycle.
     */
    private GroupActivity mActivity;

    public GroupAdapter(GroupActivity activity){
        this.mActivity = activity;
        mApp = (TeamApplication) activity.getApplication();
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // The count reads the shared id list directly, so after GroupData changes the list only
        // picks up the new size once notifyDataSetChanged is called.
        return mApp.getGroupData().getGroupListSize();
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
        View view;
        // Child views are inflated and looked up only for new rows; a recycled row reuses the
        // holder saved in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_group_item, null);
            holder.item_pic_image = (ImageView) view.findViewById(R.id.item_pic_image);
            holder.item_name_text = (TextView) view.findViewById(R.id.item_name_text);
            holder.item_bottom_line = (ImageView) view.findViewById(R.id.item_bottom_line);
            holder.item_margin_line = (ImageView) view.findViewById(R.id.item_margin_line);
            holder.item_pic_layout = (LinearLayout) view.findViewById(R.id.item_pic_layout);
            holder.item_pic_1_image = (ImageView) view.findViewById(R.id.item_pic_1_image);
            holder.item_pic_2_image = (ImageView) view.findViewById(R.id.item_pic_2_image);
            holder.item_pic_3_image = (ImageView) view.findViewById(R.id.item_pic_3_image);
            holder.item_pic_4_image = (ImageView) view.findViewById(R.id.item_pic_4_image);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the last row shows the full-width bottom line and every other row shows the margin
        // line; both are set each time because a recycled row may come from another position.
        if(position == getCount() - 1){
            holder.item_bottom_line.setVisibility(View.VISIBLE);
            holder.item_margin_line.setVisibility(View.GONE);
        }else{
            holder.item_bottom_line.setVisibility(View.GONE);
            holder.item_margin_line.setVisibility(View.VISIBLE);
        }
        // The position maps to a group id through the ordered list, and getGroupMap creates an
        // empty GroupItem for an id it has not seen, so mGroupItem is never null here.
        int GroupId = mApp.getGroupData().getGroupListItem(position);
        GroupItem mGroupItem = mApp.getGroupData().getGroupMap(GroupId);
        // For example, a group named Sales with 5 staff is shown as Sales(5).
        holder.item_name_text.setText(mGroupItem.getGroupName() + "(" + mGroupItem.getStaffListSize() + ")");
        displayImage(holder, mGroupItem);
        return view;
    }

    /**
     * The layout depends on the URL count. With 2 URLs, slots 1 and 4 are used. With 3, slot 2 is
     * hidden and slots 1, 3 and 4 are used. With 4 or more, all four slots are used and any extra
     * URLs are ignored. With 0 or 1, the row falls back to the single logo image.
     */
    private void displayImage(ViewHolder holder, GroupItem mGroupItem) {
        String[] urls = mGroupItem.getGroupUrls(mApp.getDepartData());
        // The mosaic is assumed first, and the last branch swaps these two back when fewer than
        // two URLs are present.
        holder.item_pic_image.setVisibility(View.INVISIBLE);
        holder.item_pic_layout.setVisibility(View.VISIBLE);
        if(urls.length == 2){
            holder.item_pic_1_image.setVisibility(View.VISIBLE);
            // Slots 2 and 3 are INVISIBLE rather than GONE, so they keep their space in the layout
            // around the two shown pictures.
            holder.item_pic_2_image.setVisibility(View.INVISIBLE);
            holder.item_pic_3_image.setVisibility(View.INVISIBLE);
            holder.item_pic_4_image.setVisibility(View.VISIBLE);
            displayImage(holder.item_pic_1_image, urls[0]);
            displayImage(holder.item_pic_4_image, urls[1]);
        }else if(urls.length == 3){
            holder.item_pic_1_image.setVisibility(View.VISIBLE);
            // Here slot 2 is GONE rather than INVISIBLE, so it gives up its space to the other
            // three slots.
            holder.item_pic_2_image.setVisibility(View.GONE);
            holder.item_pic_3_image.setVisibility(View.VISIBLE);
            holder.item_pic_4_image.setVisibility(View.VISIBLE);
            displayImage(holder.item_pic_1_image, urls[0]);
            displayImage(holder.item_pic_3_image, urls[1]);
            displayImage(holder.item_pic_4_image, urls[2]);
        }else if(urls.length >= 4){
            holder.item_pic_1_image.setVisibility(View.VISIBLE);
            holder.item_pic_2_image.setVisibility(View.VISIBLE);
            holder.item_pic_3_image.setVisibility(View.VISIBLE);
            holder.item_pic_4_image.setVisibility(View.VISIBLE);
            displayImage(holder.item_pic_1_image, urls[0]);
            displayImage(holder.item_pic_2_image, urls[1]);
            displayImage(holder.item_pic_3_image, urls[2]);
            displayImage(holder.item_pic_4_image, urls[3]);
        }else{
            holder.item_pic_image.setVisibility(View.VISIBLE);
            holder.item_pic_layout.setVisibility(View.INVISIBLE);
            holder.item_pic_image.setImageResource(R.drawable.team_group_logo);
        }
    }

    /**
     * Loads one picture with the default head image as placeholder, for a null URL and on error,
     * caches the source image on disk, and rounds its corners.
     */
    private void displayImage(ImageView item_pic_image, String url){
        Glide.with(mActivity)
                .load(url)
                .placeholder(R.drawable.user_head_default)
                .fallback(R.drawable.user_head_default)
                .error(R.drawable.user_head_default)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                .into(item_pic_image);
    }

    /**
     * Caches the child views of one row so that recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView item_pic_image;
        ImageView item_pic_1_image;
        ImageView item_pic_2_image;
        ImageView item_pic_3_image;
        ImageView item_pic_4_image;
        LinearLayout item_pic_layout;
        TextView item_name_text;
        ImageView item_bottom_line;
        ImageView item_margin_line;
    }

}
