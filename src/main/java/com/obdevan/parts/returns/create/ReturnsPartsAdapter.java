/*
 * Lists the parts chosen for a return that is being created, with one row per entry of the
 * selected item's parts list in ReturnsCreateLogic. Each row looks up its part by id and shows the
 * part's name, both counts with the part's unit, and the value of the Mcount quantity. A count
 * block is hidden when its count is zero. Row views are reused through a ViewHolder, so every
 * visibility is set in both branches.
 */
package com.obdevan.parts.returns.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class ReturnsPartsAdapter extends BaseAdapter {

    /**
     * Always prints two decimals after the yuan sign; for example, 25 prints as ￥25.00 and 0.5
     * prints as ￥0.50.
     */
    private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");
    private ReturnsCreateActivity mActivity;
    private ReturnsCreateLogic mLogic;

    public ReturnsPartsAdapter(ReturnsCreateActivity mActivity, ReturnsCreateLogic mLogic) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;
    }

    @Override
    public int getCount() {
        // The count is read through the logic on each call, so the list follows the current
        // selection after notifyDataSetChanged.
        return mLogic.getPartsAItem().getSelectItem().getPartsSListSize();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.list_in_parts_item, null);
            holder.new_layout = view.findViewById(R.id.new_layout);
            holder.old_layout = view.findViewById(R.id.old_layout);

            holder.name_text = view.findViewById(R.id.name_text);
            holder.old_num_text = view.findViewById(R.id.old_num_text);
            holder.num_text = view.findViewById(R.id.num_text);
            holder.price_text = view.findViewById(R.id.price_text);

            holder.line_image = view.findViewById(R.id.line_image);
            holder.left_line_image = view.findViewById(R.id.left_line_image);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The position maps to an id in the ordered list, and the id maps to the PartsSItem in the
        // map, so both must hold the same entries.
        int id = mLogic.getPartsAItem().getSelectItem().getPartsSListItem(i);
        PartsSItem item = mLogic.getPartsAItem().getSelectItem().getPartsSMap(id);

        holder.name_text.setText(item.getPartsItem().getName());
        // Each count is joined directly to the unit string; for example, Scount 3 with unit "pcs"
        // shows as 3pcs.
        holder.old_num_text.setText(item.getScount() + item.getPartsItem().getUnit());
        holder.num_text.setText(item.getMcount() + item.getPartsItem().getUnit());
        // The value is Mcount times the unit price, so 2 × 12.5 gives ￥25.00; Scount plays no part
        // in it.
        holder.price_text.setText(mFormat.format(item.getMcount() * item.getPartsItem().getPrice()));

        if (item.getMcount() > 0) {
            holder.new_layout.setVisibility(View.VISIBLE);
        } else {
            holder.new_layout.setVisibility(View.GONE);
        }

        if (item.getScount() > 0) {
            holder.old_layout.setVisibility(View.VISIBLE);
        } else {
            holder.old_layout.setVisibility(View.GONE);
        }

        // Only the last row gets the full-width divider, and every other row gets the left
        // divider.
        if (i == (getCount() - 1)) {
            holder.line_image.setVisibility(View.VISIBLE);
            holder.left_line_image.setVisibility(View.GONE);
        } else {
            holder.line_image.setVisibility(View.GONE);
            holder.left_line_image.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class ViewHolder{
        View new_layout, old_layout;

        TextView name_text, old_num_text, num_text, price_text;

        ImageView line_image;
        View left_line_image;
    }

}
