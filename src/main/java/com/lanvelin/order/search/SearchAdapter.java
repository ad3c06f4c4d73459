/*
 * Renders SearchLogic's order list as rows, one per OrderItem, reusing row views through a
 * ViewHolder kept in each view's tag. getCount and onShowData both read the live list from
 * SearchLogic, so the activity must call notifyDataSetChanged whenever that list changes. Each row
 * shows the title, customer, formatted time, area plus address, phone, serial number, a colored
 * status label, and a bottom image on the last row only. Staff names come from the application's
 * department data.
 */
package com.lanvelin.order.search;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.cn.depart.StaffItem;
import com.quadalix.service.R;
import com.lanvelin.order.OrderItem;
import com.lanvelin.order.ProceItem;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class SearchAdapter extends BaseAdapter {

    private SearchLogic mLogic;
    private SearchActivity mActivity;
    private TeamApplication mApp;
    private DateLogic mDateLogic;

    /**
     * The application is cast to TeamApplication. It supplies resources for the status colors and
     * staff lookups, and seeds the DateLogic used to format row times.
     */
    public SearchAdapter(SearchActivity activity, SearchLogic logic){
        this.mActivity = activity;
        this.mLogic = logic;
        this.mApp = (TeamApplication)activity.getApplication();
        this.mDateLogic = new DateLogic(mApp);
    }

    @Override
    public int getCount() {
        // The row count follows the logic's list directly, so list-view positions map one-to-one
        // onto SearchLogic.onItemClick.
        return mLogic.getOrderList().size();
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder mViewHolder = null;
        // A new row is inflated and its child views are looked up only once; a recycled view
        // brings its holder in the tag, which skips findViewById.
        if(convertView == null){
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mActivity, R.layout.list_order_search_bill_item, null);
            mViewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            mViewHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
            mViewHolder.cus_text = (TextView) convertView.findViewById(R.id.cus_text);
            mViewHolder.phone_text = (TextView) convertView.findViewById(R.id.phone_text);
            mViewHolder.addr_text = (TextView) convertView.findViewById(R.id.addr_text);
            mViewHolder.serial_no_text = (TextView) convertView.findViewById(R.id.serial_no_text);
            mViewHolder.status_text = (TextView) convertView.findViewById(R.id.status_text);
            mViewHolder.bottom_image = (ImageView) convertView.findViewById(R.id.bottom_image);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (ViewHolder)convertView.getTag();
        }
        onShowData(mViewHolder, position);
        return convertView;
    }

    private void onShowData(ViewHolder mViewHolder, int position){
        OrderItem mItem = mLogic.getOrderList().get(position);
        mViewHolder.name_text.setText(mItem.getTitle());
        if(mItem.getCusname().length() == 0){
            mViewHolder.cus_text.setText("");
        }else{
            mViewHolder.cus_text.setText(mItem.getCusname());
        }
        // The L suffix makes the multiplication use long, so a value such as 3,000,000 becomes
        // 3,000,000,000 instead of wrapping past the int maximum.
        mViewHolder.time_text.setText(mDateLogic.getDateOrder(mItem.getStime() * 1000L));
        // Area and address are joined with no separator.
        mViewHolder.addr_text.setText(mItem.getAreas()+mItem.getAddr());
        mViewHolder.phone_text.setText(mItem.getPhone());
        mViewHolder.serial_no_text.setText(mItem.getSerial_no());
        // collects the user names of the first process node of type 2
        String snames = "";
        for (int i = 0; i < mItem.getProceListSize(); i++) {
            int index = mItem.getProceListItem(i);
            ProceItem mProceItem = mItem.getProceMap(index);
            if(mProceItem.getNode_type() != 2)
                continue;
            // Names are joined with commas; users named A and B give "A,B".
            for(int j = 0; j < mProceItem.getUserListSize(); j++){
                int uid = mProceItem.getUserListItem(j);
                StaffItem mStaff = mApp.getDepartData().getStaffMap(uid);
                if(TextUtils.isEmpty(snames)){
                    snames = mStaff.getUname();
                }else{
                    snames += "," + mStaff.getUname();
                }
            }
            // Stops after the first matching node, so later nodes of the same type add no names.
            break;
        }
        onShowStatus(mViewHolder, mItem);

        // The else branch is needed because a recycled view may still be VISIBLE from an earlier
        // last row.
        if(position == getCount()-1){
            mViewHolder.bottom_image.setVisibility(View.VISIBLE);
        }else{
            mViewHolder.bottom_image.setVisibility(View.GONE);
        }
    }

    /**
     * Maps status codes 1 through 7 to a fixed label and text color. Codes 3 and 4 use the item's
     * own status string when it is non-empty. Any other code leaves the label and color as they
     * were.
     */
    protected void onShowStatus(ViewHolder mViewHolder, OrderItem mItem){
        if(mItem.getStatus() == 1){
            mViewHolder.status_text.setText("待分派");
            mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
        }else if(mItem.getStatus() == 2){
            mViewHolder.status_text.setText("待抢单");
            mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
        }else if(mItem.getStatus() == 3){
            if(TextUtils.isEmpty(mItem.getHstatus_str()))
                mViewHolder.status_text.setText("执行中");
            else
                mViewHolder.status_text.setText(mItem.getHstatus_str());
            mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_ffa943));
        }else if (mItem.getStatus() == 4) {
            if(TextUtils.isEmpty(mItem.getHstatus_str()))
                mViewHolder.status_text.setText("审核中");
            else
                mViewHolder.status_text.setText(mItem.getHstatus_str());
            mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_20b2aa));
        }else if(mItem.getStatus() == 5){
            mViewHolder.status_text.setText("已完成");
            mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_66cc00));
        }else if(mItem.getStatus() == 6){
            mViewHolder.status_text.setText("已取消");
            mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_a2a2a2));
        }else if(mItem.getStatus() == 7){
            mViewHolder.status_text.setText("待接受");
            mViewHolder.status_text.setTextColor(mApp.getResources().getColor(R.color.text_20b2aa));
        }
    }

    /**
     * Holds one row's child views so getView can rebind a recycled row without searching the view
     * tree again.
     */
    class ViewHolder {
        TextView name_text, cus_text, serial_no_text;
        TextView time_text, addr_text, phone_text;
        TextView status_text;
        ImageView bottom_image;
    }
}
