/*
 * Draws each warehouse row of the list screen from data that HouseLogic owns. The count and
 * positions come from HouseLogic's id list. Each id is looked up in its PartsData to get the
 * HouseItem, and keeper user ids become names through the application's department data. Row views
 * are reused through a ViewHolder kept in the view tag.
 */
package com.obdevan.parts.house;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.obdevan.parts.HouseItem;

import org.talbenor.data.TeamApplication;

public class HouseAdapter extends BaseAdapter {

    private HouseActivity mActivity;

    private HouseLogic mLogic;

    private TeamApplication mApp;

    public HouseAdapter(HouseActivity mActivity, HouseLogic mLogic) {
        this.mActivity = mActivity;
        this.mApp = (TeamApplication) mActivity.getApplication();
        this.mLogic = mLogic;
    }

    @Override
    public int getCount() {
        // The count follows HouseLogic's id list, so every change to that list must be followed by
        // notifyDataSetChanged.
        return mLogic.getHouseList().size();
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
            convertView = View.inflate(mActivity, R.layout.list_house_item, null);
            viewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            viewHolder.keeper_text = (TextView) convertView.findViewById(R.id.keeper_text);
            viewHolder.left_line_image = (ImageView) convertView.findViewById(R.id.left_line_image);
            viewHolder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The position indexes the id list, and the id then keys the HouseItem map in PartsData.
        int hid = mLogic.getHouseList().get(position);
        HouseItem houseItem = mLogic.getPartsData().getHouseMap(hid);
        viewHolder.name_text.setText(houseItem.getName());

        // Builds a comma-separated string of keeper names and skips any uid not found among
        // department staff. For example, keepers 5, 9 and 12 with only 5 and 12 known give "A,B".
        String keeper = "";
        for (int i = 0; i < houseItem.getKeeperListSize(); i++) {
            int uid = houseItem.getKeeperListItem(i);
            if (mApp.getDepartData().containsDepartStaff(uid)) {
                StaffItem staffItem = mApp.getDepartData().getStaffMap(uid);
                // A comma goes before every name except the first.
                if (TextUtils.isEmpty(keeper)) {
                    keeper += staffItem.getUname();
                } else {
                    keeper += "," + staffItem.getUname();
                }
            }
        }

        // When no keeper resolves to a name, the label is followed by -- instead.
        if (TextUtils.isEmpty(keeper)) {
            viewHolder.keeper_text.setText("管理员：--");
        } else {
            viewHolder.keeper_text.setText("管理员：" + keeper);
        }

        // Both lines are set on every call because views are recycled. Only the last row shows
        // line_image and every other row shows left_line_image; with 4 rows, only position 3 gets
        // line_image.
        if (position == getCount() - 1) {
            viewHolder.line_image.setVisibility(View.VISIBLE);
            viewHolder.left_line_image.setVisibility(View.GONE);
        } else {
            viewHolder.line_image.setVisibility(View.GONE);
            viewHolder.left_line_image.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    /**
     * Caches a row's child views so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView name_text;
        TextView keeper_text;
        ImageView left_line_image;
        ImageView line_image;
    }
}
