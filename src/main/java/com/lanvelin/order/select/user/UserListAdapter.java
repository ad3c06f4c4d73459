/*
 * Feeds a ListView whose first row is a header holding the department breadcrumb and a search
 * entry, and whose later rows each show one entry of the shared tree list, offset by one.
 * Department rows show a three-state selection icon, and staff rows show selection plus two bill
 * counts, read from the activity's logic and the application's department data. Icon clicks go
 * back to UserListLogic through CreateItemListener, while breadcrumb and search clicks share one
 * TrackListener. The header's breadcrumb container is kept so it can be redrawn without rebinding
 * the list.
 */
package com.lanvelin.order.select.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.cn.depart.DepartItem;
import com.quadalix.cn.depart.StaffItem;
import com.quadalix.cn.depart.TreeItem;
import com.quadalix.service.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.talbenor.data.TeamApplication;
import org.obdevan.glide.RoundedCornersTransformation;

public class UserListAdapter extends BaseAdapter {

    private OrderUserSelectActivity mActivity;
    private OrderUserSelectLogic mLogic;
    private UserListLogic mUserLogic;
    private TeamApplication mApp;
    /**
     * One instance serves every header view, telling targets apart by view id.
     */
    private TrackListener listener;
    /**
     * Breadcrumb container of the last bound header row; stays null until row 0 has been bound,
     * which onChangedGroupView checks.
     */
    private LinearLayout group_layout;

    protected UserListAdapter(OrderUserSelectActivity activity, UserListLogic userLogic){
        this.mActivity = activity;
        this.mLogic = activity.getLogic();
        this.mUserLogic = userLogic;
        this.mApp = (TeamApplication) activity.getApplication();
        this.listener = new TrackListener();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header type and all others are item rows; recycled views come back
        // only for the same type, so a reused holder always has the fields that type fills.
        return position != 0 ? 1 : 0;
    }

