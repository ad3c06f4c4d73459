/*
 * Feeds the refresh list with one summary header row, followed by one row per user from the
 * logic's TrendData. The header draws the daily trend chart and shows the total order count and
 * average hours per order. Each user row shows the user's name, order count, average hours and a
 * departed-staff marker, and opens that user's trend when tapped. Two view types keep recycled
 * header and user views apart, and each view caches its holder in its tag. Nothing is copied here:
 * every bind reads TrendData through the logic, so the rows show whatever the last aggregation
 * left there.
 */
package com.lanvelin.order.record.bill;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.chart.TrendChartItem;
import com.quadalix.view.chart.TrendView;

import java.text.DecimalFormat;

import org.talbenor.data.TeamApplication;

/**
 * 列表数据适配器
 */
public class RecordBillAdapter extends BaseAdapter {

    /**
     * Used only to check whether a user is still on the department staff list.
     */
    private TeamApplication mApp;

    private final int type_count = 2;// 数据类型总计
    private final int type_one = 0;// 头布局
    private final int type_twe = 1;// 其他布局

    /**
     * Shows at most one decimal place and at least one integer digit; for example 1.46 becomes
     * "1.5" and 3.0 becomes "3".
     */
    private final DecimalFormat mFormat = new DecimalFormat("#0.#");

    private RecordBillActivity mActivity;
    private RecordBillLogic mLogic;
    private RecordBillListener listener;

    public RecordBillAdapter(RecordBillActivity mActivity, RecordBillLogic mLogic){
        this.mActivity = mActivity;
        this.mLogic = mLogic;
        mApp = (TeamApplication) mActivity.getApplication();
        // This shared listener handles only the header's line toggle. User rows get their own
        // listener on each bind.
        listener = new RecordBillListener();
    }

