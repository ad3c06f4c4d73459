/*
 * Renders the settlement list by reading everything from SettleLogic on each call: getCount is the
 * size of its bill-id list, and each row looks up its bill id by position and then the SettleItem
 * for that id. Rows reuse recycled views through a ViewHolder stored as the view tag, so every
 * field is set again on each bind.
 */
package com.lanvelin.order.settle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.logic.DateLogic;
import org.talbenor.logic.TextLogic;

public class SettleAdapter extends BaseAdapter {

    private SettleActivity mActivity;
    private SettleLogic mLogic;
    private DateLogic mDateLogic;
    private TextLogic mTextLogic;

    public SettleAdapter(SettleActivity mActivity, SettleLogic mLogic) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;
        mDateLogic = new DateLogic(mActivity);
        mTextLogic = TextLogic.getInstance();
    }

    @Override
    public int getCount() {
        return mLogic.getSettleList().size();
    }

    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0 for every position; row data is read from
        // the logic by position instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // A new row view is inflated and its holder filled only when no recycled view is passed
        // in.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.list_settle_item, null);
            holder.name_text = (TextView) view.findViewById(R.id.name_text);
            holder.time_text = (TextView) view.findViewById(R.id.time_text);
            holder.serial_no_text = (TextView) view.findViewById(R.id.serial_no_text);
            holder.user_text = (TextView) view.findViewById(R.id.user_text);
            holder.total_text = (TextView) view.findViewById(R.id.total_text);
            holder.bottom_image = (ImageView) view.findViewById(R.id.bottom_image);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        onShowData(holder, i);

        return view;
    }

    private void onShowData(ViewHolder holder, int index) {
        // The position maps to a bill id through the logic's list; getSettleMap then returns the
        // item, creating an empty one if the id is unknown.
        int bill_id = mLogic.getSettleList().get(index);
        SettleItem mItem = mLogic.getSettleData().getSettleMap(bill_id);
        holder.name_text.setText(mItem.getTitle());
        holder.serial_no_text.setText(mItem.getSerial_no());
        // ftime is multiplied by 1000 before formatting, so 1,600 becomes 1,600,000.
        holder.time_text.setText(mDateLogic.getDateOrder(mItem.getFtime() * 1000));

        // A positive settle_time marks a settled bill; otherwise user and total are cleared so a
        // recycled row keeps no text from an earlier bill.
        if (mItem.getSettle_time() > 0) {
            holder.user_text.setText(mItem.getSettle_user());
            holder.total_text.setText(mTextLogic.getFormatMoney(mItem.getSettle_total()));
        } else {
            holder.user_text.setText("");
            holder.total_text.setText("");
        }

        // Only the last row shows the bottom line; with 5 rows that is index 4.
        if (index == getCount() - 1) {
            holder.bottom_image.setVisibility(View.VISIBLE);
        } else {
            holder.bottom_image.setVisibility(View.GONE);
        }
    }

    class ViewHolder {
        TextView name_text; // 标题
        TextView time_text; // 时间
        TextView serial_no_text; // 单号
        TextView user_text; // 结算人
        TextView total_text; // 结算金额
        ImageView bottom_image; // 底线
    }
}