    @Override
    public int getCount() {
        // One more than the tree list so the header row exists even when the department is empty.
        return mLogic.getTreeData().getTreeIdListSize() + 1;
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
    public View getView(int position, View view, ViewGroup parent) {

        final ViewHolder mHolder;
        if (view == null) {
            mHolder = new ViewHolder();
            if (getItemViewType(position) != 0) {
                view = View.inflate(mActivity, R.layout.list_add_depart_item, null);
                mHolder.item_select_image = (ImageView) view.findViewById(R.id.item_select_image);
                mHolder.item_pic_image = (ImageView) view.findViewById(R.id.item_pic_image);
                mHolder.item_name_text = (TextView) view.findViewById(R.id.item_name_text);
                mHolder.item_position_text = (TextView) view.findViewById(R.id.item_position_text);
                mHolder.item_margin_line = (ImageView) view.findViewById(R.id.item_margin_line);
                mHolder.item_bottom_line = (ImageView) view.findViewById(R.id.item_bottom_line);
                mHolder.order_size_layout = view.findViewById(R.id.order_size_layout);
                mHolder.wait_size_text = (TextView) view.findViewById(R.id.wait_size_text);
                mHolder.execution_size_text = (TextView) view.findViewById(R.id.execution_size_text);
            } else {
                view = View.inflate(mActivity,
                        R.layout.list_track_top_item, null);
                mHolder.group_layout = (LinearLayout) view
                        .findViewById(R.id.group_layout);
                mHolder.search_layout = (LinearLayout) view.findViewById(R.id.search_layout);
            }
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        if (getItemViewType(position) != 0) {
            // Only the last row shows the bottom line; every other row shows the margin line
            // instead.
            if (position == getCount() - 1) {
                mHolder.item_bottom_line.setVisibility(View.VISIBLE);
                mHolder.item_margin_line.setVisibility(View.GONE);
            } else {
                mHolder.item_bottom_line.setVisibility(View.GONE);
                mHolder.item_margin_line.setVisibility(View.VISIBLE);
            }
            // Shift past the header so row 1 reads tree item 0.
            onDepartItem(mHolder, position - 1);
        } else {
            // Remember this container so onChangedGroupView can redraw the breadcrumb later.
            group_layout = mHolder.group_layout;
            mHolder.search_layout.setOnClickListener(listener);
            mUserLogic.addGroupView(mHolder.group_layout, listener);
        }
        return view;
    }

    /**
     * Binds the tree item at a zero-based index and gives its selection icon a listener holding
     * that item and index.
     */
    private void onDepartItem(ViewHolder mViewHolder, final int position) {
        TreeItem TreeItem = mLogic.getTreeData().getTreeIdListItem(position);
        CreateItemListener listener = new CreateItemListener(TreeItem, position);
        mViewHolder.item_select_image.setOnClickListener(listener);
        if (TreeItem.isDepart()) {
            DepartItem Depart = mApp.getDepartData().getDepartMap(TreeItem.getId());
            mViewHolder.item_position_text.setVisibility(View.GONE);
            mViewHolder.order_size_layout.setVisibility(View.GONE);
            mViewHolder.item_name_text.setText(Depart.getDname());
            displayImage(mViewHolder.item_pic_image, "", R.drawable.depart_logo);
            // Select value 1 shows selected, 0 not selected and 2 not optional, the value
            // UserListLogic.isDepartSelect gives a department with nothing left to choose.
            if (TreeItem.getSelect() == 1) {
                mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
            } else if(TreeItem.getSelect() == 0){
                mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
            } else if(TreeItem.getSelect() == 2){
                mViewHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
            }
        } else {
            StaffItem Staff = mApp.getDepartData().getStaffMap(TreeItem.getId());
            mViewHolder.item_select_image.setVisibility(View.VISIBLE);
            // The optional list is checked first, so a staff id in both lists still shows as not
            // optional.
            if (mLogic.getTreeData().containsOptionalList(TreeItem.getId())) {
                mViewHolder.item_select_image.setImageResource(R.drawable.not_optional_logo);
            } else if (mLogic.getTreeData().containsSelectList(TreeItem.getId())) {
                mViewHolder.item_select_image.setImageResource(R.drawable.selected_logo);
            } else {
                mViewHolder.item_select_image.setImageResource(R.drawable.not_selected_logo);
            }
            mViewHolder.item_name_text.setText(Staff.getUname());
            mViewHolder.order_size_layout.setVisibility(View.VISIBLE);
            mViewHolder.item_position_text.setVisibility(View.GONE);
            // Counts for the wait and execution fields come from the logic's bill-size map keyed
            // by staff id.
            BillSize billSize = mLogic.getBillSizeMap(TreeItem.getId());
            mViewHolder.wait_size_text.setText(billSize.getAcount() + "");
            mViewHolder.execution_size_text.setText(billSize.getHcount() + "");
            displayImage(mViewHolder.item_pic_image, Staff.getSurl(), R.drawable.user_head_default);
        }
    }

    /**
     * Click handler for a row's selection icon: a department toggles the whole department's
     * selection and a staff id toggles that person, whereas a whole-row click on a department
     * opens it through the fragment's item listener.
     */
    class CreateItemListener implements View.OnClickListener {

        private TreeItem TreeItem;

        private int position;

        public CreateItemListener(TreeItem TreeItem, int position) {
            this.TreeItem = TreeItem;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if(TreeItem.isDepart()){
                mUserLogic.onItemClickDepart(TreeItem);
            }else {
                // position is already the zero-based tree index, unlike the fragment's row clicks,
                // which subtract one first.
                mUserLogic.onItemClick(position);
            }
        }

    }

    class TrackListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.group_name_text:
                    // Breadcrumb entries carry an index_ tag set by UserListLogic.addGroupView,
                    // naming the entry to go back to.
                    mUserLogic.onClickGroupView(v.getTag().toString());
                    break;

                case R.id.search_layout:
                    mActivity.onShowTopAnimation();
                    break;

                default:
                    break;
            }
        }

    }

    class ViewHolder {
        LinearLayout group_layout;
        LinearLayout search_layout;
        ImageView item_select_image, item_pic_image, item_margin_line, item_bottom_line;
        TextView item_name_text, item_position_text,wait_size_text,execution_size_text;
        View order_size_layout;
    }
    /**
     * Loads a picture with one drawable as placeholder, fallback and error, caching source data on
     * disk and rounding corners with radius 4 and no margin.
     */
    private void displayImage(ImageView item_pic_image, String url, int img){
        Glide.with(mActivity).load(url)
                .placeholder(img).fallback(img).error(img).crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .bitmapTransform(new RoundedCornersTransformation(mApp, 4, 0))
                .into(item_pic_image);
    }

    /**
     * Redraws the breadcrumb in place after the up list changes; does nothing before the header
     * has been bound.
     */
    protected void onChangedGroupView() {
        if(group_layout != null) {
            mUserLogic.addGroupView(group_layout, listener);
        }
    }
}
