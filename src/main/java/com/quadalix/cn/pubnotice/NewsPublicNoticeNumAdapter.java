package com.quadalix.cn.pubnotice;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.quadalix.view.list.IphoneTreeHeaderInterface;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.obdevan.glide.RoundedCornersTransformation;

/**
 * Expandable list with two fixed groups: group 0 shows users who have not read the notice, group 1
 * those who have. Child data comes from the logic's id lists; group and child objects and ids are
 * not used.
 */
class NewsPublicNoticeNumAdapter extends BaseExpandableListAdapter implements IphoneTreeHeaderInterface{

    private TeamApplication mApp;

    private NewsPublicNoticeNum readNum;

    private NewsPublicNoticeNumLogic mLogic;

    public NewsPublicNoticeNumAdapter(NewsPublicNoticeNum main, NewsPublicNoticeNumLogic logic) {
        readNum = main;
        mLogic = logic;
        mApp = (TeamApplication) readNum.getApplication();
    }

    class ViewHolder {
        TextView item_name_text;
        TextView item_position_text;
        ImageView item_pic_image;
        ImageView item_img;
        TextView item_text;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mLogic.getChildrenCount(groupPosition);
    }

    /**
     * Rows reuse the department staff layout. The holder fills only the name, position and picture
     * views.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(readNum, R.layout.list_depart_item, null);

            holder.item_pic_image = (ImageView) convertView.findViewById(R.id.item_pic_image);
            holder.item_name_text = (TextView) convertView.findViewById(R.id.item_name_text);
            holder.item_position_text = (TextView) convertView.findViewById(R.id.item_position_text);
            // The divider is hidden once at inflation. Recycled rows keep that state.
            convertView.findViewById(R.id.item_bottom_line).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An out-of-range position yields user id 0 from the logic rather than throwing.
        int userId = mLogic.getUserId(groupPosition, childPosition);

        // The staff lookup result is dereferenced without a null check. Every id in the read and
        // unread lists must resolve to a staff entry.
        StaffItem item = mApp.getDepartData().getStaffMap(userId);

        String uName = item.getUname();

        // When a staff entry has no name, the numeric id is shown, e.g. user 1234 appears as
        // "1234".
        if(TextUtils.isEmpty(uName)){
            uName = ""+userId;
        }

        holder.item_name_text.setText(uName);
        holder.item_position_text.setText(item.getJob());
        // Visibility is set on every bind because the shared layout may hide the position view.
        holder.item_position_text.setVisibility(View.VISIBLE);

        displayImage(holder.item_pic_image, item.getSurl());

        return convertView;
    }

    /**
     * A null or failed avatar URL falls back to the default head image. The image is drawn with
     * 4-unit rounded corners.
     */
    private void displayImage(ImageView item_pic_image, String surl) {
        Glide.with(readNum).load(surl)
                .placeholder(R.drawable.user_head_default)
                .fallback(R.drawable.user_head_default)
                .error(R.drawable.user_head_default)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                .into(item_pic_image);
    }

    @Override
    public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // The group count is fixed at two, matching the unread/read split in getChildrenCount.
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(readNum, R.layout.list_item_pubnotice_group, null);

            holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
            holder.item_text = (TextView) convertView.findViewById(R.id.item_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The indicator is set on every bind so that recycled group views reflect the current
        // expand state.
        if (isExpanded) {
            holder.item_img.setImageResource(R.drawable.indicator_expanded);
        } else {
            holder.item_img.setImageResource(R.drawable.indicator_unexpanded);
        }

        // The header count comes from the same list that supplies the children, so the header and
        // rows stay consistent.
        int childCount = getChildrenCount(groupPosition);

        // group 0 lists unread users, group 1 read users
        if(groupPosition == 0){
            holder.item_text.setText(readNum.getString(R.string.unread_user_num, childCount));
        }else{
            holder.item_text.setText(readNum.getString(R.string.read_user_num, childCount));
        }

        return convertView;
    }

    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onTitleViewClick(int groupPosition, int status) {
    }

    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {
        return 0;
    }

}