    @Override
    public int getCount() {
        // The extra row is the header at position 0, so the list always has at least one row, even
        // with no users.
        return mLogic.getTrendData().getUserListSize() + 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 获取当前布局类型索引
     */
    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return type_one;
        }else{
            return type_twe;
        }
    }

    /**
     * 返回布局类型总计
     */
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values that getItemViewType returns, so that the list
        // recycles header and user views separately.
        return type_count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int type = getItemViewType(position);
        // A recycled view always comes from the same type, so its tag already holds a ViewHolder
        // with that type's fields filled in.
        if(convertView == null){
            holder = new ViewHolder();
            switch(type){
                case type_one:
                    convertView = View.inflate(mActivity, R.layout.list_order_trend_item, null);
                    holder.trend_view = (TrendView) convertView.findViewById(R.id.trend_view);
                    holder.order_all_text = (TextView) convertView.findViewById(R.id.order_all_text);
                    holder.order_rate_text = (TextView) convertView.findViewById(R.id.order_rate_text);
                    holder.order_layout = (LinearLayout) convertView.findViewById(R.id.order_layout);
                    holder.order_image = (ImageView) convertView.findViewById(R.id.order_image);
                    holder.data_not_text = (TextView) convertView.findViewById(R.id.data_not_text);
                    // Only the header's line toggle gets the shared listener.
                    holder.order_layout.setOnClickListener(listener);
                    break;

                case type_twe:
                    convertView = View.inflate(mActivity,
                            R.layout.list_order_trend_day_item, null);
                    holder.data_layout = (LinearLayout) convertView.findViewById(R.id.data_layout);
                    holder.quit_image = (ImageView) convertView.findViewById(R.id.quit_image);
                    holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
                    holder.order_text = (TextView) convertView.findViewById(R.id.order_text);
                    holder.rate_text = (TextView) convertView.findViewById(R.id.rate_text);
                    break;
            }
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        switch(type){
            case type_one:
                onShowInfo(holder);
                break;

            case type_twe:
                // User rows are shifted by one because of the header: position 1 reads index 0 of
                // the user list.
                onShowData(holder, position - 1);
                break;
        }
        return convertView;
    }

    /**
     * 显示头布局数据
     */
    private void onShowInfo(ViewHolder holder){
        TrendData mTrendData = mLogic.getTrendData();
        // The chart takes the x labels built by onSetDateList and the all and complete line items.
        holder.trend_view.onSetTrend(mTrendData.getxText(), mTrendData.getAllItem(),
                mTrendData.getCompleteItem());
        holder.order_all_text.setText(""+mTrendData.getOrder_all());
        if(mTrendData.getOrder_all() > 0){
            // Averages the total time over the number of orders after dividing by 60. For example,
            // a total of 450 over 3 orders gives 450/60/3 = 2.5, shown as "2.5小时".
            float temp = (mTrendData.getTime() / 60.0f) / mTrendData.getOrder_all();
            // Any result at or below 0.1, including NaN, is raised to 0.1, so a counted order
            // never shows as zero.
            if(!(temp > 0.1f)){
                temp = 0.1f;
            }
            holder.order_rate_text.setText(mFormat.format(temp) + "小时");
        }else{
            holder.order_rate_text.setText("0小时");
        }
        // The icon follows the hide flag of the all-orders line, which RecordBillListener toggles.
        if(mTrendData.getAllItem().isHide()){
            holder.order_image.setVisibility(View.INVISIBLE);
        }else{
            holder.order_image.setVisibility(View.VISIBLE);
        }
        // The empty-data text shows only when there are no user rows.
        if(mLogic.getTrendData().getUserListSize() > 0){
            holder.data_not_text.setVisibility(View.GONE);
        }else{
            holder.data_not_text.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示数据
     */
    private void onShowData(ViewHolder holder, int position){
        TrendData mTrendData = mLogic.getTrendData();
        // Maps the row index to a user id, then looks up that user's totals in TrendData.
        final int user_id = mTrendData.getUserListItem(position);
        final TUserItem mItem = mTrendData.getUserMap(user_id);
        // The departed marker shows when the user is no longer in the department staff data.
        if(mApp.getDepartData().containsDepartStaff(user_id)){
            holder.quit_image.setVisibility(View.GONE);
        }else{
            holder.quit_image.setVisibility(View.VISIBLE);
        }
        holder.name_text.setText(mItem.getUname());
        holder.order_text.setText(""+mItem.getOrder_all());
        if(mItem.getOrder_all() > 0){
            // Same average as in the header, but from this user's own time and order count.
            float temp = (mItem.getTime() / 60.0f) / mItem.getOrder_all();
            if(!(temp > 0.1f)){
                temp = 0.1f;
            }
            holder.rate_text.setText(mFormat.format(temp) + "小时");
        }else{
            holder.rate_text.setText("0小时");
        }
        // A new listener is attached on every bind, so a recycled row always opens the user it
        // currently shows.
        holder.data_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLogic.onGotTrend(mItem);
            }
        });
    }

    /**
     * Holds the views of both layouts. Only the fields of the inflated type are set; the rest stay
     * null.
     */
    private class ViewHolder{

        private LinearLayout data_layout;

        private TextView name_text;//人员名字

        private ImageView quit_image;//离职标志
        private TextView order_text;
        private TextView rate_text;
        private ImageView order_image;
        private TextView order_all_text;
        private TextView order_rate_text;
        private TextView data_not_text;
        private LinearLayout order_layout;
        private TrendView trend_view;
    }

    class RecordBillListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch(v.getId()){
                case R.id.order_layout:// 全部折线
                    TrendChartItem order_item = mLogic.getTrendData().getAllItem();
                    // Flips the line's visibility. When the line becomes visible again, animation
                    // is switched on so the chart redraws it animated. The notify call then
                    // rebinds the header.
                    order_item.setHide(!order_item.isHide());
                    if(!order_item.isHide()){
                        order_item.setAnimation(true);
                    }
                    notifyDataSetChanged();
                    break;
                case R.id.complete_layout:// 完成折线
                    TrendChartItem complete_time = mLogic.getTrendData().getCompleteItem();
                    complete_time.setHide(!complete_time.isHide());
                    if(!complete_time.isHide()){
                        complete_time.setAnimation(true);
                    }
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
