/*
 * Renders one row per visit id held by VisitLogic. Each id is looked up in the logic's visit data,
 * and the row shows the item's title, formatted time, serial number and feedback. Rows are
 * recycled through a ViewHolder stored in the view's tag. getItem and getItemId return null and 0,
 * so callers get position only.
 */
package com.lanvelin.order.visit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;

import org.talbenor.logic.DateLogic;

public class VisitAdapter extends BaseAdapter {

    private VisitLogic mLogic;
    private VisitActivity mActivity;
    private DateLogic mDateLogic;

    public VisitAdapter(VisitActivity mActivity, VisitLogic mLogic) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;
        mDateLogic = new DateLogic(mActivity);
    }

    @Override
    public int getCount() {
        // The count is read live from the logic's list, so notifyDataSetChanged reflects changes
        // to it directly.
        return mLogic.getVisitList().size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        View view;
        // A fresh row is inflated and its child views cached once. Recycled rows reuse the cached
        // holder from the tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.list_visit_item, null);
            mViewHolder.name_text = (TextView) view.findViewById(R.id.name_text);
            mViewHolder.time_text = (TextView) view.findViewById(R.id.time_text);
            mViewHolder.serial_text = (TextView) view.findViewById(R.id.serial_text);
            mViewHolder.feed_back_text = (TextView) view.findViewById(R.id.feed_back_text);
            mViewHolder.feed_back_layout = (FrameLayout) view.findViewById(R.id.feed_back_layout);
            mViewHolder.bottom_image = (ImageView) view.findViewById(R.id.bottom_image);
            view.setTag(mViewHolder);
        } else {
            view = convertView;
            mViewHolder = (ViewHolder) view.getTag();
        }
        onShowData(mViewHolder, position);
        return view;
    }

    private void onShowData(ViewHolder mViewHolder, int position) {
        // Maps the position to an id, then the id to its item.
        int order_id = mLogic.getVisitList().get(position);
        VisitItem mItem = mLogic.getVisitData().getVisitMap(order_id);
        mViewHolder.name_text.setText(mItem.getTitle());
        // The time is scaled by 1000 in long arithmetic. For example, 3,000,000 becomes
        // 3,000,000,000, which would overflow an int.
        mViewHolder.time_text.setText(mDateLogic.getDateOrder(mItem.getFtime() * 1000L));
        mViewHolder.serial_text.setText(mItem.getSerial_no());
        mViewHolder.feed_back_text.setText(mItem.getFeedback());
        // Both visibility branches are set every time because recycled rows keep whatever the
        // previous position left.
        if (mLogic.getType() == 0) {
            mViewHolder.feed_back_layout.setVisibility(View.GONE);
        } else {
            mViewHolder.feed_back_layout.setVisibility(View.VISIBLE);
        }
        // The bottom image appears only on the last row. With 4 rows, only position 3 shows it.
        if (position == getCount() - 1) {
            mViewHolder.bottom_image.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.bottom_image.setVisibility(View.GONE);
        }
    }

    class ViewHolder {
        TextView name_text, time_text, serial_text, feed_back_text;
        FrameLayout feed_back_layout;
        ImageView bottom_image;
    }

}
