/*
 * Shows staff search results as plain rows of name, job and rounded avatar, with no selection
 * state. The adapter keeps the caller's list of staff ids by reference and resolves each id
 * against the application's department data each time a row is bound, so notifyDataSetChanged
 * after the list or the data changes shows current values.
 */
package com.quadalix.cn.group;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

import org.talbenor.data.TeamApplication;
import org.obdevan.glide.RoundedCornersTransformation;

public class SearchDepartAdapter extends BaseAdapter {

    /**
     * Staff ids in display order, shared with whoever passed it in; count and rows come straight
     * from it.
     */
    private ArrayList<Integer> mList;
    private TeamApplication mApp;
    private Activity mActivity;

    public SearchDepartAdapter(Activity mActivity, ArrayList<Integer> mList) {
        this.mActivity = mActivity;
        this.mList = mList;
        // Requires the application object to be a TeamApplication, or the cast throws.
        this.mApp = (TeamApplication) mActivity.getApplication();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is provided; a row's staff id is only available from the list given
        // to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflate and cache child views only for a fresh row; recycled rows reuse the holder kept
        // in the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_depart_item, null);
            holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
            holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
            holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
            holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
            holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Both lines are set every time since recycled views keep prior visibility; the last
        // position gets the bottom line, every other row the margin line.
        if(position == getCount() - 1){
            holder.item_bottom_line.setVisibility(View.VISIBLE);
            holder.item_margin_line.setVisibility(View.GONE);
        }else{
            holder.item_bottom_line.setVisibility(View.GONE);
            holder.item_margin_line.setVisibility(View.VISIBLE);
        }

        // Resolved per bind, so the shown name, job and avatar follow the current department data.
        StaffItem mItem = mApp.getDepartData().getStaffMap(mList.get(position));
        holder.item_position_text.setVisibility(View.VISIBLE);
        holder.item_name_text.setText(mItem.getUname());
        holder.item_position_text.setText(mItem.getJob());
        displayImage(holder.item_pic_image, mItem.getSurl());

        return convertView;
    }

    private void displayImage(ImageView item_pic_image, String url) {

        // The default head image covers loading, a null url and failures; the original download is
        // disk cached and rounded-corner transformed.
        Glide.with(mActivity).load(url).placeholder(R.drawable.user_head_default)
                .fallback(R.drawable.user_head_default).error(R.drawable.user_head_default)
                .crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                .into(item_pic_image);
    }

    /**
     * Holds the row's child views so binding skips findViewById.
     */
    class ViewHolder{
        ImageView item_pic_image;
        TextView item_name_text;
        TextView item_position_text;
        ImageView item_margin_line;
        ImageView item_bottom_line;
    }
}
