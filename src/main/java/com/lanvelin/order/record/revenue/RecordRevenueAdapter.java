/*
 * Feeds the revenue list. Position 0 is a summary row with the trend chart, three totals and a
 * toggle for each chart series, and every later position is one day from the logic's TrendData.
 * Two view types keep recycled rows of each kind apart, and a ViewHolder stored as the view's tag
 * avoids repeated view lookups. Tapping a series toggle flips that series' hidden flag and rebinds
 * the list, so the chart and its marker image change together.
 */
package com.lanvelin.order.record.revenue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.chart.TrendChartItem;
import com.quadalix.view.chart.TrendView;
import com.lanvelin.order.record.bill.TrendData;
import com.lanvelin.order.record.bill.TrendItem;

import java.text.DecimalFormat;

import org.talbenor.data.TeamApplication;
import org.talbenor.logic.DateLogic;

public class RecordRevenueAdapter extends BaseAdapter {

    private RecordRevenueActivity mActivity;
    private RecordRevenueLogic mLogic;
    private RecordBillListener listener;
    private TeamApplication mApp;

    private DateLogic mDateLogic;

    /**
     * Two row layouts: type_one for the summary row and type_twe for day rows.
     */
    private final int type_count = 2;

    private final int type_one = 0;
    private final int type_twe = 1;

    /**
     * Up to two decimals without trailing zeros: 12.5 shows as "12.5", 3.0 as "3" and 0.456 as
     * "0.46".
     */
    private final DecimalFormat mFormat = new DecimalFormat("#0.##");

    public RecordRevenueAdapter(RecordRevenueActivity activity, RecordRevenueLogic logic) {
        this.mActivity = activity;
        this.mLogic = logic;
        this.mApp = (TeamApplication) activity.getApplication();
        listener = new RecordBillListener();

        mDateLogic = new DateLogic(mApp);
    }

