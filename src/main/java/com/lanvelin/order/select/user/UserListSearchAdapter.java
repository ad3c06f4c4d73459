/*
 * Backs the list of search results when picking users for an order. Each row takes one user id
 * from the logic's search list, looks up the staff entry in the application's department data, and
 * reads the order counts from the logic's bill-size map. The row's tick icon has three states,
 * read from the logic's tree data. Rows are recycled through a tagged holder, so every visibility
 * and image setting covers both branches to clear state left by a reused row.
 */
package com.lanvelin.order.select.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.obdevan.glide.RoundedCornersTransformation;

public class UserListSearchAdapter extends BaseAdapter {

    private OrderUserSelectActivity mActivity;
    private OrderUserSelectLogic mLogic;
    private TeamApplication mApp;

    public UserListSearchAdapter(OrderUserSelectActivity activity,
                                 OrderUserSelectLogic logic){
        super();
        mActivity = activity;
        mLogic = logic;
        mApp = (TeamApplication) mActivity.getApplication();
    }

    @Override
    public int getCount() {
        // The count and getView both index the same search list, so positions stay valid only
        // while that list is unchanged between a refresh and the drawing of its rows.
        return mLogic.getSearchList().size();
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

        ViewHolder holder = null;

        // A row is inflated and its child views looked up only when there is no recycled view; the
        // holder travels with the view through setTag, so reused rows skip findViewById.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_add_depart_item, null);
            holder.item_select_image = (ImageView) convertView.findViewById(R.id.item_select_image);
            holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
            holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
            holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
            holder.item_margin_line = (ImageView) convertView.findViewById(R.id.item_margin_line);
            holder.item_bottom_line = (ImageView) convertView.findViewById(R.id.item_bottom_line);
            holder.order_size_layout = convertView.findViewById(R.id.order_size_layout);
            holder.wait_size_text = (TextView) convertView.findViewById(R.id.wait_size_text);
            holder.execution_size_text = (TextView) convertView.findViewById(R.id.execution_size_text);
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the final row shows the full-width bottom line, and every other row shows the
        // margin line instead; with three results, position 2 gets the bottom line.
        if(position == getCount() - 1){
            holder.item_bottom_line.setVisibility(View.VISIBLE);
            holder.item_margin_line.setVisibility(View.GONE);
        }else{
            holder.item_bottom_line.setVisibility(View.GONE);
            holder.item_margin_line.setVisibility(View.VISIBLE);
        }

        int uid = mLogic.getSearchList().get(position);
        StaffItem item = mApp.getDepartData().getStaffMap(uid);

        // The optional-list check runs first, so a uid found in both the optional and the select
        // list shows the not-optional icon.
        if(mLogic.getTreeData().containsOptionalList(uid)){
            holder.item_select_image.setImageResource(R.drawable.not_optional_logo);
        }else{
            if(mLogic.getTreeData().containsSelectList(uid)){
                holder.item_select_image.setImageResource(R.drawable.selected_logo);
            }else{
                holder.item_select_image.setImageResource(R.drawable.not_selected_logo);
            }
        }

        // In this adapter the order-count block is always shown and the position text is always
        // hidden.
        holder.order_size_layout.setVisibility(View.VISIBLE);
        holder.item_position_text.setVisibility(View.GONE);

        BillSize billSize = mLogic.getBillSizeMap(uid);
        // The counts are joined to an empty string so setText gets a String; TextView.setText(int)
        // would treat the number as a resource id.
        holder.wait_size_text.setText("" + billSize.getAcount());
        holder.execution_size_text.setText("" + billSize.getHcount());

        holder.item_name_text.setText(item.getUname());

        displayImage(holder.item_pic_image, item.getSurl());

        return convertView;
    }

    class ViewHolder{
        TextView item_name_text, item_position_text, wait_size_text, execution_size_text;
        ImageView item_pic_image, item_margin_line, item_bottom_line, item_select_image;
        View order_size_layout;
    }

    /**
     * A new rounded-corner transformation (arguments 4 and 0) is built for each call, and the same
     * default head drawable is used while loading, for a null URL and on error.
     */
    private void displayImage(ImageView item_pic_image, String pic){
        RoundedCornersTransformation mTransformation = new RoundedCornersTransformation(mApp, 4, 0);
        Glide.with(mActivity)
                .load(pic)//   加载图片
                .placeholder(com.quadalix.service.R.drawable.user_head_default)//   加载时显示图片
                .fallback(com.quadalix.service.R.drawable.user_head_default)//   URL为空时显示图片
                .error(com.quadalix.service.R.drawable.user_head_default)//   错误时显示图片
                .crossFade()//   渐入效果
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)//   缓存
                .bitmapTransform(mTransformation)//   圆角效果
                .into(item_pic_image); // 需要显示图片的 ImageView
    }

}
