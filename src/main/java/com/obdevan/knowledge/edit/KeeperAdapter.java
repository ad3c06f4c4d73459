/*
 * Feeds the keeper grid in the header row: one cell per keeper id in the logic's item, then one
 * add cell. Keeper cells show the staff member's avatar and name from the application's staff map,
 * and the add cell shows a fixed icon with its name hidden. Taps are handled by the InfoListener
 * set on the grid, not here.
 */
package com.obdevan.knowledge.edit;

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

public class KeeperAdapter extends BaseAdapter{

    private EidtKnowActivity mActivity;
    private EidtKnowLogic mLogic;
    private TeamApplication mApp;

    public KeeperAdapter(EidtKnowActivity activity, EidtKnowLogic logic){
        this.mActivity = activity;
        this.mLogic = logic;
        mApp = (TeamApplication)activity.getApplication();

    }

    @Override
    public int getCount() {
        // The extra cell is the add button, so with no keepers the grid shows only that cell.
        return mLogic.getClassItem().getKeeperListSize() + 1;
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


        ViewHolder mViewHolder;
        View view;

        if (convertView == null) {
            mViewHolder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.keeper_user_item, null);
            mViewHolder.pic_data_image = (ImageView)view.findViewById(R.id.pic_data_image);
            mViewHolder.name_text = (TextView)view.findViewById(R.id.name_text);
            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder)view.getTag();
        }

        // Indices below the list size are keepers and the last index is the add cell. Both
        // branches set the name visibility because a recycled cell can switch between the two
        // roles.
        if(position < mLogic.getClassItem().getKeeperListSize()){
          int user_id = mLogic.getClassItem().getKeeperListItem(position);
          StaffItem staffItem = mApp.getDepartData().getStaffMap(user_id);
          displayImage(mViewHolder.pic_data_image, staffItem.getSurl());
          mViewHolder.name_text.setText(staffItem.getUname());
          mViewHolder.name_text.setVisibility(View.VISIBLE);
        }else {
            mViewHolder.pic_data_image.setImageResource(R.drawable.keeper_add_user);
            mViewHolder.name_text.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private void displayImage(ImageView item_pic_image, String url){
        // Uses the same placeholder, fallback, error image, disk caching and rounding as the
        // member rows in EidtKnowAdapter.
        Glide.with(mActivity).load(url)
                .placeholder(R.drawable.user_head_default)
                .fallback(R.drawable.user_head_default)
                .error(R.drawable.user_head_default)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .bitmapTransform(new RoundedCornersTransformation(mActivity, 4, 0))
                .into(item_pic_image);
    }

    class ViewHolder{

        TextView name_text;
        ImageView pic_data_image;
    }
}
