/*
 * Lists the parts selected on the approval, reading straight from OutCreateLogic's PartsAItem, so
 * it shows whatever onActivityResult last stored once the activity notifies it. Each row shows the
 * name, the Scount and the Mcount with their unit, and the price of the Mcount only. A section is
 * hidden when its count is zero.
 */
package com.obdevan.parts.out.create;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalix.service.R;
import com.obdevan.parts.PartsSItem;

import java.text.DecimalFormat;

public class OutPartsAdapter extends BaseAdapter{

    private final DecimalFormat mFormat = new DecimalFormat("￥#0.00");

    private OutCreateLogic mLogic;
    private OutCreateActivity mActivity;

    public OutPartsAdapter(OutCreateActivity mActivity, OutCreateLogic mLogic) {
        this.mActivity = mActivity;
        this.mLogic = mLogic;
    }

    @Override
    public int getCount() {
        // The row count follows the selected parts list, so the adapter must be notified after the
        // selection is replaced.
        return mLogic.getPartsAItem().getSelectItem().getPartsSListSize();
    }

    @Override
    public Object getItem(int position) {
        // Rows are not looked up by item; getView reads the data by position directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row views are inflated once and cached in a ViewHolder stored as the tag, so
            // recycled rows skip findViewById.
            convertView = View.inflate(mActivity, R.layout.list_in_parts_item, null);
            holder.new_layout = convertView.findViewById(R.id.new_layout);
            holder.old_layout = convertView.findViewById(R.id.old_layout);
            holder.name_text = (TextView) convertView.findViewById(R.id.name_text);
            holder.old_num_text = (TextView) convertView.findViewById(R.id.old_num_text);
            holder.num_text = (TextView) convertView.findViewById(R.id.num_text);
            holder.price_text = (TextView) convertView.findViewById(R.id.price_text);
            holder.line_image = (ImageView) convertView.findViewById(R.id.line_image);
            holder.left_line_image = convertView.findViewById(R.id.left_line_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        int key = mLogic.getPartsAItem().getSelectItem().getPartsSListItem(position);
        PartsSItem partsSItem = mLogic.getPartsAItem().getSelectItem().getPartsSMap(key);
        holder.name_text.setText(partsSItem.getPartsItem().getName());
        // The count is joined to the unit text; for example, 3 and "kg" give "3kg".
        holder.old_num_text.setText(partsSItem.getScount() + partsSItem.getPartsItem().getUnit());
        holder.num_text.setText(partsSItem.getMcount() + partsSItem.getPartsItem().getUnit());
        // The row price is Mcount times the unit price, the same term summed in OutCreateLogic, so
        // the row prices add up to the total shown.
        holder.price_text.setText(mFormat.format(partsSItem.getMcount() * partsSItem.getPartsItem().getPrice()));

        if(partsSItem.getMcount() > 0){
            holder.new_layout.setVisibility(View.VISIBLE);
        }else{
            holder.new_layout.setVisibility(View.GONE);
        }

        if(partsSItem.getScount() > 0){
            holder.old_layout.setVisibility(View.VISIBLE);
        }else{
            holder.old_layout.setVisibility(View.GONE);
        }

        // The last row shows the full line and the others the left line. Both views are set in
        // each branch because a recycled row may carry either state.
        if(position == getCount() - 1){
            holder.line_image.setVisibility(View.VISIBLE);
            holder.left_line_image.setVisibility(View.GONE);
        }else{
            holder.line_image.setVisibility(View.GONE);
            holder.left_line_image.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        TextView name_text;
        TextView num_text;
        TextView old_num_text;
        TextView price_text;
        ImageView line_image;
        View new_layout;
        View old_layout;
        View left_line_image;
    }

}
