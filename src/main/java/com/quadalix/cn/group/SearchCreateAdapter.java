/*
 * Shows staff search results as rows for picking group members, each with name, job, rounded
 * avatar and a selection marker. The adapter keeps the caller's list of staff ids by reference and
 * resolves each id against the application's department data on every getView call. The marker
 * comes from the CreateGroupLogic tree data at draw time, so after the selection or the id list
 * changes, notifyDataSetChanged redraws rows with current state.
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

public class SearchCreateAdapter extends BaseAdapter {

    /**
     * Staff ids in display order; getCount and getView read this same list, so edits made by its
     * owner appear on the next refresh.
     */
    private ArrayList<Integer> mList;
    private TeamApplication mApp;
    private Activity mActivity;
    /**
     * Queried per row for the optional and selected id sets that decide the marker image.
     */
    private CreateGroupLogic mLogic;

    public SearchCreateAdapter(Activity mActivity, ArrayList<Integer> mList, CreateGroupLogic mLogic) {
        this.mActivity = mActivity;
        this.mList = mList;
        this.mLogic = mLogic;
        // The cast requires the application object to be a TeamApplication, otherwise construction
        // throws ClassCastException.
        this.mApp = (TeamApplication) mActivity.getApplication();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed; the staff id for a row is only reachable through the
        // list handed to the constructor.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A view is inflated only when none is recycled; the holder is stored as its tag so
        // recycled rows skip the findViewById lookups.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_add_depart_item, null);
            holder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
            holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
            holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
            holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
            holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
            holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Both separators are set on every call because a recycled view keeps its old visibility;
        // with three ids, only position 2 shows the full bottom line.
        if(position == getCount() - 1){
            holder.item_bottom_line.setVisibility(View.VISIBLE);
            holder.item_margin_line.setVisibility(View.GONE);
        }else{
            holder.item_bottom_line.setVisibility(View.GONE);
            holder.item_margin_line.setVisibility(View.VISIBLE);
        }

        // Looked up on every bind, so the row reflects the department data as it is now, not when
        // the list was built.
        StaffItem mItem = mApp.getDepartData().getStaffMap(mList.get(position));
        // Reset to visible each bind since a recycled row's state is not otherwise restored.
        holder.item_position_text.setVisibility(View.VISIBLE);
        holder.item_name_text.setText(mItem.getUname());
        holder.item_position_text.setText(mItem.getJob());
        displayImage(holder.item_pic_image, mItem.getSurl());

        // The optional-list check runs first, so an id in both sets gets the not_optional marker
        // rather than the selected one.
        if(mLogic.getTreeData().containsOptionalList(mItem.getUid())){
            holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
        }else if(mLogic.getTreeData().containsSelectList(mItem.getUid())){
            holder.item_select_image.setImageResource(R.drawable.selected_logo);
        }else{
            holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
        }

        return convertView;
    }

    private void displayImage(ImageView item_pic_image, String url) {

        // The default head image serves as placeholder while loading, as fallback for a null url
        // and on load error; the source image is disk cached and drawn with rounded corners.
        Glide.with(mActivity).load(url).placeholder(R.drawable.user_head_default)
                .fallback(R.drawable.user_head_default).error(R.drawable.user_head_default)
                .crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                .into(item_pic_image);
    }

    /**
     * Caches the row's child views so each bind avoids repeated findViewById calls.
     */
    class ViewHolder{
        ImageView item_select_image;
        ImageView item_pic_image;
        TextView item_name_text;
        TextView item_position_text;
        ImageView item_margin_line;
        ImageView item_bottom_line;
    }
}
