/*
 * Lists the trend data in two kinds of row. Row 0 is a header that draws the chart and shows the
 * total order count, or a no-data text. Each later row shows one tid from TrendData with its name,
 * its count and its share of all orders. A click on the header's order layout toggles the "all"
 * series and rebinds the list, which redraws the chart.
 */
package com.lanvelin.order.record.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadalix.service.R;
import com.quadalix.view.chart.TrendChartItem;
import com.quadalix.view.chart.TrendView;
import com.lanvelin.order.record.bill.TTempItem;
import com.lanvelin.order.record.bill.TrendData;

import java.text.DecimalFormat;

public class RecordAddAdapter extends BaseAdapter {

    /**
     * Must equal the number of distinct values that getItemViewType returns (0 and 1), because
     * ListView recycles views separately for each type.
     */
    private final int type_count = 2;
    private final int type_one = 0;
    private final int type_twe = 1;
    private final DecimalFormat mFormat = new DecimalFormat("#0");

    private RecordAddActivity mActivity;
    private RecordAddLogic mLogic;
    private RecordBillListener listener;

    public RecordAddAdapter(RecordAddActivity mActivity, RecordAddLogic mLogic) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;
        listener = new RecordBillListener();
    }

    @Override
    public int getCount() {
        // The extra row is the header, so an empty tid list still gives one row, which shows
        // data_not_text.
        return mLogic.getTrendData().getTListSize() + 1;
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
        if(position == 0) {
            return type_one;
        } else {
            return type_twe;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder mHolder;
        int viewType = getItemViewType(position);
        // ListView only passes back a recycled view of the same type, so the stored holder already
        // has the fields that this row type needs.
        if(convertView == null) {
            mHolder = new ViewHolder();
            if(viewType == type_one) {
                view = View.inflate(mActivity, R.layout.list_rocord_add_trend_item, null);
                mHolder.trend_view = (TrendView) view.findViewById(R.id.trend_view);
                mHolder.order_add_text = (TextView) view.findViewById(R.id.order_add_text);
                mHolder.order_layout = (LinearLayout) view.findViewById(R.id.order_layout);
                mHolder.order_image = (ImageView) view.findViewById(R.id.order_image);
                mHolder.data_not_text = (TextView) view.findViewById(R.id.data_not_text);
                // The click listener is attached once, at inflation, and stays on recycled header
                // views.
                mHolder.order_layout.setOnClickListener(listener);
            } else {
                view = View.inflate(mActivity, R.layout.list_order_trend_add_item, null);
                mHolder.temp_text = (TextView) view.findViewById(R.id.temp_text);
                mHolder.size_text = (TextView) view.findViewById(R.id.size_text);
                mHolder.rate_text = (TextView) view.findViewById(R.id.rate_text);
            }
            view.setTag(mHolder);
        } else {
            view = convertView;
            mHolder = (ViewHolder) view.getTag();
        }
        if(viewType == type_one) {
            onShowInfo(mHolder);
        } else {
            // Subtracts 1 because the header takes position 0; position 1 maps to tid index 0.
            onShowData(mHolder, position - 1);
        }
        return view;
    }

    private void onShowInfo(ViewHolder mHolder) {
        TrendData trendData = mLogic.getTrendData();
        // The complete series is set to hidden on every header bind, so the chart draws only the
        // "all" series.
        trendData.getCompleteItem().setHide(true);
        mHolder.trend_view.onSetTrend(trendData.getxText(), trendData.getAllItem(), trendData.getCompleteItem());
        mHolder.order_add_text.setText(trendData.getOrder_all() + "");
        // The order image mirrors the "all" series' hide flag and acts as its legend mark.
        if(trendData.getAllItem().isHide()) {
            mHolder.order_image.setVisibility(View.INVISIBLE);
        } else {
            mHolder.order_image.setVisibility(View.VISIBLE);
        }
        if(mLogic.getTrendData().getTListSize() > 0) {
            mHolder.data_not_text.setVisibility(View.GONE);
        } else {
            mHolder.data_not_text.setVisibility(View.VISIBLE);
        }
    }

    private void onShowData(ViewHolder mHolder, int position) {
        float rate;
        TrendData trendData = mLogic.getTrendData();
        // getTMap creates an entry if this tid has none, so a row always has an item to show.
        TTempItem item = trendData.getTMap(trendData.getTListItem(position));
        mHolder.size_text.setText(item.getSize() + "");
        mHolder.temp_text.setText(item.getTname());
        if(trendData.getOrder_all() > 0) {
            // Example: a size of 5 out of 20 total orders gives 500 / 20 = 25, shown as "25%"; a
            // size of 0 gives 0, which the floor below raises to "1%".
            rate = (item.getSize() * 100 / trendData.getOrder_all());
            // show at least 1%
            if(!(rate > 1)) {
                rate = 1;
            }
            // The "#0" pattern prints the rate as a whole number with no decimals.
            mHolder.rate_text.setText(mFormat.format(rate) + "%");
        } else {
            // With no orders there is nothing to divide by, so the rate text is fixed at "0%".
            mHolder.rate_text.setText("0%");
        }
    }

    /**
     * One holder type serves both row types; only the fields of the inflated layout are set.
     */
    private class ViewHolder {
        TrendView trend_view;
        TextView order_add_text;
        LinearLayout order_layout;
        ImageView order_image;
        TextView temp_text;
        TextView size_text;
        TextView rate_text;
        TextView data_not_text;
    }

    class RecordBillListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.order_layout:
                    // Flips the series visibility and turns on animation only when it becomes
                    // visible; notifyDataSetChanged then rebinds the header, so the chart redraws
                    // with the new flags.
                    TrendChartItem allItem = mLogic.getTrendData().getAllItem();
                    allItem.setHide(!allItem.isHide());
                    if(!allItem.isHide()) {
                        allItem.setAnimation(true);
                    }
                    notifyDataSetChanged();
                    break;
                case R.id.complete_layout:
                    TrendChartItem completeItem = mLogic.getTrendData().getCompleteItem();
                    completeItem.setHide(!completeItem.isHide());
                    if(!completeItem.isHide()) {
                        completeItem.setAnimation(true);
                    }
                    notifyDataSetChanged();
                    break;
            }
        }
    }
}