    @Override
    public int getCount() {
        // One extra row for the summary, so an empty time list still shows the summary row.
        return mLogic.getTrendData().getTimeListSize() + 1;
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
    public int getViewTypeCount() {
        return type_count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return type_one;
        } else {
            return type_twe;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        View view;
        // A new row is inflated for its type; a recycled convertView always has the same type, so
        // its tag holds the matching holder.
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case type_one:
                    view = View.inflate(mActivity, R.layout.list_order_trend_revenue_item, null);

                    holder.trend_view = (TrendView) view.findViewById(R.id.trend_view);
                    holder.real_money_text = (TextView) view.findViewById(R.id.real_money_text);
                    holder.should_charge_text = (TextView) view.findViewById(R.id.should_charge_text);
                    holder.collect_charge_text = (TextView) view.findViewById(R.id.collect_charge_text);
                    holder.order_layout = (LinearLayout) view.findViewById(R.id.order_layout);
                    holder.order_image = (ImageView) view.findViewById(R.id.order_image);
                    holder.complete_layout = (LinearLayout) view.findViewById(R.id.complete_layout);
                    holder.complete_image = (ImageView) view.findViewById(R.id.complete_image);
                    holder.collect_layout = (LinearLayout) view.findViewById(R.id.collect_layout);
                    holder.collect_image = (ImageView) view.findViewById(R.id.collect_image);
                    holder.data_not_text = (TextView) view.findViewById(R.id.data_not_text);

                    // All three toggles share one listener, which tells them apart by view id.
                    holder.order_layout.setOnClickListener(listener);
                    holder.complete_layout.setOnClickListener(listener);
                    holder.collect_layout.setOnClickListener(listener);

                    break;
                default:
                    view = View.inflate(mActivity, R.layout.list_order_trend_revenue_day_item, null);
                    holder.data_layout = (LinearLayout) view.findViewById(R.id.data_layout);
                    holder.name_text = (TextView) view.findViewById(R.id.name_text);
                    holder.order_text = (TextView) view.findViewById(R.id.order_text);
                    holder.complete_text = (TextView) view.findViewById(R.id.complete_text);
                    holder.collect_text = (TextView) view.findViewById(R.id.collect_text);
                    break;
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        switch (type) {
            case type_one:
                onShowInfo(holder);
                break;
            default:
                // Shifts past the summary row, so list position 1 maps to time index 0.
                onShowData(holder, position - 1);
                break;
        }
        return view;
    }

    private void onShowInfo(ViewHolder holder) {
        TrendData data = mLogic.getTrendData();
        holder.trend_view.onSetTrend(data.getxText(), data.getAllItem(), data.getCompleteItem(), data.getCollectItem());
        // The fractions are dropped by the int cast.
        holder.real_money_text.setText((int)data.getReal_money()+"");
        holder.should_charge_text.setText((int)data.getShould_charge()+"");
        holder.collect_charge_text.setText((int)data.getCollect_charge()+"");

        // INVISIBLE rather than GONE keeps the legend spacing fixed while a series is hidden.
        if (data.getAllItem().isHide()) {
            holder.order_image.setVisibility(View.INVISIBLE);
        } else {
            holder.order_image.setVisibility(View.VISIBLE);
        }

        if (data.getCompleteItem().isHide()) {
            holder.complete_image.setVisibility(View.INVISIBLE);
        } else {
            holder.complete_image.setVisibility(View.VISIBLE);
        }

        if (data.getCollectItem().isHide()) {
            holder.collect_image.setVisibility(View.INVISIBLE);
        } else {
            holder.collect_image.setVisibility(View.VISIBLE);
        }

        // The summary row always hides the empty-data text.
        holder.data_not_text.setVisibility(View.GONE);
    }

    private void onShowData(ViewHolder holder, int position) {
        TrendData data = mLogic.getTrendData();
        long time = data.getTimeListItem(position);
        TrendItem item = data.getTimeMap(time);
        // Times are multiplied by 1000 because the list holds seconds and getDate takes
        // milliseconds; 86400 becomes 86400000.
        holder.name_text.setText(mDateLogic.getDate(time * 1000, "yyyy-MM-dd"));
        // The text names do not match the fields: order_text shows should_charge and complete_text
        // shows real_money.
        holder.order_text.setText(mFormat.format(item.getShould_charge()));
        holder.complete_text.setText(mFormat.format(item.getReal_money()));
        holder.collect_text.setText(mFormat.format(item.getCollect_money()));

        holder.data_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * One holder class serves both layouts; only the fields of the row's own layout are set, and
     * the rest stay null.
     */
    private class ViewHolder {
        LinearLayout data_layout;
        TextView name_text;
        TextView order_text;
        TextView complete_text;
        TextView collect_text;

        LinearLayout order_layout;
        LinearLayout complete_layout;
        LinearLayout collect_layout;
        ImageView order_image;
        ImageView complete_image;
        ImageView collect_image;
        TextView real_money_text;
        TextView should_charge_text;
        TextView collect_charge_text;

        TextView data_not_text;

        TrendView trend_view;
    }

    /**
     * Each toggle flips its series' hidden flag, and showing a series again also switches on its
     * animation. notifyDataSetChanged then rebinds the summary row so the chart and marker image
     * follow, e.g. a visible series becomes hidden and its marker turns INVISIBLE.
     */
    class RecordBillListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.order_layout:
                    TrendChartItem all = mLogic.getTrendData().getAllItem();
                    all.setHide(!all.isHide());
                    if (!all.isHide()) {
                        all.setAnimation(true);
                    }
                    notifyDataSetChanged();
                    break;
                case R.id.complete_layout:
                    TrendChartItem complete = mLogic.getTrendData().getCompleteItem();
                    complete.setHide(!complete.isHide());
                    if (!complete.isHide()) {
                        complete.setAnimation(true);
                    }
                    notifyDataSetChanged();
                    break;
                case R.id.collect_layout:
                    TrendChartItem collect = mLogic.getTrendData().getCollectItem();
                    collect.setHide(!collect.isHide());
                    if (!collect.isHide()) {
                        collect.setAnimation(true);
                    }
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }
}
