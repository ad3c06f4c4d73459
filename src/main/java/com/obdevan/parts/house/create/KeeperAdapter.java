/*
 * Fills the keeper grid on the create screen from HouseCreateLogic's keeper list, plus one
 * trailing add cell. Keeper cells show the staff member's picture and name. The add cell shows a
 * fixed add image and hides the name. Images load through Glide with rounded corners, and views
 * are reused through a ViewHolder kept in the tag.
 */
package com.obdevan.parts.house.create;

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

public class KeeperAdapter extends BaseAdapter {

    private HouseCreateActivity mActivity;

    private HouseCreateLogic mLogic;

    private TeamApplication mApp;

    public KeeperAdapter(HouseCreateActivity mActivity, HouseCreateLogic mLogic) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;
        this.mApp = (TeamApplication) mActivity.getApplication();
    }

    @Override
    public int getCount() {
        // one extra cell for the "add keeper" button
        return mLogic.getKeeperList().size() + 1;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.keeper_user_item, null);
            viewHolder.pic_data_image = (ImageView) convertView.findViewById(R.id.pic_data_image);
            viewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Positions below the list size are keepers, and the one position equal to it is the add
        // cell. For example, 2 keepers give people at cells 0 and 1 and the add cell at 2.
        if (position < mLogic.getKeeperList().size()) {
            int uid = mLogic.getKeeperList().get(position);
            StaffItem staffItem = mApp.getDepartData().getStaffMap(uid);
            // The default head image is used as placeholder, as fallback when the url is null and
            // as error image.
            displayImage(viewHolder.pic_data_image, staffItem.getSurl(), R.drawable.user_head_default);
            viewHolder.name_text.setText(staffItem.getUname());
            viewHolder.name_text.setVisibility(View.VISIBLE);
        } else {
            // Loading through Glide as well replaces any keeper picture load still pending on this
            // recycled view.
            viewHolder.pic_data_image.setImageResource(R.drawable.keeper_add_user);
            displayImage(viewHolder.pic_data_image, "", R.drawable.keeper_add_user);
            // INVISIBLE rather than GONE keeps the name's space, so the add cell lines up with
            // keeper cells.
            viewHolder.name_text.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * One drawable serves as placeholder, as fallback for a null url and as error image. SOURCE
     * caches the original download on disk, and the corners are rounded with radius 4 and margin
     * 0.
     */
    private void displayImage(ImageView pic_image, String url, int id) {
        Glide.with(mActivity)
                .load(url)
                .placeholder(id)
                .fallback(id)
                .error(id)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .bitmapTransform(new RoundedCornersTransformation(mActivity, 4, 0))
                .into(pic_image);
    }

    /**
     * Caches a cell's child views so a recycled cell skips findViewById.
     */
    class ViewHolder {
        ImageView pic_data_image;
        TextView name_text;
    }
}
