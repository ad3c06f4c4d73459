/*
 * Binds one row per group in the application's group data, showing the group name with its member
 * count and a composite avatar. Count and rows are read live from the group data on each call, so
 * notifyDataSetChanged is enough to reflect changes. The avatar uses a four-slot picture layout
 * filled from the group's member picture urls: two, three and four-or-more urls each get their own
 * slot arrangement, while fewer than two show a single default group logo instead.
 */
package com.quadalix.cn.group.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.group.GroupItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.obdevan.glide.RoundedCornersTransformation;

public class SelectGroupAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private TeamApplication mApp;
    private SelectGroupActivity mActivity;

    public SelectGroupAdapter(SelectGroupActivity mActivity){
        this.mActivity = mActivity;
        this.mApp = (TeamApplication) mActivity.getApplication();
        this.inflater = LayoutInflater.from(mActivity);
    }

    @Override
    public int getCount() {
        // Read from the shared group data each time, with no snapshot, so it must agree with what
        // getGroupListItem can index.
        return mApp.getGroupData().getGroupListSize();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed; group ids are looked up by position through the group
        // data instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            // Inflated with a null parent so the layout is not attached here; the ListView adds
            // it.
            convertView = inflater.inflate(R.layout.list_group_item, null);
            holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
            holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
            holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
            holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
            holder.item_pic_layout = (LinearLayout) convertView.findViewById(R.id.item_pic_layout);
            holder.item_pic_1_image = (ImageView) convertView.findViewById(R.id.item_pic_1_image);
            holder.item_pic_2_image = (ImageView) convertView.findViewById(R.id.item_pic_2_image);
            holder.item_pic_3_image = (ImageView) convertView.findViewById(R.id.item_pic_3_image);
            holder.item_pic_4_image = (ImageView) convertView.findViewById(R.id.item_pic_4_image);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind because recycled rows keep the last visibility; only the final
        // position shows the full bottom line.
        if(position == getCount() - 1){
            holder.item_bottom_line.setVisibility(View.VISIBLE);
            holder.item_margin_line.setVisibility(View.GONE);
        }else{
            holder.item_bottom_line.setVisibility(View.GONE);
            holder.item_margin_line.setVisibility(View.VISIBLE);
        }

        // Position maps to a group key, and the key to the GroupItem holding name, members and
        // pictures.
        int Key = mApp.getGroupData().getGroupListItem(position);
        GroupItem mGroupItem = mApp.getGroupData().getGroupMap(Key);

        // A group named Sales with 5 staff is shown as Sales(5).
        holder.item_name_text.setText(mGroupItem.getGroupName() + "(" + mGroupItem.getStaffListSize() + ")");

        displayImage(holder, mGroupItem);

        return convertView;
    }

    private void displayImage(ViewHolder holder, GroupItem mGroupItem) {

        // Member picture urls are built from the department data, so the slot arrangement depends
        // on how many urls come back.
        String[] urls = mGroupItem.getGroupUrls(mApp.getDepartData());
        // Starts from the grid layout; the final branch swaps this to the single image when there
        // are too few urls.
        holder.item_pic_image.setVisibility(View.INVISIBLE);
        holder.item_pic_layout.setVisibility(View.VISIBLE);

        // Two urls fill slots 1 and 4, with slots 2 and 3 INVISIBLE so they still hold their space
        // in the layout.
        if(urls.length == 2)
        {
            holder.item_pic_1_image.setVisibility(View.VISIBLE);
            holder.item_pic_2_image.setVisibility(View.INVISIBLE);
            holder.item_pic_3_image.setVisibility(View.INVISIBLE);
            holder.item_pic_4_image.setVisibility(View.VISIBLE);
            displayImage(holder.item_pic_1_image, urls[0]);
            displayImage(holder.item_pic_4_image, urls[1]);

        }else if(urls.length == 3)
        {
            holder.item_pic_1_image.setVisibility(View.VISIBLE);
            // Three urls: slot 2 is GONE rather than INVISIBLE, freeing its space, and the
            // pictures go to slots 1, 3 and 4.
            holder.item_pic_2_image.setVisibility(View.GONE);
            holder.item_pic_3_image.setVisibility(View.VISIBLE);
            holder.item_pic_4_image.setVisibility(View.VISIBLE);
            displayImage(holder.item_pic_1_image, urls[0]);
            displayImage(holder.item_pic_3_image, urls[1]);
            displayImage(holder.item_pic_4_image, urls[2]);
        }
        else if(urls.length >= 4)
        {
            // Four or more urls show only the first four; with six urls, urls[0] to urls[3] are
            // drawn and the rest skipped.
            holder.item_pic_1_image.setVisibility(View.VISIBLE);
            holder.item_pic_2_image.setVisibility(View.VISIBLE);
            holder.item_pic_3_image.setVisibility(View.VISIBLE);
            holder.item_pic_4_image.setVisibility(View.VISIBLE);
            displayImage(holder.item_pic_1_image, urls[0]);
            displayImage(holder.item_pic_2_image, urls[1]);
            displayImage(holder.item_pic_3_image, urls[2]);
            displayImage(holder.item_pic_4_image, urls[3]);

        }else {
            // Zero or one url falls here: the grid is hidden and the single image shows the team
            // group logo, so a lone url is not drawn.
            holder.item_pic_image.setVisibility(View.VISIBLE);
            holder.item_pic_layout.setVisibility(View.INVISIBLE);
            holder.item_pic_image.setImageResource(R.drawable.team_group_logo);
        }
    }

    /**
     * Loads one url into one slot, with the default head image as placeholder, fallback and error
     * image, disk caching of the source and rounded corners.
     */
    private void displayImage(ImageView item_pic_image, String url) {

        Glide.with(mActivity).load(url).placeholder(R.drawable.user_head_default)
                .fallback(R.drawable.user_head_default).error(R.drawable.user_head_default)
                .crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                .into(item_pic_image);
    }

    /**
     * Caches the row's views, including the four grid slots and their container, for reuse by
     * recycled rows.
     */
    class ViewHolder{
        ImageView item_pic_image;
        TextView item_name_text;
        ImageView item_bottom_line;
        ImageView item_margin_line;
        LinearLayout item_pic_layout;
        ImageView item_pic_1_image;
        ImageView item_pic_2_image;
        ImageView item_pic_3_image;
        ImageView item_pic_4_image;
    }
}
