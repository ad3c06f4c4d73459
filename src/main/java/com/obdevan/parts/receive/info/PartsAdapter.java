/*
 * Lists the part entries of the selected item held by ReceiveInfoLogic's PartsAItem, one row per
 * entry. Each row shows the part name, two counts with the part's unit and a price for one of the
 * counts. Each row is resolved in two steps, from a list position to an index and then from that
 * index to the PartsSItem.
 */
package com.obdevan.parts.receive.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class PartsAdapter extends BaseAdapter {

    /**
     * Currency sign followed by at least one integer digit and two decimals; for example, 25.0
     * formats as "￥25.00".
     */
    private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

    private ReceiveInfoActivity mActivity;
    private ReceiveInfoLogic mLogic;

    public PartsAdapter(ReceiveInfoActivity activity, ReceiveInfoLogic logic){
        this.mActivity = activity;
        this.mLogic = logic;
    }

    /**
     * The count is read fresh from the currently selected item on each call.
     */
    @Override
    public int getCount() {
        return mLogic.getPartsAItem().getSelectItem().getPartsSListSize();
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

        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(mActivity, R.layout.list_in_parts_item, null);
            holder.new_layout = view.findViewById(R.id.new_layout);
            holder.old_layout = view.findViewById(R.id.old_layout);
            holder.name_text = (TextView) view.findViewById(R.id.name_text);
            holder.old_num_text = (TextView) view.findViewById(R.id.old_num_text);
            holder.num_text = (TextView) view.findViewById(R.id.num_text);
            holder.price_text = (TextView) view.findViewById(R.id.price_text);
            holder.line_image = (ImageView) view.findViewById(R.id.line_image);
            holder.left_line_image = view.findViewById(R.id.left_line_image);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // The position maps to a stored index, and that index keys the map of part entries.
        int index = mLogic.getPartsAItem().getSelectItem().getPartsSListItem(position);
        PartsSItem item = mLogic.getPartsAItem().getSelectItem().getPartsSMap(index);
        holder.name_text.setText(item.getPartsItem().getName());
        // Each count is concatenated directly with the unit string.
        holder.old_num_text.setText(item.getScount() + item.getPartsItem().getUnit());
        holder.num_text.setText(item.getMcount() + item.getPartsItem().getUnit());
        // The price is Mcount times the unit price; for example, 2 × 12.5 gives "￥25.00". Scount
        // is not priced.
        holder.price_text.setText(mFormat.format(item.getMcount() * item.getPartsItem().getPrice()));

        // Each section is hidden when its count is zero or less.
        if (item.getMcount() > 0) {
            holder.new_layout.setVisibility(View.VISIBLE);
        }else{
            holder.new_layout.setVisibility(View.GONE);
        }
        if (item.getScount() > 0){
            holder.old_layout.setVisibility(View.VISIBLE);
        }else{
            holder.old_layout.setVisibility(View.GONE);
        }
        // The last row shows the full line and the others show the left line.
        if (position == getCount() - 1){
            holder.line_image.setVisibility(View.VISIBLE);
            holder.left_line_image.setVisibility(View.GONE);
        } else {
            holder.line_image.setVisibility(View.GONE);
            holder.left_line_image.setVisibility(View.VISIBLE);
        }
        return view;
    }


    class ViewHolder{
        TextView name_text, old_num_text, num_text, price_text;
        ImageView line_image;
        View new_layout, old_layout, left_line_image;

    }
}
